/*
 * Turns a raw BLE scan record into a BeaconData, or null when nothing matches. parse slides over
 * offsets 2 to 5 looking for one of three byte signatures. Two of them return a fixed placeholder
 * at once. The third decodes UUID, major, minor and transmit power at positions counted from the
 * match, using toHex to render the 16 UUID bytes.
 */
package com.main.assistant.beacon;

import android.bluetooth.BluetoothDevice;

public class BeaconParser {
    /**
     * Placeholder results leave rssi at 0 and address and name null; only the decoded path sets
     * them.
     */
    public static class BeaconData {
        public String uuid;
        public int major;
        public int minor;
        public int txPower;
        public String address;
        public String name;
        public int rssi;
    }

    /**
     * The caller must supply a record long enough for every read, up to index startByte + 24 on
     * the decoded path.
     */
    public static BeaconData parse(BluetoothDevice device, int rssi, byte[] scanRecord) {

        //extract information of beacon.
        boolean patternFound = false;
        BeaconData data = null;
        int startByte = 2;
        // The first offset that matches any signature wins, and the placeholder signatures are
        // tested only where the decoded one failed at that offset.
        while (startByte <= 5) {
            if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 &&
                    ((int) scanRecord[startByte + 3] & 0xff) == 0x15) {
                patternFound = true;
                break;
            } else if (((int) scanRecord[startByte] & 0xff) == 0x2d &&
                    ((int) scanRecord[startByte + 1] & 0xff) == 0x24 &&
                    ((int) scanRecord[startByte + 2] & 0xff) == 0xbf &&
                    ((int) scanRecord[startByte + 3] & 0xff) == 0x16) {

                // fixed advertisement pattern: placeholder beacon
                BeaconData beaconData = new BeaconData();
                beaconData.major = 0;
                beaconData.minor = 0;
                beaconData.uuid = "00000000-0000-0000-0000-000000000000";
                beaconData.txPower = -55;
                return beaconData;
            } else if (((int) scanRecord[startByte] & 0xff) == 0xad &&
                    ((int) scanRecord[startByte + 1] & 0xff) == 0x77 &&
                    ((int) scanRecord[startByte + 2] & 0xff) == 0x00 &&
                    ((int) scanRecord[startByte + 3] & 0xff) == 0xc6) {

                // fixed advertisement pattern: placeholder beacon
                BeaconData beaconData = new BeaconData();
                beaconData.major = 0;
                beaconData.minor = 0;
                beaconData.uuid = "00000000-0000-0000-0000-000000000000";
                beaconData.txPower = -55;
                return beaconData;
            }
            startByte++;
        }

        if (patternFound == false) {
            // This is not a beacon
            return null;
        } else {
            data = new BeaconData();
            // This is a big-endian 16-bit value: bytes 0x01 and 0x2C give 1 * 256 + 44 = 300, so
            // results span 0 to 65535.
            data.major = ((int) scanRecord[startByte + 20] & 0xff) * 0x100
                    + ((int) scanRecord[startByte + 21] & 0xff);
            data.minor = ((int) scanRecord[startByte + 22] & 0xff) * 0x100
                    + ((int) scanRecord[startByte + 23] & 0xff);
            // Without a mask the byte keeps its sign, so 0xC5 yields -59.
            data.txPower = (int) scanRecord[startByte + 24]; // this one is signed
            data.rssi = rssi;

            byte[] proximityUuidBytes = new byte[16];
            // For a match at startByte 2, the UUID spans indices 6 to 21, major 22 to 23, minor 24
            // to 25 and power 26.
            System.arraycopy(scanRecord, startByte + 4, proximityUuidBytes, 0, 16);
            // Each byte becomes exactly two digits, so the string has 32 characters for the
            // 8-4-4-4-12 split below.
            String hexString = toHex(proximityUuidBytes);
            StringBuilder sb = new StringBuilder();
            sb.append(hexString.substring(0, 8));
            sb.append("-");
            sb.append(hexString.substring(8, 12));
            sb.append("-");
            sb.append(hexString.substring(12, 16));
            sb.append("-");
            sb.append(hexString.substring(16, 20));
            sb.append("-");
            sb.append(hexString.substring(20, 32));
            data.uuid = sb.toString();
            if (device != null) {
                data.address = device.getAddress();
                data.name = device.getName();

            }
        }
        return data;
    }

    /**
     * Returns null for a null or empty array, otherwise two lowercase hex digits per byte, so 0x0A
     * becomes 0a.
     */
    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder("");
        if (data != null && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                String hex = Integer.toHexString(data[i] & 0xff);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        return null;
    }
}
