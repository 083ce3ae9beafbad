package com.belvovio.metadata.internal.c.a.n.internal.css;

import com.belvovio.metadata.internal.c.a.n.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Environment;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.text.TextBuilder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents CSS class contains properties as name-value pairs.
 * 
 * A style consists of a selector and a declaration that consists of property-value pairs.
 * Example: background-color:#ccc;
 */
public final class CssStyle {
    /**
     * Map of assigned properties.
     */
    private PropertyMap properties = new PropertyMap();

    /**
     * Returns the value of the property with the specified propertyId.
     * @param propertyId
     * @return the property value, or null if it is not set
     */
    public String getProperty(int propertyId)
    {
        // Reads straight from the property map, so any integer id is accepted; an id that was
        // never set returns null rather than throwing.
        return getRawProperty(propertyId);
    }
    
    /**
     * Sets the value of the property with the specified propertyId.
     * @param propertyId
     * @param value
     */
    public void setProperty(int propertyId, String value)
    {
        // Stores the value as given, with no check that the id is one of the CssProperties
        // constants. An id with no registered name is later written out by toCss and toCssRule
        // using whatever name lookup returns for it.
        setRawProperty(propertyId, value);
    }
    
    /**
     * Returns the CSS background-color property.
     * @return the background-color.
     */
    public String getBackgroundColor() {
        // Each typed getter reads one CssProperties id from the shared map, so it sees values
        // stored through setProperty under the same id.
        return getRawProperty(CssProperties.BackgroundColor);
    }

    /**
     * Setting a property that is already present replaces its value but keeps its original place
     * in the output order, because the backing map is a LinkedHashMap.
     */
    public void setBackgroundColor(String value) {
        setRawProperty(CssProperties.BackgroundColor, value);
    }

    /**
     * Returns the CSS background-image property.
     * The background-image property sets one or more background images for an element.
     */
    public String getBackgroundImage() {
        return getRawProperty(CssProperties.BackgroundImage);
    }

    /**
     * Sets the CSS background-image property.
     * @param value
     */
    public void setBackgroundImage(String value) {
        setRawProperty(CssProperties.BackgroundImage, value);
    }

    /**
     * Returns the CSS border-collapse property.
     * The border-collapse property selects a table's border model.
     */
    public String getBorderCollapse() {
        return getRawProperty(CssProperties.BorderCollapse);
    }

    /**
     * Sets the CSS border-collapse property
     * @param value
     */
    public void setBorderCollapse(String value) {
        setRawProperty(CssProperties.BorderCollapse, value);
    }

    /**
     * Returns the CSS border-color property.
     * The border-color property sets the color of an element's four borders.
     */
    public String getBorderColor() {
        return getRawProperty(CssProperties.BorderColor);
    }

    /**
     * Sets the CSS border-color property
     * @param value
     */
    public void setBorderColor(String value) {
        setRawProperty(CssProperties.BorderColor, value);
    }

    /**
     * Returns the CSS border-style property.
     * The border-style property is shorthand to set how the different sides of an element's border are 
     * displayed.
     */
    public String getBorderStyle() {
        return getRawProperty(CssProperties.BorderStyle);
    }

    /**
     * Sets the CSS border-style property.
     * @param value
     */
    public void setBorderStyle(String value) {
        setRawProperty(CssProperties.BorderStyle, value);
    }

    /**
     * Returns the CSS border-width property. 
     * The border-width shorthand CSS property sets the width of an element's border. 
     */
    public String getBorderWidth() {
        return getRawProperty(CssProperties.BorderWidth);
    }

    /**
     * Sets the CSS border-width property.
     * @param value
     */
    public void setBorderWidth(String value) {
        setRawProperty(CssProperties.BorderWidth, value);
    }

    /**
     * Returns the CSS color property.
     * The CSS color property sets the foreground color value of an element's text and text decorations.
     */
    public String getColor() {
        return getRawProperty(CssProperties.Color);
    }

    /**
     * sets the CSS color property.
     * @param value
     */
    public void setColor(String value) {
        setRawProperty(CssProperties.Color, value);
    }

    /**
     * Gets the cursor property.
     * The CSS <code>cursor</code> property specifies the mouse 
     * cursor that will be displayed when mouse pointer is over an element.
     * @return the cursor property
     */
    public String getCursor() {
        return getRawProperty(CssProperties.Cursor);
    }

