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
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X ", b[i] & 0xFF));
        }
        return sb.toString().trim();
    }
}
