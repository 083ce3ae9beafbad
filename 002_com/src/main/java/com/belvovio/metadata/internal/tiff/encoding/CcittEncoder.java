/*
 * Encodes bilevel image rows into CCITT run-length bit streams for TIFF compression values 2, 3
 * and 4, which the TIFF standard defines as modified Huffman, T.4 and T.6 coding. writeScanline
 * cuts incoming pixels at row boundaries, tracks pixelPos across calls, and sends each row piece
 * to encodeRuns1D or encodeRuns2D. The 2D path compares the current row's runs with the previous
 * row's runs through encodePassMode and writeLineCodes, and writeRunCode turns run lengths into
 * codes on a BitWriter built at the first call around that call's sink. Run, column and reference
 * positions live in fields, so one row may arrive over several calls, but pixels must arrive in
 * order.
 */
package com.belvovio.metadata.internal.tiff.encoding;

import com.belvovio.metadata.internal.image.processing.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.image.processing.core.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.image.processing.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.image.processing.core.internal.codes.CodeTables;
import com.belvovio.metadata.internal.image.processing.core.internal.ccitt.BitWriter;
import com.belvovio.metadata.internal.image.processing.core.internal.ccitt.CodingState;
import com.belvovio.metadata.internal.image.processing.core.internal.ccitt.Watch;
import com.belvovio.metadata.internal.image.processing.core.internal.readers.TableReader;
import com.belvovio.metadata.internal.image.processing.core.internal.tiff.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ProcessingState;
import com.belvovio.metadata.internal.image.processing.core.internal.sinks.RowSink;
import com.belvovio.metadata.internal.image.processing.core.internal.compression.CompressionType;
import com.belvovio.metadata.internal.image.processing.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.image.processing.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.image.processing.core.ms.System.StringHelper;

///  <summary>
///  TIFF table reader implementation for the CCITT compressed data format.
///  </summary>
public class CcittEncoder extends TableReader
{
	/**
	 * CodingState gets the column count and whether the directory's photometric value is 0. Its
	 * color getters decide every run boundary and which code table is used.
	 */
	private final CodingState state = new CodingState(getColumns(), getDirectory().getPhotometric() == 0);
	/**
	 * Run lengths of the reference row that 2D coding compares against; at each strip start in
	 * mode 4 it is a single run covering the full width.
	 */
	private int[] refRuns;
	/**
	 * Run lengths recorded for the current row; once the row completes, this array becomes the
	 * next row's reference.
	 */
	private int[] codingRuns;
	/**
	 * Despite its name, this is the write position in codingRuns (or in refRuns during 1D coding),
	 * so a row split across calls keeps appending.
	 */
	private int refIndex;
	/**
	 * Read position in refRuns, advanced by encodePassMode and reset to 0 at each row start.
	 */
	private int codingIndex;
	/**
	 * Count of pixels encoded since the first call. Its remainder by the column count gives the
	 * row position, and its remainder by columns times rowsPerStrip gives the position within the
	 * strip.
	 */
	private int pixelPos;
	private int columnPos;
	/**
	 * Length of the run still open when a call ends mid-row, resumed by the next call.
	 */
	private int runLength;
	/**
	 * Position reached along the reference row, carried across calls and reset at each row end.
	 */
	private int refPos;
	private BitWriter bitWriter;
	/**
	 * True when encodePassMode chose horizontal mode and the horizontal code waits for the second
	 * run to end; heldRun keeps the first run's length for it.
	 */
	private boolean pendingHorizontal;
	private int heldRun;

	/**
	 * Create a new TableReader instance
	 * @param tiff TIFF directory this encoder is working on
	 * @param columns Number of columns in the image
	 * @param rows Number of rows in the image
	 */
	public CcittEncoder(ImageFileDirectory tiff, int columns, int rows)
	{
		super(tiff, columns, rows);
	}

