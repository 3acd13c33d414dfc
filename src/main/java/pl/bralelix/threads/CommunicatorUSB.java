/*
 * Runs a worker thread that takes tasks from the controller's task queue, sends each task's
 * command to the HID device as a fixed-size frame and reads back one reply. Read tasks parse the
 * reply into their command, and other tasks check it as a write acknowledgement, falling back to
 * reading it as an error command. A task whose exchange succeeds is removed from the queue, resets
 * the failure count and is passed to the task-executed listener, while a task whose exchange
 * throws stays queued for another attempt. When the queue is empty, or after three failures in a
 * row, the thread waits on the queue's monitor, and in the failure case it disables the queue
 * first.
 */
package pl.bralelix.threads;

import com.codeminders.hidapi.HIDDevice;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.auxiliary.Task;
import pl.bralelix.commands.Command;
import pl.bralelix.commands.ErrorCommand;
import pl.bralelix.events.ErrorEvent;
import pl.bralelix.events.TaskExecutedEvent;
import pl.bralelix.listeners.ErrorDetectedListener;
import pl.bralelix.listeners.TaskExecutedListener;
import pl.bralelix.main.Constants;
import pl.bralelix.main.Controler;

public class CommunicatorUSB extends Thread {

    private final Controler controler;
    private TaskExecutedListener listener;
    private ErrorDetectedListener errorListener;
    /**
     * Counts consecutive failed exchanges; at 3 the loop stops taking tasks until the idle branch
     * resets it.
     */
    private int errorCounter;

    public CommunicatorUSB(Controler c) {
        controler = c;
        errorCounter = 0;
    }

    @Override
    public void run() {
        // The loop also ends after the thread interrupts itself when a wait is interrupted.
        while (!this.isInterrupted()) {
            if (!controler.taskQueue.isEmpty()
                    && errorCounter != 3) {
                // The task is removed from the queue only after a non-null result, so a failed
                // exchange leaves it to be tried again on the next pass.
                Task task = controler.taskQueue.getFirst();
                try {
                    if (task.type == Task.Type.Read) {
                        // The returned command replaces the task's command: on a read it is the
                        // same object, filled from the reply.
                        task.setCommand(readCommand(task.getCommand(), controler.taskQueue.getDevice()));
                    } else {
                        task.setCommand(writeCommand(task.getCommand(), controler.taskQueue.getDevice()));
                    }
                    if (task.getCommand() == null) {                                                            //nie zaczytaliśmy się tym razem, być może na następnym należy spróbować raz jeszcze

                    } else {
                        controler.taskQueue.remove(task);
                        errorCounter = 0;
                        fireChange(task);
                    }
                } catch (IOException ex) {
                    errorCounter++;
                    // Only the third failure in a row is reported, and only when that failure was
                    // an unsuitable answer; timeouts and a missing device are only counted.
                    if (ex.getMessage().equals("UnsuitableAnswer") && errorCounter == 3) {
                        submitProblem(ex);
                    }
                    if (ex.getMessage().equals("Timeout")) {
                        // Each timeout appends one line to logs\error.log, a path relative to the
                        // working directory, creating the file first if needed.
                        File f = new File("logs\\error.log");
                        if (!f.exists()) {
                            try {
                                f.createNewFile();
                            } catch (IOException ex1) {
                                Logger.getLogger(CommunicatorUSB.class.getName()).log(Level.SEVERE, null, ex1);
                            }
                        }
                        try {
                            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(f, true)));
                            out.println("TIMEOUT!");
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else {
                if (errorCounter == 3) {
                    // After three failures the queue is disabled before the thread waits.
                    controler.taskQueue.disable();
                }
                synchronized (controler.taskQueue) {
                    try {
                        // Resetting here means that after the wait the thread takes tasks again.
                        errorCounter = 0;
                        // The wait requires holding the queue's monitor; it returns on a notify or
                        // after 5000 ms, so an empty queue is also rechecked by polling.
                        controler.taskQueue.wait(5000);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(CommunicatorUSB.class.getName()).log(Level.SEVERE, null, ex);
                        // Catching InterruptedException clears the interrupt flag, so setting it
                        // again is what makes the loop condition end the thread.
                        this.interrupt();
                    }
                }
            }
        }
    }

    public TaskExecutedListener getListener() {
        return listener;
    }

    public void setListener(TaskExecutedListener listener) {
        this.listener = listener;
    }

    public ErrorDetectedListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(ErrorDetectedListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * With no error listener set, the problem is dropped silently.
     */
    private void submitProblem(Exception exc) {
        if (errorListener == null) {
            return;
        }

        ErrorEvent e = new ErrorEvent(this, exc);
        errorListener.errorDetected(e);
    }

    private void fireChange(Task task) {
        if (listener == null) {
            return;
        }

        TaskExecutedEvent e = new TaskExecutedEvent(this, task);
        listener.taskExecuted(e);
    }

    /**
     * Writes the request frame, then waits up to 1000 ms for a reply of at most 1024 bytes; each
     * failure is an IOException whose message run() matches exactly, so the message strings must
     * stay in step with it.
     */
    private Command readCommand(Command command, HIDDevice device) throws IOException {
        byte buf[] = generateFrame(command.readCommand());
        if (device != null) {
            device.write(buf);
            buf = new byte[1024];
            if (device.readTimeout(buf, 1000) == -1) {
                throw new IOException("Timeout");
            }
            if (command.readData(buf)) {
                return command;
            } else {
                throw new IOException("UnsuitableAnswer");
            }
        } else {
            throw new IOException("No Device");
        }
    }

    /**
     * If the reply is not an acknowledgement but parses as an ErrorCommand, that command is
     * returned and run() treats the exchange as successful.
     */
    private Command writeCommand(Command command, HIDDevice device) throws IOException {
        byte buf[] = generateFrame(command.writeCommand());
        if (device != null) {
            device.write(buf);
            buf = new byte[1024];
            if (device.readTimeout(buf, 1000) == -1) {
                throw new IOException("Timeout");
            }
            if (command.writeCheck(buf)) {
                return command;
            } else {
                ErrorCommand errorCommand = new ErrorCommand();
                if (errorCommand.readData(buf)) {
                    return errorCommand;
                } else {
                    throw new IOException("UnsuitableAnswer");
                }
            }
        } else {
            throw new IOException("No Device");
        }
    }

    /**
     * The first byte selects the frame size: a short report gives 63 bytes, a long one 1024, and
     * any other value an empty frame. Data is copied in and the rest zero-padded, and data longer
     * than the frame is cut off. For example, 3 bytes starting with the short report id give 63
     * bytes with bytes 3 to 62 zero. commandData must hold at least one byte.
     */
    private byte[] generateFrame(byte[] commandData) {
        int length;
        switch (commandData[0]) {
            case Constants.SOFTWARE_SHORT_REPORT:
                length = 63;
                break;
            case Constants.SOFTWARE_LONG_REPORT:
                length = 1024;
                break;
            default:
                length = 0;
                break;
        }
        byte frame[] = new byte[length];
        for (int i = 0; i < length; i++) {
            if (i < commandData.length) {
                frame[i] = commandData[i];
            } else {
                frame[i] = 0;
            }
        }
        return frame;
    }
}
