/*
 * Holds one process-wide session object carrying a TokenBean. It is created lazily with
 * double-checked locking, and volatile publishes it safely to other threads.
 */
package app.sticker.overlay.editor.session;

import com.dormevo.camera.showme.bean.TokenBean;

public class UserSessionHolder {

    public static volatile UserSessionHolder instance;
    public TokenBean token;

    public static UserSessionHolder getInstance() {
        if (instance == null) {
            synchronized (UserSessionHolder.class) {
                if (instance == null) {
                    instance = new UserSessionHolder();
                }
            }
        }
        return instance;
    }

}
