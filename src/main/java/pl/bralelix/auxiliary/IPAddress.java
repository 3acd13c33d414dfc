/*
 * Holds an IPv4 address as four signed bytes, built from four ints or dotted text; getIPString
 * masks each byte with 0xff, so 200, stored as -56, prints as 200.
 */
package pl.bralelix.auxiliary;

/**
 * IPv4 address kept as the four bytes of a device frame.
 */
public class IPAddress {
    private final byte[] ip = new byte[4];

    public IPAddress() {
    }

    public IPAddress(int a, int b, int c, int d) {
        ip[0] = (byte) a;
        ip[1] = (byte) b;
        ip[2] = (byte) c;
        ip[3] = (byte) d;
    }

    public IPAddress(String address) {
        setIP(address);
    }

    public byte[] getIP() {
        return ip.clone();
    }

    public String getIPString() {
        return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
    }

    /**
     * @param address address as a.b.c.d.
     */
    public void setIP(String address) {
        String[] parts = address.split("\\.");
        for (int i = 0; i < 4; i++) {
            // Each part keeps only its low eight bits, so 300 is stored as 44; fewer than four
            // parts throw ArrayIndexOutOfBoundsException, and parts after the fourth are ignored.
            ip[i] = (byte) Integer.parseInt(parts[i]);
        }
    }
}
