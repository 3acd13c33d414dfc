/*
 * Connects the Model, the View and a TaskQueue of device commands, which a CommunicatorUSB thread
 * consumes. Selecting a device opens it and queues the first reads. A timer runs the USB watcher
 * and a refresher that queues periodic reads. Finished tasks come back through taskExecuted, which
 * updates the model, then the view, and sometimes queues a follow-up task: GetRTC may lead to
 * SynchronizeRTC and then RefreshRTC, and SetConfiguration leads to Restart, which disables the
 * queue. The queue is reached from the UI, the timer thread and the communication thread. start
 * must run before stop.
 */
package pl.bralelix.main;

import com.codeminders.hidapi.HIDDeviceInfo;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.auxiliary.Task;
import pl.bralelix.commands.ErrorCommand;
import pl.bralelix.commands.FirmwareVersion;
import pl.bralelix.commands.NetConfig;
import pl.bralelix.commands.RTC;
import pl.bralelix.commands.Restart;
import pl.bralelix.commands.RestoreFactorySettings;
import pl.bralelix.events.DeviceChangeEvent;
import pl.bralelix.events.ErrorEvent;
import pl.bralelix.events.RefreshNeedEvent;
import pl.bralelix.events.TaskExecutedEvent;
import pl.bralelix.listeners.DeviceChangeListener;
import pl.bralelix.listeners.ErrorDetectedListener;
import pl.bralelix.listeners.RefreshNeedListener;
import pl.bralelix.listeners.TaskExecutedListener;
import pl.bralelix.threads.CommunicatorUSB;
import pl.bralelix.threads.CyclicRefresher;
import pl.bralelix.threads.WatcherUSB;

/**
 * Controller class. Bridge between main classes.
 */
public class Controler {

    private final Model model;
    /**
     * A single java.util.Timer thread runs both the watcher and the refresher, so their runs never
     * overlap.
     */
    private final Timer timer;
    /**
     * Null until start creates the communication thread.
     */
    private CommunicatorUSB sendUSB;
    private final View view;
    /**
     * Queue of commands for devices.
     */
    public final TaskQueue taskQueue;

    /**
     * Constructor.
     *
     * @param model Data model.
     * @param view Presentation module.
     */
    Controler(Model model, View view) {
        this.model = model;
        this.view = view;
        this.timer = new Timer("Main Timer");
        this.taskQueue = new TaskQueue();
    }

    /**
     * Methods returns data model.
     *
     * @return data model.
     */
    public Model getModel() {
        return model;
    }    
    
