/*
 * Wraps a java.util.regex.Matcher that searches the input once, from a start offset, when the
 * object is built; success, index and value all come from that matcher. getGroupCollection builds
 * a MatchCollection on first call and caches it, pairing the matcher's groups with sub-pattern
 * texts that getGroupNames finds by scanning the pattern for top-level parentheses.
 */
package com.belvovio.metadata.internal.interop.ms.System.Text.RegularExpressions;

import com.belvovio.metadata.internal.compat.interop.ms.System.Collections.Generic.GenericList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Match extends Group {

	private Matcher matcher;
    private boolean success;
	private MatchCollection groupCollection;
    
	Match(Pattern pattern, String value, int start){
    	// Passes false because this class keeps its own success field, which the isSuccess
    	// override reports.
    	super(value, pattern.pattern(), false);
    	this.matcher = pattern.matcher(value);
    	// find(start) resets the matcher and searches from start; if it fails, getIndex and
    	// getValue throw IllegalStateException from the Matcher.
    	success = matcher.find(start);
    }
	
	public MatchCollection getGroupCollection()
	{
        if (groupCollection == null)
        {
        	GenericList<String> groupNames = getGroupNames();
            groupCollection = new MatchCollection(this, groupNames);
        }
        return groupCollection;
	}
	
    /**
     * Entry 0 is the whole pattern, followed by the text inside each top-level group, skipping
     * "(?" groups other than named ones; for "a(b)(?:c)(?<n>d)" the result is the pattern itself,
     * "b" and "?<n>d".
     */
    private GenericList<String> getGroupNames()
    {
        String pattern = this.pattern;
        GenericList<String> groupNames = new GenericList<String>();

        int nGroupLevel = 0;
        GenericList<Span> groupSpans = new GenericList<Span>();
        Span span = new Span();
        int nCharacterSet = 0;

        // extract the top-level groups (ones in parenthesis)
        for (int i = 0; i < pattern.length(); i++)
        {
            // Brackets are counted so that parentheses inside a character set such as "[()]" are
            // not taken as groups.
            if (pattern.charAt(i) == '[' && !isEscaped(pattern, i))
            {
                nCharacterSet++;
            }
            else if (pattern.charAt(i) == ']' && !isEscaped(pattern, i))
            {
                nCharacterSet--;
            }
            else if (nCharacterSet > 0)
            {
                // ignore anything in a character set

            }
            else if (pattern.charAt(i) == '(')
            {
                if (isEscaped(pattern, i)) continue;
                nGroupLevel++;
                // Only depth-one groups are recorded, so in "(a(b))" the single entry is "a(b)".
                if (nGroupLevel > 1) continue;
                // Groups starting with "(?", other than named groups, are skipped, so their
                // closing parenthesis finds span.start still -1.
                if (pattern.charAt(i + 1) == '?' && !isNamedGroup(pattern, i)) continue;
                if (i > 0 && pattern.charAt(i - 1) == '\\' && i > 1 && pattern.charAt(i - 2) != '\\')
                    continue;

                span.start = i + 1;
            }
            else if (pattern.charAt(i) == ')')
            {
                if (isEscaped(pattern, i)) continue;
                nGroupLevel--;
                if (nGroupLevel > 0) continue;

                if (span.start >= 0)
                {
                    span.end = i;
                    groupSpans.add(span);
                    span = new Span();
                }

            }
        }
        // the 0th group is always our overall pattern
        groupNames.addItem(pattern);
        
        // add any identified top-level groups
        for (Span s : groupSpans)
        {
            groupNames.add(pattern.substring(s.start, s.end));
        }
        return groupNames;
    }

    /**
     * Counts the backslashes directly before position i; an odd count means the character is
     * escaped, so in "\\(" (two backslashes) the parenthesis is not escaped.
     */
    private boolean isEscaped(String s, int i)
    {
        boolean inEscape = false;

        while (--i >= 0 && s.charAt(i) == '\\')
            inEscape = !inEscape;

        return inEscape;
    }

    /**
     * Matches "(?<name>" but not the lookbehinds "(?<=" and "(?<!".
     */
    private boolean isNamedGroup(String s, int i)
    {
        return s.startsWith("(?<", i) && i + 3 < s.length()
                && s.charAt(i + 3) != '=' && s.charAt(i + 3) != '!';
    }

    /**
     * -1 marks a bound not yet set; start is the index just past '(' and end the index of ')', so
     * substring gives the group's contents.
     */
    private class Span
    {
		int start = -1;
		int end = -1;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }
    
    @Override
    public int getIndex()
    {
        return matcher.start();
    }
   
    @Override
    public String getValue()
    {
    	return matcher.group();
    }
    
    @Override
    public String toString()
    {
        return getValue();
    }

	/**
	 * Static accessor that lets MatchCollection reach the private matcher; a null match yields
	 * null.
	 */
	public static Matcher getMatcher(Match group) {
		if(group == null)
			return null;
		return group.matcher; 
	}
}