    /**
     * Sets the cursor property.
     * @param value the cursor property to set
     */
    public void setCursor(String value) {
        setRawProperty(CssProperties.Cursor, value);
    }

    /**
     * Gets the CSS direction property.
     * In CSS, direction explicitly defines the direction of inline boxes.
     * @return the direction property
     */
    public String getDirection() {
        return getRawProperty(CssProperties.Direction);
    }

    /**
     * Sets the direction property.
     * @param value the direction property to set
     */
    public void setDirection(String value) {
        setRawProperty(CssProperties.Direction, value);
    }

    /**
     * Gets the display property.
     * This property specifies how an element is displayed.
     * @return the display property
     */
    public String getDisplay() {
        return getRawProperty(CssProperties.Display);
    }

    /**
     * Sets the display property.
     * @param value the display property to set
     */
    public void setDisplay(String value) {
        setRawProperty(CssProperties.Display, value);
    }

    /**
     * Gets the filter property.
     * This property can apply one or more image effects to a document element.
     * @return the filter property
     */
    public String getFilter() {
        return getRawProperty(CssProperties.Filter);
    }

    /**
     * Sets the filter property.
     * @param value the filter property to set
     */
    public void setFilter(String value) {
        setRawProperty(CssProperties.Filter, value);
    }

    /**
     * Gets the font-family property.
     * In CSS, the font-family property specifies a prioritized list of one or more font 
     * family names and/or generic family names for the selected element.
     * @return the font-family
     */
    public String getFontFamily() {
        return getRawProperty(CssProperties.FontFamily);
    }

    /**
     * Sets the font-family property.
     * @param value the font-family property to set
     */
    public void setFontFamily(String value) {
        setRawProperty(CssProperties.FontFamily, value);
    }

    /**
     * Gets the font-size property.
     * In CSS, the font-size property specifies the size of the font. 
     * @return the font-size property
     */
    public String getFontSize() {
        return getRawProperty(CssProperties.FontSize);
    }

    /**
     * Sets the font-size property.
     * @param value the font-size property to set.
     */
    public void setFontSize(String value) {
        setRawProperty(CssProperties.FontSize, value);
    }

    /**
     * Gets the font-style property.
     * In CSS, the font-style property allows italic or oblique faces to be selected.
     * @return the font-style property
     */
    public String getFontStyle() {
        return getRawProperty(CssProperties.FontStyle);
    }

    /**
     * Sets the font-style property.
     * @param value the font-style property to set
     */
    public void setFontStyle(String value) {
        setRawProperty(CssProperties.FontStyle, value);
    }

    /**
     * Gets the font-variant property.
     * @return the font-variant property.
     */
    public String getFontVariant() {
        return getRawProperty(CssProperties.FontVariant);
    }

    /**
     * Sets the font-variant property.
     * @param value the font-variant property to set.
     */
    public void setFontVariant(String value) {
        setRawProperty(CssProperties.FontVariant, value);
    }

    /**
     * Gets the font-weight property.
     * In CSS, the font-weight describes the weight of the font. 
     * @return the font-weight property.
     */
    public String getFontWeight() {
        return getRawProperty(CssProperties.FontWeight);
    }

    /**
     * Sets the font-weight property.
     * @param value the font-weight property to set.
     */
    public void setFontWeight(String value) {
        setRawProperty(CssProperties.FontWeight, value);
    }

    /**
     * Gets the height property.
     * @return the height property.
     */
    public String getHeight() {
        return getRawProperty(CssProperties.Height);
    }

    /**
     * Sets the height property
     * @param value the height property to set.
     */
    public void setHeight(String value) {
        setRawProperty(CssProperties.Height, value);
    }

    /**
     * Gets the CSS left property
     * This CSS property specifies part of the position of an element.
     * @return the left property.
     */
    public String getLeft() {
        return getRawProperty(CssProperties.Left);
    }

    /**
     * Sets the left property.
     * @param value the left property to set.
     */
    public void setLeft(String value) {
        setRawProperty(CssProperties.Left, value);
    }
    
