package com.belvovio.metadata.internal.html.entities2;

import com.belvovio.metadata.internal.lib.html.core.Collections.Enumerator;
import com.belvovio.metadata.internal.lib.html.core.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.lib.html.core.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.lib.html.core.Collections.Generic.GenericEnumerator;
import com.belvovio.metadata.internal.lib.html.core.internal.elements.ParagraphElement;
import com.belvovio.metadata.internal.lib.html.core.internal.elements.InputElement;
import com.belvovio.metadata.internal.lib.html.core.internal.elements.ButtonElement;
import com.belvovio.metadata.internal.lib.html.core.internal.elements.TableCellElement;
import com.belvovio.metadata.internal.lib.html.core.internal.elements.ObjectElement;
import com.belvovio.metadata.internal.lib.html.core.internal.elements.SelectElement;
import com.belvovio.metadata.internal.lib.html.core.internal.elements.TextAreaElement;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.CaptionSide;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.EmptyCells;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.Visibility;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.CssFloat;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.TextAlign;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.UnicodeBidi;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.WhiteSpace;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.PageBreak;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.BreakType;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.Clear;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.FontStretch;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.BorderCollapse;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.DominantBaseline;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.Overflow;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.Direction;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.FontStyle;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.FontVariant;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.LineStackingStrategy;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.TableLayout;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.WordBreak;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.TextTransform;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.WritingMode;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.BackgroundAttachment;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.BorderStyle;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.AlignmentBaseline;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.Position;
import com.belvovio.metadata.internal.lib.html.core.internal.enums.TextAlignLast;
import com.belvovio.metadata.internal.lib.html.core.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.lib.html.core.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.lib.html.core.ms.System.Predicate;
import com.belvovio.metadata.internal.lib.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.lib.html.core.ms.System.Disposable;
import com.belvovio.metadata.internal.xmldom.Node2;
import com.belvovio.metadata.internal.lib.html.core.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.lib.html.core.internal.typehandling.TypeHandlerRegistry;
import com.belvovio.metadata.internal.lib.html.core.internal.dom.StyledElement;
import com.belvovio.metadata.internal.lib.html.core.internal.dom.HtmlDocumentType;
import com.belvovio.metadata.internal.lib.html.core.internal.nodes.HtmlElementAttributes;
import com.belvovio.metadata.internal.lib.html.core.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.lib.html.core.internal.formatters.ColorFormatter;
import com.belvovio.metadata.internal.lib.html.core.internal.formatters.BackgroundImageFormatter;
import com.belvovio.metadata.internal.lib.html.core.internal.formatters.BackgroundRepeatFormatter;
import com.belvovio.metadata.internal.lib.html.core.internal.formatters.FontFamilyFormatter;
import com.belvovio.metadata.internal.lib.html.core.internal.formatters.FontSizeFormatter;
import com.belvovio.metadata.internal.lib.html.core.internal.formatters.FontWeightFormatter;
import com.belvovio.metadata.internal.lib.html.core.internal.formatters.TextDecorationFormatter;
import com.belvovio.metadata.internal.lib.html.core.internal.units.LengthValue;
import com.belvovio.metadata.internal.lib.html.core.internal.styles.StyleInfo;
import com.belvovio.metadata.internal.lib.html.core.internal.layout.LayoutContext;

import java.util.Iterator;

/**
 * Holds CSS property name/value pairs keyed by property name, with at most one CssProperty per
 * name. The constructors that take an owner fill the collection from a computed StyleInfo through
 * applyProperties.
 */
public class CssStyleCollection implements Enumerable<CssProperty> {
	/**
	 * Keyed by the CSS property name. Setters replace an entry's value in place and never add a
	 * second entry for the same name.
	 */
	private Dictionary2<String, CssProperty> entries = new Dictionary2<String, CssProperty>();

	private HtmlDocumentRenderer context;
	/**
	 * Matches elements whose computed display kind is 6. It is used only by the background-color
	 * branch, through applyHasAncestorMatching.
	 */
	private static final Predicate<StyledElement> elementTypeFilter = new Predicate() {
		public boolean test(StyledElement element) {
			return element.getStyleInfo().getDisplay().getKind() == 6;
		}

		// Bridges the untyped invoke call to test. The cast throws if the object is not a
		// StyledElement.
		@Override
		public boolean invoke(Object obj) {
			return test((StyledElement) obj);
		}
	};

	/**
	 * Creates an empty collection. The renderer is kept for element ids and background image
	 * formatting in applyProperties.
	 */
	public CssStyleCollection(HtmlDocumentRenderer context) {
		this.context = context;
	}

	/**
	 * Uses the owner's own StyleInfo as the style to apply.
	 */
	public CssStyleCollection(HtmlDocumentRenderer context, StyledElement owner, LayoutContext layout) {
		this(context, owner, owner.getStyleInfo(), layout);
	}

	/**
	 * Populates the collection immediately, so the renderer must be usable at construction time.
	 */
	public CssStyleCollection(HtmlDocumentRenderer context, StyledElement owner, StyleInfo style,
			LayoutContext layout) {
		this(context);
		this.applyProperties(owner, style, layout);
	}

	@Override
	public final GenericEnumerator<CssProperty> getValues() {
		return this.entries.getValueCollection().getEnumerator();
	}

	/**
	 * Returns null when the key is absent, so callers cannot tell a missing property from one
	 * stored with a null value.
	 */
	private CssProperty getItem(String key) {
		if (entries.containsKey(key)) {
			return entries.get_Item(key);
		} else {
			return null;
		}
	}

	/**
	 * A null or empty value removes the property, so every setter doubles as a clear. An existing
	 * entry keeps its CssProperty object and only its value changes. New names are added as new
	 * entries.
	 */
	private void putItem(String key, String value) {
		if (StringHelper.isNullOrEmpty(value)) {
			if (entries.containsKey(key)) {
				entries.removeItemByKey(key);
			}
		} else if (entries.containsKey(key)) {
			entries.get_Item(key).setValue(value);
		} else {
			entries.addItem(key, new CssProperty(key, value));
		}
	}

	/**
	 * Returns null when the property is not present.
	 */
	private String getItemValue(String key) {
		CssProperty item = getItem(key);
		if (item != null) {
			return item.getValue();
		}
		return null;
	}

	/** 
	 Specifies how to align an object vertically with respect to the baseline.
	*/
	public final void setAlignmentAdjust(String value) {
		putItem("alignment-adjust", value);
	}

	/** 
	 Specifies how an object is aligned with respect to its parent.
	*/
	public final void setAlignmentBaseline(String value) {
		putItem("alignment-baseline", value);
	}

	public final void setAzimuth(String value) {
		putItem("azimuth", value);
	}

	/** 
	 <para>Specifies all background properties in a shorthand declaration.
	 Properties that are not explicitly set within the background declaration are assigned their initial value by default.</para>
	 <para>The background declaration can be used to set the following values:</para>
	 <ul>
	 <li>background-attachment : Defines how a background should be attached to an element</li>
	 <li>background-color : Defines a background color for an element</li>
	 <li>background-image : Defines a background image for an element</li>
	 <li>background-position : Defines the position of a background image on an element</li>
	 <li>background-repeat : Defines if a background image should be repeated (tiled)</li>
	 </ul>
	*/
	public final void setBackground(String value) {
		putItem("background", value);
	}

	/** 
	 Specifies how to attach the background image
	*/
	public final void setBackgroundAttachment(String value) {
		putItem("background-attachment", value);
	}

