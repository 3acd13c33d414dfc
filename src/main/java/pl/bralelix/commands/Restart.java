package pl.bralelix.commands;

import java.io.ByteArrayOutputStream;

public class Restart extends Command{
    
    public Restart(){
        reportCode = 3;
        writeCommandCode = 0x0B;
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
