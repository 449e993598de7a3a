/*
 * Static facade for a Bluetooth lock. It forwards scan, connect, enable, disconnect and send
 * requests to the BluetoothController instance, and it builds protocol command strings from the
 * command classes. The forwarding methods check getInstance() for null first, and when it is null
 * they do nothing or return false or an empty string. Builders only return strings: nothing is
 * queued until a string is handed to sendCmd. On invalid input a builder returns an empty string,
 * often after a CustomLog line. The debug and log flags live in private preferences named after
 * the package.
 */
package com.ralvatia;

import android.app.Activity;
import android.content.Context;

import com.ralvatia.core.BluetoothController;
import com.ralvatia.core.BluetoothListener;
import com.ralvatia.core.CustomLog;
import com.ralvatia.core.DateTools;
import com.ralvatia.core.HexUtils;
import com.ralvatia.core.command.ModifyPasswordCommand;
import com.ralvatia.core.command.OperationLockCommand;
import com.ralvatia.core.command.QueryAdminCommand;
import com.ralvatia.core.command.SetAdminCommand;
import com.ralvatia.core.command.SetPasswordCommand;
import com.ralvatia.core.command.SetTimeCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 蓝牙操作类
 * 
 */
public class BluetoothService {
	/**============================================ [ 追加功能发送指令请求的类型 ] =============================*/
		
	/** 设置超级用户 */
	public static final int BLUETOOTH_CMD_TYPE_SET_ADMIN = 1;
	/** 操作锁 */
	public static final int BLUETOOTH_CMD_TYPE_OPER_LOCK = 2;
	/** 设置密码 */
	public static final int BLUETOOTH_CMD_TYPE_SET_PWD = 3;
	/** 查询超级用户 */
	public static final int BLUETOOTH_CMD_TYPE_QUERY_ADMIN = 4;
	/** 修改超级用户密码 */
	public static final int BLUETOOTH_CMD_TYPE_MODIFY_ADMIN_PWD = 5;
	/** 设置时间 */
	public static final int BLUETOOTH_CMD_TYPE_SET_TIME = 6;
	/** 查询设置 */
	public static final int BLUETOOTH_CMD_TYPE_QUERY_SET = 7;
	/**============================================ [ 追加功能响应的状态 ] =============================*/
	/** 查询设置 未设置时超级用户密码或者密码为0 或者无意义命令 */
	public static final int BLUETOOTH_CMD_RESPONSE_NOT_SET = 3;
	/** 查询设置 超级用户设置完成 */
	public static final int BLUETOOTH_CMD_RESPONSE_SET = 16;
	/** 查询设置 超级用户设置未完成 */
	public static final int BLUETOOTH_CMD_RESPONSE_NOT_ADMIN_SET = 17;
	/** 查询设置 引示信息，已有部分设置 */
	public static final int BLUETOOTH_CMD_RESPONSE_NO_STATE = 15;
	/**============================================ [ 功能响应的状态 ] =============================*/
	/** 未知错误 */
	public static final int BLUETOOTH_CMD_UNKENOWN_ERROR = 0;
	/** 控制锁失败 */
	public static final int BLUETOOTH_CMD_RESPONSE_FAILED = 1;
	/** 命令错误 */
	public static final int BLUETOOTH_CMD_RESPONSE_ERROR = 2;
	/** 效验错误 */
	public static final int BLUETOOTH_CMD_RESPONSE_CHECK_ERROR = 4;
	/** 跟服务器校时超时 */
	public static final int BLUETOOTH_CMD_RESPONSE_KEY_TIMEOUT = 5;
	/** 密码不到用户设置时间段内 */
	public static final int BLUETOOTH_CMD_RESPONSE_KEY_TIME_NOT_TO = 6;
	/** 密码不在用户设置时间有效内 */
	public static final int BLUETOOTH_CMD_RESPONSE_KEY_NOT_IN_TIME = 7;
	/** 门锁密码丢失 */
	public static final int BLUETOOTH_CMD_RESPONSE_KEY_LOSE = 9;
	/** 时间错误 */
	public static final int BLUETOOTH_CMD_RESPONSE_TIME_ERROR = 0x12;
	/** 未知错误 */
	public static final int BLUETOOTH_CMD_RESPONSE_UNKENOWN_ERROR = 32;
	/** 响应成功 */
	public static final int BLUETOOTH_CMD_RESPONSE_SUCCESS = 0;
	/** 响应关闭状态 */
	public static final int BLUETOOTH_CMD_RESPONSE_CLOSE_STATE = 1;
	/** 响应开方状态 */
	public static final int BLUETOOTH_CMD_RESPONSE_OPEN_STATE = 0;
	public static final int REQUEST_ACTION_CODE = 2001;
	/**============================================ [ 锁类型 ] =============================*/
	public static final String BLUETOOTH_LOCK_TYPE_ALL = "00";
	/**
	 * Lock type codes are two-digit strings that operationLock passes unchanged to
	 * OperationLockCommand.setLockType.
	 */
	public static final String BLUETOOTH_LOCK_TYPE_LOCK = "01";
	public static final String BLUETOOTH_LOCK_TYPE_PARKING_LOCK = "02";
	public static final String BLUETOOTH_LOCK_TYPE_PAD_LOCK = "03";
	public static final String BLUETOOTH_LOCK_TYPE_DEVICE_LOCK = "04";
	public static final String BLUETOOTH_LOCK_TYPE_ACCESS_LOCK = "05";

	
	/**
	 * Hands the context to BluetoothController.initialize. The forwarding methods below do nothing
	 * while getInstance() returns null.
	 */
	public static void init(Context context) {
		BluetoothController.initialize(context);
	}

	
	/**
	 * Reads the "<package>_debug" flag from the private preferences file named after the package.
	 * It is false until saveDebug has stored true.
	 */
	public static boolean isDebug(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(context.getPackageName() + "_debug", false);
    }
	
