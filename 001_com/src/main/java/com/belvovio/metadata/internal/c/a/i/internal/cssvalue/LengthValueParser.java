/*
 * Maps a number or dimension token to a typed value. Type 13 becomes a NumberValue built from the
 * token's number, types 14 to 23, 48 and 49 become Holders with the dimension value and a unit
 * code, and any other type fails as unexpected. InitialKeywordParser and LengthKeywordParser fall
 * back to this class, and GradientParser uses it to read a stop's position.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.parsedvalues.Holder;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.parsedvalues.NumberValue;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;

public abstract class LengthValueParser extends ValueParser {
    @Override
    public CategoryFunction parse(Token token, StyleSheetContext context) {
        switch (token.getType()) {
            // This is the only case that reads getNumber; every other case reads
            // getDimensionValue.
            case 13:
                return new NumberValue(token.getNumber(), (short) 1);
            // Type 14 also uses code 1, but as a Holder rather than a NumberValue, so the two stay
            // distinct.
            case 14:
                return new Holder(token.getDimensionValue(), (short) 1);
            // From here the codes are out of step with the types: 15 to 17 give 3 to 5, 18 gives
            // 8, 19 and 20 give 6 and 7, and 23 gives 2.
            case 15:
                return new Holder(token.getDimensionValue(), (short) 3);
            case 16:
                return new Holder(token.getDimensionValue(), (short) 4);
            case 17:
                return new Holder(token.getDimensionValue(), (short) 5);
            case 18:
                return new Holder(token.getDimensionValue(), (short) 8);
            case 19:
                return new Holder(token.getDimensionValue(), (short) 6);
            case 20:
                return new Holder(token.getDimensionValue(), (short) 7);
            case 21:
                return new Holder(token.getDimensionValue(), (short) 9);
            case 22:
                return new Holder(token.getDimensionValue(), (short) 10);
            case 23:
                return new Holder(token.getDimensionValue(), (short) 2);
            case 48:
                return new Holder(token.getDimensionValue(), (short) 19);
            case 49:
                return new Holder(token.getDimensionValue(), (short) 20);
            default:
                throw com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.ParseErrors.unexpectedToken(token.getType());
        }
    }
}
