package com.jniwrapper;

/**
 * The base of the integer types; NativeTypeRegistry tells integer array elements from float ones
 * by it.
 */
public abstract class AbstractInteger extends Parameter
{
    private final int length;

    /**
     * Each value gets its own buffer of length bytes and starts at offset 0 in it; length is in
     * bytes.
     */
    protected AbstractInteger(int length)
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
