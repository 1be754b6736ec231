/*
 * Mutable record linking a feature string and image url to a member, plus operation code and
 * amounts.
 */
package com.pelmeza.pos.jg.bean

class FaceInfoBean {
    var feature: String? = null
    var memberid: String? = null
    var membername: String?=null
    var imgurl: String? = null
    var operation: Int = 0
    var actualbalance: Double = 0.0
    var payPrice: Double = 0.0
}
