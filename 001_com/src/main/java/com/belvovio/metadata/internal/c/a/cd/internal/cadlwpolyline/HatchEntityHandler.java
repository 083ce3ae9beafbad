/*
 * Turns a hatch entity into a list of two-point line segments. toPointArrays casts the entity and
 * calls getHatchPatternLines, which builds the boundary paths of each group, joins each group into
 * one point list and hands it to buildPatternLines. There, at Medium or High quality, each dashed
 * pattern definition may first have its base point moved toward the boundary's centre. Definitions
 * with no dash lengths are then drawn as continuous rows by generateLinePatterns, and dashed ones
 * by buildPatternRow, which fills a HatchGeometry.HatchScanState and runs scanPattern forward and,
 * when needed, backward. Every output point passes through transformSegments and transformPoint,
 * and one-element arrays act as out parameters for clip end points and for the truncation flags
 * carried between calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchPatternData;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.AngleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.ViewTransforms;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.CadBoundsCalculator;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.converters.CadEntityConverter2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Handler for AutoCAD hatch entities.
 * Generates pattern lines based on hatch boundaries and pattern definitions.
 */
public class HatchEntityHandler extends CadEntityConverter2 {

    /**
     * Reports HATCH as the handled entity type, matching the CadHatch cast in toPointArrays.
     */
    @Override
    public CadEntityTypeName getEntityTypeName() {
        return CadEntityTypeName.HATCH;
    }

    /**
     * Returns null: this handler builds no Geometry2 and leaves the pen unused, since its segments
     * come from toPointArrays.
     */
    @Override
    public Geometry2 toGeometry(CadEntityBase entity, CadDrawContext drawContext, Pen pen) {
        return null;
    }

    /**
     * Also returns null; this handler produces segment arrays, not single point lists.
     */
    @Override
    public List<Vector3D> toPoints(CadEntityBase entity, CadDrawContext drawContext) {
        return null;
    }

    /**
     * The cast throws ClassCastException for anything that is not a CadHatch. The insert transform
     * taken from the draw context becomes the objectTransform that transformPoint applies to every
     * generated point.
     */
    @Override
    public List<Vector3D[]> toPointArrays(CadEntityBase entity, CadLayoutRasterizer drawContext) {
        return getHatchPatternLines((CadHatch) entity, drawContext, ViewTransforms.getInsertTransform(drawContext, true, true, false));
    }

    /**
     * Builds the pattern lines of a hatch for each group of its boundary paths.
     */
    final List<Vector3D[]> getHatchPatternLines(CadHatch hatch,
            CadLayoutRasterizer drawContext,
            TransformationMatrix transformMatrix) {
        // Carries the truncation flag from one group to the next: once buildPatternLines sets it,
        // later groups go straight into the far-base-point handling, whatever their own extent.
        boolean isSlowPattern = false;
        // A missing quality object counts as Low, which sends every non-empty group into the
        // branch that draws no pattern lines.
        RasterizationQualityValue hatchQuality = drawContext.getQualityOptions() == null ? RasterizationQualityValue.Low : drawContext.getQualityOptions().getQuality().getHatch();
        boolean useLowQuality = (hatchQuality == RasterizationQualityValue.Low);
        // Collects the segments of every group; the low-quality branch returns this same list.
        List<Vector3D[]> pathList = new List<Vector3D[]>();
        // Combines a y flip with the matrix derived from the hatch's extrusion direction. This
        // matrix is used only to build the boundaries; transformMatrix is applied later to the
        // generated segments.
        TransformationMatrix hatchTransformMatrix = TransformationMatrix.op_Multiply(TransformationMatrix.scale(1.0, -1.0, 1.0), ViewTransforms.getOcsToWcsMatrix(hatch.getExtrusionDirection()));
        // Each entry holds the boundary paths of one group under a Long key; the loop below
        // handles the groups one after another and never reads the keys.
        Dictionary<Long, List<List<Vector3D>>> edgePathsList = HatchGeometry.buildBoundaries(hatch, drawContext.layerMap, hatchTransformMatrix);

        Iterator<KeyValuePair<Long, List<List<Vector3D>>>> pathPairs = edgePathsList.iterator();
        try {
            while (pathPairs.hasNext()) {
                List<List<Vector3D>> edgePaths = pathPairs.next().getValue();

                // Empty groups add nothing but still reach the model layer update below.
                if (edgePaths.size() > 0) {
                    // Lines are skipped when quality is Low, or when the name is not in the known
                    // list and the pattern type is neither 0 nor 2. For example, an unlisted name
                    // with type 1 draws nothing, while the same name with type 0 is still drawn.
                    if ((!isKnownPattern(hatch.getPatternName()) && hatch.getHatchPatternType() != 0 && hatch.getHatchPatternType() != 2) || useLowQuality) {
                        // Unsupported pattern or low quality: no pattern lines are produced
                        List<Vector3D> flattenedEdgePaths = new List<Vector3D>();
                        Iterator<List<Vector3D>> edgePathIterator = edgePaths.iterator();
                        try {
                            while (edgePathIterator.hasNext()) {
                                flattenedEdgePaths.addRange(edgePathIterator.next());
                            }
                        } finally {
                            if (TypeConverter.isIteratorOf(edgePathIterator, Disposable.class)) {
                                ((Disposable) edgePathIterator).dispose();
                            }
                        }

                        List<List<Vector3D>> all = new List<List<Vector3D>>();
                        Iterator<KeyValuePair<Long, List<List<Vector3D>>>> itemIterator = edgePathsList.iterator();
                        try {
                            while (itemIterator.hasNext()) {
                                all.addRange(itemIterator.next().getValue());
                            }
                        } finally {
                            if (TypeConverter.isIteratorOf(itemIterator, Disposable.class)) {
                                ((Disposable) itemIterator).dispose();
                            }
                        }

                        // Returning here ends the whole loop: groups after this one are not
                        // visited, and the result holds only the segments already built for
                        // earlier groups.
                        return pathList;
                    } else {
                        // Build continuous boundary path with chord connectors
                        List<Vector3D> boundaryPoints = new List<Vector3D>();
                        // Before each path after the first, the very first point of the first path
                        // is inserted, so paths A=[a0,a1,a2] and B=[b0,b1] give
                        // [a0,a1,a2,a0,b0,b1].
                        for (int i = 0; i < edgePaths.size(); i++) {
                            if (i > 0) {
                                boundaryPoints.addItem(edgePaths.get_Item(0).get_Item(0));
                            }

                            boundaryPoints.addRange(edgePaths.get_Item(i));
                        }

                        // The flag goes in and comes out through a one-element array, and the
                        // updated value is copied back so that the next group sees it.
                        boolean[] isTruncatedByRef = new boolean[] { isSlowPattern };
                        List<Vector3D[]> patternPaths = buildPatternLines(hatch, boundaryPoints, hatchQuality, transformMatrix, drawContext.layerMap, false, isTruncatedByRef);
                        isSlowPattern = isTruncatedByRef[0];
                        if (patternPaths != null) {
                            pathList.addRange(patternPaths);
                        }
                    }
                }

                // Refreshes the model layer once per group, whether or not the group produced
                // lines; a missing layer is simply skipped.
                if (drawContext.getModelLayer() != null) {
                    drawContext.getModelLayer().update();
                }
            }
        } finally {
            // The finally block also runs on the early return; the iterator is disposed only when
            // it implements Disposable.
            if (TypeConverter.isIteratorOf(pathPairs, Disposable.class)) {
                ((Disposable) pathPairs).dispose();
            }
        }

        return pathList;
    }

