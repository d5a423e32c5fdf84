/*
 * Tests a title's service details, reached through JavaTV SI requests, along with component change
 * notices and host command 16 for the VFS state. retrieve turns the SIRequestor callback into a
 * blocking call with a 10 s limit, and currentDetails uses it on the title of the xlet's context.
 * The playback test sets TitleKeyValid around its players and restores it in finally. The last
 * test reverses its disc edits in finally and sends command 16 again.
 */
package com.cl.bdj.titleinfo;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.appmanager.TestApps;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.jar.BDJSecurityManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.ServiceComponentChangeEvent;
import javax.tv.service.navigation.ServiceComponentChangeListener;
import javax.tv.service.navigation.ServiceDetails;
import org.bluray.ti.Title;
import org.junit.jupiter.api.Test;

/** Service details, their components and component changes; the VFS state command. */
class ServiceDetailsTest {

    /**
     * Success completes the future with the array; failure completes it with an AssertionError
     * naming the failure type, which get rethrows inside an ExecutionException; no callback within
     * 10 s ends in a TimeoutException.
     */
    static SIRetrievable[] retrieve(Function<SIRequestor, SIRequest> request) throws Exception {
        CompletableFuture<SIRetrievable[]> result = new CompletableFuture<>();
        request.apply(new SIRequestor() {
            public void notifySuccess(SIRetrievable[] r) {
                result.complete(r);
            }

            public void notifyFailure(SIRequestFailureType t) {
                result.completeExceptionally(new AssertionError(t));
            }
        });
        return result.get(10, SECONDS);
    }

    static ServiceDetails currentDetails() throws Exception {
        // The title is read inside the xlet; the details are then retrieved from the test thread.
        Title title = TestRuntime.inXlet(() -> (Title) TitleSelectionTest.titleContext().getService());
        return (ServiceDetails) retrieve(title::retrieveDetails)[0];
    }

    @Test
    void detailsGiveTheUpdateTimeAndComponentsOfTheTitle() throws Exception {
        ServiceDetails details = currentDetails();
        assertTrue(details instanceof ServiceDetailsImp);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the expected month field is one less than the calendar
        // month.
        c.setTime(details.getUpdateTime());
        // the later of the playlists' dates 2008/5/20 and 2008/6/2
        assertEquals("2008 5 2", c.get(Calendar.YEAR) + " " + c.get(Calendar.MONTH) + " " + c.get(Calendar.DAY_OF_MONTH));
        String names = Stream.of(retrieve(details::retrieveComponents))
                .map(s -> ((ServiceComponent) s).getName()).collect(Collectors.joining(" "));
        // The names are joined in retrieval order, so the order of the components is checked as
        // well.
        assertEquals("V1:001 A1:001 A1:002 P:001 P:002 P:003", names);
    }

    @Test
    void aComponentListenerMayRemoveItselfWhileTheOthersAreTold() throws Exception {
        ServiceDetailsImp details = TestRuntime.inXlet(() -> new ServiceDetailsImp(1));
        List<ServiceComponentChangeEvent> heard = new ArrayList<>();
        details.addServiceComponentChangeListener(new ServiceComponentChangeListener() {
            public void notifyChange(ServiceComponentChangeEvent e) {
                heard.add(e);
                // A listener that removes itself during notification must not stop the next one
                // from hearing; both record the same event object, which assertSame checks.
                details.removeServiceComponentChangeListener(this);
            }
        });
        details.addServiceComponentChangeListener(heard::add);
        details.notifyServiceComponentChange(99, 0, new int[] {0, 1, 0, 0, 0});
        assertSame(heard.get(0), heard.get(1));
    }

    static Player play(String playList) throws Exception {
        return TestRuntime.inXlet(() -> {
            // The locator includes title 1, the title whose details the listener watches.
            Player p = Manager.createPlayer(new MediaLocator("bd://1.PLAYLIST:" + playList));
            p.start();
            return p;
        });
    }

    /**
     * Waits on heard's monitor, woken by the listener's notifyAll or every 100 ms, and rechecks
     * done each time; after 10 s it gives up without failing, and the caller's assertions report
     * the result.
     */
    static void await(List<String> heard, Predicate<List<String>> done) throws InterruptedException {
        synchronized (heard) {
            for (long end = System.currentTimeMillis() + 10000; !done.test(heard) && System.currentTimeMillis() < end;) {
                heard.wait(100);
            }
        }
    }

