package com.dormevo.camera.showme.ui.base

/** Base of the home camera: the layout from [setLayoutId], then initV and initD, as [QTBaseActivity]. */
abstract class BaseHomeCameraActivity : QTBaseActivity()
