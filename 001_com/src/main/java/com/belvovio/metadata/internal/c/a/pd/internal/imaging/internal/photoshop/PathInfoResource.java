/*
 * Wraps a PathResource as a resource block and tracks whether its serialized form has changed
 * since a baseline snapshot. The byte-array constructor takes the given bytes as that baseline,
 * the empty constructor snapshots an empty PathResource, and saveOriginal takes a new snapshot
 * after edits. Path accessors delegate to the PathResource. writeData emits the base header, the
 * PathResource bytes and padding measured from the end of the header.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.vectors.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.vectors.ShapeLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths2.PathResource;

public abstract class PathInfoResource extends ResourceBlock implements ShapeLayer {
    private final PathResource pathData;
    private byte[] originalBytes;

    /**
     * The baseline is the array passed in, not a re-serialization. If PathResource.toBytes does
     * not reproduce these bytes exactly, isModified returns true even before any setter runs.
     */
    protected PathInfoResource(byte[] rawData) {
        this.originalBytes = rawData;
        this.pathData = new PathResource(rawData);
    }

    protected PathInfoResource() {
        this.pathData = new PathResource();
        this.saveOriginal();
    }

    public final PathData[] getPaths() {
        return this.pathData.getPaths();
    }

    public final void setPaths(PathData[] value) {
        this.pathData.setPaths(value);
    }

    /**
     * A stored version of 0 is reported as 3 when getDataSize returns 6, which it does here unless
     * a subclass overrides it. Any other stored value is returned unchanged.
     */
    public final int getVersion() {
        if (this.pathData.getVersion() == 0 && this.getDataSize() == 6) {
            return 3;
        }

        return this.pathData.getVersion();
    }

    public final void setVersion(int value) {
        this.pathData.setVersion(value);
    }

    public final boolean isDisabled() {
        return this.pathData.isDisabled();
    }

    public final void setDisabled(boolean value) {
        this.pathData.setDisabled(value);
    }

    public final boolean isNotLinked() {
        return this.pathData.isNotLinked();
    }

    public final void setNotLinked(boolean value) {
        this.pathData.setNotLinked(value);
    }

    public final boolean isInverted() {
        return this.pathData.isInverted();
    }

    public final void setInverted(boolean value) {
        this.pathData.setInverted(value);
    }


    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    @Override
    public int getLength() {
        return this.pathData.getDataLength();
    }

    @Override
    public int getDataSize() {
        return 6;
    }

    @Override
    public void writeData(DataStream stream, int version) {
        this.write(stream);

        {
            final long startPosition = stream.getPosition();

            stream.write(this.pathData.toBytes());

            AlignmentUtils.writePadding(stream, startPosition);
        }
    }

    /**
     * Serializes the current paths and compares them with the baseline, first by length and then
     * byte by byte, returning at the first difference.
     */
    public final boolean isModified() {
        byte[] newBytes = this.pathData.toBytes();
        if (this.originalBytes.length != newBytes.length) {
            return true;
        }

        for (int i = 0; i < newBytes.length; ++i) {
            if (newBytes[i] != this.originalBytes[i]) {
                return true;
            }
        }

        return false;
    }

    public final void saveOriginal() {
        this.originalBytes = this.pathData.toBytes();
    }
}
