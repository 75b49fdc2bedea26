// Stand-in for the app's base SDK (com.gzh.base): the live-wallpaper service the wallpaper screens
// pick; its engine draws nothing of its own.
package com.gzh.base.ypaper;

import android.service.wallpaper.WallpaperService;

public class YLiveW extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
