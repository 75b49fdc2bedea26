/*
 * Pairs an integer tag with an untyped, nullable payload set afterwards.
 */
package com.dormevo.camera.showme.bean

class FromLoginMsg(var tag: Int) {
    var data: Any? = null
}