    /**
     * Checks whether the hatch pattern name matches a known named pattern.
     */
    private static boolean isKnownPattern(String patternName) {
        // Fill all patterns list
        List<String> knownNames = new List<String>();
        // The list is rebuilt on every call.
        knownNames.addItem("LINE");
        knownNames.addItem("NET");
        knownNames.addItem("EARTH");
        knownNames.addItem("CROSS");
        knownNames.addItem("ANGLE");
        knownNames.addItem("AR-B816");
        knownNames.addItem("AR-B816C");
        knownNames.addItem("AR-B88");
        knownNames.addItem("AR-BRELM");
        knownNames.addItem("AR-BRSTD");
        knownNames.addItem("AR-CONC");
        knownNames.addItem("AR-HBONE");
        knownNames.addItem("AR-PARQ1");
        knownNames.addItem("AR-RROOF");
        knownNames.addItem("AR-RSHKE");
        knownNames.addItem("AR-SAND");
        knownNames.addItem("BOX");
        knownNames.addItem("BRASS");
        knownNames.addItem("BRICK");
        knownNames.addItem("BRSTONE");
        knownNames.addItem("CLAY");
        knownNames.addItem("CORK");
        knownNames.addItem("DASH");
        knownNames.addItem("DOLMIT");
        knownNames.addItem("DOTS");
        knownNames.addItem("ESCHER");
        knownNames.addItem("FLEX");
        knownNames.addItem("GOST_GLASS");
        knownNames.addItem("GOST_WOOD");
        knownNames.addItem("GOST_GROUND");
        knownNames.addItem("GRASS");
        knownNames.addItem("GRATE");
        knownNames.addItem("GRAVEL");
        knownNames.addItem("HEX");
        knownNames.addItem("HONEY");
        knownNames.addItem("HOUND");
        knownNames.addItem("INSUL");
        knownNames.addItem("MUDST");
        knownNames.addItem("NET3");
        knownNames.addItem("PLAST");
        knownNames.addItem("PLASTI");
        knownNames.addItem("SACNCR");
        knownNames.addItem("SQUARE");
        knownNames.addItem("STARS");
        knownNames.addItem("STEEL");
        knownNames.addItem("SWAMP");
        knownNames.addItem("TRANS");
        knownNames.addItem("TRIANG");
        knownNames.addItem("ZIGZAG");
        knownNames.addItem("ACAD_ISO02W100");
        knownNames.addItem("ACAD_ISO03W100");
        knownNames.addItem("ACAD_ISO04W100");
        knownNames.addItem("ACAD_ISO05W100");
        knownNames.addItem("ACAD_ISO06W100");
        knownNames.addItem("ACAD_ISO07W100");
        knownNames.addItem("ACAD_ISO08W100");
        knownNames.addItem("ACAD_ISO09W100");
        knownNames.addItem("ACAD_ISO10W100");
        knownNames.addItem("ACAD_ISO11W100");
        knownNames.addItem("ACAD_ISO12W100");
        knownNames.addItem("ACAD_ISO13W100");
        knownNames.addItem("ACAD_ISO14W100");
        knownNames.addItem("ACAD_ISO15W100");
        knownNames.addItem("ANSI31");
        knownNames.addItem("ANSI32");
        knownNames.addItem("ANSI33");
        knownNames.addItem("ANSI34");
        knownNames.addItem("ANSI35");
        knownNames.addItem("ANSI36");
        knownNames.addItem("ANSI37");
        knownNames.addItem("ANSI38");
        // The name is looked up as given and again with ",_O" removed, so "ANSI31,_O" matches
        // through "ANSI31".
        return knownNames.containsItem(patternName) || knownNames.containsItem(StringHelper.replaceString(patternName, ",_O", ""));

    }

    /**
     * Checks whether the pattern uses a shared base point offset at the given quality.
     */
    private static boolean hasPatternOverride(String patternName, RasterizationQualityValue quality) {
        // Strips ",_O" the same way isKnownPattern does, so a suffixed name shares the entries of
        // its base name.
        String baseName = StringHelper.replaceString(patternName, ",_O", "");
        // Only AR-SAND at Medium or High and GRAVEL at Medium give true; GRAVEL at High, or any
        // other name, gives false. A true result makes buildPatternLines skip the base-point
        // search and apply the shared shift instead.
        Dictionary<String, List<RasterizationQualityValue>> patterns = new Dictionary<String, List<RasterizationQualityValue>>();
        List<RasterizationQualityValue> sandQualities = new List<RasterizationQualityValue>();
        sandQualities.addItem(RasterizationQualityValue.Medium);
        sandQualities.addItem(RasterizationQualityValue.High);
        patterns.addItem("AR-SAND", sandQualities);
        List<RasterizationQualityValue> gravelQualities = new List<RasterizationQualityValue>();
        gravelQualities.addItem(RasterizationQualityValue.Medium);
        patterns.addItem("GRAVEL", gravelQualities);
        return patterns.containsKey(baseName) && patterns.get_Item(baseName).containsItem(quality);
    }

