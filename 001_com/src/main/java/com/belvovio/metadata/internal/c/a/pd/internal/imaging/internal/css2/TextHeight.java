package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 * Reader for text-height: one keyword from the table, not inherited, initial value auto.
 */
public class TextHeight extends NamedTypeReader {
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        // Only these four words are accepted; lengths and numbers are not listed here.
        keywords.put("auto", Colors.auto);
        keywords.put("font-size", Colors.FONT_SIZE);
        keywords.put("text-size", Colors.TEXT_SIZE);
        keywords.put("max-size", Colors.MAX_SIZE);
    }

    /**
     * Имя типа.
     *
     * @return имя типа.
     */
    @Override
    public String getTypeName() {
        return "text-height";
    }

    /**
     * Вид значения.
     *
     * @return вид значения.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.TEXT_HEIGHT;
    }

    /**
     * Признак, что свойство наследуется.
     *
     * @return признак, что свойство наследуется.
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * Получить начальное значение.
     *
     * @return начальное значение.
     */
    @Override
    public CssValue getDefaultValue() {
        return Colors.auto;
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
