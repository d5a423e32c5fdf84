package javax.tv.xlet;

/**
 * The xlet's view of its environment: properties and state-change requests.
 */
public interface XletContext {
    /** Property holding the xlet's arguments (a String[]). */
    public static final String ARGS = "javax.tv.xlet.args";

    public void notifyDestroyed();

    public void notifyPaused();

    public Object getXletProperty(String key);

    public void resumeRequest();
}
