package pl.bralelix.util.format;

/**
 * Invalid argument exception.
 */
public class InvalidArgumentException extends Exception {
    /**
     * Constructor.
     * @param name name of throwable object.
     */
    public InvalidArgumentException(String name) {
        super(name);
    }
}
