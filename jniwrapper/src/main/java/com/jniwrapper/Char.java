/*
 * A one-byte character value. The read is unsigned, so byte 0xE9 reads back as char 233.
 */
package com.jniwrapper;

public class Char extends AbstractInteger
{
    public Char()
    {
        super(1);
    }

    public Char(char value)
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
