/*
 * Sender thread: run passes itself to runCommandLoop, which loops while it is still the owner's
 * commandThread.
 */
package com.ralvatia.core;

final class CommandThread extends Thread {

    final BluetoothController owner;

    CommandThread(BluetoothController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.runCommandLoop(this);
    }
}
