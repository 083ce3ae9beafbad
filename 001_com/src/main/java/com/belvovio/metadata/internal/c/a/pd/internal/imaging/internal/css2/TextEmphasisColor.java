package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssColorParser;

/**
 * Reader for text-emphasis-color. When no color is given, the value follows the element's color
 * property.
 */
public class TextEmphasisColor extends CssColorParser {
    /**
     * Имя типа.
     *
     * @return имя типа.
     */
    @Override
    public String getTypeName() {
        return "text-emphasis-color";
    }

    /**
     * Вид значения.
     *
     * @return вид значения.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.TEXT_EMPHASIS_COLOR;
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
        // currentColor is kept as a marker here; resolveValue swaps it for the resolved color
        // value.
        return Colors.CurrentColor;
    }

    /**
     * Разрешить значение. Пустое значение и currentColor берутся из свойства цвета.
     *
     * @param context       контекст.
     * @param resolver      распознаватель стилей CSS.
     * @param propertyName  имя свойства.
     * @param declaration   блок объявлений CSS.
     * @param value         значение.
     * @param callerPseudoIndex индекс распознанного псевдоэлемента.
     *
     * @return значение.
     */
    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String propertyName, CssDeclarationBlock declaration, CssValue value, int callerPseudoIndex) {
        // Both a missing value and currentColor are resolved through the color property, using the
        // same context and pseudo-element state. The base color logic is never run for these two
        // cases.
        if ((value == null) || (Colors.CurrentColor == value)) {
            value = resolver.resolveProperty(context, propertyName, resolver.getIndexByNode(CodeType.COLOR));
        }
        else {
            // Any explicit color goes through the normal color resolution.
            value = super.resolveValue(context, resolver, propertyName, declaration, value, callerPseudoIndex);
        }

        return value;
    }
}
