/*
 * Drives CalculatorActivity and AdvancedCalculatorActivity under Robolectric by clicking their
 * on-screen keys through tap, then reads the expression line and the result line with assertShows.
 * Each test builds a fresh activity with setup(), so no state carries from one test to the next.
 * Within one test, though, all key presses go to the same activity, so earlier presses shape later
 * results. started reads the next intent the shadow activity recorded, which is how the last test
 * checks that each calculator opens the other.
 */
package com.quavonex.gameproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Jobs 10 and 11: the calculator and the advanced calculator, driven by their keys.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /** Clicks the keys whose label is exactly each of keys, in order. */
    private static void tap(Activity activity, String... keys) {
        // Searching from android.R.id.content covers every view the activity set as its content,
        // so any key in the layout can be found.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (String key : keys) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches case-insensitively and by containment, so searching "1"
            // can also return other views whose text contains it; the exact equals check below
            // keeps only the key whose label is the string itself.
            content.findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                // The Button test means the expression and result TextViews, which can hold the
                // key's text, are not clicked. Two buttons with the same label would both be
                // clicked, and a label not on screen clicks nothing without any error.
                if (view instanceof Button && ((Button) view).getText().toString().equals(key)) {
                    view.performClick();
                }
            }
        }
    }

    /**
     * Both lines are compared as plain strings, so the exact formatting of each number matters.
     */
    private static void assertShows(Activity activity, String expression, String result) {
        assertEquals(expression, ((TextView) activity.findViewById(R.id.tvExpression)).getText().toString());
        assertEquals(result, ((TextView) activity.findViewById(R.id.tvResult)).getText().toString());
    }

    private static String started(Activity activity) {
        // getNextStartedActivity consumes the recorded intent, so each call sees the next start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void calculatorEvaluatesKeyedExpression() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();

        // Traced: 12 plus 3.5 gives 15.5, and the expression line keeps the keys exactly as typed.
        tap(activity, "1", "2", "+", "3", ".", "5", "=");
        assertShows(activity, "12+3.5", "15.5");

        // The key after "=" starts a fresh expression; a leading minus stays with its number.
        tap(activity, "-", "3", "-", "2", "=");
        assertShows(activity, "-3-2", "-5");

        // The % key turns 50 into 0.5 on the expression line, so the sum is 0.5 ÷ 4 = 0.125.
        tap(activity, "5", "0", "%", "÷", "4", "=");
        assertShows(activity, "0.5÷4", "0.125");
        // The shown result is not carried: "÷" with nothing before it is dropped.
        tap(activity, "÷", "2", "=");
        assertShows(activity, "2", "2");

        tap(activity, "C");
        assertShows(activity, "", "0");

        tap(activity, "5", "+", "=");
        // When an operator has no right operand, the expression stays as typed and 错误 appears on
        // the result line.
        assertShows(activity, "5+", "错误");

        // Every term counts, × and ÷ before + and -, and - and ÷ from the left.
        tap(activity, "C", "1", "+", "2", "+", "3", "×", "4", "-", "8", "÷", "2", "÷", "2", "-", "1", "=");
        // Traced: 3×4 = 12 and 8÷2÷2 = 2, so 1+2+12-2-1 = 12. Reading ÷ from the right would give
        // 8÷(2÷2) = 8 and a different total.
        assertShows(activity, "1+2+3×4-8÷2÷2-1", "12");
    }

    @Test
    public void negativeNumbersMultiplyAndDivide() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();

        // The leading minus binds to 3, so the result is -3 × 2 = -6.
        tap(activity, "-", "3", "×", "2", "=");
        assertShows(activity, "-3×2", "-6");

        tap(activity, "8", "÷", "2", "±", "=");
        // ± after 2 negates the number being typed, so the line reads 8÷-2 and the result is -4.
        assertShows(activity, "8÷-2", "-4");

        tap(activity, "1", "2", "-", "5", "±", "=");
        // The negated operand sits right after the minus key, so two minus signs show: 12 - (-5) =
        // 17.
        assertShows(activity, "12--5", "17");

        // ± a second time takes the sign off again.
        tap(activity, "1", "2", "-", "5", "±", "±", "=");
        assertShows(activity, "12-5", "7");
    }

    @Test
    public void smallPercentStaysANumber() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();

        tap(activity, "0", ".", "0", "5", "%", "=");
        // The % key turns 0.05 into 0.0005, and both lines must show it in plain decimal form.
        assertShows(activity, "0.0005", "0.0005");
    }

    @Test
    public void advancedCalculatorReadsWholeExpressions() {
        AdvancedCalculatorActivity activity = Robolectric.buildActivity(AdvancedCalculatorActivity.class).setup().get();

        tap(activity, "2", "+", "3", "×", "(", "4", "-", "1", ")", "^", "2", "=");
        // Traced: (4-1) = 3, and ^ binds before ×, so 3^2 = 9, 3×9 = 27, and 2 + 27 = 29.
        assertShows(activity, "2+3×(4-1)^2", "29");

        tap(activity, "C");
        assertShows(activity, "", "0");
        // The sin key alone produces "sin(", so only the closing bracket is keyed. sin(30) = 0.5
        // means the 30 is read in degrees.
        tap(activity, "sin", "3", "0", ")", "=");
        assertShows(activity, "sin(30)", "0.5");

        // ⌫ takes back the whole "√(" key.
        tap(activity, "C", "2", "×", "√", "⌫", "π", "=");
        // π shows as a symbol on the line, and 2×π matches to ten decimal places.
        assertShows(activity, "2×π", "6.2831853072");

        tap(activity, "C", "(", "2", "=");
        // An unclosed bracket and a division by zero both give 错误 on the result line, not a
        // number.
        assertShows(activity, "(2", "错误");
        tap(activity, "C", "1", "÷", "0", "=");
        assertShows(activity, "1÷0", "错误");
    }

    @Test
    public void gaoJiAndPuTongOpenEachOther() {
        CalculatorActivity basic = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // tvAdvanced on the basic screen records an intent for AdvancedCalculatorActivity, and
        // tvBasic on the advanced screen records one back.
        basic.findViewById(R.id.tvAdvanced).performClick();
        assertEquals(AdvancedCalculatorActivity.class.getName(), started(basic));

        AdvancedCalculatorActivity advanced = Robolectric.buildActivity(AdvancedCalculatorActivity.class).setup().get();
        advanced.findViewById(R.id.tvBasic).performClick();
        assertEquals(CalculatorActivity.class.getName(), started(advanced));
    }
}
