/*
 * Builds a document style from key=value option strings that start with paperwidth, paperheight,
 * margin, top or left, and recomputes the text area from the paper size and margins. The loop only
 * collects values, using -1 to mean "not given", and the layout is derived after the loop, so the
 * order of options in the list does not matter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.List;

class GeometryStyle extends DocumentStyle
{
    GeometryStyle(final MathStyle style, final List<String> list) {
        super(style);
        float n = -1.0f;
        float n2 = -1.0f;
        for (final String s : list) {
            // Takes the trimmed text after the '=' sign. Only the branch whose prefix matches
            // parses it, and strings with no matching prefix are skipped.
            final String trim = StringHelper.trim(StringHelper.substring(s, StringHelper.indexOf(s, "=", (short) 2) + 1));
            if (StringHelper.startsWith(s, "paperwidth")) {
                this.setPaperWidth(TextUtils.parseLength(trim));
            }
            else if (StringHelper.startsWith(s, "paperheight")) {
                this.setPaperHeight(TextUtils.parseLength(trim));
            }
            else if (StringHelper.startsWith(s, "margin")) {
                // margin sets both the horizontal and the vertical margin. A later top or left
                // option overrides one of them, and a later margin overrides both.
                final float n3 = TextUtils.parseLength(trim);
                n = n3;
                n2 = n3;
            }
            else if (StringHelper.startsWith(s, "top")) {
                n2 = TextUtils.parseLength(trim);
            }
            else {
                if (!StringHelper.startsWith(s, "left")) {
                    continue;
                }
                n = TextUtils.parseLength(trim);
            }
        }
        // With neither margin given, the default layout stays as it is. A margin that is missing
        // falls back to the current left or top edge.
        if (!(n >= 0.0f) && !(n2 >= 0.0f)) {
            return;
        }
        if (FloatHelper.areEqual(n, -1.0f)) {
            n = this.getLeftEdge();
        }
        if (FloatHelper.areEqual(n2, -1.0f)) {
            n2 = this.getTopEdge();
        }
        // Margins apply equally on both sides: paperwidth 597 with margin 72 gives hsize and
        // textwidth of 597 - 144 = 453 and an oddsidemargin of 72 - 72.27 = -0.27. topmargin is
        // adjusted the same way, so with a zero offset getLeftEdge and getTopEdge return the given
        // margins.
        this.setHSize(this.getPaperWidth() - 2.0f * n);
        this.setVSize(this.getPaperHeight() - 2.0f * n2);
        this.setTextWidth(this.getHSize());
        this.setTextHeight(this.getVSize());
        this.setOddSideMargin(n - 72.27f);
        this.setTopMargin(n2 - 72.27f - this.getHeadHeight() - this.getHeadSep());
    }
}