	/** 
	 Specifies the background color of an object.
	*/
	public final void setBackgroundColor(String value) {
		putItem("background-color", value);
	}

	/** 
	 Specifies the background image of an object.
	*/
	public final void setBackgroundImage(String value) {
		putItem("background-image", value);
	}

	/** 
	 Specifies the starting horizontal position of a background image.
	*/
	public final void setBackgroundPositionHorizontal(String value) {
		putItem("background-position-horizontal", value);
	}

	/** 
	 Specifies the starting vertical position of a background image.
	*/
	public final void setBackgroundPositionVertical(String value) {
		putItem("background-position-vertical", value);
	}

	/** 
	 Specifies whether or not a background image is tiled.
	*/
	public final void setBackgroundRepeat(String value) {
		putItem("background-repeat", value);
	}

	/** 
	 Specifies the shift of an object's baseline position for sub- or superscripting.
	*/
	public final void setBaselineShift(String value) {
		putItem("baseline-shift", value);
	}

	/** 
	 <para>This shorthand property sets the following individual border properties:</para>
	 <ul>
	 <li>border-width</li>
	 <li>border-style (required)</li>
	 <li>border-color</li>
	 </ul>
	*/
	public final void setBorder(String value) {
		putItem("border", value);
	}

	/** 
	 <para>Specifies all the properties for the bottom border in one declaration.</para>
	 <para>The bottom-border property sets the following individual CSS properties:</para>
	 <ul>
	 <li>border-bottom-width</li>
	 <li>border-bottom-style</li>
	 <li>border-bottom-color</li>
	 </ul>
	*/
	public final void setBorderBottom(String value) {
		putItem("border-bottom", value);
	}

	/** 
	 Specifies the color of the bottom border of an object.
	*/
	public final void setBorderBottomColor(String value) {
		putItem("border-bottom-color", value);
	}

	/** 
	 Specifies the style of the bottom border of an object.
	*/
	public final void setBorderBottomStyle(String value) {
		putItem("border-bottom-style", value);
	}

	/** 
	 Specifies the width of the bottom border of an object.
	*/
	public final void setBorderBottomWidth(String value) {
		putItem("border-bottom-width", value);
	}

	/** 
	 Specifies whether borders of an object are collapsed or separated.
	*/
	public final void setBorderCollapse(String value) {
		putItem("border-collapse", value);
	}

	/** 
	 Specifies the color of the four borders.
	*/
	public final void setBorderColor(String value) {
		putItem("border-color", value);
	}

	/** 
	 Specifies the color of an object's left border.
	*/
	public final void setBorderLeftColor(String value) {
		putItem("border-left-color", value);
	}

	/** 
	 Specifies the style of an object's left border.
	*/
	public final void setBorderLeftStyle(String value) {
		putItem("border-left-style", value);
	}

	/** 
	 Specifies the width of an object's left border.
	*/
	public final void setBorderLeftWidth(String value) {
		putItem("border-left-width", value);
	}

	/** 
	 Specifies the color of an object's right border.
	*/
	public final void setBorderRightColor(String value) {
		putItem("border-right-color", value);
	}

	/** 
	 Specifies the style of an object's right border.
	*/
	public final void setBorderRightStyle(String value) {
		putItem("border-right-style", value);
	}

	public final void setBorderTopLeftRadiusH(String value) {
		putItem("border-top-left-radius-h", value);
	}

	public final void setBorderTopLeftRadiusW(String value) {
		putItem("border-top-left-radius-w", value);
	}

	public final void setBorderTopRightRadiusH(String value) {
		putItem("border-top-right-radius-h", value);
	}

	public final void setBorderTopRightRadiusW(String value) {
		putItem("border-top-right-radius-w", value);
	}

	public final void setBorderBottomRightRadiusH(String value) {
		putItem("border-bottom-right-radius-h", value);
	}

	public final void setBorderBottomRightRadiusW(String value) {
		putItem("border-bottom-right-radius-w", value);
	}

	public final void setBorderBottomLeftRadiusH(String value) {
		putItem("border-bottom-left-radius-h", value);
	}

	public final void setBorderBottomLeftRadiusW(String value) {
		putItem("border-bottom-left-radius-w", value);
	}

	/** 
	 Specifies the width of an object's right border.
	*/
	public final void setBorderRightWidth(String value) {
		putItem("border-right-width", value);
	}

	/** 
	 Specifies the spacing between cells in tables.
	*/
	public final void setBorderSpacing(String value) {
		putItem("border-spacing", value);
	}

	/** 
	 Specifies the style of the four borders
	*/
	public final void setBorderStyle(String value) {
		putItem("border-style", value);
	}

	/** 
	 Specifies the color of the top border of an object.
	*/
	public final void setBorderTopColor(String value) {
		putItem("border-top-color", value);
	}

	/** 
	 Specifies the style of the top border of an object.
	*/
	public final String getBorderTopStyle() {
		return this.getItemValue("border-top-style");
	}

	public final void setBorderTopStyle(String value) {
		putItem("border-top-style", value);
	}

	/** 
	 Specifies the width of the top border of an object.
	*/
	public final String getBorderTopWidth() {
		return this.getItemValue("border-top-width");
	}

	public final void setBorderTopWidth(String value) {
		putItem("border-top-width", value);
	}

	/** 
	 Specifies the width of the four borders
	*/
	public final void setBorderWidth(String value) {
		putItem("border-width", value);
	}

	/** 
	 Specifies how far an absolutely positioned box's bottom margin edge is offset above or below the bottom edge of the box's containing block.
	*/
	public final void setBottom(String value) {
		putItem("bottom", value);
	}

	/** 
	 Specifies page-break behavior after the element
	*/
	public final void setBreakAfter(String value) {
		putItem("break-after", value);
	}

	/** 
	 Specifies page-break behavior before the element
	*/
	public final void setBreakBefore(String value) {
		putItem("break-before", value);
	}

	/** 
	 Specifies the placement of the table caption.
	*/
	public final void setCaptionSide(String value) {
		putItem("caption-side", value);
	}

	/** 
	 Specifies whether floating objects must also be moved below the element to which the clear attribute is applied. 
	 A floating object is one that has float such as left or right assigned to it.
	*/
	public final void setClear(String value) {
		putItem("clear", value);
	}

	/** 
	 Specifies what portion of an absolutely positioned object is visible
	*/
	public final void setClip(String value) {
		putItem("clip", value);
	}

	/** 
	 Sets the color of text in an element
	*/
	public final String getColor() {
		return this.getItemValue("color");
	}

	public final void setColor(String value) {
		putItem("color", value);
	}

	/** 
	 Specifies the number of columns in the multi-column element.
	*/
	public final void setColumnCount(String value) {
		putItem("column-count", value);
	}

	/** 
	 Specifies the space between the columns in the multi-column element.
	*/
	public final void setColumnGap(String value) {
		putItem("column-gap", value);
	}

	/** 
	 Specifies the width of the columns in the multi-column element.
	*/
	public final void setColumnWidth(String value) {
		putItem("column-width", value);
	}

	public final void setContentHeight(String value) {
		putItem("content-height", value);
	}

	public final void setContentWidth(String value) {
		putItem("content-width", value);
	}

	public final void setControlType(String value) {
		putItem("control-type", value);
	}

	public final void setControlHeight(String value) {
		putItem("control-height", value);
	}

	public final void setControlValue(String value) {
		putItem("control-value", value);
	}

	public final void setControlSelected(String value) {
		putItem("control-selected", value);
	}

	public final String getControlWidth() {
		return this.getItemValue("control-width");
	}

