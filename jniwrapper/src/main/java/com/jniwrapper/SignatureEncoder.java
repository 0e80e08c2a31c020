/*
 * Encodes a call's return value and arguments as signatures and parameter lists.
 */
package com.jniwrapper;

public interface SignatureEncoder
{
    int getRegisterCount(Parameter parameter);

    Parameter[] buildParameterList(Parameter[] methodArguments);

    byte[] encodeSignature(Parameter returnParameter, Parameter[] methodArguments);
}
