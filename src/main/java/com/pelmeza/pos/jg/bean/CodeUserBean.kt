/*
 * Pairs a nullable member id with a nullable member name.
 */
package com.pelmeza.pos.jg.bean

class CodeUserBean {
    val memberid:String? = null
    val membername:String? = null
}
