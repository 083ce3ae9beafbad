/*
 * Decodes an image entity tagged EntityTypes.TEXT_UN from a byte array into elevation, brightness,
 * contrast and a position bound to group codes 10, 20 and 30. readEntity runs the base decoding
 * first, then reads fields in a fixed order, passing the PositionState from the constructor to the
 * int reads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class DwgImage extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgImageBase {
    private int elevation;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 position;

    public DwgImage(byte[] data, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState document) {
        super(data);
        this.document = document;
        setTypeCode(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityTypes.TEXT_UN);
        position = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2.of(10, 20, 30);
    }

    public final int getElevation() {
        return elevation;
    }

    public final void setElevation(int value) {
        elevation = value;
    }

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 getPosition() {
        return position;
    }

    public final void setPosition(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 value) {
        position = value;
    }

    /**
     * Set by the constructor before any read; readEntity hands it to readInt.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState document;

    @Override
    public void readEntity() {
        super.readEntity();
        // Each read advances the stream, so this order must match the data. Elevation ends with
        // the readBitLong value and brightness with the final readInt. Both readBitShort results
        // are dropped.
        setElevation(readInt(document));
        readBitShort();
        setElevation(readBitShort());
        setElevation(readBitLong());
        setBrightness(readBitLong());
        setContrast(readBitLong());
        getPosition().getXProperty().setValue((Double) (double) readBitLong());
        getPosition().getYProperty().setValue((Double) (double) readBitLong());
        getPosition().getZBinding().setValue((Double) (double) readBitLong());
        readBitShort();
        setBrightness(readInt(document));
    }
}
