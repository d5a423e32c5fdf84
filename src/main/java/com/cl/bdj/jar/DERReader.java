package com.cl.bdj.jar;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Minimal DER walker. read(tag) moves through the input and returns the content octets of the
 * next element whose tag number matches, leaving the input just after that element. Constructed
 * elements that do not match are entered, so the search goes on inside them (e.g. into the
 * [0] EXPLICIT wrapper of a PKCS#7 ContentInfo); primitive ones are skipped.
 */
public class DERReader
{
    /** The input currently walked, positioned after the last element read */
    protected ByteArrayInputStream in;

    public DERReader()
    {
        in = new ByteArrayInputStream(new byte[0]);
    }

    public DERReader(byte[] data)
    {
        in = new ByteArrayInputStream(data);
    }

    /**
     * Restarts on data and reads the first element with the given tag number.
     */
    public byte[] read(byte[] data, int tagNumber) throws IOException
    {
        in = new ByteArrayInputStream(data);
        return read(tagNumber);
    }

    /**
     * Returns the content octets of the next element whose tag number (identifier & 0x1F, or the
     * long-form number) equals tagNumber, or null when the input ends first.
     *
     * @throws IOException on a truncated element or an indefinite length where the content must
     *         be taken or skipped
     */
    public byte[] read(int tagNumber) throws IOException
    {
        int id;
        while (-1 != (id = in.read()))
        {
            int tag = id & 0x1F;
            if (0x1F == tag)
            {
                tag = readLongTag();
            }
            int length = readLength();
            if (tag == tagNumber)
            {
                return readBytes(length);
            }
            if (0 == (id & 0x20))
            {
                // primitive: skip its content
                if (length < 0 || length > in.available())
                {
                    throw new IOException("Invalid DER length: " + length);
                }
                in.skip(length);
            }
            // constructed: go on inside it
        }
        return null;
    }

    /**
     * Reads a DER length at the current position.
     *
     * @return the length, or -1 for the indefinite form (0x80)
     * @throws IOException at the end of the input or on a length that does not fit an int
     */
    public int readLength() throws IOException
    {
        int first = in.read();
        if (-1 == first)
        {
            throw new IOException("Missing DER length");
        }
        if (first < 0x80)
        {
            return first;
        }
        int count = first & 0x7F;
        if (0 == count)
        {
            return -1;
        }
        if (count > 4)
        {
            throw new IOException("DER length too long: " + count + " octets");
        }
        int length = 0;
        for (int i = 0; i < count; i++)
        {
            int b = in.read();
            if (-1 == b)
            {
                throw new IOException("Truncated DER length");
            }
            length = (length << 8) | b;
        }
        if (length < 0)
        {
            throw new IOException("DER length too large");
        }
        return length;
    }

    private int readLongTag() throws IOException
    {
        int tag = 0;
        int b;
        do
        {
            b = in.read();
            if (-1 == b || tag > (Integer.MAX_VALUE >> 7))
            {
                throw new IOException("Invalid DER tag");
            }
            tag = (tag << 7) | (b & 0x7F);
        }
        while (0 != (b & 0x80));
        return tag;
    }

    private byte[] readBytes(int length) throws IOException
    {
        if (length < 0 || length > in.available())
        {
            throw new IOException("Invalid DER length: " + length);
        }
        byte[] data = new byte[length];
        in.read(data, 0, length);
        return data;
    }
}
