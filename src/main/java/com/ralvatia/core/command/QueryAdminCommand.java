/*
 * Holds the admin ID that forms the query body; getBody returns it without a header or type.
 */
package com.ralvatia.core.command;

/**
 * 查询超级用户: 指令体为超级用户ID
 */
public class QueryAdminCommand extends BaseCommand {

    private String adminId;

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getBody() {
        return adminId;
    }
}
