/*
 * Supplies two kinds of token. getAccessToken calls the DingTalk gettoken endpoint under the
 * configured OAPI base URL on every call, with no caching. getAppToken signs an HMAC-SHA256 JWT
 * locally from static app credentials. The two paths share no state.
 */
package com.dravovo.tb.service.impl;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.request.OapiGettokenRequest;
import com.dingtalk.api.response.OapiGettokenResponse;
import com.dravovo.tb.service.AccessTokenService;
import com.taobao.api.ApiException;

import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AccessTokenServiceImpl implements AccessTokenService {

    private static String APPKEY = "YOUR_DINGTALK_APP_KEY";
    private static String APPSECRET = "YOUR_DINGTALK_APP_SECRET";
    /**
     * Static, so shared by all callers; overwritten by each successful getAccessToken call and
     * null until one succeeds.
     */
    public static String accessToken = null;

    //钉钉OAPI地址
    @Value("${dingtalk.oapi-url}")
    private String dingtalkOapiUrl;

    @Override
    public String getAccessToken() {
        DefaultDingTalkClient client = new DefaultDingTalkClient(dingtalkOapiUrl+"/gettoken");
        OapiGettokenRequest request = new OapiGettokenRequest();
        request.setAppkey(APPKEY);
        request.setAppsecret(APPSECRET);
        request.setHttpMethod("GET");
        try {
            OapiGettokenResponse response = client.execute(request);
            accessToken = response.getAccessToken();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return accessToken;
    }

    /**
     * Token lifetime in milliseconds, 3600000 ms being one hour; it is added to the same timestamp
     * used for iat, so exp is exactly one hour later.
     */
    public static final Long EXPIRES_IN = 3600000L;
    public static final String TOKEN_APPID = "_appId";
    public static String appId = "YOUR_TB_APP_ID";
    public static String appSecret = "YOUR_TB_APP_SECRET";

    @Override
    public String getAppToken() {
        // Returns null instead of a token when either credential is null or empty.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appSecret)) {
            return null;
        }
        // 生成token
        Algorithm algorithm = Algorithm.HMAC256(appSecret);
        long timestamp = System.currentTimeMillis();
        Date iat = new Date(timestamp);
        // 过期时间1小时
        Date exp = new Date(timestamp + EXPIRES_IN);
        String token = JWT.create()
                .withClaim(TOKEN_APPID, appId)
                .withIssuedAt(iat)
                .withExpiresAt(exp)
                .sign(algorithm);
        return token;
    }



}
