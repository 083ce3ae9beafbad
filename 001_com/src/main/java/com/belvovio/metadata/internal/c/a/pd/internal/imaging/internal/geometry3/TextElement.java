/*
 * A located text element with an explicit box size and a font; its bounds are the location plus
 * that size, and visitors reach it through visitElementName. New instances start with a shared
 * default font that is built once when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

@ApiAttribute
public class TextElement extends ShapeBase {
    /**
     * Created up front so the constructor and setSize have an object to copy into; getSize returns
     * this same object.
     */
    private SizeF2 size = new SizeF2();
    private TrueTypeFontMetrics font;
    private String text;
    /**
     * Shared by every instance that has not been given its own font.
     */
    private static final TrueTypeFontMetrics DEFAULT_FONT;

    public SizeF2 getSize() {
        return this.size;
    }

    public void setSize(SizeF2 source) {
        source.copyTo(this.size);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public TrueTypeFontMetrics getFont() {
        return this.font;
    }

    public void setFont(TrueTypeFontMetrics value) {
        this.font = value;
    }

    public TextElement(FloatPoint location, String text, SizeF2 size) {
        // The location is copied before it reaches the base class, so the caller's point is not
        // shared.
        super(location.copy(), text);
        this.font = DEFAULT_FONT;
        size.copyTo(this.size);
    }

    public TextElement() {
        this.font = DEFAULT_FONT;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitElementName(this);
        }
    }

    @Override
    public RectangleF2 getBounds() {
        // Text content and font do not affect the bounds; only location and size do.
        return new RectangleF2(this.getLocation(), this.size);
    }

    static {
        // Built once through FontFactory when the class is first loaded; an exception here would
        // stop the class from loading.
        DEFAULT_FONT = FontFactory.getInstance().createFont("Times New Roman", 12.0F, 0);
    }
}
