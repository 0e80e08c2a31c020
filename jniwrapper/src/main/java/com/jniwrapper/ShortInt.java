/*
 * Another signed 2-byte integer, read and written like Int16, so 0x8000 reads back as -32768.
 */
package com.jniwrapper;

public class ShortInt extends AbstractInteger
{
    public ShortInt()
    {
        super(2);
    }

    public ShortInt(short value)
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
