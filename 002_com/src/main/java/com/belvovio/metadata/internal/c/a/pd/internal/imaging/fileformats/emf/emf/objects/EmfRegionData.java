package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Defines a region of drawing area.
 */
public final class EmfRegionData extends EmfObject {

    private EmfRegionDataHeader regionDataHeader;
    private Rectangle[] data;

    /**
     * Gets the structure that defines the header of a region.
     */
    public EmfRegionDataHeader getRegionDataHeader() {
        return regionDataHeader;
    }

    public void setRegionDataHeader(EmfRegionDataHeader regionDataHeader) {
        this.regionDataHeader = regionDataHeader;
    }

    /**
     * Gets rectangular list of EMF rectangle buffer used to store region.
     */
    public Rectangle[] getData() {
        return data;
    }

    public void setData(Rectangle[] data) {
        this.data = data;
    }

    /**
     * Initializes a new instance of the <see cref="EmfRegionData" /> class.
     */
    public EmfRegionData() {
    }

    /**
     * Initializes a new instance of the <see cref="EmfRegionData"/> class.
     *
     * @param rectangle The rectangle.
     */
    public EmfRegionData(Rectangle rectangle) {
        this.regionDataHeader = new EmfRegionDataHeader();
        // The header keeps a copy of the bounds, while the data array holds the rectangle passed
        // in.
        this.regionDataHeader.setBounds(rectangle.Clone());
        this.regionDataHeader.setCountRects(1);
        this.data = new Rectangle[]{rectangle};
    }

    /**
     * Updates the header.
     */
    public void updateHeader() {
        EmfRegionData regionData = this;

        // Each rectangle takes 16 bytes, four 32-bit edges, so three rectangles give an rgnSize of
        // 48.
        int rectSize = 16;

        // The count follows the data length; null data gives zero.
        regionData.getRegionDataHeader().setCountRects((regionData.getData() != null)
                ? regionData.getData().length
                : 0);
        // Header size and type must be 32 and 1, the only values their setters accept, or they
        // throw.
        regionData.getRegionDataHeader().setSize(32);
        // With null data the old rgnSize stays, so it may disagree with a count of zero.
        if (regionData.getData() != null) regionData.getRegionDataHeader().setRgnSize(regionData.getData().length * rectSize);
        regionData.getRegionDataHeader().setType((int) 1);
    }
}
