/*
 * Receipt model: single ReceiptItem slots for headline values, ordered ReceiptItem lists for each
 * section, plus shift times, serial codes, cashier and shop fields.
 */
package com.pelmeza.pos.jg.bean

class ReceiptBean {
    var devicecode: ReceiptItem? = null
    var offlineReceiptID: String? = null
    var paidupcashamt: Double = 0.0
    var title: ReceiptItem? = null
    /**
     * starttime and endtime are Long values that default to 0.
     */
    var starttime: Long = 0
    var endtime: Long = 0
    var cashier: String? = null
    var basicinfo: List<ReceiptItem>? = null
    var payinfo: List<ReceiptItem>? = null
    var shopcashinfo: List<ReceiptItem>? = null
    var balancedepositinfo: List<ReceiptItem>? = null
    var incomedetails: List<ReceiptItem>? = null
    var otherinfo: List<ReceiptItem>? = null
    var bottomdetails: List<ReceiptItem>? = null
    var endserialcode: String? = null
    var startserialcode: String? = null
    /**
     * Unlike paidupcashamt, this cash amount is held as a String.
     */
    var sparecashamt: String? = null
    var saleclerkphone: String? = null
    var devicecodeSerial: String? = null
    var shopname: String? = null
    var shopid: String? = null
    var changeamt: ReceiptItem? = null
    var refund: ReceiptItem? = null
    var serial: ReceiptItem? = null
    var earnpoint: ReceiptItem? = null
    var memberrecharge: ReceiptItem? = null
    var shiftcode: ReceiptItem? = null
    var totalamount: ReceiptItem? = null

    /**
     * One receipt line with string title, amount and subtitle; highlight is a read-only Int that
     * starts at 0, unlike the other mutable fields.
     */
    class ReceiptItem {
        var title: String? = null
        var amount: String? = null
        val highlight: Int = 0
        var subtitle: String? = null
    }
}