    /**
     * Builds the lines of all pattern definitions of a hatch inside the given boundary.
     */
    private List<Vector3D[]> buildPatternLines(CadHatch hatch,
            List<Vector3D> boundary,
            RasterizationQualityValue patternQuality,
            TransformationMatrix objectTransform,
            CadDrawContext drawContext,
            boolean useCurrentColor,
            boolean[] isTruncatedByRef) {
        List<Vector3D[]> patternLines = new List<Vector3D[]>();
        // Holds the base point per definition index and is filled only for dashed definitions at
        // Medium or High quality. Indices missing here fall back to the definition's own base
        // point in the drawing loop.
        Dictionary<Integer, Cad2DPoint> updatedBasePoints = new Dictionary<Integer, Cad2DPoint>();

        // The base-point adjustment runs only for Medium and High; other qualities go straight to
        // drawing with the original base points.
        if (patternQuality == RasterizationQualityValue.Medium || patternQuality == RasterizationQualityValue.High) {
            // The first two entries of the extent list serve as the lower and upper corners.
            // sizeCenter is the midpoint of that box, the point the search below tries to
            // approach.
            List<Vector3D> extent = CadBoundsCalculator.computeExtents(boundary);
            Vector3D size = new Vector3D(extent.get_Item(1).getX() - extent.get_Item(0).getX(), extent.get_Item(1).getY() - extent.get_Item(0).getY());
            Vector3D sizeCenter = new Vector3D(extent.get_Item(0).getX() + size.getX() / 2.0, extent.get_Item(0).getY() + size.getY() / 2.0);
            // drawnLinesCount counts the definitions whose search drifted (twelve growing x
            // distances in a row). patternDx and patternDy hold the shared shift used by the
            // override branch and by the majority rule after the loop.
            int drawnLinesCount = 0;
            double patternDx = 0, patternDy = 0;

            for (int i = 0; i < hatch.getNumberOfPatternDefinitions(); i++) {
                CadHatchPatternData pattern = hatch.f().get_Item(i);
                // Definitions with no dash lengths are continuous lines and need no base-point
                // adjustment.
                if (pattern.a().size() == 0) {
                    continue;
                }

                // Signed offset of the base point from the box centre in each axis. exceedsLimit
                // compares these offsets with the quality's limit, and the final check uses their
                // absolute values as the distance to beat.
                double squareWidth = pattern.getLineBasePoint().getX() - sizeCenter.getX();
                double squareHeight = pattern.getLineBasePoint().getY() - sizeCenter.getY();
                double baseRadius = HatchGeometry.sumOf(pattern.a());
                double anchorX = pattern.getLineBasePoint().getX() + baseRadius;
                double anchorY = pattern.getLineBasePoint().getY();

                // delta starts as the rotateAbout result for the point baseRadius to the right of
                // the base point, with the line angle and the base point as centre. baseRadius is
                // the sumOf value over the dash lengths.
                Vector3D delta = PointTransformer.rotateAbout(new Vector3D(anchorX, anchorY), pattern.getLineAngle(), new Vector3D(pattern.getLineBasePoint().getX(), pattern.getLineBasePoint().getY()), true);

                // Makes the step relative to the base point; dx and dy keep this step alone,
                // before any offset is added.
                delta.setX(delta.getX() - pattern.getLineBasePoint().getX());
                delta.setY(delta.getY() - pattern.getLineBasePoint().getY());
                double dx = delta.getX();
                double dy = delta.getY();

                // delta now also includes the definition's line offset, so one delta step combines
                // the rotated step with the move to the next row.
                delta.setX(delta.getX() + pattern.getLineOffset().getX());
                delta.setY(delta.getY() + pattern.getLineOffset().getY());

                // Entered when an earlier definition or group already set the flag, or when the
                // base point lies beyond the quality's limit from the centre. For example, a base
                // point 6000 units right of the centre at Medium exceeds 5000. The flag then stays
                // set for the rest of the hatch.
                if (isTruncatedByRef[0] || exceedsLimit(squareWidth, squareHeight, patternQuality)) {
                    isTruncatedByRef[0] = true;

                    // Counts how many delta steps lie between the base point and the centre in
                    // each axis; with squareWidth 6000 and delta.x 8, the x count is 750.
                    int offsetX = TypeConverter.toInt(squareWidth / delta.getX());
                    int offsetY = TypeConverter.toInt(squareHeight / delta.getY());

                    // A near-zero x part would make the count huge, so the line offset is taken
                    // back out of delta and offsetX is recomputed from the remaining step.
                    if (MathUtils.abs(delta.getX()) < 0.0001f) {
                        delta.setX(delta.getX() - pattern.getLineOffset().getX());
                        delta.setY(delta.getY() - pattern.getLineOffset().getY());
                        offsetX = TypeConverter.toInt(squareWidth / delta.getX());
                    }
                    // The same fallback for a near-zero y part: it again subtracts the line offset
                    // from delta and recomputes offsetY.
                    if (MathUtils.abs(delta.getY()) < 0.0001f) {
                        delta.setX(delta.getX() - pattern.getLineOffset().getX());
                        delta.setY(delta.getY() - pattern.getLineOffset().getY());
                        offsetY = TypeConverter.toInt(squareWidth / delta.getY());
                    }

                    // If a part is still near zero after the fallback, its count becomes zero, so
                    // that count adds no shift.
                    if (MathUtils.abs(delta.getX()) < 0.0001f) {
                        offsetX = 0;
                    }
                    if (MathUtils.abs(delta.getY()) < 0.0001f) {
                        offsetY = 0;
                    }

                    // lineBirth is the candidate base point; it starts at the definition's own
                    // base point.
                    Cad2DPoint lineBirth = new Cad2DPoint(pattern.getLineBasePoint().getX(), pattern.getLineBasePoint().getY());

                    // Names with an override skip the search and use the shared shift; every other
                    // definition searches for a start point near the centre.
                    if (!hasPatternOverride(hatch.getPatternName(), patternQuality)) {
                        // Moves back offsetX whole delta steps, in both axes. With base point
                        // (6000, 0), delta (8, 1) and offsetX 750, the start becomes (0, -750).
                        lineBirth.setX(lineBirth.getX() - offsetX * delta.getX());
                        lineBirth.setY(lineBirth.getY() - offsetX * delta.getY());

                        double prevX = MathUtils.abs(lineBirth.getX() - sizeCenter.getX());
                        double prevY = MathUtils.abs(lineBirth.getY() - sizeCenter.getY());

                        int lastDistanceGrows = 0;

                        // The number of delta.y steps still left to the centre sets the first
                        // stride of the search: half of it, at least 1, rounded up to a power of
                        // two. With log to base 2, 750 steps give patternScale 375, iterExp 9 and
                        // multiplier 512.
                        int lastYDecCount = TypeConverter.toInt(MathUtils.abs((lineBirth.getY() - sizeCenter.getY()) / delta.getY()));
                        double dxStep = pattern.getLineOffset().getX();
                        double dyStep = pattern.getLineOffset().getY();
                        int patternScale = lastYDecCount / 2;
                        if (patternScale == 0) {
                            patternScale = 1;
                        }
                        double iterExp = MathUtils.ceiling(MathUtils.log(patternScale, 2.0));
                        int multiplier = TypeConverter.toInt(MathUtils.pow(2.0, iterExp));
                        // Both the row offset and the unshifted step are multiplied, so early
                        // moves are large and the later halvings refine them.
                        double scaledDx = dxStep * multiplier;
                        double scaledDy = dyStep * multiplier;

                        dx *= multiplier;
                        dy *= multiplier;

                        // At most 2 * iterExp + 1 moves are made; with iterExp 9, that is 19.
                        for (int step = 0; step <= 2.0 * iterExp; step++) {
                            Vector3D[] possibleLinePoints = new Vector3D[8];

                            // There are eight candidates: plus and minus the scaled step, plus and
                            // minus the scaled row offset, and the four sums of one of each.
                            possibleLinePoints[0] = new Vector3D(lineBirth.getX() + dx, lineBirth.getY() + dy);
                            possibleLinePoints[1] = new Vector3D(lineBirth.getX() - dx, lineBirth.getY() - dy);
                            possibleLinePoints[2] = new Vector3D(lineBirth.getX() + scaledDx, lineBirth.getY() + scaledDy);
                            possibleLinePoints[3] = new Vector3D(lineBirth.getX() - scaledDx, lineBirth.getY() - scaledDy);
                            possibleLinePoints[4] = new Vector3D(lineBirth.getX() + scaledDx + dx, lineBirth.getY() + scaledDy + dy);
                            possibleLinePoints[5] = new Vector3D(lineBirth.getX() - scaledDx + dx, lineBirth.getY() - scaledDy + dy);
                            possibleLinePoints[6] = new Vector3D(lineBirth.getX() + scaledDx - dx, lineBirth.getY() + scaledDy - dy);
                            possibleLinePoints[7] = new Vector3D(lineBirth.getX() - scaledDx - dx, lineBirth.getY() - scaledDy - dy);

                            Vector3D selectedPoint = null;
                            boolean foundLesserY = false;
                            boolean foundGreaterY = false;
                            // A candidate is skipped when it is no closer to the centre in y than
                            // the current point, unless candidates below and above the centre y
                            // have both been seen. Both flags accumulate over j, so once the
                            // candidates straddle the centre every later one is eligible. Among
                            // the eligible candidates, the one nearest the centre in x wins.
                            for (int j = 0; j < 8; j++) {
                                if (possibleLinePoints[j].getY() < sizeCenter.getY()) {
                                    foundLesserY = true;
                                }
                                if (possibleLinePoints[j].getY() > sizeCenter.getY()) {
                                    foundGreaterY = true;
                                }

                                if (MathUtils.abs(possibleLinePoints[j].getY() - sizeCenter.getY()) >= prevY && !(foundLesserY && foundGreaterY)) {
                                    continue;
                                }

                                if (selectedPoint == null) {
                                    selectedPoint = possibleLinePoints[j];
                                } else {
                                    if (MathUtils.abs(possibleLinePoints[j].getX() - sizeCenter.getX()) < MathUtils.abs(selectedPoint.getX() - sizeCenter.getX())) {
                                        selectedPoint = possibleLinePoints[j];
                                    }
                                }
                            }

                            // No candidate qualified, so the search stops where it is.
                            if (selectedPoint == null) {
                                break;
                            }

                            lineBirth.setX(selectedPoint.getX());
                            lineBirth.setY(selectedPoint.getY());

                            // prevY takes the new vertical distance, which the next round's filter
                            // uses.
                            prevY = MathUtils.abs(lineBirth.getY() - sizeCenter.getY());

                            // Counts consecutive moves that push the point farther from the centre
                            // in x by more than 0.0001; any other move resets the count.
                            if (MathUtils.abs(lineBirth.getX() - sizeCenter.getX()) - prevX > 0.0001f) {
                                lastDistanceGrows++;
                            } else {
                                lastDistanceGrows = 0;
                            }
                            prevX = MathUtils.abs(lineBirth.getX() - sizeCenter.getX());

                            // After twelve such moves in a row, the shared shift is recorded from
                            // the counts computed above, the definition is counted as drifting,
                            // and the search stops at its current point.
                            if (lastDistanceGrows == 12) {
                                patternDx = offsetX * delta.getX();
                                patternDy = offsetY * delta.getY();
                                drawnLinesCount++;
                                break;
                            }

                            // While the candidates straddle the centre y, the strides halve on
                            // every third move (moves 2, 5, 8 and so on).
                            if (foundLesserY && foundGreaterY) {
                                if ((step + 1) % 3 == 0) {
                                    scaledDx /= 2.0;
                                    scaledDy /= 2.0;

                                    dx /= 2.0;
                                    dy /= 2.0;
                                }
                            }
                        }

                        // The search result is kept only if it ends no farther from the centre, in
                        // either axis, than the original base point was; otherwise the original
                        // base point stays.
                        if (MathUtils.abs(lineBirth.getX() - sizeCenter.getX()) > MathUtils.abs(squareWidth) || MathUtils.abs(lineBirth.getY() - sizeCenter.getY()) > MathUtils.abs(squareHeight)) {
                            updatedBasePoints.addItem(i, pattern.getLineBasePoint());
                        } else {
                            updatedBasePoints.addItem(i, lineBirth);
                        }
                    } else {
                        // The first definition that reaches here with no shift set yet computes
                        // patternDx and patternDy from its own counts, and later ones reuse that
                        // shift, so their rows move together. With offsetX 750 and delta.x 8, the
                        // base point moves 6000 back in x.
                        if (MathUtils.abs(patternDx) < 0.0001f && MathUtils.abs(patternDy) < 0.0001f) {
                            patternDx = offsetX * delta.getX();
                            patternDy = offsetY * delta.getY();
                        }
                        updatedBasePoints.addItem(i, new Cad2DPoint(pattern.getLineBasePoint().getX() - patternDx, pattern.getLineBasePoint().getY() - patternDy));
                    }
                }
            }

            // When more than half of the definitions drifted, all search results are dropped and
            // every dashed definition gets the last recorded shared shift; with 2 drifting out of
            // 3, the ratio is 0.67. With no definitions, the double division gives NaN and the
            // test is false.
            if (1d * drawnLinesCount / hatch.getNumberOfPatternDefinitions() > 0.5) {
                updatedBasePoints = new Dictionary<Integer, Cad2DPoint>();
                for (int i = 0; i < hatch.getNumberOfPatternDefinitions(); i++) {
                    CadHatchPatternData pattern = hatch.f().get_Item(i);
                    if (pattern.a().size() == 0) {
                        continue;
                    }
                    updatedBasePoints.addItem(i, new Cad2DPoint(pattern.getLineBasePoint().getX() - patternDx, pattern.getLineBasePoint().getY() - patternDy));
                }
            }
        }

        // The drawing pass goes over every definition, using the base points settled above.
        for (int i = 0; i < hatch.getNumberOfPatternDefinitions(); i++) {
            CadHatchPatternData pattern = hatch.f().get_Item(i);

            if (pattern.a().size() == 0) {
                // Batch-collect path points from line patterns
                patternLines.addRange(generateLinePatterns(pattern, objectTransform, boundary, drawContext, useCurrentColor));

                // With useCurrentColor set, the first non-empty batch is returned at once and the
                // remaining definitions are not drawn.
                if (useCurrentColor && patternLines.size() > 0) {
                    return patternLines;
                }
                continue;
            }

            // Definitions not adjusted above, including all of them at qualities other than Medium
            // and High, use their own base point.
            if (!updatedBasePoints.containsKey(i)) {
                updatedBasePoints.addItem(i, pattern.getLineBasePoint());
            }

            // patternSize is one full dash period, the sum of the absolute dash lengths; dashes
            // 0.5 and -0.25 give 0.75.
            double patternSize = 0;
            for (int k = 0; k < pattern.a().size(); k++) {
                patternSize += MathUtils.abs(pattern.a().get_Item(k));
            }

            Vector3D initialPoint = new Vector3D(updatedBasePoints.get_Item(i).getX(), updatedBasePoints.get_Item(i).getY());
            Vector3D basePoint = new Vector3D(updatedBasePoints.get_Item(i).getX(), updatedBasePoints.get_Item(i).getY());
            double originalY = updatedBasePoints.get_Item(i).getY();

            // The hatch angle is brought to 0 to 360 degrees, and angles strictly between 90 and
            // 270 then get 180 added, so -45 becomes 315 and 120 becomes 300. lineAngle is what
            // remains after subtracting the definition's own angle.
            double patternAngle = hatch.getHatchAngle();
            if (patternAngle < 0) {
                patternAngle += 360;
            }
            if (patternAngle > 90 && patternAngle < 270) {
                patternAngle += 180;
            }
            double lineAngle = patternAngle - pattern.getLineAngle();

            // The row offset vector is rotated by lineAngle about the origin; the row-count
            // measure below uses it.
            Vector3D lineOffset = PointTransformer.rotateAbout(new Vector3D(pattern.getLineOffset().getX(), pattern.getLineOffset().getY()), lineAngle, new Vector3D(0, 0), true);

            Vector3D start = null;
            Vector3D end = null;
            Vector3D[] startRef = new Vector3D[] { start };
            Vector3D[] endRef = new Vector3D[] { end };
            // Only the start and end outputs of clipLines are used here; computeSpan turns them,
            // together with initialPoint, into diagLength, the span the row count is based on.
            HatchGeometry.clipLines(boundary, lineAngle, initialPoint, false, startRef, endRef);
            start = startRef[0];
            end = endRef[0];

            double diagLength = HatchGeometry.computeSpan(initialPoint, start, end);

            Vector3D basePointTransform = PointTransformer.rotateAbout(basePoint, lineAngle, initialPoint, true);
            basePointTransform = new Vector3D(basePointTransform.getX(), basePointTransform.getY());
            // start and end are moved to the base point's y, rotated by patternAngle about the
            // base point, and then both shifted by the vector that puts startTransform exactly on
            // the base point, so endTransform keeps its position relative to the start.
            Vector3D startTransform = new Vector3D(start.getX(), originalY);
            Vector3D endTransform = new Vector3D(end.getX(), originalY);

            startTransform = PointTransformer.rotateAbout(startTransform, patternAngle, basePointTransform, true);
            endTransform = PointTransformer.rotateAbout(endTransform, patternAngle, basePointTransform, true);

            double alignDx = basePointTransform.getX() - startTransform.getX();
            double alignDy = basePointTransform.getY() - startTransform.getY();

            startTransform.setX(startTransform.getX() + alignDx);
            startTransform.setY(startTransform.getY() + alignDy);
            endTransform.setX(endTransform.getX() + alignDx);
            endTransform.setY(endTransform.getY() + alignDy);

            // The row step is offset y scaled by the cosine of lineAngle. It is replaced by offset
            // y alone when patternAngle plus the definition angle is 90, and by offset x when that
            // sum is 270.
            double startOffset = pattern.getLineOffset().getY() * (MathUtils.cos(AngleConverter
                    .toRadians(lineAngle)));
            if (MathUtils.abs(patternAngle - 90 + pattern.getLineAngle()) < 0.0001f) {
                startOffset = pattern.getLineOffset().getY();
            }
            if (MathUtils.abs(patternAngle - 270 + pattern.getLineAngle()) < 0.0001f) {
                startOffset = pattern.getLineOffset().getX();
            }

            // The row count is diagLength divided by the distance from the line to its offset
            // copy, plus 0.5 before toInt, capped at 500000; a span of 100 with a spacing of 2
            // gives 50.5. A non-positive distance leaves 0 rows, and a near-zero row step uses a
            // fixed 20000.
            int steps = 0;
            if (MathUtils.abs(startOffset) > 0.00001) {
                double length = HatchGeometry.distanceFromLine(startTransform, endTransform, new Vector3D(endTransform.getX() + lineOffset.getX(), endTransform.getY() + lineOffset.getY()));

                if (length > 0) {
                    steps = TypeConverter.toInt(MathUtils.min(diagLength / length + 0.5, 500000f));
                }
            } else {
                steps = 20000;
            }
            // numIterations is the larger of 100 and the number of dash periods across the span,
            // plus the row count. For example, span 100, period 0.75 and 50 rows give 133.3 + 50 +
            // 0.5 = 183.8. Medium quality without truncation then divides by 3 in integer
            // arithmetic, so 183 becomes 61.
            int numIterations = TypeConverter.toInt(MathUtils.max(100f, diagLength / patternSize) + steps + 0.5f);

            if (patternQuality == RasterizationQualityValue.Medium && !isTruncatedByRef[0]) {
                numIterations = numIterations / 3;
            }

            // The Vector3D from HatchGeometry.getBoundaryLoops becomes originalOffset, the
            // rotation centre in buildPatternRow. The pen stays null, and the adjusted base point
            // for this index is passed last.
            List<Vector3D[]> dashLines = buildPatternRow(patternAngle, null, pattern, HatchGeometry.getBoundaryLoops(hatch), numIterations, objectTransform, boundary, drawContext, useCurrentColor, updatedBasePoints.get_Item(i));

            if (dashLines != null && dashLines.size() > 0) {
                patternLines.addRange(dashLines);
            }

            // When pending entities exist, they are refreshed after each definition.
            if (drawContext.getPendingEntities() != null) {
                drawContext.getPendingEntities().update();
            }

            if (useCurrentColor && patternLines.size() > 0) {
                return patternLines;
            }
        }

        return patternLines;

    }

