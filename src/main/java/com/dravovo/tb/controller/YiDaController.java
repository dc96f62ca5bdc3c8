/*
 * Exposes two POST endpoints under /yidaservice that pass a user id and a JSON string straight to
 * YiDaService, print the reply to standard output and return it as the response body.
 */
package com.dravovo.tb.controller;

import com.dravovo.tb.service.YiDaService;

import io.swagger.annotations.Api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "TB接口")
@RestController
@RequestMapping(value = "/yidaservice")
public class YiDaController {
    @Autowired
    private YiDaService yiDaService;



    @PostMapping(value = "createYiDaXM")
    public String createYiDaXM(String dingUserid,String mapJson) throws Exception {
        String yiDaXM = yiDaService.createYiDaXM(dingUserid,mapJson);
        System.out.println(yiDaXM);
        return yiDaXM;
    }

    @PostMapping(value = "createYiDaRW")
    public String createYiDaRW(String dingUserid,String mapJson) throws Exception {
        String yiDaRW = yiDaService.createYiDaRW(dingUserid,mapJson);
        System.out.println(yiDaRW);
        return yiDaRW;
    }
}
