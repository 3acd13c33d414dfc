/*
 * Decodes the firmware version reply into a Version object. readData reads the version, the
 * release date and a 32-character description as digit bytes, optionally followed by a two-byte
 * build number. getVersion formats these for Version.parse. Only the inherited read request is
 * sent, and writeCommand returns null.
 */
package pl.bralelix.commands;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.main.Constants;
import pl.bralelix.util.format.InvalidArgumentException;
import pl.bralelix.util.format.Version;

public class FirmwareVersion extends Command {

    private int version;
    private int year;
    private int month;
    private int day;
    private String description;

    public FirmwareVersion() {
        reportCode = Constants.SOFTWARE_SHORT_REPORT;
        readCommandCode = Constants.GET_FIRMWARE_VERSION;
    }

    @Override
    public byte[] writeCommand() {
        return null;
    }

    @Override
    public Boolean readData(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        if (readCheck(in)) {
            // Each byte is one decimal digit. Bytes 1, 2, 3 give version 123. The year takes four
            // digit bytes, and month and day take two each.
            version = in.read()*100 + in.read()*10 + in.read();
            year = in.read()*1000 + in.read()*100 + in.read()*10 + in.read();
            month = in.read()*10 + in.read();
            day = in.read()*10 + in.read();
            description="";
            // The description is not trimmed, so any padding characters stay in it.
            for(int i=0; i<32; i++)
                description += (char)in.read();
            // Bytes 0x01 0x23 give build 0x0123. Its hex text "123" parses as decimal 123, so
            // version 123 becomes 123123.
            if(in.available() > 0){
                version *= 1000;
                int build = in.read();
                build <<= 8;
                build |= in.read();
                // build number is sent as BCD digits
                version += Integer.parseInt(Integer.toString(build, 16));
            }
            return true;
        } else {
            return false;
        }
    }

    public Version getVersion() {
        try {
            // A value above 1000 is taken to carry three build digits and uses the longer pattern.
            // The date is passed as zero-padded year-month-day text. On a parse failure the method
            // logs and returns null.
            Version versionObject = Version.parse(String.valueOf(version), version > 1000 ? "Mmmbbb" : "Mmm", String.format("%04d-%02d-%02d", year, month, day));
            versionObject.setDescription(description);
            return versionObject;
        } catch (InvalidArgumentException ex) {
            Logger.getLogger(FirmwareVersion.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }
    }

}
