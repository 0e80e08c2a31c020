/*
 * Returns a bit field's bytes together with those of the bit fields just before it in the same
 * run.
 */
package com.jniwrapper;

/**
 * The storage of a bit field.
 */
public class Bits
{
    private final BitField field;

    Bits(BitField field)
    {
        this.field = field;
    }

    public byte[] getBytes()
    {
        return field.getDataBuffer().readByteArray(field.getDataBufferOffset() - field.runBefore, field.runBefore + field.getLength());
    }
}
