/*
 * Gives a second keyword table priority over CssColorParser's own reading. A type 35 token whose
 * lowercased text is found in getLookupTable2 returns that entry at once. A miss, and every other
 * token type, falls through to the parent with the original token unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public abstract class LookupFirstReader extends CssColorParser {

    @Override
    public CssValue readValue(CssToken relativeTo, Descriptor context) {
        CssToken token = relativeTo;

        if (token.getType() == 35) {
            String text = StringHelper.toLowerInvariant(token.getStringValue());

            CssValue result = getLookupTable2().get(text);
            if (result != null) {
                return result;
            }
        }

        return super.readValue(relativeTo, context);
    }

    /**
     * Entries need lowercase keys to match, because readValue lowercases the token text first.
     */
    protected abstract KeywordMap<CssValue> getLookupTable2();
}
