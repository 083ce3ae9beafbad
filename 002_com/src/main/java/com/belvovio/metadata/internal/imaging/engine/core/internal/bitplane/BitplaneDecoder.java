/*
 * Decodes blocks of 16-bit coefficients from an arithmetic decoder one pass at a time, refining
 * values bitplane by bitplane. setSource must be called first: it loads per-column step sizes for
 * pass 0 and one step size for each of the other nine passes, then halves them until they fit
 * below 32768. Each decodeStep call runs one of ten passes, each covering a fixed range of the 64
 * rows per block, in every block the source provides. After the tenth pass all steps are halved,
 * and decoding ends once every step reaches zero.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.bitplane;

import com.belvovio.metadata.internal.imaging.engine.core.internal.entropy.ArithmeticDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.entropy.ContextState;

final class BitplaneDecoder {

	/**
	 * setSource gives the first four entries to columns 0 to 3, the next three each to four
	 * columns, and the last nine to passes 1 to 9.
	 */
	private static final int[] quantSteps = new int[] {65536, 131072, 131072, 262144, 262144, 262144, 524288,
                524288, 524288, 1048576, 1048576, 1048576, 2097152, 1048576, 1048576, 2097152};
        /**
         * Start row and row count for each pass; together they cover rows 0 to 63 with counts 1,
         * 1, 1, 1, 4, 4, 4, 16, 16, 16.
         */
        private static final PassLayout[] passLayout = new PassLayout[] {new PassLayout(0, 1), new PassLayout(1, 1), new PassLayout(2, 1), new PassLayout(3, 1), new PassLayout(4, 4), new PassLayout(8, 4),
                                        new PassLayout(12, 4), new PassLayout(16, 16), new PassLayout(32, 16), new PassLayout(48, 16)};
    /**
     * OR of the column flags of each row in the current pass, indexed by row within the pass.
     */
    private final byte[] rowFlags;
    /**
     * Column flags at row * 16 + column, so 256 entries fit the 16-row passes; bit 1 marks an
     * inactive column, 2 a nonzero value to refine, 8 a zero candidate, and 4 a candidate that
     * turned nonzero.
     */
    private final byte[] flg;
    /**
     * Decides whether a full 16-row pass with only zero candidates is decoded at all.
     */
    private final ContextState stripeContext;
    /**
     * Indexed by pass and by a context from 0 to 7 built in decodeSignificance.
     */
    private final ContextState[][] significanceContexts;
    private final ContextState sc;

	/**
	 * Indexed by decodeRow's label, which stays within 0 to 15.
	 */
	private final ContextState[] magContexts = new ContextState[32];
    /**
     * One step per pass; entry 0 stays 0 because pass 0 uses the per-column steps.
     */
    private final int[] magnitudes;
    private final int[] coefficients;
    private int currentPass;
    /**
     * Only the sign of this value is tested; -1 marks the end of decoding.
     */
    private int currentBitplane;
    private TableReader src;

    public BitplaneDecoder() {
        for (int i = 0; i < magContexts.length; i++)
            magContexts[i] = new ContextState((byte) 0);
        significanceContexts = new ContextState[10][];
        for (int i = 0; i < significanceContexts.length; i++)
            significanceContexts[i] = new ContextState[8];
        for (int i = 0; i < significanceContexts.length; i++)
            for (int j = 0; j < significanceContexts[i].length; j++)
                significanceContexts[i][j] = new ContextState((byte) 0);
        magnitudes = new int[10];
        coefficients = new int[16];
            flg = new byte[256];
            rowFlags = new byte[16];
        currentPass = 0;
        currentBitplane = 1;
            sc = new ContextState((byte) 0);
            stripeContext = new ContextState((byte) 0);
    }


    /**
     * Decodes the next pass of the current bitplane; returns 0 once no bitplane is left.
     */
    public int decodeStep(ArithmeticDecoder d) {
        if (currentBitplane < 0) return 0;

        // initContexts returns 1 when nothing in this pass is active; the pass is then skipped but
        // still counted.
        int emptyRow = initContexts(currentBitplane, currentPass);
        if (emptyRow == 0)
            for (int i = 0; i < src.getRowCount(); i++) {
                int start = passLayout[currentPass].getStart();
                int count = passLayout[currentPass].getCount();
                // The pass index goes in as id, which selects the step and the contexts; start and
                // count select the pass's rows in each block.
                decodeStripe(d, currentBitplane, currentPass, src.getRows()[i], start, count);
            }
        currentPass++;
        if (currentPass >= passLayout.length) {
            currentPass = 0;
            currentBitplane++;
            // When all 26 steps have shifted to zero, the bitplane becomes -1 so later calls
            // return 0 at once.
            if (halveAll() == 0) {
                currentBitplane = -1;
                return 0;
            }
        }
        return 1;
    }

    /**
     * currentPass and currentBitplane are not reset here. Without this call every step is zero, so
     * each pass is skipped and decoding ends after one cycle.
     */
    public BitplaneDecoder setSource(TableReader src) {
        this.src = src;

        int i = 0;
        int q = 0;
        for (int j = 0; j < 4; j++) {
            coefficients[i++] = quantSteps[q++];
        }
        for (int j = 0; j < 4; j++) {
            coefficients[i++] = quantSteps[q];
        }
        q++;
        for (int j = 0; j < 4; j++) {
            coefficients[i++] = quantSteps[q];
        }
        q++;
        for (int j = 0; j < 4; j++) {
            coefficients[i++] = quantSteps[q];
        }
        q++;

        // With the table as given, coefficients[0] starts at 65536 and the loop below halves twice
        // to 16384, which halves every other step twice as well.
        magnitudes[0] = 0;
        for (i = 1; i < 10; i++) {
            magnitudes[i] = quantSteps[q++];
        }

        // the step sizes must fit the 16-bit coefficients
        while (coefficients[0] >= 32768) halveAll();

        return this;
    }

    /**
     * Adds the number of nonzero entries among four consecutive entries starting at i & 15,
     * checking the fourth only while the count is below 3, so a count starting at 0 ends at 3 or
     * less; a null row adds nothing.
     */
    private static void countNeighbors(short[] rr, int i, int[] n) {
        if (rr == null) return;
        int j = i & 15;
        if (rr[j] != 0) {
            n[0]++;
        }
        if (rr[j + 1] != 0) {
            n[0]++;
        }
        if (rr[j + 2] != 0) {
            n[0]++;
        }
        if (n[0] < 3) {
            if (rr[j + 3] != 0) {
                n[0]++;
            }
        }
    }

    /**
     * Runs only when decodeStripe set bit 4; for each row with zero candidates it decodes one bit,
     * and a 1 marks the row with bit 4 for column decoding.
     */
    private void decodeSignificance(ArithmeticDecoder d, int flg2, int strpBpp, CoefficientBlock src, int strpRws, int strpCrs) {
        if ((flg2 & 4) != 0) {
            int[] n = new int[1];
            for (int r = 0; r < strpCrs; r++) {
                if ((rowFlags[r] & 8) != 0) {
                    int context = 0;
                    if (strpBpp > 0) {
					// + binds before <<, so this is (start + r) * 4, which points into a row four
					// times less far down; pass 5 row 1 gives 36, so row 2, entries 4 to 7.
					int strpRws2 = strpRws + r << 2;
					short[] src_row = src.getRow(strpRws2 >> 4);
					int offsetInRow = strpRws2 & 15;
					n[0] = context;
					countNeighbors(src_row, offsetInRow, n);
					context = n[0];
                    }
                    // Adding 4 when the stripe has values to refine gives contexts 0 to 7,
                    // matching the 8 contexts per pass.
                    if ((flg2 & 2) != 0) {
                        context |= 4;
                    }
                    if (d.decodeBit(significanceContexts[strpBpp][context]) != 0) {
                        rowFlags[r] |= 4;
                    }
                }
            }
        }
    }
    private void decodeColumns(ArithmeticDecoder d, int strpBpp, CoefficientBlock src, int strpRws, int strpCrs, int flg2) {
        int magn = magnitudes[strpBpp];
        int offset = 0;
        if ((flg2 & 4) != 0) {
            int[] magnitude = new int[1];
            for (int r = 0; r < strpCrs; r++) {
                if ((rowFlags[r] & 4) != 0) {
				byte[] flags = this.flg;
				int strpRws2 = strpRws + r;
				short[] src_row = src.getRow(strpRws2);
				// A row is created only once it will receive values, and its active columns become
				// candidates because decodeStripe left their flags unclassified.
				if (src_row == null) {
				    src_row = src.createRow(strpRws2);
					for (int stripeCol = 0; stripeCol < 16; stripeCol++) {
					int srowi = offset + stripeCol;
						if ((flags[srowi] & 1) == 0)
							flags[srowi] = 8;
                            }
                        }
                    // The step travels through a one-element array so that decodeRow's pass-0
                    // per-column step carries over to later rows.
                    magnitude[0] = magn;
                    decodeRow(d, strpBpp, src, offset, magnitude, r, flags, src_row);
                    magn = magnitude[0];
                }
                offset += 16;
            }
        }
    }

    /**
     * countBits starts as the number of candidates in the row and is updated by decodeCoefficient
     * after each one; capped at 7, it picks the context, plus 8 when the row also has values to
     * refine.
     */
    private void decodeRow(ArithmeticDecoder d, int strpBpp, CoefficientBlock src, int offset, int[] magn, int r,
                    byte[] flags, short[] src_row) {
		int stripeCol;
        int countBits = 0;
        int stripeWidth = 16;
        int maxSymbolBits = 7;
        for (stripeCol = 0; stripeCol < stripeWidth; stripeCol++) {
            int srowi = offset + stripeCol;
            if ((flags[srowi] & 8) != 0)
                countBits++;
        }
        int[] countBits2 = new int[1];
        for (stripeCol = 0; stripeCol < stripeWidth; stripeCol++) {
            int srowi = offset + stripeCol;
            if ((flags[srowi] & 8) != 0) {
                if (strpBpp == 0)
                    magn[0] = coefficients[stripeCol];
                int contextLabel = Math.min(countBits, maxSymbolBits);
                if ((rowFlags[r] & 2) != 0)
                    contextLabel |= 8;
                countBits2[0] = countBits;
                decodeCoefficient(d, offset, magn[0], contextLabel, flags, stripeCol, src_row, countBits2);
                countBits = countBits2[0];
            }
        }
    }

    /**
     * On a 1 bit the value becomes about 1.375 steps with a decoded sign; step 8 gives 8 + 4 - 1 =
     * 11. The count then resets to 0 on a hit and otherwise drops by one, never below 0.
     */
    private void decodeCoefficient(ArithmeticDecoder d, int offset, int magn2, int contextLabel, byte[] flags,
                    int stripeCol, short[] src_row, int[] countBits2) {
        if (d.decodeBit(magContexts[contextLabel]) != 0) {
            flags[offset + stripeCol] |= 4;
            int magnitude2 = magn2 >> 1;
            int magnitude3 = magn2 + magnitude2 - (magnitude2 >> 2);
            if (d.decodeSign() != 0)
                src_row[stripeCol] = (short) -magnitude3;
            else
                src_row[stripeCol] = (short) magnitude3;
        }
        if ((flags[offset + stripeCol] & 4) != 0)
            countBits2[0] = 0;
        else if (countBits2[0] > 0)
            countBits2[0]--;
    }

    /**
     * Classifies every column of the pass's rows, decides whether to decode new values, then runs
     * significance, column and refinement decoding in that order; refinement sees only values that
     * were nonzero before this pass, since only they get bit 2 here.
     */
    private void decodeStripe(ArithmeticDecoder d, int strpBpp, int id, CoefficientBlock src, int strpRws, int strpCrs) {
		int stripeCol;
        byte[] flags = this.flg;
		int magn = magnitudes[id];

		int anyTagged = 0;
        int offset = 0;
        for (int r = 0; r < strpCrs; r++) {
            int flgs = 0;
            short[] src_row = src.getRow(strpRws + r);
            // A row not yet allocated holds only zeros, so the whole row counts as candidates.
            if (src_row == null) {
                flgs = 8;
            } else {
				for (stripeCol = 0; stripeCol < 16; stripeCol++) {
					int srowi = offset + stripeCol;
					int v = flags[srowi] & 1;
					if (v == 0) {
						// The else belongs to the inner if: nonzero values get 2, zeros get 8, and
						// inactive columns keep 1.
						if (src_row[stripeCol] != 0)
							v |= 2;
					else
						v |= 8;
					}
					flags[srowi] = (byte) v;
					flgs |= v;
				}
			}
			rowFlags[r] = (byte) flgs;
			anyTagged |= flgs;
            offset += 16;
        }

		int doMR = 0;
		// Passes shorter than 16 rows, or any value to refine, always go on; a 16-row pass with
		// only candidates costs one bit; otherwise bit 4 stays clear and none of the three steps
		// does anything.
		if (strpCrs < 16 || (anyTagged & 2) != 0) {
			doMR = 1;
		} else if ((anyTagged & 8) != 0) {
			if (d.decodeBit(stripeContext) != 0) {
				doMR = 1;
			}
		}
		if (doMR != 0)
			anyTagged |= 4;

        decodeSignificance(d, anyTagged, id, src, strpRws, strpCrs);
        decodeColumns(d, id, src, strpRws, strpCrs, anyTagged);
        refineMagnitudes(d, id, src, strpRws, strpCrs, anyTagged, magn);
    }

    /**
     * Columns with bit 2 come from rows that were present in decodeStripe, so getRow returns a row
     * here; each new magnitude takes the sign of the stored value.
     */
    private void refineMagnitudes(ArithmeticDecoder d, int strpBpp, CoefficientBlock src, int strpRws, int strpCrs,
                    int anyTagged, int magn) {
		int decoded;
		if ((anyTagged & 2) != 0) {
			byte[] flags = this.flg;
			int offset = 0;
			int[] mag = new int[] { magn };
			for (int r = 0; r < strpCrs; r++) {
				byte[] rowFlags = this.rowFlags;
				short[] src_row;
				if ((rowFlags[r] & 2) != 0) {
					src_row = src.getRow(strpRws + r);
					for (int stripeCol = 0; stripeCol < 16; stripeCol++) {
						int srowi = offset + stripeCol;
						if ((flags[srowi] & 2) != 0) {
							short coefficient = src_row[stripeCol];
                            mag[0] = magn;
                            decoded = decodeValue(d, strpBpp, mag, coefficient, stripeCol);
                            magn = mag[0];
				if (src_row[stripeCol] > 0) {
					src_row[stripeCol] = (short) decoded;
				} else {
					src_row[stripeCol] = (short) -decoded;
				}
						}
					}
				}
                offset += 16;
			}
		}
    }

    /**
     * Works on the absolute value: within three steps it adds a quarter step and reads the bit
     * with sc, and beyond that it uses decodeSign's bit. A 1 adds half a step and a 0 subtracts
     * half a step; step 4 and value 6 give 7, then 9 or 7 - 4 + 2 = 5.
     */
    private int decodeValue(ArithmeticDecoder d, int strpBpp, int[] mag, int coefficient, int stripeCol) {
        int decoded;
        int absValue = coefficient;
		if (absValue < 0) {
			absValue = -absValue;
        }
        if (strpBpp == 0)
            mag[0] = coefficients[stripeCol];
		if (absValue <= 3 * mag[0]) {
			absValue += (mag[0] >> 2);
			if (d.decodeBit(sc) != 0)
				decoded = absValue + (mag[0] >> 1);
			else
				decoded = absValue - mag[0] + (mag[0] >> 1);
		} else {
			if (d.decodeSign() != 0)
				decoded = absValue + (mag[0] >> 1);
			else
				decoded = absValue - mag[0] + (mag[0] >> 1);
			}
        return decoded;
    }

    /**
     * Returns 1 when the pass has nothing active. Pass 0 marks as inactive each column whose step
     * is outside 1 to 32767 and reports empty only if all 16 are; later passes clear count * 16
     * flags when their own step is in range.
     */
    private int initContexts(int currentBitplane, int currentPass) {
        if (currentPass == 0) {
            int emptyRow = 1;
            for (int i = 0; i < 16; i++) {
                int coeff = coefficients[i];
                flg[i] = 1;
                if (coeff > 0 && coeff < 32768) {
                    flg[i] = 0;
                    emptyRow = 0;
                }
            }
            return emptyRow;
        }
        int mag = magnitudes[currentPass];
        if (mag > 0 && mag < 32768) {
            int count = passLayout[currentPass].getCount() << 4;
            for (int i = 0; i < count; i++) {
                int index = i;
                flg[index] = 0;
            }
            return 0;
        }
        return 1;
    }

    /**
     * Shifts all 16 column steps and 10 pass steps right by one and returns 1 while any of them is
     * still nonzero.
     */
    private int halveAll() {
        int distinctValue = 0;
        for (int i = 0; i < 16; i++) {
            int halved = coefficients[i] >> 1;
            coefficients[i] = halved;
            if (halved != 0)
                distinctValue = 1;
        }
        for (int i = 0; i < 10; i++) {
            int halved = magnitudes[i] >> 1;
            magnitudes[i] = halved;
            if (halved != 0)
                distinctValue = 1;
        }
        return distinctValue;
    }

}
