package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.builders.PointDescriptorBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.BlendModeReader;
import com.belvovio.metadata.internal.serialization.records.BoolResource;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;

/**
 * Represents a descriptor block with a name, a path, a phase, a scale and align and link flags.
 */
public class PsdDescriptorBlock extends DescriptorResource {
    /**
     * The signature block marker.
     */
    public static final int SIGNATURE_ID = 1349797484;

    /**
     * Scale counts as unchanged from 100 when within this distance, so 100.00005 writes no "Scl "
     * descriptor while 100.001 does.
     */
    private static final double TOLERANCE = 1e-4;
    private static final int DEFAULT_NAME_LENGTH = 4;
    private static final int FORMAT_VERSION = 6;
    private static final int PADDING = 4;

    private String ownerKey;
    private ResourceName keyValue;
    private String layerName;
    private String layerPath;

    private int blockSize;
    private Point position = new Point();
    private double scale = 100;
    private boolean unlinked = true;
    private CompositeItem phaseDescriptor;
    private DoubleValueRecord scaleDescriptor;
    private BoolResource linkedDescriptor;
    private boolean aligned = true;
    private BoolResource alignDescriptor;
    private CompositeItem encodedName;

    public PsdDescriptorBlock(String name, String path) {
        this.ownerKey = "\0";
        this.keyValue = new ResourceName("null");
        this.layerName = name;
        this.layerPath = path;

        computeLayout();
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return SIGNATURE_ID;
    }

    @Override
    public int getSize() {
        return blockSize;
    }

    @Override
    public int getPadding() {
        return FORMAT_VERSION;
    }

    /**
     * Gets the name.
     *
     * @return Returns the name.
     */
    public final String getName() {
        return this.layerName;
    }

    /**
     * Sets the name.
     *
     * @param value The name.
     */
    public final void setName(String value) {
        this.layerName = value;
        computeLayout();
    }

    /**
     * Gets the position.
     *
     * @return Returns the position.
     */
    public final Point getPosition() {
        return this.position;
    }

    /**
     * Sets the position.
     *
     * @param value The position.
     */
    public final void setPosition(Point value) {
        value.CloneTo(this.position);
        computeLayout();
    }

    /**
     * Gets the scale percentage.
     *
     * @return Returns the scale percentage.
     */
    public final double getScale() {
        return this.scale;
    }

    /**
     * Sets the scale percentage.
     *
     * @param value The scale percentage.
     */
    public final void setScale(double value) {
        this.scale = value;
        computeLayout();
    }

    /**
     * Gets the value written as the "Lnkd" flag.
     *
     * @return Returns the "Lnkd" flag value.
     */
    public final boolean isUnlinked() {
        return unlinked;
    }

    /**
     * Sets the value written as the "Lnkd" flag.
     *
     * @param value The "Lnkd" flag value.
     */
    public final void setUnlinked(boolean value) {
        this.unlinked = value;
        computeLayout();
    }

    /**
     * Gets a value indicating whether the block is aligned.
     *
     * @return Returns a value indicating whether the block is aligned.
     */
    public final boolean isAligned() {
        return this.aligned;
    }

    /**
     * Sets a value indicating whether the block is aligned.
     *
     * @param value The value indicating whether the block is aligned.
     */
    public final void setAligned(boolean value) {
        this.aligned = value;
        computeLayout();
    }

    /**
     * Gets the path.
     *
     * @return Returns the path.
     */
    public final String getPath() {
        return this.layerPath;
    }

    /**
     * Sets the path.
     *
     * @param value The path.
     */
    public final void setPath(String value) {
        this.layerPath = value;
        computeLayout();
    }