    @Test
    void playbackStatusTellsTheComponentListenersWhatANewPlaylistChanged() throws Exception {
        ServiceDetails details = currentDetails();
        List<String> heard = new ArrayList<>();
        ServiceComponentChangeListener listener = e -> {
            synchronized (heard) {
                // The pattern removes everything up to PLAYLIST: and everything from the stream
                // part on, so a component of item 1 of 00002 gives 00002.ITEM:1.
                String where = e.getServiceComponent().getLocator().toExternalForm().replaceAll(".*PLAYLIST:|\\.[VAP][12]?:.*", "");
                heard.add(where + " " + e.getChangeType() + " " + e.getServiceComponent().getName());
                heard.notifyAll();
            }
        };
        // Saved so finally can restore the previous value.
        boolean key = BDJSecurityManager.TitleKeyValid;
        BDJSecurityManager.TitleKeyValid = true;
        details.addServiceComponentChangeListener(listener);
        List<Player> players = new ArrayList<>();
        try {
            players.add(play("00002"));
            // an item change of 00002 (command 15, status 3): its four streams changed
            TestRuntime.command(15, "3", "1", "1");
            // Waits for a change of 00002 and then clears the list, so the later assertion sees
            // only the changes made by 00001.
            await(heard, h -> h.contains("00002.ITEM:1 MODIFY P:001"));
            synchronized (heard) {
                heard.clear();
            }
            // The 00002 player is closed before 00001 is started.
            players.remove(0).close();
            // 00001 has a second audio and two more subtitles, no secondary video and audio
            players.add(play("00001"));
            // Seven changes are expected; await returns once at least seven have arrived, and the
            // exact comparison catches both order and extras.
            await(heard, h -> h.size() >= 7);
            assertEquals("[00001.ITEM:0 ADD A1:002, 00001.ITEM:0 REMOVE V2:001, 00001.ITEM:0 REMOVE A2:001, "
                    + "00001.ITEM:0 ADD P:002, 00001.ITEM:0 ADD P:003, 00001.ITEM:0 MODIFY A1:001, 00001.ITEM:0 MODIFY P:001]",
                    heard.toString());
        } finally {
            players.forEach(Player::close);
            details.removeServiceComponentChangeListener(listener);
            BDJSecurityManager.TitleKeyValid = key;
        }
    }

    @Test
    void vfsStateRefreshesTheServiceInformation() throws Exception {
        // After command 16 with 1, title 7's details must be rebuilt and title 1's kept; the loop
        // polls for up to about 5 s for the new object.
        ServiceDetailsImp gone = SIManagerImp.getServiceDetails(7);
        ServiceDetailsImp kept = SIManagerImp.getServiceDetails(1);
        assertEquals(0, TestRuntime.command(16, "1"));
        for (int i = 0; i < 100 && gone == SIManagerImp.getServiceDetails(7); i++) {
            Thread.sleep(50);
        }
        assertNotSame(gone, SIManagerImp.getServiceDetails(7));
        assertSame(kept, SIManagerImp.getServiceDetails(1));
        // The VFS helper records the state value from the command.
        assertEquals(1, BDJVFSHelper.getInstance().getVFSState());
    }

    @Test
    void vfsUpdateGivesATitleItsAutoStartPlayList() throws Exception {
        // The autoplay value is appended last, so the later replace flips only that digit, from 0
        // to 1.
        String title3 = "title.3.type=1\ntitle.3.playlists=00002\ntitle.3.autoplay=";
        TestApps.editDisc(text -> text.replace("title.count=2", "title.count=3\n" + title3 + "0"));
        try {
            Title title = (Title) SIManagerImp.getServiceDetails(3).getService();
            assertFalse(title.hasAutoPlayList());
            TestApps.editDisc(text -> text.replace(title3 + "0", title3 + "1"));
            assertEquals(0, TestRuntime.command(16, "1"));
            // Polls for up to about 5 s until the refresh started by command 16 gives the title
            // its auto-start playlist.
            for (int i = 0; i < 100 && !title.hasAutoPlayList(); i++) {
                Thread.sleep(50);
            }
            assertTrue(title.hasAutoPlayList());
            // The title's locator now names its auto-start playlist 00002 under title 3.
            assertEquals("bd://3.PLAYLIST:00002", title.getLocator().toExternalForm());
        } finally {
            // Removes title 3 and refreshes again so later tests see two titles.
            TestApps.editDisc(text -> text.replace("title.count=3\n" + title3 + "1", "title.count=2"));
            TestRuntime.command(16, "1");
        }
    }
}
