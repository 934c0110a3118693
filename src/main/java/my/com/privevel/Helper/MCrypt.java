package my.com.privevel.Helper;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the request payload that the merchant API checks: AES/CBC with the key and IV that the
 * back-end shares, sent as hex in the "payload" form field.
 */
public class MCrypt {
    private static final String IV = "privevel-iv-0001";
    private static final String SECRET_KEY = "privevel-key-001";

    private final IvParameterSpec ivSpec;
    private final SecretKeySpec keySpec;

    public MCrypt() {
        ivSpec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
        keySpec = new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
