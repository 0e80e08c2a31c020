/*
 * An 8-byte pointer slot that keeps the parameter it refers to. A copy keeps the same referenced
 * parameter and takes the slot's current bytes, and both the length and the aligned length are 8.
 */
package com.jniwrapper;

/**
 * An 8-byte address that refers to another parameter.
 */
public class Pointer extends Parameter
{
    private final Parameter referencedObject;

    public Pointer(Parameter referencedObject)
    {
        super(new SizedDataBuffer(8), 0);
        this.referencedObject = referencedObject;
    }

    public int getLength()
    {
        return 8;
    }

    int getAlignedLength()
    {
        return 8;
    }

    public Object clone()
    {
        Pointer copy = new Pointer(referencedObject);
        copy.read(getDataBuffer(), getDataBufferOffset(), false);
        return copy;
    }
}
