package com.belvovio.metadata.internal.c.a.s.internal.textmetrics;

import com.belvovio.metadata.internal.shaded.lib.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shaded.lib.core.ms.System.Canvas2;
import com.belvovio.metadata.internal.shaded.lib.core.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.shaded.lib.core.internal.drawing.Size2;
import com.belvovio.metadata.internal.shaded.lib.core.internal.fonts.FontMetrics;
import com.belvovio.metadata.internal.shaded.lib.core.internal.fonts.TrueTypeFont;

/// <summary>
/// Provides methods for obtaining metrics for strings rendered with some font. Works in two modes. Mode 1 measures whole strings with the font. Mode 2 is intended to measure strings consisting of mixed Latin and CJK chunks; it measures the text run by run and scales the CJK runs.
/// </summary>
public class TextMeasurer2
{
    private TrueTypeFont font;

private float fontSize;

private int style;

/**
 * Ascent, descent and line gap are scaled once, in the constructor, to the font size given there.
 */
private float ascent;

private float descent;

private float lineGap;

private int mode;

/**
 * Set only in mode 2; in other modes it stays 0.
 */
private float scaleFactor;

	/// <summary>
	/// Gets a font object.
	/// </summary>
	/// <value>The font.</value>
	public final TrueTypeFont getFont()
	{
		return font;
	}

	/// <summary>
	/// Gets a font style.
	/// </summary>
	/// <value>A bitwise combination of style flags (1 for bold, 2 for italic).</value>
	public final int getStyle()
	{
		return style;
	}

	/// <summary>
	/// Gets a value indicating whether this instance uses bold font style.
	/// </summary>
	/// <value>
	/// <c>true</c> if this instance uses bold font style; otherwise, <c>false</c>.
	/// </value>
	public final boolean isBold()
	{
		return (style & 1) != 0;
	}

	/// <summary>
	/// Gets a value indicating whether this instance uses italic font style.
	/// </summary>
	/// <value>
	/// <c>true</c> if this instance uses italic font style; otherwise, <c>false</c>.
	/// </value>
	public final boolean isItalic()
	{
		return (style & 2) != 0;
	}

	/// <summary>
	/// Gets a mode that defines how to perform text measurements.
	/// </summary>
	/// <value>The mode.</value>
	public final int getMode()
	{
		return mode;
	}

	/// <summary>
	/// Gets a scale factor that is applied to CJK runs in mode 2.
	/// </summary>
	/// <value>The scale factor.</value>
	public final float getScaleFactor()
	{
		return scaleFactor;
	}

	/// <summary>
	/// Gets a font name.
	/// </summary>
	/// <value>The font name.</value>
	public final String getFontName()
	{
		return font.getFamilyName();
	}

	/// <summary>
	/// Gets or sets a font size.
	/// </summary>
	/// <value>The size of the font.</value>
	public final float getFontSize()
	{
		return fontSize;
	}
	/**
	 * Only width measurements follow the new size. Ascent, descent and getHeight keep the values
	 * from the constructor.
	 */
	public final void setFontSize(float value)
	{
		fontSize = value;
	}

	/// <summary>
	/// Gets an ascent value of the font.
	/// </summary>
	/// <value>The ascent.</value>
	public final float getAscent()
	{
		return ascent;
	}

	/// <summary>
	/// Gets an descent value of the font.
	/// </summary>
	/// <value>The descent.</value>
	public final float getDescent()
	{
		return descent;
	}

	/// <summary>
	/// Gets a height of the font.
	/// </summary>
	/// <value>The height.</value>
	public final float getHeight()
	{
		// Line gap is not included.
		return ascent + descent;
	}

	/// <summary>
	/// Initializes a new instance of the  <see cref = "TextMeasurer2" />  class with specified font metrics.
	/// </summary>
	/// <param name="fontSize">Size of the font.</param>
	/// <param name="style">The font style.</param>
	/// <param name="trueTypeFont">Font.</param>
	public TextMeasurer2(float fontSize, int style, TrueTypeFont trueTypeFont)
	{
		this(fontSize, style, trueTypeFont, 1);
	}