	/**
     * 添加BluetoothListener事件监听
     */
    public static void addBluetoothListener(BluetoothListener listener) {
    	// Calls a static method on BluetoothController, so unlike the instance-based methods here
    	// it has no null check on getInstance().
    	BluetoothController.addListener(listener);
    }

	/**
     * 判断蓝牙是否开启。
     * 
     * @return 判断状态
     */
    public static boolean isOpenBluetooth() {
        // Reports false rather than throwing when no controller instance exists.
        if (BluetoothController.getInstance() != null) {
            return BluetoothController.getInstance().isBluetoothEnabled();
        }
        return false;
    }
    
    /**
     * 删除BluetoothListener事件监听
     */
    public static void removeBluetoothListener(BluetoothListener listener) {
        BluetoothController.removeListener(listener);
    }
    
    /**
     * 开始扫描可用的蓝牙设备。
     */
    public static void startLeScan(String deviceName) {
    	if (BluetoothController.getInstance() != null) {
    		BluetoothController.getInstance().startScan(deviceName);
        }
    }
    /**
     * 保存日志
     */
	public static void saveLog(Context context, boolean isDebug) {
		
		// Stores the flag under "<package>_log" in the same preferences file. commit writes
		// synchronously, and its boolean result is ignored.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(context.getPackageName() + "_log", isDebug).commit();
	}
	
	/**
	 * 保存debug
	 */
	public static void saveDebug(Context context, boolean isDebug) {
        // Writes the key that isDebug reads, with a synchronous commit.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(context.getPackageName() + "_debug", isDebug).commit();
    }
    
    /**
     * 停止扫描。
     */
    public static void stopLeScan(boolean notifyEvent) {
    	if (BluetoothController.getInstance() != null) {
    		BluetoothController.getInstance().stopScan(notifyEvent);
        }
    }
	
    /**
     * 是否连接蓝牙设备。
     */
    public static boolean isConnect() {
    	// False when there is no controller instance; otherwise the controller's own connection
    	// state is returned.
    	boolean connected=BluetoothController.getInstance() != null;
        if (connected) {
           connected=BluetoothController.getInstance().isConnected();
            return connected;
        }
        return false;
    }
    
    /**
     * 获取当前连接的蓝牙设备的地址。
     */
    public static String getCurrentDeviceAddress() {
        if (BluetoothController.getInstance() != null) {
            return BluetoothController.getInstance().getConnectedAddress();
        }
        // Returns an empty string, not null, when there is no controller.
        return "";
    }
    
    /**
     * 打开请求蓝牙界面。
     */
    public static void openBluetooth(Activity activity, int requestCode) {
        if (BluetoothController.getInstance() != null) {
            BluetoothController.getInstance().requestEnable(activity, requestCode);
        }
    }
    
    /**
     * 连接到指定的蓝牙设备。
     */
    public static void connect(String address) {
        if (BluetoothController.getInstance() != null) {
            BluetoothController.getInstance().connect(address);
        }
    }
 
    
    /**
     * 断开当前已连接的蓝牙设备。
     */
    public static void disconnect() {
        if (BluetoothController.getInstance() != null) {
            BluetoothController.getInstance().disconnect();
        }
    }
    
    /**
     * 发送蓝牙指令数据
     */
    public static void sendCmd(String commandDatas) {
    	if (BluetoothController.getInstance() != null) {
    		// The string is not checked here, so a builder's empty result must be filtered out by
    		// the caller before sending.
    		BluetoothController.getInstance().enqueueCommand(commandDatas);
        }
    }
    /**
     * 判断是否设置过超级用和密码
     */
    public static String isSet() {
    	// Builds a six-character query string: "00", then a two-digit random number, then "07".
    	StringBuffer commandDatas = new StringBuffer();
    	int randomNum = 0;
    	// Math.random()*100 cast to int gives 0 to 99. The loop redraws anything below 10, so the
    	// number always has exactly two digits.
    	do {
    		randomNum = (int)(Math.random() * 100);
		} while (randomNum<10);
    	// For example, randomNum 42 gives "004207".
    	commandDatas.append("00").append(randomNum).append("07");
    	return commandDatas.toString();
    }

    
    

