/*
 * Checks the two token endpoints and the generated Swagger description of the controllers. The
 * DingTalk token must be one the stub actually issued. The app token must verify as an HS256 JWT
 * signed with the service's own appSecret.
 */
package com.dravovo.tb.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.dravovo.tb.StubbedApplicationTest;
import com.dravovo.tb.service.impl.AccessTokenServiceImpl;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AccessTokenControllerTest extends StubbedApplicationTest {

    @Test
    void getAccessToken() {
        String token = rest.getForObject("/dingservice/getAccessToken", String.class);
        assertTrue(stub.accessTokens.contains(token), token);
    }

    @Test
    void getAppToken() {
        String token = rest.getForObject("/dingservice/getAppToken", String.class);
        // verify throws when the signature, algorithm or expiry check fails, which fails the test.
        DecodedJWT jwt = JWT.require(Algorithm.HMAC256(AccessTokenServiceImpl.appSecret)).build().verify(token);
        assertEquals(AccessTokenServiceImpl.appId, jwt.getClaim("_appId").asString());
        // Issued-at to expiry must span exactly 3600000 ms, one hour.
        assertEquals(3600000L, jwt.getExpiresAt().getTime() - jwt.getIssuedAt().getTime());
    }

    @Test
    void apiDocsListTheThreeControllers() {
        JSONObject docs = JSON.parseObject(rest.getForObject("/v2/api-docs", String.class));
        Map<String, String> tags = docs.getJSONArray("tags").stream().map(JSONObject.class::cast)
                .collect(Collectors.toMap(t -> t.getString("name"), t -> t.getString("description")));
        assertEquals("钉钉授权AccessToken", tags.get("access-token-controller"));
        assertEquals("TB接口", tags.get("tb-controller"));
        // The YiDa controller carries the same description as the TB controller.
        assertEquals("TB接口", tags.get("yi-da-controller"));
        JSONObject paths = docs.getJSONObject("paths");
        assertEquals("获取钉钉中的access_token", paths.getJSONObject("/dingservice/getAccessToken").getJSONObject("get").getString("summary"));
        assertEquals("获取TB中的企业成员列表（TB应用）", paths.getJSONObject("/tbservice/getUserList").getJSONObject("get").getString("summary"));
        assertTrue(paths.containsKey("/yidaservice/createYiDaXM"));
        // The Swagger UI page must also be served with status 200.
        assertEquals(200, rest.getForEntity("/swagger-ui/", String.class).getStatusCodeValue());
    }
}
