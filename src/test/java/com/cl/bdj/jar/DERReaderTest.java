/*
 * Checks DERReader on a hand-built DER. read(tag) walks forward from the current position and
 * enters constructed elements whose tag number does not match. On a match it returns that
 * element's contents and moves past it, or returns null once the data ends.
 */
package com.cl.bdj.jar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** DERReader.read on a hand-built DER. */
class DERReaderTest {
    // SEQUENCE { INTEGER 5, [0] { SEQUENCE { OCTET STRING "ab" } }, SET { NULL } }
    private static final byte[] DER = {
        0x30, 0x0F,
            0x02, 0x01, 0x05,
            (byte) 0xA0, 0x06,
                0x30, 0x04,
                    0x04, 0x02, 0x61, 0x62,
            0x31, 0x02,
                0x05, 0x00 };

    @Test
    void readsInOrderDescendingIntoOtherConstructedElements() throws IOException {
        DERReader reader = new DERReader();
        // Tag 2 does not match the outer SEQUENCE (0x30, tag 16), so the reader enters it and
        // returns the INTEGER's content, 5.
        assertArrayEquals(new byte[] { 5 }, reader.read(DER, 2));
        // The [0] element (0xA0) is entered, and the inner SEQUENCE matches tag 16, giving its 4
        // content bytes.
        assertArrayEquals(new byte[] { 0x04, 0x02, 0x61, 0x62 }, reader.read(16));
        // SET is tag 17 (0x31), and its NULL comes back as content, not entered.
        assertArrayEquals(new byte[] { 0x05, 0x00 }, reader.read(17));
        // The NULL was inside the returned SET, so nothing is left for tag 5.
        assertNull(reader.read(5));
    }

    @Test
    void matchingElementIsReturnedWholeNotEntered() throws IOException {
        DERReader reader = new DERReader(DER);
        byte[] outer = reader.read(16);
        // The outer SEQUENCE matches at once: its length byte 0x0F gives 15 content bytes, and the
        // inner SEQUENCE is now behind the position.
        assertEquals(15, outer.length);
        assertNull(reader.read(16));
        assertArrayEquals(new byte[] { 0x61, 0x62 }, reader.read(outer, 4));
    }

    @Test
    void longLengthsAndBadInput() throws IOException {
        // 0x81 means one length byte follows, here 200, so 3 header bytes plus 200 content bytes
        // make 203.
        byte[] longOctets = new byte[203];
        longOctets[0] = 0x04;
        longOctets[1] = (byte) 0x81;
        longOctets[2] = (byte) 200;
        assertEquals(200, new DERReader(longOctets).read(4).length);
        assertEquals(256, new DERReader(new byte[] { (byte) 0x82, 0x01, 0x00 }).readLength());
        // A bare 0x80 length has no byte count, and readLength answers -1.
        assertEquals(-1, new DERReader(new byte[] { (byte) 0x80 }).readLength());
        // The length claims 5 bytes but only 2 follow, which must raise IOException.
        assertThrows(IOException.class, () -> new DERReader(new byte[] { 0x04, 0x05, 1, 2 }).read(4));
    }
}
