/*
 * Maps the integer property ids from CssProperty to their lower-case, hyphenated CSS names, for
 * example FontSize (13) to font-size. The map is built lazily and separately for each thread.
 * getName calls getNameMap, which returns the thread's cached map or else creates, stores and
 * fills a new one through putName. Because putName itself calls getNameMap, the new map must be in
 * the ThreadLocal before the first entry is added.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ThreadStatic;

import java.util.HashMap;
import java.util.Map;

/**
 The helper for the CSS property type.
 
 The name map is cached per thread.
*/
public class CssPropertyNames
{
    /**
     * Each thread gets its own map, so threads never share the HashMap, but every thread that
     * calls getName builds its own copy.
     */
    @ThreadStatic
    private static final ThreadLocal<Map<Integer, String>> cache = new ThreadLocal<Map<Integer, String>>();

    private CssPropertyNames()
    {
    }

    /**
     * This looks the map up again instead of taking it as a parameter, which only works once the
     * current thread's map is already stored in the cache.
     */
    private static void putName(String name, int id)
    {
        getNameMap().put(id, name);
    }

    private static Map<Integer, String> getNameMap()
    {
        Map<Integer, String> nameMap = cache.get();

        if (nameMap != null)
        {
            return nameMap;
        }

        nameMap = new HashMap<Integer, String>(43);
        // The map is stored before it is filled. Without this, each putName call would find no
        // cached map and start building a new one, recursing without end.
        cache.set(nameMap);

        putName("background-color", CssProperty.BackgroundColor);
        putName("background-image", CssProperty.BackgroundImage);
        putName("border-collapse", CssProperty.BorderCollapse);
        putName("border-color", CssProperty.BorderColor);
        putName("border-style", CssProperty.BorderStyle);
        putName("border-width", CssProperty.BorderWidth);
        putName("border-top", CssProperty.BorderTop);
        putName("border-right", CssProperty.BorderRight);
        putName("border-bottom", CssProperty.BorderBottom);
        putName("border-left", CssProperty.BorderLeft);
        putName("clip", CssProperty.Clip);
        putName("color", CssProperty.Color);
        putName("cursor", CssProperty.Cursor);
        putName("direction", CssProperty.Direction);
        putName("display", CssProperty.Display);
        putName("filter", CssProperty.Filter);
        putName("font-family", CssProperty.FontFamily);
        putName("font-size", CssProperty.FontSize);
        putName("font-style", CssProperty.FontStyle);
        putName("font-variant", CssProperty.FontVariant);
        putName("font-weight", CssProperty.FontWeight);
        putName("height", CssProperty.Height);
        putName("left", CssProperty.Left);
        putName("line-height", CssProperty.LineHeight);
        putName("list-style-image", CssProperty.ListStyleImage);
        putName("list-style-type", CssProperty.ListStyleType);
        putName("margin", CssProperty.Margin);
        putName("margin-bottom", CssProperty.MarginBottom);
        putName("margin-left", CssProperty.MarginLeft);
        putName("margin-right", CssProperty.MarginRight);
        putName("margin-top", CssProperty.MarginTop);
        putName("max-width", CssProperty.MaxWidth);
        // Entry order does not matter, because each id is a separate HashMap key; the overflow-x
        // and overflow-y entries can come before overflow.
        putName("overflow-x", CssProperty.OverflowX);
        putName("overflow-y", CssProperty.OverflowY);
        putName("overflow", CssProperty.Overflow);
        putName("padding", CssProperty.Padding);
        putName("padding-bottom", CssProperty.PaddingBottom);
        putName("padding-left", CssProperty.PaddingLeft);
        putName("padding-right", CssProperty.PaddingRight);
        putName("padding-top", CssProperty.PaddingTop);
        putName("pointer-events", CssProperty.PointerEvents);
        putName("position", CssProperty.Position);
        putName("text-align", CssProperty.TextAlign);
        putName("text-decoration", CssProperty.TextDecoration);
        putName("text-overflow", CssProperty.TextOverflow);
        putName("top", CssProperty.Top);
        putName("vertical-align", CssProperty.VerticalAlign);
        putName("visibility", CssProperty.Visibility);
        putName("width", CssProperty.Width);
        putName("white-space", CssProperty.WhiteSpace);
        putName("z-index", CssProperty.ZIndex);
        putName("word-spacing", CssProperty.WordSpacing);
        putName("letter-spacing", CssProperty.LetterSpacing);
        // Vendor-prefixed names keep their leading hyphen, for example MsTransform (55) maps to
        // -ms-transform.
        putName("-ms-transform", CssProperty.MsTransform);
        putName("-webkit-transform", CssProperty.WebkitTransform);
        putName("-moz-transform", CssProperty.MozTransform);
        putName("-o-transform", CssProperty.OTransform);
        putName("transform", CssProperty.Transform);
        putName("-ms-transform-origin", CssProperty.MsTransformOrigin);
        putName("-webkit-transform-origin", CssProperty.WebkitTransformOrigin);
        putName("-moz-transform-origin", CssProperty.MozTransformOrigin);
        putName("-o-transform-origin", CssProperty.OTransformOrigin);
        putName("transform-origin", CssProperty.TransformOrigin);

        return nameMap;
    }

    /**
     Gets the name of the specified property.
     
      @param prop The identifier of the property.
      @return The name of the property.
    */
    public static String getName(int prop)
    {
        // The int is boxed for the lookup. An id with no entry, such as a negative value or one
        // above 62, gives null, because HashMap.get returns null for missing keys.
        return getNameMap().get(prop);
    }

}
