/*
 * Starts Main as a separate JVM in a temporary folder, pointing the stub HIDManager at a devices
 * file there, and drives its console by typing lines and waiting for printed text. A daemon thread
 * copies the merged output into a buffer that printed() reads. Rewriting the devices file during a
 * test plugs, unplugs or marks devices busy, since the stub reads it on every listing.
 */
package pl.bralelix.main;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the program as its user does, against the device stand-in. */
public class ConsoleTest extends Typing {

    private File dir;
    private File devices;
    private Process process;
    /**
     * StringBuffer because the reader thread appends while the test thread reads; its methods are
     * synchronized.
     */
    private final StringBuffer out = new StringBuffer();

    @Before
    public void start() throws Exception {
        dir = Files.createTempDirectory("hidcfg").toFile();
        devices = new File(dir, "devices.txt");
        Files.writeString(devices.toPath(), "sn0001\nsn0002\n");
        // Reusing this classpath makes the child load the stub hidapi classes; the -D option comes
        // before the class name so it becomes a system property.
        process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "-Dhidapi.stub.devices=" + devices, "pl.bralelix.main.Main")
                .directory(dir).redirectErrorStream(true).start();
        in = new PrintStream(process.getOutputStream(), true);
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) out.append(line).append('\n');
            } catch (Exception e) { }
        });
        // Daemon, so a reader still blocked on the stream cannot keep the test JVM running.
        reader.setDaemon(true);
        reader.start();
        // Every test starts after the first clock prompt is answered; the pause lets that finish
        // before any command is typed.
        await("Set it to this computer's time?");
        type("y", "");
        Thread.sleep(1500);
    }

    @After
    public void stop() {
        process.destroyForcibly();
    }

    @Override
    protected String printed() {
        return out.toString();
    }

    @Test
    public void showsTitleDevicesAndAnswersCommands() throws Exception {
        assertTrue(out.toString(), out.toString().startsWith("USB HID device configurator 1.0"));
        type("about", "released");
        type("help\nhelp set", "gw");
        await("Commands: about, dev, help, quit, save, set, show.");
        type("help nothing", "No such topic");
        type("dev l", "1.>>>sn0001   OK\n2.   sn0002   OK");
        type("dev p", "indexOutOfBounds");
        type("dev o 3", "indexOutOfBounds");
        type("dev o x", "badParameter");
        type("dev s sn0009", "deviceNotFound");
        // Stepping to sn0002 raises the clock prompt again; at the last device dev n fails.
        type("dev n", "Set it to this computer's time?");
        type("y", "");
        type("dev", "Selected device: sn0002");
        type("dev n", "indexOutOfBounds");
        type("dev o 1", "");
        type("dev", "Selected device: sn0001");
        type("show f", "1.23 build 45 (2020-05-14)");
        type("show m", "MAC");
        type("show s", "State");
        type("show c", "Configuration");
        type("show a", "Clock");
        type("show x", "BadOption");
        type("set gw 10.0.0.1", "gw = 10.0.0.1");
        type("set gw 10.0.0.300", "10.0.0.300 is invalid argument for gw");
        type("set port abc", "abc is invalid argument for port");
        type("show c", "10.0.0.1");
    }

    @Test
    public void savesConfigurationRestartsAndReadsItBack() throws Exception {
        // The stub's restart copies the saved configuration into the running state and hides the
        // device from listings for three seconds.
        type("save port 6000", "restart it?");
        type("y", "restart finished");
        type("show c", "6000");
    }

    @Test
    public void synchronizesClock() throws Exception {
        // Stub devices start their clock at 2000-01-01, so the current year shows the computer's
        // time was written.
        String year = String.valueOf(java.time.Year.now().getValue());
        type("show t", "Clock");
        await(year + "-");
    }

    @Test
    public void busyDeviceReportsError() throws Exception {
        // Busy makes the stub answer changing commands with 0xFF 0xFF; the pause lets the program
        // list devices again.
        Files.writeString(devices.toPath(), "sn0001 busy\nsn0002\n");
        Thread.sleep(1500);
        type("save port 7000", "restart it?");
        type("y", "The device is busy");
    }

    @Test
    public void unpluggedSelectionMovesToRemainingDevice() throws Exception {
        // sn0002 keeps its factory configuration, whose port lies between 5000 and 5999.
        Files.writeString(devices.toPath(), "sn0002\n");
        await("deleted: sn0001");
        type("y", "");
        type("dev", "Selected device: sn0002");
        // the stand-in's factory port is derived from the serial
        type("show c", String.valueOf(5000 + ("sn0002".hashCode() & 0xffffff) % 1000));
        Files.writeString(devices.toPath(), "sn0002\nSN0003\n");
        await("added: SN0003");
        type("dev s SN0003", "Set it to this computer's time?");
    }
}