	public final void setControlWidth(String value) {
		putItem("control-width", value);
	}

	/** 
	 Specifies the text direction/writing direction.
	*/
	public final void setDirection(String value) {
		putItem("direction", value);
	}

	/** 
	 Sets the vertical alignment of a block of text within a container.
	*/
	public final void setDisplayAlign(String value) {
		putItem("display-align", value);
	}

	/** 
	 Specifies what text baseline the box should use in calculating its alignment within the parent inline box's line box.
	*/
	public final void setDominantBaseline(String value) {
		putItem("dominant-baseline", value);
	}

	/** 
	 Specifies the elevation.
	*/
	public final void setElevation(String value) {
		putItem("elevation", value);
	}

	/** 
	 Specifies how empty table cells are displayed.
	*/
	public final void setEmptyCells(String value) {
		putItem("empty-cells", value);
	}

	/** 
	 Specifies the distance that the content of an object is indented from its end edge.
	*/
	public final void setEndIndent(String value) {
		putItem("end-indent", value);
	}

	/** 
	 Specifies the address to direct the results of a link to.
	*/
	public final void setExternalDestination(String value) {
		putItem("external-destination", value);
	}

	/** 
	 Specifies how text is adjacent to an element.
	*/
	public final void setFloat(String value) {
		putItem("float", value);
	}

	/** 
	 Relates a flow object to a flow object region by its name.
	*/
	public final void setFlowName(String value) {
		putItem("flow-name", value);
	}

	/** 
	 Specifies font shortcut properties
	*/
	public final void setFont(String value) {
		putItem("font", value);
	}

	/** 
	 Specifies which font to use for displaying the text in a paragraph.
	*/
	public final void setFontFamily(String value) {
		putItem("font-family", value);
	}

	/** 
	 Sets the size of text.
	*/
	public final String getFontSize() {
		return this.getItemValue("font-size");
	}

	public final void setFontSize(String value) {
		putItem("font-size", value);
	}

	/** 
	 Specifies the <em>font-size-adjust</em> value. If it is set to 'none', there is no adjustment for the font-size.
	*/
	public final void setFontSizeAdjust(String value) {
		putItem("font-size-adjust", value);
	}

	/** 
	 Selects a normal, condensed, or expanded face from a font.
	*/
	public final void setFontStretch(String value) {
		putItem("font-stretch", value);
	}

	/** 
	 Selects a normal, italic, or oblique face.
	*/
	public final void setFontStyle(String value) {
		putItem("font-style", value);
	}

	/** 
	 Specifies a normal or small-caps font.
	*/
	public final void setFontVariant(String value) {
		putItem("font-variant", value);
	}

	/** 
	 Specifies a weight (boldness) for the font.
	*/
	public final void setFontWeight(String value) {
		putItem("font-weight", value);
	}

	/** 
	 Sets object height.
	*/
	public final String getHeight() {
		return this.getItemValue("height");
	}

	public final void setHeight(String value) {
		putItem("height", value);
	}

	public final void setId(String value) {
		putItem("id", value);
	}

	public final void setIsLegend(String value) {
		putItem("isLegend", value);
	}

	/** 
	 Specifies the length of the leader pattern.
	*/
	public final void setLeaderLength(String value) {
		putItem("leader-length", value);
	}

	/** 
	 Specifies the type of leader pattern to be displayed.
	*/
	public final void setLeaderPattern(String value) {
		putItem("leader-pattern", value);
	}

	/** 
	 Position of object's left edge in relation to left edge of containing block.
	*/
	public final String getLeft() {
		return this.getItemValue("left");
	}

	public final void setLeft(String value) {
		putItem("left", value);
	}

	/** 
	 Specifies the spacing between the letters in an element.
	*/
	public final void setLetterSpacing(String value) {
		putItem("letter-spacing", value);
	}

	public final void setLinefeedTreatment(String value) {
		putItem("linefeed-treatment", value);
	}

	/** 
	 Specifies the distance between the baselines of adjacent lines.
	*/
	public final void setLineHeight(String value) {
		putItem("line-height", value);
	}

	/** 
	 Specifies how line box heights are calculated.
	*/
	public final void setLineStackingStrategy(String value) {
		putItem("line-stacking-strategy", value);
	}

	/** 
	 <para>Specifies the width of the four margins</para>
	 <para>This property can have from one to four values</para>
	*/
	public final void setMargin(String value) {
		putItem("margin", value);
	}

	/** 
	 Specifies the width of the bottom margin of an object.
	*/
	public final String getMarginBottom() {
		return this.getItemValue("margin-bottom");
	}

	public final void setMarginBottom(String value) {
		putItem("margin-bottom", value);
	}

	/** 
	 Specifies the width of the left margin of an object.
	*/
	public final String getMarginLeft() {
		return this.getItemValue("margin-left");
	}

	public final void setMarginLeft(String value) {
		putItem("margin-left", value);
	}

	/** 
	 Specifies the width of the right margin of an object.
	*/
	public final String getMarginRight() {
		return this.getItemValue("margin-right");
	}

	public final void setMarginRight(String value) {
		putItem("margin-right", value);
	}

	/** 
	 Specifies the width of the top margin of an object.
	*/
	public final String getMarginTop() {
		return this.getItemValue("margin-top");
	}

	public final void setMarginTop(String value) {
		putItem("margin-top", value);
	}

	public final void setMasterName(String value) {
		putItem("master-name", value);
	}

	public final void setMasterReference(String value) {
		putItem("master-reference", value);
	}

	/** 
	 Sets the maximum height an object can be.
	*/
	public final void setMaxHeight(String value) {
		putItem("max-height", value);
	}

	/** 
	 Sets the maximum width an object can be.
	*/
	public final void setMaxWidth(String value) {
		putItem("max-width", value);
	}

	/** 
	 Sets the minimum height an object can be.
	*/
	public final void setMinHeight(String value) {
		putItem("min-height", value);
	}

	/** 
	 Sets the minimum width an object can be.
	*/
	public final void setMinWidth(String value) {
		putItem("min-width", value);
	}

	public final void setNumberColumnsSpanned(String value) {
		putItem("number-columns-spanned", value);
	}

	public final void setNumberRowsSpanned(String value) {
		putItem("number-rows-spanned", value);
	}

	public final void setOddOrEven(String value) {
		putItem("odd-or-even", value);
	}

	/** 
	 Specifies the number of lines which must be left at the bottom of a page when a box is broken across page boundaries.
	*/
	public final void setOrphans(String value) {
		putItem("orphans", value);
	}

	/** 
	 Specifies the behavior if the content of a block-container element overflows the area formed by width and height.
	*/
	public final void setOverflow(String value) {
		putItem("overflow", value);
	}

	/** 
	 Sets the width of an outline.
	*/
	public final void setOutlineWidth(String value) {
		putItem("outline-width", value);
	}

	/** 
	 Specifies the style of an outline.
	*/
	public final void setOutlineStyle(String value) {
		putItem("outline-style", value);
	}

	/** 
	 Specifies the color of an outline.
	*/
	public final void setOutlineColor(String value) {
		putItem("outline-color", value);
	}

	/** 
	 <para>This property sets the padding properties in one declaration. The padding properties handle the space between the border and the element's content.</para>
	*/
	public final void setPadding(String value) {
		putItem("padding", value);
	}

	/** 
	 The padding-bottom property specifies the bottom padding (spacing) for an element.
	*/
	public final String getPaddingBottom() {
		return this.getItemValue("padding-bottom");
	}