	/**
	 * Encode scanline to the specified stream
	 * @param scanline Integer scanline data
	 * @param subregion The subregion to work on
	 * @param sink RowSink instance to output results
	 */
	@Override
	public void writeScanline(int[] scanline, Rectangle2 subregion, RowSink sink)
	{
		if (bitWriter == null)
		{
			bitWriter = new BitWriter(sink, getColumns());
		}

		switch (getCompression())
		{
			case 2:
				// one-dimensional run coding only
				encodeRuns1D(scanline, 0, scanline.length, getColumns(), bitWriter, null, 0);
				break;

			case 4:
				// two-dimensional coding against the previous row
				int rowsPerStrip = getRowsPerStrip();

				for (int offset = 0, end = 0; offset < scanline.length; offset = end)
				{
					// A new row starts reading the reference runs from the beginning.
					if (pixelPos % getColumns() == 0)
					{
						codingIndex = 0;
					}

					// Stops at the current row's end. For example, with 100 columns and pixelPos
					// 250, 50 pixels remain in the row, so end is offset + 50 unless the scanline
					// is shorter.
					end = MathHelper.min(scanline.length, offset + getColumns() - pixelPos % getColumns());

					if (pixelPos % (getColumns() * rowsPerStrip) == 0)
					{
						refRuns = new int[1];
						refRuns[0] = getColumns();
					}

					// The runs are recorded only when a later row in the same strip will use them
					// as its reference; the image's last row and each strip's last row are coded
					// without recording.
					if (pixelPos < ((getRows() - 1) * getColumns()) && (pixelPos % (getColumns() * rowsPerStrip) < getColumns() * (rowsPerStrip - 1)))
					{
						if (pixelPos % getColumns() == 0)
						{
							codingRuns = new int[getColumns() + 1];
							refIndex = 0;
						}

						// Single-element arrays act as out-parameters, so encodeRuns2D's index
						// changes are copied back into the fields afterwards.
						int[] codingIndexHolder = new int[]{codingIndex};
						int[] refIndexHolder = new int[]{refIndex};
						pixelPos += encodeRuns2D(scanline, offset, end, getColumns(), bitWriter, refRuns, codingIndexHolder, codingRuns, refIndexHolder, false);
						codingIndex = codingIndexHolder[0];
						refIndex = refIndexHolder[0];
						// Checked after the row piece is added, so the swap happens only once the
						// whole row has been recorded.
						if (pixelPos % getColumns() == 0)
							refRuns = codingRuns;
					}
					else
					{
						int[] codingIndexHolder = new int[]{codingIndex};
						int[] refIndexHolder = new int[]{refIndex};
						pixelPos += encodeRuns2D(scanline, offset, end, getColumns(), bitWriter, refRuns, codingIndexHolder, null, refIndexHolder, true);
						codingIndex = codingIndexHolder[0];
						refIndex = refIndexHolder[0];
					}
				}

				break;

			case 3:
				long options = getDirectory().getOptions();

				// option bit 4: pad before each EOL so that it ends on a byte boundary
				boolean byteAlign = (options & 4L) == 4L;
				// In one-dimensional mode the group size stays 1, so every row's position within
				// the group is below the column count and takes the 1D branch below.
				rowsPerStrip = 1;

				// option bit 1: two-dimensional coding; option bit 2: uncompressed mode
				if ((options & 1L) == 1L)
				{
					rowsPerStrip = getRowsPerStrip();
				}
				else if ((options & 2L) == 2L)
				{
					throw new ColorProfileException("The Uncompressed options are not supported by CCITT codec at the moment.");
				}

				for (int offset = 0, end = 0; offset < scanline.length; offset = end)
				{
					end = MathHelper.min(scanline.length, offset + getColumns() - pixelPos % getColumns());
					if (pixelPos % getColumns() == 0)
					{
						// Each row is preceded by an EOL, optionally aligned. At bit position 2,
						// for example, 2 padding bits are written, and 2 + 2 + 12 = 16.
						if (byteAlign)
						{
							int position = bitWriter.getBitPosition();
							// Pads so that the 12-bit EOL code that follows ends on a byte
							// boundary; for example, at bit position 13 the padding is 7 bits, and
							// 13 + 7 + 12 = 32.
							int paddingSize = 4 - (position % 8);

							if (paddingSize < 0)
							{
								paddingSize += 8;
							}

							Watch padding = new Watch();
							padding.setValue(0);
							padding.setBitLength(paddingSize);
							bitWriter.writeCode(padding);
						}

						writeEolMarker(bitWriter, options, rowsPerStrip, pixelPos / getColumns());
						codingIndex = 0;
					}

					// The first row of each group is coded one-dimensionally, and its runs are
					// stored in a fresh refRuns as the reference for the next row.
					if (pixelPos % (getColumns() * rowsPerStrip) < getColumns())
					{
						if (pixelPos % getColumns() == 0)
						{
							refRuns = new int[getColumns() + 1];
						}

						// Continuing a row that was split across calls resumes writing at
						// refIndex, which encodeRuns1D left at its last write position.
						pixelPos += encodeRuns1D(scanline, offset, end, getColumns(), bitWriter, refRuns, pixelPos % getColumns() == 0 ? 0 : refIndex);
					}
					else if (pixelPos % (getColumns() * rowsPerStrip) < getColumns() * (rowsPerStrip - 1))
					{
						if (pixelPos % getColumns() == 0)
						{
							codingRuns = new int[getColumns() + 1];
							refIndex = 0;
						}

						int[] codingIndexHolder = new int[]{codingIndex};
						int[] refIndexHolder = new int[]{refIndex};
						pixelPos += encodeRuns2D(scanline, offset, end, getColumns(), bitWriter, refRuns, codingIndexHolder, codingRuns, refIndexHolder, true);
						codingIndex = codingIndexHolder[0];
						refIndex = refIndexHolder[0];
						if (pixelPos % getColumns() == 0)
							refRuns = codingRuns;
					}
					else
					{
						int[] codingIndexHolder = new int[]{codingIndex};
						int[] refIndexHolder = new int[]{refIndex};
						pixelPos += encodeRuns2D(scanline, offset, end, getColumns(), bitWriter, refRuns, codingIndexHolder, null, refIndexHolder, true);
						codingIndex = codingIndexHolder[0];
						refIndex = refIndexHolder[0];
					}
				}

				break;

			default:
				throw new ArgumentException2(StringHelper.format("Compression {0} is not supported", EnumHelper2.toEnum(CompressionType.class, getCompression())));
		}
	}

