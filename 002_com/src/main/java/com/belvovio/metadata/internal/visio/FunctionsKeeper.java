/*
 * Holds a fixed table of formula functions, built once in the constructor and keyed by upper-case
 * name, each bound to a handler on this instance. A caller maps text to a key with
 * getKnownFunction, then passes the key and its arguments to calculate, calculateString or
 * refresh. Those methods look up the handler and invoke it by reflection. Unknown keys give NaN or
 * an empty string rather than an error. Truth values travel as doubles: exactly 1.0 is true and
 * any other value is false.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.parsing.integers.IntParser;
import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.text.support.DecimalExponent;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.visio.runtime.system.globalization.CultureSettings;
import com.belvovio.metadata.internal.visio.runtime.util.switching.KeywordIndex;

import java.util.HashMap;

class FunctionsKeeper
{
    /**
     * Maps each function name to a one-element handler array; only element 0 is ever read.
     */
    private HashMap functions = new HashMap();

    public FunctionsKeeper() throws Exception {
        registerFunctions();
    }

    /**
     * Must run before any lookup, since every calculate method returns NaN or "" for a key that is
     * not in the table.
     */
    private void registerFunctions() throws Exception
    {
        functions.put("ABS", new ElementHandler[]{ new ElementHandler(this, "ABS") });
        functions.put("SIGN", new ElementHandler[]{ new ElementHandler(this, "SIGN") });
        functions.put("MAX", new ElementHandler[]{ new ElementHandler(this, "MAX") });
        functions.put("MIN", new ElementHandler[]{ new ElementHandler(this, "MIN") });
        functions.put("SQRT", new ElementHandler[]{ new ElementHandler(this, "SQRT") });
        functions.put("SIN", new ElementHandler[]{ new ElementHandler(this, "SIN") });
        functions.put("COS", new ElementHandler[]{ new ElementHandler(this, "COS") });
        functions.put("ACOS", new ElementHandler[]{ new ElementHandler(this, "ACOS") });
        functions.put("ATAN2", new ElementHandler[]{ new ElementHandler(this, "ATAN2") });
        functions.put("TAN", new ElementHandler[]{ new ElementHandler(this, "TAN") });
        functions.put("IF", new ElementHandler[]{ new ElementHandler(this, "IF") });
        functions.put("OR", new ElementHandler[]{ new ElementHandler(this, "OR") });
        functions.put("AND", new ElementHandler[]{ new ElementHandler(this, "AND") });
        functions.put("BITAND", new ElementHandler[]{ new ElementHandler(this, "BITAND") });
        functions.put("NOT", new ElementHandler[]{ new ElementHandler(this, "NOT") });
        functions.put("BOUND", new ElementHandler[]{ new ElementHandler(this, "BOUND") });
        functions.put("STRSAME", new ElementHandler[]{ new ElementHandler(this, "STRSAME") });
        functions.put("LOOKUP", new ElementHandler[]{ new ElementHandler(this, "LOOKUP") });
        functions.put("INDEX", new ElementHandler[]{ new ElementHandler(this, "INDEX") });
        functions.put("FORMAT", new ElementHandler[]{ new ElementHandler(this, "FORMAT") });
    }

    /**
     * Returns the first key that name starts with, so "ABS(X)" yields "ABS", and "" means no
     * match. No registered key is a prefix of another, so the HashMap's iteration order does not
     * change the result.
     */
    public String getKnownFunction(String name)
    {
        for (Object key : functions.keySet()) {
            if (name.startsWith(key.toString())) {
                return key.toString();
            }
        }

        return "";
    }

    /**
     * Strips leading and trailing quote characters from args[1], then compares it exactly with
     * args[0]. For example, abc against "abc" gives 1.0, and abc against ABC gives 0.0.
     */
    public double sTRSAME(String[] args)
    {
        return !(args[0]).equals(StringHelper.trimEnd(StringHelper.trimStart(args[1], '"'), '"')) ? 0.0d : 1.0d;
    }

    /**
     * Each operand is truncated to int and masked to its low 8 bits before the AND. For example,
     * 300 becomes 44 (101100), and 44 AND 7 gives 4.
     */
    public double bITAND(double[] args)
    {
        return (((int)args[0]) & 255) & (((int)args[1]) & 255);
    }

    /**
     * Only exactly 1.0 counts as true, so NOT(2.0) is 1.0.
     */
    public double nOT(double[] args)
    {
        return args[0] == 1.0d ? 0.0d : 1.0d;
    }

    /**
     * An operand is true only when it equals 1.0, so OR(0.5, 2.0) is 0.0.
     */
    public double oR(double[] args)
    {
        return ((double) args[0]) == 1.0d || ((double) args[1]) == 1.0d ? 1.0d : 0.0d;
    }

    public double aND(double[] args)
    {
        return ((double) args[0]) == 1.0d && ((double) args[1]) == 1.0d ? 1.0d : 0.0d;
    }

    /**
     * The type of args[1] picks the mode. In numeric mode args[0] must be a Double and is tested
     * against 1.0; otherwise args[0] must equal the string "True" exactly.
     */
    public Object iF(Object[] args)
    {
        if (args[1] instanceof Double) {
            return ((double) args[0]) == 1.0d ? (Double) args[1] : (Double) args[2];
        }

        return "True".equals((String) args[0])? (String)args[1] : (String)args[2];
    }

    /**
     * Zero, and NaN (which fails both comparisons), give 0.
     */
    public double sIGN(double[] args)
    {
        if (args[0] > 0) {
            return 1.0d;
        }

        if (args[0] < 0) {
            return -1.0d;
        }

        return 0;
    }

    public double aTAN2(double[] args)
    {
        return Math.atan2(args[0], args[1]);
    }

    public double sIN(double[] args)
    {
        return Math.sin(args[0]);
    }

    public double cOS(double[] args)
    {
        return Math.cos(args[0]);
    }

    public double aCOS(double[] args)
    {
        return Math.acos(args[0]);
    }

    public double tAN(double[] args)
    {
        return Math.tan(args[0]);
    }

    public double sQRT(double[] args)
    {
        return Math.sqrt(args[0]);
    }

    public double aBS(double[] args)
    {
        return Math.abs(args[0]);
    }

    /**
     * Starts at -Double.MAX_VALUE, so an empty argument list returns that value.
     */
    public double mAX(double[] args)
    {
        double result = (-Double.MAX_VALUE);
        for (double val : args) {
            result = Math.max(result, val);
        }
        return result;
    }

    /**
     * Needs exactly two arguments with a numeric args[0]. The result is the zero-based item of the
     * ';'-split list, so 1 with a;b;c gives b. An index past the end makes the array access throw.
     */
    public String iNDEX(String[] args)
    {
        if ((NumberFormatter.isNumeric(args[0]) && args.length == 2)) {
            int index = IntParser.parseInt(args[0]);
            return StringHelper.split(args[1], ';')[index];
        }
        return "";
    }

    /**
     * Needs exactly three arguments (input, format, type); otherwise it returns "". Every branch
     * starts from the input text, so types that are not handled return the input unchanged.
     */
    public String fORMAT(Object[] args)
    {
        String result = "";
        if (args.length == 3) {
            String input = (String) args[0];
            String format = (String) args[1];
            String type = (String) args[2];
            result = input;

            // The case numbers follow the keyword positions in dateCodes. Position 4 (ES) and any
            // unknown type fall to default and keep the input.
            switch(dateCodes.indexOf(type)){
                case 0: //"DATE"
                {
                    // A fresh en-US culture is built on each call, with its date pattern replaced
                    // by the format argument, and the input is formatted through it.
                    CultureSettings culture = null;
                    if (culture == null) {
                        culture = new CultureSettings("en-US", true);
                        culture.getDateTimeFormat().setPattern(format);
                    }

                    if (culture != null) {
                        result = ShapeRenderer.formatValue(input, culture);
                    }
                    break;
                }
                case 1: //"CY"
                    if (NumberFormatter.isNumeric(input)) {
                        double value = NumberFormatter.parseDouble(input);
                        // A format that does not start with U leaves the numeric input unchanged.
                        if (format.startsWith("U")) {
                            result = "$";

                            int index = format.indexOf('.');
                            if (index != -1) {
                                // The number of characters after the '.' sets the decimal places.
                                // For example, U0.00 gives ".00", length 3 minus 1 = 2, so the
                                // pattern is F2 and 5 becomes $5.00. With no '.', the result is
                                // just "$".
                                int length = format.substring(index).length() - 1;
                                result += DecimalExponent.format(value, "F" + length, CultureSettings.getDefaultCulture());
                            }
                        }
                    }
                    break;
                case 2: //"EH"
                    result = input;
                    break;
                case 3: //"EM"
                    result = input;
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Type keywords whose positions drive the switch in fORMAT.
     */
    private static final KeywordIndex dateCodes = new KeywordIndex("DATE", "CY", "EH", "EM", "ES");

    /**
     * Returns the zero-based position of args[0] in the list args[1], or NaN when it is absent.
     * Any argument count other than 2 or 3 returns Double.MAX_VALUE.
     */
    public double lOOKUP(String[] args)
    {
        double result = Double.MAX_VALUE;

        if (args.length == 2) {
            // With two arguments the list is split on ';'. For example, b in a;b;c gives 1.
            String[] parts = StringHelper.split(args[1], ';');
            for (int i = 0; i < parts.length; i++) {
                if (StringHelper.areEqual(parts[i], args[0])) {
                    return i;
                }
            }

            result = Double.NaN;
        }
        else if (args.length == 3) {
            // With three arguments, every character of args[2] acts as a separator, so ",;" splits
            // on both commas and semicolons.
            String[] parts = StringHelper.splitAny(args[1], args[2].toCharArray());
            for (int i = 0; i < parts.length; i++) {
                if (StringHelper.areEqual(parts[i], args[0])) {
                    return i;
                }
            }

            result = Double.NaN;
        }

        return result;
    }

    public double mIN(double[] args)
    {
        // Starts at Double.MAX_VALUE, so an empty argument list returns that value.
        double result = Double.MAX_VALUE;
        for (double val : args) {
            result = Math.min(result, val);
        }
        return result;
    }

    /**
     * Returns the first argument unchanged and ignores the rest.
     */
    public double bOUND(double[] args)
    {
        return args[0];
    }

    /**
     * For handlers that return strings. Unknown keys give "", and exceptions from the handler are
     * rethrown as is.
     */
    public String calculateString(String key, String[] args) throws Exception
    {
        if (functions.containsKey(key))
        {
            ElementHandler[] mi = (ElementHandler[])functions.get(key);
            try {
                // Wrapping args in a one-element array passes the whole array as the handler
                // method's single parameter instead of spreading it.
                Object[] values = new Object[] { args };
                return (String) mi[0].getMethod().invoke(mi[0].getTarget(), values);
            }
            catch (Exception error) {
                throw error;
            }
        }

        return "";
    }

    /**
     * Same lookup and reflective call as calculateString, but the handler's result is cast to
     * double and an unknown key gives NaN.
     */
    public double calculate(String key, String[] args) throws Exception
    {
        if (functions.containsKey(key))
        {
            ElementHandler[] mi = (ElementHandler[])functions.get(key);
            try {
                Object[] values = new Object[] { args };
                return (double) mi[0].getMethod().invoke(mi[0].getTarget(), values);
            }
            catch (Exception error) {
                throw error;
            }
        }

        return Double.NaN;
    }

    /**
     * IF is answered inline because its handler method takes Object[], which a double[] is not.
     * For example, IF(1.0, 5, 7) returns 5, and any first argument other than 1.0 returns args[2].
     */
    public double calculate(String key, double[] args) throws Exception
    {
        if (functions.containsKey(key))
        {
            ElementHandler[] mi = (ElementHandler[])functions.get(key);
            try {
                Object[] values = new Object[] { args };

                // IF is evaluated directly instead of through the handler
                if ("IF".equals(key)) {
                    return (args[0] == 1.0d) ? args[1] : args[2];
                }

                return (double) mi[0].getMethod().invoke(mi[0].getTarget(), values);
            }
            catch (Exception error) {
                throw error;
            }
        }

        return Double.NaN;
    }

    /**
     * Follows the same lookup, invocation and NaN-on-unknown-key path as calculate(String,
     * String[]).
     */
    public double refresh(String key, String[] args) throws Exception
    {
        if (functions.containsKey(key))
        {
            ElementHandler[] mi = (ElementHandler[])functions.get(key);
            try {
                Object[] values = new Object[] { args };
                return (double) mi[0].getMethod().invoke(mi[0].getTarget(), values);
            }
            catch (Exception error) {
                throw error;
            }
        }

        return Double.NaN;
    }
}
