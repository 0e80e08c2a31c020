/*
 * Turns a return parameter and an argument list into the byte signature handed to native code.
 * NativeTypeRegistry supplies the entry list, and each entry is written into its own four-byte
 * slot in order.
 */
package com.jniwrapper;

/**
 * Register counting always reports 0 here; the lists come from NativeTypeRegistry.
 */
class DefaultSignatureEncoder implements SignatureEncoder
{
    public int getRegisterCount(Parameter parameter)
    {
        return 0;
    }

    public Parameter[] buildParameterList(Parameter[] methodArguments)
    {
        return NativeTypeRegistry.buildParameterList(methodArguments);
    }

    public byte[] encodeSignature(Parameter returnParameter, Parameter[] methodArguments)
    {
        Parameter[] params = NativeTypeRegistry.buildCallSignature(returnParameter, methodArguments);

        byte[] callSignature = new byte[4 * params.length];
        DataBuffer dataBuffer = DataBufferFactory.getInstance().createArrayBuffer(callSignature);

        for (int pIdx = 0; pIdx < params.length; pIdx++)
        {
            Parameter p = params[pIdx];
            // Entry pIdx lands at byte pIdx*4, so entry 2 starts at byte 8.
            p.push(dataBuffer, pIdx * 4, false);
        }
        return callSignature;
    }
}
