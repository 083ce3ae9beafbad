/*
 * Decodes single bits from a window of a byte buffer with a binary arithmetic decoder that steps
 * through a fixed, shared table of 94 linked states. Each instance keeps 19 context slots pointing
 * into that table, the current slot and state in index and node, and the registers range, value,
 * bits, code and limit. init loads the first bytes. Each decodeSymbol call subtracts the state's
 * weight from range and compares it with the high part of value to pick the bit; unless range
 * still has bit 15 set, it moves the slot to a follow-up state and renormalizes through normalize
 * and refill. Slots are filled by resetTable or setEntry, and node must be the state of slot index
 * before decoding.
 */
package com.belvovio.metadata.internal.codecs.shared.imaging.internal.huffman;

import com.belvovio.metadata.internal.codecs.shared.imaging.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.codecs.shared.imaging.internal.buffers.ArrayHolder;

public class RasterImage2
{
    /**
     * Shared by all instances; slots and node only hold references to these entries.
     */
    private static final HuffmanNode[] NODES = ArrayFactory.forRank(1).create(HuffmanNode.class, 94L);

    // Builds the fixed table of linked states: weight, value bit and the two follow-up states.
    static
    {
        for (int i = 0; i < NODES.length; i++)
        {
            NODES[i] = new HuffmanNode();
            NODES[i].setIndex(i);
        }

        // Entries come in pairs 2k and 2k+1 with equal weight and values 0 and 1, and the odd
        // entry's links mirror the even one's. Right links keep the entry's parity except at 0, 1,
        // 12, 13, 28 and 29, where they switch to the member with the other value.
        configure(new HuffmanNode[]{NODES[0]}, 22017, 0, NODES[2], NODES[3]);
        configure(new HuffmanNode[]{NODES[1]}, 22017, 1, NODES[3], NODES[2]);
        configure(new HuffmanNode[]{NODES[2]}, 13313, 0, NODES[4], NODES[12]);
        configure(new HuffmanNode[]{NODES[3]}, 13313, 1, NODES[5], NODES[13]);
        configure(new HuffmanNode[]{NODES[4]}, 6145, 0, NODES[6], NODES[18]);
        configure(new HuffmanNode[]{NODES[5]}, 6145, 1, NODES[7], NODES[19]);
        configure(new HuffmanNode[]{NODES[6]}, 2753, 0, NODES[8], NODES[24]);
        configure(new HuffmanNode[]{NODES[7]}, 2753, 1, NODES[9], NODES[25]);
        configure(new HuffmanNode[]{NODES[8]}, 1313, 0, NODES[10], NODES[58]);
        configure(new HuffmanNode[]{NODES[9]}, 1313, 1, NODES[11], NODES[59]);
        configure(new HuffmanNode[]{NODES[10]}, 545, 0, NODES[76], NODES[66]);
        configure(new HuffmanNode[]{NODES[11]}, 545, 1, NODES[77], NODES[67]);
        configure(new HuffmanNode[]{NODES[12]}, 22017, 0, NODES[14], NODES[13]);
        configure(new HuffmanNode[]{NODES[13]}, 22017, 1, NODES[15], NODES[12]);
        configure(new HuffmanNode[]{NODES[14]}, 21505, 0, NODES[16], NODES[28]);
        configure(new HuffmanNode[]{NODES[15]}, 21505, 1, NODES[17], NODES[29]);
        configure(new HuffmanNode[]{NODES[16]}, 18433, 0, NODES[18], NODES[28]);
        configure(new HuffmanNode[]{NODES[17]}, 18433, 1, NODES[19], NODES[29]);
        configure(new HuffmanNode[]{NODES[18]}, 14337, 0, NODES[20], NODES[28]);
        configure(new HuffmanNode[]{NODES[19]}, 14337, 1, NODES[21], NODES[29]);
        configure(new HuffmanNode[]{NODES[20]}, 12289, 0, NODES[22], NODES[34]);
        configure(new HuffmanNode[]{NODES[21]}, 12289, 1, NODES[23], NODES[35]);
        configure(new HuffmanNode[]{NODES[22]}, 9217, 0, NODES[24], NODES[36]);
        configure(new HuffmanNode[]{NODES[23]}, 9217, 1, NODES[25], NODES[37]);
        configure(new HuffmanNode[]{NODES[24]}, 7169, 0, NODES[26], NODES[40]);
        configure(new HuffmanNode[]{NODES[25]}, 7169, 1, NODES[27], NODES[41]);
        configure(new HuffmanNode[]{NODES[26]}, 5633, 0, NODES[58], NODES[42]);
        configure(new HuffmanNode[]{NODES[27]}, 5633, 1, NODES[59], NODES[43]);
        configure(new HuffmanNode[]{NODES[28]}, 22017, 0, NODES[30], NODES[29]);
        configure(new HuffmanNode[]{NODES[29]}, 22017, 1, NODES[31], NODES[28]);
        configure(new HuffmanNode[]{NODES[30]}, 21505, 0, NODES[32], NODES[28]);
        configure(new HuffmanNode[]{NODES[31]}, 21505, 1, NODES[33], NODES[29]);
        configure(new HuffmanNode[]{NODES[32]}, 20737, 0, NODES[34], NODES[30]);
        configure(new HuffmanNode[]{NODES[33]}, 20737, 1, NODES[35], NODES[31]);
        configure(new HuffmanNode[]{NODES[34]}, 18433, 0, NODES[36], NODES[32]);
        configure(new HuffmanNode[]{NODES[35]}, 18433, 1, NODES[37], NODES[33]);
        configure(new HuffmanNode[]{NODES[36]}, 14337, 0, NODES[38], NODES[34]);
        configure(new HuffmanNode[]{NODES[37]}, 14337, 1, NODES[39], NODES[35]);
        configure(new HuffmanNode[]{NODES[38]}, 13313, 0, NODES[40], NODES[36]);
        configure(new HuffmanNode[]{NODES[39]}, 13313, 1, NODES[41], NODES[37]);
        configure(new HuffmanNode[]{NODES[40]}, 12289, 0, NODES[42], NODES[38]);
        configure(new HuffmanNode[]{NODES[41]}, 12289, 1, NODES[43], NODES[39]);
        configure(new HuffmanNode[]{NODES[42]}, 10241, 0, NODES[44], NODES[38]);
        configure(new HuffmanNode[]{NODES[43]}, 10241, 1, NODES[45], NODES[39]);
        configure(new HuffmanNode[]{NODES[44]}, 9217, 0, NODES[46], NODES[40]);
        configure(new HuffmanNode[]{NODES[45]}, 9217, 1, NODES[47], NODES[41]);
        configure(new HuffmanNode[]{NODES[46]}, 8705, 0, NODES[48], NODES[42]);
        configure(new HuffmanNode[]{NODES[47]}, 8705, 1, NODES[49], NODES[43]);
        configure(new HuffmanNode[]{NODES[48]}, 7169, 0, NODES[50], NODES[44]);
        configure(new HuffmanNode[]{NODES[49]}, 7169, 1, NODES[51], NODES[45]);
        configure(new HuffmanNode[]{NODES[50]}, 6145, 0, NODES[52], NODES[46]);
        configure(new HuffmanNode[]{NODES[51]}, 6145, 1, NODES[53], NODES[47]);
        configure(new HuffmanNode[]{NODES[52]}, 5633, 0, NODES[54], NODES[48]);
        configure(new HuffmanNode[]{NODES[53]}, 5633, 1, NODES[55], NODES[49]);
        configure(new HuffmanNode[]{NODES[54]}, 5121, 0, NODES[56], NODES[50]);
        configure(new HuffmanNode[]{NODES[55]}, 5121, 1, NODES[57], NODES[51]);
        configure(new HuffmanNode[]{NODES[56]}, 4609, 0, NODES[58], NODES[52]);
        configure(new HuffmanNode[]{NODES[57]}, 4609, 1, NODES[59], NODES[53]);
        configure(new HuffmanNode[]{NODES[58]}, 4353, 0, NODES[60], NODES[54]);
        configure(new HuffmanNode[]{NODES[59]}, 4353, 1, NODES[61], NODES[55]);
        configure(new HuffmanNode[]{NODES[60]}, 2753, 0, NODES[62], NODES[56]);
        configure(new HuffmanNode[]{NODES[61]}, 2753, 1, NODES[63], NODES[57]);
        configure(new HuffmanNode[]{NODES[62]}, 2497, 0, NODES[64], NODES[58]);
        configure(new HuffmanNode[]{NODES[63]}, 2497, 1, NODES[65], NODES[59]);
        configure(new HuffmanNode[]{NODES[64]}, 2209, 0, NODES[66], NODES[60]);
        configure(new HuffmanNode[]{NODES[65]}, 2209, 1, NODES[67], NODES[61]);
        configure(new HuffmanNode[]{NODES[66]}, 1313, 0, NODES[68], NODES[62]);
        configure(new HuffmanNode[]{NODES[67]}, 1313, 1, NODES[69], NODES[63]);
        configure(new HuffmanNode[]{NODES[68]}, 1089, 0, NODES[70], NODES[64]);
        configure(new HuffmanNode[]{NODES[69]}, 1089, 1, NODES[71], NODES[65]);
        configure(new HuffmanNode[]{NODES[70]}, 673, 0, NODES[72], NODES[66]);
        configure(new HuffmanNode[]{NODES[71]}, 673, 1, NODES[73], NODES[67]);
        configure(new HuffmanNode[]{NODES[72]}, 545, 0, NODES[74], NODES[68]);
        configure(new HuffmanNode[]{NODES[73]}, 545, 1, NODES[75], NODES[69]);
        configure(new HuffmanNode[]{NODES[74]}, 321, 0, NODES[76], NODES[70]);
        configure(new HuffmanNode[]{NODES[75]}, 321, 1, NODES[77], NODES[71]);
        configure(new HuffmanNode[]{NODES[76]}, 273, 0, NODES[78], NODES[72]);
        configure(new HuffmanNode[]{NODES[77]}, 273, 1, NODES[79], NODES[73]);
        configure(new HuffmanNode[]{NODES[78]}, 133, 0, NODES[80], NODES[74]);
        configure(new HuffmanNode[]{NODES[79]}, 133, 1, NODES[81], NODES[75]);
        configure(new HuffmanNode[]{NODES[80]}, 73, 0, NODES[82], NODES[76]);
        configure(new HuffmanNode[]{NODES[81]}, 73, 1, NODES[83], NODES[77]);
        configure(new HuffmanNode[]{NODES[82]}, 37, 0, NODES[84], NODES[78]);
        configure(new HuffmanNode[]{NODES[83]}, 37, 1, NODES[85], NODES[79]);
        configure(new HuffmanNode[]{NODES[84]}, 21, 0, NODES[86], NODES[80]);
        configure(new HuffmanNode[]{NODES[85]}, 21, 1, NODES[87], NODES[81]);
        configure(new HuffmanNode[]{NODES[86]}, 9, 0, NODES[88], NODES[82]);
        configure(new HuffmanNode[]{NODES[87]}, 9, 1, NODES[89], NODES[83]);
        configure(new HuffmanNode[]{NODES[88]}, 5, 0, NODES[90], NODES[84]);
        configure(new HuffmanNode[]{NODES[89]}, 5, 1, NODES[91], NODES[85]);
        // 90 and 91 lead left to themselves, so repeated left moves end here.
        configure(new HuffmanNode[]{NODES[90]}, 1, 0, NODES[90], NODES[86]);
        configure(new HuffmanNode[]{NODES[91]}, 1, 1, NODES[91], NODES[87]);
        // 92 and 93 link both ways to themselves, so a slot holding one of them never changes
        // state.
        configure(new HuffmanNode[]{NODES[92]}, 22017, 0, NODES[92], NODES[92]);
        configure(new HuffmanNode[]{NODES[93]}, 22017, 1, NODES[93], NODES[93]);
    }

