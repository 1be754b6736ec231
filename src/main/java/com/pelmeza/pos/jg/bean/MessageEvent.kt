/*
 * Event pairing a type tag with an untyped payload; data class equality compares both.
 */
package com.pelmeza.pos.jg.bean

data class MessageEvent(var type: String? = null, var data: Any? = null) {

}
