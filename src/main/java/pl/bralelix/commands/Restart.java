/*
 * Sends a bare two-byte restart request made of the report code and the restart code. No read
 * command code is set, and readData returns false for every reply.
 */
package pl.bralelix.commands;

import java.io.ByteArrayOutputStream;

import pl.bralelix.main.Constants;

public class Restart extends Command{
    
    public Restart(){
        reportCode = Constants.SOFTWARE_SHORT_REPORT;
        writeCommandCode = Constants.RESTART;
    }

    @Override
    public byte[] writeCommand() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(reportCode);
        out.write(writeCommandCode);
        return out.toByteArray();
    }

    @Override
    public Boolean readData(byte[] data) {
        return false;
    }
}
