/*
 * Builds the password-change command text by appending both passwords after the header.
 */
package com.ralvatia.core.command;

import com.ralvatia.BluetoothService;

/**
 * 修改超级用户密码: 指令体为旧密码 + 新密码(6位数字)
 */
public class ModifyPasswordCommand extends BaseCommand {

    private String oldPassword;
    private String newPassword;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String build() {
        // Both setters must be called first; a field that was never set is appended as the text
        // null.
        return formatType(BluetoothService.BLUETOOTH_CMD_TYPE_MODIFY_ADMIN_PWD) + oldPassword + newPassword;
    }
}
