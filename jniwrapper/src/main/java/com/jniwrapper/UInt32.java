/*
 * An unsigned 4-byte integer held in a long, so bytes FF FF FF FF read back as 4294967295, not -1.
 */
package com.jniwrapper;

public class UInt32 extends AbstractInteger
{
    public UInt32()
    {
        super(4);
    }

    public UInt32(long value)
    {
        this();
        setValue(value);
    }

    public long getValue()
    {
        return readLong();
    }

    public void setValue(long value)
    {
        writeLong(value);
    }
}
