/*
 * Builds device frames by hand and checks that NetConfig and FirmwareVersion parse their values
 * out of them, and that frames which do not fit are rejected rather than read.
 */
package pl.bralelix.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

/** The device frames that the program writes and reads. */
public class FramesTest {

    @Test
    public void configurationWrittenIsReadBackFromTheDeviceFrame() throws Exception {
        NetConfig written = new NetConfig();
        written.setConfig("caf\u00e9.example.com", "255.255.255.0", "10.0.0.200", "10.0.0.201", true, false, "192.168.1.250", "6000", "abcdefghijkl");
        byte[] frame = written.writeCommand();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // The reply starts like the stub's answer to command 0x16: report 4, the command, then a
        // six-byte MAC, followed by configuration, key and state in that order.
        reply.write(new byte[]{4, 0x16, 0x02, 0x24, (byte) 0xd5, 0x00, 0x0a, (byte) 0xff});
        // Everything after the written frame's two header bytes, giving the configuration and the
        // 12-byte key.
        reply.write(frame, 2, frame.length - 2);
        // The same bytes without their last twelve, that is the configuration again without the
        // key, standing for the state block.
        reply.write(frame, 2, frame.length - 14);
        NetConfig read = new NetConfig();
        assertEquals(true, read.readData(reply.toByteArray()));
        assertEquals("0224d5000aff", read.getMac());
        assertEquals("abcdefghijkl", read.getKeyCode());
        assertEquals("caf\u00e9.example.com", read.getConf().domain);
        assertEquals("10.0.0.200", read.getConf().gateway.getIPString());
        assertEquals("192.168.1.250", read.getStatus().ip.getIPString());
        assertEquals(true, read.getConf().dhcpFlag);
        assertEquals(false, read.getConf().dnsFlag);
        assertEquals(6000, read.getConf().port);
        // A report-3 clock frame, command 0x1C, is not a network answer, so readData returns
        // false.
        assertEquals(false, new NetConfig().readData(new byte[]{3, 0x1C, 0, 0}));
    }

    @Test
    public void firmwareFrameGivesVersionOrNothingWhenDigitsDoNotFit() {
        byte[] frame = new byte[1024];
        byte[] head = {3, 0x21, 1, 2, 3, 2, 0, 2, 0, 0, 5, 1, 4};
        System.arraycopy(head, 0, frame, 0, head.length);
        // Offsets 13 to 44 are the 32-byte description field, left zero here; the two bytes after
        // it hold the build.
        frame[13 + 32] = 0x00;
        frame[13 + 33] = 0x45;
        FirmwareVersion firmware = new FirmwareVersion();
        firmware.readData(frame);
        assertEquals("1.23 build 45 (2020-05-14)", firmware.getVersion().toString());
        // With 12 in byte 2 the digits no longer fit the version format, and readData leaves
        // getVersion null instead of throwing.
        frame[2] = 12;
        firmware.readData(frame);
        assertNull(firmware.getVersion());
    }
}
