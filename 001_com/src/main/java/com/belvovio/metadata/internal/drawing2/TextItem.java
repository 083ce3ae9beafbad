package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.library.imaging.engine.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.library.imaging.engine.internal.graphics.Font2;

/**
 * Text placeholder whose geometry is its offset plus the stored size; accept does nothing, so
 * visitors never see it.
 */
public class TextItem extends Element2 {

    private Font2 font = DEFAULT_FONT;
    /**
     * Each instance gets its own copy so that copyTo writes never change the shared Empty value.
     */
    private SizeF2 transform = SizeF2.Empty.copy();
    private boolean enabled = false;
    private Object tag2;
    /**
     * Shared by every instance until setFont replaces it; mutating it would affect all text items.
     */
    private static final Font2 DEFAULT_FONT = FontFactory.getDefault().create("Times New Roman", 12f, 0);

    public TextItem(PointF2 location, SizeF2 transform, boolean enabled) {
        super(location.copy(), "");
        // The caller's size is copied, so later changes to the argument do not move this item.
        transform.copyTo(this.transform);
        this.enabled = enabled;
    }

    @Override
    public void accept(ElementVisitor visitor) {

    }

    public Font2 getFont() {
        return this.font;
    }

    public void setFont(Font2 value) {
        this.font = value;
    }

    @Override
    public FloatRectangle getGeometry() {
        return new FloatRectangle(this.getOffset().getX(), this.getOffset().getY(), this.transform.getWidth(), this.transform.getHeight());
    }

    public SizeF2 getTransform() {
        return this.transform;
    }

    public void setTransform(SizeF2 value) {
        // Copies the value instead of keeping the reference; getTransform still returns the live
        // internal object.
        value.copyTo(this.transform);
    }

    /**
     * Gets a value indicating whether this TextItem is enabled.
     *
     * @return true if enabled
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets a value indicating whether this TextItem is enabled.
     *
     * @param value Set to true if enabled
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the user object associated with this TextItem.
     */
    public Object getTag2() {
        return this.tag2;
    }

    /**
     * Sets the user object associated with this TextItem.
     *
     * @param value object to associate
     */
    public void setTag(Object value) {
        this.tag2 = value;
    }

}
