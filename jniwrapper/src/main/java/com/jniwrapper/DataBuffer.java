package com.jniwrapper;

/**
 * A block of memory that parameters read their values from and write them to.
 * Access outside the block throws {@link MemoryAccessViolationException}.
 */
public interface DataBuffer
{
    byte readByte(int offset);

    void writeByte(int offset, byte value);

    /**
     * Returns length bytes starting at offset.
     */
    byte[] readByteArray(int offset, int length);

    void writeByteArray(int offset, byte[] data);

    /**
     * Writes length bytes of data, taken from dataOffset on.
     */
    void writeByteArray(int offset, byte[] data, int dataOffset, int length);
}
