package org.bluray.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.davic.net.InvalidLocatorException;
import org.junit.jupiter.api.Test;

class BDLocatorTest {
    @Test
    void titleAndPlayList() throws Exception {
        BDLocator l = new BDLocator("bd://1.PLAYLIST:00001");
        assertEquals(1, l.getTitleNumber());
        assertTrue(l.isPlayListItem());
        assertEquals(1, l.getPlayListId());
        assertEquals(-1, l.getPlayItemId());
        assertEquals(-1, l.getMarkId());
        assertEquals(-1, l.getPrimaryAudioStreamNumber());
        assertFalse(l.isJarFileItem());
        assertEquals("bd://1.PLAYLIST:00001", l.toExternalForm());
        // The title number is hex, so "1A" is 26.
        assertEquals(26, new BDLocator("bd://1A").getTitleNumber());
        // Hex digits of either case give equal locators with equal hash codes.
        assertEquals(new BDLocator("bd://a.PLAYLIST:00002"), new BDLocator("bd://A.PLAYLIST:00002"));
        assertEquals(new BDLocator("bd://a.PLAYLIST:00002").hashCode(), new BDLocator("bd://A.PLAYLIST:00002").hashCode());
    }

    @Test
    void jarFile() throws Exception {
        BDLocator l = new BDLocator("bd://JAR:00005/a/b.png");
        assertTrue(l.isJarFileItem());
        assertEquals(5, l.getJarFileId());
        // The path after the JAR id has no leading slash, and it is "" when the locator has no
        // path.
        assertEquals("a/b.png", l.getPathSegments());
        assertEquals(-1, l.getTitleNumber());
        assertFalse(l.isPlayListItem());
        assertEquals("", new BDLocator("bd://JAR:00005").getPathSegments());
    }

    @Test
    void playItemAndStreams() throws Exception {
        // The stream selections are joined by "&", each with a three-digit number.
        BDLocator l = new BDLocator("bd://PLAYLIST:00001.ITEM:2.V1:001&A1:002&V2:000&A2:000&P:000");
        assertEquals(-1, l.getTitleNumber());
        assertEquals(1, l.getPlayListId());
        assertEquals(2, l.getPlayItemId());
        assertEquals(1, l.getPrimaryVideoStreamNumber());
        assertEquals(2, l.getPrimaryAudioStreamNumber());
        assertEquals(0, l.getSecondaryVideoStreamNumber());
        assertEquals(0, l.getSecondaryAudioStreamNumber());
        assertEquals(0, l.getPGTextStreamNumber());
        assertEquals(7, new BDLocator("bd://PLAYLIST:00003.MARK:7").getMarkId());
    }

    @Test
    void sound() throws Exception {
        BDLocator l = new BDLocator("bd://SOUND:03");
        assertTrue(l.isSoundItem());
        assertEquals(3, l.getSoundId());
        assertFalse(l.isPlayListItem());
    }

    @Test
    void malformed() {
        // Rejected: text after the playlist id, a scheme other than bd, and the unknown stream tag
        // X9.
        assertThrows(InvalidLocatorException.class, () -> new BDLocator("bd://PLAYLIST:00001null.V1:001"));
        assertThrows(InvalidLocatorException.class, () -> new BDLocator("http://1.PLAYLIST:00001"));
        assertThrows(InvalidLocatorException.class, () -> new BDLocator("bd://PLAYLIST:00001.X9:001"));
    }
}
