package pl.bralelix.main;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Start of the program.
 */
public class Main {

    public static void main(String[] args) {
        // INFO messages would mix with the console the user types into
        Logger.getLogger("").setLevel(Level.WARNING);
        Model model = new Model();
        ViewConsole view = new ViewConsole();
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(view));
        new Controler(model, view).start();
    }
}
