/*
 * Reads one Geom section into a Geom object: its IX and Del attributes, its five flag cells and
 * its coordinate rows. loadChildren walks the child elements and dispatches on each name's
 * position in ELEMENT_NAMES. registerHandlers maps the same names to the same methods, giving the
 * method names as strings. A Row element goes through NewCoordinate, which reads its T attribute
 * and picks a loader for that row type. Each loader builds the row on the geom's node, fills it
 * from the current attributes with a matching reader and appends it to geom's coordinates.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.util.text.StringSwitchMap;

/**
 * Loads the cells and coordinate rows of a Geom section.
 */
class GeomSectionLoader extends CellSectionLoader {

    /**
     * Target of all loading. Its node is also passed to the base class and to every coordinate row
     * created here.
     */
    private Geom geom;
    /**
     * Positions matter. Indices 0 to 5 are the section child elements used by loadChildren, and 6
     * to 20 are the row types used by loadCoordinate, so inserting or reordering a name shifts
     * every case number after it.
     */
    private static final StringSwitchMap ELEMENT_NAMES = new StringSwitchMap("Row", "NoFill", "NoLine", "NoShow", "NoSnap", "NoQuickDrag", "MoveTo",
            "RelMoveTo", "LineTo", "RelLineTo", "ArcTo", "InfiniteLine", "Ellipse", "EllipticalArcTo",
            "RelEllipticalArcTo", "SplineStart", "SplineKnot", "PolylineTo", "NURBSTo", "RelCubBezTo", "RelQuadBezTo");

    public GeomSectionLoader(Geom geom, ReaderContext context) {
        super(geom.getNode(), context);
        this.geom = geom;
    }

    @Override
    protected void loadChildren() throws Exception {
        // readElement is given this holder, and the switch reads the element name from it after
        // each call.
        NameRef name = new NameRef();
        name.setValue("");
        // Loops while readElement reports another element inside the enclosing Section. Names
        // outside positions 0 to 5, row type names included, reach the default case and are
        // skipped.
        while (reader.readElement(name, "Section")) {
            switch (ELEMENT_NAMES.indexOf(name.getValue())) {
                case 0:
                    NewCoordinate();
                    continue;
                case 1:
                    LoadNoFill();
                    continue;
                case 2:
                    LoadNoLine();
                    continue;
                case 3:
                    LoadNoShow();
                    continue;
                case 4:
                    LoadNoSnap();
                    continue;
                case 5:
                    LoadNoQuickDrag();
                    continue;
                default:
                    continue;
            }
        }
    }

    // Handlers are looked up by method name.
    @Override
    protected void registerHandlers() throws Exception {
        // Uses the same six names as the switch in loadChildren, with the target methods named as
        // strings, so renaming a method or an element name means changing both places.
        getHandlers().register("Row", new NamedHandler[]{new NamedHandler(this, "NewCoordinate")});
        getHandlers().register("NoFill", new NamedHandler[]{new NamedHandler(this, "LoadNoFill")});
        getHandlers().register("NoLine", new NamedHandler[]{new NamedHandler(this, "LoadNoLine")});
        getHandlers().register("NoShow", new NamedHandler[]{new NamedHandler(this, "LoadNoShow")});
        getHandlers().register("NoSnap", new NamedHandler[]{new NamedHandler(this, "LoadNoSnap")});
        getHandlers().register("NoQuickDrag", new NamedHandler[]{new NamedHandler(this, "LoadNoQuickDrag")});
    }

    @Override
    protected void loadAttributes() {
        // Each attribute falls back to the value geom already holds, so an absent IX or Del leaves
        // it unchanged.
        geom.setIX(getAttributes().readInt("IX", geom.getIX()));
        geom.setDel(getAttributes().readBool("Del", geom.getDel()));
    }

    /**
     * Each of the five flag loaders hands the matching cell object of geom to loadCell.
     */
    public void LoadNoFill() {
        loadCell(geom.getNoFill());
    }

    public void LoadNoLine() {
        loadCell(geom.getNoLine());
    }

    public void LoadNoShow() {
        loadCell(geom.getNoShow());
    }

    public void LoadNoSnap() {
        loadCell(geom.getNoSnap());
    }

    public void LoadNoQuickDrag() {
        loadCell(geom.getNoQuickDrag());
    }

    public void NewCoordinate() throws Exception {
        // T names the row type, and the default when it is absent is an empty string.
        String type = getAttributes().readString("T", "");
        // A missing type is reported as a warning naming the geom's node, and loading still goes
        // on to loadCoordinate rather than stopping.
        if (type.length() == 0) {
            LoadWarnings.report(Messages.format("elemerr", geom.getNode().getName()));
        }
        loadCoordinate(type);
    }

