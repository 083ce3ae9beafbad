/*
 * Runs one pattern-management operation chosen by a number: parse reads the number from the token
 * text, and apply maps it through the PatternKind codes to delete patterns or to change whether a
 * pattern is temporary. toString writes the number back in token form.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclRaster;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PatternOperation extends AbstractAttribute {
    public static final String TOKEN_NAME = "*cQ";
    public static final String TOKEN_PREFIX = "*c#Q";

    private int value;

    @Override
    public String getName() {
        return TOKEN_NAME;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String str) {
        value = IntFormatter.parse(StringHelper.substring(str, 2, str.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Codes 0 to 2 delete all, temporary-only or one pattern; 4 marks a pattern temporary and
        // 5 permanent. Code 3 and any other value match no case and there is no default branch, so
        // nothing happens and no error is raised.
        switch (value) {
            case PatternKind.DELETE_ALL_PATTERNS: {
                context.getPatterns().deleteAllPatterns();
                break;
            }
            case PatternKind.DELETE_ALL_TEMPORARY_PATTERNS: {
                context.getPatterns().deleteTemporaryPatterns();
                break;
            }
            case PatternKind.DELETE_PATTERN: {
                context.getPatterns().deletePattern();
                break;
            }
            case PatternKind.MAKE_PATTERN_TEMPORARY: {
                context.getPatterns().setPatternTemporary(true);
                break;
            }
            case PatternKind.MAKE_PATTERN_PERMANENT: {
                context.getPatterns().setPatternTemporary(false);
                break;
            }
        }
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
