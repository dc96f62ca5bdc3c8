package com.dravovo.tb.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.dravovo.tb.service.impl.AccessTokenServiceImpl;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AccessTokenControllerTest {
    @Autowired
    private TestRestTemplate rest;

    @Test
    void getAppToken() {
        String token = rest.getForObject("/dingservice/getAppToken", String.class);
        DecodedJWT jwt = JWT.require(Algorithm.HMAC256(AccessTokenServiceImpl.appSecret)).build().verify(token);
        assertEquals(AccessTokenServiceImpl.appId, jwt.getClaim("_appId").asString());
        assertEquals(3600000L, jwt.getExpiresAt().getTime() - jwt.getIssuedAt().getTime());
    }
}
