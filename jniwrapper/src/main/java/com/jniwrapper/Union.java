package com.jniwrapper;

/**
 * This parameter subclass enables access to the union data type of C/C++.
 * The union data type stores members of various types in the same memory location,
 * and its length is the length of the longest member.
 * Only one of its members is active at any given time.
 * {@code Union} class in order to access the data of an active member contains method
 * {@link Union#setActiveMember} for setting an active member. Once this method is called,
 * the active member shares the data buffer of the union.
 */
public class Union extends Parameter
{
    /**
     * The members of the union data type.
     */
    private Parameter[] members;
    /**
     * The length of the union data depends on the length of the longest member.
     */
    private int maxLength;
    /**
     * The active member of the union. Only this member is readable and writable.
     */
    private Parameter activeMember = null;
    /**
     * Represents last state (boolean states for memory sharing) member was performed.
     * Needed when changing active member to ensure that reading is done right way.
     */
    private boolean lastAccessFlag = false;

    /**
     *
     * @param members The members of the union data type.
     */
    public Union(Parameter[] members)
    {
        // The base constructor gets an empty placeholder buffer because the real size is known
        // only after init measures the members.
        super(NullBuffer.getInstance(), 0);
        init(members);
    }

    /**
     *
     * @param members The members of the union data type.
     */
    protected void init(Parameter[] members)
    {
        this.members = members;

        // Length is the largest member length; with no members it stays 0 and the buffer is empty.
        maxLength = 0;
        for (int i = 0; i < this.members.length; i++)
        {
            Parameter member = this.members[i];
            maxLength = Math.max(maxLength, member.getLength());
        }

        // The buffer is sized by getLength, so maxLength must be computed first; every member that
        // later becomes active shares this one buffer.
        setDataBuffer(DataBufferFactory.getInstance().createArrayBuffer(new byte[getLength()]), 0);
    }

    /**
     *
     * @return The members of the union data type.
     */
    public Parameter[] getMembers()
    {
        return members;
    }

    protected Union()
    {
        super(NullBuffer.getInstance(), 0);
    }

    protected Union(Union union)
    {
        super(NullBuffer.getInstance(), 0);
        // Members are cloned so the copy never shares buffers with the source union.
        Parameter[] newMembers = new Parameter[union.members.length];
        int newActiveIdx = -1;

        for (int i = 0; i < union.members.length; i++)
        {
            newMembers[i] = (Parameter)union.members[i].clone();

            // The active member is matched by identity and remembered by index, because after
            // cloning only the position links the old member to the new one.
            if (union.activeMember == union.members[i])
                newActiveIdx = i;
        }

        init(newMembers);
        getDataBuffer().writeByteArray(getDataBufferOffset(), Parameter.toByteArray(union));

        // The source's bytes are copied into the new buffer first, so the cloned active member,
        // attached to the copy's memory and not the source's, takes the source's value.
        if (newActiveIdx >= 0)
            setActiveMember(newActiveIdx);
    }

    /**
     * Sets data buffer for the Union and calls super implementation.
     * It also sets data buffer for the active member.
     *
     * @param dataBuffer <code>DataBuffer</code> for the Union
     * @param offset byte offset for the data.
     * @see com.jniwrapper.Parameter#setDataBuffer(com.jniwrapper.DataBuffer, int)
     */
    protected void setDataBuffer(DataBuffer dataBuffer, int offset)
    {
        super.setDataBuffer(dataBuffer, offset);

        // The active member must follow the union whenever the union is moved to another buffer,
        // or the two would stop sharing memory.
        if (activeMember != null)
            activeMember.setDataBuffer(dataBuffer, offset);
    }

    Parameter getActiveMember()
    {
        return activeMember;
    }

    /**
     * Sets the active member of the union; only this member will be readable and writable.
     * Synchronizes data in this Union with the data in the member given as parameter.
     *
     * @param activeMember the new active member.
     */
    public void setActiveMember(Parameter activeMember)
    {
        setActiveMember(activeMember, false);
    }

