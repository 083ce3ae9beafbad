package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 * Reader for text-emphasis-position: a list of keywords such as "over right". It is inherited.
 */
public class TextEmphasisPosition extends NamedTypeReader {
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.put("over", Colors.over);
        keywords.put("under", Colors.under);
        keywords.put("right", Colors.right);
        keywords.put("left", Colors.left);
    }

    /**
     * Имя типа.
     *
     * @return имя типа.
     */
    @Override
    public String getTypeName() {
        return "text-emphasis-position";
    }

    /**
     * Вид значения.
     *
     * @return вид значения.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.TEXT_EMPHASIS_POSITION;
    }

    /**
     * Признак, что свойство наследуется.
     *
     * @return признак, что свойство наследуется.
     */
    @Override
    public boolean isInherited() {
        // Unlike text-emphasis-color, this property passes down to descendant elements.
        return true;
    }

    /**
     * Получить начальное значение.
     *
     * @return начальное значение.
     */
    @Override
    public CssValue getDefaultValue() {
        // A new list is built on every call, so a caller that changes the result does not alter
        // the default.
        return new CssValueList(Colors.over, Colors.right);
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

    /**
     * Прочитать значение.
     *
     * @param declarations исходные токены.
     * @param resolver     распознаватель стилей CSS.
     *
     * @return распознанное значение.
     */
    @Override
    public CssValue readValue(CssToken declarations, StyleResolver resolver) {
        // Each token in the chain is read as its own keyword. For example, "under left" gives the
        // list (under, left). The result is always a list, even for one token; an empty chain
        // gives an empty list. The code does not check how many keywords there are or which ones
        // are combined.
        CssValueList styles = new CssValueList();
        for (CssToken token = declarations; token != null; token = token.getNext()) {
            styles.add(super.readValue(token, resolver));
        }

        return styles;
    }
}
