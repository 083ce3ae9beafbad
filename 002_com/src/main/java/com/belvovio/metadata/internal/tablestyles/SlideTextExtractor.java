/*
 * Extracts plain text from slide markup by walking a chain of regex matches. runMatch finds the
 * first match and hands it to a handler, which appends text runs to a TextResult and records a
 * range for each run. collectText keeps group 4 of each non-structural token.
 * collectTextSkippingPlaceholders keeps group 5 and drops runs inside placeholders. The method
 * parameter excludePlaceholders chooses the pattern and handler. The field of the same name
 * separately controls whether spaces are inserted and whether placeholders are tracked.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.ResourceBase;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.internal.regex.Match;
import com.belvovio.metadata.internal.tablestyles.internal.regex.Regex;

class SlideTextExtractor {

    private boolean excludePlaceholders;

    public final boolean getExcludePlaceholders() {
        return excludePlaceholders;
    }

    public final void setExcludePlaceholders(boolean value) {
        excludePlaceholders = value;
    }

    public final TextResult extractText(String pageMarkup) {
        // Always uses the ALL pattern with collectText, whatever the field holds.
        return extractTextFor(pageMarkup, false);
    }

    public final TextResult extractTextFor(String pageMarkup, boolean excludePlaceholders) {
        if (excludePlaceholders) {
            return runMatch(pageMarkup, RegexPatterns.EXCLUDE_PLACEHOLDERS, new MatchHandler() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Util.Generator.ProcessExcludePlaceholders(System.Text.RegularExpressions.Match)";
                }

                @Override
                public TextResult handle(Match match) {
                    return collectTextSkippingPlaceholders(match);
                }
            });
        }

        return runMatch(pageMarkup, RegexPatterns.ALL, new MatchHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Util.Generator.Process(System.Text.RegularExpressions.Match)";
            }

            @Override
            public TextResult handle(Match match) {
                return collectText(match);
            }
        });
    }

    private TextResult runMatch(String pageMarkup, Regex regex, MatchHandler handler) {
        Match match = regex.firstMatch(pageMarkup);
        // Returns null rather than an empty result when the markup has no match at all.
        if (!match.isSuccess()) {
            return null;
        }

        return handler.handle(match);
    }

    private TextResult collectText(Match match) {
        TextResult result = new TextResult();
        Match first = match;
        boolean appended = false;

        // Each iteration consumes one match through nextMatch until a match fails; first is kept
        // so the first token never gets a leading space.
        while (match.isSuccess()) {
            String token = match.getGroups().getGroup(1).getValue();
            if ("<p:sp>".equals(token) || "<a:p>".equals(token)) {
                if (getExcludePlaceholders()) {
                    boolean isPlaceholder = "<p:sp>".equals(token);
                    // A space is added only after the first match and only once some text has been
                    // appended. For example, the tokens <a:p>, run A, <a:p>, run B give "A B".
                    if (match != first && (!isPlaceholder || "<p:sp>".equals(token)) && appended) {
                        result.getBuilder().append(" ");
                    }
                }
            } else {
                // Any token other than <p:sp> or <a:p> counts as a text run.
                appended = true;
                appendRun(match.getStart(), match.getGroups().getGroup(4).getValue(), result);
            }

            match = match.nextMatch();
        }

        return result;
    }

    private TextResult collectTextSkippingPlaceholders(Match match) {
        TextResult result = new TextResult();
        String lastToken = "";
        boolean inPlaceholder = false;

        while (match.isSuccess()) {
            String token = match.getGroups().getGroup(1).getValue();
            if ("<p:sp>".equals(token) || "<p:ph".equals(token)) {
                if (getExcludePlaceholders()) {
                    // A placeholder token turns skipping on and a shape token turns it off, so
                    // runs after <p:ph are dropped until the next <p:sp>. When the field is false,
                    // inPlaceholder stays false and every run is kept.
                    inPlaceholder = "<p:ph".equals(token);
                    // Resetting lastToken means a space is written only if a run was kept since
                    // the last shape or placeholder token. For example, sp, "Hi", sp, ph, "x", sp,
                    // "Yo" gives "Hi Yo".
                    if ("<p:sp>".equals(token) && !StringHelper.isNullOrEmpty(lastToken)) {
                        result.getBuilder().append(" ");
                    }

                    lastToken = "";
                }
            } else {
                if (!inPlaceholder) {
                    lastToken = match.getGroups().getGroup(5).getValue();
                    appendRun(match.getStart(), lastToken, result);
                }
            }

            match = match.nextMatch();
        }

        return result;
    }

    private void appendRun(int startIndex, String text, TextResult result) {
        result.getBuilder().append(text);
        // The range starts at the match position in the markup, not at the position in the
        // builder, which holds only the collected text.
        result.getRuns().addItem(new TextRange(startIndex, text.length()));
    }

    private static abstract class MatchHandler extends ResourceBase {

        public abstract TextResult handle(Match match);
    }
}