	/// <summary>
	/// Initializes a new instance of the  <see cref = "TextMeasurer2" />  class with specified font metrics and a measurement mode.
	/// </summary>
	/// <param name="fontSize">Size of the font.</param>
	/// <param name="style">The font style.</param>
	/// <param name="trueTypeFont">Font.</param>
	/// <param name="measureMode">Text measurement mode.</param>
	public TextMeasurer2(float fontSize, int style, TrueTypeFont trueTypeFont, final int measureMode)
	{
        // Checked before any use, since the metrics below dereference the font.
        if (trueTypeFont == null)
            throw new ArgumentException2("trueTypeFont");

        this.font = trueTypeFont;
        this.fontSize = fontSize;
        this.style = style;

        this.ascent = this.font.scaleUnits(this.font.getAscentUnits(), fontSize);
        this.descent = this.font.scaleUnits(this.font.getDescentUnits(), fontSize);
        this.lineGap = this.font.scaleUnits(this.font.getLineGapUnits(), fontSize);

        this.mode = measureMode;
        // Mode 2 scales CJK widths by a factor derived from the font's vertical metrics
        if (this.mode == 2)
        {
            final float emSize = FontMetrics.ascender(this.font) * 1000;
            final float dxUnhinted = FontMetrics.descender(this.font) * 1000;
            // The factors of 1000 cancel, so this is 1.1 × descender / ascender. For 0.8 and 0.2
            // it gives 220 / 800 = 0.275.
            this.scaleFactor = (dxUnhinted + (dxUnhinted * 0.1f)) / emSize;
        }
	}

	/// <summary>
	/// Measures a character.
	/// </summary>
	/// <param name="c">Character.</param>
	/// <returns>Character width.</returns>
	public final float measureChar(char c)
	{
		if (mode == 2 && Canvas2.isCjk(c))
        {
            char narrowChar = Canvas2.toNarrow(c);
            // The multiply by 1000 here and the divide below cancel. The result is the narrow
            // glyph's width times scaleFactor.
            float charWidth = font.glyphWidth(narrowChar, fontSize) *1000;
            return (charWidth * scaleFactor) / 1000;
        }
        return font.glyphWidth(c, fontSize);
	}

	/// <summary>
	/// Measures a string.
	/// </summary>
	/// <param name="text">Text.</param>
	/// <returns>Line width.</returns>
	public final float measureString(String text)
	{
		// Any mode other than 1 goes run by run, not only mode 2.
		if (this.mode == 1)
        {
            return this.font.stringWidth(text, fontSize);
        }
        else
        {
            return measureRange(text, 0, text.length());
        }
	}

	/// <summary>
	/// Measures a range of text.
	/// </summary>
	/// <param name="text">The text.</param>
	/// <param name="startIndex">Starting index.</param>
	/// <param name="length">Text range length.</param>
	/// <returns>Line width.</returns>
	public final float measureRange(String text, int startIndex, int length)
	{
		if (this.mode == 1)
        {
            return this.font.rangeWidth(text, startIndex, length, fontSize);
        }
        else
        {
            float width = 0;
            // The range is cut out first, so runs start at startIndex. An empty range yields no
            // runs and a width of 0.
            TextRunIterator it = new TextRunIterator(IntegerConverter.substring(text, startIndex, length));
            while (it.hasNext())
            {
                if (!it.getCurrentRun().isInClass())
                {
                    width += this.font.stringWidth(it.getCurrentRun().getText(), fontSize) * 1000;
                }
                else
                {
                    // CJK runs are reshaped before measuring and then scaled. With factor 0.275, a
                    // Latin run of 30 and a CJK run of 40 sum to (30000 + 11000) / 1000 = 41.
                    width += this.font.stringWidth(IntegerConverter.reshape(it.getCurrentRun().getText()), fontSize) * 1000 * this.scaleFactor;
                }
            }
            return width / 1000;
        }
	}

	/// <summary>
	/// Measures a string and returns result as a size structure.
	/// </summary>
	/// <param name="text">Text.</param>
	/// <returns>Line size.</returns>
	public final Size2 measure(String text)
	{
        // Height comes from ascent plus descent, not from the text.
        return new Size2(measureString(text), getHeight());
	}
}