    /**
     * The list-style-image property sets an image to be used as the list-item marker.
     */
    public String getListStyleImage() {
        return getRawProperty(CssProperties.ListStyleImage);
    }

    /**
     * Sets the list-style-image property.
     * @param value
     */
    public void setListStyleImage(String value) {
        setRawProperty(CssProperties.ListStyleImage, value);
    }

    /**
     * The list-style-type property sets the style of the list-item marker.
     */
    public String getListStyleType() {
        return getRawProperty(CssProperties.ListStyleType);
    }

    /**
     * Sets the list-style-type property.
     * @param value
     */
    public void setListStyleType(String value) {
        setRawProperty(CssProperties.ListStyleType, value);
    }

    /**
     * Returns the margin property.
     * The margin shorthand CSS property sets the margin area on all four sides of an element.
     */
    public String getMargin() {
        return getRawProperty(CssProperties.Margin);
    }

    /**
     * Sets the margin property.
     * @param value
     */
    public void setMargin(String value)
    {
        setRawProperty(CssProperties.Margin, value);
    }

    /**
     * Returns the margin-bottom property.
     * The margin-bottom CSS property sets the margin area on the bottom of an element. 
     */
    public String getMarginBottom() {
        return getRawProperty(CssProperties.MarginBottom);
    }

    /**
     * Sets the margin-bottom property.
     * @param value
     */
    public void setMarginBottom(String value) {
        setRawProperty(CssProperties.MarginBottom, value);
    }

    /**
     * Returns the margin-left property.
     * The margin-left CSS property sets the margin area on the left side of an element. 
     */
    public String getMarginLeft() {
        return getRawProperty(CssProperties.MarginLeft);
    }

    /**
     * Sets the margin-left property.
     * @param value
     */
    public void setMarginLeft(String value) {
        setRawProperty(CssProperties.MarginLeft, value);
    }

    /**
     * Reads the margin-right entry, which is kept separately from the margin shorthand; setting
     * one never updates the other.
     */
    public String getMarginRight() {
        return getRawProperty(CssProperties.MarginRight);
    }

    /**
     * Replaces any earlier margin-right value and marks the cached hash as stale.
     */
    public void setMarginRight(String value) {
        setRawProperty(CssProperties.MarginRight, value);
    }

    /**
     * Reads the margin-top entry, which is kept separately from the margin shorthand.
     */
    public String getMarginTop() {
        return getRawProperty(CssProperties.MarginTop);
    }

    /**
     * Replaces any earlier margin-top value and marks the cached hash as stale.
     */
    public void setMarginTop(String value) {
        setRawProperty(CssProperties.MarginTop, value);
    }

    /**
     * Gets the overflow-x property.
     * @return the overflow-x property
     */
    public String getOverflowX() {
        return getRawProperty(CssProperties.OverflowX);
    }

    /**
     * Sets the overflow-x property.
     * @param value the overflow-x property to set
     */
    public void setOverflowX(String value) {
        setRawProperty(CssProperties.OverflowX, value);
    }

    /**
     * Gets the overflow-y property.
     * @return the overflow-y property.
     */
    public String getOverflowY() {
        return getRawProperty(CssProperties.OverflowY);
    }

    /**
     * Sets the overflow-y.
     * @param value the overflow-y property to set
     */
    public void setOverflowY(String value) {
        setRawProperty(CssProperties.OverflowY, value);
    }

    /**
     * Gets the overflow property.
     */
    public String getOverflow() {
        return getRawProperty(CssProperties.Overflow);
    }

    /**
     * Sets the overflow property.
     * @param value
     */
    public void setOverflow(String value) {
        setRawProperty(CssProperties.Overflow, value);
    }

    /**
     * Gets the padding property.
     * The padding CSS property sets the padding area on all four sides of an element at once.
     * @return the padding property.
     */
    public String getPadding() {
        return getRawProperty(CssProperties.Padding);
    }

    /**
     * Sets the padding property.
     * @param value the padding property to set
     */
    public void setPadding(String value) {
        setRawProperty(CssProperties.Padding, value);
    }

    /**
     * Gets the padding-bottom property.
     * @return the padding-bottom property
     */
    public String getPaddingBottom() {
        return getRawProperty(CssProperties.PaddingBottom);
    }

