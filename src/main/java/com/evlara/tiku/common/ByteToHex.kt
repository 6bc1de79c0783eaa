package com.evlara.tiku.common

object ByteToHex : ((Byte) -> String) {
    override fun invoke(p1: Byte): String {
        return String.format("%02X", p1)
    }
}
