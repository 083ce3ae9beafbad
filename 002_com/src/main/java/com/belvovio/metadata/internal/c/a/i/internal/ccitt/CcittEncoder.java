/*
 * Encodes pixels as CCITT bilevel bitstreams. Each ARGB pixel is reduced to a weighted luminance
 * and compared with the reference level of the current run colour. The resulting run lengths go
 * through a BitWriter either as one-dimensional Huffman codes or, for two-dimensional rows, as
 * pass, vertical and horizontal mode codes measured against the previous row's runs. encodePixels
 * creates the writer on first use and dispatches by compression type to the Huffman, T.4 or T.6
 * row loops, which work on a flat pixel array or tile by tile through a TileReader. Row position,
 * run length and reference-row state live in fields, so a row may span several calls, and reset
 * clears them after each tile.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ccitt;

import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.core.engine.imaging.OutputSink;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.tiff.enums.CompressionType;
import com.belvovio.metadata.internal.core.engine.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.ccitt.CodeTables;
import com.belvovio.metadata.internal.core.engine.imaging.internal.encoders.FlushableEncoder;
import com.belvovio.metadata.internal.core.engine.imaging.internal.fax.BitWriter;
import com.belvovio.metadata.internal.core.engine.imaging.internal.fax.CodeWord;
import com.belvovio.metadata.internal.core.engine.imaging.internal.fax.RunTracker;
import com.belvovio.metadata.internal.core.engine.imaging.internal.raster.RasterEncoder;
import com.belvovio.metadata.internal.core.engine.imaging.internal.tiles.PixelRow;
import com.belvovio.metadata.internal.core.engine.imaging.internal.tiles.TileReader;
import com.belvovio.metadata.internal.core.engine.imaging.system.TypeNameHelper;

/**
 * CCITT encoder.
 */
public class CcittEncoder extends RasterEncoder implements FlushableEncoder {
	/**
	 * Holds the colour of the run being built and its luminance reference level; it is flipped at
	 * each colour change and reset at each row end.
	 */
	private final RunTracker colorState;
	/**
	 * Run lengths of the reference row for two-dimensional coding. At a group start it is the
	 * single run {width}, a row with no change; afterwards it takes the array recorded for the
	 * previous row.
	 */
	private int[] refRuns;
	/**
	 * Run lengths recorded for the current row. It is sized width + 1 because a row of width
	 * pixels has at most width runs plus the closing entry, and it becomes refRuns once the row is
	 * done.
	 */
	private int[] codingRuns;
	/**
	 * Next free slot in codingRuns. It is passed to the scanners as a one-element array and copied
	 * back.
	 */
	private int refPos;
	/**
	 * Read index into refRuns, advanced by encodePassMode and set to 0 at each row start.
	 */
	private int runIndex;
	/**
	 * Pixels consumed since the last reset. Divided by the width it gives the row number; modulo
	 * width * groupSize it gives the position inside a coding group.
	 */
	private int pixelCount;
	/**
	 * Column within the current row; reaching the width closes the row.
	 */
	private int columnCount;
	/**
	 * Length of the unfinished run, saved so that a row split across calls keeps counting.
	 */
	private int runLength;
	/**
	 * Position reached on the reference row by summing refRuns entries in encodePassMode; zeroed
	 * at each row end.
	 */
	private int pendingBits;
	/**
	 * Created on the first encodePixels call and bound to that call's output sink.
	 */
	private BitWriter bitWriter;
	/**
	 * Assigned only when the encoder is tiled.
	 */
	private TileReader tileReader;

	/**
	 * Initializes a new instance of the {@code CcittEncoder} class.
	 *
	 * @param options    Encoder options.
	 * @param tileWidth  Width of tile.
	 * @param tileHeight Height of tile.
	 */
	public CcittEncoder(ImageOptions options, int tileWidth, int tileHeight) {
		super(options, tileWidth, tileHeight);
		if (super.isTiled()) {
			this.tileReader = new TileReader(options, super.getSourceData());
		}

		// getTileWidth reads tileReader in the tiled case, so this line must come after the
		// assignment above.
		this.colorState = new RunTracker(this.getTileWidth(), getOptions().getPhotometric() == 0);
	}

