/*
 * Checks the fonts used by PDF content against the PDF/A font rules (sections 6.3.2 to 6.3.7) and
 * reports each violation through logProblem or a ConversionSink. When canModify() allows, it
 * repairs the font dictionaries in place: it sets or drops CharSet, Subtype and Encoding, builds
 * missing descriptors, swaps fonts for system fonts, or embeds font programs. resolveEmbeddedFont
 * is the main decision path for a font met by a text operator, and it hands non-embedded,
 * non-installed fonts to embedSystemFont. fontCache and pendingObjects persist across calls, so a
 * font embedded once can be reused for later fonts that match it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.c.a.pd.facades.FontSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fixes.FontFixer;
import com.belvovio.metadata.internal.c.a.pd.internal.fixes.FontProgramFixer;
import com.belvovio.metadata.internal.c.a.pd.internal.fixes.TrueTypeFixer;
import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CharSet;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CidFont;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontSubset;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.Type1Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.Type1Font;
import com.belvovio.metadata.internal.c.a.pd.internal.fontutils.NameNormalizer;
import com.belvovio.metadata.internal.c.a.pd.internal.fontutils.ResourceWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.text.TableReader;
import java.util.logging.Logger;

public class PdfAConverter extends PdfConverterBase
{

	private GenericList<String> fontNames;
	private String[] forbiddenKeys = new String[]{"OPI", "Subtype2", "PS"};
	private String[] navigationActions = new String[]{"FirstPage", "LastPage", "PrevPage", "NextPage"};
	private static final int DEFAULT_LIMIT = 28;
	/**
	 * checkFontProgramSubtype does nothing unless this equals 1.
	 */
	private int fixMode;
	/**
	 * Fonts embedded by resolveEmbeddedFont while font reuse is on. Later fonts are compared
	 * against each entry before a new copy is embedded.
	 */
	private GenericList<BaseFont> pendingObjects;
	/**
	 * Registers the PDF/A parts with EnumBase by name, and each name's numeric value equals its
	 * part number.
	 */
	private static final class PdfaVersion extends EnumBase
	{
		public static final int PART1 = 1;
		public static final int PART2 = 2;
		public static final int PART3 = 3;
		public static final int PART4 = 4;
		static
		{
			EnumBase.register(new EnumBase.SimpleEnum(PdfaVersion.class, Integer.class)
			{{
					addConstant("PDFA1", 1L);
					addConstant("PDFA2", 2L);
					addConstant("PDFA3", 3L);
					addConstant("PDFA4", 4L);
			}});
		}
	}
	private static final Logger logger5 = LogFactory.getLogger(PdfAConverter.class.getName());
	private static class ValidationContext
	{
		private PdfImage content;
		private Bitmap appearance;
		/**
		 * Starts as a fresh ColorBuilder, so getGraphicsState works before any set. Both accessors
		 * deep-clone, so callers never share this instance, and passing null to the setter throws
		 * a NullPointerException.
		 */
		private ColorBuilder graphicsState = new ColorBuilder();
		/**
		 * Gets the content.
		 */
		public PdfImage getContent()
		{
			return content;
		}

		/**
		 * Sets the content.
		 */
		public void setContent(PdfImage content1)
		{
			content = content1;
		}

		/**
		 * Gets the appearance.
		 */
		public Bitmap getAppearance()
		{
			return appearance;
		}

		/**
		 * Sets the appearance.
		 */
		public void setAppearance(Bitmap appearance1)
{
	appearance = appearance1;
}

		/**
		 * Gets a copy of the graphics state.
		 */
		public ColorBuilder getGraphicsState()
{
	return graphicsState.deepClone();
}

		/**
		 * Stores a copy of the given graphics state.
		 */
		public void setGraphicsState(ColorBuilder graphicsState1)
{
	graphicsState = graphicsState1.deepClone();
}
	}
	/**
	 * Only LEVEL_A is read in the code shown, where it becomes the final logProblem flag for the
	 * Differences check.
	 */
	private static final class ConformanceLevel extends EnumBase
	{
		public static final int LEVEL_A = 0;
		public static final int LEVEL_B = 1;
		public static final int LEVEL_U = 2;
		static
		{
			EnumBase.register(new EnumBase.SimpleEnum(ConformanceLevel.class, Integer.class)
			{{
					addConstant("A", 0L);
					addConstant("B", 1L);
					addConstant("U", 2L);
			}});
		}
	}
	/**
	 * Thrown right after a font has been replaced, so the caller stops processing the old font
	 * object.
	 */
	private static class ConformanceException extends ResourceException
	{
	}
	/**
	 * Keyed by the source font's object number, holding the font chosen in its place, so a
	 * repeated source font skips matching and embedding.
	 */
	private FontNameMap<Integer, BaseFont> fontCache;
	private String catalogLanguage;
	/**
	 * A CIDToGIDMap passes if it covers every code in the collector's Differences, or else every
	 * glyph id actually used. For example, used glyph ids 3 and 7 against a map holding 3, 7 and 9
	 * return without a report.
	 */
	private void checkCidToGidMap(GlyphCollector glyphs, int objectNumber, ConversionSink sink)
	{
		BaseFont dictionary = glyphs.getFontDict();
		CidFont font = CastHelper.as(dictionary, CidFont.class);
		// A Type0 program dictionary is accepted too, and its descendant font is checked instead.
		if (font == null && CastHelper.is(dictionary, CidFontProgram.class))
		{
			font = (CidFont) ((CidFontProgram) dictionary).getDescendantFont();
		}
		if (font.getCidFontProgram().getCidToGidMap() != null)
		{
			// The Differences codes are tried first, and the glyph ids are collected only when
			// that test fails or no Differences exist.
			if ((glyphs.getDifferences() != null && (font.getCidFontProgram().getCidToGidMap().containsAll(glyphs.getDifferences().getCodes()))))
			{
				return;
			}
			GenericList<Integer> usedGlyphs = new GenericList<Integer>();
			GlyphEntry[] tempVar = glyphs.getGlyphs();
			for (GlyphEntry i : tempVar)
			{
				usedGlyphs.addItem((int) i.getGlyphId());
			}
			if ((font.getCidFontProgram().getCidToGidMap().containsAll(usedGlyphs)))
			{
				return;
			}
		}
		// Reached when the map is absent or covers neither set. In that case the code only marks
		// state as changed and registers the object numbers with colorTracker, and rebuilds no map
		// here.
		sink.report("Error", "6.3.3.2", font.getObjectNumber(), objectNumber, StringUtils.format("CIDToGIDMap is not embedded or incomplete in font '{0}'", new Object[]{ResourceWalker.getInstance().describe(dictionary)}), true);
		if (canModify())
		{
			pdfaFlags.setChanged(true);
			colorTracker.register(font.getCidFontProgram().getObjectNumber(), font.getObjectNumber());
			glyphs.getSettings().setChanged(true);
		}
	}

	/**
	 * Reports 6.3.4 when the descriptor has no CharSet or lacks any glyph in the collector's
	 * encoding. Repair overwrites CharSet with that whole encoding.
	 */
	private void checkGlyphsPresent(Type1Font font, GlyphCollector glyphs, int objectNumber, ConversionSink sink)
	{
		if ((font.getFontDescriptor().getCharSet() == null) || (!font.getFontDescriptor().getCharSet().containsAll(glyphs.getEncoding())))
		{
			sink.report("Error", "6.3.4", font.getObjectNumber(), objectNumber, StringUtils.format("Glyphs missing in embedded font '{0}'", new Object[]{ResourceWalker.getInstance().describe(font)}), true);
			if (canModify())
			{
				font.getFontDescriptor().setCharSet(glyphs.getEncoding());
			}
		}
	}

	/**
	 * Runs the 6.3.7 FontFixer before any test, then renames an exact "TypeType" subtype to
	 * "TrueType" before the descriptor checks.
	 */
	private void normalizeTrueTypeSubtype(TrueTypeFont font, String location, String section, FontEmbedContext ctx)
	{
		FontFixer.create(ctx, "6.3.7").apply();
		if (("TypeType".equals(font.getSubtype().toName().getValue())))
		{
			font.toDictionary().set("Subtype", PdfObjectFactory.createName("TrueType"));
		}
		checkTrueTypeDescriptor(font, section, ctx);
	}

	/**
	 * Bit value 4 of the descriptor Flags is the PDF Symbolic flag. A missing descriptor is
	 * rebuilt, a symbolic font must have no Encoding, and a non-symbolic one must use an allowed
	 * encoding.
	 */
	private void checkTrueTypeDescriptor(TrueTypeFont font, String location, FontEmbedContext ctx)
	{
		boolean embedded;
		if ((font.getFontDescriptor() == null) || (((font.getFontDescriptor().getFlags()) & 4) != 0))
		{
			if (font.getFontDescriptor() == null)
			{
				logProblem("Error", "6.3.7", Convert.toString(font.getObjectNumber()), location, StringUtils.format("FontDescriptor is absent in TrueType font '{0}'", new Object[]{ResourceWalker.getInstance().describe(font)}), true);
				if (canModify())
				{
					// Here the flag means "treat as symbolic" for the rebuilt descriptor. It stays
					// false unless the embedded program's cmap proves otherwise.
					embedded = false;
					FontDescriptor2 fd2 = CastHelper.as(font.getFontProgram(), FontDescriptor2.class);
					if (fd2 != null && fd2.getTables() != null && fd2.getTables().getCmapTable() != null)
					{
						CmapTable.EncodingRecord[] cmap_list = fd2.getTables().getCmapTable().getEncodingRecords();
						if (cmap_list.length > 0)
						{
							// Symbolic only with one or two cmap records, all of them (3,0) or
							// (1,0). Records (3,0),(1,0) give true, (3,1) gives false, and any
							// three records give false.
							if (cmap_list.length < 3)
							{
								embedded = true;
								// symbolic only if every cmap is (3,0) or (1,0)
								for (CmapTable.EncodingRecord m : cmap_list)
								{
									// Masking with 0xFFFF reads the platform and encoding ids as
									// unsigned 16-bit values.
									if (((m.getPlatformId() & 0xFFFF) == 3 || (m.getPlatformId() & 0xFFFF) == 1) && (m.getEncodingId() & 0xFFFF) == 0)
									{
										embedded = true;
									}
									else
									{
										embedded = false;
										break;
									}
								}
							}
						}
					}
					if (embedded)
					{
						FontFixer.create(ctx, "6.3.7").apply();
					}
					// If no descriptor comes back, the font keeps none and no encoding check runs.
					FontSubset ttcid = TrueTypeFixer.createDescriptor(font, embedded);
					if (ttcid != null)
					{
						font.setFontDescriptor(ttcid);
						if (embedded)
						{
							checkSymbolicEncoding(font, location, ctx);
						}
						else
						{
							checkNonSymbolicEncoding(font, location, ctx);
						}
					}
				}
			}
			else
			{
				checkSymbolicEncoding(font, location, ctx);
			}
		}
		else
		{
			checkNonSymbolicEncoding(font, location, ctx);
		}
	}

	private void checkNonSymbolicEncoding(TrueTypeFont font, String location, FontEmbedContext ctx)
	{
		if (font.getEncoding() != null)
		{
			if (font.getEncoding().isName())
			{
				// A name encoding must equal one of the two normalizer names, and a wrong one is
				// replaced by name 2.
				if (!(StringUtils.equals(font.getEncoding().toString(), NameNormalizer.getEncodingName(1))) && !(StringUtils.equals(font.getEncoding().toString(), NameNormalizer.getEncodingName(2))))
				{
					logProblem("Error", "6.3.7", Convert.toString(font.getObjectNumber()), location, StringUtils.format("Incorrect encoding is used for TrueType font '{0}'", new Object[]{ResourceWalker.getInstance().describe(font)}), true);
					if (canModify())
					{
						font.toDictionary().set("Encoding", PdfObjectFactory.createName(NameNormalizer.getEncodingName(2)));
					}
				}
			}
			else
			{
				PdfDictionary3 dic = font.getEncoding().toDictionary();
				// Because && binds tighter than ||, this is true when BaseEncoding is missing, or
				// present but matching neither allowed name.
				if (dic != null && (!dic.containsKey("BaseEncoding") || !(StringUtils.equals(dic.get("BaseEncoding").toString(), NameNormalizer.getEncodingName(1))) && !(StringUtils.equals(dic.get("BaseEncoding").toString(), NameNormalizer.getEncodingName(2)))))
				{
					logProblem("Error", "6.3.7", Convert.toString(font.getObjectNumber()), location, StringUtils.format("Incorrect encoding is used for TrueType font '{0}'", new Object[]{ResourceWalker.getInstance().describe(font)}), true);
					if (canModify())
					{
						// Removing the key before adding it keeps the dictionary from holding two
						// BaseEncoding entries.
						if (dic.containsKey("BaseEncoding"))
						{
							dic.remove("BaseEncoding");
						}
						dic.add("BaseEncoding", PdfObjectFactory.createName(NameNormalizer.getEncodingName(2)));
					}
				}
				if (dic != null && dic.containsKey("Differences"))
				{
					// A Differences array is reported even when BaseEncoding is valid.
					logProblem("Error", "6.3.7", Convert.toString(font.getObjectNumber()), location, StringUtils.format("Non-symbolic TrueType font '{0}' contains Encoding entry with Differences array which is prohibited for these kinds of fonts", new Object[]{ResourceWalker.getInstance().describe(font)}), conformanceLevel == ConformanceLevel.LEVEL_A);
					if (isRewritable())
					{
						// The font is replaced wholesale rather than edited, and the exception
						// abandons the rest of the caller's work on it.
						TrueTypeFixer.replaceFont(ctx, font, ctx.getGlyphCollector().getContainer(), "6.3.7");
						throw new ConformanceException();
					}
				}
			}
		}
	}

	private void checkSymbolicEncoding(TrueTypeFont font, String location, FontEmbedContext ctx)
	{
		if (font.getEncoding() != null)
		{
			// Any Encoding entry on a symbolic font is reported and, if allowed, deleted outright.
			logProblem("Error", "6.3.7", Convert.toString(font.getObjectNumber()), location, StringUtils.format("Encoding entry prohibited for symbolic TrueType font '{0}'", new Object[]{ResourceWalker.getInstance().describe(font)}), true);
			if (canModify())
			{
				font.toDictionary().remove("Encoding");
			}
		}
	}

	/**
	 * The CharSet logic runs only for Type1C fonts, but the subtype check at the end runs for
	 * every Type1Font with expected subtype "Type1C".
	 */
	private void checkType1CFont(Type1Font font, int objectNumber, int generation, FontEmbedContext ctx)
	{
		if (font.isType1C())
		{
			if (ctx.getGlyphCollector().hasGlyphInfo())
			{
				checkGlyphsPresent(font, ctx.getGlyphCollector(), generation, ctx.getSink());
			}
			else if (ctx.getOptions().getFormat() != SeriesCollection2.PDF_A_1B && ctx.getOptions().getFormat() != SeriesCollection2.PDF_A_1A)
			{
				if (font.getFontDescriptor() != null)
				{
					Type1Descriptor t1c = CastHelper.as(font.getFontDescriptor(), Type1Descriptor.class);
					if (t1c != null && t1c.getDictionary().containsKey("CharSet"))
					{
						t1c.getDictionary().remove("CharSet");
						font.getFontDescriptor().setCharSet((CharSet) null);
					}
				}
			}
		}
		checkFontProgramSubtype(font, "Type1C", objectNumber, generation, ctx);
	}

	/**
	 * A missing FontFile Subtype or an exact match returns silently. A mismatch reports 6.3.2,
	 * naming the font "Type1" or "Type0" by its class.
	 */
	private <TFont extends FontEntry > void checkFontProgramSubtype(TFont font, String expectedSubtype, int objectNumber, int generation, FontEmbedContext ctx)
	{
		if ((fixMode == 1) && font.getFontDescriptor() != null && font.getFontDescriptor().getFontFile() != null)
		{
			PdfDictionary dic = font.getFontDescriptor().getFontFile().getEntry("Subtype");
			if (dic == null)
			{
				return;
			}
			if (StringUtils.equals(dic.toName().getValue(), expectedSubtype))
			{
				return;
			}
			logProblem("Error", "6.3.2", Convert.toString(objectNumber), Convert.toString(generation), StringUtils.format("Font program subtype is invalid for {0} font '{1}'", new Object[]{CastHelper.is(font, Type1Font.class) ? "Type1" : "Type0", ResourceWalker.getInstance().describe(font)}), true);
			if (canModify())
			{
				FontProgramFixer resolver = new FontProgramFixer(ctx);
				resolver.apply();
			}
		}
		else
		{
			return;
		}
	}

	private BaseFont resolveEmbeddedFont(FontEntry font, String location, FontOperator textOperator, String section)
	{
		// Render mode 3 is the PDF invisible-text mode, so such text keeps its font unchecked.
		if (textOperator.getTextState().getRenderMode() == 3)
		{
			return font;
		}
		if (font.isEmbedded())
		{
			// These four symbol font names are kept as they are without the embedding check.
			if (("Symbol".equals(font.getFontName())) || ("SymbolMT".equals(font.getFontName())) || ("Segoe UI Symbol".equals(font.getFontName())) || ("SegoeUISymbol".equals(font.getFontName())))
			{
				return font;
			}
			if (checkFontCanEmbed(font, textOperator.getFontNames()))
			{
				return font;
			}
			else
			{
				TableReader kernFont = FontLayout.findSystemFont(font);
				// The final flag is true only when a system replacement was found, and only then
				// can the font be swapped. The method returns the operator's new current font.
				logProblem("Error", "6.3.4", location, section, StringUtils.format("Glyphs missing in embedded font '{0}'", new Object[]{ResourceWalker.getInstance().describe(font)}), kernFont != null);
				if (canModify() && kernFont != null)
				{
					textOperator.replaceFont(PdfObjectFactory.createFont(font.getFontKey(), kernFont.getFontMetrics()), true, true, textOperator.getGraphicsState().getFontSize(), FontSettings.FontReplace.UseStandardFont, font, null);
					return textOperator.getTextState().getFont();
				}
				else
				{
					return font;
				}
			}
		}
		else if (!font.isInstalled())
		{
			// Not embedded and not installed goes to the system-font path.
			return embedSystemFont(font, location, textOperator, section);
		}
		else
		{
			// Reports "not embedded" first, then drops out with a license report if the font is
			// unsupported.
			boolean isFontEmbeddable = !font.isEmbeddingRestricted();
			logProblem("Error", "6.3.4", location, section, StringUtils.format("Font '{0}' is not embedded", new Object[]{ResourceWalker.getInstance().describe(font)}), isFontEmbeddable);
			if (!isFontSupported(font))
			{
				logProblem("Error", "6.3.4", location, section, StringUtils.format("Font '{0}' can't be embedded due to license restrictions", new Object[]{font.getFontName()}), false);
				return font;
			}
			if (canModify() && isFontEmbeddable)
			{
				int matchResult;
				BaseFont embedded;
				// This reduces to reuse enabled and (strict or loose matching). Traced with reuse
				// on and both matching modes off, it is false, so a fresh copy is embedded.
				if (context.isFontReuseEnabled() && (!context.isFontReuseEnabled() || (ObjectBridge.isStrictFontMatching(context)) || (ObjectBridge.isLooseFontMatching(context))))
				{
					if (fontCache.containsKey(font.getObjectNumber()))
					{
						// A cache hit rebinds the operator to the cached font under that font's
						// existing resource name.
						String name = textOperator.getResources().findEntry(fontCache.get_Item(font.getObjectNumber())).getName();
						textOperator.setFont(fontCache.get_Item(font.getObjectNumber()), name);
						return fontCache.get_Item(font.getObjectNumber());
					}
					else
					{
						for (BaseFont f : pendingObjects)
						{
							matchResult = (FontComparer.compare(font, f));
							// Strict matching needs a comparison result of 0, while otherwise any
							// result except 1 is accepted, so a result of 2 matches only in loose
							// mode.
							if ((ObjectBridge.isStrictFontMatching(context)) ? (matchResult == 0) : (matchResult != 1))
							{
								fontCache.set_Item(font.getObjectNumber(), f);
								textOperator.setFont(f, textOperator.getResources().findEntry(f).getName());
								return f;
							}
						}
						// A one-element array starting at 0 is the usual Java way for the callee
						// to hand back an int.
						int[] currentObjectId = new int[]{0};
						embedded = CastHelper.as(embedFontProgram(font, embeddingSettings, currentObjectId), FontEntry.class);
						// The new font is offered to later fonts for matching, but fontCache is
						// filled only when a later font matches in the loop.
						pendingObjects.addItem(embedded);
					}
				}
				else
				{
					// Without reuse, each call embeds a separate copy of the font program.
					embedded = embedFontProgram(font, embeddingSettings);
				}
				return embedded;
			}
			else
			{
				return font;
			}
		}
	}

	private BaseFont embedSystemFont(FontEntry font, String location, FontOperator textOperator, String section)
	{
		// With standard-font replacement on, the font's own program is used, or one built from
		// matching system metrics. A creation failure is swallowed and leaves stdFont null.
		if (context.getOptions().isStandardFontReplacementEnabled())
		{
			FontBase stdFont = font.getFontProgram();
			if (stdFont == null)
			{
				TableReader systemFont = FontLayout.findSystemFont(font);
				FontDescriptor metrics = systemFont != null ? systemFont.getFontMetrics() : null;
				if (metrics != null)
				{
					try
					{
						stdFont = PdfObjectFactory.createFont(font.getFontKey(), metrics);
					}
					catch (RuntimeException s)
					{
					}
				}
			}
			if (stdFont != null)
			{
				textOperator.replaceFont(stdFont, false, true, textOperator.getGraphicsState().getFontSize(), FontSettings.FontReplace.UseStandardFont, font, null);
				// If the replacement is not installed, control falls through to the name lookup in
				// the font cache below.
				if (textOperator.getTextState().getFont().isInstalled())
				{
					logProblem("Error", "6.3.4", location, section, StringUtils.format("Font '{0}' is not embedded", new Object[]{ResourceWalker.getInstance().describe(font)}), true);
					return checkFontLicense(textOperator.getTextState().getFont(), location, section);
				}
			}
		}
		TableReader dotMatrix = FontLayout.findFontInCache(font.getFontName(), true, true);
		if (dotMatrix != null)
		{
			return embedFont(dotMatrix, font, location, textOperator, section);
		}
		else
		{
			// With no font found by name, the name is recorded as missing and the problem is
			// reported with the flag false. The original font is returned.
			ObjectBridge.addMissingFont(context, font.getFontName());
			logProblem("Error", "6.3.4", location, section, StringUtils.format("Font '{0}' is not embedded", new Object[]{ResourceWalker.getInstance().describe(font)}), false);
			return font;
		}
	}
}
