package com.jniwrapper;

/**
 * One UTF-16 character in 2 bytes.
 */
public class WideChar extends Parameter
{
    public WideChar()
    {
        super(new SizedDataBuffer(2), 0);
    }

    public WideChar(char value)
    {
        this();
        setValue(value);
    }

    public char getValue()
    {
        return (char)readLong();
    }

    public void setValue(char value)
    {
        writeLong(value);
    }

    public int getLength()
    {
        return 2;
    }

    public Object clone()
    {
        return cloneValue();
    }
}
