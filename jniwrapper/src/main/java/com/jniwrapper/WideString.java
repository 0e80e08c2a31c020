/*
 * Stores strings as fixed-width wide characters. Each character is written through WideChar into
 * wideCharLength bytes and followed by a zero unit of the same width. Strings are decoded back one
 * unit at a time up to the first zero, while StringArrayParameter holds the storage and sizing.
 */
package com.jniwrapper;

class WideString extends StringArrayParameter
{
    private final static int wideCharLength = PlatformContext.getWideCharLength();
    private static final byte[] terminator = new byte[wideCharLength];

    static
    {
        for (int i = 0; i < terminator.length; i++)
        {
            terminator[i] = 0;
        }
    }


    public WideString()
    {
        this(1024);
    }

    public WideString(int maxLength)
    {
        this(new String[0], maxLength);
    }

    public WideString(String[] values)
    {
        super(values, wideCharLength);
    }

    public WideString(String[] values, int maxLength)
    {
        // maxLength counts characters, so the byte size passed up is maxLength times
        // wideCharLength.
        super(values, maxLength * wideCharLength, wideCharLength);
    }

    public WideString(WideString string)
    {
        this(string.getValue(), string.getMaxLength());
    }

    protected String bytesToString(byte[] bytes)
    {
        char[] chars = new char[getMaxLength()];
        int i;

        // Decodes at most getMaxLength() units and stops at the first unit whose value is 0.
        for (i = 0; i < getMaxLength(); i++)
        {
            int idx = i * getCharLength();
            WideChar c = new WideChar();
            c.read(bytes, idx);

            if (c.getValue() == 0)
            {
                break;
            }

            chars[i] = c.getValue();
        }

        return new String(chars, 0, i);
    }

    protected byte[] stringToBytes(String value)
    {
        return toWideBytes(value);
    }

    private static byte[] toWideBytes(String str)
    {
        char[] chars = str.toCharArray();

        // One extra unit holds the terminator: "hi" with width 2 needs 6 bytes.
        byte[] bytes = new byte[(chars.length + 1) * wideCharLength];
        for (int i = 0; i < chars.length; i++)
        {
            int pos = i * wideCharLength;
            new WideChar(chars[i]).write(bytes, pos);
        }
        System.arraycopy(terminator, 0, bytes, chars.length * wideCharLength, terminator.length);

        return bytes;
    }

    public Object clone()
    {
        return new WideString(this);
    }

    protected int getStrLen(DataBuffer dataBuffer, int offset)
    {
        // Steps one unit at a time, and a unit ends the string only when all of its bytes are
        // zero. Returns a character count: width 2 and bytes x,0,y,0,0,0 give 2. With no
        // terminator, it returns the whole length in units.
        for (int i = offset; i < offset + getLength(); i += wideCharLength)
        {
            boolean canExit = true;
            for (int j = i; j < i + wideCharLength; j++)
            {
                byte b = dataBuffer.readByte(j);
                if (b != 0)
                {
                    canExit = false;
                    break;
                }
            }
            if (canExit)
            {
                return (i - offset) / wideCharLength;
            }
        }
        return getLength() / wideCharLength;
    }
}
