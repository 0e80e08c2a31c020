package com.jniwrapper;

/**
 * Thrown on access outside a data buffer.
 */
public class MemoryAccessViolationException extends RuntimeException
{
    /**
     * Unchecked, so callers need not declare it, though read and write do.
     */
    public MemoryAccessViolationException(String message)
    {
        super(message);
    }
}
