/*
 * Packs the strings back to back in one buffer and closes them with charLength zero bytes. The
 * constructor encodes every value first to size the buffer, then writes the encoded values in
 * order. getValue walks the buffer through getStrLen and counts (strLen + 1) characters per entry.
 * So stringToBytes must return each string with its own terminator included, or the two would
 * disagree about where an entry ends.
 */
package com.jniwrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of zero-terminated strings one after another, closed by one more terminator: an empty
 * string ends the list.
 */
public abstract class StringArrayParameter extends Parameter implements StringParameter
{
    private final int charLength;
    private int length;

    /**
     * Sized to hold the values.
     */
    protected StringArrayParameter(String[] values, int charLength)
    {
        this(values, -1, charLength);
    }

    /**
     * Holds length bytes; values that do not fit throw MemoryAccessViolationException.
     */
    protected StringArrayParameter(String[] values, int length, int charLength)
    {
        super(NullBuffer.getInstance(), 0);
        this.charLength = charLength;
        byte[][] strings = new byte[values.length][];
        // The count starts with one character for the closing terminator. With charLength 1,
        // entries of 6 and 5 bytes need 1 + 6 + 5 = 12 bytes.
        int needed = charLength;
        for (int i = 0; i < values.length; i++)
        {
            strings[i] = stringToBytes(values[i]);
            needed += strings[i].length;
        }
        // A negative length, as the sizing constructor passes, means the needed size is used.
        this.length = length < 0 ? needed : length;
        setDataBuffer(new SizedDataBuffer(this.length), 0);
        int offset = 0;
        for (int i = 0; i < strings.length; i++)
        {
            getDataBuffer().writeByteArray(offset, strings[i]);
            offset += strings[i].length;
        }
        // Writes the closing terminator, which getValue takes for a zero-length entry and stops
        // on.
        getDataBuffer().writeByteArray(offset, new byte[charLength]);
    }

    public String[] getValue()
    {
        List values = new ArrayList();
        int offset = getDataBufferOffset();
        // The list keeps no count, so reading goes on until getStrLen reports an empty entry.
        for (int strLen = getStrLen(getDataBuffer(), offset); strLen > 0; strLen = getStrLen(getDataBuffer(), offset))
        {
            // An entry of 5 characters at charLength 2 spans (5 + 1) * 2 = 12 bytes.
            int size = (strLen + 1) * charLength;
            values.add(bytesToString(getDataBuffer().readByteArray(offset, size)));
            offset += size;
        }
        return (String[])values.toArray(new String[values.size()]);
    }

    /**
     * The capacity in characters.
     */
    public int getMaxLength()
    {
        // A 12-byte buffer with 4-byte characters gives 3.
        return length / charLength;
    }

    public int getLength()
    {
        return length;
    }

    protected int getCharLength()
    {
        return charLength;
    }

    protected abstract byte[] stringToBytes(String value);

    protected abstract String bytesToString(byte[] bytes);

    protected abstract int getStrLen(DataBuffer dataBuffer, int offset);
}
