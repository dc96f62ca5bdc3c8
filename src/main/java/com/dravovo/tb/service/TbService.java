/*
 * Declares three string-in, string-out operations: listing the TB organization's users, mapping a
 * TB user id back to a DingTalk userid, and creating or updating a TB project from a form's
 * fields.
 */
package com.dravovo.tb.service;

/**
 * createProject takes every form field as a separate String, amounts and dates included, so
 * callers must match the declared parameter order exactly.
 */
public interface TbService {
    //获取TB组织全部用户列表
    String getUserList();
    //根据TB用户id获取钉钉userid
    String userGet(String userId);
    //根据单据类型创建或更新TB项目
    String createProject(String userId,String xiangmuchengyuanList,String xiangmujingli,String chanpinfenlei,String yewuguishu,String quyu,String shishizhuti,String hetongguishu,String xiaoshouleixing,String hetongbianhao,String yewuleixing,String xiangmuleixing,String xiangmudengji,String xiangmumingcheng,String kehuleixing,String kehumingcheng,String kehudengji,String chanpinxian,String suoshusheng,String suoshushiqu,String suoshuquxian,String xiaoshourenyuanList,String shouqianrenyuanList,String hetongjine,String hetongwaijine,String waibujiediaofeiyong,String shifouweidailixiangmu,String qudaodailimingcheng,String yunweimoshi,String yunweiyueshu,String shifouxinyetai,String startDate,String stopDate,String yunweifuzeren,String wanchengriqi,String DJLX,String shifouyutouru,String hetongtuijinzhuangtai,String zhibaoyueshu,String kaipiaojine,String huikuanjine,String kaipiaobili,String huikuanbili);

}
