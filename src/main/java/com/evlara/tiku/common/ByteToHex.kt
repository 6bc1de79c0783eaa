/*
 * Formats one byte as two uppercase hex digits; negative bytes come out unsigned, e.g. -1 gives
 * FF.
 */
package com.evlara.tiku.common

object ByteToHex : ((Byte) -> String) {
    override fun invoke(byte: Byte): String {
        return String.format("%02X", byte)
    }
}
