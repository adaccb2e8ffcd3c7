/*
 * Encrypts a byte array with DES, building the key from a password string through DESKeySpec and
 * SecretKeyFactory. It returns the ciphertext, or null if any step throws.
 */
package jbo.DTOwner.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
    /**
     * 加密
     */
    public static byte[] encrypt (byte[] sourceContent, String password) {
        // The key comes from password.getBytes() in the platform default charset; DESKeySpec uses
        // the first eight bytes and needs at least eight.
        try {
            // 加密后的内容
            byte[] resultContent = null;
            // 随机数源
            SecureRandom random = new SecureRandom();
            // 根据密码创建一个 DES KeySpec

            DESKeySpec deskey = new DESKeySpec(password.getBytes());
            // 创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 根据DES KeySpec 创建SecretKey
            SecretKey key = keyFactory.generateSecret(deskey);
            // "DES" gives no mode or padding, so the provider's defaults apply and a decrypting
            // side must use the same ones.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, random);
            resultContent = cipher.doFinal(sourceContent);
            return resultContent;
        } catch(Throwable e) {
            e.printStackTrace();
        }
        // Every Throwable ends up here, so a null return means failure and callers must check for
        // it.
        return null;
    }
}
