/*
 * Base class for integration tests that run the whole Spring Boot app on a random port against one
 * in-process StubServer. The stub is a static field, so it starts once when the class is
 * initialized. Its projects, tasks and tokens then persist across every test of every subclass in
 * the JVM, which is why tests give each project its own name. Helpers post form parameters, build
 * a default contract and read back what the service wrote into the stub.
 */
package com.dravovo.tb;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;

import stub.StubServer;

//启动整个服务，三个外部接口地址指向进程内的替身；出错时答复带上异常信息
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "server.error.include-message=always")
public abstract class StubbedApplicationTest {
    /**
     * Started during class initialization, before the Spring context, so the property source below
     * can already read its port.
     */
    protected static final StubServer stub = startStub();

    @Autowired
    protected TestRestTemplate rest;

    private static StubServer startStub() {
        try {
            return StubServer.start(0);
        } catch (IOException e) {
            // A static initializer cannot throw a checked IOException, so it is wrapped.
            throw new UncheckedIOException(e);
        }
    }

    @DynamicPropertySource
    static void outsideServers(DynamicPropertyRegistry registry) {
        // All three API bases share one URL; the stub tells the services apart by request method
        // and path alone.
        String url = "http://localhost:" + stub.port();
        registry.add("dingtalk.oapi-url", () -> url);
        registry.add("dingtalk.api-url", () -> url);
        registry.add("teambition.api-url", () -> url);
    }

    //以表单参数POST，键值成对给出
    protected String post(String path, Map<String, String> params) {
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        params.forEach(form::add);
        // An empty response body yields null, which the userGet test relies on.
        return rest.postForObject(path, form, String.class);
    }

    //合同的默认字段：销服、实施型项目，经理陈静，成员杨磊、赵敏，售前黄强，无运维负责人
    protected static Map<String, String> contract(String DJLX, String xiangmumingcheng) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("DJLX", DJLX);
        params.put("xiangmumingcheng", xiangmumingcheng);
        params.put("yewuguishu", "销服");
        params.put("xiangmuleixing", "实施型项目");
        // People are JSON arrays of DingTalk userids held as strings; the dates below are epoch
        // milliseconds as strings.
        params.put("xiangmujingli", "[\"312657048913365872\"]");
        params.put("xiangmuchengyuanList", "[\"405819372640418225\",\"517203948615370093\"]");
        params.put("xiaoshourenyuanList", "[\"517203948615370093\"]");
        params.put("shouqianrenyuanList", "[\"628374015926481104\"]");
        params.put("startDate", "1700000000000");
        params.put("stopDate", "1710000000000");
        params.put("wanchengriqi", "1720000000000");
        params.put("chanpinfenlei", "软件");
        params.put("hetongbianhao", "HT-001");
        params.put("kaipiaobili", "30%");
        params.put("kaipiaojine", "30000");
        params.put("huikuanbili", "20%");
        params.put("huikuanjine", "20000");
        return params;
    }

    protected static List<JSONObject> projectsNamed(String name) {
        // Projects seeded from the stub's data file are included, so one name can match more than
        // one project.
        return stub.projects.values().stream().filter(p -> p.getString("name").equals(name)).collect(Collectors.toList());
    }

    protected static List<JSONObject> tasksNamed(String name) {
        return stub.tasks.values().stream().filter(t -> t.getString("content").equals(name)).collect(Collectors.toList());
    }

    //替身中该钉钉用户的TB用户id
    protected static String tbId(String dingUserid) {
        return stub.data.getJSONArray("users").stream().map(JSONObject.class::cast)
                .filter(u -> dingUserid.equals(u.getString("userid"))).findFirst().get().getString("tbUserId");
    }

    //项目或任务上某个自定义字段的值
    protected static String field(JSONObject holder, String customfieldName) {
        // Custom field values are stored under the field name as an array of objects; only the
        // title of the first one is read.
        return holder.getJSONObject("customfields").getJSONArray(customfieldName).getJSONObject(0).getString("title");
    }
}
