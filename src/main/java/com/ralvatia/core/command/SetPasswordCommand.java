/*
 * Builds the set-password command: the header, the admin ID, then each password byte array as hex.
 */
package com.ralvatia.core.command;

import com.ralvatia.BluetoothService;
import com.ralvatia.core.HexUtils;

import java.util.ArrayList;

/**
 * 设置密码: 指令体为超级用户ID + 各个密码
 */
public class SetPasswordCommand extends BaseCommand {

    private String adminId;
    private ArrayList<byte[]> passwords;

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setPasswords(ArrayList<byte[]> passwords) {
        this.passwords = passwords;
    }

    public String build() {
        StringBuilder commandDatas = new StringBuilder();
        commandDatas.append(formatType(BluetoothService.BLUETOOTH_CMD_TYPE_SET_PWD)).append(adminId);
        // Passwords are appended in list order with no separator or count. An empty list leaves
        // only the header and the ID.
        for (byte[] password : passwords) {
            commandDatas.append(HexUtils.bytesToHex(password));
        }
        return commandDatas.toString();
    }
}
