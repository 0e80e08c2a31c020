/*
 * Abstract base for a string held zero-terminated in its own fixed-size buffer; subclasses choose
 * the encoding and the terminator scan. Reading the value, and writing to or reading from another
 * buffer, copies only up to the terminator found by getStrLen, plus one terminator unit. Outside
 * shared memory the string travels as a pointer to this buffer, created when first needed.
 */
package com.jniwrapper;

/**
 * This is abstract class that abstracts zero terminated strings for either ansi or wide scheme.
 */
public abstract class ZeroTerminatedString extends Parameter implements StringParameter
{
    /**
     * Created lazily by getPointer and reused for pushing, popping, return values and the aligned
     * length.
     */
    private Pointer pointer = null;
    private final int maxLength;
    private final int charLength;
    private int length;

    protected ZeroTerminatedString(byte[] bytes, int length, int charLength)
    {
        super(new SizedDataBuffer(length), 0);
        this.charLength = charLength;
        // Capacity in characters: a 256-byte buffer of 2-byte characters holds 128.
        this.maxLength = length / charLength;
        this.length = length;
        setBytes(bytes);
    }

    public int getMaxLength()
    {
        return maxLength;
    }

    public final void setValue(String value)
    {
        setBytes(stringToBytes(value));
    }

    private void setBytes(byte[] bytes)
    {
        getDataBuffer().writeByteArray(getDataBufferOffset(), bytes);
        // The terminator is written only when the bytes are shorter than the buffer, after the
        // value at its data offset.
        if (bytes.length < getLength())
        {
            for (int i = 0; i < getCharLength(); i++)
            {
                getDataBuffer().writeByte(getDataBufferOffset() + bytes.length + i, (byte)0);
            }
        }
    }

    public final String getValue()
    {
        // Reads the characters plus the terminator, so 3 characters of 2 bytes read 8 bytes.
        byte[] bytes = getDataBuffer().readByteArray(getDataBufferOffset(), (getStrLen(getDataBuffer(), getDataBufferOffset()) + 1) * charLength);
        return bytesToString(bytes);
    }

    protected int getCharLength()
    {
        return charLength;
    }

    /**
     * Returns length of the string - index of first 0 terminator
     *
     * @return length of the string - index of first 0 terminator
     */
    protected abstract int getStrLen(DataBuffer dataBuffer, int offset);

    public int getLength()
    {
        return length;
    }

    protected int getAlignedLength()
    {
        return getPointer().getAlignedLength();
    }

    /**
     * As a return value, the string is represented by its pointer.
     */
    protected Parameter asReturnValue()
    {
        return getPointer();
    }

    private Pointer getPointer()
    {
        if (pointer == null)
        {
            pointer = new Pointer(this);
        }
        return pointer;
    }

    void pushValue(DataBuffer targetBuffer, int byteOffset, boolean isSharedMemory)
    {
        // In shared memory nothing is pushed; otherwise only the pointer is written to the target.
        if (!isSharedMemory)
        {
            getPointer().push(targetBuffer, byteOffset, false);
        }
    }

    void popValue(DataBuffer sourceBuffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        // In shared memory the pop goes through Parameter's pop; otherwise the pointer pops.
        if (isSharedMemory)
        {
            super.pop(sourceBuffer, byteOffset, isSharedMemory);
        }
        else
        {
            getPointer().pop(sourceBuffer, byteOffset, false);
        }
    }

    public void write(DataBuffer targetBuffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        byte[] bytes = getDataBuffer().readByteArray(getDataBufferOffset(), (getStrLen(getDataBuffer(), getDataBufferOffset()) + 1) * charLength);
        targetBuffer.writeByteArray(byteOffset, bytes);
    }

    public void read(DataBuffer sourceBuffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        // The length comes from scanning the source buffer, not this one.
        byte[] bytes = sourceBuffer.readByteArray(byteOffset, (getStrLen(sourceBuffer, byteOffset) + 1) * charLength);
        getDataBuffer().writeByteArray(getDataBufferOffset(), bytes);
    }

    public String getDebugInfo()
    {
        return new StringBuffer().append(getClass().getName()).append(" value: ").append(getValue())
                .append(", MaxLength: ").append(getMaxLength()).toString();
    }

    /**
     * Equality and hashCode both go by the decoded value, so strings of different classes or
     * capacities with the same text are equal.
     */
    public boolean equals(Object o)
    {
        if (o instanceof ZeroTerminatedString)
        {
            ZeroTerminatedString string = (ZeroTerminatedString)o;
            return getValue().equals(string.getValue());
        }

        return super.equals(o);
    }

    public int hashCode()
    {
        String value = getValue();

        if (value != null)
        {
            return value.hashCode();
        }

        return 0;
    }

    protected abstract byte[] stringToBytes(String value);

    protected abstract String bytesToString(byte[] bytes);

    public String toString()
    {
        return getValue();
    }
}
