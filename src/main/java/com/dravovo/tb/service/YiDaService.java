/*
 * Contract behind YiDaController's two POSTs: user id and JSON in, string out.
 */
package com.dravovo.tb.service;

public interface YiDaService {
    String createYiDaXM(String dingUserid, String mapJson) throws Exception;

    String createYiDaRW(String dingUserid, String mapJson) throws Exception;

}
