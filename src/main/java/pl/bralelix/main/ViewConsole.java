/*
 * Implements View as a text console: a reader thread feeds typed lines in, and this thread parses
 * them as commands that list and select HID devices, print device data and configuration, and edit
 * and save settings through the Controler. The controller pushes data back through update and
 * updateDevices, which keep a cached configuration, key and a device list keyed by serial number.
 * Both threads share the status array as lock and state, and the input field carries the line. A
 * command runs only after setInput moves the state to 2, and save pauses inside execute for a y/n
 * answer from the same reader. setVisible starts both threads.
 */
package pl.bralelix.main;

import com.codeminders.hidapi.HIDDeviceInfo;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.auxiliary.NetConfigSet;
import pl.bralelix.beans.utils.HashList;
import pl.bralelix.util.format.InvalidArgumentException;
import pl.bralelix.util.format.Version;

public class ViewConsole extends Thread implements View
{

    /**
     * Command words are matched against the first token, and the one-letter constants are matched
     * against the second token only, so ShowState and DevicesChangeSN can both be "s".
     */
    private static final String Show = "show";

    private static final String ShowAll = "a";
    private static final String ShowState = "s";
    private static final String ShowRTC = "t";
    private static final String ShowConfig = "c";
    private static final String ShowFirmware = "f";
    private static final String ShowMAC = "m";

    private static final String Devices = "dev";

    private static final String DevicesList = "l";
    private static final String DevicesChangeON = "o";
    private static final String DevicesChangeSN = "s";
    private static final String DevicesChangePrevious = "p";
    private static final String DevicesChangeNext = "n";

    private static final String Quit = "quit";

    private static final String Save = "save";

    private static final String Set = "set";

    private static final String SetIP = "ip";
    private static final String SetGateway = "gw";
    private static final String SetMask = "mask";
    private static final String SetServer = "server";
    private static final String SetPort = "port";
    private static final String SetDNS = "dns";
    private static final String SetDHCP = "dhcp";
    private static final String SetKey = "key";

    /**
     * Yes and No serve both as confirmation answers and as the only accepted values for set dhcp.
     */
    private static final String Yes = "y";
    private static final String No = "n";

    private static final String About = "about";
    
    private static final String Help = "help";
    
    private Controler controler;

    /**
     * Devices keyed by trimmed serial number and addressed by position; a null value marks a
     * device flagged by setRestarted that has not reappeared yet, which dev l shows as RESTART.
     */
    private final HashList<String, HIDDeviceInfo> devicesList;
    /**
     * Serial of the device commands act on; while it is null, dev, show, set and save only print
     * NoDevice.
     */
    private String selectedDevice;

    /**
     * Configuration and key cached by update; set edits them in place, save sends them back, and
     * show c prints them rather than the live model.
     */
    private NetConfigSet config;
    private String keyCode;

    private final ConsoleReaderThread cr;
    /**
     * Last line delivered by setInput; execute and confirmMessage set it to an empty string once
     * they have taken it.
     */
    private String input="";
    /**
     * One-element array used as the monitor and state shared with the reader thread: 0 idle, 1
     * confirmation awaited, 2 command ready, 3 answer ready. Because setInput adds 2, the same
     * line becomes a command from state 0 and an answer from state 1.
     */
    private final int[] status;

    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/bralelix/main/Bundle");
    private final ResourceBundle appBundle = ResourceBundle.getBundle("pl/bralelix/main/Application");
    private final ResourceBundle helpBundle = ResourceBundle.getBundle("pl/bralelix/main/HelpBundle");

    /**
     * The state starts at 0, so run waits for the first line; the reader is created here but
     * started only in setVisible.
     */
    public ViewConsole()
    {
        super();
        devicesList = new HashList<>();
        status = new int[1];
        status[0] = 0;
        cr = new ConsoleReaderThread(this);
    }

    @Override
    public void setControler(Controler c)
    {
        controler = c;
    }

    /**
     * Prints the title, then starts this thread's command loop and the standard input reader.
     */
    @Override
    public void setVisible(Boolean b)
    {
        System.out.println(MessageFormat.format(appBundle.getString("app.title.pattern"), 
                appBundle.getString("app.name"), appBundle.getString("app.version")));
        start();
        cr.start();
    }

