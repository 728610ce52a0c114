// Stand-in for the eID verify service behind cn.telvotec.verify.EidService, written for this project: the
// routes /rest/.../sync[/token]/{app_id} of the stand-in server. It checks the request's sign under the app's
// keys, decrypts its payload and checks eid_sign: for PKI with the public key of the certificate registered
// under eid_cert_id (an unregistered one is refused), for HMAC as the digest of data_to_sign. It answers signed
// and encrypted under the service's key, with an idhash derived from the certificate id (HMAC: idcarrier).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.ApiServer.ApiError;

class EidVerify {
    private static final Pattern ROUTE = Pattern.compile("/rest/(pki/biz/directlogin|hmac/biz/directlogin|active/realname/signverify"
            + "|active/biz/signverify|hmac/realname/signverify|hmac/biz/signverify)/sync(/token)?/([^/]+)");
    private static final String[] SIGNED = {"app_id", "app_sign", "biz_time", "eid_sign", "eid_sign_algorithm", "encrypt",
            "iv", "os_version", "phone_type", "version"};
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final JsonObject cfg;
    private final Map<String, X509Certificate> certificates = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    EidVerify(JsonObject cfg) {
        this.cfg = cfg.getAsJsonObject("eidVerify");
    }

    /** Registers an issued certificate (DER), as the eID issuer's directory holds it. */
    void register(byte[] der) throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(der));
        certificates.put(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()) + "#" + cert.getSerialNumber(), cert);
    }

    String answer(String path, byte[] body) {
        JsonObject reply = new JsonObject();
        try {
            Matcher route = ROUTE.matcher(path);
            JsonObject req = body.length == 0 ? null : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray keys = req == null || !cfg.getAsJsonObject("apps").has(Store.s(req, "app_id")) ? null
                    : cfg.getAsJsonObject("apps").getAsJsonArray(Store.s(req, "app_id"));
            if (!route.matches() || keys == null || !route.group(3).equals(Store.s(req, "app_id"))) {
                throw new ApiError(100001, "应用或服务不存在");
            }
            StringBuilder signed = new StringBuilder();
            for (String field : SIGNED) {
                if (Store.blank(Store.s(req, field))) {
                    throw new ApiError(100002, "缺少参数" + field);
                }
                signed.append(Store.s(req, field));
            }
            String iv = Store.s(req, "iv");
            String key = null;
            for (JsonElement k : keys) {
                if (iv.length() == 8 && Store.s(req, "sign").equals(encrypt(k.getAsString(), iv, md5(signed.toString())))) {
                    key = k.getAsString();
                }
            }
            if (key == null) {
                throw new ApiError(100003, "请求签名验证失败");
            }
            JsonObject payload;
            byte[] data;
            byte[] eidSign;
            try {
                payload = new JsonParser().parse(new String(des(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode(Store.s(req, "encrypt"))),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                data = Base64.getDecoder().decode(Store.s(payload, "data_to_sign"));
                eidSign = Base64.getDecoder().decode(Store.s(req, "eid_sign"));
            } catch (Exception e) {
                throw new ApiError(100004, "数据解密失败");
            }
            if (!new String(data, StandardCharsets.UTF_8).startsWith(Store.s(req, "biz_time") + ":")) {
                throw new ApiError(100005, "业务时间不符");
            }
            String alg = Store.s(req, "eid_sign_algorithm");
            String holder;
            X509Certificate cert = null;
            if (route.group(1).startsWith("hmac")) {
                holder = Store.s(payload, "idcarrier");
                String hash = "SHA1".equals(alg) ? "SHA-1" : "SHA256".equals(alg) ? "SHA-256" : "SM3".equals(alg) ? "SM3" : null;
                if (Store.blank(holder) || hash == null || !Arrays.equals(eidSign, MessageDigest.getInstance(hash, BC).digest(data))) {
                    throw new ApiError(200001, "eID签名验证失败");
                }
            } else {
                JsonObject id = payload.has("eid_cert_id") ? payload.getAsJsonObject("eid_cert_id") : new JsonObject();
                String issuer = Store.s(id, "eid_issuer");
                String sn = Store.s(id, "eid_sn");
                if (Store.blank(issuer) || Store.blank(sn) || Store.s(id, "eid_issuer_sn") == null) {
                    throw new ApiError(100002, "缺少证书标识");
                }
                holder = issuer + "#" + Store.s(id, "eid_issuer_sn") + "#" + sn;
                try {
                    cert = certificates.get(new X500Name(issuer) + "#" + new BigInteger(sn, 16));
                } catch (RuntimeException e) {
                    throw new ApiError(100002, "证书标识有误");
                }
                if (!signatureValid(cert, alg, data, eidSign)) {
                    throw new ApiError(200001, "eID签名验证失败");
                }
            }
            if (route.group(1).contains("realname")) {
                checkIdentity(payload, cert);
            }
            JsonObject info = new JsonObject();
            info.addProperty("appeidcode", sha256(Store.s(req, "app_id") + "#" + holder).substring(0, 32));
            info.addProperty("idhash", sha256(holder));
            if (route.group(2) != null) {
                info.addProperty("token", sha256(holder + random.nextLong()).substring(0, 32));
            }
            String replyIv = String.format("%08d", random.nextInt(100000000));
            String replyKey = Store.s(cfg, "replyKey");
            reply.addProperty("result_code", "0000000");
            reply.addProperty("result_desc", "验证成功");
            reply.addProperty("result_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            reply.addProperty("iv", replyIv);
            reply.addProperty("user_info", encrypt(replyKey, replyIv, info.toString()));
            reply.addProperty("sign", encrypt(replyKey, replyIv, md5(replyIv + "0000000" + Store.s(reply, "result_desc")
                    + Store.s(reply, "result_time") + Store.s(reply, "user_info"))));
        } catch (Exception e) {
            reply = new JsonObject();
            reply.addProperty("result_code", String.format("%07d", e instanceof ApiError ? ((ApiError) e).code : 900001));
            reply.addProperty("result_desc", e instanceof ApiError ? e.getMessage() : "请求格式有误");
            reply.addProperty("result_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        }
        return reply.toString();
    }

    /** Only the key of a registered certificate verifies a signature; an unknown certificate verifies none. */
    private static boolean signatureValid(X509Certificate cert, String alg, byte[] data, byte[] sig) throws Exception {
        boolean sm2 = "SM3withSM2".equals(alg);
        if (cert == null || !sm2 && !"SHA1withRSA".equals(alg) && !"SHA256withRSA".equals(alg)) {
            return false;
        }
        if (sm2 && sig.length == 64) {
            sig = new DERSequence(new ASN1Integer[]{new ASN1Integer(new BigInteger(1, Arrays.copyOf(sig, 32))),
                    new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(sig, 32, 64)))}).getEncoded();
        }
        Signature verifier = Signature.getInstance(alg, BC);
        verifier.initVerify(cert.getPublicKey());
        verifier.update(data);
        try {
            return verifier.verify(sig);
        } catch (Exception e) {
            return false;
        }
    }

    /** The identity services: the person named must be given; a registered certificate must be that person's. */
    private static void checkIdentity(JsonObject payload, X509Certificate cert) throws ApiError {
        JsonObject person = payload.has("user_id_info") ? payload.getAsJsonObject("user_id_info") : new JsonObject();
        String idnum = Store.s(person, "idnum");
        if (Store.blank(Store.s(person, "name")) || idnum == null || (idnum.length() != 15 && idnum.length() != 18)) {
            throw new ApiError(100002, "身份信息不完整");
        }
        RDN[] serial = cert == null ? new RDN[0] : X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()).getRDNs(BCStyle.SERIALNUMBER);
        if (serial.length > 0 && !idnum.equals(IETFUtils.valueToString(serial[0].getFirst().getValue()))) {
            throw new ApiError(300001, "身份信息与eID不符");
        }
    }

    private static byte[] des(int mode, String key, String iv, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(in);
    }

    private static String encrypt(String key, String iv, String text) throws Exception {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key, iv, text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    private static String sha256(String text) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
    }
}