    /**
     * Renders a plain line-type hatch pattern by scanning perpendicular to the pattern angle.
     */
    private List<Vector3D[]> generateLinePatterns(CadHatchPatternData pattern,
            TransformationMatrix objectTransform,
            List<Vector3D> boundary,
            CadDrawContext drawContext,
            boolean useCurrentColor) {
        // The base point anchors both the row grid and the rotation.
        Vector3D initialPoint = new Vector3D(pattern.getLineBasePoint().getX(), pattern.getLineBasePoint().getY());

        List<Vector3D[]> patternLines = new List<Vector3D[]>();

        // clipLines works at the negated line angle, while matrix rotates by the positive angle
        // about the base point, turning the points found in the scan frame back before the object
        // transform is applied.
        Matrix2 matrix = new Matrix2();
        matrix.rotateAt(pattern.getLineAngle(), initialPoint);

        Vector3D start = null;
        Vector3D end = null;
        Vector3D[] startRef = new Vector3D[] { start };
        Vector3D[] endRef = new Vector3D[] { end };
        // Unlike in buildPatternLines, the clipped boundary lines are kept here, because collectAt
        // intersects each row with them. start and end give the x range and the y range the rows
        // cover.
        List<Vector3D> lines = HatchGeometry.clipLines(boundary, -pattern.getLineAngle(), initialPoint, true, startRef, endRef);
        start = startRef[0];
        end = endRef[0];

        // Row spacing is offset y divided by the cosine of the angle, rounded to 9 decimals; at 45
        // degrees, an offset y of 1 gives 1.414213562. At 90 and 270 degrees offset x is used
        // instead, negated at 90.
        double startOffset = MathUtils.round(pattern.getLineOffset().getY() / MathUtils.cos(AngleConverter.toRadians(pattern
                        .getLineAngle())), 9);
        if (MathUtils.abs(pattern.getLineAngle() - 90) < 0.0000001f) {
            startOffset = -pattern.getLineOffset().getX();
        }
        if (MathUtils.abs(pattern.getLineAngle() - 270) < 0.0000001f) {
            startOffset = pattern.getLineOffset().getX();
        }

        int paintingLimit = 0;

        // When the base point is at or below start, the first row is the first grid row above
        // start that stays in step with the base point. With base y 0, start y 2.5 and spacing 1,
        // deltaStart is 2.5 and the first row is at 3.0. When start lies exactly on the grid, the
        // first row is one spacing above it.
        if (initialPoint.getY() <= start.getY()) {
            double deltaStart = (start.getY() - initialPoint.getY()) / startOffset;
            double lineStartY = start.getY() + startOffset * (1 - (deltaStart - TypeConverter.truncate(deltaStart)));
            double endDistance = MathUtils.abs(end.getY() - lineStartY);

            for (double lineY = lineStartY; lineY < end.getY() - 0.00001; lineY += startOffset) {
                // A step that takes the row farther from end than the first row was flips the sign
                // of the spacing, only once, so a negative spacing turns back toward end.
                if (MathUtils.abs(end.getY() - lineY) > endDistance && paintingLimit == 0) {
                    startOffset *= -1;
                    paintingLimit = 1;
                }

                // Collects this row's intersections with the clipped lines, limited to the x range
                // of start and end; transformSegments then pairs them into segments.
                List<Vector3D> intersectPoints = HatchGeometry.collectAt(lines, lineY, start.getX(), end.getX(), drawContext.getPendingEntities());

                patternLines.addRange(transformSegments(matrix, objectTransform, intersectPoints, drawContext));

                if (useCurrentColor && patternLines.size() > 0) {
                    return patternLines;
                }
            }
        }

        // When the base point is at or above end, the mirror case applies: rows walk down from end
        // toward start, with the same one-time sign flip.
        if (initialPoint.getY() >= end.getY()) {
            double deltaStart = (initialPoint.getY() - end.getY()) / startOffset;
            double lineStartY = end.getY() - startOffset * (1 - (deltaStart - TypeConverter.truncate(deltaStart)));
            double endDistance = MathUtils.abs(start.getY() - lineStartY);

            for (double lineY = lineStartY; lineY > start.getY() + 0.00001; lineY -= startOffset) {
                if (MathUtils.abs(start.getY() - lineY) > endDistance && paintingLimit == 0) {
                    startOffset *= -1;
                    paintingLimit = 1;
                }

                List<Vector3D> intersectPoints = HatchGeometry.collectAt(lines, lineY, start.getX(), end.getX(), drawContext.getPendingEntities());

                patternLines.addRange(transformSegments(matrix, objectTransform, intersectPoints, drawContext));

                if (useCurrentColor && patternLines.size() > 0) {
                    return patternLines;
                }
            }
        }

        // When the base point lies strictly inside the range, rows go up from the base point and
        // then down from one spacing below it, so the base row is drawn once. The absolute spacing
        // is used, so no sign flip is needed.
        if (initialPoint.getY() > start.getY() && initialPoint.getY() < end.getY()) {
            double dx = MathUtils.abs(startOffset);
            for (double lineY = initialPoint.getY(); lineY < end.getY() - 0.00001d; lineY += dx) {
                List<Vector3D> segmentsPoints = HatchGeometry.collectAt(lines, lineY, start.getX(), end.getX(), drawContext.getPendingEntities());

                patternLines.addRange(transformSegments(matrix, objectTransform, segmentsPoints, drawContext));

                if (useCurrentColor && patternLines.size() > 0) {
                    return patternLines;
                }
            }

            for (double lineY = initialPoint.getY() - dx; lineY > start.getY() + 0.00001d; lineY -= dx) {
                List<Vector3D> segmentsPoints = HatchGeometry.collectAt(lines, lineY, start.getX(), end.getX(), drawContext.getPendingEntities());

                patternLines.addRange(transformSegments(matrix, objectTransform, segmentsPoints, drawContext));

                if (useCurrentColor && patternLines.size() > 0) {
                    return patternLines;
                }
            }

        }

        return patternLines;

    }

