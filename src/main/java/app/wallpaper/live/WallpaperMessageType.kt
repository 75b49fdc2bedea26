package app.wallpaper.live

/** The YWallMsg types the wallpaper pages exchange. */
class WallpaperMessageType {
    companion object {
        /** Posted when a page returns from the picker with its wallpaper set. */
        val wallpaperSetType = 111
    }
}
