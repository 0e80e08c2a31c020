package com.jniwrapper;

public class DataBufferFactory
{
    /**
     * A single shared factory; it holds no state.
     */
    private static final DataBufferFactory instance = new DataBufferFactory();

    public static DataBufferFactory getInstance()
    {
        return instance;
    }

    /**
     * Returns a buffer over the given array, so that writes to the buffer change the array.
     */
    public DataBuffer createArrayBuffer(byte[] data)
    {
        return new SizedDataBuffer(data);
    }
}
