/*
 * Reads and writes one geometry section: its index and "Del" attributes, four flag cells and an
 * ordered list of path segments. loadCells sends each child name through KEYWORDS. Flag cells are
 * read straight into the geom. A segment name creates a new segment on the geom's node, loads it
 * through its own loader with the shared context, and appends it to the geom's paths. saveCells
 * writes the flags, then each path chosen by its tag name, turning relative segments into absolute
 * ones through ShapeGeometryHelper. Any failure is rethrown with the segment name in the message.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.text.util.KeywordIndex;
import java.util.Iterator;

class GeomLoader extends PagePropsHandlerBase {
    private Geom geom;
    private ElementContext context;
    /**
     * loadCells handles positions 0 to 14; positions 15 to 19, the relative segments, appear only
     * in the switch in saveCells.
     */
    private static final KeywordIndex KEYWORDS = new KeywordIndex("NoFill", "NoLine", "NoShow", "NoSnap", "MoveTo", "LineTo", "ArcTo", "InfiniteLine", "Ellipse", "EllipticalArcTo", "SplineStart", "SplineKnot", "PolylineTo", "NURBSTo", "NoQuickDrag", "RelMoveTo", "RelLineTo", "RelEllipticalArcTo", "RelCubBezTo", "RelQuadBezTo");

    public GeomLoader(Geom geom, ElementContext context) throws Exception {
        super(geom.getNode(), context);
        this.geom = geom;
        this.context = context;
    }

    @Override
    protected void loadCells() throws Exception {
        ElementCursor cursor = new ElementCursor();
        // Each child under "Geom" is taken in document order, so segments join the paths list in
        // the order they appear in the file.
        while (getReader().readNext(cursor, "Geom")) {
            switch (KEYWORDS.indexOf(cursor.getName())) {
                case 0:
                    readNoFill();
                    break;
                case 1:
                    readNoLine();
                    break;
                case 2:
                    readNoShow();
                    break;
                case 3:
                    readNoSnap();
                    break;
                case 4:
                    readMoveTo();
                    break;
                case 5:
                    readLineTo();
                    break;
                case 6:
                    readArcTo();
                    break;
                case 7:
                    readInfiniteLine();
                    break;
                case 8:
                    readEllipse();
                    break;
                case 9:
                    readEllipticalArcTo();
                    break;
                case 10:
                    readSplineStart();
                    break;
                case 11:
                    readSplineKnot();
                    break;
                case 12:
                    readPolylineTo();
                    break;
                case 13:
                    readNURBSTo();
                    break;
                case 14:
                    readNoQuickDrag();
                    break;
            }
        }
    }

    @Override
    protected void loadAttributes() {
        // The current index and flags are the fallbacks when "IX" or "Del" is missing.
        this.geom.setIndex(getReader().readInt("IX", this.geom.getIndex()));
        this.geom.setFlags(getReader().readBool("Del", this.geom.getFlags()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        getWriter().writeIntAttribute("IX", this.geom.getIndex());
        getWriter().writeBoolAttribute("Del", this.geom.getFlags());
    }

    @Override
    protected void saveCells() throws Exception {
        // Holds the tag of the segment being written so that the error message can name it; it
        // stays empty if a flag cell fails.
        String name = "";
        try {
            writeNoFill("NoFill");
            writeNoLine("NoLine");
            writeNoShow("NoShow");
            writeNoSnap("NoSnap");
            Iterator iterator = this.geom.getPaths().iterator();
            while (iterator.hasNext()) {
                PathSegment path = (PathSegment) iterator.next();
                name = path.getDescriptor().getTagName();
                // The segment's tag name picks the writer. Names at positions 0 to 3 and 14, and
                // any index without a case, write nothing here.
                switch (KEYWORDS.indexOf(name)) {
                    case 4:
                        writeMoveTo(path);
                        break;
                    case 5:
                        writeLineTo(path);
                        break;
                    case 6:
                        writeArcTo(path);
                        break;
                    case 7:
                        writeInfiniteLine(path);
                        break;
                    case 8:
                        writeEllipse(path);
                        break;
                    case 9:
                        writeEllipticalArcTo(path);
                        break;
                    case 10:
                        writeSplineStart(path);
                        break;
                    case 11:
                        writeSplineKnot(path);
                        break;
                    case 12:
                        writePolylineTo(path);
                        break;
                    case 13:
                        writeNURBSTo(path);
                        break;
                    // relative segments are written as their absolute equivalents
                    case 15:
                        writeMoveTo(ShapeGeometryHelper.toMoveTo((RelMoveTo) path, this.geom));
                        break;
                    case 16:
                        writeLineTo(ShapeGeometryHelper.toLineTo((RelLineTo) path, this.geom));
                        break;
                    case 17:
                        writeEllipticalArcTo(ShapeGeometryHelper.toEllipticalArcTo((RelEllipticalArcTo) path, this.geom));
                        break;
                    case 18:
                        // Both Bézier forms come out as NURBSTo segments: cubic here and quadratic
                        // below. Each conversion receives this geom along with the segment.
                        writeNURBSTo(ShapeGeometryHelper.toNurbsFromCubic((RelCubBezTo) path, this.geom));
                        break;
                    case 19:
                        writeNURBSTo(ShapeGeometryHelper.toNurbsFromQuad((RelQuadBezTo) path, this.geom));
                        break;
                }
            }
        } catch (Exception e) {
            // The message is built from the resource key "elemerr2", the current tag name and the
            // descriptor name, with the caught exception's message appended.
            ErrorThrower.throwError(ResourceStrings.format("elemerr2", name, getDescriptor().getName()) + e.getMessage());
        }
    }

    public void readNoQuickDrag() throws Exception {
        readCell(this.geom.getNoQuickDrag());
    }

    public void readNoFill() throws Exception {
        readCell(this.geom.getNoFill());
    }

    public void readNoLine() throws Exception {
        readCell(this.geom.getNoLine());
    }

    public void readNoShow() throws Exception {
        readCell(this.geom.getNoShow());
    }

    public void readNoSnap() throws Exception {
        readCell(this.geom.getNoSnap());
    }

    public void readMoveTo() throws Exception {
        // Each segment is created on the geom's node, loaded by its own loader using the shared
        // context, and appended only after loading finishes.
        MoveTo moveTo = new MoveTo(this.geom.getNode());
        new MoveToLoader(moveTo, this.context).load();
        this.geom.getPaths().add(moveTo);
    }

    /**
     * Segment types are appended through different collection methods (add, addLineTo, addSegment,
     * addInfiniteLine), so a new type needs an explicit choice of method.
     */
    public void readLineTo() throws Exception {
        LineTo lineTo = new LineTo(this.geom.getNode());
        new LineToLoader(lineTo, this.context).load();
        this.geom.getPaths().addLineTo(lineTo);
    }

    public void readArcTo() throws Exception {
        ArcTo arcTo = new ArcTo(this.geom.getNode());
        new ArcToLoader(arcTo, this.context).load();
        this.geom.getPaths().addSegment(arcTo);
    }

    public void readInfiniteLine() throws Exception {
        InfiniteLine infiniteLine = new InfiniteLine(this.geom.getNode());
        new InfiniteLineLoader(infiniteLine, this.context).load();
        this.geom.getPaths().addInfiniteLine(infiniteLine);
    }

    public void readEllipse() throws Exception {
        Ellipse ellipse = new Ellipse(this.geom.getNode());
        new EllipseLoader(ellipse, this.context).load();
        this.geom.getPaths().add(ellipse);
    }

    public void readEllipticalArcTo() throws Exception {
        EllipticalArcTo ellipticalArcTo = new EllipticalArcTo(this.geom.getNode());
        new EllipticalArcToLoader(ellipticalArcTo, this.context).load();
        this.geom.getPaths().addSegment(ellipticalArcTo);
    }

    public void readSplineStart() throws Exception {
        SplineStart splineStart = new SplineStart(this.geom.getNode());
        new SplineStartLoader(splineStart, this.context).load();
        this.geom.getPaths().add(splineStart);
    }

    public void readSplineKnot() throws Exception {
        SplineKnot splineKnot = new SplineKnot(this.geom.getNode());
        new SplineKnotLoader(splineKnot, this.context).load();
        this.geom.getPaths().add(splineKnot);
    }

    public void readPolylineTo() throws Exception {
        PolylineTo polylineTo = new PolylineTo(this.geom.getNode());
        new PolylineToLoader(polylineTo, this.context).load();
        this.geom.getPaths().addSegment(polylineTo);
    }

    public void readNURBSTo() throws Exception {
        NURBSTo nurbsTo = new NURBSTo(this.geom.getNode());
        new NURBSToLoader(nurbsTo, this.context).load();
        this.geom.getPaths().add(nurbsTo);
    }

    public void writeNoFill(String name) throws Exception {
        writeCell(name, this.geom.getNoFill());
    }

    public void writeNoLine(String name) throws Exception {
        writeCell(name, this.geom.getNoLine());
    }

    public void writeNoShow(String name) throws Exception {
        writeCell(name, this.geom.getNoShow());
    }

    public void writeNoSnap(String name) throws Exception {
        writeCell(name, this.geom.getNoSnap());
    }

    /**
     * Each write wraps the segment in a new loader and calls save. If the tag name and the
     * segment's class disagree, the cast throws ClassCastException, which saveCells catches and
     * rethrows with the tag name.
     */
    public void writeMoveTo(PathSegment item) throws Exception {
        new MoveToLoader((MoveTo) item, this.context).save();
    }

    public void writeLineTo(PathSegment item) throws Exception {
        new LineToLoader((LineTo) item, this.context).save();
    }

    public void writeArcTo(PathSegment item) throws Exception {
        new ArcToLoader((ArcTo) item, this.context).save();
    }

    public void writeInfiniteLine(PathSegment item) throws Exception {
        new InfiniteLineLoader((InfiniteLine) item, this.context).save();
    }

    public void writeEllipse(PathSegment item) throws Exception {
        new EllipseLoader((Ellipse) item, this.context).save();
    }

    public void writeEllipticalArcTo(PathSegment item) throws Exception {
        new EllipticalArcToLoader((EllipticalArcTo) item, this.context).save();
    }

    public void writeSplineStart(PathSegment item) throws Exception {
        new SplineStartLoader((SplineStart) item, this.context).save();
    }

    public void writeSplineKnot(PathSegment item) throws Exception {
        new SplineKnotLoader((SplineKnot) item, this.context).save();
    }

    public void writePolylineTo(PathSegment item) throws Exception {
        new PolylineToLoader((PolylineTo) item, this.context).save();
    }

    public void writeNURBSTo(PathSegment item) throws Exception {
        new NURBSToLoader((NURBSTo) item, this.context).save();
    }
}
