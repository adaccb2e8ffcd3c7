/*
 * Loads the two embedded Base64 keys through KeyFactory and runs RSA over data in chunks, because
 * one RSA operation handles at most one key-sized block. Encryption slices input into 117-byte
 * pieces and decryption into 128-byte pieces, and the outputs are joined in order. Each call
 * creates a new Cipher, so calls share no cipher state.
 */
package jbo.DTOwner.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加解密（1024 位，PKCS#1 填充，分块处理）。请求体用公钥加密，应答用私钥解密。
 */
public class RsaUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** A 1024-bit key encrypts at most 117 bytes a block and gives 128-byte blocks. */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDHbJQcI8zE2cWwLUYVOlnQcpIgNZ9yc0JEvAbAXGE414C0Vstg1YtolcMi/qqG6T2uuz9ajEygNtOSd7C8zOK5Z0ZtpRwR3JWVKzdVdjd6ROAPA9Jy9wOTKpZ+eM2EGxdUozhfwgyf8J/5HJ6PRxgRvGkv55z0uEhZJspbdELmZwIDAQAB";
    private static final String PRIVATE_KEY = "MIICeQIBADANBgkqhkiG9w0BAQEFAASCAmMwggJfAgFAKnQOZPcslMcowHMZgvGtBkA5JnMllnV8k6PuCgA2FtPhWJnOaCSGo4DMt0yEiuU+dkgbXk51Y1vYWGK876A3lRuT5ropUh3gUMZycJOaP8B7H6yO2C5G6oL6L3Fibl15qFPnO0WcGP/SPO/tv/jylz9KOGA2oD/tbRP1BHhehkm2UsAoBoFIEAABjQAIsYBPynQ9rRB+SmPyLzUS2LU/00P1lz185O4Wtu8/iYpwWmgosTrE3dTOa1SSFDAbl5kMy9FoqHSWLs/Rn3KEZyn6o0Sf0l1ynVd863fivdUHZOdteO9uBDmL59s1/wUsR+xF/2qbTpywUnbuhkTZG5AvMXpeflV5YIlvaR2Z3yRBIPA9n+GWe3USkdL8vsjeyEx4NCmx4nE3ZoAO7tcOJmO5UtmEqb3hqbnpoxYhmdvcIfofKWxmNr4XSeEkkU+bPKaRSbTJr9hHpT9cdTJ/y//hCIDCpo1vmNfQ8OwztQHBR5yaSYteaHEnbYzK9CjJtT9Cm0+3THLTIyTT25iXFlQK8z1vRFZGGNZWXgIQNw9TPZSK4QpPT1cHKoHYXgUXtfCFzSTOPBEMCYHBLeMFT78v1w7y94Nu/UWxJGdni6a2H95gMGlTeLASVQI/y4s8pEmMTvQHCb+1Zy/aszyGDFKC9HPKtc9+jquSgN4z0eLISXMTWrt0An55IEQrFrjHZ+lSGyFnFWTGozVGEkRCe50wVtY4430K6rRiU7C4EPRa67YQWB+BdgCk2j/lPGyHhE65USSSF0CabXhGpZ3VhesD2kSe88H8lLDBUI61GS==";

    public static PublicKey getPublicKey() throws Exception {
        // The public key is in X.509 SubjectPublicKeyInfo encoding, decoded from Base64.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Util.decode(PUBLIC_KEY)));
    }

    public static PrivateKey getPrivateKey() throws Exception {
        // The private key must be PKCS#8 encoded to match PKCS8EncodedKeySpec.
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Util.decode(PRIVATE_KEY)));
    }

    public static byte[] encryptByPublicKey(byte[] data, PublicKey publicKey) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, publicKey, data, MAX_ENCRYPT_BLOCK);
    }

    public static byte[] decryptByPrivateKey(byte[] data, PrivateKey privateKey) throws Exception {
        // Expects ciphertext made of whole 128-byte blocks, as encryptByPublicKey produces.
        return doFinal(Cipher.DECRYPT_MODE, privateKey, data, MAX_DECRYPT_BLOCK);
    }

    private static byte[] doFinal(int mode, Key key, byte[] data, int blockSize) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // E.g. 300 bytes encrypt as 117+117+66 into three 128-byte blocks (384 bytes); decrypting
        // those 384 bytes gives back 300. Empty input skips the loop and returns an empty array.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            // Math.min trims the last chunk so that offset plus length never passes the end of the
            // array.
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
