/*
 * A basic calculator screen: key presses build an expression string in inputBuilder, which is
 * shown as typed, and "=" evaluates it by recursive splitting at its operators. onClick routes the
 * control keys by view id (back, advanced screen, clear, equals, sign toggle, parentheses,
 * percent). Every other key passes its label text to appendInput or appendOperator.
 * expectingOperand records that an operator was just typed, and resultShown makes the next digit,
 * dot or operator start a fresh expression. The display symbols × and ÷ stay in the string and are
 * turned into * and / only when evaluate runs.
 */
package com.quavonex.gameproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lib.common.core.util.DensityUtil;
import lib.screen.core.ScreenHelper;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 普通计算器页面，包含基础的运算逻辑、结果格式化等细节。
 */
public class CalculatorActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView expressionText; // 表达式显示
    private TextView resultText;      // 结果显示
    private TextView advancedText;    // 高级模式文字
    private ImageView backButton;     // 返回按钮

    private Button clearButton;
    private Button parenthesesButton;
    private Button percentButton;
    private Button divideButton;
    private Button multiplyButton;
    private Button subtractButton;
    private Button addButton;
    private Button plusMinusButton;
    private Button dotButton;
    private Button equalsButton;
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;

    private StringBuilder inputBuilder = new StringBuilder(); // 当前输入
    private double resultValue = 0;                           // 最近结果
    private boolean expectingOperand = false;                 // 是否等待下一个数字
    private boolean resultShown = false;                      // 是否展示结果
    /**
     * Keeps at most ten fraction digits and drops trailing zeros, so 0.1+0.2, which is
     * 0.30000000000000004 in double math, shows as "0.3".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##########"); // 结果格式
    /**
     * Matches up to the last "-" after a digit or "."; one at index 0 or after an operator is the
     * sign of its number.
     */
    private static final Pattern SUBTRACTION = Pattern.compile(".*[\\d.]-");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.init(this);
        DensityUtil.adapt(this);
        setContentView(R.layout.activity_calculator);

        // Must run before bindButtonListeners, which sets listeners on the fields that bindViews
        // fills.
        bindViews();
        bindButtonListeners();
    }

    private void bindViews() {
        // 绑定显示与返回控件
        expressionText = findViewById(R.id.tvExpression);
        resultText = findViewById(R.id.tvResult);
        advancedText = findViewById(R.id.tvAdvanced);
        backButton = findViewById(R.id.ivBack);

        // 绑定运算按钮
        clearButton = findViewById(R.id.btnClear);
        parenthesesButton = findViewById(R.id.btnParentheses);
        percentButton = findViewById(R.id.btnPercent);
        divideButton = findViewById(R.id.btnDivide);
        multiplyButton = findViewById(R.id.btnMultiply);
        subtractButton = findViewById(R.id.btnSubtract);
        addButton = findViewById(R.id.btnAdd);
        plusMinusButton = findViewById(R.id.btnPlusMinus);
        dotButton = findViewById(R.id.btnDot);
        equalsButton = findViewById(R.id.btnEquals);

        // 绑定数字键
        button0 = findViewById(R.id.btn0);
        button1 = findViewById(R.id.btn1);
        button2 = findViewById(R.id.btn2);
        button3 = findViewById(R.id.btn3);
        button4 = findViewById(R.id.btn4);
        button5 = findViewById(R.id.btn5);
        button6 = findViewById(R.id.btn6);
        button7 = findViewById(R.id.btn7);
        button8 = findViewById(R.id.btn8);
        button9 = findViewById(R.id.btn9);
    }

    private void bindButtonListeners() {
        // Every key uses this activity as its single listener, and onClick tells them apart by
        // view id.
        backButton.setOnClickListener(this);
        advancedText.setOnClickListener(this);

        clearButton.setOnClickListener(this);
        parenthesesButton.setOnClickListener(this);
        percentButton.setOnClickListener(this);
        divideButton.setOnClickListener(this);
        multiplyButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        plusMinusButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        equalsButton.setOnClickListener(this);

        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ivBack) {
            finish();
            return;
        }

        if (id == R.id.tvAdvanced) {
            Intent intent = new Intent(CalculatorActivity.this, AdvancedCalculatorActivity.class);
            startActivity(intent);
            return;
        }

        // The control keys return before the resultShown check below, so ± or % pressed after "="
        // works on the expression still shown rather than clearing it.
        if (id == R.id.btnClear) {
            clear();
            return;
        }

        if (id == R.id.btnEquals) {
            evaluate();
            return;
        }

        if (id == R.id.btnPlusMinus) {
            toggleSign();
            return;
        }

        if (id == R.id.btnParentheses) {
            appendParentheses();
            return;
        }

        if (id == R.id.btnPercent) {
            applyPercent();
            return;
        }

        // clear() also resets resultShown. An operator pressed right after a result therefore
        // meets empty input, and appendOperator keeps it only if it is "-".
        if (resultShown) {
            clear();
            resultShown = false;
        }

        // The key's label is the input: anything that parses as a number, or ".", is a digit key,
        // and any other label is treated as an operator.
        String text = ((Button) v).getText().toString();
        if (isNumber(text) || text.equals(".")) {
            appendInput(text);
        } else {
            appendOperator(text);
        }
    }

    private void appendInput(String value) {
        // 处理数字或小数点的输入逻辑
        if (expectingOperand) {
            inputBuilder.append(value);
            expectingOperand = false;
        } else if (inputBuilder.length() == 0 || isOperator(String.valueOf(inputBuilder.charAt(inputBuilder.length() - 1)))) {
            inputBuilder.append(value);
        } else if (value.equals(".")) {
            // A second dot within one number is dropped: with "12.5" the current number already
            // has a dot, so pressing "." does nothing.
            String current = currentNumber();
            if (!current.contains(".")) {
                inputBuilder.append(value);
            }
        } else {
            // Digits after a digit extend the number, so "1" then "2" gives "12".
            inputBuilder.append(value);
        }
        updateDisplay();
    }

    private void appendOperator(String value) {
        // 追加运算符，若最后是运算符则覆盖
        if (inputBuilder.length() > 0) {
            char last = inputBuilder.charAt(inputBuilder.length() - 1);
            // A trailing operator is replaced, so "5+" then "×" gives "5×". A "-" typed after an
            // operator replaces it too, so a negative number after an operator comes from
            // toggleSign.
            if (isOperator(String.valueOf(last))) {
                inputBuilder.deleteCharAt(inputBuilder.length() - 1);
            }
            inputBuilder.append(value);
            expectingOperand = true;
            updateDisplay();
        } else if (value.equals("-")) {
            inputBuilder.append(value);
            expectingOperand = true;
            updateDisplay();
        }
    }

    private void appendParentheses() {
        // 简单插入括号占位
        inputBuilder.append("()");
        updateDisplay();
    }

    private void applyPercent() {
        // 将当前数字除以100
        if (inputBuilder.length() > 0) {
            // The current number is always a suffix of inputBuilder, so the replacement start is
            // the length minus its length: "50+20" becomes "50+0.2".
            String current = currentNumber();
            if (!current.isEmpty()) {
                try {
                    double value = Double.parseDouble(current) / 100;
                    int start = inputBuilder.length() - current.length();
                    inputBuilder.replace(start, inputBuilder.length(), formatResult(value));
                    updateDisplay();
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    private void evaluate() {
        // 计算当前表达式结果
        if (inputBuilder.length() > 0) {
            try {
                // The displayed symbols are mapped to the characters that evaluateExpression
                // splits on.
                String expression = inputBuilder.toString().replace("×", "*").replace("÷", "/");
                double result = evaluateExpression(expression);
                // Double division by zero does not throw, so it reaches formatResult rather than
                // the error branch.
                resultValue = result;
                resultText.setText(formatResult(result));
                resultShown = true;
            } catch (Exception e) {
                // Any failure, such as "5+" whose empty right side cannot be parsed, shows the
                // error but keeps the input and leaves resultShown false, so editing continues.
                resultText.setText("错误");
            }
        }
    }

    private void clear() {
        // 重置所有状态
        inputBuilder.setLength(0);
        resultValue = 0;
        expectingOperand = false;
        resultShown = false;
        updateDisplay();
    }

    /**
     * Operators are tried in the fixed order +, -, *, /, the expression is split at that operator
     * and each side is evaluated the same way. For example, "8/2" gives 4.0 and "1+2*3" gives 7.0.
     */
    private double evaluateExpression(String expression) {
        // For example, "-3-2" gives -3 minus 2, which is -5, and "12--5" gives 17.
        Matcher subtraction = SUBTRACTION.matcher(expression);
        // The split happens at the first "+", so "1-2+3" becomes "1-2" and "3", which gives -1 + 3
        // = 2.
        if (expression.contains("+")) {
            String[] parts = expression.split("\\+", 2);
            return evaluateExpression(parts[0]) + evaluateExpression(parts[1]);
        } else if (subtraction.lookingAt()) {
            // end() - 1 is the position of the matched "-". The match is greedy, so "10-2-3"
            // splits at its last minus into "10-2" and "3", which gives 8 - 3 = 5.
            int index = subtraction.end() - 1;
            String left = expression.substring(0, index);
            String right = expression.substring(index + 1);
            return evaluateExpression(left) - evaluateExpression(right);
        } else if (expression.contains("*")) {
            // The split happens at the first "*", so "8/2*2" becomes "8/2" and "2", which gives
            // 4.0 * 2 = 8.0.
            String[] parts = expression.split("\\*", 2);
            return evaluateExpression(parts[0]) * evaluateExpression(parts[1]);
        } else if (expression.contains("/")) {
            // The last "/" is used, so "8/2/2" gives 8/2 divided by 2.
            int index = expression.lastIndexOf("/");
            return evaluateExpression(expression.substring(0, index)) / evaluateExpression(expression.substring(index + 1));
        }
        // What remains is a single number, possibly signed, like "-5". An empty string throws
        // NumberFormatException, which evaluate catches.
        return Double.parseDouble(expression);
    }

    static String formatResult(double value) {
        // 将结果转换为用户友好的格式（去掉多余小数点）
        if (value == (long) value) {
            return String.format("%d", (long) value);
        } else {
            return decimalFormat.format(value);
        }
    }

    /**
     * Scans back over digits and ".", then takes a "-" that opens the input or follows an
     * operator as the number's sign, so "12+3.5" gives "3.5", "12×-5" gives "-5", "12-5" gives
     * "5" and "12+" gives "".
     */
    private String currentNumber() {
        // 提取当前数字
        if (inputBuilder.length() == 0) {
            return "";
        }
        // Walks left from the end while characters are digits or dots, stopping at the first
        // operator or at the start.
        int idx = inputBuilder.length() - 1;
        while (idx >= 0 && (Character.isDigit(inputBuilder.charAt(idx)) || inputBuilder.charAt(idx) == '.')) {
            idx--;
        }
        // The idx < length - 1 test requires at least one digit after the "-", so "12-" still
        // gives an empty string.
        if (idx >= 0 && idx < inputBuilder.length() - 1 && inputBuilder.charAt(idx) == '-'
                && (idx == 0 || isOperator(String.valueOf(inputBuilder.charAt(idx - 1))))) {
            idx--;
        }
        return inputBuilder.substring(idx + 1);
    }

    private boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isOperator(String text) {
        // Only these four symbols count. "*", "/" and parentheses do not, so a digit typed after
        // "()" takes the plain append branch of appendInput.
        return text.equals("+") || text.equals("-") || text.equals("×") || text.equals("÷");
    }

    private void toggleSign() {
        // 将当前数字切换正负号
        if (inputBuilder.length() > 0) {
            String current = currentNumber();
            if (!current.isEmpty()) {
                // With "12+5" the current number "5" starts at index 3, so the input becomes
                // "12+-5", and pressing again removes that "-" to give "12+5".
                int start = inputBuilder.length() - current.length();
                if (current.startsWith("-")) {
                    inputBuilder.deleteCharAt(start);
                } else {
                    inputBuilder.insert(start, "-");
                }
                updateDisplay();
            }
        }
    }

    private void updateDisplay() {
        // 将表达式原文展示给用户
        expressionText.setText(inputBuilder.toString());
        // The result line is reset only when the input is empty; otherwise it keeps the last
        // result until the next "=".
        if (inputBuilder.length() == 0) {
            resultText.setText("0");
        }
    }
}
