package pl.bralelix.main;

/**
 * Constants class.
 */
public final class Constants {

    /**
     * Product ID of the device.
     */
    public static final int PID_NT = 0x008A;
    /**
     * Alternative product ID of the device.
     */
    public static final int PID_NT2 = 0x00BD;
    /**
     * Vendor ID (vendor of device).
     */
    public static final int VID = 0x24D5;

    /**
     * Short report.
     */
    public static final int SOFTWARE_SHORT_REPORT = 0x03;
    /**
     * Long report.
     */
    public static final int SOFTWARE_LONG_REPORT = 0x04;
    /**
     * Setting RTC clock.
     */
    public static final int SET_RTC_CLOCK = 0x09;
    /**
     * Restore factory settings command.
     */
    public static final int RESTORE_FACTORY_SETTINGS = 0x0a;
    /**
     * Restart command.
     */
    public static final int RESTART = 0x0b;
    /**
     * Net config read command.
     */
    public static final int GET_NET_CONFIGURATION = 0x16;
    /**
     * Net config save command.
     */
    public static final int SET_NET_CONFIGURATION = 0x17;
    /**
     * RTC clock read.
     */
    public static final int GET_RTC_CLOCK = 0x1c;
    /**
     * Firmware version read command.
     */
    public static final int GET_FIRMWARE_VERSION = 0x21;
    /**
     * Error command.
     */
    public static final int ERROR = 0xff;

    /**
     * Method returns length of data for supported reports.
     *
     * @param report code of report.
     * @return supported length of data for report, 0 if unsupported.
     */
    public static int getReportLength(int report) {
        switch (report) {
            case SOFTWARE_SHORT_REPORT:
                return 0x3f;
            case SOFTWARE_LONG_REPORT:
                return 0x0400;
            default:
                return 0;
        }
    }
}
