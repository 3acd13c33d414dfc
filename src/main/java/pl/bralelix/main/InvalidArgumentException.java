package pl.bralelix.main;

/**
 * Invalid argument exception for main file.
 */
class InvalidArgumentException extends Exception {
    /**
     * Constructor.
     * @param name name of throwable object.
     */
    InvalidArgumentException(String name) {
        super(name);
    }
}