    /**
     * 修改超级用户密码 。
     */
	public static String modifyPassowrd(String oldPwd, String newPwd) {
		// The new password must be exactly six digits, while the old one only needs to be
		// non-empty. A non-null oldPwd with a null newPwd makes matcher throw
		// NullPointerException. Both kinds of bad input log the same line and return an empty
		// string.
		Pattern pattern = Pattern.compile("\\d\\d\\d\\d\\d\\d"); 
    	if (oldPwd!=null && oldPwd.length() > 0 && pattern.matcher(newPwd).matches()) {
    		ModifyPasswordCommand mpc = new ModifyPasswordCommand();
    		mpc.setOldPassword(oldPwd);
    		mpc.setNewPassword(newPwd);
    		return mpc.build();
    	} else {
    		CustomLog.d("the password can only be number and length is 6 "); 
    		return "";
    	}
    }

    
	/**
	 * 操作锁
	 */
	public static String operationLock(String adminId, boolean valueOf, String lockType, String lock, HashMap params, OperationLock operaType) {
		// Only adminId is validated. lock, lockType, params and operaType go into the command as
		// given, and valueOf becomes the command's option flag.
		if (adminId != null && adminId.length() > 0) {
			OperationLockCommand oc = new OperationLockCommand();
			oc.setOption(valueOf);
			oc.setAdminId(adminId);
			oc.setLock(lock);
			oc.setLockType(lockType);
			oc.setOperationType(operaType);
			oc.params = params;
			return oc.build();
		} else {
			return "";
		}
	}


	/**
	 * 查询超级用户
	 */
	public static String queryAdmin(String adminId) {
		// Unlike the other builders, this command is assembled here from formatType(4) followed by
		// the body, not through build().
		int state = BLUETOOTH_CMD_TYPE_QUERY_ADMIN;
		if (adminId !=null && adminId.length() > 0) {
			QueryAdminCommand qac = new QueryAdminCommand();
			qac.setAdminId(adminId);
			StringBuffer commandDatas = new StringBuffer();
			commandDatas.append(QueryAdminCommand.formatType(state)).append(qac.getBody());
			return commandDatas.toString();
			
		} else {
			
			CustomLog.d("adminId is null");
			return "";
		}
	}

	/**
	 * 设置超级用户
	 */
	public static String setAdmin(String adminId) {
		int state = BLUETOOTH_CMD_TYPE_SET_ADMIN;
		// adminId must be exactly ten characters; any other length returns an empty string without
		// logging.
		if (adminId !=null && adminId.length() == 10) {
			SetAdminCommand sac = new SetAdminCommand();
			sac.setAdminId(adminId);
			StringBuffer commandDatas = new StringBuffer();
			// The twelve-digit yyMMddHHmmss timestamp from DateTools.getCurrentDateSS follows the
			// body, so the command carries the phone's clock at build time.
			commandDatas.append(SetAdminCommand.formatType(state)).append(sac.getBody()).append(DateTools.getCurrentDateSS());
			return commandDatas.toString();
		} else {
			return "";
		}
	}

	/**
	 * 设置密码
	 */
	public static String setPassword(String adminId, ArrayList list) {
		// Only the list is checked; adminId goes in as given, even if null or empty.
		if (list !=null && list.size() > 0) {
			SetPasswordCommand spc = new SetPasswordCommand();
			spc.setAdminId(adminId);
			ArrayList<byte[]> byteList = new ArrayList<byte[]>();
			// The raw list is cast to ArrayList<String>, so an element that is not a String throws
			// ClassCastException here. Each string is hex-decoded into one byte array, kept in
			// list order.
			for (String str : (ArrayList<String>)list) {
				byte[] bytes = HexUtils.hexToBytes(str); 
				byteList.add(bytes);
			}
			spc.setPasswords(byteList);
			return spc.build();
		} else {
			CustomLog.d("pwaawordList size is 0");
			return "";
		}
	}

	/**
	 * 校正时间
	 */
	public static String setTime(String adminId, String dateAndTime) {
		// dateAndTime must be exactly twelve digits, the length of the yyMMddHHmmss form from
		// DateTools.getCurrentDateSS. Only length and digits are checked, not valid calendar
		// values. A null dateAndTime with a non-empty adminId throws NullPointerException.
		Pattern pattern = Pattern.compile("\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d\\d"); 
    	if (adminId!=null && adminId.length() > 0 && pattern.matcher(dateAndTime).matches()) {
    		SetTimeCommand stc = new SetTimeCommand();
    		stc.setAdminId(adminId);
    		stc.setTime(dateAndTime);
    		return stc.build();
    	} else {
    		CustomLog.d("the time can only be number and length is 12 "); 
    		return "";
    	}
	}
}
