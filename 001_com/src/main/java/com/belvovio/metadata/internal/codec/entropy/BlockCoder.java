/*
 * Codes the 16-coefficient blocks of one macroblock as chains of binary decisions whose
 * probabilities come from per-band, per-context tables, or only counts those decisions.
 * encodeBlock and decodeBlock walk the same order of blocks: an optional first block, sixteen 4x4
 * blocks and eight chroma blocks. For each block they load coefficients with setCodeLengths and
 * pick tables with selectTable. encodeBlock writes bits through encodeRun, while decodeBlock feeds
 * updateStats, which packs counts into the stats table through recordBit. estimateCost prices a
 * block from the counts table without writing anything.
 */
package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.c.a.cd.internal.macroblock.MacroblockInfo;
import com.belvovio.metadata.internal.lib.core.cd.internal.tables.ProbTables;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.ByteConverter;

    /**
     * Holds one block's coefficients plus the table slices of one table id. The fields are public
     * and are shared by reference with copies.
     */
    class BlockCoder extends CloneableValue implements Cloneable
    {
        /**
         * Coefficients of the current block, read at indexes up to 15. setCodeLengths keeps the
         * caller's array rather than a copy, so later changes to that array show through here.
         */
        public short[] codeLengths;
        public int tableId;
        /**
         * Per-position, per-context cost rows used by estimateCost. Unlike probs and stats, it is
         * indexed by coefficient position directly, not through ProbTables.BANDS.
         */
        public int[][][] counts;
        /**
         * First coefficient index to code. It is 0 or 1 in the shown calls, and it is also used
         * directly as the first index into probs, stats and counts.
         */
        public int position;
        /**
         * Highest index holding a nonzero coefficient, or -1 for an all-zero block.
         */
        public int lastNonZero;
        /**
         * Probability bytes indexed by [band][context][node], read as unsigned 0..255.
         */
        public byte[][][] probs;
        /**
         * Packed counters in the same [band][context][node] layout as probs, updated by recordBit.
         */
        public long[][][] stats;


        public BlockCoder()
        {
        }

        /**
         * Leaves an empty coefficient array, so setCodeLengths must run before anything reads
         * coefficients.
         */
        public BlockCoder(int position, int tableId, LossyEncoder vp8Encoder)
        {
            this();
            selectTable(position, tableId, vp8Encoder);
            lastNonZero = 0;
            codeLengths = new short[0];
        }

        public static void encodeBlock(CodingContext state, RasterImage2 macroblock)
        {
            BitWriter writer = macroblock.getWriter();
            BlockCoder coder = new BlockCoder(0, 1, macroblock.getEncoder());
            // A nonzero refIdx adds an extra first block coded from state's first row. The same
            // value also picks the stats column at the end.
            int segment = ((MacroblockInfo) macroblock.getEncoder().getMacroblocks().get(macroblock.getBlockIndex())).getRefIdx();
            int uvMode = (((MacroblockInfo) macroblock.getEncoder().getMacroblocks().get(macroblock.getBlockIndex())).getCbpChroma()) & 0xff;
            macroblock.advance();
            // Bit counts are sampled before the first block, after the 4x4 blocks and after the
            // chroma blocks. The first block's bits therefore land in the luma total.
            long size1 = writer.bitCount();
            if (segment != 0)
            {
                coder.setCodeLengths(state.getFirstRow());
                // The first block's context is the sum of the index-8 flags of left and top. Its
                // 0/1 result replaces both flags, and each encodeRun call receives a copy of the
                // coder.
                int val = encodeRun(macroblock.getLeft()[8] + macroblock.getTop()[8], coder.copy(), writer);
                macroblock.getTop()[8] = val;
                macroblock.getLeft()[8] = val;
                // After a first block, the 4x4 blocks use table 0 starting at index 1. Without
                // one, they use table 3 starting at index 0.
                coder.selectTable(1, 0, macroblock.getEncoder());
            }
            else
            {
                coder.selectTable(0, 3, macroblock.getEncoder());
            }

            for (int i = 0; i < 4; i++)
            {
                for (int j = 0; j < 4; j++)
                {
                    int idx = i * 4 + j;
                    // Each result overwrites left[j] and top[i], so block (i, j) sees the results
                    // of earlier blocks sharing its j or its i. The context is therefore 0, 1 or
                    // 2.
                    int context = macroblock.getLeft()[j] + macroblock.getTop()[i];
                    coder.setCodeLengths(state.getSubTable()[idx]);
                    int res = encodeRun(context, coder.copy(), writer);
                    macroblock.getTop()[i] = res;
                    macroblock.getLeft()[j] = res;
                }
            }

            long size2 = writer.bitCount();
            // Chroma uses table 2 from index 0. Entries 4..5 of left and top serve the first
            // channel, and entries 6..7 serve the second.
            coder.selectTable(0, 2, macroblock.getEncoder());
            for (int ch = 0; ch <= 2; ch += 2)
            {
                for (int y = 0; y < 2; y++)
                {
                    for (int x = 0; x < 2; x++)
                    {
                        int ctx = macroblock.getLeft()[4 + ch + x] + macroblock.getTop()[4 + ch + y];
                        // Maps the chroma block to mainTable rows 0..3 for ch 0 and rows 4..7 for
                        // ch 2. For example, ch 2, x 1, y 1 gives 4 + 1 + 2 = 7.
                        int val = ch * 2 + x + y * 2;
                        coder.setCodeLengths(state.getMainTable()[val]);
                        int res = encodeRun(ctx, coder.copy(), writer);
                        macroblock.getTop()[4 + ch + y] = res;
                        macroblock.getLeft()[4 + ch + x] = res;
                    }
                }
            }

            long size3 = writer.bitCount();
            macroblock.setLumaBits(size2 - size1);
            macroblock.setChromaBits(size3 - size2);
            // The auxiliary count goes into column segment and the mode count into column 2, both
            // in row uvMode, which is the low byte of cbpChroma.
            macroblock.getStats()[uvMode][segment] += macroblock.getAuxCount();
            macroblock.getStats()[uvMode][2] += macroblock.getModeCount();
            macroblock.commit();
        }

        /**
         * Estimates the cost of coding the current coefficients.
         *
         * @param method
         *            The initial context.
         * @return The estimated cost.
         */
        public final int estimateCost(int method)
        {
            // Prices the first coefficient from counts[position][method]. For context 0 only, the
            // lookupByteTable(true, p0) entry is added as well.
            int i = position;
            int j = method;
            int k = probs[i][j][0] & 0xFF;
            int[] currentCost = counts[i][j];
            int cost = method == 0 ? ByteConverter.lookupByteTable(true, (byte) k) : 0;
            // An empty block costs only the lookupByteTable(false, p0) entry; the context-0 cost
            // set above is discarded.
            if (lastNonZero < 0)
                return ByteConverter.lookupByteTable(false, (byte) k);

            // Example: position 0 with coefficients 3, 0, -1 (lastNonZero 2) adds
            // counts[0][method] at 3, then counts[1][2] at 0, then counts[2][0] at 1 below. This
            // works because each magnitude, capped at 2, picks the next row.
            for (; i < lastNonZero; i++)
            {
                int abs = MathUtils.abs(codeLengths[i]);
                cost += Holder.countAt(currentCost, abs);
                abs = abs >= 2 ? 2 : abs;
                currentCost = counts[i + 1][abs];
            }

            int absCurrent = MathUtils.abs(codeLengths[i]);
            cost += Holder.countAt(currentCost, absCurrent);
            // Below index 15 an end-of-block decision follows. It is priced by the node-0
            // probability of the next band, in context 1 after a final magnitude of 1 and context
            // 2 otherwise.
            if (i < 15)
            {
                int j2 = ProbTables.BANDS[i + 1] & 0xFF;
                int i3 = absCurrent == 1 ? 1 : 2;
                int cost2 = probs[j2][i3][0] & 0xFF;
                cost += ByteConverter.lookupByteTable(false, (byte) cost2);
            }

            return cost;
        }

        /**
         * Selects the table.
         *
         * @param w
         *            The start position.
         * @param t
         *            The table index.
         * @param encoder
         *            The encoder.
         */
        public final void selectTable(int w, int t, LossyEncoder encoder)
        {
            // probs, stats and counts all come from the same tableId so they stay in step, and w
            // resets the start position.
            this.tableId = t;
            probs = encoder.getTables().getProbs()[this.tableId];
            stats = encoder.getTables().getStats()[this.tableId];
            counts = encoder.getTables().getCounts()[this.tableId];
            this.position = w;
        }

        /**
         * Updates stats.
         *
         * @param input
         *            The initial context.
         * @return 0 if there are no nonzero coefficients, otherwise 1.
         */
        public final int updateStats(int input)
        {
            // Records the same decisions encodeRun writes, in the same order, into stats instead
            // of a bit stream. The sign and the bits encodeRun codes with constants or category
            // tables have no counters here.
            int i = position;
            long[] ls = stats[i][input];
            // An empty block records one false at node 0 and returns 0, just as encodeRun returns
            // after its first bit.
            if (lastNonZero < 0)
            {
                recordBit(false, ls, 0);
                return 0;
            }

            short value;
            while (i <= lastNonZero)
            {
                // A true at node 0 means a nonzero follows. Each zero records false at node 1 and
                // moves to the next band in context 0, with no node-0 decision after it.
                recordBit(true, ls, 0);
                while ((value = codeLengths[i++]) == 0)
                {
                    recordBit(false, ls, 1);
                    ls = stats[ProbTables.BANDS[i] & 0xFF][0];
                }

                recordBit(true, ls, 1);

                // The test is on the magnitude, so the sign is ignored, as in encodeRun.
                if (!recordBit(MathUtils.abs((int) value) > 1, ls, 2))
                {
                    ls = stats[ProbTables.BANDS[i] & 0xFF][1];
                    continue;
                }

                int val = MathUtils.abs((int) value);
                // Nodes for magnitudes above 1: node 3 splits at 4, nodes 4 and 5 separate 2, 3
                // and 4, node 6 splits at 10 and node 7 at 6. Node 8 splits at 35, node 9
                // separates 11..18 from 19..34, and node 10 separates 35..66 from 67 up.
                if (!recordBit(val > 4, ls, 3))
                {
                    if (recordBit(val != 2, ls, 4))
                    {
                        recordBit(val == 4, ls, 5);
                    }
                }
                else if (!recordBit(val > 10, ls, 6))
                {
                    recordBit(val > 6, ls, 7);
                }
                else if (!recordBit(val >= 35, ls, 8))
                {
                    recordBit(val >= 19, ls, 9);
                }
                else
                {
                    recordBit(val >= 67, ls, 10);
                }

                ls = stats[ProbTables.BANDS[i] & 0xFF][2];
            }

            // At i 16 the block ended by length, so no closing false is recorded. This matches
            // encodeRun's i == 16 test.
            if (i < 16)
            {
                recordBit(false, ls, 0);
            }

            return 1;
        }

        /**
         * Records the token statistics of the macroblock's coefficients.
         *
         * @param state
         *            The state.
         * @param macroblock
         *            The macroblock.
         */
        public static void decodeBlock(CodingContext state, RasterImage2 macroblock)
        {
            // Walks the blocks in the same order as encodeBlock but only counts decisions. It
            // writes no bits, takes no bit counts and leaves the stats grid alone.
            BlockCoder coder = new BlockCoder();
            macroblock.advance();
            int segment = ((MacroblockInfo) macroblock.getEncoder().getMacroblocks().get(macroblock.getBlockIndex())).getRefIdx();
            // Here only refIdx 1 adds the first block, which selects table 1 explicitly.
            if (segment == 1)
            {
                coder.selectTable(0, 1, macroblock.getEncoder());
                coder.setCodeLengths(state.getFirstRow());
                int res = coder.updateStats(macroblock.getLeft()[8] + macroblock.getTop()[8]);
                macroblock.getLeft()[8] = res;
                macroblock.getTop()[8] = res;
                coder.selectTable(1, 0, macroblock.getEncoder());
            }
            else
            {
                coder.selectTable(0, 3, macroblock.getEncoder());
            }

            for (int i = 0; i < 4; i++)
            {
                for (int j = 0; j < 4; j++)
                {
                    int idx = i * 4 + j;
                    int ctx = macroblock.getLeft()[j] + macroblock.getTop()[i];
                    coder.setCodeLengths(state.getSubTable()[idx]);
                    int res = coder.updateStats(ctx);
                    macroblock.getLeft()[j] = res;
                    macroblock.getTop()[i] = res;
                }
            }

            coder.selectTable(0, 2, macroblock.getEncoder());
            for (int ch = 0; ch <= 2; ch += 2)
            {
                for (int y = 0; y < 2; y++)
                {
                    for (int x = 0; x < 2; x++)
                    {
                        int ctx = macroblock.getLeft()[4 + ch + x] + macroblock.getTop()[4 + ch + y];
                        int val = ch * 2 + x + y * 2;
                        coder.setCodeLengths(state.getMainTable()[val]);
                        int res = coder.updateStats(ctx);
                        macroblock.getLeft()[4 + ch + x] = res;
                        macroblock.getTop()[4 + ch + y] = res;
                    }
                }
            }

            macroblock.commit();
        }

        /**
         * Sets the code lengths and finds the last nonzero one.
         *
         * @param codeLengths
         *            The code lengths.
         */
        public final void setCodeLengths(short[] codeLengths)
        {
            // Scans down from index 15, so the array needs at least 16 entries. An all-zero block
            // leaves -1; for example, 5, 0, -2 followed by zeros gives 2.
            lastNonZero = -1;
            for (int i = 15; i >= 0; i--)
            {
                if (codeLengths[i] != 0)
                {
                    lastNonZero = i;
                    break;
                }
            }

            this.codeLengths = codeLengths;
        }

        /**
         * Encodes the coefficients of the coder with the given writer.
         *
         * @param contextInitial
         *            The initial context.
         * @param eb
         *            The coder.
         * @param writer
         *            The writer.
         * @return 0 if there are no nonzero coefficients, otherwise 1.
         */
        private static int encodeRun(int contextInitial, BlockCoder eb, BitWriter writer)
        {
            // ps is the probability row [band][context] for the current index. The return value is
            // the flag the caller stores as a neighbour context.
            int i = eb.position;
            byte[] ps = eb.probs[i][contextInitial];
            boolean res = eb.lastNonZero >= 0;
            // Node 0 says whether the block has any nonzero coefficient; false ends the block with
            // result 0.
            if (!writer.writeBit(res, ps[0] & 0xFF))
            {
                return 0;
            }

            while (i < 16)
            {
                // i is advanced before BANDS[i] is read, so every row switch picks the band of the
                // next index.
                int val = eb.codeLengths[i++];
                boolean sign = val < 0;
                val = sign ? -val : val;
                // A zero moves on with no end-of-block decision, so a run of zeros never ends a
                // block.
                if (!writer.writeBit(val != 0, ps[1] & 0xFF))
                {
                    ps = eb.probs[ProbTables.BANDS[i] & 0xFF][0];
                    continue;
                }

                if (!writer.writeBit(val > 1, ps[2] & 0xFF))
                {
                    ps = eb.probs[ProbTables.BANDS[i] & 0xFF][1];
                }
                else
                {
                    if (!writer.writeBit(val > 4, ps[3] & 0xFF))
                    {
                        if (writer.writeBit(val != 2, ps[4] & 0xFF))
                        {
                            boolean bit = val == 4;
                            writer.writeBit(bit, ps[5] & 0xFF);
                        }
                    }
                    else if (!writer.writeBit(val > 10, ps[6] & 0xFF))
                    {
                        // For values 5..10: 5 and 6 take one bit at fixed probability 0x9F. Values
                        // 7..10 take two bits at 0xA5 and 0x91 that together form val - 7; for
                        // example, 9 gives true, false.
                        if (!writer.writeBit(val > 6, ps[7] & 0xFF))
                        {
                            boolean bit = val == 6;
                            writer.writeBit(bit, 0x9F);
                        }
                        else
                        {
                            boolean bit = val >= 9;
                            writer.writeBit(bit, 0xA5);
                            bit = (val & 1) == 0;
                            writer.writeBit(bit, 0x91);
                        }
                    }
                    else
                    {
                        // Values from 11 fall in four ranges chosen by nodes 8 to 10. The offset
                        // from the range base is written in 3, 4, 5 or 11 bits, high bit first,
                        // each bit with its own table entry. For example, 25 gives offset 6 and
                        // bits 0, 1, 1, 0.
                        int res3 = 0;
                        int value = 0;
                        byte[] prob;
                        if (val < 19)
                        {
                            writer.writeBit(false, ps[8] & 0xff);
                            writer.writeBit(false, ps[9] & 0xff);
                            res3 = 4;
                            val -= 11;
                            prob = ProbTables.CAT3_PROBS;
                        }
                        else if (val < 35)
                        {
                            writer.writeBit(false, ps[8] & 0xFF);
                            writer.writeBit(true, ps[9] & 0xFF);
                            res3 = 8;
                            val -= 19;
                            prob = ProbTables.CAT4_PROBS;
                        }
                        else if (val < 67)
                        {
                            writer.writeBit(true, ps[8] & 0xFF);
                            writer.writeBit(false, ps[10] & 0xFF);
                            res3 = 16;
                            val -= 35;
                            prob = ProbTables.CAT5_PROBS;
                        }
                        else
                        {
                            writer.writeBit(true, ps[8] & 0xFF);
                            writer.writeBit(true, ps[10] & 0xFF);
                            res3 = 0x400;
                            val -= 67;
                            prob = ProbTables.CAT6_PROBS;
                        }

                        while (res3 != 0)
                        {
                            boolean bit = (val & res3) != 0;
                            writer.writeBit(bit, prob[value++] & 0xFF);
                            res3 >>= 1;
                        }
                    }

                    ps = eb.probs[ProbTables.BANDS[i] & 0xFF][2];
                }

                // The sign follows the magnitude and is not modelled by ps.
                writer.writeSign(sign);
                // After each nonzero, unless index 15 was just coded, node 0 of the new row says
                // whether another nonzero follows. The result is 1 for any block with a nonzero
                // coefficient.
                if (i == 16 || !writer.writeBit(i <= eb.lastNonZero, ps[0] & 0xFF))
                {
                    return 1;
                }
            }

            return 1;
        }

        /**
         * Records a bit in the given statistics and returns it.
         *
         * @param stat
         *            The bit value.
         * @param probs
         *            The statistics.
         * @param bit
         *            The index of the counter.
         * @return The bit value.
         */
        private boolean recordBit(boolean stat, long[] probs, long bit)
        {
            // Each long packs two 16-bit counters: bits 16..31 count recorded decisions and bits
            // 0..15 count true ones.
            long val = probs[(int) bit];
            // Once the total reaches 0xFFFF, both halves are halved and the mask clears bit 15 so
            // the total's low bit cannot spill into the true count. For example, 0xFFFF0010
            // becomes 0x7FFF0008, and a true then gives 0x80000009.
            if (val >= 0xFFFF0000L)
            {
                val = probs[(int) bit];
                val += 1;
                val = val >> 1;
                val = val & 0x7fff7fff;
            }

            // Returning stat lets callers branch on the decision they just recorded.
            probs[(int) bit] = val + ((0x00010000L + NumericConverter.toInt(stat)) & 0xFFFFFFFFL);

            return stat;
        }

        /**
         * Copies the fields to another coder.
         *
         * @param other
         *            The other.
         */
        public void copyTo(BlockCoder other)
        {
            // Copies references, so both coders share the coefficient array and all tables;
            // counter updates through either are seen by both.
            other.codeLengths = codeLengths;
            other.tableId = tableId;
            other.counts = counts;
            other.position = position;
            other.lastNonZero = lastNonZero;
            other.probs = probs;
            other.stats = stats;
        }

        /**
         * Creates a shallow copy.
         *
         * @return The copy.
         */
        public BlockCoder copy()
        {
            BlockCoder o = new BlockCoder();
            copyTo(o);
            return o;
        }


        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean matches(BlockCoder other)
        {
            return ObjectEquality.areEqual(other.codeLengths, codeLengths) &&
                    other.tableId == tableId &&
                    ObjectEquality.areEqual(other.counts, counts) &&
                    other.position == position &&
                    other.lastNonZero == lastNonZero &&
                    ObjectEquality.areEqual(other.probs, probs) &&
                    ObjectEquality.areEqual(other.stats, stats);
        }


        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }

            if (!(obj instanceof BlockCoder))
            {
                return false;
            }

            return matches((BlockCoder) obj);
        }


        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

        /**
         * e0 must not be null, since the call goes through e0.equals.
         */
        public static boolean areEqual(BlockCoder e0, BlockCoder e1)
        {
            return e0.equals(e1);
        }


        @Override
        public Object Clone()
        {
            return copy();
        }

        /**
         * o must be a BlockCoder, or the cast throws ClassCastException.
         */
        @Override
        public void CloneTo(Object o)
        {
            copyTo((BlockCoder) o);
        }
    }
