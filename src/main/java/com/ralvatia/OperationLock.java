/*
 * Operation kinds for a lock command, passed to OperationLockCommand.setOperationType.
 */
package com.ralvatia;

public enum OperationLock {
	OPEN, LONG_OPEN, CLOSE;
}
