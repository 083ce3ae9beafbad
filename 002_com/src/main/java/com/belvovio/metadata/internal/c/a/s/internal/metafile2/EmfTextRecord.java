/*
 * Holds the fields of a text-drawing record: a bounds rectangle, a graphics mode number, two float
 * scales and an ExtTextRecord payload, all set through plain setters after the EmfRecord is passed
 * to the base constructor. toString prints the graphics mode as a GraphicsMode name rather than as
 * the raw number. Equality and hashing cover every field plus the base fields, and in both methods
 * the two floats go through FloatChecks rather than == or Float.hashCode.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.emf.pen.ExtTextRecord;
import com.belvovio.metadata.internal.conversion.engine.render.internal.gdi.GraphicsMode;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.EnumHelper;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.FloatChecks;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.StringHelper;

public class EmfTextRecord extends RecordBase {
    private IntRect bounds;
    /**
     * Kept as a long and only turned into a GraphicsMode name by EnumHelper.getName when printing;
     * no range is checked when it is set.
     */
    private long graphicsMode;
    private float exScale;
    private float eyScale;
    private ExtTextRecord text;

    public final IntRect getBounds() {
        return bounds;
    }

    public final void setBounds(IntRect value) {
        bounds = value;
    }

    public final long getGraphicsMode() {
        return graphicsMode;
    }

    public final void setGraphicsMode(long value) {
        graphicsMode = value;
    }

    public final float getExScale() {
        return exScale;
    }

    public final void setExScale(float value) {
        exScale = value;
    }

    public final float getEyScale() {
        return eyScale;
    }

    public final void setEyScale(float value) {
        eyScale = value;
    }

    public final ExtTextRecord getText() {
        return text;
    }

    public final void setText(ExtTextRecord value) {
        text = value;
    }

    public EmfTextRecord(EmfRecord record) {
        super(record);
    }

    @Override
    public String toString() {
        // The printed labels IGraphicsMode and WEmrText stand for the graphicsMode and text
        // fields, and {5} shows the ExtTextRecord's own toString.
        return StringHelper.format("{0}, Bounds: {1}, IGraphicsMode: {2}, ExScale: {3}, EyScale: {4}, WEmrText: {5}",
                super.toString(), getBounds(), EnumHelper.getName(GraphicsMode.class, getGraphicsMode()),
                getExScale(), getEyScale(), getText());
    }

    protected final boolean isEqual(EmfTextRecord that) {
        return super.equalsCore(that) && ObjectUtil.areEqual(bounds, that.bounds) && graphicsMode == that.graphicsMode &&
                FloatChecks.areEqual(exScale, that.exScale) && FloatChecks.areEqual(eyScale, that.eyScale)
                && ObjectUtil.areEqual(text, that.text);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) !=
                ObjectUtil.getType(this)) return false;
        return this.isEqual((EmfTextRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (bounds != null ? bounds.hashCode() : 0);
        // The cast keeps only the low 32 bits, so modes that differ only above bit 31 share a hash
        // but still compare unequal in isEqual; for example 0x100000005L and 5 both contribute 5.
        hashCode = (hashCode * 397) ^ (int) graphicsMode;
        hashCode = (hashCode * 397) ^ FloatChecks.getHashCode(exScale);
        hashCode = (hashCode * 397) ^ FloatChecks.getHashCode(eyScale);
        hashCode = (hashCode * 397) ^ (text != null ? text.hashCode() : 0);
        return hashCode;
    }
}
