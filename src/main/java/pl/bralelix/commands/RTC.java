/*
 * Reads and sets the device's real-time clock. readData takes seven single bytes: weekday, day,
 * month, two-digit year, hour, minute and second. toDateString and toDate rebuild full dates by
 * adding 2000 to the year. writeCommand sends the host's current local time in the same byte
 * order.
 */
package pl.bralelix.commands;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pl.bralelix.main.Constants;

public class RTC extends Command {

    private int weekDay;
    private int day;
    private int month;
    private int year;
    private int hour;
    private int minute;
    private int second;

    public RTC() {
        reportCode = Constants.SOFTWARE_SHORT_REPORT;
        readCommandCode = Constants.GET_RTC_CLOCK;
        writeCommandCode = Constants.SET_RTC_CLOCK;
    }

    @Override
    public Boolean readData(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        if (readCheck(in)) {
            weekDay = in.read();
            day = in.read();
            month = in.read();
            year = in.read();
            hour = in.read();
            minute = in.read();
            second = in.read();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each field except the year is zero-padded to two digits, and a year byte of n prints as 2000
     * + n.
     */
    public String toDateString() {
        return (2000 + year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day) + " " + String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
    }

    /**
     * Calendar months are zero-based, hence month - 1, and weekDay is not used. The millisecond
     * field keeps its value from when the calendar was created, because set does not clear it.
     */
    public Calendar toDate() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(2000 + year, month - 1, day, hour, minute, second);
        return calendar;
    }

    @Override
    public byte[] writeCommand() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(reportCode);
        out.write(writeCommandCode);
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar numbers Sunday as 1, so the device gets 0 for Sunday through 6 for Saturday.
        // The month is shifted to 1–12, and the year is sent as an offset from 2000.
        out.write(c.get(Calendar.DAY_OF_WEEK) - 1);
        out.write(c.get(Calendar.DAY_OF_MONTH));
        out.write(c.get(Calendar.MONTH) + 1);
        out.write(c.get(Calendar.YEAR) - 2000);
        out.write(c.get(Calendar.HOUR_OF_DAY));
        out.write(c.get(Calendar.MINUTE));
        out.write(c.get(Calendar.SECOND));
        return out.toByteArray();
    }
}
