package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamHelper;

/**
 * Layer resource for the grouping of layers or folder ('lsct').
 */
public class LayerSectionResource extends LayerResource {
    public final static int TypeToolKey = 0x6c736374;

    private String blendModeKey = StringHelper.EMPTY;
    /**
     * -1 means the subtype is not written. This matches LayerSectionSubtype.NotUsed.
     */
    private int subtype = -1;
    private int sectionType;

    public LayerSectionResource() {

    }

    /**
     * Blend mode key of the folder feature info record.
     * Must be 4 characters in length.
     */
    public String getBlendModeKey() {
        return blendModeKey;
    }

    /**
     * A null value throws NullPointerException from length().
     */
    public void setBlendModeKey(String value) {
        if (value.length() != 4)
            throw new PsdImageArgumentException("{nameof(BlendModeKey)} must be 4 characters in length.");

        blendModeKey = value;
    }

    @Override
    public int getKey() {
        return TypeToolKey;
    }

    @Override
    public int getLength() {
        // 4 bytes for the section type, 8 more for the signature and key when a key is set, and 4
        // more for a subtype other than -1. Example: key set and subtype 0 gives 16.
        int length = 4;

        if (!StringHelper.isNullOrEmpty(blendModeKey)) {
            length += 8;

            if (subtype != -1)
                length += 4;
        }

        return length;
    }

    @Override
    public int getPsdVersion() {
        return 0;
    }

    /**
     * Gets the type of the section divider.
     * It is always written.
     *
     * @return Section type
     */
    public int getSectionType() {
        return sectionType;
    }

    /**
     * Sets the type of the section divider.
     */
    public void setSectionType(int value) {
        sectionType = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Gets the sub-type of group.
     * It is written only when a blend mode key is set and the sub-type is not -1.
     */
    public int getSubtype() {
        return subtype;
    }

    /**
     * Sets the sub-type of group.
     */
    public void setSubtype(int value) {
        subtype = value;
    }

    @Override
    public void save(StreamContainer stream, int propertySystemVersion) {
        saveBody(stream);

        stream.write(ByteConverter.toBytes(sectionType));

        // Write order must match getLength. The signature and key are skipped for an empty key,
        // and the subtype is only written after them.
        if (!StringHelper.isNullOrEmpty(blendModeKey)) {
            stream.write(ByteConverter.toBytes(943868237));
            StreamHelper.writeString(stream, blendModeKey);

            if (subtype != -1)
                stream.write(ByteConverter.toBytes(subtype));
        }
    }
}
