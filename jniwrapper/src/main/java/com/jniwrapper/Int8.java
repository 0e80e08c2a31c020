/*
 * A signed 1-byte integer. The unsigned read of 0x80 is cast back to byte, giving -128.
 */
package com.jniwrapper;

public class Int8 extends AbstractInteger
{
    public Int8()
    {
        super(1);
    }

    public Int8(byte value)
    {
        this();
        setValue(value);
    }

    public byte getValue()
    {
        return (byte)readLong();
    }

    public void setValue(byte value)
    {
        writeLong(value);
    }
}