    /**
     * Pairs consecutive points into segments, first with second, third with fourth and so on; an
     * odd last point is dropped. Each point goes through transformPoint with the context's
     * settings.
     */
    private List<Vector3D[]> transformSegments(Matrix2 matrix,
            TransformationMatrix objectTransform,
            List<Vector3D> intersectPoints,
            CadDrawContext drawContext) {
        List<Vector3D[]> segmentsPoints = new List<Vector3D[]>();

        for (int i = 0; i < intersectPoints.size() - 1; i += 2) {
            Vector3D[] dataPoint = new Vector3D[2];
            segmentsPoints.addItem(dataPoint);

            Vector3D start = transformPoint(intersectPoints.get_Item(i), matrix, objectTransform, drawContext.getSettings());
            Vector3D end = transformPoint(intersectPoints.get_Item(i + 1), matrix, objectTransform, drawContext.getSettings());

            dataPoint[0] = start;
            dataPoint[1] = end;

            // When pending entities exist, they are refreshed once per segment.
            if (drawContext.getPendingEntities() != null) {
                drawContext.getPendingEntities().update();
            }
        }

        return segmentsPoints;
    }

    /**
     * Builds the dashed lines of one pattern definition by tiling its dash segments along the hatch direction.
     */
    private List<Vector3D[]> buildPatternRow(double angleLargeHatch,
            Pen pen,
            CadHatchPatternData pattern,
            Vector3D originalOffset,
            double numberOfHatches,
            TransformationMatrix objectTransform,
            List<Vector3D> boundary,
            CadDrawContext drawContext,
            boolean useCurrentColor,
            Cad2DPoint basePoint) {
        // Computes the same lineAngle as buildPatternLines, here derived from the angle passed in.
        double lineAngle = angleLargeHatch - pattern.getLineAngle();
        // dotSpaces holds absolute dash lengths and has at least two slots; with a single dash,
        // the second slot stays 0. A leading negative entry is moved to the end and its length
        // kept in dotAdd, so dashes -0.25, 0.5, -0.25 become 0.5, 0.25, 0.25 with a total of 1.0.
        double[] dotSpaces = new double[MathUtils.max(2, pattern.a().size())];
        double dotSpacesLength = 0;
        int shift = 0;
        double dotAdd = 0;
        if (pattern.a().get_Item(0) < 0) {
            dotAdd = -pattern.a().get_Item(0);
            shift = 1;
            dotSpaces[pattern.a().size() - 1] = dotAdd;
            dotSpacesLength = dotAdd;
        }

        for (int i = 0; i < pattern.a().size() - shift; i++) {
            dotSpaces[i] = MathUtils.abs(pattern.a().get_Item(i + shift));
            dotSpacesLength += dotSpaces[i];
        }

        // With a leading negative entry and a dash count of 3 or 5, the moved entry is merged into
        // the slot before it and the array shortened by one; with a count of 3, the example above
        // becomes 0.5, 0.5.
        if (pattern.a().get_Item(0) < 0 && (pattern.getDashLengthCount() == 3 || pattern.getDashLengthCount() == 5)) {
            dotSpaces[pattern.getDashLengthCount() - 2] += dotSpaces[pattern.getDashLengthCount() - 1];
            dotSpaces = Arrays.copyOf(dotSpaces, pattern.getDashLengthCount() - 1);
        }

        // The row offset is rotated by lineAngle. lineOffsetLength is its y part scaled by the
        // cosine of lineAngle, or its y or x part alone when lineAngle is -90 or -270.
        Vector3D lineOffset = PointTransformer.rotateAbout(new Vector3D(pattern.getLineOffset().getX(), pattern.getLineOffset().getY()), lineAngle, new Vector3D(0, 0), true);
        double lineOffsetLength = lineOffset.getY() * (MathUtils.cos(AngleConverter
                .toRadians(lineAngle)));
        if (MathUtils.abs(lineAngle + 90) < 0.0001f) {
            lineOffsetLength = lineOffset.getY();
        }
        if (MathUtils.abs(lineAngle + 270) < 0.0001f) {
            lineOffsetLength = lineOffset.getX();
        }
        // The adjusted base point is rotated by lineAngle about originalOffset, and the result
        // becomes the first row's origin in the scan state.
        Vector3D basePointTransform = new Vector3D(basePoint.getX(), basePoint.getY());
        if (dotSpaces.length > 0) {
            basePointTransform = PointTransformer.rotateAbout(basePointTransform, lineAngle, originalOffset, true);
        }
        Vector3D originPoint = new Vector3D(basePointTransform.getX(), basePointTransform.getY());

        // numberOfHatches sets both the step count of the scan and dotSpan, the length of that
        // many dash periods; 61 steps with a period of 1.0 span 61.
        int numSteps = TypeConverter.toInt(numberOfHatches);

        double dotSpan = numberOfHatches * dotSpacesLength;

        List<Vector3D[]> patternLines = new List<Vector3D[]>();

        // matrix rotates by -lineAngle about originalOffset while clipLines works at +lineAngle
        // about the same centre, so scanned points return to the drawing frame.
        Matrix2 matrix = new Matrix2();
        matrix.rotateAt(-lineAngle, originalOffset);

        Vector3D start0 = null;
        Vector3D end0 = null;
        Vector3D[] startRef = new Vector3D[] { start0 };
        Vector3D[] endRef = new Vector3D[] { end0 };
        List<Vector3D> lines = HatchGeometry.clipLines(boundary, lineAngle, originalOffset, true, startRef, endRef);
        start0 = startRef[0];
        end0 = endRef[0];

        int numIterations = 0;

        // The scan state carries every input into scanPattern, which reads them back through its
        // getters; the first pass runs with direction 1 from originPoint.
        HatchGeometry.HatchScanState state = new HatchGeometry.HatchScanState();
        state.setPen(pen);
        state.setSegments(lines);
        state.setHatchAngle(angleLargeHatch);
        state.setStartX(start0.getX());
        state.setStartY(basePoint.getY());
        state.setEndX(end0.getX());
        state.setOrigin(originPoint);
        state.setDashSpan(dotSpan);
        state.setDashes(dotSpaces);
        state.setDashStart(dotAdd);
        state.setTransform(matrix);
        state.setMatrix(objectTransform);
        state.setOffset(lineOffset);
        state.setOffsetLength(lineOffsetLength);
        state.setSteps(numSteps);
        state.setDirection(1);
        state.setReverse(false);
        state.setContext(drawContext);

        // When scanPattern reports possible truncation, a second pass reuses the same state,
        // starts one row offset behind the first origin and steps with direction -1.
        boolean[] isPossibleTruncationByRef = new boolean[] { false };
        patternLines.addRange(scanPattern(state, useCurrentColor, isPossibleTruncationByRef));
        boolean isPossibleTruncation = isPossibleTruncationByRef[0];

        if (isPossibleTruncation) {
            Vector3D basePointTransformNew = new Vector3D(basePointTransform.getX() - lineOffset.getX(), basePointTransform.getY() - lineOffset.getY());
            state.setStartY(state.getLength() - lineOffsetLength);
            state.setOrigin(basePointTransformNew);
            state.setDirection(-1);
            isPossibleTruncationByRef[0] = isPossibleTruncation;
            patternLines.addRange(scanPattern(state, useCurrentColor, isPossibleTruncationByRef));
            isPossibleTruncation = isPossibleTruncationByRef[0];
        }

        return patternLines;

    }

