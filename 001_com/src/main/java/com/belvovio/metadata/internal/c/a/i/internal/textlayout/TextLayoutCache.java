/*
 * Keeps text lines keyed by line number and builds them up one fragment at a time. addLine creates
 * a line on its first fragment, shifts later fragments by the previous fragment's advance, and
 * widens the line's ascent, start, end and width as fragments arrive. getItalicAdjustment reads
 * the first fragment of a line to derive a leftward shift for italic fonts.
 */
package com.belvovio.metadata.internal.c.a.i.internal.textlayout;

import com.belvovio.metadata.internal.ported.engine.core.internal.text.TextFragment;
import com.belvovio.metadata.internal.ported.engine.core.internal.text.TextLine;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.MathUtils;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.ported.engine.core.internal.maps.IntObjectMap;
import com.belvovio.metadata.internal.ported.engine.core.internal.conversion.ColorMath;
import com.belvovio.metadata.internal.ported.engine.core.system.collections.Generic.ObjectList;

public class TextLayoutCache {
    /**
     * Line number to line; the keys are the fragments' own line numbers, not positions.
     */
    private final IntObjectMap<TextLine> lines = new IntObjectMap<TextLine>();
    /**
     * Passed to every TextLine this cache creates.
     */
    private final int lineWidth;

    public TextLayoutCache(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public final int getLineCount() {
        return lines.size();
    }

    /**
     * Gets the italic adjustment for a fragment. This is a horizontal shift to the left that the fragment usually needs
     * to fill the space the same as a normal fragment.
     *
     * @param fragment The fragment.
     * @return Italic adjustment
     */
    public final int getItalicAdjustment(TextFragment fragment) {
        int adjustment = 0;
        if (lines.containsKey(fragment.getLineNumber())) {
            // Factor of 1.0 means no extra width; italic multiplies it by 1.30, and bold italic by
            // a further 1.05, giving 1.365.
            float extraWidth = 1.0f;
            // Only the line's first fragment decides the font; the line must hold at least one
            // fragment, which addLine always guarantees for lines it creates.
            TextFragment lineFragment = (TextFragment) lines.get(fragment.getLineNumber()).getFragments().get_Item(0);

            if (lineFragment.getFont().getItalic()) {
                extraWidth *= 1.30f;

                if (lineFragment.getFont().getBold()) {
                    extraWidth *= 1.05f;
                }
            }

            if (extraWidth > 1.0f) {
                // Per-character width times the extra factor, negated. Example: charWidth 100 over
                // 10 characters with bold italic gives 10 × 0.365 = 3.65, rounded to 4, so -4;
                // italic alone gives 3, so -3.
                adjustment -= ColorMath.round(((float) lineFragment.getCharWidth() / lineFragment.getText().length()) * (extraWidth - 1));
            }
        }

        return adjustment;
    }

    public final TextLine getLine(int lineNumber) {
        return lines.get(lineNumber);
    }

    public final void removeLine(int lineNumber) {
        lines.removeAt(lineNumber);
    }

    public final void addLine(TextFragment fragment, boolean newLine) {
        int lineNumber = fragment.getLineNumber();
        // true when the line does not exist yet or has no fragments
        boolean firstInLine = !(lines.containsKey(lineNumber) &&
                lines.get(lineNumber).getFragments().size() > 0);
        if (!lines.containsKey(lineNumber)) {
            lines.put(lineNumber, new TextLine(lineNumber, fragment.getLineFormat(), lineWidth));
        } else if (!newLine && !firstInLine) {
            ObjectList fragments = lines.get(lineNumber).getFragments();
            TextFragment previousFragment = (TextFragment) fragments.get_Item(fragments.size() - 1);
            fragment.setX(fragment.getX() + previousFragment.getAdvance());
            fragment.setY(fragment.getY() + previousFragment.getAdvance());
        }

        int top = fragment.getTop();
        int bottom = fragment.getBottom();
        // Clamps an inverted fragment so that top never exceeds bottom, both locally and on the
        // fragment itself.
        if (top > bottom) {
            top = bottom;
            fragment.setTop(bottom);
        }

        int ascentOfCurrentFragment = fragment.getAscent();
        // Ascent becomes the first fragment's value, then the largest seen.
        if (firstInLine || lines.get(lineNumber).getAscent() < ascentOfCurrentFragment) {
            lines.get(lineNumber).setAscent(ascentOfCurrentFragment);
        }

        // A whitespace-only fragment not flagged as a new line still adds width but leaves start
        // and end untouched.
        boolean emptyLine = StringConcat.isNullOrEmpty(StringConcat.trim(fragment.getText())) && !newLine;
        // Start becomes the largest top seen among non-empty fragments.
        if (!emptyLine && (firstInLine || lines.get(lineNumber).getStart() < top)) {
            lines.get(lineNumber).setStart(top);
        }

        // End becomes the largest bottom seen among non-empty fragments.
        if (!emptyLine && (firstInLine || lines.get(lineNumber).getEnd() < bottom)) {
            lines.get(lineNumber).setEnd(bottom);
        }

        // Width grows by the ceiling of space width plus X for each fragment; for example, 2.5 +
        // 10 adds 13.
        lines.get(lineNumber).setWidth(lines.get(lineNumber).getWidth() +
                (int) MathUtils.ceiling(fragment.getSpaceWidth() + fragment.getX()));
        // Appended last, so the next call's previous-fragment lookup finds this one.
        lines.get(lineNumber).getFragments().addItem(fragment);
    }
}
