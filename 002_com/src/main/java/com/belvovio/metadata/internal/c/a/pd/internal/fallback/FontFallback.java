/*
 * Maps the fonts used while rendering to substitute font descriptors that can draw the characters
 * shown with them. applyFallbacks walks the used-font-to-characters map in the owner's font state,
 * looks up a fallback for each font and stores a new SlideMaster entry in the state's fallback
 * cache, then advances the state's stage. findFallbackFont only searches when the font already has
 * a cache entry, and returns the first candidate whose character set holds every code of one of
 * that entry's fallback fonts. resolveFont does a similar search for a header set and rewrites
 * each item's glyph index through the chosen font.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fallback;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.exceptions.Watch;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CharMapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CharCodeSet;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmanagement.FontCache;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmanagement.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmanagement.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.SpecChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperatingSystemInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.substitution.SlideMaster;

import java.util.ArrayList;

public class FontFallback
{
	public FontFallback(RenderContext owner)
	{
		this.owner = owner;
	}

	/**
	 * Supplies the renderer whose font environment holds the used-font map, the fallback cache and
	 * the stage.
	 */
	private RenderContext owner;

	public void applyFallbacks()
	{
		// With no used fonts the method returns here, so the stage is left unchanged.
		if (owner.getRenderer().getFontEnvironment().getFontState().getUsedFontInfo().getCharsByFont().size() == 0)
		{
			return;
		}

		for (BaseFont f : owner.getRenderer().getFontEnvironment().getFontState().getUsedFontInfo().getCharsByFont().getKeys())
		{
			// The characters recorded for this font are the set a candidate must cover.
			FontDescriptor2 fallback = findFallbackFont(f, owner.getRenderer().getFontEnvironment().getFontState().getUsedFontInfo().getCharsByFont().getValue(f));
			if (fallback == null)
			{
				continue;
			}

			SlideMaster entry = new SlideMaster(f, fallback);

			owner.getRenderer().getFontEnvironment().getFontState().getFallbackCache().put(f, entry);
		}

		// Reached only when at least one used font was visited, whether or not any fallback was
		// found.
		owner.getRenderer().getFontEnvironment().getFontState().setStage(14);
	}

	/**
	 * Only the first candidate is used. When the list is empty, such as for a non-East-Asian font
	 * or text with no CJK codes, the font's own font is returned and the glyph indices are not
	 * touched.
	 */
	public FontBase resolveFont(BasicHeaderSet set, BaseFont f)
	{
		GenericList<FontDescriptor2> candidates = collectRangeCandidates(f, set);
		if (candidates.size() != 0)
		{
			FontDescriptor2 fallback = candidates.get_Item(0);
			for (int i = 0; i < set.getItems().size(); i++)
			{
				// Each item's glyph index is recomputed from its char code by the fallback's glyph
				// mapper, so the indices match the font that is returned.
				set.getItems().get_Item(i).setGlyphIndex(fallback.getGlyphMapper().getGlyphIndex(set.getItems().get_Item(i).getCharCode()));
			}
			return fallback;
		}

		return f.getFont();
	}

	protected FontDescriptor2 findFallbackFont(BaseFont font, GenericList<Character> chars)
	{
		// out parameter filled by the cache lookup
		SlideMaster[] entryOut = {null};
		// tryGetValue fills entryOut[0] only on a hit; notCached true sends the method straight to
		// null.
		final boolean notCached = !owner.getRenderer().getFontEnvironment().getFontState().getFallbackCache().tryGetValue(font, entryOut);
		SlideMaster entry = entryOut[0];
		if (notCached)
		{
			return null;
		}
	
		for (FontDescriptor2 baseFontFallback : entry.getFallbackFonts())
		{
			// The candidate list is rebuilt for each fallback font of the entry, which loads the
			// candidate fonts again on every outer pass.
			for (FontDescriptor2 candidate : collectCandidates(font, chars))
			{
				if (coversAllFonts(candidate, baseFontFallback))
				{
					return candidate;
				}
			}
		}

		return null;
	}

	/**
	 * True only when every code in font2's set is also in font1's set; a missing set on either
	 * side gives false. For example, font1 {0x41, 0x42} covers font2 {0x41}, but not the other way
	 * round.
	 */
	protected boolean coversAllFonts(FontDescriptor2 font1, FontDescriptor2 font2)
	{
		CharCodeSet charset1 = getCharacterSet(font1);
		if (charset1 == null)
		{
			return false;
		}

		CharCodeSet charset2 = getCharacterSet(font2);
		if (charset2 == null)
		{
			return false;
		}

		ArrayList<Long> codes1 = charset1.getCodes();
		for (Object ch : charset2.getCodes())
		{
			// contains on an ArrayList is a linear scan, so the cost grows with the product of the
			// two set sizes.
			if (!codes1.contains((Long) CastHelper.unbox(ch, Long.class)))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Prefers the character map's default set; otherwise takes the first non-empty set from the
	 * entries in their order, looked up by platform and encoding id. Returns null when there is no
	 * character map table or no entry yields a set.
	 */
	protected CharCodeSet getCharacterSet(FontDescriptor2 fd)
	{
		if (fd.getTables().getCharMapTable() == null)
		{
			return null;
		}

		CharCodeSet set = fd.getTables().getCharMapTable().getDefaultCharSet();
		if (set == null)
		{
			for (CharMapTable.Entry range : fd.getTables().getCharMapTable().getEntries())
			{
				CharCodeSet[] sets = fd.getTables().getCharMapTable().getCharSets(range.getPlatformId(), range.getEncodingId());
				if (sets.length != 0)
				{
					return sets[0];
				}
			}

			// set is still null here, so this returns null.
			return set;
		}

		return set;
	}

	protected GenericList<FontDescriptor2> collectCandidates(BaseFont font, GenericList<Character> chars)
	{
		GenericList<FontDescriptor2> candidates = new GenericList<FontDescriptor2>();
		// Only East Asian composite fonts take this branch; the first character inside a CJK range
		// adds the named fonts once and stops the scan.
		if (CastHelper.isInstance(font, CompositeFont.class) && (((CompositeFont)font).isEastAsian()))
		{
			for (Object c : chars)
			{
				if (inCjkRange(CastHelper.unbox(c, Character.class).charValue()))
				{
					addSimSunFont(candidates, chars);
					break;
				}
			}
		}
		else
		{
			String fontDir = FontCache.getInstance().getFontDirectory();
			if (FontCache.getInstance().getSubstitutionEnabled() && !StringUtils.isNullOrEmpty(fontDir))
			{
				// The font directory string itself is passed to loadFont as the font name.
				AcroForm face = loadFont(fontDir);
				if (face == null)
				{
					return candidates;
				}
				if (coversCharacters(face, chars))
				{
					candidates.addItem(CastHelper.cast(face.imp(), FontDescriptor2.class));
				}
			}
		}

		return candidates;
	}

	protected GenericList<FontDescriptor2> collectRangeCandidates(BaseFont font, BasicHeaderSet set)
	{
		GenericList<FontDescriptor2> candidates = new GenericList<FontDescriptor2>();
		// There is no other branch, so any other font yields an empty list.
		if (CastHelper.isInstance(font, CompositeFont.class) && (((CompositeFont)font).isEastAsian()))
		{
			for (int i = 0; i < set.getItems().size(); i++)
			{
				if (inCjkRange(set.getItems().get_Item(i).getCharCode()))
				{
					addSimSunRangeFont(candidates, set);
					break;
				}
			}
		}
		return candidates;
	}

	/**
	 * The addMingLiuFont result is added first, so when it covers the characters it becomes the
	 * first candidate.
	 */
	protected void addSimSunFont(GenericList<FontDescriptor2> fonts, GenericList<Character> chars)
	{
		addMingLiuFont(fonts, chars);
		addNamedFont("SimSun", fonts, chars);
	}

	protected void addSimSunRangeFont(GenericList<FontDescriptor2> fonts, BasicHeaderSet set)
	{
		addMingLiuRangeFont(fonts, set);
		addNamedRangeFont("SimSun", fonts, set);
	}

	protected void addNamedFont(String fontName, GenericList<FontDescriptor2> fonts, GenericList<Character> chars)
	{
		AcroForm face = loadFont(fontName);
		if (face == null)
		{
			return;
		}

		if (coversCharacters(face, chars))
		{
			fonts.addItem(CastHelper.cast(face.imp(), FontDescriptor2.class));
		}
	}

	protected final void addNamedRangeFont(String fontName, GenericList<FontDescriptor2> fonts, BasicHeaderSet set)
	{
		AcroForm face = loadFont(fontName);
		if (face == null)
		{
			return;
		}

		if (coversRanges(face, set))
		{
			fonts.addItem(CastHelper.cast(face.imp(), FontDescriptor2.class));
		}
	}

	/**
	 * A Watch thrown by the registry is swallowed and turns into null; other exceptions propagate
	 * to the caller.
	 */
	protected AcroForm loadFont(String fontName)
	{

		try
		{
			return FontRegistry.findFont(fontName);
		}
		catch (Watch e)
		{
		}

		return null;
	}

	/**
	 * Same covering test as addNamedFont, for a face the caller has already loaded.
	 */
	protected final void addFontIfCovers(AcroForm face, GenericList<FontDescriptor2> fonts, GenericList<Character> chars)
	{
		if (coversCharacters(face, chars))
		{
			fonts.addItem(CastHelper.cast(face.imp(), FontDescriptor2.class));
		}
	}

	protected final void addFontIfCoversRanges(AcroForm face, GenericList<FontDescriptor2> fonts,
											   BasicHeaderSet set)
	{
		if (coversRanges(face, set))
		{
			fonts.addItem(CastHelper.cast(face.imp(), FontDescriptor2.class));
		}
	}

	/**
	 * The face's imp() must be a FontDescriptor2. With a default character set, each char is
	 * widened to a long code and must appear in that set. Without one, each char must map to a
	 * glyph index that is neither null nor zero. An empty character list gives true either way.
	 */
	protected boolean coversCharacters(AcroForm face, GenericList<Character> chars)
	{
		if (face.imp() == null || !CastHelper.isInstance(face.imp(), FontDescriptor2.class))
		{
			return false;
		}

		FontDescriptor2 fd = CastHelper.cast(face.imp(), FontDescriptor2.class);
		CharCodeSet charset = null;

		if (fd.getTables().getCharMapTable() != null)
		{
			charset = fd.getTables().getCharMapTable().getDefaultCharSet();
		}
		if (charset != null)
		{
			ArrayList<Long> chr = charset.getCodes();

			for (Object ch : chars)
			{
				if (!chr.contains((long) CastHelper.unbox(ch, Character.class).charValue()))
				{
					return false;
				}
			}

			return true;
		}

		boolean canCover = true;
		for (Object item : chars)
		{
			char ch = CastHelper.unbox(item, char.class).charValue();
			// The first uncovered character stops the scan.
			if (FontUtils.isNullOrZero(fd.getGlyphMapper().getGlyphIndex(ch)))
			{
				canCover = false;
				break;
			}
		}

		return canCover;
	}
	/**
	 * Same two-way test as coversCharacters, applied to each item's char code in the header set.
	 */
	protected boolean coversRanges(AcroForm face, BasicHeaderSet set)
	{
		if (face.imp() == null || !CastHelper.isInstance(face.imp(), FontDescriptor2.class))
		{
			return false;
		}

		FontDescriptor2 fd = CastHelper.cast(face.imp(), FontDescriptor2.class);
		CharCodeSet charset = null;

		if (fd.getTables().getCharMapTable() != null)
		{
			charset = fd.getTables().getCharMapTable().getDefaultCharSet();
		}

		if (charset != null)
		{
			ArrayList<Long> chr = charset.getCodes();

			for (int i = 0; i < set.getItems().size(); i++)
			{
				if (!chr.contains((long) set.getItems().get_Item(i).getCharCode()))
				{
					return false;
				}
			}

			return true;
		}

		boolean canCover = true;
		for (int i = 0; i < set.getItems().size(); i++)
		{
			if (FontUtils.isNullOrZero(fd.getGlyphMapper().getGlyphIndex(set.getItems().get_Item(i).getCharCode())))
			{
				canCover = false;
				break;
			}
		}

		return canCover;
	}

	/**
	 * Both bounds are inclusive. For example, 0x4E2D falls in the first range and gives true,
	 * while 0x41 matches no range and gives false.
	 */
	protected boolean inCjkRange(int loByte)
	{
		for (UnicodeRange range : getCjkRanges())
		{
			if (loByte >= range.getStart() && loByte <= range.getEnd())
			{
				return true;
			}
		}

		return false;
	}

	protected final void addMingLiuFont(GenericList<FontDescriptor2> fonts, GenericList<Character> chars)
	{
		AcroForm face = loadFont("MingLiU");
		if (face == null)
		{
			// The second font name is tried only when isWindows10 holds; on any other system a
			// missing first font ends the method.
			if (!isWindows10())
			{
				return;
			}

			face = loadFont("MingLiU-ExtB");
			if (face == null)
			{
				return;
			}
		}

		if (coversCharacters(face, chars))
		{
			fonts.addItem(CastHelper.cast(face.imp(), FontDescriptor2.class));
		}

	}

	protected final void addMingLiuRangeFont(GenericList<FontDescriptor2> fonts, BasicHeaderSet set)
	{
		AcroForm face = loadFont("MingLiU");
		if (face == null)
		{
			if (!isWindows10())
			{
				return;
			}

			face = loadFont("MingLiU-ExtB");
			if (face == null)
			{
				return;
			}
		}

		if (coversRanges(face, set))
		{
			fonts.addItem(CastHelper.cast(face.imp(), FontDescriptor2.class));
		}
	}

	protected final boolean isWindows10()
	{
		// True only for platform code 2 with version exactly 10.0; a version of 10.1 gives false.
		OperatingSystemInfo version = SpecChars.getOSVersion();

		return version.getPlatform() == 2 &&
			   version.getVersion().getMajor() == 10 &&
			   version.getVersion().getMinor() == 0;
	}

	/**
	 * An inclusive code point range whose bounds can be changed after construction through its
	 * setters.
	 */
	protected static class UnicodeRange
	{
		public UnicodeRange(int start, int end)
		{
			setStart(start);
			setEnd(end);
		}

		public int getStart()
		{
			return start;
		}

		public void setStart(int value)
		{
			start = value;
		}

		private int start;

		public int getEnd()
		{
			return end;
		}

		public void setEnd(int value)
		{
			end = value;
		}

		private int end;
	}

	// CJK ideograph code point ranges that trigger the East Asian fallback fonts
	protected static UnicodeRange[] getCjkRanges()
	{
		// The array is built on the first call and then reused through the static field.
		if (cjkRanges == null)
		{
			cjkRanges = new UnicodeRange[]
			{
				new UnicodeRange(0x4E00, 0x9FFF),
				new UnicodeRange(0x3400, 0x4DFF),
				new UnicodeRange(0x20000, 0x2A6DF),
				new UnicodeRange(0x2A700, 0x2B73F),
				new UnicodeRange(0x2B740, 0x2B81F),
				new UnicodeRange(0x2B820, 0x2CEAF),
				new UnicodeRange(0xF900, 0xFAFF),
				new UnicodeRange(0x2F800, 0x2FA1F),
			};
		}
		return cjkRanges;
	}

	/**
	 * Stays null until getCjkRanges first runs.
	 */
	protected static UnicodeRange[] cjkRanges = null;
}
