/*
 * Builds the factory-reset request: report code, reset command code and one argument byte of 1.
 * readData returns false for any input, so no reply is parsed here.
 */
package pl.bralelix.commands;

import java.io.ByteArrayOutputStream;

import pl.bralelix.main.Constants;

public class RestoreFactorySettings extends Command {
    
    public RestoreFactorySettings(){
        reportCode = Constants.SOFTWARE_SHORT_REPORT;
        writeCommandCode = Constants.RESTORE_FACTORY_SETTINGS;
    }
    
    @Override
    public byte[] writeCommand() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(reportCode);
        out.write(writeCommandCode);
        out.write(1);
        return out.toByteArray();
    }

    @Override
    public Boolean readData(byte[] data) {
        return false;
    }
}
