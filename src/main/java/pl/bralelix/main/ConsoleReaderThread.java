/*
 * Reads lines from standard input in a loop and hands each one to ViewConsole.setInput, which
 * wakes the view's command thread. A failed read is logged and the loop goes on reading until the
 * thread is interrupted or standard input ends.
 */
package pl.bralelix.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConsoleReaderThread extends Thread
{
    ViewConsole view;
    BufferedReader br;
    
    public ConsoleReaderThread(ViewConsole v)
    {
        super();
        view=v;
        br = new BufferedReader(new InputStreamReader(System.in));
    }
    
    @Override
    public void run()
    {
        while(isInterrupted()==false)
        {
            try
            {
                String line = br.readLine();
                if (line == null) break;
                view.setInput(line);
            } catch (IOException ex)
            {
                Logger.getLogger(ConsoleReaderThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
}
