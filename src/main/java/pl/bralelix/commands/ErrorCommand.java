/*
 * Parses the device's error reply. After the header check, the next byte is kept as the cause, and
 * getCauseMessage maps it to a message key. The class only reads, so writeCommand throws.
 */
package pl.bralelix.commands;

import java.io.ByteArrayInputStream;

import pl.bralelix.main.Constants;

public class ErrorCommand extends Command{
    private final static int BUSY = 0xFF;
    private final static int SENDING_CONFIG = 0xFE;
    private int cause;
    
    public ErrorCommand(){
        reportCode = Constants.SOFTWARE_SHORT_REPORT;
        readCommandCode = Constants.ERROR;
    }
    
    @Override
    public byte[] writeCommand() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public Boolean readData(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        if(readCheck(in)){
            cause = in.read();
            return true;
        }
        else return false;
    }
    
    /**
     * 0xFF and 0xFE both give the busy key. Any other cause gives the unknown key, including the
     * initial 0 left when no readData call has succeeded.
     */
    public String getCauseMessage(){
        switch(cause){
            case BUSY:
            case SENDING_CONFIG: return "ErrorCommand.Busy";
            default: return "ErrorCommand.Unknown";
        }
    }
}
