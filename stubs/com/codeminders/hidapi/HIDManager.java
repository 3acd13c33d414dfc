/*
 * Device stand-in (tests and the README's stand-in run only), in place of the hidapi library's
 * HIDManager. The attached devices are read, on every listDevices, from the text file that the
 * system property hidapi.stub.devices names (stubs/devices.txt when unset): one device a line,
 * its serial and optionally the word busy. Each serial keeps its state for the life of the process.
 */
package com.codeminders.hidapi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HIDManager {

    private static final HIDManager instance = new HIDManager();
    private static final Map<String, HIDDeviceInfo> devices = new HashMap<>();

    public static HIDManager getInstance() throws IOException {
        return instance;
    }

    public HIDDeviceInfo[] listDevices() throws IOException {
        List<HIDDeviceInfo> attached = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("hidapi.stub.devices", "stubs/devices.txt")))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            HIDDeviceInfo device;
            synchronized (devices) {
                device = devices.computeIfAbsent(words[0], HIDDeviceInfo::new);
            }
            device.busy = words.length > 1 && words[1].equals("busy");
            if (device.restartEnd < System.currentTimeMillis()) {
                attached.add(device);
            }
        }
        return attached.toArray(new HIDDeviceInfo[0]);
    }

    public void release() {
    }

    static boolean attached(HIDDeviceInfo device) throws IOException {
        return List.of(instance.listDevices()).contains(device);
    }
}
