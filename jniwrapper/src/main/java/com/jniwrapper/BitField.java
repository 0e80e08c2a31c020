package com.jniwrapper;

/**
 * A run of bit fields stored in whole bytes.
 */
public class BitField extends Parameter
{
    private final int length;
    /**
     * Reads through this field, so it always sees the field's current buffer, offset and
     * runBefore.
     */
    private final Bits bits = new Bits(this);
    /**
     * The bytes of the bit fields right before this one in a structure: its bits take them in.
     */
    int runBefore;

    public BitField(int length)
    {
        super(new SizedDataBuffer(length), 0);
        this.length = length;
    }

    public Bits getBits()
    {
        return bits;
    }

    public int getLength()
    {
        return length;
    }

    public Object clone()
    {
        BitField copy = new BitField(length);
        // The copy reads this field's bytes from its current buffer and offset; runBefore is not
        // copied and stays 0.
        copy.read(getDataBuffer(), getDataBufferOffset(), false);
        return copy;
    }
}