	/**
	 * Chooses between pass, vertical and horizontal coding for the run that ends at start +
	 * runCounter[0]. It walks referringPos along the reference runs so that it lands past start,
	 * and writes a pass code while the reference run after it ends before the coding run's end,
	 * shrinking the run each time. If the coding run's end is within 3 pixels of referringPos, a
	 * vertical code with that offset is written. Otherwise it steps back one reference run and
	 * returns true, which tells the caller to write a horizontal code later.
	 */
	private static boolean encodePassMode(int start, int[] runCounter, int[] referringPos, int[] referenceBuffer, int[] index, BitWriter bitWriter)
	{
		boolean pass = false;
		int endReferring = start + runCounter[0];
		boolean repeat = true;

		while (repeat)
		{
			repeat = false;

			if (index[0] < referenceBuffer.length)
			{
				referringPos[0] += referenceBuffer[index[0]++];
			}

			// Steps back two runs at a time, which keeps the same color parity, while an earlier
			// position still lies past start.
			while (referringPos[0] > start && index[0] > 2 && referringPos[0] - referenceBuffer[index[0] - 1] - referenceBuffer[index[0] - 2] > start)
			{
				referringPos[0] -= referenceBuffer[index[0] - 1] + referenceBuffer[index[0] - 2];
				index[0] -= 2;
			}

			// Steps forward two runs at a time, keeping the color parity, until the reference
			// position passes start.
			while (start > 0 && referringPos[0] <= start && index[0] < referenceBuffer.length - 1)
			{
				referringPos[0] += referenceBuffer[index[0]++];
				referringPos[0] += referenceBuffer[index[0]++];
			}

			int referringPosNext = referringPos[0];

			if (index[0] < referenceBuffer.length)
			{
				referringPosNext += referenceBuffer[index[0]];
			}

			if (referringPosNext < endReferring)
			{
				bitWriter.writeCode(Watch.getPassCode());
				runCounter[0] -= (referringPosNext - start);
				start = referringPosNext;
				referringPos[0] = referringPosNext;
				index[0]++;
				repeat = true;
			}
		}

		int delta = referringPos[0] - endReferring;
		// Only offsets from -3 to 3 have vertical codes; for example, a coding run ending 2 pixels
		// before the reference position gives delta 2.
		if (delta >= -3 && delta <= 3)
		{
			bitWriter.writeCode(Watch.verticalCode(delta));
		}
		else
		{
			referringPos[0] -= referenceBuffer[--index[0]];
			pass = true;
		}

		return pass;
	}

