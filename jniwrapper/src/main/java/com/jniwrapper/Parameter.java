package com.jniwrapper;

/**
 * One value laid out in a data buffer at an offset. Members of unions and structures move to
 * share the buffer of their owner. Byte order is little-endian.
 */
public abstract class Parameter
{
    private DataBuffer dataBuffer;
    private int dataBufferOffset;

    protected Parameter(DataBuffer dataBuffer, int offset)
    {
        this.dataBuffer = dataBuffer;
        this.dataBufferOffset = offset;
    }

    public DataBuffer getDataBuffer()
    {
        return dataBuffer;
    }

    public int getDataBufferOffset()
    {
        return dataBufferOffset;
    }

    /**
     * Moves the value to share the given buffer at the offset; the bytes already there become the
     * value.
     */
    protected void setDataBuffer(DataBuffer dataBuffer, int offset)
    {
        this.dataBuffer = dataBuffer;
        this.dataBufferOffset = offset;
    }

    public abstract int getLength();

    public int getAlignmentRequirement()
    {
        // By default alignment equals the byte length, for example 8 for a DoubleFloat.
        return getLength();
    }

    public void write(DataBuffer targetBuffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        // isSharedMemory is ignored; the bytes are always copied.
        targetBuffer.writeByteArray(byteOffset, toByteArray(this));
    }

    public void read(DataBuffer sourceBuffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        // Copies the bytes into this value's own buffer instead of moving the value to share
        // sourceBuffer.
        getDataBuffer().writeByteArray(getDataBufferOffset(), sourceBuffer.readByteArray(byteOffset, getLength()));
    }

    public void push(DataBuffer targetBuffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        write(targetBuffer, byteOffset, isSharedMemory);
    }

    public void pop(DataBuffer sourceBuffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        read(sourceBuffer, byteOffset, isSharedMemory);
    }

    public void write(byte[] target, int byteOffset)
    {
        write(new SizedDataBuffer(target), byteOffset, false);
    }

    public void read(byte[] source, int byteOffset)
    {
        read(new SizedDataBuffer(source), byteOffset, false);
    }

    protected void acceptIOPerformer(IOPerformer performer, DataBuffer buffer, int byteOffset, boolean isReturnValue, boolean isStatic)
    {
        performer.performIO(this, buffer, byteOffset, isStatic);
    }

    public static byte[] toByteArray(Parameter parameter)
    {
        return parameter.getDataBuffer().readByteArray(parameter.getDataBufferOffset(), parameter.getLength());
    }

    /**
     * Reads the value's bytes as one little-endian number, unsigned.
     */
    long readLong()
    {
        byte[] bytes = toByteArray(this);
        long result = 0;
        for (int i = bytes.length - 1; i >= 0; i--)
        {
            // Walking from the last byte down puts byte 0 in the lowest bits.
            result = (result << 8) | (bytes[i] & 0xFF);
        }
        return result;
    }

    void writeLong(long value)
    {
        // Exactly getLength() bytes are written, low byte first, and higher bits are dropped.
        // Example: 0x1234 in an Int8 stores 0x34.
        byte[] bytes = new byte[getLength()];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte)(value >>> (8 * i));
        }
        getDataBuffer().writeByteArray(getDataBufferOffset(), bytes);
    }

    /**
     * Copies the value into a new instance of its class, made by its no-argument constructor.
     */
    Object cloneValue()
    {
        try
        {
            // A class without an accessible no-argument constructor fails here as an
            // IllegalStateException.
            Parameter copy = (Parameter)getClass().newInstance();
            copy.read(getDataBuffer(), getDataBufferOffset(), false);
            return copy;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e.toString());
        }
    }

    public abstract Object clone();
}
