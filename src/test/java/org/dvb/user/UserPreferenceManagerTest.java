/*
 * Checks UserPreferenceManager against the player's settings. Reads return the player's defaults,
 * and a write updates the player's value and notifies listeners on an event queue thread.
 * Listeners may remove themselves during notification, and a value the player refuses raises
 * TitleInfoError and leaves the old value. Every test that writes restores the default in finally,
 * so later tests start from the same values.
 */
package org.dvb.user;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.titleinfo.TitleInfoError;
import java.util.concurrent.CompletableFuture;
import org.junit.jupiter.api.Test;

/** The user preferences are the player's, and a write goes back to it. */
class UserPreferenceManagerTest {

    /**
     * Builds a GeneralPreference holding one value and writes it; callers run it inside an xlet.
     */
    static void write(String name, String value) throws Exception {
        GeneralPreference p = new GeneralPreference(name);
        p.add(value);
        UserPreferenceManager.getInstance().write(p);
    }

    @Test
    void readGivesThePlayersValues() throws Exception {
        // The expected text is each preference's toString after read, joined by single spaces in
        // the loop's order.
        assertEquals("User Language=[eng] Country Code=[us] Parental Rating=[255] User Language Audio=[eng] "
                + "User Language Subtitles=[eng] Default Font Size=[26]", TestRuntime.inXlet(() -> {
                    String all = "";
                    for (String name : new String[] { "User Language", "Country Code", "Parental Rating",
                            "User Language Audio", "User Language Subtitles", "Default Font Size" }) {
                        GeneralPreference p = new GeneralPreference(name);
                        UserPreferenceManager.getInstance().read(p);
                        all += (all.isEmpty() ? "" : " ") + p;
                    }
                    return all;
                }));
    }

    @Test
    void writeGoesToThePlayerAndTheListeners() throws Exception {
        CompletableFuture<String> heard = new CompletableFuture<>();
        // Completing the future with the preference name and the current thread's name lets the
        // test check both which preference changed and which thread delivered it.
        UserPreferenceChangeListener listener = e -> heard.complete(e.getName() + " " + Thread.currentThread().getName());
        TestRuntime.inXlet(() -> {
            UserPreferenceManager.getInstance().addUserPreferenceChangeListener(listener);
            write("Country Code", "fr");
            return null;
        });
        try {
            // The listener runs on the named event queue thread, not on the xlet or test thread,
            // and the new value is visible through BDJTitleInfoHelper.
            assertEquals("Country Code BDJEventQueueThread-1-2", heard.get(10, SECONDS));
            assertEquals("fr", BDJTitleInfoHelper.getCountryFromC());
        } finally {
            UserPreferenceManager.getInstance().removeUserPreferenceChangeListener(listener);
            TestRuntime.inXlet(() -> {
                write("Country Code", "us");
                return null;
            });
        }
    }

    @Test
    void aListenerMayRemoveItselfWhileTheOthersAreTold() throws Exception {
        UserPreferenceManager manager = UserPreferenceManager.getInstance();
        CompletableFuture<String> heard = new CompletableFuture<>();
        // once removes itself during delivery; other must still be told, so notification must
        // survive the listener list changing under it.
        UserPreferenceChangeListener once = new UserPreferenceChangeListener() {
            public void receiveUserPreferenceChangeEvent(UserPreferenceChangeEvent e) {
                manager.removeUserPreferenceChangeListener(this);
            }
        };
        UserPreferenceChangeListener other = e -> heard.complete(e.getName());
        TestRuntime.inXlet(() -> {
            manager.addUserPreferenceChangeListener(once);
            manager.addUserPreferenceChangeListener(other);
            // Writing the value the preference already holds (26, as the first test reads) still
            // notifies the listeners.
            write("Default Font Size", "26");
            return null;
        });
        try {
            assertEquals("Default Font Size", heard.get(10, SECONDS));
        } finally {
            // Both removals run again in finally, although once has already removed itself.
            manager.removeUserPreferenceChangeListener(once);
            manager.removeUserPreferenceChangeListener(other);
        }
    }

    @Test
    void aValueThePlayerRefusesRaisesTitleInfoError() throws Exception {
        try {
            // assertThrows returns the caught error, so its result code can be checked after
            // leaving the xlet.
            TitleInfoError e = TestRuntime.inXlet(() -> assertThrows(TitleInfoError.class,
                    () -> write("User Language Audio", "english")));
            assertEquals(0x80070057, e.getResult());
            // After the refusal the player still reports "eng", read through the helper with
            // argument 7.
            assertEquals("eng", BDJTitleInfoHelper.getMostFavourLanguageFromC(7));
        } finally {
            TestRuntime.inXlet(() -> {
                write("User Language Audio", "eng");
                return null;
            });
        }
    }
}
