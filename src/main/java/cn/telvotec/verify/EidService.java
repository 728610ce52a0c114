/*
 * Posts authorization JSON to a verification service and checks the signed reply. verifyRealName
 * and verifyIdentity pick an endpoint from the request type, or use a given url, and send the data
 * through sendPost. On result code 0000000 they rebuild the signed text from the reply fields,
 * hash it with md5, encrypt the hash with desEncrypt and compare it to the reply's sign; only then
 * does desDecrypt open user_info. Failures send numbered empty messages to a handler on the main
 * looper, and the method returns null. getResourceId, generateRandomNumber and readStream are
 * standalone helpers.
 */
package cn.telvotec.verify;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import cn.pelveno.card.ByteUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EidService {

    /**
     * Bound to the main looper, so messages sent from the verify methods are handled on the UI
     * thread whichever thread called them. 0 follows a network failure, 1 a non-200 reply and 3 a
     * signature mismatch.
     */
    private Handler handler = new ResultHandler(this, Looper.getMainLooper());
    /**
     * Overwritten by each verify call with the activity passed in.
     */
    Activity activity;

    /**
     * Looks up a resource id by reflection. It loads the class named package + ".R", picks the
     * nested class whose simple name equals resType and reads its static int field resName.
     * Returns 0 when the class, the nested class or the field is missing or unreadable, so callers
     * must treat 0 as not found.
     */
    public static int getResourceId(Context context, String resType, String resName) {
        int resid = 0;
        String pkgName = context.getPackageName();
        try {
            @SuppressWarnings("rawtypes")
            Class[] subClasses = Class.forName(pkgName + ".R").getClasses();

            Class<?> localClass = null;
            for (int i = 0; i < subClasses.length; i++) {
                // Nested class names look like com.app.R$drawable, so index 1 after splitting on
                // '$' is the simple name, e.g. drawable.
                if (subClasses[i].getName().split("\\$")[1].equals(resType)) {
                    localClass = subClasses[i];
                    break;
                }
            }
            if (localClass != null) {
                // The field is static, so the object passed to getInt is ignored.
                resid = localClass.getField(resName).getInt(localClass);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return resid;
    }

    /**
     * Builds eight decimal digits, each 0 to 9, so leading zeros are kept, e.g. 04719283. A new
     * Random is created on every call.
     */
    public static String generateRandomNumber() {
        StringBuilder builder = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < 8; i++) {
            builder.append(rand.nextInt(10));
        }
        String randomStr = builder.toString();
        return randomStr;
    }

    /**
     * Reads the whole stream in 1024-byte chunks until read returns -1, closes it and decodes the
     * bytes with the platform default charset. If a read throws, the stream is left open.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        inputStream.close();
        return bos.toString();
    }

    /**
     * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex characters.
     * Returns null if hashing fails, including for a null input, because the exception is caught
     * below.
     */
    public static String md5(String psd) {
        try {
            // instance for calculation
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // calculate the result
            byte[] result = digest.digest(psd.getBytes());
            // splice result
            StringBuilder builder = new StringBuilder();
            // convert every byte to hex
            for (byte b : result) {
                // convert the byte to integer
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                // toHexString drops leading zeros, so 0x0a gives "a" and is padded to "0a" to keep
                // exactly two characters per byte.
                if (str.length() == 1) {
                    builder.append("0");
                }
                builder.append(str);
            }

            return builder.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Triple-DES in CBC mode with PKCS5 padding. The key comes from the first 24 bytes of mScret,
     * and fewer bytes throw InvalidKeyException. The IV comes from mIV, which must be exactly 8
     * bytes. A 32-character md5 hex string is 32 bytes, a multiple of 8, so padding adds a whole
     * block and the ciphertext is 40 bytes.
     */
    public static String desEncrypt(String info, String mScret, String mIV)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 取得对象的key规则
        DESedeKeySpec dks = new DESedeKeySpec(mScret.getBytes());
        // 转换对象key
        SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
        SecretKey key = skf.generateSecret(dks);
        // 新建加密对象
        Cipher cip = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // 初始的加密对象
        IvParameterSpec iv = new IvParameterSpec(mIV.getBytes());
        cip.init(Cipher.ENCRYPT_MODE, key, iv);
        // 加密
        byte[] infobt = info.getBytes("utf-8");
        byte[] reinfo = cip.doFinal(infobt);
        // The ciphertext goes through ByteUtils.toBase64. The verify methods compare this exact
        // text with the server's sign, so the encoding has to match the one the server signs with.
        return ByteUtils.toBase64(reinfo);

    }

    /**
     * Posts the JSON with a 5-second connect timeout and returns the body of a 200 reply. Any
     * other status returns the fixed server-failure text, and any exception while reading the
     * reply returns the fixed network-failure text. The verify methods test for these exact
     * strings with equals, so changing either text means changing them too. The call blocks until
     * the server answers or the connection fails.
     */
    public static String sendPost(String url, JSONObject param) {
        // If the system property zpsy.server is set, its value replaces the default base address
        // in front of the same path. Otherwise the url is unchanged.
        url = url.replace("http://verify.service.example/", System.getProperty("zpsy.server", "http://verify.service.example/"));
        // Content-Length below is the byte count of this array, which exceeds the character count
        // for non-ASCII text.
        byte[] data = param.toString().getBytes();
        HttpURLConnection conn = null;
        try {
            URL urlParam = new URL(url);
            conn = (HttpURLConnection) urlParam.openConnection();
            // 设置请求方式为POST
            conn.setRequestMethod("POST");
            // 默认为GET方法
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            // 设置允许上传数据
            conn.setDoOutput(true);

            OutputStream outputStream = conn.getOutputStream();// 获取输出流
            outputStream.write(data);// 向服务器写数据
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the url could not be parsed, conn is still null. The exception that raises here is
        // caught below and reported as a network failure.
        try {
            // Only status 200 counts as success; 201 or 204 also take the failure branch.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();// 获取输入流
                String json = readStream(inputStream);
                return json;
            } else {
                Log.i("测试", "sendPost: " + conn.getResponseCode() + "   " + conn.getResponseMessage());
                return "请求服务器数据失败";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "请检查网络，网络无连接";
        }
    }

    /**
     * Inverse of desEncrypt, with the same key and IV rules. It decodes info with
     * ByteUtils.decode, decrypts it and reads the plaintext as UTF-8. A wrong key or IV usually
     * shows up as BadPaddingException from doFinal.
     */
    private static String desDecrypt(String info, String mScret, String mIV)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 取得对象的key规则
        DESedeKeySpec dks = new DESedeKeySpec(mScret.getBytes());
        // 转换对象key
        SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
        SecretKey key = skf.generateSecret(dks);
        // 新建加密对象
        Cipher cip = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // 初始的加密对象
        IvParameterSpec iv = new IvParameterSpec(mIV.getBytes());
        cip.init(Cipher.DECRYPT_MODE, key, iv);
        // 解密
        byte[] infobt = ByteUtils.decode(info);

        byte[] reinfo = cip.doFinal(infobt);
        String result = new String(reinfo, "utf-8");
        return result;
    }

    /**
     * Sends the authorization for a real-name login and checks the signed response.
     *
     * @param activity    the current activity
     * @param type        RealNameLoginPKI or RealNameLoginHMAC
     * @param authorize   the authorization data; must contain "app_id" when no url is given
     * @param directLogin selects the token endpoint when true
     * @param url         if not empty, the data is sent to this url instead
     * @return the decrypted user info with result_code and result_desc, the server response
     *         for an error result code, or null
     * @throws JSONException if "app_id" is missing
     */
    public final JSONObject verifyRealName(Activity activity, String type, JSONObject authorize, Boolean directLogin, String url) throws JSONException {
        this.activity = activity;
        String response = "";
        Log.i("EidService", "验证参数: " + authorize);

        if (TextUtils.isEmpty(url)) {

            String appId = authorize.getString("app_id");

            // Example: RealNameLoginHMAC with directLogin true and app_id A1 posts to
            // .../rest/hmac/biz/directlogin/sync/token/A1, and false drops the token/ segment. An
            // unknown type sends nothing and leaves response empty, which fails parsing below and
            // returns null. A null directLogin throws when it is unboxed.
            switch (type) {
                case "RealNameLoginPKI": {
                    if (directLogin) {
                        response = sendPost("http://verify.service.example/rest/pki/biz/directlogin/sync/token/" + appId, authorize);
                        Log.i("EidService", "sendReal: " + "http://verify.service.example/rest/pki/biz/directlogin/sync/token/" + appId);
                    } else {
                        response = sendPost("http://verify.service.example/rest/pki/biz/directlogin/sync/" + appId, authorize);
                        Log.i("EidService", "sendReal: " + "http://verify.service.example/rest/pki/biz/directlogin/sync/" + appId);
                    }

                    break;
                }
                case "RealNameLoginHMAC": {
                    if (directLogin) {
                        response = sendPost("http://verify.service.example/rest/hmac/biz/directlogin/sync/token/" + appId, authorize);
                        Log.i("EidService", "sendReal: " + "http://verify.service.example/rest/hmac/biz/directlogin/sync/token/" + appId);
                    } else {
                        response = sendPost("http://verify.service.example/rest/hmac/biz/directlogin/sync/" + appId, authorize);
                        Log.i("EidService", "sendReal: " + "http://verify.service.example/rest/hmac/biz/directlogin/sync/" + appId);
                    }

                    break;
                }
            }
        } else {
            // With an explicit url, every known type and both directLogin values post the same
            // way; type only decides whether anything is sent.
            switch (type) {
                case "RealNameLoginPKI": {
                    if (directLogin) {
                        response = sendPost(url, authorize);
                    } else {
                        response = sendPost(url, authorize);
                    }
                    break;
                }
                case "RealNameLoginHMAC": {
                    if (directLogin) {
                        response = sendPost(url, authorize);
                    } else {
                        response = sendPost(url, authorize);
                    }
                    break;
                }
            }
        }
        Log.i("EidService", "-------------验证结果：" + response);

        // sendPost's failure texts are matched first so they are never parsed as JSON. After
        // either message, the method returns null.
        if (response.equals("请检查网络，网络无连接")) {
            handler.sendEmptyMessage(0);
        } else if (response.equals("请求服务器数据失败")) {
            handler.sendEmptyMessage(1);
        } else {

            try {
                JSONObject responseObject = new JSONObject(response);

                // get the server return code
                String resultCode = responseObject.getString("result_code");
                Log.i("EidService", "结果码：" + resultCode);
                // Any code other than 0000000 skips the signature check and returns the parsed
                // reply as is, so callers read result_code to tell success from a service error.
                if (resultCode.equals("0000000")) {

                    // Get all data returned by the server
                    String iv = responseObject.getString("iv");
                    String result_code = responseObject.getString("result_code");
                    String result_desc = responseObject.getString("result_desc");
                    String result_time = responseObject.getString("result_time");
                    String user_info = responseObject.getString("user_info");
                    // The signed text joins iv, result_code, result_desc, result_time and
                    // user_info in this order with no separators, and user_info is still encrypted
                    // here. The check passes only if the server signed the same string.
                    String resString = iv + result_code + result_desc + result_time + user_info;
                    Log.i("EidService", "-----------------" + resString);
                    // signature verification
                    String sign = responseObject.getString("sign");// 签名用于验证数据准确性和非法篡改
                    String md5_text = md5(resString);
                    Log.i("EidService", "-----------md5-------" + md5_text);
                    String _sign = "";
                    try {
                        // The reply's own iv is the CBC IV, so it must be 8 bytes. If encryption
                        // throws, _sign stays empty and the comparison below fails for any
                        // non-empty sign.
                        _sign = desEncrypt(md5_text, "YOUR_DESEDE_KEY_AT_LEAST_24_BYTES", iv);
                        Log.i("EidService", "-------------sign-------" + _sign);

                    } catch (Exception e1) {
                        e1.printStackTrace();

                    }
                    if (sign.equals(_sign)) {

                        // user_info is decrypted with the same key and iv only after the signature
                        // matches, then parsed as a JSON object.
                        String user_info_decode = desDecrypt(user_info, "YOUR_DESEDE_KEY_AT_LEAST_24_BYTES", iv);
                        Log.i("EidService", "--------------------user_info");
                        JSONObject realnameObject = new JSONObject(user_info_decode);
                        // Adds the outer result_code and result_desc to the decrypted object,
                        // replacing any fields of the same name.
                        realnameObject.putOpt("result_code", result_code);
                        realnameObject.putOpt("result_desc", result_desc);
                        return realnameObject;
                    } else {
                        // On a mismatch, message 3 is sent and execution falls through to return
                        // null.
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    return responseObject;
                }

            } catch (JSONException e) {
                // Parse failures, missing fields (including sign or iv) and decryption errors all
                // end here, and the method returns null without sending a handler message.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Sends the authorization for an identity or signature verification and checks the signed response.
     *
     * @param activity  the current activity
     * @param type      IdentityVerifyPKI, SignVerifyPKI, IdentityVerifyHMAC or SignVerifyHMAC
     * @param authorize the authorization data; must contain "app_id" when no url is given
     * @param url       if not empty, the data is sent to this url instead
     * @return the decrypted user info with result_code and result_desc, the server response
     *         for an error result code, or null
     */
    public final JSONObject verifyIdentity(Activity activity, String type, JSONObject authorize, String url) {

        this.activity = activity;
        String response = "";
        Log.i("EidService", "验证参数: " + authorize);

        if (TextUtils.isEmpty(url)) {
            try {
                // Unlike verifyRealName, a missing app_id is caught below: nothing is sent,
                // response stays empty, parsing it fails and null is returned.
                String appId = authorize.getString("app_id");

                // Example: SignVerifyHMAC with app_id A1 posts to
                // .../rest/hmac/biz/signverify/sync/A1. The Identity types use realname in place
                // of biz, and the PKI types use active in place of hmac.
                switch (type) {
                    case "IdentityVerifyPKI": {
                        response = sendPost("http://verify.service.example/rest/active/realname/signverify/sync/" + appId, authorize);
                        break;
                    }
                    case "SignVerifyPKI": {
                        response = sendPost("http://verify.service.example/rest/active/biz/signverify/sync/" + appId, authorize);
                        break;
                    }
                    case "IdentityVerifyHMAC": {
                        response = sendPost("http://verify.service.example/rest/hmac/realname/signverify/sync/" + appId, authorize);
                        break;
                    }
                    case "SignVerifyHMAC": {
                        response = sendPost("http://verify.service.example/rest/hmac/biz/signverify/sync/" + appId, authorize);
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With a url, all four types post the same way. An unknown type sends nothing, and the
            // method returns null.
            switch (type) {
                case "IdentityVerifyPKI": {
                    response = sendPost(url, authorize);
                    break;
                }
                case "SignVerifyPKI": {
                    response = sendPost(url, authorize);
                    break;
                }
                case "IdentityVerifyHMAC": {
                    response = sendPost(url, authorize);
                    break;
                }
                case "SignVerifyHMAC": {
                    response = sendPost(url, authorize);
                    break;
                }
            }
        }

        Log.i("EidService", "验证结果：" + response);

        // Same handling as verifyRealName: message 0 or 1 for sendPost's failure texts, then null.
        if (response.equals("请检查网络，网络无连接")) {
            handler.sendEmptyMessage(0);
        } else if (response.equals("请求服务器数据失败")) {
            handler.sendEmptyMessage(1);
        } else {

            try {
                JSONObject responseObject = new JSONObject(response);

                // Get the result code from the server
                String resultCode = responseObject.getString("result_code");
                Log.i("EidService", "结果码：" + resultCode);

                // A non-success code returns the parsed reply unchanged, without checking its
                // sign.
                if (resultCode.equals("0000000")) {

                    // get all results from the server.
                    String iv = responseObject.getString("iv");
                    String result_code = responseObject.getString("result_code");
                    String result_desc = responseObject.getString("result_desc");
                    String result_time = responseObject.getString("result_time");
                    String user_info = responseObject.getString("user_info");
                    // signature verification
                    String resString = iv + result_code + result_desc + result_time + user_info;
                    Log.i("EidService", "-----------------" + resString);
                    String sign = responseObject.getString("sign");// 签名用于验证数据准确性和非法篡改
                    // The hash input uses the same field order as verifyRealName, so both must
                    // stay in step with the order the server signs in.
                    String md5_text = md5(resString);
                    Log.i("EidService", "-----------md5-------" + md5_text);
                    String _sign = "";
                    try {
                        // If encryption fails, _sign stays empty and the check below fails for any
                        // non-empty sign.
                        _sign = desEncrypt(md5_text, "YOUR_DESEDE_KEY_AT_LEAST_24_BYTES", iv);
                        Log.i("EidService", "-------------sign-------" + _sign);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Equal strings mean the reply's fields were signed with the same key and iv,
                    // and only then is user_info decrypted.
                    if (sign.equals(_sign)) {
                        String user_info_decode = desDecrypt(user_info, "YOUR_DESEDE_KEY_AT_LEAST_24_BYTES", iv);
                        Log.i("EidService", "--------------------user_info");
                        JSONObject realnameObject = new JSONObject(user_info_decode);
                        realnameObject.putOpt("result_code", result_code);
                        realnameObject.putOpt("result_desc", result_desc);
                        return realnameObject;
                    } else {
                        // On a mismatch, message 3 is sent and execution falls through to return
                        // null.
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    //error
                    return responseObject;
                }

            } catch (JSONException e) {
                // JSON, missing-field and decryption errors are only printed, and the method then
                // returns null with no handler message.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached after every handler message and every caught failure.
        return null;
    }

}