    /**
     * Sets the padding-bottom property.
     * @param value the padding-bottom to set
     */
    public void setPaddingBottom(String value) {
        setRawProperty(CssProperties.PaddingBottom, value);
    }

    /**
     * Gets the padding-left property.
     * @return the padding-left property
     */
    public String getPaddingLeft() {
        return getRawProperty(CssProperties.PaddingLeft);
    }

    /**
     * Sets the padding-left property.
     * @param value the padding-left to set
     */
    public void setPaddingLeft(String value) {
        setRawProperty(CssProperties.PaddingLeft, value);
    }

    /**
     * Gets the padding-right property.
     * @return the padding-right
     */
    public String getPaddingRight() {
        return getRawProperty(CssProperties.PaddingRight);
    }

    /**
     * Sets the padding-right property.
     * @param value the padding-right property to set
     */
    public void setPaddingRight(String value) {
        setRawProperty(CssProperties.PaddingRight, value);
    }

    /**
     * Gets the padding-top property.
     * @return the padding-top property
     */
    public String getPaddingTop() {
        return getRawProperty(CssProperties.PaddingTop);
    }

    /**
     * Sets the padding-top property.
     * @param value the padding-top property to set
     */
    public void setPaddingTop(String value) {
        setRawProperty(CssProperties.PaddingTop, value);
    }

    /**
     * Gets the position property, which specifies how an element is positioned.
     * @return the position property.
     */
    public String getPosition() {
        return getRawProperty(CssProperties.Position);
    }

    /**
     * Sets the position property.
     * @param value the position property to set.
     */
    public void setPosition(String value) {
        setRawProperty(CssProperties.Position, value);
    }

    /**
     * Returns the text-align property.
     */
    public String getTextAlign() {
        return getRawProperty(CssProperties.TextAlign);
    }

    /**
     * Sets the text-align property.
     * @param value
     */
    public void setTextAlign(String value) {
        setRawProperty(CssProperties.TextAlign, value);
    }

    /**
     * Returns the text-decoration property.
     */
    public String getTextDecoration() {
        return getRawProperty(CssProperties.TextDecoration);
    }

    /**
     * Sets the text-decoration property.
     * @param value
     */
    public void setTextDecoration(String value) {
        setRawProperty(CssProperties.TextDecoration, value);
    }

    /**
     * Gets the text-overflow property.
     * @return the text-overflow property
     */
    public String getTextOverflow() {
        return getRawProperty(CssProperties.TextOverflow);
    }

    /**
     * Sets the text-overflow property.
     * @param value the text-overflow property to set
     */
    public void setTextOverflow(String value) {
        setRawProperty(CssProperties.TextOverflow, value);
    }

    /**
     * Gets the top property.
     * @return the top property, or null if it was not set.
     */
    public String getTop() {
        return getRawProperty(CssProperties.Top);
    }

    /**
     * Sets the top property.
     * @param value the top property to set.
     */
    public void setTop(String value) {
        setRawProperty(CssProperties.Top, value);
    }

    /**
     * Gets the vertical-align property.
     * @return the vertical-align property
     */
    public String getVerticalAlign() {
        return getRawProperty(CssProperties.VerticalAlign);
    }

    /**
     * Sets the vertical-align property.
     * @param value the vertical-align property to set
     */
    public void setVerticalAlign(String value) {
        setRawProperty(CssProperties.VerticalAlign, value);
    }

    /**
     * Gets the visibility property.
     * @return the visibility
     */
    public String getVisibility() {
        return getRawProperty(CssProperties.Visibility);
    }

    /**
     * Sets <code>visibility</code> property.
     * @param value the visibility to set to the <code>visibility</code> property.
     */
    public void setVisibility(String value) {
        setRawProperty(CssProperties.Visibility, value);
    }

    /**
     * Gets the width property.
     * @return the width
     */
    public String getWidth() {
        return getRawProperty(CssProperties.Width);
    }

    /**
     * Sets <code>width</code> property.
     * @param value the width to set to the <code>width</code> property.
     */
    public void setWidth(String value) {
        setRawProperty(CssProperties.Width, value);
    }

    /**
     * Gets the white-space property.
     * @return the white-space property
     */
    public String getWhiteSpace() {
        return getRawProperty(CssProperties.WhiteSpace);
    }

