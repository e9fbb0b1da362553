/*
 * Builds and opens a hybrid token. User-info text is encrypted with a fresh AES key in GCM mode
 * and hex-encoded, then put into JSON with that key and a millisecond timestamp, and the JSON is
 * RSA-encrypted with a public key. getContent reverses this with the matching private key, refuses
 * tokens older than the given seconds, decrypts the payload and rewrites it through str2map and
 * map2str.
 */
package com.lanvero.token;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvero.token.utils.AESUtil;
import com.lanvero.token.utils.Base64Utils;
import com.lanvero.token.utils.HexUtils;
import com.lanvero.token.utils.RSA;

import java.util.HashMap;
import java.util.Map;

public class CmpTokenUtil {
    /**
     * Round trip: the printed token is opened with a 60-second window, so it is accepted only
     * within a minute of creation.
     */
    public static void main(String[] args) {
        String publicKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWYWJvPKKbp5rabEIsV98ubfWeahj04O5uTSzQNDvBAZ7/FzwioILyjpSqE8GCCI8T0MCWd7WW6OWn2aMClvosUYq+BnBt7rH3d8yRwuraUDzpo0cah8amyrQBJ6ky42BPXbcloV12ogjG29GlQTPVJ2gCiKSYedOcgN2sb1u7PQIDAQAB";
        String userInfoStr = "{\"userId\":1,\"siteId\":1,\"platform\":\"web\",\"session\":\"16373768958570121\"}";
        //获取到的token
        String cmpToken = getCmpToken(userInfoStr, publicKeyStr);
        System.out.println("token:" + cmpToken);
        //private Key
        String privateKeyStr = "YOUR_RSA_PRIVATE_KEY";
        try{
            //根据token获取userInfo
            String content = getContent(cmpToken,privateKeyStr,60);
            System.out.println("content:" + content);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 根据用户信息及公钥生成token
     * @param userInfoStr 用户信息字符串
     * @param publicKey 公钥
     * @return token，失败时为null
     */
    public static String getCmpToken(String userInfoStr, String publicKey){
        return createCmpToken(userInfoStr,publicKey);
    }

    /**
     * 自动生成一个aesKey,把userInfo进行AES加密，转成16进制
     * 把当前时间戳，aesKey及EncrypedStr封装成Json；
     * 对Json通过RSA公钥加密，得到cmpToken
     */
    private static String createCmpToken(String userInfoStr, String publicKey){
        // Stays null if any step throws, because the exception is only printed; callers must check
        // for null.
        String cmpToken = null;
        try {
            Long timeStamp = System.currentTimeMillis();
            // aes密钥
            String aesKey = AESUtil.getKey();
            // Always hex here, which getContent recognizes by its character set.
            String EncrypedStr = HexUtils.bytes2Hex(AESUtil.AEGCMEncrypt(userInfoStr,aesKey));

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timeStamp",timeStamp);
            jsonObject.put("aesKey",aesKey);
            jsonObject.put("EncrypedStr",EncrypedStr);
            //rsa
            cmpToken = RSA.encryptByPublicKey(jsonObject.toJSONString().getBytes(), publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cmpToken;
    }

    /**
     * 通过rsa进行解密cmpToken，然后解析Json，
     * 先判断是否过期，得到aesKey,
     * 再用aesKey对EncrypedStr进行解密
     * @param cmpToken rsa加密后的
     * @param expiresIn 此次token的过期时间，单位s
     * @return 用户信息字符串
     */
    public static String getContent(String cmpToken, String privateKey, Integer expiresIn) throws Exception {
        String content = "";
        //rsa解密
        byte[] decryptedData = RSA.decryptByPrivateKey(cmpToken, privateKey);

        JSONObject jsonObject = JSON.parseObject(new String(decryptedData));
        String timeStampStr = jsonObject.getString("timeStamp");
        String aesKey = jsonObject.getString("aesKey");
        //获取时间戳
        Long timeStamp = Long.parseLong(timeStampStr);

        // Multiplying by a long literal keeps the product in long arithmetic; expiresIn 60 gives
        // 60000 ms, so a token stamped at 1000 expires after 61000.
        Long expireTime = expiresIn * 1000L;
        Long time = timeStamp + expireTime;
        //判断token是否过期
        if (System.currentTimeMillis() > time) {
            // Expiry is reported through this fixed return text, not an exception, so callers must
            // compare against it.
            return "token过期";
        }
        String EncrypedStr = jsonObject.getString("EncrypedStr");
        //aes解密
        //判断字符是十六进制还是base64格式
        byte[] EncrypedStr1;
        // Any text made only of hex digits takes the hex branch; anything else is decoded as
        // Base64.
        if (EncrypedStr.matches("^[A-Fa-f0-9]+$")){//十六进制
            EncrypedStr1 = HexUtils.hex2Bytes(EncrypedStr);
        }else {//base64
            EncrypedStr1 = Base64Utils.decode(EncrypedStr);
        }
        String msg = AESUtil.AEGCMDecrypt(EncrypedStr1,aesKey);
        //map转字符串
        content = map2str(str2map(msg));
        //此处特殊字符处理
        content = content.substring(0, content.length()).replaceAll("\\\\", "");
        return content;
    }




    /**
     * Emits each entry as an escaped, quoted key; String values are quoted, Integer and Long are
     * bare, and other types get no value. Returns null for a null or empty map.
     */
    public static String map2str(Map<String, Object> map) {
        if (null == map || map.size() <= 0) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        result.append("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.append("\\\"").append(entry.getKey()).append("\\\":");
            if (entry.getValue() instanceof String) {
                result.append("\\\"").append(entry.getValue()).append("\\\",");
            } else if (entry.getValue() instanceof Integer || entry.getValue() instanceof Long) {
                result.append(entry.getValue()).append(",");
            }
        }
        // Drops the comma left after the last entry.
        result.deleteCharAt(result.toString().length() - 1);
        result.append("}");
        return result.toString();
    }


    /**
     * Parses one flat JSON object by hand, storing every value as a String; returns null for null
     * or blank input.
     */
    public static Map<String, Object> str2map(String str) {
        Map<String, Object> map = null;
        if (null != str && str.trim().length() > 0) {
            String dicts = str.trim().substring(1, str.trim().length() - 1);
            // Splits only at commas followed by an even number of quotes, that is, commas outside
            // quoted text, so "a,b" stays whole.
            String[] arr = dicts.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
            map = new HashMap<>();
            for (String obj : arr) {
                // Splits at the first colon only, so a value containing colons is kept intact.
                String[] kv = obj.replaceAll("\"", "").replaceAll("\\\\", "").split(":", 2);
                map.put(kv[0], kv[1]);
            }
        }
        return map;
    }


}
