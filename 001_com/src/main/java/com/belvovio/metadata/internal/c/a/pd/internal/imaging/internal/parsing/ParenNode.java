/*
 * Parses a parenthesized, space-separated expression into a tree. tokenize splits a string into
 * words, quoted strings and balanced parenthesized groups. The first token becomes the node's
 * text, and each remaining token is parsed again as a child. findClosingParen does the bracket
 * matching for tokenize and for splitGroups, which cuts longer text into its top-level groups.
 * toString writes a node back out with its children nested.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.util.Arrays;

public final class ParenNode {

    private String text;
    private ParenNode[] children;

    public ParenNode(String value) {
        this.parse(value);
    }

    /**
     * Gets the text.
     *
     * @return The text.
     */
    public String getText() {
        return text;
    }

    private void setText(String value) {
        if (!StringHelper.equalsNullSafe(text, value)) {
            text = value;
        }
    }

    /**
     * Gets the children.
     *
     * @return The children.
     */
    public ParenNode[] getChildren() {
        return children;
    }

    private void setChildren(ParenNode[] value) {
        if (getChildren() != value) {
            children = value;
        }

    }

    /**
     * Splits the value into its top-level parenthesized groups.
     */
    public static String[] splitGroups(String value) {
        // Text outside groups is dropped, and scanning stops at the first group with no closing
        // parenthesis. E.g. "x(a)(b c)y" yields "(a)" and "(b c)", and a value with no '(' yields
        // an empty array.
        ObjectList<String> res = new ObjectList<String>();
        int index = StringHelper.indexOfChar(value, '(');
        while (index != -1) {
            int end = findClosingParen(value, index);
            if (end != -1) {

                res.addItem(StringHelper.substring(value, index, end - index));
                // Searching resumes after the closing parenthesis, so an inner '(' never starts a
                // new group.
                index = end;
            } else {
                break;
            }

            index = StringHelper.indexOfCharFrom(value, '(', index);
        }

        return (String[]) res.toArray(new String[0]);
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        // Text is followed directly by the children's strings joined by single spaces, because
        // trim drops the leading space. So text "a" with child "(b)" gives "(a(b))", and a node
        // without children gives "(a)".
        return StringHelper.format("({0}{1})", new Object[]{text, StringHelper.trim(StringHelper.concatAll(new String[]{" ", StringHelper.join(" ", (String[]) Enumerable.from(ParenNode.class, SystemArray.asEnumerable(getChildren())).select(new Functions.Func1Result<ParenNode, String>() {
            @Override
            public String invoke(ParenNode x) {
                return x.toString();
            }
        }).toArray())}))});
    }

    /**
     * Returns the index just past the parenthesis that closes the one at start, or -1 if none does.
     */
    private static int findClosingParen(String value, int start) {
        // start must index a '('; otherwise depth is 0 after the first character and start + 1 is
        // returned. E.g. "(a(b))" from 0 reaches depth 2, then returns to 0 at index 5, giving 6.
        int depth = 0;
        for (int i = start; i < value.length(); i++) {
            if (value.charAt(i) == '(') {
                depth++;
            } else if (value.charAt(i) == ')') {
                depth--;
            }

            if (depth == 0) {
                return i + 1;
            }
        }

        return -1;
    }

    private void parse(String value) {
        String[] parts = ParenNode.tokenize(value);
        // parts[0] is read unconditionally, so tokenize must return at least one token.
        setText(parts[0]);
        children = (ParenNode[]) Enumerable.from(ParenNode.class, SystemArray.asEnumerable(Arrays.copyOfRange(parts, 1, parts.length))).select(new Functions.Func1Result<String, ParenNode>() {
            @Override
            public ParenNode invoke(String x) {
                return new ParenNode(x);
            }
        }).toArray();
    }

    /**
     * Splits the value into words, quoted strings and parenthesized groups.
     */
    private static String[] tokenize(String source) {
        String value = StringHelper.trim(source);
        if (StringHelper.equalsCurrent(value, "(")) {
            value = StringHelper.substring(value, 1, value.length() - 2);
        }

        ObjectList<String> res = new ObjectList();
        // index marks the start of the open token, or -1 when none is open. While quoted is set,
        // whitespace does not end the token.
        int index = -1;
        boolean quoted = false;

        for (int i = 0; i < value.length(); i++) {
            // The last character is handled here too, so a word running to the end is still added,
            // even a one-character word.
            if (CharUtils.isWhiteSpace(value.charAt(i)) || i == value.length() - 1) {
                if (quoted && value.charAt(i) == '"') {
                    res.addItem(StringHelper.substring(value, index, i - index + 1));
                } else {
                    int wordEnd = CharUtils.isWhiteSpace(value.charAt(i)) ? i : i + 1;
                    if (index == -1 && wordEnd > i) {
                        index = i;
                    }

                    if (index != -1 && !quoted) {
                        res.addItem(StringHelper.substring(value, index, wordEnd - index));
                        index = -1;
                    }
                }
            } else if (value.charAt(i) == '"') {
                if (quoted) {
                    res.addItem(StringHelper.substring(value, index, i - index + 1));
                    index = -1;
                    quoted = false;
                } else {
                    index = i;
                    quoted = true;
                }
            } else if (value.charAt(i) == '(') {
                // A balanced group is taken whole as one token; an unmatched '(' ends tokenizing.
                // E.g. abc "x y" (d e) gives abc, "x y" with its quotes, and (d e).
                int end = findClosingParen(value, i);
                if (end == -1) {
                    break;
                }

                res.addItem(StringHelper.substring(value, i, end - i));
                i = end - 1;
            } else {
                if (index == -1) {
                    index = i;
                }
            }
        }

        return (String[]) res.toArray(new String[0]);
    }
}