    /**
     * Sets the white-space property.
     * @param value the white-space property to set
     */
    public void setWhiteSpace(String value) {
        setRawProperty(CssProperties.WhiteSpace, value);
    }

    /**
     * Returns the z-index property.
     */
    public String getZIndex() {
        return getRawProperty(CssProperties.ZIndex);
    }

    /**
     * Sets the z-index property.
     * @param value
     */
    public void setZIndex(String value) {
        setRawProperty(CssProperties.ZIndex, value);
    }

    // <editor-fold defaultstate="collapsed" desc="Mozilla transform style supports">

    /**
     * Returns the Mozilla's transform style property.
     */
    public String getMozTransform() {
        return getRawProperty(CssProperties.MozTransform);
    }

    /**
     * Sets the Mozilla's transform style property.
     * @param value
     */
    public void setMozTransform(String value) {
        setRawProperty(CssProperties.MozTransform, value);
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="MS transform style supports">

    /**
     * Returns the MS transform style property.
     */
    public String getMsTransform() {
        return getRawProperty(CssProperties.MsTransform);
    }

    /**
     * Sets the MS's transform style property.
     * @param value
     */
    public void setMsTransform(String value) {
        setRawProperty(CssProperties.MsTransform, value);
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="O transform style supports">

    /**
     * Returns the O transform style property.
     */
    public String getOTransform() {
        return getRawProperty(CssProperties.OTransform);
    }

    /**
     * Sets the O's transform style property.
     * @param value
     */
    public void setOTransform(String value) {
        setRawProperty(CssProperties.OTransform, value);
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Webkit transform style supports">

    /**
     * Returns the WebKit transform style property.
     */
    public String getWebkitTransform() {
        return getRawProperty(CssProperties.WebkitTransform);
    }

    /**
     * Sets the WebKit's transform style property.
     * @param value
     */
    public void setWebkitTransform(String value) {
        setRawProperty(CssProperties.WebkitTransform, value);
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="CSS transform style supports">

    /**
     * Returns the CSS transform property.
     */
    public String getTransform() {
        return getRawProperty(CssProperties.Transform);
    }

    /**
     * Sets the CSS's transform style property.
     * @param value
     */
    public void setTransform(String value) {
        setRawProperty(CssProperties.Transform, value);
    }
    // </editor-fold>

    /**
     * Returns the value of the specified css property id.
     * @param propertyId
     * @return the value, or null if it is not set
     */
    private String getRawProperty(int propertyId) {
        // PropertyMap.get returns null for ids that have no entry.
        return properties.get(propertyId);
    }

    /**
     * Sets the value of the property with the specified propertyId.
     * @param propertyId
     * @param value
     */
    private void setRawProperty(int propertyId, String value) {
        // Every write, including one that stores the same value again, marks the cached hash as
        // stale so it is recomputed on the next hashCode call.
        properties.put(propertyId, value);
    }

    @Override
    public boolean equals(Object obj) {
        // The safe cast yields null for objects that are not a CssStyle, and equalsStyle treats
        // null as not equal.
        return equalsStyle(Arithmetic.safeCast(obj, CssStyle.class));
    }

    @Override
    public int hashCode() {
        // Delegates to the cached map hash, so two styles with equal properties hash alike no
        // matter what order they were set in.
        return properties.hashCode();
    }

    /**
     * Returns flag indicating whether specified style equals to this style.
     * @param style
     * @return
     */
    public boolean equalsStyle(CssStyle style)
    {
        // A null argument is never equal, even to an empty style.
        if (ObjectUtils.referenceEquals(null, style))
        {
            return false;
        }
        else if (ObjectUtils.referenceEquals(this, style))
        {
            return true;
        }
        else
        {
            // Hash inequality required
            if (properties.hashCode() != style.properties.hashCode())
                return false;
            // Check if the maps are equal
            return properties.equals(style.properties);
        }
    }

    /**
     * Returns css style string of this style.
     * @return
     */
    public String toCss()
    {
        // An empty style produces an empty string, not an empty declaration.
        if (properties.size() == 0)
        {
            return StringUtils.EMPTY;
        }
        TextBuilder sb = new TextBuilder();
        // Iteration follows insertion order, so the output lists properties in the order they were
        // first set. For example, setting color and then width gives "color:red;width:10px;".
        Iterator<Map.Entry<Integer, String>> itor = properties.iterator();
        while (itor.hasNext())
        {
            Map.Entry<Integer, String> pair = itor.next();
            int key = pair.getKey();
            String value = pair.getValue();
            // Read name
            sb.appendFormat("{0}:{1};",
                    new Object[]{CssProperties.getPropertyName(key),
                    value});
        }
        return sb.toString();
    }

    /**
     * Returns css rule string of this style for the given selector.
     * @param selector
     * @return
     */
    public String toCssRule(String selector)
    {
        // An empty style produces no rule at all, not even a selector with empty braces.
        if (properties.size() == 0)
        {
            return StringUtils.EMPTY;
        }
        TextBuilder sb = new TextBuilder();
        // Each declaration is written on its own tab-indented line, and the closing brace goes on
        // a final line. The selector is used exactly as passed in, so any leading "." must already
        // be part of it.
        sb.appendLine(StringUtils.concat(new String[]{selector, " {"}));
        Iterator<Map.Entry<Integer, String>> itor = properties.iterator();
        while (itor.hasNext())
        {
            Map.Entry<Integer, String> pair = itor.next();
            int key = pair.getKey();
            String value = pair.getValue();
            // Read name
            sb.appendFormat("\t{0}: {1};{2}",
                    new Object[]{CssProperties.getPropertyName(key),
                    value,
                    Environment.getNewLine()});
        }
        sb.appendLine("}");
        return sb.toString();
    }
    
    /**
     * This map wraps a LinkedHashMap and keeps an XOR hash that is cached and recomputed lazily.
     * Only put marks the hash as stale, so every change must go through put.
     */
    private static class PropertyMap implements Iterable<Map.Entry<Integer, String>>
    {
        /**
         * Internal map
         */
        private Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        /**
         * Value indicating whether the hash code needs to be calculated
         */
        private boolean hashDirty = false;
        /**
         * The last hash code
         */
        private int cachedHash;
        /**
         * Sets the {@link java.lang.String} value of the property with the specified id.
         * @param id
         * @param value
         */
        public void put(int id, String value)
        {
            if (value == null)
                map.remove(id);
            else
                map.put(id, value);
            hashDirty = true;
        }
        /**
         * Returns the {@link java.lang.String} value of the property with the specified id.
         * @param id
         * @return
         */
        public String get(int id)
        {
            // This returns null for an id that is absent, including one cleared by storing a
            // null value.
            if (map.containsKey(id))
                return map.get(id);
            else
                return null;
        }

        public int size()
        {
            return map.size();
        }

        @Override
        public Iterator<Map.Entry<Integer, String>> iterator()
        {
            return map.entrySet().iterator();
        }
        @Override
        public boolean equals(Object obj)
        {
            // First type and null check
            PropertyMap other = Arithmetic.safeCast(obj, PropertyMap.class);
            if (ObjectUtils.referenceEquals(null, other))
                return false;
            // Then for hash inequality
            if (this.hashCode() != other.hashCode())
                return false;
            // Then for actual equality
            Iterator<Map.Entry<Integer, String>> itor = map.entrySet().iterator();
            while (itor.hasNext())
            {
                Map.Entry<Integer, String> pair = itor.next();
                if (!other.map.containsKey(pair.getKey()))
                    return false;
                // Finally for values equality
                if (!pair.getValue().equals(other.map.get(pair.getKey())))
                    return false;
            }
            return true;
        }
        @Override
        public int hashCode()
        {
            if (hashDirty)
            {
                int hash = 0;
                Iterator<Map.Entry<Integer, String>> itor = map.entrySet().iterator();
                while (itor.hasNext())
                {
                    Map.Entry<Integer, String> pair = itor.next();
                    // The key hash and value hash of each entry are XORed into the total, so the
                    // result does not depend on order. Null values are never stored. For example, a
                    // single entry of key 11 with value "red" hashes to 11 ^ "red".hashCode().
                    hash ^= pair.getKey().hashCode() ^ pair.getValue().hashCode();
                }
                cachedHash = hash;
                hashDirty = false;
            }
            return cachedHash;
        }
    }
}
