/*
 * Reads and writes the TrueType glyph outline table: it decodes glyphs from a font source and
 * re-encodes selected glyphs into an in-memory table. Reading goes from getGlyph to parseGlyph to
 * readGlyphData, which takes the glyph's extent from the location table and metrics from the
 * horizontal metrics table. It then hands off to readSimpleGlyph or readCompositeGlyph, and
 * composites recurse into readGlyphData for each component. Writing goes through encodeGlyph,
 * which appends byte entries to glyphData and records their positions in glyphIndexByKey;
 * writeTable then joins them. Once in memory, reads use a cached join of those entries, and every
 * append drops that cache.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.ported.platform.core.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.ported.platform.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.ported.platform.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.ported.platform.core.system.io.ByteStream;
import com.belvovio.metadata.internal.ported.platform.core.system.io.Stream2;

public class GlyfTable extends FontTable {
	/**
	 * Encoded glyph records in the order they were added; a record's position is the value stored
	 * in glyphIndexByKey and the index written into composite component records.
	 */
	private ObjectList<byte[]> glyphData = new ObjectList<byte[]>();
	/**
	 * Maps a key from buildCacheKey (font source hash plus original glyph id) to a position in
	 * glyphData, so a glyph already encoded is not stored twice.
	 */
	private ItemMap<String, Integer> glyphIndexByKey = new ItemMap<String, Integer>();
	/**
	 * Join of all glyphData entries, built lazily by buildGlyphStream; set back to null whenever
	 * an entry is appended so the next in-memory read sees the new data.
	 */
	private StreamSource cachedStream = null;

	/**
	 * One encoded point of a simple glyph: flags holds the type set by addPoint, and deltaX/deltaY
	 * are offsets from the previous point, not absolute coordinates.
	 */
	static class GlyphPoint extends BaseObject {
		public byte flags;
		public int deltaX;
		public int deltaY;

		public GlyphPoint() {
		}

		public void copyTo(GlyphPoint destination) {
			destination.flags = this.flags;
			destination.deltaX = this.deltaX;
			destination.deltaY = this.deltaY;
		}

		public GlyphPoint copy() {
			GlyphPoint clone = new GlyphPoint();
			this.copyTo(clone);
			return clone;
		}

		@Override
		public Object clone() {
			return this.copy();
		}

		private boolean valuesEqual(GlyphPoint other) {
			return other.flags == this.flags && other.deltaX == this.deltaX && other.deltaY == this.deltaY;
		}

		/**
		 * Null yields false (after the assert) and the same reference yields true; otherwise only
		 * another GlyphPoint with equal flags and deltas is equal.
		 */
		@Override
		public boolean equals(Object obj) {
			assert obj != null;
			if (AnnotationTypeMatcher.areSameReference(null, obj)) {
				return false;
			} else if (AnnotationTypeMatcher.areSameReference(this, obj)) {
				return true;
			} else {
				return !(obj instanceof GlyphPoint) ? false : this.valuesEqual((GlyphPoint) obj);
			}
		}

		@Override
		public Object Clone() {
			return this.copy();
		}

		@Override
		public void CloneTo(Object destination) {
			this.copyTo((GlyphPoint) destination);
		}
	}

	static class GlyphPointList extends ObjectList<GlyphPoint> {
	}

	GlyfTable(TableRecord record, TableContext tables) {
		super(record, tables);
	}

	GlyfTable(FontSource source, long offset, long length, long chksum) {
		super(source, offset, length, chksum);
	}

	public static String getTableTag() {
		return "glyf";
	}

	/**
	 * For a TrueType source, an index greater than the maximum profile's glyph count returns null
	 * without reading; every other index is parsed, and so is every index for other font types.
	 */
	public GlyphInfo getGlyph(long glyphIndex) {
		return this.getSource().getFontType() == NamedItem.Ttf && glyphIndex > this.getTables().getMaxProfile()
				.getNumGlyphs() ? null : this.parseGlyph((int) glyphIndex);
	}

	/**
	 * Walks the component records of the glyph at glyphId and adds each referenced glyph id to
	 * result once, without recursing into those components; simple and empty glyphs add nothing.
	 * The reader is disposed on every exit path.
	 */
	void addComponentReferences(int glyphId, GlyphIdCollector result) {
		BinaryReader reader = null;

		try {
			reader = new BinaryReader(this.getSource().getGlyphStream(glyphId));
			// Location offsets are masked to their low 32 bits so they are treated as unsigned;
			// the glyph's extent is the gap to the next glyph's offset.
			long offset = this.getTables().getLocation().getOffsets().getOffset(glyphId) & 4294967295L;
			long end = this.getTables().getLocation().getOffsets().getOffset(glyphId + 1) & 4294967295L;
			// Equal offsets mean the glyph has no data, so there is nothing to scan.
			if (MathHelper.abs((end & 4294967295L) - (offset & 4294967295L)) <= 0L) {
				return;
			}

			// In memory, getGlyphOffset is zero, so the location offset is used as is; otherwise
			// it is added to the table's position in the stream.
			reader.seek((this.getGlyphOffset() & 4294967295L) + (offset & 4294967295L));
			short numberOfContours = reader.readInt16();
			// A non-negative contour count marks a simple glyph, which references no other glyphs.
			if (numberOfContours >= 0) {
				return;
			}

			// Skips the four 16-bit bounding-box values that follow the contour count.
			reader.seek(reader.getPosition() + 8L);

			while (true) {
				// Each component record begins with a flags word and a component glyph index. The
				// index is added before the flags decide whether more records follow.
				int flags = reader.readUInt16();
				int index = reader.readUInt16();
				IndexGlyphId componentId = new IndexGlyphId(index & '\uffff');
				if (!result.contains(componentId)) {
					result.add(componentId);
				}

				// With bit 32 clear this was the last record, so the method stops before skipping
				// its arguments.
				if ((flags & '\uffff' & 32) == 0) {
					return;
				}

				// Counts the bytes left in the record so the reader lands on the next one.
				// Arguments take 4 bytes when bit 1 is set and 2 otherwise. Bit 8 adds 2, or
				// failing that bit 64 adds 4, and bit 128 adds 8 more. For example, flags 33 (bits
				// 32 and 1) skip 4 bytes.
				int offset1 = 0;
				if ((flags & '\uffff' & 1) != 0) {
					offset1 += 4;
				} else {
					offset1 += 2;
				}

				if ((flags & '\uffff' & 8) != 0) {
					offset1 += 2;
				} else if ((flags & '\uffff' & 64) != 0) {
					offset1 += 4;
				}

				if ((flags & '\uffff' & 128) != 0) {
					offset1 += 8;
				}

				reader.seek(reader.getPosition() + offset1);
				if ((flags & '\uffff' & 32) == 0) {
					break;
				}
			}
		} finally {
			if (reader != null) {
				reader.dispose();
			}

		}

	}

	/**
	 * Parses one glyph and stamps it with the head table offset. A truncated stream does not
	 * propagate: it is logged and replaced by an empty glyph with status ParsedWithErrors. The
	 * reader is always disposed.
	 */
	private GlyphInfo parseGlyph(int glyphIndex) {
		GlyphInfo glyph = null;
		StreamSource source;
		// Once glyphs have been encoded into memory, reads come from the joined glyphData rather
		// than the original font source.
		if (!this.isInMemory()) {
			source = this.getSource().getGlyphStream(glyphIndex);
		} else {
			source = this.buildGlyphStream();
		}

		BinaryReader reader = new BinaryReader(source);

		try {
			int ic = 0;
			GlyphInfo[] tg = new GlyphInfo[]{glyph};
			int[] tic = new int[]{ic};
			// One-element arrays carry the glyph and the composite counter out of readGlyphData;
			// the counter starts at zero for each top-level parse.
			this.readGlyphData(reader, glyphIndex, tg, tic);
			glyph = tg[0];
			ic = tic[0];
			glyph.setTableOffset((int) (this.getTables().getHead().getTableOffset() & 4294967295L));
		} catch (EndOfStreamException e) {
			Log.warn(StringHelper.format("parsing of glyph#{0} failed. exception: {1}", new Object[]{
					Integer.valueOf(glyphIndex), e.toString()}));
			glyph = new GlyphInfo();
			glyph.setTableOffset((int) (this.getTables().getHead().getTableOffset() & 4294967295L));
			glyph.setStatus(GlyphParseStatus.ParsedWithErrors);
		} finally {
			if (reader != null) {
				reader.dispose();
			}

		}

		return glyph;
	}

	/**
	 * Fills glyph[0] for glyphIndex from its data range and metrics. ic[0] counts the composites
	 * entered so far across the whole recursion and is shared with readCompositeGlyph. Positions
	 * are location offsets plus getGlyphOffset, so the reader must cover the whole glyph data.
	 */
	private void readGlyphData(BinaryReader reader, int glyphIndex, GlyphInfo[] glyph, int[] ic) {
		long offset;
		long end;
		// For a CFF-backed source the reader's stream holds this glyph alone, so its range is the
		// whole stream rather than location-table offsets.
		if (this.getSource() instanceof CffFontSource) {
			offset = 0L;
			end = reader.getLength();
		} else {
			offset = this.getTables().getLocation().getOffsets().getOffset(glyphIndex);
			end = this.getTables().getLocation().getOffsets().getOffset(glyphIndex + 1);
		}

		double advanceWidth = 0.0;
		double leftSideBearing = 0.0;
		double topSideBearing = 0.0;
		double verticalOrigin = 0.0;
		BoundingBox bounds = new BoundingBox();
		// Without horizontal metrics, the advance width and left side bearing stay zero.
		if (this.getTables().getHorizontalMetrics() != null) {
			// With a single metric entry, every glyph shares its advance. Glyph 0 takes its
			// bearing from that entry, and glyph n from leftSideBearings[n - 1] when the array is
			// long enough.
			if (this.getTables().getHorizontalMetrics().getMetrics().getCount() == 1) {
				advanceWidth = this.getTables().getHorizontalMetrics().getMetrics().getMetric(0)
						.getAdvance() & '\uffff';
				if (glyphIndex == 0) {
					leftSideBearing = this.getTables().getHorizontalMetrics().getMetrics().getMetric(0)
							.getLeftSideBearing();
				} else if (glyphIndex - 1 < this.getTables().getHorizontalMetrics().getLeftSideBearings().length) {
					leftSideBearing = this.getTables().getHorizontalMetrics().getLeftSideBearings()[glyphIndex - 1];
				}
			} else if (glyphIndex <= this.getTables().getHorizontalMetrics().getMetrics().getCount() - 1) {
				// Glyphs covered by a full metric entry take both advance and bearing from it.
				advanceWidth = this.getTables().getHorizontalMetrics().getMetrics().getMetric(glyphIndex)
						.getAdvance() & '\uffff';
				leftSideBearing = this.getTables().getHorizontalMetrics().getMetrics().getMetric(glyphIndex)
						.getLeftSideBearing();
			} else if (glyphIndex < ObjectConverter
					.objectToUnsignedShort(Integer.valueOf(this.getTables().getMaxProfile().getNumGlyphs()), 8)) {
				// Glyphs past the metric entries but below the glyph count take the last advance.
				// Their bearing comes from leftSideBearings at glyphIndex minus the entry count:
				// with 3 entries, glyph 5 reads index 2.
				advanceWidth = ObjectConverter
						.objectToDouble(this.getTables().getHorizontalMetrics().getLastAdvance(), 8);
				int index = glyphIndex - this.getTables().getHorizontalMetrics().getMetrics().getCount();
				if (index >= 0 && index < this.getTables().getHorizontalMetrics().getLeftSideBearings().length) {
					leftSideBearing = this.getTables().getHorizontalMetrics().getLeftSideBearings()[index];
				}
			} else if (this.getTables().getVerticalMetrics() != null) {
				// Indexes at or beyond the glyph count use the vertical metrics advance when that
				// table exists; with neither case matching they keep zero metrics.
				advanceWidth = this.getTables().getVerticalMetrics().getAdvance() & '\uffff';
				int index = glyphIndex - this.getTables().getHorizontalMetrics().getMetrics().getCount();
				if (index >= 0 && index < SystemArray
						.wrap(this.getTables().getHorizontalMetrics().getLeftSideBearings()).getLength()) {
					leftSideBearing = this.getTables().getHorizontalMetrics().getLeftSideBearings()[index];
				}
			}
		}

		// A non-empty range is decoded from its header: the contour count, then the bounding box,
		// which is copied into bounds.
		if (MathHelper.abs((end & 4294967295L) - (offset & 4294967295L)) > 0L) {
			reader.seek((this.getGlyphOffset() & 4294967295L) + (offset & 4294967295L));
			short numberOfContours = reader.readInt16();
			short lo = reader.readShort();
			short bo = reader.readShort();
			short ro = reader.readShort();
			short to = reader.readShort();
			// The vertical origin is the bounding box's minimum y; the top side bearing is never
			// computed and stays zero.
			verticalOrigin = bo;
			bounds = new BoundingBox();
			bounds.setXMin(lo);
			bounds.setXMax(ro);
			bounds.setYMin(bo);
			bounds.setYMax(to);
			// A negative contour count selects the composite path.
			if (numberOfContours > -1) {
				glyph[0] = new GlyphInfo();
				this.readSimpleGlyph(reader, glyphIndex, glyph[0], offset, numberOfContours);
			} else {
				CompositeGlyphInfo g = new CompositeGlyphInfo();
				glyph[0] = g;
				this.readCompositeGlyph(reader, glyphIndex, ic, g);
				// Once 50 composites have been entered, component reading stops early and the
				// result is flagged as parsed with errors instead of failing.
				if (ic[0] >= 50) {
					glyph[0].setStatus(GlyphParseStatus.ParsedWithErrors);
				}
			}
		} else {
			// An empty range yields an empty outline with a zero-length byte source, so the glyph
			// still carries its font and id for cache keys.
			glyph[0] = new GlyphInfo();
			glyph[0].setSource(new GlyphInfo.GlyphSource(this.getSource(), new IndexGlyphId(glyphIndex),
					new byte[0]));
			GlyphOutline definition = GlyphOutline.createEmpty();
			glyph[0].setOutline(definition);
		}

		// Metrics and bounds are applied after the outline is built, for both empty and non-empty
		// glyphs.
		glyph[0].setLeftSideBearing(leftSideBearing);
		glyph[0].setTopSideBearing(topSideBearing);
		glyph[0].setAdvanceWidth(advanceWidth);
		glyph[0].setVerticalOrigin(verticalOrigin);
		glyph[0].setBounds(bounds);
	}

	/**
	 * Decodes a simple glyph starting just after the bounding box. It reads contour end indices,
	 * instructions, run-length flags and delta-encoded x and y coordinates, then re-reads the raw
	 * bytes of the whole glyph as its source.
	 */
	private void readSimpleGlyph(BinaryReader reader, int glyphIndex, GlyphInfo glyph, long offset,
								 short numberOfContours) {
		// Zero contours produce an empty outline and no byte source.
		if (numberOfContours == 0) {
			glyph.setOutline(GlyphOutline.createEmpty());
		} else {
			GlyphOutline definition = GlyphOutline.create();
			glyph.setOutline(definition);
			definition.pointCount = numberOfContours;
			definition.contourEnds = new int[numberOfContours];

			for (int i = 0; i < numberOfContours; ++i) {
				definition.contourEnds[i] = reader.readUInt16();
			}

			// The instruction count and the contour end indices are unsigned 16-bit values.
			int numberOfInstructions = reader.readUInt16();
			byte[] instructions = new byte[numberOfInstructions & '\uffff'];

			for (int i = 0; i < (numberOfInstructions & '\uffff'); ++i) {
				instructions[i] = reader.readByteChecked();
			}

			definition.instructions = instructions;
			// The point count is one more than the largest contour end index; for ends 3 and 6 it
			// is 7.
			definition.pointLimit = 0;

			for (int ce : definition.contourEnds) {
				if (definition.pointLimit < (ce & '\uffff')) {
					definition.pointLimit = ce & '\uffff';
				}
			}

			++definition.pointLimit;
			definition.selectedFlags = new boolean[definition.pointLimit];
			definition.reservedFlags = new boolean[definition.pointLimit];
			definition.flags = new byte[definition.pointLimit];

			// A flag with bit 8 is followed by a repeat-count byte, and the flag is copied into
			// that many following slots, never past pointLimit. For example, flag 9 with count 2
			// fills three slots, and the loop's own increment then moves past the last one.
			for (int i = 0; i < definition.pointLimit; ++i) {
				byte flag = reader.readByteChecked();
				definition.flags[i] = flag;
				if ((flag & 255 & 8) != 0) {
					int repeatCount = reader.readByteChecked() & 255;

					for (int j = 0; j < repeatCount && i + 1 < definition.pointLimit; ++j) {
						++i;
						definition.flags[i] = flag;
					}
				}
			}

			// Bit 2 means a one-byte x delta, positive when bit 16 is set and negative otherwise.
			// Without bit 2, bit 16 means no change, and otherwise a signed 16-bit delta follows.
			// Absolute x values are running sums: a delta of 10 and then a one-byte 3 without bit
			// 16 give 10 and 7.
			short[] xMoves = new short[definition.pointLimit];
			definition.xs = new double[definition.pointLimit];

			for (int i = 0; i < definition.pointLimit; ++i) {
				if ((definition.flags[i] & 255 & 2) != 0) {
					if ((definition.flags[i] & 255 & 16) != 0) {
						xMoves[i] = (short) (reader.readByteChecked() & 255);
					} else {
						xMoves[i] = (short) (-(reader.readByteChecked() & 255));
					}
				} else if ((definition.flags[i] & 255 & 16) != 0) {
					xMoves[i] = 0;
				} else {
					xMoves[i] = reader.readInt16();
				}

				if (i == 0) {
					definition.xs[i] = xMoves[i];
				} else {
					definition.xs[i] = xMoves[i] + definition.xs[i - 1];
				}
			}

			short[] yMoves = new short[definition.pointLimit];
			definition.ys = new double[definition.pointLimit];

			// Same scheme for y, with bit 4 for a one-byte delta and bit 32 for its sign or for no
			// change.
			for (int i = 0; i < definition.pointLimit; ++i) {
				if ((definition.flags[i] & 255 & 4) != 0) {
					if ((definition.flags[i] & 255 & 32) != 0) {
						yMoves[i] = (short) (reader.readByteChecked() & 255);
					} else {
						yMoves[i] = (short) (-(reader.readByteChecked() & 255));
					}
				} else if ((definition.flags[i] & 255 & 32) != 0) {
					yMoves[i] = 0;
				} else {
					yMoves[i] = reader.readInt16();
				}

				if (i == 0) {
					definition.ys[i] = yMoves[i];
				} else {
					definition.ys[i] = yMoves[i] + definition.ys[i - 1];
				}
			}

			// The current position marks the end of the glyph; seeking back to its start and
			// reading the difference captures exactly the bytes just decoded.
			long totalSize = reader.getPosition();
			reader.seek((this.getGlyphOffset() & 4294967295L) + (offset & 4294967295L));
			byte[] glyphData = reader
					.readBytes(
							(int) ((totalSize & 4294967295L) - ((this.getGlyphOffset() & 4294967295L) + (offset & 4294967295L))));
			glyph.setSource(
					new GlyphInfo.GlyphSource(this.getSource(), new IndexGlyphId(glyphIndex), glyphData));
		}
	}

	/**
	 * Decodes component records until one lacks bit 32, parsing each referenced glyph recursively,
	 * then reads optional instructions. ic[0] rises once per call and is never lowered, so it
	 * counts every composite entered during the current top-level parse.
	 */
	private void readCompositeGlyph(BinaryReader reader, int glyphIndex, int[] ic, CompositeGlyphInfo glyph) {
		int flags;
		ic[0]++;

		do {
			flags = reader.readUInt16();
			int cgi = reader.readUInt16() & '\uffff';
			Matrix2D transform = new Matrix2D();
			short arg1;
			short arg2;
			// Bit 1 selects signed 16-bit arguments; otherwise they are signed bytes.
			if ((flags & '\uffff' & 1) != 0) {
				arg1 = reader.readInt16();
				arg2 = reader.readInt16();
			} else {
				arg1 = (short) reader.readSByte();
				arg2 = (short) reader.readSByte();
			}

			// Bit 8 reads one scale for both axes, bit 64 separate x and y scales, and bit 128 a
			// full 2x2 matrix, each value in F2Dot14 form.
			if ((flags & '\uffff' & 8) != 0) {
				transform.setA(reader.readF2Dot14());
				transform.setD(transform.getA());
			} else if ((flags & '\uffff' & 64) != 0) {
				transform.setA(reader.readF2Dot14());
				transform.setD(reader.readF2Dot14());
			} else if ((flags & '\uffff' & 128) != 0) {
				transform.setA(reader.readF2Dot14());
				transform.setB(reader.readF2Dot14());
				transform.setC(reader.readF2Dot14());
				transform.setD(reader.readF2Dot14());
			}

			// E and F are derived from the matrix rather than read. Each is the larger magnitude
			// in its row, doubled when the compared magnitudes match, then multiplied by the
			// arguments when bit 2 is set. For a=1, b=0, c=0, d=1 with arguments 10 and -5, E
			// becomes 10 and F becomes -5.
			transform.setE(MathHelper.max(MathHelper.abs(transform.getA()), MathHelper.abs(transform.getB())));
			transform.setF(MathHelper.max(MathHelper.abs(transform.getC()), MathHelper.abs(transform.getD())));
			if (MathHelper.abs(MathHelper.abs(transform.getA()) - MathHelper.abs(transform.getC())) <= 0.0) {
				transform.setE(2.0D * transform.getE());
			}

			if (MathHelper.abs(MathHelper.abs(transform.getB()) - MathHelper.abs(transform.getD())) <= 0.0) {
				transform.setF(2.0D * transform.getF());
			}

			if ((flags & '\uffff' & 2) != 0) {
				transform.setE(transform.getE() * arg1);
				transform.setF(transform.getF() * arg2);
			}

			// Recursing into a component moves the shared reader, so the position after this
			// record is saved here and restored below.
			long offset = reader.getPosition();
			// guard against deeply nested or cyclic component references
			if (ic[0] >= 50) {
				break;
			}

			// A component that names the glyph itself is skipped; longer cycles are bounded only
			// by the counter.
			if (glyphIndex != (cgi & '\uffff')) {
				GlyphInfo sub = null;
				BinaryReader r;
				// CFF-backed sources read each component from its own stream; when no stream is
				// returned the component is dropped.
				if (this.getSource() instanceof CffFontSource) {
					StreamSource componentStream = ((CffFontSource) this.getSource()).getGlyphStream(cgi & '\uffff');
					if (componentStream != null) {
						r = new BinaryReader(componentStream);
						GlyphInfo[] tg = new GlyphInfo[]{sub};
						this.readGlyphData(r, cgi & '\uffff', tg, ic);
						sub = tg[0];
					}
				} else {
					// Other sources reuse this reader, since location offsets point into the same
					// stream.
					r = reader;
					GlyphInfo[] tmpSource = new GlyphInfo[]{sub};
					this.readGlyphData(r, cgi & '\uffff', tmpSource, ic);
					sub = tmpSource[0];
				}

				if (sub != null) {
					glyph.getComponents()
							.add(new GlyphComponent(sub, transform, flags, arg1, arg2));
				}
			}

			reader.seek(offset);
		} while ((flags & '\uffff' & 32) != 0);

		// Bit 256 on the last record means instructions follow the component list.
		if ((flags & '\uffff' & 256) != 0) {
			short numberOfInstructions = reader.readInt16();
			byte[] instructions = new byte[numberOfInstructions];

			for (int i = 0; i < instructions.length; ++i) {
				instructions[i] = reader.readByteChecked();
			}

			((GlyphOutline) glyph.getOutline()).instructions = instructions;

			// When hinting is enabled, a processor built from the table settings runs first, the
			// composite is added to its target, and a second processor then runs over the
			// composite with that target.
			try {
				if (this.getSource().getHinting().isEnabled()) {
					CompositeGlyphProcessor tmpProcessor = new CompositeGlyphProcessor(
							this.getTables().getSettings().getFirst(), this.getTables().getSettings().getSecond());
					tmpProcessor.process();
					tmpProcessor.target.add(glyph);
					(new CompositeGlyphProcessor(glyph, this.getSource(), tmpProcessor.target)).process();
				}
			} catch (RuntimeException e) {
				// Failures are rethrown unless the parser runs in tolerant mode; in that mode they
				// are recorded with the current host's errors and parsing continues.
				if (ParserConfig.getInstance().getErrorMode() != ParserConfig.ErrorMode.Tolerant) {
					throw e;
				}

				ExecutionContext.getCurrent().getHost().getErrors().record(e);
			}
		}

		// Composites keep a byte source with null bytes, so they still have a cache key while
		// encodeGlyph rebuilds them from their components.
		glyph.setSource(new GlyphInfo.GlyphSource(this.getSource(), new IndexGlyphId(glyphIndex), null));
	}

	/**
	 * Encodes glyph into data[0] and reports through added[0] whether a new entry was appended.
	 * Known keys reuse stored bytes, and glyphs parsed with errors become empty entries. Other
	 * glyphs are copied verbatim from a matching fallback font, rebuilt as composites, or rebuilt
	 * as simple glyphs from their path. Components must be encoded before their composite, which
	 * writes their stored positions.
	 */
	void encodeGlyph(GlyphInfo glyph, byte[][] data, boolean[] added) {
		String key = buildCacheKey(glyph);
		// The stored position is masked to 16 bits before indexing glyphData.
		if (key != null && this.glyphIndexByKey.containsKey(key)) {
			int index = this.glyphIndexByKey.get_Item(key).intValue();
			data[0] = this.glyphData.get(index & '\uffff');
			added[0] = false;
		} else if (glyph.getStatus() == GlyphParseStatus.ParsedWithErrors) {
			data[0] = new byte[0];
			this.glyphData.add(data[0]);
			this.cachedStream = null;
			added[0] = true;
			if (key != null) {
				this.glyphIndexByKey.set_Item(key, this.glyphData.size() - 1);
			}

		} else {
			boolean hasInstructions = false;
			byte[] instructions = null;
			GlyphOutline outline = null;
			if (glyph.getOutline() instanceof GlyphOutline) {
				outline = (GlyphOutline) glyph.getOutline();
			}

			if (outline != null && outline.instructions != null && outline.instructions.length > 0) {
				hasInstructions = true;
				instructions = outline.instructions;
			}

			CompositeGlyphInfo composite = ObjectConverter.castTo(glyph, CompositeGlyphInfo.class);
			// Raw bytes are reused only for non-composite glyphs whose font source isSameSource
			// judges equal to this source's fallback.
			if (composite == null && this.getSource().getFallback() != null
					&& glyph.getSource() != GlyphInfo.GlyphSource.NONE
					&& this.isSameSource(this.getSource().getFallback(),
					glyph.getSource().getFontSource())) {
				data[0] = glyph.getSource().getBytes();
			} else if (composite != null && composite.getComponents().size() > 0) {
				// Writes a composite header with contour count -1 and the bounding box truncated
				// to integers, then one record per component.
				ByteStream stream = new ByteStream();

				try {
					BinaryWriter bw = new BinaryWriter(stream);

					try {
						bw.writeInt16((short) -1);
						bw.writeInt16((short) ((int) glyph.getBounds().getXMin()));
						bw.writeInt16((short) ((int) glyph.getBounds().getYMin()));
						bw.writeInt16((short) ((int) glyph.getBounds().getXMax()));
						bw.writeInt16((short) ((int) glyph.getBounds().getYMax()));

						for (int i = 0; i < composite.getComponents().size(); ++i) {
							GlyphComponent c = composite.getComponents().get(i);
							int flags = 0;
							if ((c.getFlags() & 1) != 0) {
								flags |= 1;
							}

							// Bit 128 is always set, so every record carries all four matrix
							// values whatever scale form was read; bits 1 and 2 are kept from the
							// source flags.
							flags |= 128;
							if ((c.getFlags() & 2) != 0) {
								flags |= 2;
							}

							// Every record except the last sets bit 32 to continue the list; the
							// last sets bit 256 when instructions follow.
							if (i < composite.getComponents().size() - 1) {
								flags |= 32;
							} else if (hasInstructions) {
								flags |= 256;
							}

							bw.writeUInt16(flags);
							// The component's index is its position in glyphData, found through
							// its cache key.
							String componentKey = buildCacheKey(composite.getComponents().get(i).getGlyph());
							bw.writeUInt16(this.glyphIndexByKey.get_Item(componentKey).intValue());
							short arg1 = c.getArgument1();
							short arg2 = c.getArgument2();
							if ((flags & 1) != 0) {
								bw.writeInt16(arg1);
								bw.writeInt16(arg2);
							} else {
								// Without bit 1, only the low byte of each argument is written.
								bw.writeByte((byte) arg1);
								bw.writeByte((byte) arg2);
							}

							bw.writeF2Dot14(c.getTransform().getA());
							bw.writeF2Dot14(c.getTransform().getB());
							bw.writeF2Dot14(c.getTransform().getC());
							bw.writeF2Dot14(c.getTransform().getD());
						}

						// The instruction length is converted to unsigned 16 bits before the raw
						// bytes are written.
						if (hasInstructions) {
							bw.writeUInt16(ObjectConverter
									.objectToUnsignedShort(Integer.valueOf(instructions.length), 9));

							for (int i = 0; i < instructions.length; ++i) {
								bw.writeByteDirect(instructions[i]);
							}
						}
					} finally {
						if (bw != null) {
							bw.dispose();
						}

					}

					stream.close();
					data[0] = stream.toArray();
				} finally {
					if (stream != null) {
						stream.dispose();
					}

				}
			} else {
				// Simple glyphs are rebuilt from the path, one contour per run of commands between
				// close commands.
				ObjectList<GlyphPointList> pathPoints = buildContours(glyph.getPath());
				ByteStream stream = new ByteStream();

				try {
					BinaryWriter bw = new BinaryWriter(stream);

					try {
						// A path with no points writes nothing, leaving a zero-length entry, which
						// a reader sees as an empty glyph.
						if (pathPoints.size() > 0) {
							bw.writeInt16((short) pathPoints.size());
							bw.writeInt16((short) ((int) glyph.getBounds().getXMin()));
							bw.writeInt16((short) ((int) glyph.getBounds().getYMin()));
							bw.writeInt16((short) ((int) glyph.getBounds().getXMax()));
							bw.writeInt16((short) ((int) glyph.getBounds().getYMax()));
							int index = 0;

							// end point index of each contour
							for (GlyphPointList contour : pathPoints) {
								// End indices are cumulative across contours; contours of 4 and 3
								// points write 3 and 6.
								index += contour.size();
								bw.writeUInt16(index - 1);
							}

							if (!hasInstructions) {
								bw.writeUInt16(0);
							} else {
								bw.writeUInt16(ObjectConverter
										.objectToUnsignedShort(Integer.valueOf(instructions.length), 9));

								for (int i = 0; i < instructions.length; ++i) {
									bw.writeByteDirect(instructions[i]);
								}
							}

							// Flags carry only the point type and never the short-vector or repeat
							// bits, so every delta below is a full signed 16-bit value, which is
							// how readSimpleGlyph reads such flags.
							for (GlyphPointList points : pathPoints) {
								for (int i = 0; i < points.size(); ++i) {
									bw.writeByteDirect(points.get_Item(i).copy().flags);
								}
							}

							for (GlyphPointList points : pathPoints) {
								for (int i = 0; i < points.size(); ++i) {
									bw.writeInt16((short) points.get_Item(i).copy().deltaX);
								}
							}

							for (GlyphPointList points : pathPoints) {
								for (int i = 0; i < points.size(); ++i) {
									bw.writeInt16((short) points.get_Item(i).copy().deltaY);
								}
							}
						}
					} finally {
						if (bw != null) {
							bw.dispose();
						}

					}

					stream.close();
					data[0] = stream.toArray();
				} finally {
					if (stream != null) {
						stream.dispose();
					}

				}
			}

			// Appending invalidates the joined stream and records the new position under the
			// glyph's key.
			this.glyphData.add(data[0]);
			this.cachedStream = null;
			added[0] = true;
			if (key != null) {
				this.glyphIndexByKey.set_Item(key, this.glyphData.size() - 1);
			}

		}
	}

	/**
	 * Only glyphs with a byte source can have a key, so glyphs without one are never reported as
	 * cached.
	 */
	boolean hasCachedGlyph(GlyphInfo glyph) {
		if (glyph.getSource() != GlyphInfo.GlyphSource.NONE) {
			String key = buildCacheKey(glyph);
			return this.glyphIndexByKey.containsKey(key);
		} else {
			return false;
		}
	}

	/**
	 * The key must already be mapped, which hasCachedGlyph confirms.
	 */
	int getCachedIndex(GlyphInfo glyph) {
		String key = buildCacheKey(glyph);
		return this.glyphIndexByKey.get_Item(key).intValue();
	}

	/**
	 * Joins the font source's hash code and the glyph id with a dash, so the same glyph from the
	 * same source maps to one entry. The glyph id must be an IndexGlyphId, and glyphs without a
	 * source get no key.
	 */
	private static String buildCacheKey(GlyphInfo glyph) {
		if (glyph.getSource() != GlyphInfo.GlyphSource.NONE) {
			int hashcode = glyph.getSource().getFontSource().hashCode();
			long id = ((IndexGlyphId) glyph.getSource().getGlyphId()).getId();
			return StringHelper.format("{0}-{1}", new Object[]{Integer.valueOf(hashcode), Long.valueOf(id)});
		} else {
			return null;
		}
	}

	/**
	 * Appends a point whose deltas are relative to the previous point, then advances prevX/prevY
	 * so the next point chains from it. buildContours passes type 1 for end points and 0 for
	 * control points.
	 */
	private static void addPoint(GlyphPointList list, int x, int y, byte type, int[] prevX, int[] prevY) {
		GlyphPoint point = new GlyphPoint();
		point.flags = (byte) (point.flags | type);
		point.deltaX = x - prevX[0];
		point.deltaY = y - prevY[0];
		list.add(point.copy());
		prevX[0] = x;
		prevY[0] = y;
	}

	/**
	 * Converts a path into contours of delta-encoded points, truncating coordinates to integers.
	 * The previous position carries over between contours, so each contour's first point is a
	 * delta from the last point of the contour before. This matches the single running sum
	 * readSimpleGlyph keeps across all points.
	 */
	static ObjectList<GlyphPointList> buildContours(GlyphPath path) {
		ObjectList<GlyphPointList> contours = new ObjectList<GlyphPointList>();
		GlyphPointList contour = null;
		int prevX = 0;
		int prevY = 0;

		for (PathCommand pathCommand : path.getCommands()) {
			// A close command ends the current contour, and the next drawing command opens a new
			// list; commands of other types add nothing.
			if (pathCommand instanceof ClosePathCommand) {
				contour = null;
			} else {
				if (contour == null) {
					contour = new GlyphPointList();
					contours.add(contour);
				}

				MoveCommand dcs;
				if ((dcs = ObjectConverter.castTo(pathCommand, MoveCommand.class)) != null) {
					int[] tpx = new int[]{prevX};
					int[] tpy = new int[]{prevY};
					addPoint(contour, (int) dcs.getX(), (int) dcs.getY(), (byte) 1, tpx, tpy);
					prevX = tpx[0];
					prevY = tpy[0];
				} else {
					LineCommand lc;
					if ((lc = ObjectConverter.castTo(pathCommand, LineCommand.class)) != null) {
						int[] tpx = new int[]{prevX};
						int[] tpy = new int[]{prevY};
						addPoint(contour, (int) lc.getX(), (int) lc.getY(), (byte) 1, tpx, tpy);
						prevX = tpx[0];
						prevY = tpy[0];
					} else {
						BezierSegment bs;
						if ((bs = ObjectConverter.castTo(pathCommand, BezierSegment.class)) != null) {
							// The segment starts at the previous point. For a start x of 0 with x1
							// 40, x2 80 and x3 100, the control x values are (120 + 0) / 4 = 30
							// and (240 + 100) / 4 = 85, followed by the end at 100.
							int mx = prevX;
							int my = prevY;
							int[] tpx = new int[]{prevX};
							int[] tpy = new int[]{prevY};
							// cubic segment stored as two off-curve points followed by the on-curve end point
							addPoint(contour, (int) ((bs.getX1() * 3.0D + mx) / 4.0D),
									(int) ((bs.getY1() * 3.0D + my) / 4.0D), (byte) 0, tpx, tpy);
							addPoint(contour, (int) ((bs.getX2() * 3.0D + bs.getX3()) / 4.0D),
									(int) ((bs.getY2() * 3.0D + bs.getY3()) / 4.0D), (byte) 0, tpx, tpy);
							addPoint(contour, (int) bs.getX3(), (int) bs.getY3(), (byte) 1, tpx, tpy);
							prevX = tpx[0];
							prevY = tpy[0];
						}
					}
				}
			}
		}

		return contours;
	}

	/**
	 * In memory, glyph data starts at zero in the joined buffer; otherwise positions are relative
	 * to the table's offset in the font stream.
	 */
	private long getGlyphOffset() {
		return this.isInMemory() ? 0L : this.getTableOffset();
	}

	/**
	 * Tables not held in memory are written by the base class. In memory, the table body is
	 * glyphData joined in order and passed to writeTableData with the same output arrays.
	 */
	@Override
	void writeTable(byte[][] buffer, long[] mapping, long[] headerOffset) {
		if (!this.isInMemory()) {
			super.writeTable(buffer, mapping, headerOffset);
		} else {
			ByteStream glyfStream = new ByteStream();

			try {
				BinaryWriter w = new BinaryWriter(glyfStream, true);

				try {
					for (byte[] entry : this.glyphData) {
						w.writeBytes(entry);
					}

					this.writeTableData(w, glyfStream, buffer, mapping, headerOffset);
				} finally {
					if (w != null) {
						w.dispose();
					}

				}
			} finally {
				if (glyfStream != null) {
					glyfStream.dispose();
				}

			}

		}
	}

	/**
	 * Builds a byte-array source holding all glyphData entries back to back, and reuses it until
	 * encodeGlyph appends an entry and clears it.
	 */
	private StreamSource buildGlyphStream() {
		if (this.cachedStream != null) {
			return this.cachedStream;
		} else {
			byte[] buf = null;
			ByteStream glyfStream = new ByteStream();

			try {
				BinaryWriter w = new BinaryWriter(glyfStream, true);

				try {
					for (byte[] entry : this.glyphData) {
						w.writeBytes(entry);
					}
				} finally {
					if (w != null) {
						w.dispose();
					}

				}

				buf = glyfStream.getBuffer();
			} finally {
				if (glyfStream != null) {
					glyfStream.dispose();
				}

			}

			this.cachedStream = new ByteArraySource(buf);
			return this.cachedStream;
		}
	}

	/**
	 * Treats two font sources as the same font when both have name tables with equal family and
	 * style, readable and seekable name data streams of equal length, and equal hinting version
	 * and flags. A null source or missing name table yields false, and opened streams are closed
	 * on every path.
	 */
	private boolean isSameSource(FontSource src, FontSource fallback) {
		Stream2 srcStream = null;
		Stream2 fallbackStream = null;

		try {
			if (src == null || fallback == null) {
				return false;
			}
			if (src.getNameTable() == null || fallback.getNameTable() == null) {
				return false;
			}
			if (!AnnotationTypeMatcher.areEqual(src.getNameTable().getFamily(),
					fallback.getNameTable().getFamily())) {
				return false;
			}
			if (!AnnotationTypeMatcher.areEqual(src.getNameTable().getStyle(),
					fallback.getNameTable().getStyle())) {
				return false;
			}
			srcStream = src.getNameTable().getData().openStream();
			fallbackStream = fallback.getNameTable().getData().openStream();
			if (!srcStream.canRead() || !fallbackStream.canRead() || !srcStream.canSeek()
					|| !fallbackStream.canSeek()) {
				return false;
			}
			if (srcStream.getLength() != fallbackStream.getLength()) {
				return false;
			}
			if (!AnnotationTypeMatcher.areEqual(src.getHinting().getHintingVersion(),
					fallback.getHinting().getHintingVersion())) {
				return false;
			}
			if (src.getHinting().getHintingFlags() != fallback.getHinting().getHintingFlags()) {
				return false;
			}
			return true;
		} finally {
			if (srcStream != null) {
				srcStream.close();
			}

			if (fallbackStream != null) {
				fallbackStream.close();
			}

		}
	}
}