	/**
	 * Row width used by all run scanning: the tile reader's width when tiled, otherwise the base
	 * tile width.
	 */
	private int getTileWidth() {
		return super.isTiled() ? this.tileReader.getTileWidth() : super.getBaseTileWidth();
	}

	private int getTileHeight() {
		return super.isTiled() ? this.tileReader.getTileHeight() : super.getBaseTileHeight();
	}

	@Override
	public void encodePixels(int[] pixels, Rectangle2 rect, OutputSink output) {
		// Later calls keep writing to the sink given here, even if they pass another one.
		if (this.bitWriter == null) {
			this.bitWriter = new BitWriter(output, this.getTileWidth());
		}

		// Values 2, 3 and 4 are the TIFF codes for CCITT modified Huffman, T.4 and T.6. Any other
		// value is rejected with its CompressionType name.
		switch (getCompression()) {
			case 2:
				encodeHuffmanRows(pixels, rect.copy());
				break;
			case 3:
				encodeT4Rows(pixels, rect.copy());
				break;
			case 4:
				encodeT6Rows(pixels, rect.copy());
				break;
			default:
				throw new ArgumentException2(StringHelper.format("Compression {0} is not supported", new Object[]{TypeNameHelper.toString(CompressionType.class, this.getCompression())}));
		}
	}

	/**
	 * Codes one finished run against the reference row. column is where the run began, and
	 * codingRun, pendingBits and runIndex are one-element arrays updated in place. Pass codes are
	 * written while the reference row changes twice before the run ends. Then a vertical code is
	 * written if the reference change lies within 3 of the run end, and false is returned.
	 * Otherwise nothing is written, the last step is undone, and true tells the caller to use
	 * horizontal mode.
	 */
	private static boolean encodePassMode(int column, int[] codingRun,
										  int[] pendingBits, int[] refRuns,
										  int[] runIndex, BitWriter writer) {
		boolean emitted = false;
		// Example: column 10 with a run of 5 gives refEnd 15.
		int refEnd = column + codingRun[0];
		boolean again = true;

		while (again) {
			again = false;
			if (runIndex[0] < refRuns.length) {
				pendingBits[0] += refRuns[runIndex[0]++];
			}

			// Steps back two runs at a time, keeping the index parity, while the position
			// overshoots column even after removing them.
			while (pendingBits[0] > column && runIndex[0] > 2 && (pendingBits[0] - refRuns[runIndex[0] - 1] - refRuns[runIndex[0] - 2]) > column) {
				pendingBits[0] -= refRuns[runIndex[0] - 1] + refRuns[runIndex[0] - 2];
				runIndex[0] -= 2;
			}

			// Steps forward in pairs until the reference position passes column. Pairs keep the
			// index parity, so the kind of change found does not alter.
			while (column > 0 && pendingBits[0] <= column && runIndex[0] < refRuns.length - 1) {
				pendingBits[0] += refRuns[runIndex[0]++];
				pendingBits[0] += refRuns[runIndex[0]++];
			}

			// nextRef is the change after pendingBits; past the end of refRuns it equals
			// pendingBits.
			int nextRef = pendingBits[0];
			if (runIndex[0] < refRuns.length) {
				nextRef += refRuns[runIndex[0]];
			}

			// Example: pendingBits 12 and a next run of 2 give nextRef 14 < refEnd 15, so a pass
			// code is written, column becomes 14 and the run shrinks by 4 to 1.
			if (nextRef < refEnd) {
				writer.write(CodeWord.getPassCode());
				codingRun[0] -= nextRef - column;
				column = nextRef;
				pendingBits[0] = column;
				runIndex[0]++;
				again = true;
			}
		}

		// Example: a reference change at 13 with refEnd 15 gives diff -2, a vertical code; a
		// change at 20 gives diff 5, out of range.
		int diff = pendingBits[0] - refEnd;
		if (diff >= -3 && diff <= 3) {
			writer.write(CodeWord.getVerticalCode(diff));
		} else {
			// Removes the last run added so that the position is back before the change for the
			// next call.
			pendingBits[0] -= refRuns[--runIndex[0]];
			emitted = true;
		}

		return emitted;
	}

