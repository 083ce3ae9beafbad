/*
 * Evaluates formula strings from a shape's format entries, either as a number or as text. Both
 * public entry points first normalise the formula with getFormattedText. They then pass it to
 * evaluateNumeric or evaluateExpression, which try a whole-string lookup in the shared
 * EvaluationContext, then a single recognised function call sent to FunctionsKeeper, and finally a
 * character scan into a list of operand and operator tokens. Parenthesised groups and nested
 * arguments recurse back into evaluateNumeric, and numeric token lists are reduced by
 * evaluateTokens in OperatorsKeeper priority order. Exceptions thrown during evaluation are caught
 * by the public methods and replaced with the caller's default or an empty string.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.emf.context.DoubleHelper;
import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.formats.diagram.visio.text.common.lookup.KeywordIndex;
import com.belvovio.metadata.internal.text.support.DecimalExponent;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.formats.diagram.visio.text.support.TextConverter;
import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;

import java.util.ArrayList;

class FormulaEvaluator {
    /**
     * Shared value table keyed by formula text or reference name; the code reads its entries as
     * Integer flags (2 reads as true), Double numbers or String text.
     */
    private EvaluationContext context;
    private FunctionsKeeper functions;
    private OperatorsKeeper operators;
    /**
     * Index 0 is the "Prop" section and index 1 the "User" section; resolveUnitAt switches on
     * these positions.
     */
    private static final KeywordIndex SECTION_NAMES = new KeywordIndex("Prop", "User");

    /**
     * The function and operator tables belong to this evaluator alone, while the context is the
     * caller's and is read on every lookup.
     */
    public FormulaEvaluator(EvaluationContext context) throws Exception {
        this.context = context;
        this.functions = new FunctionsKeeper();
        this.operators = new OperatorsKeeper();
    }

    /**
     * The result falls back to defaultValue in three cases: an empty or "No Formula" formula, any
     * exception from evaluateNumeric, or a NaN result. For example "=12.5" loses its '=' and
     * parses directly to 12.5.
     */
    public double evaluateNumber(FormatInfo format, double defaultValue) throws Exception {
        double value = Double.NaN;
        String str = getFormattedText(format);
        if (str.length() == 0 || "No Formula".equals(str) || "".equals(str)) {
            return defaultValue;
        } else {
            try {
                value = this.evaluateNumeric(str);
            } catch (Exception ex) {
                return defaultValue;
            }
        }
        return Double.isNaN(value) ? defaultValue : value;
    }

    /**
     * Mirrors evaluateNumber for text, but with the shape available so FORMAT calls can look up
     * units; any empty, "No Formula" or failing formula yields an empty string.
     */
    public String evaluateText(Shape shape, FormatInfo format) throws Exception {
        String str = "";
        String txt = this.getFormattedText(format);
        if (txt.length() == 0 || "No Formula".equals(txt) || "".equals(txt)) {
            return str;
        } else {
            try {
                str = this.evaluateExpression(shape, txt);
            } catch (Exception ex) {
                str = "";
            }
        }
        return str;
    }

    /**
     * Splits the reference at startAtIndex into a section key and a row name, e.g. "Prop.Width"
     * with index 4 gives "Prop" and "Width", then returns that row's field unit. Integer.MIN_VALUE
     * means no section matched or the row is absent.
     */
    private int resolveUnitAt(Shape shape, String reference, int startAtIndex) {
        int unit = Integer.MIN_VALUE;
        String key = reference.substring(0, 0 + startAtIndex);
        String value = reference.substring(startAtIndex + 1);
        int switchOnVar = SECTION_NAMES.indexOf(key);
        switch (switchOnVar) {
            case 0:
                // Prop
                Prop p = shape.getProps().getProp(value);
                if (p != null) {
                    unit = p.getValue().getField().getUnit();
                }
                break;
            case 1:
                // User
                User u = shape.getUsers().getUser(value);
                if (u != null) {
                    unit = u.getValue().getField().getUnit();
                }
                break;
            default:
                break;
        }
        return unit;
    }

    /**
     * Returns Integer.MIN_VALUE unless the reference contains a '.'. With a '!' present, the named
     * shape must also exist in the container. The '.' position is measured on the whole reference,
     * and the unit is read from the current shape.
     */
    private int resolveUnit(Shape shape, String reference) {
        int unit = Integer.MIN_VALUE;
        int indexOfExclM = reference.indexOf("!");
        int indexOfFullStop = reference.indexOf(".");
        if (indexOfExclM != -1) {
            // the part before '!' names another shape, which must exist
            String subrefText = reference.substring(0, 0 + indexOfExclM);
            if (shape.getContainer() != null) {
                Shape originShape = shape.getContainer().getShapes().getShape(subrefText);
                if (indexOfFullStop != -1 && originShape != null) {
                    unit = this.resolveUnitAt(shape, reference, indexOfFullStop);
                }
            }
        } else if (indexOfFullStop != -1) {
            unit = this.resolveUnitAt(shape, reference, indexOfFullStop);
        }
        return unit;
    }

    /**
     * Tries its strategies in a fixed order: an exact context entry, a negated context entry, a
     * single whole-string function call, and then a character scan. The first one that applies
     * decides the returned text.
     */
    private String evaluateExpression(Shape shape, String s) throws Exception {
        String str = "";
        // Integer entries are treated as flags, so only the value 2 prints "True" and every other
        // integer prints "False".
        if (this.context.contains(s)) {
            Object obj = this.context.getValues().get(s);
            if (obj instanceof Integer) {
                return ((Integer) obj).intValue() == 2 ? "True" : "False";
            } else if (obj instanceof Double || obj instanceof Long || obj instanceof Integer) {
                return NumberFormatter.format((Double) obj);
            } else {
                return ((String) obj);
            }
        }
        if (s.startsWith("-") && this.context.contains(StringHelper.trimStartChars(s, new char[]{}))) {
            Object obj = this.context.getValues().get(StringHelper.trimStartChars(s, new char[]{}));
            if (obj instanceof String) {
                return (String) obj;
            } else {
                return NumberFormatter.format((Double) obj);
            }
        }
        String func = this.functions.getKnownFunction(s);
        // isFunctionCall needs a known function name and the first ')' to be the last character.
        // "SUM(1,2)" qualifies, but a call with a nested call inside does not and goes to the scan
        // below.
        if (this.isFunctionCall(s)) {
            String[] params;
            int prec = Integer.MIN_VALUE;
            String formula = this.stripFunctionName(s, func);
            params = StringHelper.split(formula, ',');
            // FORMAT always gets three arguments: the reference, the format pattern with
            // surrounding quotes trimmed, and the unit name from resolveUnit. The unit name is
            // derived from the reference's Prop or User row.
            if ("FORMAT".equals(func)) {
                params = new String[3];
                int commaPos = formula.indexOf(',');
                if (commaPos != -1) {
                    params[0] = formula.substring(0, 0 + commaPos);
                    prec = this.resolveUnit(shape, params[0]);
                    params[1] = StringHelper.trim(formula.substring(commaPos + 1), '"');
                    params[2] = FormulaText.getUnitName(prec);
                }
            }

            // The plain comma split cuts through nested calls, so the pieces are rejoined by
            // parenthesis depth before use.
            if (s.indexOf('(') != -1) {
                params = this.splitArguments(s, params);
            }
            // Arguments that name context entries are replaced by their values, and the rest lose
            // their surrounding double quotes.
            String[] parCopy = this.unquoteAll(params);
            s = this.functions.calculateString(func, parCopy);
            return s;
        }

        ArrayList vec = new ArrayList();
        StringBuilder value = new StringBuilder();
        // Each '(' group is evaluated numerically and skipped as a whole. A character counts as a
        // binary operator only when the character before it is not an operator, '(' or 'E', so a
        // leading sign, "2*-3" or "1E-5" stay inside one operand.
        for (int i = 0; i < s.length(); ++i) {
            // findClosingParen returns the matching ')', so the loop resumes just after the group.
            if (s.charAt(i) == '(') {
                int closingPos = this.findClosingParen(s, i);
                String subexpr = s.substring(i + 1, i + 1 + (closingPos - i - 1));
                i = closingPos;
                double subCalc = this.evaluateNumeric(subexpr);
                CollectionUtil.add(vec, (subCalc));
            } else if (i > 0 && this.operators.isOperator(Character.toString(s.charAt(i)))
                    && !this.operators.isOperator(Character.toString(s.charAt(i - 1)))
                    && s.charAt(i - 1) != '('
                    && s.charAt(i - 1) != 'E') {
                if (value.length() > 0) {
                    CollectionUtil.add(vec, (TextConverter.toText(value)));
                }
                CollectionUtil.add(vec, (Character.toString(s.charAt(i))));
                value.delete(0, 0 + value.length());
            } else {
                value.append(s.charAt(i));
            }

            // After every character the text gathered so far is checked against the known function
            // names. As soon as it names one, the call through its closing ')' is consumed.
            String func1 = this.functions.getKnownFunction(TextConverter.toText(value));
            if (func1.length() > 0) {
                // The search starts at i + 1, the '(' after the name, so the substring rebuilt
                // below is the name plus its full bracketed argument list.
                int closingPos = this.findClosingParen(s, i + 1);
                String formula = func1 + s.substring(i + 1, i + 1 + (closingPos - i));
                formula = this.stripFunctionName(formula, func1);
                String[] params = StringHelper.split(formula, ',');
                if (formula.indexOf('(') != -1) {
                    params = this.splitArguments(formula, params);
                }
                String[] parCopy = this.resolveAllValues(params);
                i = closingPos;
                if (!"".equals(func1) || parCopy.length != 3) {
                    // func1 is non-empty here, so the function's string result is returned at
                    // once.
                    return this.functions.calculateString(func1, parCopy);
                }
                double ifTrue = NumberFormatter.parseDouble(parCopy[0]);
                if (ifTrue >= 1) {
                    str = parCopy[1];
                } else {
                    str = parCopy[2];
                }
            }
        }

        // Any ".Value" suffix is dropped from the trailing operand. When the operand contains a
        // concatenation marker (&"), its parts are resolved through resolveAllValues and joined in
        // order into the result.
        if (value.length() > 0) {
            String refName = StringHelper.replace(TextConverter.toText(value), ".Value", "");
            if (refName.indexOf("\"&") != -1) {
            }

            if (refName.lastIndexOf("&\"") != -1) {
                String[] parts = StringHelper.splitAny(refName, new char[]{});
                String[] parts1 = this.resolveAllValues(parts);
                for (String s1 : parts1) {
                    str += s1;
                }
            }
            CollectionUtil.add(vec, TextConverter.toText(value));
        }
        // Text that is neither a context entry, a function call nor a concatenation reaches this
        // line with str still empty.
        return str;
    }

    /**
     * The empty name counts as resolvable. Otherwise the last two characters are dropped and the
     * rest must be numeric, or the name must contain "User"; e.g. "25MM" gives "25", which is
     * numeric. A one-character name makes the substring call throw.
     */
    public static boolean isResolvableName(String refName) {
        boolean isRes = false;
        if (refName.length() == 0) {
            return true;
        }
        String nm = refName.substring(0, 0 + (refName.length() - 2));
        if (NumberFormatter.isNumeric(nm)) {
            isRes = true;
        } else if (refName.indexOf("User") != -1) {
            isRes = true;
        }
        return isRes;
    }

    /**
     * The reference is split on spaces. Four tokens combine as the first times 12 plus the third,
     * so 5 and 3 give 63. Two tokens give a value scaled by the first matching test on the second
     * token. Any other count, or failed tests, returns 0.
     */
    public static double parseFeetInches(String reference) {
        double parsedValue = 0;
        String[] s = StringHelper.split(reference, ' ');
        if (s.length == 4) {
            if ("".equals(s[1]) && "".equals(s[3])) {
                parsedValue = (NumberFormatter.parseDouble(s[0]) * 12 + NumberFormatter.parseDouble(s[2]));
            }
        } else if (s.length == 2) {
            if ("".equals(s[1])) {
                parsedValue = (NumberFormatter.parseDouble(s[0]) * 12);
            } else if ("".equals(s[1])) {
                parsedValue = (NumberFormatter.parseDouble(s[0]));
            } else if ("".equals(s[1])) {
                parsedValue = (NumberFormatter.parseDouble(s[0]) / 72);
            }
        }

        return parsedValue;
    }

    /**
     * Normalises raw formula text before evaluation. It drops the leading '=' signs, removes a
     * GUARD wrapper, and handles a unit suffix that matches the format's unit: millimetre values
     * are converted, and for other units the unit text is removed.
     */
    private String getFormattedText(FormatInfo format) {
        String valueFormula = StringHelper.trimStart(format.getFormula(), '=');
        String unitKey = TextConverter.toText((format.getUnit()));

        // A leading GUARD(...) is unwrapped first, and then any remaining "GUARD" word is cut out
        // so the guarded expression is evaluated directly.
        valueFormula = this.stripFunctionName(valueFormula, "GUARD");
        int anchor = valueFormula.indexOf("GUARD");
        if (anchor != -1) {
            valueFormula = (valueFormula.substring(0, 0 + anchor) + valueFormula.substring(anchor + "GUARD".length()));
        }

        anchor = valueFormula.indexOf("");
        if (anchor > 0) {
            if (NumberFormatter.isNumeric(valueFormula.substring(anchor - 1, anchor - 1 + 1))) {
                unitKey = "";
            }
        }

        if (NumberFormatter.contains(valueFormula, unitKey, false)) {
            // For "10MM+2" part1 is "10" and part2 is "+2". The 10 is converted with
            // DoubleHelper.fromMillimeters and rendered with DecimalExponent before "+2" is
            // appended. An unparseable number returns the text with the unit kept.
            if ("MM".equals(unitKey)) {
                String part1 = valueFormula.substring(0, 0 + valueFormula.indexOf(unitKey));
                String part2 = valueFormula.substring(valueFormula.indexOf(unitKey) + unitKey.length());
                double a1 = 0;
                double[] a1Ref = {a1};
                if (!NumberFormatter.tryParse(part1, a1Ref)) {
                    return StringHelper.replace(valueFormula, "", "&");
                } else {
                    a1 = a1Ref[0];
                }

                a1 = DoubleHelper.fromMillimeters(a1);
                valueFormula = DecimalExponent.format(a1) + part2;
            } else if ((((valueFormula.toUpperCase().indexOf("MIN") != -1) && "".equals(unitKey.toUpperCase())) || "STR".equals(unitKey.toUpperCase()))) {
                return StringHelper.replace(valueFormula, "", "&");
            } else {
                // Only the first occurrence of the unit text is removed; later occurrences stay in
                // the formula.
                valueFormula = StringHelper.remove(valueFormula, valueFormula.indexOf(unitKey), unitKey.length());
            }
        }

        return StringHelper.replace(valueFormula, "", "&");
    }

    /**
     * Acts only when the formula starts with the given name. The name is removed and the outer
     * parentheses are unwrapped, so "GUARD(5)" becomes "5".
     */
    private String stripFunctionName(String formula, String functionName) {
        if (formula.startsWith(functionName)) {
            formula = this.unwrapParentheses(StringHelper.remove(formula, 0, functionName.length()));
        }

        return formula;
    }

    /**
     * For text wrapped in '(' and ')', it returns the contents of the first bracket group plus
     * whatever follows that group's closing ')'. So "(1,2)" gives "1,2" and "(a)+(b)" gives
     * "a+(b)".
     */
    private String unwrapParentheses(String expr) {
        int depth = 0;
        int endPar = 0;
        String part1 = "";
        String part2;
        if (expr.startsWith("(") && expr.endsWith(")")) {
            for (int i = 0; i < expr.length(); ++i) {
                char c = expr.charAt(i);
                if (c == '(') {
                    depth++;
                } else if (c == ')') {
                    depth--;
                }

                if (depth == 0) {
                    part1 = expr.substring(1, 1 + (i - 1));
                    endPar = i;
                    break;
                }
            }
        }

        part2 = expr.substring(endPar + 1);
        return part1 + part2;
    }

    private boolean isFunctionCall(String expr) {
        // indexOf finds the first ')', so this is true only when the sole or innermost-first
        // closing parenthesis ends the string.
        return this.functions.getKnownFunction(expr).length() > 0 && expr.indexOf(")") == expr.length() - 1;
    }

    /**
     * Walks from openPos counting depth and returns the index where depth first returns to zero;
     * for "A(1,(2))" from 1 that is 7. A non-parenthesis at openPos returns openPos itself, and an
     * unbalanced string returns 0.
     */
    static int findClosingParen(String text, int openPos) {
        int depth = 0;
        int endPos = 0;
        int i = openPos;
        while (i < text.length()) {
            if (text.charAt(i) == '(') {
                depth++;
            }

            if (text.charAt(i) == ')') {
                depth--;
            }

            if (depth == 0) {
                endPos = i;
                break;
            }

            i++;
        }

        return endPos;
    }

    /**
     * Resolution order: a plain number literal, an exact context entry, a negated context entry, a
     * whole-string function call, and otherwise a token scan reduced by evaluateTokens. Context
     * entries reached by the two lookup branches are cast to Double.
     */
    public double evaluateNumeric(String formula) throws Exception {
        double a1 = 0;
        double[] a1Ref = {a1};
        if (NumberFormatter.tryParse(formula, a1Ref)) {
            return a1Ref[0];
        } else if (this.context.contains(formula)) {
            return (Double) this.context.getValues().get(formula);
        } else if (formula.startsWith("-") && this.context.contains(StringHelper.trimStartChars(formula, new char[]{}))) {
            double tmp = (Double) this.context.getValues().get(StringHelper.trimStartChars(formula, new char[]{}));
            return -tmp;
        }

        String func = this.functions.getKnownFunction(formula);
        if (this.isFunctionCall(formula)) {
            double res = Double.NaN;
            formula = this.stripFunctionName(formula, func);
            String[] params = StringHelper.split(formula, ',');
            if (formula.indexOf('(') != -1) {
                params = this.splitArguments(formula, params);
            }

            // LOOKUP and STRSAME compare text, so their arguments are resolved and unquoted rather
            // than converted to numbers.
            if ("LOOKUP".equals(func) || "STRSAME".equals(func)) {
                String[] paramsCopy = this.unquoteAll(params);
                res = this.functions.calculate(func, paramsCopy);
            } else {
                // The other functions get numeric arguments, and any argument that evaluates to
                // NaN short-circuits the whole call to NaN.
                double[] par = this.toNumbers(params);
                double[] parCopy = par;
                for (double p : parCopy) {
                    if (Double.isNaN(p) && !"".equals(func)) {
                        res = Double.NaN;
                        return res;
                    }
                }

                res = this.functions.calculate(func, par);
            }

            return res;
        } else {
            ArrayList vec = new ArrayList();
            StringBuilder value = new StringBuilder();
            // Uses the same tokenising rules as evaluateExpression. A group or an embedded call
            // becomes a numeric token, and the remaining runs of characters stay as text tokens
            // that resolveToken converts later.
            for (int i = 0; i < formula.length(); ++i) {
                if (formula.charAt(i) == '(') {
                    int closingPos = this.findClosingParen(formula, i);
                    String subexpr = formula.substring(i + 1, i + 1 + (closingPos - i - 1));
                    i = closingPos;
                    double subCalc = this.evaluateNumeric(subexpr);
                    CollectionUtil.add(vec, (subCalc));
                } else if (i > 0 && this.operators.isOperator(Character.toString(formula.charAt(i)))
                        && !this.operators.isOperator(Character.toString(formula.charAt(i - 1)))
                        && formula.charAt(i - 1) != '('
                        && formula.charAt(i - 1) != 'E') {
                    if (value.length() > 0) {
                        CollectionUtil.add(vec, (TextConverter.toText(value)));
                    }

                    CollectionUtil.add(vec, (Character.toString(formula.charAt(i))));
                    value.delete(0, 0 + value.length());
                } else {
                    value.append(formula.charAt(i));
                }

                // An embedded call such as the ABS(3) in "2+ABS(3)" is computed on the spot and
                // appended as one number token. The buffer is then cleared so the scan continues
                // after its ')'.
                String func1 = this.functions.getKnownFunction(TextConverter.toText(value));
                if (func1.length() > 0) {
                    int closingPos = this.findClosingParen(formula, i + 1);
                    String prefix = func1 + formula.substring(i + 1, i + 1 + (closingPos - i));
                    prefix = this.stripFunctionName(prefix, func1);
                    String[] params = StringHelper.split(prefix, ',');
                    if (prefix.indexOf('(') != -1) {
                        params = this.splitArguments(prefix, params);
                    }

                    i = closingPos;
                    if ("LOOKUP".equals(func1)) {
                        String[] parCopy = this.unquoteAll(params);
                        CollectionUtil.add(vec, (this.functions.calculate(func1, parCopy)));
                    } else {
                        double[] par = this.toNumbers(params);
                        CollectionUtil.add(vec, (this.functions.calculate(func1, par)));
                    }

                    value.delete(0, 0 + value.length());
                }
            }

            // Flushes the last operand, since only an operator or a call flushes the buffer inside
            // the loop.
            if (value.length() > 0) {
                CollectionUtil.add(vec, (TextConverter.toText(value)));
            }

            return this.evaluateTokens(vec);
        }
    }

    /**
     * Rejoins comma-split pieces while the running parenthesis depth is non-zero, restoring the
     * commas. "MAX(1", "2)", "3" become "MAX(1,2)" and "3". Pieces after the last point where
     * depth returns to zero are not added to the result.
     */
    private String[] splitArguments(String formula, String[] params) {
        int depth = 0;
        String par = "";
        ArrayList vec = new ArrayList();
        for (int i = 0; i < params.length; ++i) {
            depth += this.parenDepth(params[i]);
            if (depth == 0) {
                CollectionUtil.add(vec, (par + params[i]));
                par = "";
            } else {
                par = par + params[i] + ',';
            }
        }

        String[] result = new String[vec.size()];
        for (int i = 0; i < vec.size(); ++i) {
            String str = (String) vec.get(i);
            result[i] = str;
        }

        return result;
    }

    /**
     * Net count of '(' minus ')'; positive means the piece opens a group that a later piece
     * closes.
     */
    private int parenDepth(String expr) {
        int depth = 0;
        for (int i = 0; i < expr.length(); ++i) {
            if (expr.charAt(i) == '(') {
                depth++;
            } else if (expr.charAt(i) == ')') {
                depth--;
            }
        }

        return depth;
    }

    /**
     * Converts each part to text. It checks, in order, the context entry by name, the name plus
     * ".Value", a function call refreshed through FunctionsKeeper with context-substituted
     * arguments, and the name with ".Value" stripped. Any other part is returned with its double
     * quotes removed.
     */
    private String[] resolveAllValues(String[] parts) throws Exception {
        String[] result = new String[parts.length];
        for (int k = 0; k < parts.length; ++k) {
            if (this.context.contains(parts[k])) {
                Object obj = this.context.getValues().get(parts[k]);
                if (obj instanceof Integer) {
                    // Integer flags become "1" for 2 and "0" otherwise, so they can feed numeric
                    // functions.
                    result[k] = ((Integer) obj).intValue() == 2 ? "1" : "0";
                } else if (obj instanceof Double || obj instanceof Long || obj instanceof Integer) {
                    result[k] = NumberFormatter.format((Double) obj);
                } else {
                    result[k] = ((String) obj);
                }
            } else if (this.context.contains(parts[k] + ".Value")) {
                Object obj = this.context.getValues().get(parts[k] + ".Value");
                if (obj instanceof Integer) {
                    result[k] = ((Integer) obj).intValue() == 2 ? "1" : "0";
                } else if (obj instanceof Double || obj instanceof Long || obj instanceof Integer) {
                    result[k] = NumberFormatter.format((Double) obj);
                } else {
                    result[k] = ((String) obj);
                }
            } else if (this.isFunctionCall(parts[k])) {
                String formula = StringHelper.replace(parts[k], ".Value", "");
                String sf = this.functions.getKnownFunction(formula);
                formula = this.stripFunctionName(formula, sf);
                String[] args = StringHelper.split(formula, ',');
                String[] newArgs = new String[args.length];
                for (int l = 0; l < args.length; ++l) {
                    if (this.context.contains(args[l])) {
                        Object obj = this.context.getValues().get(args[l]);
                        if (obj instanceof Integer) {
                            newArgs[l] = ((Integer) obj).intValue() == 2 ? "1" : "0";
                        } else if (obj instanceof Double || obj instanceof Long || obj instanceof Integer) {
                            newArgs[l] = NumberFormatter.format((Double) obj);
                        } else {
                            newArgs[l] = ((String) obj);
                        }
                    } else {
                        newArgs[l] = args[l];
                    }
                }

                // Only arguments that are exact context entries are substituted; the others pass
                // to refresh as written.
                double refCalc = this.functions.refresh(sf, newArgs);
                result[k] = NumberFormatter.format(refCalc);
            } else if (parts[k].indexOf(".Value") != -1) {
                String formula = StringHelper.replace(parts[k], ".Value", "");
                if (this.context.contains(formula)) {
                    Object obj = this.context.getValues().get(formula);
                    if (obj instanceof Integer) {
                        result[k] = ((Integer) obj).intValue() == 2 ? "1" : "0";
                    } else if (obj instanceof Double || obj instanceof Long || obj instanceof Integer) {
                        result[k] = NumberFormatter.format((Double) obj);
                    } else {
                        result[k] = ((String) obj);
                    }
                } else {
                    result[k] = parts[k];
                }
            } else {
                result[k] = StringHelper.replace(parts[k], "\"", "");
            }
        }

        return result;
    }

    /**
     * Context names become their values, with Integer flags as "1" or "0". Other arguments are
     * trimmed of surrounding double quotes, so "\"abc\"" gives abc.
     */
    private String[] unquoteAll(String[] par) {
        String[] parCopy = new String[par.length];
        for (int i = 0; i < par.length; ++i) {
            if (this.context.contains(par[i])) {
                Object obj = this.context.getValues().get(par[i]);
                if (obj instanceof Integer) {
                    parCopy[i] = ((Integer) obj).intValue() == 2 ? "1" : "0";
                } else if (obj instanceof Double || obj instanceof Long || obj instanceof Integer) {
                    parCopy[i] = NumberFormatter.format((Double) obj);
                } else {
                    parCopy[i] = ((String) obj);
                }
            } else {
                parCopy[i] = StringHelper.trim(par[i], '"');
            }
        }

        return parCopy;
    }

    /**
     * Each argument is read in order as a literal number, a context entry (Integer 2 as 1, other
     * integers as 0), or a nested expression evaluated recursively. Arguments like "2+3" therefore
     * work.
     */
    private double[] toNumbers(String[] par) throws Exception {
        double[] res = new double[par.length];
        for (int k = 0; k < par.length; ++k) {
            double a1 = 0;
            double[] a1Ref = {a1};
            if (NumberFormatter.tryParse(par[k], a1Ref)) {
                a1 = a1Ref[0];
                res[k] = a1;
            } else if (this.context.contains(par[k])) {
                if (this.context.getValues().get(par[k]) instanceof Integer) {
                    res[k] = ((Integer) this.context.getValues().get(par[k])).intValue() == 2 ? 1 : 0;
                } else {
                    res[k] = (Double) this.context.getValues().get(par[k]);
                }
            } else {
                res[k] = this.evaluateNumeric(par[k]);
            }
        }

        return res;
    }

    // Reduces an operand/operator token list by applying the highest-priority operators first.
    private double evaluateTokens(ArrayList vec) throws Exception {
        // Expects alternating operands and operators with an odd count of at least 3. Each pass
        // applies the highest-priority operator and replaces the operand, operator and operand
        // with the result. With [2,"+",3,"*",4], if '*' ranks higher, the list becomes [2,"+",12]
        // and then [14].
        if (vec.size() == 1) {
            return this.resolveToken(vec, 0);
        }

        if (vec.size() >= 3 && NumberFormatter.isOdd(vec.size())) {
            while (vec.size() > 1) {
                for (int i = 0; i < vec.size(); ++i) {
                    int maxPrio = this.operators.getMaxPriority(vec.toArray());
                    if (this.operators.isOperator((TextConverter.toText(vec.get(i))))
                            && this.operators.getPriority(TextConverter.toText(vec.get(i))) == maxPrio) {
                        double a = this.resolveToken(vec, i - 1);
                        // A NaN operand or the most negative finite double aborts the whole
                        // expression as NaN.
                        if (Double.isNaN(a) || a == -1.7976931348623157E308) {
                            return Double.NaN;
                        }

                        double b = this.resolveToken(vec, i + 1);
                        if (Double.isNaN(b) || a == -1.7976931348623157E308) {
                            return Double.NaN;
                        }

                        double c = this.operators.calculate(TextConverter.toText(vec.get(i)), a, b);
                        // An infinite result is reported as NaN rather than returned.
                        if (Double.isInfinite(c)) {
                            return Double.NaN;
                        }

                        // The result is inserted after the right operand first, so the three
                        // removals at i-1 take out the left operand, operator and right operand
                        // and leave the result where the left operand was.
                        vec.add(i + 2, (c));
                        vec.remove(i - 1);
                        vec.remove(i - 1);
                        vec.remove(i - 1);
                    } else if (vec.get(i) instanceof Double && Double.isNaN((double) vec.get(i))) {
                        return Double.NaN;
                    }
                }
            }

            return (double) vec.get(0);
        }

        // Two-token lists have only two accepted shapes: a value followed by SETATREF returns that
        // value, and a value followed by "-" returns its negation. Every other shape yields NaN.
        if (vec.size() == 2 && "SETATREF".equals((String) (vec.get(1)))) {
            return (double) vec.get(0);
        }

        if (vec.size() == 2 && "-".equals((String) (vec.get(1)))) {
            double d = -(double) vec.get(0);
            return d;
        }

        return Double.NaN;
    }

    /**
     * A token that names a context entry yields its Double value. Other tokens are parsed as text:
     * a value with an MM suffix is divided by 25.4, so "50.8MM" gives 2.0, TRUE and FALSE give 1
     * and 0, and anything else is parsed into a slot that starts at 0.
     */
    private double resolveToken(ArrayList vec, int nextNumPos) {
        double token;
        if (this.context.contains(TextConverter.toText(vec.get(nextNumPos)))) {
            token = ((Double) this.context.getValues().get(TextConverter.toText(vec.get(nextNumPos))));
        } else {
            token = 0;
            String op = TextConverter.toText(vec.get(nextNumPos));
            if (op.toUpperCase().indexOf("MM") != -1) {
                String text = op.substring(0, 0 + op.toUpperCase().indexOf("MM"));
                double[] tokenInCm = {0};
                NumberFormatter.tryParse(text, tokenInCm);
                token = (tokenInCm[0] / 25.4);
            } else if (op.toUpperCase().indexOf("") != -1) {
                String text = op.substring(0, 0 + op.toUpperCase().indexOf(""));
                double[] tokenInPt = {0};
                NumberFormatter.tryParse(text, tokenInPt);
                token = (tokenInPt[0]);
            } else if (op.toUpperCase().indexOf("") != -1) {
                String text = op.substring(0, 0 + op.toUpperCase().indexOf(""));
                double[] tokenInDeg = {0};
                NumberFormatter.tryParse(text, tokenInDeg);
                token = DoubleHelper.fromDegrees(tokenInDeg[0]);
            } else if ("TRUE".equals(op.toUpperCase())) {
                token = 1;
            } else if ("FALSE".equals(op.toUpperCase())) {
                token = 0;
            } else {
                double[] token1 = {token};
                NumberFormatter.tryParse(op, token1);
                token = token1[0];
            }
        }

        return token;
    }
}
