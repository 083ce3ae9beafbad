package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 * Reader for text-justify: one keyword, inherited, initial value auto.
 */
public class TextJustify extends NamedTypeReader {
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.put("auto", Colors.auto);
        // none is also the shared value that other properties use, so comparing by reference
        // matches all of them.
        keywords.put("none", Colors.none);
        keywords.put("inter-word", Colors.INTER_WORD);
        keywords.put("distribute", Colors.DISTRIBUTE);
    }

    /**
     * Имя типа.
     *
     * @return имя типа.
     */
    @Override
    public String getTypeName() {
        return "text-justify";
    }

    /**
     * Вид значения.
     *
     * @return вид значения.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.TEXT_JUSTIFY;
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
