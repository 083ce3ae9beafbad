/*
 * Reads a character-properties section entry by entry into a CharList, holding one current Char
 * that the property entries write into. loadItems walks the entries and dispatches each one by its
 * position in KEYWORDS, while initHandlers registers the same names against the same methods as
 * handler objects. A Row entry selects or creates the Char for its IX index, and each later entry
 * up to the next Row sets one property on that Char. Font entries turn a font name into an id
 * through the diagram's font list and keep the name beside it.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.KeyEncoder;
import com.belvovio.metadata.internal.digest.common.util.keys.FieldKeyIndex;

class CharPropsReader extends SectionBase
{
	/**
	 * Target list; a Row whose index is already present reuses that Char instead of adding a
	 * second one.
	 */
	private CharList chars;
	/**
	 * Set only by NewChar, and every Load method dereferences it, so a Row entry must be handled
	 * before any property entry.
	 */
	private Char currentChar;
	/**
	 * Supplies the font list used to turn font names into ids.
	 */
	private Diagram diagram;
	/**
	 * Each name's position is its case number in loadItems, so inserting or reordering a name
	 * shifts every later case.
	 */
	private static final FieldKeyIndex KEYWORDS = new FieldKeyIndex("Row", "Font", "Color", "Style", "Case", "Pos", "FontScale", "Locale", "Size", "DblUnderline", "Overline", "Strikethru", "Highlight", "Perpendicular", "DoubleStrikethrough", "RTLText", "UseVertical", "Letterspace", "ColorTrans", "AsianFont", "ComplexScriptFont", "LocalizeFont", "ComplexScriptSize", "LangID");

	public CharPropsReader(SectionContext context, Diagram diagram, CharList chars, LoadContext loadContext)
	{
		super(context, loadContext);
		this.diagram = diagram;
		this.chars = chars;
	}

	@Override
	protected void loadItems() throws Exception
	{
		AttributeScanner scanner = new AttributeScanner();
		scanner.setName("");
		// Each pass dispatches on the name the scanner holds after moveNext; an index outside 0 to
		// 23 matches no case, so that entry is skipped.
		while (XmlReaderUtil.moveNext(scanner, "Section"))
		{
			switch (KEYWORDS.indexOf(scanner.getName()))
			{
				case 0:
				{
					NewChar();
					break;
				}
				case 1:
				{
					LoadFont();
					break;
				}
				case 2:
				{
					LoadColor();
					break;
				}
				case 3:
				{
					LoadStyle();
					break;
				}
				case 4:
				{
					LoadCase();
					break;
				}
				case 5:
				{
					LoadPos();
					break;
				}
				case 6:
				{
					LoadFontScale();
					break;
				}
				case 7:
				{
					LoadLocale();
					break;
				}
				case 8:
				{
					LoadSize();
					break;
				}
				case 9:
				{
					LoadDblUnderline();
					break;
				}
				case 10:
				{
					LoadOverline();
					break;
				}
				case 11:
				{
					LoadStrikethru();
					break;
				}
				case 12:
				{
					LoadHighlight();
					break;
				}
				case 13:
				{
					LoadPerpendicular();
					break;
				}
				case 14:
				{
					LoadDoubleStrikethrough();
					break;
				}
				case 15:
				{
					LoadRTLText();
					break;
				}
				case 16:
				{
					LoadUseVertical();
					break;
				}
				case 17:
				{
					LoadLetterspace();
					break;
				}
				case 18:
				{
					LoadColorTrans();
					break;
				}
				case 19:
				{
					LoadAsianFont();
					break;
				}
				case 20:
				{
					LoadComplexScriptFont();
					break;
				}
				case 21:
				{
					LoadLocalizeFont();
					break;
				}
				case 22:
				{
					LoadComplexScriptSize();
					break;
				}
				case 23:
				{
					LoadLangID();
					break;
				}
			}
		}
	}

	@Override
	protected void initHandlers() throws Exception
	{
		// Each handler names its target method as a string, so renaming a Load method means
		// changing the matching string here too.
		getHandlerRegistry().register("Row", new ElementLoadHandler[]{new ElementLoadHandler(this, "NewChar")});
		getHandlerRegistry().register("Font", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadFont")});
		getHandlerRegistry().register("Color", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadColor")});
		getHandlerRegistry().register("Style", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadStyle")});
		getHandlerRegistry().register("Case", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadCase")});
		getHandlerRegistry().register("Pos", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPos")});
		getHandlerRegistry().register("FontScale", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadFontScale")});
		getHandlerRegistry().register("Locale", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLocale")});
		getHandlerRegistry().register("Size", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadSize")});
		getHandlerRegistry().register("DblUnderline", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadDblUnderline")});
		getHandlerRegistry().register("Overline", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadOverline")});
		getHandlerRegistry().register("Strikethru", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadStrikethru")});
		getHandlerRegistry().register("Highlight", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadHighlight")});
		getHandlerRegistry().register("Perpendicular", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPerpendicular")});
		getHandlerRegistry().register("DoubleStrikethrough", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadDoubleStrikethrough")});
		getHandlerRegistry().register("RTLText", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadRTLText")});
		getHandlerRegistry().register("UseVertical", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadUseVertical")});
		getHandlerRegistry().register("Letterspace", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLetterspace")});
		getHandlerRegistry().register("ColorTrans", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadColorTrans")});
		getHandlerRegistry().register("AsianFont", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadAsianFont")});
		getHandlerRegistry().register("ComplexScriptFont", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadComplexScriptFont")});
		getHandlerRegistry().register("LocalizeFont", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLocalizeFont")});
		getHandlerRegistry().register("ComplexScriptSize", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadComplexScriptSize")});
		getHandlerRegistry().register("LangID", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLangID")});
	}

	/**
	 * Reads the IX attribute. A Char already stored at that index becomes current; otherwise a new
	 * Char is created for the document, given the index and appended. A repeated Row index
	 * therefore makes later properties overwrite the earlier ones.
	 */
	public void NewChar()
	{
		int index = getAttributeReader().readInt("IX", 0x80000000);
		if (chars.isExist(index))
		{
			currentChar = chars.getByIndex(index);
		}
		else
		{
			currentChar = new Char(getDocument());
			currentChar.setIndex(index);
			chars.add(currentChar);
		}
	}

	/**
	 * Loads the property metadata, then reads the entry text as a font name. A non-empty name
	 * found in the diagram's fonts sets the property to that font's id. An empty name, or one the
	 * diagram lacks, leaves the previous id in place. The name is stored on the Char in every
	 * case, so an unknown name keeps its text while the id stays unchanged.
	 */
	public void LoadFont()
	{
		StringHolder fontName = new StringHolder("");
		loadMeta(currentChar.getFontProperty().getMeta());
		loadText(fontName);
		Font font = null;
		if (fontName.getValue().length() > 0)
		{
			font = diagram.getFonts().getByName(fontName.getValue());
		}
		currentChar.getFontProperty().setValue((font != null) ? font.getId() : currentChar.getFontProperty().getValue());
		currentChar.setFontName(fontName);
	}

	/**
	 * Colour and the other one-line loaders hand the whole entry to loadProperty.
	 */
	public void LoadColor()
	{
		loadProperty(currentChar.getColorProperty());
	}

	/**
	 * Style, Case, Pos and LocalizeFont instead load the metadata and then read V themselves as an
	 * int.
	 */
	public void LoadStyle()
	{
		loadMeta(currentChar.getStyleProperty().getMeta());
		currentChar.getStyleProperty().setValue(getAttributeReader().readInt("V", 0x80000000));
	}

	public void LoadCase()
	{
		loadMeta(currentChar.getCaseProperty().getMeta());
		currentChar.getCaseProperty().setValue(getAttributeReader().readInt("V", 0x80000000));
	}

	public void LoadPos()
	{
		loadMeta(currentChar.getPosProperty().getMeta());
		currentChar.getPosProperty().setValue(getAttributeReader().readInt("V", 0x80000000));
	}

	public void LoadFontScale()
	{
		loadProperty(currentChar.getFontScaleProperty());
	}

	public void LoadLocale()
	{
		loadProperty(currentChar.getLocaleProperty());
	}

	public void LoadSize()
	{
		loadProperty(currentChar.getSizeProperty());
	}

	public void LoadDblUnderline()
	{
		loadProperty(currentChar.getDblUnderlineProperty());
	}

	public void LoadOverline()
	{
		loadProperty(currentChar.getOverlineProperty());
	}

	public void LoadStrikethru()
	{
		loadProperty(currentChar.getStrikethruProperty());
	}

	public void LoadHighlight()
	{
		loadProperty(currentChar.getHighlightProperty());
	}

	public void LoadPerpendicular()
	{
		loadProperty(currentChar.getPerpendicularProperty());
	}

	public void LoadDoubleStrikethrough()
	{
		loadProperty(currentChar.getDoubleStrikethroughProperty());
	}

	public void LoadRTLText()
	{
		loadProperty(currentChar.getRtlTextProperty());
	}

	public void LoadUseVertical()
	{
		loadProperty(currentChar.getUseVerticalProperty());
	}

	public void LoadLetterspace()
	{
		loadProperty(currentChar.getLetterspaceProperty());
	}

	public void LoadColorTrans()
	{
		loadProperty(currentChar.getColorTransProperty());
	}

	/**
	 * Text that ValueParser.isNumeric accepts is taken as a font id through KeyEncoder.parse, with
	 * no lookup. Any other non-empty text is looked up by name as in LoadFont, and an empty or
	 * unmatched name keeps the previous id. The raw text is stored as the Asian font name
	 * whichever path is taken.
	 */
	public void LoadAsianFont()
	{
		loadMeta(currentChar.getAsianFontProperty().getMeta());
		StringHolder fontName = new StringHolder("");
		loadText(fontName);
		if (ValueParser.isNumeric(fontName.getValue()))
		{
			currentChar.getAsianFontProperty().setValue(KeyEncoder.parse(fontName.getValue()));
		}
		else
		{
			Font font = null;
			if (fontName.getValue().length() > 0)
			{
				font = diagram.getFonts().getByName(fontName.getValue());
			}
			currentChar.getAsianFontProperty().setValue((font != null) ? font.getId() : currentChar.getAsianFontProperty().getValue());
		}
		currentChar.setAsianFontName(fontName);
	}

	/**
	 * Uses the same numeric-or-name resolution as LoadAsianFont, applied to the complex script
	 * font property and name.
	 */
	public void LoadComplexScriptFont()
	{
		loadMeta(currentChar.getComplexScriptFontProperty().getMeta());
		StringHolder fontName = new StringHolder("");
		loadText(fontName);
		if (ValueParser.isNumeric(fontName.getValue()))
		{
			currentChar.getComplexScriptFontProperty().setValue(KeyEncoder.parse(fontName.getValue()));
		}
		else
		{
			Font font = null;
			if (fontName.getValue().length() > 0)
			{
				font = diagram.getFonts().getByName(fontName.getValue());
			}
			currentChar.getComplexScriptFontProperty().setValue((font != null) ? font.getId() : currentChar.getComplexScriptFontProperty().getValue());
		}
		currentChar.setComplexScriptFontName(fontName);
	}

	public void LoadLocalizeFont()
	{
		loadMeta(currentChar.getLocalizeFontProperty().getMeta());
		currentChar.getLocalizeFontProperty().setValue(getAttributeReader().readInt("V", 0x80000000));
	}

	public void LoadComplexScriptSize()
	{
		loadProperty(currentChar.getComplexScriptSizeProperty());
	}

	/**
	 * The V text is parsed to a language id. If the parse leaves the property undefined, the raw
	 * text is kept in the LangName property after that property's own metadata is loaded, so a tag
	 * that cannot be parsed is not lost. When the parse succeeds, LangName is left untouched.
	 */
	public void LoadLangID()
	{
		loadMeta(currentChar.getLangIdProperty().getMeta());
		String text = getAttributeReader().readString("V", "");
		currentChar.getLangIdProperty().setValue(ValueParser.parseLangId(text));
		if (currentChar.getLangIdProperty().isUndefined())
		{
			loadMeta(currentChar.getLangNameProperty().getMeta());
			currentChar.getLangNameProperty().setValue(text);
		}
	}
}