    /**
     * Holding the status monitor, waits until the state is at least 2 and executes the line when
     * it is exactly 2; execute puts the state back to 0. Since wait releases the monitor, the
     * reader can still enter setInput while a command waits in confirmMessage. An interrupted wait
     * is logged and the wait resumes.
     */
    @Override
    public void run()
    {
        while (isInterrupted() == false)
        {
            synchronized (status)
            {
                while (status[0] < 2)
                {
                    try
                    {
                        status.wait();
                    } catch (InterruptedException ex)
                    {
                        Logger.getLogger(ViewConsole.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                if(status[0]==2) execute(input);
            }
        }
    }

    /**
     * Splits on single spaces, so a doubled space yields an empty token: "show  s" gives three
     * atoms and is rejected as tooMuch.
     */
    public void execute(String command)
    {
        String[] commandAtoms = command.split(" ");
        // Clearing input before dispatch frees the field for confirmMessage, which receives its
        // answer in the same field.
        input="";
        
        switch (commandAtoms[0])
        {
            
            case About:
                if(commandAtoms.length==1) about();
                else errorMessage("tooMuch");
                break;
            
            case Devices:
                // dev with no option prints the selected serial; the sub-options need a selected
                // device too.
                if (selectedDevice != null)
                {
                    if (commandAtoms.length > 1)
                    {
                        switch (commandAtoms[1]) //dev l; dev o; dev s; dev p; dev n
                        {
                            case DevicesList:
                                if(commandAtoms.length==2)
                                {
                                    System.out.println("Devices:");
                                    for (String sn : devicesList.getKeys())
                                    {
                                        // Positions are printed 1-based, the same numbers dev o
                                        // accepts, and >>> marks the selected serial.
                                        String line = (devicesList.indexOf(sn) + 1) + ".";
                                        if (sn == null ? selectedDevice == null : sn.equals(selectedDevice)) line += ">>>";
                                        else line += "   ";
                                        line += sn + "   ";
                                        if (devicesList.get(sn) == null) line += "RESTART";
                                        else line += "OK";
                                        System.out.println(line);
                                    }
                                } else errorMessage("tooMuch");
                            break;

                            case DevicesChangeON:
                                if(commandAtoms.length==3)
                                {
                                    Integer index;
                                    try
                                    {
                                        index = Integer.valueOf(commandAtoms[2]);
                                    } catch (NumberFormatException ex)
                                    {
                                        index = null;
                                    }
                                    if (index != null)
                                    {
                                        // Position 1 maps to getKey(0); with three devices, 4 or 0
                                        // gives indexOutOfBounds, and text that does not parse as
                                        // an integer gives badParameter.
                                        if (index >= 1 && index <= devicesList.size())
                                        {
                                            selectedDevice = devicesList.getKey(index - 1);
                                            controler.selectedDeviceChanged(devicesList.get(selectedDevice));
                                        } else errorMessage("indexOutOfBounds");
                                    } else errorMessage("badParameter");
                                }else if(commandAtoms.length>3) errorMessage("tooMuch");
                                else errorMessage("noParameter");
                            break;

                            case DevicesChangeSN:
                                if(commandAtoms.length==3)
                                {
                                    // The serial is matched as typed.
                                    if (devicesList.containsKey(commandAtoms[2]))
                                    {
                                        selectedDevice = commandAtoms[2];
                                        controler.selectedDeviceChanged(devicesList.get(selectedDevice));
                                    } else System.out.println("deviceNotFound");
                                }else if(commandAtoms.length>3) errorMessage("tooMuch");
                                else errorMessage("noParameter"); 
                            break;

                            case DevicesChangeNext:
                                if(commandAtoms.length==2)
                                {
                                    // With three devices and the one at position 2 selected, size
                                    // - 1 is also 2, so an error is printed and the selection
                                    // stays.
                                    if (devicesList.indexOf(selectedDevice) == devicesList.size() - 1) errorMessage("indexOutOfBounds");
                                    else
                                    {
                                        selectedDevice = devicesList.getKey(devicesList.indexOf(selectedDevice) + 1);
                                        controler.selectedDeviceChanged(devicesList.get(selectedDevice));
                                    }
                                }else errorMessage("tooMuch");
                            break;

                            case DevicesChangePrevious:
                                if(commandAtoms.length==2)
                                {
                                    // Position 0 has no predecessor, so the selection stays and an
                                    // error is printed.
                                    if (devicesList.indexOf(selectedDevice) == 0) errorMessage("indexOutOfBounds");
                                    else
                                    {
                                        selectedDevice = devicesList.getKey(devicesList.indexOf(selectedDevice) - 1);
                                        controler.selectedDeviceChanged(devicesList.get(selectedDevice));
                                    }
                                }else errorMessage("tooMuch");
                            break;
                            
                            default:
                                errorMessage("BadOption");
                        }
                    } else System.out.println(bundle.getString("SelectedDevice") + ": " + selectedDevice);
                } else errorMessage("NoDevice");
            break;

            case Help:
                // help alone shows the topic keyed "help"; help X looks up key X in HelpBundle.
                if(commandAtoms.length == 1) help("help");
                else if(commandAtoms.length == 2) help(commandAtoms[1]);
                else errorMessage("tooMuch");
            break;
                        
            case Show:
                if (selectedDevice != null)
                {
                    // Every option except c asks the controller for a fresh Model; c uses the
                    // cached config.
                    if (commandAtoms.length == 2)
                    {
                        switch (commandAtoms[1])
                        {
                            case ShowAll:
                                showAll(controler.getModel());
                            break;

                            case ShowState:
                                showState(controler.getModel());
                            break;

                            case ShowConfig:
                                showConfig();
                            break;

                            case ShowFirmware:
                                showFirmware(controler.getModel());
                            break;

                            case ShowRTC:
                                showRTC(controler.getModel());
                            break;

                            case ShowMAC:
                                showMAC(controler.getModel());
                            break;
                            
                            default:
                                errorMessage("BadOption");
                        }
                    } else if (commandAtoms.length == 1) showAll(controler.getModel());
                    else errorMessage("tooMuch");
                } else errorMessage("NoDevice");
            break;

            case Quit:
                // Both threads are interrupted and the controller is stopped, then System.exit
                // ends the process whatever state the threads are in.
                System.out.println("bye!");
                cr.interrupt();
                interrupt();
                controler.stop();
                System.exit(0);
            break;

            case Set:
                if (selectedDevice != null)
                {
                    if (commandAtoms.length > 1)
                    {
                        if ((commandAtoms.length - 1) % 2 == 1) errorMessage("SyntaxError");
                        else
                        {
                            for (int i = 0; i < (commandAtoms.length - 1) / 2; i++)
                            {
                                setConfigParameter(commandAtoms[2 * i + 1], commandAtoms[2 * i + 2]);
                            }
                        }
                    } else errorMessage("NoOption");
                } else errorMessage("NoDevice");
            break;

            case Save:
                if (selectedDevice != null)
                {
                    // Confirmation comes first, through the reader thread; pairs on the save line
                    // are then applied as set would apply them, and the cached config and key are
                    // wrapped in a new Model for saveConfig. A bare save has zero pairs and sends
                    // the current values; a SyntaxError saves nothing.
                    if (confirmMessage("SaveConfirmQuestion", "SaveConfirmTitle"))
                    {
                        if ((commandAtoms.length - 1) % 2 == 1) errorMessage("SyntaxError");
                        else
                        {
                            for (int i = 0; i < (commandAtoms.length - 1) / 2; i++)
                            {
                                setConfigParameter(commandAtoms[2 * i + 1], commandAtoms[2 * i + 2]);
                            }
                            Model m = new Model();
                            m.setConfiguration(config);
                            m.setKeyCode(keyCode);
                            controler.saveConfig(m);
                        }
                    }
                } else errorMessage("NoDevice");
            break;

            default:
                errorMessage("noCommand");
        }
        // Back to state 0 so run waits for the next line instead of executing this one again, and
        // a reader waiting in setInput hands it on.
        synchronized (status)
        {
            status[0] = 0;
            status.notifyAll();
        }
    }

    @Override
    public void update(Model m)
    {
        // Only the key and configuration are kept; state, firmware, clock and MAC are read from
        // controler.getModel when shown.
        keyCode = m.getKeyCode();
        config = m.getConfiguration();
    }

    /**
     * Prints clock, firmware, MAC, live state and cached configuration, in that order.
     */
    private void showAll(Model m)
    {
        showRTC(m);
        showFirmware(m);
        showMAC(m);
        showState(m);
        showConfig();
    }

    private void showState(Model m)
    {
        System.out.println(bundle.getString("State"));
        print(bundle.getString("Mask"), m.getState().mask.getIPString());
        print(bundle.getString("Gateway"), m.getState().gateway.getIPString());
        // The Server line prints the state's ip field.
        print(bundle.getString("Server"), m.getState().ip.getIPString());
        print(bundle.getString("Port"), m.getState().getPortAsString());
        print(bundle.getString("DHCP"), (m.getState().dhcpFlag ? "YES" : "NO"));
        print(bundle.getString("DNS"), m.getState().dns.getIPString());
    }

    private void showConfig()
    {
        System.out.println(bundle.getString("Configuration"));
        print(bundle.getString("Mask"), config.mask.getIPString());
        print(bundle.getString("Gateway"), config.gateway.getIPString());
        print(bundle.getString("Server"), config.ip.getIPString());
        print(bundle.getString("Port"), config.getPortAsString());
        print(bundle.getString("DHCP"), (config.dhcpFlag ? "YES" : "NO"));
        print(bundle.getString("DNS"), config.dns.getIPString());
        print(bundle.getString("Key"), keyCode);
    }

    private void showFirmware(Model m)
    {
        print(bundle.getString("Firmware"), String.valueOf(m.getFirmware()));
    }

    private void showRTC(Model m)
    {
        // Formats the model's clock as year-month-day and 24-hour time with seconds.
        print(bundle.getString("RTC"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(m.getRtc().getTime()));
    }

    private void showMAC(Model m)
    {
        print(bundle.getString("MAC"), m.getMac());
    }

    @Override
    public void errorMessage(String s)
    {
        System.out.println(s);
    }

    /**
     * Added devices are matched by trimmed serial. A known serial whose value is null is a device
     * coming back from a restart: its info is restored, and the controller is told again if it is
     * selected. A new serial is added and becomes selected when nothing is.
     */
    @Override
    public void updateDevices(List<HIDDeviceInfo> addedDevices, List<String> deletedDevices)
    {
        for (HIDDeviceInfo dev : addedDevices)
        {
            if (devicesList.containsKey(dev.getSerial_number().trim()))
            {
                if (devicesList.get(dev.getSerial_number().trim()) == null)
                {
                    System.out.println(dev.getSerial_number() + ": restart finished");
                    devicesList.put(dev.getSerial_number().trim(), dev);
                    if (dev.getSerial_number().trim().equals(selectedDevice))
                    {
                        controler.selectedDeviceChanged(dev);
                    }
                }
            } else
            {
                System.out.println("added: " + dev.getSerial_number());
                devicesList.put(dev.getSerial_number().trim(), dev);
                if (selectedDevice == null)
                {
                    selectedDevice = dev.getSerial_number().trim();
                    controler.selectedDeviceChanged(dev);
                }
            }
        }
        // A null value means the serial is unknown or still marked as restarting, so the entry is
        // skipped; a restarting device thus stays listed across its disconnect.
        for (String serialNumber : deletedDevices)
        {
            if(devicesList.get(serialNumber)==null) continue;
            System.out.println("deleted: " + serialNumber);
            devicesList.remove(serialNumber);
            // When the selected device is removed, the selection moves to the entry at position 0,
            // and the controller is told, or becomes null if none remain.
            if (selectedDevice.equals(serialNumber))
            {
                if (devicesList.isEmpty()) selectedDevice = null;
                else
                {
                    selectedDevice = devicesList.getKey(0);
                    controler.selectedDeviceChanged(devicesList.get(selectedDevice));
                }
            }
        }
        // Runs after both lists are processed, so the controller gets null only when no device at
        // all is left.
        if (devicesList.isEmpty())
        {
            controler.selectedDeviceChanged(null);
            System.out.println("No Device!");
        }
    }

    /**
     * Runs on the command thread inside execute. State 1 makes the reader's next line arrive as
     * state 3, and the wait releases the monitor that run holds so setInput can enter. The state
     * is then reset to 0. Any answer other than y or n prints a notice and asks again by calling
     * itself.
     */
    @Override
    public Boolean confirmMessage(String text, String title)
    {
        System.out.println("Confirmation is needed. Type y to accept or n to refuse.");
        System.out.println(bundle.getString(text));
        synchronized(status)
        {
            status[0]=1;
            status.notifyAll();
        }
        synchronized(status)
        {
            // wait until the reader thread delivers the answer
            while(status[0]!=3)
            {
                try
                {
                    status.wait();
                } catch (InterruptedException ex)
                {}
            }
            status[0]=0;
            status.notifyAll();
        }
        Boolean answer;
        switch (input)
        {
            case Yes:
                answer=true;
            break;
            
            case No:
                answer=false;
            break;
            
            default:
                System.out.println("Unsuitable answer. Answer again.");
                answer=confirmMessage(text, title);
        }
        // The answer has been taken, so input is cleared before returning.
        input="";
        return answer;
    }

    @Override
    public void updateTime(Calendar rtc)
    {

    }

    @Override
    public void updateFirmware(Version firmware)
    {

    }

    @Override
    public void updateState(NetConfigSet state)
    {

    }

    /**
     * Prints the title and the Bundle text of the cause.
     */
    @Override
    public void showMessage(String cause, String title)
    {
        System.out.println(title + ": " + bundle.getString(cause));
    }

    /**
     * Keeps the selected serial in the list but sets its device info to null; dev l shows it as
     * RESTART and updateDevices uses the null to recognise it when it reappears.
     */
    @Override
    public void setRestarted()
    {
        devicesList.put(selectedDevice, null);
        System.out.println(selectedDevice + ": restart begun");
    }

    /**
     * Each value is checked before it is stored in the cached config or key. A failed check throws
     * InvalidArgumentException, which is caught below, so the "key = value" echo is skipped and an
     * invalid-argument message is printed. The caller's loop still handles the remaining pairs.
     */
    private void setConfigParameter(String key, String value)
    {
        try
        {
            switch (key)
            {

                case SetIP:
                    // the address is only validated, it is not applied
                    if (!validateIP(value)) throw new InvalidArgumentException("IP");
                break;

                case SetGateway:
                    if (validateIP(value)) config.gateway.setIP(value);
                    else throw new InvalidArgumentException("IP");
                break;

                case SetMask:
                    if (validateIP(value)) config.mask.setIP(value);
                    else throw new InvalidArgumentException("IP");
                break;

                case SetServer:
                    if (validateIP(value)) config.ip.setIP(value);
                    else throw new InvalidArgumentException("IP");
                break;

                case SetPort:
                    // Any text Integer.valueOf accepts is stored, for example 80; "abc" fails to
                    // parse and is reported as invalid.
                    Integer port;
                    try
                    {
                        port = Integer.valueOf(value);
                    } catch (NumberFormatException ex)
                    {
                        port = null;
                    }
                    if (port != null) config.port = port;
                    else throw new InvalidArgumentException("Number");
                break;
                    
                case SetDNS:
                    if (validateIP(value)) config.dns.setIP(value);
                    else throw new InvalidArgumentException("IP");
                break;
                
                case SetDHCP:
                    // Only y or n is accepted; y sets the flag and n clears it.
                    if (value.equals(Yes) || value.equals(No)) config.dhcpFlag = value.equals(Yes);
                    else throw new InvalidArgumentException("Boolean");
                break;
                
                case SetKey:
                    // The key must be exactly 12 characters long; no other check is made on it
                    // here.
                    if (value.length() == 12) keyCode = value;
                    else throw new InvalidArgumentException("Length");
                break;
                
                default:
                    System.out.println(key+" no such option");
            }
            System.out.println(key+" = "+value);
        } catch (InvalidArgumentException e)
        {
            System.out.println(value + " is invalid argument for " + key);
        }
    }

    private Boolean validateIP(String s)
    {
        if (s.matches("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$"))
        {
            String parts[] = s.split("\\.");
            for (int i = 0; i < 4; i++)
            {
                int part = Integer.parseInt(parts[i]);
                if (part > 255 || part < 0) return false;
            }
            return true;
        } else return false;
    }
    
    /**
     * Prints the subject upper-cased as a heading, then its HelpBundle text, or a hint when there
     * is no such key.
     */
    private void help(String subject)
    {
        System.out.println(subject.toUpperCase()+":");
        try{
            System.out.println(helpBundle.getString(subject));
        }catch(MissingResourceException ex)
        {
            System.out.println("No such topic in help! Try \"help\" to get information about available topics");
        }
    }
    
    /**
     * Prints name, version and build time from the Application bundle.
     */
    private void about()
    {
        print("name", appBundle.getString("app.name"));
        print("version",appBundle.getString("app.version"));
        print("released",appBundle.getString("app.buildTime"));
    }
    
    /**
     * Pads the label on the right and the value on the left to 24 characters each, so the colons
     * line up: label "Port" and value "80" give "Port", 20 spaces, ":", 22 spaces, "80".
     */
    private void print(String label, String value)
    {
        System.out.print(String.format("%-24s",label));
        System.out.print(":");
        System.out.println(String.format("%24s", value));
    }
    
    /**
     * Runs on the reader thread. Adding 2 turns idle (0) into command ready (2) and awaiting
     * confirmation (1) into answer ready (3); notifyAll wakes both the command thread and a
     * confirmMessage waiting on status, whichever thread asked. A line that comes while the last
     * one is still ready (2 or 3) waits until it has been taken.
     */
    public void setInput(String input)
    {
        synchronized(status)
        {
            while(status[0]>=2)
            {
                try
                {
                    status.wait();
                } catch (InterruptedException ex)
                {}
            }
            this.input=input;
            status[0]+=2;
            status.notifyAll();
        }
    }
}
