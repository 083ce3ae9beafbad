/*
 * Holds the shared drawing properties of a CAD entity, such as layer, line type, color, line
 * weight, material, proxy data, shadow and space modes, transparency and visibility. Most
 * properties are exposed through getter and setter pairs annotated with a matching number and the
 * AcDbEntity marker. Optional numeric properties live in primitive fields, with a marker value
 * meaning unset. Nullable getters turn the marker into null and setters turn null back into it,
 * while some getters return a default instead. Four boolean flags share one container, and
 * a(CadBase) copies entity properties from another object after the superclass copy.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.CadException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aD;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aa;
import com.belvovio.metadata.internal.c.a.cd.internal.eT.d;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.C;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.S;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.ak;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.bh;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.E;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.I;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.N;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.t;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.u;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.z;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/// Represents base entity class
public abstract class CadBaseEntity extends CadBaseOwned {
    /**
     * Passed as the c value of every annotated accessor pair in this class.
     */
    private static final String subclassMarker = "AcDbEntity";
    /**
     * Long.MIN_VALUE means unset, and getAttribute160 then returns null, so storing that exact
     * value also reads back as null.
     */
    private long attribute160Value = Long.MIN_VALUE;
    private String layerName;
    public String lineTypeName;
    public String materialName;
    /**
     * The value -32768 means no color is set, and getColorId reports 256 in that case; like
     * lineTypeName and materialName this field is public, so direct writes bypass the setter.
     */
    public short colorId = -32768;
    private String attribute348Value;
    private String layoutTabName;
    /**
     * Integer.MIN_VALUE means unset, and getColorValue reports it as null.
     */
    private int colorValue = Integer.MIN_VALUE;
    private String colorName;
    private String materialHandle;
    private String plotStyle;
    /**
     * Stays null until getChildObjectList first creates it.
     */
    private List<CadBaseEntity> childObjects;
    /**
     * Starts as NaN; getLineScale returns 1 instead of the stored value whenever its aa.c check
     * holds.
     */
    public double lineScale = Double.NaN;
    /**
     * The value -32768 means unset, and getLineWeight then reports 0.
     */
    public short lineWeight = -32768;
    /**
     * Stored as a short although its accessors use Integer; -32768 means unset.
     */
    private short proxyBytesCount = -32768;
    private byte[] proxyData;
    /**
     * The value -128 means unset; the Short accessors narrow values to a byte when storing them.
     */
    private byte internalShadowMode = -128;
    private byte internalSpaceMode = -128;
    /**
     * Not created on demand, unlike childObjects, so it stays null until setBounds or setBoundList
     * runs.
     */
    private List<Cad3DPoint> bounds;

    public CadBaseEntity() {
        // Proxy data starts as u.a rather than staying unassigned.
        this.setProxyData(u.a);
    }

    public int getTypeName() {
        return 0;
    }

    public final java.util.List<CadBaseEntity> getChildObjects() {
        // Passes the internal list, created on demand, through List.toJava.
        return List.toJava(getChildObjectList());
    }

    public final List<CadBaseEntity> getChildObjectList() {
        // After setChildObjectList(null), the next read creates a fresh empty list again.
        if (this.childObjects == null) {
            this.childObjects = new List<CadBaseEntity>();
        }

        return this.childObjects;
    }

    public final void setChildObjects(java.util.List<CadBaseEntity> value) {
        setChildObjectList(List.fromJava(value));
    }

    public final void setChildObjectList(List<CadBaseEntity> value) {
        this.childObjects = value;
    }

    @N(a = 348, b = 1, c = subclassMarker)
    @aD(a = "getAttribute348")
    public final String getAttribute348() {
        return this.attribute348Value;
    }

    @N(a = 348, b = 1, c = subclassMarker)
    @aD(a = "setAttribute348")
    public final void setAttribute348(String value) {
        this.attribute348Value = value;
    }

    @E(a = 160, b = 1, c = subclassMarker)
    @aD(a = "getAttribute160")
    public final Long getAttribute160() {
        if (this.attribute160Value == Long.MIN_VALUE) {
            return null;
        }
        return this.attribute160Value;
    }

    @E(a = 160, b = 1, c = subclassMarker)
    @aD(a = "setAttribute160")
    public final void setAttribute160(Long value) {
        this.attribute160Value = (value == null) ? Long.MIN_VALUE : value;
    }

    @I(a = 62, b = 1, c = subclassMarker, d = true)
    @aD(a = "getColorId")
    public final short getColorId() {
        // A fresh entity reports 256, while after setColorId((short) 1) it reports 1.
        if (this.colorId == -32768) {
            return 256;
        }

        return this.colorId;
    }

    @I(a = 62, b = 1, c = subclassMarker, d = true)
    @aD(a = "setColorId")
    public final void setColorId(short value) {
        this.colorId = value;
    }

    @N(a = 410, b = 1, c = subclassMarker)
    @aD(a = "getLayoutTabName")
    public final String getLayoutTabName() {
        return this.layoutTabName;
    }

    @N(a = 410, b = 1, c = subclassMarker)
    @aD(a = "setLayoutTabName")
    public final void setLayoutTabName(String value) {
        this.layoutTabName = value;
    }

    @N(a = 430, b = 1, c = subclassMarker)
    @aD(a = "getColorName")
    public final String getColorName() {
        return this.colorName;
    }

    @N(a = 430, b = 1, c = subclassMarker)
    @aD(a = "setColorName")
    public final void setColorName(String value) {
        this.colorName = value;
    }

    @com.belvovio.metadata.internal.c.a.cd.internal.ge.C(a = 420, b = 1, c = subclassMarker)
    @aD(a = "getColorValue")
    public final Integer getColorValue() {
        if (this.colorValue == Integer.MIN_VALUE) {
            return null;
        }
        return this.colorValue;
    }

    @com.belvovio.metadata.internal.c.a.cd.internal.ge.C(a = 420, b = 1, c = subclassMarker)
    @aD(a = "setColorValue")
    public final void setColorValue(Integer value) {
        this.colorValue = (value == null) ? Integer.MIN_VALUE : value;
    }

    @N(a = 8, b = 0, c = subclassMarker, d = true)
    @aD(a = "getLayerName")
    public final String getLayerName() {
        // Substitutes "0" only on read; the field itself stays null.
        return (this.layerName == null) ? "0" : this.layerName;
    }

    @N(a = 8, b = 0, c = subclassMarker, d = true)
    @aD(a = "setLayerName")
    public final void setLayerName(String value) {
        this.layerName = value;
    }

    @z(a = 48, b = 1, c = subclassMarker, d = true)
    @aD(a = "getLineScale")
    public final double getLineScale() {
        if (aa.c(this.lineScale)) return 1;
        return this.lineScale;
    }

    @z(a = 48, b = 1, c = subclassMarker, d = true)
    @aD(a = "setLineScale")
    public final void setLineScale(double value) {
        this.lineScale = value;
    }

    @N(a = 6, b = 1, c = subclassMarker, d = true)
    @aD(a = "getLineTypeName")
    public final String getLineTypeName() {
        // Reads as "BYLAYER" when no line type name is stored.
        return (this.lineTypeName == null) ? "BYLAYER" : this.lineTypeName;
    }

    @N(a = 6, b = 1, c = subclassMarker, d = true)
    @aD(a = "setLineTypeName")
    public final void setLineTypeName(String value) {
        this.lineTypeName = value;
    }

    @I(a = 370, b = 1, c = subclassMarker, d = true)
    @aD(a = "getLineWeight")
    public final short getLineWeight() {
        // Unset reads as 0, so an explicit weight of 0 and no weight look the same to callers.
        if (this.lineWeight == -32768) {
            return 0;
        }
        return this.lineWeight;
    }

    @I(a = 370, b = 1, c = subclassMarker, d = true)
    @aD(a = "setLineWeight")
    public final void setLineWeight(short value) {
        this.lineWeight = value;
    }

    @N(a = 347, b = 1, c = subclassMarker, d = true)
    @aD(a = "getMaterial")
    public final String getMaterial() {
        // Reads as "BYLAYER" when no material name is stored.
        return (this.materialName == null) ? "BYLAYER" : this.materialName;
    }

    @N(a = 347, b = 1, c = subclassMarker, d = true)
    @aD(a = "setMaterial")
    public final void setMaterial(String value) {
        this.materialName = value;
    }

    public final String getMaterialHandle() {
        return this.materialHandle;
    }

    public final void setMaterialHandle(String value) {
        this.materialHandle = value;
    }

    @N(a = 390, b = 1, c = subclassMarker)
    @aD(a = "getPlotStyle")
    public final String getPlotStyle() {
        return this.plotStyle;
    }

    @N(a = 390, b = 1, c = subclassMarker)
    @aD(a = "setPlotStyle")
    public final void setPlotStyle(String value) {
        this.plotStyle = value;
    }

    @com.belvovio.metadata.internal.c.a.cd.internal.ge.C(a = 92, b = 1, c = subclassMarker)
    @aD(a = "getProxyBytesCount")
    public final Integer getProxyBytesCount() {
        if (this.proxyBytesCount == -32768) {
            return null;
        }
        // Widened back to int for the Integer result.
        return (int) this.proxyBytesCount;
    }

    @com.belvovio.metadata.internal.c.a.cd.internal.ge.C(a = 92, b = 1, c = subclassMarker)
    @aD(a = "setProxyBytesCount")
    public final void setProxyBytesCount(Integer value) {
        // Narrowed to short, so 40000 is stored as -25536, and passing -32768 reads back as null.
        this.proxyBytesCount = (short) ((value == null) ? -32768 : (int) value);
    }

    @t(a = 310, b = 1, c = subclassMarker)
    @aD(a = "getProxyData")
    public final byte[] getProxyData() {
        return this.proxyData;
    }

    @t(a = 310, b = 1, c = subclassMarker)
    @aD(a = "setProxyData")
    public final void setProxyData(byte[] value) {
        // Stores the array reference as given.
        this.proxyData = value;
    }

    @I(a = 284, b = 1, c = subclassMarker)
    @aD(a = "getInternalShadowMode")
    public final Short getInternalShadowMode() {
        if (this.internalShadowMode == -128) {
            return null;
        }
        return (short) this.internalShadowMode;
    }

    @I(a = 284, b = 1, c = subclassMarker)
    @aD(a = "setInternalShadowMode")
    public final void setInternalShadowMode(Short value) {
        // Narrowed to byte, so 300 is stored as 44, and -128 reads back as null.
        this.internalShadowMode = (byte) ((value == null) ? -128 : (int) value);
    }

    public final Short getShadowMode() {
        // Forwards the internal mode, with null staying null.
        return getInternalShadowMode() != null ? (getInternalShadowMode()) : null;
    }

    public final void setShadowMode(Short value) {
        setInternalShadowMode((value != null) ? (value) : (Short) null);
    }

    @I(a = 67, b = 1, c = subclassMarker)
    @aD(a = "getInternalSpaceMode")
    public final Short getInternalSpaceMode() {
        if (this.internalSpaceMode == -128) {
            return null;
        }
        return (short) this.internalSpaceMode;
    }

    @I(a = 67, b = 1, c = subclassMarker)
    @aD(a = "setInternalSpaceMode")
    public final void setInternalSpaceMode(Short value) {
        this.internalSpaceMode = (byte) ((value == null) ? -128 : (int) value);
    }

    public final int getSpaceMode() {
        // Reads the internal space mode through bh.a, with 0 as the other argument, and returns
        // its short value.
        return bh.a(getInternalSpaceMode(), (short) 0).shortValue();
    }

    public final void setSpaceMode(int value) {
        // Only 0 and 1 are accepted; any other value, such as 2, throws CadException and leaves
        // the stored mode unchanged.
        switch (value) {
            case 0:
                setInternalSpaceMode((short) 0);
                break;
            case 1:
                setInternalSpaceMode((short) 1);
                break;
            default:
                throw new CadException("Space mode is not valid");
        }
    }

    public final java.util.List<Cad3DPoint> getBounds() {
        // Hands List.toJava whatever list is stored, which is null until bounds are set.
        return List.toJava(getBoundList());
    }

    public final List<Cad3DPoint> getBoundList() {
        return this.bounds;
    }

    public final void setBounds(java.util.List<Cad3DPoint> value) {
        setBoundList(List.fromJava(value));
    }

    public final void setBoundList(List<Cad3DPoint> value) {
        this.bounds = value;
    }

    @com.belvovio.metadata.internal.c.a.cd.internal.ge.C(a = 440, b = 1, c = subclassMarker)
    @aD(a = "getTransparency")
    public final Integer getTransparency() {
        // Integer.MIN_VALUE means unset, so it reads back as null.
        if (this.transparency == Integer.MIN_VALUE) {
            return null;
        }
        return this.transparency;
    }

    @com.belvovio.metadata.internal.c.a.cd.internal.ge.C(a = 440, b = 1, c = subclassMarker)
    @aD(a = "setTransparency")
    public final void setTransparency(Integer value) {
        this.transparency = (value == null) ? Integer.MIN_VALUE : value;
    }

    private int transparency = Integer.MIN_VALUE;

    /// Gets the visibility value; 0 when it is not set.
    @I(a = 60, b = 1, c = subclassMarker, d = true)
    @aD(a = "getVisible")
    public short getVisible() {
        // The value -128 means unset, and it reads as 0.
        if (this.visible == -128) {
            return 0;
        }
        return (short) this.visible;
    }
    /**
     * Public byte field; setVisible narrows its short argument, so 200 is stored as -56 and -128
     * reads back as 0.
     */
    public byte visible = -128;

    /// Sets the visibility value.
    @I(a = 60, b = 1, c = subclassMarker, d = true)
    @aD(a = "setVisible")
    public void setVisible(short value) {
        this.visible = (byte) value;
    }

    /// Gets hyperlink url
    public final String getHyperlink() {
        // Reads from the object returned by getXdataContainer, not from a field of this class.
        return this.getXdataContainer().getHyperlink();
    }

    /// Sets hyperlink url
    public final void setHyperlink(String value) {
        this.getXdataContainer().setHyperlink(value);
    }

    private byte entmode;

    public final byte getEntmode() {
        return this.entmode;
    }

    public final void setEntmode(byte value) {
        this.entmode = value;
    }

    private int numreactors;

    public final int getNumreactors() {
        return this.numreactors;
    }

    public final void setNumreactors(int value) {
        this.numreactors = value;
    }

    /**
     * Holds four flags at indexes 0 to 3, one index per accessor pair; each pair must keep its own
     * distinct index.
     */
    C boolFields_internalized = new C();

    public final boolean getXDirMissingFlag() {
        return this.boolFields_internalized.a(0);
    }

    public final void setXDirMissingFlag(boolean value) {
        this.boolFields_internalized.a(0, value);
    }

    public final boolean getStorageFlag() {
        return this.boolFields_internalized.a(1);
    }

    public final void setStorageFlag(boolean value) {
        this.boolFields_internalized.a(1, value);
    }

    public final boolean isByLayer() {
        return this.boolFields_internalized.a(2);
    }

    public final void setByLayer(boolean value) {
        this.boolFields_internalized.a(2, value);
    }

    public final boolean isNoLinks() {
        return this.boolFields_internalized.a(3);
    }

    public final void setNoLinks(boolean value) {
        this.boolFields_internalized.a(3, value);
    }

    private byte lType;

    public final byte getLType() {
        return this.lType;
    }

    public final void setLType(byte value) {
        this.lType = value;
    }

    private byte plotStyleFlag;

    public final byte getPlotStyleFlag() {
        return this.plotStyleFlag;
    }

    public final void setPlotStyleFlag(byte value) {
        this.plotStyleFlag = value;
    }

    public final void applyImageSetting(CadImage ciximage, int renderedCanvas) {
        // Looks up a value with ak.a and index 0, and does nothing when the result is null.
        S par = ak.a(ciximage, 0);
        if (par != null) {
            par.a(renderedCanvas);
        }
    }

    @Override
    public void a(CadBase obj) {
        // The superclass copy runs first, so owner handles are copied before the entity fields.
        super.a(obj);

        CadBaseEntity ent = d.a(obj, CadBaseEntity.class);
        // Only runs when the lookup of obj as CadBaseEntity is not null. Child objects, bounds,
        // layout tab name, material handle, flags, entmode, numreactors, lType and plotStyleFlag
        // are not copied and keep this object's values.
        if (ent != null) {
            setInternalSpaceMode(ent.getInternalSpaceMode());
            // Raw fields are copied with their unset markers, not their defaults, so a null layer
            // name stays null and still reads as "0".
            this.layerName = ent.layerName;
            this.lineTypeName = ent.lineTypeName;
            this.materialName = ent.materialName;
            this.colorId = ent.colorId;
            this.lineWeight = ent.lineWeight;
            this.lineScale = ent.lineScale;
            this.visible = ent.visible;
            setProxyBytesCount(ent.getProxyBytesCount());
            // The source and this entity end up holding the same proxy data array.
            setProxyData(ent.getProxyData());
            // Nullable getters paired with setters carry the unset state across through null.
            setColorValue(ent.getColorValue());
            setColorName(ent.getColorName());
            setTransparency(ent.getTransparency());
            setPlotStyle(ent.getPlotStyle());
            setInternalShadowMode(ent.getInternalShadowMode());
            setAttribute160(ent.getAttribute160());
            setAttribute348(ent.getAttribute348());
        }
    }
}
