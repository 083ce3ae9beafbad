/*
 * Decodes one flag-driven record from the parser's binary stream into a HoopsRecord, then hands
 * the filled record to the handler on the parser's node stack. createRecord supplies the only
 * record type that readRecord and dispatchRecord accept. readRecord first reads a primary flag
 * word and a second flag word; each optional field is read only when its bit is set, mostly in
 * both words at once, so the order of the conditional reads is the record's layout in the stream.
 * Several fields depend on the parser's format version, and fixed array sizes come from the small
 * length getters.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.hoops.reader.HoopsNode;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.ported.core.cad.internal.records.HoopsRecord;
import com.belvovio.metadata.internal.ported.core.cad.internal.records.HoopsRecord2;

/**
 * Represents a HOOPS record reader.
 */
public class HoopsRecordReader extends HoopsRecordReaderBase {
    /**
     * Returns the length of the flag arrays.
     *
     * @return The length
     */
    final int getFlagArrayLength() {
        // Sizes the flags array allocated at the start of readRecord: element 0 is the primary
        // word, and element 1 is the extension word, which is read only when the primary word's
        // top bit is set.
        return 2;
    }

    /**
     * Returns the length of the second flag array.
     *
     * @return The length
     */
    final int getSecondFlagArrayLength() {
        // Sizes the second flag array, which is laid out like the flags array; readRecord tests
        // most options against the AND of the two arrays, element by element.
        return 2;
    }


    /**
     * Returns the length of the indexed arrays.
     *
     * @return The length
     */
    final int getIndexedArrayLength() {
        // Used both to allocate the indexed values array and as the loop bound, so exactly this
        // many int32 values follow in the stream when option 0x00400000 is present.
        return 2;
    }

    /**
     * Returns the length of the float arrays.
     *
     * @return The length
     */
    final int getFloatArrayLength() {
        // Number of floats read into Option1000000Sub10000 when bit 0x10000 of the variable-length
        // Option1000000 flags is set; the array is allocated and filled with this same count.
        return 3;
    }

    /**
     * Returns the length of the float tables.
     *
     * @return The length
     */
    final int getFloatTableLength() {
        // Capacity of the Option4000000Sub100Values array. The number of floats read comes from a
        // count byte, not from this value, so a count above this capacity makes the indexing
        // throw, which readRecord turns into a false result.
        return 8;
    }


    /**
     * Returns the length of the short tables.
     *
     * @return The length
     */
    final int getShortTableLength() {
        // Capacity of the Option4000000Sub200Values float array; as with the float table, the
        // stream's count byte decides how many entries are filled, and any slots past that count
        // stay 0.
        return 8;
    }

    /**
     * Returns the matrix row count.
     *
     * @return The count
     */
    final int getMatrixRowCount() {
        // Exact number of floats read into Option4000000Sub80 when bit 0x80 is set in both the
        // Option4000000 mask and value.
        return 6;
    }


    /**
     * Returns the matrix column count.
     *
     * @return The count
     */
    final int getMatrixColumnCount() {
        // Capacity of Option4000000Sub10000Values; the preceding count byte, read unsigned as 0 to
        // 255, sets how many floats are actually read into it.
        return 8;
    }

    /**
     * Returns the length of the byte block.
     *
     * @return The length
     */
    final int getByteBlockLength() {
        // Capacity of ExtOption1Sub1Bytes. readRecord reads as many bytes as the count byte says
        // and copies them into this array, so the count must not exceed this length for the copy
        // to succeed.
        return 8;
    }


    /**
     * Returns the length of the palette.
     *
     * @return The length
     */
    final int getPaletteLength() {
        // Number of floats read into ExtOption100Sub4 when bit 4 of the ExtOption100 flags is set.
        return 4;
    }

    /**
     * Returns the link count.
     *
     * @return The count
     */
    final int getLinkCount() {
        // Number of floats read into ExtOption100Sub8 when bit 8 of the ExtOption100 flags is set.
        return 3;
    }

    /**
     * Returns the vertex count.
     *
     * @return The count
     */
    final int getVertexCount() {
        // Number of floats read into ExtOption100Sub10 when bit 0x10 of the ExtOption100 flags is
        // set.
        return 3;
    }

    /**
     * Returns the color count.
     *
     * @return The count
     */
    final int getColorCount() {
        // Number of floats read into ExtOption80000Sub4 when bit 4 of the ExtOption80000 flags is
        // set.
        return 4;
    }

    /**
     * Returns the normal count.
     *
     * @return The count
     */
    final int getNormalCount() {
        // Number of floats read into ExtOption10 when extension bit 0x10 is set in both flag
        // words.
        return 2;
    }

    /**
     * Returns the texture count.
     *
     * @return The count
     */
    final int getTextureCount() {
        // Passed straight to readFloats for ExtOption10000, so this many floats are consumed when
        // extension bit 0x10000 is set in both words.
        return 4;
    }

    /**
     * Returns the UV count.
     *
     * @return The count
     */
    final int getUvCount() {
        // Number of floats read into ExtOption40 when extension bit 0x40 is set in both flag
        // words.
        return 2;
    }

    /**
     * Returns the edge count.
     *
     * @return The count
     */
    final int getEdgeCount() {
        // Number of floats read into ExtOption400 when extension bit 0x400 is set in both flag
        // words.
        return 3;
    }

    /**
     * Returns the length of the byte runs.
     *
     * @return The length
     */
    final int getByteRunLength() {
        // Capacity of ExtOption1Sub2Bytes; as with the byte block, the count byte read before it
        // decides how many bytes are taken from the stream and copied in.
        return 8;
    }

    /**
     * Creates a new {@code HoopsRecord}.
     */
    @Override
    public HoopsRecord2 createRecord() {
        // Returns the concrete record type that readRecord and dispatchRecord cast to; any other
        // HoopsRecord2 makes both of them return false.
        return new HoopsRecord();
    }

