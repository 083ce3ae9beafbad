/*
 * Adapts java.util.regex matching to the lb interface. The adapter holds either a live Matcher,
 * when built from a pattern and target, or any MatchResult passed in. The find methods work only
 * on a Matcher, while the position and group accessors delegate to whichever result is held.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Text.RegularExpressions.java;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular expression matcher
 */
public class JavaRegExpMatcher implements lb {
    /**
     * A Matcher changes state on each find, while another MatchResult stays fixed.
     */
    private MatchResult matchResult;

    /**
     * Create a new regular expression matcher.
     *
     * @param pattern The regular expression pattern to match against.
     * @param target  String to search.
     */
    public JavaRegExpMatcher(Pattern pattern, String target) {
        // Matcher implements MatchResult and can be stored directly. Until a find succeeds, start,
        // end and group throw IllegalStateException.
        matchResult = pattern.matcher(target);
    }

    public JavaRegExpMatcher(MatchResult matcher) {
        this.matchResult = matcher;
    }

    @Override
    public MatchResult getMatcher() {
        return matchResult;
    }

    @Override
    public boolean find(int from) {
        // Resets the matcher and searches from index from. Any other result type throws
        // UnsupportedOperationException naming its class.
        if (matchResult instanceof Matcher) {
            return ((Matcher) matchResult).find(from);
        }
        throw new UnsupportedOperationException("Unsupported operation for instance " + matchResult.getClass());
    }

    @Override
    public boolean find() {
        // Continues searching after the previous match, or from the start of the target after a
        // reset.
        if (matchResult instanceof Matcher) {
            return ((Matcher) matchResult).find();
        }
        throw new UnsupportedOperationException("Unsupported operation for instance " + matchResult.getClass());
    }

    @Override
    public int start() {
        // On a Matcher, this and the other accessors describe the most recent successful find.
        return matchResult.start();
    }

    @Override
    public int start(int group) {
        return matchResult.start(group);
    }

    @Override
    public int end() {
        return matchResult.end();
    }

    @Override
    public int end(int group) {
        return matchResult.end(group);
    }

    @Override
    public String group() {
        return matchResult.group();
    }

    @Override
    public String group(int i) {
        // Returns null when group i took no part in the match. An index above groupCount throws
        // IndexOutOfBoundsException.
        return matchResult.group(i);
    }

    @Override
    public int groupCount() {
        return matchResult.groupCount();
    }
}
