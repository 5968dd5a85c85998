package lib.common.core.util;

/**
 * Buttons of the result dialog shown by DialogUtil.showResultDialog.
 */
public interface DialogCallback {
    void onCancel();

    void onConfirm();
}
