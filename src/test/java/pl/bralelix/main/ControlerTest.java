/*
 * Runs Controler, Model and ViewConsole inside the test JVM with System.in fed from a pipe and
 * System.out captured, and checks separately that ConsoleReaderThread stops at end of input and
 * that ExceptionHandler logs uncaught exceptions.
 */
package pl.bralelix.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Test;

/** Runs the program's parts in this process, against the device stand-in. */
public class ControlerTest extends Typing {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Override
    protected String printed() {
        return out.toString();
    }

    @Test
    public void restoreFactorySettingsBringsBackTheFactoryConfiguration() throws Exception {
        File devices = File.createTempFile("devices", ".txt");
        Files.writeString(devices.toPath(), "sn0003\n");
        // Set before the controller starts, so the stub lists only sn0003 from this file.
        System.setProperty("hidapi.stub.devices", devices.toString());
        PipedOutputStream typed = new PipedOutputStream();
        System.setIn(new PipedInputStream(typed));
        in = new PrintStream(typed, true);
        // Same level as Main, so INFO messages do not land in the captured output.
        java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Controler controler = new Controler(new Model(), new ViewConsole());
            controler.start();
            await("Set it to this computer's time?");
            type("y", "");
            type("save port 6000", "restart it?");
            type("y", "restart finished");
            type("show c", "6000");
            controler.restoreFactorySettings();
            type("dev o 1", "");
            // Same formula the stub uses for a device's factory port, here for sn0003.
            String factoryPort = String.valueOf(5000 + ("sn0003".hashCode() & 0xffffff) % 1000);
            type("show c", factoryPort);
            controler.stop();
            // Waits up to five seconds for each Main Timer thread; stop must end that timer, or
            // the assertion fails.
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("Main Timer")) t.join(5000);
            assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Main Timer")));
        } finally {
            // Restored in finally, so later tests print to the real console even after a failure.
            System.setOut(stdout);
        }
    }

    @Test
    public void readerEndsAtEndOfInput() throws Exception {
        // Empty input gives end of stream at once, which must end the reader thread.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        ConsoleReaderThread reader = new ConsoleReaderThread(new ViewConsole());
        reader.start();
        reader.join(5000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void uncaughtExceptionIsWrittenToErrorLog() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(null));
        // nanoTime makes the message unique, so text left in the log by an earlier run cannot pass
        // the check.
        String message = "failure " + System.nanoTime();
        Thread failing = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        failing.start();
        // The uncaught handler runs on the failing thread before it ends, so after join the log
        // has been written.
        failing.join();
        File log = new File("logs", "error.log");
        assertTrue(Files.readString(log.toPath()).contains("Message: " + message));
    }
}
