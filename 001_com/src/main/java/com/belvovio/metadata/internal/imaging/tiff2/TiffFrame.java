/*
 * Bundles an image, an integer index and an encoder parameter list into one record that can be
 * copied and compared. Every copying path (copy, clone, Clone and CloneTo) ends in copyTo, which
 * assigns the three references directly. A copy therefore shares its image and parameter list with
 * its source, and changes made inside the shared list are seen through both. Equality compares the
 * same three fields.
 */
package com.belvovio.metadata.internal.imaging.tiff2;

import com.belvovio.metadata.internal.core.shared.net.internal.common.CloneableObject;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.imaging.EncoderParamList;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;

public class TiffFrame extends CloneableObject {
    private ImageBase image;

    public ImageBase getImage() {
        return this.image;
    }

    public void setImage(ImageBase value) {
        this.image = value;
    }

    private int frameIndex;

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public void setFrameIndex(int value) {
        this.frameIndex = value;
    }

    private EncoderParamList parameters;

    public EncoderParamList getParameters() {
        return this.parameters;
    }

    public void setParameters(EncoderParamList value) {
        this.parameters = value;
    }

    public void copyTo(TiffFrame destObject) {
        TiffFrame dest = destObject;

        // These are reference assignments, not duplicates: both frames now point at the same image
        // and EncoderParamList.
        dest.image = this.image;
        dest.frameIndex = this.frameIndex;
        dest.parameters = this.parameters;
    }

    public TiffFrame copy() {
        TiffFrame result = new TiffFrame();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean deepEquals(TiffFrame other) {
        // Image and parameters are compared with ObjectUtils.areEqual and the index by value; all
        // three must match.
        return ObjectUtils.areEqual(other.image, this.image) && other.frameIndex == this.frameIndex && ObjectUtils.areEqual(other.parameters, this.parameters);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, passing null fails here before any comparison.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof TiffFrame)) return false;
        TiffFrame other = (TiffFrame) obj;
        return deepEquals(other);
    }

    public static boolean areEqual(TiffFrame object1, TiffFrame object2) {
        // object1 must not be null, because equals is called on it.
        return object1.equals(object2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dest) {
        this.copyTo((TiffFrame) dest);
    }
}
