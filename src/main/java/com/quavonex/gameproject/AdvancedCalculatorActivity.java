/*
 * Scientific calculator screen: each key press appends a token to a list, and = joins the tokens
 * into one string and evaluates it with a recursive-descent parser. evaluate resets the shared
 * expression and position fields. parseExpression, parseTerm, parseFactor and parsePrimary each
 * then consume text from position and call down for tighter-binding parts. A result is shown only
 * when the parse uses the whole string and gives a finite number; anything else shows 错误.
 */
package com.quavonex.gameproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级计算器：whole expressions with precedence, brackets and functions (angles in degrees).
 */
public class AdvancedCalculatorActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView expressionText;
    private TextView resultText;
    /**
     * The text each key appended, so that ⌫ takes back a whole key such as "sin(".
     */
    private final List<String> keys = new ArrayList<>();
    /**
     * The string being parsed and the index of its next unread character, both set by evaluate
     * before parsing starts.
     */
    private String expression;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_calculator);
        expressionText = findViewById(R.id.tvExpression);
        resultText = findViewById(R.id.tvResult);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvBasic).setOnClickListener(
                v -> startActivity(new Intent(this, CalculatorActivity.class)));
        // Each child of each row is wired to onClick, which casts it to Button and uses its label,
        // so every child there must be a Button.
        ViewGroup rows = findViewById(R.id.llKeys);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        if (key.equals("C")) {
            keys.clear();
            resultText.setText("0");
        } else if (key.equals("⌫")) {
            // ⌫ on an empty list does nothing; otherwise it drops the last key, e.g. [2, ×, sin(]
            // becomes [2, ×].
            if (!keys.isEmpty()) {
                keys.remove(keys.size() - 1);
            }
        } else if (key.equals("=")) {
            evaluate();
        } else if (key.equals("√") || key.matches("[a-z]{2,3}")) {
            // Functions open their bracket.
            keys.add(key + "(");
        } else {
            keys.add(key);
        }
        // The display is rebuilt from the keys after every press, including =, so the expression
        // stays visible beside its result.
        expressionText.setText(String.join("", keys));
    }

    private void evaluate() {
        expression = String.join("", keys);
        position = 0;
        try {
            double value = parseExpression();
            // position short of the end means text was left over, e.g. "2)" stops after "2"; √(-1)
            // gives NaN and 1÷0 gives infinity, and all three show 错误.
            if (position != expression.length() || Double.isNaN(value) || Double.isInfinite(value)) {
                throw new IllegalArgumentException(expression);
            }
            resultText.setText(CalculatorActivity.formatResult(value));
        } catch (RuntimeException e) {
            resultText.setText("错误");
        }
    }

    /**
     * Consumes token only when it starts exactly at position; on a mismatch position is unchanged,
     * so callers can try alternatives in turn.
     */
    private boolean take(String token) {
        if (expression.startsWith(token, position)) {
            position += token.length();
            return true;
        }
        return false;
    }

    // expression := term (("+" | "-") term)*
    private double parseExpression() {
        // Left-associative: 5-3-1 is (5-3)-1 = 1, and 2--3 is 2-(-3) = 5 because the second minus
        // is read by parseFactor.
        double value = parseTerm();
        while (true) {
            if (take("+")) {
                value += parseTerm();
            } else if (take("-")) {
                value -= parseTerm();
            } else {
                return value;
            }
        }
    }

    // term := factor (("×" | "÷") factor)*
    private double parseTerm() {
        double value = parseFactor();
        while (true) {
            if (take("×")) {
                value *= parseFactor();
            } else if (take("÷")) {
                value /= parseFactor();
            } else {
                return value;
            }
        }
    }

    // factor := "-" factor | primary ("^" factor)?   so -2^2 is -4 and 2^3^2 is 2^9
    private double parseFactor() {
        if (take("-")) {
            return -parseFactor();
        }
        double base = parsePrimary();
        return take("^") ? Math.pow(base, parseFactor()) : base;
    }

    private double parsePrimary() {
        if (take("(")) {
            double value = parseExpression();
            if (!take(")")) {
                throw new IllegalArgumentException("missing )");
            }
            return value;
        }
        if (take("π")) {
            return Math.PI;
        }
        if (take("√")) {
            // Functions take a primary, so they apply to the bracketed group their key opened:
            // sin(30) is the sine of 30 degrees, 0.5.
            return Math.sqrt(parsePrimary());
        }
        if (take("sin")) {
            return Math.sin(Math.toRadians(parsePrimary()));
        }
        if (take("cos")) {
            return Math.cos(Math.toRadians(parsePrimary()));
        }
        if (take("tan")) {
            return Math.tan(Math.toRadians(parsePrimary()));
        }
        if (take("ln")) {
            return Math.log(parsePrimary());
        }
        if (take("log")) {
            return Math.log10(parsePrimary());
        }
        if (take("e")) {
            return Math.E;
        }
        int start = position;
        while (position < expression.length()
                && (Character.isDigit(expression.charAt(position)) || expression.charAt(position) == '.')) {
            position++;
        }
        // An empty or malformed number, such as "" or "1.2.3", throws NumberFormatException.
        return Double.parseDouble(expression.substring(start, position));
    }
}
