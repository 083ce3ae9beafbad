/*
 * Multi-line text element that reports either fixed bounds or bounds measured from its lines in
 * its font. The font defaults to one shared 12-point font created for the class. When the fixed
 * size is empty, getBounds measures every line, so lines must be set before bounds are asked for.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel;

import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.imaging.core.psd.internal.factories.ColorFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

@ApiMirror
public class TextBlock extends Element2 {

    private int layoutMode;
    private GradientStop font;
    private GenericList<String> lines;
    private SizeF fixedBounds;
    /**
     * Created once at class load and shared by every block that keeps the default font.
     */
    private static final GradientStop defaultFont = ColorFactory.getInstance().createFont("Times New Roman", 12.0f, 0);

    public TextBlock() {
        this.font = defaultFont;
        // A private copy of the empty size, so fixed bounds start empty and getBounds falls back
        // to measuring lines.
        this.fixedBounds = SizeF.EMPTY.copy();
    }

    @Override
    public void accept(NodeVisitor nodeVisitor) {
        if (isVisitable()) {
            nodeVisitor.visit(this);
        }
    }

    public GradientStop getFont() {
        return this.font;
    }

    public void setFont(GradientStop value) {
        this.font = value;
    }

    public GenericList<String> getLines() {
        return this.lines;
    }

    public void setLines(GenericList<String> value) {
        this.lines = value;
    }

    public int getLayoutMode() {
        return this.layoutMode;
    }

    public void setLayoutMode(int value) {
        this.layoutMode = value;
    }

    @Override
    public RectangleF getBounds() {
        if (!this.fixedBounds.isEmpty()) {
            return new RectangleF(getLocation(), this.fixedBounds);
        }
        // Without fixed bounds the size is measured from the widest and tallest line.
        float maxWidth = this.font.getHeight();
        // Both dimensions start at the font height, so a block with no lines, or only short ones,
        // is never narrower or shorter than one line height.
        float maxHeight = this.font.getHeight();
        int size = this.lines.size();
        for (int i = 0; i < size; i++) {
            String line = this.lines.get_Item(i);
            SizeF lineSize = this.font.measure(line);
            if (lineSize.getWidth() > maxWidth) {
                maxWidth = lineSize.getWidth();
            }
            if (lineSize.getHeight() > maxHeight) {
                maxHeight = lineSize.getHeight();
            }
        }
        // With a font height of 14 and lines measuring 40 by 14 and 60 by 16, the width is 60 +
        // 3.5 = 63.5 and the height is 16; the extra 3.5 is added to the width only.
        return new RectangleF(getLocation(), new SizeF(maxWidth + 3.5f, maxHeight));
    }

    public SizeF getFixedBounds() {
        return this.fixedBounds;
    }

    /**
     * Copies the given size into the stored fixed bounds; a non-empty size switches getBounds to
     * that fixed rectangle.
     */
    public void copyBoundsTo(SizeF boundsOut) {
        boundsOut.copyTo(this.fixedBounds);
    }
}
