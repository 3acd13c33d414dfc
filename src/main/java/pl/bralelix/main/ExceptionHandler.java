/*
 * Handles uncaught exceptions by appending a report to a log file in the application's log folder.
 * Each entry holds a timestamp, the exception message, the full stack trace and a blank separator
 * line. Failures to create or write the file are sent to java.util.logging instead of being
 * thrown.
 */
package pl.bralelix.main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.properties.AppFolders;

/**
 * Exception handler for whole application.
 */
public final class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final View view;    
    private final static String logFile = "error.log";
 
    /**
     * Constructor.
     * @param view presentation module
     */
    ExceptionHandler(View view) {
        this.view = view;
    }
    
    @Override
    public void uncaughtException(Thread aThread, Throwable aThrowable) {        
        File f = new File(AppFolders.getInstance().getLogFolder(), logFile);        
        // If creating the file fails, the write below is still attempted.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(ExceptionHandler.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        
        // Append mode keeps earlier reports. Try-with-resources closes the writer, which also
        // flushes the buffer.
        try (PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(f, true)))) {
            out.println(new Date().toString());
            out.println("Message: " + aThrowable.getMessage());
            out.println("Trace: " + getStackTrace(aThrowable));
            out.println("");            
        } catch (IOException e) {            
            Logger.getLogger(ExceptionHandler.class.getName()).log(Level.SEVERE, e.getMessage(), e);
        }
    }
    
    /**
     * Standard stacktrace exception.
     * @param aThrowable exception object.
     * @return text of stacktrace.
     */
    private String getStackTrace(Throwable aThrowable) {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        // Printing into a StringWriter captures the trace, including any causes, as text.
        aThrowable.printStackTrace(printWriter);
        return result.toString();
    }  
}
