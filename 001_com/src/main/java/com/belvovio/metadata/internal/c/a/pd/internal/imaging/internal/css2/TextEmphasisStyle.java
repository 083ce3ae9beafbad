/*
 * Reads the value of text-emphasis-style from a single token. The token's type chooses between a
 * fixed default value, a keyword looked up in a static table, and an identifier wrapped as a new
 * value. Any other type is rejected with an exception. The same table is returned by
 * getLookupTable, so callers that need to tell style keywords from other words can consult it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ObjectTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class TextEmphasisStyle extends ObjectTypeReader {
    /**
     * Filled once by the static block and shared by every instance; getLookupTable returns this
     * same map, so a keyword added here is also seen by anyone reading the table.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.put("none", Colors.none);
        keywords.put("filled", Colors.filled);
        keywords.put("open", Colors.open);
        keywords.put("dot", Colors.dot);
        keywords.put("circle", Colors.circle);
        keywords.put("double-circle", Colors.doubleCircle);
        keywords.put("triangle", Colors.triangle);
        keywords.put("sesame", Colors.sesame);
    }

    /**
     * Имя типа.
     *
     * @return имя типа.
     */
    @Override
    public String getTypeName() {
        return "text-emphasis-style";
    }

    /**
     * Вид значения.
     *
     * @return вид значения.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.TEXT_EMPHASIS_STYLE;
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
        return Colors.none;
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
        CssValue result;
        // Only this token is examined; tokens linked after it through getNext are not read, unlike
        // readers that loop over the chain.
        switch (declarations.getType()) {
            case 12:
                // Token type 12 maps to the shared default instance whatever its text.
                result = Colors.defaultInstance;
                break;
            case 35:
                // The text is looked up exactly as given, and an unlisted keyword throws instead
                // of falling back to the initial value.
                CssValue keyword = keywords.get(declarations.getText());
                if (keyword == null) {
                    throw unexpectedKeyword(declarations.getText());
                }

                result = keyword;
                break;
            case 36:
                // Type 36 is not checked against the table; its text is wrapped as an identifier
                // value, so any string is accepted here.
                result = CssIdent.ofIdent(declarations.getText());
                break;
            default:
                throw unexpectedTokenType(declarations.getType());
        }

        return result;
    }
}
