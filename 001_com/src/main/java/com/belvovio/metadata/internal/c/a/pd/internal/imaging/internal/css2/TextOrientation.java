package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 * Reader for text-orientation: one keyword, inherited, initial value mixed.
 */
public class TextOrientation extends NamedTypeReader {
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.put("mixed", Colors.mixed);
        keywords.put("upright", Colors.upright);
        // sideways-right and sideways-left are kept as separate values from sideways, with no
        // mapping between them.
        keywords.put("sideways-right", Colors.sidewaysRight);
        keywords.put("sideways-left", Colors.sidewaysLeft);
        keywords.put("sideways", Colors.sideways);
        keywords.put("use-glyph-orientation", Colors.useGlyphOrientation);
    }

    /**
     * Имя типа.
     *
     * @return имя типа.
     */
    @Override
    public String getTypeName() {
        return "text-orientation";
    }

    /**
     * Вид значения.
     *
     * @return вид значения.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.TEXT_ORIENTATION;
    }

    /**
     * Признак, что свойство наследуется.
     *
     * @return признак, что свойство наследуется.
     */
    @Override
    public boolean isInherited() {
        return true;
    }

    /**
     * Получить начальное значение.
     *
     * @return начальное значение.
     */
    @Override
    public CssValue getDefaultValue() {
        return Colors.mixed;
    }

    /**
     * Получить таблицу ключевых слов или null.
     *
     * @return таблица ключевых слов или null.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }
}
