/*
 * One page of OrderBean rows, with the same paging fields as FaceInfoListBean.
 */
package com.pelmeza.pos.jg.bean

class OrderListBean {
    val rows:List<OrderBean>? = null
    val total: String? = null
    val page: Int = 0
    val size: Int = 0
}