	/**
	 * Writes one horizontal code followed by the two runs, colored by the state's first and second
	 * colors.
	 */
	private static void writeLineCodes(BitWriter bitWriter, CodingState state, int firstRunExtent, int secondRunExtent)
	{
		bitWriter.writeCode(Watch.getHorizontalCode());
		writeRunCode(bitWriter, state.getFirstColor(), firstRunExtent);
		writeRunCode(bitWriter, state.getSecondColor(), secondRunExtent);
	}

	/**
	 * Splits a run into codes from the largest downward. The shared makeup entry at index 12
	 * repeats while the run is at least its length. Then at most one shared makeup code is
	 * written, picked by run >> 6, then at most one color-specific makeup code at index (run >> 6)
	 * + 63, and finally the terminating code indexed by what is left. For a run of 200, 200 >> 6 =
	 * 3 selects index 66, that entry's length is subtracted, and the remainder goes to the
	 * terminating lookup.
	 */
	private static void writeRunCode(BitWriter bitWriter, int color, int runLengthToWrite)
	{
		int[] ccittCodes = color == 0
				? CodeTables.getWhiteCodes()
				: CodeTables.getBlackCodes();

		Watch makeupRun = Watch.lookup(CodeTables.getMakeupCodes(), 12);

		while (runLengthToWrite >= makeupRun.getLength())
		{
			runLengthToWrite -= makeupRun.getLength();
			bitWriter.writeCode(makeupRun);
		}

		if (runLengthToWrite >= Watch.lookup(CodeTables.getMakeupCodes(), 0).getLength())
		{
			Watch entry = Watch.lookup(CodeTables.getMakeupCodes(), (runLengthToWrite >> 6) - 28);
			bitWriter.writeCode(entry);
			runLengthToWrite -= entry.getLength();
		}

		if (runLengthToWrite >= Watch.lookup(ccittCodes, 64).getLength())
		{
			Watch entry = Watch.lookup(ccittCodes, (runLengthToWrite >> 6) + 63);
			bitWriter.writeCode(entry);
			runLengthToWrite -= entry.getLength();
		}

		bitWriter.writeCode(Watch.lookup(ccittCodes, runLengthToWrite));
	}

	/**
	 * Codes pixels offset to end as 2D runs and returns the number of pixels consumed. The open
	 * run, the pending horizontal state and the held run are loaded from fields and saved back, so
	 * the next call can finish a row this one started. When buffer is non-null, each finished run
	 * is appended to it.
	 */
	private int encodeRuns2D(int[] scanline, int offset, int end, int columns, BitWriter bitWriter, int[] referenceBuffer, int[] referenceBufferIndex, int[] buffer, int[] bufferIndex, boolean fillRow)
	{
		int currentColor = state.getColor();
		int run = runLength;
		int firstRunExtend = heldRun;
		boolean passMode = pendingHorizontal;

		for (int x = offset; x < end; x++)
		{
			int c = scanline[x];
			// Weighted sum R*30 + G*59 + B*11, which ranges from 0 to 25500 (white 0xFFFFFF gives
			// 25500). A difference above 12750, half that range, counts as a color change.
			int b = (((((c >> 16) & 0xff)) * 30) + (((c >> 8) & 0xff)) * 59 + ((c & 0xff)) * 11);
			int e = MathHelper.abs(b - currentColor);

			if (e > 12750)
			{
				if (buffer != null)
				{
					buffer[bufferIndex[0]++] = run;
				}

				if (passMode)
				{
					writeLineCodes(bitWriter, state, firstRunExtend, run);
					passMode = false;
				}
				else
				{
					int[] runHolder = new int[]{run};
					int[] refPosHolder = new int[]{refPos};
					// The run's start column is columnPos - run, because columnPos has already
					// moved past the run's pixels.
					passMode = encodePassMode(columnPos - runHolder[0], runHolder, refPosHolder, referenceBuffer, referenceBufferIndex, bitWriter);
					run = runHolder[0];
					refPos = refPosHolder[0];
					if (passMode)
					{
						firstRunExtend = run;
					}
				}

				state.toggle();

				currentColor = state.getColor();
				run = 0;
			}

			run++;
			columnPos++;

			if (columnPos == columns)
			{
				if (buffer != null)
				{
					buffer[bufferIndex[0]++] = run;
				}

				if (passMode)
				{
					writeLineCodes(bitWriter, state, firstRunExtend, run);
					passMode = false;
				}
				else
				{
					int[] runHolder = new int[]{run};
					int[] refPosHolder = new int[]{refPos};
					passMode = encodePassMode(columnPos - runHolder[0], runHolder, refPosHolder, referenceBuffer, referenceBufferIndex, bitWriter);
					run = runHolder[0];
					refPos = refPosHolder[0];
					// At row end a pending horizontal code has no second run, so it is written
					// with the final run and a zero-length second run after toggling the color.
					if (passMode)
					{
						// Flush operation
						state.toggle();
						writeLineCodes(bitWriter, state, run, 0);
						passMode = false;
					}
				}

				state.nextLine();

				currentColor = state.getColor();

				// fillRow pads the row's bits before endRow; in mode 4 it is true only for rows
				// whose runs are not recorded.
				if (fillRow)
				{
					bitWriter.padRow();
				}

				bitWriter.endRow();

				run = 0;
				columnPos = 0;
				refPos = 0;
			}
		}

		runLength = run;
		pendingHorizontal = passMode;
		heldRun = firstRunExtend;

		return end - offset;
	}

