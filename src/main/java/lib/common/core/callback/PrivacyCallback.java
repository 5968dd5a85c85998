package lib.common.core.callback;

/**
 * Answers of the privacy dialog shown by DialogUtil.showPrivacyDialog.
 */
public interface PrivacyCallback {
    void onAgree();

    void onDisagree();

    void onProtocolClick();

    void privacyClick();
}