	/**
	 * Horizontal mode: the mode code, then the first run coded in the tracker's colour and the
	 * second in the opposite colour.
	 */
	private static void emitRunPair(BitWriter writer, RunTracker tracker, int firstRun, int secondRun) {
		writer.write(CodeWord.getHorizontalCode());
		emitRunCodes(writer, tracker.getColor(), firstRun);
		emitRunCodes(writer, tracker.getOppositeColor(), secondRun);
	}

	/**
	 * Every row is coded two-dimensionally, and refRuns restarts as one full-width run at each
	 * group boundary. Rows other than the last of the tile and the last of a group record their
	 * runs, which become the next reference. Example with width 100 and groupSize 4: row 3 has
	 * pixelCount 300, and 300 % 400 is not below 300, so nothing is recorded; row 4 (400 % 400 =
	 * 0) starts again from the full-width reference.
	 */
	private void encodeT6Rows(int[] pixels, Rectangle2 rect) {
		if (isTiled()) {
			TileReader tr = this.tileReader;
			tr.load(pixels, rect.copy());
			// Pixel total of one tile, used as the loop bound; it shadows the field, which counts
			// pixels already encoded.
			int pixelCount = tr.getTileWidth() * tr.getTileHeight();
			int groupSize = this.getGroupSize();
			int bufferWidth = this.getTileWidth();
			Rectangle2[] tileRect = new Rectangle2[1];

			// Each tile is encoded on its own, and the reset after it restarts the row counter and
			// the writer state.
			while (tr.nextTile(tileRect)) {
				PixelRow tileData = tr.readRow(tileRect[0]);

				// Steps one row at a time; endPos clips the last step at the tile end.
				for (int i = 0; i < pixelCount; i += bufferWidth) {
					if (this.pixelCount % bufferWidth == 0) {
						this.runIndex = 0;
					}

					int endPos = MathHelper.min(pixelCount, i + bufferWidth);

					if (this.pixelCount % (bufferWidth * groupSize) == 0) {
						refRuns = new int[1];
						refRuns[0] = bufferWidth;
					}

					if (this.pixelCount < (this.getTileHeight() - 1) * bufferWidth && (this.pixelCount % (bufferWidth * groupSize)) < bufferWidth * (groupSize - 1)) {
						if (this.pixelCount % bufferWidth == 0) {
							codingRuns = new int[bufferWidth + 1];
							refPos = 0;
						}

						// The one-element arrays let the scanner update runIndex and refPos, which
						// are copied back afterwards.
						int[] redIndex = new int[]{runIndex};
						int[] bluePos = new int[]{refPos};
						this.pixelCount += scanTileRowsWithRefs(tileData, i, endPos, bufferWidth, this.bitWriter, refRuns, redIndex, codingRuns, bluePos, false);
						this.runIndex = redIndex[0];
						this.refPos = bluePos[0];
						refRuns = codingRuns;
					} else {
						int[] redIndex = new int[]{runIndex};
						int[] bluePos = new int[]{refPos};
						this.pixelCount += scanTileRowsWithRefs(tileData, i, endPos, bufferWidth, this.bitWriter, refRuns, redIndex, null, bluePos, true);
						this.runIndex = redIndex[0];
						this.refPos = bluePos[0];
					}
				}

				this.reset();
			}
		} else {
			// Same logic as the tiled branch, applied to the flat pixel array.
			int groupSize = this.getGroupSize();
			for (int i = 0; i < pixels.length; i += this.getTileWidth()) {
				if (this.pixelCount % this.getTileWidth() == 0) {
					this.runIndex = 0;
				}

				int endPos = MathHelper.min(pixels.length, i + this.getTileWidth());

				if (this.pixelCount % (this.getTileWidth() * groupSize) == 0) {
					refRuns = new int[1];
					refRuns[0] = this.getTileWidth();
				}

				if (this.pixelCount < (this.getTileHeight() - 1) * this.getTileWidth() && (this.pixelCount % (this.getTileWidth() * groupSize)) < this.getTileWidth() * (groupSize - 1)) {
					if (this.pixelCount % this.getTileWidth() == 0) {
						codingRuns = new int[this.getTileWidth() + 1];
						refPos = 0;
					}

					int[] redIndex = new int[]{runIndex};
					int[] bluePos = new int[]{refPos};
					this.pixelCount += scanRowsWithRefs(pixels, i, endPos, this.getTileWidth(), this.bitWriter, refRuns, redIndex, codingRuns, bluePos, false);
					this.runIndex = redIndex[0];
					this.refPos = bluePos[0];
					refRuns = codingRuns;

				} else {
					int[] redIndex = new int[]{runIndex};
					int[] bluePos = new int[]{refPos};
					this.pixelCount += scanRowsWithRefs(pixels, i, endPos, this.getTileWidth(), this.bitWriter, refRuns, redIndex, null, bluePos, true);
					this.runIndex = redIndex[0];
					this.refPos = bluePos[0];
				}
			}
		}
	}

