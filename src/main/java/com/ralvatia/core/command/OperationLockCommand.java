/*
 * Builds the lock-operation command text from the setters and the public params map, in a fixed
 * field order after the header.
 */
package com.ralvatia.core.command;

import com.ralvatia.BluetoothService;
import com.ralvatia.OperationLock;
import com.ralvatia.core.HexUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 操作锁: 指令体为超级用户ID + lockType + lock + 操作类型 + 选项(01/00) + 各个允许时间段(开始 + 结束)
 */
public class OperationLockCommand extends BaseCommand {

    /** 允许开锁的时间段, 开始时间(HHmm) -> 结束时间(HHmm) */
    public Map params;

    private boolean option;
    private String adminId;
    private String lock;
    private String lockType;
    private OperationLock operationType;

    public void setOption(boolean option) {
        this.option = option;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public void setOperationType(OperationLock operationType) {
        this.operationType = operationType;
    }

    public String build() {
        StringBuilder commandDatas = new StringBuilder();
        // The operation is sent as the enum's ordinal, so reordering OperationLock's constants
        // changes the code that is sent. option becomes 01 or 00.
        commandDatas.append(formatType(BluetoothService.BLUETOOTH_CMD_TYPE_OPER_LOCK))
                .append(adminId).append(lockType).append(lock)
                .append(HexUtils.intToHex(operationType.ordinal()))
                .append(option ? "01" : "00");
        //时间段按开始时间排序
        Map<String, String> periods = new TreeMap<String, String>(params);
        // The TreeMap copy orders periods by their start text. HHmm has a fixed width, so 0830
        // sorts before 1400, as in time. Each period adds its start and then its end with no
        // separator, and an empty map adds nothing.
        for (Map.Entry<String, String> period : periods.entrySet()) {
            commandDatas.append(period.getKey()).append(period.getValue());
        }
        return commandDatas.toString();
    }
}
