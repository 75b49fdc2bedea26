/*
 * Unchecked exception that pairs a numeric code with a message, both reassignable.
 */
package com.dormevo.camera.showme.api

class QTException(var code: Int, override var message: String) : RuntimeException()
