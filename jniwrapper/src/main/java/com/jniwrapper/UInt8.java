/*
 * An unsigned 1-byte integer held in a short, so byte 0xFF reads back as 255.
 */
package com.jniwrapper;

public class UInt8 extends AbstractInteger
{
    public UInt8()
    {
        super(1);
    }

    public UInt8(short value)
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
