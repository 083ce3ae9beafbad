/*
 * Holds a tile's red, green and blue mode bytes and converts them to and from one packed ARGB int.
 * The layout puts red in bits 0 to 7, green in bits 8 to 15 and blue in bits 16 to 23. copyTo,
 * duplicate, Clone and CloneTo copy the three fields, and equals compares them.
 */
package com.belvovio.metadata.internal.webp.internal.lossless;

import com.belvovio.metadata.internal.imaging.engine.codecs.internal.objects.BaseObject;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.system.AnnotationTypeMatcher;

public class PredictorModes extends BaseObject {
    byte greenMode;
    byte redMode;
    byte blueMode;

    void reset() {
        this.redMode = 0;
        this.greenMode = 0;
        this.blueMode = 0;
    }

    /**
     * The top byte is ignored, so 0xFF030201 gives red 1, green 2 and blue 3.
     */
    void setArgb(int value) {
        this.redMode = (byte) (value & 0xff);
        this.greenMode = (byte) ((value >> 8) & 0xff);
        this.blueMode = (byte) ((value >> 16) & 0xff);
    }

    int toArgb() {
        // Each mode is masked to an unsigned byte before shifting, and alpha is forced to 0xFF.
        // For example, red -1, green 2 and blue 3 pack to 0xFF0302FF.
        return (int) ((((long) (0xff000000L | ((blueMode & 0xff) << 16)) | ((greenMode & 0xff) << 8)) & 0xffffffffL | (redMode & 0xff)) & 0xffffffffL);
    }

    public void copyTo(PredictorModes Obj) {
        Obj.greenMode = this.greenMode;
        Obj.redMode = this.redMode;
        Obj.blueMode = this.blueMode;
    }

    public PredictorModes duplicate() {
        PredictorModes result = new PredictorModes();
        this.copyTo(result);
        return result;
    }

    private boolean sameModes(PredictorModes obj2) {
        return obj2.greenMode == this.greenMode
                && obj2.redMode == this.redMode
                && obj2.blueMode == this.blueMode;
    }

    @Override
    public boolean equals(Object obj) {
        // Null returns false before the identity and type checks, so sameModes never sees null.
        if (AnnotationTypeMatcher.referenceEquals(null, obj)) return false;
        if (AnnotationTypeMatcher.referenceEquals(this, obj)) return true;
        if (!(obj instanceof PredictorModes)) return false;
        return this.sameModes((PredictorModes) obj);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((PredictorModes) target);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
