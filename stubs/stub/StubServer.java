/*
 * 本地替身（stand-in），代替钉钉 OAPI（oapi.dingtalk.com）、钉钉新版 API（api.dingtalk.com：项目、宜搭）
 * 与 TB 开放平台（open.teambition.com），供测试与本地运行使用。只应答本服务调用的接口；
 * 状态只在内存中，启动时由 stubs/data.json 载入，每次改动都打印出来。
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public final JSONObject data;
    public final Set<String> accessTokens = new HashSet<>();
    public final Map<String, JSONObject> projects = new LinkedHashMap<>();
    public final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    public final Map<String, JSONObject> instances = new LinkedHashMap<>();
    private final HttpServer server;

    //用法：StubServer <端口>
    public static void main(String[] args) throws IOException {
        StubServer stub = start(Integer.parseInt(args[0]));
        System.out.println("替身已启动：http://localhost:" + stub.port());
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        for (Object seed : data.getJSONArray("projects")) {
            JSONObject p = (JSONObject) seed;
            newProject(p.getString("id"), p.getString("name"), p.getString("creatorId"), new JSONArray())
                    .put("isArchived", p.getBooleanValue("isArchived"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        JSONObject reply;
        try {
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(ex.getRequestMethod() + " " + path, query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders(), raw.isEmpty() ? new JSONObject() : JSON.parseObject(raw));
        } catch (Fail f) {
            if (path.startsWith("/api/")) {
                status = f.status;
                reply = new JSONObject().fluentPut("code", f.status).fluentPut("errorMessage", f.getMessage());
            } else if (path.startsWith("/v1.0/")) {
                status = f.status;
                reply = new JSONObject().fluentPut("code", f.code).fluentPut("message", f.getMessage());
            } else {
                reply = new JSONObject().fluentPut("errcode", Integer.parseInt(f.code)).fluentPut("errmsg", f.getMessage());
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = new JSONObject().fluentPut("code", 500).fluentPut("message", String.valueOf(e));
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject route(String call, Map<String, String> q, Headers h, JSONObject body) {
        Matcher m;
        //钉钉 OAPI
        if (call.equals("GET /gettoken")) {
            JSONObject app = data.getJSONObject("dingtalk");
            if (!app.getString("appKey").equals(q.get("appkey")) || !app.getString("appSecret").equals(q.get("appsecret"))) {
                throw new Fail(200, "40089", "不合法的appkey或appsecret");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            // Tokens stay valid here for the life of the process, whereas a real DingTalk
            // access_token stops working after the expires_in seconds it is issued with.
            accessTokens.add(token);
            log("签发钉钉access_token " + token);
            return oapi().fluentPut("access_token", token).fluentPut("expires_in", 7200);
        }
        if (call.startsWith("POST /topapi/")) {
            if (!accessTokens.contains(q.get("access_token"))) {
                throw new Fail(200, "40014", "不合法的access_token");
            }
            if (call.endsWith("/v2/user/getbymobile")) {
                return oapi().fluentPut("result", new JSONObject().fluentPut("userid", user("mobile", body.getString("mobile")).getString("userid")));
            }
            if (call.endsWith("/v2/user/get")) {
                JSONObject user = user("userid", body.getString("userid"));
                return oapi().fluentPut("result", new JSONObject().fluentPut("userid", user.getString("userid"))
                        .fluentPut("name", user.getString("name")).fluentPut("mobile", user.getString("mobile")));
            }
            if (call.endsWith("/role/simplelist")) {
                JSONArray holders = data.getJSONObject("roles").getJSONArray(body.getString("role_id"));
                if (holders == null) {
                    throw new Fail(200, "40010", "角色不存在");
                }
                JSONArray list = new JSONArray();
                for (Object userid : holders) {
                    list.add(new JSONObject().fluentPut("userid", userid).fluentPut("name", user("userid", userid).getString("name")));
                }
                // All holders come back in one page with hasMore false, and any offset or size in
                // the body is ignored; the real role/simplelist call returns its list page by
                // page.
                return oapi().fluentPut("result", new JSONObject().fluentPut("hasMore", false).fluentPut("list", list));
            }
        }
        //钉钉新版 API：项目、宜搭
        if (call.contains(" /v1.0/")) {
            if (!accessTokens.contains(h.getFirst("x-acs-dingtalk-access-token"))) {
                throw new Fail(401, "InvalidAuthentication", "不合法的access_token");
            }
            if (call.equals("GET /v1.0/project/teambition/users")) {
                return result(new JSONObject().fluentPut("tbUserId", user("userid", q.get("userId")).getString("tbUserId")));
            }
            if ((m = match("POST /v1.0/project/users/([^/]+)/templates/projects", call)) != null) {
                String creator = user("userid", m.group(1)).getString("tbUserId");
                JSONArray roleNames = data.getJSONObject("templates").getJSONArray(body.getString("templateId"));
                if (roleNames == null || body.getString("name") == null) {
                    throw new Fail(400, "invalidParameter", "模板不存在或缺少项目名称");
                }
                JSONObject project = newProject(uuid24(), body.getString("name"), creator, roleNames);
                project.put("templateId", body.getString("templateId"));
                log("按模板 " + body.getString("templateId") + " 新建项目 " + project);
                return result(new JSONObject().fluentPut("id", project.getString("id")).fluentPut("name", project.getString("name"))
                        .fluentPut("created", project.getString("created")));
            }
            if ((m = match("POST /v1.0/project/users/([^/]+)/projects/([^/]+)/members", call)) != null) {
                user("userid", m.group(1));
                JSONObject members = project(m.group(2)).getJSONObject("members");
                JSONArray added = new JSONArray();
                for (Object userid : body.getJSONArray("userIds")) {
                    JSONObject user = user("userid", userid);
                    members.putIfAbsent(user.getString("tbUserId"), new JSONArray());
                    added.add(new JSONObject().fluentPut("userId", user.getString("tbUserId")).fluentPut("nickname", user.getString("name")));
                }
                log("项目 " + m.group(2) + " 加入成员 " + added);
                return result(added);
            }
            if (call.equals("POST /v1.0/yida/forms/instances")) {
                JSONObject yida = data.getJSONObject("yida");
                if (!yida.getString("appType").equals(body.getString("appType")) || !yida.getString("systemToken").equals(body.getString("systemToken"))
                        || !yida.getJSONArray("formUuids").contains(body.getString("formUuid"))) {
                    throw new Fail(400, "invalidParameter", "应用、systemToken或表单不存在");
                }
                JSONObject instance = new JSONObject().fluentPut("id", "FINST-" + uuid24().toUpperCase())
                        .fluentPut("formUuid", body.getString("formUuid"))
                        .fluentPut("userId", user("userid", body.getString("userId")).getString("userid"))
                        .fluentPut("formData", JSON.parseObject(body.getString("formDataJson")));
                instances.put(instance.getString("id"), instance);
                log("保存宜搭表单实例 " + instance);
                return result(instance.getString("id"));
            }
        }
        //TB 开放平台
        if (call.contains(" /api/")) {
            JSONObject tb = data.getJSONObject("teambition");
            String auth = String.valueOf(h.getFirst("Authorization"));
            try {
                JWT.require(Algorithm.HMAC256(tb.getString("appSecret"))).withClaim("_appId", tb.getString("appId")).build()
                        .verify(auth.startsWith("Bearer ") ? auth.substring(7) : auth);
            } catch (JWTVerificationException e) {
                throw new Fail(401, "401", "token无效：" + e.getMessage());
            }
            if (!tb.getString("orgId").equals(h.getFirst("X-Tenant-Id"))) {
                throw new Fail(403, "403", "无权访问该组织");
            }
            if (call.equals("GET /api/org/member/list") || call.equals("POST /api/org/member/batchGet")) {
                String orgId = q.containsKey("orgId") ? q.get("orgId") : body.getString("orgId");
                if (!tb.getString("orgId").equals(orgId)) {
                    throw new Fail(403, "403", "无权访问该组织");
                }
                JSONArray list = new JSONArray();
                for (Object u : data.getJSONArray("users")) {
                    JSONObject user = (JSONObject) u;
                    if (call.startsWith("GET") || body.getJSONArray("userIds").contains(user.getString("tbUserId"))) {
                        list.add(new JSONObject().fluentPut("userId", user.getString("tbUserId")).fluentPut("name", user.getString("name"))
                                .fluentPut("phone", "+86" + user.getString("mobile")));
                    }
                }
                return tbResult(list);
            }
            if (call.equals("GET /api/v3/project/query")) {
                List<String> ids = q.containsKey("projectIds") ? Arrays.asList(q.get("projectIds").split(",")) : null;
                JSONArray list = new JSONArray();
                for (JSONObject project : projects.values()) {
                    if (ids != null ? ids.contains(project.getString("id")) : project.getString("name").equals(q.get("name"))) {
                        list.add(project);
                    }
                }
                return tbResult(list);
            }
            if ((m = match("(GET|POST|PUT) /api/v3/project/([^/]+)/(.+)", call)) != null) {
                JSONObject project = project(m.group(2));
                switch (m.group(1) + " " + m.group(3)) {
                    case "GET role":
                        return tbResult(project.getJSONArray("roles"));
                    case "POST member/role/assign":
                        for (Object roleId : body.getJSONArray("roleIds")) {
                            if (project.getJSONArray("roles").stream().noneMatch(r -> ((JSONObject) r).getString("id").equals(roleId))) {
                                throw new Fail(400, "400", "角色不存在：" + roleId);
                            }
                            for (Object userId : body.getJSONArray("userIds")) {
                                JSONArray roleIds = project.getJSONObject("members").getJSONArray(String.valueOf(userId));
                                if (roleIds == null) {
                                    throw new Fail(400, "400", "不是项目成员：" + userId);
                                }
                                if (!roleIds.contains(roleId)) {
                                    roleIds.add(roleId);
                                }
                            }
                        }
                        log("项目 " + m.group(2) + " 成员角色 " + project.getJSONObject("members"));
                        return tbResult(project.getJSONObject("members"));
                    case "PUT project-tag":
                        for (Object tag : body.getJSONArray("projectTagIds")) {
                            if (!data.getJSONArray("tags").contains(tag)) {
                                throw new Fail(404, "404", "分组不存在：" + tag);
                            }
                        }
                        project.put("projectTagIds", body.getJSONArray("projectTagIds"));
                        log("项目 " + m.group(2) + " 分组 " + body.getJSONArray("projectTagIds"));
                        return tbResult(project);
                    case "POST status/customfield/create":
                        project.getJSONObject("customfields").put(body.getString("customfieldName"), body.getJSONArray("value"));
                        log("项目 " + m.group(2) + " 概览字段 " + body);
                        return tbResult(project.getJSONObject("customfields"));
                    case "GET task/query":
                        String name = q.getOrDefault("q", "").replaceFirst("^text ~ ", "");
                        JSONArray list = new JSONArray();
                        for (JSONObject task : tasks.values()) {
                            if (task.getString("projectId").equals(m.group(2)) && task.getString("content").contains(name)) {
                                list.add(task);
                            }
                        }
                        return tbResult(list);
                    default:
                }
            }
            if (call.equals("POST /api/v3/task/create")) {
                project(body.getString("projectId"));
                JSONObject task = new JSONObject().fluentPut("id", uuid24()).fluentPut("creatorId", h.getFirst("x-operator-id"))
                        .fluentPut("customfields", new JSONObject());
                for (String field : new String[]{"projectId", "content", "executorId", "involveMembers", "startDate", "dueDate"}) {
                    task.put(field, body.get(field));
                }
                for (Object customfield : body.getJSONArray("customfields")) {
                    task.getJSONObject("customfields").put(((JSONObject) customfield).getString("customfieldName"), ((JSONObject) customfield).getJSONArray("value"));
                }
                tasks.put(task.getString("id"), task);
                log("新建任务 " + task);
                return tbResult(task);
            }
            if ((m = match("(PUT|POST) /api/v3/task/([^/]+)/(.+)", call)) != null) {
                JSONObject task = tasks.get(m.group(2));
                if (task == null) {
                    throw new Fail(404, "404", "任务不存在：" + m.group(2));
                }
                if (m.group(3).equals("customfield/update")) {
                    task.getJSONObject("customfields").put(body.getString("customfieldName"), body.getJSONArray("value"));
                } else if (Arrays.asList("executor", "involveMembers", "startDate", "dueDate").contains(m.group(3))) {
                    String field = m.group(3).equals("executor") ? "executorId" : m.group(3);
                    task.put(field, body.get(field));
                } else {
                    throw new Fail(404, "404", "接口不存在：" + call);
                }
                log("更新任务 " + m.group(2) + " " + body);
                return tbResult(task);
            }
        }
        throw new Fail(404, "404", "接口不存在：" + call);
    }

    private JSONObject newProject(String id, String name, String creatorId, JSONArray roleNames) {
        JSONArray roles = new JSONArray();
        for (Object roleName : roleNames) {
            roles.add(new JSONObject().fluentPut("id", uuid24()).fluentPut("name", roleName));
        }
        JSONObject project = new JSONObject().fluentPut("id", id).fluentPut("name", name).fluentPut("creatorId", creatorId)
                .fluentPut("isArchived", false).fluentPut("created", String.valueOf(System.currentTimeMillis()))
                .fluentPut("members", new JSONObject().fluentPut(creatorId, new JSONArray())).fluentPut("roles", roles)
                .fluentPut("projectTagIds", new JSONArray()).fluentPut("customfields", new JSONObject());
        projects.put(id, project);
        return project;
    }

    private JSONObject project(String id) {
        JSONObject project = projects.get(id);
        if (project == null) {
            throw new Fail(404, "404", "项目不存在：" + id);
        }
        return project;
    }

    private JSONObject user(String field, Object value) {
        for (Object user : data.getJSONArray("users")) {
            if (((JSONObject) user).containsKey("userid") && ((JSONObject) user).getString(field).equals(value)) {
                return (JSONObject) user;
            }
        }
        throw new Fail(400, "60121", "找不到该用户：" + value);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static Matcher match(String regex, String call) {
        Matcher m = Pattern.compile(regex).matcher(call);
        return m.matches() ? m : null;
    }

    private static JSONObject oapi() {
        return new JSONObject().fluentPut("errcode", 0).fluentPut("errmsg", "ok");
    }

    private static JSONObject result(Object result) {
        return new JSONObject().fluentPut("result", result);
    }

    private static JSONObject tbResult(Object result) {
        return new JSONObject().fluentPut("code", 200).fluentPut("result", result);
    }

    private static String uuid24() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static void log(String change) {
        System.out.println("【替身】" + change);
    }

    private static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