	/**
	 * Option bit 1 enables two-dimensional coding with groups of getGroupSize rows. Without it
	 * groupSize stays 1, so pixelCount % width is always below width and every row is coded
	 * one-dimensionally. Bit 2 alone is rejected. Bit 4 adds fill bits before each EOL.
	 */
	private void encodeT4Rows(int[] pixels, Rectangle2 rect) {
		long options = getOptions().getFaxT4Options();
		int bitPos = (options & 4L) == 4L ? 1 : 0;
		int groupSize = 1;
		if ((options & 1L) == 1L) {
			groupSize = getGroupSize();
		} else if ((options & 2L) == 2L) {
			throw new NotSupportedException2("The Uncompressed options are not supported by CCITT codec at the moment.");
		}

		BitWriter w = this.bitWriter;
		int bufferWidth = this.getTileWidth();
		if (super.isTiled()) {
			TileReader tr = this.tileReader;
			tr.load(pixels, rect.copy());
			int pixelCount = tr.getTileWidth() * tr.getTileHeight();
			Rectangle2[] tileRect = new Rectangle2[1];

			while (tr.nextTile(tileRect)) {
				PixelRow tileData = tr.readRow(tileRect[0]);

				for (int i = 0; i < pixelCount; i += bufferWidth) {
					int endPos = MathHelper.min(pixelCount, i + bufferWidth);

					// Each row start writes an EOL, preceded by fill bits if enabled, and rewinds
					// the reference index.
					if (this.pixelCount % bufferWidth == 0) {
						if (bitPos != 0) {
							// Zero fill bits are added so that the 12-bit EOL ends on a byte
							// boundary. For example, at bit position 10, 4 - 10 % 8 = 2, and
							// 10 + 2 + 12 = 24.
							int restBits = 4 - (w.getBitPosition() % 8);
							if (restBits < 0) {
								restBits += 8;
							}

							CodeWord cw = new CodeWord();
							cw.setValue(0);
							cw.setBitCount(restBits);
							w.write(cw);
						}

						// The row index pixelCount / bufferWidth decides the tag bit that emitEol
						// appends in two-dimensional mode.
						emitEol(w, options, groupSize, this.pixelCount / bufferWidth);
						this.runIndex = 0;
					}
					// The first row of each group is coded one-dimensionally, and its runs go into
					// a fresh refRuns that serves as the next row's reference.
					if (this.pixelCount % (bufferWidth * groupSize) < bufferWidth) {
						if (this.pixelCount % bufferWidth == 0) {
							refRuns = new int[bufferWidth + 1];
						}

						this.pixelCount += this.scanTileRowsPlain(tileData, i, endPos, bufferWidth, w, refRuns, this.runIndex);
					} else if (this.pixelCount % (bufferWidth * groupSize) < bufferWidth * (groupSize - 1)) {
						if (this.pixelCount % bufferWidth == 0) {
							codingRuns = new int[bufferWidth + 1];
							refPos = 0;
						}

						int[] redIndex = new int[]{runIndex};
						int[] bluePos = new int[]{refPos};
						this.pixelCount += scanTileRowsWithRefs(tileData, i, endPos, bufferWidth, w, refRuns, redIndex, codingRuns, bluePos, true);
						this.runIndex = redIndex[0];
						this.refPos = bluePos[0];
						refRuns = codingRuns;
					} else {
						int[] redIndex = new int[]{runIndex};
						int[] bluePos = new int[]{refPos};
						this.pixelCount += scanTileRowsWithRefs(tileData, i, endPos, bufferWidth, w, refRuns, redIndex, null, bluePos, true);
						this.runIndex = redIndex[0];
						this.refPos = bluePos[0];
					}
				}

				this.reset();
			}
		} else {

			for (int i = 0; i < pixels.length; i += bufferWidth) {
				int endPos = MathHelper.min(pixels.length, i + bufferWidth);

				if (this.pixelCount % bufferWidth == 0) {
					if (bitPos != 0) {
						// Another example: at bit 5, 4 - 5 = -1 becomes 7, and 5 + 7 + 12 = 24.
						int restBits = 4 - (w.getBitPosition() % 8);
						if (restBits < 0) {
							restBits += 8;
						}

						CodeWord cw = new CodeWord();
						cw.setValue(0);
						cw.setBitCount(restBits);
						w.write(cw);
					}

					emitEol(w, options, groupSize, this.pixelCount / bufferWidth);
					this.runIndex = 0;
				}

				if (this.pixelCount % (bufferWidth * groupSize) < bufferWidth) {
					if (this.pixelCount % bufferWidth == 0) {
						refRuns = new int[bufferWidth + 1];
					}

					this.pixelCount += this.scanRowsPlain(pixels, i, endPos, bufferWidth, w, refRuns, this.runIndex);
				} else if (this.pixelCount % (bufferWidth * groupSize) < bufferWidth * (groupSize - 1)) {
					if (this.pixelCount % bufferWidth == 0) {
						codingRuns = new int[bufferWidth + 1];
						refPos = 0;
					}

					int[] redIndex = new int[]{runIndex};
					int[] bluePos = new int[]{refPos};
					this.pixelCount += scanRowsWithRefs(pixels, i, endPos, bufferWidth, w, refRuns, redIndex, codingRuns, bluePos, true);
					this.runIndex = redIndex[0];
					this.refPos = bluePos[0];
					refRuns = codingRuns;
				} else {
					int[] redIndex = new int[]{runIndex};
					int[] bluePos = new int[]{refPos};
					this.pixelCount += scanRowsWithRefs(pixels, i, endPos, bufferWidth, w, refRuns, redIndex, null, bluePos, true);
					this.runIndex = redIndex[0];
					this.refPos = bluePos[0];
				}
			}
		}
	}

