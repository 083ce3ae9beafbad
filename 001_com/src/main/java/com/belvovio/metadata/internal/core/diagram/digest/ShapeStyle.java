/*
 * Resolves a shape's theme references for font, fill, line, effect and shadow, along with its
 * color and style indexes. fromShape gathers the shape's own theme indexes and those of its
 * master's page sheet. fromThemes merges the two and looks each index up in the document themes.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

import com.belvovio.metadata.internal.core.diagram.digest.support.lang.MessageFormatter;

class ShapeStyle
{

	public ShapeStyle(FontRef fontRef, FillRef fillRef, LineRef lineRef, EffectRef effectRef, ShadowRef shadowRef, int colorIndex, int styleIndex)
	{
		this.fontRef = fontRef;
		this.fillRef = fillRef;
		this.lineRef = lineRef;
		this.effectRef = effectRef;
		this.shadowRef = shadowRef;
		this.colorIndex = colorIndex;
		this.styleIndex = styleIndex;
	}

	/**
	 * The parent source exists only when the shape has a master, and comes from the master's page
	 * sheet.
	 */
	public static ShapeStyle fromShape(Shape shape) throws Exception
	{
		ThemeSource shapeSource = InheriteHelper.inheritThemeIndexProps(shape);
		ThemeSource parentSource = null;
		if (shape.getMaster() != null)
		{
			parentSource = InheriteHelper.inheritThemeProps(shape.getMaster().getPageSheet());
		}
		return fromThemes(shape.getDocument().getThemes(), shapeSource, parentSource);
	}

	/**
	 * There are three cases. With no usable shape source and no parent, all references come from
	 * index 0. With no shape source but a parent, the parent's values are used. Otherwise the
	 * shape's values are used, and each unset one is filled from the parent.
	 */
	public static ShapeStyle fromThemes(ThemeCollection themes, ThemeSource shapeSource, ThemeSource parentSource) throws Exception
	{
		ThemeSource themeSource;
		if ((shapeSource == null) || shapeSource.isEmpty())
		{
			// default values
			if (parentSource == null)
			{
				FontRef fontRef = FontRef.fromIndex(0, themes);
				FillRef fillRef = FillRef.fromIndex(0, themes);
				LineRef lineRef = LineRef.fromIndex(0, themes);
				EffectRef effectRef = EffectRef.fromIndex(0, themes);
				ShadowRef shadowRef = ShadowRef.fromIndex(0, themes);
				// Both color index and style index are 0 in this default case.
				return new ShapeStyle(fontRef, fillRef, lineRef, effectRef, shadowRef, 0, 0);
			}
			// properties from prototype
			themeSource = (ThemeSource)parentSource.deepClone();
		}
		else
		{
			// clone properties
			themeSource = (ThemeSource)shapeSource.deepClone();
			// properties from prototype
			if (isUnset(themeSource.getFontIndex()) && (parentSource != null))
			{
				// A parent value of Integer.MIN_VALUE is taken as 0. Only the font index also
				// copies the parent's formula text, which the 65535 check below reads.
				themeSource.getFontIndex().setValue(
						parentSource.getFontIndex().getValue() == Integer.MIN_VALUE ? 0 : parentSource.getFontIndex().getValue());
				themeSource.getFontIndex().getFormula().setText(parentSource.getFontIndex().getFormula().getText());
			}
			if (isUnset(themeSource.getFillIndex()) && (parentSource != null))
				themeSource.getFillIndex().setValue(
						parentSource.getFillIndex().getValue() == Integer.MIN_VALUE ? 0 : parentSource.getFillIndex().getValue());
			if (isUnset(themeSource.getLineIndex()) && (parentSource != null))
				themeSource.getLineIndex().setValue(
						parentSource.getLineIndex().getValue() == Integer.MIN_VALUE ? 0 : parentSource.getLineIndex().getValue());
			if (isUnset(themeSource.getEffectIndex()) && (parentSource != null))
				themeSource.getEffectIndex().setValue(
						parentSource.getEffectIndex().getValue() == Integer.MIN_VALUE ? 0 : parentSource.getEffectIndex().getValue());
			if (isUnset(themeSource.getShadowIndex()) && (parentSource != null))
				themeSource.getShadowIndex().setValue(
						parentSource.getShadowIndex().getValue() == Integer.MIN_VALUE ? 0 : parentSource.getShadowIndex().getValue());
			if (isUnset(themeSource.getStyleIndex()) && (parentSource != null))
				themeSource.getStyleIndex().setValue(
						parentSource.getStyleIndex().getValue() == Integer.MIN_VALUE ? 0 : parentSource.getStyleIndex().getValue());
			if (isUnset(themeSource.getColorIndex()) && (parentSource != null))
				themeSource.getColorIndex().setValue(
						parentSource.getColorIndex().getValue() == Integer.MIN_VALUE ? 0 : parentSource.getColorIndex().getValue());
		}
		FontRef fontRef;
		// A font index of 65535 with a formula of the form USE({X})*0+65535 strips the wrapper and
		// resolves font X from the remaining formula text. Any other formula, or any other index,
		// resolves by index.
		if (themeSource.getFontIndex().getValue() == 65535)
		{
			String formula = themeSource.getFontIndex().getFormula().getText();
			if (formula.startsWith("USE({") && formula.endsWith("})*0+65535"))
			{
				formula = MessageFormatter.replace(formula, "USE({", "");
				formula = MessageFormatter.replace(formula, "})*0+65535", "");
				fontRef = FontRef.fromFormula(formula, themes);
			}
			else
			{
				fontRef = FontRef.fromIndex(themeSource.getFontIndex().getValue(), themes);
			}
		}
		else
		{
			fontRef = FontRef.fromIndex(themeSource.getFontIndex().getValue(), themes);
		}
		FillRef fillRef = FillRef.fromIndex(themeSource.getFillIndex().getValue(), themes);
		LineRef lineRef = LineRef.fromIndex(themeSource.getLineIndex().getValue(), themes);
		EffectRef effectRef = EffectRef.fromIndex(themeSource.getEffectIndex().getValue(), themes);
		ShadowRef shadowRef = ShadowRef.fromIndex(themeSource.getShadowIndex().getValue(), themes);
		return new ShapeStyle(fontRef, fillRef, lineRef, effectRef, shadowRef, themeSource.getColorIndex().getValue(), themeSource.getStyleIndex().getValue());
	}

	/**
	 * A cell counts as unset when it holds its default or the value 65534.
	 */
	private static boolean isUnset(IntCell numericCell)
	{
		return numericCell.isDefault() || (numericCell.getValue() == 65534);
	}

	/**
	 * True only when all five references resolved to non-null values.
	 */
	public boolean isComplete()
	{
		return getFontRef() != null && getFillRef() != null && getLineRef() != null && getEffectRef() != null && getShadowRef() != null;
	}

	public VariationStyleScheme getStyleItem()
	{
		// styleIndex selects from the shadow reference's items and yields null when it is out of
		// range.
		if ((styleIndex >= 0) && (styleIndex < getShadowRef().getItems().getCount()))
		{
			return getShadowRef().getItems().get(styleIndex);
		}
		else
		{
			return null;
		}
	}

	public VariationClrScheme getColorItem()
	{
		if (getFontRef().getItems().getCount() > 0)
		{
			// colorIndex wraps around the font reference's item count, so 7 with 5 items selects
			// item 2.
			return getFontRef().getItems().get(colorIndex % getFontRef().getItems().getCount());
		}
		else
		{
			return null;
		}
	}

	public FontRef getFontRef()
	{
		return fontRef;
	}

	public FillRef getFillRef()
	{
		return fillRef;
	}

	public LineRef getLineRef()
	{
		return lineRef;
	}

	public EffectRef getEffectRef()
	{
		return effectRef;
	}

	public ShadowRef getShadowRef()
	{
		return shadowRef;
	}

	private FontRef fontRef;
	private FillRef fillRef;
	private LineRef lineRef;
	private EffectRef effectRef;
	private ShadowRef shadowRef;
	private int colorIndex;
	private int styleIndex;
}
