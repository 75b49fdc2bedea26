/*
 * Base callback for a saved file, with empty no-op handlers.
 */
package com.dormevo.camera.showme.util.puzzle;

import java.io.File;

public abstract class SaveBitmapCallback {

    public void onSuccess(File file) {
    }

    public void onFail(Exception e) {
    }
}
