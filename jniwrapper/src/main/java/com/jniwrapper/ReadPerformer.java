package com.jniwrapper;

/**
 * Reads the parameter's value from the buffer.
 */
public class ReadPerformer implements IOPerformer
{
    public void performIO(Parameter parameter, DataBuffer buffer, int byteOffset, boolean isStatic)
    {
        // isStatic is passed on as the read's shared-memory flag.
        parameter.read(buffer, byteOffset, isStatic);
    }
}
