/*
 * Holds the last known device data that the controller copies from command results and the view
 * reads back: clock, network state, saved configuration, MAC, firmware version and key code. The
 * constructor fills placeholder values so the view can render before any device answers.
 */
package pl.bralelix.main;

import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.bralelix.auxiliary.NetConfigSet;
import pl.bralelix.commands.NetConfig;
import pl.bralelix.util.format.Version;

/**
 * Data model for MVC design pattern. This class stores all data.
 */
public class Model {
    private Calendar rtc;
    private NetConfigSet state;    
    private NetConfigSet configuration;
    private String mac;
    private Version firmware;
    private String keyCode;
    
    /**
     * Constructor.
     */
    public Model()
    {
        // Placeholder clock until the first RTC read. Calendar is lenient by default, so DATE 0 is
        // normalized to the day before January 1 when fields are next computed.
        rtc = new GregorianCalendar();
        rtc.set(Calendar.YEAR, 0);
        rtc.set(Calendar.MONTH, Calendar.JANUARY);
        rtc.set(Calendar.DATE, 0);
        rtc.set(Calendar.HOUR_OF_DAY, 0);
        rtc.set(Calendar.MINUTE, 0);
        rtc.set(Calendar.SECOND, 0);
        
        state = new NetConfigSet();
        // State and configuration start from the same placeholder set. They are separate objects,
        // so replacing one never affects the other.
        state.set("", "0.0.0.0", "0.0.0.0", "0.0.0.0", false, false, "0.0.0.0", "0");
        configuration = new NetConfigSet();
        configuration.set("", "0.0.0.0", "0.0.0.0", "0.0.0.0", false, false, "0.0.0.0", "0");
        
        // firmware stays null until a GetFirmwareVersion result arrives, and keyCode stays null
        // until updateNetConfig runs.
        firmware = null;
        // The controller checks for "-" to tell whether a real configuration has been loaded yet.
        mac = "-";
    }       

    /**
     * Return firmware version.
     * @return version.
     */
    public Version getFirmware() {
        return firmware;
    }

    /**
     * Set firmware version.
     * @param firmware version.
     */
    public void setFirmware(Version firmware) {
        this.firmware = firmware;
    }
            
    /**
     * Update RTC clock.
     * @param c Calendar.
     */
    public void updateTime(Calendar c) {
        // The given Calendar object itself is stored, not a copy.
        rtc = c;
    }
    
    /**
     * Update net config.
     * @param nc NetConfig.
     */
    public void updateNetConfig(NetConfig nc) {       
        // All four fields are replaced together from one device read. updateState changes only the
        // state.
        state = nc.getStatus();
        configuration = nc.getConf();
        mac = nc.getMac();
        keyCode = nc.getKeyCode();
    }
    
    /**
     * Update configuration set.
     * @param ncs NetConfigSet.
     */
    public void updateConfiguration(NetConfigSet ncs) {
        configuration = ncs;
    }
    
    /**
     * Update state set.
     * @param ncs NetConfigSet.
     */
    public void updateState(NetConfigSet ncs) {
        state = ncs;
    }        

    public Calendar getRtc() {
        return rtc;
    }

    public void setRtc(Calendar rtc) {
        this.rtc = rtc;
    }

    public NetConfigSet getState() {
        return state;
    }

    public void setState(NetConfigSet state) {
        this.state = state;
    }

    public NetConfigSet getConfiguration() {
        return configuration;
    }

    public void setConfiguration(NetConfigSet configuration) {
        this.configuration = configuration;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }    
}
