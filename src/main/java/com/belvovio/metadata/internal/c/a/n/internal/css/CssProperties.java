/*
 * Gives each CSS property a fixed integer id and maps ids back to property names. CssStyle stores
 * its values under these ids, and its toCss and toCssRule methods call getPropertyName for each
 * stored key to get the name written before the value. The id-to-name map is kept in a ThreadLocal
 * and is built on the first lookup in each thread. getPropertyNames creates and stores the map,
 * then fills it through register, which reads the map back through getPropertyNames.
 */
package com.belvovio.metadata.internal.c.a.n.internal.css;

import java.util.HashMap;
import java.util.Map;

/**
 * Collection of Css properties.
 * 
 */
public class CssProperties {

    /**
     * Per-thread map of Css property identifiers to property names.
     */
    private static final ThreadLocal<Map<Integer, String>> cache = new ThreadLocal<Map<Integer, String>>();

    /**
     * Ids run without gaps from 0 to 62, and getPropertyNames gives each one a name. A new id
     * needs a matching register call there, or getPropertyName returns null for it.
     */
    public static final int BackgroundColor = 0;
    public static final int BackgroundImage = 1;
    public static final int BorderCollapse = 2;
    public static final int BorderColor = 3;
    public static final int BorderStyle = 4;
    public static final int BorderWidth = 5;
    public static final int BorderTop = 6;
    public static final int BorderRight = 7;
    public static final int BorderBottom = 8;
    public static final int BorderLeft = 9;
    public static final int Clip = 10;
    public static final int Color = 11;
    public static final int FontFamily = 12;
    public static final int FontSize = 13;
    public static final int FontStyle = 14;
    public static final int FontWeight = 15;
    public static final int Height = 16;
    public static final int TextDecoration = 17;
    public static final int Width = 18;
    public static final int ListStyleImage = 19;
    public static final int ListStyleType = 20;
    public static final int Cursor = 21;
    public static final int Direction = 22;
    public static final int Display = 23;
    public static final int Filter = 24;
    public static final int FontVariant = 25;
    public static final int Left = 26;
    public static final int LineHeight = 27;
    public static final int Margin = 28;
    public static final int MarginBottom = 29;
    public static final int MarginLeft = 30;
    public static final int MarginRight = 31;
    public static final int MarginTop = 32;
    public static final int MaxWidth = 33;
    public static final int Overflow = 34;
    public static final int OverflowX = 35;
    public static final int OverflowY = 36;
    public static final int Padding = 37;
    public static final int PaddingBottom = 38;
    public static final int PaddingLeft = 39;
    public static final int PaddingRight = 40;
    public static final int PaddingTop = 41;
    public static final int PointerEvents = 42;
    public static final int Position = 43;
    public static final int TextAlign = 44;
    public static final int VerticalAlign = 45;
    public static final int TextOverflow = 46;
    public static final int Top = 47;
    public static final int Visibility = 48;
    public static final int WhiteSpace = 49;
    public static final int ZIndex = 50;
    public static final int WordSpacing = 51;
    public static final int LetterSpacing = 52;
    /**
     * The vendor-prefixed transform ids 53 to 56 and the unprefixed Transform id 57 are separate
     * keys, so one CssStyle can hold each of them and write them all.
     */
    public static final int WebkitTransform = 53;
    public static final int MozTransform = 54;
    public static final int MsTransform = 55;
    public static final int OTransform = 56;
    public static final int Transform = 57;
    
    // Transform origin
    public static final int WebkitTransformOrigin = 58;
    public static final int MozTransformOrigin = 59;
    public static final int MsTransformOrigin = 60;
    public static final int OTransformOrigin = 61;
    public static final int TransformOrigin = 62;

    /** The private constructor */
    private CssProperties() {
    }

    /**
     * Registers Css property name with its identifier.
     * 
     * @param n The property name.
     * @param ordinal A property index value.
     */
    private static void register(String n, int ordinal) {
        // Gets the map again through getPropertyNames, which by now returns the map already stored
        // for the current thread. Putting a name under an id that is already present replaces the
        // earlier name.
        getPropertyNames().put(ordinal, n);
    }

