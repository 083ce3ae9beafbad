/*
 * Turns a leader entity into drawable canvas output. convert checks the vertex list, decides
 * whether an arrow head is drawn, sizes it from header, dimension-style and xdata values, and may
 * add hook and text-gap points to the vertices. It then emits the arrow head followed by the path
 * segments. The static helpers getDimensionStyle, getArrowSize and findXdataValue provide the
 * style lookup, the arrow size and the per-entity xdata overrides. convert and findArrowBlock both
 * use them, and findArrowBlock resolves the arrow head block by name. Vertices are edited on the
 * list returned by b() before the arrow and paths are built, so both see any added points.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.helpers.Cad3DPointHelper;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.globalization.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.DrawingElement;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.VectorPath;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class LeaderConverter extends com.belvovio.metadata.internal.c.a.cd.internal.entityconverters.PathEntityConverter {
    @Override
    public CadEntityTypeName getEntityType() {
        return CadEntityTypeName.LEADER;
    }

    @Override
    public boolean isAnnotative() {
        return true;
    }

    @Override
    public DrawingElement convert(CadEntityBase entityBase, CadDrawContext context, PenSettings pen) {
        CanvasShape canvasShape = new CanvasShape();
        CadLeader cadLeader = (CadLeader) entityBase;
        // Fewer than two vertices leave no segment to draw, and a path type of 1 is not rendered
        // here; both cases return null so no element is emitted.
        if (cadLeader.b().size() < 2 || cadLeader.getPathType() == (byte) 1) {
            return null;
        }
        boolean drawArrow = true;
        // The arrow stays on in only two cases: no arrow-head flag with h() equal to 0, or a flag
        // present with h() equal to 1. Every other combination turns it off.
        if ((cadLeader.getArrowHeadFlag() != null || context.getCadImage().h() != 0) && (cadLeader.getArrowHeadFlag() == null || context.getCadImage().h() != 1)) {
            drawArrow = false;
        }
        CadDimensionStyleTable dimensionStyle = getDimensionStyle(context.getCadImage(), cadLeader.getStyleType());
        List<Cad3DPoint> points = cadLeader.b();
        // Stays 0 when the header is absent or lacks DIMASZ, and in that case the style and xdata
        // sizes are not consulted at all.
        float arrowSize = 0.0f;
        if (!(context.getCadImage().getHeader() == null || !context.getCadImage().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.DIMASZ))) {
            // The first DIMASZ header parameter is passed as the fallback size, used when the
            // style and xdata give less than 1e-4.
            arrowSize = getArrowSize(cadLeader, dimensionStyle, ((CadDoubleParameter) ((java.util.List) context.getCadImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMASZ)).get(0)).getValue());
        }
        // Xdata code 40 counts as a scale override only when a 1040 real entry follows it. When
        // present it takes priority over the style's dimscale.
        CadCodeValue scaleValue = findXdataValue(cadLeader, (short) 40, true);
        float scale = 1.0f;
        if (scaleValue != null && scaleValue.getValue() != null) {
            scale = FloatFormatter.parse(scaleValue.getValue(), 167, Encodings.getFormatProvider());
        } else if (cadLeader.getStyleType() != null && context.getCadImage().getHeader() != null && context.getCadImage().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.DIMASZ) && context.getCadImage().getDimensionStyles() != null && context.getCadImage().getDimensionStyles().containsKey(cadLeader.getStyleType())) {
            scale = (float) context.getCadImage().getDimensionStyles().get_Item(cadLeader.getStyleType()).getDimscale();
        }
        // A scale at or below 1e-4, including zero or negative, leaves the arrow size unchanged
        // instead of shrinking it to nothing. For example, scale 2 turns a 0.18 arrow into 0.36.
        if (scale > 1.0E-4f) {
            arrowSize *= scale;
        }
        // Hook and text-gap points are added only when h() is nonzero, the annotation type is 0
        // and an associated annotation name is present.
        if (context.getCadImage().h() != 0 && cadLeader.getAnnotType() == 0 && !StringHelper.isNullOrEmpty(cadLeader.getAssociatedAnnotation())) {
            Cad3DPoint horizontalDirection = cadLeader.getHorizontalDirection();
            // A hook line flag of 0 flips the direction so the hook points the other way.
            if (cadLeader.getHookLineFlag() == 0) {
                horizontalDirection = Cad3DPointHelper.inverse(horizontalDirection);
            }
            int last = points.size() - 1;
            Cad3DPoint lastSegment = Cad3DPoint.op_Subtraction(points.get_Item(last), points.get_Item(last - 1));
            // adds a hook point when the last segment is more than 15 degrees off the horizontal direction
            if (MathUtils.abs(Cad3DPointHelper.dot(horizontalDirection, lastSegment) / (Cad3DPointHelper.length(horizontalDirection) * Cad3DPointHelper.length(lastSegment))) < 0.9659258262890683d) {
                // The new point is offset from the last vertex by arrowSize along the direction
                // and goes in before it. With vertices (0,0),(10,10) and direction (1,0) the
                // cosine is about 0.707, so with arrowSize 1 the list becomes
                // (0,0),(11,10),(10,10). A zero-length segment or direction gives NaN, the
                // comparison fails and nothing is inserted.
                points.insertItem(last, Cad3DPoint.op_Addition(points.get_Item(last), Cad3DPoint.op_Multiply(horizontalDirection, arrowSize)));
            }
            short dimtad = 0;
            if (dimensionStyle != null) {
                dimtad = dimensionStyle.getDimtad();
            }
            // Xdata code 77 overrides the style's dimtad. Any entry type may follow the code here,
            // since the real-value check is off.
            CadCodeValue dimtadValue = findXdataValue(cadLeader, (short) 77, false);
            if (dimtadValue != null) {
                dimtad = dimtadValue.getShortValue();
            }
            if (dimtad != (short) 0) {
                // A nonzero dimtad appends a point past the current last vertex, opposite the hook
                // direction, at a distance equal to the text width plus the length of the
                // annotation placement offset.
                points.addItem(Cad3DPoint.op_Addition(points.get_Item(points.size() - 1), Cad3DPoint.op_Multiply(Cad3DPointHelper.inverse(horizontalDirection), cadLeader.getTextWidth() + Cad3DPointHelper.length(cadLeader.getAnnotationPlacementPointOffset()))));
            }
        }
        // Only the first segment's length limits the arrow: the head is drawn when arrowSize is at
        // most half of it. A 4-unit first segment therefore accepts an arrow up to 2.
        double distance = points.get_Item(0).distance((Cad2DPoint) points.get_Item(1));
        if (drawArrow && ((double) arrowSize) <= 0.5d * distance) {
            canvasShape.add(createArrowHead(entityBase, context, arrowSize, points, pen));
        }
        canvasShape.addAll((DrawingElement[]) createPaths(points, context, entityBase, pen).toArray(new VectorPath[0]));
        return canvasShape;
    }

    @Override
    protected CadBlockEntity findArrowBlock(CadEntityBase entityBase, CadDrawContext context, boolean[] blockMissing) {
        CadBlockEntity cadBlockEntity;
        CadLeader cadLeader = (CadLeader) entityBase;
        CadDimensionStyleTable dimensionStyle = getDimensionStyle(context.getCadImage(), cadLeader.getStyleType());
        String blockName = StringHelper.empty;
        // Xdata code 341 names the arrow block directly. Otherwise the style's leader block name
        // is used, but only when the leader has an associated annotation.
        CadCodeValue blockValue = findXdataValue(cadLeader, (short) 341, false);
        if (blockValue != null) {
            blockName = blockValue.getStringValue();
        } else {
            String styleBlockName = StringHelper.empty;
            if (dimensionStyle != null) {
                styleBlockName = dimensionStyle.getDimldrblk();
            }
            if (cadLeader.getAssociatedAnnotation() != null) {
                blockName = styleBlockName;
            }
            // When both are absent the name becomes null, which the empty check below treats the
            // same as an empty name.
            if (styleBlockName == null && cadLeader.getAssociatedAnnotation() == null) {
                blockName = null;
            }
        }
        // A null, empty or "0" name means no block: blockMissing is set and null is returned. A
        // name with no matching block also returns null but leaves blockMissing unchanged.
        if (!StringHelper.isNullOrEmpty(blockName) && !"0".equals(blockName)) {
            // Searches the blocks in order and stops at the first one whose soft owner equals the
            // name by ordinal comparison.
            Iterator it = context.getCadImage().l().getValues().iterator();
            try {
                while (true) {
                    if (!it.hasNext()) {
                        cadBlockEntity = null;
                        break;
                    }
                    cadBlockEntity = (CadBlockEntity) it.next();
                    if (StringHelper.equalsOrdinal(cadBlockEntity.getSoftOwner(), blockName)) {
                        break;
                    }
                }
            } finally {
                // Disposing in finally releases the iterator on both the match and the no-match
                // exits.
                if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        } else {
            blockMissing[0] = true;
            cadBlockEntity = null;
        }
        return cadBlockEntity;
    }

    @Override
    protected List<Cad3DPoint> getPoints(CadEntityBase entityBase) {
        return ((CadLeader) entityBase).b();
    }

    /**
     * Returns null for a null name or an empty style table. An unknown name falls back to the
     * standard style if that exists, otherwise null.
     */
    static CadDimensionStyleTable getDimensionStyle(CadImage cadImage, String styleName) {
        if (styleName == null || cadImage.getDimensionStyles() == null || cadImage.getDimensionStyles().getKeys().size() == 0) {
            return null;
        }
        if (!cadImage.getDimensionStyles().containsKey(styleName)) {
            return cadImage.getDimensionStyles().containsKey(CadCommon.STANDARD_STYLE) ? cadImage.getDimensionStyles().get_Item(CadCommon.STANDARD_STYLE) : null;
        }
        return cadImage.getDimensionStyles().get_Item(styleName);
    }

    /**
     * Starts from the style's dimasz and lets xdata code 41 replace it when nonzero. If the result
     * is below 1e-4 it falls back to the passed-in size. For example, no style, no xdata and a
     * header of 0.18 give 0.18. A negative override of -1 also falls back, since it is below the
     * threshold.
     */
    static float getArrowSize(CadObjectBase entity, CadDimensionStyleTable dimensionStyleTable, double arrowSize) {
        float size = 0.0f;
        if (dimensionStyleTable != null) {
            size = (float) dimensionStyleTable.getDimasz();
        }
        CadCodeValue sizeValue = findXdataValue(entity, (short) 41, false);
        if (sizeValue != null) {
            float overrideSize = (float) sizeValue.getDoubleValue();
            if (MathUtils.abs(overrideSize) > 0.0f) {
                size = overrideSize;
            }
        }
        return size < 1.0E-4f ? (float) arrowSize : size;
    }

    // returns the ACAD xdata entry that follows the 1070 entry holding the given code
    static CadCodeValue findXdataValue(CadObjectBase entity, short code, boolean requireDouble) {
        CadXdata acadData = entity.getXdataContainer().getAcadData();
        if (acadData != null && acadData.a().size() > 0) {
            for (int i = 0; i < acadData.a().size(); i++) {
                // With requireDouble set, a matching 1070 entry whose follower is not code 1040 is
                // skipped and the scan continues. The first qualifying match is returned, and null
                // when there is no ACAD xdata or no match.
                if (acadData.a().get_Item(i).getCode() == 1070 && acadData.a().get_Item(i).getShortValue() == code && ((requireDouble && acadData.a().get_Item(i + 1).getCode() == 1040) || !requireDouble)) {
                    return acadData.a().get_Item(i + 1);
                }
            }
        }
        return null;
    }
}
