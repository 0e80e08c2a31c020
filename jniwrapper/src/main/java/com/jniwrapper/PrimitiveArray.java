/*
 * A fixed count of elements, each made by its class's no-argument constructor and laid end to end
 * in one buffer the array owns. Moving the array to another buffer moves every element with it. So
 * an element got through getElement always reads the array's current bytes.
 */
package com.jniwrapper;

/**
 * A number of elements of one class that share the array's buffer.
 */
public class PrimitiveArray extends Parameter
{
    private final Class entryClass;
    private final Parameter[] elements;

    public PrimitiveArray(Class entryClass, int count)
    {
        // The shared empty buffer holds the place until the elements exist and their total length
        // is known.
        super(NullBuffer.getInstance(), 0);
        this.entryClass = entryClass;
        elements = new Parameter[count];
        try
        {
            for (int i = 0; i < count; i++)
            {
                elements[i] = (Parameter)entryClass.newInstance();
            }
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot create an element of " + entryClass.getName());
        }
        // With four Int32 elements the buffer is 16 bytes, and the elements sit at offsets 0, 4, 8
        // and 12.
        setDataBuffer(new SizedDataBuffer(Structure.lengthOf(elements)), 0);
    }

    protected void setDataBuffer(DataBuffer dataBuffer, int offset)
    {
        super.setDataBuffer(dataBuffer, offset);
        Structure.share(elements, dataBuffer, offset);
    }

    public int getElementCount()
    {
        return elements.length;
    }

    public Parameter getElement(int index)
    {
        return elements[index];
    }

    public Class getEntryClass()
    {
        return entryClass;
    }

    public int getLength()
    {
        return Structure.lengthOf(elements);
    }

    public Object clone()
    {
        PrimitiveArray copy = new PrimitiveArray(entryClass, elements.length);
        copy.read(getDataBuffer(), getDataBufferOffset(), false);
        return copy;
    }
}
