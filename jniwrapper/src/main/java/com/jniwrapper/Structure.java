/*
 * Lays the members out back to back with no padding in one buffer the structure owns. Each
 * member's offset is the sum of the lengths before it. Construction copies each member's current
 * bytes into the new buffer and only then points the members at it, so their values carry over.
 * Moving the structure points every member again, and each bit field is told how many bit-field
 * bytes lie just before it in its run.
 */
package com.jniwrapper;

/**
 * The members one after another in the structure's buffer, each sharing it at its offset.
 */
public class Structure extends Parameter
{
    private final Parameter[] members;

    public Structure(Parameter[] members)
    {
        super(new SizedDataBuffer(lengthOf(members)), 0);
        this.members = members;
        for (int i = 0; i < members.length; i++)
        {
            // Copying must come before share, because after share each member reads its value from
            // this new, zeroed buffer.
            getDataBuffer().writeByteArray(offsetOf(members, i), toByteArray(members[i]));
        }
        share(members, getDataBuffer(), 0);
    }

    static int lengthOf(Parameter[] members)
    {
        return offsetOf(members, members.length);
    }

    private static int offsetOf(Parameter[] members, int index)
    {
        int offset = 0;
        for (int i = 0; i < index; i++)
        {
            // For Int32, DoubleFloat, Int32 the offsets are 0, 4 and 12, with no alignment
            // padding.
            offset += members[i].getLength();
        }
        return offset;
    }

    /**
     * Lays the members out one after another in the buffer from the offset on.
     */
    static void share(Parameter[] members, DataBuffer dataBuffer, int offset)
    {
        for (int i = 0; i < members.length; i++)
        {
            members[i].setDataBuffer(dataBuffer, offset + offsetOf(members, i));
            if (members[i] instanceof BitField)
            {
                // In a run of a 1-byte and a 2-byte bit field, the second gets runBefore 1 and a
                // third would get 3. A bit field after any other member starts again at 0.
                Parameter previous = i > 0 ? members[i - 1] : null;
                ((BitField)members[i]).runBefore = previous instanceof BitField ? ((BitField)previous).runBefore + previous.getLength() : 0;
            }
        }
    }

    protected void setDataBuffer(DataBuffer dataBuffer, int offset)
    {
        super.setDataBuffer(dataBuffer, offset);
        share(members, dataBuffer, offset);
    }

    public Parameter[] getMembers()
    {
        return members;
    }

    public int getLength()
    {
        return lengthOf(members);
    }

    public Object clone()
    {
        Parameter[] copies = new Parameter[members.length];
        for (int i = 0; i < members.length; i++)
        {
            copies[i] = (Parameter)members[i].clone();
        }
        return new Structure(copies);
    }
}
