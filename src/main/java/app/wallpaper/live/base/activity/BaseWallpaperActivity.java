package app.wallpaper.live.base.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

/** Base of the live-wallpaper pages: a window of their own (translucent in the manifest) while the system picker shows. */
public class BaseWallpaperActivity extends Activity {

    /** Whether this device's live-wallpaper picker takes the wallpaper through its LiveWallpaperChange page. */
    public boolean isSpecialDevice() {
        try {
            getPackageManager().getActivityInfo(
                    ComponentName.unflattenFromString("com.android.wallpaper.livepicker/.LiveWallpaperChange"), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
