package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.UnicodeBidi;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts UnicodeBidi enumeration to and from Keyword
class UnicodeBidiConverter extends EnumConverter<UnicodeBidi> {
    //region Private Members

    private static final StringIndexMap unicodeBidiKeywords = new StringIndexMap(
            "normal",
            "embed",
            "bidi-override"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(UnicodeBidi value) {
        // Cases follow the numeric values of UnicodeBidi: 0 is normal, 1 is embed, 2 is
        // bidi-override. Any other value throws.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "embed";
            case 2:
                return "bidi-override";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, UnicodeBidi[] result) {
        // The case labels are positions in unicodeBidiKeywords, not enum values. Reordering that
        // list means changing these cases too. Here both orders happen to agree.
        switch (unicodeBidiKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = UnicodeBidi.NORMAL;
                return true;
            case 1:
                result[0] = UnicodeBidi.EMBED;
                return true;
            case 2:
                result[0] = UnicodeBidi.BIDI_OVERRIDE;
                return true;
        }
        // On an unknown keyword, result[0] is left as it was.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // The array must really be a UnicodeBidi[] (or a subtype). A plain Object[] throws
        // ClassCastException here.
        return tryParse(keyword, (UnicodeBidi[]) result);
    }


    //endregion
}