	/**
	 * Codes pixels offset to end as plain runs, writing each run as soon as a color change or the
	 * row end closes it. Every row is padded and ended. The write index into buffer is stored in
	 * refIndex so a split row continues where it stopped.
	 */
	private int encodeRuns1D(int[] scanline, int offset, int end, int columns, BitWriter bitWriter, int[] buffer, int bufferIndex)
	{
		int currentColor = state.getColor();
		int run = runLength;

		for (int x = offset; x < end; x++)
		{
			int c = scanline[x];
			int b = (((((c >> 16) & 0xff)) * 30) + (((c >> 8) & 0xff)) * 59 + ((c & 0xff)) * 11);
			int e = b - currentColor;

			if (e < 0)
			{
				e = -e;
			}

			if (e > 12750)
			{
				if (buffer != null)
				{
					buffer[bufferIndex++] = run;
				}

				writeRunCode(bitWriter, state.getSecondColor(), run);

				state.toggle();
				currentColor = state.getColor();
				run = 0;
			}

			run++;
			columnPos++;

			if (columnPos == columns)
			{
				if (buffer != null)
				{
					buffer[bufferIndex++] = run;
				}

				writeRunCode(bitWriter, state.getSecondColor(), run);
				bitWriter.padRow();
				bitWriter.endRow();

				state.nextLine();
				currentColor = state.getColor();
				run = 0;
				columnPos = 0;
			}
		}

		runLength = run;

		refIndex = bufferIndex;
		return end - offset;
	}

	/**
	 * Writes the 12-bit EOL code with value 1. In 2D mode one more bit is appended: 1 when the row
	 * starts a group and so is 1D-coded, otherwise 0. A group's first row thus gets value 3 in 13
	 * bits.
	 */
	private void writeEolMarker(BitWriter bitWriter, long options, int rowsPerStrip, int row)
	{
		Watch eolCode = new Watch();
		eolCode.setValue(1);
		eolCode.setBitLength(12);

		if ((options & 1L) == 1L)
		{
			eolCode.setValue(eolCode.getValue() * 2);

			if (row % rowsPerStrip == 0)
			{
				eolCode.setValue(eolCode.getValue() + 1);
			}

			eolCode.setBitLength(eolCode.getBitLength() + 1);
		}

		bitWriter.writeCode(eolCode);
	}

	/**
	 * Only integer scanlines are encoded; this byte overload always throws NotSupportedException.
	 */
	@Override
	public void writeScanline(byte[] bytes, Rectangle2 subregion, RowSink sink, ProcessingState state)
	{
		throw new NotSupportedException();
	}
}
