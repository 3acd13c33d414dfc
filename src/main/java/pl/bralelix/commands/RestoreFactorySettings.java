package pl.bralelix.commands;

import java.io.ByteArrayOutputStream;

public class RestoreFactorySettings extends Command {
    
    public RestoreFactorySettings(){
        reportCode = 3;
        writeCommandCode = 0x0A;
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
