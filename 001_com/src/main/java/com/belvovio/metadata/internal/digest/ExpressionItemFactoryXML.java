/*
 * Turns a text expression into Function items one token at a time, starting at index i. Names
 * followed by '(' and single-character tokens are resolved through a map of ElementLoadHandler
 * entries filled in the constructor. Each entry names a create method of this instance, which is
 * invoked reflectively with the token. Numbers are parsed from a regex match, and whitespace or
 * separators become a WhiteSpaceOperand of 1. Any token not covered returns null.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.core.shapes.digest.bridge.system.CharHelper;
import com.belvovio.metadata.internal.core.shapes.digest.bridge.system.NumberParser;
import com.belvovio.metadata.internal.core.shapes.digest.bridge.system.globalization.CultureInfo;
import com.belvovio.metadata.internal.core.shapes.digest.bridge.system.text.regex.Match;
import com.belvovio.metadata.internal.core.shapes.digest.bridge.system.text.regex.Regex;

import java.util.HashMap;

class ExpressionItemFactoryXML {
    private HashMap itemCreators;

    public ExpressionItemFactoryXML() throws Exception {
        itemCreators = new HashMap();
        itemCreators.put("POLYLINE", new ElementLoadHandler(this, "CreatePOLYLINE"));
        itemCreators.put("NURBS", new ElementLoadHandler(this, "CreateNURBS"));
        itemCreators.put("(", new ElementLoadHandler(this, "CreateLeftBracket"));
        itemCreators.put(")", new ElementLoadHandler(this, "CreateRightBracket"));
        itemCreators.put(",", new ElementLoadHandler(this, "CreateComma"));
    }

    // Letters start a function name, digits or '-' a number; any other character is looked up as a token.
    public Function createExpressionItem(String str, int i) throws Exception {
        char charAt = str.charAt(i);
        return Character.isLetter(charAt) ? createFunctionItem(str, i) : (Character.isDigit(charAt) || charAt == '-') ? createNumberItem(str, i) : (CharHelper.isWhiteSpace(charAt) || CharHelper.isSeparator(charAt)) ? new WhiteSpaceOperand(1) : createItemByName(Character.toString(charAt));
    }

    /**
     * A missing key gives null; a failure from the reflective call is rethrown.
     */
    private Function createItemByName(String str) throws Exception {
        if (itemCreators.containsKey(str)) {
            ElementLoadHandler elementLoadHandler = (ElementLoadHandler) itemCreators.get(str);
            try {
                return (Function) elementLoadHandler.getMethod().invoke(elementLoadHandler.getTarget(), new Object[]{str});
            } catch (Exception e) {
                throw e;
            }
        }
        return null;
    }

    /**
     * The regex accepts only ASCII letters, so a name with another kind of letter, or one not
     * followed by '(', gives null. Example: "nurbs(1,2)" matches "nurbs(", which becomes "NURBS"
     * after upper-casing and dropping the '('.
     */
    private Function createFunctionItem(String str, int i) throws Exception {
        Match match = new Regex("^([A-Z]|[a-z])+\\(").match(str.substring(i));
        if (!match.isSuccess()) {
            return null;
        }
        String upperCase = match.getGroups().get(0).getValue().toUpperCase();
        return createItemByName(upperCase.substring(0, upperCase.length() - 1));
    }

    /**
     * Example: "-1.5e3,2" matches "-1.5e3", giving -1500.0 stored with length 6; a lone '-' before
     * a non-digit matches nothing and gives null. The invariant culture keeps '.' as the decimal
     * point on any locale.
     */
    private Function createNumberItem(String str, int i) {
        Match match = new Regex("^[+-]?([0-9]*\\.?[0-9]+|[0-9]+\\.?[0-9]*)([eE][+-]?[0-9]+)?").match(str.substring(i));
        if (!match.isSuccess()) {
            return null;
        }
        String text = match.getGroups().get(0).getValue();
        return new DoubleOperand(NumberParser.parseDouble(text, CultureInfo.getInvariantCulture()), text.length());
    }

    public Function createPOLYLINE(String str) {
        return new PolylineFunction();
    }

    public Function createNURBS(String str) {
        return new NurbsFunction();
    }

    public Function createLeftBracket(String str) {
        return new LeftBracketOperand();
    }

    public Function createRightBracket(String str) {
        return new RightBracketOperand();
    }

    public Function createComma(String str) {
        return new CommaOperand();
    }
}
