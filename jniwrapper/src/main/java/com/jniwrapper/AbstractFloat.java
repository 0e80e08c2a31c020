/*
 * Base of the floating point parameters: each owns a zeroed buffer of its fixed byte length and
 * clones by copying its value into a new instance.
 */
package com.jniwrapper;

/**
 * The base of the floating point types.
 */
public abstract class AbstractFloat extends Parameter
{
    private final int length;

    protected AbstractFloat(int length)
    {
        super(new SizedDataBuffer(length), 0);
        this.length = length;
    }

    public int getLength()
    {
        return length;
    }

    public Object clone()
    {
        return cloneValue();
    }
}
