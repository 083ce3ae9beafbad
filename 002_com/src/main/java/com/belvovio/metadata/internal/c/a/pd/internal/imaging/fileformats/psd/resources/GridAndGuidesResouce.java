/*
 * Image resource block with ID 1032 holding a grid cycle and a list of guides. writeData emits a
 * 16-byte header of four 4-byte ints: header version, grid cycle x, grid cycle y and guide count.
 * It then writes 5 bytes per guide, and getDataSize computes the same total from the guide count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * This Class describes guides on the image.
 */

public final class GridAndGuidesResouce extends ResourceBlock {

    /**
     * The header holds four 4-byte ints: version, both grid cycles and the guide count.
     */
    private static final int BASE_DATA_SIZE = 16;
    private final List<GuideResource> guides = new List<>();
    private int headerVersion;
    private int gridCycleX;
    private int gridCycleY;

    public GridAndGuidesResouce() {
        headerVersion = 1;
        // Both axes default to a grid cycle of 576 until a setter changes it.
        gridCycleX = 576;
        gridCycleY = 576;
        setID((short) 1032);
    }

    public GuideResource[] getGuides() {
        return guides.toArray(new GuideResource[0]);
    }

    /**
     * Sets array of guides of the Image Resource Blocks.
     *
     * @param value
     */
    public void setGuides(GuideResource[] value) {
        // This replaces the list rather than appending to it; a null array leaves the list empty.
        guides.clear();
        if (value != null) {
            guides.addRange(ArrayConverter.asList(value));
        }
    }

    public int getGuideCount() {
        return guides.size();
    }

    public int getHeaderVersion() {
        /*defaults to 1*/
        return headerVersion;
    }

    /**
     * Sets header version of the Image Resource Blocks.
     *
     * @param value
     */
    public void setHeaderVersion(int value) {
        headerVersion = value;
    }

    public int getGridCycleX() {
        return gridCycleX;
    }

    public void setGridCycleX(int gridCycleX) {
        this.gridCycleX = gridCycleX;
    }

    public int getGridCycleY() {
        return gridCycleY;
    }

    public void setGridCycleY(int gridCycleY) {
        this.gridCycleY = gridCycleY;
    }

    @Override
    public int getDataSize() {
        // For example, 3 guides give 16 + 5 * 3 = 31 bytes.
        return BASE_DATA_SIZE + (GuideResource.GUIDE_RESOURCE_SIZE * guides.size());
    }

    @Override
    public int getMinimalVersion() {
        return 4;
    }

    /**
     * Writes version and guide of the Image Resource Blocks to stream.
     */
    @Override
    protected void writeData(StreamContainer writer) {
        writer.write(BitConverter.getBytes(this.headerVersion));

        writer.write(BitConverter.getBytes(this.gridCycleX));
        writer.write(BitConverter.getBytes(this.gridCycleY));

        writer.write(BitConverter.getBytes(guides.size()));
        for (GuideResource guide : this.guides) {
            // Location is kept in pixels and written in 1/32-pixel units, so a guide at 10 pixels
            // is written as 320. It is followed by the 1-byte direction, which makes 5 bytes per
            // guide.
            writer.write(BitConverter.getBytes((int) guide.getLocation() * 32));
            writer.writeByte(guide.getDirection());
        }
    }
}
