/*
 * Base for device commands whose frames begin with a report code byte followed by a command code
 * byte. Subclasses set these codes in their constructors, build outgoing frames in writeCommand
 * and parse replies in readData. readData uses readCheck to confirm the command byte before
 * reading the payload.
 */
package pl.bralelix.commands;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public abstract class Command {
    protected int reportCode;
    protected int readCommandCode;
    protected int writeCommandCode;

    /**
     * Package-private, so only classes in this package can extend Command.
     */
    Command() {
    }

    abstract public byte[] writeCommand();
    
    abstract public Boolean readData(byte[] data);
    
    /**
     * Builds a two-byte request with no payload: report code, then read command code.
     */
    public byte[] readCommand(){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(reportCode);
        out.write(readCommandCode);
        return out.toByteArray();
    }
    
    /**
     * Skips the report byte and matches byte 1 of the reply against writeCommandCode.
     */
    public Boolean writeCheck(byte[] data){
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        in.read();
        if(in.read() == writeCommandCode)return true;
        else return false;
    }
    
    /**
     * Consumes the first two bytes and ignores the report byte. When this returns true, the stream
     * sits at the first payload byte.
     */
    public Boolean readCheck(ByteArrayInputStream in){
        in.read();
        if(in.read() == readCommandCode)return true;
        else return false;
    }
}
