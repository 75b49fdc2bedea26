/*
 * Pairs a picture URL with its time text, both null until set; Serializable allows Java
 * serialization.
 */
package com.dormevo.camera.showme.bean

import java.io.Serializable

class QTMinePicBean : Serializable {
    var picUrl: String? = null
    var picTime: String? = null
}
