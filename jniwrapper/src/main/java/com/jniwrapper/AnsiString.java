/*
 * Stores ANSI strings as bytes in the platform default charset, each followed by a zero terminator
 * charLength bytes long, and decodes them back up to the first zero byte. StringArrayParameter
 * holds the storage and sizing; this class supplies only the byte conversion, the copy constructor
 * and the terminator scan.
 */
package com.jniwrapper;

class AnsiString extends StringArrayParameter
{
    private final static int charLength = PlatformContext.getCharLength();
    private static final byte[] terminator = new byte[charLength];

    static
    {
        for (int i = 0; i < terminator.length; i++)
        {
            terminator[i] = 0;
        }
    }


    public AnsiString()
    {
        this(1024);
    }

    public AnsiString(int maxLength)
    {
        this(new String[0], maxLength);
    }

    public AnsiString(String[] values)
    {
        super(values, charLength);
    }

    public AnsiString(String[] values, int maxLength)
    {
        // maxLength counts characters, so the byte size passed up is maxLength times charLength.
        super(values, maxLength * charLength, charLength);
    }

    public AnsiString(AnsiString string)
    {
        this(string.getValue(), string.getMaxLength());
    }

    protected String bytesToString(byte[] bytes)
    {
        int i;
        // Stops at the first zero byte, so bytes must hold getMaxLength() entries unless a zero
        // comes sooner.
        for (i = 0; i < getMaxLength(); i++)
        {
            if (bytes[i] == 0)
            {
                break;
            }
        }

        return new String(bytes, 0, i);
    }

    protected byte[] stringToBytes(String value)
    {
        return toBytes(value);
    }

    private static byte[] toBytes(String str)
    {
        if (str.length() == 0)
        {
            // A copy, so a caller that writes into the result cannot alter the shared terminator.
            return terminator.clone();
        }

        byte[] bytes = str.getBytes();
        // One terminator unit is added after the encoded bytes: "ab" with charLength 1 becomes
        // three bytes, a, b, 0.
        byte[] result = new byte[bytes.length + charLength];

        System.arraycopy(bytes, 0, result, 0, bytes.length);
        System.arraycopy(terminator, 0, result, bytes.length, terminator.length);
        return result;
    }

    public Object clone()
    {
        return new AnsiString(this);
    }

    protected int getStrLen(DataBuffer dataBuffer, int offset)
    {
        // Returns the first zero byte's distance from offset, or getLength() when none of those
        // bytes is zero.
        for (int i = offset; i < offset + getLength(); i++)
        {
            byte b = dataBuffer.readByte(i);
            if (b == 0)
            {
                return i - offset;
            }
        }
        return getLength();
    }
}
