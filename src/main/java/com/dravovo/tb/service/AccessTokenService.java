/*
 * Declares the two token suppliers behind the token controller's endpoints.
 */
package com.dravovo.tb.service;

public interface AccessTokenService {
    //获取钉钉access_token,通过应用的appKey和appSecret
    String getAccessToken();
    //生成TB应用的token
    String getAppToken();

}