    /**
     * Interval width; init and decoding leave it at 0x8000 or more between calls.
     */
    private long range;
    /**
     * Buffer position of the byte last taken into value, kept as an unsigned 32-bit number.
     */
    private long code;
    /**
     * Weights are compared with value >> 16; new bytes are added at bit 8, or at bit 9 after a
     * 0xFF byte, and then shifted up.
     */
    private long value;
    /**
     * Number of shifts normalize may still do before it must call refill.
     */
    private long bits;
    private HuffmanNode[] table = ArrayFactory.forRank(1).create(HuffmanNode.class, 19L);
    private HuffmanNode node;
    private int index = -1;
    /**
     * Equal to start + size, the first position that is not read; 0xFF is fed in its place.
     */
    private long limit;
    private ArrayHolder buffer;

    public long getRange()
    {
        return range;
    }

    public void setRange(long range)
    {
        this.range = range;
    }

    public long getCode()
    {
        return code;
    }

    public void setCode(long l)
    {
        this.code = l & 0xFFFFFFFFL;
    }

    public long getValue()
    {
        return value;
    }

    public void setValue(long value)
    {
        this.value = value;
    }

    public long getBits()
    {
        return bits;
    }

    public void setBits(long bits)
    {
        this.bits = bits;
    }

    public HuffmanNode[] getTable()
    {
        return table;
    }

