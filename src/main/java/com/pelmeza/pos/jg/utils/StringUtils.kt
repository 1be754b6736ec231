package com.pelmeza.pos.jg.utils

import java.math.BigDecimal
import java.util.Locale

object StringUtils {

    /**
     * 12.50 gives "12.5" and 12.0 gives "12".
     */
    fun removeTrailingZeros(value: Double): String = removeTrailingZeros(value.toString())

    /**
     * Text that is not a number comes back unchanged.
     */
    fun removeTrailingZeros(value: String): String {
        val number = value.trim().toBigDecimalOrNull() ?: return value
        return if (number.signum() == 0) "0" else number.stripTrailingZeros().toPlainString()
    }

    /**
     * Two decimals, e.g. 0.1 + 0.2 gives "0.30".
     */
    fun formatPrice(value: Double): String =
        String.format(Locale.US, "%.2f", BigDecimal(value.toString()))
}
