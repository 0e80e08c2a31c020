/*
 * Runs four demonstrations and prints each result. The first two build ANSI and wide string lists
 * and print their byte lengths. The third writes a union through its float member and then reads
 * it through its int member. The fourth encodes the signature of a function taking a two-int
 * structure and reads it back as 4-byte little-endian entries.
 */
package com.jniwrapper;

import java.util.Arrays;

/**
 * Builds string lists, a union and a call signature, and prints what they hold.
 */
public class Example
{
    public static void main(String[] args)
    {
        AnsiString ansi = new AnsiString(new String[]{"alpha", "beta"});
        System.out.println("ANSI list " + Arrays.asList(ansi.getValue()) + " in " + ansi.getLength() + " bytes");

        WideString wide = new WideString(new String[]{"gr\u00fc\u00dfe", "\u043c\u0438\u0440"});
        System.out.println("Wide list " + Arrays.asList(wide.getValue()) + " in " + wide.getLength() + " bytes");

        Int32 integer = new Int32();
        SingleFloat real = new SingleFloat();
        Union union = new Union(new Parameter[]{integer, real});
        union.setActiveMember(real);
        real.setValue(1.0f);
        union.setActiveMember(integer);
        // The int is read after the switch, so the demonstration prints the float's bytes taken as
        // an int.
        System.out.println("Union written as float 1.0, read as int 0x" + Integer.toHexString(integer.getValue()));

        Structure point = new Structure(new Parameter[]{new Int32(3), new Int32(4)});
        byte[] signature = new DefaultSignatureEncoder().encodeSignature(new Int32(), new Parameter[]{point});
        // Each signature entry takes 4 bytes, so the byte length divided by 4 gives the entry
        // count.
        int[] entries = new int[signature.length / 4];
        Int32 entry = new Int32();
        for (int i = 0; i < entries.length; i++)
        {
            entry.read(signature, i * 4);
            entries[i] = entry.getValue();
        }
        System.out.println("Signature of int f(struct {int x; int y;}): " + Arrays.toString(entries));
    }
}