	/**
	 * Two-dimensional row scan returning the number of pixels consumed. Weighted luminance 30R +
	 * 59G + 11B runs from 0 to 25500, and 12750 is half that range. Each closed run is recorded
	 * when codingRun is given, then coded by encodePassMode. When that call returned true, the run
	 * is held and written together with the next one as a horizontal pair. At row end the last run
	 * is coded and the row state cleared.
	 */
	private int scanRowsWithRefs(int[] pixelBlock, int startPos, int endPos, int width,
								 BitWriter writer, int[] refRuns, int[] run,
								 int[] codingRun, int[] codingRunPos,
								 boolean directOutput) {
		int clr = this.colorState.getReferenceLevel();
		int i = this.runLength;
		boolean evenRun = false;
		int evenRunStart = 0;

		for (int j = startPos; j < endPos; j++) {
			// Example: a white pixel 255, 255, 255 gives 100 * 255 = 25500.
			int pix = 30 * (pixelBlock[j] >> 16 & 255) + 59 * (pixelBlock[j] >> 8 & 255) + 11 * (pixelBlock[j] & 255);

			// a weighted luminance far enough from the current reference level starts a new run
			if (MathHelper.abs(pix - clr) > 12750) {
				if (codingRun != null) {
					codingRun[codingRunPos[0]++] = i;
				}

				// The previous run, held back for horizontal mode in evenRunStart, is now written
				// together with this one.
				if (evenRun) {
					emitRunPair(writer, this.colorState, evenRunStart, i);
					evenRun = false;
				} else {
					int[] redIndex = new int[]{i};
					int[] bluePos = new int[]{this.pendingBits};
					// columnCount - i is the column where the finished run began.
					evenRun = encodePassMode(this.columnCount - redIndex[0], redIndex, bluePos, refRuns, run, writer);
					this.pendingBits = bluePos[0];
					if (evenRun) {
						// The run left after any pass codes is held until the next run closes.
						evenRunStart = redIndex[0];
					}
				}

				this.colorState.flipColor();
				clr = this.colorState.getReferenceLevel();
				i = 0;
			}

			i++;
			this.columnCount++;

			if (this.columnCount == width) {
				if (codingRun != null) {
					codingRun[codingRunPos[0]++] = i;
				}

				if (evenRun) {
					emitRunPair(writer, this.colorState, evenRunStart, i);
					evenRun = false;
				} else {
					int[] redIndex = new int[]{i};
					int[] bluePos = new int[]{this.pendingBits};
					evenRun = encodePassMode(this.columnCount - redIndex[0], redIndex, bluePos, refRuns, run, writer);
					i = redIndex[0];
					this.pendingBits = bluePos[0];
				}

				// If the row's last run still needs horizontal mode, the colour is flipped and a
				// zero-length second run completes the pair.
				if (evenRun) {
					this.colorState.flipColor();
					emitRunPair(writer, this.colorState, i, 0);
				}

				this.colorState.resetRow();
				clr = this.colorState.getReferenceLevel();
				i = 0;
				this.columnCount = 0;
				this.pendingBits = 0;
				// flushRow is called only when directOutput is set, while padRow runs for every
				// row.
				if (directOutput) {
					writer.flushRow();
				}

				writer.padRow();
			}
		}

		// Saved so that a row split across calls continues counting in the next call.
		this.runLength = i;
		return endPos - startPos;
	}

