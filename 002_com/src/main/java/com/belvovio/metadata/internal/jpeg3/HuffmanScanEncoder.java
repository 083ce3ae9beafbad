/*
 * Encodes one progressive JPEG scan with Huffman coding in two passes over the same blocks.
 * finish, or encodeDcBlocks, turns on statistics mode. In that mode writeSymbol only counts
 * symbols per table set, and every bit-emitting helper returns at once. createHuffmanTables then
 * builds tables from those counts and switches statistics off, so later encodeBlocks calls write
 * real codes through rawDataWriter. reset and finish pick one of four scan kinds from the spectral
 * start and the successive-approximation high bit. End-of-band runs and refinement correction bits
 * carry across blocks and are written by emitEobRun, which finishScan also calls before flushing.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpegcommon.JpegTables;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpegls.EncoderContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpegls.JpegFrame;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpegls.ScanComponent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanParameters;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Arrays;

public class HuffmanScanEncoder extends JpegEncoderBase {
	// symbol frequencies per table set, gathered while in statistics mode
	private final long[][] symbolCounts = new long[4][];
	// number of correction bits buffered for the pending end-of-band run
	private int bufferedBitCount;
	/**
	 * Counts consecutive blocks that ended in zeros and still await a single EOBn symbol. The run
	 * is emitted when a new nonzero coefficient appears, when it reaches 0x7fff, or when tables
	 * are built or the scan ends.
	 */
	private int eobRun;
	/**
	 * Holds correction bits for AC refinement. Entries below bufferedBitCount belong to the
	 * pending end-of-band run; later entries belong to the block being encoded.
	 */
	private int[] correctionBits;
	/**
	 * Every AC symbol is coded with this table set. The setup loops leave it at the last scan
	 * component's set, which in a one-component AC scan is that component's set.
	 */
	private byte acTableSet;
	/**
	 * 0 is DC first, 1 is AC first, 2 is DC refine and 3 is AC refine; reset and finish choose the
	 * value.
	 */
	private int encodeMode;
	private boolean gatherStatistics = false;
	/**
	 * DC predictors indexed by component id; reset zeroes them, finish keeps them.
	 */
	private int[] lastDcValues = new int[5];

	public HuffmanScanEncoder(JpegFrame frame, EncoderContext encoderState) {
		super(frame, encoderState);
	}

	@Override
	public HuffmanTable[] createHuffmanTables() {
		ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();
		emitEobRun();

		boolean[] tableDone = new boolean[4];

		ScanParameters scanParams = getEncoderState().getScanParameters();
		// A spectral start of 0 marks a DC scan; any other start is an AC scan.
		boolean dc = (scanParams.spectralStart & 0xff) == 0;
		for (int i = 0; i < scanParams.componentIndices.length; i++) {
			ScanComponent component = getEncoderState().getFrame().getComponents()[scanParams.componentIndices[i]];

			byte tableSet = dc ? component.getDcTableId() : component.getAcTableId();
			if (!tableDone[tableSet & 0xff]) {
				byte tableClass;
				if (dc) {
					if (scanParams.getSuccessiveHigh() != 0) {
						continue;
					}
					tableSet = component.getDcTableId();
					if (tableDone[tableSet & 0xff]) {
						continue;
					}
					tableClass = 0;
				} else {
					tableClass = 1;
				}

				HuffmanTable table = buildHuffmanTable(symbolCounts[tableSet & 0xff]);
				table.setTableClass(tableClass);
				table.setTableId(tableSet);

				tables.addItem(table);
				tableDone[tableSet & 0xff] = true;
			}
		}

		gatherStatistics = false;
		return tables.toArray(new HuffmanTable[] {});
	}

	@Override
	public void encodeBlocks(short[][] blocks) {
		switch (this.encodeMode) {
		case 0: // dc first
			encodeDcFirst(blocks);
			break;

		case 1: // ac first
			encodeAcFirst(blocks);
			break;

		case 2: // dc refine
			encodeDcRefine(blocks);
			break;

		case 3: // ac refine
			encodeAcRefine(blocks);
			break;

		default:
			throw new ArgumentException2();
		}
	}

	@Override
	public void finishScan() {
		emitEobRun();
		flushBits();
	}

	@Override
	public void encodeDcBlocks(short[][] blocks) {
		gatherStatistics = true;
		encodeBlocks(blocks);
	}

	@Override
	public void reset() {
		// Gives fresh zeroed DC predictors and zeroed 257-entry counts (symbols 0 to 256) for each
		// table set in the scan. The correction buffer is allocated on the first AC scan and
		// reused afterwards.
		lastDcValues = new int[5];

		boolean dc = (getEncoderState().getScanParameters().spectralStart & 0xff) == 0;
		ScanParameters scan = getEncoderState().getScanParameters();
		for (int i = 0; i < scan.componentIndices.length; i++) {
			int index = scan.componentIndices[i];
			ScanComponent scanComp = getEncoderState().getFrame().getComponents()[index];
			byte tableSet = dc ? scanComp.getDcTableId() : scanComp.getAcTableId();

			if (!dc) {
				acTableSet = tableSet;
				if (correctionBits == null) {
					correctionBits = new int[1000];
				}
			}

			if (symbolCounts[tableSet & 0xff] == null) {
				symbolCounts[tableSet & 0xff] = new long[257];
			}
			Arrays.fill(symbolCounts[tableSet & 0xff], 0L);
		}

		// Successive high 0 means a first pass; otherwise this is a refinement. For example,
		// spectral start 0 with high 1 gives mode 2.
		if (scan.getSuccessiveHigh() == 0) {
			encodeMode = dc ? 0 : 1;
		} else {
			encodeMode = dc ? 2 : 3;
		}
	}

	@Override
	public void finish() {
		// Does the same count and mode setup as reset, but also enables statistics mode, keeps the
		// DC predictors and allocates a fresh correction buffer for AC refinement.
		gatherStatistics = true;

		boolean dc = (getEncoderState().getScanParameters().spectralStart & 0xff) == 0;
		ScanParameters scan = getEncoderState().getScanParameters();
		for (int i = 0; i < scan.componentIndices.length; i++) {
			int index = scan.componentIndices[i];
			ScanComponent scanComp = getEncoderState().getFrame().getComponents()[index];
			byte tableSet = dc ? scanComp.getDcTableId() : scanComp.getAcTableId();

			acTableSet = tableSet;

			if (symbolCounts[tableSet & 0xff] == null) {
				symbolCounts[tableSet & 0xff] = new long[257];
			}
			Arrays.fill(symbolCounts[tableSet & 0xff], 0L);
		}

		if (scan.getSuccessiveHigh() == 0) {
			encodeMode = dc ? 0 : 1;
		} else {
			encodeMode = dc ? 2 : 3;
			if (!dc) {
				correctionBits = new int[1000];
			}
		}

		setStateFlag(true);
	}

	private void encodeAcFirst(short[][] blocks) {
		// Codes only blocks[0], from spectral start to end in zigzag order. Each magnitude is
		// shifted right by successive low, so a coefficient that shifts to zero is counted as a
		// zero.
		int run = 0;
		int precision = getEncoderState().getFrameHeader().getBitsPerChannel() & 0xff;
		int end = getEncoderState().getScanParameters().spectralEnd & 0xff;

		for (int i = getEncoderState().getScanParameters().spectralStart & 0xff; i <= end; i++) {
			short realVal = blocks[0][JpegTables.zigzagOrder[i]];

			if (realVal == 0) {
				run++;
			} else {
				int x;
				int abs;

				if (realVal < 0) {
					abs = (-realVal) >> getEncoderState().getScanParameters().getSuccessiveLow();
					// Negative values are sent as the one's complement of the magnitude. For
					// example, -5 with low 0 gives abs 5, nbits 3, and the low three bits of ~5
					// are 010.
					x = ~abs;
				} else {
					abs = realVal >> getEncoderState().getScanParameters().getSuccessiveLow();
					x = abs;
				}

				if (abs == 0) {
					run++;
				} else {
					if (eobRun > 0) {
						emitEobRun();
					}

					// Each 16 zeros before a nonzero coefficient cost one 0xF0 symbol; a run of 20
					// writes one and leaves 4.
					while (run > 15) {
						writeSymbol(false, acTableSet, 0xf0);
						run -= 16;
					}

					int nbits = 1;
					// Counts the bits of abs, so 5 (101) gives 3. abs is consumed here, but x
					// keeps the value to send.
					while ((abs >>= 1) != 0) {
						nbits++;
					}

					if (precision == 8) {
						if (nbits > secondTableIndex) {
							throw new CssExceptionFactory("Bad DCT coef");
						}
					} else if (precision == 12) {
						if (nbits > fourthTableIndex) {
							throw new CssExceptionFactory("Bad DCT coef");
						}
					} else {
						throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
					}

					// Run goes in the high nibble and size in the low nibble: run 4 with nbits 3
					// gives 0x43.
					writeSymbol(false, acTableSet, (run << 4) + nbits);
					emitBits(x, nbits);
					run = 0;
				}
			}
		}

		// Trailing zeros add the block to the EOB run instead of writing an EOB now. The cap of
		// 0x7fff is the largest count whose extra bits, 14, emitEobRun accepts.
		if (run > 0) {
			eobRun++;
			if (eobRun == 0x7fff) {
				emitEobRun();
			}
		}
	}

	private void encodeDcFirst(short[][] blocks) {
		// For each component, the DC coefficient is shifted right by successive low and coded as
		// the difference from that component id's predictor. The predictor then stores the shifted
		// value.
		int componentCount = getEncoderState().getComponentCount();
		int precision = getEncoderState().getFrameHeader().getBitsPerChannel() & 0xff;
		for (int i = 0; i < componentCount; i++) {
			int v = blocks[i][0] >> getEncoderState().getScanParameters().getSuccessiveLow();
			int delta = v - lastDcValues[getEncoderState().getScanParameters().getComponentIds()[i]];
			lastDcValues[getEncoderState().getScanParameters().getComponentIds()[i]] = v;

			int t = delta;
			// The size comes from the magnitude, while t = delta - 1 carries the one's complement
			// bits. Delta -3 gives nbits 2 and t -4, with low bits 00; delta 3 sends 11.
			if (delta < 0) {
				delta = -delta;
				t--;
			}

			int nbits = 0;
			int temp = delta;
			while (temp != 0) {
				nbits++;
				temp >>= 1;
			}

			if (precision == 8) {
				if (nbits > firstTableIndex) {
					throw new CssExceptionFactory("Bad DCT coef");
				}
			} else if (precision == 12) {
				if (nbits > thirdTableIndex) {
					throw new CssExceptionFactory("Bad DCT coef");
				}
			} else {
				throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
			}

			int ci = getEncoderState().getScanParameters().getComponentIds()[i];
			// The DC symbol is the size category, so a delta of 0 writes symbol 0 and no extra
			// bits.
			writeSymbol(true, getEncoderState().getFrame().getComponents()[ci].getDcTableId(), nbits);

			if (nbits != 0) {
				emitBits(t, nbits);
			}
		}
	}

	private void encodeAcRefine(short[][] blocks) {
		// A shifted absolute value of 1 means the coefficient becomes nonzero at this bit. Larger
		// values were already nonzero and only contribute their low bit as a correction bit. eob
		// records the last newly nonzero index.
		int eob = 0;
		int r;
		int samp;
		int idx;
		int temp_pos;

		int[] absValues = new int[64];

		ScanParameters scan = getEncoderState().getScanParameters();
		int end = scan.spectralEnd & 0xff;
		for (idx = scan.spectralStart & 0xff; idx <= end; idx++) {
			int shift = scan.getSuccessiveLow();

			samp = blocks[0][JpegTables.zigzagOrder[idx]];
			if (samp < 0) {
				samp = -samp;
			}
			samp = samp >> shift;
			absValues[idx] = samp;
			if (samp == 1) {
				eob = idx;
			}
		}

		int zeroRun = 0;

		r = 0;
		// The new block's correction bits are stored after those pending with the EOB run, so
		// flushing positions 0 to bufferedBitCount does not overwrite them.
		temp_pos = bufferedBitCount;
		end = scan.spectralEnd & 0xff;
		for (idx = (scan.spectralStart & 0xff); idx <= end; idx++) {
			samp = absValues[idx];

			if (samp == 0) {
				zeroRun++;
				continue;
			}

			// ZRL symbols are written only while a newly nonzero coefficient still follows. Zero
			// runs after eob fold into the EOB run instead.
			while (zeroRun > 15 && idx <= eob) {
				emitEobRun();
				writeSymbol(false, acTableSet, 0xf0);
				zeroRun -= 16;
				emitCorrectionBits(temp_pos, r);
				temp_pos = 0;
				r = 0;
			}

			if (samp > 1) {
				correctionBits[temp_pos + r] = (char) (samp & 1);
				r++;
			} else {
				// Flushes the EOB run, writes (run << 4) + 1, then a sign bit (1 positive, 0
				// negative), then the correction bits of the already-nonzero coefficients passed
				// since the previous symbol.
				emitEobRun();
				writeSymbol(false, acTableSet, (zeroRun << 4) + 1);

				samp = blocks[0][JpegTables.zigzagOrder[idx]];
				emitBits(samp < 0 ? 0 : 1, 1);

				emitCorrectionBits(temp_pos, r);
				temp_pos = 0;
				r = 0;
				zeroRun = 0;
			}
		}

		// A block ending in zeros or unsent correction bits joins the EOB run, and its r bits
		// become pending. The limit of 937 leaves 63 of 1000 slots free, enough for one more
		// block's AC coefficients; for example, 900 + 40 = 940 forces a flush.
		if (zeroRun > 0 || r > 0) {
			eobRun++;
			bufferedBitCount += r;
			// flush before the correction-bit buffer can overflow
			if (eobRun == 0x7fff || bufferedBitCount > 937) {
				emitEobRun();
			}
		}
	}

	private void encodeDcRefine(short[][] blocks) {
		// Sends one bit of each component's DC coefficient shifted right by successive low, with
		// no Huffman symbol.
		int componentCount = getEncoderState().getComponentCount();
		for (int i = 0; i < componentCount; i++) {
			int t = blocks[i][0] >> getEncoderState().getScanParameters().getSuccessiveLow();
			emitBits(t, 1);
		}
	}

	private void emitBits(int bits, int length) {
		if (gatherStatistics) {
			return;
		}
		rawDataWriter.writeBits(bits, length);
	}

	private void emitCorrectionBits(int pos, int count) {
		if (gatherStatistics) {
			return;
		}

		for (int i = 0; i < count; i++) {
			emitBits(correctionBits[pos + i], 1);
		}
	}

	private void flushBits() {
		if (gatherStatistics) {
			return;
		}

		rawDataWriter.flush();
	}

	private void emitEobRun() {
		// nbits is floor(log2(eobRun)). The EOBn symbol nbits << 4 is followed by the run in nbits
		// bits, so a run of 1 writes symbol 0x00 alone and a run of 5 writes 0x20 plus 2 bits.
		// Pending correction bits follow the run.
		if (eobRun > 0) {
			int eobNumBits = eobRun;
			int nbits = 0;

			while ((eobNumBits >>= 1) != 0) {
				nbits++;
			}

			if (nbits > 14) {
				throw new CssExceptionFactory("Huff missing code");
			}

			writeSymbol(false, acTableSet, nbits << 4);
			if (nbits != 0) {
				emitBits(eobRun, nbits);
			}

			eobRun = 0;

			emitCorrectionBits(0, bufferedBitCount);
			bufferedBitCount = 0;
		}
	}

	private void writeSymbol(boolean dc, byte tableSet, int symbol) {
		// Counting indexes symbolCounts by the raw table set; writing looks up the code and its
		// length for the symbol.
		if (gatherStatistics) {
			symbolCounts[tableSet & 0xff][symbol]++;
		} else {
			// AC tables follow the DC tables in the table set
			if (!dc) {
				// For example, AC set 1 becomes table id 0x11.
				tableSet = (byte) (0x10 + (tableSet & 0xff));
			}

			emitBits(getEncoderState().getTableSet().getTable(tableSet).getCodes()[symbol],
					getEncoderState().getTableSet().getTable(tableSet).getSizes()[symbol]);
		}
	}
}
