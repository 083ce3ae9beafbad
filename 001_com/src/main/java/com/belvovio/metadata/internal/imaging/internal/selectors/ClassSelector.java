/*
 * Matches an element whose class attribute holds the selector value as one whitespace-separated
 * token. The string comparison is chosen by the owning style sheet's compatibility mode. The
 * selector renders as ".value" and reports kind 9.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class ClassSelector extends Descriptor {
    private static final String SPACE = " ";
    private static final String CLASS_NAME = "class";
    /**
     * Computed once, after the superclass constructor has stored the value. A class name
     * containing a space can never be a single token, so matches rejects it at once.
     */
    private boolean singleClass = StringHelper.indexOf(this.getValue(), SPACE) == -1;

    public ClassSelector(String ns, String className) {
        super(ns, CLASS_NAME, className);
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        if (!singleClass) {
            return false;
        }

        // An element with no class attribute never matches, and the style sheet lookup below is
        // not reached.
        if (!hasAttribute(element)) {
            return false;
        }

        // getStyleSheet must be non-null here. Quirks mode selects comparison 5 and standards mode
        // selects 4.
        short stringComparison = getStyleSheet().getStyleSheet().getOptions().getCompatibility().getMode().isQuirks() ? (short) 5 : (short) 4;

        String className = this.getAttributeValue(element);
        String value = this.getValue();
        int length = className.length();
        int valueLength = value.length();
        // A match must be bounded by whitespace or by the ends of the attribute value.
        for (int i = StringHelper.indexOfComparison(className, value, stringComparison); i != -1; i = StringHelper.indexOfFromComparison(className, value, i + valueLength, stringComparison)) {
            // Each hit is checked at both edges, and the search then resumes just past the
            // rejected hit. For "foo-bar foo" against "foo", the hit at 0 is followed by '-'. The
            // search resumes at 3, and the hit at 8 ends at the length 11, so it matches.
            if ((i == 0 || CharUtils.isWhitespace(className.charAt(i - 1))) && (i + valueLength == length || CharUtils.isWhitespace(className.charAt(i + valueLength)))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getText() {
        return StringHelper.concatAll(new String[] { ".", getValue() });
    }

    @Override
    public short getKind() {
        return 9;
    }
}
