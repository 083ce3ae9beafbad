/*
 * Shared base for geometry objects that turn themselves into CAD entities. Subclasses build their
 * entities in a(), which convertGeometryToCadEntities converts into a java.util.List, and they
 * report through calculateGeometryCadEntities how many entities they build. The start handle, set
 * from outside, is the base from which assignObjectHandle numbers each entity by an offset. The
 * entity attributes carry the stroke and fill data that subclasses read. The helpers map a color
 * to a palette index and put entities on layer "0".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadgeometry;

import com.belvovio.metadata.internal.c.a.cd.dxf.core.fileformats.cad.ICadGeometry;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadLineTypesDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadStylesList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.metadata.internal.c.a.cd.internal.common.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.palette.ColorIndexLookup;
import com.belvovio.metadata.internal.c.a.cd.internal.palette.PaletteLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.attributes.EntityAttributes;

import java.util.List;

public abstract class CadGeometryBase implements ICadGeometry {
    private EntityAttributes entityAttributes;
    /**
     * Base number for handles; each entity's handle is this value plus the offset its geometry
     * gives it, so a geometry uses a run of handles starting here.
     */
    private int startHandle;

    public final EntityAttributes getEntityAttributes() {
        return this.entityAttributes;
    }

    public final void setEntityAttributes(EntityAttributes value) {
        this.entityAttributes = value;
    }

    @Override
    public final int getStartHandle() {
        return this.startHandle;
    }

    @Override
    public final void setStartHandle(int value) {
        this.startHandle = value;
    }

    @Override
    public List<CadEntityBase> convertGeometryToCadEntities() {
        return com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List.toJava(a());
    }

    @Override
    public abstract com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadEntityBase> a();

    @Override
    public abstract int calculateGeometryCadEntities();

    @Override
    public void processGeometryLineType(CadLineTypesDictionary cadDictionary) {
    }
    @Override
    public void processGeometryTextStyle(CadStylesList cadStylesList) {
    }

    // Empty and transparent colors fall back to the palette's default entry.
    protected final ColorIndexLookup toColorIndexLookup(Color2 color) {
        // A new palette loader is made on every call, seeded with the empty color's ARGB value.
        PaletteLoader paletteLoader = new PaletteLoader(Color2.EMPTY_COLOR.toArgb());
        // For any other color only red, green and blue are passed on, so the color's alpha has no
        // effect on the index.
        return (Color2.isEqual(color, Color2.EMPTY_COLOR) || Color2.isEqual(color, Color2.TRANSPARENT_COLOR)) ? ColorIndexLookup.createDefault(paletteLoader) : new ColorIndexLookup(color.getRed(), color.getGreen(), color.getBlue(), paletteLoader);
    }

    protected final void setDefaultLayer(CadEntityBase obj, EntityAttributes attr) {
        // attr is not read, so every entity passed here goes on layer "0".
        obj.setLayerName("0");
    }

    protected final void assignObjectHandle(CadObjectBase element, int offset) {
        // The start handle plus the offset is formatted with the "X2" pattern; for example, start
        // 32 and offset 3 give 35 before formatting.
        element.setObjectHandle(IntFormatter.format(this.getStartHandle() + offset, "X2"));
    }
}