    public void setActiveMember(Parameter activeMember, boolean readValue)
    {
        // Setting the same member again is a no-op, so it is neither reattached nor reread.
        if (this.activeMember != activeMember)
        {
            this.activeMember = activeMember;

            if (this.activeMember != null)
            {
                this.activeMember.setDataBuffer(getDataBuffer(), getDataBufferOffset());
                if (readValue)
                {
                    // The reread uses the sharing flag of the last read, write or IO pass, so the
                    // new member interprets the union bytes the same way.
                    this.activeMember.read(getDataBuffer(), getDataBufferOffset(), lastAccessFlag);
                }
            }
        }
    }

    /**
     * Sets the active member of the union; only this member will be readable and writable.
     * Synchronizes data in this Union with the data in the member with index <code>memberIdx</code>.
     *
     * @param memberIdx the index of the member which should be new active one.
     */
    public void setActiveMember(int memberIdx)
    {
        setActiveMember(memberIdx, false);
    }

    public void setActiveMember(int memberIdx, boolean readValue)
    {
        // An index into a missing or empty member array is rejected here; an index out of range
        // still throws ArrayIndexOutOfBoundsException.
        if (members == null || members.length == 0)
            throw new IllegalStateException("Members are not defined, or member array is empty.");

        setActiveMember(members[memberIdx], readValue);
    }

    public Object clone()
    {
        return new Union(this);
    }

    //INTERNALS

    long getTypeCode()
    {
        return 2L;
    }

    public int getLength()
    {
        return maxLength;
    }

    /**
     * Reads value of this Union from the given buffer, through the active member if one is set.
     *
     * @see com.jniwrapper.Parameter#read(com.jniwrapper.DataBuffer, int, boolean)
     */
    public void read(DataBuffer buffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        if (activeMember != null)
        {
            activeMember.read(buffer, byteOffset, isSharedMemory);
        }
        else
        {
            // With no active member the raw bytes are copied into the union's own buffer, so a
            // member chosen later can read them.
            getDataBuffer().writeByteArray(getDataBufferOffset(), buffer.readByteArray(byteOffset, getLength()));
        }
        // Recorded for a later setActiveMember call with readValue set.
        lastAccessFlag = isSharedMemory;
        readPerformed();
    }

    /**
     * This method can be overloaded to handle the updated value of Union object.
     */
    protected void readPerformed()
    {
    }

    /**
     * @see com.jniwrapper.Parameter#write(com.jniwrapper.DataBuffer, int, boolean)
     */
    public void write(DataBuffer buffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        lastAccessFlag = isSharedMemory;
        if (activeMember != null)
        {
            activeMember.write(buffer, byteOffset, isSharedMemory);
        }
    }

    /**
     * @see com.jniwrapper.Parameter#push(com.jniwrapper.DataBuffer, int, boolean)
     */
    public void push(DataBuffer buffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        // The whole union length is pushed as raw bytes, whatever member is active.
        buffer.writeByteArray(byteOffset, Parameter.toByteArray(this), 0, getLength());
    }

    /**
     * @see com.jniwrapper.Parameter#pop(com.jniwrapper.DataBuffer, int, boolean)
     */
    public void pop(DataBuffer buffer, int byteOffset, boolean isSharedMemory) throws MemoryAccessViolationException
    {
        read(buffer.readByteArray(byteOffset, getLength()), 0);
    }

    protected void acceptIOPerformer(IOPerformer performer, DataBuffer buffer, int byteOffset, boolean isReturnValue, boolean isStatic)
    {
        lastAccessFlag = isStatic;
        if (activeMember != null)
        {
            activeMember.acceptIOPerformer(performer, buffer, byteOffset, isReturnValue, isStatic);
        }
        else
        {
            super.acceptIOPerformer(performer, buffer, byteOffset, isReturnValue, isStatic);
        }

        if (performer instanceof ReadPerformer)
        {
            // After a read pass the union's own buffer is refreshed from the source so it matches
            // what the member read.
            getDataBuffer().writeByteArray(getDataBufferOffset(), buffer.readByteArray(byteOffset, getLength()));
            readPerformed();
        }
    }

    public int getAlignmentRequirement()
    {
        // Alignment is the largest of the members'; an empty member array throws here.
        int alignment = members[0].getAlignmentRequirement();
        for (int i = 1; i < members.length; i++)
        {
            alignment = Math.max(alignment, members[i].getAlignmentRequirement());
        }
        return alignment;
    }

    public String getDebugInfo()
    {
        return "Union";
    }
}
