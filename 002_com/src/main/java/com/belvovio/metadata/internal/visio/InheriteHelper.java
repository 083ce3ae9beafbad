/*
 * Resolves the effective geometry, paragraph, tab, theme, gradient, text block, fill, line,
 * character, property and user values of a Visio shape by layering several sources. Most public
 * inherit methods start from an empty result or a clone of the shape's own section, then apply the
 * shape, one of its style sheet chains and finally its master, in that order. Most copy helpers
 * write a field only when isUnset or isUnsetValue reports the destination's field as unset, so the
 * first source to supply a value wins and later sources only fill gaps. All members are static and
 * the class keeps no fields, so nothing carries over between calls.
 */
package com.belvovio.metadata.internal.visio;

import java.lang.reflect.Method;

/// <summary>
/// InheriteHelper class represents set of helper methods used to resolve inherited properties of Visio shapes.
/// </summary>
class InheriteHelper {
    public static void fillPropertiesWithDefaultValue(Object main, Object second) throws Exception {
        // No-op.
    }

    /**
     * Reports whether the runtime class of v declares a no-argument isDefault method that returns
     * true. getDeclaredMethod finds only methods declared directly on that class, so a method
     * inherited from a superclass is not found and the value counts as not flagged. A missing
     * method gives false rather than an exception, while exceptions thrown by the invoke call
     * itself reach the caller.
     */
    private static boolean isDefaultFlagged(Object v) throws Exception {
        Method mi = null;
        try {
            mi = v.getClass().getDeclaredMethod("isDefault");
        } catch (NoSuchMethodException ex) {
            return false;
        }
        if (mi != null && (Boolean) (mi.invoke(v)) == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same reflective lookup as isDefaultFlagged, but for isThemed. isUnsetValue relies
     * on it to decide whether a theme-driven value may be replaced when the caller asks to keep
     * theme values.
     */
    private static boolean isThemedFlagged(Object v) throws Exception {
        Method mi = null;
        try {
            mi = v.getClass().getDeclaredMethod("isThemed");
        } catch (NoSuchMethodException ex) {
            return false;
        }
        if (mi != null && (Boolean) (mi.invoke(v)) == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Strict form of isUnsetValue with isChecking set to true, so a themed value is still judged
     * by its type's sentinel and can be replaced. The paragraph, tab, theme, text block, transform
     * and path segment helpers all use this form.
     */
    private static boolean isUnset(Object v) throws Exception {
        return isUnsetValue(v, true);
    }

    /**
     * Decides whether a property still holds its nothing-set state, so that a copy helper may fill
     * it from a lower-priority source. A value flagged as default is unset at once. A themed value
     * counts as set when isChecking is false, which is how callers that pass incTheme or
     * incThemeProp as false keep theme-driven values. Otherwise the value falls through to the
     * type checks below, and types they don't list count as set.
     */
    private static boolean isUnsetValue(Object v, boolean isChecking) throws Exception {
        if (isDefaultFlagged(v)) {
            return true;
        }

        if (isThemedFlagged(v)) {
            if (!isChecking) {
                return false;
            }
        }
        boolean result = false;
        Object p = null;
        if (v == null) {
            return result;
        } else if (v instanceof LongProp) {
            result = (((LongProp) v).getValue() == 0);
        } else if (v instanceof DoubleMeasure) {
            result = (((DoubleMeasure) v).getValue() == -Double.MAX_VALUE);
        } else if (v instanceof IntProp) {
            result = (((IntProp) v).getValue() == Integer.MIN_VALUE);
        } else if (v instanceof SchemeColor) {
            result = (((SchemeColor) v).getValue() == Integer.MIN_VALUE);
        } else if (v instanceof FormulaProp) {
            FormulaProp fp = (FormulaProp) v;
            // A FormulaProp is unset only when its theme reference text contains THEMEVAL() and
            // its value equals the empty string. A formula without that reference counts as set
            // whatever its value is.
            if (fp.getThemeRef().getText().indexOf("THEMEVAL()") != -1) {
                if ("".equals(fp.getValue())) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else if (v instanceof String) {
            String vl = (String) v;
        } else if (v instanceof FontNameChecker) {
            result = (((FontNameChecker) v).getValue() == Integer.MIN_VALUE);
        }
        return result;
    }

    /**
     * Pairs the shape's geometries with the master's by position, up to the larger of the two
     * counts. For example, 2 shape geometries and 3 master geometries give three passes. A
     * geometry found on one side only is deep-cloned unchanged, and a pair is merged by mergeGeom
     * with the shape's values taking priority. getMaster() is dereferenced without a check, so the
     * shape must have a master. The result is a new collection in the shape's document.
     */
    public static GeomCollection inheritGeoms(Shape shape) throws Exception {
        int geomMaxCount = Math.max(shape.getGeoms().getCount(), shape.getMaster().getGeoms().getCount());
        GeomCollection geoms = new GeomCollection(shape.getDocument());

        for (int i = 0; i < geomMaxCount; i++) {
            Geom geomShape = shape.getGeoms().getAt(i);
            Geom geomMaster = shape.getMaster().getGeoms().getAt(i);
            if (geomShape != null && geomMaster == null) {
                geoms.add((Geom) geomShape.deepClone());
            } else if (geomShape == null && geomMaster != null) {
                geoms.add((Geom) geomMaster.deepClone());
            } else if (geomShape != null && geomMaster != null) {
                // The shape's geometry is deep-cloned before merging, and mergeGeom then builds a
                // new Geom from that clone and the master. The two adjustments below work on the
                // merged result m.
                Geom m = mergeGeom((Geom) geomShape.deepClone(), geomMaster);

                // With a NameU and a single move/line pair, align the Y values with the master's
                if ((geomMaster.getPaths().getMoves().getCount() == m.getPaths().getMoves().getCount())
                        && (geomMaster.getPaths().getLines().getCount() == m.getPaths().getLines().getCount())
                        && (m.getPaths().getMoves().getCount() == 1)
                        && (m.getPaths().getLines().getCount() == 1)) {
                    MoveTo moveTo = m.getPaths().getMoves().getAt(0);
                    MoveTo moveToM = geomMaster.getPaths().getMoves().getAt(0);
                    LineTo lineTo = m.getPaths().getLines().getAt(0);
                    LineTo lineToM = geomMaster.getPaths().getLines().getAt(0);
                    // Both the merged geometry and the master must have exactly one move and one
                    // line. The Y values are rewritten when the shape has a non-empty NameU, the
                    // merged move sits at X 0, the merged segment differs in both X and Y, and the
                    // master's segment is horizontal. Example: a merged move at (0, 2) and line at
                    // (5, 7), with master move and line both at Y 4, become (0, 4) and (5, 4).
                    if ((moveTo.getY().getValue() != lineTo.getY().getValue())
                            && (shape.getNameU().length() > 0)
                            && (moveTo.getX().getValue() == 0)
                            && (moveTo.getX().getValue() != lineTo.getX().getValue())
                            && (moveToM.getY().getValue() == lineToM.getY().getValue())) {
                        moveTo.getY().setValue(moveToM.getY().getValue());
                        lineTo.getY().setValue(moveToM.getY().getValue());
                    }
                }

                // Master with two moves, three lines and a MoveTo as third segment:
                // the second move is replaced by a line
                if (geomMaster.getPaths().getMoves().getCount() == 2
                        && geomMaster.getPaths().getLines().getCount() == 3
                        && geomMaster.getPaths().getAt(2) instanceof MoveTo) {
                    // The test reads only the master, but the edit changes the merged geometry, so
                    // m must also hold a second move. The replacement LineTo takes that move's
                    // index and its X and Y values. The move is removed first and the line is then
                    // inserted at list position 2, so it takes the slot where the master has its
                    // MoveTo.
                    MoveTo moveTo = (MoveTo) m.getPaths().getMoves().getAt(1);
                    LineTo tempLineTo = new LineTo();
                    tempLineTo.setIndex(moveTo.getIndex());
                    tempLineTo.getX().setValue(moveTo.getX().getValue());
                    tempLineTo.getY().setValue(moveTo.getY().getValue());
                    m.getPaths().remove(moveTo);
                    m.getPaths().insert(2, tempLineTo);
                }
                geoms.add(m);
            }
        }
        return geoms;
    }

    /**
     * Builds a new Geom in g1's document that carries g1's index, flags, ranges and offsets, then
     * walks path segment indices from 1 up to one more than the larger segment count. Example: 3
     * segments in g1 and 2 in g2 give pathsCount 4, so indices 1 to 4 are visited. A segment
     * present on one side only is cloned and appended. When both sides have one, the g1 clone is
     * filled from g2. A g1 segment whose flags equal 2 is dropped, and nothing from g2 takes its
     * place at that index.
     */
    private static Geom mergeGeom(Geom g1, Geom g2) throws Exception {
        Geom m = new Geom(g1.getNode().getDocument());
        m.setIndex(g1.getIndex());
        m.setFlags(g1.getFlags());
        m.getRangeX().setValue(g1.getRangeX().getValue());
        m.getRangeY().setValue(g1.getRangeY().getValue());
        m.getOffsetB().setValue(g1.getOffsetB().getValue());
        m.getRangeZ().setValue(g1.getRangeZ().getValue());
        m.getOffsetA().setValue(g1.getOffsetA().getValue());
        int pathsCount = Math.max(g1.getPaths().getCount() + 1, g2.getPaths().getCount() + 1);
        for (int i = 1; i <= pathsCount; i++) {
            PathSegment segment1 = g1.getPaths().getByIndex(i);
            if (segment1 != null && segment1.getFlags() == 2) {
                continue;
            }
            PathSegment segment2 = g2.getPaths().getByIndex(i);
            if (segment1 != null && segment2 == null) {
                PathSegment ps = (PathSegment) segment1.deepClone();
                addCoordinateByType(m, ps);
            } else if (segment1 == null && segment2 != null) {
                PathSegment ps = (PathSegment) segment2.deepClone();
                addCoordinateByType(m, ps);
            } else if (segment1 != null && segment2 != null) {
                PathSegment ps = (PathSegment) segment1.deepClone();
                // When the two segments are of different classes, the shape's clone is kept as it
                // is and nothing comes from the master.
                if (segment2.getClass().equals(ps.getClass())) {
                    copyPathSegmentValues(ps, segment2);
                }
                // Only this merged branch renumbers the segment, using the value
                // addCoordinateByType returns plus one. The one-sided branches above keep the
                // index that came with the clone.
                ps.setIndex(addCoordinateByType(m, ps) + 1);
            }
        }
        return m;
    }

    /**
     * Fills the fields of ps, which is a clone of the shape's segment, from the master segment
     * segment2. mergeGeom calls this only when both segments have the same class, so the casts of
     * segment2 in each branch match ps. Within each branch a field is taken from segment2 only
     * when the strict isUnset test finds it unset in ps.
     */
    private static void copyPathSegmentValues(PathSegment ps, PathSegment segment2) throws Exception {
        if (isUnset(ps.getFlags())) {
            ps.setFlags(segment2.getFlags());
        }
        if (isUnset(ps.getIndex())) {
            ps.setIndex(segment2.getIndex());
        }
        if (ps instanceof ArcTo) {
            // ArcTo takes only X, Y and Angle. The Ellipse, EllipticalArcTo, NURBSTo, RelCubBezTo
            // and RelEllipticalArcTo branches also take CtrlX, CtrlY and EndAngle.
            if (isUnset(((ArcTo) ps).getX())) {
                ((ArcTo) ps).setX(((ArcTo) segment2).getX());
            }

            if (isUnset(((ArcTo) ps).getY())) {
                ((ArcTo) ps).setY(((ArcTo) segment2).getY());
            }

            if (isUnset(((ArcTo) ps).getAngle())) {
                ((ArcTo) ps).setAngle(((ArcTo) segment2).getAngle());
            }
        } else if (ps instanceof Ellipse) {
            if (isUnset(((Ellipse) ps).getX())) {
                ((Ellipse) ps).setX(((Ellipse) segment2).getX());
            }

            if (isUnset(((Ellipse) ps).getY())) {
                ((Ellipse) ps).setY(((Ellipse) segment2).getY());
            }

            if (isUnset(((Ellipse) ps).getAngle())) {
                ((Ellipse) ps).setAngle(((Ellipse) segment2).getAngle());
            }

            if (isUnset(((Ellipse) ps).getCtrlX())) {
                ((Ellipse) ps).setCtrlX(((Ellipse) segment2).getCtrlX());
            }

            if (isUnset(((Ellipse) ps).getCtrlY())) {
                ((Ellipse) ps).setCtrlY(((Ellipse) segment2).getCtrlY());
            }

            if (isUnset(((Ellipse) ps).getEndAngle())) {
                ((Ellipse) ps).setEndAngle(((Ellipse) segment2).getEndAngle());
            }
        } else if (ps instanceof EllipticalArcTo) {
            if (isUnset(((EllipticalArcTo) ps).getX())) {
                ((EllipticalArcTo) ps).setX(((EllipticalArcTo) segment2).getX());
            }

            if (isUnset(((EllipticalArcTo) ps).getY())) {
                ((EllipticalArcTo) ps).setY(((EllipticalArcTo) segment2).getY());
            }

            if (isUnset(((EllipticalArcTo) ps).getAngle())) {
                ((EllipticalArcTo) ps).setAngle(((EllipticalArcTo) segment2).getAngle());
            }

            if (isUnset(((EllipticalArcTo) ps).getCtrlX())) {
                ((EllipticalArcTo) ps).setCtrlX(((EllipticalArcTo) segment2).getCtrlX());
            }

            if (isUnset(((EllipticalArcTo) ps).getCtrlY())) {
                ((EllipticalArcTo) ps).setCtrlY(((EllipticalArcTo) segment2).getCtrlY());
            }

            if (isUnset(((EllipticalArcTo) ps).getEndAngle())) {
                ((EllipticalArcTo) ps).setEndAngle(((EllipticalArcTo) segment2).getEndAngle());
            }
        } else if (ps instanceof InfiniteLine) {
            // InfiniteLine, like RelQuadBezTo further down, takes X, Y, Angle and CtrlX, but not
            // CtrlY or EndAngle.
            if (isUnset(((InfiniteLine) ps).getX())) {
                ((InfiniteLine) ps).setX(((InfiniteLine) segment2).getX());
            }

            if (isUnset(((InfiniteLine) ps).getY())) {
                ((InfiniteLine) ps).setY(((InfiniteLine) segment2).getY());
            }

            if (isUnset(((InfiniteLine) ps).getAngle())) {
                ((InfiniteLine) ps).setAngle(((InfiniteLine) segment2).getAngle());
            }

            if (isUnset(((InfiniteLine) ps).getCtrlX())) {
                ((InfiniteLine) ps).setCtrlX(((InfiniteLine) segment2).getCtrlX());
            }

        } else if (ps instanceof LineTo) {
            // LineTo, MoveTo, RelLineTo and RelMoveTo carry only X and Y, so only those two fields
            // are filled.
            if (isUnset(((LineTo) ps).getX())) {
                ((LineTo) ps).setX(((LineTo) segment2).getX());
            }

            if (isUnset(((LineTo) ps).getY())) {
                ((LineTo) ps).setY(((LineTo) segment2).getY());
            }
        } else if (ps instanceof MoveTo) {
            if (isUnset(((MoveTo) ps).getX())) {
                ((MoveTo) ps).setX(((MoveTo) segment2).getX());
            }

            if (isUnset(((MoveTo) ps).getY())) {
                ((MoveTo) ps).setY(((MoveTo) segment2).getY());
            }
        } else if (ps instanceof NURBSTo) {
            NURBSTo nurbsTo = (NURBSTo) ps;
            if (isUnset(nurbsTo.getX())) {
                nurbsTo.setX(((NURBSTo) segment2).getX());
            }

            if (isUnset(((NURBSTo) ps).getY())) {
                nurbsTo.setY(((NURBSTo) segment2).getY());
            }

            if (isUnset(nurbsTo.getAngle())) {
                nurbsTo.setAngle(((NURBSTo) segment2).getAngle());
            }


            if (isUnset(nurbsTo.getCtrlX())) {
                nurbsTo.setCtrlX(((NURBSTo) segment2).getCtrlX());
            }

            if (isUnset(nurbsTo.getCtrlY())) {
                nurbsTo.setCtrlY(((NURBSTo) segment2).getCtrlY());
            }

            if (isUnset(nurbsTo.getEndAngle())) {
                nurbsTo.setEndAngle(((NURBSTo) segment2).getEndAngle());
            }

            // Knots use their own test instead of isUnset. They are taken from the master only
            // when the string value is empty and the knots carry a set theme reference.
            if (((nurbsTo.getKnots().getValue()).equals("")) && nurbsTo.getKnots().getThemeRef().isSet()) {
                nurbsTo.setKnots(((NURBSTo) segment2).getKnots());
            }
        } else if (ps instanceof PolylineTo) {
            // PolylineTo fills X, Y and its poly value. The poly value may still be replaced by
            // the theme-reference rule at the end of this method.
            if (isUnset(((PolylineTo) ps).getX())) {
                ((PolylineTo) ps).setX(((PolylineTo) segment2).getX());
            }

            if (isUnset(((PolylineTo) ps).getY())) {
                ((PolylineTo) ps).setY(((PolylineTo) segment2).getY());
            }

            if (isUnset(((PolylineTo) ps).getPolyValue())) {
                ((PolylineTo) ps).setPolyValue(((PolylineTo) segment2).getPolyValue());
            }
        } else if (ps instanceof RelCubBezTo) {
            if (isUnset(((RelCubBezTo) ps).getX())) {
                ((RelCubBezTo) ps).setX(((RelCubBezTo) segment2).getX());
            }

            if (isUnset(((RelCubBezTo) ps).getY())) {
                ((RelCubBezTo) ps).setY(((RelCubBezTo) segment2).getY());
            }

            if (isUnset(((RelCubBezTo) ps).getAngle())) {
                ((RelCubBezTo) ps).setAngle(((RelCubBezTo) segment2).getAngle());
            }

            if (isUnset(((RelCubBezTo) ps).getCtrlX())) {
                ((RelCubBezTo) ps).setCtrlX(((RelCubBezTo) segment2).getCtrlX());
            }

            if (isUnset(((RelCubBezTo) ps).getCtrlY())) {
                ((RelCubBezTo) ps).setCtrlY(((RelCubBezTo) segment2).getCtrlY());
            }

            if (isUnset(((RelCubBezTo) ps).getEndAngle())) {
                ((RelCubBezTo) ps).setEndAngle(((RelCubBezTo) segment2).getEndAngle());
            }
        } else if (ps instanceof RelEllipticalArcTo) {
            if (isUnset(((RelEllipticalArcTo) ps).getX())) {
                ((RelEllipticalArcTo) ps).setX(((RelEllipticalArcTo) segment2).getX());
            }

            if (isUnset(((RelEllipticalArcTo) ps).getY())) {
                ((RelEllipticalArcTo) ps).setY(((RelEllipticalArcTo) segment2).getY());
            }

            if (isUnset(((RelEllipticalArcTo) ps).getAngle())) {
                ((RelEllipticalArcTo) ps).setAngle(((RelEllipticalArcTo) segment2).getAngle());
            }

            if (isUnset(((RelEllipticalArcTo) ps).getCtrlX())) {
                ((RelEllipticalArcTo) ps).setCtrlX(((RelEllipticalArcTo) segment2).getCtrlX());
            }

            if (isUnset(((RelEllipticalArcTo) ps).getCtrlY())) {
                ((RelEllipticalArcTo) ps).setCtrlY(((RelEllipticalArcTo) segment2).getCtrlY());
            }

            if (isUnset(((RelEllipticalArcTo) ps).getEndAngle())) {
                ((RelEllipticalArcTo) ps).setEndAngle(((RelEllipticalArcTo) segment2).getEndAngle());
            }
        } else if (ps instanceof RelLineTo) {
            if (isUnset(((RelLineTo) ps).getX())) {
                ((RelLineTo) ps).setX(((RelLineTo) segment2).getX());
            }

            if (isUnset(((RelLineTo) ps).getY())) {
                ((RelLineTo) ps).setY(((RelLineTo) segment2).getY());
            }
        } else if (ps instanceof RelMoveTo) {
            if (isUnset(((RelMoveTo) ps).getX())) {
                ((RelMoveTo) ps).setX(((RelMoveTo) segment2).getX());
            }

            if (isUnset(((RelMoveTo) ps).getY())) {
                ((RelMoveTo) ps).setY(((RelMoveTo) segment2).getY());
            }
        } else if (ps instanceof RelQuadBezTo) {
            if (isUnset(((RelQuadBezTo) ps).getX())) {
                ((RelQuadBezTo) ps).setX(((RelQuadBezTo) segment2).getX());
            }

            if (isUnset(((RelQuadBezTo) ps).getY())) {
                ((RelQuadBezTo) ps).setY(((RelQuadBezTo) segment2).getY());
            }

            if (isUnset(((RelQuadBezTo) ps).getAngle())) {
                ((RelQuadBezTo) ps).setAngle(((RelQuadBezTo) segment2).getAngle());
            }

            if (isUnset(((RelQuadBezTo) ps).getCtrlX())) {
                ((RelQuadBezTo) ps).setCtrlX(((RelQuadBezTo) segment2).getCtrlX());
            }

        } else if (ps instanceof SplineKnot) {
            // SplineKnot takes X, Y and Angle. SplineStart, below, also takes CtrlX, CtrlY and
            // Tension.
            if (isUnset(((SplineKnot) ps).getX())) {
                ((SplineKnot) ps).setX(((SplineKnot) segment2).getX());
            }

            if (isUnset(((SplineKnot) ps).getY())) {
                ((SplineKnot) ps).setY(((SplineKnot) segment2).getY());
            }

            if (isUnset(((SplineKnot) ps).getAngle())) {
                ((SplineKnot) ps).setAngle(((SplineKnot) segment2).getAngle());
            }


        } else if (ps instanceof SplineStart) {
            if (isUnset(((SplineStart) ps).getX())) {
                ((SplineStart) ps).setX(((SplineStart) segment2).getX());
            }

            if (isUnset(((SplineStart) ps).getY())) {
                ((SplineStart) ps).setY(((SplineStart) segment2).getY());
            }

            if (isUnset(((SplineStart) ps).getAngle())) {
                ((SplineStart) ps).setAngle(((SplineStart) segment2).getAngle());
            }

            if (isUnset(((SplineStart) ps).getCtrlX())) {
                ((SplineStart) ps).setCtrlX(((SplineStart) segment2).getCtrlX());
            }

            if (isUnset(((SplineStart) ps).getCtrlY())) {
                ((SplineStart) ps).setCtrlY(((SplineStart) segment2).getCtrlY());
            }

            if (isUnset(((SplineStart) ps).getTension())) {
                ((SplineStart) ps).setTension(((SplineStart) segment2).getTension());
            }
        }

        // Runs after the per-type fill. A PolylineTo whose poly value has the theme reference text
        // Inh takes a deep clone of the master's poly value when the master's reference text is
        // non-empty and not Inh. This happens even if the earlier isUnset test kept the shape's
        // value.
        if ((ps instanceof PolylineTo)
                && (((PolylineTo) segment2).getPolyValue().getThemeRef().getText().length() > 0)
                && !"Inh".equals(((PolylineTo) segment2).getPolyValue().getThemeRef().getText())
                && "Inh".equals(((PolylineTo) ps).getPolyValue().getThemeRef().getText())
                ) {
            ((PolylineTo) ps).setPolyValue((StringValue) ((PolylineTo) segment2).getPolyValue().deepClone());
        }
    }

    /**
     * Appends ps to m's path list through the add overload for its runtime type and returns that
     * call's result as an int. The instanceof checks run in the order written, and the first match
     * decides which overload is used. mergeGeom adds one to the returned value to set the index of
     * a merged segment.
     */
    public static int addCoordinateByType(Geom m, PathSegment ps) {
        if (ps instanceof MoveTo) {
            return (int) m.getPaths().add((MoveTo) ps);
        }

        if (ps instanceof LineTo) {
            return (int) m.getPaths().add((LineTo) ps);
        }

        if (ps instanceof RelMoveTo) {
            return (int) m.getPaths().add((RelMoveTo) ps);
        }

        if (ps instanceof RelLineTo) {
            return (int) m.getPaths().add((RelLineTo) ps);
        }

        if (ps instanceof RelEllipticalArcTo) {
            return (int) m.getPaths().add((RelEllipticalArcTo) ps);
        }

        if (ps instanceof ArcTo) {
            return (int) m.getPaths().add((ArcTo) ps);
        }

        if (ps instanceof InfiniteLine) {
            return (int) m.getPaths().add((InfiniteLine) ps);
        }

        if (ps instanceof Ellipse) {
            return (int) m.getPaths().add((Ellipse) ps);
        }

        if (ps instanceof EllipticalArcTo) {
            return (int) m.getPaths().add((EllipticalArcTo) ps);
        }

        if (ps instanceof SplineStart) {
            return (int) m.getPaths().add((SplineStart) ps);
        }

        if (ps instanceof SplineKnot) {
            return (int) m.getPaths().add((SplineKnot) ps);
        }

        if (ps instanceof PolylineTo) {
            return (int) m.getPaths().add((PolylineTo) ps);
        }

        if (ps instanceof NURBSTo) {
            return (int) m.getPaths().add((NURBSTo) ps);
        }

        if (ps instanceof RelCubBezTo) {
            return (int) m.getPaths().add((RelCubBezTo) ps);
        }

        if (ps instanceof RelQuadBezTo) {
            return (int) m.getPaths().add((RelQuadBezTo) ps);
        }

        // A segment of any type not tested above is not added. The current path count is returned
        // instead.
        return (int) m.getPaths().getCount();
    }

    /**
     * Gathers paragraphs keyed by their index: first the shape's own, then its default sheet
     * chain, then the master and the master's chain. The first Para found for an index is
     * deep-cloned into the list, and later sources with the same index only fill its unset fields
     * through copyParaProps. Example: if the shape's para 0 sets IndentLeft and the master's para
     * 0 sets IndentLeft and Align, the result keeps the shape's IndentLeft and takes the master's
     * Align.
     */
    public static ParaList inheritParas(Shape shape) throws Exception {
        ParaList paras = new ParaList(shape.getDocument());
        collectParas(paras, shape);
        if (shape.getMaster() != null) {
            collectParas(paras, shape.getMaster());
        }
        return paras;
    }

    /**
     * Rebuilds the same merged list as inheritParas on every call, then looks up the entry whose
     * index equals indexInDoc. The lookup is by paragraph index, not by list position.
     */
    public static Para inheritPara(int indexInDoc, Shape shape) throws Exception {
        ParaList paras = new ParaList(shape.getDocument());
        collectParas(paras, shape);
        if (shape.getMaster() != null) {
            collectParas(paras, shape.getMaster());
        }
        return paras.findParaById(indexInDoc);
    }

    /**
     * Merges one shape's paragraphs into paras and then follows its default sheet chain. The sheet
     * pass comes second so that the shape's own values take priority.
     */
    private static void collectParas(ParaList paras, Shape sh) throws Exception {
        for (Para para : sh.getParas()) {
            Para p = paras.findParaById(para.getIndex());
            if (p != null) {
                copyParaProps(p, para);
            } else {
                Para p2 = (Para) para.deepClone();
                paras.add(p2);
            }
        }
        collectParasFromSheet(paras, sh.getDefaultSheet());
    }

    /**
     * Recurses through getDefaultSheet until a sheet is null or empty. An empty sheet ends the
     * walk even when it has a default sheet of its own.
     */
    private static void collectParasFromSheet(ParaList paras, StyleSheet styleSheet) throws Exception {
        if ((styleSheet != null) && !styleSheet.isEmpty()) {
            for (Para para : styleSheet.getParas()) {
                Para p = paras.findParaById(para.getIndex());
                if (p != null) {
                    copyParaProps(p, para);
                } else {
                    Para p2 = (Para) para.deepClone();
                    paras.add(p2);
                }
            }
            collectParasFromSheet(paras, styleSheet.getDefaultSheet());
        }
    }

    /**
     * Copies each of the thirteen paragraph fields from src only where the strict test finds
     * dest's field unset. Fields already set in dest are left unchanged.
     */
    private static void copyParaProps(Para dest, Para src) throws Exception {
        if (isUnset(dest.getIndentFirst())) {
            dest.setIndentFirst(src.getIndentFirst());
        }
        if (isUnset(dest.getIndentLeft())) {
            dest.setIndentLeft(src.getIndentLeft());
        }
        if (isUnset(dest.getIndentRight())) {
            dest.setIndentRight(src.getIndentRight());
        }
        if (isUnset(dest.getAlign())) {
            dest.setAlign(src.getAlign());
        }
        if (isUnset(dest.getSpaceBefore())) {
            dest.setSpaceBefore(src.getSpaceBefore());
        }
        if (isUnset(dest.getBullet())) {
            dest.setBullet(src.getBullet());
        }
        if (isUnset(dest.getSpaceAfter())) {
            dest.setSpaceAfter(src.getSpaceAfter());
        }
        if (isUnset(dest.getLineSpacing())) {
            dest.setLineSpacing(src.getLineSpacing());
        }
        if (isUnset(dest.getLineRule())) {
            dest.setLineRule(src.getLineRule());
        }
        if (isUnset(dest.getTabStop())) {
            dest.setTabStop(src.getTabStop());
        }
        if (isUnset(dest.getTabSpacing())) {
            dest.setTabSpacing(src.getTabSpacing());
        }
        if (isUnset(dest.getTabAlign())) {
            dest.setTabAlign(src.getTabAlign());
        }
        if (isUnset(dest.getHeight())) {
            dest.setHeight(src.getHeight());
        }
    }

    /**
     * Merges tab collections keyed by collection index, and tabs within each collection keyed by
     * tab index. The sources are the shape, its default sheet chain, the master and the master's
     * chain. It returns the collection whose index equals indexInDoc.
     */
    public static TabCollections inheritTabs(int indexInDoc, Shape shape) throws Exception {
        TabCollections tabs = new TabCollections(shape.getDocument());
        collectTabs(tabs, shape);
        if (shape.getMaster() != null) {
            collectTabs(tabs, shape.getMaster());
        }
        return tabs.findTabsById(indexInDoc);
    }

    /**
     * A collection index not seen before gets a fresh TabCollection in the shape's document, with
     * every tab deep-cloned into it. A known index is merged tab by tab: new tabs are cloned in,
     * and existing tabs have their unset fields filled.
     */
    private static void collectTabs(TabCollections tabs, Shape sh) throws Exception {
        for (TabCollection tc : sh.getTabs()) {
            TabCollection tabsTc = tabs.findTabsById(tc.getIndex());
            if (tabsTc != null) {
                for (Tab t : tc) {
                    Tab tab = tabsTc.findById(t.getIndex());
                    if (tab != null) {
                        copyTabProps(tab, t);
                    } else {
                        Tab t2 = (Tab) t.deepClone();
                        tabsTc.add(t2);
                    }
                }
            } else {
                TabCollection tabCol = new TabCollection(sh.getDocument());
                tabCol.setIndex(tc.getIndex());
                for (Tab t2 : tc) {
                    Tab t3 = (Tab) t2.deepClone();
                    tabCol.add(t3);
                }
                tabs.add(tabCol);
            }
        }
        collectTabsFromSheet(tabs, sh.getDefaultSheet());
    }

    /**
     * Follows the same rules as collectTabs, except that new collections are created in the
     * sheet's document. The recursion follows default sheets and stops at a null or empty sheet.
     */
    private static void collectTabsFromSheet(TabCollections tabs, StyleSheet styleSheet) throws Exception {
        if ((styleSheet != null) && !styleSheet.isEmpty()) {
            for (TabCollection tc : styleSheet.getTabs()) {
                TabCollection tabsTc = tabs.findTabsById(tc.getIndex());
                if (tabsTc != null) {
                    for (Tab t : tc) {
                        Tab tab = tabsTc.findById(t.getIndex());
                        if (tab != null) {
                            copyTabProps(tab, t);
                        } else {
                            Tab t2 = (Tab) t.deepClone();
                            tabsTc.add(t2);
                        }
                    }
                } else {
                    TabCollection tabCol = new TabCollection(styleSheet.getDocument());
                    tabCol.setIndex(tc.getIndex());
                    for (Tab t2 : tc) {
                        Tab t3 = (Tab) t2.deepClone();
                        tabCol.add(t3);
                    }
                    tabs.add(tabCol);
                }
            }
            collectTabsFromSheet(tabs, styleSheet.getDefaultSheet());
        }
    }

    /**
     * Fills position, alignment and leader from src wherever dest's field is unset.
     */
    private static void copyTabProps(Tab dest, Tab src) throws Exception {
        if (isUnset(dest.getPos())) {
            dest.setPos(src.getPos());
        }
        if (isUnset(dest.getAlign())) {
            dest.setAlign(src.getAlign());
        }
        if (isUnset(dest.getLeader())) {
            dest.setLeader(src.getLeader());
        }
    }

    /**
     * Starts from a clone of the shape's theme props, then climbs the parent shapes and lets each
     * ancestor fill five props through applyParentThemeIndex. After the loop, the shape variable
     * holds the topmost ancestor. The sheet and master passes that follow therefore use that
     * ancestor's sheets and master, not the original shape's. Example: for a shape in group G,
     * which sits in group H, the walk visits G and then H, and H's sheets and master are applied.
     */
    public static ThemePropsStore inheritThemeIndexProps(Shape shape) throws Exception {
        ThemePropsStore tp = (ThemePropsStore) shape.getThemeProps().deepClone();
        Shape parentShape = null;
        while (shape.getParentShape() != null) {
            parentShape = shape.getParentShape();
            shape = parentShape;
            applyParentThemeIndex(tp, shape);
        }
        applyThemeProps(tp, shape);
        if (shape.getMaster() != null) {
            applyThemeProps(tp, shape.getMaster());
        }
        // A further deep clone of the working copy tp is returned, so the caller receives a
        // different object from the one the merge built.
        return (ThemePropsStore) tp.deepClone();
    }

    /**
     * In tp, replaces the value of each of seven props that holds 65534 with tpMain's value,
     * unless tpMain's value is Integer.MIN_VALUE. Example: a tp line color of 65534 and a tpMain
     * line color of 12 give 12, while a tpMain value of Integer.MIN_VALUE leaves 65534 in place.
     * Unlike copyThemeProps, this tests raw values instead of calling isUnset, and it changes only
     * values, never whole prop objects.
     */
    public static void inheritThemeProps(ThemePropsStore tp, ThemePropsStore tpMain) {
        // Only fill foreground also takes tpMain's theme reference text. After this block replaces
        // the value, it no longer equals 65534 unless tpMain also held 65534, so the expression
        // below leaves it unchanged.
        if (tp.getFillForeground().getValue() == 65534) {
            if (tpMain.getFillForeground().getValue() != Integer.MIN_VALUE) {
                tp.getFillForeground().setValue(tpMain.getFillForeground().getValue());

                tp.getFillForeground().getThemeRef().setText(tpMain.getFillForeground().getThemeRef().getText());
            }
        }


        tp.getFillForeground().setValue(
                ((tp.getFillForeground().getValue() == 65534)
                        && (tpMain.getFillForeground().getValue() != Integer.MIN_VALUE)) ? tpMain.getFillForeground().getValue() : tp.getFillForeground().getValue());
        tp.getShadowColor().setValue(
                ((tp.getShadowColor().getValue() == 65534)
                        && (tpMain.getShadowColor().getValue() != Integer.MIN_VALUE)) ? tpMain.getShadowColor().getValue() : tp.getShadowColor().getValue());
        tp.getFillBackground().setValue(
                ((tp.getFillBackground().getValue() == 65534)
                        && (tpMain.getFillBackground().getValue() != Integer.MIN_VALUE)) ? tpMain.getFillBackground().getValue() : tp.getFillBackground().getValue());
        tp.getLineWeight().setValue(
                ((tp.getLineWeight().getValue() == 65534)
                        && (tpMain.getLineWeight().getValue() != Integer.MIN_VALUE)) ? tpMain.getLineWeight().getValue() : tp.getLineWeight().getValue());
        tp.getLineColor().setValue(
                ((tp.getLineColor().getValue() == 65534)
                        && (tpMain.getLineColor().getValue() != Integer.MIN_VALUE)) ? tpMain.getLineColor().getValue() : tp.getLineColor().getValue());
        tp.getLineStyle().setValue(
                ((tp.getLineStyle().getValue() == 65534)
                        && (tpMain.getLineStyle().getValue() != Integer.MIN_VALUE)) ? tpMain.getLineStyle().getValue() : tp.getLineStyle().getValue());
        tp.getFillStyle().setValue(
                ((tp.getFillStyle().getValue() == 65534)
                        && (tpMain.getFillStyle().getValue() != Integer.MIN_VALUE)) ? tpMain.getFillStyle().getValue() : tp.getFillStyle().getValue());

    }


    /**
     * Clones the shape's theme props, fills them from the shape and its theme, parent and default
     * sheet chains, then from the master in the same order, and returns a clone of the result.
     */
    public static ThemePropsStore inheritThemeProps(Shape shape) throws Exception {
        ThemePropsStore tp = (ThemePropsStore) shape.getThemeProps().deepClone();
        applyThemeProps(tp, shape);
        if (shape.getMaster() != null) {
            applyThemeProps(tp, shape.getMaster());
        }
        return (ThemePropsStore) tp.deepClone();
    }

    /**
     * A page sheet has no master. Its own props are applied, then its theme, parent and default
     * sheets. The working copy is returned directly, without the final clone that the shape
     * overloads make.
     */
    public static ThemePropsStore inheritThemeProps(PageSheet pSheet) throws Exception {
        ThemePropsStore tp = (ThemePropsStore) pSheet.getThemeProps().deepClone();
        applyPageThemeProps(tp, pSheet);
        return tp;
    }

    /**
     * The shape's own props are skipped when all of them are unset. In either case the three sheet
     * chains are applied in the order theme, parent, default, so a value from the theme chain wins
     * over one from the default chain.
     */
    private static void applyThemeProps(ThemePropsStore tp, Shape shape) throws Exception {
        if (!shape.getThemeProps().isAllUnset()) {
            copyThemeProps(tp, shape.getThemeProps());
        }
        applyThemeFromSheet(tp, shape.getThemeSheet());
        applyThemeFromSheet(tp, shape.getParentSheet());
        applyThemeFromSheet(tp, shape.getDefaultSheet());
    }

    private static void applyPageThemeProps(ThemePropsStore tp, PageSheet pSheet) throws Exception {
        if (!pSheet.getThemeProps().isAllUnset()) {
            copyThemeProps(tp, pSheet.getThemeProps());
        }
        applyThemeFromSheet(tp, pSheet.getThemeSheet());
        applyThemeFromSheet(tp, pSheet.getParentSheet());
        applyThemeFromSheet(tp, pSheet.getDefaultSheet());
    }

    /**
     * Takes up to five props from an ancestor shape: shadow color, fill background, line weight,
     * line color and fill foreground. Each is taken as a deep clone, and only when it is unset in
     * tp and set in the ancestor. An ancestor with null or all-unset theme props contributes
     * nothing.
     */
    private static void applyParentThemeIndex(ThemePropsStore tp, Shape shape) throws Exception {
        ThemePropsStore parentProps = shape.getThemeProps();
        if (parentProps != null && !parentProps.isAllUnset()) {

            if (isUnset(tp.getShadowColor()) && !isUnset(parentProps.getShadowColor())) {
                tp.setShadowColor((IntProp) parentProps.getShadowColor().deepClone());
            }
            if (isUnset(tp.getFillBackground()) && !isUnset(parentProps.getFillBackground())) {
                tp.setFillBackground((IntProp) parentProps.getFillBackground().deepClone());
            }
            if (isUnset(tp.getLineWeight()) && !isUnset(parentProps.getLineWeight())) {
                tp.setLineWeight((IntProp) parentProps.getLineWeight().deepClone());
            }
            if (isUnset(tp.getLineColor()) && !isUnset(parentProps.getLineColor())) {
                tp.setLineColor((IntProp) parentProps.getLineColor().deepClone());
            }
            if (isUnset(tp.getFillForeground()) && !isUnset(parentProps.getFillForeground())) {
                tp.setFillForeground((IntProp) parentProps.getFillForeground().deepClone());
            }

        }

    }

    /**
     * Applies one sheet's theme props, then recurses into its theme, parent and default sheets,
     * depth first. A sheet named Theme contributes its own props, but its links are not followed,
     * so the walk ends there. A null or empty sheet contributes nothing.
     */
    private static void applyThemeFromSheet(ThemePropsStore tp, StyleSheet styleSheet) throws Exception {
        if ((styleSheet != null) && !styleSheet.isEmpty()) {
            if (!styleSheet.getThemeProps().isAllUnset()) {
                copyThemeProps(tp, styleSheet.getThemeProps());
            }
            if (!"Theme".equals(styleSheet.getSheetName())) {
                applyThemeFromSheet(tp, styleSheet.getThemeSheet());
                applyThemeFromSheet(tp, styleSheet.getParentSheet());
                applyThemeFromSheet(tp, styleSheet.getDefaultSheet());
            }
        }
    }

    /**
     * Fills each of the seventeen theme props that is unset in tpDest with a deep clone of the
     * matching prop from tpSrc. A prop that is already set in tpDest is kept.
     */
    private static void copyThemeProps(ThemePropsStore tpDest, ThemePropsStore tpSrc) throws Exception {
        if (isUnset(tpDest.getFillForeground())) {
            tpDest.setFillForeground((IntProp) tpSrc.getFillForeground().deepClone());
        }

        if (isUnset(tpDest.getShadowColor())) {
            tpDest.setShadowColor((IntProp) tpSrc.getShadowColor().deepClone());
        }

        if (isUnset(tpDest.getFillBackground())) {
            tpDest.setFillBackground((IntProp) tpSrc.getFillBackground().deepClone());
        }

        if (isUnset(tpDest.getLineWeight())) {
            tpDest.setLineWeight((IntProp) tpSrc.getLineWeight().deepClone());
        }

        if (isUnset(tpDest.getMarginRight())) {
            tpDest.setMarginRight((IntProp) tpSrc.getMarginRight().deepClone());
        }

        if (isUnset(tpDest.getFontWeight())) {
            tpDest.setFontWeight((IntProp) tpSrc.getFontWeight().deepClone());
        }

        if (isUnset(tpDest.getMarginLeft())) {
            tpDest.setMarginLeft((IntProp) tpSrc.getMarginLeft().deepClone());
        }

        if (isUnset(tpDest.getTextAlign())) {
            tpDest.setTextAlign((IntProp) tpSrc.getTextAlign().deepClone());
        }

        if (isUnset(tpDest.getMarginTop())) {
            tpDest.setMarginTop((IntProp) tpSrc.getMarginTop().deepClone());
        }

        if (isUnset(tpDest.getFontSize())) {
            tpDest.setFontSize((IntProp) tpSrc.getFontSize().deepClone());
        }

        if (isUnset(tpDest.getVerticalAlign())) {
            tpDest.setVerticalAlign((IntProp) tpSrc.getVerticalAlign().deepClone());
        }

        if (isUnset(tpDest.getFontStyle())) {
            tpDest.setFontStyle((IntProp) tpSrc.getFontStyle().deepClone());
        }

        if (isUnset(tpDest.getMarginBottom())) {
            tpDest.setMarginBottom((IntProp) tpSrc.getMarginBottom().deepClone());
        }

        if (isUnset(tpDest.getLineCap())) {
            tpDest.setLineCap((IntProp) tpSrc.getLineCap().deepClone());
        }

        if (isUnset(tpDest.getLineStyle())) {
            tpDest.setLineStyle((IntProp) tpSrc.getLineStyle().deepClone());
        }

        if (isUnset(tpDest.getFillStyle())) {
            tpDest.setFillStyle((IntProp) tpSrc.getFillStyle().deepClone());
        }

        if (isUnset(tpDest.getLineColor())) {
            tpDest.setLineColor((IntProp) tpSrc.getLineColor().deepClone());
        }
    }

    //GradientFill inherit methods
    public static GradientFill inheritGradientFill(Shape shape) throws Exception {
        // Passes incThemeProp as true, so gradient values flagged as themed can still be replaced.
        return inheritGradientFill(shape, true);
    }

    /**
     * Starts from an empty GradientFill in the fill's document, so every value comes from a
     * source. The order is the shape's own gradient and its theme sheet chain, then the master and
     * the master's chain. With incThemeProp false, a value flagged as themed counts as set and is
     * kept.
     */
    public static GradientFill inheritGradientFill(Shape shape, boolean incThemeProp) throws Exception {
        GradientFill gf = new GradientFill(shape.getFill().getDocument());
        applyGradientFill(gf, shape, incThemeProp);
        if (shape.getMaster() != null) {
            applyGradientFill(gf, shape.getMaster(), incThemeProp);
        }
        return gf;
    }

    private static void applyGradientFill(GradientFill gf, Shape shape, boolean incThemeProp) throws Exception {
        copyGradientFillProps(gf, shape.getFill().getGradientFill(), incThemeProp);
        applyGradientFillFromSheet(gf, shape.getThemeSheet(), incThemeProp);
    }

    /**
     * Follows getThemeSheet links only. A sheet whose gradient fill reports isDefault adds nothing
     * itself, but its theme sheet is still visited.
     */
    private static void applyGradientFillFromSheet(GradientFill gf, StyleSheet styleSheet, boolean incThemeProp) throws Exception {
        if ((styleSheet != null) && !styleSheet.isEmpty()) {
            if (!styleSheet.getFill().getGradientFill().isDefault()) {
                copyGradientFillProps(gf, styleSheet.getFill().getGradientFill(), incThemeProp);
            }
            applyGradientFillFromSheet(gf, styleSheet.getThemeSheet(), incThemeProp);
        }
    }

    /**
     * Fills end, start and range when they are unset, then merges the gradient stops by their
     * position value.
     */
    private static void copyGradientFillProps(GradientFill gf, GradientFill gfSrc, boolean incThemeProp) throws Exception {
        if (isUnsetValue(gf.getGradientEnd(), incThemeProp)) {
            gf.setGradientEnd((DoubleMeasure) gfSrc.getGradientEnd().deepClone());
        }

        if (isUnsetValue(gf.getGradientStart(), incThemeProp)) {
            gf.setGradientStart((IntProp) gfSrc.getGradientStart().deepClone());
        }

        if (isUnsetValue(gf.getGradientRange(), incThemeProp)) {
            gf.setGradientRange((LongProp) gfSrc.getGradientRange().deepClone());
        }

        // A source stop whose position is below the current stop count fills the unset value,
        // color and alpha of the stop found at that position. Any other source stop is deep-cloned
        // and appended. Example: when gf has two stops, a source stop at position 1 merges into
        // the second stop, while one at position 3 is added after the existing two.
        for (GradientStop gs : gfSrc.getFillColors()) {
            if (gs.getPosition() < gf.getFillColors().getCount()) {
                GradientStop gsNew = (GradientStop) gf.getFillColors().getAt(gs.getPosition());
                if (gsNew != null) {
                    if (isUnsetValue(gsNew.getStopValue(), incThemeProp)) {
                        gsNew.setStopValue((FormulaProp) gs.getStopValue().deepClone());
                    }
                    if (isUnsetValue(gsNew.getStopColor(), incThemeProp)) {
                        gsNew.setStopColor((DoubleMeasure) gs.getStopColor().deepClone());
                    }
                    if (isUnsetValue(gsNew.getStopAlpha(), incThemeProp)) {
                        gsNew.setStopAlpha((DoubleMeasure) gs.getStopAlpha().deepClone());
                    }
                }
            } else {
                gf.getFillColors().add((GradientStop) gs.deepClone());
            }
        }
    }
    //TextBlock inherit methods

    public static TextBlock inheritTextBlock(Shape shape) throws Exception {
        // Starts from a clone of the shape's own text block. Unset fields are then filled from the
        // shape's default sheet chain, and after that from the master and the master's chain.
        TextBlock tb = (TextBlock) shape.getTextBlock().deepClone();
        applyTextBlock(tb, shape);
        if (shape.getMaster() != null) {
            applyTextBlock(tb, shape.getMaster());
        }
        return tb;
    }

    /**
     * An empty text block on the shape itself is skipped, but the shape's default sheet chain is
     * still applied.
     */
    private static void applyTextBlock(TextBlock tb, Shape shape) throws Exception {
        if (!shape.getTextBlock().isEmpty()) {
            copyTextBlockProps(tb, shape.getTextBlock());
        }
        applyTextBlockFromSheet(tb, shape.getDefaultSheet());
    }

    private static void applyTextBlockFromSheet(TextBlock tb, StyleSheet styleSheet) throws Exception {
        if ((styleSheet != null) && !styleSheet.isEmpty()) {
            if (!styleSheet.getTextBlock().isEmpty()) {
                copyTextBlockProps(tb, styleSheet.getTextBlock());
            }
            applyTextBlockFromSheet(tb, styleSheet.getDefaultSheet());
        }
    }

    /**
     * Takes nine fields from tbSrc wherever they are unset in tb: the four margins, text
     * direction, default tab stop, vertical alignment, first indent and text background color.
     */
    private static void copyTextBlockProps(TextBlock tb, TextBlock tbSrc) throws Exception {
        if (isUnset(tb.getLeftMargin())) {
            tb.setLeftMargin(tbSrc.getLeftMargin());
        }

        if (isUnset(tb.getRightMargin())) {
            tb.setRightMargin(tbSrc.getRightMargin());
        }

        if (isUnset(tb.getTopMargin())) {
            tb.setTopMargin(tbSrc.getTopMargin());
        }

        if (isUnset(tb.getBottomMargin())) {
            tb.setBottomMargin(tbSrc.getBottomMargin());
        }

        if (isUnset(tb.getTextDirection())) {
            tb.setTextDirection(tbSrc.getTextDirection());
        }

        if (isUnset(tb.getDefaultTabStop())) {
            tb.setDefaultTabStop(tbSrc.getDefaultTabStop());
        }

        if (isUnset(tb.getVerticalAlign())) {
            tb.setVerticalAlign(tbSrc.getVerticalAlign());
        }

        if (isUnset(tb.getFirstIndent())) {
            tb.setFirstIndent(tbSrc.getFirstIndent());
        }

        if (isUnset(tb.getTextBgColor())) {
            tb.setTextBgColor(tbSrc.getTextBgColor());
        }
    }

    //Fill inherit methods
    public static Fill inheritFill(Shape shape) throws Exception {
        // Passes incTheme as true, so fill values flagged as themed can still be replaced.
        return inheritFill(shape, true);
    }

    /**
     * Clones the shape's fill, then fills unset fields from the shape and its theme sheet chain,
     * and afterwards from the master and the master's theme sheet chain. With incTheme false,
     * values flagged as themed stay as they are.
     */
    public static Fill inheritFill(Shape shape, boolean incTheme) throws Exception {
        Fill fill = (Fill) shape.getFill().deepClone();
        applyFill(fill, shape, incTheme);
        if (shape.getMaster() != null) {
            applyFill(fill, shape.getMaster(), incTheme);
        }
        return fill;
    }

    /**
     * For fill, only the theme sheet chain is followed, not the parent or default sheets that the
     * theme props use.
     */
    private static void applyFill(Fill fill, Shape shape, boolean incTheme) throws Exception {
        if (!shape.getFill().isSet()) {
            copyFillProps(fill, shape.getFill(), incTheme);
        }
        applyFillFromSheet(fill, shape.getThemeSheet(), incTheme);
    }

    /**
     * The recursion follows theme sheets and ends at a null or empty sheet.
     */
    private static void applyFillFromSheet(Fill fill, StyleSheet styleSheet, boolean incTheme) throws Exception {
        if ((styleSheet != null) && !styleSheet.isEmpty()) {
            if (!styleSheet.getFill().isSet()) {
                copyFillProps(fill, styleSheet.getFill(), incTheme);
            }
            applyFillFromSheet(fill, styleSheet.getThemeSheet(), incTheme);
        }
    }

    /**
     * Fills ten transform fields from src wherever the strict test finds dest's field unset: pin,
     * size, local pin, angle, both flips and rotation.
     */
    static void copyXFormProps(XForm dest, XForm src) throws Exception {
        if (isUnset(dest.getPinX())) {
            dest.setPinX(src.getPinX());
        }
        if (isUnset(dest.getPinY())) {
            dest.setPinY(src.getPinY());
        }
        if (isUnset(dest.getWidth())) {
            dest.setWidth(src.getWidth());
        }
        if (isUnset(dest.getHeight())) {
            dest.setHeight(src.getHeight());
        }
        if (isUnset(dest.getLocPinX())) {
            dest.setLocPinX(src.getLocPinX());
        }
        if (isUnset(dest.getLocPinY())) {
            dest.setLocPinY(src.getLocPinY());
        }
        if (isUnset(dest.getAngle())) {
            dest.setAngle(src.getAngle());
        }
        if (isUnset(dest.getFlipX())) {
            dest.setFlipX(src.getFlipX());
        }
        if (isUnset(dest.getFlipY())) {
            dest.setFlipY(src.getFlipY());
        }
        if (isUnset(dest.getRotation())) {
            dest.setRotation(src.getRotation());
        }
    }

    /**
     * Applies the same rule to the seven text transform fields.
     */
    static void copyTextXFormProps(TextXForm dest, TextXForm src) throws Exception {
        if (isUnset(dest.getTxPinX())) {
            dest.setTxPinX(src.getTxPinX());
        }
        if (isUnset(dest.getTxPinY())) {
            dest.setTxPinY(src.getTxPinY());
        }
        if (isUnset(dest.getTxWidth())) {
            dest.setTxWidth(src.getTxWidth());
        }
        if (isUnset(dest.getTxHeight())) {
            dest.setTxHeight(src.getTxHeight());
        }
        if (isUnset(dest.getTxLocPinX())) {
            dest.setTxLocPinX(src.getTxLocPinX());
        }
        if (isUnset(dest.getTxLocPinY())) {
            dest.setTxLocPinY(src.getTxLocPinY());
        }
        if (isUnset(dest.getTxAngle())) {
            dest.setTxAngle(src.getTxAngle());
        }
    }

    /**
     * Copies each of seventeen fill fields from src wherever isUnsetValue reports dest's field as
     * unset. When incTheme is false, themed values are left in place.
     */
    private static void copyFillProps(Fill dest, Fill src, boolean incTheme) throws Exception {
        if (isUnsetValue(dest.getFlags(), incTheme)) {
            dest.setFlags(src.getFlags());
        }

        if (isUnsetValue(dest.getPattern(), incTheme)) {

            dest.setPattern(src.getPattern());
        }

        if (isUnsetValue(dest.getFgColor(), incTheme)) {
            dest.setFgColor(src.getFgColor());
        }

        if (isUnsetValue(dest.getBgColor(), incTheme)) {
            dest.setBgColor(src.getBgColor());
        }

        if (isUnsetValue(dest.getFgTint(), incTheme)) {
            dest.setFgTint(src.getFgTint());
        }

        if (isUnsetValue(dest.getBgTint(), incTheme)) {
            dest.setBgTint(src.getBgTint());
        }

        if (isUnsetValue(dest.getShadowType(), incTheme)) {
            dest.setShadowType(src.getShadowType());
        }

        if (isUnsetValue(dest.getShadowOffsetX(), incTheme)) {
            dest.setShadowOffsetX(src.getShadowOffsetX());
        }

        if (isUnsetValue(dest.getShadowOffsetY(), incTheme)) {
            dest.setShadowOffsetY(src.getShadowOffsetY());
        }

        if (isUnsetValue(dest.getShadowOpacity(), incTheme)) {
            dest.setShadowOpacity(src.getShadowOpacity());
        }

        if (isUnsetValue(dest.getShadowColor(), incTheme)) {
            dest.setShadowColor(src.getShadowColor());
        }

        if (isUnsetValue(dest.getShadowTint(), incTheme)) {
            dest.setShadowTint(src.getShadowTint());
        }

        if (isUnsetValue(dest.getFgTheme(), incTheme)) {
            dest.setFgTheme(src.getFgTheme());
        }

        if (isUnsetValue(dest.getPatternAngle(), incTheme)) {
            dest.setPatternAngle(src.getPatternAngle());
        }

        if (isUnsetValue(dest.getBgTheme(), incTheme)) {
            dest.setBgTheme(src.getBgTheme());
        }

        if (isUnsetValue(dest.getFgAlpha(), incTheme)) {
            dest.setFgAlpha(src.getFgAlpha());
        }

        if (isUnsetValue(dest.getBgAlpha(), incTheme)) {
            dest.setBgAlpha(src.getBgAlpha());
        }
    }

    //Line inherit methods
    public static Line inheritLine(Shape shape) throws Exception {
        // Passes incTheme as true, so line values flagged as themed can still be replaced.
        return inheritLine(shape, true);
    }

    /**
     * Clones the shape's line, then fills it from the shape and its parent sheet chain, and after
     * that from the master and the master's chain.
     */
    public static Line inheritLine(Shape shape, boolean incTheme) throws Exception {
        Line line = (Line) shape.getLine().deepClone();
        applyLine(line, shape, incTheme);
        if (shape.getMaster() != null) {
            applyLine(line, shape.getMaster(), incTheme);
        }
        // If the line reports isSet and the shape has a connector whose first connect is present,
        // that connected shape and its parent sheet chain are applied last.
        if (line.isSet() && shape.getConnector() != null && shape.getConnector().getConnects().get(0) != null) {
            applyLine(line, shape.getConnector().getConnects().get(0), incTheme);
        }
        return line;
    }

    private static void applyLine(Line line, Shape shape, boolean incTheme) throws Exception {
        if (!shape.getLine().isSet()) {
            copyLineProps(line, shape.getLine(), incTheme);
        }
        // Turns a zero weight into -Double.MAX_VALUE, which is the sentinel isUnsetValue checks
        // for DoubleMeasure values. A sheet further up the chain can then still supply a weight.
        if (line.getWeight().getValue() == 0) {
            line.getWeight().setValue(-Double.MAX_VALUE);
        }
        applyLineFromSheet(line, shape.getParentSheet(), incTheme);
    }

    /**
     * Walks the parent sheets, filling unset line fields from each sheet that is neither null nor
     * empty.
     */
    private static void applyLineFromSheet(Line line, StyleSheet styleSheet, boolean incTheme) throws Exception {
        if ((styleSheet != null) && !styleSheet.isEmpty()) {
            Line sl = styleSheet.getLine();
            if (!styleSheet.getLine().isSet()) {
                copyLineProps(line, sl, incTheme);
            }
            // Example: sheet 3, whose parent 5 has sheet 3 as its own parent, applies its own line
            // and then stops, so sheet 5 is not visited from sheet 3.
            if ((styleSheet.getParentSheet() != null) && (styleSheet.getParentSheet().getParentSheet() != null) && (styleSheet.getId() == styleSheet.getParentSheet().getParentSheet().getId())) {
                // Stop when the grandparent sheet is this sheet again
            } else {
                applyLineFromSheet(line, styleSheet.getParentSheet(), incTheme);
            }
        }
    }


    /**
     * Fills eleven line fields from line wherever they are unset in ndLine. For Miter, only the
     * value is copied into ndLine's existing object instead of replacing the object.
     */
    private static void copyLineProps(Line ndLine, Line line, boolean incTheme) throws Exception {
        if (isUnsetValue(ndLine.getEndArrow(), incTheme)) {

            ndLine.setEndArrow(line.getEndArrow());
        }

        if (isUnsetValue(ndLine.getBeginArrow(), incTheme)) {

            ndLine.setBeginArrow(line.getBeginArrow());
        }

        if (isUnsetValue(ndLine.getFlags(), incTheme)) {

            ndLine.setFlags(line.getFlags());
        }

        if (isUnsetValue(ndLine.getEndArrowSize(), incTheme)) {

            ndLine.setEndArrowSize(line.getEndArrowSize());
        }

        if (isUnsetValue(ndLine.getBeginArrowSize(), incTheme)) {

            ndLine.setBeginArrowSize(line.getBeginArrowSize());
        }

        if (isUnsetValue(ndLine.getWeight(), incTheme)) {

            ndLine.setWeight(line.getWeight());
        }

        if (isUnsetValue(ndLine.getCap(), incTheme)) {

            ndLine.setCap(line.getCap());
        }

        if (isUnsetValue(ndLine.getDashType(), incTheme)) {

            ndLine.setDashType(line.getDashType());
        }

        if (isUnsetValue(ndLine.getRounding(), incTheme)) {

            ndLine.setRounding(line.getRounding());
        }

        if (isUnsetValue(ndLine.getMiter(), incTheme)) {

            ndLine.getMiter().setValue(line.getMiter().getValue());
        }

        if (isUnsetValue(ndLine.getBeginArrowMode(), incTheme)) {

            ndLine.setBeginArrowMode(line.getBeginArrowMode());
        }
    }

    //Char inherit methods

    /// <summary>
    /// Method for getting inherited characters
    /// </summary>
    /// <param name="shape">Current shape</param>
    /// <returns>Collection of characters</returns>
    public static CharCollection inheritChars(Shape shape) throws Exception {
        // Merges character runs by index through copyCharRuns: first the shape, then its default
        // sheet chain, then the master and the master's chain. Themed values can be replaced.
        CharCollection charCol = new CharCollection(shape.getDocument());
        applyChars(charCol, shape);
        if (shape.getMaster() != null) {
            applyChars(charCol, shape.getMaster());
        }
        return charCol;
    }

    public static Char inheritChar(int index, Shape shape) throws Exception {
        return inheritChar(index, shape, true);
    }

    /**
     * Builds the same merged runs as inheritChars, but honors the incTheme passed in. It then
     * returns a deep clone of the run at index, or null when no run is there.
     */
    public static Char inheritChar(int index, Shape shape, boolean incTheme) throws Exception {

        CharCollection charCol = new CharCollection(shape.getDocument());
        applyCharsWithFlag(charCol, shape, incTheme);
        if (shape.getMaster() != null) {
            applyCharsWithFlag(charCol, shape.getMaster(), incTheme);
        }
        Char gCh = (Char) charCol.getAt(index);
        if (gCh != null) {
            gCh = (Char) gCh.deepClone();
        }
        return gCh;
    }

    private static void applyChars(CharCollection charCol, Shape shape) throws Exception {
        applyCharsWithFlag(charCol, shape, true);
    }

    /**
     * Merges source runs into charCol by index, carrying the most recent source run forward over
     * gaps. Each destination index takes its values from the nearest source run at or below it.
     */
    private static void copyCharRuns(CharCollection charCol, CharCollection charColSrc, boolean incTheme) throws Exception {
        Char src = null;
        int maxIndex = 0;
        // The range covers the highest index found in either collection, so runs that exist only
        // in the destination can still receive values.
        for (Char ch : charColSrc) {
            if (ch.getIndex() > maxIndex) {
                maxIndex = ch.getIndex();
            }
        }
        for (Char ch1 : charCol) {
            if (ch1.getIndex() > maxIndex) {
                maxIndex = ch1.getIndex();
            }
        }
        // Example: source runs at 0 and 3 with destination runs 0 to 5 give maxIndex 5. Indices 1
        // and 2 are filled from source run 0, and indices 4 and 5 from source run 3. Indices
        // before the first source run receive nothing.
        for (int i = 0; i <= maxIndex; i++) {
            Char ch1 = charCol.getAt(i);
            Char ch2 = charColSrc.getAt(i);
            if (ch2 != null) {
                src = ch2;
            }
            if (src != null) {
                if (ch1 == null) {
                    // A missing destination run becomes a clone of the current source run
                    // renumbered to i, so the same source run can be cloned under several indices.
                    ch1 = (Char) src.deepClone();
                    ch1.setIndex(i);
                    charCol.add(ch1);
                } else {
                    copyCharProps(ch1, src, incTheme);
                }
            }
        }
    }

    /**
     * The shape's own runs are applied before its default sheet chain, so they take priority.
     */
    private static void applyCharsWithFlag(CharCollection charCol, Shape shape, boolean incTheme) throws Exception {
        copyCharRuns(charCol, shape.getChars(), incTheme);
        applyCharsFromSheet(charCol, shape.getDefaultSheet(), incTheme);
    }

    private static void applyCharsFromSheet(CharCollection charCol, StyleSheet styleSheet, boolean incTheme) throws Exception {
        if ((styleSheet != null) && !styleSheet.isEmpty()) {
            copyCharRuns(charCol, styleSheet.getChars(), incTheme);
            applyCharsFromSheet(charCol, styleSheet.getDefaultSheet(), incTheme);
        }
    }

    /**
     * Copies each character field that isUnsetValue reports as unset in dest. For Scale, only the
     * value is copied into dest's existing object.
     */
    private static void copyCharProps(Char dest, Char src, boolean incTheme) throws Exception {
        if (isUnsetValue(dest.getFontName(), incTheme)) {
            dest.setFontName(src.getFontName());
        }
        if (isUnsetValue(dest.getColor(), incTheme)) {
            dest.setColor(src.getColor());
        }
        if (isUnsetValue(dest.getStyle(), incTheme)) {
            dest.setStyle(src.getStyle());
        }
        if (isUnsetValue(dest.getSize(), incTheme)) {
            dest.setSize(src.getSize());
        }
        if (isUnsetValue(dest.getLangId(), incTheme)) {
            dest.setLangId(src.getLangId());
        }
        if (isUnsetValue(dest.getScale(), incTheme)) {
            dest.getScale().setValue(src.getScale().getValue());
        }
        if (isUnsetValue(dest.getStrike(), incTheme)) {
            dest.setStrike(src.getStrike());
        }
        if (isUnsetValue(dest.getUnderline(), incTheme)) {

            dest.setUnderline(src.getUnderline());
        }

        if (isUnsetValue(dest.getCaps(), incTheme)) {

            dest.setCaps(src.getCaps());
        }

        if (isUnsetValue(dest.getBold(), incTheme)) {

            dest.setBold(src.getBold());
        }

        if (isUnsetValue(dest.getFlags(), incTheme)) {

            dest.setFlags(src.getFlags());
        }

        if (isUnsetValue(dest.getItalic(), incTheme)) {

            dest.setItalic(src.getItalic());
        }

        if (isUnsetValue(dest.getSpacing(), incTheme)) {

            dest.setSpacing(src.getSpacing());
        }

        if (isUnsetValue(dest.getKern(), incTheme)) {

            dest.setKern(src.getKern());
        }

        if (isUnsetValue(dest.getTrack(), incTheme)) {

            dest.setTrack(src.getTrack());
        }

        if (isUnsetValue(dest.getIndex(), incTheme)) {
            dest.setIndex(src.getIndex());
        }

        if (isUnsetValue(dest.getBaseline(), incTheme)) {
            dest.setBaseline(src.getBaseline());
        }
        if (isUnsetValue(dest.getHighlight(), incTheme)) {
            dest.setHighlight(src.getHighlight());
        }
        if (isUnsetValue(dest.getFontSize(), incTheme)) {
            dest.setFontSize(src.getFontSize());
        }
        if (isUnsetValue(dest.getLink(), incTheme)) {
            dest.setLink(src.getLink());
        }
        if (isUnsetValue(dest.getAltLink(), incTheme)) {
            dest.setAltLink(src.getAltLink());
        }
        if (isUnsetValue(dest.getDisplay(), incTheme)) {
            dest.setDisplay(src.getDisplay());
        }
        if (isUnsetValue(dest.getBullet(), incTheme)) {
            dest.setBullet(src.getBullet());
        }
        if (isUnsetValue(dest.getAlignment(), incTheme)) {
            dest.setAlignment(src.getAlignment());
        }

        // Text color is copied only when it is unset and dest's text color also has a set theme
        // reference.
        if (isUnsetValue(dest.getTextColor(), incTheme)) {
            if (dest.getTextColor().getThemeRef().isSet()) {
                dest.setTextColor(src.getTextColor());
            }
        }

        if (isUnsetValue(dest.getOutline(), incTheme)) {
            dest.setOutline(src.getOutline());
        }
        if (isUnsetValue(dest.getShadow(), incTheme)) {
            dest.setShadow(src.getShadow());
        }
        if (isUnsetValue(dest.getUnderlineStyle(), incTheme)) {
            dest.setUnderlineStyle(src.getUnderlineStyle());
        }
    }

    /// <summary>
    /// Method for getting inherited properties
    /// </summary>
    /// <param name="shape">Current shape</param>
    /// <returns>List of properties</returns>
    public static PropCollection inheritProps(Shape shape) throws Exception {
        // Merges custom properties by name, the shape's first and then the master's. Style sheets
        // are not consulted. A name not yet present is added as frProp.getCopy().
        PropCollection propCol = new PropCollection(shape.getDocument());
        applyProps(propCol, shape);

        if (shape.getMaster() != null) {
            applyProps(propCol, shape.getMaster());
        }
        return propCol;
    }

    /**
     * For a name already present, the label is filled from the source only when it is unset,
     * copying its value and its formula text, language and source. Each of the other nine fields
     * is overwritten from the source, both value and formula or theme reference, whenever the
     * existing field's isSet returns true.
     */
    private static void applyProps(PropCollection propCol, Shape shape) throws Exception {
        for (int ix = 0; ix < shape.getProps().getCount(); ix++) {
            Prop frProp = shape.getProps().getAt(ix);
            Prop nProp = propCol.findByName(frProp.getName());
            if (nProp != null) {
                if (nProp.getLabel().isUnset()) {
                    nProp.getLabel().setVal(frProp.getLabel().getVal());
                    nProp.getLabel().getFormula().setText(frProp.getLabel().getFormula().getText());
                    nProp.getLabel().getFormula().setLang(frProp.getLabel().getFormula().getLang());
                    nProp.getLabel().getFormula().setSource(frProp.getLabel().getFormula().getSource());
                }
                if (nProp.getPrompt().isSet()) {
                    nProp.getPrompt().setValue(frProp.getPrompt().getValue());
                    nProp.getPrompt().getFormula().setText(frProp.getPrompt().getFormula().getText());
                    nProp.getPrompt().getFormula().setLang(frProp.getPrompt().getFormula().getLang());
                    nProp.getPrompt().getFormula().setSource(frProp.getPrompt().getFormula().getSource());
                }
                if (nProp.getSortKey().isSet()) {
                    nProp.getSortKey().setValue(frProp.getSortKey().getValue());
                    nProp.getSortKey().getFormula().setText(frProp.getSortKey().getFormula().getText());
                    nProp.getSortKey().getFormula().setLang(frProp.getSortKey().getFormula().getLang());
                    nProp.getSortKey().getFormula().setSource(frProp.getSortKey().getFormula().getSource());
                }
                if (nProp.getFormat().isSet()) {
                    nProp.getFormat().setValue(frProp.getFormat().getValue());
                    nProp.getFormat().getThemeRef().setText(frProp.getFormat().getThemeRef().getText());
                    nProp.getFormat().getThemeRef().setLang(frProp.getFormat().getThemeRef().getLang());
                    nProp.getFormat().getThemeRef().setSource(frProp.getFormat().getThemeRef().getSource());
                }
                if (nProp.getHidden().isSet()) {
                    nProp.getHidden().setValue(frProp.getHidden().getValue());
                    nProp.getHidden().getThemeRef().setText(frProp.getHidden().getThemeRef().getText());
                    nProp.getHidden().getThemeRef().setLang(frProp.getHidden().getThemeRef().getLang());
                    nProp.getHidden().getThemeRef().setSource(frProp.getHidden().getThemeRef().getSource());
                }
                if (nProp.getInvisible().isSet()) {
                    nProp.getInvisible().setValue(frProp.getInvisible().getValue());
                    nProp.getInvisible().getThemeRef().setText(frProp.getInvisible().getThemeRef().getText());
                    nProp.getInvisible().getThemeRef().setLang(frProp.getInvisible().getThemeRef().getLang());
                    nProp.getInvisible().getThemeRef().setSource(frProp.getInvisible().getThemeRef().getSource());
                }
                if (nProp.getLangValue().isSet()) {
                    nProp.getLangValue().setValue(frProp.getLangValue().getValue());
                    nProp.getLangValue().getThemeRef().setText(frProp.getLangValue().getThemeRef().getText());
                    nProp.getLangValue().getThemeRef().setLang(frProp.getLangValue().getThemeRef().getLang());
                    nProp.getLangValue().getThemeRef().setSource(frProp.getLangValue().getThemeRef().getSource());
                }
                if (nProp.getReadOnly().isSet()) {
                    nProp.getReadOnly().setValue(frProp.getReadOnly().getValue());
                    nProp.getReadOnly().getThemeRef().setText(frProp.getReadOnly().getThemeRef().getText());
                    nProp.getReadOnly().getThemeRef().setLang(frProp.getReadOnly().getThemeRef().getLang());
                    nProp.getReadOnly().getThemeRef().setSource(frProp.getReadOnly().getThemeRef().getSource());
                }
                if (nProp.getDefault().isSet()) {
                    nProp.getDefault().setValue(frProp.getDefault().getValue());
                    nProp.getDefault().getThemeRef().setText(frProp.getDefault().getThemeRef().getText());
                    nProp.getDefault().getThemeRef().setLang(frProp.getDefault().getThemeRef().getLang());
                    nProp.getDefault().getThemeRef().setSource(frProp.getDefault().getThemeRef().getSource());
                }
                if (nProp.getUnits().isSet()) {
                    nProp.getUnits().setValue(frProp.getUnits().getValue());
                    nProp.getUnits().getThemeRef().setText(frProp.getUnits().getThemeRef().getText());
                    nProp.getUnits().getThemeRef().setLang(frProp.getUnits().getThemeRef().getLang());
                    nProp.getUnits().getThemeRef().setSource(frProp.getUnits().getThemeRef().getSource());
                }
            } else {
                propCol.add(frProp.getCopy());
            }
        }
    }

    /// <summary>
    /// Method for getting inherited users list
    /// </summary>
    /// <param name="shape">Current shape</param>
    /// <returns>Users list</returns>
    public static UserCollection inheritUsers(Shape shape) throws Exception {
        // Merges user cells by name, the shape's first and then the master's. An existing entry
        // only gains the source label, with its formula details, when its own label is unset. A
        // name not yet present is deep-cloned in.
        UserCollection userCol = new UserCollection(shape.getDocument());
        applyUsers(userCol, shape);
        if (shape.getMaster() != null) {
            applyUsers(userCol, shape.getMaster());
        }
        return userCol;
    }

    private static void applyUsers(UserCollection userCol, Shape shape) throws Exception {
        for (int ix = 0; ix < shape.getUsers().getCount(); ix++) {
            User frUser = shape.getUsers().getAt(ix);
            User nUser = userCol.findByName(frUser.getName());
            if (nUser != null) {
                if (nUser.getLabel().isUnset()) {
                    nUser.getLabel().setVal(frUser.getLabel().getVal());
                    nUser.getLabel().getFormula().setText(frUser.getLabel().getFormula().getText());
                    nUser.getLabel().getFormula().setLang(frUser.getLabel().getFormula().getLang());
                    nUser.getLabel().getFormula().setSource(frUser.getLabel().getFormula().getSource());
                }
            } else {
                userCol.add((User) frUser.deepClone());
            }
        }
    }
}
