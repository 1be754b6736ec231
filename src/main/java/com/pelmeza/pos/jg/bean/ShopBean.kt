/*
 * Shop and device configuration: identity, tenant and contact fields, plus POS flags and ranges
 * for price and discount edits, receipt display settings and feature toggles.
 */
package com.pelmeza.pos.jg.bean

class ShopBean {
    val shopid:String? = null
    val shopname:String? = null
    val tenantname:String? = null
    val address:String? = null
    val deviceid:String? = null
    val devicesn:String? = null
    val devicecode:String? = null
    val tenantid:String? = null
    val tel:String? = null
    val tenantlogo:String? = null
    val changerule:Int = 0
    val customerservicemobile:String? = null
    /**
     * These edit flags are Ints defaulting to 0, while the matching ranges are Doubles defaulting
     * to 0.0.
     */
    val posalterskupriceflag:Int = 0
    val posalterorderpriceflag:Int = 0
    val posalterorderdiscountrange:Double = 0.0
    val posalterorderpricerange:Double = 0.0
    val posalterorderdiscountflag:Int = 0
    /**
     * Display defaults: both amounts shown, each with style 1, and actuallynumber set to 1.
     */
    val actuallyamount:Boolean = true
    val actuallynumber:Int = 1
    val actuallystyle:Int = 1
    val totalamount:Boolean = true
    val totalstyle:Int = 1
    val memberpriceedittype:Int = 2
    val skuconversionflag:Int = 0
    val postickettemplateversion:Int = 2
    val openaccountflag:Boolean = false
    val fapiaoenable:Boolean = false
    val offlinepaymentcode:String? = null
}