    /**
     * Steps a dashed pattern line across the boundary and collects its dash segments.
     */
    private List<Vector3D[]> scanPattern(HatchGeometry.HatchScanState state,
            boolean useCurrentColor,
            boolean[] isPossibleTruncationByRef) {
        // The local flag holds, after each row, whether that row had intersections, and this
        // changes how the next row is handled.
        boolean isPossibleTruncation = false;
        List<Vector3D[]> patternLines = new List<Vector3D[]>();

        // The sine and cosine of the state's angle are computed once for all rows.
        double angleRadians = AngleConverter.toRadians(state.getAngle());

        double sin = MathUtils.sin(angleRadians);
        double cos = MathUtils.cos(angleRadians);

        // angleSign scales the trim at the end of every row; dotSlash, from the same quadrantOf
        // call applied to the offset length, is passed on to buildSegments.
        int angleSign = HatchGeometry.quadrantOf(state.getAngle());

        final double dotSlash = HatchGeometry.quadrantOf(state.getOffsetLength());
        final double[] startXRef = new double[] { 0 };
        final double[] startYRef = new double[] { 0 };
        // accumulate returns the x and y dash offset arrays, and the callback sums the values it
        // is given into the one-element arrays. Their averages give the reference point for the
        // row angle test.
        KeyValuePair<double[], double[]> deltas = HatchGeometry.accumulate(state.getDashes(), new com.belvovio.metadata.internal.c.a.cd.internal.delegates.actions.Action2<Double, Double>() {
            @Override
            public void invoke(Double x, Double y) {
                startXRef[0] += x;
                startYRef[0] += y;
            }
        });
        double[] offsetsX = deltas.getKey();
        double[] offsetsY = deltas.getValue();

        double avgStartX = startXRef[0] / offsetsX.length;
        double avgStartY = startYRef[0] / offsetsY.length;

        double startX = state.getStart().getX();
        double startY = state.getStart().getY();

        double startAngle = 0;

        // maxSteps stays at Integer.MAX_VALUE until a row follows one that had intersections.
        int direction = state.getDirection();
        int maxSteps = Integer.MAX_VALUE;

        int repeatNumber = 0;
        // Handles one row per step, up to the state's step count.
        for (repeatNumber = 0; repeatNumber < state.getSteps(); repeatNumber++) {
            // Both ends come from scaleAndRotate at the current startX and startY. endPoint is
            // then moved by the vector that would put startPoint on (startX, startY), and both
            // ends are pulled along the row by the state's start offset.
            Vector3D startPoint = PointTransformer.scaleAndRotate(state.getOrigin(), state.getLength(), sin, cos, startX, startY);
            Vector3D endPoint = PointTransformer.scaleAndRotate(state.getEnd(), state.getLength(), sin, cos, startX, startY);

            endPoint.setX(endPoint.getX() + (startX - startPoint.getX()));
            endPoint.setY(endPoint.getY() + (startY - startPoint.getY()));

            startPoint = HatchGeometry.advancePoint(startX, startY, endPoint.getX(), endPoint.getY(), -state.getStartOffset());

            Vector3D endPoint1 = HatchGeometry.advancePoint(endPoint.getX(), endPoint.getY(), startPoint.getX(), startPoint.getY(), state.getStartOffset() * angleSign);

            // Row 0 records the angle between the reference point and the row; at row 1, a larger
            // angle of the same sign returns at once with the flag set. The local flag then holds
            // row 0's result, so this exit happens only when row 0 had no intersections.
            if (repeatNumber == 0) {
                startAngle = AngleConverter.computeIntersectAngle(avgStartX, avgStartY, startPoint.getX(), startPoint.getY(), endPoint1.getX(), endPoint1.getY());
            } else if (repeatNumber == 1) {
                double dotIntersectAngle = AngleConverter.computeIntersectAngle(avgStartX, avgStartY, startPoint.getX(), startPoint.getY(), endPoint1.getX(), endPoint1.getY());
                if (MathUtils.abs(dotIntersectAngle) > MathUtils.abs(startAngle) && !isPossibleTruncation) {
                    if (MathUtils.sign(dotIntersectAngle) == MathUtils.sign(startAngle)) {
                        isPossibleTruncationByRef[0] = true;
                        return patternLines;
                    }
                }
            }

            // Gets this row's intersections from the dash offsets and the trimmed row ends.
            List<Vector3D> intersectPoints = HatchGeometry.intersectScanLine(offsetsX, offsetsY, startPoint.getX(), startPoint.getY(), endPoint1.getX(), endPoint1.getY(), state.getContext().getPendingEntities());

            // On the first row after one that hit the boundary, maxSteps records that row's index;
            // from then on, the first row with no intersections ends the pass.
            if (isPossibleTruncation) {
                maxSteps = MathUtils.min(maxSteps, (repeatNumber));
                if (intersectPoints.size() == 0) {
                    break;
                }
            }

            // collectSegments returns whether the row had any intersections.
            isPossibleTruncation = collectSegments(state, intersectPoints, startPoint, endPoint1, patternLines, dotSlash);

            // Moves to the next row by the offset vector, forward or backward depending on
            // direction.
            startX += direction * state.getOffset().getX();
            startY += direction * state.getOffset().getY();

            state.setStartY(state.getLength() + direction * state.getOffsetStep());

            // An early return for useCurrentColor clears the flag, so buildPatternRow starts no
            // reverse pass.
            if (useCurrentColor && patternLines.size() > 0) {
                isPossibleTruncationByRef[0] = false;
                return patternLines;
            }

            // The context buffer is released after each row.
            HatchGeometry.releaseBuffer(state.getContext());
        }

        // Truncation is reported when row 0 already hit the boundary (maxSteps then became 1), or
        // when every step ran without an empty row ending the pass. A pass that first hit at row 3
        // and later ran empty reports false.
        isPossibleTruncationByRef[0] = maxSteps == 1 || repeatNumber == state.getSteps();
        return patternLines;
    }

