/*
 * Device stand-in (tests and the README's stand-in run only), in place of the hidapi library's
 * HIDDevice: an open handle that answers the program's frames from the state of its device.
 * Byte 0 of a frame is the report, byte 1 the command; a busy device answers every command that
 * changes it with 3, 0xFF, 0xFF.
 */
package com.codeminders.hidapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

public class HIDDevice {

    private final HIDDeviceInfo device;
    private byte[] reply;

    HIDDevice(HIDDeviceInfo device) {
        this.device = device;
    }

    public int write(byte[] frame) throws IOException {
        if (!HIDManager.attached(device)) {
            throw new IOException("Device " + device.getSerial_number() + " is not connected");
        }
        int command = frame[1] & 0xff;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(frame[0]);
        if (device.busy && (command == 0x09 || command == 0x0a || command == 0x0b || command == 0x17)) {
            out.write(0xff);
            out.write(0xff);
            reply = out.toByteArray();
            return frame.length;
        }
        out.write(command);
        Calendar clock = Calendar.getInstance();
        switch (command) {
            case 0x1c:
                clock.setTimeInMillis(System.currentTimeMillis() + device.clockOffset);
                out.write(clock.get(Calendar.DAY_OF_WEEK) - 1);
                out.write(clock.get(Calendar.DAY_OF_MONTH));
                out.write(clock.get(Calendar.MONTH) + 1);
                out.write(clock.get(Calendar.YEAR) - 2000);
                out.write(clock.get(Calendar.HOUR_OF_DAY));
                out.write(clock.get(Calendar.MINUTE));
                out.write(clock.get(Calendar.SECOND));
                break;
            case 0x09:
                clock.set(2000 + frame[5], frame[4] - 1, frame[3], frame[6], frame[7], frame[8]);
                clock.set(Calendar.MILLISECOND, 0);
                device.clockOffset = clock.getTimeInMillis() - System.currentTimeMillis();
                break;
            case 0x16:
                out.write(device.mac);
                out.write(device.config);
                out.write(device.key);
                out.write(device.state);
                break;
            case 0x17:
                device.config = Arrays.copyOfRange(frame, 2, 53);
                device.key = Arrays.copyOfRange(frame, 53, 65);
                break;
            case 0x0b:
                device.state = device.config.clone();
                device.restartEnd = System.currentTimeMillis() + 3000;
                break;
            case 0x0a:
                device.config = device.factoryConfig.clone();
                device.key = device.factoryKey.clone();
                break;
            case 0x21:
                out.write(new byte[]{1, 2, 3, 2, 0, 2, 0, 0, 5, 1, 4});
                out.write(String.format("%-32s", "Stand-in firmware").getBytes());
                out.write(new byte[]{0x00, 0x45});
                break;
            default:
                reply = null;
                return frame.length;
        }
        reply = out.toByteArray();
        return frame.length;
    }

    /**
     * The timeout is ignored and, with no pending reply, 0 comes back at once, while hidapi waits
     * up to timeout milliseconds; the count returned is the full reply length even when the buffer
     * is shorter.
     */
    public int readTimeout(byte[] buffer, int timeout) {
        if (reply == null) {
            return 0;
        }
        System.arraycopy(reply, 0, buffer, 0, Math.min(reply.length, buffer.length));
        int length = reply.length;
        reply = null;
        return length;
    }

    /**
     * Does nothing, whereas hidapi's close releases the device handle.
     */
    public void close() throws IOException {
    }
}