	/**
	 * Same algorithm as scanRowsWithRefs, reading pixels from a tile row through getPixel instead
	 * of an array.
	 */
	private int scanTileRowsWithRefs(PixelRow pixelBlock, int startPos, int endPos, int width,
									 BitWriter writer, int[] refRuns, int[] run,
									 int[] codingRun, int[] codingRunPos,
									 boolean directOutput) {
		int clr = colorState.getReferenceLevel();
		int i = this.runLength;
		boolean evenRun = false;
		int evenRunStart = 0;

		for (int j = startPos; j < endPos; j++) {
			int pixel = pixelBlock.getPixel(j);
			int pix = 30 * (pixel >> 16 & 255) + 59 * (pixel >> 8 & 255) + 11 * (pixel & 255);

			if (MathHelper.abs(pix - clr) > 12750) {
				if (codingRun != null) {
					codingRun[codingRunPos[0]++] = i;
				}

				if (evenRun) {
					emitRunPair(writer, this.colorState, evenRunStart, i);
					evenRun = false;
				} else {
					int[] redIndex = new int[]{i};
					int[] bluePos = new int[]{this.pendingBits};
					evenRun = encodePassMode(this.columnCount - redIndex[0], redIndex, bluePos, refRuns, run, writer);
					this.pendingBits = bluePos[0];
					if (evenRun) {
						evenRunStart = redIndex[0];
					}
				}

				this.colorState.flipColor();
				clr = this.colorState.getReferenceLevel();
				i = 0;
			}

			i++;
			this.columnCount++;
			if (this.columnCount == width) {
				if (codingRun != null) {
					codingRun[codingRunPos[0]++] = i;
				}

				if (evenRun) {
					emitRunPair(writer, this.colorState, evenRunStart, i);
					evenRun = false;
				} else {
					int[] redIndex = new int[]{i};
					int[] bluePos = new int[]{this.pendingBits};
					evenRun = encodePassMode(this.columnCount - redIndex[0], redIndex, bluePos, refRuns, run, writer);
					i = redIndex[0];
					this.pendingBits = bluePos[0];
				}

				if (evenRun) {
					this.colorState.flipColor();
					emitRunPair(writer, this.colorState, i, 0);
				}

				this.colorState.resetRow();
				clr = this.colorState.getReferenceLevel();
				i = 0;
				this.columnCount = 0;
				this.pendingBits = 0;
				if (directOutput) {
					writer.flushRow();
				}

				writer.padRow();
			}
		}

		this.runLength = i;
		return endPos - startPos;
	}