    /**
     * Turns one row's intersection points into dash segments, pair by pair; an odd last point is
     * dropped. intersectPointAt, the row start advanced by the state's spacing, is shared by every
     * pair in the row.
     */
    private boolean collectSegments(HatchGeometry.HatchScanState state,
            List<Vector3D> intersectPoints,
            Vector3D startPoint,
            Vector3D endPoint1,
            List<Vector3D[]> patternLines,
            double dotSlash) {
        boolean isDotFound = false;
        if (intersectPoints.size() > 0) {
            isDotFound = true;

            Vector3D intersectPointAt = HatchGeometry.advancePoint(startPoint.getX(), startPoint.getY(), endPoint1.getX(), endPoint1.getY(), state.getSpacing());

            for (int k = 0; k < intersectPoints.size() - 1; k += 2) {
                patternLines.addRange(clipSegments(
                        state,
                        state.getClipMode(),
                        startPoint,
                        endPoint1,
                        intersectPoints.get_Item(k),
                        intersectPoints.get_Item(k + 1),
                        dotSlash,
                        intersectPointAt));
                // The buffer is released after each pair.
                HatchGeometry.releaseBuffer(state.getContext());
            }
        }
        return isDotFound;
    }

    /**
     * buildSegments produces the dash points between one pair of intersections. transformSegments
     * pairs and transforms them with the scan state's rotation and object transform, and the
     * result is copied into a new list.
     */
    private IGenericEnumerable<Vector3D[]> clipSegments(HatchGeometry.HatchScanState state,
            boolean clipMode,
            Vector3D pLeft,
            Vector3D pRight,
            Vector3D start,
            Vector3D end,
            double dotSlash,
            Vector3D intersectPointAt) {
        List<Vector3D[]> vectorDots = new List<Vector3D[]>();

        List<Vector3D> segments = HatchGeometry.buildSegments(pLeft, pRight, start, end,
                state.getOffsetLength(), dotSlash, state.getSpacing(), intersectPointAt, state.getContext().getPendingEntities());
        if (segments.size() > 0) {
            Iterator<Vector3D[]> dotPart = transformSegments(state.getTransform(), state.getMatrix(), segments, state.getContext()).iterator();
            try {
                while (dotPart.hasNext()) {
                    Vector3D[] vectors = dotPart.next();
                    vectorDots.add(vectors);
                }
            } finally {
                if (TypeConverter.isIteratorOf(dotPart, Disposable.class))
                    ((Disposable) dotPart).dispose();
            }
        }
        return vectorDots;
    }

