package com.dormevo.camera.showme.bean

/**
 * 照片 列表 模板接口 data 类
 */
class PFSearchBean constructor(
    var data: List<String>? = null,
    var desc: String? = null,
    var retcode: String? = null,
    var retdesc: String? = null
)