    /**
     * Gets the map of property identifiers to names, filling it on first use in the current thread.
     * 
     * @return The Css property names by identifier.
     */
    private static Map<Integer, String> getPropertyNames() {
        // Each thread reads only its own map. Maps are never shared across threads, and each
        // thread fills its map once, on its first lookup.
        Map<Integer, String> propertyNames = cache.get();
        if (propertyNames != null) {
            return propertyNames;
        }
        // Reached only on this thread's first lookup. The capacity argument only sizes the map at
        // the start and does not limit how many names it can hold.
        propertyNames = new HashMap<Integer, String>(43);
        // The map must be stored before the register calls below. Each register call goes back
        // through getPropertyNames, and if the thread-local were still empty, that call would
        // start a new fill and recurse without end.
        cache.set(propertyNames);

        // Fill default properties
        CssProperties.register("background-color", BackgroundColor);
        // The calls need not follow id order because the map is keyed by id. For example, Cursor,
        // id 21, is registered before FontFamily, id 12, and both lookups still resolve.
        CssProperties.register("background-image", BackgroundImage);
        CssProperties.register("border-collapse", BorderCollapse);
        CssProperties.register("border-color", BorderColor);
        CssProperties.register("border-style", BorderStyle);
        CssProperties.register("border-width", BorderWidth);
        CssProperties.register("border-top", BorderTop);
        CssProperties.register("border-right", BorderRight);
        CssProperties.register("border-bottom", BorderBottom);
        CssProperties.register("border-left", BorderLeft);
        CssProperties.register("clip", Clip);
        CssProperties.register("color", Color);
        CssProperties.register("cursor", Cursor);
        CssProperties.register("direction", Direction);
        CssProperties.register("display", Display);
        CssProperties.register("filter", Filter);
        CssProperties.register("font-family", FontFamily);
        CssProperties.register("font-size", FontSize);
        CssProperties.register("font-style", FontStyle);
        CssProperties.register("font-variant", FontVariant);
        CssProperties.register("font-weight", FontWeight);
        CssProperties.register("height", Height);
        CssProperties.register("left", Left);
        CssProperties.register("line-height", LineHeight);
        CssProperties.register("list-style-image", ListStyleImage);
        CssProperties.register("list-style-type", ListStyleType);
        CssProperties.register("margin", Margin);
        CssProperties.register("margin-bottom", MarginBottom);
        CssProperties.register("margin-left", MarginLeft);
        CssProperties.register("margin-right", MarginRight);
        CssProperties.register("margin-top", MarginTop);
        CssProperties.register("max-width", MaxWidth);
        CssProperties.register("overflow-x", OverflowX);
        CssProperties.register("overflow-y", OverflowY);
        CssProperties.register("overflow", Overflow);
        CssProperties.register("padding", Padding);
        CssProperties.register("padding-bottom", PaddingBottom);
        CssProperties.register("padding-left", PaddingLeft);
        CssProperties.register("padding-right", PaddingRight);
        CssProperties.register("padding-top", PaddingTop);
        CssProperties.register("pointer-events", PointerEvents);
        CssProperties.register("position", Position);
        CssProperties.register("text-align", TextAlign);
        CssProperties.register("text-decoration", TextDecoration);
        CssProperties.register("text-overflow", TextOverflow);
        CssProperties.register("top", Top);
        CssProperties.register("vertical-align", VerticalAlign);
        CssProperties.register("visibility", Visibility);
        CssProperties.register("width", Width);
        CssProperties.register("white-space", WhiteSpace);
        CssProperties.register("z-index", ZIndex);
        CssProperties.register("word-spacing", WordSpacing);
        CssProperties.register("letter-spacing", LetterSpacing);
        CssProperties.register("-ms-transform", MsTransform);
        CssProperties.register("-webkit-transform", WebkitTransform);
        CssProperties.register("-moz-transform", MozTransform);
        CssProperties.register("-o-transform", OTransform);
        CssProperties.register("transform", Transform);

        // The five transform-origin ids, 58 to 62, complete the set, so every id from 0 to 62 now
        // has a name.
        CssProperties.register("-ms-transform-origin", MsTransformOrigin);
        CssProperties.register("-webkit-transform-origin", WebkitTransformOrigin);
        CssProperties.register("-moz-webkit-transform-origin", MozTransformOrigin);
        CssProperties.register("-o-transform-origin", OTransformOrigin);
        CssProperties.register("transform-origin", TransformOrigin);

        // The returned map holds 63 entries, one for each id declared above.
        return propertyNames;
    }

    /**
     * Returns the name of the specified css property.
     * @param propertyId The identifier property.
     * @return The name of Css property.
     */
    public static String getPropertyName(int propertyId) {
        // An id with no registered name, such as a negative number or one above 62, gets null from
        // the HashMap lookup. For example, getPropertyName(11) returns "color".
        return getPropertyNames().get(propertyId);
    }
}
