package se.zalredex.machinelibraries.canservicelibrary.gfl;

/**
 * Thrown when a frame cannot be read because the CAN service is not connected or cannot be
 * reached.
 */
public class GflException extends Exception {
    public GflException(String message) {
        super(message);
    }
}
