package pl.bralelix.main;

import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDDeviceInfo;

import java.io.IOException;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.auxiliary.Task;

/**
 * Synchronized queue for tasks.
 * @param <K> any values extends Task object.
 */
public class TaskQueue<K extends Task> { 
    private final static Logger logger = Logger.getLogger(TaskQueue.class.getName());
        
    private boolean enabled = false;
    private final SortedSet<Task> tasks;    
    
    private HIDDevice device = null;
    
    /**
     * Constructor.
     */
    TaskQueue() {
        tasks = Collections.synchronizedSortedSet(new TreeSet<Task>());
    }
    
    /**
     * Returns size of queue.
     * @return size of queue.
     */
    public int size() {
        return tasks.size();
    }
    
    /**
     * Add new task to queue.
     * @param task new task.
     * @throws IllegalAccessException if object type not match.
     */
    public void add(Task task) throws IllegalAccessException {        
        synchronized (tasks) {
            if (enabled) {
                tasks.add(task);
            }
        }
        
        // wake up threads waiting on this queue
        synchronized (this) {
            if (tasks.size() == 1) {
                this.notifyAll();
            }
        }
    }

    /**
     * Method returns first task from queue. If array is empty, the method returns null.
     * @return task from head of queue.
     */
    public Task getFirst() {
        synchronized (tasks) {
            if (tasks.size() > 0 && enabled) {
                return tasks.first();
            } else {
                return null;
            }            
        }        
    }
    
    /**
     * Method remove task from queue.
     * @param task task to remove.
     */
    public void remove(Task task) {
        synchronized (tasks) {
            if (enabled) {
                tasks.remove(task);
            }
        }
    }
    
    /**
     * Method setting device for using.
     * @param dev device to setting.
     * @throws IOException if the device can't be opened.
     */
    public void setDevice(HIDDeviceInfo dev) throws IOException {
        if (device != null) {
            logger.log(Level.INFO, "close device {0}", device);
            device.close();
            device = null;
        }
        
        if (dev != null) {
            logger.log(Level.INFO, "open device {0}", dev);
            device = dev.open();
            if (device == null) {
                disable();
                throw new IOException("Can't open device");
            }
        }
    }

    /**
     * Returns current device.
     * @return hidapi device.
     */
    public HIDDevice getDevice() {
        return device;
    }
    
    /**
     * Returns true if any device is setted for using.
     * @return logic value.
     */
    public Boolean isDeviceSet() {
        if (device == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns true if array is empty.
     * @return logical value.
     */
    public Boolean isEmpty() {
        if (tasks.size() > 0) {
            return false;
        }
        return true;
    } 
    
    /**
     * Clear all tasks.
     */
    public void clear() {
        synchronized(tasks) {
            tasks.removeAll(tasks);
        }
    }
    
    /**
     * Enable queue.
     */
    public void enable() {
        enabled = true;
    }
    
    /**
     * Disable queue.
     */
    public void disable() {
        enabled = false;
        clear();
    }
    
    /**
     * Returns true if queue is enabled.
     * @return logical value. 
     */
    public Boolean isEnabled() {
        return enabled;
    }    
}
