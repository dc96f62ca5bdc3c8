/*
 * Pushes a form record into TB projects and board tasks, and uses DingTalk to resolve the people
 * named in it. createProject drives the flow. It reads a role holder, member names and TB user ids
 * from DingTalk through the role list, getUserName and getTBuserId. Then, by document type, it
 * updates a live project found by name, creates one from a template, or writes invoicing or
 * collection fields onto the project's task in a fixed board project. The other methods each wrap
 * one HTTP call and mostly log the returned code instead of returning it. Board-task writes follow
 * one order: pick the board and its owner, find the task id by name, then update with the owner as
 * operator.
 */
package com.dravovo.tb.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.tea.TeaException;
import com.aliyun.teaopenapi.models.Config;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiRoleSimplelistRequest;
import com.dingtalk.api.request.OapiV2UserGetRequest;
import com.dingtalk.api.request.OapiV2UserGetbymobileRequest;
import com.dingtalk.api.response.OapiRoleSimplelistResponse;
import com.dingtalk.api.response.OapiV2UserGetResponse;
import com.dingtalk.api.response.OapiV2UserGetbymobileResponse;
import com.dravovo.tb.service.AccessTokenService;
import com.dravovo.tb.service.TbService;
import com.dravovo.tb.service.YiDaService;
import com.taobao.api.ApiException;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Per-call data lives only in locals. Apart from the injected services and URL settings, the
 * shared state is the two public static fields tbOrganizationId and dingtalkApiUrl, which every
 * call and the static createClient read.
 */
@Service
public class TbServiceImpl implements TbService {

    private static final Logger log = LoggerFactory.getLogger(TbServiceImpl.class);

    @Autowired
    private AccessTokenService accessTokenService;

    @Autowired
    private YiDaService yiDaService;

    /**
     * Sent as the orgId of member queries and as the X-Tenant-Id header of every TB request in
     * this class. Because it is public, static and non-final, a change made anywhere reaches all
     * later calls.
     */
    public static String tbOrganizationId="61dd45c6a1b6504502b29f8c";

    //钉钉OAPI地址
    @Value("${dingtalk.oapi-url}")
    private String dingtalkOapiUrl;

    //TB开放平台地址
    @Value("${teambition.api-url}")
    private String tbApiUrl;

    //钉钉新版API地址（项目），供createClient使用
    public static String dingtalkApiUrl;

    /**
     * Spring calls this instance setter with the configured value, and the setter copies it into
     * the static field so the static createClient can read it. Until the bean has been initialized
     * the field is null, and createClient would fail inside URI.create.
     */
    @Value("${dingtalk.api-url}")
    public void setDingtalkApiUrl(String dingtalkApiUrl) {
        TbServiceImpl.dingtalkApiUrl = dingtalkApiUrl;
    }

    //创建钉钉客户端
    public static com.aliyun.dingtalkproject_1_0.Client createClient() throws Exception {
        // Each call builds a new Config and project client and caches nothing, so every DingTalk
        // project call here pays for its own client. regionId is a fixed value passed as is.
        Config config = new Config();
        // Only the scheme and authority of the configured URL are copied. For an https URL with
        // host and port, protocol becomes https and endpoint becomes host:port, and any path or
        // query in the setting is dropped.
        config.protocol = URI.create(dingtalkApiUrl).getScheme();
        config.endpoint = URI.create(dingtalkApiUrl).getAuthority();
        config.regionId = "central";
        return new com.aliyun.dingtalkproject_1_0.Client(config);
    }

    //获取TB组织全部用户列表
    @Override
    public String getUserList(){
        // Lists the organization's members with one GET. The org id travels both as the orgId
        // query parameter and as the tenant header. TB requests in this class carry
        // accessTokenService.getAppToken() as the Bearer token, while DingTalk calls use
        // getAccessToken().
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/org/member/list?orgId="+tbOrganizationId)
                .method("GET", null)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .build();
        // body stays null when the call throws IOException, so callers get null instead of an
        // exception. The raw text is returned as received. The parse below only feeds the log
        // line, and a reply that is not JSON would make it throw fastjson's JSONException, which
        // is not caught.
        String body=null;
        try {
            Response response = client.newCall(request).execute();
            // OkHttp's string() consumes the response body, so the text is kept in body and parsed
            // from there; it cannot be read a second time from the response.
            body = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body);
            System.out.println("返回体body："+jsonObject);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }


