/*
 * Rewrites a regular expression one code point at a time, replacing the escape \w with an explicit
 * Unicode class of letters, marks, decimal and letter numbers, connector punctuation and
 * enclosed-alphanumeric symbols. Every other escape and literal is copied unchanged, and a doubled
 * backslash stays doubled. For example, "a\w+" becomes "a" followed by that bracketed class and
 * then "+".
 */
package com.belvovio.metadata.internal.interop.ms.System.Text.RegularExpressions.java;

public class RegexTranslator {

    public static final String translate(String javaPattern) {
        int patLength = javaPattern.length();

        // reserve extra room for each escape that may be expanded
		for (int i = 0; i < javaPattern.length(); i++) {
			// Only a capacity hint for the buffer: 100 characters per backslash, enough for the
			// expanded \w class.
			if (javaPattern.charAt(i) == '\\')
				patLength += 100;
		}

		StringBuffer newPattern = new StringBuffer(patLength);
        boolean escaped = false;
        for (int i = 0; i < javaPattern.length(); i++) {
            int ch = javaPattern.codePointAt(i);

            // A code point above 0xFFFF spans two chars, so i also skips the low surrogate.
            if (javaPattern.codePointAt(i) > 0xFFFF) {
                i++;
            }

            if (!escaped) {
                if (ch == '\\') {
                    escaped = true;
                } else {
                	newPattern.append(Character.toChars(ch));
                }
            } else {  // escaped
                if (ch == '\\') {
                	escaped = false;
                	newPattern.append("\\\\");  
                } else {
	                switch (ch) {
	                case 'w': // word character
	                	newPattern.append("[\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]");
	                    break;
	
	                default: 
	                	// append other chars of pattern
		            	newPattern.append('\\');
		            	newPattern.append(Character.toChars(ch));
		            	break;
	                }
                	escaped = false;
                }
            }
        }

        // A pattern ending in a lone backslash keeps that backslash in the output.
        if (escaped) {
        	newPattern.append('\\');
        }
		return newPattern.toString();
    }
}
