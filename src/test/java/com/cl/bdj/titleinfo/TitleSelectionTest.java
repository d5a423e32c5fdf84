/*
 * Checks the title context that an xlet gets from the service context factory. It is the only
 * context, it describes the current title, and selecting another title reaches both the player's
 * title number and the context's listeners. Each test runs xlet code through TestRuntime.inXlet
 * and gets back the lambda's value. It then waits outside the xlet for the first event the
 * listener heard, with a 10-second limit. A test that changes shared state puts it back in a
 * finally block: it removes the listener, and it selects title 1 again, which the other tests
 * expect to be current.
 */
package com.cl.bdj.titleinfo;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.XletContext;
import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.TitleType;
import org.bluray.ti.selection.TitleContext;
import org.junit.jupiter.api.Test;

/** The title context of an xlet, its titles, and the selection of a title. */
class TitleSelectionTest {

    /**
     * Both callers run this inside TestRuntime.inXlet, because the factory looks the context up by
     * MainXletContext.getCurrentContext().
     */
    static TitleContext titleContext() throws Exception {
        return (TitleContext) ServiceContextFactory.getInstance().getServiceContext(MainXletContext.getCurrentContext());
    }

    @Test
    void selectingATitleGoesToThePlayerAndTheListeners() throws Exception {
        CompletableFuture<ServiceContextEvent> heard = new CompletableFuture<>();
        // The future keeps only the first event completed into it; a later complete call has no
        // effect, so only the event that the selection causes is checked.
        ServiceContextListener listener = heard::complete;
        TitleContext context = TestRuntime.inXlet(() -> {
            ServiceContextFactory factory = ServiceContextFactory.getInstance();
            assertTrue(factory instanceof ServiceContextFactoryImp);
            ServiceContext sc = factory.getServiceContext(MainXletContext.getCurrentContext());
            assertTrue(sc instanceof TitleSelectionImp);
            // The factory's list of contexts holds this same instance first, not a copy.
            assertSame(sc, factory.getServiceContexts()[0]);
            Title title = (Title) sc.getService();
            assertEquals("Title1", title.getName());
            assertEquals("bd://1", title.getLocator().toExternalForm());
            assertEquals(TitleType.BDJ_INTERACTIVE, title.getServiceType());
            // Title 1 is expected to hold playlists 00001 and 00002, in that order.
            assertEquals("[PlayList(00001), PlayList(00002)]", Arrays.toString(title.getPlayLists()));
            // The listener is added before the selection, so the selection's event cannot be sent
            // before anyone is listening.
            sc.addListener(listener);
            ((TitleContext) sc).select(new Locator[] { new BDLocator("bd://2") });
            return (TitleContext) sc;
        });
        try {
            // The event may come on another thread after inXlet has returned; get with a timeout
            // fails the test instead of hanging if no event arrives.
            assertTrue(heard.get(10, SECONDS) instanceof NormalContentEvent);
            // The player side, read through the helper, must now report title 2 as well.
            assertEquals(2, BDJTitleInfoHelper.getCurrentTitleNumberFromC());
            Title two = (Title) context.getService();
            // Title 2's locator carries its playlist 00003, and its type is an HDMV movie with an
            // auto playlist.
            assertEquals("bd://2.PLAYLIST:00003", two.getLocator().toExternalForm());
            assertEquals(TitleType.HDMV_MOVIE, two.getServiceType());
            assertTrue(two.hasAutoPlayList());
        } finally {
            context.removeListener(listener);
            BDJTitleInfoHelper.sentSelectTitle(1, false);
        }
    }

    @Test
    void onlyTheOneContextAndTitlesOfTheDiscAreGiven() throws Exception {
        TestRuntime.inXlet(() -> {
            ServiceContextFactory factory = ServiceContextFactory.getInstance();
            TitleContext context = titleContext();
            // Title 7 is not on the test disc, so selecting it is rejected before anything
            // changes.
            assertThrows(InvalidLocatorException.class, () -> context.select(new Locator[] { new BDLocator("bd://7") }));
            // Only the one context exists, so asking the factory for a new one reports a lack of
            // resources.
            assertThrows(InsufficientResourcesException.class, factory::createServiceContext);
            // The proxy XletContext returns null from every method, so it is an xlet context the
            // factory has never seen.
            XletContext other = (XletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { XletContext.class }, (p, m, a) -> null);
            assertThrows(ServiceContextException.class, () -> factory.getServiceContext(other));
            return null;
        });
        // This assert runs after the failed selection, so it shows that the failed selection left
        // title 1 current.
        assertEquals(1, BDJTitleInfoHelper.getCurrentTitleNumberFromC());
    }

    @Test
    void stoppingAProxyStopsTheContextItWraps() throws Exception {
        CompletableFuture<ServiceContextEvent> heard = new CompletableFuture<>();
        ServiceContextListener listener = heard::complete;
        TitleContext context = TestRuntime.inXlet(() -> {
            titleContext().addListener(listener);
            // Stopping the proxy must reach the context it wraps, whose listener was added just
            // above.
            new ServiceContextProxy(titleContext()).stop();
            return titleContext();
        });
        try {
            ServiceContextEvent e = heard.get(10, SECONDS);
            assertTrue(e instanceof PresentationTerminatedEvent);
            // The event's source is the wrapped context itself, not the proxy.
            assertSame(context, e.getServiceContext());
        } finally {
            context.removeListener(listener);
        }
    }
}
