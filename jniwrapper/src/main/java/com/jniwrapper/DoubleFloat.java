/*
 * An 8-byte double kept as the little-endian bytes of its raw IEEE 754 bit pattern, read back
 * through longBitsToDouble.
 */
package com.jniwrapper;

public class DoubleFloat extends AbstractFloat
{
    public DoubleFloat()
    {
        super(8);
    }

    public DoubleFloat(double value)
    {
        this();
        setValue(value);
    }

    public double getValue()
    {
        return Double.longBitsToDouble(readLong());
    }

    public void setValue(double value)
    {
        writeLong(Double.doubleToRawLongBits(value));
    }
}
