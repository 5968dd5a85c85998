/*
 * Builds the app's two modal dialogs: a privacy consent with two clickable links in its message,
 * and a result dialog with next-level and cancel buttons. Both turn taps on buttons and links into
 * calls on the given callback and return the shown dialog.
 */
package lib.common.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import lib.common.core.callback.PrivacyCallback;

public class DialogUtil {

    /**
     * Not cancellable: the user has to agree or disagree. The two links open their pages and leave
     * the dialog open.
     */
    public static AlertDialog showPrivacyDialog(Activity activity, PrivacyCallback callback) {
        String protocol = "《用户协议》";
        String privacy = "《隐私政策》";
        String message = "欢迎使用！请您在使用前仔细阅读" + protocol + "和" + privacy
                + "。点击“同意”即表示您已阅读并同意上述内容。";
        SpannableString text = new SpannableString(message);
        // indexOf finds each title once in message; 《用户协议》, for example, covers six characters
        // from where it starts.
        setLink(text, message.indexOf(protocol), protocol.length(), callback::onProtocolClick);
        setLink(text, message.indexOf(privacy), privacy.length(), callback::privacyClick);
        // show() has to come first so that the message view exists for the LinkMovementMethod set
        // next, without which the spans would not respond to taps.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> callback.onAgree())
                .setNegativeButton("不同意", (d, which) -> callback.onDisagree())
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }

    /**
     * The span covers start up to start+length, not including that end.
     */
    private static void setLink(SpannableString text, int start, int length, Runnable action) {
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Also not cancellable: back does nothing, and only 下一关 or 取消 closes it, calling onConfirm or
     * onCancel.
     */
    public static AlertDialog showResultDialog(Activity activity, String message, DialogCallback callback) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("下一关", (d, which) -> callback.onConfirm())
                .setNegativeButton("取消", (d, which) -> callback.onCancel())
                .show();
    }
}