	/**
	 * Every row is coded one-dimensionally with no EOL codes and no recorded runs; the scanner
	 * flushes and pads each row.
	 */
	private void encodeHuffmanRows(int[] pixels, Rectangle2 rect) {
		if (super.isTiled()) {
			TileReader tr = this.tileReader;
			tr.load(pixels, rect.copy());
			Rectangle2[] tileRect = new Rectangle2[1];
			while (tr.nextTile(tileRect)) {
				PixelRow tileData = tr.readRow(tileRect[0]);
				int tileSize = tr.getTileWidth() * tr.getTileHeight();
				this.scanTileRowsPlain(tileData, 0, tileSize, this.getTileWidth(), this.bitWriter, null, 0);
				this.reset();
			}
		} else {
			this.scanRowsPlain(pixels, 0, pixels.length, getTileWidth(), this.bitWriter, null, 0);
		}
	}

	/**
	 * One-dimensional row scan. Each colour change writes the finished run using the tracker's
	 * opposite colour, then flips. Because i is 0 at a row start, a row whose first pixel already
	 * crosses the threshold writes a zero-length first run. codingRunPos is a plain int, so the
	 * recording position is local to this call.
	 */
	private int scanRowsPlain(int[] pixelBlock, int startPos, int endPos, int width,
							  BitWriter writer, int[] codingRun,
							  int codingRunPos) {

		int clr = this.colorState.getReferenceLevel();
		int i = this.runLength;

		for (int j = startPos; j < endPos; j++) {
			int pixel = 30 * (pixelBlock[j] >> 16 & 255) + 59 * (pixelBlock[j] >> 8 & 255) + 11 * (pixelBlock[j] & 255);

			int pix = pixel - clr;
			if (pix < 0) {
				pix = -pix;
			}

			if (pix > 12750) {
				if (codingRun != null) {
					codingRun[codingRunPos++] = i;
				}

				emitRunCodes(writer, this.colorState.getOppositeColor(), i);
				this.colorState.flipColor();
				clr = this.colorState.getReferenceLevel();
				i = 0;
			}

			i++;
			this.columnCount++;

			if (this.columnCount == width) {
				if (codingRun != null) {
					codingRun[codingRunPos++] = i;
				}

				emitRunCodes(writer, this.colorState.getOppositeColor(), i);
				// The last run of the row is written before the row is flushed, padded and the
				// tracker reset.
				writer.flushRow();
				writer.padRow();

				this.colorState.resetRow();
				clr = this.colorState.getReferenceLevel();
				i = 0;
				this.columnCount = 0;
			}
		}

		this.runLength = i;
		return endPos - startPos;
	}

