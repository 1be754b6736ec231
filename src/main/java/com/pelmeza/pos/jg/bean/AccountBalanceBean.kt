/*
 * Holds a member's balances, payment-password flags and member id; only balance is non-nullable.
 */
package com.pelmeza.pos.jg.bean

class AccountBalanceBean {
    //实际余额
    val actualbalance:Double? = null
    //可用余额
    val balance:Double = 0.0
    val haspaypassword:Boolean? = null
    val needinitpassword:Boolean? = null
    val memberid:String? = null
}
