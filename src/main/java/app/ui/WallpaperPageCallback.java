/*
 * Declares two no-argument hooks, one for showing and one for dismissing.
 */
package app.ui;

public interface WallpaperPageCallback {
    void onShow();

    void onDismiss();
}
