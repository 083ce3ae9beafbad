/*
 * Parses one CSS numeric value from a string into a CssLength. The string is wrapped in a reader,
 * a character stream, a scanner and a token stream, and only the first token is read. selectReader
 * turns that token into a CssToken according to its kind. parseValue then maps the token's unit
 * type to the unit code stored in the CssLength, and any unit type without a case raises an error.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssScanner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssStringReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.CharacterStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.TokenStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssLength;

public class ValueParser {
    public CssValue parseValue(String value) {
        // Anything after the first token is never read.
        CssToken lu = selectReader(new TokenStream(new CssScanner(new CharacterStream(new CssStringReader(value))))
                .readToken());
        // Only integers keep their int value, and every other case reads the float value. The
        // second argument is the CssLength unit code, which uses its own numbering, for example px
        // (17) becomes 5.
        switch (lu.getUnitType()) {
            case 13: // integer
                return new CssLength(lu.getIntValue(), (short) 1);
            case 14: // real number
                return new CssLength(lu.getFloatValue(), (short) 1);
            case 15: // em
                return new CssLength(lu.getFloatValue(), (short) 3);
            case 16: // ex
                return new CssLength(lu.getFloatValue(), (short) 4);
            case 17: // px
                return new CssLength(lu.getFloatValue(), (short) 5);
            case 18: // in
                return new CssLength(lu.getFloatValue(), (short) 8);
            case 19: // cm
                return new CssLength(lu.getFloatValue(), (short) 6);
            case 20: // mm
                return new CssLength(lu.getFloatValue(), (short) 7);
            case 21: // pt
                return new CssLength(lu.getFloatValue(), (short) 9);
            case 22: // pc
                return new CssLength(lu.getFloatValue(), (short) 10);
            case 23: // %
                return new CssLength(lu.getFloatValue(), (short) 2);
        }

        throw CssExceptions.unsupportedLexicalUnit(lu.getUnitType());
    }

    CssToken selectReader(PdfValue li) {
        // Kinds 31, 79 and 87 become dimensions, 45 becomes text and 105 becomes an identifier,
        // each with a null first argument.
        switch (li.getSize()) {
            case 31:
            case 79:
            case 87:
                return ComponentValues.createDimension(null, li);
            case 45:
                return ComponentValues.createText(null, li.getText());
            case 105:
                return ComponentValues.createIdentifier(null, li.getText());
        }

        // Kind 0 raises CssParseException with the token text, and any other unmatched kind goes
        // to CssExceptions.invalidToken.
        if (li.getSize() == 0) {
            throw new CssParseException(li.getText());
        }

        throw CssExceptions.invalidToken(li.getSize(), li.getText());
    }
}
