/*
 * Lays out \sqrt[n]{body}. An optional bracketed index is laid out at script size, and the braced
 * body is laid out with the symbol modules from a copy of the cursor. layoutRadical then shifts
 * both, builds the radical sign as paths and returns everything in one box list, and the cursor
 * advances to that list's right edge.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.MetricUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.BoxFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.List;

public final class SqrtHandler extends CommandHandler {
    private static final int ROOT_ARG_INDEX = 1;
    private static final int ROOT_BODY_INDEX = 1;
    private FontProvider fontSet;

    public SqrtHandler(CommentPrefixMatcher matcher) {
        super(matcher);
        this.fontSet = FontFactory.getInstance().getFontProvider();
    }

    @Override
    public boolean hasBody() {
        return true;
    }

    @Override
    public boolean isCommand(String latex) {
        return "\\sqrt".equals(latex);
    }

    @Override
    public List<Box> expand(String latex, FontState fontState, CommentPrefixMatcher.Cursor cursor, int beginIndex) {
        int currentIndex = beginIndex + "\\sqrt".length();

        // parse root argument
        final StringBuilder tokensAccum = new StringBuilder();
        // readOptionalGroup fills tokensAccum with the bracket content, and the index is skipped
        // only when that content is non-empty.
        int exprEndIndex = DelimiterUtils.readOptionalGroup(latex.substring(currentIndex), tokensAccum, false);
        final String root = tokensAccum.toString();
        if (!root.isEmpty()) {
            currentIndex += exprEndIndex;
        }

        // expression
        final List<Box> rootBoxes;
        if (!root.isEmpty()) {
            // The index keeps the font name and style but takes the script size that the metrics
            // give for the current math style.
            final FontState innerFontState = new FontState(fontState.getFontName(), fontState.getStyle(), MetricUtil.getScriptSize(expressionLayout.getMathStyle()));
            rootBoxes = expressionLayout.layoutGroup(root, innerFontState, cursor, false);

            tokensAccum.delete(0, tokensAccum.length());
        } else {
            rootBoxes = null;
        }

        exprEndIndex = DelimiterUtils.readGroup(latex.substring(currentIndex), tokensAccum, false);
        exprEndIndex = currentIndex + (exprEndIndex - 1);

        final String expr = tokensAccum.toString();
        // The body gets a copy of the cursor, so laying it out does not move the caller's cursor,
        // and layoutRadical starts from the current cursor.x.
        final List<Box> result = expressionLayout.layoutWithModules(expr, fontState, new CommentPrefixMatcher.Cursor(cursor), symbolModules);

        tokensAccum.delete(0, tokensAccum.length());

        final List<Box> radical = layoutRadical(result, rootBoxes, fontState.getFontSize(), cursor.x);
        cursor.x = TextUtils.getExtent(radical, TextUtils.Direction.Right);

        this.externalStream = exprEndIndex;

        return radical;
    }

    /**
     * Mutates and returns radicand: both lists are shifted right in place, and the index and the
     * sign's paths are appended to radicand.
     */
    private List<Box> layoutRadical(List<Box> radicand, List<Box> rootBoxes, float fontSize, float startLeft) {
        float leftFactor = 1.5f;
        float lineWeight = fontSize / 10f;
        float logicalHeight = TextUtils.getLogicalHeight(radicand, true);
        float width = TextUtils.getWidth(radicand);

        // The sign widens as the body grows taller. At fontSize 20, a body of height 20 gives 10
        // and one of height 40 gives log10(40)/2*20 ≈ 16.0.
        float radicalPartWidth = (float)(logicalHeight <= fontSize ? fontSize / 2 : Math.log10(logicalHeight) / 2 * fontSize);
        float delta1 = radicalPartWidth / 2;

        // Makes room for the sign. With fontSize 20 and radicalPartWidth 10, delta1 is 5 and
        // lineWeight is 2, so the body moves 5*1.5 + 1/3 ≈ 7.83 right and the index moves 5/1.5 ≈
        // 3.33.
        TextUtils.shiftRight(radicand, delta1 * leftFactor + 1f / (leftFactor * lineWeight));

        if (rootBoxes != null) {
            TextUtils.shiftRight(rootBoxes, delta1 / leftFactor);
        }

        // radical sign: short tick, stroke down, stroke up, then the bar over the radicand
        float bottom = TextUtils.getExtent(radicand, TextUtils.Direction.Down);
        float[] frame = new float[]{
            startLeft - lineWeight, bottom - radicalPartWidth + lineWeight,
            startLeft, bottom - radicalPartWidth,
            startLeft + delta1, bottom,
            startLeft + delta1 * leftFactor, bottom - logicalHeight - 1f,
            startLeft + delta1 * leftFactor + width + 1f, bottom - logicalHeight - 1f
        };
        Glue top = fontSet.createPath(expressionLayout.getCanvas(), frame);
        // A copy of the downward stroke offset by -0.4 in x and +0.4 in y, drawn beside it to
        // thicken that stroke.
        Glue line = fontSet.createPath(expressionLayout.getCanvas(), new float[]{
            startLeft - 0.4f, bottom - radicalPartWidth + 0.4f,
            startLeft + delta1 - 0.4f, bottom + 0.4f
        });

        if (rootBoxes != null) {
            // frame[3] is the y of the tick's corner, bottom minus radicalPartWidth; the index is
            // moved so that its lowest extent lands lineWeight past that point.
            TextUtils.shiftDown(rootBoxes, frame[3] - TextUtils.getExtent(rootBoxes, TextUtils.Direction.Down) + lineWeight);
            radicand.addAll(rootBoxes);
        }
        radicand.add(BoxFactory.createBox(top.getBounds(), top));
        // Both path boxes take the main path's bounds.
        radicand.add(BoxFactory.createBox(top.getBounds(), line));

        return radicand;
    }
}
