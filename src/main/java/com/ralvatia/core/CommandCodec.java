/*
 * XOR-masks bytes with a one-byte key and returns the result as hex text. decode takes the key
 * from the first byte and reuses encode, since masking twice with the same key gives back the
 * input.
 */
package com.ralvatia.core;

/**
 * 指令加解密
 * <p>
 * 每个字节与密钥异或。发送时密钥是指令头部第2个字节(头部不参与加密), 响应时密钥是去掉头部第1个字节后的第1个字节。
 */
public final class CommandCodec {

    /**
     * 加密, 返回十六进制字符串(不含密钥)
     */
    public static String encode(byte[] data, byte key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key);
        }
        return HexUtils.bytesToHex(result);
    }

    /**
     * 解密, data[0]是密钥, 返回其后字节解密后的十六进制字符串
     */
    public static String decode(byte[] data) {
        // An empty input has no key byte, so it returns empty text. Example: bytes 05 0F 0A decode
        // with key 05 to the hex of 0A 0F.
        if (data.length == 0) {
            return "";
        }
        byte[] body = new byte[data.length - 1];
        System.arraycopy(data, 1, body, 0, body.length);
        return encode(body, data[0]);
    }
}
