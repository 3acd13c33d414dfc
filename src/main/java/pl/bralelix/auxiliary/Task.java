/*
 * Represents one device operation waiting to run: a Command, a name from a fixed set, a read or
 * write type and a numeric priority. It also holds a state that waiting(), inService(), done() and
 * undone() change. Each task takes an increasing id under a shared lock when built. compareTo
 * orders by priority value, lower first, and then by that id, so among equal priorities the
 * earlier-created task sorts first.
 */
package pl.bralelix.auxiliary;

import java.util.Date;

import pl.bralelix.commands.Command;

public class Task implements Comparable<Task> {

    public static enum State {
        New, Waiting, InService, Done, Undone
    };

    public static enum Type {
        Read, Write
    };

    public static enum Name {
        RefreshRTC, RefreshState, GetRTC, SynchronizeRTC, GetAllConfig, GetFirmwareVersion, Restart, SetConfiguration, RestoreFactorySettings
    }
    public final Name name;

    private final int priority;
    public final Type type;
    private State state;

    private Command command;

    private long timestamp;

    /**
     * Both constructors increment this inside MUTEX, so ids start at 1 and are distinct within the
     * process.
     */
    public static long uniqueId = 0;
    private final long id;
    private final static Object MUTEX = new Object();

    public Task(Command c, Name n, int p, Type t) {
        command = c;
        name = n;
        priority = p;
        timestamp = new Date().getTime();
        synchronized (MUTEX) {
            id = ++uniqueId;
            timestamp = new Date().getTime();
        }
        type = t;
        state = State.New;
    }

    /**
     * Uses the default priority 4, so these tasks sort after priority-3 tasks and before
     * priority-5 tasks.
     */
    public Task(Command c, Name n, Type t) {
        command = c;
        name = n;
        priority = 4;
        timestamp = new Date().getTime();
        synchronized (MUTEX) {
            id = ++uniqueId;
            timestamp = new Date().getTime();
        }
        type = t;
        state = State.New;
    }

    @Override
    public int compareTo(Task t) {
        // przydzielone wartości priorytetów powodują, że wyższy priorytet 
        // ma zadanie o mniejszej wartości priorytetu 
        int result = Integer.compare(priority, t.priority);
        // For example, two priority-4 tasks with ids 7 and 9 compare as -1, so id 7 goes first.
        if (result == 0) {
            // zwykła kolejka FIFO
            result = Long.compare(id, t.id);
        }
        return result;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command c) {
        command = c;
    }

    public State getState() {
        return state;
    }

    public void waiting() {
        state = State.Waiting;
    }

    public void inService() {
        state = State.InService;
    }

    public void done() {
        state = State.Done;
    }

    public void undone() {
        state = State.Undone;
    }
}
