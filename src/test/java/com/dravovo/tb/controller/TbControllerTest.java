/*
 * Drives the /tbservice endpoints end to end and inspects the projects and tasks the service
 * leaves in the stub. Each test posts a contract built by contract(), varying the form type DJLX
 * and a few fields. It then checks the project's creator, members, roles, group tag and custom
 * fields, and the board task's executor, participants, dates and fields. Project names are unique
 * per test because stub state is shared across tests.
 */
package com.dravovo.tb.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravovo.tb.StubbedApplicationTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TbControllerTest extends StubbedApplicationTest {
    private static final String CREATE = "/tbservice/createProject";
    //实施型项目的总看板、模板与（销服）分组
    private static final String BOARD = "63c4ea646ff268bcab3f82b3";
    private static final String TEMPLATE = "63fd67eaba9b960018ff8b12";
    private static final String TAG = "63f737b59aa05900177fa970";
    //销服角色负责人、项目经理陈静、成员杨磊与赵敏
    private static final String XIAOFU = "021547316826097543";
    private static final String JINGLI = "312657048913365872";
    private static final String YANG = "405819372640418225";
    private static final String ZHAO = "517203948615370093";
    //钉钉中没有的人员
    private static final String GONE = "000000000000000000";

    private static String time(long millis) {
        // Formats in the JVM default time zone with a 24-hour clock, so the expected text follows
        // the zone the tests run in.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String managerRole(JSONObject project) {
        // Returns the id of the role named 项目经理 on the project; get() throws when the template
        // gave no such role.
        return project.getJSONArray("roles").stream().map(JSONObject.class::cast)
                .filter(r -> r.getString("name").equals("项目经理")).findFirst().get().getString("id");
    }

    @Test
    void getUserList() {
        JSONArray members = JSON.parseObject(rest.getForObject("/tbservice/getUserList", String.class)).getJSONArray("result");
        // Compares order as well as ids: the reply must list members in the same order as the
        // stub's user data.
        assertEquals(stub.data.getJSONArray("users").stream().map(u -> ((JSONObject) u).getString("tbUserId")).collect(Collectors.toList()),
                members.stream().map(m -> ((JSONObject) m).getString("userId")).collect(Collectors.toList()));
    }

    @Test
    void userGet() {
        // Round trip: the TB id of a known DingTalk user must map back to that same userid.
        assertEquals(JINGLI, post("/tbservice/userGet", Map.of("userId", tbId(JINGLI))));
        //孙丽只在TB中，手机号在钉钉中查不到
        assertNull(post("/tbservice/userGet", Map.of("userId", "c2a7e95b0d3f4e18a6b1d704")));
    }

    @Test
    void createProjectContractNew() {
        String name = "合同交底新项目";
        assertEquals("根据模板创建TB项目完成（合同交底）！", post(CREATE, contract("合同交底", name)));
        JSONObject project = projectsNamed(name).get(0);
        assertEquals(TEMPLATE, project.getString("templateId"));
        // The creator is the user holding the role for the 销服 business line.
        assertEquals(tbId(XIAOFU), project.getString("creatorId"));
        // Members are the creator, the manager and both listed members; the salesperson is already
        // one of the members, and the pre-sales person is not added.
        assertEquals(Set.of(tbId(XIAOFU), tbId(JINGLI), tbId(YANG), tbId(ZHAO)), project.getJSONObject("members").keySet());
        // After role assignment the manager holds exactly one role, the manager role.
        assertEquals(List.of(managerRole(project)), project.getJSONObject("members").getJSONArray(tbId(JINGLI)));
        assertEquals(List.of(TAG), project.getJSONArray("projectTagIds"));
        assertEquals("软件", field(project, "产品分类"));
        assertEquals("陈静", field(project, "项目经理"));
        assertEquals("黄强", field(project, "售前人员"));

        // The task is named after the project and sits on the shared board for 实施型项目, not inside
        // the new project.
        JSONObject task = tasksNamed(name).get(0);
        assertEquals(BOARD, task.getString("projectId"));
        assertEquals(tbId(JINGLI), task.getString("executorId"));
        // Participants are the listed members in their given order.
        assertEquals(List.of(tbId(YANG), tbId(ZHAO)), task.getJSONArray("involveMembers"));
        // Epoch milliseconds from the form become formatted date-time strings on the task.
        assertEquals(time(1700000000000L), task.getString("startDate"));
        assertEquals(time(1710000000000L), task.getString("dueDate"));
        assertEquals("HT-001", field(task, "合同编号"));
        assertEquals(time(1720000000000L), field(task, "完成日期 （合同要求）"));
        //有售前人员而无运维负责人
        assertEquals("黄强", field(task, "售前人员"));
    }

    @Test
    void createProjectContractExisting() {
        String name = "合同交底已有项目";
        post(CREATE, contract("合同交底", name));
        // Clearing the group tag proves the update sets it again rather than leaving the first
        // run's value.
        projectsNamed(name).get(0).put("projectTagIds", new JSONArray());
        Map<String, String> change = contract("合同变更", name);
        change.put("xiangmujingli", "[\"" + YANG + "\"]");
        change.put("xiangmuchengyuanList", "[\"" + ZHAO + "\"]");
        change.put("startDate", "1800000000000");
        change.put("stopDate", "1810000000000");
        change.put("wanchengriqi", "1820000000000");
        change.put("hetongbianhao", "HT-002");
        assertEquals("更新TB已存在项目信息完成（合同交底）！", post(CREATE, change));

        // The change updates the existing project and task; no second one of either is created.
        assertEquals(1, projectsNamed(name).size());
        JSONObject project = projectsNamed(name).get(0);
        // Checks only that the new manager gained the manager role; the earlier manager's roles
        // are not inspected.
        assertTrue(project.getJSONObject("members").getJSONArray(tbId(YANG)).contains(managerRole(project)));
        assertEquals(List.of(TAG), project.getJSONArray("projectTagIds"));
        assertEquals("杨磊", field(project, "项目经理"));
        assertEquals("HT-002", field(project, "合同编号"));

        assertEquals(1, tasksNamed(name).size());
        JSONObject task = tasksNamed(name).get(0);
        assertEquals(tbId(YANG), task.getString("executorId"));
        // Participants are replaced, not merged with the earlier ones.
        assertEquals(List.of(tbId(ZHAO)), task.getJSONArray("involveMembers"));
        assertEquals(time(1800000000000L), task.getString("startDate"));
        assertEquals(time(1810000000000L), task.getString("dueDate"));
        assertEquals("HT-002", field(task, "合同编号"));
        assertEquals(time(1820000000000L), field(task, "完成日期 （合同要求）"));
    }

    @Test
    void createProjectPreInvestment() {
        String name = "预投入项目";
        assertEquals("根据模板创建TB项目完成（预投入交底）！", post(CREATE, contract("预投入交底", name)));
        JSONObject project = projectsNamed(name).get(0);
        // Pre-investment projects are created by this fixed DingTalk user instead of a
        // business-line role holder.
        String operator = tbId("014420484336462990");
        assertEquals(operator, project.getString("creatorId"));
        assertEquals(Set.of(operator, tbId(JINGLI), tbId(YANG), tbId(ZHAO)), project.getJSONObject("members").keySet());
        assertEquals("实施型项目", field(project, "项目类型"));
        JSONObject task = tasksNamed(name).get(0);
        assertEquals(BOARD, task.getString("projectId"));
        assertEquals(tbId(JINGLI), task.getString("executorId"));
    }

    @Test
    void createProjectInvoice() {
        String name = "开票项目";
        post(CREATE, contract("合同交底", name));
        assertEquals("根据项目名称更新TB项目的开票金额！", post(CREATE, contract("开票申请", name)));
        JSONObject task = tasksNamed(name).get(0);
        assertEquals("30%", field(task, "开票比例"));
        assertEquals("30000", field(task, "开票金额 （元）"));
    }

    @Test
    void createProjectPayment() {
        String name = "回款项目";
        post(CREATE, contract("合同交底", name));
        assertEquals("根据项目名称更新TB项目的回款金额！", post(CREATE, contract("回款", name)));
        JSONObject task = tasksNamed(name).get(0);
        assertEquals("20%", field(task, "回款比例"));
        assertEquals("20000", field(task, "回款金额 （元）"));
    }

    @Test
    void createProjectOtherType() {
        // Serialized snapshot of all stub projects and tasks; with insertion-ordered maps, equal
        // strings mean nothing changed.
        String before = JSON.toJSONString(stub.projects) + JSON.toJSONString(stub.tasks);
        assertEquals("【暂无】其他表单！", post(CREATE, contract("付款申请", "其他单据项目")));
        assertEquals(before, JSON.toJSONString(stub.projects) + JSON.toJSONString(stub.tasks));
    }

    @Test
    void archivedProjectOfTheSameNameCountsAsAbsent() {
        String name = "已归档的实施项目";
        assertEquals("根据模板创建TB项目完成（合同交底）！", post(CREATE, contract("合同交底", name)));
        List<JSONObject> projects = projectsNamed(name);
        // The stub is seeded with an archived project of this name, so the service treats it as
        // absent and creates a second one; the new project comes last in insertion order.
        assertEquals(2, projects.size());
        assertFalse(projects.get(1).getBooleanValue("isArchived"));
        assertEquals(1, tasksNamed(name).size());
    }

    @Test
    void businessLinePicksRoleHolderAndGroupTag() {
        String[][] cases = {
                //业务归属、项目类型、角色负责人、分组
                {"教育", "实施型项目", "153845290736521994", "63e1ad14bc6c420017468df6"},
                {"平台", "运维项目", "264910385722156401", "63e4820da597a20018bb9ab2"},
                {"销服", "完整型咨询项目", XIAOFU, "63f7386bb3a9b90018f95788"},
        };
        for (String[] c : cases) {
            // Business line plus type gives each case its own project name.
            String name = c[0] + c[1];
            Map<String, String> params = contract("合同交底", name);
            params.put("yewuguishu", c[0]);
            params.put("xiangmuleixing", c[1]);
            post(CREATE, params);
            JSONObject project = projectsNamed(name).get(0);
            // Each business line makes a different role holder the creator and sets its own group
            // tag.
            assertEquals(tbId(c[2]), project.getString("creatorId"), name);
            assertEquals(List.of(c[3]), project.getJSONArray("projectTagIds"), name);
        }
    }

    @Test
    void peopleNoLongerInDingTalk() {
        //销售人员只取姓名，查不到照常建项目
        Map<String, String> params = contract("合同交底", "销售已离职项目");
        params.put("xiaoshourenyuanList", "[\"" + GONE + "\"]");
        assertEquals("根据模板创建TB项目完成（合同交底）！", post(CREATE, params));
        //项目成员查不到TB用户id时报出原因，不建项目
        params = contract("合同交底", "成员已离职项目");
        params.put("xiangmuchengyuanList", "[\"" + YANG + "\",\"" + GONE + "\"]");
        // The stub's user-not-found message reaches the client because error replies include the
        // exception message.
        assertTrue(post(CREATE, params).contains("找不到该用户：" + GONE));
        assertTrue(projectsNamed("成员已离职项目").isEmpty());
    }

    @Test
    void templateCreationFailureIsReported() {
        for (String DJLX : new String[]{"合同交底", "预投入交底"}) {
            Map<String, String> params = contract(DJLX, DJLX + "未知类型项目");
            // No template exists for this type, and this holds for both creating form types.
            params.put("xiangmuleixing", "其他项目");
            assertTrue(post(CREATE, params).contains("模板不存在"), DJLX);
        }
    }

    @Test
    void typesWithoutBoardGetNoTask() {
        String name = "教育软件项目";
        Map<String, String> params = contract("合同交底", name);
        params.put("xiangmuleixing", "教育软件项目");
        assertEquals("根据模板创建TB项目完成（合同交底）！", post(CREATE, params));
        assertEquals("教育软件项目", field(projectsNamed(name).get(0), "项目类型"));
        // Reusing the same parameters as 合同变更 takes the update path for the project just created.
        params.put("DJLX", "合同变更");
        params.put("hetongbianhao", "HT-003");
        assertEquals("更新TB已存在项目信息完成（合同交底）！", post(CREATE, params));
        assertEquals("HT-003", field(projectsNamed(name).get(0), "合同编号"));
        // Neither the create nor the update added a board task for this type.
        assertTrue(tasksNamed(name).isEmpty());

        params = contract("预投入交底", "课程培训项目");
        params.put("xiangmuleixing", "课程培训项目");
        assertEquals("根据模板创建TB项目完成（预投入交底）！", post(CREATE, params));
        assertEquals("课程培训项目", field(projectsNamed("课程培训项目").get(0), "项目类型"));
        // The same holds for a pre-investment 课程培训项目.
        assertTrue(tasksNamed("课程培训项目").isEmpty());
    }
}
