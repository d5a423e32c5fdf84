package javax.tv.xlet;

/**
 * Thrown by an xlet that refuses a requested state change.
 */
public class XletStateChangeException extends Exception {
    public XletStateChangeException() {
    }

    public XletStateChangeException(String s) {
        super(s);
    }
}
