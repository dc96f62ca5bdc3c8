/*
 * Saves a Yida form instance on behalf of a DingTalk user through the Yida SDK and returns the new
 * instance id. Both public methods go through saveFormData and differ only in the form UUID they
 * pass. Each call builds a fresh client from dingtalk.api-url and fetches an access token from
 * AccessTokenService before sending the request.
 */
package com.dravovo.tb.service.impl;

import com.aliyun.teaopenapi.models.Config;
import com.dravovo.tb.service.AccessTokenService;
import com.dravovo.tb.service.YiDaService;

import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class YiDaServiceImpl implements YiDaService {

    private static String APPTYPE = "YOUR_YIDA_APP_TYPE";
    private static String SYSTEMTOKEN = "YOUR_YIDA_SYSTEM_TOKEN";
    //宜搭项目表单
    private static String XM_FORMUUID = "YOUR_YIDA_XM_FORM_UUID";
    //宜搭任务表单
    private static String RW_FORMUUID = "YOUR_YIDA_RW_FORM_UUID";

    @Autowired
    private AccessTokenService accessTokenService;

    //钉钉新版API地址（宜搭）
    @Value("${dingtalk.api-url}")
    private String dingtalkApiUrl;

    //创建宜搭客户端
    public com.aliyun.dingtalkyida_1_0.Client createClient() throws Exception {
        Config config = new Config();
        // Splitting the configured URL lets tests point the client anywhere; for scheme http and
        // authority localhost:8080, the protocol becomes http and the endpoint localhost:8080,
        // port included.
        config.protocol = URI.create(dingtalkApiUrl).getScheme();
        config.endpoint = URI.create(dingtalkApiUrl).getAuthority();
        config.regionId = "central";
        return new com.aliyun.dingtalkyida_1_0.Client(config);
    }

    //创建宜搭项目表单实例
    @Override
    public String createYiDaXM(String dingUserid, String mapJson) throws Exception {
        return saveFormData(XM_FORMUUID, dingUserid, mapJson);
    }

    //创建宜搭任务表单实例
    @Override
    public String createYiDaRW(String dingUserid, String mapJson) throws Exception {
        return saveFormData(RW_FORMUUID, dingUserid, mapJson);
    }

    //以该用户身份保存表单数据，返回实例id
    private String saveFormData(String formUuid, String dingUserid, String mapJson) throws Exception {
        // A new client and a new token lookup happen on every save; nothing is cached in this
        // class.
        com.aliyun.dingtalkyida_1_0.Client client = createClient();
        com.aliyun.dingtalkyida_1_0.models.SaveFormDataHeaders saveFormDataHeaders = new com.aliyun.dingtalkyida_1_0.models.SaveFormDataHeaders();
        saveFormDataHeaders.xAcsDingtalkAccessToken = accessTokenService.getAccessToken();
        com.aliyun.dingtalkyida_1_0.models.SaveFormDataRequest saveFormDataRequest = new com.aliyun.dingtalkyida_1_0.models.SaveFormDataRequest()
                .setAppType(APPTYPE)
                .setSystemToken(SYSTEMTOKEN)
                .setFormUuid(formUuid)
                .setUserId(dingUserid)
                .setLanguage("zh_CN")
                .setFormDataJson(mapJson);
        // Any failure from the SDK call or the token lookup propagates to the caller, since the
        // method declares throws Exception.
        com.aliyun.dingtalkyida_1_0.models.SaveFormDataResponse saveFormDataResponse = client.saveFormDataWithOptions(saveFormDataRequest, saveFormDataHeaders, new com.aliyun.teautil.models.RuntimeOptions());
        // The body's result is the id of the saved instance; it is printed and returned unchanged.
        String instanceId = saveFormDataResponse.getBody().getResult();
        System.out.println("宜搭表单实例ID："+instanceId);
        return instanceId;
    }
}
