/*
 * Parses a placed-layer resource into a WarpResource by walking a fixed sequence of big-endian
 * fields after the 8-byte header. The sequence is: a length, a type tag that must read plcL, a
 * mode that must equal 3, a Pascal-string identifier, an 80-byte block of four integers and eight
 * doubles, two integers that must equal 0 and 16, and finally a descriptor read by
 * SmartObjectResourceBase.readItems. Each ValidationHelper.checkEqual stops the parse at the first
 * mismatch with one of the message constants, and the method leaves the stream on a 4-byte
 * boundary measured from the end of the length field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ValidationHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.WarpResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;

/**
 * Represents Loader for PlacedLayerResource
 */
public class PlacedLayerResourceLoader implements ImageOpener {
    /**
     * Error texts passed to ValidationHelper.checkEqual. Each one names the field and its required
     * value.
     */
    private static final String VERSION_ERROR_MESSAGE = "Wrong PlLd resource version: must be 3";
    private static final String TYPE_TAG_ERROR_MESSAGE = StringHelper.concatAll(new String[]{
            "Wrong PlLd resource data type: must be ", "plcL"});
    private static final String WARP_DESCRIPTOR_ERROR_MESSAGE = "Wrong WarpDescriptorVersion in the PlLd resource: must be 16";
    private static final String WARP_VERSION_ERROR_MESSAGE = "Wrong WarpVersion in the PlLd resource: must be 0";

    @Override
    public final boolean isSignature(DataStream img, int ss) {
        boolean res = false;
        byte[] header = new byte[8];
        if (img.read(header) == 8) {
            int tiltas = BigEndianConverter.readInt32(header, 0);
            int jt = BigEndianConverter.readInt32(header, 4);
            res = (943868237 == tiltas) && (1349274724 == jt);
        }

        return res;
    }

    @Override
    public final ResourceBlock readResource(DataStream img, int packagePart) {
        img.seek(8L, 0);
        byte[] bytes = StreamStringHelper.readBytes(img, 4L);
        // Reading the length field moves the stream to the body, whose start is recorded next for
        // the padding calculation.
        BigEndianConverter.readUInt32(bytes, 0);
        long startPos = img.getPosition();
        WarpResource resource = new WarpResource();
        bytes = StreamStringHelper.readBytes(img, 8L); // read two 4-byte fields

        // The first 4 bytes are decoded as ASCII and must equal plcL. The next 4 bytes hold the
        // mode.
        ValidationHelper.checkEqual(
                CodePageEncoding.getAscii().getString(bytes, 0, 4),
                "plcL",
                TYPE_TAG_ERROR_MESSAGE);

        resource.setMode(BigEndianConverter.readInt32(bytes, 4));

        ValidationHelper.checkEqual(resource.getMode(), 3, VERSION_ERROR_MESSAGE);

        String uniqueId = StreamStringHelper.readPascalString(img);
        resource.applyTransform(new ByteFormatter(uniqueId));
        // The 80 bytes are four 4-byte integers (16 bytes) followed by eight 8-byte doubles (64
        // bytes), and pos walks through them in that order.
        bytes = StreamStringHelper.readBytes(img, 80);

        int pos = 0;
        resource.setWidthSegments(BigEndianConverter.readInt32(bytes, pos));
        pos += 4;
        resource.setHeightSegments(BigEndianConverter.readInt32(bytes, pos));
        pos += 4;
        resource.setSampleCount(BigEndianConverter.readInt32(bytes, pos));
        pos += 4;
        resource.setQuality(BigEndianConverter.readInt32(bytes, pos));
        pos += 4;

        double[] controlPoints = new double[8];
        resource.setControlPoints(controlPoints);

        // pos starts at 16 here and ends at 80, which is exactly the block size.
        for (int i = 0; i < controlPoints.length; i++) {
            controlPoints[i] = BigEndianConverter.readDouble(bytes, pos);
            pos += 8;
        }

        String subItemsType = null;
        ClassIdentifier subItemsClassId = null;
        bytes = StreamStringHelper.readBytes(img, 8L);

        resource.setGridRows(BigEndianConverter.readInt32(bytes, 0));

        // Grid rows must be 0 and grid columns must be 16. Either mismatch aborts the parse with
        // the matching message.
        ValidationHelper.checkEqual(resource.getGridRows(), 0, WARP_VERSION_ERROR_MESSAGE);
        resource.setGridColumns(BigEndianConverter.readInt32(bytes, 4));
        ValidationHelper.checkEqual(resource.getGridColumns(), 16, WARP_DESCRIPTOR_ERROR_MESSAGE);

        // the sub-items descriptor
        final String[] subItemsTypeRef = new String[]{subItemsType};
        // Single-element arrays act as out parameters, so readItems can return the type string and
        // the class identifier alongside the items.
        final ClassIdentifier[] subItemsClassIdRef = new ClassIdentifier[]{subItemsClassId};
        resource.setSubItems(SmartObjectResourceBase.readItems(img, subItemsTypeRef, subItemsClassIdRef));
        subItemsType = subItemsTypeRef[0];
        subItemsClassId = subItemsClassIdRef[0];
        resource.setStyleName(subItemsType);
        resource.setTypeName(subItemsClassId);

        // Counts the bytes consumed since the end of the length field. If this is 102, then 102 %
        // 4 is 2, so the stream skips 2 bytes forward to 104.
        long readBytes = img.getPosition() - startPos;
        if (readBytes % 4 != 0) {
            img.seek(4 - readBytes % 4, 1); // pad to a 4-byte boundary
        }

        return resource;
    }
}
