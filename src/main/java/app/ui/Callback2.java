package app.ui;

public interface Callback2 {
    void onStart();

    void onFinish();
}
