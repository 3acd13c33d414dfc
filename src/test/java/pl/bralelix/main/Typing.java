package pl.bralelix.main;

import static org.junit.Assert.assertTrue;

import java.io.PrintStream;

/** Types lines into the program and waits for what it prints. */
abstract class Typing {

    protected PrintStream in;

    /** Everything the program has printed so far. */
    protected abstract String printed();

    protected void await(String text, int from) throws InterruptedException {
        for (int i = 0; i < 150 && printed().indexOf(text, from) < 0; i++) Thread.sleep(100);
        assertTrue("expected \"" + text + "\" in:\n" + printed(), printed().indexOf(text, from) >= 0);
    }

    protected void await(String text) throws InterruptedException {
        await(text, 0);
    }

    /** Types a line and waits for the expected text in the output that follows it. */
    protected void type(String line, String expected) throws InterruptedException {
        Thread.sleep(1000);
        int from = printed().length();
        in.println(line);
        await(expected, from);
    }
}
