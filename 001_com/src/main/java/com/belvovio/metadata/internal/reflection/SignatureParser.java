/*
 * Parses parenthesised, comma-separated signature text into a tree of ParameterNode objects, with
 * small helpers that pull a leading number or the name before the parenthesis. parseParameters
 * takes the text between the first '(' and the last ')', splitArguments breaks it on commas and
 * rejoins pieces cut inside a parenthesised group or a quoted string, and the main loop then
 * rejoins tokens still split, classifies each with classifyKind and recurses into kind-1 tokens.
 * When a rejoined token had unbalanced parentheses, regroupNodes folds the trailing nodes into one
 * node for the whole signature. All methods are static and keep no state.
 */
package com.belvovio.metadata.internal.reflection;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.parsing.ParameterNode;
import com.belvovio.metadata.internal.c.a.cd.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public final class SignatureParser {

    /**
     * Drops the first character and parses the rest as an int, so "#12" gives 12.
     */
    public static int parseIndexValue(String signature) {
        return NumericConverter.parseInt(StringHelper.substring(signature, 1));
    }

    /**
     * Reads the number before the first '=': "#7 = F(1)" splits to "#7 ", trims to "#7", drops the
     * first character and gives 7.
     */
    public static int parseNumberAfterEquals(String signature) {
        return NumericConverter.parseInt(StringHelper.substring(StringHelper.trim(StringHelper.split(signature, '=')[0]), 1));
    }

    /**
     * Returns the trimmed text between '=' and the first '(': "#7 = FOO(1,2)" gives start 4, end 8
     * and "FOO". If '=' comes after '(' the start falls back to 0, so everything before '(' is
     * taken.
     */
    public static String getNameBeforeParen(String signature) {
        int startIndex = StringHelper.indexOf(signature, "=", (short) 4) + 1;
        int endIndex = StringHelper.indexOf(signature, OPEN_PAREN, (short) 4);
        if (startIndex > endIndex) {
            startIndex = 0;
        }
        return StringHelper.trim(StringHelper.substring(signature, startIndex, endIndex - startIndex));
    }

    public static List<ParameterNode> parseParameters(String signature) {
        boolean debugEnabled = false;
        int startIndex = StringHelper.indexOf(signature, OPEN_PAREN, (short) 4) + 1;
        int endIndex = StringHelper.lastIndexOf(signature, CLOSE_PAREN, (short) 4);
        List<ParameterNode> result = new List();
        // Text without both parentheses becomes a single node holding the whole signature.
        if (startIndex < 0 || endIndex < 0) {
            result.addItem(new ParameterNode(signature, classifyKind(signature)));
            return result;
        }
        List<String> args = splitArguments(signature, startIndex, endIndex);
        // A single piece equal to StringHelper.EMPTY means the parentheses held nothing, so there
        // are no parameters.
        if (args.size() == 1 && StringHelper.areEqual(args.get_Item(0), StringHelper.EMPTY)) {
            return result;
        }
        String currentToken = StringHelper.EMPTY;
        boolean collecting = false;
        Iterator tokenIterator = args.iterator();
        int tokenStart = -1;
        try {
            while (tokenIterator.hasNext()) {
                String token = (String) tokenIterator.next();
                token = StringHelper.trim(token);
                // How many '(' and ')' a complete token may hold: 2 when it has both parentheses
                // and the EMPTY constant appears before its last '(', otherwise 1.
                int depthThreshold = (StringHelper.contains(token, EMPTY) && StringHelper.contains(token, OPEN_PAREN)
                        && StringHelper.contains(token, CLOSE_PAREN)
                        && StringHelper.indexOf(token, EMPTY, (short) 4) < StringHelper.lastIndexOf(token, OPEN_PAREN, (short) 4))
                        ? 2
                        : 1;
                // Apostrophes counted as split pieces minus one; 1 means a quoted string was cut
                // by a comma, 2 means it is whole.
                int quoteCount = StringHelper.split(token, '\'').length - 1;
                int[] openParenCount = {0};
                int[] closeParenCount = {0};

                countParens(token, openParenCount, closeParenCount);

                // A token is complete when its parentheses match the threshold without a lone
                // quote, or when it holds exactly two quotes; only kind-1 tokens are parsed
                // further.
                if ((openParenCount[0] == depthThreshold && closeParenCount[0] == depthThreshold && quoteCount != 1)
                        || quoteCount == 2) {
                    int tokenKind = classifyKind(token);
                    List<ParameterNode> nested = null;
                    if (tokenKind == 1) {
                        nested = parseParameters(token);
                    }
                    result.addItem(new ParameterNode(token, tokenKind, nested));
                } else if (!collecting && (openParenCount[0] == depthThreshold || quoteCount == 1)) {
                    collecting = true;
                    currentToken = StringHelper.concat(currentToken, token);
                } else if (collecting && (closeParenCount[0] == depthThreshold || quoteCount == 1)) {
                    String merged = StringHelper.concat(currentToken, StringHelper.concat(new String[]{",", token}));
                    collecting = false;
                    if (StringHelper.split(merged, new String[]{OPEN_PAREN}, 0).length - 1
                            != StringHelper.split(merged, new String[]{CLOSE_PAREN}, 0).length - 1) {
                        debugEnabled = true;
                        if (tokenStart == -1) {
                            tokenStart = result.size();
                        }
                        merged = StringHelper.replace(merged, "((", OPEN_PAREN);
                        merged = StringHelper.replace(merged, "))", CLOSE_PAREN);
                    }
                    int mergedKind = classifyKind(merged);
                    // Joined tokens are always parsed as nested parameters, whatever their kind.
                    List<ParameterNode> nested = parseParameters(merged);
                    result.addItem(new ParameterNode(merged, mergedKind, nested));
                    currentToken = StringHelper.EMPTY;
                } else if (collecting) {
                    currentToken = StringHelper.concat(currentToken, StringHelper.concat(new String[]{",", token}));
                } else {
                    int tokenKind = classifyKind(token);
                    if (tokenKind == 1) {
                        List<ParameterNode> nested = parseParameters(token);
                        result.addItem(new ParameterNode(token, tokenKind, nested));
                    } else {
                        result.addItem(new ParameterNode(token, tokenKind));
                    }
                }
            }
        } finally {
            // The iterator is disposed if it is Disposable, even when parsing throws.
            if (TypeConverter.cast(tokenIterator, Disposable.class) != null) {
                ((Disposable) tokenIterator).dispose();
            }
        }
        // endIndex is the last node's index, so regroupNodes can take in every node from
        // tokenStart to the end.
        return debugEnabled
                ? regroupNodes(result, tokenStart,
                        result.size() - 1, signature)
                : result;
    }

    // Wraps the nodes from startIndex on into one node of kind 1 for the whole signature.
    private static List<ParameterNode> regroupNodes(List<ParameterNode> source, int startIndex, int endIndex,
            String signature) {
        // Nodes from startIndex are gathered while each neighbouring pair is kind 1 with the same
        // number of children; the last node is added only if every pair matched. Example: four
        // nodes, startIndex 1, endIndex 3, nodes 1 to 3 all kind 1 with two children each: nested
        // holds nodes 1, 2 and 3, the copy after the wrapper starts at 5, and the result is node 0
        // followed by the wrapper.
        boolean matches = true;
        List<ParameterNode> nested = new List();
        for (int i = startIndex; i < endIndex; i++) {
            if (((ParameterNode) source.get_Item(i)).getKind() != 1
                    || ((ParameterNode) source.get_Item(i + 1)).getKind() != 1
                    || ((ParameterNode) source.get_Item(i)).getChildren().size() != ((ParameterNode) source.get_Item(i + 1)).getChildren().size()) {
                matches = false;
                break;
            }
            nested.addItem(source.get_Item(i));
        }
        if (matches) {
            nested.addItem(source.get_Item(source.size() - 1));
        }
        List<ParameterNode> merged = new List();
        copyRange(source, merged, 0, startIndex);
        merged.addItem(new ParameterNode(signature, 1, nested));
        copyRange(source, merged, startIndex + nested.size() + 1, source.size());
        return merged;
    }

    /**
     * Copies the half-open range from startIndex up to endIndex; nothing is copied when startIndex
     * is not below endIndex.
     */
    private static void copyRange(List<ParameterNode> source,
            List<ParameterNode> target,
            int startIndex,
            int endIndex) {
        for (int i = startIndex; i < endIndex; i++) {
            target.addItem(source.get_Item(i));
        }
    }

    /**
     * Cuts the text by start index and length, trims it and splits on commas, then rejoins pieces:
     * a parenthesised group is collected until a piece ending in ')' leaves '(' and ')' counts
     * equal, and a quoted run until its apostrophe count is even.
     */
    private static List<String> splitArguments(String value, int startIndex, int endIndex) {
        String part = StringHelper.trim(StringHelper.substring(value, startIndex, endIndex - startIndex));
        String[] parts = StringHelper.split(part, ',');
        List<String> result = new List();
        boolean collecting = false;
        boolean queCollecting = false;
        String queValue = StringHelper.EMPTY;
        char openParenChar = OPEN_PAREN.charAt(0);
        char closeParenChar = CLOSE_PAREN.charAt(0);

        for (int i = 0; i < parts.length; i++) {
            if (collecting) {
                // Example: pieces "(B" then "C)" join to "(B,C)", which ends in ')' with one of
                // each, so it is emitted whole.
                queValue = StringHelper.concat(queValue, StringHelper.concat(new String[]{",", parts[i]}));
                if (StringHelper.endsWith(parts[i], CLOSE_PAREN)) {
                    int openCount = countChar(queValue, openParenChar);
                    int closeCount = countChar(queValue, closeParenChar);
                    if (openCount == closeCount) {
                        result.addItem(queValue);
                        queValue = StringHelper.EMPTY;
                        collecting = false;
                    }
                }
            } else if (queCollecting) {
                queValue = StringHelper.concat(queValue, StringHelper.concat(new String[]{",", parts[i]}));
                if (PatternMatcher.matches(queValue, "'").getCount() % 2 == 0) {
                    result.addItem(queValue);
                    queValue = StringHelper.EMPTY;
                    queCollecting = false;
                }
            } else if (!StringHelper.startsWith(StringHelper.trimChars(parts[i], new char[]{openParenChar}), EMPTY)
                    && (!StringHelper.startsWith(value, FILE_PREFIX) || !StringHelper.startsWith(StringHelper.trim(parts[i]), OPEN_PAREN))
                    || StringHelper.endsWith(parts[i], CLOSE_PAREN)) {
                // An odd number of apostrophes means the quoted text continues into the next
                // piece.
                if (PatternMatcher.matches(parts[i], "'").getCount() % 2 == 1) {
                    queCollecting = true;
                    queValue = parts[i];
                } else {
                    result.addItem(parts[i]);
                }
            } else {
                collecting = true;
                queValue = parts[i];
            }
        }
        // A group still open at the end is emitted as it stands.
        if (collecting) {
            result.addItem(queValue);
        }
        return result;
    }

    /**
     * Counts '(' and ')' as split pieces minus one and returns them through the one-element
     * arrays. When the input lacks the EMPTY constant and the counts differ, "((" and "))" are
     * first collapsed to single characters.
     */
    private static void countParens(String input, int[] openCount, int[] closeCount) {
        String normalized = input;
        if (!StringHelper.contains(input, EMPTY)
                && StringHelper.split(input, OPEN_PAREN.charAt(0)).length != StringHelper.split(input, CLOSE_PAREN.charAt(0)).length) {
            normalized = StringHelper.replace(normalized, "((", OPEN_PAREN);
            normalized = StringHelper.replace(normalized, "))", CLOSE_PAREN);
        }
        openCount[0] = StringHelper.split(normalized, OPEN_PAREN.charAt(0)).length - 1;
        closeCount[0] = StringHelper.split(normalized, CLOSE_PAREN.charAt(0)).length - 1;
    }

    /**
     * Plain character count, used by splitArguments to check whether a collected group is
     * balanced.
     */
    private static int countChar(String input, char token) {
        int count = 0;
        int tokenLength = input.length();
        for (int i = 0; i < tokenLength; i++) {
            if (input.charAt(i) == token) {
                count++;
            }
        }
        return count;
    }

    /**
     * Kind 1 for text wrapped in parentheses, 2 when it starts with the EMPTY constant, 3 when it
     * starts with '#', otherwise 0; the checks run in that order, so wrapped text is kind 1 even
     * if a later rule also fits.
     */
    private static int classifyKind(String signature) {
        int result = 0;
        String trimmed = StringHelper.trim(signature);
        if (StringHelper.startsWith(trimmed, OPEN_PAREN) && StringHelper.endsWith(trimmed, CLOSE_PAREN)) {
            result = 1;
        } else if (StringHelper.startsWith(trimmed, EMPTY)) {
            result = 2;
        } else if (StringHelper.startsWith(trimmed, "#")) {
            result = 3;
        }
        return result;
    }

    private static final String EMPTY = "";
    /**
     * In a signature with this prefix, a piece starting with '(' opens a group in splitArguments.
     */
    private static final String FILE_PREFIX = "FILE_";
    private static final String OPEN_PAREN = "(";
    private static final String CLOSE_PAREN = ")";
}
