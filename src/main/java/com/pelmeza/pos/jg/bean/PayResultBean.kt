package com.pelmeza.pos.jg.bean

class PayResultBean {
    val payid: String? = null
    val orderid: String? = null
    val status: String? = null
}
