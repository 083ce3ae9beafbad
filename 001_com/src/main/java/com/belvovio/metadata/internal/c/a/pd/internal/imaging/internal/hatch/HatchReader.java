/*
 * Reads the boundary description of a hatch from a stream of coded objects and keeps the result as
 * a list of paths plus flags, counts and handle names. readHatch is the entry point: it takes the
 * flags from the start object and creates a new paths list. It then reads either seed points or a
 * single loop of boundary edges, and each helper appends one PathBase to that list. Afterwards it
 * takes an optional path count and any run of handles. Every reading method returns the object it
 * stopped on so the caller can continue from there.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hatch;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ArcEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EllipseEdge;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgLine;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex.Vertex3dPolyline;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class HatchReader implements IBoundaryPath {
    /**
     * Parameter objects come from ParameterFactory keyed by code, and the casts here and in the
     * constructor assume it returns an IntegerParameter for 92, 93 and 97.
     */
    private IntegerParameter flags = (IntegerParameter) ParameterFactory.create(92);
    private ObjectList<ParameterBase> pathSets;
    /**
     * Stays null until readHatch or setPaths assigns it, and both reading helpers add to it, so
     * they can only run after readHatch has created the list.
     */
    private ObjectList<PathBase> paths;
    private IntegerParameter pathCount;
    private ObjectList<String> names;
    private IntegerParameter seedCount;

    public HatchReader() {
        this.pathSets = new ObjectList();
        this.seedCount = (IntegerParameter) ParameterFactory.create(93);
        this.pathCount = (IntegerParameter) ParameterFactory.create(97);
        this.names = new ObjectList();
    }

    public final ObjectList<ParameterBase> getPathSets() {
        return this.pathSets;
    }

    public final void setPathSets(ObjectList<ParameterBase> value) {
        this.pathSets = value;
    }

    @Override
    public final ObjectList<PathBase> getPaths() {
        return this.paths;
    }

    @Override
    public final void setPaths(ObjectList<PathBase> value) {
        this.paths = value;
    }

    @Override
    public final int getPathCount() {
        return this.pathCount.getValue().intValue();
    }

    @Override
    public final void setPathCount(int value) {
        this.pathCount.setValue(Integer.valueOf(value));
        // Besides storing the count, this sizes the names list capacity to it.
        this.names.setCapacity(value);
    }

    @Override
    public final ObjectList<String> getNames() {
        return this.names;
    }

    @Override
    public final void setNames(ObjectList<String> value) {
        this.names = value;
    }

    public final int getSeedCount() {
        return this.seedCount.getValue().intValue();
    }

    public final void setSeedCount(int value) {
        this.seedCount.setValue(Integer.valueOf(value));
    }

    @Override
    public final int getFlags() {
        return this.flags.getValue().intValue();
    }

    @Override
    public final void setFlags(int value) {
        this.flags.setValue(Integer.valueOf(value));
    }

    /**
     * Bit 2 of the flags picks the branch. Example: flags 3 has bit 2 set, so seed points are
     * read; flags 1 does not, so the next object's int is taken as the edge count and the edges
     * follow. Either branch returns an unconsumed object, which the optional code 97 check and the
     * 330 handle loop then test.
     */
    public final DwgObject readHatch(DwgReader reader, DwgObject startDwgObject) {
        DwgObject freshDwgObject;
        this.flags.setValue(Integer.valueOf(startDwgObject.getIntValue()));
        int flpathtype = this.flags.getValue().intValue();

        this.setPaths(new ObjectList<PathBase>());

        if ((flpathtype & 2) == 2) {
            freshDwgObject = this.readSeedPoints(reader);
        } else {
            freshDwgObject = this.readBoundaryPaths(reader.readNext().getIntValue(), reader);
        }

        if (freshDwgObject.getCode() == 97) {
            this.pathCount.setValue(Integer.valueOf(freshDwgObject.getIntValue()));
            freshDwgObject = reader.readNext();
        }

        // Handles are gathered until the first object with another code, which is returned to the
        // caller; having no handles at all is allowed.
        while (freshDwgObject.getCode() == 330) {
            this.names.addItem(freshDwgObject.getHandle());
            freshDwgObject = reader.readNext();
        }
        return freshDwgObject;
    }

    /**
     * Builds one EdgeLoop holding residual edges. Each edge must begin with a code 72 object
     * giving its type, which is also saved as a ShortParameter in the loop's type flags; a missing
     * 72 throws, and so does a type other than 1 to 4. Optional fields inside an edge are tested
     * in a fixed order and consumed only on a match. With residual 0 or less the loop body never
     * runs, yet one object is still read and an empty loop is added.
     */
    private DwgObject readBoundaryPaths(int residual, DwgReader reader) {
        short pathType = 0;

        EdgeLoop lp = new EdgeLoop();
        lp.setEdgeCount(residual);

        DwgObject freshDwgObj;
        freshDwgObj = reader.readNext();
        // Each type case adds exactly one item, which is what moves this loop toward residual.
        while (lp.getItems().size() < residual) {
            if (freshDwgObj.getCode() != 72) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Code of value isn't 72, we can't get boundary type.");
            }

            short pathtype = freshDwgObj.getShortValue();
            ShortParameter shortParameter = new ShortParameter(72);
            shortParameter.setValue(Short.valueOf(pathtype));
            lp.getTypeFlags().addItem(shortParameter);
            pathType = pathtype;

            freshDwgObj = reader.readNext();

            switch (pathType) {
                // Line
                case 1:
                    // A line edge takes optional start (10, 20) and end (11, 21) coordinates; any
                    // that are absent keep the DwgLine defaults.
                    DwgLine line = new DwgLine();

                    if (freshDwgObj.getCode() == 10) {
                        line.getStartPoint().setX(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 20) {
                        line.getStartPoint().setY(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 11) {
                        line.getEndPoint().setX(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 21) {
                        line.getEndPoint().setY(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }

                    lp.getItems().addItem(line);
                    break;
                // Arc
                case 2:
                    // An arc edge puts codes 10 and 20 into its start point, 40 into the radius,
                    // 50 and 51 into the first and second values and 73 into its second flags,
                    // each optional.
                    ArcEntity arc = new ArcEntity();

                    if (freshDwgObj.getCode() == 10) {
                        arc.getStartPoint().setX(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 20) {
                        arc.getStartPoint().setY(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }

                    if (freshDwgObj.getCode() == 40) {
                        arc.setRadius(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }

                    if (freshDwgObj.getCode() == 50) {
                        arc.setFirstValue(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }

                    if (freshDwgObj.getCode() == 51) {
                        arc.setSecondValue(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }

                    if (freshDwgObj.getCode() == 73) {
                        arc.setFlags2(freshDwgObj.getShortValue());
                        freshDwgObj = reader.readNext();
                    }
                    lp.getItems().addItem(arc);
                    break;

                // Ellipse
                case 3:
                    // An ellipse edge reads points from 10/20 and 11/21, the ratio from 40 and the
                    // angles from 50 and 51, all optional.
                    EllipseEdge elp = new EllipseEdge();

                    if (freshDwgObj.getCode() == 10) {
                        elp.getStartPoint().setX(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 20) {
                        elp.getStartPoint().setY(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 11) {
                        elp.getEndPoint().setX(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 21) {
                        elp.getEndPoint().setY(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 40) {
                        elp.setRatio(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 50) {
                        elp.setStartAngle(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 51) {
                        elp.setEndAngle(freshDwgObj.getDoubleValue());
                        freshDwgObj = reader.readNext();
                    }
                    // A nonzero direction mirrors both angles about 360, e.g. start 30 and end 120
                    // become 330 and 240; the same object is also passed to the direction
                    // parameter.
                    if (freshDwgObj.getCode() == 73) {
                        short direction = freshDwgObj.getShortValue();
                        elp.getDirection().readFrom(freshDwgObj);
                        if (direction != 0) {
                            elp.setStartAngle(360.0 - elp.getStartAngle());
                            elp.setEndAngle(360.0 - elp.getEndAngle());
                        }
                        freshDwgObj = reader.readNext();
                    }
                    lp.getItems().addItem(elp);
                    break;

                // Spline
                case 4:
                    // A spline edge first reads an optional header (degree 94, rational 73,
                    // periodic 74, knot count 95, control point count 96); those counts then bound
                    // the knot and control point reads.
                    DataBlock spl = new DataBlock();
                    if (freshDwgObj.getCode() == 94) {
                        spl.setDegree(freshDwgObj.getIntValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 73) {
                        spl.setRationalFlag(freshDwgObj.getShortValue());
                        freshDwgObj = reader.readNext();
                    }
                    if (freshDwgObj.getCode() == 74) {
                        spl.setPeriodicFlag(freshDwgObj.getShortValue());
                        freshDwgObj = reader.readNext();
                    }

                    if (freshDwgObj.getCode() == 95) {
                        spl.setKnotCount(freshDwgObj.getShortValue());
                        freshDwgObj = reader.readNext();
                    }

                    if (freshDwgObj.getCode() == 96) {
                        spl.setControlPointCount(freshDwgObj.getShortValue());
                        freshDwgObj = reader.readNext();
                    }

                    // Exactly knotCount objects are read here; only code 40 values become knots,
                    // and any others are skipped over.
                    for (int i = 0; i < spl.getKnotCount(); i++) {
                        if (freshDwgObj.getCode() == 40) {
                            spl.getKnots().append(freshDwgObj.getDoubleValue());
                        }
                        freshDwgObj = reader.readNext();
                    }
                    // Control points stop at the next edge (72), at a fit count (97), or once
                    // controlPointCount points are read, so the point count is capped by
                    // controlPointCount, not by degree.
                    while (freshDwgObj.getCode() != 72 && freshDwgObj.getCode() != 97 && spl.getControlPoints().size() < spl.getControlPointCount()) {
                        // A control point takes an optional X (10), Y (20) and then weight (42); a
                        // point is added even when neither coordinate code is present, and it
                        // still counts toward controlPointCount.
                        Point3D2 cpoint = new Point3D2();

                        if (freshDwgObj.getCode() == 10) {
                            cpoint.setX(freshDwgObj.getDoubleValue());
                            freshDwgObj = reader.readNext();
                        }
                        if (freshDwgObj.getCode() == 20) {
                            cpoint.setY(freshDwgObj.getDoubleValue());
                            freshDwgObj = reader.readNext();
                        }
                        spl.getControlPoints().addItem(cpoint);
                        if (freshDwgObj.getCode() == 42) {
                            spl.getWeights().append(freshDwgObj.getDoubleValue());
                            freshDwgObj = reader.readNext();
                        }
                    }
                    // Ending on 72 means no fit data follows, so the spline is stored and the
                    // switch exits without reading fit points.
                    if (freshDwgObj.getCode() == 72) {
                        lp.getItems().addItem(spl);
                        break;
                    } else if (freshDwgObj.getCode() == 97) {
                        // A 97 value becomes the fit point count only when it is zero or less, or
                        // when the next object is code 11; a positive count not followed by 11 is
                        // written into this hatch's own path count instead. Example: 97=3 then 11
                        // gives three fit points, while 97=3 then 72 sets pathCount to 3 and
                        // leaves the fit count as it was.
                        int pointcount = freshDwgObj.getIntValue();
                        freshDwgObj = reader.readNext();

                        if (pointcount > 0) {
                            if (freshDwgObj.getCode() == 11) {
                                spl.setFitPointCount((short) pointcount);
                            } else {
                                this.pathCount.setValueObject(Integer.valueOf(pointcount));
                            }
                        } else {
                            spl.setFitPointCount((short) pointcount);
                        }
                    }
                    // Each fit point reads optional 11 and 21 values, and a point is added even
                    // when both are absent, so for a positive count the number of points added
                    // equals the fit count.
                    for (int j = 0; j < spl.getFitPointCount(); j++) {
                        Point3D2 fpoint = new Point3D2();

                        if (freshDwgObj.getCode() == 11) {
                            fpoint.setX(freshDwgObj.getDoubleValue());
                            freshDwgObj = reader.readNext();
                        }
                        if (freshDwgObj.getCode() == 21) {
                            fpoint.setY(freshDwgObj.getDoubleValue());
                            freshDwgObj = reader.readNext();
                        }
                        spl.getFitPoints().addItem(fpoint);
                    }
                    // With no fit points there are no tangents to read; otherwise optional start
                    // (12, 22) and end (13, 23) tangents follow. Each branch of this case ends
                    // with break, so it never reaches default.
                    if (spl.getFitPointCount() == 0) {
                        lp.getItems().addItem(spl);
                        break;
                    } else {
                        if (freshDwgObj.getCode() == 12) {
                            spl.getStartTangent().setX(freshDwgObj.getDoubleValue());
                            freshDwgObj = reader.readNext();
                        }
                        if (freshDwgObj.getCode() == 22) {
                            spl.getStartTangent().setY(freshDwgObj.getDoubleValue());
                            freshDwgObj = reader.readNext();
                        }
                        if (freshDwgObj.getCode() == 13) {
                            spl.getEndTangent().setX(freshDwgObj.getDoubleValue());
                            freshDwgObj = reader.readNext();
                        }
                        if (freshDwgObj.getCode() == 23) {
                            spl.getEndTangent().setY(freshDwgObj.getDoubleValue());
                            freshDwgObj = reader.readNext();
                        }
                        lp.getItems().addItem(spl);
                        break;
                    }
                default:
                    throw new ArgumentOutOfRangeException();
            }

        }
        this.getPaths().addItem(lp);
        return freshDwgObj;
    }

    /**
     * Reads the seed-point form of the hatch into one HatchSeeds path. It switches on each
     * object's code: 72 and 73 set the solid and associative flags when nonzero, 93 reads the
     * seeds, and any other code ends the loop and is returned unconsumed. The flags are only ever
     * set to true here, never cleared.
     */
    private DwgObject readSeedPoints(DwgReader reader) {
        boolean parsing = true;
        HatchSeeds hseeds = new HatchSeeds();
        Vertex3dPolyline vertex2d = null;
        DwgObject freshDwgObj;

        freshDwgObj = reader.readNext();
        while (parsing) {
            switch (freshDwgObj.getCode()) {
                case 72:
                    if (freshDwgObj.getShortValue() != 0) {
                        hseeds.setSolid(true);
                    }
                    freshDwgObj = reader.readNext();
                    break;
                case 73:
                    if (freshDwgObj.getShortValue() != 0) {
                        hseeds.setAssociative(true);
                    }
                    freshDwgObj = reader.readNext();
                    break;
                case 93:
                    hseeds.setSeedCount(freshDwgObj.getIntValue());
                    // Each seed reads the next two objects as X (10) and Y (20), which default to
                    // 0.0 when the code differs. A third object is read as a bulge (42) only if
                    // solid was already set by an earlier 72. Example: 2 seeds with solid set
                    // consume six objects, then one more is read for the switch. The hatch's own
                    // seedCount field is not changed here.
                    for (int i = 0; i < hseeds.getSeedCount(); i++) {
                        double x = 0.0;
                        double y = 0.0;
                        double h = 0.0;
                        freshDwgObj = reader.readNext();
                        if (freshDwgObj.getCode() == 10) {
                            x = freshDwgObj.getDoubleValue();
                        }
                        freshDwgObj = reader.readNext();
                        if (freshDwgObj.getCode() == 20) {
                            y = freshDwgObj.getDoubleValue();
                        }
                        vertex2d = new Vertex3dPolyline();
                        vertex2d.getPosition().setX(x);
                        vertex2d.getPosition().setY(y);
                        if (hseeds.isSolid()) {
                            freshDwgObj = reader.readNext();
                            if (freshDwgObj.getCode() == 42) {
                                h = freshDwgObj.getDoubleValue();
                            }
                            vertex2d.getBulge().setValue(Double.valueOf(h));
                        }
                        hseeds.getItems().addItem(vertex2d);
                    }
                    freshDwgObj = reader.readNext();
                    break;
                default:
                    parsing = false;
                    break;
            }
        }
        // The seeds are added as a single path even when no 93 was seen and the item list is
        // empty.
        this.getPaths().addItem(hseeds);

        return freshDwgObj;
    }
}
