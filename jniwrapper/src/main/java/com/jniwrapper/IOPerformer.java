package com.jniwrapper;

/**
 * An input or output pass over a parameter's value in a buffer.
 */
public interface IOPerformer
{
    /**
     * isStatic passes straight through from acceptIOPerformer, but isReturnValue does not.
     */
    void performIO(Parameter parameter, DataBuffer buffer, int byteOffset, boolean isStatic);
}
