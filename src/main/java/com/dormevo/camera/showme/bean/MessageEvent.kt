/*
 * Event with optional code, event name, payload and a status defaulting to 0.
 */
package com.dormevo.camera.showme.bean

class MessageEvent(var code: String? = null, var event: String? = null, var status: Int = 0, var data: Any? = null)
