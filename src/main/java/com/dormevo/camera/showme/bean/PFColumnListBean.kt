/*
 * Response wrapper holding a nullable item list plus status codes, descriptions and a total count,
 * all mutable.
 */
package com.dormevo.camera.showme.bean

class PFColumnListBean(
    var data: List<Data>?,
    var desc: String,
    var retcode: String,
    var retdesc: String,
    var total: Int,
    var px: String,
    var more: String
) {
    /**
     * Item entry in which isPlaying is the only non-string field.
     */
    class Data(
        var audiourl: String,
        var aword: String,
        var charge: String,
        var duration: String,
        var icon: String,
        var id: String,
        var imgurl: String,
        var listencount: String,
        var mp3sz: String,
        var singer: String,
        var tfns: String,
        var title: String,
        var isPlaying: Boolean
    )
}