    /**
     * Reads a HOOPS record.
     *
     * @param parser The HOOPS parser
     * @param record The HOOPS record
     * @return true if successful; otherwise, false.
     */
    @Override
    public boolean readRecord(HoopsParser parser, HoopsRecord2 record) {
        // A missing parser is treated as a caller error and throws, whereas an unsuitable record
        // or a missing stream below only yields false.
        if (parser == null) {
            throw new com.belvovio.metadata.internal.ported.core.cad.internal.Exceptions.Exception("Null hoops parser.");
        }

        // tryCast yields null here when the record is not a HoopsRecord, and the next check turns
        // that into a false result without touching the stream.
        HoopsRecord hoops = TypeConverter.tryCast(record, HoopsRecord.class);

        if (hoops == null) {
            return false;
        }
        // Checked before any field is assigned, so a false result from here leaves the record
        // exactly as it was passed in.
        if (parser.getStream() == null) {
            return false;
        }

        // Every read below advances the shared stream, so the order of the conditional blocks must
        // match the record's byte layout; skipping or reordering one read shifts every field after
        // it.
        try {
            // A fresh flags array replaces whatever the record held before, so a reused record
            // never keeps an old extension word.
            hoops.setFlags(new int[getFlagArrayLength()]);
            hoops.getFlags()[0] = parser.getStream().readInt32();
            // 0x80000000 is the sign bit of an int, so this test is true exactly when the primary
            // word is negative; the trailing & 0xffffffff uses the int literal -1 and leaves the
            // value unchanged, here and throughout. When the bit is clear, the extension word is
            // set to 0, so every extension option below is skipped.
            if ((((hoops.getFlags()[0] & 0x80000000) & 0xffffffff) != 0)) {
                hoops.getFlags()[1] = parser.getStream().readInt32();
            } else {
                hoops.getFlags()[1] = 0;
            }

            // The second flag words follow the primary words; most options are present only when
            // their bit is set in both, so each of those is gated on flags AND secondFlags.
            hoops.setSecondFlags(new int[getSecondFlagArrayLength()]);
            hoops.getSecondFlags()[0] = parser.getStream().readInt32();
            // The second array's extension element follows the same rule as the first: it is read
            // only when the primary flags word has its sign bit set, so both arrays carry one or
            // two ints together.
            if ((((hoops.getFlags()[0] & 0x80000000) & 0xffffffff) != 0)) {
                hoops.getSecondFlags()[1] = parser.getStream().readInt32();
            } else {
                hoops.getSecondFlags()[1] = 0;
            }


            // This byte and the next are gated on the primary word alone; 0x00003000 covers two
            // bits, so either one being set is enough.
            if ((((hoops.getFlags()[0] & 0x00003000) & 0xffffffff) != 0)) {
                hoops.setOption3000(parser.getStream().readBytes(1)[0]);
            }

            // 0x000C0000 also spans two bits of the primary word and is tested without the second
            // flag word.
            if ((((hoops.getFlags()[0] & 0x000C0000) & 0xffffffff) != 0)) {
                hoops.setOptionC0000(parser.getStream().readBytes(1)[0]);
            }


            // From here on the test is on flags[0] & secondFlags[0]; for example, flags 0x00200000
            // with second flags 0 give 0, and nothing is read.
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0] & 0x00200000) & 0xffffffff) != 0)) {
                hoops.setOption200000(parser.getStream().readInt32());
            }

            // Option 0x00100000 opens with a mask int and then a value int; these checks share one
            // condition, so the mask is always read before the value.
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0] & 0x00100000) & 0xffffffff) != 0)) {
                hoops.setOption100000Mask(parser.getStream().readInt32());
            }

            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0] & 0x00100000) & 0xffffffff) != 0)) {
                hoops.setOption100000Value(parser.getStream().readInt32());
            }
            // A sub mask int follows only when bit 4 is set in both the mask and the value just
            // read; for example, mask 0x6 with value 0x4 gives 0x4 and the sub mask is read, while
            // value 0x2 gives 0 and it is not.
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0] & 0x00100000) & 0xffffffff) != 0) &&
                    (((hoops.getOption100000Mask() & hoops.getOption100000Value()) & 0x00000004) != 0)) {
                hoops.setOption100000SubMask(parser.getStream().readInt32());
            }

            // The sub block is entered under the same condition as the sub mask above, so the sub
            // mask has been read by the time its bits are tested in the older-version branch.
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0] & 0x00100000) & 0xffffffff) != 0) &&
                    (((hoops.getOption100000Mask() & hoops.getOption100000Value()) & 0x00000004) != 0)) {
                // Older versions store only the sub mask; each sub value is derived from its bits
                if (parser.getVersion() <= 1105) {
                    // For these versions, the stream holds only the sub value int after the sub
                    // mask; no int16 pairs follow.
                    hoops.setOption100000SubValue(parser.getStream().readInt32());
                    // Each pair is set to -1 (all bits) or 0: the mask half is -1 when the bit is
                    // in the sub mask, and the value half is -1 only when the bit is also in the
                    // sub value. With sub mask 0x6 and sub value 0x2, SubMask2 and SubValue2
                    // become -1, SubMask4 becomes -1 with SubValue4 0, and pairs whose bit is
                    // absent get both halves 0.
                    if (((hoops.getOption100000SubMask() & 0x1001) & 0xffffffff) != 0) {
                        hoops.setSubMask1001((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x1001) & 0xffffffff) != 0) {
                            hoops.setSubValue1001((short) -1);
                        } else {
                            hoops.setSubValue1001((short) 0);
                        }
                    } else {
                        hoops.setSubValue1001((short) 0);
                        hoops.setSubMask1001((short) 0);
                    }
                    // The same derivation repeats for every bit below, and every branch assigns
                    // both halves, so in this version range no pair keeps a value from an earlier
                    // read.
                    if (((hoops.getOption100000SubMask() & 0x2000) & 0xffffffff) != 0) {
                        hoops.setSubMask2000((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x2000) & 0xffffffff) != 0) {
                            hoops.setSubValue2000((short) -1);
                        } else {
                            hoops.setSubValue2000((short) 0);
                        }
                    } else {
                        hoops.setSubValue2000((short) 0);
                        hoops.setSubMask2000((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x2) & 0xffffffff) != 0) {
                        hoops.setSubMask2((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x2) & 0xffffffff) != 0) {
                            hoops.setSubValue2((short) -1);
                        } else {
                            hoops.setSubValue2((short) 0);
                        }
                    } else {
                        hoops.setSubValue2((short) 0);
                        hoops.setSubMask2((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x4) & 0xffffffff) != 0) {
                        hoops.setSubMask4((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x4) & 0xffffffff) != 0) {
                            hoops.setSubValue4((short) -1);
                        } else {
                            hoops.setSubValue4((short) 0);
                        }
                    } else {
                        hoops.setSubValue4((short) 0);
                        hoops.setSubMask4((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x10) & 0xffffffff) != 0) {
                        hoops.setSubMask10((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x10) & 0xffffffff) != 0) {
                            hoops.setSubValue10((short) -1);
                        } else {
                            hoops.setSubValue10((short) 0);
                        }
                    } else {
                        hoops.setSubValue10((short) 0);
                        hoops.setSubMask10((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x8) & 0xffffffff) != 0) {
                        hoops.setSubMask8((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x8) & 0xffffffff) != 0) {
                            hoops.setSubValue8((short) -1);
                        } else {
                            hoops.setSubValue8((short) 0);
                        }
                    } else {
                        hoops.setSubValue8((short) 0);
                        hoops.setSubMask8((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x4000) & 0xffffffff) != 0) {
                        hoops.setSubMask4000((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x4000) & 0xffffffff) != 0) {
                            hoops.setSubValue4000((short) -1);
                        } else {
                            hoops.setSubValue4000((short) 0);
                        }
                    } else {
                        hoops.setSubValue4000((short) 0);
                        hoops.setSubMask4000((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x20) & 0xffffffff) != 0) {
                        hoops.setSubMask20((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x20) & 0xffffffff) != 0) {
                            hoops.setSubValue20((short) -1);
                        } else {
                            hoops.setSubValue20((short) 0);
                        }
                    } else {
                        hoops.setSubValue20((short) 0);
                        hoops.setSubMask20((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x400) & 0xffffffff) != 0) {
                        hoops.setSubMask400((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x400) & 0xffffffff) != 0) {
                            hoops.setSubValue400((short) -1);
                        } else {
                            hoops.setSubValue400((short) 0);
                        }
                    } else {
                        hoops.setSubValue400((short) 0);
                        hoops.setSubMask400((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x10000) & 0xffffffff) != 0) {
                        hoops.setSubMask10000((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x10000) & 0xffffffff) != 0) {
                            hoops.setSubValue10000((short) -1);
                        } else {
                            hoops.setSubValue10000((short) 0);
                        }
                    } else {
                        hoops.setSubValue10000((short) 0);
                        hoops.setSubMask10000((short) 0);
                    }


                    if (((hoops.getOption100000SubMask() & 0x20000) & 0xffffffff) != 0) {
                        hoops.setSubMask20000((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x20000) & 0xffffffff) != 0) {
                            hoops.setSubValue20000((short) -1);
                        } else {
                            hoops.setSubValue20000((short) 0);
                        }
                    } else {
                        hoops.setSubValue20000((short) 0);
                        hoops.setSubMask20000((short) 0);
                    }

                    // 0x1000000L is a long literal, so this test runs in long arithmetic; the sub
                    // mask is widened to long and 0xffffffff becomes -1L, so the test still checks
                    // just that bit.
                    if ((((hoops.getOption100000SubMask() & 0x1000000L) & 0xffffffff) != 0)) {
                        hoops.setSubMask1000000((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x1000000L) & 0xffffffff) != 0) {
                            hoops.setSubValue1000000((short) -1);
                        } else {
                            hoops.setSubValue1000000((short) 0);
                        }
                    } else {
                        hoops.setSubValue1000000((short) 0);
                        hoops.setSubMask1000000((short) 0);
                    }


                    if (((hoops.getOption100000SubMask() & 0x40000) & 0xffffffff) != 0) {
                        hoops.setSubMask40000((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x40000) & 0xffffffff) != 0) {
                            hoops.setSubValue40000((short) -1);
                        } else {
                            hoops.setSubValue40000((short) 0);
                        }
                    } else {
                        hoops.setSubValue40000((short) 0);
                        hoops.setSubMask40000((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x80000) & 0xffffffff) != 0) {
                        hoops.setSubMask80000((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x80000) & 0xffffffff) != 0) {
                            hoops.setSubValue80000((short) -1);
                        } else {
                            hoops.setSubValue80000((short) 0);
                        }
                    } else {
                        hoops.setSubValue80000((short) 0);
                        hoops.setSubMask80000((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x800) & 0xffffffff) != 0) {
                        hoops.setSubMask800((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x800) & 0xffffffff) != 0) {
                            hoops.setSubValue800((short) -1);
                        } else {
                            hoops.setSubValue800((short) 0);
                        }
                    } else {
                        hoops.setSubValue800((short) 0);
                        hoops.setSubMask800((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x200000) & 0xffffffff) != 0) {
                        hoops.setSubMask200000((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x200000) & 0xffffffff) != 0) {
                            hoops.setSubValue200000((short) -1);
                        } else {
                            hoops.setSubValue200000((short) 0);
                        }
                    } else {
                        hoops.setSubValue200000((short) 0);
                        hoops.setSubMask200000((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x400000) & 0xffffffff) != 0) {
                        hoops.setSubMask400000((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x400000) & 0xffffffff) != 0) {
                            hoops.setSubValue400000((short) -1);
                        } else {
                            hoops.setSubValue400000((short) 0);
                        }
                    } else {
                        hoops.setSubValue400000((short) 0);
                        hoops.setSubMask400000((short) 0);
                    }
                    if (((hoops.getOption100000SubMask() & 0x100000) & 0xffffffff) != 0) {
                        hoops.setSubMask100000((short) -1);
                        if (((hoops.getOption100000SubValue() & 0x100000) & 0xffffffff) != 0) {
                            hoops.setSubValue100000((short) -1);
                        } else {
                            hoops.setSubValue100000((short) 0);
                        }
                    } else {
                        hoops.setSubValue100000((short) 0);
                        hoops.setSubMask100000((short) 0);
                    }
                } else {
                    // In newer versions the sub value int acts as a presence mask: for each set
                    // bit, two int16 values follow, mask first and value second, in the fixed bit
                    // order used below, which is not ascending bit order.
                    hoops.setOption100000SubValue(parser.getStream().readInt32());
                    // 0x1001 covers two bits, so either one being set brings in the pair; pairs
                    // whose bit is clear keep whatever the record already held.
                    if (((hoops.getOption100000SubValue() & 0x1001) & 0xffffffff) != 0) {
                        hoops.setSubMask1001(parser.getStream().readInt16());
                    }
                    if (((hoops.getOption100000SubValue() & 0x1001) & 0xffffffff) != 0) {
                        hoops.setSubValue1001(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x2000) & 0xffffffff) != 0) {
                        hoops.setSubMask2000(parser.getStream().readInt16());
                    }
                    if (((hoops.getOption100000SubValue() & 0x2000) & 0xffffffff) != 0) {
                        hoops.setSubValue2000(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x2) & 0xffffffff) != 0) {
                        hoops.setSubMask2(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x2) & 0xffffffff) != 0) {
                        hoops.setSubValue2(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x4) & 0xffffffff) != 0) {
                        hoops.setSubMask4(parser.getStream().readInt16());
                    }
                    if (((hoops.getOption100000SubValue() & 0x4) & 0xffffffff) != 0) {
                        hoops.setSubValue4(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x10) & 0xffffffff) != 0) {
                        hoops.setSubMask10(parser.getStream().readInt16());
                    }
                    if (((hoops.getOption100000SubValue() & 0x10) & 0xffffffff) != 0) {
                        hoops.setSubValue10(parser.getStream().readInt16());
                    }


                    if (((hoops.getOption100000SubValue() & 0x8) & 0xffffffff) != 0) {
                        hoops.setSubMask8(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x8) & 0xffffffff) != 0) {
                        hoops.setSubValue8(parser.getStream().readInt16());
                    }


                    if (((hoops.getOption100000SubValue() & 0x4000) & 0xffffffff) != 0) {
                        hoops.setSubMask4000(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x4000) & 0xffffffff) != 0) {
                        hoops.setSubValue4000(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x20) & 0xffffffff) != 0) {
                        hoops.setSubMask20(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x20) & 0xffffffff) != 0) {
                        hoops.setSubValue20(parser.getStream().readInt16());
                    }


                    if (((hoops.getOption100000SubValue() & 0x400) & 0xffffffff) != 0) {
                        hoops.setSubMask400(parser.getStream().readInt16());
                    }
                    if (((hoops.getOption100000SubValue() & 0x400) & 0xffffffff) != 0) {
                        hoops.setSubValue400(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x10000) & 0xffffffff) != 0) {
                        hoops.setSubMask10000(parser.getStream().readInt16());
                    }
                    if (((hoops.getOption100000SubValue() & 0x10000) & 0xffffffff) != 0) {
                        hoops.setSubValue10000(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x20000) & 0xffffffff) != 0) {
                        hoops.setSubMask20000(parser.getStream().readInt16());
                    }
                    if (((hoops.getOption100000SubValue() & 0x20000) & 0xffffffff) != 0) {
                        hoops.setSubValue20000(parser.getStream().readInt16());
                    }

                    // This pair is also read before version 1555 when bit 0x100000 is set. For
                    // example, at version 1500 with sub value 0x100000, one int16 pair is consumed
                    // here and, since 1500 is at least 1220, another pair in the 0x100000 block at
                    // the end.
                    if ((((hoops.getOption100000SubValue() & 0x1000000L) & 0xffffffff) != 0) ||
                            ((parser.getVersion() < 1555) &&
                                    (((hoops.getOption100000SubValue() & 0x100000L) & 0xffffffff) != 0))) {
                        hoops.setSubMask1000000(parser.getStream().readInt16());
                    }

                    if ((((hoops.getOption100000SubValue() & 0x1000000L) & 0xffffffff) != 0) ||
                            ((parser.getVersion() < 1555) &&
                                    (((hoops.getOption100000SubValue() & 0x100000L) & 0xffffffff) != 0))) {
                        hoops.setSubValue1000000(parser.getStream().readInt16());
                    }


                    if (((hoops.getOption100000SubValue() & 0x40000) & 0xffffffff) != 0) {
                        hoops.setSubMask40000(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x40000) & 0xffffffff) != 0) {
                        hoops.setSubValue40000(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x80000) & 0xffffffff) != 0) {
                        hoops.setSubMask80000(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x80000) & 0xffffffff) != 0) {
                        hoops.setSubValue80000(parser.getStream().readInt16());
                    }


                    if (((hoops.getOption100000SubValue() & 0x800) & 0xffffffff) != 0) {
                        hoops.setSubMask800(parser.getStream().readInt16());
                    }

                    if (((hoops.getOption100000SubValue() & 0x800) & 0xffffffff) != 0) {
                        hoops.setSubValue800(parser.getStream().readInt16());
                    }

                    // Before version 1550 the stream carries nothing for this bit, and both halves
                    // are set to 511 instead of being read.
                    if (((hoops.getOption100000SubValue() & 0x200000) & 0xffffffff) != 0) {
                        if (parser.getVersion() >= 1550) {
                            hoops.setSubMask200000(parser.getStream().readInt16());
                        } else {
                            hoops.setSubMask200000((short) 511);
                        }
                    }

                    if (((hoops.getOption100000SubValue() & 0x200000) & 0xffffffff) != 0) {
                        if (parser.getVersion() >= 1550) {
                            hoops.setSubValue200000(parser.getStream().readInt16());
                        } else {
                            hoops.setSubValue200000((short) 511);
                        }
                    }

                    // Same pattern with a 1220 threshold: at version 1200 no bytes are read, and
                    // mask and value both become 511.
                    if (((hoops.getOption100000SubValue() & 0x400000) & 0xffffffff) != 0) {
                        if (parser.getVersion() >= 1220) {
                            hoops.setSubMask400000(parser.getStream().readInt16());
                        } else {
                            hoops.setSubMask400000((short) 511);
                        }
                    }

                    if (((hoops.getOption100000SubValue() & 0x400000) & 0xffffffff) != 0) {
                        if (parser.getVersion() >= 1220) {
                            hoops.setSubValue400000(parser.getStream().readInt16());
                        } else {
                            hoops.setSubValue400000((short) 511);
                        }
                    }


                    // Read last in this block even though it is a lower bit than 0x200000 and
                    // 0x400000; the stream order, not bit order, decides the read sequence.
                    if (((hoops.getOption100000SubValue() & 0x100000) & 0xffffffff) != 0) {
                        if (parser.getVersion() >= 1220) {
                            hoops.setSubMask100000(parser.getStream().readInt16());
                        } else {
                            hoops.setSubMask100000((short) 511);
                        }
                    }

                    if (((hoops.getOption100000SubValue() & 0x100000) & 0xffffffff) != 0) {
                        if (parser.getVersion() >= 1220) {
                            hoops.setSubValue100000(parser.getStream().readInt16());
                        } else {
                            hoops.setSubValue100000((short) 511);
                        }
                    }
                }
            }

            // The two extra ints follow all sub pairs and are read only when bit 0x08000000 is set
            // in both the 0x00100000 mask and value.
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x00100000) & 0xffffffff) != 0) {
                if (((hoops.getOption100000Mask() & hoops.getOption100000Value()) & 0x08000000) != 0) {
                    hoops.setOption100000ExtraFirst(parser.getStream().readInt32());
                    hoops.setOption100000ExtraSecond(parser.getStream().readInt32());
                }
            }

            // The array is allocated only when the option is present; otherwise the record keeps
            // whatever indexed values it already had.
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x00400000) & 0xffffffff) != 0) {
                hoops.setIndexedValues(new int[getIndexedArrayLength()]);
                for (int i = 0; i < getIndexedArrayLength(); i++) {
                    hoops.getIndexedValues()[i] = parser.getStream().readInt32();
                }
            }


            // The int for 0x00020000 precedes the float for 0x40000000; their order in the stream
            // is fixed by the order of these two checks.
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x00020000) & 0xffffffff) != 0) {
                hoops.setOption20000(parser.getStream().readInt32());
            }

            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x40000000) & 0xffffffff) != 0) {
                hoops.setOption40000000(parser.getStream().readFloat());
            }


            // The extension float for bit 0x00020000 sits between primary options, after the
            // 0x40000000 float and before the 0x00800000 block, so its position in this sequence
            // is part of the layout.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00020000) & 0xffffffff) != 0) {
                hoops.setExtOption20000(parser.getStream().readFloat());
            }

            // Mask and value are single bytes; masking with 0xff reads them as unsigned 0 to 255
            // before they are combined, and an int follows only when bit 0 is set in both.
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x00800000) & 0xffffffff) != 0) {
                hoops.setOption800000Mask((byte) parser.getStream().readBytes(1)[0]);
                hoops.setOption800000Value((byte) parser.getStream().readBytes(1)[0]);
                if ((((hoops.getOption800000Mask() & 0xff) & (hoops.getOption800000Value() & 0xff) & 1) & 0xffffffff) != 0) {
                    hoops.setOption800000Sub1(parser.getStream().readInt32());
                }
            }

            // These flags are variable length: one byte, then a second byte ORed in at bits 8 to
            // 15 when bit 0x80 is set, then an unsigned 16-bit value at bits 16 to 31 when bit
            // 0x8000 is set. Bytes 0x84 and 0x80 followed by 0x0001 give 0x00018084, which reads
            // the 0x4 int and then the three 0x10000 floats.
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x01000000) & 0xffffffff) != 0) {
                hoops.setOption1000000Flags((int) (parser.getStream().readBytes(1)[0] & 0xff));
                if (((hoops.getOption1000000Flags() & 0x80) & 0xffffffff) != 0) {
                    hoops.setOption1000000Flags((int) (hoops.getOption1000000Flags() | (parser.getStream().readBytes(1)[0] & 0xff) << 8));
                }

                // Bit 0x8000 can be set only by the second byte, so the 16-bit part is never read
                // for a one-byte flag value.
                if (((hoops.getOption1000000Flags() & 0x8000) & 0xffffffff) != 0) {
                    hoops.setOption1000000Flags((int) (hoops.getOption1000000Flags() | (parser.getStream().readUInt16() & 0xffff) << 16));
                }


                if (((hoops.getOption1000000Flags() & 0x4) & 0xffffffff) != 0) {
                    hoops.setOption1000000Sub4(parser.getStream().readInt32());
                }


                // Within this block the 0x10 float comes before the 0x8 float, so the reads follow
                // this order rather than bit order.
                if (((hoops.getOption1000000Flags() & 0x10) & 0xffffffff) != 0) {
                    hoops.setOption1000000Sub10((float) parser.getStream().readFloat());
                }

                if (((hoops.getOption1000000Flags() & 0x8) & 0xffffffff) != 0) {
                    hoops.setOption1000000Sub8((float) parser.getStream().readFloat());
                }

                if (((hoops.getOption1000000Flags() & 0x10000) & 0xffffffff) != 0) {
                    hoops.setOption1000000Sub10000(new float[getFloatArrayLength()]);
                    for (int i = 0; i < getFloatArrayLength(); i++) {
                        hoops.getOption1000000Sub10000()[i] = parser.getStream().readFloat();
                    }
                }

                // The 0x20000 float must be stored before the next check reads it back.
                if (((hoops.getOption1000000Flags() & 0x20000) & 0xffffffff) != 0) {
                    hoops.setOption1000000Sub20000((float) parser.getStream().readFloat());
                }

                if (((hoops.getOption1000000Flags() & 0x20000) & 0xffffffff) != 0) {
                    // A byte follows only when the stored float is not -1: the difference from -1
                    // is compared with Float.MIN_VALUE, the smallest positive float, so only an
                    // exact -1 skips the byte.
                    if (MathUtils.abs(hoops.getOption1000000Sub20000() - -1f) > Float.MIN_VALUE) {
                        hoops.setOption1000000Sub20000Byte(parser.getStream().readBytes(1)[0]);
                    }
                }

                if (((hoops.getOption1000000Flags() & 0x100000) & 0xffffffff) != 0) {
                    hoops.setOption1000000Sub100000(parser.getStream().readBytes(1)[0]);
                }
            }

            // This group is gated on the primary word alone and opens when either bit 0x08000000
            // or bit 0x10000000 is set; each sub field below also needs its own group bit in both
            // words.
            if ((((hoops.getFlags()[0] & 0x18000000) & 0xffffffff) != 0)) {
                // The mask takes one byte, or two when its first byte has bit 0x80, giving a value
                // up to 0xFFFF.
                hoops.setOption18000000Mask(parser.getStream().readBytes(1)[0] & 0xff);
                if (((hoops.getOption18000000Mask() & 0x80) & 0xffffffff) != 0) {
                    hoops.setOption18000000Mask(hoops.getOption18000000Mask() | (parser.getStream().readBytes(1)[0] & 0xff) << 8);
                }


                // The value's second byte depends on the mask's bit 0x80, not on the value's own
                // first byte, so mask and value always have the same width.
                hoops.setOption18000000Value(parser.getStream().readBytes(1)[0] & 0xff);
                if (((hoops.getOption18000000Mask() & 0x80) & 0xffffffff) != 0) {
                    hoops.setOption18000000Value(hoops.getOption18000000Value() | (parser.getStream().readBytes(1)[0] & 0xff) << 8);
                }


                // Sub fields need their bit in both mask and value, and they are split between the
                // 0x08000000 and 0x10000000 halves. With only 0x08000000 set in both words, just
                // Sub1, Sub2, Sub1000, Sub8 and Sub2000 can be read.
                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x08000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 1) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub1(parser.getStream().readInt32());
                    }
                }

                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x08000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 2) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub2(parser.getStream().readInt32());
                    }
                }

                // The 0x10000000 half reads Sub10 and Sub20 as ints, then Sub400, Sub100, Sub200
                // and Sub40 as floats, in that order.
                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x10000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 0x10) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub10(parser.getStream().readInt32());
                    }
                }
                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x10000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 0x20) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub20(parser.getStream().readInt32());
                    }
                }
                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x10000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 0x400) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub400((float) parser.getStream().readFloat());
                    }
                }
                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x10000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 0x100) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub100((float) parser.getStream().readFloat());
                    }
                }
                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x10000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 0x200) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub200((float) parser.getStream().readFloat());
                    }
                }
                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x10000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 0x40) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub40((float) parser.getStream().readFloat());
                    }
                }
                // These three 0x08000000 fields come after all the 0x10000000 ones in the stream,
                // even though Sub1 and Sub2 from the same half come before them.
                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x08000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 0x1000) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub1000((float) parser.getStream().readFloat());
                    }
                }
                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x08000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 0x8) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub8((float) parser.getStream().readFloat());
                    }
                }
                if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x08000000) & 0xffffffff) != 0) {
                    if (((hoops.getOption18000000Mask() & hoops.getOption18000000Value() & 0x2000) & 0xffffffff) != 0) {
                        hoops.setOption18000000Sub2000((float) parser.getStream().readFloat());
                    }
                }
            }

            // The block reads a mask int and a value int; some sub fields below need their bit in
            // the mask alone, others in both mask and value.
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x04000000) & 0xffffffff) != 0) {
                hoops.setOption4000000Mask(parser.getStream().readInt32());
                hoops.setOption4000000Value(parser.getStream().readInt32());
                // Gated on the mask only, so this byte is present even when the value clears bit
                // 0x80000.
                if (((hoops.getOption4000000Mask() & 0x80000) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub80000(parser.getStream().readBytes(1)[0]);
                }
                if (((hoops.getOption4000000Mask() & hoops.getOption4000000Value() & 0x80) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub80(new float[getMatrixRowCount()]);
                    for (int i = 0; i < getMatrixRowCount(); i++) {
                        hoops.getOption4000000Sub80()[i] = (float) parser.getStream().readFloat();
                    }
                }

                // The count byte is stored signed and masked with 0xff when used, so 0x85 means
                // 133 floats, not -123.
                if (((hoops.getOption4000000Mask() & hoops.getOption4000000Value() & 0x10000) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub10000Count(parser.getStream().readBytes(1)[0]);
                }

                // The array is allocated at its fixed capacity while the loop runs to the count. A
                // count of 3 fills slots 0 to 2 and leaves the rest 0, while a count above the
                // capacity throws ArrayIndexOutOfBoundsException and readRecord returns false.
                if (((hoops.getOption4000000Mask() & hoops.getOption4000000Value() & 0x10000) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub10000Values(new float[getMatrixColumnCount()]);
                    for (int i = 0; i < (hoops.getOption4000000Sub10000Count() & 0xff); i++) {
                        hoops.getOption4000000Sub10000Values()[i] = (float) parser.getStream().readFloat();
                    }
                }

                if (((hoops.getOption4000000Mask() & hoops.getOption4000000Value() & 0x800) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub800(parser.getStream().readBytes(1)[0]);
                }


                if (((hoops.getOption4000000Mask() & hoops.getOption4000000Value() & 0x20000) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub20000(parser.getStream().readBytes(1)[0]);
                }

                if (((hoops.getOption4000000Mask() & hoops.getOption4000000Value() & 0x2000) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub2000(parser.getStream().readInt32());
                }

                // The 0x400, 0x1000, 0x100 and 0x200 fields that follow are gated on the mask
                // alone.
                if (((hoops.getOption4000000Mask() & 0x400) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub400(parser.getStream().readInt32());
                }
                if (((hoops.getOption4000000Mask() & 0x1000) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub1000(parser.getStream().readBytes(1)[0]);
                }

                // The count byte and its float table are read under the same mask bit, count
                // first, and share the fixed-capacity behaviour described for the 0x10000 table.
                if (((hoops.getOption4000000Mask() & 0x100) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub100Count(parser.getStream().readBytes(1)[0]);
                }
                if (((hoops.getOption4000000Mask() & 0x100) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub100Values(new float[getFloatTableLength()]);
                    for (int i = 0; i < (hoops.getOption4000000Sub100Count() & 0xff); i++) {
                        hoops.getOption4000000Sub100Values()[i] = parser.getStream().readFloat();
                    }
                }

                if (((hoops.getOption4000000Mask() & 0x200) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub200Count(parser.getStream().readBytes(1)[0]);
                }

                if (((hoops.getOption4000000Mask() & 0x200) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub200Values(new float[getShortTableLength()]);
                    for (int i = 0; i < (hoops.getOption4000000Sub200Count() & 0xff); i++) {
                        hoops.getOption4000000Sub200Values()[i] = parser.getStream().readFloat();
                    }
                }

                // The trailing 0x200 byte exists only from version 908 on; for earlier versions
                // nothing is read and the field keeps its previous value.
                if (((hoops.getOption4000000Mask() & 0x200) & 0xffffffff) != 0) {
                    if (parser.getVersion() >= 908) {
                        hoops.setOption4000000Sub200Extra(parser.getStream().readBytes(1)[0]);
                    }
                }

                // The 0x8000 byte closes the block and, unlike the mask-only fields before it,
                // needs its bit in both mask and value.
                if (((hoops.getOption4000000Mask() & hoops.getOption4000000Value() & 0x8000) & 0xffffffff) != 0) {
                    hoops.setOption4000000Sub8000(parser.getStream().readBytes(1)[0]);
                }
            }


            // Extension option 1 reads one flags byte; bit 1 brings a count byte and that many raw
            // bytes, and bit 2 brings a second count and byte run.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00000001) & 0xffffffff) != 0) {
                hoops.setExtOption1Flags((byte) parser.getStream().readBytes(1)[0]);
                if (((hoops.getExtOption1Flags() & 0xff & 1) & 0xffffffff) != 0) {
                    hoops.setExtOption1Sub1Count((byte) parser.getStream().readBytes(1)[0]);
                }

                if (((hoops.getExtOption1Flags() & 0xff & 1) & 0xffffffff) != 0) {
                    hoops.setExtOption1Sub1Bytes(new byte[getByteBlockLength()]);
                    // The stream read takes exactly the count bytes, while the destination keeps
                    // its fixed capacity; with count 5, bytes 0 to 4 are copied and slots 5 to 7
                    // stay 0.
                    byte[] block = parser.getStream().readBytes((hoops.getExtOption1Sub1Count() & 0xff));
                    for (int i = 0; i < (hoops.getExtOption1Sub1Count() & 0xff); i++) {
                        hoops.getExtOption1Sub1Bytes()[i] = block[i];
                    }
                }

                if (((hoops.getExtOption1Flags() & 0xff & 2) & 0xffffffff) != 0) {
                    hoops.setExtOption1Sub2Count((byte) parser.getStream().readBytes(1)[0]);
                }

                if (((hoops.getExtOption1Flags() & 0xff & 2) & 0xffffffff) != 0) {
                    hoops.setExtOption1Sub2Bytes(new byte[getByteRunLength()]);
                    // Same count-then-bytes pattern as the block above, into an array sized by
                    // getByteRunLength.
                    byte[] run = parser.getStream().readBytes((hoops.getExtOption1Sub2Count() & 0xff));
                    for (int i = 0; i < (hoops.getExtOption1Sub2Count() & 0xff); i++) {
                        hoops.getExtOption1Sub2Bytes()[i] = run[i];
                    }
                }
            }
            // 0x00002002 spans two bits, so either one being set in both extension words opens
            // this block.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00002002) & 0xffffffff) != 0) {
                hoops.setExtOption2002Flags((byte) parser.getStream().readBytes(1)[0]);

                if (((hoops.getExtOption2002Flags() & 0xff & 0x10) & 0xffffffff) != 0) {
                    hoops.setExtOption2002Sub10((byte) parser.getStream().readBytes(1)[0]);
                }

                if (((hoops.getExtOption2002Flags() & 0xff & 0x20) & 0xffffffff) != 0) {
                    hoops.setExtOption2002Sub20((float) parser.getStream().readFloat());
                }
            }

            // The flags byte selects a byte, a float and another byte, read in bit order 1, 2, 4.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00000008) & 0xffffffff) != 0) {
                hoops.setExtOption8Flags((byte) parser.getStream().readBytes(1)[0]);
                if (((hoops.getExtOption8Flags() & 0xff & 1) & 0xffffffff) != 0) {
                    hoops.setExtOption8Sub1((byte) parser.getStream().readBytes(1)[0]);
                }
                if (((hoops.getExtOption8Flags() & 0xff & 2) & 0xffffffff) != 0) {
                    hoops.setExtOption8Sub2((float) parser.getStream().readFloat());
                }

                if (((hoops.getExtOption8Flags() & 0xff & 4) & 0xffffffff) != 0) {
                    hoops.setExtOption8Sub4(parser.getStream().readBytes(1)[0]);
                }
            }


            // Two floats for extension bit 0x10, allocated fresh so the array length always
            // matches getNormalCount.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00000010) & 0xffffffff) != 0) {
                hoops.setExtOption10(new float[getNormalCount()]);
                for (int i = 0; i < getNormalCount(); i++) {
                    hoops.getExtOption10()[i] = (float) parser.getStream().readFloat();
                }
            }

            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00000020) & 0xffffffff) != 0) {
                hoops.setExtOption20(parser.getStream().readBytes(1)[0]);
            }


            // Two floats for extension bit 0x40, read after the single 0x20 byte.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00000040) & 0xffffffff) != 0) {
                hoops.setExtOption40(new float[getUvCount()]);
                for (int i = 0; i < getUvCount(); i++) {
                    hoops.getExtOption40()[i] = (float) parser.getStream().readFloat();
                }
            }

            // Same one-or-two-byte flag encoding as the Option1000000 flags, held in a short; bit
            // 0x200 can come only from the second byte.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00000100) & 0xffffffff) != 0) {
                hoops.setExtOption100Flags((short) (parser.getStream().readBytes(1)[0] & 0xff));
                if (((hoops.getExtOption100Flags() & 0x80) & 0xffffffff) != 0) {
                    hoops.setExtOption100Flags((short) (hoops.getExtOption100Flags() | ((short) (parser.getStream().readBytes(1)[0] & 0xff) << 8)));
                }


                if (((hoops.getExtOption100Flags() & 4) & 0xffffffff) != 0) {
                    hoops.setExtOption100Sub4(new float[getPaletteLength()]);
                    for (int i = 0; i < getPaletteLength(); i++) {
                        hoops.getExtOption100Sub4()[i] = (float) parser.getStream().readFloat();
                    }
                }

                if (((hoops.getExtOption100Flags() & 8) & 0xffffffff) != 0) {
                    hoops.setExtOption100Sub8(new float[getLinkCount()]);
                    for (int i = 0; i < getLinkCount(); i++) {
                        hoops.getExtOption100Sub8()[i] = (float) parser.getStream().readFloat();
                    }
                }

                if (((hoops.getExtOption100Flags() & 0x10) & 0xffffffff) != 0) {
                    hoops.setExtOption100Sub10(new float[getVertexCount()]);
                    for (int i = 0; i < getVertexCount(); i++) {
                        hoops.getExtOption100Sub10()[i] = (float) parser.getStream().readFloat();
                    }
                }

                // The 0x40 byte precedes the 0x20 int16 in the stream, so these two checks must
                // stay in this order.
                if (((hoops.getExtOption100Flags() & 0x40) & 0xffffffff) != 0) {
                    hoops.setExtOption100Sub40((byte) parser.getStream().readBytes(1)[0]);
                }

                if (((hoops.getExtOption100Flags() & 0x20) & 0xffffffff) != 0) {
                    hoops.setExtOption100Sub20(parser.getStream().readInt16());
                }

                if (((hoops.getExtOption100Flags() & 0x200) & 0xffffffff) != 0) {
                    hoops.setExtOption100Sub200((float) parser.getStream().readFloat());
                }
            }

            // A flags byte followed by an int16 for bit 4 and then a byte for bit 8.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00040000) & 0xffffffff) != 0) {
                hoops.setExtOption40000Flags((byte) parser.getStream().readBytes(1)[0]);
                if (((hoops.getExtOption40000Flags() & 0xff & 4) & 0xffffffff) != 0) {
                    hoops.setExtOption40000Sub4(parser.getStream().readInt16());
                }
                if (((hoops.getExtOption40000Flags() & 0xff & 8) & 0xffffffff) != 0) {
                    hoops.setExtOption40000Sub8(parser.getStream().readBytes(1)[0]);
                }
            }


            // Same one-or-two-byte flags as ExtOption100; bit 0x100, which needs the second byte,
            // brings two floats stored in separate fields.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00080000) & 0xffffffff) != 0) {
                hoops.setExtOption80000Flags((short) (parser.getStream().readBytes(1)[0] & 0xff));
                if (((hoops.getExtOption80000Flags() & 0x80) & 0xffffffff) != 0) {
                    hoops.setExtOption80000Flags((short) (hoops.getExtOption80000Flags() | ((short) (parser.getStream().readBytes(1)[0] & 0xff) << 8)));
                }


                if (((hoops.getExtOption80000Flags() & 4) & 0xffffffff) != 0) {
                    hoops.setExtOption80000Sub4(new float[getColorCount()]);
                    for (int i = 0; i < getColorCount(); i++) {
                        hoops.getExtOption80000Sub4()[i] = (float) parser.getStream().readFloat();
                    }
                }

                if (((hoops.getExtOption80000Flags() & 8) & 0xffffffff) != 0) {
                    hoops.setExtOption80000Sub8((float) parser.getStream().readFloat());
                }

                if (((hoops.getExtOption80000Flags() & 0x40) & 0xffffffff) != 0) {
                    hoops.setExtOption80000Sub40((int) parser.getStream().readInt32());
                }

                if (((hoops.getExtOption80000Flags() & 0x100) & 0xffffffff) != 0) {
                    hoops.setExtOption80000Sub100First((float) parser.getStream().readFloat());
                }

                if (((hoops.getExtOption80000Flags() & 0x100) & 0xffffffff) != 0) {
                    hoops.setExtOption80000Sub100Second((float) parser.getStream().readFloat());
                }
            }
            // A flags byte, followed by a float when its bit 0 is set.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00000200) & 0xffffffff) != 0) {
                hoops.setExtOption200Flags(parser.getStream().readBytes(1)[0]);
                if (((hoops.getExtOption200Flags() & 0xff & 1) & 0xffffffff) != 0) {
                    hoops.setExtOption200Sub1((float) parser.getStream().readFloat());
                }
            }
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00000400) & 0xffffffff) != 0) {
                hoops.setExtOption400(new float[getEdgeCount()]);
                for (int i = 0; i < getEdgeCount(); i++) {
                    hoops.getExtOption400()[i] = (float) parser.getStream().readFloat();
                }
            }
            // This int exists only from version 1335 on. When it is not read, because the bit is
            // absent or the version is older, bit 0x4000 is cleared in flags[1], so afterwards the
            // bit is set only if ExtOption4000 was actually read.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00004000) & 0xffffffff) != 0) {
                if (parser.getVersion() >= 1335) {
                    hoops.setExtOption4000((int) parser.getStream().readInt32());
                } else {
                    hoops.getFlags()[1] &= ~0x00004000;
                }
            } else {
                hoops.getFlags()[1] &= ~0x00004000;
            }


            // Same rule as above, with a 1405 threshold for bit 0x8000.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00008000) & 0xffffffff) != 0) {
                if (parser.getVersion() >= 1405) {
                    hoops.setExtOption8000((int) parser.getStream().readInt32());
                } else {
                    hoops.getFlags()[1] &= ~0x00008000;
                }
            } else {
                hoops.getFlags()[1] &= ~0x00008000;
            }


            // readFloats takes the count directly, and its result is stored as the array.
            if ((((hoops.getFlags()[1] & hoops.getSecondFlags()[1]) & 0x00010000) & 0xffffffff) != 0) {
                hoops.setExtOption10000(parser.getStream().readFloats(getTextureCount()));
            }

            // Cleared first so the field is 0 whenever the option is absent or the version is
            // below 1515, instead of keeping an older value.
            hoops.setOption10000((byte) 0);
            if ((((hoops.getFlags()[0] & hoops.getSecondFlags()[0]) & 0x00010000) & 0xffffffff) != 0) {
                if (parser.getVersion() >= 1515) {
                    hoops.setOption10000((byte) parser.getStream().readBytes(1)[0]);
                }
            }


        } catch (RuntimeException e) {
            // Any RuntimeException from the stream or from array indexing ends the read with
            // false; fields set before the failure stay on the record.
            return false;
        }

        // True means every read that the flags called for completed without a RuntimeException.
        return true;
    }

    /**
     * Passes the record to the handler of the node on top of the parser's node stack. A null
     * parser or a record of another type gives false, and when the stack is empty nothing is
     * handled but true is still returned.
     */
    @Override
    public boolean dispatchRecord(HoopsParser parser, HoopsRecord2 record) {
        if (parser == null) {
            return false;
        }

        HoopsRecord hoops = TypeConverter.tryCast(record, HoopsRecord.class);
        if (hoops == null) {
            return false;
        }

        if (parser.getNodeStack().size() > 0) {
            // peek leaves the node on the stack, so the same node can receive later records too;
            // the element is cast to HoopsNode, and this method does not catch a
            // ClassCastException from that cast or any exception thrown by the handler.
            HoopsNode node = (HoopsNode) parser.getNodeStack().peek();
            node.getHandler().handle(hoops);
        }

        return true;
    }
}
