/*
 * Holds a large set of independent values on top of BitmapRecordBase: a bounds rectangle, four
 * separate long edges, pen style and width, fill mode, colour index, handle, flags, count,
 * timestamp, angle, mode and three objects typed TransformMatrix, ArgbColor and ShaderSource.
 * Every field has a plain getter and setter, and nothing is validated or derived. isEqual compares
 * all eighteen fields after equalsCore, and hashCode folds in the same eighteen in the same order,
 * so a new field must be added to both for equal records to keep hashing alike. toString is
 * inherited unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.emf.pen.TransformMatrix;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.ObjectUtil;

public class StyleRecord extends BitmapRecordBase {
    /**
     * Kept apart from left, top, right and bottom: setting one never updates the other, and both
     * take part in equality.
     */
    private IntRect bounds;
    private int penStyle;
    private int penWidth;
    private int fillMode;
    private int colorIndex;
    private long handle;
    private int flags;
    private int count;
    /**
     * fill, pen and font are object references compared with ObjectUtil.areEqual, and hashCode
     * counts each as 0 when it is null.
     */
    private TransformMatrix fill;
    private ArgbColor pen;
    private long left;
    private long top;
    private long right;
    private long bottom;
    private long timestamp;
    private int angle;
    private int mode;
    private ShaderSource font;

    public final IntRect getBounds() {
        return bounds;
    }

    public final void setBounds(IntRect value) {
        bounds = value;
    }

    public final int getPenStyle() {
        return penStyle;
    }

    public final void setPenStyle(int value) {
        penStyle = value;
    }

    public final int getPenWidth() {
        return penWidth;
    }

    public final void setPenWidth(int value) {
        penWidth = value;
    }

    public final int getFillMode() {
        return fillMode;
    }

    public final void setFillMode(int value) {
        fillMode = value;
    }

    public final int getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(int value) {
        colorIndex = value;
    }

    public final long getHandle() {
        return handle;
    }

    public final void setHandle(long value) {
        handle = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final TransformMatrix getFill() {
        return fill;
    }

    public final void setFill(TransformMatrix value) {
        fill = value;
    }

    public final ArgbColor getPen() {
        return pen;
    }

    public final void setPen(ArgbColor value) {
        pen = value;
    }

    public final long getLeft() {
        return left;
    }

    public final void setLeft(long value) {
        left = value;
    }

    public final long getTop() {
        return top;
    }

    public final void setTop(long value) {
        top = value;
    }

    public final long getRight() {
        return right;
    }

    public final void setRight(long value) {
        right = value;
    }

    public final long getBottom() {
        return bottom;
    }

    public final void setBottom(long value) {
        bottom = value;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long value) {
        timestamp = value;
    }

    public final int getAngle() {
        return angle;
    }

    public final void setAngle(int value) {
        angle = value;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    public final ShaderSource getFont() {
        return font;
    }

    public final void setFont(ShaderSource value) {
        font = value;
    }

    /**
     * The EmfRecord is handed to BitmapRecordBase; every style field here starts at 0 or null
     * until its setter is called.
     */
    public StyleRecord(EmfRecord record) {
        super(record);
    }

    protected final boolean isEqual(StyleRecord that) {
        // The chain of && stops at the first mismatch, starting with the inherited fields checked
        // by equalsCore.
        return super.equalsCore(that) && ObjectUtil.areEqual(bounds, that.bounds) && penStyle == that.penStyle
                && penWidth == that.penWidth && fillMode == that.fillMode && colorIndex == that.colorIndex &&
                handle == that.handle && flags == that.flags && count == that.count &&
                ObjectUtil.areEqual(fill, that.fill) &&
                ObjectUtil.areEqual(pen, that.pen) && left == that.left && top == that.top &&
                right == that.right && bottom == that.bottom && timestamp == that.timestamp &&
                angle == that.angle && mode == that.mode && ObjectUtil.areEqual(font, that.font);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) !=
                ObjectUtil.getType(this)) return false;
        return this.isEqual((StyleRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (bounds != null ? bounds.hashCode() : 0);
        // Each step multiplies the running hash by 397 and XORs in the next field, with int
        // overflow wrapping. Example: base hash 1 and null bounds give 397, then a penStyle of 2
        // gives 397 * 397 = 157609, and 157609 ^ 2 = 157611.
        hashCode = (hashCode * 397) ^ penStyle;
        hashCode = (hashCode * 397) ^ penWidth;
        hashCode = (hashCode * 397) ^ fillMode;
        hashCode = (hashCode * 397) ^ colorIndex;
        // handle, left, top, right, bottom and timestamp are cast to int, so only their low 32
        // bits reach the hash.
        hashCode = (hashCode * 397) ^ (int) handle;
        hashCode = (hashCode * 397) ^ flags;
        hashCode = (hashCode * 397) ^ count;
        hashCode = (hashCode * 397) ^ (fill != null ? fill.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (pen != null ? pen.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (int) left;
        hashCode = (hashCode * 397) ^ (int) top;
        hashCode = (hashCode * 397) ^ (int) right;
        hashCode = (hashCode * 397) ^ (int) bottom;
        hashCode = (hashCode * 397) ^ (int) timestamp;
        hashCode = (hashCode * 397) ^ angle;
        hashCode = (hashCode * 397) ^ mode;
        hashCode = (hashCode * 397) ^ (font != null ? font.hashCode() : 0);
        return hashCode;
    }
}
