/*
 * Event object that carries the HID devices which appeared and the string identifiers of those
 * which disappeared. Both lists are stored by reference, not copied.
 */
package pl.bralelix.events;

import com.codeminders.hidapi.HIDDeviceInfo;

import java.util.EventObject;
import java.util.List;

public class DeviceChangeEvent extends EventObject {
    private final List<HIDDeviceInfo> addedDevices;
    /**
     * Removed devices are given only as strings, while added ones carry their full HIDDeviceInfo.
     */
    private final List<String> deletedDevices;
    
    public DeviceChangeEvent(Object source, List<HIDDeviceInfo> addedDevices, List<String> deletedDevices) {
        super(source);
        this.addedDevices = addedDevices;
        this.deletedDevices = deletedDevices;
    }    
    
    public List<HIDDeviceInfo> getAddedDevices() {
        return addedDevices;
    }

    public List<String> getDeletedDevices() {
        return deletedDevices;
    }    
}
