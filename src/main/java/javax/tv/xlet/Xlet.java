package javax.tv.xlet;

/**
 * The lifecycle interface of an application (xlet): loaded, paused, active, destroyed.
 */
public interface Xlet {
    public void initXlet(XletContext ctx) throws XletStateChangeException;

    public void startXlet() throws XletStateChangeException;

    public void pauseXlet();

    public void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
