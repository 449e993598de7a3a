/*
 * Builds the time-correction command by appending the admin ID and the time after the header. The
 * time text is not checked, so the caller must format it.
 */
package com.ralvatia.core.command;

import com.ralvatia.BluetoothService;

/**
 * 校正时间: 指令体为超级用户ID + 时间(yyMMddHHmmss)
 */
public class SetTimeCommand extends BaseCommand {

    private String adminId;
    private String time;

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String build() {
        return formatType(BluetoothService.BLUETOOTH_CMD_TYPE_SET_TIME) + adminId + time;
    }
}
