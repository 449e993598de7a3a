/*
 * Holds the admin ID for the set-admin body; getBody returns only that ID, without a header or
 * type.
 */
package com.ralvatia.core.command;

/**
 * 设置超级用户: 指令体为超级用户ID(调用方在其后追加当前时间)
 */
public class SetAdminCommand extends BaseCommand {

    private String adminId;

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getBody() {
        return adminId;
    }
}
