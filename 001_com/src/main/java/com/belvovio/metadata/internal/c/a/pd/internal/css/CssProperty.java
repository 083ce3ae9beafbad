/*
 * Defines integer ids for the CSS properties the stylesheet code handles, as a class of int
 * constants rather than a Java enum. When the class is first initialized, it registers each
 * constant's name and value with EnumUtils. The values run without gaps from 0 to 62.
 * CssPropertyNames uses these same ids as keys for the hyphenated CSS spellings, so a new property
 * needs a constant, a matching addName entry and a putName entry there.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 CSS properties.
*/
public final class CssProperty extends EnumUtils
{

    /**
     * Properties are passed around and used as map keys by number, so each value must stay unique
     * and equal to its addName entry in the static block.
     */
    public static final int BackgroundColor = 0;

    public static final int BackgroundImage = 1;

    public static final int BorderCollapse = 2;

    public static final int BorderColor = 3;

    public static final int BorderStyle = 4;

    public static final int BorderWidth = 5;

    public static final int BorderTop = 6;

    public static final int BorderRight = 7;

    /**
     * Shorthand and longhand properties have separate ids, and nothing here links Margin to
     * MarginTop or the other sides, so each is handled as its own property.
     */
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

    public static final int WebkitTransform = 53;

    public static final int MozTransform = 54;

    public static final int MsTransform = 55;

    public static final int OTransform = 56;

    public static final int Transform = 57;

    public static final int WebkitTransformOrigin = 58;

    public static final int MozTransformOrigin = 59;

    public static final int MsTransformOrigin = 60;

    public static final int OTransformOrigin = 61;

    public static final int TransformOrigin = 62;

    /**
     * The constructor is private and nothing in the class calls it; the class only carries
     * constants and the registration.
     */
    private CssProperty()
    {
    }

    /**
     * This block runs once, at class initialization. Reading one of the constants above does not
     * by itself trigger initialization, because static final ints with constant initializers are
     * compile-time constants and are inlined.
     */
    static
    {
        // The anonymous EnumRegistrar subclass fills itself in its instance initializer block and
        // is then passed to register, with Integer.class given as the type of the registered
        // values.
        register(new EnumRegistrar(CssProperty.class, Integer.class)
        {
            {
                // Each name string repeats the field name, and each long value repeats that
                // field's int value. If the two drift apart, lookups through EnumUtils would
                // disagree with the constants.
                addName("BackgroundColor", 0L);
                addName("BackgroundImage", 1L);
                addName("BorderCollapse", 2L);
                addName("BorderColor", 3L);
                addName("BorderStyle", 4L);
                addName("BorderWidth", 5L);
                addName("BorderTop", 6L);
                addName("BorderRight", 7L);
                addName("BorderBottom", 8L);
                addName("BorderLeft", 9L);
                addName("Clip", 10L);
                addName("Color", 11L);
                addName("FontFamily", 12L);
                addName("FontSize", 13L);
                addName("FontStyle", 14L);
                addName("FontWeight", 15L);
                addName("Height", 16L);
                addName("TextDecoration", 17L);
                addName("Width", 18L);
                addName("ListStyleImage", 19L);
                addName("ListStyleType", 20L);
                addName("Cursor", 21L);
                addName("Direction", 22L);
                addName("Display", 23L);
                addName("Filter", 24L);
                addName("FontVariant", 25L);
                addName("Left", 26L);
                addName("LineHeight", 27L);
                addName("Margin", 28L);
                addName("MarginBottom", 29L);
                addName("MarginLeft", 30L);
                addName("MarginRight", 31L);
                addName("MarginTop", 32L);
                addName("MaxWidth", 33L);
                addName("Overflow", 34L);
                addName("OverflowX", 35L);
                addName("OverflowY", 36L);
                addName("Padding", 37L);
                addName("PaddingBottom", 38L);
                addName("PaddingLeft", 39L);
                addName("PaddingRight", 40L);
                addName("PaddingTop", 41L);
                addName("PointerEvents", 42L);
                addName("Position", 43L);
                addName("TextAlign", 44L);
                addName("VerticalAlign", 45L);
                addName("TextOverflow", 46L);
                addName("Top", 47L);
                addName("Visibility", 48L);
                addName("WhiteSpace", 49L);
                addName("ZIndex", 50L);
                addName("WordSpacing", 51L);
                addName("LetterSpacing", 52L);
                addName("WebkitTransform", 53L);
                addName("MozTransform", 54L);
                addName("MsTransform", 55L);
                addName("OTransform", 56L);
                addName("Transform", 57L);
                addName("WebkitTransformOrigin", 58L);
                addName("MozTransformOrigin", 59L);
                addName("MsTransformOrigin", 60L);
                addName("OTransformOrigin", 61L);
                addName("TransformOrigin", 62L);
            }
        });
    }

}
