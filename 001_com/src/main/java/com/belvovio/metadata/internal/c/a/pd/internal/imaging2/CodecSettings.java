/*
 * Bundles the image being written, an int format code and an encoder parameter set, so that one
 * multi-frame save can be carried across calls. Copies and clones share the image and parameter
 * objects by reference, and equality compares all three fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.common.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.EncoderParams;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Holds the image, compression mode and encoder parameters of a multi-frame TIFF save.
 */
public class CodecSettings extends ValueType {
    private ImageBase codec;
    private int format;
    private EncoderParams parameters;

    public ImageBase getCodec() {
        return codec;
    }

    public void setCodec(ImageBase value) {
        codec = value;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int value) {
        format = value;
    }

    public EncoderParams getParameters() {
        return parameters;
    }

    public void setParameters(EncoderParams value) {
        parameters = value;
    }

    /**
     * Assigns references, not deep copies. After copyTo, both objects point at the same image and
     * EncoderParams, so a change to a parameter slot made through either one is seen by both.
     */
    public void copyTo(CodecSettings target) {
        target.codec = this.codec;
        target.format = this.format;
        target.parameters = this.parameters;
    }

    public CodecSettings duplicate() {
        CodecSettings result = new CodecSettings();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean isEqualTo(CodecSettings other) {
        return ObjectUtils.areEqual(other.codec, this.codec) && (other.format == this.format) && ObjectUtils.areEqual(other.parameters, this.parameters);
    }

    /**
     * Null or a non-CodecSettings gives false, and the same reference gives true. Otherwise codec
     * and parameters are compared through ObjectUtils.areEqual and format by value.
     */
    @Override
    public boolean equals(Object other) {
        assert other != null;
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof CodecSettings)) {
            return false;
        }
        return isEqualTo((CodecSettings) other);
    }

    /**
     * Delegates to left.equals, so left must be non-null while right may be null.
     */
    public static boolean areEqual(CodecSettings left, CodecSettings right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    /**
     * Casts the target, so anything other than a CodecSettings throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        this.copyTo((CodecSettings) target);
    }
}
