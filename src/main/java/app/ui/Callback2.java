package app.ui;

public interface Callback2 {
    void onShow();

    void onDismiss();
}
