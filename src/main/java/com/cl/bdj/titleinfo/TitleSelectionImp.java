/*
 * Turns each selection request into a title number and hands it to the native selection call. It
 * then reports the outcome to the registered listeners as a NormalContentEvent or a
 * SelectionFailedEvent. Locators are parsed with BDLocator, and a Service must be a TitleImp to
 * give a number. Every path that changes the presentation first checks a SelectPermission or
 * ServiceContextPermission, so a refused caller changes nothing and gets no event. The queries
 * read live state from the native helper and the player manager instead of storing it here.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJPlayerMgr;
import com.cl.bdj.util.BDJListenerContainer;
import com.cl.bdj.util.BDJTrace;

import java.util.EventListener;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.SelectPermission;
import javax.tv.service.selection.SelectionFailedEvent;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.service.selection.ServiceContextPermission;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/**
 * The one service context of the platform: it presents the titles of the disc. A selection is
 * sent to the player (BDJTitleInfoHelper.sentSelectTitle), which changes the title; the outcome is
 * told to the listeners, each on the event queue of the application that registered it.
 */
public class TitleSelectionImp implements TitleContext {
    /**
     * The casts in iterate rely on addListener storing only ServiceContextListeners and on every
     * process call in this class passing a ServiceContextEvent.
     */
    private final BDJListenerContainer m_listeners = new BDJListenerContainer() {
        public void iterate(EventListener listener, Object event) {
            ((ServiceContextListener) listener).receiveServiceContextEvent((ServiceContextEvent) event);
        }
    };

    public void addListener(ServiceContextListener listener) {
        m_listeners.put(listener);
    }

    public void removeListener(ServiceContextListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * The title context is shared by all applications and cannot be destroyed.
     */
    public void destroy() throws SecurityException {
        // Throws unconditionally, whatever the caller's permissions.
        throw new SecurityException("the title context cannot be destroyed");
    }

    /**
     * The current title, or null when the player presents none.
     */
    public Service getService() {
        // A negative number means no title is presented; any other number is looked up through
        // SIManagerImp.
        int title = BDJTitleInfoHelper.getCurrentTitleNumberFromC();
        if (title < 0) {
            return null;
        }
        return SIManagerImp.getServiceDetails(title).getService();
    }

    /**
     * The playlist players presenting the title.
     */
    public ServiceContentHandler[] getServiceContentHandlers() throws SecurityException {
        // The permission is checked before the player manager is queried, so a refused caller
        // learns nothing about the players.
        BDJSecurityManager.getInstance().checkPermission(new ServiceContextPermission("getServiceContentHandlers", "own"));
        BDJJMFPlayerImpl[] players = BDJPlayerMgr.getInstance().getActivePlayer(1);
        ServiceContentHandler[] handlers = new ServiceContentHandler[players.length];
        for (int i = 0; i < players.length; i++) {
            // Each call wraps the players in new handler objects, so two calls never return the
            // same handler instances; with no active player the array is empty.
            handlers[i] = new ServiceMediaHandlerImp(players[i]);
        }
        return handlers;
    }

    /**
     * Selects the title of the first locator that names one.
     */
    public void select(Locator[] components) throws InvalidLocatorException, SecurityException {
        // An absent or empty array is an argument error, not an InvalidLocatorException.
        if (null == components || 0 == components.length) {
            throw new IllegalArgumentException("no locator");
        }
        int title = -1;
        // The loop stops at the first locator whose title number is not -1. For example, if the
        // first locator gives -1 and the second gives 3, it ends after the second with title 3.
        for (int i = 0; i < components.length && -1 == title; i++) {
            try {
                title = new BDLocator(components[i].toExternalForm()).getTitleNumber();
            } catch (org.davic.net.InvalidLocatorException e) {
                // A locator that fails to parse aborts the whole call, even if a later locator
                // would name a title.
                throw new InvalidLocatorException(components[i], e.getMessage());
            }
        }
        // This also rejects a number that parsed but has no title on the disc.
        if (-1 == title || !BDJTitleInfoHelper.isTitleExist(title)) {
            throw new InvalidLocatorException(components[0], "no title of the disc");
        }
        selectTitle(components[0], title, false);
    }

    public void select(Service selection) throws SecurityException {
        if (null == selection) {
            throw new NullPointerException();
        }
        // A plain service selection never resumes; only start(Title, startMode) passes a resume
        // flag.
        start(selection, false);
    }

    public void start(Title title, boolean startMode) throws SecurityException {
        if (null == title) {
            throw new NullPointerException();
        }
        start((Service) title, startMode);
    }

    private void start(Service service, boolean resume) {
        if (!(service instanceof TitleImp)) {
            // The permission is checked before the failure event is sent, so a refused caller gets
            // a SecurityException and no event.
            BDJSecurityManager.getInstance().checkPermission(new SelectPermission(service.getLocator(), "own"));
            m_listeners.process(new SelectionFailedEvent(this, SelectionFailedEvent.CONTENT_NOT_FOUND));
            return;
        }
        // The service number of a TitleImp is used as the title number.
        selectTitle(service.getLocator(), ((TitleImp) service).getServiceNumber(), resume);
    }

    private void selectTitle(Locator locator, int title, boolean resume) {
        BDJSecurityManager.getInstance().checkPermission(new SelectPermission(locator, "own"));
        // the sentSelectTitle result is 0 on failure, like the other title natives
        int result = BDJTitleInfoHelper.sentSelectTitle(title, resume);
        BDJTrace.info("select title " + title + (resume ? " (resume)" : "") + ": " + result);
        // Any nonzero result counts as success, negative values included.
        if (0 != result) {
            m_listeners.process(new NormalContentEvent(this));
        } else {
            m_listeners.process(new SelectionFailedEvent(this, SelectionFailedEvent.CONTENT_NOT_FOUND));
        }
    }

    /**
     * Stops the presentation of the current title.
     */
    public void stop() throws SecurityException {
        BDJSecurityManager.getInstance().checkPermission(new ServiceContextPermission("stop", "own"));
        BDJTitleInfoHelper.stopTitleOfPDVD();
        // The event is sent once stopTitleOfPDVD returns, without looking at any outcome.
        m_listeners.process(new PresentationTerminatedEvent(this, PresentationTerminatedEvent.USER_STOP));
    }
}
