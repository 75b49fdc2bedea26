package com.dormevo.camera.showme.dialogutils

/** What the watermark chooser hands on: a watermark mode. */
enum class SelectType {
    MARK
}
