/*
 * Describes one view record. The constructor creates a tag for each DXF group code and attaches it
 * under the "AcDbViewTableRecord" subclass. The center is a two-code point and every other point
 * uses three codes. Most getters unwrap the tag to a String, short or double. The points, render
 * mode, ortho type and default lighting type are handed back as live objects, so only those can be
 * changed through this class.
 */
package com.belvovio.metadata.internal.imaging.raster2.cad.internal.records;

import com.belvovio.metadata.internal.cad.dxf.objects.AbstractDbObject;
import com.belvovio.metadata.internal.imaging.raster.core.internal.objects.DxfPoint2D;
import com.belvovio.metadata.internal.imaging.raster.core.internal.objects.DxfPoint3D;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tags.StringTag;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tags.TagFactory;

public class ViewTableRecord extends AbstractDbObject {
    /**
     * Fields marked final keep the same tag for the record's life; their values change only inside
     * the tag, never by reassigning the field.
     */
    private final StringTag name;
    private final Int16Tag flags;
    private final DoubleTag viewHeight;
    private DxfPoint2D center;
    private final DoubleTag viewWidth;
    private DxfPoint3D viewDirection;
    private DxfPoint3D targetPoint;
    private final DoubleTag lensLength;
    private final DoubleTag frontClip;
    private final DoubleTag backClip;
    private final DoubleTag twistAngle;
    private final Int16Tag viewMode;
    private Int16Tag renderMode;
    private final StringTag backgroundHandle;
    private final StringTag shadePlotHandle;
    private final StringTag visualStyleHandle;
    private final StringTag sunHandle;
    private DxfPoint3D ucsOrigin;
    private DxfPoint3D ucsXAxis;
    private DxfPoint3D ucsYAxis;
    private final Int16Tag orthoMode;
    private final DoubleTag elevation;
    private final StringTag backgroundRefHandle;
    private final StringTag baseUcsHandle;
    private Int16Tag orthoType;
    private Int16Tag defaultLightingType;

    /**
     * Tags are created in a different order from the field declarations: render mode (281), ortho
     * type (72) and default lighting (73) come right after view mode (71) and before the handle
     * tags.
     */
    public ViewTableRecord() {
        String subclass = "AcDbViewTableRecord";
        name = (StringTag) TagFactory.create(2, this, subclass);
        flags = (Int16Tag) TagFactory.create(70, this, subclass);
        viewHeight = (DoubleTag) TagFactory.create(40, this, subclass);
        // Only X and Y codes are given here (10, 20), so the center carries no Z value, unlike the
        // three-code points.
        center = DxfPoint2D.fromCodes(10, 20);
        center.registerIn(subclass, this);
        viewWidth = (DoubleTag) TagFactory.create(41, this, subclass);
        viewDirection = DxfPoint3D.fromCodes(11, 21, 31);
        viewDirection.registerIn(subclass, this);
        targetPoint = DxfPoint3D.fromCodes(12, 22, 32);
        targetPoint.registerIn(subclass, this);
        lensLength = (DoubleTag) TagFactory.create(42, this, subclass);
        frontClip = (DoubleTag) TagFactory.create(43, this, subclass);
        backClip = (DoubleTag) TagFactory.create(44, this, subclass);
        twistAngle = (DoubleTag) TagFactory.create(50, this, subclass);
        viewMode = (Int16Tag) TagFactory.create(71, this, subclass);
        renderMode = (Int16Tag) TagFactory.create(281, this, subclass);
        orthoType = (Int16Tag) TagFactory.create(72, this, subclass);
        defaultLightingType = (Int16Tag) TagFactory.create(73, this, subclass);
        backgroundHandle = (StringTag) TagFactory.create(332, this, subclass);
        shadePlotHandle = (StringTag) TagFactory.create(334, this, subclass);
        visualStyleHandle = (StringTag) TagFactory.create(348, this, subclass);
        sunHandle = (StringTag) TagFactory.create(361, this, subclass);
        // The UCS points use the 110, 120 and 130 code groups, so they do not clash with the view
        // direction and target point codes (11–32).
        ucsOrigin = DxfPoint3D.fromCodes(110, 120, 130);
        ucsOrigin.registerIn(subclass, this);
        ucsXAxis = DxfPoint3D.fromCodes(111, 121, 131);
        ucsXAxis.registerIn(subclass, this);
        ucsYAxis = DxfPoint3D.fromCodes(112, 122, 132);
        ucsYAxis.registerIn(subclass, this);
        orthoMode = (Int16Tag) TagFactory.create(79, this, subclass);
        elevation = (DoubleTag) TagFactory.create(146, this, subclass);
        backgroundRefHandle = (StringTag) TagFactory.create(345, this, subclass);
        baseUcsHandle = (StringTag) TagFactory.create(346, this, subclass);
    }

    public final String getName() {
        // Unlike the UCS record, this returns the tag's string value rather than the tag, so the
        // name can't be set through this class.
        return name.getValue();
    }

    public final short getFlags() {
        // Unwraps the tag's boxed number with shortValue(), handing back a primitive rather than
        // the Int16Tag.
        return flags.getValue().shortValue();
    }

    public final double getViewHeight() {
        // Converts the stored number with doubleValue(); the height and width getters below work
        // the same way.
        return viewHeight.getValue().doubleValue();
    }

    public final DxfPoint2D getCenter() {
        return center;
    }

    public final double getViewWidth() {
        return viewWidth.getValue().doubleValue();
    }

    public final DxfPoint3D getViewDirection() {
        return viewDirection;
    }

    public final DxfPoint3D getTargetPoint() {
        return targetPoint;
    }

    public final double getLensLength() {
        return lensLength.getValue().doubleValue();
    }

    public final double getFrontClip() {
        return frontClip.getValue().doubleValue();
    }

    public final double getBackClip() {
        return backClip.getValue().doubleValue();
    }

    public final double getTwistAngle() {
        return twistAngle.getValue().doubleValue();
    }

    public final short getViewMode() {
        return viewMode.getValue().shortValue();
    }

    /**
     * Returns the Int16Tag itself, as do the lighting and render mode getters, so callers can
     * check or set these three values. The other short getters give only a copied primitive.
     */
    public final Int16Tag getOrthoType() {
        return orthoType;
    }

    public final Int16Tag getDefaultLightingType() {
        return defaultLightingType;
    }

    public final Int16Tag getRenderMode() {
        return renderMode;
    }

    public final String getBackgroundHandle() {
        // The handle getters return the raw string held by their code's tag; here, code 332.
        return backgroundHandle.getValue();
    }

    public final String getShadePlotHandle() {
        return shadePlotHandle.getValue();
    }

    public final String getVisualStyleHandle() {
        return visualStyleHandle.getValue();
    }

    public final String getSunHandle() {
        return sunHandle.getValue();
    }

    public final DxfPoint3D getUcsOrigin() {
        return ucsOrigin;
    }

    public final DxfPoint3D getUcsXAxis() {
        return ucsXAxis;
    }

    public final DxfPoint3D getUcsYAxis() {
        return ucsYAxis;
    }

    public final short getOrthoMode() {
        return orthoMode.getValue().shortValue();
    }

    public final double getElevation() {
        // Reads the code-146 tag and converts it to a primitive double.
        return elevation.getValue().doubleValue();
    }

    public final String getBackgroundRefHandle() {
        return backgroundRefHandle.getValue();
    }

    public final String getBaseUcsHandle() {
        // Reads the code-346 tag's string, the same code the UCS record uses for its base UCS
        // handle.
        return baseUcsHandle.getValue();
    }

}
