package javax.tv.service.navigation;

import javax.tv.service.SIRetrievable;

/**
 * A textual description of a service.
 */
public interface ServiceDescription extends SIRetrievable {
    public String getServiceDescription();
}
