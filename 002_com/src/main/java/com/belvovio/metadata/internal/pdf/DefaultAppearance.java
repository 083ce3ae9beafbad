/*
 * Holds the text colour, fill colour, font name and font size of a form field's default appearance
 * (its DA entry) and converts between these values and PDF content operators. Values come from a
 * field dictionary, parsed with a per-thread ParserCache, or are passed in directly. When a field
 * dictionary is attached, setFontSize and setFontName rewrite its DA entry at once from the
 * operators that buildOperators produces. getText and createStream give callers the same string.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ParserCache;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.content.RawOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.operators.ColorOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.operators.FillColorOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFont;

import java.awt.Color;

/** 
 Class DefaultAppearance. This class cannot be inherited.

*/
public final class DefaultAppearance
{
	/**
	 * Both colours default to black, and buildOperators treats black as no colour and writes no
	 * operator for it.
	 */
	private Color textColor = Color.BLACK;
	private Color fillColor = Color.BLACK;
	/**
	 * A size of 0 is written into the font operator as is; in PDF default appearance strings it
	 * asks the viewer to size the text automatically.
	 */
	private double fontSize = 0.0;
	private String baseFontName = null;
	/**
	 * getFontName prefers this name and falls back to baseFontName, which parsing fills from the
	 * SetFont operator.
	 */
	private String fontName = null;
	private Owner owner = null;

	public double getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(double value)
	{
		fontSize = value;
		updateDA();
	}

	public Color getTextColor()
	{
		return textColor;
	}

	ColorBuilder getTextColorValue()
	{
		return ColorBuilder.fromColor(textColor);
	}

	Color getFillColor()
	{
		return fillColor;
	}

	ColorBuilder getFillColorValue()
	{
		return ColorBuilder.fromColor(fillColor);
	}

	/**
	 * Stays null for the no-argument and owner constructors, so setters then change only the
	 * values held here and write no DA entry.
	 */
	private PdfDictionary3 acroField;

	private void updateDA()
	{
		if (acroField != null)
		{
			// The new DA is built from getText and owned by the field dictionary itself, replacing
			// any earlier entry.
			acroField.put("DA", new AppearanceStream(CastHelper.cast(acroField, DictionaryBase.class), getText()));
		}
	}

	public String getFontName()
	{
		if (fontName != null)
		{
			return fontName;
		}

		return baseFontName;
	}

	public void setFontName(String value)
	{
		fontName = value;

		if (fontName != null)
		{
			fontName = value;
		}

		// Both names end up equal, so the DA uses the new name; passing null makes buildOperators
		// fall back to "Helv".
		baseFontName = value;
		updateDA();
	}

	public final String getBaseFontName()
	{
		return baseFontName;
	}

	/** 
	 Gets the owner.
	 
	 @return The owner.
	*/
	public Owner getOwner()
	{
		return owner;
	}

	public DefaultAppearance()
	{
	}

	public DefaultAppearance(PdfDictionary3 acroField)
	{
		this.acroField = acroField;

		// Without a DA entry the defaults stay: black colours, size 0 and no font name.
		if (acroField.containsKey("DA"))
		{
			parseContents(acroField.get("DA"));
		}
	}

	public DefaultAppearance(PdfDictionary field)
	{
		// The resolved dictionary is kept for later DA writes, while the parse below reads the
		// field object as it was passed in.
		this.acroField = field.resolve().toDictionary();

		// initialize the parser cache if needed
		if (parserCache.get() == null)
		{
			parserCache.set(new ParserCache());
		}

		// Parse contents for this field
		parseContents(field);
	}

	private void parseContents(PdfDictionary field)
	{
		// Create the per-thread cache here if no earlier call in this thread has done so.
		if (parserCache.get() == null)
		{
			parserCache.set(new ParserCache());
		}
		GenericList<RawOperator> operators = parserCache.get().parse(field, CastHelper.cast(field, DictionaryBase.class));
		int relativeId = 1;

		for (RawOperator rawOperator : operators)
		{
			ContentOperator contentOperator = ContentOperator.create(relativeId++, rawOperator);

			// When several operators of one kind appear, the last one wins; a SetFill colour sets
			// the text colour and a FillColorOperator sets the fill colour.
			if (contentOperator instanceof SetFont)
			{
				fontSize = CastHelper.cast(contentOperator, SetFont.class).getSize();
				baseFontName = CastHelper.cast(contentOperator, SetFont.class).getName();
			}
			else if (contentOperator instanceof com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor)
			{
				textColor = CastHelper.cast(contentOperator, ColorOperator.class).getColor();
			}
			else if (contentOperator instanceof com.belvovio.metadata.internal.c.a.pd.operators.FillColorOperator)
			{
				fillColor = CastHelper.cast(contentOperator, ColorOperator.class).getColor();
			}
		}
	}

	/**
	 * Each thread gets its own cache, created lazily on first use and not cleared here.
	 */
	private static ThreadLocal<ParserCache> parserCache = new ThreadLocal<>();

	/**
	 * No field dictionary is attached here, so later setters do not write a DA entry.
	 */
	public DefaultAppearance(Owner owner, double fontSize, Color textColor)
	{
		this.owner = owner;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}

	private GenericList<ContentOperator> buildOperators()
	{
		GenericList<ContentOperator> operators = new GenericList<ContentOperator>();

		// A colour is written only when its RGB bytes are not all zero; with the black defaults, for
		// instance, no colour operator is written and only the font operator appears.
		if ((getTextColorValue().getValue() & 0xffffff) > 0)
		{
			operators.addItem(new SetFillColor(getTextColor()));
		}
		if ((getFillColorValue().getValue() & 0xffffff) > 0)
		{
			operators.addItem(new FillColorOperator(getFillColor()));
		}

		if (getBaseFontName() != null)
		{
			operators.addItem(new SetFont(getBaseFontName(), getFontSize()));
		}
		else
		{
			operators.addItem(new SetFont("Helv", getFontSize()));
		}

		return operators;
	}

	private String buildAppearanceString()
	{
		GenericList<ContentOperator> operators = buildOperators();
		StringBuilder builder = new StringBuilder();

		for (ContentOperator x : operators)
		{
			// Every operator is preceded by a space, so the string always begins with a space;
			// with the black defaults it holds just the font operator.
			builder.append(" ");
			builder.append(x.toString());
		}

		return builder.toString();
	}

	public String getText()
	{
		return buildAppearanceString();
	}

	/** 
	 Creates a new default appearance stream.
	 
	 {@link PdfDictionary }
	 {@link AppearanceStream}
	 
	 @return Default appearance stream.
	*/
	PdfDictionary createStream(DictionaryBase owner)
	{
		// Unlike updateDA, the stream's owner is the dictionary the caller passes in, not the
		// attached field.
		return new AppearanceStream(owner, buildAppearanceString());
	}
}
