/*
 * Renders and measures a table entity through the block named by the table. Each public method
 * looks up that block in the image's block dictionary and returns null if it is absent. Otherwise
 * it marks the table as the current table on the draw context or layout rasterizer, passes the
 * block's entities and soft owner to the nested render or collect call, and then clears the mark.
 * Before rendering, convert also gives block entities with color id 0 the table's color.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.CadEntityConverter2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.GeometryGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * <p>Converts table entities by rendering the entities of their block.</p>
 */
public class TableConverter extends CadEntityConverter2 {
    /**
     * <p>Gets entity type of the provider.</p>
     *
     * @return The provider entity type.
     */
    @Override
    public CadEntityTypeName getEntityType() {
        return CadEntityTypeName.ACAD_TABLE;
    }

    /**
     * <p>Converts entity geometry.</p>
     *
     * @param e                The entity to convert.
     * @param cadDrawContext      The image rasterizer.
     * @param colorConverterArgs The drawing pen.
     * @return The result geometry.
     */
    @Override
    public Geometry2 convert(CadEntityBase e, CadDrawContext cadDrawContext, Pen colorConverterArgs) {
        // Any entity that is not a CadTableEntity fails this cast with a ClassCastException.
        CadTableEntity table = (CadTableEntity) e;
        CadBlockEntity cadBlockRecord = findBlock(e, cadDrawContext);
        if (cadBlockRecord == null) {
            return null;
        }

        // Only entities with color id 0 take the table's color. All others keep their own. This
        // runs before rendering so the nested render sees the new ids.
        for (int i = 0; i < cadBlockRecord.getEntities().length; i++) {
            CadEntityBase tableEntity = cadBlockRecord.getEntities()[i];
            if (tableEntity.getColorId() == 0) {
                tableEntity.setColorId(table.getColorId());
            }
        }

        cadDrawContext.setTableEntity(table);
        // The one-element array lets renderEntities hand back a count through its last argument.
        int[] count = new int[]{0};
        GeometryGroup g = cadDrawContext.renderEntities(cadBlockRecord.getEntities(), cadBlockRecord.getSoftOwner(), null, count);
        int c = count[0];
        cadDrawContext.setTableEntity(null);
        return g;
    }


    /**
     * <p>Gets entity points in native coordinate system.</p>
     *
     * @param e                   The cad entity.
     * @param cadDrawContext         The cad raster context object.
     * @return The entity points.
     */
    @Override
    public List<Vector3D> getPoints(CadEntityBase e, CadDrawContext cadDrawContext) {
        CadTableEntity table = (CadTableEntity) e;
        CadBlockEntity cadBlockRecord = findBlock(e, cadDrawContext);
        if (cadBlockRecord == null) {
            return null;
        }

        cadDrawContext.setTableEntity(table);
        // The java.util.List result is cast to the library List type, so it must actually be that
        // type at run time, or a ClassCastException follows.
        java.util.List<Vector3D> result = cadDrawContext.collectPoints(cadBlockRecord.getEntities(), cadBlockRecord.getSoftOwner());
        cadDrawContext.setTableEntity(null);
        return (List<Vector3D>) result;
    }


    /**
     * <p>Gets entity sets of points.</p>
     *
     * @param e                   The entity.
     * @param layoutRasterizer The Paperspace Rasterizer.
     * @return The entity points sets.
     */
    @Override
    public List<Vector3D[]> getPointSets(CadEntityBase e, CadLayoutRasterizer layoutRasterizer) {
        CadTableEntity table = (CadTableEntity) e;

        // This repeats findBlock's lookup against the layout rasterizer's image, because findBlock
        // accepts only a draw context.
        String s = table.getBlockName();
        CadBlockDictionary cadBlockRecordsDictionary = layoutRasterizer.getCadImage().getBlockDictionary();
        CadBlockEntity cadBlockRecord = (cadBlockRecordsDictionary != null && cadBlockRecordsDictionary.containsKey(s)) ? cadBlockRecordsDictionary.get_Item(s) : null;
        if (cadBlockRecord == null) {
            return null;
        }

        layoutRasterizer.setTableEntity(table);
        List<Vector3D[]> result = layoutRasterizer.collectPointSets(cadBlockRecord.getEntities(), cadBlockRecord.getSoftOwner());
        layoutRasterizer.setTableEntity(null);
        return result;
    }

    /**
     * Returns null when the image has no block dictionary or the table's block name is not a key
     * in it. containsKey is checked before get_Item.
     */
    private static CadBlockEntity findBlock(CadEntityBase e, CadDrawContext cadDrawContext) {
        String s = ((CadTableEntity) e).getBlockName();
        CadBlockDictionary cadBlockRecordsDictionary = cadDrawContext.getCadImage().getBlockDictionary();
        CadBlockEntity cadBlockRecord = (cadBlockRecordsDictionary != null && cadBlockRecordsDictionary.containsKey(s)) ? cadBlockRecordsDictionary.get_Item(s) : null;
        return cadBlockRecord;
    }
}
