/*
 * Mutable user login record; platformenabled and timestamp are strings, while the other flags are
 * nullable Booleans.
 */
package com.pelmeza.pos.jg.bean

class UserInfoBean {
    var type: String? = null
    var nickname: String? = null
    var loginaccount: String? = null
    var loginPwd: String? = null
    var channelenabled: Boolean? = null
    var headorganizationflag: Boolean? = null
    var onplatform: Boolean? = null
    var platformenabled: String? = null
    var timestamp: String? = null
}
