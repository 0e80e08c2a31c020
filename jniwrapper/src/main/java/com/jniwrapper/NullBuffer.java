package com.jniwrapper;

/**
 * The one shared empty buffer, a placeholder until a parameter gets its real buffer.
 */
public class NullBuffer extends SizedDataBuffer
{
    private static final NullBuffer instance = new NullBuffer();

    private NullBuffer()
    {
        // Zero bytes long, so it holds no value of nonzero length.
        super(0);
    }

    public static NullBuffer getInstance()
    {
        return instance;
    }
}
