/*
 * Saves one instance through each Yida endpoint and checks that the stub stored it under the right
 * form, with the posted user and data.
 */
package com.dravovo.tb.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.dravovo.tb.StubbedApplicationTest;

import java.util.Map;

import org.junit.jupiter.api.Test;

class YiDaControllerTest extends StubbedApplicationTest {

    private void assertSaved(String path, String formUuid) {
        // The path itself is the text field's value, and the returned id keys the stored instance.
        String id = post(path, Map.of("dingUserid", "312657048913365872", "mapJson", "{\"textField_xmmc\":\"" + path + "\"}"));
        JSONObject instance = stub.instances.get(id);
        assertEquals(formUuid, instance.getString("formUuid"));
        assertEquals("312657048913365872", instance.getString("userId"));
        assertEquals(path, instance.getJSONObject("formData").getString("textField_xmmc"));
    }

    @Test
    void createYiDaXM() {
        // Expected form UUIDs equal the constants in YiDaServiceImpl.
        assertSaved("/yidaservice/createYiDaXM", "YOUR_YIDA_XM_FORM_UUID");
    }

    @Test
    void createYiDaRW() {
        assertSaved("/yidaservice/createYiDaRW", "YOUR_YIDA_RW_FORM_UUID");
    }
}
