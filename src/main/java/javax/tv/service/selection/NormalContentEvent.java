package javax.tv.service.selection;

/**
 * A selection completed: the service context presents the selected service.
 */
public class NormalContentEvent extends PresentationChangedEvent {
    public NormalContentEvent(ServiceContext source) {
        super(source);
    }
}
