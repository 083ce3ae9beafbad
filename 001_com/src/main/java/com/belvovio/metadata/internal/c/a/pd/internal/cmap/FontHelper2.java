/*
 * Static helpers for a TrueTypeFontProgram. They read and replace per-glyph values in the glyph
 * table, map style keywords to weight and stretch numbers, and pack four-character tags into ints.
 * They also build rectangular placeholder glyphs mapped at code 0xFFFF, pick a cmap subtable, and
 * find a font's name strings. For Unicode coverage, ranges come from OS/2 bits, the cmap or glyph
 * names, and buildRangeBitmask turns ranges into group bits. Shared state is limited to the
 * bitLengths table, a comparator created on first use, and styleKeywords, whose order the weight
 * and stretch switches index into.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class FontHelper2
{
	/**
	 * Entry n holds floor(log2 n) for n from 1 to 53, and entry 0 holds 0. Index 10 gives 3, and
	 * index 32 gives 5. There are 54 entries, so newTableEntry fails with
	 * ArrayIndexOutOfBoundsException for a count above 53.
	 */
	private static final int[] bitLengths = new int[] 
	{
		0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 
		4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 
		5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
		5, 5, 5, 5, 5, 5
	};
	
	/**
	 * Created on the first call to getComparator and reused after that.
	 */
	private static FontHelper2.RangeComparator comparatorInstance;

	// FONT STYLE KEYWORDS. order is important!
	private static final com.belvovio.metadata.internal.c.a.pd.internal.util.StringSwitchMap styleKeywords = new com.belvovio.metadata.internal.c.a.pd.internal.util.StringSwitchMap("Thin", "Extra-light", "Light", "Regular", "Normal", "Medium", "Semi-bold", "Bold", "Extra-bold", "Black", "Ultra-condensed", "Extra-condensed", "Condensed", "Semi-condensed", "normal", "all", "Semi-expanded", "Expanded", "Extra-expanded", "Ultra-expanded");
	
	/**
	 * Falls back step by step. With no glyph table the result is 0. With exactly one outline, that
	 * outline's value is returned for every index. An index inside the outline list returns that
	 * outline's value. Past the list, an index below the profile table's glyph count gets the
	 * glyph table default. Otherwise the family table default is used if that table exists, else
	 * 0. Example: 3 outlines and 10 glyphs, index 5 returns getDefault(), and index 12 goes to the
	 * family table.
	 */
	static int getTableValue(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram font, int index)
	{
		if (font.getFontTables().getGlyphTable() == null)
			return 0;

		if (font.getFontTables().getGlyphTable().getOutlines().size() == 1)
			return font.getFontTables().getGlyphTable().getOutlines().get(0).getValue();
		else if (index <= font.getFontTables().getGlyphTable().getOutlines().size() - 1)
			return font.getFontTables().getGlyphTable().getOutlines().get(index).getValue();
		else if (index < font.getFontTables().getProfileTable().getNumGlyphs())
			return font.getFontTables().getGlyphTable().getDefault();

		if (font.getFontTables().getFamilyTable() != null)
			return font.getFontTables().getFamilyTable().getDefaultValue();

		return 0;
	}

	/**
	 * Set the width stored for a glyph.
	 *
	 * @param font Font to process.
	 * @param index Glyph index whose width to set.
	 * @param width Glyph width.
	 * @return success/failure. */
	public static boolean setTableValue(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram font, int index, double width)
	{
		if (font.getFontTables().getGlyphTable() == null)
			return false;

		// Only existing outlines can be replaced, so an index past the last one gives false and
		// nothing changes.
		if (index > font.getFontTables().getGlyphTable().getOutlines().size() - 1)
			return false;

		// The new entry keeps the existing outline's scale and takes the converted width.
		HorizontalMetric.Entry widths = new HorizontalMetric.Entry(
				com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.convert(width, 14),
				font.getFontTables().getGlyphTable().getOutlines().get(index).getScale());

		font.getFontTables().getGlyphTable().getOutlines().set(index, widths.getStoredValue());
		// The flag is set only after the replacement succeeds.
		font.getFontTables().getGlyphTable().setModified(true);
		return true;
	}
	
	public static FontStyleInfo getStyleInfo(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram font)
	{
		// With no OS/2 table, a default-constructed FontStyleInfo is returned instead of reading
		// bits.
		FontFlags os2 = font.getFontTables().getOs2Table();
		if (os2 == null)
			return new FontStyleInfo();

		return new FontStyleInfo(os2.getBits());
	}

	/**
	 * Check whether the OS/2 selection bits describe a regular style. A font without OS/2 table counts as regular.
	 *
	 * @param program Font program.
	 */
	public static boolean isRegularStyle(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram program)
	{
		FontFlags os2Table = program.getFontTables().getOs2Table();
		if (os2Table == null)
			return true;

		// The OS/2 bits are converted, then converted again for the comparison; only a final value
		// of 0 or 8 returns true.
		long fsSelection = com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toUnsignedLong(os2Table.getBits(), 8);

		return com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toUnsignedLong(fsSelection, 10) == 0 || com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toUnsignedLong(fsSelection, 10) == 8;
	}
	
	/**
	 * Example: "head" becomes 0x68656164. Shorter strings are padded with spaces by packTag.
	 */
	public static int parseTag(String tag)
	{
		return packTag(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions.toCharArray(tag));
	}

	// creates int from 4 chars
	private static int packTag(char[] tag)
	{
		// Each char is cast to byte, so only its low 8 bits take part in the packed value.
		if (tag.length == 4)
			return (((byte)tag[0] << 24) | ((byte)tag[1] << 16) |
					((byte)tag[2] << 8) | (byte)tag[3]);

		// A tag shorter than four chars is copied into a four-slot array and filled with spaces,
		// so "cvt" packs as "cvt ".
		char[] newTag = new char[4];
		int left = tag.length;
		com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils.copy(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils.wrap(tag), com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils.wrap(newTag), left);
		for (int i = left; i < 4; i++)
			newTag[i] = ' ';

		return (((byte)newTag[0] << 24) | ((byte)newTag[1] << 16) |
				((byte)newTag[2] << 8) | (byte)newTag[3]);
	}

	/**
	 * The context's begin and end calls bracket the write. TableWriter receives the table value,
	 * writes the program, and sends the result to a StreamWriter2 that wraps the stream.
	 */
	public static void writeTable(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram program, Stream stream, int table, WriteContext context)
	{
		context.begin(null);
		new TableWriter(table).write(program).write(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2(stream));
		context.end(null);
	}
	
	/**
	 * Builds a hollow rectangle, 600 units wide. The outer contour goes up, right and down from
	 * the origin to a height of the head table's yMax. The inner contour is inset by 5 and runs
	 * the opposite way, so it cuts a hole with a 5-unit border. The horizontal extent is taken
	 * from glyph.getHeight().
	 */
	public static Glyph createFrameShape(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram targetProgram)
	{
		Glyph glyph = new Glyph();
		glyph.setWidth(600);

		// shape
		glyph.getContour().getPoints().add(new Point2D2(0, 0));
		glyph.getContour().getPoints().add(new LineTo(0, targetProgram.getFontTables().getHead().getYMax()));
		glyph.getContour().getPoints().add(new LineTo(glyph.getHeight(), targetProgram.getFontTables().getHead().getYMax()));
		glyph.getContour().getPoints().add(new LineTo(glyph.getHeight(), 0));
		// Each contour ends with a ContourBreak at its own starting point, which separates the
		// outer ring from the inner one.
		glyph.getContour().getPoints().add(new ContourBreak(0, 0));

		final int w = 5;
		glyph.getContour().getPoints().add(new Point2D2(w, w));
		glyph.getContour().getPoints().add(new LineTo(glyph.getHeight() - w, w));
		glyph.getContour().getPoints().add(new LineTo(glyph.getHeight() - w, targetProgram.getFontTables().getHead().getYMax() - w));
		glyph.getContour().getPoints().add(new LineTo(w, targetProgram.getFontTables().getHead().getYMax() - w));
		glyph.getContour().getPoints().add(new ContourBreak(w, w));
		return glyph;
	}
	
	public static Glyph createGlyphShape(int width, int height)
	{
		Glyph glyph = new Glyph();
		glyph.setWidth(com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toDouble(width, 8));

		// shape
		glyph.getContour().getPoints().add(new Point2D2(0, 0));
		glyph.getContour().getPoints().add(new LineTo(0, com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toDouble(height, 8)));
		glyph.getContour().getPoints().add(new LineTo(com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toDouble(width, 8), com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toDouble(height, 8)));
		glyph.getContour().getPoints().add(new LineTo(com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toDouble(width, 8), 0));
		glyph.getContour().getPoints().add(new ContourBreak(0, 0));

		final int w = 5;
		glyph.getContour().getPoints().add(new Point2D2(w, w));
		glyph.getContour().getPoints().add(new LineTo(com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toIntClamped(width, 8) - w, w));
		glyph.getContour().getPoints().add(new LineTo(com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toIntClamped(width, 8) - w, com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toIntClamped(height, 8) - w));
		glyph.getContour().getPoints().add(new LineTo(w, com.belvovio.metadata.internal.c.a.pd.internal.util.TypeConverter.toIntClamped(height, 8) - w));
		glyph.getContour().getPoints().add(new ContourBreak(w, w));
		return glyph;
	}
	
	/**
	 * The new glyph's index is mapped from code 0xFFFF in the cmap and also returned. addShape
	 * uses the same code for a caller-supplied glyph.
	 */
	public static long addDefaultShape(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram program)
	{
		int codepoint = program.addGlyph(createFrameShape(program));
		program.getFontTables().getCmap().setMapping(0xFFFFL, codepoint);
		return codepoint;
	}


	public static long addShape(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram program, Glyph glyph)
	{
		int codepoint = program.addGlyph(glyph);
		program.getFontTables().getCmap().setMapping(0xFFFFL, codepoint);
		return codepoint;
	}

	/**
	 * Every char outside '!'..'~', or listed in RangeTable.specialChars, becomes '_', so the
	 * length is unchanged. Example: "Times New" becomes "Times_New" because the space is below
	 * '!'.
	 */
	public static String sanitizeName(String name)
	{
		com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder builder = new com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder(name);
		for (int i = 0, n = builder.getLength(); i < n; i++)
		{
			if (isSpecialChar(builder.charAt(i)))
			{
				builder.setCharAt(i, '_');
			}
		}
		return builder.toString();
	}
	
	/**
	 * The argument is used as a count, not as a tag. Example: 10 gives log 3, 2^3*16 = 128, and a
	 * remainder of (10-8)*16 = 32. With 0 it gives log 0, 16 and -16.
	 */
	public static TableEntry newTableEntry(int tag, long offset)
	{
		int log = bitLengths[tag];
		return new TableEntry(offset, tag, (1 << (log & 0xFFFF)) * 16, log, (tag - (1 << (log & 0xFFFF))) * 16);
	}


	/**
	 * Results come back through the first element of each array, so every array needs at least one
	 * slot. If getBestSubtable succeeds, symbol is true and both ids are 0. Otherwise symbol is
	 * false and the search tries platform 3 encoding 0, then platform 1 encoding 0, then each
	 * header in order. The first non-empty match wins. If nothing matches, null is returned and
	 * the ids stay 0.
	 */
	public static CmapSubtable findBestSubtable(CmapTable table, boolean[] symbol, int[] platformId, int[] encodingId)
	{
		symbol[0] = true;
		platformId[0] = 0;
		encodingId[0] = 0;
		CmapSubtable subtable = table.getBestSubtable();
		if (subtable == null)
		{
			symbol[0] = false;
			CmapSubtable[] subtables = table.getSubtables(3, 0); // ms symbol
			if (subtables.length != 0)
			{
				subtable = subtables[0];
				platformId[0] = 3;
			}
			else
			{
				subtables = table.getSubtables(1, 0); // mac
				if (subtables.length == 0)
				{
					for (CmapTable.CmapSubtableHeader header : table.getSubtableHeaders())
					{
						subtables = table.getSubtables(header.getPlatformId(), header.getEncodingId());

						if (subtables.length != 0)
						{
							subtable = subtables[0];
							platformId[0] = header.getPlatformId();
							encodingId[0] = header.getEncodingId();
							break;
						}
					}
				}
				else
				{
					subtable = subtables[0];
					platformId[0] = 1;
				}
			}
		}

		return subtable;
	}
	
	/**
	 * The horizontal value is the bbox left if positive, else the right if positive, else 0.
	 * Example: left -50 and right 900 give 900. The vertical value is top if non-zero, else
	 * bottom. A base font, when present, replaces both with its own bbox left and top.
	 */
	public static void fillFontSize(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram program, double[] left, double[] top)
	{
		left[0] = 0d;
		top[0] = 0d;

		if (program.getBBox().getLeft() > 0)
			left[0] = program.getBBox().getLeft();
		else if (program.getBBox().getRight() > 0)
			left[0] = program.getBBox().getRight();

		if (Math.abs(program.getBBox().getTop()) > 0)
			top[0] = program.getBBox().getTop();
		else if (Math.abs(program.getBBox().getBottom()) > 0)
			top[0] = program.getBBox().getBottom();

		if (program.getBaseFont() != null)
		{
			left[0] = program.getBaseFont().getBBox().getLeft();
			top[0] = program.getBaseFont().getBBox().getTop();
		}
	}
	
	/**
	 * The program's own name is used first. Otherwise name IDs are tried in the listed order, and
	 * "" is returned when there is no name table or no match.
	 */
	public static String getFontFullName(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram program)
	{
		if (!com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions.isNullOrEmpty(program.getName()))
			return program.getName();

		NameTable names = program.getFontTables().getNameTable();
		if (names == null)
			return "";

		return findNameValue(names, NameId.FullName, NameId.FontFamily, NameId.UniqueFontId, NameId.PostScriptName, NameId.PostScriptCID, NameId.WwsFamilyName);
	}

	public static String getFontFamilyName(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram program)
	{
		if (!com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions.isNullOrEmpty(program.getFamily()))
			return program.getFamily();

		NameTable names = program.getFontTables().getNameTable();
		if (names == null)
			return "";

		return findNameValue(names, NameId.FontFamily, NameId.PreferredFamily, NameId.WwsFamilyName);
	}
	
	/**
	 * The OS/2 family class is used if non-zero. Otherwise, with a non-zero weight class, the
	 * subfamily keyword is parsed as a weight; with neither, "Regular" is parsed (400). The chosen
	 * number is formatted through IntFormatter.getStretchName, not this class's getStretchName.
	 */
	public static String getFontStyleName(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram program)
	{
		String style;
		FontFlags os2 = program.getFontTables().getOs2Table();
		if (os2 != null && os2.getFamilyClass() != 0)
			style = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter.getStretchName(os2.getFamilyClass());
		else
			if (program.getUsWeightClass() != 0)
				style = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter.getStretchName(parseWeight(program.getSubfamily()));
			else
				style = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter.getStretchName(parseWeight("Regular"));

		return style;
	}
	
	/**
	 * The case numbers are positions in styleKeywords, so reordering that list changes the
	 * results. Positions 0 to 9 map to 100 through 900, with Regular and Normal both 400. Stretch
	 * keywords and unknown strings return 0.
	 */
	public static int parseWeight(String style)
	{
		switch (styleKeywords.indexOf(style))
		{
			case 0: // "Thin"
				return 100;

				case 1: //"Extra-light":
				return 200;

				case 2: //"Light":
				return 300;

				case 3: //"Regular":
				case 4: //"Normal":
					return 400;

					case 5: //"Medium":
					return 500;

					case 6: //"Semi-bold":
					return 600;

					case 7: //"Bold":
					return 700;

					case 8: //"Extra-bold":
					return 800;

					case 9: //"Black":
					return 900;

					default:
						return 0;
		}
	}
	
	/**
	 * Values 1 to 9 map to the stretch names, and anything else falls back to "Normal".
	 */
	public static String getStretchName(int stretch)
	{
		switch (stretch)
		{
			case 1:
				return "Ultra-condensed";

			case 2:
				return "Extra-condensed";

			case 3:
				return "Condensed";

			case 4:
				return "Semi-condensed";

			case 5:
				return "Normal";

			case 6:
				return "Semi-expanded";

			case 7:
				return "Expanded";

			case 8:
				return "Extra-expanded";

			case 9:
				return "Ultra-expanded";

			default:
				return "Normal";
		}
	}
	
	/**
	 * Positions 10 to 19 of styleKeywords map to 1 to 9. Lower-case "normal", "all", weight
	 * keywords and unknown strings all give 5. "Normal" sits at position 4, so it also reaches the
	 * default of 5.
	 */
	public static int parseStretch(String style)
	{
		switch (styleKeywords.indexOf(style))
		{
			case 10: // "Ultra-condensed":
				return 1;

				case 11: //"Extra-condensed":
				return 2;

				case 12: //"Condensed":
				return 3;

				case 13: //"Semi-condensed":
				return 4;

				case 14: // "normal":
				case 15: // "all":
					return 5;

					case 16: // "Semi-expanded":
					return 6;

					case 17: //"Expanded":
					return 7;

					case 18: //"Extra-expanded":
					return 8;

					case 19: //"Ultra-expanded":
					return 9;

					default:
						return 5;
		}
	}
	
	/**
	 * Sources are tried in order, OS/2 bits, then the cmap, then glyph names. The first two are
	 * used only when they return ranges, while the name-based result is returned even when empty.
	 */
	public static UnicodeRange[] getCharRanges(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram program)
	{
		UnicodeRange[] ranges;
		FontFlags os2 = program.getFontTables().getOs2Table();
		if (os2 != null)
		{
			ranges = getRangesFromOs2(os2);
			if (ranges.length != 0)
				return ranges;
		}

		CmapTable cmap = program.getFontTables().getCmap();
		if (cmap != null)
		{
			ranges = getRangesFromCmap(cmap);
			if (ranges.length != 0)
				return ranges;
		}

		GlyphNameTable names = program.getFontTables().getPostTable();
		if (names != null)
			return getRangesFromNames(program, names);

		return new UnicodeRange[] { };
	}

	public static void copyBox(BoundingBox box, GlyphMetrics2 metrics)
	{
		// Each value is cast to short, so numbers outside the short range wrap.
		box.setXMin((short)metrics.getXMin());
		box.setYMin((short)metrics.getYMin());
		box.setXMax((short)metrics.getXMax());
		box.setYMax((short)metrics.getYMax());
	}

	/**
	 * Fill bitmask according to provided list of range tables.
	 *
	 * @param ranges Range tables to use in calculation.
	 * @return bitmask
	 */
	public static long[] buildRangeBitmask(UnicodeRange[] ranges)
	{
		// Input ranges are sorted by start. For each range, the groups in RangeTable.ranges are
		// scanned from first. A group with a sub-range containing the start sets index, and the
		// group containing the end sets bits index through j, placing bit m in word m/32. Example:
		// start in group 2 and end in group 4 set bits 2, 3 and 4. If no group matched the start
		// first, index is 0 and bits 0 through j are set.
		long[] mask = new long[4];

		com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils.sort(ranges, getComparator());

		int first = 0;
		int last = RangeTable.ranges.length - 1;
		int index = 0;

		for (int i = 0; i < ranges.length; i++)
		{
			UnicodeRange range = ranges[i];
			for (int j = first; j < last + 1; j++)
			{
				UnicodeRange[] table = RangeTable.ranges[j];
				for (int k = 0; k < table.length; k++)
				{
					if (inRange(range.start, table[k]))
						index = j;

					if (inRange(range.end, table[k]))
					{
						for (int m = index; m < j + 1; m++)
							mask[m / 32] = BitFlags.set(mask[m / 32], m);

						// The next range's search resumes from this range's start group, because
						// the sorted order puts later ranges at equal or higher starts.
						first = index;
						index = 0;
						// Setting j to last and breaking ends both inner loops, so only the first
						// group containing the end is used.
						j = last;
						break;
					}
				}
			}
		}

		return mask;
	}
	
	private static UnicodeRange[] getRangesFromOs2(FontFlags os2)
	{
		List<UnicodeRange> res = new ArrayList<UnicodeRange>();
		int start = -1;

		for (int i = 0; i < os2.getUnicodeRanges().length; ++i)
		{
			for (int j = 0; j < 4; ++j)
			{
				for (int k = 0; k < 8; ++k)
				{
					// Bit k of byte j in word i is numbered 32i + 8j + k. Only numbers up to 126
					// are checked, and the break leaves only the k loop.
					int current = k + 8 * (i * 4 + j);
					if (current + 1 <= 127)
					{
						if (BitFlags.isSet(os2.getUnicodeRanges()[i], k + 8 * j))
						{
							if (start == -1)
								start = current;
						}
						else
						{
							if (start != -1)
							{
								// A run of set bits ends at the first clear bit and adds all
								// sub-ranges of those groups. Example: bits 0 and 1 set and bit 2
								// clear add groups 0 and 1.
								res.addAll(Arrays.asList(collectRanges(start, current - 1)));
								start = -1;
							}
						}
					}
					else
						break;
				}
			}
		}

		return res.toArray(new UnicodeRange[0]);
	}

	private static UnicodeRange[] getRangesFromCmap(CmapTable cmap)
	{
		// The single returned range spans from the lowest to the highest code point of the best
		// subtable.
		CmapSubtable subtable = cmap.getBestSubtable();
		if (subtable == null)
			return new UnicodeRange[0];

		List<Long> keys = subtable.getCodePoints();
		if (keys.size() == 0)
			return new UnicodeRange[0];

		// Keys above Integer.MAX_VALUE are truncated by the int cast.
		int start = Integer.MAX_VALUE, end = 0;
		for (long key : keys)
		{
			if (start > key)
				start = (int)key;

			if (end < key)
				end = (int)key;
		}

		return new UnicodeRange[] { new UnicodeRange(start, end, (byte)123) };
	}

	private static UnicodeRange[] getRangesFromNames(com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram program, GlyphNameTable names)
	{
		// With fewer than two glyphs, only glyph 0 exists and it is skipped, so the result is
		// empty.
		if (program.getGlyphCount() < 2)
			return new UnicodeRange[0];

		long start = Long.MAX_VALUE, end = 0;
		// Glyph 0 is skipped, and names that map to 0 are ignored. start stays at Long.MAX_VALUE
		// only when no name yielded a code, in which case the result is empty.
		for (long i = 1; i < program.getGlyphCount(); ++i)
		{
			String name = names.getName(i);
			long val = StringHelper2.getCode().getValue(name);

			if (val == 0)
				continue;

			if (start > val)
				start = val;

			if (end < val)
				end = val;
		}

		if (start != Long.MAX_VALUE)
			return new UnicodeRange[] { new UnicodeRange((int)start, (int)end, (byte)123) };

		return new UnicodeRange[] { };
	}
	
	/**
	 * The bounds are inclusive, and the sub-ranges of each group from start to end are joined in
	 * order.
	 */
	private static UnicodeRange[] collectRanges(int start, int end)
	{
		List<UnicodeRange> ranges = new ArrayList<UnicodeRange>();

		for (int i = start; i < end + 1; i++)
			ranges.addAll(Arrays.asList(RangeTable.ranges[i]));

		return ranges.toArray(new UnicodeRange[0]);
	}

	private static FontHelper2.RangeComparator getComparator()
	{
		if (comparatorInstance == null)
			comparatorInstance = new RangeComparator();

		return comparatorInstance;
	}

	/**
	 * Both ends count as inside the range.
	 */
	private static boolean inRange(int value, UnicodeRange range)
	{
		return value >= range.start && value <= range.end;
	}

	/**
	 * The first ID whose collection is non-null wins, even when its text is empty. An exception
	 * from the lookup or getText moves on to the next ID, and "" is returned when none match.
	 */
	private static String findNameValue(NameTable names, NameId... ids)
	{
		for (NameId name : ids)
		{
			try
			{
				NameCollection nameCollection = names.getUnicodeNames(name);
				if (nameCollection == null)
					continue;

				return nameCollection.getText();
			}
			catch (Exception e)
			{
			}
		}

		return "";
	}
	
	private static boolean isSpecialChar(char ch)
	{
		// The printable test keeps chars 0x21 to 0x7E. The special-char test builds a new String
		// on each call.
		return (ch < '!' || ch > '~') || (new String(RangeTable.specialChars).indexOf(ch) != -1);
	}
	//  compare unicode ranges by Start value
	static class RangeComparator implements Comparator
	{

		/**
		 * Only start is compared, so ranges with equal starts compare as 0.
		 */
		public int compareStart(UnicodeRange x, UnicodeRange y)
		{
			if (x.start < y.start)
				return -1;
			else if (x.start > y.start)
				return 1;
			else
			{
				return 0;
			}
		}
		/**
		 * Raw Comparator, so a non-UnicodeRange argument fails with ClassCastException.
		 */
		@Override
		public int compare(Object x, Object y)
		{
			return compareStart((UnicodeRange)x, (UnicodeRange)y);
		}
	}
}
