/*
 * Parses a formula string into a tree of Formula nodes by recursing on substrings. parse tries, in
 * order: empty input, a text literal, the named constant pi, a binary split at an operator outside
 * parentheses, a fully parenthesised group, a number, and last a function call. A null result from
 * a nested parse is passed straight back up, so one unreadable part makes the whole parse return
 * null.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.globalization4.CultureProvider;

class FormulaParser {
    private static final AttributeNameTable constants;

    static {
        constants = new AttributeNameTable("pi");
    }

    public static Formula parse(String source) {
        if (StringHelper.isNullOrEmpty(source)) {
            // Empty input yields 0, which also turns a leading operator into a unary one: "-5"
            // splits at index 0 and becomes 0 - 5.
            return new ConstantNode(0.0F);
        }

        if (TextLiteral.isTextLiteral(source)) {
            return new TextLiteral(source);
        }

        switch (constants.indexOf(source))
        {
            //PI
            case 0:
                return new ConstantNode((float) Math.PI);
        }

        // Splits at the last lowest-precedence operator found outside parentheses, so operators
        // are left-associative and '+' and '-' bind loosest: "1-2-3" becomes (1-2)-3.
        int split = -1;
        for (int i = 0; i < source.length(); i++) {
            if (BinaryNode.isOperator(source.charAt(i))) {
                // An operator that directly follows another is treated as a sign, not a split
                // point: in "2*-3" the '-' is skipped and the split falls on '*'.
                if (i > 0 && BinaryNode.isOperator(source.charAt(i - 1))) {
                    continue;
                }
                if (split < 0 || precedence(source.charAt(i)) <= precedence(source.charAt(split))) {
                    split = i;
                }
                continue;
            }

            switch (source.charAt(i))
            {
                case '(':
                    // skipGroup leaves i on the matching ')', and the loop's increment then steps
                    // past it, so operators inside parentheses never become split points.
                    int[] parseIndex = {i};

                    skipGroup(source, parseIndex);

                    i = parseIndex[0];
                    break;
            }
        }

        if (split >= 0) {
            return parseBinary(source, split);
        }

        // Reached only when no operator lies outside parentheses, so "(1+2)" is unwrapped here to
        // "1+2"; substring takes a start and a length.
        if (source.charAt(0) == '(' && source.charAt(source.length() - 1) == ')') {
            return parse(StringHelper.substring(source, 1, source.length() - 2));
        }

        float value = 0;
        float[] parsed = new float[1];
        // Text that parses as a float under the current culture becomes a constant; anything else
        // is tried as a function call.
        boolean success = FloatChecks.tryParse(source, 0x1FF, CultureProvider.currentCulture(), parsed);
        value = parsed[0];
        if (success) {
            return new ConstantNode(value);
        }

        return parseCall(source);
    }

    /**
     * Accepts name(argument), where the '(' is not at index 0 and the name is a known function.
     * The text between the first '(' and the final ')' is parsed as the single argument. Any other
     * shape returns null.
     */
    private static Formula parseCall(String source) {
        if (source.charAt(source.length() - 1) != ')') {
            return null;
        }

        int paramPos = StringHelper.indexOf(source,'(');

        if (paramPos <= 0) {
            return null;
        }

        String FuncName = StringHelper.substring(source, 0, paramPos);

        if (!FunctionCallNode.isFunctionName(FuncName)) {
            return null;
        }

        Formula p = parse(StringHelper.substring(source, paramPos + 1, source.length() - paramPos - 2));

        if (p == null) {
            return null;
        }

        return new FunctionCallNode(FuncName, p);
    }

    /**
     * Expects startAt[0] on a '(' and counts nesting depth, stopping on the ')' that brings it
     * back to zero. With no match, the index runs on to the string's length.
     */
    private static void skipGroup(String source, int[] startAt) {
        int nesting = 0;

        while (startAt[0] < source.length()) {
            switch (source.charAt(startAt[0]))
            {
                case '(':
                    nesting++;
                    break;

                case ')':
                    if (--nesting == 0) {
                        return;
                    }

                    break;
            }

            startAt[0]++;
        }
    }

    private static int precedence(char op) {
        return (op == '+' || op == '-') ? 0 : 1;
    }

    private static Formula parseBinary(String source, int opPos) {
        Formula left = parse(StringHelper.substring(source, 0, opPos));

        if (left == null) {
            return null;
        }

        Formula right = parse(StringHelper.substringFrom(source, opPos + 1));

        if (right == null) {
            return null;
        }

        char op = source.charAt(opPos);

        return new BinaryNode(op, left, right);
    }
}
