/*
 * Specializes StickerItem without adding state or overriding any behavior.
 */
package app.sticker.overlay.editor.lasso;

import android.graphics.Paint;

public class AppConfig extends StickerItem {

    public AppConfig() {
        new Paint();
    }

}
