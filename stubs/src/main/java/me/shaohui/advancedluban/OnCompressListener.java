// Stand-in for Luban (me.shaohui.advancedluban): callbacks of a one-file compression.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