    //根据TB用户id获取用户姓名、电话，再根据电话获取钉钉userid
    @Override
    public String userGet(String userId){
        //组装专用
        List list=new ArrayList();
        // batchGet takes an array of user ids, so the single id is wrapped. The posted JSON
        // carries orgId and userIds:[userId].
        list.add(userId);
        System.out.println("list："+list);

        //组装专用
        Map map=new HashMap();
        map.put("orgId",tbOrganizationId);
        map.put("userIds",list);
        String userBody = JSON.toJSONString(map);
        System.out.println("userBody："+userBody);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        // The request body is the serialized map; OkHttp's create(MediaType, String) encodes it
        // with the charset of the media type, UTF-8 when none is given.
        RequestBody body = RequestBody.create(mediaType, userBody);
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/org/member/batchGet")
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .build();
        // All three start null. If the TB call throws IOException, phone stays null and is still
        // passed to the DingTalk lookup below.
        String name=null;
        String phone=null;
        String result=null;
        try {
            Response response = client.newCall(request).execute();
            result = response.body().string();
            JSONObject jsonObject = JSON.parseObject(result);
            System.out.println("返回结果result："+jsonObject);
            //截取数组
            JSONArray result1 = jsonObject.getJSONArray("result");
            System.out.println("解析数组result："+result1);
            //提取姓名
            name=result1.getJSONObject(0).getString("name");
            System.out.println("提取name："+name);
            //提取电话
            String phone1=result1.getJSONObject(0).getString("phone");
            System.out.println("接口返回的手机号："+phone1);
            //处理电话
            phone=phone1.substring(3);
            System.out.println("提取phone："+phone);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //根据手机号获取钉钉userid
        String dingUserId=null;
        try {
            // Second hop: the trimmed phone is looked up in DingTalk, and the userid found there
            // is the method's result, not the TB id it started from.
            DingTalkClient client2 = new DefaultDingTalkClient(dingtalkOapiUrl+"/topapi/v2/user/getbymobile");
            OapiV2UserGetbymobileRequest req = new OapiV2UserGetbymobileRequest();
            req.setMobile(phone);
            // The OAPI client takes the DingTalk access token per call, so a token refreshed by
            // AccessTokenService is picked up by each new request.
            OapiV2UserGetbymobileResponse rsp = client2.execute(req, accessTokenService.getAccessToken());
            System.out.println(rsp.getBody());

            //钉钉中查无此手机号时没有result，userid为null
            JSONObject result2=JSON.parseObject(rsp.getBody()).getJSONObject("result");
            // Together with the ApiException path, this makes null the answer both for an unknown
            // phone and for a failed call, so callers cannot tell the two apart.
            if(result2!=null){
                dingUserId=result2.getString("userid");
            }
            System.out.println("钉钉userid（和宜搭一致）："+dingUserId);

        } catch (ApiException e) {
            e.printStackTrace();
        }
        return dingUserId;
    }

    //根据用户id获取用户姓名
    public String getUserName(String userid){
        // Looks up a DingTalk userid through the v2 user get endpoint and returns its name. It
        // returns null when the result object is absent or the call throws ApiException.
        // createProject calls it once per member, salesperson and named role, so one record costs
        // one request per id.
        String userName=null;
        try {
            DingTalkClient client = new DefaultDingTalkClient(dingtalkOapiUrl+"/topapi/v2/user/get");
            OapiV2UserGetRequest req = new OapiV2UserGetRequest();
            req.setUserid(userid);
            OapiV2UserGetResponse rsp = client.execute(req, accessTokenService.getAccessToken());
            //钉钉中查无此人时没有result，姓名为null
            JSONObject result=JSON.parseObject(rsp.getBody()).getJSONObject("result");
            if(result!=null){
                userName=result.getString("name");
            }
            System.out.println("获取的钉钉人员姓名："+userName);
        } catch (ApiException e) {
            e.printStackTrace();
        }

        return userName;
    }


    //根据用户userId获取TBuserId (底层)
    public String getTBuserId(String userid){
        // Turns a DingTalk staff userid into a TB user id through the DingTalk project API,
        // passing the same id as both target and operating user. Unlike the TB helpers, it lets
        // failures escape. createProject loops over members with it, so one failed lookup aborts
        // the whole record.
        String tbUserId=null;
        try {
            // A new project client is built from the static dingtalkApiUrl on every call, so this
            // method needs the bean's setter to have run first.
            com.aliyun.dingtalkproject_1_0.Client client = TbServiceImpl.createClient();
            com.aliyun.dingtalkproject_1_0.models.GetTbUserIdByStaffIdHeaders getTbUserIdByStaffIdHeaders = new com.aliyun.dingtalkproject_1_0.models.GetTbUserIdByStaffIdHeaders();
            // The DingTalk token travels in the headers object, not in the request model, for
            // every call made through createClient in this class.
            getTbUserIdByStaffIdHeaders.xAcsDingtalkAccessToken = accessTokenService.getAccessToken();
            com.aliyun.dingtalkproject_1_0.models.GetTbUserIdByStaffIdRequest getTbUserIdByStaffIdRequest = new com.aliyun.dingtalkproject_1_0.models.GetTbUserIdByStaffIdRequest()
                    .setUserId(userid)
                    .setOptUserId(userid);
            //调用接口
            com.aliyun.dingtalkproject_1_0.models.GetTbUserIdByStaffIdResponse tbUserIdByStaffIdWithOptions = client.getTbUserIdByStaffIdWithOptions(getTbUserIdByStaffIdRequest, getTbUserIdByStaffIdHeaders, new com.aliyun.teautil.models.RuntimeOptions());
            // The SDK response model is serialized to JSON and parsed back, so the id can be read
            // by path as result.tbUserId. A missing result object makes getJSONObject return null
            // and the next call throw, and the generic catch below wraps that throw.
            String s = JSON.toJSONString(tbUserIdByStaffIdWithOptions.getBody());
            JSONObject jsonObject = JSON.parseObject(s);
            tbUserId=jsonObject.getJSONObject("result").getString("tbUserId");
        } catch (TeaException err) {
            // The empty if blocks do nothing, and both catch branches rethrow. TeaException must
            // be unchecked, since the method declares no throws clause, so callers need no try
            // block but still see the failure.
            if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;
        } catch (Exception _err) {
            // Any other exception, including a null path in the reply, is wrapped in a
            // TeaException that carries the original message and cause, so callers deal with a
            // single exception type.
            TeaException err = new TeaException(_err.getMessage(), _err);
            if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;
        }
        // Reached only after a successful lookup, so the logged id comes from result.tbUserId of a
        // reply that had a result object.
        System.out.println("根据宜搭人员userid接口获取tbUserId："+tbUserId);
        return tbUserId;
    }


    //更新项目分组（文件夹）
    public void updateProjectTag(String tbUserId,String xmid,String xiangmuleixing,String yewuguishu){
        //生成对应的文件组Id
        String tag=null;
        // Maps business line and project type to one project group id. Under 销服, 实施型, 二开型, 开发型 and
        // 教育软件 share one id, 完整型 and 简易型 consultancy share a second, 运维 has a third, and 课程培训 and
        // 内部产品研发 share a fourth. 平台 and 教育 each use one id whatever the type, and any other
        // combination leaves tag null. A null yewuguishu throws NullPointerException here.
        if(yewuguishu.equals("销服")){
            if(xiangmuleixing.equals("实施型项目")){
                tag="63f737b59aa05900177fa970";
            }else if(xiangmuleixing.equals("二开型项目")){
                tag="63f737b59aa05900177fa970";
            }else if(xiangmuleixing.equals("开发型项目")){
                tag="63f737b59aa05900177fa970";
            }else if(xiangmuleixing.equals("完整型咨询项目")){
                tag="63f7386bb3a9b90018f95788";
            }else if(xiangmuleixing.equals("简易型咨询项目")){
                tag="63f7386bb3a9b90018f95788";
            }else if(xiangmuleixing.equals("运维项目")){
                tag="63f73863281204001863a6e1";
            }else if(xiangmuleixing.equals("教育软件项目")){
                tag="63f737b59aa05900177fa970";
            }else if(xiangmuleixing.equals("课程培训项目")){
                tag="63f73780fa75490018668a9a";
            }else if(xiangmuleixing.equals("内部产品研发项目")){
                tag="63f73780fa75490018668a9a";
            }
        }else if(yewuguishu.equals("平台")){
            tag="63e4820da597a20018bb9ab2";
        }else if(yewuguishu.equals("教育")){
            tag="63e1ad14bc6c420017468df6";
        }

        //组装
        List list=new ArrayList();
        // The body is {"projectTagIds":[tag]} with exactly one id. When no branch matched, that
        // one element is null.
        list.add(tag);

        //组装待更新的项目分组信息
        Map map=new HashMap();
        map.put("projectTagIds",list);
        String mapStr = JSON.toJSONString(map);
        System.out.println("封装的待更新的项目分组信息："+mapStr);

        //发送put请求，更新项目分组
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, mapStr);
        // PUT to the project's project-tag path. x-operator-id carries tbUserId, so callers must
        // pass a TB id and not a DingTalk one; createProject passes either the project creator or
        // the TB id of its operator.
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/project/"+xmid+"/project-tag")
                .method("PUT", body)
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .addHeader("x-operator-id", tbUserId)
                .addHeader("Content-Type", "application/json")
                .build();
        // code keeps 0 when the request throws IOException. The value only reaches the log, so a
        // rejected update does not stop the caller.
        int code=0;
        try {
            Response response = client.newCall(request).execute();
            String body1 = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body1);
            // If the reply has no code, getInteger returns null and unboxing it into int throws
            // NullPointerException, which the IOException handler does not catch.
            code = jsonObject.getInteger("code");
        } catch (IOException e){
            e.printStackTrace();
        }
        System.out.println("更新更新项目的项目分组接口返回的状态码（200成功，400异常）："+code);
    }


    //更新TB项目概览中的自定义字段
    public void updateCustomfieldId(String xmid,String tbuserId,String title,String customfieldName){
        // Writes one custom field of a project's overview, chosen by field name instead of id. The
        // body is {"customfieldName":name,"value":[{"id":"","title":title}]}, so the value is
        // given as a title with an empty id. For example, title A and name 区域 give value
        // [{"id":"","title":"A"}].
        log.info("开始执行更新TB概览自定义字段...");
        System.out.println("【项目ID】"+xmid+"【TBuserId】"+tbuserId+"【待更新字段内容】"+title+"【待更新的TB字段名称】"+customfieldName);
        List list=new ArrayList();
        Map map=new HashMap();
        // The empty id and the title are sent together for every field written through this
        // method, including names and dates that createProject joins or formats first.
        map.put("id","");
        map.put("title",title);
        list.add(map);
        Map mapAll=new HashMap();
        mapAll.put("customfieldName",customfieldName);
        mapAll.put("value",list);
        String bodyJsonStr = JSON.toJSONString(mapAll);
        System.out.println("封装待更新概览字段后，转换成String："+bodyJsonStr);
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, bodyJsonStr);
        // POSTed to the project's status customfield create path with tbuserId as operator.
        // createProject issues one such request per field, 17 to 21 in a row depending on the
        // path.
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/project/"+xmid+"/status/customfield/create")
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .addHeader("x-operator-id", tbuserId)
                .build();
        // code stays 0 when the call throws IOException and is only logged, so one failed field
        // does not stop the following ones.
        int code=0;
        try {
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            JSONObject jsonObject = JSON.parseObject(result);
            System.out.println("返回体body："+jsonObject);
            code = jsonObject.getInteger("code");
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("更新项目概览接口返回的状态码（200成功，400异常）："+code);
    }


    //获取项目角色列表，主要用于获取项目经理的角色id
    public String getJueseID(String xmid){
        // Fetches the project's roles and returns the id of the one named 项目经理. createProject
        // feeds the result straight into updateJuese for the same project.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/project/"+xmid+"/role")
                .method("GET", null)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .build();
        int code = 0;
        String jueseID=null;
        try {
            Response response = client.newCall(request).execute();
            String body = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body);
            code = jsonObject.getInteger("code");

            JSONArray result = jsonObject.getJSONArray("result");
            // Every role is checked, so if several carry that name the last one wins. With none,
            // jueseID stays null and is returned as null.
            for(int i=0;i<result.size();i++){
                String name=result.getJSONObject(i).getString("name");
                String id=result.getJSONObject(i).getString("id");
                if(name.equals("项目经理")){
                    jueseID=id;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("获取项目角色列表（主要用于获取项目经理的角色id）接口返回的状态码（200成功，400异常）："+code);
        return jueseID;
    }


    //更新项目经理角色
    public void updateJuese(String xmid,String xiangmujingliID,String jueseID){
        //组装
        Map map = new HashMap();
        // Assigns one role to one user in a project. The body is
        // {"userIds":[xiangmujingliID],"roleIds":[jueseID]}.
        List userList = new ArrayList();
        userList.add(xiangmujingliID);
        List roleList = new ArrayList();
        roleList.add(jueseID);
        map.put("userIds",userList);
        map.put("roleIds",roleList);

        String bodyJsonStr = JSON.toJSONString(map);
        System.out.println("封装更新项目角色的参数，转换成String："+bodyJsonStr);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, bodyJsonStr);
        // It is the only write in this class sent without an x-operator-id header.
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/project/"+xmid+"/member/role/assign")
                .method("POST", body)
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .addHeader("Content-Type", "application/json")
                .build();
        // code is only logged; with 0 meaning the request threw IOException before a reply was
        // parsed.
        int code=0;
        try {
            Response response = client.newCall(request).execute();
            String body1 = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body1);
            System.out.println("返回体body："+jsonObject);
            code = jsonObject.getInteger("code");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("更新项目角色接口返回的状态码（200成功，400异常）："+code);
    }


    //获取总看板（总看板项目）的拥有者
    public String getYongyouzhe(String zongkanbanID){
        // Looks up one project by id and returns the creatorId of the first match. createProject
        // uses the result as operator for task writes on a board and, in the update path, for the
        // project's own group and overview writes.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/project/query?projectIds="+zongkanbanID)
                .method("GET", null)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .build();
        int code = 0;
        String yongyouzheID=null;
        try {
            Response response = client.newCall(request).execute();
            String body = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body);
            code = jsonObject.getInteger("code");
            JSONArray result = jsonObject.getJSONArray("result");
            // The fallback below covers only a failed call or a missing creatorId. An empty result
            // array raises an index error here instead, and that error is not caught.
            yongyouzheID=result.getJSONObject(0).getString("creatorId");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("获取总看板（总看板项目）的拥有者接口返回的状态码（200成功，400异常）："+code);
        // When the call failed or the first project had no creatorId, a fixed TB user id is used,
        // so any value this method returns is non-null.
        if(yongyouzheID==null){
            yongyouzheID="61dd45cb346f23961bc3312e";
        }
        return yongyouzheID;
    }

    //查询项目名称是否存在
    public JSONArray getXiangmuBoolean(String xmmc){
        // Searches projects by the given name. It returns the result array, which may be empty, or
        // null when the call throws IOException.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/project/query?name="+xmmc)
                .method("GET", null)
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .build();
        int code = 0;
        JSONArray result=null;
        try {
            Response response = client.newCall(request).execute();
            String body = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body);
            code = jsonObject.getInteger("code");
            // createProject runs this once before branching. The 合同交底/合同变更 path checks isEmpty on
            // the result, and the 开票申请 and 回款 paths read element 0 directly.
            result = jsonObject.getJSONArray("result");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("查询项目信息接口返回的状态码（200成功，400异常）："+code);

        return result;
    }

    //获取任务ID
    public String getRenwuId(String zongkanbanID,String renwumingcheng){
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        // Finds a task in the board project with a text query of the form text ~ name.
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/project/"+zongkanbanID+"/task/query?q=text ~ "+renwumingcheng)
                .method("GET", null)
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .build();



        int code = 0;
        String renwuID = null;
        try {
            Response response = client.newCall(request).execute();
            String body = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body);
            code = jsonObject.getInteger("code");
            JSONArray result = jsonObject.getJSONArray("result");
            // The id of the first task in the result is taken, so when several tasks match, the
            // order the service returns decides. At least one match is required, which createTask
            // provides by naming the task after the project.
            renwuID = result.getJSONObject(0).getString("id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("查询任务信息接口返回的状态码（200成功，400异常）："+code);
        System.out.println("任务ID："+renwuID);
        return renwuID;
    }

    //更新任务执行者
    public void updateRenwuzhixingzhe(String yongyouzheid,String renwuid,String zhixingzheid){
        // Sets one task's executor with a PUT of {"executorId":zhixingzheid}. The board owner from
        // getYongyouzhe acts as operator.
        System.out.println("拥有者id："+yongyouzheid);
        System.out.println("任务id："+renwuid);
        System.out.println("执行者id："+zhixingzheid);
        //组装
        Map map = new HashMap();
        map.put("executorId",zhixingzheid);
        String jsonString = JSON.toJSONString(map);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, jsonString);
        // The task id alone identifies the target; the board project is not part of this path.
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/task/"+renwuid+"/executor")
                .method("PUT", body)
                .addHeader("x-operator-id", yongyouzheid)
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .addHeader("Content-Type", "application/json")
                .build();
        int code=0;
        try {
            Response response = client.newCall(request).execute();
            String body1 = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body1);
            code = jsonObject.getInteger("code");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("更新任务执行者接口返回的状态码（200成功，204无需更新，400异常）："+code);
    }


    //更新任务参与者
    public void updateRenwucanyuzhe(String yongyouzheid,String renwuid,List canyuzheidList){
        //组装
        Map map = new HashMap();
        // Sends the whole participant list at once as involveMembers. createProject passes the TB
        // ids of the members, which do not include the manager.
        map.put("involveMembers",canyuzheidList);
        String jsonString = JSON.toJSONString(map);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, jsonString);
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/task/"+renwuid+"/involveMembers")
                .method("PUT", body)
                .addHeader("x-operator-id", yongyouzheid)
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .addHeader("Content-Type", "application/json")
                .build();
        int code=0;
        try {
            Response response = client.newCall(request).execute();
            String body1 = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body1);
            code = jsonObject.getInteger("code");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("更新任务参与者接口返回的状态码（200成功，204无需更新，400异常）："+code);
    }

    //更新任务开始时间
    public void updateRenwukaishishijian(String yongyouzheid,String renwuid,String kaishishijian){
        //组装
        Map map = new HashMap();
        // startDate is sent as text exactly as given. createProject passes the yyyy-MM-dd HH:mm:ss
        // string it formatted from a millisecond timestamp.
        map.put("startDate",kaishishijian);
        String jsonString = JSON.toJSONString(map);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, jsonString);
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/task/"+renwuid+"/startDate")
                .method("PUT", body)
                .addHeader("x-operator-id", yongyouzheid)
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .addHeader("Content-Type", "application/json")
                .build();
        int code=0;
        try {
            Response response = client.newCall(request).execute();
            String body1 = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body1);
            code = jsonObject.getInteger("code");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("更新任务开始时间接口返回的状态码（200成功，204无需更新，400异常）："+code);
    }

    //更新任务结束时间
    public void updateRenwujieshushijian(String yongyouzheid,String renwuid,String jieshushijian){
        //组装
        Map map = new HashMap();
        // Same shape as the start-date update but for dueDate, sent to the task's dueDate path
        // with the same operator.
        map.put("dueDate",jieshushijian);
        String jsonString = JSON.toJSONString(map);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, jsonString);
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/task/"+renwuid+"/dueDate")
                .method("PUT", body)
                .addHeader("x-operator-id", yongyouzheid)
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .addHeader("Content-Type", "application/json")
                .build();
        int code=0;
        try {
            Response response = client.newCall(request).execute();
            String body1 = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body1);
            code = jsonObject.getInteger("code");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("更新任务结束时间接口返回的状态码（200成功，204无需更新，400异常）："+code);
    }


    //更新任务自定义字段
    public void updateRenwuzidingyiziduan(String yongyouzheid,String renwuid,String title,String customfieldName){
        // Builds the same single-title value as updateCustomfieldId, but POSTs it to the task's
        // customfield update path with the board owner as operator. createProject calls it 30
        // times per record in the update path, and twice in the 开票申请 and 回款 paths.
        List list=new ArrayList();
        Map map=new HashMap();
        map.put("id","");
        map.put("title",title);
        list.add(map);
        Map mapAll=new HashMap();
        mapAll.put("customfieldName",customfieldName);
        mapAll.put("value",list);
        String bodyJsonStr = JSON.toJSONString(mapAll);
        System.out.println("封装待更新任务概览字段后，转换成String："+bodyJsonStr);


        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, bodyJsonStr);
        // Field names are sent verbatim, including the spaces inside names such as 合同金额 （元）, so a
        // caller must pass them exactly as the task's fields are named.
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/task/"+renwuid+"/customfield/update")
                .method("POST", body)
                .addHeader("x-operator-id", yongyouzheid)
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .addHeader("Content-Type", "application/json")
                .build();
        int code=0;
        try {
            Response response = client.newCall(request).execute();
            String body1 = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body1);
            code = jsonObject.getInteger("code");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("更新【"+customfieldName+"】接口返回的状态码（200成功，400异常）："+code);
    }




    //创建总看板的子任务
    public void createTask(String xmid,String tbuserId,String xiangmumingcheng,String zhixingzheid,List canyuzheidList,String startDate,String stopDate,List zidingyiziduan){
        // Creates one task in the project given as xmid, which createProject fills with a board
        // project id, and names the task after the project. The fields are set in this single
        // request instead of one update per field.
        log.info("开始执行创建总看板的子任务...");
        System.out.println("【项目ID】"+xmid+"【TBuserId】"+tbuserId+"【项目名称】"+xiangmumingcheng+"【执行者id】"+zhixingzheid+"【参与者id列表】"+canyuzheidList+"【开始时间】"+startDate+"【结束时间】"+stopDate+"【自定义字段】"+zidingyiziduan);
        //组装，创建任务
        Map map = new HashMap();
        // projectId selects the board, and content is the project name that getRenwuId later
        // searches for in the same board.
        map.put("projectId",xmid);
        map.put("content",xiangmumingcheng);
        map.put("executorId",zhixingzheid);
        // executorId is the manager's TB id and involveMembers the members' TB ids, the same
        // values the update path sends through separate executor and participant calls.
        map.put("involveMembers",canyuzheidList);
        map.put("startDate",startDate);
        map.put("dueDate",stopDate);
        // customfields is a list of {customfieldName, value:[{id:"",title}]} maps, the same shape
        // updateRenwuzidingyiziduan sends one field at a time.
        map.put("customfields",zidingyiziduan);
        String bodyJsonStr = JSON.toJSONString(map);
        System.out.println("封装创建总看板子任务的参数，转换成String："+bodyJsonStr);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, bodyJsonStr);
        // The task is created with the board owner as operator, because createProject passes that
        // owner as tbuserId.
        Request request = new Request.Builder()
                .url(tbApiUrl+"/api/v3/task/create")
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer "+accessTokenService.getAppToken())
                .addHeader("X-Tenant-Id", tbOrganizationId)
                .addHeader("X-Tenant-Type", "organization")
                .addHeader("x-operator-id", tbuserId) //任务拥有者id
                .build();
        int code=0;
        try {
            Response response = client.newCall(request).execute();
            String body1 = response.body().string();
            JSONObject jsonObject = JSON.parseObject(body1);
            code = jsonObject.getInteger("code");
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("创建总看板的子任务接口返回的状态码（200成功，400异常）："+code);

    }



    /*
    * 逻辑（合同交底、合同变更）：
    * 1、使用“项目名称”字段调用接口查询TB中是否已存在该项目
    * 2、如果存在，直接调用更新接口进行项目的更新，即可返回
    * 3、如果不存在，继续执行接下来的创建的代码
    * 其他单据类型按类型分别处理
    * */
    @Override
    public String createProject(String userId,String xiangmuchengyuanList,String xiangmujingli,String chanpinfenlei,String yewuguishu,String quyu,String shishizhuti,String hetongguishu,String xiaoshouleixing,String hetongbianhao,String yewuleixing,String xiangmuleixing,String xiangmudengji,String xiangmumingcheng,String kehuleixing,String kehumingcheng,String kehudengji,String chanpinxian,String suoshusheng,String suoshushiqu,String suoshuquxian,String xiaoshourenyuanList,String shouqianrenyuanList,String hetongjine,String hetongwaijine,String waibujiediaofeiyong,String shifouweidailixiangmu,String qudaodailimingcheng,String yunweimoshi,String yunweiyueshu,String shifouxinyetai,String startDate,String stopDate,String yunweifuzeren,String wanchengriqi,String DJLX,String shifouyutouru,String hetongtuijinzhuangtai,String zhibaoyueshu,String kaipiaojine,String huikuanjine,String kaipiaobili,String huikuanbili) {
        // Entry point for one form record. Shared steps run first whatever the document type: pick
        // an operator from a DingTalk role, resolve names and TB ids for the people in the record,
        // format three timestamps and search TB by project name. DJLX then selects one of five
        // branches, each ending in a returned message. Most remaining parameters are copied into
        // custom fields as text.
        log.info("【人员userId】"+userId+"【项目成员List】"+xiangmuchengyuanList+"【项目经理】"+xiangmujingli+"【产品分类】"+chanpinfenlei+"【业务归属】"+yewuguishu+"【区域】"+quyu+"【实施主体】"+shishizhuti+"【合同归属】"+hetongguishu+"【销售类型】"+xiaoshouleixing+"【合同编号】"+hetongbianhao+"【业务类型】"+yewuleixing+"【项目类型】"+xiangmuleixing+"【项目等级】"+xiangmudengji+"【项目名称】"+xiangmumingcheng+"【客户类型】"+kehuleixing+"【客户名称】"+kehumingcheng+"【客户等级】"+kehudengji+"【产品线】"+chanpinxian+"【所属省】"+suoshusheng+"【所属市区】"+suoshushiqu+"【所属区县】"+suoshuquxian+"【销售人员列表】"+xiaoshourenyuanList+"【售前人员列表】"+shouqianrenyuanList+"【合同金额】"+hetongjine+"【合同外金额】"+hetongwaijine+"【外部借调费用】"+waibujiediaofeiyong+"【是否为代理项目】"+shifouweidailixiangmu+"【渠道代理名称】"+qudaodailimingcheng+"【运维模式】"+yunweimoshi+"【运维月数】"+yunweiyueshu+"【是否新业态】"+shifouxinyetai+"【开始时间】"+startDate+"【结束时间】"+stopDate+"【运维负责人】"+yunweifuzeren+"【完成日期（合同要求）】"+wanchengriqi+"【单据类型】"+DJLX+"【是否预投入】"+shifouyutouru+"【合同推进状态】"+hetongtuijinzhuangtai+"【质保月数】"+zhibaoyueshu+"【开票金额】"+kaipiaojine+"【回款金额】"+huikuanjine+"【开票比例】"+kaipiaobili+"【回款比例】"+huikuanbili);

        //平台角色id
        long pingtai=3754637916L;
        //教育角色id
        long jiaoyu=3755082021L;
        //销服角色id
        long xiaofu=3755028191L;

        //根据业务归属获取对应角色下的负责人员（人员姓名、人员ID）
        String dingdingUserName=null;
        // Filled from the first entry of a DingTalk role's member list. Both stay null if the
        // lookup throws ApiException.
        String dingdingUserId=null;

        // The business line picks the role: 销服 uses xiaofu, 教育 uses jiaoyu, and any other value
        // falls through to pingtai. The three branches differ only in the role id.
        if(yewuguishu.equals("销服")){
            try {
                DingTalkClient client = new DefaultDingTalkClient(dingtalkOapiUrl+"/topapi/role/simplelist");
                OapiRoleSimplelistRequest req = new OapiRoleSimplelistRequest();
                req.setRoleId(xiaofu);
                OapiRoleSimplelistResponse rsp = client.execute(req, accessTokenService.getAccessToken());
                JSONObject jsonObject = JSON.parseObject(rsp.getBody());
                // Only the first member of the role is read, so the role must have at least one
                // member, and the order of the list decides who becomes operator.
                JSONObject jsonObject1 = jsonObject.getJSONObject("result").getJSONArray("list").getJSONObject(0);
                dingdingUserName=jsonObject1.getString("name");
                dingdingUserId=jsonObject1.getString("userid");
                System.out.println("获取的钉钉销服业务负责人员信息（人员姓名、人员ID）："+dingdingUserName+"、"+dingdingUserId);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }else if(yewuguishu.equals("教育")){
            try {
                DingTalkClient client = new DefaultDingTalkClient(dingtalkOapiUrl+"/topapi/role/simplelist");
                OapiRoleSimplelistRequest req = new OapiRoleSimplelistRequest();
                req.setRoleId(jiaoyu);
                OapiRoleSimplelistResponse rsp = client.execute(req, accessTokenService.getAccessToken());
                JSONObject jsonObject = JSON.parseObject(rsp.getBody());
                JSONObject jsonObject1 = jsonObject.getJSONObject("result").getJSONArray("list").getJSONObject(0);
                dingdingUserName=jsonObject1.getString("name");
                dingdingUserId=jsonObject1.getString("userid");
                System.out.println("获取的钉钉销服业务负责人员信息（人员姓名、人员ID）："+dingdingUserName+"、"+dingdingUserId);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }else {
            try {
                DingTalkClient client = new DefaultDingTalkClient(dingtalkOapiUrl+"/topapi/role/simplelist");
                OapiRoleSimplelistRequest req = new OapiRoleSimplelistRequest();
                req.setRoleId(pingtai);
                OapiRoleSimplelistResponse rsp = client.execute(req, accessTokenService.getAccessToken());
                JSONObject jsonObject = JSON.parseObject(rsp.getBody());
                JSONObject jsonObject1 = jsonObject.getJSONObject("result").getJSONArray("list").getJSONObject(0);
                dingdingUserName=jsonObject1.getString("name");
                dingdingUserId=jsonObject1.getString("userid");
                System.out.println("获取的钉钉销服业务负责人员信息（人员姓名、人员ID）："+dingdingUserName+"、"+dingdingUserId);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }

        //操作人员ID（钉钉id）
        String userStr=dingdingUserId;
        // This DingTalk id is the operator for template creation and member adding in the
        // 合同交底/合同变更 paths. Its TB id, from getTBuserId, operates the group and overview writes of
        // a newly created project.
        System.out.println("操作人员ID（钉钉ID）："+userStr);

        //项目经理（钉钉ID）
        //去掉引号和方括号
        String userStrJingli= xiangmujingli.replace("\"","").replaceAll("\\[","").replaceAll("\\]","");
        // The manager arrives as a JSON array string. Stripping quotes and brackets turns ["u1"]
        // into u1, which the lookups below treat as a single id.
        System.out.println("项目经理ID（钉钉ID）："+userStrJingli);

        //根据钉钉id获取用户姓名
        String userNameJingli = getUserName(userStrJingli);


        //项目成员（钉钉ID）
        JSONArray jsonArray = JSON.parseArray(xiangmuchengyuanList);
        System.out.println("jsonArray："+jsonArray);
        // Example: members ["a","b"] give size 2 and sizeAll 3. The loop fills strings[0]=a and
        // strings[1]=b, and the manager goes into strings[2], so the DingTalk member list is [a,
        // b, manager].
        int size = jsonArray.size();
        System.out.println("size："+size);
        //数组长度加1，用于把经理id加上去
        int sizeAll=size+1;
        System.out.println("sizeAll："+sizeAll);
        String strings[]= new String[sizeAll];
        //为获取项目成员姓名创建一个空字符串用于接收并拼接
        String xiangmuchengyuanName="";
        // One getUserName request per member. Names are joined with a trailing space, so ids a and
        // b named X and Y give "X Y ". A null name is appended as the text null.
        for(int i=0;i<size;i++){
            String string = jsonArray.getString(i);
            System.out.println("循环获取项目成员id："+string);
            strings[i]=string;

            //根据每一个id获取姓名，然后拼接
            String userNameXiangmuchengyuan = getUserName(string);
            xiangmuchengyuanName=xiangmuchengyuanName+userNameXiangmuchengyuan+" ";
        }
        //把经理id放进去
        strings[size]=userStrJingli;
        //把经理姓名拼接进去
        String userNameXiangmuchengyuan = getUserName(userStrJingli);
        // The manager's name is appended last, so the 项目成员 field lists the members followed by the
        // manager, in the same order as strings.
        xiangmuchengyuanName=xiangmuchengyuanName+userNameXiangmuchengyuan+" ";

        // Arrays.asList gives a fixed-size view of strings. It is passed as setUserIds to
        // addProjectMember, which therefore gets DingTalk ids including the manager, while list
        // below holds the TB ids of the members only.
        List<String> asList = Arrays.asList(strings);
        System.out.println("转换成asList："+asList);



        //销售人员（钉钉id）
        JSONArray jsonArray1 = JSON.parseArray(xiaoshourenyuanList);
        // Salespeople arrive as a JSON array string of DingTalk ids. Only their names are kept,
        // joined as "X Y " for two people, for the 销售人员 fields.
        System.out.println("jsonArray1："+jsonArray1);
        //为获取销售人员姓名创建一个空字符串用于接收并拼接
        String xiaoshourenyuanName="";
        for(int i=0;i<jsonArray1.size();i++){
            String string = jsonArray1.getString(i);
            System.out.println("循环获取销售人员姓名："+string);

            //根据每一个id获取姓名，然后拼接
            String userNameXiaoshouchengyuan = getUserName(string);
            xiaoshourenyuanName=xiaoshourenyuanName+userNameXiaoshouchengyuan+" ";
        }
        System.out.println("最终拼接的销售人员姓名列表："+xiaoshourenyuanName);


        //运维负责人（人员ID）
        String userNameYunweifuzeren=""; //人员姓名
        // A null 运维负责人 leaves the name as the empty string, and that empty value is still written
        // to the fields. Otherwise quotes and brackets are stripped as for the manager, so ["u3"]
        // becomes u3 before the name lookup.
        if(yunweifuzeren!=null){
            //去掉引号和方括号
            String userStrYunweifuzeren= yunweifuzeren.replace("\"","").replaceAll("\\[","").replaceAll("\\]","");
            System.out.println("运维负责人ID（钉钉ID）："+userStrYunweifuzeren);
            //根据钉钉id获取用户姓名
            userNameYunweifuzeren = getUserName(userStrYunweifuzeren);
        }

        //售前人员（人员ID）
        String userNameShouqianrenyuan=""; //人员姓名
        // Same handling as the 运维负责人: null gives an empty name, otherwise the stripped id is
        // looked up once.
        if(shouqianrenyuanList!=null){
            //去掉引号和方括号
            String userStrShouqianrenyuan= shouqianrenyuanList.replace("\"","").replaceAll("\\[","").replaceAll("\\]","");
            System.out.println("售前人员ID（钉钉ID）："+userStrShouqianrenyuan);
            //根据钉钉id获取用户姓名
            userNameShouqianrenyuan = getUserName(userStrShouqianrenyuan);
        }



        //根据钉钉id转化为该项目的参与者id（tbuserid）
        List list=new ArrayList();
        // Participant ids are the TB ids of the members only. The manager is not added here; the
        // manager is set as the executor instead.
        for(int c=0;c<jsonArray.size();c++){
            String string = jsonArray.getString(c);
            System.out.println("循环获取项目成员id："+string);
            // Each member costs one getTBuserId call to the DingTalk project API. Because that
            // method rethrows, one failed lookup throws out of createProject before any TB project
            // is searched or written.
            String tBuserIdCanyu = getTBuserId(string);
            list.add(tBuserIdCanyu);
        }
        // The order of list follows the order of the member array, and list becomes the
        // participant list of the board task in every path that creates or updates one.
        System.out.println("封装的项目参与人员TBid列表："+list);


        //转换时间格式（毫秒时间戳转年月日时分秒）
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        //主子表获取开始时间转化时分秒
        String startTime = sdf.format(new Date(Long.parseLong(startDate)));
        // Timestamps are millisecond strings formatted in the JVM default time zone, so 86400000
        // gives 1970-01-02 00:00:00 when that zone is UTC. A null or non-numeric value throws
        // NumberFormatException.
        System.out.println("转换 【开始时间】"+startTime);

        //主子表获取结束时间转化时分秒
        String stopTime=sdf.format(new Date(Long.parseLong(stopDate)));
        // Like the start time, this and the completion date are parsed before the DJLX branch, so
        // 开票申请, 回款 and unknown types also need all three as numeric strings.
        System.out.println("转换 【结束时间】"+stopTime);

        //主表获取项目完成日期转化时分秒
        String wanchengTime=sdf.format(new Date(Long.parseLong(wanchengriqi)));

        //查询TB中是否存在该项目名称
        JSONArray xiangmuResult = getXiangmuBoolean(xiangmumingcheng);
        // The search runs once here and its result is shared. 预投入交底 does not consult it, while
        // 开票申请 and 回款 take its first element as the project.
        System.out.println("查询TB中是否存在该项目名称，接口返回信息："+xiangmuResult);



        //根据单据类型来区分
        if(DJLX.equals("合同交底") || DJLX.equals("合同变更")){
            // 合同交底 and 合同变更 share one path: update when a live project of that name exists,
            // otherwise create one.
            log.info("===开始进入【合同交底】业务执行===");
            //标志位，是否存在项目
            Boolean flag=false;
            //该项目名称的状态
            if(xiangmuResult.isEmpty()){
                //如果接口获取项目信息为空，即不存在该项目
                flag=false;
            }else {
                //如果接口获取到项目信息，需要判断该项目状态，是否放入回收站
                Boolean isArchived = xiangmuResult.getJSONObject(0).getBoolean("isArchived");
                // Only the first search hit is inspected. An archived first hit counts as no
                // project, so the create branch runs and makes a new project with the same name.
                if(isArchived){
                    //isArchived为true代表存在该项目，但已放入回收站，将该项目视为不存在。因此flag=false
                    System.out.println("该项目已放入回收站！将视为不存在该项目！");
                    flag=false;
                }else {
                    //isArchived为false代表存在该项目，即可进入项目信息更新功能
                    flag=true;
                }
            }



            //如果flag为true则更新即可
            if(flag){
                log.info("TB中已经存在该项目，开始执行更新操作···");

                //截取查询到的项目id
                String xmid = xiangmuResult.getJSONObject(0).getString("id");
                // This id, not a newly created one, is the target of every project-level write in
                // the update branch.
                System.out.println("已存在的项目id："+xmid);

                //获取该项目的拥有者
                String yongyouzhe = getYongyouzhe(xmid);



                //开始更新信息
                //根据项目ID更新项目成员
                log.info("开始执行根据项目ID更新项目成员...");
                // Adds the DingTalk ids in asList to the existing project, with userStr as
                // operator. Both catch blocks only inspect the error and do not rethrow, so a
                // failed member update leaves object null and the update goes on.
                JSONObject object= null;
                try {
                    com.aliyun.dingtalkproject_1_0.Client client = TbServiceImpl.createClient();
                    com.aliyun.dingtalkproject_1_0.models.AddProjectMemberHeaders addProjectMemberHeaders = new com.aliyun.dingtalkproject_1_0.models.AddProjectMemberHeaders();
                    addProjectMemberHeaders.xAcsDingtalkAccessToken = accessTokenService.getAccessToken();
                    com.aliyun.dingtalkproject_1_0.models.AddProjectMemberRequest addProjectMemberRequest = new com.aliyun.dingtalkproject_1_0.models.AddProjectMemberRequest()
                            .setUserIds(asList);
                    // The call receives userStr first and the project id second; both are
                    // DingTalk-side values, unlike the TB ids used by the HTTP helpers.
                    com.aliyun.dingtalkproject_1_0.models.AddProjectMemberResponse addProjectMemberResponse = client.addProjectMemberWithOptions(userStr, xmid, addProjectMemberRequest, addProjectMemberHeaders, new com.aliyun.teautil.models.RuntimeOptions());
                    //1.转换为String
                    String toJSONString = JSON.toJSONString(addProjectMemberResponse.getBody());
                    //2.转换为JSONObject
                    object=JSON.parseObject(toJSONString);
                    System.out.println("【更新项目成员】接口object对象："+object);
                } catch (TeaException err) {
                    if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                        // err 中含有 code 和 message 属性，可帮助开发定位问题
                    }

                } catch (Exception _err) {
                    TeaException err = new TeaException(_err.getMessage(), _err);
                    if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                        // err 中含有 code 和 message 属性，可帮助开发定位问题
                    }
                }



                //根据宜搭人员userid匹配获取TB人员ID（主要用于项目经理角色）
                log.info("开始执行根据宜搭人员userid匹配获取TB人员ID...");
                // The manager's TB id is needed twice: for the role assignment here and later as
                // executor of the board task.
                String tBuserIdJingli = getTBuserId(userStrJingli);


                //根据项目ID获取项目经理的角色ID
                log.info("开始执行根据项目ID获取项目经理角色ID...");
                // The role id comes from this project's own role list, so it is looked up per
                // project before updateJuese.
                String jueseID = getJueseID(xmid);


                //更新项目角色
                log.info("开始执行根据项目ID更新项目经理角色...");
                updateJuese(xmid,tBuserIdJingli,jueseID);


                //根据宜搭人员userid匹配获取TB人员ID
                log.info("开始执行根据宜搭人员userid匹配获取TB人员ID...");
                getTBuserId(userStr);


                //更新项目分组文件夹
                log.info("开始执行更新项目分组文件夹...");
                // In this path the operator for the group and overview writes is the project's
                // creator from getYongyouzhe, whereas a newly created project uses the TB id of
                // userStr.
                updateProjectTag(yongyouzhe,xmid,xiangmuleixing,yewuguishu);



                //多次调用更新字段方法，用于更新项目自定义字段
                log.info("开始执行多次更新项目概览字段...");

                log.info("开始更新写入【产品分类】");
                // Eighteen overview fields are written one request at a time, each with its own
                // log line. A write that fails with IOException is only logged, so the rest still
                // run.
                updateCustomfieldId(xmid,yongyouzhe,chanpinfenlei,"产品分类");

                log.info("开始更新写入【是否新业态】");
                updateCustomfieldId(xmid,yongyouzhe,shifouxinyetai,"是否新业态");

                log.info("开始更新写入【产品线】");
                updateCustomfieldId(xmid,yongyouzhe,chanpinxian,"产品线");

                log.info("开始更新写入【业务归属】");
                updateCustomfieldId(xmid,yongyouzhe,yewuguishu,"业务归属");

                log.info("开始更新写入【区域】");
                updateCustomfieldId(xmid,yongyouzhe,quyu,"区域");

                log.info("开始更新写入【实施牵头主体】");
                updateCustomfieldId(xmid,yongyouzhe,shishizhuti,"实施牵头主体");

                log.info("开始更新写入【项目类型】");
                updateCustomfieldId(xmid,yongyouzhe,xiangmuleixing,"项目类型");

                log.info("开始更新写入【项目等级】");
                updateCustomfieldId(xmid,yongyouzhe,xiangmudengji,"项目等级");

                log.info("开始更新写入【客户名称】");
                updateCustomfieldId(xmid,yongyouzhe,kehumingcheng,"客户名称");

                log.info("开始更新写入【客户名称】");
                updateCustomfieldId(xmid,yongyouzhe,kehuleixing,"客户类型");

                log.info("开始更新写入【客户等级】");
                updateCustomfieldId(xmid,yongyouzhe,kehudengji,"客户等级");

                log.info("开始更新写入【所属省】");
                updateCustomfieldId(xmid,yongyouzhe,suoshusheng,"所属省");

                log.info("开始更新写入【所属市区】");
                updateCustomfieldId(xmid,yongyouzhe,suoshushiqu,"所属市区");

                log.info("开始更新写入【所属区县】");
                updateCustomfieldId(xmid,yongyouzhe,suoshuquxian,"所属区县");

                log.info("开始更新写入【项目经理】");
                // 项目经理, 销售人员 and 项目成员 are written as the names resolved earlier, not as ids, and
                // 项目成员 ends with the manager's name.
                updateCustomfieldId(xmid,yongyouzhe,userNameJingli,"项目经理");

                log.info("开始更新写入【销售人员】");
                updateCustomfieldId(xmid,yongyouzhe,xiaoshourenyuanName,"销售人员");

                log.info("开始更新写入【项目成员】");
                updateCustomfieldId(xmid,yongyouzhe,xiangmuchengyuanName,"项目成员");

                log.info("开始更新写入【合同编号】");
                updateCustomfieldId(xmid,yongyouzhe,hetongbianhao,"合同编号");



                //更新任务相关信息
                //总看板ID
                String ZongkanbanId=null;
                //总看板拥有者
                yongyouzhe=null;

                //查询总看板ID及拥有者
                if(xiangmuleixing.equals("实施型项目")){
                    // Picks the board project and its owner by type. 实施型, 二开型 and 开发型 share one
                    // board, 完整型 and 简易型 consultancy share a second, and 运维 uses a third, while
                    // other types keep ZongkanbanId null. The board owner replaces the project
                    // creator in yongyouzhe and becomes the operator for every task write below.
                    ZongkanbanId="63c4ea646ff268bcab3f82b3";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }else if(xiangmuleixing.equals("二开型项目")){
                    ZongkanbanId="63c4ea646ff268bcab3f82b3";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }else if(xiangmuleixing.equals("开发型项目")){
                    ZongkanbanId="63c4ea646ff268bcab3f82b3";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }else if(xiangmuleixing.equals("完整型咨询项目")){
                    ZongkanbanId="63c64671432c0b7bbba01c48";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }else if(xiangmuleixing.equals("简易型咨询项目")){
                    ZongkanbanId="63c64671432c0b7bbba01c48";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }else if(xiangmuleixing.equals("运维项目")){
                    ZongkanbanId="63c64924df32b699b98cf049";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }


                //教育软件、课程培训、内部产品研发项目没有总看板，无任务可更新
                if(ZongkanbanId==null){
                    // Types without a board end here, after the project-level updates, so their
                    // records never touch a task.
                    return "更新TB已存在项目信息完成（合同交底）！";
                }

                //根据任务名称查询任务ID
                String renwuId = getRenwuId(ZongkanbanId, xiangmumingcheng);


                //更新任务执行者
                updateRenwuzhixingzhe(yongyouzhe,renwuId,tBuserIdJingli);


                //更新任务参与者
                updateRenwucanyuzhe(yongyouzhe,renwuId,list);


                //更新任务开始时间
                updateRenwukaishishijian(yongyouzhe,renwuId,startTime);


                //更新任务结束时间
                updateRenwujieshushijian(yongyouzhe,renwuId,stopTime);

                // Before these fields, the task found by name has been updated in four steps:
                // executor is the manager's TB id, participants are the members' TB ids, then
                // start and due dates. Thirty custom fields follow, one request each, all with the
                // board owner as operator.
                updateRenwuzidingyiziduan(yongyouzhe, renwuId, chanpinfenlei, "产品分类");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, shifouxinyetai, "是否新业态");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, chanpinxian, "产品线");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, yewuguishu, "业务归属");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, quyu, "区域");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, shishizhuti, "实施牵头主体");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, hetongguishu, "合同归属");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, xiaoshouleixing, "销售类型");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, hetongbianhao, "合同编号");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, xiangmuleixing, "项目类型");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, xiangmumingcheng, "项目名称");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, xiangmudengji, "项目等级");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, kehumingcheng, "客户名称");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, kehuleixing, "客户类型");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, kehudengji, "客户等级");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, suoshusheng, "所属省");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, suoshushiqu, "所属市区");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, suoshuquxian, "所属区县");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, shifouweidailixiangmu, "是否为代理项目");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, qudaodailimingcheng, "渠道（代理）名称");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, xiaoshourenyuanName, "销售人员");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, userNameYunweifuzeren, "运维负责人");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, yunweiyueshu, "运维月数");

                // Amounts, month counts and similar values go in as the text received, with no
                // conversion.
                updateRenwuzidingyiziduan(yongyouzhe, renwuId, hetongjine, "合同金额 （元）");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, userNameJingli, "项目经理");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, xiangmuchengyuanName, "项目成员");

                // wanchengTime is the 完成日期 timestamp formatted like the start and end times, so it
                // arrives as yyyy-MM-dd HH:mm:ss text.
                updateRenwuzidingyiziduan(yongyouzhe, renwuId, wanchengTime, "完成日期 （合同要求）");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, zhibaoyueshu, "质保月数");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, hetongtuijinzhuangtai, "合同推进状态");

                updateRenwuzidingyiziduan(yongyouzhe, renwuId, userNameShouqianrenyuan, "售前人员");


                System.out.println("更新TB已存在项目信息完成（合同交底）！");
                // The same message is printed and returned, and it is the only return of the
                // update branch for types that have a board.
                return "更新TB已存在项目信息完成（合同交底）！";

            }else {
                //如果flag为false则创建即可
                log.info("TB中不存在该项目，开始执行新增操作···");


                //根据项目类型选择对应的模板id，然后传入参数来进行创建项目
                String TemplateId = null;

                // Each of the nine listed types has its own template. Any other type leaves
                // TemplateId null, and that null is passed to the create call.
                if (xiangmuleixing.equals("实施型项目")) {
                    TemplateId = "63fd67eaba9b960018ff8b12";
                } else if (xiangmuleixing.equals("二开型项目")) {
                    TemplateId = "63fd678ccab2960018ddb394";
                } else if (xiangmuleixing.equals("开发型项目")) {
                    TemplateId = "63fd682b72396e00186d9287";
                } else if (xiangmuleixing.equals("完整型咨询项目")) {
                    TemplateId = "63fd680cdf94010017d80712";
                } else if (xiangmuleixing.equals("简易型咨询项目")) {
                    TemplateId = "63fd67c7806fae0017a8800f";
                } else if (xiangmuleixing.equals("运维项目")) {
                    TemplateId = "63fd687140558f0018105345";
                } else if (xiangmuleixing.equals("教育软件项目")) {
                    TemplateId = "63fda913ed5a640018eac515";
                } else if (xiangmuleixing.equals("课程培训项目")) {
                    TemplateId = "64269ad55135aeb5c9786131";
                } else if (xiangmuleixing.equals("内部产品研发项目")) {
                    TemplateId = "63fc661c6ac87b00175c5c3d";
                }

                //开始执行根据模板创建TB项目
                log.info("开始执行根据模板创建TB项目...");
                JSONObject object = null;
                try {
                    // Creates the project from the template, named after the record, with userStr
                    // as operator. Unlike the member update, both catch blocks rethrow, so a
                    // failure ends createProject and object is non-null past this block.
                    com.aliyun.dingtalkproject_1_0.Client client = TbServiceImpl.createClient();
                    com.aliyun.dingtalkproject_1_0.models.CreateProjectByTemplateHeaders createProjectByTemplateHeaders = new com.aliyun.dingtalkproject_1_0.models.CreateProjectByTemplateHeaders();
                    createProjectByTemplateHeaders.xAcsDingtalkAccessToken = accessTokenService.getAccessToken();
                    com.aliyun.dingtalkproject_1_0.models.CreateProjectByTemplateRequest createProjectByTemplateRequest = new com.aliyun.dingtalkproject_1_0.models.CreateProjectByTemplateRequest()
                            .setName(xiangmumingcheng)
                            .setTemplateId(TemplateId);
                    com.aliyun.dingtalkproject_1_0.models.CreateProjectByTemplateResponse createProjectByTemplateResponse = client.createProjectByTemplateWithOptions(userStr, createProjectByTemplateRequest, createProjectByTemplateHeaders, new com.aliyun.teautil.models.RuntimeOptions());
                    //1.转换为String
                    String toJSONString = JSON.toJSONString(createProjectByTemplateResponse.getBody());
                    //2.转换为JSONObject
                    object = JSON.parseObject(toJSONString);
                    System.out.println("【创建项目】接口object对象：" + object);
                } catch (TeaException err) {
                    if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                        // err 中含有 code 和 message 属性，可帮助开发定位问题
                    }
                    throw err;
                } catch (Exception _err) {
                    TeaException err = new TeaException(_err.getMessage(), _err);
                    if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                        // err 中含有 code 和 message 属性，可帮助开发定位问题
                    }
                    throw err;
                }


                System.out.println("【创建项目】接口object对象：" + object);


                //截取创建项目的返回项目id
                String xiangmuId = object.getJSONObject("result").getString("id");
                // The new project's id comes from result.id of the response JSON and is used for
                // every later write in this path.
                System.out.println("【创建项目】接口object对象返回的【项目ID】：" + xiangmuId);




                //开始执行根据项目ID更新项目成员
                log.info("开始执行根据项目ID更新项目成员...");
                // Same member add as the update path: the DingTalk ids in asList with operator
                // userStr, and errors are caught without being rethrown.
                JSONObject object1= null;
                try {
                    com.aliyun.dingtalkproject_1_0.Client client = TbServiceImpl.createClient();
                    com.aliyun.dingtalkproject_1_0.models.AddProjectMemberHeaders addProjectMemberHeaders = new com.aliyun.dingtalkproject_1_0.models.AddProjectMemberHeaders();
                    addProjectMemberHeaders.xAcsDingtalkAccessToken = accessTokenService.getAccessToken();
                    com.aliyun.dingtalkproject_1_0.models.AddProjectMemberRequest addProjectMemberRequest = new com.aliyun.dingtalkproject_1_0.models.AddProjectMemberRequest()
                            .setUserIds(asList);
                    com.aliyun.dingtalkproject_1_0.models.AddProjectMemberResponse addProjectMemberResponse = client.addProjectMemberWithOptions(userStr, xiangmuId, addProjectMemberRequest, addProjectMemberHeaders, new com.aliyun.teautil.models.RuntimeOptions());
                    //1.转换为String
                    String toJSONString = JSON.toJSONString(addProjectMemberResponse.getBody());
                    //2.转换为JSONObject
                    object1=JSON.parseObject(toJSONString);
                    System.out.println("【更新项目成员】接口object对象："+object1);
                } catch (TeaException err) {
                    if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                        // err 中含有 code 和 message 属性，可帮助开发定位问题
                    }

                } catch (Exception _err) {
                    TeaException err = new TeaException(_err.getMessage(), _err);
                    if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                        // err 中含有 code 和 message 属性，可帮助开发定位问题
                    }
                }



                //根据宜搭人员userid匹配获取TB人员ID（主要用于项目经理角色）
                log.info("开始执行根据宜搭人员userid匹配获取TB人员ID...");
                // The manager's TB id serves the role assignment and later becomes the executor
                // passed to createTask.
                String tBuserIdJingli = getTBuserId(userStrJingli);


                //根据项目ID获取项目经理的角色ID
                log.info("开始执行根据项目ID获取项目经理角色ID...");
                String jueseID = getJueseID(xiangmuId);


                //更新项目角色
                log.info("开始执行根据项目ID更新项目经理角色...");
                // Role assignment has to follow getJueseID on the new project, since the role ids
                // belong to that project.
                updateJuese(xiangmuId,tBuserIdJingli,jueseID);


                //根据宜搭人员userid匹配获取TB人员ID（主要用于更新项目的分组文件夹）
                log.info("开始执行根据宜搭人员userid匹配获取TB人员ID...");
                // userStr's TB id operates both the group update and the overview writes of the
                // new project.
                String tBuserId = getTBuserId(userStr);


                //更新项目分组文件夹
                log.info("开始执行更新项目分组文件夹...");
                updateProjectTag(tBuserId,xiangmuId,xiangmuleixing,yewuguishu);


                log.info("开始执行根据宜搭人员userid匹配获取TB人员ID...");


                //创建子任务的内容--开始
                List listAll=new ArrayList();

                // Builds the task's custom fields up front so createTask sets them in one request.
                // Each entry has the shape {customfieldName, value:[{id:"",title}]}, like
                // updateRenwuzidingyiziduan. The maps run from map1 to map31 with no map10, giving
                // thirty fields.
                Map mapValue1=new HashMap();
                mapValue1.put("id","");
                mapValue1.put("title",chanpinfenlei);
                List listValue1=new ArrayList();
                listValue1.add(mapValue1);
                Map map1=new HashMap();
                map1.put("customfieldName","产品分类");
                map1.put("value",listValue1);

                Map mapValue2=new HashMap();
                mapValue2.put("id","");
                mapValue2.put("title",shifouxinyetai);
                List listValue2=new ArrayList();
                listValue2.add(mapValue2);
                Map map2=new HashMap();
                map2.put("customfieldName","是否新业态");
                map2.put("value",listValue2);

                Map mapValue3=new HashMap();
                mapValue3.put("id","");
                mapValue3.put("title",chanpinxian);
                List listValue3=new ArrayList();
                listValue3.add(mapValue3);
                Map map3=new HashMap();
                map3.put("customfieldName","产品线");
                map3.put("value",listValue3);

                Map mapValue4=new HashMap();
                mapValue4.put("id","");
                mapValue4.put("title",yewuguishu);
                List listValue4=new ArrayList();
                listValue4.add(mapValue4);
                Map map4=new HashMap();
                map4.put("customfieldName","业务归属");
                map4.put("value",listValue4);

                Map mapValue5=new HashMap();
                mapValue5.put("id","");
                mapValue5.put("title",quyu);
                List listValue5=new ArrayList();
                listValue5.add(mapValue5);
                Map map5=new HashMap();
                map5.put("customfieldName","区域");
                map5.put("value",listValue5);

                Map mapValue6=new HashMap();
                mapValue6.put("id","");
                mapValue6.put("title",shishizhuti);
                List listValue6=new ArrayList();
                listValue6.add(mapValue6);
                Map map6=new HashMap();
                map6.put("customfieldName","实施牵头主体");
                map6.put("value",listValue6);

                Map mapValue7=new HashMap();
                mapValue7.put("id","");
                mapValue7.put("title",hetongguishu);
                List listValue7=new ArrayList();
                listValue7.add(mapValue7);
                Map map7=new HashMap();
                map7.put("customfieldName","合同归属");
                map7.put("value",listValue7);

                Map mapValue8=new HashMap();
                mapValue8.put("id","");
                mapValue8.put("title",xiaoshouleixing);
                List listValue8=new ArrayList();
                listValue8.add(mapValue8);
                Map map8=new HashMap();
                map8.put("customfieldName","销售类型");
                map8.put("value",listValue8);

                Map mapValue9=new HashMap();
                mapValue9.put("id","");
                mapValue9.put("title",hetongbianhao);
                List listValue9=new ArrayList();
                listValue9.add(mapValue9);
                Map map9=new HashMap();
                map9.put("customfieldName","合同编号");
                map9.put("value",listValue9);

                Map mapValue11=new HashMap();
                mapValue11.put("id","");
                mapValue11.put("title",xiangmuleixing);
                List listValue11=new ArrayList();
                listValue11.add(mapValue11);
                Map map11=new HashMap();
                map11.put("customfieldName","项目类型");
                map11.put("value",listValue11);

                Map mapValue12=new HashMap();
                mapValue12.put("id","");
                mapValue12.put("title",xiangmumingcheng);
                List listValue12=new ArrayList();
                listValue12.add(mapValue12);
                Map map12=new HashMap();
                map12.put("customfieldName","项目名称");
                map12.put("value",listValue12);

                Map mapValue13=new HashMap();
                mapValue13.put("id","");
                mapValue13.put("title",xiangmudengji);
                List listValue13=new ArrayList();
                listValue13.add(mapValue13);
                Map map13=new HashMap();
                map13.put("customfieldName","项目等级");
                map13.put("value",listValue13);

                Map mapValue14=new HashMap();
                mapValue14.put("id","");
                mapValue14.put("title",kehumingcheng);
                List listValue14=new ArrayList();
                listValue14.add(mapValue14);
                Map map14=new HashMap();
                map14.put("customfieldName","客户名称");
                map14.put("value",listValue14);

                Map mapValue15=new HashMap();
                mapValue15.put("id","");
                mapValue15.put("title",kehuleixing);
                List listValue15=new ArrayList();
                listValue15.add(mapValue15);
                Map map15=new HashMap();
                map15.put("customfieldName","客户类型");
                map15.put("value",listValue15);

                Map mapValue16=new HashMap();
                mapValue16.put("id","");
                mapValue16.put("title",kehudengji);
                List listValue16=new ArrayList();
                listValue16.add(mapValue16);
                Map map16=new HashMap();
                map16.put("customfieldName","客户等级");
                map16.put("value",listValue16);

                Map mapValue17=new HashMap();
                mapValue17.put("id","");
                mapValue17.put("title",suoshusheng);
                List listValue17=new ArrayList();
                listValue17.add(mapValue17);
                Map map17=new HashMap();
                map17.put("customfieldName","所属省");
                map17.put("value",listValue17);

                Map mapValue18=new HashMap();
                mapValue18.put("id","");
                mapValue18.put("title",suoshushiqu);
                List listValue18=new ArrayList();
                listValue18.add(mapValue18);
                Map map18=new HashMap();
                map18.put("customfieldName","所属市区");
                map18.put("value",listValue18);

                Map mapValue19=new HashMap();
                mapValue19.put("id","");
                mapValue19.put("title",suoshuquxian);
                List listValue19=new ArrayList();
                listValue19.add(mapValue19);
                Map map19=new HashMap();
                map19.put("customfieldName","所属区县");
                map19.put("value",listValue19);

                Map mapValue20=new HashMap();
                mapValue20.put("id","");
                mapValue20.put("title",shifouweidailixiangmu);
                List listValue20=new ArrayList();
                listValue20.add(mapValue20);
                Map map20=new HashMap();
                map20.put("customfieldName","是否为代理项目");
                map20.put("value",listValue20);

                Map mapValue21=new HashMap();
                mapValue21.put("id","");
                mapValue21.put("title",qudaodailimingcheng);
                List listValue21=new ArrayList();
                listValue21.add(mapValue21);
                Map map21=new HashMap();
                map21.put("customfieldName","渠道（代理）名称");
                map21.put("value",listValue21);

                Map mapValue22=new HashMap();
                mapValue22.put("id","");
                mapValue22.put("title",xiaoshourenyuanName);
                List listValue22=new ArrayList();
                listValue22.add(mapValue22);
                Map map22=new HashMap();
                map22.put("customfieldName","销售人员");
                map22.put("value",listValue22);

                Map mapValue23=new HashMap();
                mapValue23.put("id","");
                mapValue23.put("title",userNameYunweifuzeren);
                List listValue23=new ArrayList();
                listValue23.add(mapValue23);
                Map map23=new HashMap();
                map23.put("customfieldName","运维负责人");
                map23.put("value",listValue23);

                Map mapValue24=new HashMap();
                mapValue24.put("id","");
                mapValue24.put("title",yunweiyueshu);
                List listValue24=new ArrayList();
                listValue24.add(mapValue24);
                Map map24=new HashMap();
                map24.put("customfieldName","运维月数");
                map24.put("value",listValue24);

                Map mapValue25=new HashMap();
                mapValue25.put("id","");
                mapValue25.put("title",hetongjine);
                List listValue25=new ArrayList();
                listValue25.add(mapValue25);
                Map map25=new HashMap();
                map25.put("customfieldName","合同金额 （元）");
                map25.put("value",listValue25);

                Map mapValue26=new HashMap();
                mapValue26.put("id","");
                mapValue26.put("title",userNameJingli);
                List listValue26=new ArrayList();
                listValue26.add(mapValue26);
                Map map26=new HashMap();
                map26.put("customfieldName","项目经理");
                map26.put("value",listValue26);

                Map mapValue27=new HashMap();
                mapValue27.put("id","");
                mapValue27.put("title",xiangmuchengyuanName);
                List listValue27=new ArrayList();
                listValue27.add(mapValue27);
                Map map27=new HashMap();
                map27.put("customfieldName","项目成员");
                map27.put("value",listValue27);

                Map mapValue28=new HashMap();
                mapValue28.put("id","");
                mapValue28.put("title",wanchengTime);
                List listValue28=new ArrayList();
                listValue28.add(mapValue28);
                Map map28=new HashMap();
                map28.put("customfieldName","完成日期 （合同要求）");
                map28.put("value",listValue28);

                Map mapValue29=new HashMap();
                mapValue29.put("id","");
                mapValue29.put("title",zhibaoyueshu);
                List listValue29=new ArrayList();
                listValue29.add(mapValue29);
                Map map29=new HashMap();
                map29.put("customfieldName","质保月数");
                map29.put("value",listValue29);

                Map mapValue30=new HashMap();
                mapValue30.put("id","");
                // 合同推进状态 is set to the fixed text 已完成 here, whereas the update path and 预投入交底 take
                // it from hetongtuijinzhuangtai.
                mapValue30.put("title","已完成");
                List listValue30=new ArrayList();
                listValue30.add(mapValue30);
                Map map30=new HashMap();
                map30.put("customfieldName","合同推进状态");
                map30.put("value",listValue30);

                Map mapValue31=new HashMap();
                mapValue31.put("id","");
                mapValue31.put("title",userNameShouqianrenyuan);
                List listValue31=new ArrayList();
                listValue31.add(mapValue31);
                Map map31=new HashMap();
                map31.put("customfieldName","售前人员");
                map31.put("value",listValue31);


                // The order of listAll is the order of the customfields array in the create
                // request.
                listAll.add(map1);
                listAll.add(map2);
                listAll.add(map3);
                listAll.add(map4);
                listAll.add(map5);
                listAll.add(map6);
                listAll.add(map7);
                listAll.add(map8);
                listAll.add(map9);
                listAll.add(map11);
                listAll.add(map12);
                listAll.add(map13);
                listAll.add(map14);
                listAll.add(map15);
                listAll.add(map16);
                listAll.add(map17);
                listAll.add(map18);
                listAll.add(map19);
                listAll.add(map20);
                listAll.add(map21);
                listAll.add(map22);
                listAll.add(map23);
                listAll.add(map24);
                listAll.add(map25);
                listAll.add(map26);
                listAll.add(map27);
                listAll.add(map28);
                listAll.add(map29);
                listAll.add(map30);
                listAll.add(map31);

                //创建子任务的内容--结束
                log.info("开始执行创建任务到对应的总看板...");


                //总看板ID
                String ZongkanbanId=null;
                //获取总看板项目的拥有者，用于创建任务时填参使用
                String yongyouzhe=null;

                //查询总看板ID及拥有者
                if(xiangmuleixing.equals("实施型项目")){
                    // Same type-to-board mapping as the update path. The board owner becomes the
                    // task's operator.
                    ZongkanbanId="63c4ea646ff268bcab3f82b3";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }else if(xiangmuleixing.equals("二开型项目")){
                    ZongkanbanId="63c4ea646ff268bcab3f82b3";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }else if(xiangmuleixing.equals("开发型项目")){
                    ZongkanbanId="63c4ea646ff268bcab3f82b3";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }else if(xiangmuleixing.equals("完整型咨询项目")){
                    ZongkanbanId="63c64671432c0b7bbba01c48";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }else if(xiangmuleixing.equals("简易型咨询项目")){
                    ZongkanbanId="63c64671432c0b7bbba01c48";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }else if(xiangmuleixing.equals("运维项目")){
                    ZongkanbanId="63c64924df32b699b98cf049";
                    yongyouzhe = getYongyouzhe(ZongkanbanId);
                }


                //创建子任务，执行方法（教育软件、课程培训、内部产品研发项目没有总看板，不创建）
                if(ZongkanbanId!=null){
                    // The task goes into the board, not into the new project, with the manager's
                    // TB id as executor and the members' TB ids as participants. Types without a
                    // board skip task creation but still get their overview fields below.
                    createTask(ZongkanbanId, yongyouzhe,xiangmumingcheng,tBuserIdJingli,list,startTime,stopTime,listAll);
                }


                log.info("开始执行多次更新项目概览字段...");

                log.info("开始更新写入【产品分类】");
                // Twenty-one overview writes with the TB id of userStr as operator. Compared with
                // the update path, this adds 售前人员, 是否为代理项目 and 渠道（代理）名称.
                updateCustomfieldId(xiangmuId,tBuserId,chanpinfenlei,"产品分类");

                log.info("开始更新写入【是否新业态】");
                updateCustomfieldId(xiangmuId,tBuserId,shifouxinyetai,"是否新业态");

                log.info("开始更新写入【产品线】");
                updateCustomfieldId(xiangmuId,tBuserId,chanpinxian,"产品线");

                log.info("开始更新写入【业务归属】");
                updateCustomfieldId(xiangmuId,tBuserId,yewuguishu,"业务归属");

                log.info("开始更新写入【区域】");
                updateCustomfieldId(xiangmuId,tBuserId,quyu,"区域");

                log.info("开始更新写入【实施牵头主体】");
                updateCustomfieldId(xiangmuId,tBuserId,shishizhuti,"实施牵头主体");

                log.info("开始更新写入【项目类型】");
                updateCustomfieldId(xiangmuId,tBuserId,xiangmuleixing,"项目类型");

                log.info("开始更新写入【项目等级】");
                updateCustomfieldId(xiangmuId,tBuserId,xiangmudengji,"项目等级");

                log.info("开始更新写入【客户名称】");
                updateCustomfieldId(xiangmuId,tBuserId,kehumingcheng,"客户名称");

                log.info("开始更新写入【客户名称】");
                updateCustomfieldId(xiangmuId,tBuserId,kehuleixing,"客户类型");

                log.info("开始更新写入【客户等级】");
                updateCustomfieldId(xiangmuId,tBuserId,kehudengji,"客户等级");

                log.info("开始更新写入【所属省】");
                updateCustomfieldId(xiangmuId,tBuserId,suoshusheng,"所属省");

                log.info("开始更新写入【所属市区】");
                updateCustomfieldId(xiangmuId,tBuserId,suoshushiqu,"所属市区");

                log.info("开始更新写入【所属区县】");
                updateCustomfieldId(xiangmuId,tBuserId,suoshuquxian,"所属区县");

                log.info("开始更新写入【项目经理】");
                updateCustomfieldId(xiangmuId,tBuserId,userNameJingli,"项目经理");

                log.info("开始更新写入【销售人员】");
                updateCustomfieldId(xiangmuId,tBuserId,xiaoshourenyuanName,"销售人员");

                log.info("开始更新写入【项目成员】");
                updateCustomfieldId(xiangmuId,tBuserId,xiangmuchengyuanName,"项目成员");

                log.info("开始更新写入【合同编号】");
                updateCustomfieldId(xiangmuId,tBuserId,hetongbianhao,"合同编号");

                log.info("开始更新写入【售前人员】");
                updateCustomfieldId(xiangmuId,tBuserId,userNameShouqianrenyuan,"售前人员");

                log.info("开始更新写入【是否为代理项目】");
                updateCustomfieldId(xiangmuId,tBuserId,shifouweidailixiangmu,"是否为代理项目");

                log.info("开始更新写入【渠道（代理）名称】");
                updateCustomfieldId(xiangmuId,tBuserId,qudaodailimingcheng,"渠道（代理）名称");

                // Returned after the overview writes, whether or not a board task was created.
                return "根据模板创建TB项目完成（合同交底）！";
            }


        }else if(DJLX.equals("预投入交底")){
            // 预投入交底 creates a project without consulting the name search, so nothing here checks
            // for an existing project of the same name.
            log.info("===开始进入【预投入交底】创建===");


            //根据项目类型选择对应的模板id，然后传入参数来进行创建项目
            String TemplateId = null;

            // Same nine-type template table as the 合同交底 create path, with a null TemplateId for
            // other types.
            if (xiangmuleixing.equals("实施型项目")) {
                TemplateId = "63fd67eaba9b960018ff8b12";
            } else if (xiangmuleixing.equals("二开型项目")) {
                TemplateId = "63fd678ccab2960018ddb394";
            } else if (xiangmuleixing.equals("开发型项目")) {
                TemplateId = "63fd682b72396e00186d9287";
            } else if (xiangmuleixing.equals("完整型咨询项目")) {
                TemplateId = "63fd680cdf94010017d80712";
            } else if (xiangmuleixing.equals("简易型咨询项目")) {
                TemplateId = "63fd67c7806fae0017a8800f";
            } else if (xiangmuleixing.equals("运维项目")) {
                TemplateId = "63fd687140558f0018105345";
            } else if (xiangmuleixing.equals("教育软件项目")) {
                TemplateId = "63fda913ed5a640018eac515";
            } else if (xiangmuleixing.equals("课程培训项目")) {
                TemplateId = "64269ad55135aeb5c9786131";
            } else if (xiangmuleixing.equals("内部产品研发项目")) {
                TemplateId = "63fc661c6ac87b00175c5c3d";
            }

            //开始执行根据模板创建TB项目
            log.info("开始执行根据模板创建TB项目...");
            JSONObject object = null;
            try {
                com.aliyun.dingtalkproject_1_0.Client client = TbServiceImpl.createClient();
                com.aliyun.dingtalkproject_1_0.models.CreateProjectByTemplateHeaders createProjectByTemplateHeaders = new com.aliyun.dingtalkproject_1_0.models.CreateProjectByTemplateHeaders();
                createProjectByTemplateHeaders.xAcsDingtalkAccessToken = accessTokenService.getAccessToken();
                com.aliyun.dingtalkproject_1_0.models.CreateProjectByTemplateRequest createProjectByTemplateRequest = new com.aliyun.dingtalkproject_1_0.models.CreateProjectByTemplateRequest()
                        .setName(xiangmumingcheng)
                        .setTemplateId(TemplateId);
                // Here the operator is a fixed DingTalk id literal instead of userStr, both for
                // template creation and for the member add below. userStr's TB id is still used
                // for the group and overview writes.
                com.aliyun.dingtalkproject_1_0.models.CreateProjectByTemplateResponse createProjectByTemplateResponse = client.createProjectByTemplateWithOptions("014420484336462990", createProjectByTemplateRequest, createProjectByTemplateHeaders, new com.aliyun.teautil.models.RuntimeOptions());
                //1.转换为String
                String toJSONString = JSON.toJSONString(createProjectByTemplateResponse.getBody());
                //2.转换为JSONObject
                object = JSON.parseObject(toJSONString);
                System.out.println("【创建项目】接口object对象：" + object);
            } catch (TeaException err) {
                if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                    // err 中含有 code 和 message 属性，可帮助开发定位问题
                }
                throw err;
            } catch (Exception _err) {
                TeaException err = new TeaException(_err.getMessage(), _err);
                if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                    // err 中含有 code 和 message 属性，可帮助开发定位问题
                }
                throw err;
            }


            //截取创建项目的返回项目id
            String xiangmuId = object.getJSONObject("result").getString("id");
            System.out.println("【创建项目】接口object对象返回的【项目ID】：" + xiangmuId);




            //开始执行根据项目ID更新项目成员
            log.info("开始执行根据项目ID更新项目成员...");
            JSONObject object1= null;
            try {
                com.aliyun.dingtalkproject_1_0.Client client = TbServiceImpl.createClient();
                com.aliyun.dingtalkproject_1_0.models.AddProjectMemberHeaders addProjectMemberHeaders = new com.aliyun.dingtalkproject_1_0.models.AddProjectMemberHeaders();
                addProjectMemberHeaders.xAcsDingtalkAccessToken = accessTokenService.getAccessToken();
                com.aliyun.dingtalkproject_1_0.models.AddProjectMemberRequest addProjectMemberRequest = new com.aliyun.dingtalkproject_1_0.models.AddProjectMemberRequest()
                        .setUserIds(asList);
                // Member-add failures are caught without rethrow here as well, while the template
                // creation above rethrows.
                com.aliyun.dingtalkproject_1_0.models.AddProjectMemberResponse addProjectMemberResponse = client.addProjectMemberWithOptions("014420484336462990", xiangmuId, addProjectMemberRequest, addProjectMemberHeaders, new com.aliyun.teautil.models.RuntimeOptions());
                //1.转换为String
                String toJSONString = JSON.toJSONString(addProjectMemberResponse.getBody());
                //2.转换为JSONObject
                object1=JSON.parseObject(toJSONString);
                System.out.println("【更新项目成员】接口object对象："+object1);
            } catch (TeaException err) {
                if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                    // err 中含有 code 和 message 属性，可帮助开发定位问题
                }

            } catch (Exception _err) {
                TeaException err = new TeaException(_err.getMessage(), _err);
                if (!com.aliyun.teautil.Common.empty(err.code) && !com.aliyun.teautil.Common.empty(err.message)) {
                    // err 中含有 code 和 message 属性，可帮助开发定位问题
                }
            }



            //根据宜搭人员userid匹配获取TB人员ID（主要用于项目经理角色）
            log.info("开始执行根据宜搭人员userid匹配获取TB人员ID...");
            // From here the role and group steps match the 合同交底 create path: manager TB id, role
            // id of the new project, role assignment, then userStr's TB id for the group update.
            String tBuserIdJingli = getTBuserId(userStrJingli);


            //根据项目ID获取项目经理的角色ID
            log.info("开始执行根据项目ID获取项目经理角色ID...");
            String jueseID = getJueseID(xiangmuId);


            //更新项目角色
            log.info("开始执行根据项目ID更新项目经理角色...");
            updateJuese(xiangmuId,tBuserIdJingli,jueseID);


            //根据宜搭人员userid匹配获取TB人员ID（主要用于更新项目的分组文件夹）
            log.info("开始执行根据宜搭人员userid匹配获取TB人员ID...");
            String tBuserId = getTBuserId(userStr);


            //更新项目分组文件夹
            log.info("开始执行更新项目分组文件夹...");
            updateProjectTag(tBuserId,xiangmuId,xiangmuleixing,yewuguishu);


            log.info("开始执行根据宜搭人员userid匹配获取TB人员ID...");


            //创建子任务的内容--开始
            List listAll=new ArrayList();

            // A shorter set of twenty fields. Compared with 合同交底 it omits 产品分类, 合同归属, 合同编号, 项目等级,
            // 客户类型, 运维负责人, 运维月数, 合同金额, 完成日期 and 质保月数, and it takes 合同推进状态 from the input.
            Map mapValue2=new HashMap();
            mapValue2.put("id","");
            mapValue2.put("title",shifouxinyetai);
            List listValue2=new ArrayList();
            listValue2.add(mapValue2);
            Map map2=new HashMap();
            map2.put("customfieldName","是否新业态");
            map2.put("value",listValue2);

            Map mapValue3=new HashMap();
            mapValue3.put("id","");
            mapValue3.put("title",chanpinxian);
            List listValue3=new ArrayList();
            listValue3.add(mapValue3);
            Map map3=new HashMap();
            map3.put("customfieldName","产品线");
            map3.put("value",listValue3);

            Map mapValue4=new HashMap();
            mapValue4.put("id","");
            mapValue4.put("title",yewuguishu);
            List listValue4=new ArrayList();
            listValue4.add(mapValue4);
            Map map4=new HashMap();
            map4.put("customfieldName","业务归属");
            map4.put("value",listValue4);

            Map mapValue5=new HashMap();
            mapValue5.put("id","");
            mapValue5.put("title",quyu);
            List listValue5=new ArrayList();
            listValue5.add(mapValue5);
            Map map5=new HashMap();
            map5.put("customfieldName","区域");
            map5.put("value",listValue5);

            Map mapValue6=new HashMap();
            mapValue6.put("id","");
            mapValue6.put("title",shishizhuti);
            List listValue6=new ArrayList();
            listValue6.add(mapValue6);
            Map map6=new HashMap();
            map6.put("customfieldName","实施牵头主体");
            map6.put("value",listValue6);

            Map mapValue8=new HashMap();
            mapValue8.put("id","");
            mapValue8.put("title",xiaoshouleixing);
            List listValue8=new ArrayList();
            listValue8.add(mapValue8);
            Map map8=new HashMap();
            map8.put("customfieldName","销售类型");
            map8.put("value",listValue8);

            Map mapValue11=new HashMap();
            mapValue11.put("id","");
            mapValue11.put("title",xiangmuleixing);
            List listValue11=new ArrayList();
            listValue11.add(mapValue11);
            Map map11=new HashMap();
            map11.put("customfieldName","项目类型");
            map11.put("value",listValue11);

            Map mapValue12=new HashMap();
            mapValue12.put("id","");
            mapValue12.put("title",xiangmumingcheng);
            List listValue12=new ArrayList();
            listValue12.add(mapValue12);
            Map map12=new HashMap();
            map12.put("customfieldName","项目名称");
            map12.put("value",listValue12);

            Map mapValue14=new HashMap();
            mapValue14.put("id","");
            mapValue14.put("title",kehumingcheng);
            List listValue14=new ArrayList();
            listValue14.add(mapValue14);
            Map map14=new HashMap();
            map14.put("customfieldName","客户名称");
            map14.put("value",listValue14);

            Map mapValue16=new HashMap();
            mapValue16.put("id","");
            mapValue16.put("title",kehudengji);
            List listValue16=new ArrayList();
            listValue16.add(mapValue16);
            Map map16=new HashMap();
            map16.put("customfieldName","客户等级");
            map16.put("value",listValue16);

            Map mapValue17=new HashMap();
            mapValue17.put("id","");
            mapValue17.put("title",suoshusheng);
            List listValue17=new ArrayList();
            listValue17.add(mapValue17);
            Map map17=new HashMap();
            map17.put("customfieldName","所属省");
            map17.put("value",listValue17);

            Map mapValue18=new HashMap();
            mapValue18.put("id","");
            mapValue18.put("title",suoshushiqu);
            List listValue18=new ArrayList();
            listValue18.add(mapValue18);
            Map map18=new HashMap();
            map18.put("customfieldName","所属市区");
            map18.put("value",listValue18);

            Map mapValue19=new HashMap();
            mapValue19.put("id","");
            mapValue19.put("title",suoshuquxian);
            List listValue19=new ArrayList();
            listValue19.add(mapValue19);
            Map map19=new HashMap();
            map19.put("customfieldName","所属区县");
            map19.put("value",listValue19);

            Map mapValue20=new HashMap();
            mapValue20.put("id","");
            mapValue20.put("title",shifouweidailixiangmu);
            List listValue20=new ArrayList();
            listValue20.add(mapValue20);
            Map map20=new HashMap();
            map20.put("customfieldName","是否为代理项目");
            map20.put("value",listValue20);

            Map mapValue21=new HashMap();
            mapValue21.put("id","");
            mapValue21.put("title",qudaodailimingcheng);
            List listValue21=new ArrayList();
            listValue21.add(mapValue21);
            Map map21=new HashMap();
            map21.put("customfieldName","渠道（代理）名称");
            map21.put("value",listValue21);

            Map mapValue22=new HashMap();
            mapValue22.put("id","");
            mapValue22.put("title",xiaoshourenyuanName);
            List listValue22=new ArrayList();
            listValue22.add(mapValue22);
            Map map22=new HashMap();
            map22.put("customfieldName","销售人员");
            map22.put("value",listValue22);

            Map mapValue26=new HashMap();
            mapValue26.put("id","");
            mapValue26.put("title",userNameJingli);
            List listValue26=new ArrayList();
            listValue26.add(mapValue26);
            Map map26=new HashMap();
            map26.put("customfieldName","项目经理");
            map26.put("value",listValue26);

            Map mapValue27=new HashMap();
            mapValue27.put("id","");
            mapValue27.put("title",xiangmuchengyuanName);
            List listValue27=new ArrayList();
            listValue27.add(mapValue27);
            Map map27=new HashMap();
            map27.put("customfieldName","项目成员");
            map27.put("value",listValue27);

            Map mapValue30=new HashMap();
            mapValue30.put("id","");
            mapValue30.put("title",hetongtuijinzhuangtai);
            List listValue30=new ArrayList();
            listValue30.add(mapValue30);
            Map map30=new HashMap();
            map30.put("customfieldName","合同推进状态");
            map30.put("value",listValue30);

            Map mapValue31=new HashMap();
            mapValue31.put("id","");
            mapValue31.put("title",userNameShouqianrenyuan);
            List listValue31=new ArrayList();
            listValue31.add(mapValue31);
            Map map31=new HashMap();
            map31.put("customfieldName","售前人员");
            map31.put("value",listValue31);


            // The order in listAll is the order of customfields in the create request. The map
            // numbers keep the 合同交底 numbering, so the gaps mark the omitted fields.
            listAll.add(map2);
            listAll.add(map3);
            listAll.add(map4);
            listAll.add(map5);
            listAll.add(map6);
            listAll.add(map8);
            listAll.add(map11);
            listAll.add(map12);
            listAll.add(map14);
            listAll.add(map16);
            listAll.add(map17);
            listAll.add(map18);
            listAll.add(map19);
            listAll.add(map20);
            listAll.add(map21);
            listAll.add(map22);
            listAll.add(map26);
            listAll.add(map27);
            listAll.add(map30);
            listAll.add(map31);

            //创建子任务的内容--结束
            log.info("开始执行创建任务到对应的总看板...");


            //总看板ID
            String ZongkanbanId=null;
            //获取总看板项目的拥有者，用于创建任务时填参使用
            String yongyouzhe=null;

            //查询总看板ID及拥有者
            if(xiangmuleixing.equals("实施型项目")){
                // The board and owner are chosen exactly as in the other paths. Types without a
                // board keep ZongkanbanId null and skip task creation.
                ZongkanbanId="63c4ea646ff268bcab3f82b3";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("二开型项目")){
                ZongkanbanId="63c4ea646ff268bcab3f82b3";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("开发型项目")){
                ZongkanbanId="63c4ea646ff268bcab3f82b3";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("完整型咨询项目")){
                ZongkanbanId="63c64671432c0b7bbba01c48";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("简易型咨询项目")){
                ZongkanbanId="63c64671432c0b7bbba01c48";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("运维项目")){
                ZongkanbanId="63c64924df32b699b98cf049";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }


            //创建子任务，执行方法（教育软件、课程培训、内部产品研发项目没有总看板，不创建）
            if(ZongkanbanId!=null){
                // Same task creation as the 合同交底 create path, but with the shorter field list
                // built above.
                createTask(ZongkanbanId, yongyouzhe,xiangmumingcheng,tBuserIdJingli,list,startTime,stopTime,listAll);
            }


            log.info("开始执行多次更新项目概览字段...");

            log.info("开始更新写入【是否新业态】");
            // Seventeen overview writes with userStr's TB id as operator. 产品分类, 项目等级, 客户类型 and
            // 合同编号 are not written in this path.
            updateCustomfieldId(xiangmuId,tBuserId,shifouxinyetai,"是否新业态");

            log.info("开始更新写入【产品线】");
            updateCustomfieldId(xiangmuId,tBuserId,chanpinxian,"产品线");

            log.info("开始更新写入【业务归属】");
            updateCustomfieldId(xiangmuId,tBuserId,yewuguishu,"业务归属");

            log.info("开始更新写入【区域】");
            updateCustomfieldId(xiangmuId,tBuserId,quyu,"区域");

            log.info("开始更新写入【实施牵头主体】");
            updateCustomfieldId(xiangmuId,tBuserId,shishizhuti,"实施牵头主体");

            log.info("开始更新写入【项目类型】");
            updateCustomfieldId(xiangmuId,tBuserId,xiangmuleixing,"项目类型");

            log.info("开始更新写入【客户名称】");
            updateCustomfieldId(xiangmuId,tBuserId,kehumingcheng,"客户名称");

            log.info("开始更新写入【客户等级】");
            updateCustomfieldId(xiangmuId,tBuserId,kehudengji,"客户等级");

            log.info("开始更新写入【所属省】");
            updateCustomfieldId(xiangmuId,tBuserId,suoshusheng,"所属省");

            log.info("开始更新写入【所属市区】");
            updateCustomfieldId(xiangmuId,tBuserId,suoshushiqu,"所属市区");

            log.info("开始更新写入【所属区县】");
            updateCustomfieldId(xiangmuId,tBuserId,suoshuquxian,"所属区县");

            log.info("开始更新写入【项目经理】");
            updateCustomfieldId(xiangmuId,tBuserId,userNameJingli,"项目经理");

            log.info("开始更新写入【销售人员】");
            updateCustomfieldId(xiangmuId,tBuserId,xiaoshourenyuanName,"销售人员");

            log.info("开始更新写入【项目成员】");
            updateCustomfieldId(xiangmuId,tBuserId,xiangmuchengyuanName,"项目成员");

            log.info("开始更新写入【售前人员】");
            updateCustomfieldId(xiangmuId,tBuserId,userNameShouqianrenyuan,"售前人员");

            log.info("开始更新写入【是否为代理项目】");
            updateCustomfieldId(xiangmuId,tBuserId,shifouweidailixiangmu,"是否为代理项目");

            log.info("开始更新写入【渠道（代理）名称】");
            updateCustomfieldId(xiangmuId,tBuserId,qudaodailimingcheng,"渠道（代理）名称");

            // Returned after the overview writes whether or not a board task was created.
            return "根据模板创建TB项目完成（预投入交底）！";

        } else if (DJLX.equals("开票申请")) {
            // 开票申请 writes only two fields, 开票比例 and 开票金额 （元）, onto the existing board task. It
            // needs the name search to have found at least one project, since element 0 is read
            // directly.
            log.info("===开始进入【开票申请】更新===");

            //截取查询到的项目id
            String xmid = xiangmuResult.getJSONObject(0).getString("id");
            System.out.println("已存在的项目id："+xmid);

            //获取该项目的拥有者
            getYongyouzhe(xmid);


            log.info("开始执行多次更新项目概览字段...");


            //更新任务相关信息
            //总看板ID
            String ZongkanbanId=null;
            //总看板拥有者
            String yongyouzhe=null;

            //查询总看板ID及拥有者
            if(xiangmuleixing.equals("实施型项目")){
                // The board and owner are chosen exactly as in the other paths, and the owner is
                // the operator for the two field writes.
                ZongkanbanId="63c4ea646ff268bcab3f82b3";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("二开型项目")){
                ZongkanbanId="63c4ea646ff268bcab3f82b3";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("开发型项目")){
                ZongkanbanId="63c4ea646ff268bcab3f82b3";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("完整型咨询项目")){
                ZongkanbanId="63c64671432c0b7bbba01c48";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("简易型咨询项目")){
                ZongkanbanId="63c64671432c0b7bbba01c48";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("运维项目")){
                ZongkanbanId="63c64924df32b699b98cf049";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }


            //根据任务名称查询任务ID
            String renwuId = getRenwuId(ZongkanbanId, xiangmumingcheng);


            // Both values are written as plain titles, like every other custom field here, to the
            // task found by project name in the board.
            updateRenwuzidingyiziduan(yongyouzhe, renwuId, kaipiaobili, "开票比例");

            updateRenwuzidingyiziduan(yongyouzhe, renwuId, kaipiaojine, "开票金额 （元）");


            System.out.println("更新TB已存在项目信息完成（开票申请）！");
            // The message is returned whatever codes the two writes logged, because those methods
            // only log their results.
            return "根据项目名称更新TB项目的开票金额！";


        } else if (DJLX.equals("回款")) {
            // 回款 follows the same steps as 开票申请 but writes 回款比例 and 回款金额 （元）.
            log.info("===开始进入【回款】更新===");
            //截取查询到的项目id
            String xmid = xiangmuResult.getJSONObject(0).getString("id");
            System.out.println("已存在的项目id："+xmid);

            //获取该项目的拥有者
            getYongyouzhe(xmid);


            log.info("开始执行多次更新项目概览字段...");


            //更新任务相关信息
            //总看板ID
            String ZongkanbanId=null;
            //总看板拥有者
            String yongyouzhe=null;

            //查询总看板ID及拥有者
            if(xiangmuleixing.equals("实施型项目")){
                // Same type-to-board mapping; the board owner is the operator for both field
                // writes.
                ZongkanbanId="63c4ea646ff268bcab3f82b3";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("二开型项目")){
                ZongkanbanId="63c4ea646ff268bcab3f82b3";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("开发型项目")){
                ZongkanbanId="63c4ea646ff268bcab3f82b3";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("完整型咨询项目")){
                ZongkanbanId="63c64671432c0b7bbba01c48";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("简易型咨询项目")){
                ZongkanbanId="63c64671432c0b7bbba01c48";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }else if(xiangmuleixing.equals("运维项目")){
                ZongkanbanId="63c64924df32b699b98cf049";
                yongyouzhe = getYongyouzhe(ZongkanbanId);
            }


            //根据任务名称查询任务ID
            String renwuId = getRenwuId(ZongkanbanId, xiangmumingcheng);


            // The task id comes from the same name search in the board, so the task must carry the
            // project's name as created by createTask.
            updateRenwuzidingyiziduan(yongyouzhe, renwuId, huikuanbili, "回款比例");

            updateRenwuzidingyiziduan(yongyouzhe, renwuId, huikuanjine, "回款金额 （元）");


            System.out.println("更新TB已存在项目信息完成（回款）！");
            return "根据项目名称更新TB项目的回款金额！";

        }else {
            // Any other DJLX ends here with a message, after the people lookups, timestamp parsing
            // and name search above have already run.
            log.info("===开始进入【其他情况】创建===");
            return "【暂无】其他表单！";
        }



    }
}
