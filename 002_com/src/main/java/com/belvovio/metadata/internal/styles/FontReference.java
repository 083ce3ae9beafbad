/*
 * Holds a font either as a name or as a theme font id. isThemeFont decides which form a reference
 * has, and getName and getThemeFontId throw when asked for the other form. Static resolvers turn a
 * reference into a name, consulting a DocumentFormat's theme font names and falling back to
 * defaults. Equality and hashing use both fields, and copies are made by clone.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.FontLoader;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TextUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

/// <summary>
/// フォント名またはテーマフォントへの参照。
/// </summary>
class FontReference extends BaseStyle implements IStyleCopyable, Cloneable
{
    private String fontName;
    private int themeFontId = 0;

    private FontReference(String name)
    {
        // A name without text is rejected, so a name-based reference always carries text.
        if (!StringUtils.hasText(name))
            throw new IllegalStateException("Empty name.");

        fontName = name;
    }

    private FontReference(int themeFontId)
    {
        this.themeFontId = themeFontId;
    }

    static FontReference fromName(String name)
    {
        // 31 文字を超える名前は切り詰める
        if (name.length() > 31)
            name = name.substring(0, 31);

        return new FontReference(name);
    }

    static FontReference fromThemeFont(int themeFont)
    {
        return new FontReference(themeFont);
    }

    static FontReference fromThemeFontWithFlag(int themeFont, int flag)
    {
        // For example, themeFont 2 with flag 3 gives 0x00020003; isSymbolFont looks only at the
        // low 16 bits, which here are 3.
        return new FontReference(themeFontFlag(themeFont) | flag);
    }

    static String resolveName(Object font, DocumentFormat theme)
    {
        return resolveNameOr(font, theme, AttributeSink.getDefaultFontName());
    }

    static String resolveNameOr(Object font, DocumentFormat theme, String defaultName)
    {
        return resolveNameOrDefault(font, theme, defaultName, AttributeSink.getDefaultFontName());
    }

    static String resolveNameOrDefault(Object font, DocumentFormat theme, String defaultName, String defaultThemeName)
    {
        // Resolution order: null font gives null, a named font gives its name, a missing theme
        // gives defaultThemeName, a theme name with text is used, and otherwise defaultName.
        if (font == null)
            return null;

        FontReference fontRef = (FontReference)font;
        if (!fontRef.isThemeFont())
            return fontRef.getName();

        if (theme == null)
            return defaultThemeName;

        String themeFontName = theme.getThemeFontName(fontRef.getThemeFontId());
        if (StringUtils.hasText(themeFontName))
            return themeFontName;

        return defaultName;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof FontReference && equalFonts(this, (FontReference)obj);
    }

    public static boolean equalFonts(FontReference a, FontReference b)
    {
        if (TypeCaster.referenceEquals(a, b))
            return true;

        if (TypeCaster.referenceEquals(null, a))
            return false;

        if (TypeCaster.referenceEquals(null, b))
            return false;

        return StringUtils2.areEqual(a.fontName, b.fontName) && a.themeFontId == b.themeFontId;
    }

    @Override
    public int hashCode()
    {
        // Both fields go into the formatted string, so references that are equal by equalFonts
        // hash alike.
        return StringUtils2.format("{0}{1}", fontName, themeFontId).hashCode();
    }

    @Override
    public String toString()
    {
        if (isThemeFont())
            return Watch.ThemeFontNames.toString(themeFontId);

        return fontName;
    }

    @Override
    public IStyleCopyable deepCopy()
    {
        // A shallow clone is enough because the only fields are a String and an int.
        return (FontReference)memberwiseClone();
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    private static int themeFontFlag(int themeFont)
    {
        switch (themeFont)
        {
            case 1: return 0x00010000;
            case 2: return 0x00020000;
        }

        // Only theme font values 1 and 2 are accepted.
        throw new IllegalArgumentException(
                "Specified argument was out of the range of valid values.\r\nParameter name: themeFont");
    }

    final String getName()
    {
        if (isThemeFont())
            throw new IllegalStateException("Inaccessible because font is defined by theme font.");

        return fontName;
    }

    final int getThemeFontId()
    {
        if (!isThemeFont())
            throw new IllegalStateException("Inaccessible because font is defined by font name.");

        return themeFontId;
    }

    final boolean isThemeFont()
    {
        // A reference counts as a theme font only with a nonzero id and no name text.
        // fromThemeFont(0) therefore yields a reference that is neither, and its getName returns
        // null.
        return themeFontId != 0 && !StringUtils.hasText(fontName);
    }

    /// <summary>
    /// フォント切り替え対象かどうかを判定する。
    /// </summary>
    static boolean isSymbolFont(FontLoader fontContext, FontReference font) throws Exception
    {
        boolean axis = false;
        if (font != null)
            if (font.isThemeFont())
                axis = (font.getThemeFontId() & 0xffff) == 3;
            else
                axis = TextUtil.isSymbolFontName(fontContext, font.getName());

        return axis;
    }

    private Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
