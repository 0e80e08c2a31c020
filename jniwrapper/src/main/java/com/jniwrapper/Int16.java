/*
 * A signed 2-byte integer. The unsigned little-endian read is cast to short, so 0xFFFF reads back
 * as -1.
 */
package com.jniwrapper;

public class Int16 extends AbstractInteger
{
    public Int16()
    {
        super(2);
    }

    public Int16(short value)
    {
        this();
        setValue(value);
    }

    public short getValue()
    {
        return (short)readLong();
    }

    public void setValue(short value)
    {
        writeLong(value);
    }
}
