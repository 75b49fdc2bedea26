/*
 * Starts one of two wallpaper activities from an Application context, first recording the given
 * tag and callback in static fields that keep their values until the next call overwrites them.
 */
package app.core.base.launch;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;

import app.ui.WallpaperPageCallback;

import app.wallpaper.live.LiveWallpaperSetterActivity;
import app.wallpaper.live.LiveWallpaperSimpleActivity;

public class ActivityNavigator {
    /**
     * Set to wpTag by openFirstPage but to wwTag by openSecondPage.
     */
    public static int openedPageTag;
    public static WallpaperPageCallback pendingCallback;

    @SuppressLint("WrongConstant")
    public static void openFirstPage(Application application, int wpTag, WallpaperPageCallback callback) {
        openedPageTag = wpTag;
        pendingCallback = callback;
        Intent intent = new Intent(application, LiveWallpaperSimpleActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from an Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    @SuppressLint("WrongConstant")
    public static void openSecondPage(Application application, int wwTag, WallpaperPageCallback callback, int wpTag, int wapFromTag) {
        openedPageTag = wwTag;
        pendingCallback = callback;
        Intent intent = new Intent(application, LiveWallpaperSetterActivity.class);
        // wpTag and wapFromTag travel only as the extras "wp_tag" and "wap_from_tag"; the first
        // page gets no extras.
        intent.putExtra("wp_tag", wpTag);
        intent.putExtra("wap_from_tag", wapFromTag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
