/*
 * Order count and total amount, both held as strings defaulting to "0".
 */
package com.pelmeza.pos.jg.bean

class TodayMoneyBean {
    val ordercount:String = "0"
    val totalamount:String = "0"
}
