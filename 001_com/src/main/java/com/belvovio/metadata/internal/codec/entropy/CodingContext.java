package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

    /**
     * Per-macroblock coefficient store and accumulators. Tables are 16x16 (subTable), 8x16
     * (mainTable), 16 (firstRow) and 16 bytes; reset and the block coders index them with these
     * fixed sizes, so any size change must be made in allocateTables and everywhere else they are
     * indexed.
     */
    class CodingContext
    {
        private long accumA;
        private long accumB;
        private long accumC;
        private long accumD;
        private long accumE;
        private int flags;
        private byte[] bytes;
        private int count;
        private int mask;
        private short[][] mainTable;
        private short[][] subTable;
        private short[] firstRow;

        /**
         * Initializes a new instance of the CodingContext class.
         */
        public CodingContext()
        {
            initialize();
        }

        /**
         * Gets the accumA.
         */
        public final long getAccumA()
        {
            return accumA;
        }

        /**
         * Sets the accumA.
         */
        public final void setAccumA(long value)
        {
            accumA = value;
        }

        /**
         * Gets the accumB.
         */
        public final long getAccumB()
        {
            return accumB;
        }

        /**
         * Sets the accumB.
         */
        public final void setAccumB(long value)
        {
            accumB = value;
        }

        /**
         * Gets the accumC.
         */
        public final long getAccumC()
        {
            return accumC;
        }

        /**
         * Sets the accumC.
         */
        public final void setAccumC(long value)
        {
            accumC = value;
        }

        /**
         * Gets the accumD.
         */
        public final long getAccumD()
        {
            return accumD;
        }

        /**
         * Sets the accumD.
         */
        public final void setAccumD(long value)
        {
            accumD = value;
        }

        /**
         * Gets the accumE.
         */
        public final long getAccumE()
        {
            return accumE;
        }

        /**
         * Sets the accumE.
         */
        public final void setAccumE(long value)
        {
            accumE = value;
        }

        /**
         * Gets the flags.
         */
        public final int getFlags()
        {
            return flags;
        }

        /**
         * Sets the flags.
         */
        public final void setFlags(int value)
        {
            flags = value;
        }

        /**
         * Gets the bytes.
         */
        public final byte[] getBytes()
        {
            return bytes;
        }

        /**
         * Sets the bytes.
         */
        public final void setBytes(byte[] value)
        {
            bytes = value;
        }

        /**
         * Gets the count.
         */
        public final int getCount()
        {
            return count;
        }

        /**
         * Sets the count.
         */
        public final void setCount(int value)
        {
            count = value;
        }

        /**
         * Gets the mask.
         */
        public final int getMask()
        {
            return mask;
        }

        /**
         * Sets the mask.
         */
        public final void setMask(int value)
        {
            mask = value;
        }

        /**
         * Gets the main table.
         */
        public final short[][] getMainTable()
        {
            return mainTable;
        }

        /**
         * Sets the main table.
         */
        public final void setMainTable(short[][] value)
        {
            mainTable = value;
        }

        /**
         * Gets the subtable.
         */
        public final short[][] getSubTable()
        {
            return subTable;
        }

        /**
         * Sets the subtable.
         */
        public final void setSubTable(short[][] value)
        {
            subTable = value;
        }

        /**
         * Gets the first row.
         */
        public final short[] getFirstRow()
        {
            return firstRow;
        }

        /**
         * Sets the first row.
         */
        public final void setFirstRow(short[] value)
        {
            firstRow = value;
        }

        /**
         * Adds the accumulated values of the given state to this one.
         *
         * @param state
         *            The state.
         */
        public final void addState(CodingContext state)
        {
            // Mask is OR-combined while every other accumulator is summed; flags, count and the
            // tables are left untouched.
            setAccumA(getAccumA() + state.getAccumA());
            setAccumB(getAccumB() + state.getAccumB());
            setAccumD(getAccumD() + state.getAccumD());
            setAccumC(getAccumC() + state.getAccumC());
            setMask(getMask() | state.getMask());
            setAccumE(getAccumE() + state.getAccumE());
        }

        /**
         * Copies the accumulated values from src.
         *
         * @param src
         *            The source state.
         */
        public final void copyState(CodingContext src)
        {
            // Only the accumulators and mask are copied; tables, bytes, flags and count keep their
            // own values and arrays.
            setAccumA(src.getAccumA());
            setAccumB(src.getAccumB());
            setAccumD(src.getAccumD());
            setAccumC(src.getAccumC());
            setMask(src.getMask());
            setAccumE(src.getAccumE());
        }

        /**
         * Flattens the main table into a single array.
         *
         * @return The flattened main table.
         */
        public final short[] flattenMainTable()
        {
            // Assumes a rectangular table: the length is rows times the width of row 0, e.g. 8 x
            // 16 = 128 for mainTable. A jagged table would overflow or leave trailing zeros.
            short[] mainTable = new short[getMainTable().length * getMainTable()[0].length];
            int i = 0;
            for (int i1 = 0; i1 < getMainTable().length; ++i1)
            {
                for (int j = 0; j < getMainTable()[i1].length; ++j, ++i)
                {
                    mainTable[i] = getMainTable()[i1][j];
                }
            }

            return mainTable;
        }

        /**
         * Flattens the subtable into a single array.
         *
         * @return The flattened subtable.
         */
        public final short[] flattenSubTable()
        {
            // Same rectangular assumption as flattenMainTable; 16 x 16 = 256 entries.
            short[] subTable = new short[getSubTable().length * getSubTable()[0].length];
            int i = 0;
            for (int i1 = 0; i1 < getSubTable().length; ++i1)
            {
                for (int j = 0; j < getSubTable()[i1].length; ++j, ++i)
                {
                    subTable[i] = getSubTable()[i1][j];
                }
            }

            return subTable;
        }

        /**
         * Loads a flat array into the main table.
         *
         * @param mainTable
         *            The flat array.
         */
        public final void loadMainTable(short[] mainTable)
        {
            // The source array must hold at least as many entries as the table (128), in row-major
            // order as produced by flattenMainTable; the tables are written in place and not
            // replaced.
            int i = 0;
            for (int i1 = 0; i1 < getMainTable().length; ++i1)
            {
                for (int j = 0; j < getMainTable()[i1].length; ++j, ++i)
                {
                    getMainTable()[i1][j] = mainTable[i];
                }
            }
        }

        /**
         * Loads a flat array into the subtable.
         *
         * @param subTable
         *            The flat array.
         */
        public final void loadSubTable(short[] subTable)
        {
            // Needs at least 256 entries in the row-major order produced by flattenSubTable.
            int i = 0;
            for (int i1 = 0; i1 < getSubTable().length; ++i1)
            {
                for (int j = 0; j < getSubTable()[i1].length; ++j, ++i)
                {
                    getSubTable()[i1][j] = subTable[i];
                }
            }
        }

        /**
         * Computes accumE from the accumulators and the given factor.
         *
         * @param q
         *            The factor applied to accumD and accumC.
         */
        public final void scaleEnergy(int q)
        {
            // Example: accumD + accumC = 10, q = 4, accumA + accumB = 3 gives 40 + 768 = 808.
            // Large inputs can overflow long silently.
            setAccumE(((getAccumD() + getAccumC()) * q) + (256 * (getAccumA() + getAccumB())));
        }

        /**
         * Resets the accumulators and clears the tables.
         */
        public final void reset()
        {
            setAccumA(0);
            setAccumB(0);
            setAccumD(0);
            setAccumC(0);
            setMask(0);
            // AccumE starts at a large sentinel so any computed score compares as smaller.
            setAccumE(0x7FFFFFFFFFFFFFL);

            setFlags(0);
            setCount(0);
            // Loop bounds are hard-coded to the sizes from allocateTables: 16 for firstRow, bytes
            // and subTable, 8 x 16 for mainTable.
            for (int i = 0; i < 16; i++)
            {
                getFirstRow()[i] = (Short) TypeConverter.defaultOrNew(short.class);
                getBytes()[i] = (Byte) TypeConverter.defaultOrNew(byte.class);
                for (int j = 0; j < 16; j++)
                {
                    getSubTable()[i][j] = (Short) TypeConverter.defaultOrNew(short.class);
                }
            }

            for (int k = 0; k < 8; k++)
            {
                for (int j = 0; j < 16; j++)
                {
                    getMainTable()[k][j] = (Short) TypeConverter.defaultOrNew(short.class);
                }
            }
        }

        /**
         * Initializes the accumulators and allocates the tables.
         */
        private void initialize()
        {
            setAccumA(0);
            setAccumB(0);
            setAccumD(0);
            setAccumC(0);
            setMask(0);
            // Same sentinel as reset; the two methods must stay in step.
            setAccumE(0x7FFFFFFFFFFFFFL);

            setFlags(0);
            setCount(0);

            allocateTables();
        }

        /**
         * Allocates the tables.
         */
        private void allocateTables()
        {
            setFirstRow(new short[16]);

            setSubTable(new short[16][]);
            for (int i = 0; i < getSubTable().length; i++)
            {
                getSubTable()[i] = new short[16];
            }

            setMainTable(new short[8][]);
            for (int i = 0; i < getMainTable().length; i++)
            {
                getMainTable()[i] = new short[16];
            }

            setBytes(new byte[16]);
        }
    }