    private void loadCoordinate(String type) throws Exception {
        // Only positions 6 to 20 of ELEMENT_NAMES are row types. Any other value, including a
        // section element name such as NoFill, reaches the default case and is reported as an
        // unknown coordinate type, with nothing added.
        switch (ELEMENT_NAMES.indexOf(type)) {
            case 6:
                loadMoveTo();
                break;
            case 7:
                loadRelMoveTo();
                break;
            case 8:
                loadLineTo();
                break;
            case 9:
                loadRelLineTo();
                break;
            case 10:
                loadArcTo();
                break;
            case 11:
                loadInfiniteLine();
                break;
            case 12:
                loadEllipse();
                break;
            case 13:
                loadEllipticalArcTo();
                break;
            case 14:
                loadRelEllipticalArcTo();
                break;
            case 15:
                loadSplineStart();
                break;
            case 16:
                loadSplineKnot();
                break;
            case 17:
                loadPolylineTo();
                break;
            case 18:
                loadNURBSTo();
                break;
            case 19:
                loadRelCubBezTo();
                break;
            case 20:
                loadRelQuadBezTo();
                break;
            default:
                LoadWarnings.report(Messages.format("unknowncoordinatetypeerr", type));
                break;
        }
    }

    /**
     * Every row loader takes the same three steps: create the row on the geom's node, let its
     * reader fill it from the current element's attributes, then append it. The appending method
     * varies: addSegment for RelLineTo, ArcTo, EllipticalArcTo and PolylineTo, addLineTo for
     * LineTo, addInfiniteLine for InfiniteLine, and plain add for the rest.
     */
    public void loadRelQuadBezTo() throws Exception {
        RelQuadBezTo to = new RelQuadBezTo(geom.getNode());
        new RelQuadBezToReader(to, getAttributes()).load();
        geom.getCoordinates().add(to);
    }

    public void loadRelEllipticalArcTo() throws Exception {
        RelEllipticalArcTo to = new RelEllipticalArcTo(geom.getNode());
        new RelEllipticalArcToReader(to, getAttributes()).load();
        geom.getCoordinates().add(to);
    }

    /**
     * Appended with addSegment, unlike the other relative rows, which use add.
     */
    public void loadRelLineTo() throws Exception {
        RelLineTo to = new RelLineTo(geom.getNode());
        new RelLineToReader(to, getAttributes()).load();
        geom.getCoordinates().addSegment(to);
    }

    public void loadRelMoveTo() throws Exception {
        RelMoveTo to = new RelMoveTo(geom.getNode());
        new RelMoveToReader(to, getAttributes()).load();
        geom.getCoordinates().add(to);
    }

    public void loadRelCubBezTo() throws Exception {
        RelCubBezTo to = new RelCubBezTo(geom.getNode());
        new RelCubBezToReader(to, getAttributes()).load();
        geom.getCoordinates().add(to);
    }

    public void loadMoveTo() throws Exception {
        MoveTo to = new MoveTo(geom.getNode());
        new MoveToReader(to, getAttributes()).load();
        geom.getCoordinates().add(to);
    }

    /**
     * The only loader that appends with addLineTo.
     */
    public void loadLineTo() throws Exception {
        LineTo to = new LineTo(geom.getNode());
        new LineToReader(to, getAttributes()).load();
        geom.getCoordinates().addLineTo(to);
    }

    public void loadArcTo() throws Exception {
        ArcTo to = new ArcTo(geom.getNode());
        new ArcToReader(to, getAttributes()).load();
        geom.getCoordinates().addSegment(to);
    }

    public void loadInfiniteLine() throws Exception {
        InfiniteLine line = new InfiniteLine(geom.getNode());
        new InfiniteLineReader(line, getAttributes()).load();
        geom.getCoordinates().addInfiniteLine(line);
    }

    public void loadEllipse() throws Exception {
        Ellipse ellipse = new Ellipse(geom.getNode());
        new EllipseReader(ellipse, getAttributes()).load();
        geom.getCoordinates().add(ellipse);
    }

    public void loadEllipticalArcTo() throws Exception {
        EllipticalArcTo to = new EllipticalArcTo(geom.getNode());
        new EllipticalArcToReader(to, getAttributes()).load();
        geom.getCoordinates().addSegment(to);
    }

    public void loadSplineStart() throws Exception {
        SplineStart start = new SplineStart(geom.getNode());
        new SplineStartReader(start, getAttributes()).load();
        geom.getCoordinates().add(start);
    }

    public void loadSplineKnot() throws Exception {
        SplineKnot knot = new SplineKnot(geom.getNode());
        new SplineKnotReader(knot, getAttributes()).load();
        geom.getCoordinates().add(knot);
    }

    public void loadPolylineTo() throws Exception {
        PolylineTo to = new PolylineTo(geom.getNode());
        new PolylineToReader(to, getAttributes()).load();
        geom.getCoordinates().addSegment(to);
    }

    public void loadNURBSTo() throws Exception {
        NURBSTo to = new NURBSTo(geom.getNode());
        new NURBSToReader(to, getAttributes()).load();
        geom.getCoordinates().add(to);
    }
}
