package com.pelmeza.pos.jg.bean

class PaySuccessBean {
    var actualPayment: Double = 0.0
    var originalPrice: Double = 0.0
    var discount: Double = 0.0
}
