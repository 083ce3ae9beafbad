/*
 * Copies text formatting between a parsed text-properties model and in-memory formatting objects,
 * in both directions. The read path, readText, copies paragraph-level properties, the first
 * paragraph's spacing, tabs and alignment, and that paragraph's default run properties into a
 * TextContext. The public readFromFactory, readReference, readLazy and readInvoked methods go the
 * other way. Each of them ends in writeText, which fills a model element from a context, and all
 * but readInvoked first check that the context carries any formatting. Child elements are
 * identified by their index in the shared elementNames table, so every switch depends on that
 * table's order. Spacing is carried as one float: NaN when unset, negative for points and
 * non-negative for percent.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.tablestyles.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.tablestyles.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.AutofitElement;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.BulletColor;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.DefaultRunProperties;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.DrawingParagraphProperties;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.LineProperties;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.ParagraphElement;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.ParagraphPropertiesElement;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.SpacingPercent;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.SpacingPoints;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.Spacing;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.TabList;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.TabStop;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.TextPropertiesElement;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.UnderlineFill;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.BulletFont;

class TextStyleConverter
{
	/**
	 * The switches use indexOf positions: 0 to 2 for baseline codes, 3 and 4 for percent and point
	 * spacing, 5 and 6 for the underline line, and 7 and 8 for the underline fill. Reordering or
	 * inserting names here silently changes every one of those mappings.
	 */
	private static final AttributeNameTable elementNames = new AttributeNameTable("noAutofit", "normAutofit",
		"spAutoFit", "spcPct", "spcPts", "uLnTx", "uLn", "uFillTx", "uFill");

	
	/**
	 	* Reads text information from text model.
	 	* @param textContext TextContext that will receive all text information.
	 	* @param textElement Text model.
	 	* @param mathContext Math context.
	 
	*/
	@SuppressWarnings("SuspiciousNameCombination")
	public static void readText(TextContext textContext, TextPropertiesElement textElement, MathContext mathContext)
	{
		// A null model leaves the context unchanged.
		if (textElement == null) return;

		readParagraphProps(textContext.getParagraphProps(), textElement.getParagraphProps());

		// Only the first paragraph is read, so the model must hold at least one paragraph; an
		// empty array throws ArrayIndexOutOfBoundsException here.
		ParagraphElement paragraph = textElement.getParagraphs()[0];
		readParagraph(textContext.getParagraphFormat(), paragraph);

		// Default run properties come only from the first paragraph's own paragraph properties and
		// are skipped when those are absent.
		if (paragraph.getParagraphProps() != null)
		{
			readRunProps(textContext.getRunProps(), paragraph.getParagraphProps().getDefaultRunProps(),
				mathContext);
		}
	}

	static void readParagraphProps(ParagraphBase paragraphBase, ParagraphPropertiesElement paragraphProps)
	{
		// The cast requires the ParagraphBase to be a MetafileTextFormat.
		MetafileTextFormat shapeProps = (MetafileTextFormat) paragraphBase;
		shapeProps.setLevel(paragraphProps.getLevel());
		shapeProps.setMarginLeft(paragraphProps.getMarginLeft());
		shapeProps.setIndent(paragraphProps.getIndent());
		shapeProps.setBounds(new Margins(paragraphProps.getBoundLeft(), paragraphProps.getBoundTop(), paragraphProps.getBoundRight(), paragraphProps.getBoundBottom()));

		// A model value of 0 means unset and keeps the current setting; 2 becomes 1 and any other
		// nonzero value becomes 0. writeParagraphProps reverses this: -1 is unset, 1 becomes 2 and
		// anything else becomes 1.
		if (paragraphProps.getRtl() != 0)
			shapeProps.setRtl(paragraphProps.getRtl() == 2 ? (byte) 1 : (byte) 0);

		shapeProps.setDefaultTabSize(paragraphProps.getDefaultTabSize());
		shapeProps.setKerning(paragraphProps.getKerning());
		shapeProps.setBulletStyle(paragraphProps.getBulletStyle());
		shapeProps.setBulletStartAt(paragraphProps.getBulletStartAt());
		shapeProps.setWrap(paragraphProps.getWrap());
		shapeProps.setUnderline(paragraphProps.getUnderline());

		if (paragraphProps.getBaseline() != null)
		{
			// The names at indexes 0, 1 and 2 become baseline codes 0, 1 and 2; a name at any
			// other index throws DuplicateElementException.
			switch (elementNames.indexOf(paragraphProps.getBaseline().getName()))
			{
				case 0:
					shapeProps.setBaseline((byte) 0);
					break;

				case 1:
					shapeProps.setBaseline((byte) 1);
					break;

				case 2:
					shapeProps.setBaseline((byte) 2);
					break;

				default:
					throw new DuplicateElementException(StringHelper.concatAll("Unknown element \"",
						paragraphProps.getBaseline().getName(), "\""));
			}
		}

		shapeProps.getAlignmentFormat().setFormat(paragraphProps.getFormat());
	}

	@SuppressWarnings("SuspiciousNameCombination")
	private static void readParagraph(ParagraphFormat paragraphFormat, ParagraphElement paragraph)
	{

		// When the paragraph has no paragraph properties, nothing is read and the format keeps its
		// earlier values.
		DrawingParagraphProperties drawingProps = paragraph.getParagraphProps();
		if (paragraph == null || drawingProps == null)
			return;

		// Each spacing goes through readSpacing, so an absent spacing is stored as NaN and later
		// skipped by writeSpacing.
		paragraphFormat.setLineSpacing(readSpacing(drawingProps.getLineSpacing()));
		paragraphFormat.setSpaceBefore(readSpacing(drawingProps.getSpaceBefore()));
		paragraphFormat.setSpaceAfter(readSpacing(drawingProps.getSpaceAfter()));

		if (drawingProps.getTabList() != null)
		{
			// A NaN tab position is stored as 0.0; for example, a tab with a NaN position and
			// alignment 2 is added as (0.0, 2).
			for (TabStop tab : drawingProps.getTabList().getTabs())
				paragraphFormat.getTabStops().addTab(DoubleChecks.isNaN(tab.getPosition()) ? 0.0 : tab.getPosition(), tab.getAlignment());
		}

		// Model codes map as 0 to -1, 2 to 1, 3 to 2, 4 to 3, 5 to 4 and 6 to 5; 1 and any
		// unlisted code become 0. writeParagraph applies the inverse, sending 0 and unknown values
		// to 1.
		switch (drawingProps.getAlignment())
		{
			case 0:
				paragraphFormat.setAlignment(-1);
				break;

			case 6:
				paragraphFormat.setAlignment(5);
				break;

			case 2:
				paragraphFormat.setAlignment(1);
				break;

			case 3:
				paragraphFormat.setAlignment(2);
				break;

			case 4:
				paragraphFormat.setAlignment(3);
				break;

			case 5:
				paragraphFormat.setAlignment(4);
				break;

			default:
				paragraphFormat.setAlignment(0);
				break;
		}

		// The double values are narrowed to float, so precision beyond float range is lost here.
		paragraphFormat.setMarginLeft((float) drawingProps.getMarginLeft());
		paragraphFormat.setMarginRight((float) drawingProps.getMarginRight());
		paragraphFormat.setIndent((float) drawingProps.getIndent());
		paragraphFormat.setDefaultTabSize((float) drawingProps.getDefaultTabSize());
		paragraphFormat.setFontAlign(drawingProps.getFontAlign());
		paragraphFormat.setRtl(drawingProps.getRtl());
		paragraphFormat.setEaLineBreak(drawingProps.getEaLineBreak());
		paragraphFormat.setLatinLineBreak(drawingProps.getLatinLineBreak());
		paragraphFormat.setHangingPunctuation(drawingProps.getHangingPunctuation());

		((FillStyle3) paragraphFormat).getRunPropertiesHolder().setDefaults(paragraph.getRunProps());
	}

	/**
	 * Folds a spacing child into one float that writeSpacing decodes by sign. A missing child
	 * gives NaN, a percent child gives its percent (100 when NaN) and a points child gives the
	 * negated points: 12 points gives -12, and NaN points also gives -12.
	 */
	private static float readSpacing(Spacing spacing)
	{
		if (spacing == null || spacing.getChild() == null)
			return Float.NaN;

		VmlChild child = spacing.getChild();
		switch (elementNames.indexOf(child.getName()))
		{
			case 3:
				SpacingPercent percent = (SpacingPercent) child.getElement();
				return FloatChecks.isNaN(percent.getPercent()) ? 100f : percent.getPercent();

			case 4:
				SpacingPoints points = (SpacingPoints) child.getElement();
				return FloatChecks.isNaN(points.getPoints()) ? -12f : -points.getPoints();

			default:
				// Any child name other than the two spacing names throws.
				throw new DuplicateElementException(StringHelper.concatAll("Unknown element \"", child.getName(), "\""));
		}
	}

	/**
	 	* Reads run properties from text model.
	 	* @param runFormat RunFormat that will receive all text information.
	 	* @param defaults Run properties model.
	 	* @param mathContext Math context.
	 
	*/
	@SuppressWarnings("SuspiciousNameCombination")
	static void readRunProps(RunFormat runFormat, DefaultRunProperties defaults, MathContext mathContext)
	{
		// A null model returns early, before the underline flags are reset, so runFormat keeps all
		// of its earlier state.
		if (defaults == null)
			return;

		// Line, fill, effect and highlight are handed to their converters together with the
		// model's sub-elements, whether or not those are present.
		LineFormatConverter.applyLineProperties(runFormat.getLine(), defaults.getLine());
		FillWriter.applyFill(runFormat.getFill(), defaults.getFill(), mathContext);
		EffectWriter.applyEffect(runFormat.getEffect(), defaults.getEffect(), mathContext);
		ColorWriter.applyColor(runFormat.getHighlight(), defaults.getHighlight());

		// The flag is reset to -1 (unset) before the check, so a reused RunFormat does not keep an
		// earlier flag when the model has no underline line. It becomes 0 for a uLnTx child, or 1
		// for a uLn child after its line properties are copied.
		runFormat.setUnderlineLineFlag((byte) -1);
		if (defaults.getUnderlineLine() != null)
		{
			switch (elementNames.indexOf(defaults.getUnderlineLine().getName()))
			{
				case 5:
					runFormat.setUnderlineLineFlag((byte) 0);
					break;

				case 6:
					LineProperties lineProps = (LineProperties) defaults.getUnderlineLine().getElement();
					LineFormatConverter.applyLineProperties(runFormat.getUnderlineLine(), lineProps);
					runFormat.setUnderlineLineFlag((byte) 1);
					break;

				default:
					throw new DuplicateElementException(StringHelper.concatAll("Unknown element \"",
						defaults.getUnderlineLine().getName(), "\""));
			}
		}

		// Same scheme for the underline fill: -1 when absent, 0 for uFillTx, and 1 for uFill after
		// that element's fill is applied.
		runFormat.setUnderlineFillFlag((byte) -1);
		if (defaults.getUnderlineFill() != null)
		{
			switch (elementNames.indexOf(defaults.getUnderlineFill().getName()))
			{
				case 7:
					runFormat.setUnderlineFillFlag((byte) 0);
					break;

				case 8:
					UnderlineFill underlineFill = (UnderlineFill) defaults.getUnderlineFill()
						.getElement();
					FillWriter.applyFill(runFormat.getUnderlineFill(), underlineFill.getFill(), mathContext);
					runFormat.setUnderlineFillFlag((byte) 1);
					break;

				default:
					throw new DuplicateElementException(StringHelper.concatAll("Unknown element \"",
						defaults.getUnderlineFill().getName(), "\""));
			}
		}

		runFormat.setSize(defaults.getSize());
		runFormat.setCharSpacing(defaults.getCharSpacing());
		runFormat.setBaseline(defaults.getBaseline());

		runFormat.setBold(defaults.getBold());
		runFormat.setItalic(defaults.getItalic());
		runFormat.setStrike(defaults.getStrike());
		runFormat.setCaps(defaults.getCaps());
		runFormat.setSmallCaps(defaults.getSmallCaps());
		runFormat.setNoProof(defaults.getNoProof());
		runFormat.setDirty(defaults.getDirty());
		runFormat.setSpellErr(defaults.getSpellErr());
		runFormat.setNormalize(defaults.getNormalize());
		runFormat.setLang(defaults.getLang());
		runFormat.setAltLang(defaults.getAltLang());
		// The mask reads the flags as an unsigned 32-bit value. Only nonzero flags are copied, so
		// zero flags leave the existing language flags untouched; the RunFormat must be a
		// SeriesDataCell.
		if ((defaults.getFlags() & 0xffffffffL) != 0)
		{
			((SeriesDataCell) runFormat).getLanguageSetting().setFlags(defaults.getFlags());
		}

		// Each font slot is converted only when present; absent slots keep their current font.
		if (defaults.getLatin() != null)
			runFormat.setLatin(FontConverter.convert(defaults.getLatin()));

		if (defaults.getEa() != null)
			runFormat.setEa(FontConverter.convert(defaults.getEa()));

		if (defaults.getCs() != null)
			runFormat.setCs(FontConverter.convert(defaults.getCs()));

		if (defaults.getSym() != null)
			runFormat.setSym(FontConverter.convert(defaults.getSym()));
	}

	/**
	 * Despite the name, this fills a model from the context. It returns early when hasFormatting
	 * finds nothing. Otherwise the factory builds the child called name, whose element must be a
	 * TextPropertiesElement, and writeText fills it.
	 */
	public static void readFromFactory(TextContext textContext, VmlChild.NamedObjectFactory factory, String name, PptxMediaContext mediaContext)
	{
		if (!hasFormatting(textContext))
			return;

		VmlChild lvlPpr = factory.create(name);
		TextPropertiesElement textElement = (TextPropertiesElement) lvlPpr.getElement();
		writeText(textContext, textElement, mediaContext);
	}

	/**
	 * Writes from the reference's own context, not from the textContext argument. The supplier is
	 * invoked only when the reference has a level or its context has formatting, so no element is
	 * requested for an empty or null reference.
	 */
	public static void readReference(TextContext textContext, DelegateCall<TextPropertiesElement> supplier, PptxMediaContext mediaContext, ReferenceResolver reference)
	{
		if (reference == null || (!hasLevel(reference) && !hasFormatting(reference.getContext())))
			return;

		TextPropertiesElement element = supplier.invoke();
		writeText(reference.getContext(), element, mediaContext);
	}

	/**
	 * The supplier runs only when the context has formatting, which keeps empty contexts from
	 * creating model elements.
	 */
	public static void readLazy(TextContext textContext, DelegateCall<TextPropertiesElement> supplier, PptxMediaContext mediaContext)
	{
		if (!hasFormatting(textContext))
			return;

		readInvoked(textContext, supplier, mediaContext);
	}

	/**
	 * Invokes the supplier with no formatting check, so a model element is always obtained and
	 * written.
	 */
	public static void readInvoked(TextContext textContext, DelegateCall<TextPropertiesElement> supplier, PptxMediaContext mediaContext)
	{
		TextPropertiesElement textElement = supplier.invoke();
		writeText(textContext, textElement, mediaContext);
	}

	/**
	 * Run properties go to the element's first paragraph. That is the paragraph appended by
	 * addParagraph only when the element had no paragraphs before.
	 */
	private static void writeText(TextContext textContext, TextPropertiesElement textElement, PptxMediaContext mediaContext)
	{
		writeParagraphProps(textContext.getParagraphProps(), textElement.getParagraphProps());
		writeParagraph(textContext.getParagraphFormat(), textElement.addParagraph());

		writeRunProps(textContext.getRunProps(), textElement, mediaContext);
	}

	private static void writeParagraphProps(ParagraphBase paragraphBase, ParagraphPropertiesElement paragraphProps)
	{
		// Mirrors readParagraphProps, writing from the MetafileTextFormat into the model, with the
		// rtl code inverted below.
		MetafileTextFormat shapeProps = (MetafileTextFormat) paragraphBase;
		paragraphProps.setLevel(shapeProps.getLevel());
		paragraphProps.setMarginLeft(shapeProps.getMarginLeft());
		paragraphProps.setIndent(shapeProps.getIndent());

		paragraphProps.setDefaultTabSize(shapeProps.getDefaultTabSize());
		paragraphProps.setAlignment(shapeProps.getAlignment());
		paragraphProps.setBulletStyle(shapeProps.getBulletStyle());
		paragraphProps.setBulletStartAt(shapeProps.getBulletStartAt());
		paragraphProps.setWrap(shapeProps.getWrap());
		paragraphProps.setUnderline(shapeProps.getUnderline());
		if (shapeProps.getRtl() != -1)
			paragraphProps.setRtl(shapeProps.getRtl() == 1 ? 2 : 1);

		// Autofit codes 0, 1 and 2 request the noAutofit, normAutofit and spAutoFit child
		// respectively; any other code requests none.
		switch (shapeProps.getAutofit())
		{
			case 0:
				paragraphProps.getChild("noAutofit");
				break;

			case 1:
				AutofitElement autofit = (AutofitElement) paragraphProps.getChild("normAutofit").getElement();
				break;

			case 2:
				paragraphProps.getChild("spAutoFit");
				break;
		}


		paragraphProps.setLevel(shapeProps.getLevel());
		// Bounds are copied side by side from the margins of the format's bounds.
		Margins margins = shapeProps.getBounds().getMargins();
		paragraphProps.setBoundLeft(margins.left);
		paragraphProps.setBoundTop(margins.top);
		paragraphProps.setBoundRight(margins.right);
		paragraphProps.setBoundBottom(margins.bottom);

		paragraphProps.setFormat(shapeProps.getAlignmentFormat().getFormat());
	}

	private static void writeParagraph(ParagraphFormat paragraphFormat, final ParagraphElement paragraph)
	{
		RunPropertiesHolder runPropertiesHolder = ((FillStyle3) paragraphFormat).getRunPropertiesHolder();
		// Writes nothing when the format is default and the holder has no default run properties.
		// When only the defaults exist, they are attached at the next step and the method returns
		// before any paragraph properties are created.
		if (!hasRunStyle(paragraphFormat) && runPropertiesHolder.getDefaults() == null)
			return;

		paragraph.setRunProps(runPropertiesHolder.getDefaults());
		if (!hasRunStyle(paragraphFormat))
			return;

		// Paragraph properties are created only once the format is known to be non-default.
		final DrawingParagraphProperties drawingProps = paragraph.ensureParagraphProps();

		// Each spacing target is passed as a supplier, so its Spacing child is created only when
		// the value is not NaN. Each delegate id joins the identity hash of drawingProps with a
		// fixed tag, which keeps ids distinct per target object and per kind of child.
		writeSpacing(paragraphFormat.getLineSpacing(), new DelegateCall<Spacing>()
		{
			public String getDelegateId()
			{
				return System.identityHashCode(drawingProps) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddLnSpc()";
			}

			public Spacing invoke()
			{
				return drawingProps.addLineSpacing();
			}
		});

		writeSpacing(paragraphFormat.getSpaceBefore(), new DelegateCall<Spacing>()
		{
			public String getDelegateId()
			{
				return System.identityHashCode(drawingProps) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddSpcBef()";
			}

			public Spacing invoke()
			{
				return drawingProps.addSpaceBefore();
			}
		});

		writeSpacing(paragraphFormat.getSpaceAfter(), new DelegateCall<Spacing>()
		{
			public String getDelegateId()
			{
				return System.identityHashCode(drawingProps) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphPropertiesElementData.AddSpcAft()";
			}

			public Spacing invoke()
			{
				return drawingProps.addSpaceAfter();
			}
		});

		// A tab list is created only when the format holds at least one tab.
		if (((FillStyle3) paragraphFormat).getTabCount() > 0)
		{
			TabList tabList = drawingProps.addTabList();

			Iterator iterator = paragraphFormat.getTabStops().iterator();
			try
			{
				while (iterator.hasNext())
				{
					TabEntry tabEntry = (TabEntry) iterator.next();
					TabStop tab = tabList.addTab();
					tab.setAlignment(tabEntry.getAlignment());
					tab.setPosition(tabEntry.getPosition());
				}
			}
			finally
			{
				// The iterator is disposed in the finally block when it implements Disposable,
				// even if copying a tab throws.
				if (TypeConverter.isIterator(iterator, Disposable.class))
				    {
				        Disposable v = (Disposable)iterator;
				        v.dispose();
				    }
			}
		}


		// The inverse of the mapping in readParagraph: -1 to 0, 1 to 2, 2 to 3, 3 to 4, 4 to 5, 5
		// to 6, and 0 or any other value to 1.
		switch (paragraphFormat.getAlignment())
		{
			case -1:
				drawingProps.setAlignment(0);
				break;

			case 5:
				drawingProps.setAlignment(6);
				break;

			case 1:
				drawingProps.setAlignment(2);
				break;

			case 2:
				drawingProps.setAlignment(3);
				break;

			case 3:
				drawingProps.setAlignment(4);
				break;

			case 4:
				drawingProps.setAlignment(5);
				break;

			default:
				drawingProps.setAlignment(1);
				break;
		}

		drawingProps.setMarginLeft(paragraphFormat.getMarginLeft());
		drawingProps.setMarginRight(paragraphFormat.getMarginRight());
		drawingProps.setIndent(paragraphFormat.getIndent());
		drawingProps.setDefaultTabSize(paragraphFormat.getDefaultTabSize());
		drawingProps.setFontAlign(paragraphFormat.getFontAlign());
		drawingProps.setRtl(paragraphFormat.getRtl());
		drawingProps.setEaLineBreak(paragraphFormat.getEaLineBreak());
		drawingProps.setLatinLineBreak(paragraphFormat.getLatinLineBreak());
		drawingProps.setHangingPunctuation(paragraphFormat.getHangingPunctuation());
	}

	/**
	 * NaN writes nothing. A negative value becomes points, so -12 gives 12 points. Zero or a
	 * positive value becomes percent, so 100 gives 100 percent.
	 */
	private static void writeSpacing(float value, DelegateCall<Spacing> supplier)
	{
		if (FloatChecks.isNaN(value)) return;

		Spacing spacing = supplier.invoke();
		if (value < 0)
			((SpacingPoints) spacing.getChild("spcPts").getElement()).setPoints(-value);
		else
			((SpacingPercent) spacing.getChild("spcPct").getElement()).setPercent(value);
	}

	@SuppressWarnings("SuspiciousNameCombination")
	private static void writeRunProps(RunFormat runFormat, TextPropertiesElement textElement, final PptxMediaContext mediaContext)
	{
		// The RunFormat must be a SeriesDataCell; its language setting supplies the checked value
		// written near the end.
		LanguageSetting languageSetting =((SeriesDataCell) runFormat).getLanguageSetting();

		// Paragraph 0, its paragraph properties and its default run properties are all created
		// before the isHidden check, so they exist even when the method returns early.
		if (textElement.getParagraphs().length == 0)
			textElement.addParagraph();

		if (textElement.getParagraphs()[0].getParagraphProps() == null)
			textElement.getParagraphs()[0].ensureParagraphProps();

		final DefaultRunProperties defaults = textElement.getParagraphs()[0].getParagraphProps().addDefaultRunProps();

		// The rest runs only when isHidden returns true for the run format.
		if (!isHidden(runFormat)) return;

		// Line, fill, effect and highlight receive suppliers or factories, so their model children
		// are created on demand. Fill children come from getChild and effect children from
		// getEffectChild on the same defaults element.
		LineFormatConverter.applyLineSupplier(runFormat.getLine(), new DelegateCall<LineProperties>()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(defaults) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLn()";
			}

			@Override
			public LineProperties invoke()
			{
				return defaults.addLine();
			}
		});

		FillWriter.applyFillFactory(runFormat.getFill(), new VmlChild.NamedObjectFactory()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(defaults) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddFillProperties(System.String)";
			}

			@Override
			public VmlChild create(String name)
			{
				return defaults.getChild(name);
			}
		}, mediaContext);

		EffectWriter.applyEffectFactory(runFormat.getEffect(), new VmlChild.NamedObjectFactory()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(defaults) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEffectProperties(System.String)";
			}

			@Override
			public VmlChild create(String name)
			{
				return defaults.getEffectChild(name);
			}
		}, mediaContext);

		ColorWriter.applyColorSupplier(runFormat.getHighlight(), new DelegateCall<BulletColor>()
		{
			@Override
			public String getDelegateId()
					{
						return System.identityHashCode(defaults) +
								"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHighlight()";
					}

			@Override
			public BulletColor invoke()
			{
				return defaults.addHighlight();
			}
		});

		// A flag of -1 writes nothing. A flag of 1 creates uLn and writes the underline line into
		// it, and any other value creates uLnTx.
		if (runFormat.getUnderlineLineFlag() != -1)
		{
			if (runFormat.getUnderlineLineFlag() == 1)
			{
				LineProperties lineProps = (LineProperties) defaults.getUnderlineLineChild("uLn")
					.getElement();
				LineFormatConverter.writeLineProperties(runFormat.getUnderlineLine(), lineProps);
			}
			else
			{
				defaults.getUnderlineLineChild("uLnTx");
			}
		}

		// Same scheme for the fill. For uFill, the factory creates fill children beneath that
		// underline fill element rather than beneath defaults.
		if (runFormat.getUnderlineFillFlag() != -1)
		{
			if (runFormat.getUnderlineFillFlag() == 1)
			{
				final UnderlineFill underlineFill = (UnderlineFill) defaults.getUnderlineFillChild("uFill")
					.getElement();
				FillWriter.applyFillFactory(runFormat.getUnderlineFill(), new VmlChild.NamedObjectFactory()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(underlineFill) +
							"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextUnderlineFillGroupWrapperElementData.AddFillProperties(System.String)";
					}

					@Override
					public VmlChild create(String name)
					{
						return underlineFill.getChild(name);
					}
				}, mediaContext);
			}
			else
			{
				defaults.getUnderlineFillChild("uFillTx");
			}
		}

		// Scalar run fields are copied unconditionally, mirroring readRunProps.
		defaults.setSize(runFormat.getSize());
		defaults.setCharSpacing(runFormat.getCharSpacing());
		defaults.setBaseline(runFormat.getBaseline());

		defaults.setBold(runFormat.getBold());
		defaults.setItalic(runFormat.getItalic());
		defaults.setStrike(runFormat.getStrike());
		defaults.setCaps(runFormat.getCaps());
		defaults.setSmallCaps(runFormat.getSmallCaps());
		defaults.setNoProof(runFormat.getNoProof());
		defaults.setDirty(runFormat.getDirty());
		defaults.setSpellErr(runFormat.getSpellErr());
		defaults.setNormalize(runFormat.getNormalize());
		defaults.setLang(runFormat.getLang());
		defaults.setAltLang(runFormat.getAltLang());
		defaults.setChecked(languageSetting.getLanguageId());

		// Each of the four font slots gets a supplier that creates its font element only when
		// FontConverter asks for it.
		FontConverter.applyFontSupplier(runFormat.getLatin(), new DelegateCall<BulletFont>()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(defaults) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLatin()";
			}

			@Override
			public BulletFont invoke()
			{
				return defaults.addLatin();
			}
		});
		FontConverter.applyFontSupplier(runFormat.getEa(), new DelegateCall<BulletFont>()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(defaults) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEa()";
			}

			@Override
			public BulletFont invoke()
			{
				return defaults.addEa();
			}
		});
		FontConverter.applyFontSupplier(runFormat.getCs(), new DelegateCall<BulletFont>()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(defaults) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddCs()";
			}

			@Override
			public BulletFont invoke()
			{
				return defaults.addCs();
			}
		});
		FontConverter.applyFontSupplier(runFormat.getSym(), new DelegateCall<BulletFont>()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(defaults) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddSym()";
			}

			@Override
			public BulletFont invoke()
			{
				return defaults.addSym();
			}
		});
		// The new defaults also become the paragraph's run properties, but only if it had none;
		// existing run properties are kept.
		if (textElement.getParagraphs()[0].getRunProps() == null)
			textElement.getParagraphs()[0].setRunProps(defaults);
	}

	/**
	 * True only when the reference has a paragraph source whose shape level is not -1, where -1
	 * means no level.
	 */
	static boolean hasLevel(ReferenceResolver reference)
	{
		return reference != null && reference.getParagraphSource() != null &&
			reference.getParagraphSource().getShapeProps().getLevel() != -1;
	}

	/**
	 * A null context has no formatting. Otherwise any non-empty paragraph properties, non-default
	 * paragraph format, isHidden run format, or default run properties in the holder counts,
	 * checked in that order with short-circuiting.
	 */
	static boolean hasFormatting(TextContext textContext)
	{
		if (textContext == null) return false;

		return hasContent(textContext.getParagraphProps()) ||
			hasRunStyle(textContext.getParagraphFormat()) ||
			isHidden(textContext.getRunProps()) ||
			((FillStyle3) textContext.getParagraphFormat())
				.getRunPropertiesHolder().getDefaults() != null;
	}

	/**
	 * Emptiness is decided by the MetafileTextFormat the ParagraphBase must be.
	 */
	static boolean hasContent(ParagraphBase paragraphBase)
	{
		return !((MetafileTextFormat) paragraphBase).isEmpty();
	}

	/**
	 * Non-default is decided by the FillStyle3 the format must be.
	 */
	static boolean hasRunStyle(ParagraphFormat paragraphFormat)
	{
		return !((FillStyle3) paragraphFormat).isDefault();
	}

	static boolean isHidden(RunFormat runFormat)
	{
		// Negates the visibility reported by the SeriesDataCell the RunFormat must be.
		return !((SeriesDataCell) runFormat).isVisible();
	}
}
