/*
 * One page of FaceInfoBean rows; total is a String while page and size are Ints.
 */
package com.pelmeza.pos.jg.bean

class FaceInfoListBean {
    val rows:List<FaceInfoBean>? = null
    val total: String? = null
    val page: Int = 0
    val size: Int = 0
}
