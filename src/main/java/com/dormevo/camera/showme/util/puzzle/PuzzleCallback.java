/*
 * Base callback for a bitmap result, with empty no-op handlers.
 */
package com.dormevo.camera.showme.util.puzzle;

import android.graphics.Bitmap;

public abstract class PuzzleCallback {

    public void onSuccess(Bitmap bitmap) {
    }

    public void onFail(Exception e) {
    }
}
