/*
 * Opens the system live wallpaper chooser with the app's YLiveW service preselected, keeping each
 * chooser start out of the recents list, and closes once the user returns. Compared with the
 * setter variant, it reads a single tag and shows the pending callback only when that tag equals
 * 1. Closing is driven by onActivityResult for request 999, by a resume more than a second after
 * launch, or by a wallpaper-set YWallMsg while our wallpaper is active. The finishing flag and the
 * static ActivityNavigator.pendingCallback tie these paths together, so the dismissal runs once.
 */
package app.wallpaper.live;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gzh.base.ybase.YBastApp;
import com.gzh.base.ypaper.YLiveW;
import com.gzh.base.ywall.ybean.YWallMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.wallpaper.live.base.activity.BaseWallpaperActivity;

import app.core.base.launch.ActivityNavigator;
import app.ui.WallpaperPageCallback;
import app.widget.util.ConfigCodec;

/**
 * 打开系统动态壁纸设置页，设置完成或返回后关闭
 */
public class LiveWallpaperSimpleActivity extends BaseWallpaperActivity {

    /**
     * Single tag read in onCreate; it controls onShow and whether onActivityResult posts the
     * wallpaper-set message.
     */
    public int wpTag;
    /**
     * Millis of the last successful chooser start; 0 if none succeeded, which makes the onResume
     * check pass immediately.
     */
    public long lastLaunchTime;
    /**
     * Guards finishIfWallpaperSet so that overlapping return signals dismiss and finish only once.
     */
    public boolean finishing = false;

    @SuppressLint("MissingPermission")
    public static void bringToFront(Context context) {
        // Raises the first of up to 10 running tasks whose top activity is in this package; a null
        // service or list ends it quietly.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        if (tasks == null) {
            return;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity == null) {
                continue;
            }
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                am.moveTaskToFront(task.id, 0);
                break;
            }
        }
    }

    public static boolean isLiveWallpaperActive(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        WallpaperInfo info = wm.getWallpaperInfo();
        // True only for a live wallpaper owned by this package; a static wallpaper gives null info
        // and so false.
        return info != null && info.getPackageName().equals(context.getPackageName());
    }

    /**
     * Marks finishing first, dismisses and clears the shared callback, then finishes regardless of
     * which wallpaper ended up set.
     */
    private void finishIfWallpaperSet() {
        if (finishing) return;
        finishing = true;
        isLiveWallpaperActive(this);
        WallpaperPageCallback callback = ActivityNavigator.pendingCallback;
        if (null != callback) {
            callback.onDismiss();
            ActivityNavigator.pendingCallback = null;
        }
        finish();
    }

    @SuppressLint("WrongConstant")
    private void launchWallpaperPicker() {
        // A throwing isSpecialDevice requests finish yet still falls through to the standard
        // chooser launch.
        boolean specialDevice = true;
        try {
            specialDevice = isSpecialDevice();
        } catch (Exception e) {
            finish();
            specialDevice = false;
        }
        if (!specialDevice) {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // Every launch variant here adds EXCLUDE_FROM_RECENTS, so the chooser task does not
            // linger in the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, YLiveW.class)
            );
            startActivityForResult(intent, 999);
            lastLaunchTime = System.currentTimeMillis();
        } else {
            try {
                // Explicit livepicker component started in a new task without a result; its return
                // is seen only through onResume or onPaperSet.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, YLiveW.class)
                );
                intent.setComponent(ComponentName.unflattenFromString("com.android.wallpaper.livepicker/.LiveWallpaperChange"));
                startActivity(intent);
                lastLaunchTime = System.currentTimeMillis();
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    // The fallback also needs NEW_TASK, and like the special path it gives no
                    // activity result.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, YLiveW.class));
                    startActivity(intent);
                    lastLaunchTime = System.currentTimeMillis();
                } catch (Exception e2) {
                    // No chooser could be started, so the activity just closes.
                    finish();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Posting here can reach this activity's own onPaperSet, which may finish it before
            // the request-code branch; finishing then makes that branch a no-op.
            if (wpTag == Integer.parseInt(ConfigCodec.decode(""))) {
                EventBus.getDefault().post(new YWallMsg(WallpaperMessageType.Companion.getWallpaperSetType()));
            }
        } catch (NumberFormatException e) {
            // The tags are hidden values that no decoder gives here: none of them applies
        }
        // Any other request code closes directly; onDestroy handles the callback in that case.
        if (999 == requestCode) {
            finishIfWallpaperSet();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chooser launch comes first; tags and EventBus registration follow.
        launchWallpaperPicker();
        try {
            // The extra key string is used as it stands; a missing extra falls back to the decoded
            // default.
            wpTag = getIntent().getIntExtra("U1Nf9MTBe0yJ5K7DdZf/7g==", Integer.parseInt(ConfigCodec.decode("")));
            WallpaperPageCallback callback = ActivityNavigator.pendingCallback;
            // Unlike the tag check in onActivityResult, this compares with the literal 1, and
            // skips onShow on special devices.
            if (null != callback && wpTag == 1) {
                if (!isSpecialDevice()) {
                    callback.onShow();
                }
            }
        } catch (NumberFormatException e) {
            // The tags are hidden values that no decoder gives here: none of them applies
        }
        // Outside the try so that registration happens even when tag parsing throws; it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a callback left pending by closes that bypassed finishIfWallpaperSet, then
        // clears the static field so no later activity reuses it.
        WallpaperPageCallback callback = ActivityNavigator.pendingCallback;
        if (null != callback) {
            callback.onDismiss();
            ActivityNavigator.pendingCallback = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaperSet(YWallMsg wallMsg) {
        // Finishes only for the wallpaper-set type while our live wallpaper is current and not
        // already finishing, raising the app task first.
        if (wallMsg.getType() == WallpaperMessageType.Companion.getWallpaperSetType()) {
            if (isLiveWallpaperActive(YBastApp.instance)) {
                if (!finishing) {
                    bringToFront(YBastApp.instance);
                    finishIfWallpaperSet();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume within one second of the launch is ignored. For example, with a launch at t, a
        // resume at t+400 stays open and a resume at t+2000 finishes.
        if (System.currentTimeMillis() - lastLaunchTime > 1000L) {
            finishIfWallpaperSet();
        }
    }
}
