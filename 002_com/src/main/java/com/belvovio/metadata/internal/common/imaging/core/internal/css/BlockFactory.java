/*
 * Turns a single CSS token into a CssValue by switching on its numeric token type. Some types map
 * to a fixed default keyword, some wrap the raw token text in a primitive value, and some are
 * resolved against this property's keyword table. One type is handed to the subclass through
 * createBlock, and any other type raises an unexpected-token error.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.css;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.cssprimitives.CssPrimitiveValue;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.common.imaging.core.internal.cssvalues.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.ms.System.Global;

public abstract class BlockFactory extends CssKeywordProperty {
    /**
     * Subclasses build the value for the block token type; the context is passed through unchanged
     * from create.
     */
    protected abstract CssValue createBlock(CssToken token, CssContext context);

    @Override
    public CssValue create(CssToken token, CssContext context) {
        // The token type decides how the value is built.
        switch (token.getTokenType()) {
            case 12:
                return CssValues.CssKeywords.DEFAULT;

            case 24:
            case 36:
                return new CssPrimitiveValue(token.getValue());

            case 35:
                // The token text is normalized before the lookup, and a text with no matching
                // keyword is rejected as an invalid value rather than returned as null.
                CssValue keyword = (CssValue) getKeywords().lookup(Global.normalize(token.getValue()));
                if (keyword == null) {
                    throw createInvalidValueException(token.getValue());
                }

                return keyword;

            case 41:
                return createBlock(token, context);

            default:
                throw CssErrors.unexpectedToken(token.getTokenType());
        }
    }
}
