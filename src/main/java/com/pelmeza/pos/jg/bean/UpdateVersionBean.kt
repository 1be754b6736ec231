/*
 * Update info: a testsn string list and a nested descriptor with description, url, version and
 * versionmin strings.
 */
package com.pelmeza.pos.jg.bean

class UpdateVersionBean {
    val testsn:List<String>? = null
    val apkversiondto:UpdateApkBean? = null
     class UpdateApkBean {
        val description:String? = null
        val url:String? = null
        val version:String? = null
        val versionmin:String? = null
    }
}
