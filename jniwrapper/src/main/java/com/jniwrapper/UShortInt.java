/*
 * An unsigned 2-byte integer held in an int and read like UInt16, so 0x8000 gives 32768.
 */
package com.jniwrapper;

public class UShortInt extends AbstractInteger
{
    public UShortInt()
    {
        super(2);
    }

    public UShortInt(int value)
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