    /**
     * Method executes when selected user device changed.
     * @param selectedDevice user selected device.
     */
    public void selectedDeviceChanged(HIDDeviceInfo selectedDevice) {
        if (selectedDevice != null) {
            // A queue that is already enabled only has the old device's tasks dropped. Otherwise
            // it is enabled first, because add discards tasks while the queue is disabled.
            if (taskQueue.isEnabled()) {
                taskQueue.clear();
            } else {
                taskQueue.enable();
            }
            try {
                // setDevice closes any open device before opening the new one. If opening fails,
                // it disables and clears the queue, so the three adds below are dropped.
                taskQueue.setDevice(selectedDevice);
            } catch (IOException ex) {
                view.errorMessage("OtherApplicationUseDeviceError");
                Logger.getLogger(Controler.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                // Results are handled in taskExecuted. GetAllConfig fills the whole model, GetRTC
                // may offer clock synchronization, and GetFirmwareVersion stores the version.
                taskQueue.add(new Task(new NetConfig(), Task.Name.GetAllConfig, Task.Type.Read));
                taskQueue.add(new Task(new RTC(), Task.Name.GetRTC, Task.Type.Read));
                taskQueue.add(new Task(new FirmwareVersion(), Task.Name.GetFirmwareVersion, Task.Type.Read));
            } catch (IllegalAccessException ex) {
                queueError(ex);
            }
        } else {
            // Disabling also clears pending tasks, so nothing is left aimed at the device that
            // setDevice(null) is about to close.
            taskQueue.disable();
            try {
                taskQueue.setDevice(null);
            } catch (IOException ex) {
                Logger.getLogger(Controler.class.getName()).log(Level.SEVERE, null, ex);
                view.errorMessage("OtherApplicationUseDeviceError");
            }
            WatcherUSB.getDefault().clear();
        }
    }

    /**
     * Method executes when user like save settings.
     *
     * @param model data model.
     */
    public void saveConfig(Model model) {
        // The command is filled from the passed model's configuration and key code, not from the
        // field of the same name. Once the write completes, the SetConfiguration case queues a
        // Restart.
        NetConfig nc = new NetConfig();
        nc.setConf(model.getConfiguration());
        nc.setKeyCode(model.getKeyCode());        
        try {
            taskQueue.add(new Task(nc, Task.Name.SetConfiguration, Task.Type.Write));            
        } catch (IllegalAccessException ex) {
            queueError(ex);
        }
    }

    /**
     * Method executes when user like restore factory settings.
     */
    public void restoreFactorySettings() {
        RestoreFactorySettings command = new RestoreFactorySettings();
        try {
            // No case in the result switch handles RestoreFactorySettings, so nothing follows its
            // completion.
            taskQueue.add(new Task(command, Task.Name.RestoreFactorySettings, Task.Type.Write));
        } catch (IllegalAccessException ex) {
            queueError(ex);
        }
    }

    /**
     * Starting application. Timer and worker creation.
     */
    public void start() {
        // The view gets its controller before it becomes visible, so user actions can already
        // reach this object.
        view.setControler(this);
        // "-" is the MAC placeholder set by the Model constructor, so the view is filled only
        // after a real configuration has been loaded.
        if (!model.getMac().equals("-")) {
            view.update(model);
        }        
        view.setVisible(Boolean.TRUE);

        WatcherUSB checkUSB = WatcherUSB.getDefault();
        // Runs immediately and then every 1000 ms on the timer thread.
        timer.schedule(checkUSB, 0, 1000);
        checkUSB.setListener(new DeviceChangeListener() {
            @Override
            public void devicesChanged(DeviceChangeEvent e) {
                try {
                    view.updateDevices(e.getAddedDevices(), e.getDeletedDevices());
                } catch(NullPointerException exc) {
                    System.out.println("Błąd");
                }
            }
        });

        CyclicRefresher refresh = new CyclicRefresher();
        // First run at 20 ms, then every 1000 ms on the same timer thread as the watcher.
        timer.schedule(refresh, 20, 1000);
        refresh.setListener(new RefreshNeedListener() {
            @Override
            public void refreshNeeded(RefreshNeedEvent e) {
                try {
                    // Only an enabled queue accepts tasks, so nothing is queued while no device is
                    // open or after a Restart.
                    if (taskQueue.isEnabled()) {
                        taskQueue.add(new Task(new RTC(), Task.Name.RefreshRTC, Task.Type.Read));
                        taskQueue.add(new Task(new NetConfig(), Task.Name.RefreshState, Task.Type.Read));
                    }
                } catch (IllegalAccessException ex) {
                    queueError(ex);
                }
            }
        });

        sendUSB = new CommunicatorUSB(this);
        // The thread is started before its listeners are attached.
        sendUSB.start();

        sendUSB.setListener(new TaskExecutedListener() {
            @Override
            public void taskExecuted(TaskExecutedEvent e) {
                Task task = e.getTask();

                // An error result only shows its cause and skips the switch.
                if (task.getCommand() instanceof ErrorCommand) {
                    ErrorCommand error = (ErrorCommand) task.getCommand();
                    view.showMessage(error.getCauseMessage(), "Error");
                    return;
                }

                switch (task.name) {
                    case GetRTC:
                        RTC rtc = (RTC) task.getCommand();
                        Date now = new Date();
                        // Both times are compared in milliseconds. For example, a device clock at
                        // 12:00:00 against a PC clock at 12:00:15 gives 15000 > 10000, so the user
                        // is asked. A 5 s drift asks nothing.
                        if (Math.abs(rtc.toDate().getTime().getTime() - now.getTime()) > 10000) {
                            if (view.confirmMessage("SynchronizeTimeConfirmQuestion", "SynchronizeTimeConfirmTitle")) {
                                try {
                                    // The same RTC command object is queued again as a write.
                                    taskQueue.add(new Task(rtc, Task.Name.SynchronizeRTC, Task.Type.Write));
                                } catch (IllegalAccessException ex) {
                                    queueError(ex);
                                }
                            }
                        }
                        // The device's time is stored and shown whether or not the user chose to
                        // synchronize.
                        model.updateTime(rtc.toDate());
                        view.updateTime(model.getRtc());
                        break;
                    case RefreshRTC:
                        rtc = (RTC) task.getCommand();
                        model.updateTime(rtc.toDate());
                        view.updateTime(model.getRtc());
                        break;
                    case GetAllConfig:
                        NetConfig nc = (NetConfig) task.getCommand();
                        // Replaces state, configuration, MAC and key code together. This is what
                        // lets a later start call see a MAC other than "-".
                        model.updateNetConfig(nc);
                        view.update(model);
                        break;
                    case RefreshState:
                        nc = (NetConfig) task.getCommand();
                        // The periodic refresh updates only the state part and leaves the edited
                        // configuration alone.
                        model.updateState(nc.getStatus());
                        view.updateState(model.getState());
                        break;
                    case SetConfiguration:
                        try {
                            // The device is restarted after a configuration write. Failure is
                            // logged directly, with the same effect as queueError.
                            taskQueue.add(new Task(new Restart(), Task.Name.Restart, Task.Type.Write));
                        } catch (IllegalAccessException ex) {
                            Logger.getLogger(Controler.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        break;
                    case GetFirmwareVersion:
                        FirmwareVersion fv = (FirmwareVersion) task.getCommand();
                        model.setFirmware(fv.getVersion());
                        view.updateFirmware(model.getFirmware());
                        break;
                    case SynchronizeRTC:
                        try {
                            // Reads the clock back so the view shows the time that was just
                            // written.
                            taskQueue.add(new Task(new RTC(), Task.Name.RefreshRTC, Task.Type.Read));
                        } catch (IllegalAccessException ex) {
                            queueError(ex);
                        }
                        break;
                    case Restart:
                        view.setRestarted();
                        // Clears the queue and refuses new tasks until selectedDeviceChanged
                        // enables it again. The device itself stays open.
                        taskQueue.disable();
                        break;
                }
            }
        });

        sendUSB.setErrorListener(new ErrorDetectedListener() {
            @Override
            public void errorDetected(ErrorEvent e) {
               // Only the exception's message reaches the user.
               view.errorMessage(e.getExc().getMessage());                                
            }
        });
    }        
    
    /**
     * Cancelling timer and stopping communication thread.
     */
    public void stop() {
        // Cancelling the timer stops both the watcher and the refresher. The communication thread
        // is only interrupted, not joined.
        timer.cancel();
        sendUSB.interrupt();
    }
    
    /**
     * Standard error message.
     * @param ex exception object. 
     */
    public void queueError(IllegalAccessException ex) {
        // Logs at SEVERE without telling the user.
        Logger.getLogger(Controler.class.getName()).log(Level.SEVERE, null, ex);
    }
}
