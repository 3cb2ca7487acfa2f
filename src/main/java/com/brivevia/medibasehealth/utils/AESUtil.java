/*
 * Encrypts text with AES in CBC mode with PKCS7 padding, using the Bouncy Castle provider that the
 * static block registers when the class loads. The four-argument encrypt takes the key and IV as
 * Base64 text and decodes them to raw bytes. It encodes the text in the given charset, runs the
 * cipher, and returns the ciphertext as Base64 with no line breaks. The one-argument encrypt
 * supplies the class key and charset and delegates to the four-argument form, and the getters hand
 * the constants to other code.
 */
package com.brivevia.medibasehealth.utils;

import android.util.Base64;

import java.security.AlgorithmParameters;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * <p>Description: aes加密工具类</p>
 */
public class AESUtil {

    /**
     * AES算法名称
     */
    private static final String AES_NAME = "AES";

    /**
     * AES算法默认密钥
     */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    /**
     * AES算法默认向量
     */
    private static final String AES_IV = "AES_IV_PLACEHOLDER";

    /**
     * 字符集名称
     */
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * 提供者名称
     */
    private static final String PROVIDER_NAME = "BC";

    /**
     * 算法名称
     */
    private static final String ALGORITHM_NAME = "AES/CBC/PKCS7Padding";

    static {
        // 添加安全的加密解密实现
        Security.addProvider(new BouncyCastleProvider());
    }

    public static String getAesName() {
        return AES_NAME;
    }

    /**
     * Returns the key as the Base64 text that encrypt decodes into raw key bytes, not as the raw
     * key itself.
     */
    public static String getAesKey() {
        return AES_KEY;
    }

    public static String getAesIv() {
        return AES_IV;
    }

    public static String getCharsetName() {
        return CHARSET_NAME;
    }

    public static String getProviderName() {
        return PROVIDER_NAME;
    }

    public static String getAlgorithmName() {
        return ALGORITHM_NAME;
    }

    /**
     * <p>Title: encrypt</p>
     * <p>Description: 使用AES加密</p>
     *
     * @param content 待加密内容
     * @return 加密数据
     */
    public static String encrypt(String content) {
        // Starts as an empty string so that an exception from the delegate yields "" here, while a
        // failure caught inside the delegate yields null, so callers can get either value.
        String encryptStr = "";
        try {
            encryptStr = encrypt(content, AES_KEY, "AES_DEFAULT_IV_PLACEHOLDER", CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptStr;
    }

    /**
     * <p>Title: encrypt</p>
     * <p>Description: 使用AES加密</p>
     *
     * @param content     待加密内容
     * @param password    加密密码
     * @param iv          向量
     * @param charsetName 字符集
     * @return 加密数据
     */
    public static String encrypt(String content, String password, String iv, String charsetName) throws Exception {
        // Building these bytes happens outside the inner try, so an unsupported charset, malformed
        // Base64 or a null argument throws to the caller instead of returning null.
        byte[] encryptedData;
        //待加密内容
        byte[] clearTextByte = content.getBytes(charsetName);
        //密码
        byte[] passwordByte = Base64.decode(password, Base64.NO_WRAP);
        //向量
        byte[] ivByte = Base64.decode(iv, Base64.NO_WRAP);

        try {
            // Asking for the provider by name only works because the static block has already
            // added Bouncy Castle; the standard JCE providers are not asked for PKCS7Padding here.
            Cipher cipher = Cipher.getInstance(ALGORITHM_NAME, PROVIDER_NAME);
            // The decoded key must be 16, 24 or 32 bytes, or cipher.init throws
            // InvalidKeyException, which the catch below turns into a null result.
            SecretKeySpec sKeySpec = new SecretKeySpec(passwordByte, AES_NAME);
            AlgorithmParameters algorithmParameters = AlgorithmParameters.getInstance(AES_NAME);
            // The decoded IV must be exactly 16 bytes, which is the AES block size, or
            // initialisation fails and the method returns null.
            algorithmParameters.init(new IvParameterSpec(ivByte));
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, algorithmParameters);

            // PKCS7 always adds between 1 and 16 bytes of padding. For example, 20 plaintext bytes
            // become 32 ciphertext bytes and then 44 Base64 characters, and empty input still
            // gives 16 bytes.
            encryptedData = cipher.doFinal(clearTextByte);
            if (encryptedData != null && encryptedData.length > 0) {
                return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception inside the try, so null means the cipher could not be set up
        // or run.
        return null;
    }

    /**
     * Encrypts a sample JSON string with literal key, IV and charset values and prints the
     * ciphertext.
     */
    public static void main(String[] args) {

        String content = "{\"phoneNumber\":\"13800000000\",\"purePhoneNumber\":\"13800000000\",\"countryCode\":\"86\",\"watermark\":{\"timestamp\":1547886230,\"appid\":\"WECHAT_APP_ID_PLACEHOLDER\"}}";
        String password = "AES_KEY_PLACEHOLDER";
        String iv = "AES_IV_PLACEHOLDER";
        String charsetName = "UTF-8";

        try {
            String encodedContent = encrypt(content, password, iv, charsetName);
            System.out.println(encodedContent);
            // Calling equals on the expected literal prints false instead of throwing when encrypt
            // returns null. The result is true only if the key, IV and charset reproduce that
            // exact ciphertext.
            System.out.println("加密数据与原数据对比测试结果：" + ("BtEvToWctEKl7X1XST2+OBWywi0DUkM8r8GGV6QkE8ItV8IBsWyjQ98sQZq3SgPvVzApczxdeSZ86ZIGXxT6c0ce3CQWn8s2S0fdR8hBVrnaRNkLyp/snPhTtbzpk7ZsBxaaAuHnEy+P2zJ7MAxO/WtPi1y0PkJ1CQ==").equals(encodedContent));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String encodeResult = null;
            System.out.println(encodeResult);
            System.out.println("解密数据为空!");
            System.out.println("解密数据与原数据对比测试结果：" + (content.equals(encodeResult)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
