package pl.bralelix.util.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Firmware version: major, minor and optional build number with its release date.
 */
public class Version {
    private final int major;
    private final String minor;
    private final Integer build;
    private final String date;
    private String description;

    private Version(int major, String minor, Integer build, String date) {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.date = date;
    }

    /**
     * Parses version digits by a format that gives each digit's role: M major, m minor, b build.
     * @param value digits, e.g. "123045".
     * @param format roles of the digits, e.g. "Mmmbbb".
     * @param date release date as yyyy-MM-dd.
     * @return version.
     * @throws InvalidArgumentException if the value does not fit the format or the date does not parse.
     */
    public static Version parse(String value, String format, String date) throws InvalidArgumentException {
        if (!value.matches("\\d+") || value.length() != format.length()) {
            throw new InvalidArgumentException("Version " + value + " does not fit " + format);
        }
        String major = "", minor = "", build = "";
        for (int i = 0; i < format.length(); i++) {
            switch (format.charAt(i)) {
                case 'M': major += value.charAt(i); break;
                case 'm': minor += value.charAt(i); break;
                case 'b': build += value.charAt(i); break;
                default: throw new InvalidArgumentException("Format " + format);
            }
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(date);
        } catch (ParseException ex) {
            throw new InvalidArgumentException("Date " + date);
        }
        return new Version(major.isEmpty() ? 0 : Integer.parseInt(major), minor,
                build.isEmpty() ? null : Integer.valueOf(build), date);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return major + "." + minor + (build == null ? "" : " build " + build) + " (" + date + ")";
    }
}
