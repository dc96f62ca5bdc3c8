/*
 * Maps three endpoints under /tbservice onto TbService: one GET that returns the member list, and
 * two POSTs whose arguments Spring binds from request parameters by name. Each method forwards its
 * arguments to the service method of the same name and returns the resulting string as the
 * response body, adding no validation or conversion of its own.
 */
package com.dravovo.tb.controller;

import com.dravovo.tb.service.TbService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "TB接口")
@RestController
@RequestMapping(value = "/tbservice")
public class TbController {
    @Autowired
    private TbService tbService;

    @ApiOperation(value = "获取TB中的企业成员列表（TB应用）")
    @GetMapping(value = "getUserList")
    public String getUserList() {
        String userList = tbService.getUserList();
        return userList;
    }

    /**
     * userId is bound from the request parameter of the same name; if the request omits it, null
     * is passed on to the service.
     */
    @PostMapping(value = "userGet")
    public String userGet(String userId){
        String user = tbService.userGet(userId);
        return user;
    }

    /**
     * Every value arrives as a String, so numbers, dates and the List-suffixed parameters stay raw
     * text, and any missing parameter becomes null rather than causing a 400 error.
     */
    @PostMapping(value = "createProject")
    public String createProject(String userId,String xiangmuchengyuanList,String xiangmujingli,String chanpinfenlei,String yewuguishu,String quyu,String shishizhuti,String hetongguishu,String xiaoshouleixing ,String hetongbianhao,String yewuleixing,String xiangmuleixing,String xiangmudengji,String xiangmumingcheng,String kehuleixing,String kehumingcheng,String kehudengji,String chanpinxian,String suoshusheng,String suoshushiqu,String suoshuquxian,String xiaoshourenyuanList,String shouqianrenyuanList,String hetongjine,String hetongwaijine,String waibujiediaofeiyong,String shifouweidailixiangmu,String qudaodailimingcheng,String yunweimoshi,String yunweiyueshu,String shifouxinyetai,String startDate,String stopDate,String yunweifuzeren,String wanchengriqi,String DJLX,String shifouyutouru
            ,String hetongtuijinzhuangtai,String zhibaoyueshu,String kaipiaojine,String huikuanjine,String kaipiaobili,String huikuanbili) {
        // The argument order must match TbService.createProject exactly, because all parameters
        // share the String type and a swapped pair would still compile.
        String project = tbService.createProject(userId,xiangmuchengyuanList,xiangmujingli,chanpinfenlei,yewuguishu,quyu,shishizhuti,hetongguishu,xiaoshouleixing,hetongbianhao,yewuleixing,xiangmuleixing,xiangmudengji,xiangmumingcheng,kehuleixing,kehumingcheng,kehudengji,chanpinxian,suoshusheng,suoshushiqu,suoshuquxian,xiaoshourenyuanList,shouqianrenyuanList,hetongjine,hetongwaijine,waibujiediaofeiyong,shifouweidailixiangmu,qudaodailimingcheng,yunweimoshi,yunweiyueshu,shifouxinyetai,startDate,stopDate,yunweifuzeren,wanchengriqi,DJLX,shifouyutouru
        ,hetongtuijinzhuangtai,zhibaoyueshu,kaipiaojine,huikuanjine,kaipiaobili,huikuanbili);
        return project;
    }
}
