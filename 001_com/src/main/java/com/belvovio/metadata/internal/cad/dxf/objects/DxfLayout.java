/*
 * Models a layout object with type code 56 on top of PlotSettings. The constructor creates every
 * field up front. Scalar tags come from TagFactory with this object as owner and the AcDbLayout
 * subclass marker. Each 2D or 3D point is made from its per-axis group codes and then bound to
 * this object under the same marker. Getters unwrap scalar tags to plain values and return point
 * objects as stored.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.TagFactory;

public class DxfLayout extends PlotSettings {
    private StringTag layoutName;
    private Int16Tag flags;
    private Int16Tag tabOrder;
    private DxfPoint2D limitMin;
    private DxfPoint2D limitMax;
    private DxfPoint3D insertionBase;
    private DxfPoint3D extentMin;
    private DxfPoint3D extentMax;
    private DoubleTag elevation;
    private DxfPoint3D snapBase;
    private DxfPoint3D snapSpacing;
    private DxfPoint3D gridSpacing;
    private Int16Tag layoutType;
    private StringTag paperSettingsHandle;
    private StringTag blockRecordHandle;
    private StringTag viewportHandle;
    private StringTag printerSettingsHandle;
    private StringTag viewportsHandle;

    public DxfLayout() {
        this.setTypeCode(56);
        // Each cast relies on the factory returning the tag class that fits the code, for example
        // a StringTag for code 1 and an Int16Tag for code 70. A mismatch would fail here with a
        // ClassCastException.
        this.layoutName = (StringTag) TagFactory.create(1, this, "AcDbLayout");
        this.flags = (Int16Tag) TagFactory.create(70, this, "AcDbLayout");
        this.tabOrder = (Int16Tag) TagFactory.create(71, this, "AcDbLayout");
        // Points take one group code per axis, X first. In every point here Y is X plus 10 and Z
        // is X plus 20. For example, the lower limit uses 10 and 20, and the insertion base uses
        // 12, 22 and 32.
        this.limitMin = DxfPoint2D.create(10, 20);
        this.limitMax = DxfPoint2D.create(11, 21);
        this.insertionBase = DxfPoint3D.create(12, 22, 32);
        this.extentMin = DxfPoint3D.create(14, 24, 34);
        this.extentMax = DxfPoint3D.create(15, 25, 35);
        // create receives only the axis codes, so each point is tied to this object and its
        // AcDbLayout marker by a separate bind call. A new point field needs both steps.
        this.limitMin.bind("AcDbLayout", this);
        this.limitMax.bind("AcDbLayout", this);
        this.insertionBase.bind("AcDbLayout", this);
        this.extentMin.bind("AcDbLayout", this);
        this.extentMax.bind("AcDbLayout", this);
        // Elevation uses code 146 and is created between the extent points and the snap and grid
        // points, following the constructor's sequence.
        this.elevation = (DoubleTag) TagFactory.create(146, this, "AcDbLayout");
        // Snap base, snap spacing and grid spacing follow the same pattern: create with codes
        // 13/23/33, 16/26/36 and 17/27/37, then bind.
        this.snapBase = DxfPoint3D.create(13, 23, 33);
        this.snapSpacing = DxfPoint3D.create(16, 26, 36);
        this.gridSpacing = DxfPoint3D.create(17, 27, 37);
        this.snapBase.bind("AcDbLayout", this);
        this.snapSpacing.bind("AcDbLayout", this);
        this.gridSpacing.bind("AcDbLayout", this);
        this.layoutType = (Int16Tag) TagFactory.create(76, this, "AcDbLayout");
        // The five handles are kept as string tags (codes 330, 331, 345, 346 and 333), so their
        // getters return the handle text exactly as held.
        this.paperSettingsHandle = (StringTag) TagFactory.create(330, this, "AcDbLayout");
        this.blockRecordHandle = (StringTag) TagFactory.create(331, this, "AcDbLayout");
        this.viewportHandle = (StringTag) TagFactory.create(345, this, "AcDbLayout");
        this.printerSettingsHandle = (StringTag) TagFactory.create(346, this, "AcDbLayout");
        this.viewportsHandle = (StringTag) TagFactory.create(333, this, "AcDbLayout");
    }

    /**
     * The scalar getters read each tag value directly, with no hasValue fallback like the one
     * DxfText uses for style and rotation.
     */
    public final String getLayoutName() {
        return this.layoutName.getValue();
    }

    public final short getFlags() {
        return this.flags.getValue();
    }

    public final short getTabOrder() {
        return this.tabOrder.getValue();
    }

    /**
     * The point getters return the held point object rather than a copy, so changes made through
     * it affect this layout.
     */
    public final DxfPoint2D getLimitMin() {
        return this.limitMin;
    }

    public final DxfPoint2D getLimitMax() {
        return this.limitMax;
    }

    public final DxfPoint3D getInsertionBase() {
        return this.insertionBase;
    }

    public final DxfPoint3D getExtentMin() {
        return this.extentMin;
    }

    public final DxfPoint3D getExtentMax() {
        return this.extentMax;
    }

    /**
     * The tag value is widened to double on return.
     */
    public final double getElevation() {
        return (double) this.elevation.getValue();
    }

    public final DxfPoint3D getSnapBase() {
        return this.snapBase;
    }

    public final DxfPoint3D getSnapSpacing() {
        return this.snapSpacing;
    }

    public final DxfPoint3D getGridSpacing() {
        return this.gridSpacing;
    }

    public final short getLayoutType() {
        return this.layoutType.getValue();
    }

    public final String getPaperSettingsHandle() {
        return this.paperSettingsHandle.getValue();
    }

    public final String getBlockRecordHandle() {
        return this.blockRecordHandle.getValue();
    }

    public final String getViewportHandle() {
        return this.viewportHandle.getValue();
    }

    public final String getPrinterSettingsHandle() {
        return this.printerSettingsHandle.getValue();
    }

    public final String getViewportsHandle() {
        return this.viewportsHandle.getValue();
    }
}
