package com.prirara.baoyinghuancai.commom;

public class commom {
    /**
     * 字符转为其 ASCII 码的十六进制, 如 "0" 为 "30", "a" 为 "61"
     */
    public static String toAsciiHex(String oneChar) {
        StringBuilder sb = new StringBuilder();
        for (char c : oneChar.toCharArray()) {
            sb.append(String.format("%02x", (int) c));
        }
        return sb.toString();
    }
}
