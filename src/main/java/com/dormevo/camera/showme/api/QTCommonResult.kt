package com.dormevo.camera.showme.api

/** The envelope of the app's own API (host 2): success is code 200. */
class QTCommonResult<T>(var code: Int = 0, var message: String = "", var data: T? = null)
