/*
 * Exposes two GET endpoints under /dingservice that pass the call straight to AccessTokenService
 * and return its token string unchanged, with no checks, caching or error handling here.
 */
package com.dravovo.tb.controller;

import com.dravovo.tb.service.AccessTokenService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "钉钉授权AccessToken")
@RestController
@RequestMapping(value = "/dingservice")
public class AccessTokenController {
    @Autowired
    private AccessTokenService accessTokenService;

    @ApiOperation(value = "获取钉钉中的access_token")
    @GetMapping(value = "getAccessToken")
    public String getAccessToken() {
        String accessToken = accessTokenService.getAccessToken();
        return accessToken;
    }

    /**
     * Reuses the Swagger label of getAccessToken; only the path and the service method called
     * differ.
     */
    @ApiOperation(value = "获取钉钉中的access_token")
    @GetMapping(value = "getAppToken")
    public String getAppToken() {
        String AppToken = accessTokenService.getAppToken();
        return AppToken;
    }
}
