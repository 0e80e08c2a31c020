/*
 * Checks a Union of an Int16, an Int32 and a SingleFloat that share one 4-byte buffer. The tests
 * switch the active member by object or by index, and read, write, push and pop through it. They
 * also cover cloning and a union with no members. JUnit builds a new instance for each test, so
 * every test starts from fresh fields.
 */
package com.jniwrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class UnionTest
{
    private final Int16 small = new Int16();
    private final Int32 integer = new Int32();
    private final SingleFloat real = new SingleFloat();
    /**
     * Length and alignment both follow the widest members: 4 bytes.
     */
    private final Union union = new Union(new Parameter[]{small, integer, real});

    @Test
    public void membersShareOneBufferAndSwitchWithOrWithoutRereading()
    {
        assertEquals(4, union.getLength());
        assertEquals(4, union.getAlignmentRequirement());
        union.setActiveMember(real);
        real.setValue(1.0f);
        // Index 1 is integer; it reads the float's bytes from the same buffer, giving 0x3F800000
        // for 1.0f.
        union.setActiveMember(1);
        assertSame(union.getDataBuffer(), integer.getDataBuffer());
        assertEquals(Float.floatToIntBits(1.0f), integer.getValue());

        // Stored little-endian, the low two bytes of 0x3F800000 are zero, so small reads 0; after
        // switching to index 2 with false, real still gives 1.0.
        union.setActiveMember(small, true);
        assertEquals(0, small.getValue());
        union.setActiveMember(2, false);
        assertEquals(1.0f, real.getValue(), 0f);
    }

    @Test
    public void readWritePushAndPopGoThroughTheActiveMember()
    {
        union.setActiveMember(small);
        SizedDataBuffer source = new SizedDataBuffer(new byte[]{0, 0x34, 0x12, 0x78, 0x56});
        // Only small's two bytes from offset 1 are taken: 0x34, 0x12 give 0x1234 little-endian.
        union.read(source, 1, false);
        assertEquals(0x1234, small.getValue());

        SizedDataBuffer target = new SizedDataBuffer(6);
        // Only the active member's two bytes are written; the other four stay zero.
        union.write(target, 0, false);
        assertArrayEquals(new byte[]{0x34, 0x12, 0, 0, 0, 0}, target.readByteArray(0, 6));
        // push at offset 2 writes the same two bytes there.
        union.push(target, 2, false);
        assertArrayEquals(new byte[]{0x34, 0x12, 0x34, 0x12, 0, 0}, target.readByteArray(0, 6));

        // pop reads the first two bytes into small: 0x11, 0x22 give 0x2211.
        union.pop(new SizedDataBuffer(new byte[]{0x11, 0x22, 0x33, 0x44}), 0, false);
        assertEquals(0x2211, small.getValue());
    }

    @Test
    public void cloneKeepsTheValueAndTheActiveMemberByPositionInABufferOfItsOwn()
    {
        LongInt big = new LongInt();
        Union wide = new Union(new Parameter[]{new UInt16(), big, new DoubleFloat()});
        wide.setActiveMember(big);
        big.setValue(123456789012L);
        // The clone finds its active member by position: it is index 1 of the copy, on the copy's
        // buffer, with the value copied. Setting it to 5 leaves the original at 123456789012.
        Union copy = (Union)wide.clone();
        LongInt copied = (LongInt)copy.getActiveMember();
        assertSame(copy.getMembers()[1], copied);
        assertSame(copy.getDataBuffer(), copied.getDataBuffer());
        assertEquals(123456789012L, copied.getValue());
        copied.setValue(5);
        assertEquals(123456789012L, big.getValue());

        union.read(new SizedDataBuffer(new byte[]{1, 2, 3, 4}), 0, false);
        // Cloning a structure that holds the union keeps all four of the union's bytes.
        Structure holder = new Structure(new Parameter[]{union});
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Parameter.toByteArray((Structure)holder.clone()));
    }

    @Test
    public void readPerformerRefreshesTheUnion()
    {
        SizedDataBuffer source = new SizedDataBuffer(new byte[]{9, 0, 0, 0});
        // The read performer fills the union's buffer before any member is chosen in this test;
        // integer, chosen afterwards, reads 9.
        union.acceptIOPerformer(new ReadPerformer(), source, 0, false, false);
        union.setActiveMember(integer);
        assertEquals(9, integer.getValue());

        // A second read replaces the bytes: 3, 1, 0, 0 is 0x103, and the union gives back the same
        // four bytes.
        union.acceptIOPerformer(new ReadPerformer(), new SizedDataBuffer(new byte[]{3, 1, 0, 0}), 0, false, false);
        assertEquals(0x103, integer.getValue());
        assertArrayEquals(new byte[]{3, 1, 0, 0}, Parameter.toByteArray(union));
    }

    @Test(expected = IllegalStateException.class)
    public void unionWithNoMembersHasNoMemberToActivate()
    {
        // With no members there is nothing at index 0, so IllegalStateException is expected.
        new Union(new Parameter[0]).setActiveMember(0);
    }
}
