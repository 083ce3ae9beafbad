/*
 * Holds a text box shape with a location and size, a main and an alternate text, a font, alignment
 * values, a rotation and a wrap flag. The four-argument constructor widens the box by 1.75 on each
 * side. useAlternate picks which text getDisplayText and setDisplayText work on. Visitors reach
 * the box through visitArc, and only while it is visible.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

@ApiAttribute
public class TextBox extends ShapeBase {

    private static final int DEFAULT_INDEX = 0;

    /**
     * Built once when the class loads and then shared. Every box starts with this same font
     * object, so changing its properties affects all boxes still holding it.
     */
    private static final TrueTypeFontMetrics DEFAULT_FONT = FontFactory.getInstance()
            .createFont("Times New Roman", 12, DEFAULT_INDEX);

    private String text = StringHelper.empty;

    private String alternateText = StringHelper.empty;

    private SizeF2 size = SizeF2.Empty.copy();

    private boolean useAlternate;

    private int alignment = 0;

    private Color2 horizontalAlign = Color2.ArgbFF000000;

    private TrueTypeFontMetrics font = DEFAULT_FONT;

    private float rotation = 0;

    private boolean wrapped = false;

    public TextBox(FloatPoint location, String text, SizeF2 size, boolean alternate) {
        // Shifts x left by 1.75 and adds 3.5 to the width, padding both sides equally. Location
        // (10, 20) and size (100, 12) give location (8.25, 20) and size (103.5, 12).
        super(new FloatPoint(location.getX() - 1.75f, location.getY()), text);
        this.size = new SizeF2(size.getWidth() + 3.5f, size.getHeight());
        this.useAlternate = alternate;
    }

    public TextBox() {
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        if (isVisible())
            visitor.visitArc(this);
    }

    public boolean isUseAlternate() {
        return useAlternate;
    }

    public void setUseAlternate(boolean useAlternate) {
        this.useAlternate = useAlternate;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns alternateText when useAlternate is set, otherwise text; getText always returns text.
     */
    public String getDisplayText() {
        if (useAlternate)
            return alternateText;
        return text;
    }

    /**
     * Writes to the same field that getDisplayText reads, so changing useAlternate afterwards
     * switches the visible text.
     */
    public void setDisplayText(String value) {
        if (useAlternate)
            alternateText = value;
        else
            text = value;
    }

    public TrueTypeFontMetrics getFont() {
        return font;
    }

    public void setFont(TrueTypeFontMetrics font) {
        this.font = font;
    }

    public SizeF2 getSize() {
        return size;
    }

    /**
     * Sets this box's size from target by copying into the existing size object.
     */
    public void copySizeTo(SizeF2 target) {
        target.copyTo(this.size);
    }

    public Color2 getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(Color2 horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    @Override
    public RectangleF2 getBounds() {
        return new RectangleF2(getLocation(), size);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }
}
