/*
 * Static helpers with no state beyond the class logger. One turns a collection of HID device infos
 * into a list of trimmed serial strings. The other logs a byte frame as space-separated two-digit
 * hex at INFO level.
 */
package pl.bralelix.auxiliary;

import com.codeminders.hidapi.HIDDeviceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Functions {
    
    private final static Logger logger = Logger.getLogger(Functions.class.getName());

    public static List<String> getSerialNumbers(Collection<HIDDeviceInfo> devices) {
        List<String> result = new ArrayList<>();
        for (HIDDeviceInfo dev : devices) {
            result.add(dev.getSerial_number().trim());
        }
        return result;
    }

    /**
     * Returns at once when INFO is off, so the hex text is never built. For example, prep "TX"
     * with frame {0x01, (byte)0xAB} logs "TX: 01 AB ". %02X prints a negative byte in its unsigned
     * two-digit form.
     */
    public static void printFrame(byte[] frame, String prep) {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        StringBuilder b = new StringBuilder();
        b.append(prep).append(": ");
        for (byte v : frame) {
            b.append(String.format("%02X ", v));
        }
        logger.log(Level.INFO, b.toString());
    }
}
