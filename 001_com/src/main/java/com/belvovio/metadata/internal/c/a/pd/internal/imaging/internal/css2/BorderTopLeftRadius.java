package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ExtendedTypeReader;

/**
 * Reader for border-top-left-radius: one or two radius values, kept as a list.
 */
public class BorderTopLeftRadius extends ExtendedTypeReader {
    /**
     * Имя типа.
     *
     * @return имя типа.
     */
    @Override
    public String getTypeName() {
        return "border-top-left-radius";
    }

    /**
     * Вид значения.
     *
     * @return вид значения.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.BORDER_TOP_LEFT_RADIUS;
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
        // A one-item list holding zero, so it has the same shape as a parsed value.
        return new CssValueList(Colors.scalarZero);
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
        // Each token is read with the base reader and added in order. For example, "4px 8px" gives
        // the list (4px, 8px). The number of values is not limited, and an empty chain gives an
        // empty list.
        CssValueList items = new CssValueList();
        for (CssToken token = declarations; token != null; token = token.getNext()) {
            items.add(super.readValue(token, resolver));
        }

        return items;
    }
}