    /**
     * Rebuilds every optional descriptor and blockSize from the current fields; each setter calls
     * it so getSize always matches what write emits. setKey calls it as well.
     */
    private void computeLayout() {
        this.encodedName = BlendModeReader.read(this.layerName, this.layerPath);

        // compute sub-block length
        int sblockSize = 10 + this.keyValue.getLength() + DEFAULT_NAME_LENGTH + this.encodedName.getLength();
        // An empty position writes no "phase" descriptor and drops any earlier one.
        if (!this.position.isEmpty()) {
            this.phaseDescriptor = PointDescriptorBuilder.build("phase", this.position.getX(), this.position.getY(), true);
            sblockSize += this.phaseDescriptor.getLength();
        } else {
            this.phaseDescriptor = null;
        }

        if (MathUtils.abs(this.scale - 100) > TOLERANCE) {
            // The existing scale record is reused and only its value is refreshed, so its name and
            // unit are set once.
            if (this.scaleDescriptor == null) {
                this.scaleDescriptor = new DoubleValueRecord(new ResourceName("Scl "));
                this.scaleDescriptor.setValue(this.scale);
                this.scaleDescriptor.setUnit(592474723);
            } else {
                this.scaleDescriptor.setValue(this.scale);
            }
            sblockSize += this.scaleDescriptor.getLength();
        } else {
            this.scaleDescriptor = null;
        }

        // Align and link records are written only for the non-default value false, so the stored
        // flag is always false when present.
        if (!this.aligned) {
            this.alignDescriptor = new BoolResource(new ResourceName("Algn"));
            this.alignDescriptor.setValue(this.aligned);
            sblockSize += this.alignDescriptor.getLength();
        } else {
            this.alignDescriptor = null;
        }

        if (!this.unlinked) {
            this.linkedDescriptor = new BoolResource(new ResourceName("Lnkd"));
            this.linkedDescriptor.setValue(this.unlinked);
            sblockSize += this.linkedDescriptor.getLength();
        } else {
            this.linkedDescriptor = null;
        }

        // The size kept is the padded one, matching the padding PaddingHelper.writeSize applies
        // after write.
        this.blockSize = PaddingHelper.alignSize(sblockSize);
    }

    @Override
    public void write(StreamContainer stream, int padding) {
        writeHeader(stream);
        // Offset after the header; writeSize uses it to patch in the written length.
        final long start = stream.getPosition();
        stream.write(ByteConverter.toBytes(16));
        PsdIoHelper.writeUtf16String(stream, this.ownerKey);
        this.keyValue.write(stream);

        // The count always includes the encoded name, so it starts at one plus each optional
        // descriptor that is not null.
        stream.write(ByteConverter.toBytes(countDescriptors()));

        // Write order (align, link, phase, scale, name) differs from the order computeLayout sums
        // lengths, which is fine since only the total matters.
        if (this.alignDescriptor != null) {
            this.alignDescriptor.write(stream);
        }

        if (this.linkedDescriptor != null) {
            this.linkedDescriptor.write(stream);
        }

        if (this.phaseDescriptor != null) {
            this.phaseDescriptor.write(stream);
        }

        if (this.scaleDescriptor != null) {
            this.scaleDescriptor.write(stream);
        }

        this.encodedName.write(stream);

        PaddingHelper.writeSize(stream, start);
    }

    /**
     * Sets a key for the descriptor block.
     *
     * @param keyName The sub-block key name.
     * @param keyDescriptor A key description structure.
     */
    public final void setKey(String keyName, ResourceName keyDescriptor) {
        this.ownerKey = keyName;
        this.keyValue = keyDescriptor;
        computeLayout();
    }

    /**
     * Must stay in step with the null checks in write, or the count written disagrees with the
     * descriptors that follow.
     */
    private int countDescriptors() {
        int count = 1;
        if (this.linkedDescriptor != null) {
            count += 1;
        }

        if (this.alignDescriptor != null) {
            count += 1;
        }

        if (this.scaleDescriptor != null) {
            count += 1;
        }

        if (this.phaseDescriptor != null) {
            count += 1;
        }

        return count;
    }
}
