/*
 * Turns characters of a formula string into SheetFormula tokens. createExpressionItem looks at the
 * character at pos and routes letters to createFunction, digits and '-' to createNumber,
 * whitespace and separators to a one-width WhitespaceItem, and any other single character to
 * createByName. Names go through a map filled in the constructor that ties each token text to an
 * ElementHandler holding this factory and a method name. createByName invokes that handler's
 * method by reflection with the token text as its only argument.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.DecimalExponent;
import com.belvovio.metadata.internal.text.support.WhitespaceChars;
import com.belvovio.metadata.internal.text.support.globalization.CultureSettings;
import com.belvovio.metadata.internal.text.support.strings.regex.Match;
import com.belvovio.metadata.internal.text.support.strings.regex.Regex;

import java.util.HashMap;

class ExpressionItemFactoryXML {
    /**
     * Raw map from token text to ElementHandler; keys are upper-case function names or single
     * punctuation characters.
     */
    private HashMap handlers = new HashMap();

    // Each token is bound to a factory method of this class, resolved by name.
    public ExpressionItemFactoryXML() throws Exception {
        this.handlers.put("POLYLINE", new ElementHandler(this, "CreatePOLYLINE"));
        this.handlers.put("NURBS", new ElementHandler(this, "CreateNURBS"));
        this.handlers.put("(", new ElementHandler(this, "CreateLeftBracket"));
        this.handlers.put(")", new ElementHandler(this, "CreateRightBracket"));
        this.handlers.put(",", new ElementHandler(this, "CreateComma"));
    }

    public SheetFormula createExpressionItem(String stream, int pos) throws Exception {
       // pos must lie inside stream; charAt throws StringIndexOutOfBoundsException otherwise.
       char ch = stream.charAt(pos);
        SheetFormula item;
        if (Character.isLetter(ch)) {
            item = this.createFunction(stream, pos);
        } else if (!Character.isDigit(ch) && ch != '-') {
            if (!WhitespaceChars.isWhitespace(ch) && !WhitespaceChars.isSeparator(ch)) {
                item = this.createByName(Character.toString(ch));
            } else {
                item = new WhitespaceItem(1);
            }
        } else {
            item = this.createNumber(stream, pos);
        }

        return item;
    }

    private SheetFormula createByName(String name) throws Exception {
        // Unknown names give null rather than an exception, so callers must handle a null token.
        if (this.handlers.containsKey(name)) {
            ElementHandler handler = (ElementHandler)this.handlers.get(name);

            try {
                Object[] args = new Object[]{name};
                return (SheetFormula)handler.getMethod().invoke(handler.getTarget(), args);
            } catch (Exception e) {
                throw e;
            }
        } else {
            return null;
        }
    }

    private SheetFormula createFunction(String stream, int pos) throws Exception {
        SheetFormula item = null;
        // The pattern needs letters immediately followed by "("; a bare word such as "ABC" or
        // "NURBS (" does not match and the method returns null.
        Match match = (new Regex("^([A-Z]|[a-z])+\\(")).match(stream.substring(pos));
        if (match.isSuccess()) {
            String funcName = match.getGroups().get(0).getValue().toUpperCase();
            // Drops the trailing "(" from the upper-cased match: "nurbs(" becomes "NURBS", which
            // is then looked up.
            item = this.createByName(funcName.substring(0, 0 + (funcName.length() - 1)));
        }

        return item;
    }

    private SheetFormula createNumber(String stream, int pos) {
        NumberItem item = null;
        // Accepts forms such as "12", ".5", "3." and "1e-3"; a lone "-" has no digits and gives
        // null.
        Match match = (new Regex("^[+-]?([0-9]*\\.?[0-9]+|[0-9]+\\.?[0-9]*)([eE][+-]?[0-9]+)?")).match(stream.substring(pos));
        if (match.isSuccess()) {
            String strVal = match.getGroups().get(0).getValue();
            double value = DecimalExponent.parseDouble(strVal, CultureSettings.getDefault());
            // The length is the matched text's character count: "3.5e2" parses to 350 with length
            // 5.
            item = new NumberItem(value, strVal.length());
        }

        return item;
    }

    public SheetFormula createPOLYLINE(String text) {
        return new PolylineItem();
    }

    public SheetFormula createNURBS(String text) {
        return new NurbsItem();
    }

    public SheetFormula createLeftBracket(String text) {
        return new LeftBracketItem();
    }

    public SheetFormula createRightBracket(String text) {
        return new RightBracketItem();
    }

    public SheetFormula createComma(String text) {
        return new CommaItem();
    }
}
