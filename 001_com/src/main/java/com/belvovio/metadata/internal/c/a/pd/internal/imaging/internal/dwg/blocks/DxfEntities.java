/*
 * Maps DXF entity type keywords to DXF class names, creates entities from numeric data-version
 * codes, and unwraps insert entities to their block. getDxfClassName looks up the container's type
 * code in entityTypes and switches on the resulting index, so the keyword order and the case
 * labels must stay aligned. createByCode and unwrapInsert share code 9 for InsertEntity: the first
 * builds one and the second casts to one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex.Vertex3dPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.InsertEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.Entity30;

// A set of shortcuts to check and perform operations on a CAD DXF entities
public final class DxfEntities {
    /**
     * The case labels in getDxfClassName follow this order. For example, INSERT is the tenth
     * keyword and case 9 returns AcDbBlockReference, so inserting or reordering a keyword shifts
     * every mapping after it.
     */
    public static final KeywordTable entityTypes = new KeywordTable(
            "LINE", "POINT", "CIRCLE", "ARC", "TEXT", "POLYLINE", "LWPOLYLINE", "VERTEX", "DIMENSION", "INSERT",
            "BLOCK", "ATTDEF", "ATTRIB", "VIEWPORT");

    public static String getDxfClassName(EntityContainer entity) {
        // Several keywords share a class name: CIRCLE and ARC both give AcDbCircle, and TEXT and
        // ATTRIB both give AcDbText.
        switch (entityTypes.getIndex(entity.dxfObject.getTypeCode())) {
            case 0:
                return "AcDbLine";
            case 1:
                return "AcDbPoint";
            case 2:
                return "AcDbCircle";
            case 3:
                return "AcDbCircle";
            case 4:
                return "AcDbText";
            case 5:
                return "AcDb2dPolyline";
            case 6:
                return "AcDbPolyline";
            case 7:
                return "AcDbVertex";
            case 8:
                return "AcDbDimension";
            case 9:
                return "AcDbBlockReference";
            case 10:
                return "AcDbBlockBegin";
            case 11:
                return "AcDbAttributeDefinition";
            case 12:
                return "AcDbText";
            case 13:
                return "AcDbViewport";
        }

        // Any index outside 0 to 13 ends here, so an unknown type code yields an empty string
        // rather than null.
        return StringHelper.empty;
    }

    /**
     * Only codes 9, 30 and 46 build an entity. Every other code returns null, so callers must
     * check the result.
     */
    public static CadEntity createByCode(int dataVersion) {
        switch (dataVersion) {
            case 9:
                return new InsertEntity();
            default:
                return null;
            case 30:
                return new Entity30();
            case 46:
                return new Vertex3dPolyline();
        }
    }

    public static CadEntity unwrapInsert(CadEntity block) {
        switch (block.getDataVersion()) {
            case 9:
                // The cast matches createByCode, which maps code 9 to InsertEntity. An object that
                // reports 9 but is not an InsertEntity throws ClassCastException here.
                return ((InsertEntity) block).getBlock();
        }

        // Entities with any other data version are returned unchanged.
        return block;
    }

    /**
     * The private constructor prevents instantiation, because every member is static.
     */
    private DxfEntities() {
    }
}
