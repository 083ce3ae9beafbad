/*
 * Holds four fixed tables that pair a numeric token id with a regular expression for recognizing
 * pieces of spreadsheet formula text: scalar literals, operators, function openers and error
 * values; R1C1 references; A1 references; and sheet-qualified references. The static getters hand
 * out the shared tables, and a static initializer registers a factory with TypeConverter that
 * builds FormulaToken through its no-argument constructor.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.cells.common.tablestyles.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.convert.InstanceFactory;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.cells.common.tablestyles.ms.System.SystemArray;

class FormulaTokenPatterns {
    /**
     * Function patterns (id 21) take the opening parenthesis along with the name, so "SUM(" or
     * "_xlfn.CONCAT(" is one token. String literals (id 4) allow doubled quotes, as in "a""b", and
     * numbers (id 3) accept forms like 5, .5 and 1.2e-3.
     */
    private static final GenericList<FormulaToken> scalarTokens = SystemArray.<FormulaToken>asFixedList(new FormulaToken[]{
            new FormulaToken(2, "[Ff][Aa][Ll][Ss][Ee]|[Tt][Rr][Uu][Ee]"),
            new FormulaToken(3, "\\d*\\.?\\d+([eE][-+]?\\d+)?"),
            new FormulaToken(4, "\"([^\"]|\"\")*\""),
            new FormulaToken(6, "\\+"),
            new FormulaToken(7, "\\-"),
            new FormulaToken(8, "\\*"),
            new FormulaToken(9, "\\/"),
            new FormulaToken(10, "\\^"),
            new FormulaToken(11, "\\%"),
            new FormulaToken(12, "\\:"),
            new FormulaToken(13, "\\="),
            new FormulaToken(14, "\\<\\>"),
            new FormulaToken(15, "\\<"),
            new FormulaToken(16, "\\<\\="),
            new FormulaToken(17, "\\>"),
            new FormulaToken(18, "\\>\\="),
            new FormulaToken(19, "\\("),
            new FormulaToken(20, "\\)"),
            new FormulaToken(21, "(_xlfn\\.)?[A-Z]+\\("),
            new FormulaToken(22, "\\,"),
            new FormulaToken(23, "&\"(.*?)\"&?|&?\"(.*?)\"&"),
            new FormulaToken(30, "#DIV/0!|#GETTING_DATA|#N/A|#NAME\\?|#NULL!|#NUM!|#REF!|#VALUE!")
    });

    /**
     * Each row or column part is either an absolute number or a bracketed relative offset, as in
     * R[-1]C2; the part may be left out, so a bare R or C also matches.
     */
    private static final GenericList<FormulaToken> r1c1Refs = SystemArray.<FormulaToken>asFixedList(new FormulaToken[]{
            new FormulaToken(24, "R(\\d+|\\[-?\\d*\\])?\\s*C(\\d+|\\[-?\\d*\\])?"),
            new FormulaToken(25, "R(\\d+|\\[-?\\d*\\])?"),
            new FormulaToken(26, "C(\\d+|\\[-?\\d*\\])?")
    });
    /**
     * Reuses ids 24 to 26 from the R1C1 table, so cell, row-range and column-range references such
     * as $B$3, 1:4 and A:C get the same ids in either notation.
     */
    private static final GenericList<FormulaToken> a1Refs = SystemArray.<FormulaToken>asFixedList(new FormulaToken[]{
            new FormulaToken(24, "\\$?[a-zA-Z]+\\$?\\d+"),
            new FormulaToken(25, "\\$?\\d+:\\$?\\d+"),
            new FormulaToken(26, "\\$?[a-zA-Z]+:\\$?[a-zA-Z]+")
    });
    /**
     * Several patterns share each id. Unquoted sheet names may hold only letters, digits and
     * underscore, while quoted names such as 'My Sheet'!A1 may hold any characters up to the
     * closing quote.
     */
    private static final GenericList<FormulaToken> sheetRefs = SystemArray.<FormulaToken>asFixedList(new FormulaToken[]{
            new FormulaToken(27, "[a-zA-Z0-9_]+!\\$?[a-zA-Z]+\\$?\\d+"),
            new FormulaToken(27, "[a-zA-Z0-9_]+!R(\\d+|\\[-?\\d*\\])?\\s*C(\\d+|\\[-?\\d*\\])?"),
            new FormulaToken(27, "'(.*?)'!R(\\d+|\\[-?\\d*\\])?\\s*C(\\d+|\\[-?\\d*\\])?"),
            new FormulaToken(27, "'(.*?)'!\\$?[a-zA-Z]+\\$?\\d+"),
            new FormulaToken(28, "[a-zA-Z0-9_]+!\\$?\\d+:\\$?\\d+"),
            new FormulaToken(28, "[a-zA-Z0-9_]+!R(\\d+|\\[-?\\d*\\])?"),
            new FormulaToken(28, "'(.*?)'!\\$?\\d+:\\$?\\d+"),
            new FormulaToken(28, "'(.*?)'!R(\\d+|\\[-?\\d*\\])?"),
            new FormulaToken(29, "[a-zA-Z0-9_]+!\\$?[a-zA-Z]+:\\$?[a-zA-Z]+"),
            new FormulaToken(29, "[a-zA-Z0-9_]+!C(\\d+|\\[-?\\d*\\])?"),
            new FormulaToken(29, "'(.*?)'!\\$?[a-zA-Z]+:\\$?[a-zA-Z]+"),
            new FormulaToken(29, "'(.*?)'!C(\\d+|\\[-?\\d*\\])?")
    });

    // Registers a default-instance factory for FormulaToken with the type converter.
    static {
        TypeConverter.registerFactory(FormulaToken.class, new InstanceFactory() {
            public FormulaToken createToken() {
                return new FormulaToken();
            }

            @Override
            public Object createInstance() {
                return createToken();
            }
        });
    }

    /**
     * Each getter returns the same static list instance on every call.
     */
    public static GenericList<FormulaToken> getScalarTokens() {
        return scalarTokens;
    }

    public static GenericList<FormulaToken> getR1C1Refs() {
        return r1c1Refs;
    }

    public static GenericList<FormulaToken> getA1Refs() {
        return a1Refs;
    }

    public static GenericList<FormulaToken> getSheetRefs() {
        return sheetRefs;
    }
}
