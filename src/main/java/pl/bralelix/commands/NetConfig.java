/*
 * Reads and writes the device's network settings over the long report. A read reply holds a
 * six-byte MAC, a configuration block, a 12-character key code and a second configuration block,
 * in that order. readData decodes these into mac, conf, keyCode and status. writeCommand sends the
 * header, conf in NetConfigSet layout and the key code, so conf and keyCode must be filled first,
 * for example by setConfig.
 */
package pl.bralelix.commands;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.auxiliary.NetConfigSet;
import pl.bralelix.main.Constants;

public class NetConfig extends Command {

    private String mac;
    private NetConfigSet status;
    private String keyCode;
    private NetConfigSet conf;

    {
        conf = new NetConfigSet();
        status = new NetConfigSet();
    }

    public NetConfig() {
        reportCode = Constants.SOFTWARE_LONG_REPORT;
        readCommandCode = Constants.GET_NET_CONFIGURATION;
        writeCommandCode = Constants.SET_NET_CONFIGURATION;
    }

    @Override
    public Boolean readData(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        if (readCheck(in)) {
            mac = "";
            for (int i = 0; i < 6; i++) {
                // Each MAC byte becomes two lowercase hex digits with no separator. Bytes 0x0A
                // 0x1B start the text "0a1b", and six bytes give 12 characters.
                String hex = Integer.toHexString(in.read());
                if (hex.length() < 2) {
                    hex = "0" + hex;
                }
                mac += hex;
            }
            // conf.set consumes exactly 51 bytes, so the key code starts right after them.
            conf.set(in);
            keyCode = "";
            for (int i = 0; i < 12; i++) {
                keyCode += (char) in.read();
            }
            status.set(in);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public byte[] writeCommand() {
        ByteArrayOutputStream out;
        try {
            out = new ByteArrayOutputStream();
            out.write(reportCode);
            out.write(writeCommandCode);
            out.write(conf.get());
            // Uses the platform default charset, and the length is whatever the key text encodes
            // to. A null keyCode throws NullPointerException.
            out.write(keyCode.getBytes());
        } catch (IOException ex) {
            Logger.getLogger(NetConfig.class.getName()).log(Level.SEVERE, null, ex);
            out = new ByteArrayOutputStream();
            out.write(0);
        }
        return out.toByteArray();
    }

    public void setConfig(String domain, String mask, String gw, String dns, Boolean dhcpFlag, Boolean dnsFlag, String server, String port, String key) {
        conf.set(domain, mask, gw, dns, dhcpFlag, dnsFlag, server, port);
        keyCode = key;
    }
    
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public NetConfigSet getStatus() {
        return status;
    }

    public void setStatus(NetConfigSet status) {
        this.status = status;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public NetConfigSet getConf() {
        return conf;
    }

    public void setConf(NetConfigSet conf) {
        this.conf = conf;
    }
}
