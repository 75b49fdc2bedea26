/*
 * Holds a response envelope of status text, a total count and one Data group whose cols list
 * carries template entries, each of which may nest further entries.
 */
package com.dormevo.camera.showme.bean

/**
 * 写真下的模板列 data数据
 */
class PFColumnSubBean constructor(
    var data: Data,
    var desc: String,
    var more: String,
    var px: String,
    var retcode: String,
    var retdesc: String,
    var total: Int

) {
    /**
     * The cols list is non-null, so a group without templates needs an empty list.
     */
    class Data constructor(var cols: List<Col>, var id: String, var name: String, var type: String) {
        /**
         * isSelected starts false; cols defaults to null for a leaf entry, and the nullable
         * element type lets a nested list contain null items.
         */
        class Col constructor(
            var desc: String,/*模板描述*/
            var detimg: String,/*模板预览大图*/
            var id: String,/*模板ID*/
            var intro: String,
            var name: String,
            var simg: String,/*模板小图*/
            var targetid: String,
            var type: String,
            var isSelected: Boolean = false,
            var cols: List<Col?>? = null
        ) {


        }


    }
}
