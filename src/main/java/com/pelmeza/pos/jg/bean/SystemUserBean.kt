/*
 * Holds a system user's nickname, login account and createUrlIp string.
 */
package com.pelmeza.pos.jg.bean

class SystemUserBean {
    val nickname:String? = null
    val loginaccount:String? = null
    val createUrlIp:String? = null
}
