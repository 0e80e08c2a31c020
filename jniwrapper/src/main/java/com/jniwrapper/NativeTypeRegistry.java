/*
 * Maps parameter classes to numeric type codes and builds the flat lists that describe a native
 * call. buildParameterList interleaves codes with argument values, and buildCallSignature lists
 * only codes for the return value and the arguments. Structures and unions of up to 16 bytes go
 * through a register helper, which places their members into at most two integer or floating
 * registers and emits an entry for each member. When that fails, the aggregate is described by
 * code 5 and its byte size instead. The typeCodes map is filled once in the static block and is
 * the lookup table every helper consults.
 */
package com.jniwrapper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class NativeTypeRegistry extends ParameterListBuilder
{
    /**
     * Lookup table for the register helpers: the inherited primitive codes plus bit fields and the
     * 8- and 16-bit types.
     */
    protected static final Map typeCodes = new HashMap();

    static
    {
        Integer longIntTypeCode = new Integer(2);
        // LongInt goes into the inherited primitiveTypeCodes map itself before the copy, so
        // lookups through either map find it with code 2.
        primitiveTypeCodes.put(LongInt.class, longIntTypeCode);
        typeCodes.putAll(primitiveTypeCodes);

        // bit field
        Integer bitFieldTypeCode = new Integer(-2);
        typeCodes.put(BitField.class, bitFieldTypeCode);

        // All 8-bit types share code 7 and all 16-bit types share code 8; the structure helper
        // packs both kinds into a partly filled integer register.
        Integer int8LikeTypeCode = new Integer(7);
        typeCodes.put(Char.class, int8LikeTypeCode);
        typeCodes.put(Int8.class, int8LikeTypeCode);
        typeCodes.put(UInt8.class, int8LikeTypeCode);

        Integer int16LikeTypeCode = new Integer(8);
        typeCodes.put(Int16.class, int16LikeTypeCode);
        typeCodes.put(UInt16.class, int16LikeTypeCode);
        typeCodes.put(WideChar.class, int16LikeTypeCode);
        typeCodes.put(ShortInt.class, int16LikeTypeCode);
        typeCodes.put(UShortInt.class, int16LikeTypeCode);
    }

    /**
     * Returns the register entries for a structure or union of at most 16 bytes. Returns null when
     * the parameter is null, larger, of another type, or cannot be placed in two registers. With
     * calling true the entries hold type codes only; with false, member values are listed as well.
     */
    static List buildRegisterList(Parameter parameter, boolean calling)
    {
        if (parameter == null || parameter.getLength() > 16) // 16 - 64bit processor registers
            return null;

        if (parameter instanceof Structure)
        {
            RegisterStructureHelper helper = new RegisterStructureHelper((Structure)parameter, 2, calling);
            return helper.register()
                    ? helper.getEntries()
                    : null;
        }
        else if (parameter instanceof Union)
        {
            RegisterUnionHelper helper = new RegisterUnionHelper((Union)parameter, 2, calling);
            return helper.register()
                    ? helper.getEntries()
                    : null;
        }

        return null;
    }

    /**
     * Describes how an aggregate comes back in registers, as bit flags. 0x8 marks a registrable
     * structure or union, and one more bit gives the layout: 0x4 or 0x80 for one or two integer
     * registers, 0x1 or 0x40 for one or two float registers, 0x20 for integer then float, 0x10 for
     * float then integer. Returns 0 when no register form exists. Example: members with codes 4
     * and then 2 (a LongInt) give 0x8|0x10 = 0x18.
     */
    static int getRegisterTypeCode(Parameter parameter)
    {
        if (parameter == null || parameter.getLength() > 16) // 16 - 64bit processor registers
            return 0;

        if (parameter instanceof Structure)
        {
            // Only the register counts and the code of the first entry are used from this
            // classification.
            RegisterStructureHelper helper = new RegisterStructureHelper((Structure)parameter, 2, false);
            boolean canBeRegistered = helper.register();

            int intRegisters = helper.getIntRegisters();
            int floatRegisters = helper.getFloatRegisters();

            if (canBeRegistered)
            {
                int rc = 0x8;
                if (intRegisters > 0 && floatRegisters > 0) // Int + float combination
                {
                    // The second entry is the type code of the first register entry after the
                    // count slot: code 3, a single float, or 4, a double or packed float pair,
                    // means a float came first, so the layout is float then int.
                    int firstTypeCode = ((Int32)helper.getEntries().get(1)).getValue();
                    rc |= (firstTypeCode == 3 || firstTypeCode == 4)
                            ? 0x10  // Float, Int
                            : 0x20; // Int, Float
                }
                else if (floatRegisters > 0)
                {
                    rc |= (floatRegisters == 2)
                            ? 0x40 // 2 Float/Double
                            : 0x1; // 1 Float/Double
                }
                else if (intRegisters > 0)
                {
                    rc |= (intRegisters == 2)
                            ? 0x80 // 2 Int
                            : 0x4; // 1 Int
                }
                return rc;
            }
        }
        else if (parameter instanceof Union)
        {
            RegisterUnionHelper helper = new RegisterUnionHelper((Union)parameter, 2, false);
            if (helper.register())
            {
                int rc = 0x8;
                int intRegisters = helper.getIntRegisters();
                int floatRegisters = helper.getFloatRegisters();
                // A union over 8 bytes spans two registers, so its flags name a pair. The checks
                // run in order, so two integer registers win over two float ones. Eight bytes or
                // fewer get 0x4 if any integer register was counted, otherwise 0x1.
                if (parameter.getLength() > 8)
                {
                    if (intRegisters > 1)
                    {
                        rc |= 0x80;
                    }
                    else if (floatRegisters > 1)
                    {
                        rc |= 0x40;
                    }
                    else if (intRegisters > 0)
                    {
                        rc |= 0x20;
                    }
                    else
                    {
                        rc |= 0x10;
                    }
                }
                else
                {
                    if (intRegisters > 0)
                    {
                        rc |= 0x4;
                    }
                    else
                    {
                        rc |= 0x1;
                    }
                }
                return rc;
            }
        }
        return 0;
    }

    /**
     * Builds the argument list passed with the call: a count, then each argument's type code
     * followed by the argument. Code-5 arguments that fit registers become code 6 followed by the
     * register entries with their member values. Those that do not fit get code 5, their byte
     * size, then the argument. A null array yields just a zero count. Example: one 24-byte code-5
     * structure gives [1, 5, 24, structure].
     */
    static Parameter[] buildParameterList(Parameter[] methodArguments)
    {
        List pList = new LinkedList();

        if (methodArguments == null)
        {
            pList.add(new UInt32(0));
        }
        else
        {
            int length = methodArguments.length;
            pList.add(new UInt32(length));
            for (int i = 0; i < length; i++)
            {
                Parameter methodArgument = methodArguments[i];
                int typeCode = getArgumentTypeCode(methodArgument);
                if (typeCode == 5)
                {
                    // try to register
                    List params = buildRegisterList(methodArgument, false);
                    if (params != null)
                    {
                        pList.add(new UInt32(6));
                        pList.addAll(params);
                        continue;
                    }
                    else
                    {
                        int methodArgSize = methodArgument.getLength();
                        pList.add(new UInt32(typeCode));
                        pList.add(new UInt32(methodArgSize));
                        pList.add(methodArgument);
                    }
                }
                else
                {
                    pList.add(new UInt32(typeCode));
                    pList.add(methodArgument);
                }
            }
        }
        Parameter[] params = new Parameter[pList.size()];
        pList.toArray(params);
        return params;
    }

    /**
     * Builds the code-only signature: the argument count, then the return code (-1 when there is
     * no return parameter, followed by the byte size when the code is 5), then each argument's
     * code. Code-5 arguments are either expanded to 6 and their register codes, or followed by
     * their size. A null array counts as zero arguments.
     */
    static Parameter[] buildCallSignature(Parameter returnParameter, Parameter[] methodArguments)
    {
        List pList = new LinkedList();
        int methodArgCount = methodArguments == null ? 0 : methodArguments.length;
        pList.add(new UInt32(methodArgCount));
        if (returnParameter != null)
        {
            // The flag word of an aggregate that can return in registers is mapped to a return
            // code; any other return parameter uses its ordinary argument code.
            int returnTypeCode = getRegisterTypeCode(returnParameter);
            if (returnTypeCode == 0)
            {
                returnTypeCode = getArgumentTypeCode(returnParameter);
            }
            else
            {
                // test for return struct and return type code
                if ((returnTypeCode & 0x80) != 0) // Both register are Int
                {
                    returnTypeCode = 12;
                }
                else if ((returnTypeCode & 0x40) != 0) // Both registers are Float/Double
                {
                    returnTypeCode = 11;
                }
                else if ((returnTypeCode & 0x20) != 0) // First register is int, second is double (int first) 
                {
                    returnTypeCode = 10;
                }
                else if ((returnTypeCode & 0x10) != 0) // First register is double, second is int (float first) 
                {
                    returnTypeCode = 9;
                }
           }

            // Flag words carrying only a one-register bit keep their raw value. One integer
            // register gives 0x8|0x4 = 12, one float register gives 0x8|0x1 = 9, and an empty
            // registrable structure gives 8.
            pList.add(new UInt32(returnTypeCode));
            // Only a code-5 return, one that could not be placed in registers, carries its byte
            // size.
            if (returnTypeCode == 5)
            {
                int methodArgSize = returnParameter.getLength();
                pList.add(new UInt32(methodArgSize));
            }
        }
        else
        {
            pList.add(new UInt32(-1));// invalid/void return type code
        }

        for (int methodArgIdx = 0; methodArgIdx < methodArgCount; methodArgIdx++)
        {
            Parameter methodArgument = methodArguments[methodArgIdx];
            int typeCode = getArgumentTypeCode(methodArgument);
            if (typeCode == 5)
            {
                // try to register
                List params = buildRegisterList(methodArgument, true);
                if (params != null)
                {
                    pList.add(new UInt32(6));
                    pList.addAll(params);
                    continue;
                }
                int methodArgSize = methodArgument.getLength();
                pList.add(new UInt32(typeCode));
                pList.add(new UInt32(methodArgSize));
            }
            else
            {
                pList.add(new UInt32(typeCode));
            }
        }

        Parameter[] params = new Parameter[pList.size()];
        pList.toArray(params);
        return params;
    }

    /**
     * State shared by the structure and union classifiers. entries collects the output list, the
     * two counters record the registers used, and calling decides whether member values follow
     * their codes.
     */
    private static abstract class RegisterHelper
    {
        protected List entries = new LinkedList();
        protected Parameter[] members;
        protected int maxRegisters;
        protected int intRegisters = 0;
        protected int floatRegisters = 0;
        protected boolean calling;


        protected RegisterHelper(Parameter[] members, int maxRegisters, boolean calling)
        {
            this.members = members;
            this.maxRegisters = maxRegisters;
            this.calling = calling;
        }

        public List getEntries()
        {
            return entries;
        }

        public int getIntRegisters()
        {
            return intRegisters;
        }

        public int getFloatRegisters()
        {
            return floatRegisters;
        }
    }

    /**
     * Places structure members, in order, into 8-byte integer and floating registers, packing
     * small integers and floats into a partly filled integer register.
     */
    private static class RegisterStructureHelper extends RegisterHelper
    {
        /**
         * Member cursor shared by register() and registerMember(); registerMember moves it past
         * members it consumes together.
         */
        private int i;
        /**
         * Number of type-code entries written; stored into the leading count slot on success.
         */
        private int count;
        /**
         * Bytes already packed into the open integer register, 0 when none is open.
         */
        private int currentInt;

        public RegisterStructureHelper(Structure structure, int maxRegisters, boolean calling)
        {
            super(structure.getMembers(), maxRegisters, calling);

            // unwrap arrays
            int memLength = 0;
            // Arrays are flattened so each element is classified like a separate member: an Int32
            // and a two-element float array become three members. The array is replaced only when
            // the count grows, so arrays of one or zero elements stay in place.
            for (int i = 0; i < members.length; i++)
            {
                if (members[i] instanceof PrimitiveArray)
                {
                    memLength += ((PrimitiveArray)members[i]).getElementCount();
                }
                else
                {
                    memLength++;
                }
            }

            if (memLength > members.length)
            {
                Parameter[] newMembers = new Parameter[memLength]; // all arrays unwrapped
                int idx = 0;

                for (int i = 0; i < members.length; i++)
                {
                    if (members[i] instanceof PrimitiveArray)
                    {
                        PrimitiveArray array = (PrimitiveArray)members[i];
                        for (int j = 0; j < array.getElementCount(); j++)
                        {
                            newMembers[idx++] = array.getElement(j);
                        }
                    }
                    else
                    {
                        newMembers[idx++] = members[i];
                    }
                }

                members = newMembers;
            }
        }

        /**
         * Classifies members[i], appends its entries and updates the counters; false means the
         * structure cannot go in registers. register() checks the byte and register limits after
         * each call.
         */
        private boolean registerMember()
        {
            int l = members.length;
            int typeCode = ParameterListBuilder.lookupTypeCode(members[i], NativeTypeRegistry.typeCodes);
            switch (typeCode)
            {
                // These codes, non-primitive members included, take a whole integer register of
                // their own and are refused while one is partly filled.
                case -1: // not a primitive type
                case 0:
                case 2:
                    if (currentInt != 0)
                        return false;
                    intRegisters++;
                    entries.add(new Int32(2));
                    if (!calling)
                        entries.add(members[i]);
                    count++;
                    break;
                // Small integer codes are packed into the open integer register by byte length;
                // register() closes it at 8 bytes and fails beyond that.
                case 1:
                case 7:
                case 8:
                    currentInt += members[i].getLength();
                    entries.add(new Int32(typeCode));
                    if (!calling)
                        entries.add(members[i]);
                    count++;
                    break;
                case -2: // bit field
                    // A run of adjacent bit fields is skipped to its last member, and only that
                    // member's bit bytes are listed, each as code 7.
                    while (i + 1 < l)
                    {
                        if (members[i + 1] instanceof BitField)
                        {
                            i++;
                        }
                        else
                        {
                            break;
                        }
                    }
                    BitField bf = (BitField)members[i];
                    byte[] bfBytes = bf.getBits().getBytes();
                    int bytesLen = bfBytes.length;
                    for (int k = 0; k < bytesLen; k++)
                    {
                        entries.add(new Int32(7));
                        if (!calling)
                            entries.add(new Int8(bfBytes[k]));
                        count++;
                    }
                    // When the bit bytes fill the open register, one is counted and any excess
                    // carries into the next. Example: 3 bytes open plus 6 gives 1 register and
                    // currentInt 1. Fewer bytes stay open in the register.
                    if (bytesLen + currentInt >= 8) // 64 bit processor register(s)
                    {
                        intRegisters++;
                        currentInt += bytesLen - 8;
                    }
                    else
                    {
                        currentInt += bytesLen;
                    }
                    break;
                case 3: // float
                    // Two adjacent floats become one code-4 entry whose value is their 8 bytes
                    // read as a DoubleFloat, and an open integer register is closed first. A float
                    // followed by a code-4 member is refused while an integer register is open.
                    if (i + 1 < l)
                    {
                        int nextTypeCode = ParameterListBuilder.lookupTypeCode(members[i + 1], NativeTypeRegistry.typeCodes);
                        if (nextTypeCode == 3)
                        {
                            // two adjacent floats are passed as one double
                            if (currentInt != 0)
                            {
                                currentInt = 0;
                                intRegisters++;
                            }
                            entries.add(new Int32(4));
                            if (!calling)
                            {
                                byte[] b = new byte[8];
                                members[i].write(b, 0);
                                members[i + 1].write(b, 4);
                                DoubleFloat df = new DoubleFloat();
                                df.read(b, 0);
                                entries.add(df);
                            }
                            i++;
                            floatRegisters++;
                            count++;
                            break;
                        }
                        if (currentInt > 0 && nextTypeCode == 4)
                        {
                            return false;
                        }
                    }
                    // A float joins an open integer register that holds 1 to 4 bytes and is
                    // entered as code 1; 4 bytes open plus a 4-byte float fill it to 8. Otherwise
                    // any open integer register is closed and the float takes a float register.
                    if (currentInt > 0 && currentInt <= 4)
                    {
                        currentInt += members[i].getLength();
                        entries.add(new Int32(1));
                        if (!calling)
                        {
                            entries.add(members[i]);
                        }
                    }
                    else
                    {
                        intRegisters += (currentInt > 0) ? 1 : 0;
                        currentInt = 0;
                        floatRegisters++;
                        entries.add(new Int32(typeCode));
                        if (!calling)
                        {
                            entries.add(members[i]);
                        }
                    }
                    count++;
                    break;
                case 4: // double
                    // A double needs a register of its own, so it is refused while integer bytes
                    // are open.
                    if (currentInt != 0)
                        return false;
                    entries.add(new Int32(typeCode));
                    if (!calling)
                        entries.add(members[i]);
                    floatRegisters++;
                    count++;
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Walks the members once and returns false as soon as one cannot be placed, more than 8
         * bytes are packed, or more than maxRegisters are used. entries is not cleared, so a
         * second call appends after the first.
         */
        public boolean register()
        {
            count = 0;
            currentInt = 0;
            intRegisters = 0;
            floatRegisters = 0;

            // Placeholder for the entry count, filled in after the loop.
            Int32 struct = new Int32();
            entries.add(struct);
            for (i = 0; i < members.length; i++)
            {
                if (!registerMember())
                    return false;
                if (currentInt > 8)
                    return false;
                if (currentInt == 8 /* 64bit */)
                {
                    intRegisters++;
                    currentInt = 0;
                }

                if (intRegisters + floatRegisters > maxRegisters)
                    return false;
            }
            struct.setValue(count);

            // A partly filled last integer register still counts as one register.
            if (currentInt > 0)
            {
                intRegisters++;
                currentInt = 0;
            }

            return true;
        }
    }

    /**
     * Classifies a union by the kinds of its members. Integer members claim integer registers,
     * floats count only if no integer came before them, and only the active member's array is
     * expanded.
     */
    private static class RegisterUnionHelper extends RegisterHelper
    {
        /**
         * Captured at construction; its value, or its array elements, are listed when calling is
         * false.
         */
        private Parameter activeMember;

        public RegisterUnionHelper(Union union, int maxRegisters, boolean calling)
        {
            super(union.getMembers(), maxRegisters, calling);
            activeMember = union.getActiveMember();
        }
        // Classifies types of member of union
        private int classifyMember(Parameter member)
        {
            // Arrays report 5; integer-like and non-primitive codes report 2; codes 3 and 4 pass
            // through. Any other code gives -1, which rejects the union.
            if (member instanceof PrimitiveArray)
            {
                return 5; //sequence of same primitive type members
            }
            else
            {
                int typeCode = ParameterListBuilder.lookupTypeCode(member, NativeTypeRegistry.typeCodes);
                switch (typeCode)
                {
                    case -1:
                    case 0:
                    case 1:
                    case 2:
                    case 7:
                    case 8:
                        return 2;
                    case 3:
                    case 4:
                        return typeCode;
                }
                return -1;
            }
        }

        /**
         * Entries start with the member count slot, set to 1, and the return basic type, set to 2,
         * followed by the active member when values are wanted.
         */
        public boolean register()
        {
            Int32 count = new Int32(1);
            Int32 returnBasicType = new Int32(2);
            entries.add(count); // indicates count of members
            entries.add(returnBasicType); // indicates basic type for return register

            if (!calling)
            {
                entries.add(activeMember); // indicates currently active member
            }

            for (int i = 0; i < members.length; i++)
            {
                int typeCode = classifyMember(members[i]);
                if (typeCode == -1)
                {
                    return false; // not registered if non-primitive type is present
                }
                switch (typeCode)
                {
                    // Each integer-class member adds one integer register and sets the basic type
                    // to 2, even after a float has set it.
                    case 2:
                        returnBasicType.setValue(typeCode);
                        intRegisters++;
                        break;
                    case 5:
                        // Arrays other than the active member are ignored. An active array over 8
                        // bytes sets the count to its element count and lists each element after
                        // the first with its code; in value mode, element 0 replaces the active
                        // member entry. A 16-byte active float array of four elements, with no
                        // integer before it, gives count 4, three extra codes and two float
                        // registers.
                        if (members[i] == activeMember)
                        {
                            // try to register
                            Parameter temp = ((PrimitiveArray)members[i]).getElement(0);
                            int activeTypeCode = ParameterListBuilder.lookupTypeCode(temp, NativeTypeRegistry.typeCodes);
                            int aSize = members[i].getLength();
                            if (aSize > 8) // it is double length register
                            {
                                int elCnt = ((PrimitiveArray)members[i]).getElementCount();
                                count.setValue(elCnt);
                                if (!calling)
                                {
                                    entries.remove(activeMember);
                                    entries.add(((PrimitiveArray)members[i]).getElement(0));
                                }
                                for (int j = 1; j < elCnt; j++)
                                {
                                    entries.add(new Int32(activeTypeCode));
                                    if (!calling)
                                        entries.add(((PrimitiveArray)members[i]).getElement(j));
                                }
                            }
                            Class entryClass = ((PrimitiveArray)members[i]).getEntryClass();
                            if (AbstractFloat.class.isAssignableFrom(entryClass))
                            {
                                if (intRegisters == 0)
                                {
                                    returnBasicType.setValue(activeTypeCode);
                                    floatRegisters++;
                                }
                                if (aSize > 8)
                                {
                                    floatRegisters++;
                                }
                            }
                            else if (AbstractInteger.class.isAssignableFrom(entryClass))
                            {
                                returnBasicType.setValue(activeTypeCode);
                                intRegisters++;
                                if (aSize > 8)
                                {
                                    intRegisters++;
                                }
                            }
                            else
                            {
                                return false; // not registered if non-basic type is found
                            }
                        }
                        break;
                    case 4:
                    case 3:
                        // A float or double counts, and sets the basic type, only while no integer
                        // register has been seen, so member order matters.
                        if (intRegisters == 0)
                        {
                            returnBasicType.setValue(typeCode);
                            floatRegisters++;
                        }
                        break;
                }

            }
            return true;
        }
    }
}
