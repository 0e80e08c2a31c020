/*
 * An unsigned 2-byte integer. The unsigned read fits an int, so 0xFFFF reads back as 65535.
 */
package com.jniwrapper;

public class UInt16 extends AbstractInteger
{
    public UInt16()
    {
        super(2);
    }

    public UInt16(int value)
    {
        this();
        setValue(value);
    }

    public int getValue()
    {
        return (int)readLong();
    }

    public void setValue(int value)
    {
        writeLong(value);
    }
}
