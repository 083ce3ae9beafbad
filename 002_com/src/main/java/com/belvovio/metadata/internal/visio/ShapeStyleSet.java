package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.util.core.StringHelper;

/// <summary>
/// Shape style set
/// </summary>
class ShapeStyleSet {
	/// <summary>
	/// Initializes a new instance of the <see cref="ShapeStyleSet"/> class.
	/// </summary>
	/// <param name="fillStyle">The fill style.</param>
	/// <param name="lineStyle">The line style.</param>
	/// <param name="shadowStyle">The shadow style.</param>
	/// <param name="effectStyle">The effect style.</param>
	/// <param name="fontStyle">The font style.</param>
	/// <param name="lineItem">The line item.</param>
	/// <param name="colorItem">The color item.</param>
	public ShapeStyleSet(ThemeFillStyle fillStyle, ThemeLineStyle lineStyle, ThemeShadowStyle shadowStyle,
						 ThemeEffectStyle effectStyle, ThemeFontStyle fontStyle, int lineItem, int colorItem) {
		this.fillStyle = fillStyle;
		this.lineStyle = lineStyle;
		this.shadowStyle = shadowStyle;
		this.effectStyle = effectStyle;
		this.fontStyle = fontStyle;

		// lineItem is stored as colorIndex, which getColorItem uses. colorItem is stored as
		// schemeIndex, which getLineItem uses.
		this.colorIndex  = lineItem;
		this.schemeIndex = colorItem;
	}

	/// <summary>
	/// Create <see cref="ShapeStyleSet"/> from <see cref="Shape"/>
	/// </summary>
	/// <param name="shape">The shape.</param>
	/// <returns><see cref="ShapeStyleSet"/>.</returns>
	public static ShapeStyleSet fromShape(Shape shape) throws Exception
	{
		// Shape-level indexes come first. Page-sheet props fill the gaps and stay null when the
		// shape has no page.
		ThemePropsStore effectProps  = InheriteHelper.inheritThemeIndexProps(shape);
		ThemePropsStore logicalProps = null;

		if (shape.getPage() != null) {
			logicalProps = InheriteHelper.inheritThemeProps(shape.getPage().getPageSheet());
		}

		return create(shape.getDocument().getTheme(), effectProps, logicalProps);
	}

	/// <summary>
	/// Create <see cref="ShapeStyleSet"/> from theme context, effect and logical props.
	/// </summary>
	/// <param name="context">The context.</param>
	/// <param name="effectProps">The effect props.</param>
	/// <param name="logicalProps">The logical props.</param>
	/// <returns><see cref="ShapeStyleSet"/>.</returns>
	public static ShapeStyleSet create(ThemeContext context,
										ThemePropsStore effectProps, ThemePropsStore logicalProps) throws Exception
	{
		ThemePropsStore props;

		// Shape props are used only if at least one is set. They are deep-cloned, so filling gaps
		// below does not change the inherited store.
		if (effectProps != null && !effectProps.isAllUnset())
		{
			props = (ThemePropsStore)effectProps.deepClone();

			if (isDefaultProp(props.getFillForeground()) && logicalProps != null)
			{
				// Undefined or 65534 entries take the page value, with Integer.MIN_VALUE mapped to
				// 0. Only the fill foreground also copies the formula expression.
				props.getFillForeground().setValue(logicalProps.getFillForeground().getValue() == Integer.MIN_VALUE ? 0 : logicalProps.getFillForeground().getValue());
				props.getFillForeground().getFormula().setExpression(logicalProps.getFillForeground().getFormula().getExpression());
			}

			if (isDefaultProp(props.getLineWeight()) && logicalProps != null)
	            props.getLineWeight().setValue(logicalProps.getLineWeight().getValue() == Integer.MIN_VALUE ? 0 : logicalProps.getLineWeight().getValue());

			if (isDefaultProp(props.getFillBackground()) && logicalProps != null)
	            props.getFillBackground().setValue(logicalProps.getFillBackground().getValue() == Integer.MIN_VALUE ? 0 : logicalProps.getFillBackground().getValue());

			if (isDefaultProp(props.getShadowColor()) && logicalProps != null)
	            props.getShadowColor().setValue(logicalProps.getShadowColor().getValue() == Integer.MIN_VALUE ? 0 : logicalProps.getShadowColor().getValue());

			if (isDefaultProp(props.getLineColor()) && logicalProps != null)
	            props.getLineColor().setValue(logicalProps.getLineColor().getValue() == Integer.MIN_VALUE ? 0 : logicalProps.getLineColor().getValue());

			if (isDefaultProp(props.getFillStyle()) && logicalProps != null)
	            props.getFillStyle().setValue(logicalProps.getFillStyle().getValue() == Integer.MIN_VALUE ? 0 : logicalProps.getFillStyle().getValue());

			if (isDefaultProp(props.getLineStyle()) && logicalProps != null)
	            props.getLineStyle().setValue(logicalProps.getLineStyle().getValue() == Integer.MIN_VALUE ? 0 : logicalProps.getLineStyle().getValue());
		}
		else
		{
			// With neither source, every style is built from index 0 and both item indexes are 0.
			if (logicalProps == null)
			{
				ThemeFillStyle fill2 = ThemeFillStyle.create(0, context);
				ThemeLineStyle line2 = ThemeLineStyle.create(0, context);
				ThemeShadowStyle shadow = ThemeShadowStyle.create(0, context);
				ThemeEffectStyle effect2 = ThemeEffectStyle.create(0, context);
				ThemeFontStyle font = ThemeFontStyle.create(0, context);

				return new ShapeStyleSet(fill2, line2, shadow, effect2, font, 0, 0);
			}

			props = (ThemePropsStore)logicalProps.deepClone();
		}

		ThemeFillStyle fill = null;

		// When the value is 65535 and the formula has the form USE({x})*0+65535, the fill style is
		// created from the text x. For example, "USE({abc})*0+65535" gives "abc". Any other
		// formula falls back to the numeric value.
		if (props.getFillForeground().getValue() == 65535)
		{
			String s = props.getFillForeground().getFormula().getExpression();

			if (s.startsWith("USE({") && s.endsWith("})*0+65535"))
                fill = ThemeFillStyle.create(StringHelper.replaceOrRemove(StringHelper.replaceOrRemove(s, "USE({", ""), "})*0+65535", ""), context);
			else
                fill = ThemeFillStyle.create(props.getFillForeground().getValue(), context);
		}
		else
            fill = ThemeFillStyle.create(props.getFillForeground().getValue(), context);

		// Mapping: line style from LineWeight, shadow from FillBackground, effect from
		// ShadowColor, font from LineColor. The LineStyle and FillStyle values become the two item
		// indexes.
		ThemeLineStyle line = ThemeLineStyle.create(props.getLineWeight().getValue(), context);
		ThemeShadowStyle shadow2 = ThemeShadowStyle.create(props.getFillBackground().getValue(), context);
		ThemeEffectStyle effect = ThemeEffectStyle.create(props.getShadowColor().getValue(), context);
		ThemeFontStyle font2 = ThemeFontStyle.create(props.getLineColor().getValue(), context);

		return new ShapeStyleSet(fill, line, shadow2, effect, font2, props.getLineStyle().getValue(), props.getFillStyle().getValue());
	}