    public void setTable(HuffmanNode[] table)
    {
        this.table = table;
    }

    public HuffmanNode getNode()
    {
        return node;
    }

    public void setNode(HuffmanNode node)
    {
        this.node = node;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public long getLimit()
    {
        return limit;
    }

    public void setLimit(long l)
    {
        this.limit = l & 0xFFFFFFFFL;
    }

    public ArrayHolder getBuffer()
    {
        return buffer;
    }

    public void setBuffer(ArrayHolder buffer)
    {
        this.buffer = buffer;
    }

    /**
     * Returns the decoded bit. Example from NODES[0] (weight 22017) right after init, with range
     * 0x8000 and value 0x91A0000: range becomes 10751 and value >> 16 is 2330, which is below
     * 22017, so decodeForward runs. Since 10751 < 22017, it returns NODES[0]'s value 0, sets range
     * to 22017 and moves the slot to NODES[2]. normalize then doubles range once to 44034.
     */
    public int decodeSymbol()
    {
        int symbol;

        this.range = (this.range & 0xFFFFFFFFL) - (this.node.getWeight() & 0xFFFFFFFFL) & 0xFFFFFFFFL;

        if (((((this.value & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL) & 0xFFFFFFFFL) < (this.node.getWeight() & 0xFFFFFFFFL))
        {
            symbol = decodeForward();
            normalize();
        }
        else
        {
            // value lies in the upper part, so the compared high bits lose the weight (weight <<
            // 16) to stay aligned with the reduced range.
            this.value = (this.value & 0xFFFFFFFFL) - ((this.node.getWeight() & 0xFFFFFFFFL) << 16 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            // With bit 15 still set, no shifting is needed and the state is kept.
            if ((this.range & 0xFFFFFFFFL & 0x8000 & 0xFFFFFFFFL) == 0)
            {
                symbol = decodeBackward();
                normalize();
            }
            else
            {
                symbol = (int) this.node.getValue();
            }
        }
        return symbol;
    }

    /**
     * Starts decoding size bytes of buffer from start and always returns true. The first byte
     * lands at bit 16 and refill adds the second at bit 8; a shift by 7 then lines value up for
     * comparisons. For example, bytes 0x12 0x34 give 0x120000, then 0x123400 with bits 8 and code
     * start + 1, then 0x91A0000 with bits 1.
     */
    public boolean init(ArrayHolder buffer, long start, long size)
    {
        // Slot 0 must already hold a state.
        this.node = this.table[0];
        this.index = 0;
        this.buffer = buffer;
        this.limit = ((size & 0xFFFFFFFFL) + (start & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        this.code = (start & 0xFFFFFFFFL);
        if ((size & 0xFFFFFFFFL) == 0)
        {
            this.value = 0xFF0000;
        }
        else
        {
            this.value = (((this.buffer.getByte(((int) this.code))) & 0xFF) << 16) & 0xFFFFFFFFL;
        }
        refill();
        this.value = ((this.value & 0xFFFFFFFFL) << 7) & 0xFFFFFFFFL;
        // If refill took a byte that follows 0xFF, bits was 7 and becomes 0 here, so the first
        // normalize refills at once.
        this.bits = ((this.bits & 0xFFFFFFFFL) - 7) & 0xFFFFFFFFL;
        this.range = 0x8000;
        return true;
    }

    public void resetTable()
    {
        for (long i = 0; i < 19; i++)
        {
            this.table[(int) i] = NODES[0];
        }
    }

    /**
     * The slot gets NODES[base + 2 * offset], which must lie inside NODES. offset picks the pair
     * and an odd base picks the value-1 member; for example, base 1 with offset 5 gives NODES[11].
     */
    public void setEntry(long slot, long base, int offset)
    {
        this.table[(int) slot] = NODES[(int) ((base & 0xFFFFFFFFL) + ((((offset << 1) & 0xFFFFFFFFL) & 0xFFFFFFFFL)) & 0xFFFFFFFFL)];
    }

    /**
     * Fills the node in ss[0]. Links may name nodes configured later, because every node exists
     * before the first call.
     */
    private static void configure(HuffmanNode[] ss, long weight, long value, HuffmanNode left, HuffmanNode right)
    {
        ss[0].setValue(value);
        ss[0].setWeight(weight);
        ss[0].setRight(right);
        ss[0].setLeft(left);
    }

    private void refill()
    {
        // Once the window is used up, code equals limit and each call adds 0xFF00 in place of a
        // byte.
        if (this.code != this.limit)
        {
            long next;

            // The position after the window reads as 0xFF, so a final 0xFF byte in the window
            // holds code in place.
            if (((this.code + 1) & 0xFFFFFFFFL) != this.limit)
            {
                next = this.buffer.getByte(((int) this.code) + 1) & 0xFF;
            }
            else
            {
                next = 0xFF;
            }

            // After a 0xFF byte, a following byte above 0x8F is not consumed; 0xFF00 is fed instead.
            if ((this.buffer.getByte((int) this.code)) == -1)
            {
                if ((next) > 0x8F)
                {
                    this.value = (this.value +
                            (0xFF << 8)) & 0xFFFFFFFFL;
                    this.bits = 8;
                }
                else
                {
                    // After a 0xFF byte, the next byte is added one bit higher, and only 7 shifts
                    // are allowed before the next refill; for example, next 0x10 adds 0x2000.
                    this.code = (this.code + 1) & 0xFFFFFFFFL;
                    this.value = (this.value + ((next) << 9)) & 0xFFFFFFFFL;
                    this.bits = 7;
                }
            }
            else
            {
                this.code = (this.code + 1) & 0xFFFFFFFFL;
                this.value = (this.value + (next << 8)) & 0xFFFFFFFFL;
                this.bits = 8;
            }
        }
        else
        {
            this.value = (this.value + (0xFF << 8)) & 0xFFFFFFFFL;
            this.bits = 8;
        }
    }

    private void replaceNode(HuffmanNode s1, HuffmanNode s2)
    {
        for (int i = 0; i < this.table.length; i++)
        {
            if (this.table[i].equals(s1))
            {
                this.table[i] = s2;
            }
        }
    }

    /**
     * Used when value lies below the weight. If the reduced range is already under the weight, the
     * state's value is returned and left is followed; otherwise the opposite bit is returned and
     * right is followed. Either way, range becomes the weight and slot index takes the new state.
     */
    private int decodeForward()
    {
        int symbol;

        if ((this.range & 0xFFFFFFFFL) < (this.node.getWeight() & 0xFFFFFFFFL))
        {
            this.range = this.node.getWeight();
            symbol = (int) this.node.getValue();
            this.node = this.node.getLeft();
            this.table[this.index] = this.node;
        }
        else
        {
            this.range = this.node.getWeight();
            symbol = (int) (1 - (this.node.getValue() & 0xFFFFFFFFL));
            this.node = this.node.getRight();
            this.table[this.index] = this.node;
        }
        return symbol;
    }

    /**
     * Used when value lies at or above the weight and range has lost bit 15. range stays reduced;
     * a range under the weight returns the opposite bit and follows right, otherwise the state's
     * value is returned and left is followed.
     */
    private int decodeBackward()
    {
        int symbol;

        if ((this.range & 0xFFFFFFFFL) < (this.node.getWeight() & 0xFFFFFFFFL))
        {
            symbol = (int) (1 - (this.node.getValue() & 0xFFFFFFFFL));
            this.node = this.node.getRight();
            this.table[this.index] = this.node;
        }
        else
        {
            symbol = (int) this.node.getValue();
            this.node = this.node.getLeft();
            this.table[this.index] = this.node;
        }
        return symbol;
    }

    /**
     * Doubles range and value together until range reaches 0x8000, refilling whenever bits hits 0;
     * it always shifts at least once.
     */
    private void normalize()
    {
        do
        {
            if ((this.bits & 0xFFFFFFFFL) == 0)
            {
                refill();
            }
            this.range = ((this.range & 0xFFFFFFFFL) << 1) & 0xFFFFFFFFL;
            this.value = ((this.value & 0xFFFFFFFFL) << 1) & 0xFFFFFFFFL;
            this.bits = this.bits - 1;
        }
        while ((this.range & 0xFFFFFFFFL) < 0x8000);
    }
}
