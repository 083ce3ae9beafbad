package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 * Reader for text-decoration-style: a single keyword from the table below, not inherited, initial
 * value solid.
 */
public class TextDecorationStyle extends NamedTypeReader {
    /**
     * Shared by every instance and filled once when the class loads; it is returned as is by
     * getLookupTable.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.put("solid", Colors.solid);
        // The keyword is "double", but the value is named doubleLine because double is a reserved
        // word in Java.
        keywords.put("double", Colors.doubleLine);
        keywords.put("dotted", Colors.dotted);
        keywords.put("dashed", Colors.dashed);
        keywords.put("wavy", Colors.wavy);
    }

    /**
     * Имя типа.
     *
     * @return имя типа.
     */
    @Override
    public String getTypeName() {
        return "text-decoration-style";
    }

    /**
     * Вид значения.
     *
     * @return вид значения.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.TEXT_DECORATION_STYLE;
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
        return Colors.solid;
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