	/// <summary>
	/// Determines whether the prop is default.
	/// </summary>
	/// <param name="prop">The prop.</param>
	/// <returns><c>true</c> if the prop is default; otherwise, <c>false</c>.</returns>
	private static boolean isDefaultProp(IntPair prop)
	{
		// An undefined prop or the value 65534 counts as default, so it is filled from the page
		// props.
		return prop.isUndefined() || prop.getValue() == 65534;
	}

	/// <summary>
	/// Is all parts of style defined
	/// </summary>
	/// <returns><c>true</c> if all styles are defined; otherwise, <c>false</c>.</returns>
	public boolean isComplete()
	{
		// True only when all five styles are non-null.
		return getFillStyle() != null &&
				getEffectStyle() != null &&
				getShadowStyle() != null &&
				getLineStyle()   != null &&
				getFontStyle()   != null;
	}

	/// <summary>
	/// Gets the line item.
	/// </summary>
	/// <value>The line item.</value>
	public SchemeColors getLineItem()
	{
		// A negative or out-of-range index returns null. Needs a non-null font style.
		if (this.schemeIndex >= 0 && this.schemeIndex < getFontStyle().getItems().getCount())
			return getFontStyle().getItems().get(this.schemeIndex);
		else
			return null;
	}

	/// <summary>
	/// Gets the color item.
	/// </summary>
	/// <value>The color item.</value>
	public VariationColorScheme getColorItem()
	{
		// A non-negative index wraps with modulo; with 4 items, index 6 selects item 2. No items
		// returns null.
		if (getFillStyle().getItems().getCount() > 0)
			return getFillStyle().getItems().get(this.colorIndex % getFillStyle().getItems().getCount());
		else
			return null;
	}

	/// <summary>
	/// Gets the fill style.
	/// </summary>
	/// <value>The fill style.</value>
	public ThemeFillStyle getFillStyle() {
		return this.fillStyle;
	}

	private ThemeFillStyle fillStyle;

	/// <summary>
	/// Gets the line style.
	/// </summary>
	/// <value>The line style.</value>
	public ThemeLineStyle getLineStyle() {
		return this.lineStyle;
	}

	private ThemeLineStyle lineStyle;

	/// <summary>
	/// Gets the shadow style.
	/// </summary>
	/// <value>The shadow style.</value>
	public ThemeShadowStyle getShadowStyle() {
		return this.shadowStyle;
	}

	private ThemeShadowStyle shadowStyle;

	/// <summary>
	/// Gets the effect style.
	/// </summary>
	/// <value>The effect style.</value>
	public ThemeEffectStyle getEffectStyle() {
		return this.effectStyle;
	}

	private ThemeEffectStyle effectStyle;

	/// <summary>
	/// Gets the font style.
	/// </summary>
	/// <value>The font style.</value>
	public ThemeFontStyle getFontStyle() {
		return this.fontStyle;
	}

	private ThemeFontStyle fontStyle;

	/// <summary>
	/// Index of the color item in the fill style items.
	/// </summary>
	private int colorIndex;

	/// <summary>
	/// Index of the line item in the font style items.
	/// </summary>
	private int schemeIndex;
}
