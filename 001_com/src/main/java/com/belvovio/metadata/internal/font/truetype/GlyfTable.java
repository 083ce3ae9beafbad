/*
 * Reads TrueType glyf glyph records into Glyph objects and encodes Glyph objects back into glyf
 * records. On the read side, buildGlyph picks a byte source and readGlyph dispatches on the
 * contour count: readSimpleGlyph decodes outlines, readCompositeGlyph recurses into components,
 * and readGlyphMetrics pulls offsets from loca, widths from hmtx and heights from OS/2 or hhea.
 * When a context asks for hinting, initHinting runs fpgm and prep once per scale and keeps the
 * result in pendingGlyph for scaleGlyph and hintGlyph. On the write side, encodeGlyph appends
 * records to glyphBytes, indexed through glyphIndexByKey, and compile concatenates them in that
 * order.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.EnumAttribute;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.Glyph.GlyphPayload;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.GlyphContext;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.GlyphConsumer;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.CompositeGlyph;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.GlyphComponent;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.ComponentTransform;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.GlyphIndex;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.GlyphUtils;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.ErrorReporter;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.glyphs.RenderSettings;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.sources.GlyphBytesSource;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.sources.ByteArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontSource;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.ScaleFactor;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.paths.ClosePathSegment;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.paths.CubicSegment;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.paths.PathSegment;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.paths.QuadraticSegment;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.paths.LineSegment;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.geometry.BoundingBox;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.readers.CompositeFont;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.readers.FontFile;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.io.FontReader;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.io.FontWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.glyphs.GlyphPath;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.hinting.HintingInterpreter;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.hinting.HintingProgram;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.hinting.HintingState;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.hinting.HintingStack;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.collections.ObjectList;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.collections.HelperMap;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.internal.collections.IndexedCollection;
import com.belvovio.metadata.internal.c.a.cd.internal.pdfexport.PdfFontValidator;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.thirdparty.fonts.engine.system.io.MemoryStream;

import java.util.Iterator;

public class GlyfTable extends TableBase
{
	public boolean isGlyphIndexValid(int glyphIndex)
	{
		// numGlyphs is read as an unsigned 16-bit value, so a stored short of -1 counts as 65535
		// glyphs rather than making every index invalid.
		return glyphIndex >= 0 && glyphIndex < (getFont().getMaxp().getNumGlyphs() & 0xFFFF);
	}


	/**
	 * Encoded glyph records in the order encodeGlyph appended them. In cached mode buildGlyph also
	 * reads from this list by glyph index, so a record's position here is its glyph index in the
	 * output.
	 */
	private ObjectList glyphBytes = new ObjectList();

	/**
	 * Maps a glyphKey string ("fontHash-glyphIndex") to the position of that glyph's record in
	 * glyphBytes, so repeated glyphs are encoded only once.
	 */
	private HelperMap glyphIndexByKey = new HelperMap();

	public GlyfTable(OpenTypeFont font, FontSource source)
	{
		super(font, source);
	}

	static final String TAG_NAME = "glyf";
	public static final String TAG = "glyf";

	public GlyfTable(FontFile reader, long offset, long length, long origLength)
	{
		super(reader, offset, length, origLength);
	}

	/**
	 * Rejects a null context before any bytes are read; all other failures are handled inside
	 * buildGlyph.
	 */
	public Glyph getGlyph(int glyphIndex, GlyphContext glyphContext)
	{

		if (glyphContext == null)
		{
			throw new ArgumentNullException("glyphContext");
		}
		return buildGlyph(glyphIndex, glyphContext);
	}

	/**
	 * Adds to the consumer every glyph index that a composite glyph references, without decoding
	 * outlines, so callers can gather the glyphs a subset must keep. Simple and empty glyphs add
	 * nothing, and an index the consumer already holds is not added again.
	 */
	public final void readComponents(int glyphIndex, GlyphConsumer consumer)
	{
		FontReader glyfReader = new FontReader(getReader().getGlyphBytes(glyphIndex));
		try
		{
			// The glyph's length is the difference between its loca offset and the next one. Equal
			// offsets mean an empty glyph, which has no components.
			long glyphStart = getFont().getLoca().getOffsets().getValue(glyphIndex);
			if (MathUtils.abs((getFont().getLoca().getOffsets().getValue(glyphIndex + 1) & 0xFFFFFFFFL) - (glyphStart
				& 0xFFFFFFFFL) & 0xFFFFFFFFL) <= 0L)
			{
				return;
			}
			// loca offsets are relative to the start of the glyf table, so the table's own offset
			// is added to get an absolute position in the source.
			glyfReader.setPosition((getOffset() & 0xFFFFFFFFL) + (glyphStart & 0xFFFFFFFFL) & 0xFFFFFFFFL);
			// only composite glyphs (negative contour count) reference other glyphs
			if (glyfReader.readInt16() >= 0)
			{
				return;
			}
			// skip the bounding box
			glyfReader.setPosition(glyfReader.getPosition() + 8L);
			// Each component record is flags, glyph index, arguments and an optional transform.
			// Only the flags and the index are used here, and the rest of the record is skipped by
			// length.
			int flags;
			do
			{
				// The glyph index follows the flags directly, so both are read before anything is
				// skipped.
				flags = glyfReader.readUInt16();
				GlyphIndex index = new GlyphIndex(glyfReader.readUInt16() & 0xFFFF);
				if (!consumer.contains(index))
				{
					consumer.add(index);
				}

				// The loop returns as soon as a record lacks MORE_COMPONENTS, which makes that
				// record the last one; the while condition repeats the same test.
				if ((flags & 0xFFFF & CompositeGlyphFlags.MORE_COMPONENTS) == 0)
				{
					return;
				}
				// The two offset arguments take 4 bytes as words or 2 bytes as bytes. For example,
				// flags 0x0021 (words plus more components) skip 4 bytes, and adding
				// WE_HAVE_A_SCALE skips 6.
				int argsLength;
				if ((flags & 0xFFFF & CompositeGlyphFlags.ARG_1_AND_2_ARE_WORDS) != 0)
				{
					argsLength = 4;
				}
				else
				{
					argsLength = 2;
				}
				// A single scale adds one F2Dot14 value (2 bytes), separate x and y scales add two
				// (4 bytes). The else-if means WE_HAVE_A_SCALE takes precedence when both bits are
				// set.
				if ((flags & 0xFFFF & CompositeGlyphFlags.WE_HAVE_A_SCALE) != 0)
				{
					argsLength += 2;
				}
				else if ((flags & 0xFFFF & CompositeGlyphFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0)
				{
					argsLength += 4;
				}
				// A 2x2 matrix adds four F2Dot14 values (8 bytes). It is tested independently of
				// the scale bits, so it adds to whatever they already counted.
				if ((flags & 0xFFFF & CompositeGlyphFlags.WE_HAVE_A_TWO_BY_TWO) != 0)
				{
					argsLength += 8;
				}
				// Moves to the next component record's flags word.
				glyfReader.setPosition(glyfReader.getPosition() + argsLength);
			}
			while ((flags & 0xFFFF & CompositeGlyphFlags.MORE_COMPONENTS) != 0);
		}
		finally
		{
			if (glyfReader != null)
			{
				glyfReader.dispose();
			}
		}
	}

	/**
	 * Decodes one glyph and stamps it with the font's unitsPerEm. A truncated record yields an
	 * empty glyph with error code 1 instead of an exception.
	 */
	private Glyph buildGlyph(int glyphIndex, GlyphContext glyphContext)
	{
		Glyph g = null;
		GlyphBytesSource source;
		// Without a cache the bytes come from the reader. In cached mode they come from the record
		// this table encoded itself at the same index.
		if (!isCached())
		{
			source = getReader().getGlyphBytes(glyphIndex);
		}
		else
		{
			source = new ByteArraySource(TypeConverter.toClass(glyphBytes.get_Item(glyphIndex), byte[].class));
		}
		FontReader reader = new FontReader(source);
		try
		{
			int nestingLevel = 0;
			// One-element arrays serve as out parameters: readGlyph stores the glyph it builds in
			// result[0] and raises nesting[0] for each composite it reads.
			Glyph[] result = new Glyph[]{g};
			int[] nesting = new int[]{0};
			readGlyph(reader, glyphIndex, glyphContext, result, nesting);
			g = result[0];
			nestingLevel = nesting[0];
			// unitsPerEm is set only on the top-level glyph. Component glyphs built during
			// recursion do not get it here.
			g.setUnitsPerEm((int) getFont().getHead().getUnitsPerEm());
		}
		catch (EndOfStreamException e)
		{
			// Only EndOfStreamException is caught. Other runtime errors from parsing or hinting
			// propagate unless the hinting code reports them itself.
			PdfFontValidator.logWarning(StringHelper.format("parsing of glyph#{0} failed. exception: {1}",
				new Object[]{Integer.valueOf(glyphIndex), e.toString()}));
			g = new Glyph();
			g.setUnitsPerEm((int) getFont().getHead().getUnitsPerEm());
			g.setErrorCode(1);
		}
		finally
		{
			if (reader != null)
				reader.dispose();
		}
		return g;
	}

	/**
	 * Finds where the glyph record starts and how long it is, reads its header (contour count and
	 * bounding box), and gathers horizontal metrics from hmtx and a vertical extent from OS/2 or
	 * hhea. Empty glyphs get an empty bounding box and a zero contour count.
	 */
	private GlyphMetrics2 readGlyphMetrics(int glyphIndex, FontReader glyfReader)
	{

		GlyphMetrics2 metrics = new GlyphMetrics2();
		long nextOffset;
		// A CompositeFont hands out the bytes of one glyph only, so the record starts at 0 and its
		// length is the whole stream.
		if (TypeConverter.isInstanceOf(getReader(), CompositeFont.class))
		{
			metrics.offset = 0;
			nextOffset = glyfReader.getLength() & 0xFFFFFFFFL;
		}
		else if (!isCached())
		{
			// From the raw font, start and end come from consecutive loca entries. For example,
			// offsets 200 and 450 give a 250-byte record.
			metrics.offset = getFont().getLoca().getOffsets().getValue(glyphIndex);
			nextOffset = getFont().getLoca().getOffsets().getValue(glyphIndex + 1);
		}
		else
		{
			// Cached bytes also hold exactly one record, just as in the CompositeFont case.
			metrics.offset = 0;
			nextOffset = glyfReader.getLength() & 0xFFFFFFFFL;
		}

		// Both offsets are treated as unsigned 32-bit values. The absolute difference keeps the
		// length non-negative even if the loca entries are out of order.
		metrics.length =
			(int) MathUtils.abs((nextOffset & 0xFFFFFFFFL) - (metrics.offset & 0xFFFFFFFFL) & 0xFFFFFFFFL);

		if (metrics.length > 0)
		{
			// The header position is the table offset plus the glyph offset, the same rule
			// readComponents uses.
			glyfReader.setPosition((getOffset() & 0xFFFFFFFFL) + (metrics.offset & 0xFFFFFFFFL) & 0xFFFFFFFFL);
			metrics.numberOfContours = glyfReader.readInt16();
			short xMin = glyfReader.readFWord();
			short yMin = glyfReader.readFWord();
			short xMax = glyfReader.readFWord();
			short yMax = glyfReader.readFWord();

			metrics.bounds = new BoundingBox(xMin, yMin, xMax, yMax);
		}
		else
		{
			metrics.bounds = new BoundingBox();
		}

		// With no hmtx table, advanceWidth and leftSideBearing stay at 0.
		if (getFont().getHmtx() != null)
		{
			// A single long metric gives every glyph its advance width. Glyph 0 takes its bearing
			// from that metric, and glyph N takes it from leftSideBearings[N - 1], so glyph 5
			// reads entry 4. An index past the array leaves the bearing at 0.
			if (getFont().getHmtx().getLongHorMetrics().getCount() == 1)
			{
				metrics.advanceWidth = getFont().getHmtx().getLongHorMetrics().getMetric(0).advanceWidth & 0xFFFF;
				if (glyphIndex == 0)
				{
					metrics.leftSideBearing = getFont().getHmtx().getLongHorMetrics().getMetric(0).leftSideBearing;
				}
				else if (glyphIndex - 1 < getFont().getHmtx().getLeftSideBearings().length)
				{
					metrics.leftSideBearing = getFont().getHmtx().getLeftSideBearings()[glyphIndex - 1];
				}
			}
			else
			{
				// Glyphs inside the long-metric range take both values from their own entry.
				if (glyphIndex <= getFont().getHmtx().getLongHorMetrics().getCount() - 1)
				{
					metrics.advanceWidth = getFont().getHmtx().getLongHorMetrics().getMetric(glyphIndex).advanceWidth & 0xFFFF;
					metrics.leftSideBearing = getFont().getHmtx().getLongHorMetrics().getMetric(glyphIndex).leftSideBearing;
				}
				else if (getFont().getHhea() != null)
				{
					// Glyphs beyond the long metrics reuse the last advance width and index the
					// bearing array from the end of the long metrics. With 10 long metrics, glyph
					// 12 takes metric 9's advance and leftSideBearings[2]. This branch runs only
					// when hhea is present.
					metrics.advanceWidth = getFont().getHmtx().getLongHorMetrics()
						.getMetric(getFont().getHmtx().getLongHorMetrics().getCount() - 1).advanceWidth & 0xFFFF;
					// The bounds check leaves the bearing at 0 for glyph indexes beyond both
					// arrays.
					int lsbIndex = glyphIndex - getFont().getHmtx().getLongHorMetrics().getCount();
					if (lsbIndex >= 0 && lsbIndex < getFont().getHmtx().getLeftSideBearings().length)
					{
						metrics.leftSideBearing = getFont().getHmtx().getLeftSideBearings()[lsbIndex];
					}
				}
			}
		}

		// OS/2 typo metrics are used unless the table is missing or its version reads as 0xFFFF.
		// For example, typoAscender 800 and typoDescender -200 give height 1000 and ascender 800.
		if (getFont().getOs2() != null && (getFont().getOs2().getVersion() & 0xFFFF) != 0xFFFF)
		{
			metrics.height =
				MathUtils.abs(getFont().getOs2().getTypoAscender() - getFont().getOs2().getTypoDescender());
			metrics.ascender = getFont().getOs2().getTypoAscender();
		}
		else
		{
			// This fallback reads hhea without a null check, so a font reaching it needs an hhea
			// table.
			metrics.height = MathUtils.abs(getFont().getHhea().getAscender() - getFont().getHhea().getDescender());
			metrics.ascender = getFont().getHhea().getAscender();
		}
		return metrics;
	}

	/**
	 * Builds the glyph at glyphIndex into glyph[0] and then sets its scaled side bearings, advance
	 * and vertical origin. Composite glyphs call back into this method for each component, sharing
	 * the reader and the nestingLevel counter.
	 */
	private void readGlyph(FontReader glyfReader, int glyphIndex, GlyphContext glyphContext, Glyph[] glyph,
		int[] nestingLevel)
	{
		GlyphMetrics2 metrics = readGlyphMetrics(glyphIndex, glyfReader).copy();
		// A zero length means an empty glyph such as a space. Otherwise a non-negative contour
		// count marks a simple glyph and a negative one marks a composite.
		if (metrics.length > 0)
		{
			if (metrics.numberOfContours > -1)
			{
				// The fpgm and prep state must be ready before the glyph is scaled and hinted.
				// initHinting reuses it when the scale has not changed.
				if (glyphContext.isHinted())
				{
					initHinting(glyphContext);
				}
				glyph[0] = new Glyph();
				readSimpleGlyph(glyfReader, glyphIndex, glyph[0], glyphContext, metrics.offset, metrics.numberOfContours);
				// Emboldening works on the unscaled outline in font units, before scaleGlyph
				// applies the size.
				if (glyphContext.getEmbolden() > 0)
				{
					GlyphUtils.embolden((GlyphPath) glyph[0].getPath(), glyphContext.getEmbolden());
				}
				// Hinting state is passed on only when the context is hinted and initHinting has
				// produced state; otherwise scaleGlyph gets null and skips instruction execution.
				HintingState hints = pendingGlyph != null ? pendingGlyph.getHints() : null;
				scaleGlyph(glyph[0], glyphContext, glyphContext.isHinted() ? hints != null ? hints.getResult() : null : null,
					metrics.copy());
			}
			else
			{
				// The composite is stored in glyph[0] before its components are read, so the
				// caller gets it even if the depth limit stops reading early.
				CompositeGlyph composite = new CompositeGlyph();
				glyph[0] = composite;
				readCompositeGlyph(glyfReader, glyphIndex, glyphContext, nestingLevel, composite);
				// Reaching 50 composites marks the glyph with error code 1. The glyph is still
				// returned with the components read so far.
				if (nestingLevel[0] >= 50)
				{
					glyph[0].setErrorCode(1);
				}
			}
		}
		else
		{
			// Empty glyphs get an empty outline path and a payload with zero bytes, so they can
			// still be keyed and cached by encodeGlyph.
			glyph[0] = new Glyph();
			glyph[0].setPayload(new GlyphPayload(getReader(), new GlyphIndex(glyphIndex), new byte[0]));
			GlyphPath path = GlyphPath.create();
			glyph[0].setPath(path);
		}

		// Bounds and original bounds both get the same new empty BoundingBox, whatever the header
		// bounds were.
		applyBoundingBox(glyph[0]);

		// Horizontal and vertical sizes are converted separately, so a context can stretch a glyph
		// in one direction only.
		double xScale = getReader().getConverter().convert((float) glyphContext.getSize().getHorizontal()).getY();
		double yScale = getReader().getConverter().convert((float) glyphContext.getSize().getVertical()).getY();
		glyph[0].setLeftSideBearing(metrics.leftSideBearing * xScale);
		glyph[0].setVerticalOrigin(metrics.ascender * yScale);
		// Emboldening widens the glyph on both sides, so the advance grows by twice the embolden
		// amount before scaling.
		glyph[0].setAdvanceWidth((metrics.advanceWidth + glyphContext.getEmbolden() * 2) * xScale);
		glyph[0].setYOffset(0d);
		// The right bearing is what remains of the advance after the left bearing and the ink
		// width. For example, advance 600, bearing 50 and box 50 to 550 leave 50 units, times
		// xScale.
		glyph[0].setRightSideBearing(
			(metrics.advanceWidth - metrics.leftSideBearing - (metrics.bounds.xMax - metrics.bounds.xMin)) * xScale);
	}

	/**
	 * Bit masks for the flags word of a composite component record, registered by name with the
	 * engine's Enum support. readComponents and readCompositeGlyph test them after masking the
	 * flags to 16 bits.
	 */
	@EnumAttribute
	final static class CompositeGlyphFlags extends com.belvovio.metadata.internal.thirdparty.fonts.engine.system.Enum
	{
		static
		{
			register(new CompositeGlyphFlagsRegistration());
		}

		private CompositeGlyphFlags()
		{
		}

		private final static class CompositeGlyphFlagsRegistration extends com.belvovio.metadata.internal.thirdparty.fonts.engine.system.Enum
			.FlaggedEnum
		{
			CompositeGlyphFlagsRegistration()
			{
				super(CompositeGlyphFlags.class, Integer.class);
				addConstant("ARG_1_AND_2_ARE_WORDS", Integer.toUnsignedLong(ARG_1_AND_2_ARE_WORDS));
				addConstant("ARGS_ARE_XY_VALUES", Integer.toUnsignedLong(ARGS_ARE_XY_VALUES));
				addConstant("ROUND_XY_TO_GRID", Integer.toUnsignedLong(ROUND_XY_TO_GRID));
				addConstant("WE_HAVE_A_SCALE", Integer.toUnsignedLong(WE_HAVE_A_SCALE));
				addConstant("MORE_COMPONENTS", Integer.toUnsignedLong(MORE_COMPONENTS));
				addConstant("WE_HAVE_AN_X_AND_Y_SCALE", Integer.toUnsignedLong(WE_HAVE_AN_X_AND_Y_SCALE));
				addConstant("WE_HAVE_A_TWO_BY_TWO", Integer.toUnsignedLong(WE_HAVE_A_TWO_BY_TWO));
				addConstant("WE_HAVE_INSTRUCTIONS", Integer.toUnsignedLong(WE_HAVE_INSTRUCTIONS));
				addConstant("USE_MY_METRICS", Integer.toUnsignedLong(USE_MY_METRICS));
				addConstant("OVERLAP_COMPOUND", Integer.toUnsignedLong(OVERLAP_COMPOUND));
			}
		}

		public static final int ARG_1_AND_2_ARE_WORDS = 1;

		public static final int ARGS_ARE_XY_VALUES = 2;

		public static final int ROUND_XY_TO_GRID = 4;

		public static final int WE_HAVE_A_SCALE = 8;

		public static final int MORE_COMPONENTS = 0x20;

		public static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x40;

		public static final int WE_HAVE_A_TWO_BY_TWO = 0x80;

		public static final int WE_HAVE_INSTRUCTIONS = 0x100;

		public static final int USE_MY_METRICS = 0x200;

		public static final int OVERLAP_COMPOUND = 0x400;
	}


	/**
	 * Bit masks for the per-point flag bytes of a simple glyph. When a short-vector bit is clear,
	 * the matching POSITIVE_* bit means the coordinate repeats the previous one rather than giving
	 * a sign, as readSimpleGlyph decodes it.
	 */
	@EnumAttribute
	public final static class GlyphPointFlags extends com.belvovio.metadata.internal.thirdparty.fonts.engine.system.Enum
	{
		static
		{
			register(new GlyphPointFlagsRegistration());
		}

		private GlyphPointFlags()
		{
		}

		private final static class GlyphPointFlagsRegistration extends com.belvovio.metadata.internal.thirdparty.fonts.engine.system.Enum
			.FlaggedEnum
		{
			GlyphPointFlagsRegistration()
			{
				super(GlyphPointFlags.class, Byte.class);
				addConstant("OnCurve", Byte.toUnsignedLong(ON_CURVE));
				addConstant("XShortVector", Byte.toUnsignedLong(X_SHORT_VECTOR));
				addConstant("YShortVector", Byte.toUnsignedLong(Y_SHORT_VECTOR));
				addConstant("Repeat", Byte.toUnsignedLong(REPEAT));
				addConstant("PositiveXShortVector", Byte.toUnsignedLong(POSITIVE_X_SHORT_VECTOR));
				addConstant("PositiveYShortVector", Byte.toUnsignedLong(POSITIVE_Y_SHORT_VECTOR));
			}
		}

		public static final byte ON_CURVE = 1;

		public static final byte X_SHORT_VECTOR = 2;

		public static final byte Y_SHORT_VECTOR = 4;

		public static final byte REPEAT = 8;

		/**
		 * Also tested as the "same as previous" marker for y when Y_SHORT_VECTOR is clear.
		 */
		public static final byte POSITIVE_X_SHORT_VECTOR = 0x10;

		public static final byte POSITIVE_Y_SHORT_VECTOR = 0x20;
	}


	/**
	 * Reads component records into g, decoding each referenced glyph through readGlyph and pairing
	 * it with a transform built from the record. It then runs optional instructions over the
	 * composite and attaches a payload with no bytes.
	 */
	private void readCompositeGlyph(FontReader glyfReader, int glyphIndex, GlyphContext glyphContext,
		int[] nestingLevel, CompositeGlyph g)
	{
		// The counter is shared through the array by the whole recursion and is not decremented
		// here, so it counts every composite entered during one buildGlyph call.
		nestingLevel[0]++;
		int flags;
		do
		{
			// The component index is treated as unsigned 16-bit wherever it is compared or used.
			flags = glyfReader.readUInt16();
			int componentIndex = glyfReader.readUInt16();
			ComponentTransform transform = new ComponentTransform();

			short arg1;
			short arg2;
			// Arguments are signed words or signed bytes depending on ARG_1_AND_2_ARE_WORDS, and
			// are widened to short either way.
			if ((flags & 0xFFFF & CompositeGlyphFlags.ARG_1_AND_2_ARE_WORDS) != 0)
			{
				arg1 = glyfReader.readInt16();
				arg2 = glyfReader.readInt16();
			}
			else
			{
				arg1 = glyfReader.readInt8();
				arg2 = glyfReader.readInt8();
			}

			// Only one of the three transform forms is read, with the single scale first. A record
			// without any transform bits leaves the transform as constructed.
			if ((flags & 0xFFFF & CompositeGlyphFlags.WE_HAVE_A_SCALE) != 0)
			{
				transform.setA(glyfReader.readF2Dot14());
				transform.setD(transform.getA());
			}
			else if ((flags & 0xFFFF & CompositeGlyphFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0)
			{
				transform.setA(glyfReader.readF2Dot14());
				transform.setD(glyfReader.readF2Dot14());
			}
			else if ((flags & 0xFFFF & CompositeGlyphFlags.WE_HAVE_A_TWO_BY_TWO) != 0)
			{
				transform.setA(glyfReader.readF2Dot14());
				transform.setB(glyfReader.readF2Dot14());
				transform.setC(glyfReader.readF2Dot14());
				transform.setD(glyfReader.readF2Dot14());
			}

			// scaleX is the larger magnitude of a and b, and scaleY the larger of c and d. For
			// example, a = 0.5 and b = 0 give scaleX 0.5.
			transform.setScaleX(MathUtils.max(MathUtils.abs(transform.getA()), MathUtils.abs(transform
				.getB())));
			transform.setScaleY(MathUtils.max(MathUtils.abs(transform.getC()), MathUtils.abs(transform
				.getD())));

			// These doubling steps compare exact magnitudes, so they apply only when the two
			// values are identical, for example a = c = 0.
			if (MathUtils.abs(MathUtils.abs(transform.getA()) - MathUtils.abs(transform.getC())) <= 0.0)
			{
				transform.setScaleX(2d * transform.getScaleX());
			}
			if (MathUtils.abs(MathUtils.abs(transform.getC()) - MathUtils.abs(transform.getD())) <= 0.0)
			{
				transform.setScaleY(2d * transform.getScaleY());
			}

			// When the arguments are x/y values, they multiply the scale fields rather than being
			// stored as a separate offset.
			if ((flags & 0xFFFF & CompositeGlyphFlags.ARGS_ARE_XY_VALUES) != 0)
			{
				transform.setScaleX(transform.getScaleX() * arg1);
				transform.setScaleY(transform.getScaleY() * arg2);
			}

			// Stop reading components once the nesting depth reaches 50
			long nextPosition = glyfReader.getPosition();
			// The depth check comes after the current record is fully read. Breaking here leaves
			// the reader just past that record and stops reading any further components.
			if (nestingLevel[0] >= 50)
			{
				break;
			}

			// A component that refers to the glyph being read is skipped, which avoids recursing
			// into itself without end.
			if (glyphIndex != (componentIndex & 0xFFFF))
			{
				Glyph component = null;
				// A CompositeFont supplies each component's bytes as a separate source with its
				// own reader. Otherwise the shared glyf reader is moved to the component's record.
				if (TypeConverter.isInstanceOf(getReader(), CompositeFont.class))
				{
					GlyphBytesSource s = ((CompositeFont) getReader()).getGlyphBytes(componentIndex & 0xFFFF);
					if (s != null)
					{
						FontReader r = new FontReader(s);
						Glyph[] result = new Glyph[]{component};
						readGlyph(r, componentIndex & 0xFFFF, glyphContext, result, nestingLevel);
						component = result[0];
					}
				}
				else
				{
					Glyph[] result = new Glyph[]{component};
					readGlyph(glyfReader, componentIndex & 0xFFFF, glyphContext, result, nestingLevel);
					component = result[0];
				}

				// Component scales are multiplied by the converter's ppem scale. The component
				// keeps this transform paired with the glyph just read.
				if (component != null)
				{
					double scale = getReader().getConverter().convert(glyphContext.getPpem()).getY();
					transform.setScaleX(transform.getScaleX() * scale);
					transform.setScaleY(transform.getScaleY() * scale);
					g.getComponents().add(new GlyphComponent(component, transform));
				}

			}
			// The recursive read moved the shared reader, so it is returned to the byte after this
			// component record before the next flags word is read.
			glyfReader.setPosition(nextPosition);
		}
		while ((flags & 0xFFFF & CompositeGlyphFlags.MORE_COMPONENTS) != 0);

		// Composite instructions follow the last component record. They are read and run only when
		// the converter has hinting enabled; otherwise the reader is simply left there.
		if ((flags & 0xFFFF & CompositeGlyphFlags.WE_HAVE_INSTRUCTIONS) != 0
			&& getReader().getConverter().isHintingEnabled())
		{
			// The instruction length is an unsigned 16-bit count, and exactly that many bytes are
			// copied into the path's tags.
			byte[] tags = new byte[glyfReader.readInt16() & 0xFFFF];
			for (int i = 0; i < tags.length; i++)
			{
				tags[i] = glyfReader.readByte();
			}
			((GlyphPath) g.getPath()).tags = tags;

			try
			{
				// The prep program runs first to set up interpreter state. That state, bound to
				// the composite, is then used to run the composite's own instructions.
				HintingInterpreter initialInterpreter =
					new HintingInterpreter(getFont().getPrep().getBytes(), getFont().getPrep().getReader(), glyphContext);
				initialInterpreter.execute();
				initialInterpreter.state.setGlyph(g);
				new HintingInterpreter(g, getReader(), glyphContext, initialInterpreter.state).execute();
			}
			catch (RuntimeException e)
			{
				// Error mode 1 reports hinting failures and keeps the unhinted composite. Any
				// other mode rethrows.
				if (RenderSettings.getInstance().getErrorMode() != 1)
				{
					throw e;
				}
				ErrorReporter.getInstance().getOutput().getSink().report(e);
			}
		}
		// Composite payloads carry no bytes, unlike simple glyphs, which keep their raw record.
		g.setPayload(new GlyphPayload(getReader(), new GlyphIndex(glyphIndex), null));
	}


	/**
	 * Hinting state from fpgm and prep for the most recent scale, kept together with the scaled
	 * values that were passed to setAdvanceWidths. It is reused while the scale stays the same.
	 */
	private PendingGlyph pendingGlyph;

	/**
	 * Runs the font programs for the context's ppem, or restores earlier results when the scale
	 * matches pendingGlyph. A failure under error mode 1 is reported and leaves pendingGlyph as it
	 * was.
	 */
	private void initHinting(GlyphContext glyphContext)
	{
		ScaleFactor scale = getReader().getConverter().convert(glyphContext.getPpem());
		// On a cache hit the saved array is restored from a clone, so later hinting cannot change
		// the cached copy.
		if (pendingGlyph != null && pendingGlyph.getFontSize().getX() == scale.getX()
			&& pendingGlyph.getFontSize().getY() == scale.getY())
		{
			getReader().setAdvanceWidths(
				TypeConverter.toClass(pendingGlyph.getAdvanceWidths().clone(), double[].class));
			return;
		}

		Object owner = null;
		// The point room is numberOfHMetrics plus the four phantom points that scaleGlyph appends.
		int pointCount = getReader().getFontInfo().getHhea().getNumberOfHMetrics() & 0xFFFF;
		pointCount += 4; // room for the four phantom points

		try
		{
			// Without an fpgm table nothing runs and pendingGlyph is not replaced, so a later call
			// still sees the previous state, or null.
			if (getFont().getFpgm() != null)
			{
				HintingInterpreter initialInterpreter =
					new HintingInterpreter(getFont().getFpgm().getBytes(), getFont().getFpgm().getReader(), glyphContext);
				// fpgm runs only the first time. Later scale changes keep the interpreter built
				// from its bytes but skip running it again.
				if (pendingGlyph == null)
				{
					initialInterpreter.execute();
				}

				// A fresh stack sized for pointCount replaces any earlier one, so points left from
				// the previous scale do not carry over.
				initialInterpreter.state.stack =
					new HintingStack(GlyphPath.withCapacity(pointCount));
				initialInterpreter.state.stack.getSecondary().pointCount = pointCount;
				initialInterpreter.state.stack.getPrimary().pointCount = pointCount;
				// Each cvt value is multiplied by the y scale and passed through toF26Dot6. The
				// results replace the reader's array set through setAdvanceWidths, whose length is
				// the cvt count.
				if (getReader().getFontInfo().getCvtValues() != null)
				{
					int cvtCount = getReader().getFontInfo().getCvtValues().getCount();
					getReader().setAdvanceWidths(new double[cvtCount]);
					for (int i = 0; i < cvtCount; i++)
					{
						double value = getReader().getFontInfo().getCvtValues().getValue(i);
						getReader().getAdvanceWidths()[i] = HintingInterpreter.toF26Dot6(value * scale.getY());
					}
				}

				// Executing the prep program
				if (getFont().getPrep() != null)
				{
					// prep runs on top of the fpgm state and its values, and finish is called once
					// it completes.
					HintingProgram cvtProgram = new HintingProgram(getFont().getPrep().getBytes());
					initialInterpreter =
						new HintingInterpreter(cvtProgram, getReader(), glyphContext, initialInterpreter.state);
					initialInterpreter.execute();
					initialInterpreter.state.finish();
				}

				// The cached array is a clone, and the scale is stored as a new ScaleFactor, so
				// the cache is not shared with live reader state.
				pendingGlyph =
					new PendingGlyph(initialInterpreter.state,
						TypeConverter.toClass(getReader().getAdvanceWidths().clone(), double[].class), new ScaleFactor(scale));
			}
		}
		catch (RuntimeException ine)
		{
			// Error mode 1 reports failures from the font programs and keeps going; any other mode
			// rethrows.
			if (RenderSettings.getInstance().getErrorMode() != 1)
			{
				throw ine;
			}
			ErrorReporter.getInstance().getOutput().getSink().report(ine);
		}
	}


	/**
	 * Glyphs with an empty payload have no key, so they are never reported as cached.
	 */
	public final boolean hasCachedGlyph(Glyph glyph)
	{
		if (glyph.getPayload() != GlyphPayload.EMPTY)
		{
			String glyphKey = glyphKey(glyph);
			return glyphIndexByKey.containsKey(glyphKey);
		}
		return false;
	}


	/**
	 * The glyph must already have been added by encodeGlyph; the stored index is passed through
	 * requireValue as an int.
	 */
	public final int getCachedIndex(Glyph glyph)
	{
		String glyphKey = glyphKey(glyph);
		return TypeConverter.<Integer> requireValue(glyphIndexByKey.get(glyphKey), int.class);
	}


	/**
	 * Decodes a simple glyph record after its header into a GlyphPath: contour ends, instructions,
	 * flags, then x and y coordinates. It then rereads the whole record from its start into the
	 * glyph's payload. The reader must sit just past the 10-byte header, where readGlyphMetrics
	 * leaves it.
	 */
	private void readSimpleGlyph(FontReader glyfReader, int glyphIndex, Glyph g, GlyphContext glyphContext,
		long offset, short numberOfContours)
	{
		// Zero contours give an empty path, no payload and no further reads.
		if (numberOfContours == 0)
		{
			g.setPath(GlyphPath.create());
			return;
		}

		// The fields are filled directly on an empty path, which is attached to the glyph before
		// decoding starts.
		GlyphPath p = GlyphPath.createEmpty();

		g.setPath(p);
		p.capacity = numberOfContours;
		p.contourEnds = new int[numberOfContours];
		for (int i = 0; i < numberOfContours; i++)
		{
			p.contourEnds[i] = glyfReader.readUInt16();
		}

		// Instruction bytes are kept as tags only for hinted contexts; otherwise they are skipped
		// by length.
		int instructionSize = glyfReader.readUInt16();
		if (glyphContext.isHinted())
		{
			p.tags = new byte[instructionSize & 0xFFFF];
			for (int i = 0; i < (instructionSize & 0xFFFF); i++)
			{
				p.tags[i] = glyfReader.readByte();
			}
		}
		else
		{
			glyfReader.setPosition(glyfReader.getPosition() + (instructionSize & 0xFFFF));
		}

		// The point count is the largest contour end plus one. For example, ends 3 and 9 give 10
		// points.
		p.pointCount = 0;
		for (int contourEnd : p.contourEnds)
		{
			if (p.pointCount < (contourEnd & 0xFFFF))
			{
				p.pointCount = contourEnd & 0xFFFF;
			}
		}
		p.pointCount++;

		p.closed = new boolean[p.pointCount];
		p.smooth = new boolean[p.pointCount];

		// point flags, run-length encoded through the REPEAT flag
		p.onCurve = new byte[p.pointCount];
		// The onCurve array holds each point's whole flag byte, not just the on-curve bit. Later
		// loops test the short-vector and positive bits from it.
		for (int i = 0; i < p.pointCount; i++)
		{
			byte flags = glyfReader.readByte();
			p.onCurve[i] = flags;

			// A REPEAT flag is followed by a count of extra copies. For example, count 3 gives the
			// flag to four points. The loop stops at pointCount even if the count runs past it.
			if ((flags & 0xFF & GlyphPointFlags.REPEAT) != 0)
			{
				int repeatCount = glyfReader.readByte() & 0xFF;
				for (int r = 0; r < repeatCount && i + 1 < p.pointCount; r++)
				{
					i++;
					p.onCurve[i] = flags;
				}
			}
		}

		// coordinates are stored as deltas from the previous point
		short[] coords = new short[p.pointCount];
		// x values accumulate across all points and contours. For example, deltas 100, -20 and 0
		// give 100, 80 and 80.
		p.xs = new double[p.pointCount];
		for (int i = 0; i < p.pointCount; i++)
		{
			// Short vectors take one unsigned byte whose sign comes from the positive bit.
			if ((p.onCurve[i] & 0xFF & GlyphPointFlags.X_SHORT_VECTOR) != 0)
			{
				if ((p.onCurve[i] & 0xFF & GlyphPointFlags.POSITIVE_X_SHORT_VECTOR) != 0)
				{
					coords[i] = (short) (glyfReader.readByte() & 0xFF);
				}
				else
				{
					coords[i] = (short) -(glyfReader.readByte() & 0xFF);
				}
			}
			else if ((p.onCurve[i] & 0xFF & GlyphPointFlags.POSITIVE_X_SHORT_VECTOR) != 0)
			{
				// Long form with the positive bit set repeats the previous x, so the delta is 0
				// and no bytes are read.
				coords[i] = 0;
			}
			else
			{
				// Otherwise the delta is a signed 16-bit word.
				coords[i] = glyfReader.readInt16();
			}

			if (i == 0)
			{
				p.xs[i] = coords[i];
			}
			else
			{
				p.xs[i] = coords[i] + (p.xs[i - 1]);
			}
		}

		// y is decoded exactly like x, using the y flag bits.
		coords = new short[p.pointCount];
		p.ys = new double[p.pointCount];
		for (int i = 0; i < p.pointCount; i++)
		{
			if ((p.onCurve[i] & 0xFF & GlyphPointFlags.Y_SHORT_VECTOR) != 0)
			{
				if ((p.onCurve[i] & 0xFF & GlyphPointFlags.POSITIVE_Y_SHORT_VECTOR) != 0)
				{
					coords[i] = (short) (glyfReader.readByte() & 0xFF);
				}
				else
				{
					coords[i] = (short) -(glyfReader.readByte() & 0xFF);
				}
			}
			else if ((p.onCurve[i] & 0xFF & GlyphPointFlags.POSITIVE_Y_SHORT_VECTOR) != 0)
			{
				coords[i] = 0;
			}
			else
			{
				coords[i] = glyfReader.readInt16();
			}

			if (i == 0)
			{
				p.ys[i] = coords[i];
			}
			else
			{
				p.ys[i] = coords[i] + (p.ys[i - 1]);
			}
		}

		// The payload runs from the record start to the end of the y data. For example, table
		// offset 1000, glyph offset 200 and end 1450 give 250 bytes, with any trailing padding
		// left out.
		long glyphEnd = glyfReader.getPosition() & 0xFFFFFFFFL;
		glyfReader.setPosition((getOffset() & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL) & 0xFFFFFFFFL);
		byte[] payload = glyfReader.readBytes((int) ((glyphEnd & 0xFFFFFFFFL) - ((getOffset() & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL) & 0xFFFFFFFFL)));

		// The raw bytes kept here are what encodeGlyph writes back when a glyph from the same font
		// is re-encoded.
		g.setPayload(new GlyphPayload(getReader(), new GlyphIndex(glyphIndex), payload));
	}


	/**
	 * Both bound fields get the same empty box object, so changing one changes the other.
	 */
	private void applyBoundingBox(Glyph glyph)
	{
		BoundingBox box = new BoundingBox();
		glyph.setBounds(box);
		glyph.setOriginalBounds(box);
	}


	/**
	 * Runs the glyph's own instructions with the state produced by initHinting. Null hints leave
	 * the glyph untouched.
	 */
	private void hintGlyph(Glyph g, GlyphContext glyphContext, HintingState hints)
	{
		// hints is null when the context is not hinted or initHinting produced no state.
		if (hints == null)
		{
			return;
		}
		// Execute glyph program
		try
		{
			HintingInterpreter interpreter = new HintingInterpreter(g, getReader(), glyphContext, hints);
			interpreter.state.setGlyph(g);
			interpreter.execute();
		}
		catch (RuntimeException ine)
		{
			if (RenderSettings.getInstance().getErrorMode() != 1)
			{
				throw ine;
			}
			ErrorReporter.getInstance().getOutput().getSink().report(ine);
		}
	}


	/**
	 * Scales the outline from font units to the context size and applies skew. When instructions
	 * are to be run, it first appends four phantom points, runs hintGlyph, and then hides those
	 * points again.
	 */
	private void scaleGlyph(Glyph glyth, GlyphContext glyphContext, HintingState hints, GlyphMetrics2 metrics)
	{
		GlyphPath path = (GlyphPath) glyth.getPath();
		// Without hints the glyph counts as autohinted, so no instructions run. With hints, bit 0
		// of the state flags decides.
		boolean autohinted = true;
		if (hints != null)
		{
			autohinted = (hints.flags & 1) != 0;
		}

		// The phantom points are needed only when instructions will run. Growing the coordinate
		// arrays keeps the decoded points at the same indexes.
		if (glyphContext.isHinted() && !autohinted)
		{
			path.pointCount += 4;
			double[] newXs = new double[path.pointCount];
			SystemArray.copy(path.xs, 0, newXs, 0, path.xs.length);
			path.xs = newXs;

			double[] newYs = new double[path.pointCount];
			SystemArray.copy(path.ys, 0, newYs, 0, path.ys.length);
			path.ys = newYs;

			// The first phantom point sits at the origin implied by the bearing. For example, xMin
			// 50 and bearing 50 put it at x = 0.
			path.xs[path.pointCount - 4] = (metrics.bounds.xMin - metrics.leftSideBearing);
			path.ys[path.pointCount - 4] = 0;
			// The second is one advance width to the right of the first, for example 0 + 600 =
			// 600.
			path.xs[path.pointCount - 3] = (path.xs[path.pointCount - 4] + metrics.advanceWidth);
			path.ys[path.pointCount - 3] = 0;
			path.xs[path.pointCount - 2] = 0;
			// The third and fourth carry vertical positions: yMax plus ascender, and that value
			// minus the font height.
			path.ys[path.pointCount - 2] = (metrics.bounds.yMax + metrics.ascender);

			path.xs[path.pointCount - 1] = (0);
			path.ys[path.pointCount - 1] = (path.ys[path.pointCount - 2] - metrics.height);

			// smooth and closed are grown to match the new point count so indexes stay valid.
			boolean[] newSmooth = new boolean[path.pointCount];
			SystemArray.copy(path.smooth, 0, newSmooth, 0, path.smooth.length);
			path.smooth = newSmooth;
			boolean[] newClosed = new boolean[path.pointCount];
			SystemArray.copy(path.closed, 0, newClosed, 0, path.closed.length);
			path.closed = newClosed;
		}

		// Each of the three sizes goes through the same converter call, and its y component is
		// taken as the factor.
		double xScale = getReader().getConverter().convert((float) glyphContext.getSize().getHorizontal()).getY();
		double yScale = getReader().getConverter().convert((float) glyphContext.getSize().getVertical()).getY();
		double skewYScale = getReader().getConverter().convert((float) glyphContext.getSize().getSkew()).getY();

		// Skew shifts x by the distance below the font height times the skew factor. For example,
		// height 1000, y 700 and factor 0.1 add 30.
		for (int i = 0; i < path.pointCount; i++)
		{
			path.xs[i] = path.xs[i] * xScale + (((metrics.height - path.ys[i]) * skewYScale));
			path.ys[i] = path.ys[i] * yScale;
		}

		// The count shrinks after hinting, so the phantom coordinates stay in the arrays but are
		// not counted as outline points.
		if (glyphContext.isHinted() && !autohinted)
		{
			hintGlyph(glyth, glyphContext, hints);
			// phantom points not hinted
			path.pointCount -= 4;
		}
	}

	/**
	 * Builds "fontHash-index" from the payload, for example "12345-7". Returns null for glyphs
	 * with an empty payload, and encodeGlyph does not cache those.
	 */
	private static String glyphKey(Glyph glyph)
	{
		if (glyph.getPayload() != GlyphPayload.EMPTY)
		{
			int font = glyph.getPayload().getFont().hashCode();
			int glyphIndex = ((GlyphIndex) glyph.getPayload().getGlyphIndex()).getIndex();
			return StringHelper.format("{0}-{1}", new Object[]{Integer.valueOf(font), Integer.valueOf(glyphIndex)});
		}
		return null;
	}

	/**
	 * Value holder for one glyph's record position, length, contour count, header bounds and
	 * horizontal and vertical metrics. Copies are shallow, so copies share the same BoundingBox
	 * object.
	 */
	private static class GlyphMetrics2 extends CloneableValue implements Cloneable
	{
		public long offset;
		public int length;
		public short numberOfContours;
		public double leftSideBearing;
		public double ascender;
		public double advanceWidth;
		public double height;
		public BoundingBox bounds;

		public GlyphMetrics2()
		{
		}

		/**
		 * Copies every field. bounds is copied as a reference, not rebuilt.
		 */
		public void copyTo(GlyphMetrics2 metrics)
		{
			metrics.offset = this.offset;
			metrics.length = this.length;
			metrics.numberOfContours = this.numberOfContours;
			metrics.leftSideBearing = this.leftSideBearing;
			metrics.ascender = this.ascender;
			metrics.advanceWidth = this.advanceWidth;
			metrics.height = this.height;
			metrics.bounds = this.bounds;
		}

		public GlyphMetrics2 copy()
		{
			GlyphMetrics2 metrics = new GlyphMetrics2();
			copyTo(metrics);
			return metrics;
		}

		@Override
		public Object clone()
		{
			return copy();
		}

		/**
		 * Compares every field, using ObjectEquality for the bounds.
		 */
		private boolean isSameAs(GlyphMetrics2 metrics)
		{
			return metrics.offset == this.offset && metrics.length == this.length
				&& metrics.numberOfContours == this.numberOfContours && metrics.leftSideBearing == this.leftSideBearing
				&& metrics.ascender == this.ascender && metrics.advanceWidth == this.advanceWidth
				&& metrics.height == this.height && ObjectEquality.areEqual(metrics.bounds, this.bounds);
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (!(obj instanceof GlyphMetrics2))
			{
				return false;
			}

			return isSameAs((GlyphMetrics2) obj);
		}

		@Override
		public int hashCode()
		{
			return super.hashCode();
		}

		public static boolean metricsEqual(GlyphMetrics2 metrics1, GlyphMetrics2 metrics2)
		{
			return metrics1.equals(metrics2);
		}

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object target)
		{
			copyTo((GlyphMetrics2) target);
		}
	}


	/**
	 * Result of initHinting for one scale: interpreter state, a copy of the values passed to
	 * setAdvanceWidths, and the scale they belong to.
	 */
	private static class PendingGlyph
	{
		private HintingState hints;
		private double[] advanceWidths;
		private ScaleFactor fontSize;

		public PendingGlyph(HintingState hints, double[] advanceWidths, ScaleFactor fontSize)
		{
			this.hints = hints;
			this.advanceWidths = advanceWidths;
			this.fontSize = fontSize;
		}

		public final HintingState getHints()
		{
			return hints;
		}

		public final double[] getAdvanceWidths()
		{
			return advanceWidths;
		}

		public final ScaleFactor getFontSize()
		{
			return fontSize;
		}

	}

	/**
	 * Appends a point whose delta is measured from the previous point, then moves lastX and lastY
	 * to it. For example, last (100, 0) and x 130 store deltaX 30. The arrays act as in-out
	 * parameters shared with the caller.
	 */
	private static void addPoint(Contour contour, int x, int y, byte flags, int[] lastX, int[] lastY)
	{
		GlyphPoint point = new GlyphPoint();
		// A new point has flags 0, so this just copies the given flags into it.
		point.flags = (byte) (point.flags & 0xFF | flags & 0xFF);
		point.deltaX = x - lastX[0];
		point.deltaY = y - lastY[0];
		contour.addPoint(point.copy());
		lastX[0] = x;
		lastY[0] = y;
	}


	/**
	 * Ordered points of one outline contour, as built by encodeGlyph. Each point is copied on the
	 * way in.
	 */
	private static class Contour extends IndexedCollection
	{

		private List<GlyphPoint> points = new List<GlyphPoint>();

		public final void addPoint(GlyphPoint point)
		{
			points.addItem(point.copy());
		}

		@Override
		public final int size()
		{
			return points.size();
		}

		public final GlyphPoint getPoint(int index)
		{
			return points.get_Item(index);
		}

		@Override
		public Object get_Item(int index)
		{
			return getPoint(index);
		}
	}


	/**
	 * Holds a Contour reference. Copies share the same Contour instead of cloning it.
	 */
	private static class ContourHolder extends CloneableValue implements Cloneable
	{
		private Contour contour;

		public ContourHolder()
		{
		}

		public ContourHolder(Contour contour)
		{
			this.contour = contour;
		}

		public void copyTo(ContourHolder holder)
		{
			holder.contour = this.contour;
		}

		public ContourHolder copy()
		{
			ContourHolder contourHolder = new ContourHolder();
			copyTo(contourHolder);
			return contourHolder;
		}

		@Override
		public Object clone()
		{
			return copy();
		}

		private boolean isSameAs(ContourHolder contourHolder)
		{
			return ObjectEquality.areEqual(contourHolder.contour, this.contour);
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (!(obj instanceof ContourHolder))
			{
				return false;
			}

			return isSameAs((ContourHolder) obj);
		}

		@Override
		public int hashCode()
		{
			return super.hashCode();
		}

		public static boolean contoursEqual(ContourHolder contourHolder1, ContourHolder contourHolder2)
		{
			return contourHolder1.equals(contourHolder2);
		}

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object target)
		{
			copyTo((ContourHolder) target);
		}
	}

	/**
	 * One point of an encoded contour: its flag byte and its x and y deltas from the previous
	 * point.
	 */
	private static class GlyphPoint extends CloneableValue implements Cloneable
	{
		public byte flags;
		public int deltaX;
		public int deltaY;

		public GlyphPoint()
		{
		}

		public void copyTo(GlyphPoint point)
		{
			point.flags = this.flags;
			point.deltaX = this.deltaX;
			point.deltaY = this.deltaY;
		}

		public GlyphPoint copy()
		{
			GlyphPoint point = new GlyphPoint();
			copyTo(point);
			return point;
		}

		@Override
		public Object clone()
		{
			return copy();
		}

		private boolean isSameAs(GlyphPoint point)
		{
			return point.flags == this.flags && point.deltaX == this.deltaX && point.deltaY == this.deltaY;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (!(obj instanceof GlyphPoint))
			{
				return false;
			}

			return isSameAs((GlyphPoint) obj);
		}

		@Override
		public int hashCode()
		{
			return super.hashCode();
		}

		public static boolean pointsEqual(GlyphPoint point1, GlyphPoint point2)
		{
			return point1.equals(point2);
		}

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object target)
		{
			copyTo((GlyphPoint) target);
		}
	}


	/**
	 * Writes this table from the base class when uncached. When cached, it writes the glyph
	 * records held by this object instead.
	 */
	@Override
	public void compile(byte[][] bytes, long[] offsetsListAsArray, long[] lengthsListAsArray)
	{
		// In cached mode the table body is every record in glyphBytes concatenated in list order,
		// so record i starts right after record i - 1.
		if (!isCached())
		{
			super.compile(bytes, offsetsListAsArray, lengthsListAsArray);
		}
		else
		{
			MemoryStream stream = new MemoryStream();
			try
			{
				FontWriter writer = new FontWriter(stream, true);
				try
				{
					Iterator iterator = glyphBytes.iterator();
					try
					{
						while (iterator.hasNext())
						{
							writer.writeBytes((byte[]) iterator.next());
						}
					}
					finally
					{
						if (TypeConverter.isIteratorOf(iterator, Disposable.class))
							((Disposable) iterator).dispose();
					}
					// finish receives the filled writer and stream and the output arrays; it is
					// called only after every record has been written.
					finish(writer, stream, bytes, offsetsListAsArray, lengthsListAsArray);
				}
				finally
				{
					if (writer != null)
						writer.dispose();
				}
			}
			finally
			{
				if (stream != null)
					stream.dispose();
			}
		}
	}


	/**
	 * Produces the glyf record for one glyph in bytes[0], and sets added[0] to whether a new
	 * record was appended to glyphBytes. A glyph already encoded under the same key returns the
	 * stored bytes with added false.
	 */
	public final void encodeGlyph(Glyph glyph, byte[][] bytes, boolean[] added)
	{
		String glyphKey = glyphKey(glyph);
		// A null key (empty payload) is never looked up, so such glyphs are always encoded again
		// as new records.
		if (glyphKey != null && glyphIndexByKey.containsKey(glyphKey))
		{
			int glyphIndex = TypeConverter.<Integer> requireValue(glyphIndexByKey.get(glyphKey), int.class);
			bytes[0] = TypeConverter.toClass(glyphBytes.get_Item(glyphIndex & 0xFFFF), byte[].class);
			added[0] = false;
		}
		else
		{
			// Kind 1 glyphs are stored as zero-length records, which gives them an empty loca
			// range.
			if (glyph.getKind() == 1)
			{
				bytes[0] = new byte[0];
				glyphBytes.addItem(bytes[0]);
				added[0] = true;
				if (glyphKey != null)
				{
					// The cached index is the record's position in glyphBytes, stored as an
					// unsigned 16-bit value.
					glyphIndexByKey.put(glyphKey, Integer.valueOf(glyphBytes.size() - 1 & 0xFFFF));
				}
				return;
			}

			// Contours are gathered only on the outline path below. The other branches leave this
			// list empty.
			ObjectList contours = new ObjectList();
			Contour currentContour = null;
			int startX = 0;
			int startY = 0;

			CompositeGlyph composite = TypeConverter.cast(glyph, CompositeGlyph.class);
			// A simple glyph from the very font this reader belongs to is copied as its original
			// bytes. bytes[0] holds the payload itself, and the stream write does not change it.
			if (composite == null && getReader().getOwner() != null
				&& glyph.getPayload() != GlyphPayload.EMPTY
				&& getReader().getOwner()
						== glyph.getPayload().getFont())
			{
				MemoryStream stream = new MemoryStream();
				try
				{
					FontWriter writer = new FontWriter(stream);
					try
					{
						bytes[0] = glyph.getPayload().getBytes();
						writer.writeBytes(bytes[0]);
					}
					finally
					{
						if (writer != null)
							writer.dispose();
					}
				}
				finally
				{
					if (stream != null)
						stream.dispose();
				}
			}
			else if (composite != null && composite.getComponents().size() > 0)
			{
				// Composite record: contour count -1, the bounding box, then one component record
				// per component.
				MemoryStream stream = new MemoryStream();
				try
				{
					FontWriter writer = new FontWriter(stream);
					try
					{
						// Bounds are narrowed to 16-bit values through TypeConverter.toShort.
						writer.writeInt16((short) -1);
						writer.writeInt16(TypeConverter.toShort(glyph.getBounds().xMin));
						writer.writeInt16(TypeConverter.toShort(glyph.getBounds().yMin));
						writer.writeInt16(TypeConverter.toShort(glyph.getBounds().xMax));
						writer.writeInt16(TypeConverter.toShort(glyph.getBounds().yMax));
						// Every component uses word arguments, a 2x2 matrix and x/y arguments.
						// MORE_COMPONENTS is set on all but the last, so readers stop after it.
						for (int i = 0; i < composite.getComponents().size(); i++)
						{
							GlyphComponent component = composite.getComponents().get(i);

							// Arg 1 and 2 are words;
							// uses transformation matrix
							// Args are offsets
							int flags = (CompositeGlyphFlags.ARG_1_AND_2_ARE_WORDS
								| CompositeGlyphFlags.WE_HAVE_A_TWO_BY_TWO
								| CompositeGlyphFlags.ARGS_ARE_XY_VALUES) & 0xFFFF;
							// Without this bit, readers would stop after the first component.
							if (i < composite.getComponents().size() - 1)
							{
								flags = (flags | CompositeGlyphFlags.MORE_COMPONENTS) & 0xFFFF;
							}
							writer.writeUInt16(flags);
							// Components must have been encoded earlier so their key maps to an
							// index; requireValue is given the lookup result whether or not the
							// key is present.
							String key2 = glyphKey(composite.getComponents().get(i).getGlyph());
							writer.writeUInt16(TypeConverter.<Integer> requireValue(glyphIndexByKey.get(key2),
								int.class));
							// The scaleX and scaleY fields fill the two word arguments, truncated
							// to int and then to short.
							int scaleX = TypeConverter.toInt(component.getTransform().getScaleX());
							int scaleY = TypeConverter.toInt(component.getTransform().getScaleY());
							writer.writeInt16((short) scaleX);
							writer.writeInt16((short) scaleY);
							writer.writeF2Dot14(component.getTransform().getA());
							writer.writeF2Dot14(component.getTransform().getB());
							writer.writeF2Dot14(component.getTransform().getC());
							writer.writeF2Dot14(component.getTransform().getD());
						}
					}
					finally
					{
						if (writer != null)
							writer.dispose();
					}
					stream.close();
					bytes[0] = stream.toArray();
				}
				finally
				{
					if (stream != null)
						stream.dispose();
				}
			}
			else
			{
				// Outline path: each ClosePathSegment ends the current contour, and the next
				// drawing segment starts a new one.
				for (PathSegment segment : glyph.getOutline().getSegments())
				{
					// A close segment adds no point. It only makes the next segment open a new
					// contour.
					if (TypeConverter.isInstanceOf(segment, ClosePathSegment.class))
					{
						currentContour = null;
						continue;
					}

					// A contour is created lazily, so consecutive closes never produce empty
					// contours.
					if (currentContour == null)
					{
						currentContour = new Contour();
						contours.addItem(currentContour);
					}

					LineSegment line;
					QuadraticSegment quad;
					CubicSegment cubic;
					// A line adds its end point as an on-curve point.
					if ((line = TypeConverter.cast(segment, LineSegment.class)) != null)
					{
						int[] lastX = new int[]{startX};
						int[] lastY = new int[]{startY};
						addPoint(currentContour, TypeConverter.toInt(line.getX()),
							TypeConverter.toInt(line.getY()), GlyphPointFlags.ON_CURVE,
							lastX, lastY);
						startX = lastX[0];
						startY = lastY[0];

					}
					else if ((quad = TypeConverter.cast(segment, QuadraticSegment.class)) != null)
					{
						// A quadratic segment contributes only its end point, as an on-curve
						// point.
						int[] lastX = new int[]{startX};
						int[] lastY = new int[]{startY};
						addPoint(currentContour, TypeConverter.toInt(quad.getX()),
							TypeConverter.toInt(quad.getY()), GlyphPointFlags.ON_CURVE,
							lastX, lastY);
						startX = lastX[0];
						startY = lastY[0];

					}
					else if ((cubic = TypeConverter.cast(segment, CubicSegment.class)) != null)
					{
						// A cubic becomes two off-curve points and an on-curve end. The first is
						// (3·x1 + previous)/4, the second is (3·x2 + x3)/4. For example, previous
						// 0 and x1 40 give 30, and x2 80 with x3 100 give 85.
						int previousX = startX;
						int previousY = startY;
						int[] lastX = new int[]{startX};
						int[] lastY = new int[]{startY};

						// control point 1 (off curve)
						addPoint(currentContour,
							TypeConverter.toInt((cubic.getX1() * 3.0 + previousX) / 4.0),
							TypeConverter.toInt((cubic.getY1() * 3.0 + previousY) / 4.0),
							(byte) 0, lastX, lastY);
						// control point 2 (off curve)
						addPoint(currentContour,
							TypeConverter.toInt((cubic.getX2() * 3.0 + cubic.getX3()) / 4.0),
							TypeConverter.toInt((cubic.getY2() * 3.0 + cubic.getY3()) / 4.0),
							(byte) 0, lastX, lastY);
						// end point
						addPoint(currentContour, TypeConverter.toInt(cubic.getX3()),
							TypeConverter.toInt(cubic.getY3()), GlyphPointFlags.ON_CURVE,
							lastX, lastY);
						// startX and startY carry over into the next contour because glyf deltas
						// run on from the last point of the previous contour, matching how
						// readSimpleGlyph accumulates them.
						startX = lastX[0];
						startY = lastY[0];
					}

				}

				MemoryStream stream = new MemoryStream();
				try
				{
					FontWriter writer = new FontWriter(stream);
					try
					{
						// With no contours nothing is written, so the record is zero bytes long.
						if (contours.size() > 0)
						{
							writer.writeInt16((short) contours.size());
							writer.writeInt16(TypeConverter.toShort(glyph.getBounds().xMin));
							writer.writeInt16(TypeConverter.toShort(glyph.getBounds().yMin));
							writer.writeInt16(TypeConverter.toShort(glyph.getBounds().xMax));
							writer.writeInt16(TypeConverter.toShort(glyph.getBounds().yMax));
							// Contour ends are cumulative last-point indexes. For example,
							// contours of 4 and 6 points give ends 3 and 9.
							int endPoint = 0;
							Iterator endIterator = contours.iterator();
							try
							{
								while (endIterator.hasNext())
								{
									endPoint += ((Contour) endIterator.next()).size();
									writer.writeUInt16(endPoint - 1 & 0xFFFF);
								}
							}
							finally
							{
								if (TypeConverter.isIteratorOf(endIterator, Disposable.class))
									((Disposable) endIterator).dispose();
							}

							writer.writeUInt16(0); // no instructions
							// Flags are written one byte per point, with no REPEAT runs and no
							// short-vector bits, so every delta below must be written as a 16-bit
							// word.
							Iterator flagIterator = contours.iterator();
							try
							{
								while (flagIterator.hasNext())
								{
									Contour c = (Contour) flagIterator.next();
									for (int i = 0; i < c.size(); i++)
									{
										writer.writeByte(c.getPoint(i).copy().flags);
									}
								}
							}
							finally
							{
								if (TypeConverter.isIteratorOf(flagIterator, Disposable.class))
									((Disposable) flagIterator).dispose();
							}

							// The x deltas of all contours are written in sequence, each truncated
							// to short.
							Iterator xIterator = contours.iterator();
							try
							{
								while (xIterator.hasNext())
								{
									Contour c = (Contour) xIterator.next();
									for (int i = 0; i < c.size(); i++)
									{
										writer.writeInt16((short) c.getPoint(i).copy().deltaX);
									}
								}
							}
							finally
							{
								if (TypeConverter.isIteratorOf(xIterator, Disposable.class))
									((Disposable) xIterator).dispose();
							}

							Iterator yIterator = contours.iterator();
							try
							{
								while (yIterator.hasNext())
								{
									Contour c = (Contour) yIterator.next();
									for (int i = 0; i < c.size(); i++)
									{
										writer.writeInt16((short) c.getPoint(i).copy().deltaY);
									}
								}
							}
							finally
							{
								if (TypeConverter.isIteratorOf(yIterator, Disposable.class))
									((Disposable) yIterator).dispose();
							}

						}
					}
					finally
					{
						if (writer != null)
							writer.dispose();
					}
					stream.close();
					bytes[0] = stream.toArray();
				}
				finally
				{
					if (stream != null)
						stream.dispose();
				}
			}

			// The new record takes the next position in glyphBytes, and that position becomes its
			// glyph index when compile writes the records in order.
			glyphBytes.addItem(bytes[0]);
			added[0] = true;
			if (glyphKey != null)
			{
				// Glyphs without a key are appended but not indexed, so a later call with the same
				// glyph appends another record.
				glyphIndexByKey.put(glyphKey, Integer.valueOf(glyphBytes.size() - 1 & 0xFFFF));
			}
		}
	}
}
