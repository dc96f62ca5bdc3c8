/*
 * Boots the Spring application with asynchronous methods and scheduled tasks enabled, and with
 * DataSource auto-configuration excluded so startup does not build a JDBC data source.
 */
package com.dravovo.tb;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableAsync
@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class})
@EnableScheduling  // 启动定时任务
public class WenZhengApplication {
    public static void main(String[] args) {
        SpringApplication.run(WenZhengApplication.class, args);
    }
}
