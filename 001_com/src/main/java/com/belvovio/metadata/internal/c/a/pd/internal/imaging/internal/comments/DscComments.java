/*
 * Helpers for PostScript DSC comment lines, which start with "%%" and a keyword, applied to
 * multi-line text such as a document's header. isComment is the one line test: replaceValues,
 * tryGetComment and containsComment split the text into lines and apply it to each line. getValue
 * then takes the text after the colon from a line found this way. The methods hold no state, and
 * those that take a keyword reject a null or empty one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comments;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CollectionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;

public final class DscComments {
    public static final String COMMENTS_NAME = "comments";
    public static final String COMMENT_NAME = "comment";
    public static final String NAME_VALUE_PAIRS_NAME = "nameValuePairs";

    private DscComments() {
    }

    public static boolean isComment(String str, String comment) {
        if (str == null) {
            throw new ArgumentNullException("line");
        }
        if (StringHelper.isNullOrEmpty(comment)) {
            throw new ArgumentException("comment");
        }
        // The pattern is "%%", optional whitespace, then the keyword, with nothing required after
        // it, so "%% BoundingBox: 0 0 1 1" matches BoundingBox.
        return RegexPattern.isMatch(str, StringHelper.concatAll(new String[]{"%%\\s*", comment}));
    }

    public static String replaceValues(String str, String... strArr) {
        if (StringHelper.isNullOrEmpty(str)) {
            throw new ArgumentException("comments");
        }
        if (strArr == null) {
            throw new ArgumentNullException(NAME_VALUE_PAIRS_NAME);
        }
        if (strArr.length == 0) {
            throw new ArgumentException("Name value pairs are not specified", NAME_VALUE_PAIRS_NAME);
        }
        // Values alternate name and value, so an odd length would leave a name without its value.
        if (strArr.length % 2 != 0) {
            throw new ArgumentException("The length of the name value pairs array is invalid", NAME_VALUE_PAIRS_NAME);
        }
        String[] comments = StringUtils.splitLines(str);
        int pairsCount = strArr.length / 2;
        // Each line is tested against the pairs in order and the first matching pair wins; the
        // pair ("BoundingBox", "0 0 10 20") turns "%%BoundingBox: 1 1 5 5" into "%%BoundingBox: 0
        // 0 10 20". Lines with no matching name stay unchanged, and a name that matches no line is
        // not added.
        for (int commentIndex = 0; commentIndex < comments.length; commentIndex++) {
            for (int pairIndex = 0; pairIndex < pairsCount; pairIndex++) {
                String name = strArr[pairIndex * 2];
                String value = strArr[pairIndex * 2 + 1];
                if (isComment(comments[commentIndex], name)) {
                    comments[commentIndex] = StringHelper.format("%%{0}: {1}", new Object[]{name, value});
                    break;
                }
            }
        }
        // Lines are rejoined with CRLF whatever separator the input used.
        return StringHelper.join("\r\n", comments);
    }

    public static boolean containsComment(String str, String comment) {
        if (StringHelper.isNullOrEmpty(str)) {
            throw new ArgumentException(COMMENTS_NAME);
        }
        if (StringHelper.isNullOrEmpty(comment)) {
            throw new ArgumentException("comment");
        }
        // The one-element array only receives the matched line, which is discarded here.
        return tryGetComment(str, comment, new String[]{null});
    }

    // Stores the first line holding the comment in comments[0].
    public static boolean tryGetComment(String str, String comment, String[] comments) {
        if (StringHelper.isNullOrEmpty(str)) {
            throw new ArgumentException(COMMENTS_NAME);
        }
        if (StringHelper.isNullOrEmpty(comment)) {
            throw new ArgumentException("comment");
        }
        String[] commentArray = StringUtils.splitLines(str);
        // Lines are tested in their original order, so when two lines match, the earlier one is
        // returned.
        return CollectionHelper.findFirst(String.class, commentArray, new Functions.Func1Result<String, Boolean>() {
            @Override
            public Boolean invoke(String str) {
                return DscComments.isComment(str, comment);
            }
        }, comments);
    }

    public static String getValue(String str) {
        if (StringHelper.isNullOrEmpty(str)) {
            throw new ArgumentException(COMMENT_NAME);
        }
        // The keyword must be word characters followed directly by a colon, and the rest is
        // trimmed, so "%%BoundingBox: 0 0 612 792" gives "0 0 612 792".
        return StringHelper.trim(RegexPattern.match(str, "%%\\w+:(?<Value>.+)").getGroups().get("Value").getValue());
    }
}