	/**
	 * Tiled form of scanRowsPlain, reading pixels through getPixel.
	 */
	private int scanTileRowsPlain(PixelRow pixelBlock, int startPos, int endPos, int width,
								  BitWriter writer, int[] codingRun, int codingRunPos) {
		RunTracker cs = this.colorState;
		int clr = cs.getReferenceLevel();
		int i = this.runLength;

		for (int j = startPos; j < endPos; j++) {
			int pixel = pixelBlock.getPixel(j);
			int pix = 30 * (pixel >> 16 & 255) + 59 * (pixel >> 8 & 255) + 11 * (pixel & 255) - clr;

			if (pix < 0) {
				pix = -pix;
			}

			if (pix > 12750) {
				if (codingRun != null) {
					codingRun[codingRunPos++] = i;
				}

				emitRunCodes(writer, cs.getOppositeColor(), i);
				cs.flipColor();
				clr = cs.getReferenceLevel();
				i = 0;
			}

			i++;
			this.columnCount++;
			if (this.columnCount == width) {
				if (codingRun != null) {
					codingRun[codingRunPos++] = i;
				}

				emitRunCodes(writer, cs.getOppositeColor(), i);
				writer.flushRow();
				writer.padRow();
				cs.resetRow();
				clr = cs.getReferenceLevel();
				i = 0;
				this.columnCount = 0;
			}
		}

		this.runLength = i;
		return endPos - startPos;
	}

	/**
	 * The base code is the value 1 in 12 bits: eleven zeros, then a one. With option bit 1 it is
	 * shifted left into 13 bits, and its last bit is 1 only on rows where rowIndex % groupSize ==
	 * 0. Example with groupSize 4: rows 0, 4 and 8 get value 3, the others 2.
	 */
	private static void emitEol(BitWriter writer, long options, int groupSize, int rowIndex) {
		CodeWord cw = new CodeWord();
		cw.setValue(1);
		cw.setBitCount(12);

		if ((options & 1L) == 1L) {
			cw.setValue(cw.getValue() * 2);

			if ((rowIndex % groupSize) == 0) {
				cw.setValue(cw.getValue() + 1);
			}

			cw.setBitCount(cw.getBitCount() + 1);
		}

		writer.write(cw);
	}

	/**
	 * Splits a run into codes. It writes tail entry 12 repeatedly while the run still reaches its
	 * length. Then, if the run reaches tail entry 0's length, it writes tail entry (length >> 6) -
	 * 28, followed by a makeup entry (length >> 6) + 63 from the colour's map, and finally the
	 * terminating entry for the remainder. Example: 1792 >> 6 = 28 picks tail index 0, and 64 >> 6
	 * = 1 picks map index 64. Colour 0 selects getCodeMap; any other colour selects
	 * getCodeMapExtra.
	 */
	private static void emitRunCodes(BitWriter writer, int color, int length) {
		int[] codeMap = color == 0 ? CodeTables.getCodeMap() : CodeTables.getCodeMapExtra();
		CodeWord cw = CodeWord.fromTable(CodeTables.getCodeTail(), 12);
		int len = cw.getCodeLength();

		while (length >= len) {
			length -= len;
			writer.write(cw);
		}

		len = CodeWord.fromTable(CodeTables.getCodeTail(), 0).getCodeLength();
		if (length >= len) {
			cw = CodeWord.fromTable(CodeTables.getCodeTail(), (length >> 6) - 28);
			writer.write(cw);
			length -= cw.getCodeLength();
		}

		len = CodeWord.fromTable(codeMap, 64).getCodeLength();
		if (length >= len) {
			cw = CodeWord.fromTable(codeMap, (length >> 6) + 63);
			writer.write(cw);
			length -= cw.getCodeLength();
		}

		writer.write(CodeWord.fromTable(codeMap, length));
	}

	/**
	 * Only pixel input is handled; raw bytes always throw.
	 */
	@Override
	public void encodeBytes(byte[] bytes, Rectangle2 rect, OutputSink output, DataInfo info) {
		throw new NotSupportedException();
	}

	/**
	 * Clears all row, run and reference state and the writer's state. It runs after every tile, so
	 * each tile starts again at row 0.
	 */
	@Override
	public final void reset() {
		this.refRuns = null;
		this.codingRuns = null;
		this.refPos = 0;
		this.runIndex = 0;
		this.pixelCount = 0;
		this.columnCount = 0;
		this.runLength = 0;
		this.pendingBits = 0;
		this.bitWriter.reset();
	}
}