    /**
     * Applies the 2D rotation, then the object transform when one is given, and sets z to 0 so
     * that every output point lies in the drawing plane; the settings are passed through to the 3D
     * transform.
     */
    private static Vector3D transformPoint(Vector3D point, Matrix2 matrix, TransformationMatrix objectTransform, RasterizationQualityValue qualityOptions) {
        point = matrix.transform(point);
        point = objectTransform == null ? point : PointTransformer.transformPoint3D(new Point3D(point), objectTransform, null, qualityOptions);
        point.setZ(0);
        return point;
    }

    /**
     * These are the limits on the base point's distance from the boundary centre, in either axis,
     * for Medium and High quality.
     */
    private static final int MEDIUM_LIMIT = 5000;
    private static final int HIGH_LIMIT = 100000;
    private static final double EPSILON = 0.00001;

    /**
     * Only Medium and High can exceed, and the comparison is strict: exactly 5000 at Medium stays
     * within, 5000.1 exceeds, and Low never does.
     */
    private boolean exceedsLimit(double width, double height, RasterizationQualityValue patternQuality) {
        if (patternQuality == RasterizationQualityValue.Medium && (MathUtils.abs(width) > MEDIUM_LIMIT || MathUtils.abs(height) > MEDIUM_LIMIT)) {
            return true;
        } else if (patternQuality == RasterizationQualityValue.High && (MathUtils.abs(width) > HIGH_LIMIT || MathUtils.abs(height) > HIGH_LIMIT)) {
            return true;
        }
        return false;
    }

}
