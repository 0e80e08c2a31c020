/*
 * Stored little-endian, so the character 'A' is laid out as bytes 0x41, 0x00. The read is
 * unsigned, so it needs no sign handling.
 */
package com.jniwrapper;

/**
 * One UTF-16 character in 2 bytes.
 */
public class WideChar extends AbstractInteger
{
    public WideChar()
    {
        super(2);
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
}
