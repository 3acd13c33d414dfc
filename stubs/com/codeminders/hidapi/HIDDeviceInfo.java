/*
 * Device stand-in (tests and the README's stand-in run only), in place of the hidapi library's
 * HIDDeviceInfo. It also holds the state of the device with this serial: clock, MAC, factory and
 * saved configuration, key and the configuration it runs with, all in the device's frame layout.
 */
package com.codeminders.hidapi;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.GregorianCalendar;

public class HIDDeviceInfo {

    private final String serial;
    boolean busy;
    long restartEnd;
    long clockOffset;
    final byte[] mac;
    final byte[] factoryConfig;
    final byte[] factoryKey;
    byte[] config;
    byte[] key;
    byte[] state;

    HIDDeviceInfo(String serial) {
        this.serial = serial;
        clockOffset = new GregorianCalendar(2000, 0, 1).getTimeInMillis() - System.currentTimeMillis();
        int h = serial.hashCode() & 0xffffff;
        mac = new byte[]{0x02, 0x24, (byte) 0xd5, (byte) (h >> 16), (byte) (h >> 8), (byte) h};
        ByteBuffer b = ByteBuffer.allocate(51);
        b.position(32);
        b.put(new byte[]{(byte) 255, (byte) 255, (byte) 255, 0});
        b.put(new byte[]{10, (byte) (h >> 8), (byte) h, 1});
        b.put(new byte[]{10, (byte) (h >> 8), (byte) h, 1});
        b.put((byte) 1);
        b.put(new byte[]{10, (byte) (h >> 8), (byte) h, 10});
        b.putShort((short) (5000 + h % 1000));
        factoryConfig = b.array();
        factoryKey = String.format("%012d", h).getBytes();
        config = factoryConfig.clone();
        key = factoryKey.clone();
        state = factoryConfig.clone();
    }

    public String getSerial_number() {
        return serial;
    }

    public int getVendor_id() {
        return 0x24d5;
    }

    public int getProduct_id() {
        return 0x8a;
    }

    public HIDDevice open() throws IOException {
        return HIDManager.attached(this) ? new HIDDevice(this) : null;
    }

    @Override
    public String toString() {
        return "HIDDeviceInfo [vendor_id=24d5, product_id=8a, serial_number=" + serial + "]";
    }
}
