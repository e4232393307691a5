/*
 * Encodes bytes as text and back using a 64-character table ordered lowercase, digits, uppercase,
 * '+', '/', with '_' padding the last group, so its output differs from standard Base64. The
 * static block fills both lookup tables before any call. The String overloads convert through
 * Grapes.CHARSET and delegate to the array methods, which do the bit work.
 */
package grapes.secret;

import grapes.Grapes;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Base64 加密解密
 */
public class Base64 {
    private static char[] alphabet = new char[64];
    private static byte[] decodeTable;
    static {
        int p = 0;
        for (char c = 'a'; c <= 'z'; c++) {
            alphabet[p++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            alphabet[p++] = c;
        }
        for (char c = 'A'; c <= 'Z'; c++) {
            alphabet[p++] = c;
        }
        alphabet[p++] = '+';
        alphabet[p++] = '/';

        // Reverse table over ASCII 0–127 holding each char's alphabet index, or -1 when the char
        // is not in the alphabet, e.g. 'a' → 0 and 'A' → 36.
        decodeTable = new byte[128];
        for (int i = 0; i < decodeTable.length; i++)
            decodeTable[i] = -1;
        for (int i = 0; i < alphabet.length; i++)
            decodeTable[alphabet[i]] = (byte) i;
    }

    public static String encrypt(String value) {
        if (Grapes.isEmpty(value)) {
            return null;
        }

        try {
            return encrypt(value.getBytes(Grapes.CHARSET));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(byte[] value) {
        return new String(encrypt(value, value.length));
    }

    public static char[] encrypt(byte[] data, int len) {
        // len2 = ceil(len*4/3) is the number of chars that carry data, and out rounds up to whole
        // 4-char groups. For len 5, len2 is 7 and out has 8 chars, so only the last char is '_'.
        int len2 = (len * 4 + 2) / 3;
        char[] out = new char[(len + 2) / 3 * 4];
        int i = 0, p = 0;
        while (i < len) {
            int x0 = data[i++] & 0xff;
            // A short last group reads its missing bytes as 0, and any slot at or past len2
            // becomes '_'.
            int x1 = i < len ? data[i++] & 0xff : 0;
            int x2 = i < len ? data[i++] & 0xff : 0;

            int e0 = x0 >>> 2;
            int e1 = ((x0 & 0x3) << 4) | (x1 >>> 4);
            int e2 = ((x1 & 0xf) << 2) | (x2 >>> 6);
            int e3 = x2 & 0x3f;
            out[p++] = alphabet[e0];
            out[p++] = alphabet[e1];
            out[p] = p < len2 ? alphabet[e2] : '_';
            p++;
            out[p] = p < len2 ? alphabet[e3] : '_';
            p++;
        }

        return out;
    }

    public static String decrypt(String value) {
        if (Grapes.isEmpty(value)) {
            return null;
        }

        try {
            return decrypt(value.getBytes(Grapes.CHARSET));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(byte[] value) {
        // The encoded bytes become chars through the platform default charset, while the decoded
        // bytes are read as Grapes.CHARSET.
        return new String(decrypt(new String(value).toCharArray()), Charset.forName(Grapes.CHARSET));
    }

    public static byte[] decrypt(char[] data) {
        int tail = data.length;
        if (tail % 4 != 0)
            throw new IllegalArgumentException("Length of the data error");
        // Only trailing '_' are dropped; e.g. 8 chars ending in two '_' give tail 6 and len 4.
        while (tail > 0 && data[tail - 1] == '_')
            tail--;
        int len = tail * 3 / 4;

        byte[] out = new byte[len];
        int i = 0, p = 0;
        while (i < tail) {
            char c0 = data[i++];
            char c1 = data[i++];
            // The 'A' filler only needs a valid table entry to pass the checks below, and its bits
            // land only in bytes that the p < len tests skip.
            char c2 = i < tail ? data[i++] : 'A';
            char c3 = i < tail ? data[i++] : 'A';
            // This check comes first because decodeTable has only 128 slots.
            if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127)
                throw new IllegalArgumentException("Illegal data");
            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
                throw new IllegalArgumentException("Illegal data");

            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 0x3) << 6) | b3;
            out[p++] = (byte) o0;
            if (p < len)
                out[p++] = (byte) o1;
            if (p < len)
                out[p++] = (byte) o2;
        }

        return out;
    }
}
