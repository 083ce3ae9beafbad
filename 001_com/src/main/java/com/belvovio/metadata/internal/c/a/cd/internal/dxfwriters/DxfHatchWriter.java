/*
 * Serializes a hatch entity into DXF group-code/value pairs, after the common entity data written
 * by the base writer. writeEntityData writes the fixed header, hands the boundary loops to
 * writeHatchBoundaries, and then writes pattern lines through writePatternData, seed points and
 * optional gradient data. writeHatchBoundaries sends each edge to the spline, line, arc or ellipse
 * writer according to its runtime class. Every value goes through the one DxfWriter passed in, so
 * the order of calls is the order of the codes in the output. Several optional groups are skipped
 * when a double is zero or a flag holds Short.MIN_VALUE or Integer.MIN_VALUE.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dxfwriters;

import com.belvovio.metadata.internal.c.a.cd.dxf.core.fileformats.cad.writers.DxfWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathCircularArc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathCircularEllipse;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathSpline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadEdgeBoundaryPath;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchBoundaryPathContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchPatternData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadPolylineBoundaryPath;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class DxfHatchWriter extends DxfEntityWriter {
    /**
     * <p>
     * Specific initialization for each cad object.
     * </p>
     *
     * @param baseObject Base cad object.
     * @param dxfWriter  Dxf writer.
     */

    @Override
    protected void writeEntityData(CadEntityBase baseObject, DxfWriter dxfWriter) {
        // The cast requires a CadHatch; any other entity throws a ClassCastException here, before
        // anything is written.
        final CadHatch hatch = (CadHatch) baseObject;

        // The base entity codes must come before the AcDbHatch subclass marker, so the super call
        // runs first.
        super.writeEntityData(baseObject, dxfWriter);

        dxfWriter.writeSubclassMarker(100, "AcDbHatch");

        // Only the elevation comes from the hatch; the X and Y of this 10/20/30 point are always
        // written as 0.0.
        dxfWriter.writeEntry(10, 20, 30, new Cad3DPoint(0.0, 0.0, hatch.getElevation()));

        dxfWriter.writeEntry(210, 220, 230, hatch.getExtrusionDirection());

        dxfWriter.writeEntry(2, hatch.getPatternName());

        dxfWriter.writeValue(70, hatch.getSolidFillFlag());

        dxfWriter.writeValue(71, hatch.getAssociativeFlag());

        // Code 91 is taken from getNumberOfBoundaries, not from the size of the container list
        // written next, so the two must agree for the boundary count to match the data.
        dxfWriter.writeValue(91, hatch.getNumberOfBoundaries());

        // Boundaries sit between the 91 count and the style codes 75/76; moving this call would
        // reorder the groups.
        writeHatchBoundaries(hatch.getBoundaryPathContainers(), dxfWriter);

        dxfWriter.writeValue(75, hatch.getHatchStyle());
        dxfWriter.writeValue(76, hatch.getHatchPatternType());
        // Angle 52, scale 41 and double flag 77 are written together when any one is set: a
        // nonzero angle or scale, or a double flag other than Short.MIN_VALUE. With angle 0, scale
        // 0 and flag Short.MIN_VALUE all three are omitted. With only angle 45 set, all three are
        // written, including a zero scale.
        if (!DoubleUtils.isZero(hatch.hatchAngle) || !DoubleUtils.isZero(hatch.hatchScale) || hatch.patternDoubleFlag != Short.MIN_VALUE) {
            dxfWriter.writeValue(52, hatch.getHatchAngle());
            dxfWriter.writeValue(41, hatch.getHatchScaleOrSpacing());
            dxfWriter.writeValue(77, hatch.getHatchPatternDoubleFlag());
        }

        // The count 78 and the pattern lines appear only for a positive count; zero writes
        // neither.
        if (hatch.getNumberOfPatternDefinitions() > 0) {
            dxfWriter.writeValue(78, hatch.getNumberOfPatternDefinitions());
            writePatternData(hatch.getPatternDataList(), dxfWriter);
        }

        if (!DoubleUtils.isZero(hatch.pixelSize)) {
            dxfWriter.writeValue(47, hatch.getPixelSize());
        }

        // Seed count 98 is always written, even when it is zero, in which case the loop below
        // writes no points.
        dxfWriter.writeValue(98, hatch.getNumberOfSeedPoints());

        for (int i = 0; i < hatch.getNumberOfSeedPoints(); i++) {
            // Each seed is cast to Cad2DPoint and written as a 10/20 pair. The seed list must hold
            // at least getNumberOfSeedPoints items or get_Item fails.
            dxfWriter.writeEntry(10, 20, (Cad2DPoint) hatch.getSeedPointList().get_Item(i));
        }

        // Records that code 470 was already written inside the gradient block, so the fallback
        // below does not write it a second time.
        boolean gradientDataWritten = false;
        // A gradientFlag of Integer.MIN_VALUE skips the whole gradient group, codes 450 to 463.
        if (hatch.gradientFlag != Integer.MIN_VALUE) {
            dxfWriter.writeValue(450, hatch.gradientFlag);
            dxfWriter.writeValue(451, (long) hatch.gradientReserved);
            // Angle 460, definition 461 and tint 462 are omitted when zero. The flag, reserved
            // value, color type 452 and color count 453 are always written once this block is
            // entered.
            if (!DoubleUtils.isZero(hatch.gradientAngle)) {
                dxfWriter.writeValue(460, hatch.gradientAngle);
            }
            if (!DoubleUtils.isZero(hatch.gradientDefinition)) {
                dxfWriter.writeValue(461, hatch.gradientDefinition);
            }

            dxfWriter.writeValue(452, hatch.colorType);
            if (!DoubleUtils.isZero(hatch.gradientTint)) {
                dxfWriter.writeValue(462, hatch.gradientTint);
            }

            dxfWriter.writeValue(453, hatch.colorCount);

            // One 0.0/1.0 pair of 463 values is written unconditionally after the color count.
            dxfWriter.writeValue(463, 0.0);
            dxfWriter.writeValue(463, 1.0);

            gradientDataWritten = true;

            String hatchString = hatch.getHatchString();
            // A nonzero solid-or-gradient value adds a second 0.0/1.0 pair of 463 codes and
            // replaces a null or empty hatch string with "LINEAR"; a non-empty string is kept
            // unchanged. When the value is zero, the string is written exactly as stored.
            if (hatch.getSolidOrGradient() != 0) {
                hatchString = StringHelper.isNullOrEmpty(hatchString) ? "LINEAR" : hatch.getHatchString();

                dxfWriter.writeValue(463, 0.0);
                dxfWriter.writeValue(463, 1.0);
            }
            dxfWriter.writeEntry(470, hatchString);
        }

        // Without gradient data, code 470 is still written from the raw hatch string.
        if (!gradientDataWritten) {
            dxfWriter.writeValue(470, hatch.getHatchString());
        }
    }

    /**
     * <p>
     * Write hatch boundaries to dxf file.
     * </p>
     *
     * @param hatchBoundaries Hatch boundaries.
     * @param dxfWriter       Dxf writer.
     */
    private void writeHatchBoundaries(List<CadHatchBoundaryPathContainer> hatchBoundaries, DxfWriter dxfWriter) {
        // The iterator is held explicitly so the finally block can dispose it when it implements
        // Disposable; each nested iterator below uses the same guard.
        Iterator iterator = hatchBoundaries.iterator();
        try {
            while (iterator.hasNext()) {
                CadHatchBoundaryPathContainer boundary = (CadHatchBoundaryPathContainer) iterator.next();
                int pathType = boundary.getPathType();
                // Code 92 carries the whole path type, but only bit 2 decides which layout
                // follows.
                dxfWriter.writeValue(92, boundary.getPathType());

                // Bit 2 selects the polyline layout: types 2 and 3 go here, types 0 and 1 go to
                // the edge branch. Every item in the path list must then be a
                // CadPolylineBoundaryPath, or the cast throws.
                if ((pathType & 2) == 2) {
                    Iterator pathIterator = boundary.getBoundaryPathList().iterator();
                    try {
                        while (pathIterator.hasNext()) {
                            CadPolylineBoundaryPath dxfPolylineBoundary = (CadPolylineBoundaryPath) pathIterator.next();
                            // The bulge flag 72 and closed flag 73 come before the vertex count
                            // 93.
                            dxfWriter.writeValue(72, dxfPolylineBoundary.hasBugle());
                            dxfWriter.writeValue(73, dxfPolylineBoundary.isClosed());
                            dxfWriter.writeValue(93, dxfPolylineBoundary.getMaxArrayLen());

                            // getMaxArrayLen bounds the loop, so the vertex list, and the bulge
                            // list when bulges are on, need at least that many items. A bulge 42
                            // follows each vertex only when hasBugle is true; for example, 3
                            // vertices with bulges write 10/20/42 three times.
                            for (int i = 0; i < dxfPolylineBoundary.getMaxArrayLen(); i++) {
                                dxfWriter.writeEntry(10, 20, dxfPolylineBoundary.getVertexList().get_Item(i));
                                if (dxfPolylineBoundary.hasBugle()) {
                                    dxfWriter.writeValue(42, dxfPolylineBoundary.getBulgeList().get_Item(i).doubleValue());
                                }
                            }

                        }
                    } finally {
                        if (TypeConverter.isOfType(pathIterator, Disposable.class)) {
                            ((Disposable) pathIterator).dispose();
                        }
                    }
                } else {
                    // Items on this branch are cast to CadEdgeBoundaryPath, and each path starts
                    // with its edge count 93.
                    Iterator pathIterator = boundary.getBoundaryPathList().iterator();
                    try {
                        while (pathIterator.hasNext()) {
                            CadEdgeBoundaryPath dxfEdgeBoundary = (CadEdgeBoundaryPath) pathIterator.next();
                            dxfWriter.writeValue(93, dxfEdgeBoundary.getNumberOfEdges());

                            // Code 93 came from getNumberOfEdges, while this loop walks the edge
                            // object list itself.
                            for (int i = 0; i < dxfEdgeBoundary.getEdgeObjectList().size(); i++) {

                                // The object and type lists are parallel. A size mismatch throws
                                // on the first pass, after 93 has already been written. An empty
                                // object list never reaches this check.
                                if (dxfEdgeBoundary.getEdgeObjectList().size() != dxfEdgeBoundary.getEdgeTypeList().size()) {
                                    throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Objects count doesn't equal types count.");
                                }
                                // The edge type 72 comes from the type list, and the edge body is
                                // chosen by the object's runtime class. An object matching none of
                                // the four classes leaves only its 72 code.
                                dxfWriter.writeValue(72, dxfEdgeBoundary.getEdgeTypeList().get_Item(i).shortValue());
                                if (TypeConverter.isInstanceOf(dxfEdgeBoundary.getEdgeObjectList().get_Item(i), CadBoundaryPathSpline.class)) {
                                    writeSplineBoundary((CadBoundaryPathSpline) dxfEdgeBoundary.getEdgeObjectList().get_Item(i), dxfWriter);
                                }
                                else if (TypeConverter.isInstanceOf(dxfEdgeBoundary.getEdgeObjectList().get_Item(i), CadBoundaryPathLine.class)) {
                                    writeLineBoundary((CadBoundaryPathLine) dxfEdgeBoundary.getEdgeObjectList().get_Item(i), dxfWriter);
                                }
                                else if (TypeConverter.isInstanceOf(dxfEdgeBoundary.getEdgeObjectList().get_Item(i), CadBoundaryPathCircularArc.class)) {
                                    writeArcBoundary((CadBoundaryPathCircularArc) dxfEdgeBoundary.getEdgeObjectList().get_Item(i), dxfWriter);
                                }
                                else if (TypeConverter.isInstanceOf(dxfEdgeBoundary.getEdgeObjectList().get_Item(i), CadBoundaryPathCircularEllipse.class)) {
                                    writeEllipseBoundary((CadBoundaryPathCircularEllipse) dxfEdgeBoundary.getEdgeObjectList().get_Item(i), dxfWriter);
                                }
                            }
                        }
                    } finally {
                        if (TypeConverter.isOfType(pathIterator, Disposable.class)) {
                            ((Disposable) pathIterator).dispose();
                        }
                    }
                }

                // After its paths, each boundary writes its source object count 97 and then one
                // 330 entry per handle. The count comes from getBoundaryObjectCount, separately
                // from the handle list.
                dxfWriter.writeValue(97, boundary.getBoundaryObjectCount());

                Iterator handleIterator = boundary.getBoundaryObjectHandles().iterator();
                try {
                    while (handleIterator.hasNext()) {
                        dxfWriter.writeEntry(330, (String) handleIterator.next());
                    }
                } finally {
                    if (TypeConverter.isOfType(handleIterator, Disposable.class)) {
                        ((Disposable) handleIterator).dispose();
                    }
                }

            }
        } finally {
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * <p>
     * Writes ellipse boundary of hatch to dxf file.
     * </p>
     *
     * @param ellipseBoundary Ellipse boundary contains information for ellipse hatch.
     * @param dxfWriter       Dxf writer.
     */
    private void writeEllipseBoundary(final CadBoundaryPathCircularEllipse ellipseBoundary, final DxfWriter dxfWriter) {
        // The center 10/20 and the major-axis endpoint 11/21 are 2D pairs, followed by the axis
        // ratio 40.
        dxfWriter.writeEntry(10, 20, ellipseBoundary.getCenterPoint());
        dxfWriter.writeEntry(11, 21, ellipseBoundary.getMajorEndPoint());
        dxfWriter.writeValue(40, ellipseBoundary.getAxisRatio());
        double startAngle = ellipseBoundary.getStartAngle();
        double endAngle = ellipseBoundary.getEndAngle();
        // When the counterclockwise flag is 1, each angle is mirrored as 360 minus itself: start
        // 30 and end 120 become 330 and 240. Any other flag value leaves both angles unchanged.
        // The flag itself is written last as 73 in every case.
        if (ellipseBoundary.getCounterclockwiseFlag() == 1) {
            startAngle = (360.0 - ellipseBoundary.getStartAngle());
            endAngle = (360.0 - ellipseBoundary.getEndAngle());
        }
        dxfWriter.writeValue(50, startAngle);
        dxfWriter.writeValue(51, endAngle);
        dxfWriter.writeValue(73, ellipseBoundary.getCounterclockwiseFlag());
    }

    /**
     * <p>
     * Writes arc boundary of hatch object.
     * </p>
     *
     * @param arcBoundary Arc boundary contains information for arc boundary.
     * @param dxfWriter   Dxf writer.
     */
    private void writeArcBoundary(final CadBoundaryPathCircularArc arcBoundary, final DxfWriter dxfWriter) {
        // Arc angles 50/51 are written as stored, without the mirroring the ellipse writer
        // applies; the direction goes in 73.
        dxfWriter.writeEntry(10, 20, arcBoundary.getCenterPoint());
        dxfWriter.writeValue(40, arcBoundary.getRadius());
        dxfWriter.writeValue(50, arcBoundary.getStartAngle());
        dxfWriter.writeValue(51, arcBoundary.getEndAngle());
        dxfWriter.writeValue(73, arcBoundary.getCounterClockwize());
    }

    /**
     * <p>
     * Writes line boundary of hatch object.
     * </p>
     *
     * @param lineBoundary Line boundary contains information for line boundary.
     * @param dxfWriter    Dxf writer.
     */
    private void writeLineBoundary(final CadBoundaryPathLine lineBoundary, final DxfWriter dxfWriter) {
        // A line edge is just its two endpoints, 10/20 and then 11/21.
        dxfWriter.writeEntry(10, 20, lineBoundary.getFirstPoint());
        dxfWriter.writeEntry(11, 21, lineBoundary.getSecondPoint());
    }

    /**
     * <p>
     * Writes spline boundary of hatch object.
     * </p>
     *
     * @param boundaryPath Spline boundary of path.
     * @param dxfWriter    Dxf writer.
     */
    private void writeSplineBoundary(final CadBoundaryPathSpline boundaryPath, final DxfWriter dxfWriter) {
        // The header order is degree 94, rational 73, periodic 74, knot count 95, control point
        // count 96. These counts come from getters, not from the sizes of the lists written after
        // them.
        dxfWriter.writeValue(94, boundaryPath.getDegree());
        dxfWriter.writeValue(73, boundaryPath.getRational());
        dxfWriter.writeValue(74, boundaryPath.getPeriodirc());
        dxfWriter.writeValue(95, boundaryPath.getKnotsNumber());
        dxfWriter.writeValue(96, boundaryPath.getControlPointsNumber());

        Iterator iterator = boundaryPath.getKnotList().iterator();
        try {
            while (iterator.hasNext()) {
                // Each knot is unboxed to double and written as one 40 value per list item.
                dxfWriter.writeValue(40, TypeConverter.unboxTo(iterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Control points are written as 10/20 pairs. A weight 42 follows point i only when the
        // weight list is non-null and has an item at i; for example, 4 points with 2 weights write
        // weights after the first two points only.
        for (int i = 0; i < boundaryPath.getControlPointList().size(); i++) {
            dxfWriter.writeEntry(10, 20, boundaryPath.getControlPointList().get_Item(i));
            if (boundaryPath.getWeightList() != null && i < boundaryPath.getWeightList().size()) {
                dxfWriter.writeValue(42, boundaryPath.getWeightList().get_Item(i).doubleValue());
            }
        }

        // The fit point count 97 bounds the loop, so the fit list needs at least that many items.
        dxfWriter.writeValue(97, boundaryPath.getFitPointsNumber());

        for (int i = 0; i < boundaryPath.getFitPointsNumber(); i++) {
            dxfWriter.writeEntry(11, 21, boundaryPath.getFitPointList().get_Item(i));
        }

        // The start and end tangents close the spline edge as 12/22 and 13/23.
        dxfWriter.writeValue(12, 22, boundaryPath.getStartTangent());
        dxfWriter.writeValue(13, 23, boundaryPath.getEndTangent());
    }

    /**
     * <p>
     * Writes pattern data of hatch object.
     * </p>
     *
     * @param patternDatas Pattern data list.
     * @param dxfWriter    Dxf writer.
     */
    private void writePatternData(final List<CadHatchPatternData> patternDatas, final DxfWriter dxfWriter) {
        Iterator iterator = patternDatas.iterator();
        try {
            while (iterator.hasNext()) {
                // Each pattern line writes angle 53, base point X/Y as 43/44 and offset X/Y as
                // 45/46. Then comes the dash count 79, followed by that many 49 values.
                CadHatchPatternData patternData = (CadHatchPatternData) iterator.next();
                dxfWriter.writeValue(53, patternData.getLineAngle());
                dxfWriter.writeValue(43, patternData.getLineBasePoint().getX());
                dxfWriter.writeValue(44, patternData.getLineBasePoint().getY());
                dxfWriter.writeValue(45, patternData.getLineOffset().getX());
                dxfWriter.writeValue(46, patternData.getLineOffset().getY());
                dxfWriter.writeValue(79, patternData.getDashLengthCount());
                // getDashLengthCount bounds this loop, so the dash list must hold at least that
                // many items.
                for (int i = 0; i < patternData.getDashLengthCount(); i++)
                    dxfWriter.writeValue(49, patternData.getDashLengthList().get_Item(i).doubleValue());
            }
        } finally {
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

}
