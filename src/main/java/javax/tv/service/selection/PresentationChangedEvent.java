package javax.tv.service.selection;

/**
 * The content presented in a service context changed.
 */
public class PresentationChangedEvent extends ServiceContextEvent {
    public PresentationChangedEvent(ServiceContext source) {
        super(source);
    }
}
