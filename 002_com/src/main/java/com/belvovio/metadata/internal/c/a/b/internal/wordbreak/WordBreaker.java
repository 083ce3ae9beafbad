/*
 * Splits delimiter-separated text into words using an ordered, shared table of prefix rules.
 * splitWordsAt can first rewrite wrapped input into placeholder-separated form; splitWordsCore
 * then walks the text. At each step it drops delimiter characters, asks findRule for the first
 * rule whose prefix matches, and emits that rule's match followed by either a fixed-length tail or
 * everything up to a delimiter. Each result pairs the produced text with a flag that is true only
 * when the walk consumed the whole text, finding a rule for every word.
 */
package com.belvovio.metadata.internal.c.a.b.internal.wordbreak;

import com.belvovio.metadata.internal.external.ported.common.internal.collections.GenericList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.external.ported.common.internal.ms.System.Text.StringBuilder;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.external.ported.common.internal.tuples.Pair;

import java.util.Iterator;

/**
 * Break words in a set of characters.
 */

public class WordBreaker {
    /**
     * The list is public, static and shared by every call, so adding, removing or reordering
     * entries changes splitting for all callers.
     */
    public static final GenericList<BreakRule> rules = new GenericList<BreakRule>();

    static {
        // findRule scans entries in insertion order and returns the first prefix match, so an
        // entry shadows any later one whose prefix its own prefix also matches. New rules must be
        // placed with that in mind.
        rules.add(new SimpleBreakRule("", 18, false, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 14, false, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 14, false, new RuleOptions()));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new SimpleBreakRule("", 6, false));
        rules.add(new SimpleBreakRule("", 6, false));
        rules.add(new SimpleBreakRule("", 6, false));
        rules.add(new SimpleBreakRule("", 6, false));
        rules.add(new SimpleBreakRule("", 6, false));
        rules.add(new SimpleBreakRule("", 6, false));
        rules.add(new SimpleBreakRule("", 2, false));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 28, true));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new SimpleBreakRule("", 6, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new BreakRule("", 1, 30, true));
        // Entries of other rule types are stored as BreakRule, and the splitter reads them only
        // through prefix, getMatchLength, hasMaxLength and maxLength.
        rules.add(new ExtendedBreakRule("", 13, 30, true, 13, new RuleOptions()));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new CompoundBreakRule("", 13, 25, true, 13, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 1, 8, true));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", 1, 8, true));
        rules.add(new SimpleBreakRule("", true, 1, 15, true));
        rules.add(new SimpleBreakRule("", true, 3, 18, true));
        rules.add(new SimpleBreakRule("", true, 1, 15, true));
        rules.add(new SimpleBreakRule("", true, 3, 18, true));
        rules.add(new SimpleBreakRule("", true, 4, true));
        rules.add(new SimpleBreakRule("", true, 6, true));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new SimpleBreakRule("", 17, true, new RuleOptions()));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new SimpleBreakRule("", 13, false, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 13, false, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 13, false, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 13, false, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 13, false, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 13, false, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 13, false, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 13, false, new RuleOptions()));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new ExtendedBreakRule("", 3, 12, true, 3));
        rules.add(new SimpleBreakRule("", 3, true));
        rules.add(new SimpleBreakRule("", 3, 15, true));
        rules.add(new SimpleBreakRule("", 3, true));
        rules.add(new SimpleBreakRule("", 3, 15, true));
        rules.add(new SimpleBreakRule("", 3, true));
        rules.add(new BreakRule("", 1, 3, true));
        rules.add(new BreakRule("", true, 1, 35, true));
        rules.add(new BreakRule("", true, 1, 35, true));
        rules.add(new BreakRule("", true, 1, 70, true));
        rules.add(new BreakRule("", true, 1, 70, true));
        rules.add(new BreakRule("", true, 1, 70, true));
        rules.add(new BreakRule("", true, 1, 70, true));
        rules.add(new BreakRule("", true, 1, 70, true));
        rules.add(new BreakRule("", true, 2, true));
        rules.add(new BreakRule("", true, 1, 30, true));
        rules.add(new BreakRule("", true, 1, 35, true));
        rules.add(new BreakRule("", true, 1, 35, true));
        rules.add(new BreakRule("", true, 1, 70, true));
        rules.add(new BreakRule("", true, 1, 70, true));
        rules.add(new BreakRule("", true, 1, 70, true));
        rules.add(new BreakRule("", true, 1, 70, true));
        rules.add(new BreakRule("", true, 1, 70, true));
        rules.add(new BreakRule("", true, 2, true));
        rules.add(new BreakRule("", true, 1, 20, true));
        rules.add(new BreakRule("", true, 1, 30, true));
        rules.add(new BreakRule("", true, 1, 35, true));
        rules.add(new SimpleBreakRule("", true, 1, true));
        rules.add(new SimpleBreakRule("", true, 1, true));
        rules.add(new SimpleBreakRule("", true, 1, true));
        rules.add(new SimpleBreakRule("", true, 10, true));
        rules.add(new SimpleBreakRule("", true, 10, true));
        rules.add(new SimpleBreakRule("", true, 6, true));
        rules.add(new SimpleBreakRule("", 13, true));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new SimpleBreakRule("", 10, true));
        rules.add(new SimpleBreakRule("", 1, 4, true));
        rules.add(new BreakRule("", 1, 12, true));
        rules.add(new SimpleBreakRule("", true, 6, false));
        rules.add(new SimpleBreakRule("", 6, 12, true));
        rules.add(new BreakRule("", 1, 3, true));
        rules.add(new BreakRule("", 1, 10, true));
        rules.add(new BreakRule("", 1, 2, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new ExtendedBreakRule("", true, 3, 30, true, 3));
        rules.add(new ExtendedBreakRule("", 4, 4, true, 1));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", true, 3, 30, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new SimpleBreakRule("", 14, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new ExtendedBreakRule("", 14, 30, true, 14, new RuleOptions()));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new SimpleBreakRule("", 6, true));
        rules.add(new ExtendedBreakRule("", 14, 18, true, 14, new RuleOptions()));
        rules.add(new BreakRule("", 1, 34, true));
        rules.add(new SimpleBreakRule("", 8, 12, true));
        rules.add(new BreakRule("", 1, 50, true));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new SimpleBreakRule("", 1, 12, true));
        rules.add(new BreakRule("", 1, 20, true));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new SimpleBreakRule("", 18, true, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 18, true, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 1, 10, true));
        rules.add(new BreakRule("", 1, 25, true));
        rules.add(new ExtendedBreakRule("", 14, 18, true, 14, new RuleOptions()));
        rules.add(new SimpleBreakRule("", 6, true));
        rules.add(new SimpleBreakRule("", 10, true));
        rules.add(new SimpleBreakRule("", 2, true));
        rules.add(new BreakRule("", 1, 70, true));
        rules.add(new SimpleBreakRule("", 4, true));
        rules.add(new BreakRule("", 1, 70, true));
        rules.add(new BreakRule("", 1, 70, true));
        rules.add(new BreakRule("", 1, 30, true));
        rules.add(new BreakRule("", 1, 90, true));
        rules.add(new BreakRule("", 1, 90, true));
        rules.add(new BreakRule("", 1, 90, true));
        rules.add(new BreakRule("", 1, 90, true));
        rules.add(new BreakRule("", 1, 90, true));
        rules.add(new BreakRule("", 1, 90, true));
        rules.add(new BreakRule("", 1, 90, true));
        rules.add(new BreakRule("", 1, 90, true));
        rules.add(new BreakRule("", 1, 90, true));
    }

    /**
     * Split the input string into words.
     *
     * @param input A character string that contains (or might contain) combinations of
     *              multiple words.
     * @return The processed text and whether the split succeeded.
     */
    public static Pair<String, Boolean> splitWords(String input) {
        // With an empty delimiter array, containsChar never matches, so splitWordsCore reports
        // false for every input. This method therefore always yields its input with false.
        return splitWordsAt(input, new char[]{});
    }

    /**
     * Split the input string into words, with words that begin with specified characters.
     *
     * @param input       A character string that contains (or might contain) combinations of
     *                    multiple words.
     * @param startDelimiters A list of string starting characters that represent word boundaries.
     * @return The processed text and whether the split succeeded.
     */
    public static Pair<String, Boolean> splitWordsAt(String input, char[] startDelimiters) {
        // Only input that begins and ends with the markers tested here is rewritten. Anything
        // else, and any rewrite that fails, goes straight to splitWordsCore on the untouched
        // input.
        if (StringUtils.startsWith(input, "") && StringUtils.endsWith(input, "")) {

            String text = input;
            String placeholder = "";
            if (0 < startDelimiters.length) {
                // The first start delimiter serves as the placeholder; when there are no
                // delimiters it stays as the empty literal assigned above.
                placeholder = Character.toString(startDelimiters[0]);
            }
            // Cuts the leading marker length from the front and both subtracted marker lengths
            // from the end before separators are replaced.
            text = StringUtils.substring(text, "".length(), text.length() - "".length() - "".length());

            // replace internal separators with the placeholder
            text = StringUtils.replace(text, "", placeholder);
            // splitWordsCore rejects text whose first character is not a delimiter, so the
            // placeholder is prepended when it is missing.
            if (!StringUtils.startsWith(text, placeholder)) {
                text = StringUtils.concat(new String[]{placeholder, text});
            }
            Pair<String, Boolean> result = splitWordsCore(text, startDelimiters);
            // A failed attempt on the rewritten text is discarded, and the raw input is tried
            // instead.
            if (result.second) {
                return result;
            }
        }

        return splitWordsCore(input, startDelimiters);
    }

    /**
     *即使错误，也永远不会抛出异常。如果分词遇到错误，就返回原来的文本。
     */
    protected static Pair<String, Boolean> splitWordsCore(String s, char[] startDelimiters) {
        String input = s;

        try {

            String text = input;
            if (StringUtils.isNullOrEmpty(text)) {
                return new Pair<String, Boolean>(text, false);
            }

            // Text must start with a delimiter, and the delimiters act as word starts, not
            // separators.
            if (!containsChar(text.charAt(0), startDelimiters)) {
                return new Pair<String, Boolean>(text, false);
            }

            StringBuilder output = new StringBuilder();

            while (text.length() > 0) {
                // skip a leading delimiter
                if (containsChar(text.charAt(0), startDelimiters)) {
                    // Delimiter characters are removed and never copied to the output, so the
                    // words in the result are joined directly.
                    text = StringUtils.remove(text, 0, 1);
                    continue;
                }

                BreakRule rule = findRule(text);
                // Returns what has been built so far followed by the rest of the text, flagged
                // false; the result is not rolled back to the original input.
                if (rule == null) {
                    return new Pair<String, Boolean>(output.append(text).toString(), false);
                }

                // Takes the rule's match length from the front of the text, formats it and appends
                // it as the start of the word.
                final String word = StringUtils.format("", new Object[]{StringUtils.substring(text, 0, rule.getMatchLength())});
                final String remainder = StringUtils.remove(text, 0, rule.getMatchLength());
                output.append(word);

                // Fixed-length rules copy at most maxLength further characters and then restart
                // the loop. For example, maxLength 3 with remainder "abcdef" appends "abc", and
                // "def" must then begin with a delimiter or match a rule.
                if (rule.hasMaxLength()) {
                    int offset = MathUtil.min(remainder.length(), rule.maxLength);
                    final String wordPart = StringUtils.substring(remainder, 0, offset);
                    final String remainderPart = StringUtils.remove(remainder, 0, offset);
                    text = remainderPart;
                    output.append(wordPart);
                    continue;
                }

                // find first delimiter
                int delimiter = -1;

                // Delimiters are tried in array order, and the first one found anywhere wins, not
                // the one at the earliest position. With delimiters '_' and '-' and remainder
                // "ab-cd_ef", '_' is found at 5 and "ab-cd" becomes the word tail.
                for (int i = 0; i < startDelimiters.length; i++) {
                    delimiter = StringUtils.indexOf(remainder, startDelimiters[i]);
                    if (delimiter >= 0) {
                        break;
                    }
                }

                // No delimiter is left, so the rest of the remainder ends the last word and the
                // split counts as successful.
                if (delimiter == -1) {
                    return new Pair<String, Boolean>(output.append(remainder).toString(), true);
                }

                final String wordPart = StringUtils.substring(remainder, 0, delimiter);
                final String remainderPart = StringUtils.remove(remainder, 0, delimiter);
                text = remainderPart;
                output.append(wordPart);
            }

            // Reached when the text is used up exactly, for example after a trailing delimiter or
            // when a fixed-length tail ends the input.
            return new Pair<String, Boolean>(output.toString(), true);
        } catch (RuntimeException ex) {
            // Any runtime failure inside the walk ends it here and returns the untouched input
            // with false instead of throwing.
            return new Pair<String, Boolean>(input, false);
        }
    }

    /**
     * Returns the first rule in list order whose prefix starts the input, or null when none does.
     */
    public static BreakRule findRule(String input) {
        Iterator<BreakRule> ie = rules.iterator();
        try {
            while (ie.hasNext()) {
                BreakRule rule = ie.next();
                if (StringUtils.startsWith(input, rule.prefix)) {
                    return rule;
                }
            }
        } finally {
            // Runs in finally so that a closeable iterator is closed even when the loop returns
            // early with a match.
            if (ObjectConverter.isIteratorOf(ie, CloseableIterator.class)) {
                ((CloseableIterator) ie).close();
            }
        }

        return null;
    }

    /**
     * A linear scan that returns true on the first equal character; an empty array always gives
     * false.
     */
    private static boolean containsChar(char c, char[] chars) {
        char[] array$ = chars;

        char t;
        for (int i$ = 0; i$ < array$.length; i$++) {
            t = array$[i$];
            if (t == c) {
                return true;
            }
        }

        return false;
    }
}
