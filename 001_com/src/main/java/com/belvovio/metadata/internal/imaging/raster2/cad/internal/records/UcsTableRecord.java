/*
 * Describes one UCS record. The constructor creates each value as a tag with a DXF group code,
 * attaches it to this object under the "AcDbUCSTableRecord" subclass and keeps it in a field. Each
 * point spans three codes for X, Y and Z; for example, the origin uses 10, 20 and 30. The getters
 * return those same tag and point objects, so reading or setting a value goes straight through to
 * what is attached to the record.
 */
package com.belvovio.metadata.internal.imaging.raster2.cad.internal.records;

import com.belvovio.metadata.internal.cad.dxf.objects.AbstractDbObject;
import com.belvovio.metadata.internal.imaging.raster.core.internal.objects.DxfPoint3D;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tags.StringTag;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tags.TagFactory;

public class UcsTableRecord extends AbstractDbObject {
    private StringTag name;
    private Int16Tag flags;
    private DxfPoint3D origin;
    private DxfPoint3D xAxis;
    private DxfPoint3D yAxis;
    private Int16Tag orthoType;
    private DoubleTag elevation;
    private StringTag baseUcsHandle;
    private Int16Tag orthoSetting;
    private DxfPoint3D orthoOrigin;

    /**
     * All values share one subclass name; each point is built from its three codes and then
     * attached with its own registerIn call.
     */
    public UcsTableRecord() {
        String subclass = "AcDbUCSTableRecord";
        name = (StringTag) TagFactory.create(2, this, subclass);
        flags = (Int16Tag) TagFactory.create(70, this, subclass);
        origin = DxfPoint3D.fromCodes(10, 20, 30);
        origin.registerIn(subclass, this);
        xAxis = DxfPoint3D.fromCodes(11, 21, 31);
        xAxis.registerIn(subclass, this);
        yAxis = DxfPoint3D.fromCodes(12, 22, 32);
        yAxis.registerIn(subclass, this);
        orthoType = (Int16Tag) TagFactory.create(79, this, subclass);
        elevation = (DoubleTag) TagFactory.create(146, this, subclass);
        baseUcsHandle = (StringTag) TagFactory.create(346, this, subclass);
        orthoSetting = (Int16Tag) TagFactory.create(71, this, subclass);
        orthoOrigin = DxfPoint3D.fromCodes(13, 23, 33);
        orthoOrigin.registerIn(subclass, this);
    }

    /**
     * Returns the tag object itself, not its string, so callers can both read and set the name.
     */
    public final StringTag getName() {
        return name;
    }

    public final Int16Tag getFlags() {
        return flags;
    }

    public final DxfPoint3D getOrigin() {
        return origin;
    }

    public final DxfPoint3D getXAxis() {
        return xAxis;
    }

    public final DxfPoint3D getYAxis() {
        return yAxis;
    }

    public final Int16Tag getOrthoType() {
        return orthoType;
    }

    public final DoubleTag getElevation() {
        return elevation;
    }

    public final StringTag getBaseUcsHandle() {
        return baseUcsHandle;
    }

    public final Int16Tag getOrthoSetting() {
        return orthoSetting;
    }

    public final DxfPoint3D getOrthoOrigin() {
        return orthoOrigin;
    }

}
