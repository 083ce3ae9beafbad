package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Shorthand text-emphasis, split into text-emphasis-color and text-emphasis-style. The order of
 * the tokens does not matter.
 */
public class TextEmphasis extends PropertyWriterBase {
    /**
     * Получить тип свойства.
     *
     * @return тип свойства.
     */
    @Override
    public String getTypeName() {
        return "text-emphasis";
    }

    /**
     * Вид значения.
     *
     * @return вид значения.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.TEXT_EMPHASIS;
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
     * Разложить сокращённое свойство на text-emphasis-color и text-emphasis-style.
     *
     * @param resolver     контекстный распознаватель стилей.
     * @param declarations переменная, в которую следует записать.
     * @param parameters   разобранный параметр свойства.
     * @param important    признак, что свойство важно.
     */
    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList declarations, CssToken parameters, boolean important) {
        // The style keywords come from the reader registered for TEXT_EMPHASIS_STYLE, so this
        // split follows that table. The cast expects that reader to be a NamedTypeReader.
        NamedTypeReader styleReader = (NamedTypeReader) resolver.getValueByIndex(CodeType.TEXT_EMPHASIS_STYLE);
        KeywordMap<CssValue> lookup = styleReader.getLookupTable();
        ObjectList<CssToken> styleParams = new ObjectList<>();
        ObjectList<CssToken> colorParams = new ObjectList<>();

        for (CssToken param : ComponentValues.toList(parameters)) {
            switch (param.getType()) {
                // Token type 12 is copied to both lists, so each longhand gets it.
                case 12:
                    styleParams.addItem(param);
                    colorParams.addItem(param);
                    break;
                case 35:
                    // keywords known to the style table go to the style, the rest are colors
                    if (lookup.containsKey(StringHelper.toLowerInvariant(param.getText()))) {
                        styleParams.addItem(param);
                    }
                    else {
                        colorParams.addItem(param);
                    }
                    break;
                // Token type 36 always goes to the style, never to the color.
                case 36:
                    styleParams.addItem(param);
                    break;
                default:
                    // Any other token type makes the whole shorthand fail, and neither longhand is
                    // written.
                    throw unexpectedTokenType(param.getType());
            }
        }

        // Both longhands are always written, even when a list is empty, so each one resets any
        // earlier value.
        writeList(declarations, "text-emphasis-color", colorParams, important);
        writeList(declarations, "text-emphasis-style", styleParams, important);
    }
}