	public final void setPaddingBottom(String value) {
		putItem("padding-bottom", value);
	}

	/** 
	 The padding-left property specifies the left padding (spacing) for an element.
	*/
	public final String getPaddingLeft() {
		return this.getItemValue("padding-left");
	}

	public final void setPaddingLeft(String value) {
		putItem("padding-left", value);
	}

	/** 
	 The padding-right property specifies the right padding (spacing) for an element.
	*/
	public final String getPaddingRight() {
		return this.getItemValue("padding-right");
	}

	public final void setPaddingRight(String value) {
		putItem("padding-right", value);
	}

	/** 
	 The padding-top property specifies the top padding (spacing) for an element.
	*/
	public final String getPaddingTop() {
		return this.getItemValue("padding-top");
	}

	public final void setPaddingTop(String value) {
		putItem("padding-top", value);
	}

	/** 
	 Specifies page-break behavior after a column box.
	*/
	public final void setPageBreakAfter(String value) {
		putItem("page-break-after", value);
	}

	/** 
	 Specifies page-break behavior before a column box.
	*/
	public final void setPageBreakBefore(String value) {
		putItem("page-break-before", value);
	}

	/** 
	 Specifies page-break behavior inside a column box.
	*/
	public final void setPageBreakInside(String value) {
		putItem("page-break-inside", value);
	}

	/** 
	 Sets the pages's height.
	*/
	public final void setPageHeight(String value) {
		putItem("page-height", value);
	}

	/** 
	 Specifies page position.
	*/
	public final void setPagePosition(String value) {
		putItem("page-position", value);
	}

	/** 
	 Sets the pages's width.
	*/
	public final void setPageWidth(String value) {
		putItem("page-width", value);
	}

	/** 
	 Specifies the average pitch (frequency) of the speaking voice.
	*/
	public final void setPitch(String value) {
		putItem("pitch", value);
	}

	/** 
	 Specifies variance in average pitch.
	*/
	public final void setPitchRange(String value) {
		putItem("pitch-range", value);
	}

	/** 
	 Specifies a sound to be played as a background while an element's content is spoken.
	*/
	public final void setPlayDuring(String value) {
		putItem("play-during", value);
	}

	/** 
	 Specifies how an object is positioned relative to the other inline-level objects in its parent block.
	*/
	public final String getPosition() {
		return this.getItemValue("position");
	}

	public final void setPosition(String value) {
		putItem("position", value);
	}

	/** 
	 Specifies the richness of the voice.
	*/
	public final void setRichness(String value) {
		putItem("richness", value);
	}

	/** 
	 Specifies how far an absolutely positioned box's right margin edge is offset to the left of the right edge of the box's containing block.
	*/
	public final void setRight(String value) {
		putItem("right", value);
	}

	public final void setRuleStyle(String value) {
		putItem("rule-style", value);
	}

	/** 
	 Specifies the thickness of the rules which can appear on a rendered page between columns and around footnotes.
	*/
	public final void setRuleThickness(String value) {
		putItem("rule-thickness", value);
	}

	public final void setScaling(String value) {
		putItem("scaling", value);
	}

	public final void setSrc(String value) {
		putItem("src", value);
	}

	public final void setStartIndent(String value) {
		putItem("start-indent", value);
	}

	/** 
	 Sets the algorithm used to lay out the table.
	*/
	public final void setTableLayout(String value) {
		putItem("table-layout", value);
	}

	/** 
	 Horizontally aligns the contents of an element.
	*/
	public final String getTextAlign() {
		return this.getItemValue("text-align");
	}

	public final void setTextAlign(String value) {
		putItem("text-align", value);
	}

	/** 
	 Similar to text-align, but for the last line of the block or a line just before a forced line break.
	*/
	public final void setTextAlignLast(String value) {
		putItem("text-align-last", value);
	}

	/** 
	 Specifies the decoration added to text.
	*/
	public final void setTextDecoration(String value) {
		putItem("text-decoration", value);
	}

	/** 
	 Specifies the indentation of the first line of text.
	*/
	public final void setTextIndent(String value) {
		putItem("text-indent", value);
	}

	/** 
	 Applies a drop shadow effect to the text of an element.
	*/
	public final void setTextShadow(String value) {
		putItem("text-shadow", value);
	}

	/** 
	 Controls text capitalization
	*/
	public final void setTextTransform(String value) {
		putItem("text-transform", value);
	}

	/** 
	 Position of object's top edge in relation to the top edge of the containing block.
	*/
	public final String getTop() {
		return this.getItemValue("top");
	}

	public final void setTop(String value) {
		putItem("top", value);
	}

	/** 
	 Allows the text direction of characters of an element to be set or reset.
	*/
	public final void setUnicodeBidi(String value) {
		putItem("unicode-bidi", value);
	}

	/** 
	 Affects the vertical positioning of the inline boxes generated by an inline-level element inside a block-level element.
	*/
	public final void setVerticalAlign(String value) {
		putItem("vertical-align", value);
	}

	/** 
	 Specifies whether content of an element is visible or not.
	*/
	public final void setVisibility(String value) {
		putItem("visibility", value);
	}

	/** 
	 Specifies how to handle white space.
	*/
	public final void setWhiteSpace(String value) {
		putItem("white-space", value);
	}

	public final void setWhiteSpaceCollapse(String value) {
		putItem("white-space-collapse", value);
	}

	public final void setWhiteSpaceTreatment(String value) {
		putItem("white-space-treatment", value);
	}

	/** 
	 Specifies the number of lines which must be left at the top of a page when a box is broken across page boundaries.
	*/
	public final void setWidows(String value) {
		putItem("widows", value);
	}

	/** 
	 Sets object width.
	*/
	public final String getWidth() {
		return this.getItemValue("width");
	}

	public final void setWidth(String value) {
		putItem("width", value);
	}

	/** 
	 Specifies line break behavior within words.
	*/
	public final void setWordBreak(String value) {
		putItem("word-break", value);
	}

	/** 
	 Specifies the spacing between the words in an element.
	*/
	public final void setWordSpacing(String value) {
		putItem("word-spacing", value);
	}

	public final void setWrapOption(String value) {
		putItem("wrap-option", value);
	}

	/** 
	 Specifies whether the lines in a block are horizontal or vertical and the direction in which the block progresses.
	*/
	public final void setWritingMode(String value) {
		putItem("writing-mode", value);
	}

	/** 
	 Sets the stack order of an element.
	*/
	public final void setZIndex(String value) {
		putItem("z-index", value);
	}

	public final void setBackgroundAllPage(String value) {
		putItem("background-all-page", value);
	}

	public final void setHtmlBody(String value) {
		putItem("html-body", value);
	}

