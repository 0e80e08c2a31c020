package com.jniwrapper;

/**
 * The base of the integer types; NativeTypeRegistry loads it by this name to tell integer array
 * elements from float ones.
 */
public abstract class w extends Parameter
{
    private final int length;

    protected w(int length)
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
