/*
 * Encodes a run of whitespace as one int that holds a line-break count and a space count, with
 * helpers to build, combine and output that value. Output takes three forms: measure and emit
 * write a byte encoding into a LineLinker's data array, appendWhitespace writes characters to a
 * StringBuilder, and fillWhitespace writes them into a char array. For the same op, measure
 * advances the position by exactly what emit writes (4 bytes per nonzero count) and sets atStart,
 * which emit's first write reads and clears.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.platform.core.text.TextUtils;
import com.belvovio.metadata.internal.colors.util.arrays.CharArrays;

// Packs two counts into one int: bits 8..15 hold line breaks, bits 0..7 hold spaces.
abstract class PackedOps
{
    static int baseValue = 1;

    static int selectByte(int op, boolean top)
    {
        // With top set, the low byte of op moves into the break position: selectByte(0x0005, true)
        // gives 0x0500.
        return top ? ((op & 0xFF) << 8) : (op & 0xFF);
    }

    static int pack(int a, int b)
    {
        return ((a & 0xFF) << 8) | (b & 0xFF);
    }

    static int addByte(int op, int a, boolean top)
    {
        // Each count wraps modulo 256 without carrying into its neighbour; adding 1 to the space
        // byte of 0x01FF yields 0x0100.
        if (top)
            return (op & ~0xFF00) | ((((op >> 8) & 0xFF) + a & 0xFF) << 8);
        return (op & ~0xFF) | ((op & 0xFF) + a & 0xFF);
    }

    static int addPacked(int a, int b)
    {
        if (a == 0)
            return b;
        if (b == 0)
            return a;
        // Bits above 16 from both inputs are ORed together, and the two counts are summed
        // separately modulo 256, so 0x0102 plus 0x0301 gives 0x0403.
        return (a & ~0xFFFF) | (b & ~0xFFFF) |
                ((((a >> 8) & 0xFF) + ((b >> 8) & 0xFF) & 0xFF) << 8) |
                (((a & 0xFF) + (b & 0xFF)) & 0xFF);
    }

    static int clearLowByte(int op)
    {
        return op & ~0xFF;
    }

    public static void measure(int op, LineLinker linker)
    {
        // Only the low 16 bits are checked, so bits above them never cause any output.
        if ((op & 0xFFFF) == 0)
            return;

        if (linker.position == 0)
            linker.atStart = true;

        if ((op & 0xFF00) != 0)
            linker.position += 4;

        if ((op & 0xFF) != 0)
            linker.position += 4;
    }

    public static void emit(int op, LineLinker linker, int baseValue)
    {
        if ((op & 0xFFFF) == 0)
            return;

        linker.data[linker.position++] = 25;
        if (linker.atStart)
        {
            linker.data[linker.position++] = 65;
            linker.atStart = false;
        }
        else
        {
            linker.data[linker.position++] = 64;
        }

        // For 0x0203 this writes eight bytes: the two leading bytes, baseValue + 1 followed by 2,
        // then two more leading bytes and baseValue followed by 3.
        if ((op & 0xFF00) != 0)
        {
            linker.data[linker.position++] = (byte)(baseValue + 1);
            linker.data[linker.position++] = (byte)((op >> 8) & 0xFF);
            if ((op & 0xFF) != 0)
            {
                linker.data[linker.position++] = 25;
                linker.data[linker.position++] = 64;
                linker.data[linker.position++] = (byte)baseValue;
                linker.data[linker.position++] = (byte)(op & 0xFF);
            }
        }
        else
        {
            if ((op & 0xFF) != 0)
            {
                linker.data[linker.position++] = (byte)baseValue;
                linker.data[linker.position++] = (byte)(op & 0xFF);
            }
        }
    }

    public static void appendWhitespace(int op, StringBuilder sb)
    {
        if ((op & 0xFF00) != 0)
            TextUtils.appendRepeated(sb, '\n', (op >> 8) & 0xFF);

        if ((op & 0xFF) != 0)
            TextUtils.appendRepeated(sb, ' ', op & 0xFF);
    }

    public static int fillWhitespace(int op, char[] body, int offset)
    {
        int end = offset;
        if ((op & 0xFF00) != 0)
        {
            end += ((op >> 8) & 0xFF);
            CharArrays.fill(body, offset, end, '\n');
        }
        if ((op & 0xFF) != 0)
        {
            CharArrays.fill(body, end, end + (op & 0xFF), ' ');
            end += (op & 0xFF);
        }
        return end;
    }
}