	/**
	 * Renders the entries as name="value" pairs separated by single spaces, in the order the
	 * dictionary enumerates them. For example, color red and width 10px give color="red"
	 * width="10px". Values are inserted as stored.
	 */
	@Override
	public String toString() {
		ByteStringBuilder bb = new ByteStringBuilder();
		Iterator<CssProperty> e = this.getValues();
		try {
			while (e.hasNext()) {
				CssProperty item = e.next();
				bb.appendFormat("{0}=\"{1}\" ", item.getName(), item.getValue());
			}
		} finally {
			// The enumerator is disposed even if formatting throws.
			if (TypeConverter.isIterator(e, Disposable.class))
				((Disposable) e).dispose();
		}

		// An empty collection yields an empty string rather than a trimmed one.
		if (bb.length() == 0) return StringHelper.empty;
		// Drops the trailing space that follows the last pair.
		return bb.substring(0, bb.length() - 1);
	}
	/** 
	 Applies the specified properties(styles) to the current collection.
	
	 @param owner The current html tree element
	 @param style The current rendering tree element style
	 @param context The current layout context
	*/
	public final void applyProperties(final StyledElement owner, final StyleInfo style, final LayoutContext context) {
		// The id is written first. An empty or null id from the render context leaves no id entry.
		setId(this.context.getRenderContext().getElementId(owner));
		int propId;
		// Properties are emitted in the order StyleInfo enumerates its ids. Several branches write
		// the same key, and the later write wins.
		Iterator e = style.getPropertyIds().getValues();
		try {
			while (e.hasNext()) {
				propId = TypeConverter.unbox(e.next(), int.class).intValue();
				// Ids that the style reports as not applying to this owner are skipped entirely,
				// so their keys keep whatever value they already had.
				if (!style.appliesTo(propId, owner))
					continue;

				// input elements skip the four border style properties
				if (TypeConverter.isInstanceOf( owner, InputElement.class)
						&& (62 == propId || 54 == propId || 37 == propId || 49 == propId))
					continue;
				// each branch handles one numeric style property id
				final int switchValue = propId;
				{
					if (switchValue == 3) {
						this.setAlignmentAdjust(style.getAlignmentAdjust().toString());
					} else if (switchValue == 4) {
						this.setAlignmentBaseline(TypeHandlerRegistry.getName(
								TypeConverter.getTypeInfo(AlignmentBaseline.class), style.getAlignmentBaseline()));
					} else if (switchValue == 15) {
						this.setAzimuth(style.getAzimuth().toString());
					} else if (switchValue == 17) {
						this.setBackground(style.getBackground().toString());
					} else if (switchValue == 18) {
						this.setBackgroundAttachment(TypeHandlerRegistry.getName(
								TypeConverter.getTypeInfo(BackgroundAttachment.class), style.getBackground().getAttachment()));
					} else if (switchValue == 20) {
						// Background color is left out only when the owner has display kind 0 and
						// some element within two levels below it matches elementTypeFilter.
						if (!(owner.getStyleInfo().getDisplay().getKind() == 0 && this.applyHasAncestorMatching(owner, elementTypeFilter, 2))) {
							this.setBackgroundColor(new ColorFormatter(owner, style.getBackground().getColor().getColorValue()).format());
						}

					} else if (switchValue == 21) {
						this.setBackgroundImage(new BackgroundImageFormatter(owner, context, this.context).format());
					} else if (switchValue == 23) {
						// A single id sets both background position axes.
						this.setBackgroundPositionHorizontal(style.getBackground().getBackgroundPosition().getHorizontal().toString());
						this.setBackgroundPositionVertical(style.getBackground().getBackgroundPosition().getVertical().toString());
					} else if (switchValue == 24) {
						this.setBackgroundRepeat(new BackgroundRepeatFormatter(owner).format());
					} else if (switchValue == 26) {
						this.setBaselineShift(style.getBaselineShift().toString());
					} else if (switchValue == 32) {
						this.setBorder(style.getBorder().toString());
					} else if (switchValue == 33) {
						this.setBorderBottom(style.getBorder().getBottom().toString());
					} else if (switchValue == 34) {
						this.setBorderBottomColor(
								new ColorFormatter(owner, style.getBorder().getBottom().getColor().getColorValue()).format());
					} else if (switchValue == 35) {
						// The key ending in H receives the horizontal radius and the key ending in
						// W receives the vertical radius. The same mapping is used for all four
						// corners.
						this.setBorderBottomLeftRadiusH(style.getBorder().getRadius().getBottomLeft().getHorizontal().toString());
						this.setBorderBottomLeftRadiusW(style.getBorder().getRadius().getBottomLeft().getVertical().toString());
					} else if (switchValue == 36) {
						this.setBorderBottomRightRadiusH(style.getBorder().getRadius().getBottomRight().getHorizontal().toString());
						this.setBorderBottomRightRadiusW(style.getBorder().getRadius().getBottomRight().getVertical().toString());
					} else if (switchValue == 37) {
						// Each border style branch also writes the matching side's color. A color
						// entry therefore exists whenever the style id is emitted, even if the
						// separate color id is not.
						this.setBorderBottomStyle(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(BorderStyle.class),
								style.getBorder().getBottom().getStyle()));
						this.setBorderBottomColor(
								new ColorFormatter(owner, style.getBorder().getBottom().getColor().getColorValue()).format());
					} else if (switchValue == 38) {
						this.setBorderBottomWidth(style.getBorder().getBottom().getWidth().toString());
					} else if (switchValue == 39) {
						this.setBorderCollapse(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(BorderCollapse.class),
								style.getBorder().getCollapse()));
					} else if (switchValue == 48) {
						this.setBorderLeftColor(new ColorFormatter(owner, style.getBorder().getLeft().getColor().getColorValue()).format());
					} else if (switchValue == 49) {
						this.setBorderLeftStyle(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(BorderStyle.class),
								style.getBorder().getLeft().getStyle()));
						this.setBorderLeftColor(new ColorFormatter(owner, style.getBorder().getLeft().getColor().getColorValue()).format());
					} else if (switchValue == 50) {
						this.setBorderLeftWidth(style.getBorder().getLeft().getWidth().toString());
					} else if (switchValue == 53) {
						this.setBorderRightColor(new ColorFormatter(owner, style.getBorder().getRight().getColor().getColorValue()).format());
					} else if (switchValue == 54) {
						this.setBorderRightStyle(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(BorderStyle.class),
								style.getBorder().getRight().getStyle()));
						this.setBorderRightColor(new ColorFormatter(owner, style.getBorder().getRight().getColor().getColorValue()).format());
					} else if (switchValue == 55) {
						this.setBorderRightWidth(style.getBorder().getRight().getWidth().toString());
					} else if (switchValue == 56) {
						this.setBorderSpacing(style.getBorder().getSpacing().toString());
					} else if (switchValue == 59) {
						this.setBorderTopColor(new ColorFormatter(owner, style.getBorder().getTop().getColor().getColorValue()).format());
					} else if (switchValue == 60) {
						this.setBorderTopLeftRadiusH(style.getBorder().getRadius().getTopLeft().getHorizontal().toString());
						this.setBorderTopLeftRadiusW(style.getBorder().getRadius().getTopLeft().getVertical().toString());
					} else if (switchValue == 61) {
						this.setBorderTopRightRadiusH(style.getBorder().getRadius().getTopRight().getHorizontal().toString());
						this.setBorderTopRightRadiusW(style.getBorder().getRadius().getTopRight().getVertical().toString());
					} else if (switchValue == 62) {
						this.setBorderTopStyle(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(BorderStyle.class),
								style.getBorder().getTop().getStyle()));
						this.setBorderTopColor(new ColorFormatter(owner, style.getBorder().getTop().getColor().getColorValue()).format());
					} else if (switchValue == 63) {
						this.setBorderTopWidth(style.getBorder().getTop().getWidth().toString());
					} else if (switchValue == 65) {
						this.setBottom(style.getBottom().toString());
					} else if (switchValue == 291) {
						this.setBreakAfter(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(BreakType.class),
								style.getBreakAfter()));
					} else if (switchValue == 292) {
						this.setBreakBefore(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(BreakType.class),
								style.getBreakBefore()));
					} else if (switchValue == 69) {
						this.setCaptionSide(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(CaptionSide.class),
								style.getCaptionSide()));
					} else if (switchValue == 70) {
						this.setClear(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(Clear.class), style.getClear()));
					} else if (switchValue == 71) {
						this.setClip(style.getClip().toString());
					} else if (switchValue == 72) {
						this.setColor(new ColorFormatter(owner, style.getColor().getColorValue()).format());
					} else if (switchValue == 73) {
						this.setColumnCount(style.getColumns().getCount().toString());
					} else if (switchValue == 75) {
						this.setColumnGap(style.getColumns().getGap().toString());
					} else if (switchValue == 82) {
						this.setColumnWidth(style.getColumns().getWidth().toString());
					} else if (switchValue == 91) {
						// Direction 0 maps to writing mode lr-tb and any other value maps to
						// rl-tb. A writing-mode id (288) processed later overwrites this.
						if (0 == style.getDirection()) {
							this.setWritingMode("lr-tb");
						} else {
							this.setWritingMode("rl-tb");
						}

						this.setDirection(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(Direction.class),
								style.getDirection()));
					} else if (switchValue == 93) {
						this.setDominantBaseline(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(DominantBaseline.class),
								style.getDominantBaseline()));
					} else if (switchValue == 100) {
						this.setElevation(style.getElevation().toString());
					} else if (switchValue == 101) {
						this.setEmptyCells(
								TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(EmptyCells.class), style.getEmptyCells()));
					} else if (switchValue == 111) {
						// A float value of 2 writes nothing, so any float entry set earlier stays
						// as it was.
						if (2 != style.getFloat()) {
							this.setFloat(
									TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(CssFloat.class), style.getFloat()));
						}

					} else if (switchValue == 113) {
						this.setFont(style.getFont().toString());
					} else if (switchValue == 114) {
						this.setFontFamily(new FontFamilyFormatter(owner).format());
					} else if (switchValue == 116) {
						this.setFontSize(new FontSizeFormatter(owner).format());
					} else if (switchValue == 117) {
						this.setFontSizeAdjust(style.getFont().getSizeAdjust().toString());
					} else if (switchValue == 118) {
						this.setFontStretch(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(FontStretch.class),
								style.getFont().getStretch()));
					} else if (switchValue == 119) {
						this.setFontStyle(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(FontStyle.class),
								style.getFont().getStyle()));
					} else if (switchValue == 121) {
						this.setFontVariant(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(FontVariant.class),
								style.getFont().getVariant().getValue()));
					} else if (switchValue == 127) {
						this.setFontWeight(new FontWeightFormatter(owner).format());
					} else if (switchValue == 142) {
						// With position 2 the height is copied as is and content-height is not
						// touched.
						if (owner.getStyleInfo().getPosition() == 2) {
							this.setHeight(style.getHeight().toString());
						} else {
							// The parent is null when it is not a StyledElement. That case takes
							// the unresolved path below.
							StyledElement parent = TypeConverter.castTo(owner.getParent(), StyledElement.class);
							// Heights that are unset, in a unit other than 1, or that have no
							// styled parent are copied unchanged and mirrored to content-height.
							if (style.getHeight().isUnset() || style.getHeight().getLength().getUnit() != 1
									|| parent == null) {
								this.setHeight(style.getHeight().toString());
								// Reads the value just stored. If the height formatted to an empty
								// string, both keys end up absent.
								this.setContentHeight(this.getHeight());
							} else if (!parent.getStyleInfo().getHeight().isUnset()
									&& parent.getStyleInfo().getHeight().getLength().getUnit() != 1) {
								// Unit 1 is treated as a percentage of the parent's height. For
								// example, a parent at 200 and a child at 50 give 200 / 100 × 50 =
								// 100, expressed in the parent's unit.
								float parentHeight = parent.getStyleInfo().getHeight().getLength().getValue()
										/ 100.0F * style.getHeight().getLength().getValue();
								this.setHeight(new LengthValue(parentHeight,
										parent.getStyleInfo().getHeight().getLength().getUnit()).toString());
								this.setContentHeight(this.getHeight());
							} else {
								// 5 is the ordinal ignore-case comparison
								if (StringHelper.endsWithComparison(parent.getTagName(), "body", (short) 5)) {
									this.setHeight(style.getHeight().toString());
								}
							}
						}
					} else if (switchValue == 150) {
						this.setLeft(style.getLeft().toString());
					} else if (switchValue == 151) {
						this.setLetterSpacing(style.getLetterSpacing().toString());
					} else if (switchValue == 153) {
						this.setLineHeight(style.getLineHeight().toString());
					} else if (switchValue == 157) {
						this.setLineStackingStrategy(TypeHandlerRegistry.getName(
								TypeConverter.getTypeInfo(LineStackingStrategy.class), style.getLineStacking().getStrategy()));
					} else if (switchValue == 162) {
						this.setMargin(style.getMargin().toString());
					} else if (switchValue == 163) {
						// A P element that is not allowed at its current index emits none of the
						// four margin sides. The continue moves straight to the next property id.
						if ("P".equals(owner.getTagName()) && !owner.isAllowedAt(owner.getIndex())) {
							continue;
						}

						// The special case applies only to a paragraph whose bottom margin is
						// exactly 1.12 in unit 2. The float comparison is exact, so any other
						// value takes the plain path.
						if (!style.getMargin().getBottom().isUnset()
								&& style.getMargin().getBottom().getLength().getValue() == 1.12F
								&& style.getMargin().getBottom().getLength().getUnit() == 2
								&& TypeConverter.isInstanceOf(owner,ParagraphElement.class)) {
							// A missing or non-HtmlDocumentType root counts as not strict.
							HtmlDocumentType htmlDocumentType = TypeConverter
									.castTo(owner.getOwnerDocument().getRootElement(), HtmlDocumentType.class);
							// hasPrecedingSiblingOfType is true when the paragraph ends a table
							// cell, with only whitespace after it up to the cell. Outside HTML
							// 4.01 Strict the margin then becomes auto.
							if (hasPrecedingSiblingOfType(TableCellElement.class, owner)) {
								if (htmlDocumentType != null && htmlDocumentType.getHtml401Strict()) {
									this.setMarginBottom(style.getMargin().getBottom().toString());
								} else {
									this.setMarginBottom("auto");
								}
							} else {
								this.setMarginBottom(style.getMargin().getBottom().toString());
							}
						} else {
							this.setMarginBottom(style.getMargin().getBottom().toString());
						}
					} else if (switchValue == 164) {
						if ("P".equals(owner.getTagName()) && !owner.isAllowedAt(owner.getIndex())) {
							continue;
						}

						this.setMarginLeft(style.getMargin().getLeft().toString());
					} else if (switchValue == 165) {
						if ("P".equals(owner.getTagName()) && !owner.isAllowedAt(owner.getIndex())) {
							continue;
						}

						this.setMarginRight(style.getMargin().getRight().toString());
					} else if (switchValue == 166) {
						if ("P".equals(owner.getTagName()) && !owner.isAllowedAt(owner.getIndex())) {
							continue;
						}

						// Mirrors the bottom margin rule for the top margin. Here the check is
						// whether the paragraph starts a table cell.
						if (!style.getMargin().getTop().isUnset()
								&& style.getMargin().getTop().getLength().getValue() == 1.12F
								&& style.getMargin().getTop().getLength().getUnit() == 2
								&& TypeConverter.isInstanceOf(owner, ParagraphElement.class)) {
							// A missing or non-HtmlDocumentType root counts as not strict, which
							// gives an auto top margin inside a cell.
							HtmlDocumentType htmlDocumentTypex = TypeConverter
									.castTo(owner.getOwnerDocument().getRootElement(), HtmlDocumentType.class);
							if (hasAncestorOfType(TableCellElement.class, owner)) {
								if (htmlDocumentTypex != null && htmlDocumentTypex.getHtml401Strict()) {
									this.setMarginTop(style.getMargin().getTop().toString());
								} else {
									this.setMarginTop("auto");
								}
							} else {
								this.setMarginTop(style.getMargin().getTop().toString());
							}
						} else {
							this.setMarginTop(style.getMargin().getTop().toString());
						}
					} else if (switchValue == 173) {
						this.setMaxHeight(style.getMaxHeight().toString());
					} else if (switchValue == 174) {
						this.setMaxWidth(style.getMaxWidth().toString());
					} else if (switchValue == 175) {
						this.setMinHeight(style.getMinHeight().toString());
					} else if (switchValue == 176) {
						this.setMinWidth(style.getMinWidth().toString());
					} else if (switchValue == 187) {
						// Orphans and widows are integers and are formatted directly rather than
						// through a length's toString.
						this.setOrphans(IntegerFormatter.format(style.getOrphans()));
					} else if (switchValue == 189) {
						// An explicit outline color is used as given. When the outline color is
						// none, the outline color is formatted from the inverse of the background
						// color mixed with the background color.
						if (!style.getOutline().getColor().isNone()) {
							this.setOutlineColor(
									new ColorFormatter(owner, style.getOutline().getColor().getColor().getColorValue()).format());
						} else {
							ColorValue backgroundColor = style.getBackground().getColor().getColorValue();
							backgroundColor = ColorValue
									.fromRgb(255 - (backgroundColor.getRed() & 255),
											255 - (backgroundColor.getGreen() & 255), 255 - (backgroundColor.getBlue() & 255))
									.mixWith(backgroundColor);
							this.setOutlineColor(new ColorFormatter(owner, backgroundColor.getColorValue()).format());
						}
					} else if (switchValue == 191) {
						this.setOutlineStyle(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(BorderStyle.class),
								style.getOutline().getStyle()));
					} else if (switchValue == 192) {
						this.setOutlineWidth(style.getOutline().getWidth().toString());
					} else if (switchValue == 196) {
						// Horizontal and vertical overflow both write the single overflow key.
						// Whichever id comes later in the enumeration decides the value.
						this.setOverflow(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(Overflow.class),
								style.getOverflow().getHorizontal()));
					} else if (switchValue == 197) {
						this.setOverflow(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(Overflow.class),
								style.getOverflow().getVertical()));
					} else if (switchValue == 198) {
						this.setPadding(style.getPadding().toString());
					} else if (switchValue == 199) {
						this.setPaddingBottom(style.getPadding().getBottom().toString());
					} else if (switchValue == 200) {
						this.setPaddingLeft(style.getPadding().getLeft().toString());
					} else if (switchValue == 201) {
						this.setPaddingRight(style.getPadding().getRight().toString());
					} else if (switchValue == 202) {
						this.setPaddingTop(style.getPadding().getTop().toString());
					} else if (switchValue == 203) {
						this.setPageBreakAfter(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(PageBreak.class),
								style.getPageBreakAfter()));
					} else if (switchValue == 204) {
						this.setPageBreakBefore(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(PageBreak.class),
								style.getPageBreakBefore()));
					} else if (switchValue == 205) {
						this.setPageBreakInside(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(PageBreak.class),
								style.getPageBreakInside()));
					} else if (switchValue == 212) {
						this.setPitch(style.getPitch().toString());
					} else if (switchValue == 213) {
						this.setPitchRange(style.getPitchRange().toString());
					} else if (switchValue == 214) {
						this.setPlayDuring(style.getPlayDuring().toString());
					} else if (switchValue == 215) {
						if (style.getDisplay().getKind() == 3) {
						}

						// Position 1 becomes absolute only when the element wraps an SVG object.
						// Either the first child is an SVG object element, or the first child is
						// whitespace-only text and the last child is an SVG object. Every other
						// case becomes relative. Node type 3 is a text node and 1 is an element.
						if (style.getPosition() == 1) {
							if (owner.getFirstChild() != null && owner.getFirstChild().getNodeType() == 3
									&& StringHelper.trimWhitespace(owner.getFirstChild().getNodeValue()).length() == 0
									&& owner.getLastChild() != null && owner.getLastChild().getNodeType() == 1
									&& TypeConverter.isInstanceOf(owner.getLastChild(), ObjectElement.class)
									&& "image/svg+xml".equals(
											StringHelper.toLowerInvariant(((ObjectElement) owner.getLastChild()).getMimeType()))
									|| owner.getFirstChild() != null && owner.getFirstChild().getNodeType() == 1
											&& TypeConverter.isInstanceOf(owner.getFirstChild(), ObjectElement.class)
											&& "image/svg+xml".equals(
													StringHelper.toLowerInvariant(((ObjectElement) owner.getFirstChild()).getMimeType()))) {
								this.setPosition("absolute");
							} else {
								this.setPosition("relative");
							}
						} else if (style.getPosition() != 0) {
							this.setPosition(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(Position.class),
									style.getPosition()));
						}

					} else if (switchValue == 221) {
						this.setRichness(style.getRichness().toString());
					} else if (switchValue == 222) {
						this.setRight(style.getRight().toString());
					} else if (switchValue == 238) {
						this.setTableLayout(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(TableLayout.class),
								style.getTableLayout()));
					} else if (switchValue == 240) {
						this.setTextAlign(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(TextAlign.class),
								style.getTextAlign()));
					} else if (switchValue == 241) {
						this.setTextAlignLast(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(TextAlignLast.class),
								style.getTextAlignLast()));
					} else if (switchValue == 246) {
						this.setTextDecoration(new TextDecorationFormatter(owner, style).format());
					} else if (switchValue == 254) {
						this.setTextIndent(style.getTextIndent().toString());
					} else if (switchValue == 258) {
						this.setTextShadow(style.getTextShadow().toString());
					} else if (switchValue == 260) {
						this.setTextTransform(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(TextTransform.class),
								style.getTextTransform()));
					} else if (switchValue == 262) {
						// Applies to a position 2 child of BODY whose margin-top and top are both
						// set in the same unit. The two are summed and reduced by 8. For example,
						// a margin of 10 and a top of 20 give 10 + 20 − 8 = 22.
						if (owner.getStyleInfo().getPosition() == 2
								&& owner.getParentElement() != null
								&& "BODY".equals(owner.getParentElement().getTagName())
								&& !owner.getStyleInfo().getMargin().getTop().isUnset() && !owner.getStyleInfo().getTop().isUnset()
								&& owner.getStyleInfo().getMargin().getTop().getLength().getUnit() == owner.getStyleInfo()
										.getTop().getLength().getUnit()) {
							this.setTop((new LengthValue((owner.getStyleInfo().getMargin().getTop().getLength().getValue()
									+ owner.getStyleInfo().getTop().getLength().getValue()) - 8.0F, owner.getStyleInfo()
											.getMargin().getTop().getLength().getUnit())).toString());
						} else {
							this.setTop(style.getTop().toString());
						}
					} else if (switchValue == 271) {
						this.setUnicodeBidi(TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(UnicodeBidi.class),
								style.getUnicodeBidi()));
					} else if (switchValue == 272) {
						// Only display kind 14 with an explicitly set vertical-align also writes
						// display-align. Align 3 maps to before, 5 to center and 6 to after, and
						// any other value adds nothing.
						if (owner.getStyleInfo().getDisplay().getKind() == 14
								&& owner.getStyleInfo().getVerticalAlign().isSet()) {
							switch (owner.getStyleInfo().getVerticalAlign().getAlign()) {
								case 3:
									this.setDisplayAlign("before");
									break;
								case 5:
									this.setDisplayAlign("center");
									break;
								case 6:
									this.setDisplayAlign("after");
									break;
								default:
									break;
							}
						}

						// vertical-align itself is always written, whether or not display-align
						// was added.
						this.setVerticalAlign(style.getVerticalAlign().toString());
					} else if (switchValue == 273) {
						this.setVisibility(
								TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(Visibility.class), style.getVisibility()));
					} else if (switchValue == 283) {
						this.setWhiteSpace(
								TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(WhiteSpace.class), style.getWhiteSpace()));
						// White-space value 1 adds four extra keys. Other values never remove
						// them, so they persist if set earlier.
						if (style.getWhiteSpace() == 1) {
							this.setWhiteSpaceCollapse("false");
							this.setWrapOption("no-wrap");
							this.setLinefeedTreatment("preserve");
							this.setWhiteSpaceTreatment("preserve");
						}

					} else if (switchValue == 284) {
						this.setWidows(IntegerFormatter.format(style.getWidows()));
					} else if (switchValue == 285) {
						// Select, input, button and textarea elements, and elements with display
						// kind 0, take the branch below instead.
						if (!TypeConverter.isInstanceOf( owner, SelectElement.class)
								&& !TypeConverter.isInstanceOf( owner, InputElement.class)
								&& !TypeConverter.isInstanceOf( owner, ButtonElement.class)
								&& !TypeConverter.isInstanceOf( owner, TextAreaElement.class)
								&& owner.getStyleInfo().getDisplay().getKind() != 0) {
							StyledElement parentx = TypeConverter.castTo(owner.getParent(), StyledElement.class);
							// The width is copied unchanged unless it is in unit 1 and the styled
							// parent has a set width in another unit.
							if (parentx == null || style.getWidth().getLength().getUnit() != 1
									|| parentx.getStyleInfo().getWidth().isUnset()
									|| parentx.getStyleInfo().getWidth().getLength().getUnit() == 1) {
								this.setWidth(style.getWidth().toString());
							} else {
								// Resolves the percentage against the parent. For example, a
								// parent at 400 and a child at 25 give 400 / 100 × 25 = 100,
								// expressed in the parent's unit. Only this resolved path also
								// sets content-width.
								float parentWidth = parentx.getStyleInfo().getWidth().getLength().getValue()
										/ 100.0F * style.getWidth().getLength().getValue();
								this.setWidth(new LengthValue(parentWidth,
										parentx.getStyleInfo().getWidth().getLength().getUnit()).toString());
								this.setContentWidth(this.getWidth());
							}
						} else {
							// Among the excluded elements only IMG gets a width, mirrored to
							// content-width. The others get no width entry at all.
							if ("IMG".equals(owner.getTagName())) {
								this.setWidth(style.getWidth().toString());
								this.setContentWidth(this.getWidth());
							}
						}

					} else if (switchValue == 286) {
						this.setWordBreak(
								TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(WordBreak.class), style.getWordBreak()));
					} else if (switchValue == 287) {
						this.setWordSpacing(style.getWordSpacing().toString());
					} else if (switchValue == 288) {
						this.setWritingMode(
								TypeHandlerRegistry.getName(TypeConverter.getTypeInfo(WritingMode.class), style.getWritingMode()));
					} else if (switchValue == 289) {
						this.setZIndex(style.getZIndex().toString());
					}
				}
			}

		} finally {
			if (TypeConverter.isIterator(e, Disposable.class))
				((Disposable) e).dispose();
		}

	}

	/**
	 * Walks downward from the owner's first child, not upward. At each level it skips at most one
	 * whitespace-only text node, tests the node if it is an element, then descends to that node's
	 * first child. With maxDepth 2, at most the child and grandchild levels are tested. A maxDepth
	 * of 1 or less tests one level.
	 */
	private boolean applyHasAncestorMatching(StyledElement owner, Predicate<StyledElement> selector, int maxDepth) {
		Node2 parent = owner.getFirstChild();
		while (parent != null) {
			if (parent.getNodeType() == 3
					&& StringHelper.trimWhitespace(parent.getNodeValue()).length() == 0) {
				parent = parent.getNextSibling();
				// A whitespace-only node with no following sibling ends the search with no match.
				if (parent == null) return false;
			}

			if (parent.getNodeType() == 1 && selector.invoke(TypeConverter.castTo(parent, StyledElement.class))) return true;

			parent = parent.getFirstChild();
			if (--maxDepth <= 0) break;
		}

		return false;
	}

	/**
	 * Climbs from the owner while nothing meaningful precedes the current node. That means either
	 * no previous sibling, or no preceding value and a previous sibling that is not text or is
	 * whitespace-only text. It returns true at the first ancestor of the given type, which makes
	 * it true when the owner sits at the start of that ancestor.
	 */
	private static <TParent extends HtmlElementAttributes> boolean hasAncestorOfType(Class<TParent> type,
			HtmlElementAttributes owner) {
		HtmlElementAttributes current = owner;
		// The climb stops at a parent that is not an element node, so the document node is never
		// tested.
		while (current != null && (current.getPreviousSibling() == null
				|| current.getPrecedingValue() == null && (current.getPreviousSibling().getNodeType() != 3
						|| StringHelper.trimWhitespace(current.getPreviousSibling().getNodeValue()).length() == 0))
				&& current.getParent() != null && current.getParent().getNodeType() == 1) {
			current = ((HtmlElementAttributes) current.getParent());
			if (TypeConverter.isInstanceOf(current, type)) return true;
		}

		return false;
	}

	/**
	 * The mirror of hasAncestorOfType, using next siblings and following values. It is true when
	 * nothing meaningful follows the owner up to an ancestor of the given type, meaning the owner
	 * sits at that ancestor's end.
	 */
	private static <TParent extends HtmlElementAttributes> boolean hasPrecedingSiblingOfType(Class<TParent> type,
			HtmlElementAttributes owner) {
		HtmlElementAttributes current = owner;
		while (current != null && (current.getNextSibling() == null
				|| current.getFollowingValue() == null && (current.getNextSibling().getNodeType() != 3
						|| StringHelper.trimWhitespace(current.getNextSibling().getNodeValue()).length() == 0))
				&& current.getParent() != null && current.getParent().getNodeType() == 1) {
			current = ((HtmlElementAttributes) current.getParent());
			if (TypeConverter.isInstanceOf(current, type)) return true;
		}

		return false;
	}

	/** 
	 Copies properties from the specified {@link CssStyleCollection}.
	
	 @param source The source collection
	 @return The current {@link CssStyleCollection}
	*/
	public final CssStyleCollection copyFrom(CssStyleCollection source) {
		String propName;
		Iterator<CssProperty> e = source.getValues();
		try {
			while (e.hasNext()) {
				CssProperty item = e.next();
				propName = item.getName();
				this.putItem(propName, item.getValue());
			}
		} finally {
			// The source enumerator is disposed even if copying throws.
			if (TypeConverter.isIterator(e, Disposable.class))
				((Disposable) e).dispose();
		}

		return this;
	}

	/**
	 * All enumeration paths go through getValues, so they share the dictionary's value order.
	 */
	@Override
	public Enumerator getEnumerator() {
		return this.getValues();
	}

	@Override
	public Iterator<CssProperty> iterator() {
		return this.getValues();
	}
}
