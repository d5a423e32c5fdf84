/*
 * Checks disc fonts: reading the font index at BDMV/AUXDATA/dvb.fontindex on the test disc,
 * turning it into FontIndexEntry objects, and creating fonts through FontFactory. It also checks
 * that installing a font from a URL leaves no file open. Each test writes the index itself and
 * deletes it in a finally block, so the disc never keeps an index. Without one, the FontFactory
 * constructor throws IOException.
 */
package com.cl.bdj.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.helper.RegistryHelper;
import java.awt.Font;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.dvb.ui.FontFactory;
import org.dvb.ui.FontNotAvailableException;
import org.junit.jupiter.api.Test;

/** Disc fonts: the disc's font index read, parsed and its fonts installed. */
class DiscFontManagerTest {

    /**
     * Two fonts; the first has a two-word style, and the DOCTYPE names the index's DTD, so the
     * parser must handle both.
     */
    static final String INDEX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE fontdirectory SYSTEM \"file://dvb.fontindex.dtd\">\n"
        + "<fontdirectory><fontindex version=\"0.2\"/><fonts>\n"
        + "<font><name>DiscSans</name><filename>00001.otf</filename><fontformat>opentype</fontformat>"
        + "<style>bold italic</style></font>\n"
        + "<font><name>DiscSerif</name><filename>00002.otf</filename><fontformat>opentype</fontformat>"
        + "<style>plain</style></font>\n"
        + "</fonts></fontdirectory>\n";

    @Test
    void xletCreatesFontsOfTheDiscFontIndex() throws Exception {
        Path index = TestRuntime.disc().resolve("BDMV/AUXDATA/dvb.fontindex");
        // This runs before the index is written, so FontFactory must fail with IOException.
        TestRuntime.inXlet(() -> assertThrows(IOException.class, FontFactory::new));
        Files.createDirectories(index.getParent());
        Files.write(index, INDEX.getBytes("UTF-8"));
        try {
            // The raw list is read again from the file just written, with entries in document
            // order.
            List entries = DiscFontManager.getFontIndexData();
            assertEquals(2, entries.size());
            FontIndexEntry first = (FontIndexEntry) entries.get(0);
            assertEquals(List.of("DiscSans", "00001.otf", "opentype", "bold italic"),
                List.of(first.name, first.filename, first.fontformat, first.style));

            Font font = TestRuntime.inXlet(() -> {
                FontFactory factory = new FontFactory();
                // A name that is not in the index is rejected rather than replaced by another
                // font.
                assertThrows(FontNotAvailableException.class, () -> factory.createFont("Other", Font.PLAIN, 20));
                // The style and size come from the request, BOLD and 30, and not from the index's
                // "plain" style.
                return factory.createFont("DiscSerif", Font.BOLD, 30);
            });
            assertEquals("DiscSerif", font.getName());
            assertEquals(Font.BOLD, font.getStyle());
            assertEquals(30, font.getSize());
        } finally {
            Files.delete(index);
        }
    }

    @Test
    void fontFromAUrlIsInstalledAndItsFileClosed() throws Exception {
        TestRuntime.start();
        Path font = Files.createTempFile("font", ".otf");
        Files.write(font, new byte[] { 0, 1, 0, 0, 7 });
        DiscFontManager.getInstance().addUrlFontMap(font.toUri().toURL());
        int open = 0;
        // On Linux, /proc/self/fd lists the process's open descriptors as links. Each one resolves
        // to the file it has open, so count those that point at the font. Canonical paths are
        // compared because the temp path may pass through symlinks.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open += font.toFile().getCanonicalFile().equals(fd.getCanonicalFile()) ? 1 : 0;
        }
        // The file is deleted before the assert, so it is removed even when the count is not 0.
        Files.delete(font);
        assertEquals(0, open);
    }

    /** The entries of the given index, read as the disc's. */
    static List entries(String index) throws Exception {
        TestRuntime.start();
        Path file = TestRuntime.disc().resolve("BDMV/AUXDATA/dvb.fontindex");
        Files.createDirectories(file.getParent());
        Files.write(file, index.getBytes("UTF-8"));
        try {
            return DiscFontManager.getFontIndexData();
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void theIndexsOwnElementsAreKnown() throws Exception {
        TestRuntime.start();
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        // Tracing is turned on so that the parser's messages reach the captured output; afterwards
        // it goes back to the registry's setting.
        BDJTrace.enable(true);
        try {
            assertEquals(2, entries(INDEX).size());
        } finally {
            BDJTrace.enable(RegistryHelper.isDebugLogEnabled());
            System.setOut(saved);
        }
        assertFalse(out.toString().contains("unknown start element"), out.toString());
    }

    @Test
    void textTheParserDeliversInPiecesIsKeptWhole() throws Exception {
        // The &amp; entity splits the name into several text callbacks, and the entry must join
        // them into "Disc&Sans".
        List entries = entries(INDEX.replace("DiscSans", "Disc&amp;Sans"));
        assertEquals("Disc&Sans", ((FontIndexEntry) entries.get(0)).name);
    }
}
