/*
 * Details of a service: components and description arrive asynchronously through an SIRequest
 * whose SIRequestor gets notifySuccess or notifyFailure, while name, type, schedule and delivery
 * system are read directly.
 */
package javax.tv.service.navigation;

import javax.tv.service.SIElement;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;

/**
 * The details of a service: its components, description and schedule.
 */
public interface ServiceDetails extends SIElement, CAIdentification {
    public SIRequest retrieveServiceDescription(SIRequestor requestor);

    public ServiceType getServiceType();

    /**
     * Components come back in notifySuccess as SIRetrievable elements; cancel the returned request
     * to stop waiting.
     */
    public SIRequest retrieveComponents(SIRequestor requestor);

    public ProgramSchedule getProgramSchedule();

    public String getLongName();

    public Service getService();

    public void addServiceComponentChangeListener(ServiceComponentChangeListener listener);

    public void removeServiceComponentChangeListener(ServiceComponentChangeListener listener);

    public DeliverySystemType getDeliverySystemType();
}
