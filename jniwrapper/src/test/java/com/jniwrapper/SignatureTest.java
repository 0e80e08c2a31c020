/*
 * Pins the expected output of DefaultSignatureEncoder and NativeTypeRegistry. Signatures are
 * decoded into little-endian 4-byte entries and compared whole. Parameter lists are checked entry
 * by entry, and register type codes are checked for structures and unions of various layouts. The
 * helper structures hold Int32 members numbered from 1, so a structure of n ints is 4n bytes.
 */
package com.jniwrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SignatureTest
{
    private final SignatureEncoder encoder = new DefaultSignatureEncoder();

    /**
     * Decodes a signature through one reused Int32, 4 bytes at a time. Any trailing bytes short of
     * 4 are dropped.
     */
    private static int[] entries(byte[] signature)
    {
        int[] result = new int[signature.length / 4];
        Int32 entry = new Int32();
        for (int i = 0; i < result.length; i++)
        {
            entry.read(signature, i * 4);
            result[i] = entry.getValue();
        }
        return result;
    }

    private static Structure struct(Parameter[] members)
    {
        return new Structure(members);
    }

    private static Structure ints(int count)
    {
        Parameter[] members = new Parameter[count];
        for (int i = 0; i < count; i++)
        {
            members[i] = new Int32(i + 1);
        }
        return struct(members);
    }

    @Test
    public void encodeSignatureGivesFourBytesAnEntry()
    {
        // The expected entries read as the argument count, the return code, then the argument
        // codes. A null return gives -1, UInt32 gives 1 and DoubleFloat 4, as in
        // ParameterListBuilder, while LongInt is expected as 2.
        assertArrayEquals(new int[]{3, -1, 1, 4, 2},
                entries(encoder.encodeSignature(null, new Parameter[]{new UInt32(), new DoubleFloat(), new LongInt()})));
        // With no arguments the count is 0, and a Pointer return encodes as 0.
        assertArrayEquals(new int[]{0, 0}, entries(encoder.encodeSignature(new Pointer(null), null)));
        // A structure over 16 bytes goes by value with its size, as argument and as result.
        assertArrayEquals(new int[]{1, 5, 20, 5, 20}, entries(encoder.encodeSignature(ints(5), new Parameter[]{ints(5)})));
        // One in registers: code 6, then its entry count and codes, with no values.
        assertArrayEquals(new int[]{1, 12, 6, 2, 1, 1}, entries(encoder.encodeSignature(ints(2), new Parameter[]{ints(2)})));
    }

    @Test
    public void buildParameterListGivesTheCodesWithTheValues()
    {
        Int32 value = new Int32(7);
        Structure big = ints(5);
        Structure small = ints(2);
        Parameter[] list = encoder.buildParameterList(new Parameter[]{value, big, small});
        // The expected list holds the argument count, then each argument's code and value. The
        // five-int structure puts its size 20 between its code and itself. The two-int structure
        // gives code 6, its count 2, then a code before each member. In total that is 1 + 2 + 3 +
        // 6 = 12 entries.
        assertEquals(12, list.length);
        assertEquals(3L, ((UInt32)list[0]).getValue());
        assertEquals(1L, ((UInt32)list[1]).getValue());
        assertSame(value, list[2]);
        assertEquals(5L, ((UInt32)list[3]).getValue());
        assertEquals(20L, ((UInt32)list[4]).getValue());
        assertSame(big, list[5]);
        assertEquals(6L, ((UInt32)list[6]).getValue());
        assertEquals(2, ((Int32)list[7]).getValue());
        assertEquals(1, ((Int32)list[8]).getValue());
        assertSame(small.getMembers()[0], list[9]);
        assertSame(small.getMembers()[1], list[11]);
        // With null arguments only the count remains.
        assertEquals(1, encoder.buildParameterList(null).length);
    }

    @Test
    public void registerTypeCodesOfStructureLayouts()
    {
        // Different layouts can share a code. Three ints, a LongInt with a Pointer, and a
        // four-Int32 array all expect 0x88. One int and one 8-byte bit field both expect 0xC.
        assertEquals(0xC, NativeTypeRegistry.getRegisterTypeCode(ints(1)));
        assertEquals(0x88, NativeTypeRegistry.getRegisterTypeCode(ints(3)));
        assertEquals(0x88, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new LongInt(), new Pointer(null)})));
        assertEquals(0x9, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new DoubleFloat()})));
        assertEquals(0x48, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new DoubleFloat(), new DoubleFloat()})));
        assertEquals(0x28, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new LongInt(), new DoubleFloat()})));
        // Two floats with an int, and one float with two ints, both expect 0x18.
        assertEquals(0x18, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new SingleFloat(), new SingleFloat(), new Int32()})));
        assertEquals(0x18, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new SingleFloat(), new Int32(), new Int32()})));
        // A float before a double takes a float register of its own unless int bytes are open.
        assertEquals(0x48, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new SingleFloat(), new DoubleFloat()})));
        // The same float and double with an int in front expect 0.
        assertEquals(0, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new Int32(), new SingleFloat(), new DoubleFloat()})));
        assertEquals(0x88, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new PrimitiveArray(Int32.class, 4)})));
        assertEquals(0xC, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new BitField(8)})));
        // Bit bytes short of a register stay open in it: 4 of them and two ints take two registers.
        assertEquals(0x88, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new BitField(4), new Int32(), new Int32()})));
        // An int register that a double would have to share: not in registers.
        assertEquals(0, NativeTypeRegistry.getRegisterTypeCode(struct(new Parameter[]{new Int32(), new DoubleFloat()})));
        // Such a structure is passed by value instead, with code 5 and its 12 bytes, since Int32
        // plus DoubleFloat has no padding.
        assertArrayEquals(new int[]{1, -1, 5, 12},
                entries(encoder.encodeSignature(null, new Parameter[]{struct(new Parameter[]{new Int32(), new DoubleFloat()})})));
    }

    @Test
    public void twoFloatsTravelAsOneDouble()
    {
        SingleFloat first = new SingleFloat(1.5f);
        SingleFloat second = new SingleFloat(-2f);
        Parameter[] list = encoder.buildParameterList(new Parameter[]{struct(new Parameter[]{first, second})});
        // list[2] and list[3] must give one entry of code 4, the DoubleFloat code. list[4] must
        // carry both floats' 8 bytes in member order.
        assertEquals(5, list.length);
        assertEquals(1, ((Int32)list[2]).getValue());
        assertEquals(4, ((Int32)list[3]).getValue());
        // The expected bytes are those of 1.5f at offset 0 and those of -2f at offset 4.
        byte[] both = new byte[8];
        first.write(both, 0);
        second.write(both, 4);
        assertArrayEquals(both, Parameter.toByteArray(list[4]));
    }

    @Test
    public void bitFieldRunIsPassedAsTheWholeRunsBytes()
    {
        BitField first = new BitField(1);
        // read copies the given bytes into each field's own buffer, and the structure then copies
        // them into its own buffer.
        first.read(new byte[]{0x11}, 0);
        BitField last = new BitField(2);
        last.read(new byte[]{0x22, 0x33}, 0);
        Parameter[] list = encoder.buildParameterList(new Parameter[]{struct(new Parameter[]{first, last, new Int32(9)})});
        // Four entries are expected. The run's three bit bytes go one by one as Int8 values, each
        // after code 7, and then the Int32 follows after code 1.
        assertEquals(4, ((Int32)list[2]).getValue());
        assertEquals(7, ((Int32)list[3]).getValue());
        assertEquals(0x11, ((Int8)list[4]).getValue());
        assertEquals(7, ((Int32)list[5]).getValue());
        assertEquals(0x22, ((Int8)list[6]).getValue());
        assertEquals(0x33, ((Int8)list[8]).getValue());
        assertEquals(1, ((Int32)list[9]).getValue());
    }

    @Test
    public void unionRegisterCodes()
    {
        // These codes, 0xC and 0x9, are the ones expected above for a one-int structure and a
        // one-double structure.
        assertEquals(0xC, NativeTypeRegistry.getRegisterTypeCode(new Union(new Parameter[]{new Int32(), new SingleFloat()})));
        assertEquals(0x9, NativeTypeRegistry.getRegisterTypeCode(new Union(new Parameter[]{new DoubleFloat(), new SingleFloat()})));
        PrimitiveArray array = new PrimitiveArray(Int32.class, 4);
        Union union = new Union(new Parameter[]{array, new Int8()});
        union.setActiveMember(array);
        // With the array active the union expects 0x88, the code of a four-Int32 structure. A
        // WideChar array of the same count expects 0xC instead.
        assertEquals(0x88, NativeTypeRegistry.getRegisterTypeCode(union));
        PrimitiveArray chars = new PrimitiveArray(WideChar.class, 4);
        Union text = new Union(new Parameter[]{chars, new Int32()});
        text.setActiveMember(chars);
        assertEquals(0xC, NativeTypeRegistry.getRegisterTypeCode(text));
        // A bit field member keeps the union out of registers.
        Union refused = new Union(new Parameter[]{new BitField(4), new Int32()});
        // Kept out of registers, the union goes by value with code 5 and an expected size of 4
        // bytes.
        assertArrayEquals(new int[]{1, -1, 5, 4}, entries(encoder.encodeSignature(null, new Parameter[]{refused})));
    }
}
