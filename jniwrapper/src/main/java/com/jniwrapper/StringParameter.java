package com.jniwrapper;

/**
 * Marks a parameter that holds a string.
 */
public interface StringParameter
{
}
