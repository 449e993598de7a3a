/*
 * Builds the prefix shared by all commands: two zeros, a two-digit random number and the type in
 * hex.
 */
package com.ralvatia.core.command;

import com.ralvatia.core.HexUtils;

/**
 * 指令格式: 头部4位("00" + 两位随机数, 随机数即加密密钥) + 1字节指令类型 + 指令体
 */
public abstract class BaseCommand {

    /**
     * 生成指令头部和指令类型
     */
    public static String formatType(int type) {
        int randomNum = 0;
        do {
            // Values from 0 to 99 are drawn, and any below 10 are drawn again, so the number
            // always has two digits.
            randomNum = (int) (Math.random() * 100);
        } while (randomNum < 10);
        return "00" + randomNum + HexUtils.intToHex(type);
    }
}
