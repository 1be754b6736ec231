/*
 * Mutable order record with pay time, status, title and amounts, including a separate amount for
 * each of three payment channels.
 */
package com.pelmeza.pos.jg.bean

class OrderBean {
    /**
     * Nullable yet defaulting to 0L, so readers must handle both null and 0.
     */
    var payat:Long? = 0L
    var orderid:String? = null
    var payamt:Double = 0.0//实收
    var paidamt:Double = 0.0//已售
    var orderamt:Double = 0.0//应售
    var originorderamt:Double = 0.0//原单金额
    var status:String? = null
    var alipayamt:Double = 0.0 //支付宝支付金额
    var wechatpayamt:Double = 0.0 //微信支付金额
    var ylpayamt:Double = 0.0 //银联支付金额
    var title:String? = null
}
