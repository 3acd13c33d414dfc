/*
 * Provides a single shared timer task that on each run lists HID devices, keeps those with the
 * configured vendor id, one of two product ids and a serial number, and compares their serial
 * numbers with the list it remembers. Devices not yet known and serial numbers that have gone away
 * are passed together to the device-change listener, and the remembered list is replaced only when
 * either set is non-empty. The native HID library is loaded and the manager obtained once when the
 * class loads, and a failure there shows a dialog and ends the process. clear() forgets every
 * known device and pauses scanning for two seconds, so the next scan after that reports all
 * matching devices as added.
 */
package pl.bralelix.threads;

import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDeviceInfo;
import com.codeminders.hidapi.HIDManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import pl.bralelix.auxiliary.Functions;
import pl.bralelix.events.DeviceChangeEvent;
import pl.bralelix.listeners.DeviceChangeListener;
import pl.bralelix.main.Constants;

public class WatcherUSB extends TimerTask {

    private static final Logger logger = Logger.getLogger(WatcherUSB.class.getName());
    private DeviceChangeListener listener;
    /**
     * Serial numbers from the last scan that found a change, used as the baseline for additions
     * and removals.
     */
    private List<String> devicesList;
    private static WatcherUSB instance;
    private static HIDManager hidManager;
    /**
     * Time in epoch milliseconds before which run() skips scanning; 0 means no pause.
     */
    private long suspend = 0;

    static {
        ClassPathLibraryLoader.loadNativeHIDLibrary();
        try {
            hidManager = HIDManager.getInstance();
        } catch (Exception ex) {
            Logger.getLogger(WatcherUSB.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            JOptionPane.showMessageDialog(null, "Usb driver error.");
            System.exit(-1);
        }
    }

    /**
     * Creates the instance on first call, after the temp-file cleanup; later calls return the same
     * instance without cleaning.
     */
    public static WatcherUSB getDefault() {
        if (instance == null) {
            /* trzeba się troszczyć o porządek, usuwając pliki hidapi-jni-* */
            File tempDir = new File(System.getProperty("java.io.tmpdir"));
            File hidapiFiles[] = tempDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith("hidapi-jni-") && name.endsWith(".dll");
                }
            });
            for (File hidapiFile : hidapiFiles) {
                hidapiFile.delete();
            }
            instance = new WatcherUSB();
        }
        return instance;
    }

    private WatcherUSB() {
        devicesList = new ArrayList<String>();
    }

    public void destroy() {
        hidManager.release();
    }

    public final void clear() {
        devicesList = new ArrayList<String>();
        // Example: clear() at time t sets suspend to t + 2000, and any run before then only logs
        // and returns.
        suspend = System.currentTimeMillis() + 2000;
    }

    @Override
    public void run() {
        List<HIDDeviceInfo> addedDevices, accoDevices = new ArrayList<HIDDeviceInfo>();
        List<String> deletedDevices = new ArrayList<String>();
        // skip scanning for a while after clear()
        if (suspend > System.currentTimeMillis()) {
            logger.log(Level.INFO, "Suspend");
            return;
        }

        logger.log(Level.INFO, "Looking...");
        try {
            // A null device list is treated the same as an empty one.
            if (hidManager.listDevices()
                    != null) {
                addedDevices = Arrays.asList(hidManager.listDevices());
                logger.log(Level.INFO, "Found {0} devices", addedDevices.size());
            } else {
                logger.log(Level.INFO, "No devices");
                addedDevices = new ArrayList<HIDDeviceInfo>();
            }
            for (HIDDeviceInfo devInfo : addedDevices) {
                // The serial number is the key used to track devices, so matching devices without
                // one are ignored.
                if (devInfo.getVendor_id() == Constants.VID
                        && (devInfo.getProduct_id() == Constants.PID_NT
                        || devInfo.getProduct_id() == Constants.PID_NT2)
                        && devInfo.getSerial_number() != null) {
                    logger.log(Level.INFO, "ACCO {0}", devInfo.getSerial_number().trim());
                    accoDevices.add(devInfo);
                }
            }
            logger.log(Level.INFO, "There is {0} ACCO devices", accoDevices.size());
            // addedDevices is reused to hold only the matching devices whose trimmed serial is not
            // yet known.
            addedDevices = new ArrayList<HIDDeviceInfo>();
            for (HIDDeviceInfo dev : accoDevices) {
                if (!devicesList.contains(dev.getSerial_number().trim())) {
                    logger.log(Level.INFO, "This is the new : {0}", dev.getSerial_number());
                    addedDevices.add(dev);
                }
            }
            List<String> newDevicesList = Functions.getSerialNumbers(accoDevices);
            // Any remembered serial missing from this scan counts as removed.
            for (String serialNumber : devicesList) {
                if (!newDevicesList.contains(serialNumber)) {
                    logger.log(Level.INFO, "This device is unavailable: {0}", serialNumber);
                    deletedDevices.add(serialNumber);
                }
            }
            // Example: remembered [A, B] and a scan finding A and C give added C and removed B,
            // and the list becomes [A, C]; with nothing added or removed, the list stays and no
            // event fires.
            if (!addedDevices.isEmpty() || !deletedDevices.isEmpty()) {
                devicesList = newDevicesList;
                logger.log(Level.INFO, "Fire change event");
                fireChange(addedDevices, deletedDevices);
            }

        } catch (IOException ex) {
            Logger.getLogger(WatcherUSB.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(WatcherUSB.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // The manager is released at the end of every run, whether the scan succeeded or
            // threw.
            hidManager.release();
        }
    }

    public DeviceChangeListener getListener() {
        return listener;
    }

    public void setListener(DeviceChangeListener listener) {
        this.listener = listener;
    }

    private void fireChange(List<HIDDeviceInfo> addedDevices, List<String> deletedDevices) {
        if (listener == null) {
            return;
        }

        DeviceChangeEvent e = new DeviceChangeEvent(this, addedDevices, deletedDevices);
        listener.devicesChanged(e);
    }

    /**
     * Returns true when every string in each list occurs somewhere in the other, ignoring order
     * and repeats; for example, [A, A, B] and [B, A] compare equal.
     */
    private Boolean compare(List<String> a, List<String> b) {
        Boolean result = true;
        for (String x : a) {
            Boolean found = false;
            for (String y : b) {
                if (y.equals(x)) {
                    found = true;
                }
            }
            if (!found) {
                result = false;
            }
        }
        for (String y : b) {
            Boolean found = false;
            for (String x : a) {
                if (y.equals(x)) {
                    found = true;
                }
            }
            if (!found) {
                result = false;
            }
        }
        return result;
    }
}
