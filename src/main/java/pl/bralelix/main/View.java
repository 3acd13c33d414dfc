/*
 * Presentation side that the controller drives. It is given the model or parts of it after each
 * device result, device list changes from the watcher, and requests for messages and
 * confirmations.
 */
package pl.bralelix.main;

import com.codeminders.hidapi.HIDDeviceInfo;

import java.util.Calendar;
import java.util.List;

import pl.bralelix.auxiliary.NetConfigSet;
import pl.bralelix.util.format.Version;

public interface View {    
    
    void errorMessage(String message);
    
    void setControler(Controler controler);
    
    void update(Model model);

    void setVisible(Boolean visible);

    void updateDevices(List<HIDDeviceInfo> addedDevices, List<String> deletedDevices);

    /**
     * The returned answer decides whether the device clock gets synchronized.
     */
    Boolean confirmMessage(String message, String title);

    void updateTime(Calendar rtc);

    void updateFirmware(Version firmware);

    void updateState(NetConfigSet state);

    void setRestarted();

    void showMessage(String cause, String title);
}
