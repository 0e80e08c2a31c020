/*
 * A 4-byte float kept as its raw IEEE 754 bits. The unsigned read is cast to int before it is
 * converted back.
 */
package com.jniwrapper;

public class SingleFloat extends AbstractFloat
{
    public SingleFloat()
    {
        super(4);
    }

    public SingleFloat(float value)
    {
        this();
        setValue(value);
    }

    public float getValue()
    {
        return Float.intBitsToFloat((int)readLong());
    }

    public void setValue(float value)
    {
        writeLong(Float.floatToRawIntBits(value));
    }
}
