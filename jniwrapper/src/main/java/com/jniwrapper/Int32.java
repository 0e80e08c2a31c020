/*
 * A signed 4-byte integer. The unsigned read is cast to int, so bytes FF FF FF FF give -1.
 */
package com.jniwrapper;

public class Int32 extends AbstractInteger
{
    public Int32()
    {
        super(4);
    }

    public Int32(int value)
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
