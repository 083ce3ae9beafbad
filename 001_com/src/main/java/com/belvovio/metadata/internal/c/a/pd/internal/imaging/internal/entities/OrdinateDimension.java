/*
 * Ordinate dimension with a feature point and a leader point. Each is registered under
 * AcDbOrdinateDimension with codes 13/23/33 and 14/24/34. writeBody writes the shared dimension
 * data, the subclass marker, the six coordinates through the parameter map, and then the extended
 * data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;

public class OrdinateDimension extends DimensionEntity {
    private Point3D2 featurePoint;
    private Point3D2 leaderPoint;

    public final Point3D2 getFeaturePoint() {
        return this.featurePoint;
    }

    /**
     * Only replaces the field; the new point is not saved to the entity, unlike the points set up
     * in the constructor.
     */
    public final void setFeaturePoint(Point3D2 value) {
        this.featurePoint = value;
    }

    public final Point3D2 getLeaderPoint() {
        return this.leaderPoint;
    }

    public final void setLeaderPoint(Point3D2 value) {
        this.leaderPoint = value;
    }

    @Override
    public int getObjectTypeCode() {
        return 20;
    }

    /**
     * Owner index and revision are set first. The points are created through the setters and then
     * saved, so the getters return the registered points.
     */
    public OrdinateDimension() {
        setOwnerIndex(9);
        setRevision(6);
        setFeaturePoint(Point3D2.of(13, 23, 33));
        setLeaderPoint(Point3D2.of(14, 24, 34));
        getFeaturePoint().saveTo("AcDbOrdinateDimension", this);
        getLeaderPoint().saveTo("AcDbOrdinateDimension", this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // Uses writeEntity2 for the shared part, where EllipseEntity uses writeEntity.
        this.writeEntity2(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbOrdinateDimension");
        // Each coordinate is written with the same code the constructor registered, looked up in
        // parameterMap under AcDbOrdinateDimension.
        writer.writeMappedDouble(this.parameterMap, stream, 13, getFeaturePoint().getX(), "AcDbOrdinateDimension");
        writer.writeMappedDouble(this.parameterMap, stream, 23, getFeaturePoint().getY(), "AcDbOrdinateDimension");
        writer.writeMappedDouble(this.parameterMap, stream, 33, getFeaturePoint().getZCoordinate(), "AcDbOrdinateDimension");
        writer.writeMappedDouble(this.parameterMap, stream, 14, getLeaderPoint().getX(), "AcDbOrdinateDimension");
        writer.writeMappedDouble(this.parameterMap, stream, 24, getLeaderPoint().getY(), "AcDbOrdinateDimension");
        writer.writeMappedDouble(this.parameterMap, stream, 34, getLeaderPoint().getZCoordinate(), "AcDbOrdinateDimension");
        writer.writeExtendedData(stream, getExtendedData());
    }
}
