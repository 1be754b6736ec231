/*
 * Describes a created order and how its total splits across the two balance amounts, with a nested
 * trade response carrying order id, pay id and status.
 */
package com.pelmeza.pos.jg.bean

class CreateResultBean {
    val actualbalanceamount:Double = 0.0//实际余额支付
    val availablebalanceamount:Double = 0.0//可用余额支付
    /**
     * continuepay is a nullable Int, so absent and zero are distinct.
     */
    val continuepay:Int? = null
    val orderid:String? = null
    val orderplaceid:String? = null
    val title:String? = null
    val totalpayment:Double = 0.0
    val traderesponsevo:Traderesponsevo? = null
    val uid:String? = null
    class Traderesponsevo{
        val orderid:String? = null
        val payid:String? = null
        val status:String? = null
    }
}
