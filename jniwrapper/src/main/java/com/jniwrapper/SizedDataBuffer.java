/*
 * A data buffer over one byte array. Each read and write first checks that its whole range fits,
 * then copies with System.arraycopy.
 */
package com.jniwrapper;

/**
 * A data buffer backed by a byte array; writes go through to that array.
 */
public class SizedDataBuffer implements DataBuffer
{
    private final byte[] data;

    public SizedDataBuffer(int length)
    {
        this(new byte[length]);
    }

    public SizedDataBuffer(byte[] data)
    {
        this.data = data;
    }

    private void check(int offset, int length)
    {
        // Offset 4 with length 2 on a 5-byte array fails, since 6 is more than 5. Length 0 at
        // offset 5 passes, so empty accesses at the end are allowed.
        if (offset < 0 || length < 0 || offset + length > data.length)
        {
            throw new MemoryAccessViolationException("Access to " + length + " bytes at offset " + offset
                    + " is outside a buffer of " + data.length + " bytes");
        }
    }

    public byte readByte(int offset)
    {
        check(offset, 1);
        return data[offset];
    }

    public void writeByte(int offset, byte value)
    {
        check(offset, 1);
        data[offset] = value;
    }

    public byte[] readByteArray(int offset, int length)
    {
        check(offset, length);
        // A read returns a new array, so changing the result leaves the buffer's bytes unchanged.
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    public void writeByteArray(int offset, byte[] bytes)
    {
        writeByteArray(offset, bytes, 0, bytes.length);
    }

    public void writeByteArray(int offset, byte[] bytes, int dataOffset, int length)
    {
        check(offset, length);
        // Only the target range is checked. A source range that runs past the end of bytes makes
        // System.arraycopy throw IndexOutOfBoundsException instead.
        System.arraycopy(bytes, dataOffset, data, offset, length);
    }
}
