/*
 * Holds one network configuration and converts it to and from a fixed 51-byte layout. The layout
 * is a 32-byte domain, then mask, gateway and DNS at four bytes each, then a flag byte with DHCP
 * in bit 0 and DNS in bit 1, then the server IP and a big-endian two-byte port.
 * set(ByteArrayInputStream) decodes that layout and get() encodes it, while the string-based set
 * and constructor fill the fields from text. NetConfig keeps one instance for the configuration it
 * sends and one for the block it stores as status.
 */
package pl.bralelix.auxiliary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.commands.NetConfig;

public class NetConfigSet {
    public String domain;
    public IPAddress mask;
    public IPAddress gateway;
    public IPAddress dns;
    public Boolean dhcpFlag;
    public Boolean dnsFlag;
    public IPAddress ip;
    public int port;

    public NetConfigSet() {
        mask = new IPAddress();
        gateway = new IPAddress();
        dns = new IPAddress();
        ip = new IPAddress();
    }

    /**
     * Reads exactly 51 bytes in the order get() writes them and leaves the stream just past the
     * port, so the caller can go on reading. Each domain byte becomes one char. trim() then
     * removes trailing NUL padding, because it strips every char at or below a space.
     */
    public void set(ByteArrayInputStream in) {
        domain = "";
        for (int i = 0; i < 32; i++) {
            domain += (char) in.read();
        }
        domain = domain.trim();
        mask = new IPAddress(in.read(), in.read(), in.read(), in.read());
        gateway = new IPAddress(in.read(), in.read(), in.read(), in.read());
        dns = new IPAddress(in.read(), in.read(), in.read(), in.read());
        int flag = in.read();
        // For example, flag 0x03 sets both flags, and 0x02 sets only dnsFlag.
        dhcpFlag = (flag & 1) == 1;
        dnsFlag = (flag >> 1 & 1) == 1;
        ip = new IPAddress(in.read(), in.read(), in.read(), in.read());
        // The high byte comes first, so bytes 0x1F 0x90 give port 8080.
        port = ((in.read() << 8) + in.read());
    }

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric port text. By then every field
     * before port has already been overwritten.
     */
    public void set(String nDomain, String nMask, String nGateway, String nDNS, Boolean nDHCPFlag, Boolean nDNSFlag, String nServer, String nPort) {
        domain = nDomain;
        mask = new IPAddress(nMask);
        gateway = new IPAddress(nGateway);
        dns = new IPAddress(nDNS);
        dhcpFlag = nDHCPFlag;
        dnsFlag = nDNSFlag;
        ip = new IPAddress(nServer);
        port = Integer.parseInt(nPort);
    }

    public NetConfigSet(String nDomain, String nMask, String nGateway, String nDNS, Boolean nDHCPFlag, Boolean nDNSFlag, String nServer, String nPort) {
        domain = nDomain;
        mask = new IPAddress(nMask);
        gateway = new IPAddress(nGateway);
        dns = new IPAddress(nDNS);
        dhcpFlag = nDHCPFlag;
        dnsFlag = nDNSFlag;
        ip = new IPAddress(nServer);
        port = Integer.parseInt(nPort);
    }

    public String getPortAsString() {
        return Integer.toString(port);
    }

    /**
     * Pads the domain field itself with NULs up to 32 characters. A longer domain is cut to its
     * first 32 bytes by the three-argument write. Characters outside ISO-8859-1 are encoded as
     * '?'.
     */
    public byte[] get() {
        ByteArrayOutputStream out;
        try {
            out = new ByteArrayOutputStream();
            for (int i = domain.length(); i < 32; i++) {
                domain += '\0';
            }
            out.write(domain.getBytes(StandardCharsets.ISO_8859_1), 0, 32);
            out.write(mask.getIP());
            out.write(gateway.getIP());
            out.write(dns.getIP());
            int flag = 0;
            // Both flags must be non-null here, because unboxing a null Boolean throws
            // NullPointerException.
            if (dhcpFlag) {
                flag++;
            }
            if (dnsFlag) {
                flag += 2;
            }
            out.write(flag);
            out.write(ip.getIP());
            // Port 8080 is written as 31 (0x1F) then 144 (0x90). write(int) keeps only the low 8
            // bits, so ports above 65535 lose their high part.
            out.write(port / 256);
            out.write(port % 256);
        } catch (IOException ex) {
            Logger.getLogger(NetConfig.class.getName()).log(Level.SEVERE, null, ex);
            out = new ByteArrayOutputStream();
            out.write(0);
        }
        return out.toByteArray();
    }
}
