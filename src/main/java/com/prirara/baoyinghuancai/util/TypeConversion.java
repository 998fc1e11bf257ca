/*
 * Converts between byte arrays and hex text.
 */
package com.prirara.baoyinghuancai.util;

/**
 * 数据类型转换
 */
public class TypeConversion {
    /**
     * 字节数组的前 len 个字节转为十六进制字符串, 字节之间以空格分隔
     */
    public static String bytes2HexString(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        // len must not exceed b.length; {0x0A, 0xFF} with len 2 gives "0A FF", and trim drops the
        // last space.
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X ", b[i] & 0xFF));
        }
        return sb.toString().trim();
    }

    /**
     * 十六进制字符串转为字节数组, 不分大小写; 奇数长度时前面补 0, "" 得到空数组
     */
    public static byte[] hexString2Bytes(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Example: "ABC" is padded to "0ABC" and gives {0x0A, (byte) 0xBC}; a non-hex pair
            // throws NumberFormatException.
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
