/*
 * Checks the string parameters against byte buffers. It covers lists of several strings as
 * AnsiString and WideString, built from values or from a capacity, copied through a buffer and by
 * clone, and refused past their capacity. It also covers a ZeroTerminatedString subclass: its
 * value round trip, its equality, where its terminator lands in a shared buffer, and a read that
 * finds no terminator.
 */
package com.jniwrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class StringsTest
{
    /**
     * One string, the way a caller subclasses ZeroTerminatedString; stringToBytes leaves the
     * terminator to setValue.
     */
    static class Ansi extends ZeroTerminatedString
    {
        Ansi(int length)
        {
            super(new byte[0], length, 1);
        }

        /**
         * Counts bytes from offset up to the first zero, but never past getLength(): with
         * 'h','i',0 at offset 2 the loop stops at 4 and returns 2, while four nonzero bytes in an
         * Ansi(4) give 4.
         */
        protected int getStrLen(DataBuffer dataBuffer, int offset)
        {
            int i = offset;
            while (i < offset + getLength() && dataBuffer.readByte(i) != 0)
            {
                i++;
            }
            return i - offset;
        }

        protected byte[] stringToBytes(String value)
        {
            return value.getBytes();
        }

        protected String bytesToString(byte[] bytes)
        {
            // Drops the last byte, which the tests expect to be the terminator: {'h','i',0}
            // becomes "hi".
            return new String(bytes, 0, bytes.length - 1);
        }

        public Object clone()
        {
            // The copy is rebuilt from the value through setValue, with the same length.
            Ansi copy = new Ansi(getLength());
            copy.setValue(getValue());
            return copy;
        }
    }

    @Test
    public void ansiListFromValuesAndCapacityThroughBufferAndClone()
    {
        String[] values = {"one", "two words", "3"};
        AnsiString list = new AnsiString(values);
        assertArrayEquals(values, list.getValue());
        // Expected 17: 3 bytes for "one", 9 for "two words" and 1 for "3", a zero after each, and
        // one more byte after the last.
        assertEquals(3 + 1 + 9 + 1 + 1 + 1 + 1, list.getLength());

        AnsiString target = new AnsiString(40);
        assertEquals(0, target.getValue().length);
        // Writing at offset 5 checks that offsets are honoured; the 17 bytes end at 22, inside the
        // 50.
        SizedDataBuffer buffer = new SizedDataBuffer(50);
        list.write(buffer, 5, false);
        target.read(buffer, 5, false);
        assertArrayEquals(values, target.getValue());

        AnsiString copy = (AnsiString)target.clone();
        assertArrayEquals(values, copy.getValue());
        assertEquals(40, copy.getMaxLength());
        // The clone keeps the capacity of 40 but gets a buffer of its own.
        assertNotSame(target.getDataBuffer(), copy.getDataBuffer());
    }

    @Test
    public void wideListKeepsCharactersOutsideAscii()
    {
        String[] values = {"gr\u00fc\u00dfe", "\u043c\u0438\u0440", "\u65e5\u672c"};
        WideString list = new WideString(values, 20);
        int wchar = PlatformContext.getWideCharLength();
        // The capacity of 20 counts characters, so the length in bytes scales with the platform's
        // wide character size.
        assertEquals(20 * wchar, list.getLength());
        assertArrayEquals(values, list.getValue());

        WideString target = new WideString(20);
        // Round trip through a plain byte array; the Latin, Cyrillic and CJK characters must all
        // come back unchanged.
        target.read(Parameter.toByteArray(list), 0);
        WideString copy = (WideString)target.clone();
        assertArrayEquals(values, copy.getValue());
        assertEquals(20, copy.getMaxLength());
    }

    @Test
    public void listFilledToItsCapacity()
    {
        // {"ab","c"} needs 2+1+1+1+1 = 6 bytes, exactly the capacity. {"ab","cd"} needs 7, so that
        // constructor must throw MemoryAccessViolationException, which the empty catch accepts.
        assertArrayEquals(new String[]{"ab", "c"}, new AnsiString(new String[]{"ab", "c"}, 6).getValue());
        try
        {
            new AnsiString(new String[]{"ab", "cd"}, 6);
            throw new AssertionError("a list over its capacity was written");
        }
        catch (MemoryAccessViolationException expected)
        {
        }
    }

    @Test
    public void zeroTerminatedStringValueBufferAndEquality()
    {
        Ansi string = new Ansi(16);
        string.setValue("hello");
        assertEquals("hello", string.getValue());
        string.setValue("hi");
        assertEquals("hi", string.getValue());

        SizedDataBuffer buffer = new SizedDataBuffer(10);
        // The third byte checked is 0, not the 'l' of the earlier "hello", so only the current
        // value and its zero go out at offset 2.
        string.write(buffer, 2, false);
        assertArrayEquals(new byte[]{'h', 'i', 0}, buffer.readByteArray(2, 3));
        Ansi read = new Ansi(16);
        read.read(buffer, 2, false);
        assertEquals("hi", read.getValue());

        // Equality and hashCode follow the value: two Ansi objects holding "hi" match, and
        // changing one to "ho" breaks it.
        assertEquals(string, read);
        assertEquals(string.hashCode(), read.hashCode());
        read.setValue("ho");
        assertFalse(string.equals(read));
    }

    @Test
    public void terminatorStaysInsideAStringThatSharesABuffer()
    {
        // Every byte of 0x01010101 is nonzero, so a terminator or any stray byte written from the
        // string into the Int32's bytes would change this value.
        Int32 neighbour = new Int32(0x01010101);
        Ansi string = new Ansi(8);
        new Structure(new Parameter[]{neighbour, string});
        string.setValue("ab");
        assertEquals(0x01010101, neighbour.getValue());
        assertEquals("ab", string.getValue());
    }

    @Test(expected = MemoryAccessViolationException.class)
    public void bufferWithNoTerminatorIsReadOutsideItself()
    {
        // getStrLen stops after 4 bytes without finding a zero, and the read must then fail with
        // MemoryAccessViolationException instead of returning "abcd".
        new Ansi(4).read(new SizedDataBuffer(new byte[]{'a', 'b', 'c', 'd'}), 0, false);
    }
}
