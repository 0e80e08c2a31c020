/*
 * A signed 8-byte integer. All 64 bits are assembled, so the unsigned read already is the signed
 * value.
 */
package com.jniwrapper;

public class LongInt extends AbstractInteger
{
    public LongInt()
    {
        super(8);
    }

    public LongInt(long value)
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
