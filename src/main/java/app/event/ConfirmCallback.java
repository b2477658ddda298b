package app.event;

/** The OK of ConfirmDialogHelper's yes/no dialog. */
public interface ConfirmCallback {
    void onConfirm();
}
