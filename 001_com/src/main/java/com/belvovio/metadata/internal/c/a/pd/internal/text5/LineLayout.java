/*
 * Places and measures one wrapped line produced by TextLineIterator. It holds the line's
 * TextLayout, an optional trimmed layout, the vertical position where the line starts, and the
 * iterator that built it. Every pad, width and offset is computed on demand from the owner's
 * options, scaling helpers and box extents, so results follow the owner's state at the time of the
 * call. draw, getOutline and getOutlineWithFont all position the line with the same pair of
 * offsets, getOffsetX and getAlignOffset, swapping axes in vertical direction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text5;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

public final class LineLayout {
    TextLayout layout;
    /**
     * Set only when the owner reported needsSpecialLayout while building this line; otherwise
     * null.
     */
    TextLayout trimmedLayout;
    /**
     * The owner's accumulated height when this line was built, which is the sum of the scaled
     * heights of all earlier lines.
     */
    float startY;
    TextLineIterator owner;

    LineLayout(TextLayout layout, TextLayout trimmedLayout, TextLineIterator owner, float startY) {
        this.layout = layout;
        this.trimmedLayout = trimmedLayout;
        this.owner = owner;
        this.startY = startY;
    }

    public String getText() {
        // Reads the owner's current source line at call time, which covers the whole unwrapped
        // source line rather than this layout's slice.
        return this.owner.currentLine;
    }

    public TextLayout getLayout() {
        return this.layout;
    }


    public float getStartY() {
        return this.startY;
    }

    public float getMeasureWidth() {
        // Non-typographic example: advance 100 and font size 10 give 100 × 1.028 + 0.463 × 10 =
        // 107.43; in typographic mode the value equals the advance.
        return this.owner.adjustDescent(getAdvance());
    }

    float getTrailingSpace() {
        // The extra width the non-typographic scaling adds, for example 107.43 − 100 = 7.43; it is
        // 0 in typographic mode.
        return this.owner.adjustDescent(getAdvance()) -
                getAdvance();
    }

    float getLeftPad() {
        // Depends only on the font size and not on the advance: at size 10 it is 10 × (0.19 −
        // ln(10)^0.25 / 100) ≈ 1.78, and it is 0 when typographic.
        return this.owner.getBaselineFor(getAdvance());
    }

    float getRightPad() {
        // Equals (0.028 × advance + 0.463 × font size) / 2, for example (2.8 + 4.63) / 2 ≈ 3.72
        // for advance 100 at size 10; it is 0 when typographic.
        return this.owner.getLeadingFor(getAdvance());
    }

    float getWidthPad() {
        return getLeftPad() + getRightPad();
    }

    float getHeightPad() {
        // Non-typographic scaling multiplies by 1.08864, so this is 0.08864 × line height, for
        // example about 1.77 for a height of 20.
        return this.owner.scaleSize(getLineHeight()) - getLineHeight();
    }

    public int getCharacterCount() {
        return this.layout.getCharacterCount();
    }

    public float getAscent() {
        return this.owner.needsSpecialLayout() ? this.trimmedLayout.getAscent() : this.layout.getAscent();
    }

    public float getDescent() {
        return this.layout.getDescent();
    }

    public float getLeading() {
        return this.layout.getLeading();
    }

    public float getAlignOffset() {
        // In vertical direction the owner's descent (its y extent) is the length that alignment
        // works against; an infinite extent is treated as 0. Example for centred alignment: extent
        // 100 and advance 40 give 30.
        if (this.owner.getOptions().isDirectionVertical()) {
            float offset = this.owner.getDescent();
            if (FloatHelper.isInfinity(offset))
                offset = 0.0F;
            switch (this.owner.getOptions().getAlignment()) {
                case 1:
                    return (offset - getAdvance()) / 2.0F;
                case 2:
                    return offset - this.layout.getVisibleAdvance() - getRightPad();
            }
            return getLeftPad();
        }
        // In horizontal direction this is the baseline y, found by adding the ascent to the line's
        // start.
        return getStartY() + getAscent();
    }


    public float getOffsetX() {
        // The owner's ascent holds the box's x extent. In horizontal mode with centred alignment
        // (1), an extent of 200 and an advance of 50 give 75. With alignment 2, or with
        // right-to-left under the default alignment, the line is placed against the far edge using
        // the visible advance.
        float offset = this.owner.getAscent();
        if (FloatHelper.isInfinity(offset))
            offset = 0.0F;
        if (this.owner.getOptions().isDirectionVertical())
            return this.owner.getOptions().isRightToLeft() ? offset - getStartY() - getAscent() : getStartY() + getLeading() + getDescent();
        switch (this.owner.getOptions().getAlignment()) {
            case 1:
                return (offset - getAdvance()) / 2.0F;
            case 2:
                return this.owner.getOptions().isRightToLeft() ? getRightPad() : offset - this.layout.getVisibleAdvance() - getLeftPad();
        }
        if (this.owner.getOptions().isRightToLeft())
            return offset - this.layout.getVisibleAdvance() - getLeftPad();
        return this.owner.isVertical() ? 0.0F : getLeftPad();
    }


    float getLineHeight() {
        return getAscent() + getDescent() + getLeading();
    }

    private float getAlignedAdvance() {
        // Full advance, including trailing spaces, is used only when trailing spaces are measured
        // and exactly one of "right-to-left" and "alignment 2" is false. For example,
        // left-to-right with alignment 0 uses the full advance, and left-to-right with alignment 2
        // uses the visible advance.
        if ((this.owner.getOptions().measureTrailingSpaces()) &&
                (!(this.owner.getOptions().isRightToLeft() ^ this.owner.getOptions().getAlignment() ==
                        2))) {
            return this.trimmedLayout.getAdvance();
        }
        return this.trimmedLayout.getVisibleAdvance();
    }

    public float getAdvance() {
        // Uses the trimmed layout, built without the line's final space, whenever the owner needs
        // the special layout.
        if (this.owner.needsSpecialLayout()) {
            return getAlignedAdvance();
        }
        if ((this.owner.getOptions().measureTrailingSpaces()) &&
                (!(this.owner.getOptions().isRightToLeft() ^ this.owner.getOptions().getAlignment() == 2))) {
            return this.layout.getAdvance();
        }
        return this.layout.getVisibleAdvance();
    }

    public void draw(Graphics2D g, float ox, float oy) {
        if (this.owner.getOptions().isDirectionVertical()) {
            // Vertical lines are drawn with their coordinates swapped; the alignment offset
            // changes sign when the typographic option is set.
            this.layout.draw(g, oy + (this.owner.getOptions().isTypographic() ? -1 : 1) * getAlignOffset(), -(ox + getOffsetX()));
        } else {
            this.layout.draw(g, ox + getOffsetX(), oy + getAlignOffset());
        }
    }

    public Shape getOutline(float ox, float oy) {
        // The owner may return its shared static rotation, so it is cloned before being translated
        // to avoid changing it for every other caller.
        AffineTransform transform = (AffineTransform) this.owner.getTransform().clone();
        if (this.owner.getOptions().isDirectionVertical()) {
            transform.translate(oy + getAlignOffset(), -(ox + getOffsetX()));
        } else {
            transform.translate(ox + getOffsetX(), oy + getAlignOffset());
        }
        return this.layout.getOutline(transform);
    }

    public Shape getOutlineWithFont(float ox, float oy, Font2 textFont) {
        AffineTransform transform = (AffineTransform) this.owner.getTransform().clone();
        if (this.owner.getOptions().isDirectionVertical()) {
            transform.translate(oy + getAlignOffset(), -(ox + getOffsetX()));
        } else {
            transform.translate(ox + getOffsetX(), oy + getAlignOffset());
        }
        // The x shear of −0.17 slants the outline; it is applied after the translation, so it acts
        // in the line's local coordinates.
        transform.shear(-0.17, 0.0);
        // Identity transform, antialiased, with fractional metrics.
        FontRenderContext renderContext = new FontRenderContext(null, true, true);

        Font2 font = new Font2(textFont.getName(), textFont.getSize(), textFont.getStyle(), textFont.getUnit());

        // Lays out the owner's current source line again with a fresh copy of the given font,
        // independent of this layout's own glyphs.
        return new TextLayout(getText(), font.getNativeFont(), renderContext).getOutline(transform);
    }

    public String toDebugString() {
        // Each value is rounded to two decimals, so 3.14159 prints as 3.14.
        return "LineLayout={ native=(" +
                (double) Math.round(getOffsetX() * 100.0F) / 100.0D +
                "," +
                (double) Math.round(getAlignOffset() * 100.0F) / 100.0D +
                "), w/h=" +
                (double) Math.round(getAdvance() * 100.0F) / 100.0D +
                "/" +
                (double) Math.round(getLineHeight() * 100.0F) / 100.0D +
                ", leading=" +
                (double) Math.round(getLeading() * 100.0F) / 100.0D +
                ", ascent/descent=" +
                (double) Math.round(getAscent() * 100.0F) / 100.0D +
                "/" +
                (double) Math.round(getDescent() * 100.0F) / 100.0D +
                ", wpad/hpad=" +
                (double) Math.round(getWidthPad() * 100.0F) / 100.0D +
                "/" +
                (double) Math.round(getHeightPad() * 100.0F) / 100.0D +
                ", measureWidth=" +
                (double) Math.round(getMeasureWidth() * 100.0F) / 100.0D +
                ", accumHeight=" +
                (double) Math.round(getStartY() * 100.0F) / 100.0D + "}";
    }
}
