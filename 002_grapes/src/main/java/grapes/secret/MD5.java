/*
 * Computes hex digests of a file's bytes, or of a string's Grapes.CHARSET bytes, with any
 * MessageDigest algorithm name; the one-argument overloads use MD5. Both paths feed one digester
 * and pass its result to toHex, which yields uppercase hex. Failures are printed and give null.
 */
package grapes.secret;

import grapes.Grapes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public final class MD5 {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String encrypt(File file, String type) {
        FileInputStream fis = null;
        MessageDigest digester = null;
        try {
            fis = new FileInputStream(file);
            // Maps the whole file read-only so the digester takes it in one update. The stream is
            // closed in finally even when mapping or the digest lookup fails.
            MappedByteBuffer byteBuffer = fis.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            digester = MessageDigest.getInstance(type);
            digester.update(byteBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A file or digest type that fails gives null; the error is printed above.
        return digester == null ? null : toHex(digester.digest());
    }

    public static String encrypt(File file) {
        return encrypt(file, "MD5");
    }

    public static String encrypt(String content, String type) {
        MessageDigest digester = null;
        // A null string is hashed as the empty string rather than returning null.
        if (content == null) {
            content = "";
        }
        try {
            digester = MessageDigest.getInstance(type);
            digester.update(content.getBytes(Grapes.CHARSET));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A digest type that fails gives null; the error is printed above.
        return digester == null ? null : toHex(digester.digest());
    }

    public static String encrypt(String content) {
        return encrypt(content, "MD5");
    }

    private static String toHex(byte[] mds) {
        // Capacity 32 fits MD5's 16 bytes; longer digests just grow the buffer.
        StringBuffer md5Str = new StringBuffer(32);
        int digital;
        for (byte b : mds) {
            // Adding 256 turns a negative byte into 0–255, e.g. -1 becomes 255, written as 'f','f'
            // and upper-cased to "FF".
            digital = b;
            if (digital < 0) {
                digital += 256;
            }
            md5Str.append(HEX_DIGITS[digital / 16]);
            md5Str.append(HEX_DIGITS[digital % 16]);
        }

        return md5Str.toString().toUpperCase();
    }
}
