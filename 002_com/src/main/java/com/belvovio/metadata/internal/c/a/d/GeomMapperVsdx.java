/*
 * Loads a geom section from a VSDX row-based XML element. Flag cells go through readFlag into the
 * matching geom property. Every Row element goes to newCoordinate, which picks a segment type from
 * its T attribute. Each segment is created, filled by a per-type mapper reading the same XML
 * reader, and added to the geom's path in document order. Unlike the binary loader, this class
 * sets no segment IX itself.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.bundled.office.diagram.common.text.lookup.NameIndex;

class GeomMapperVsdx extends AbstractVsdxCollectionMapper {
    private Geom geom;

    public GeomMapperVsdx(Geom geom, VsdxMapperContext context) throws Exception {
        super(geom.getContext(), context);
        this.geom = geom;
        // The constructor registers its handlers itself, so they are in place before any load
        // call.
        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Every Row element goes through this one handler, whatever its type; the segment type is
        // chosen later from T.
        getKeyFunc().add("Row", new MethodBinding[]{new MethodBinding(this, "NewCoordinate")});
        getKeyFunc().add("NoFill", new MethodBinding[]{new MethodBinding(this, "LoadNoFill")});
        getKeyFunc().add("NoLine", new MethodBinding[]{new MethodBinding(this, "LoadNoLine")});
        getKeyFunc().add("NoShow", new MethodBinding[]{new MethodBinding(this, "LoadNoShow")});
        getKeyFunc().add("NoSnap", new MethodBinding[]{new MethodBinding(this, "LoadNoSnap")});
        getKeyFunc().add("NoQuickDrag", new MethodBinding[]{new MethodBinding(this, "LoadNoQuickDrag")});
    }

    @Override
    protected void loadAttributes() {
        // The current IX and Del serve as defaults, so an element without these attributes leaves
        // them unchanged.
        geom.setIx(getXmlHelperR().readInt("IX", geom.getIx()));
        geom.setDel(getXmlHelperR().readBool("Del", geom.getDel()));
    }

    public void loadNoFill() {
        readFlag(geom.getNoFill());
    }

    public void loadNoLine() {
        readFlag(geom.getNoLine());
    }

    public void loadNoShow() {
        readFlag(geom.getNoShow());
    }

    public void loadNoSnap() {
        readFlag(geom.getNoSnap());
    }

    public void loadNoQuickDrag() {
        readFlag(geom.getNoQuickDrag());
    }

    public void newCoordinate() throws Exception {
        // A missing T reads as the empty string, and that case is reported through Errors.fail
        // with the geom's display name.
        String t = getXmlHelperR().readString("T", "");
        if (t.length() == 0) {
            Errors.fail(Resources.getString("elemerr", geom.getContext().getDisplayName()));
        }
        dispatchCoordinate(t);
    }

    private void dispatchCoordinate(String t) throws Exception {
        // The index is the name's position in coordinateTypes, so the cases must follow that
        // list's order. For example, "ArcTo" sits at 4 and reaches loadArcTo, and "RelCubBezTo"
        // sits at 13 and reaches loadRelCubBezTo.
        int idx = coordinateTypes.indexOf(t);
        switch (idx) {
            case 0x00:
                loadMoveTo();
                break;

            case 0x01:
                loadRelMoveTo();
                break;

            case 0x02:
                loadLineTo();
                break;

            case 0x03:
                loadRelLineTo();
                break;

            case 0x04:
                loadArcTo();
                break;

            case 0x05:
                loadInfiniteLine();
                break;

            case 0x06:
                loadEllipse();
                break;

            case 0x07:
                loadEllipticalArcTo();
                break;

            case 0x08:
                loadRelEllipticalArcTo();
                break;

            case 0x09:
                loadSplineStart();
                break;

            case 0x0A:
                loadSplineKnot();
                break;

            case 0x0B:
                loadPolylineTo();
                break;

            case 0x0C:
                loadNURBSTo();
                break;

            case 0x0D:
                loadRelCubBezTo();
                break;

            case 0x0E:
                loadRelQuadBezTo();
                break;

            // Any other index reports the unknown T value.
            default:
                Errors.fail(Resources.getString("unknowncoordinatetypeerr", t));
                break;
        }
    }

    public void loadRelQuadBezTo() throws Exception {
        RelQuadBezTo segment = new RelQuadBezTo(geom.getContext());
        // The relative segment mappers read from the same XML reader as the absolute ones.
        new RelQuadBezToMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().add(segment);
    }

    public void loadRelEllipticalArcTo() throws Exception {
        RelEllipticalArcTo segment = new RelEllipticalArcTo(geom.getContext());
        new RelEllipticalArcToMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().add(segment);
    }

    public void loadRelLineTo() throws Exception {
        RelLineTo segment = new RelLineTo(geom.getContext());
        new RelLineToMapperVsdx(segment, getXmlHelperR()).load();
        // RelLineTo is appended, while the other relative types use add.
        geom.getPath().append(segment);
    }

    public void loadRelMoveTo() throws Exception {
        RelMoveTo segment = new RelMoveTo(geom.getContext());
        new RelMoveToMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().add(segment);
    }

    public void loadRelCubBezTo() throws Exception {
        RelCubBezTo segment = new RelCubBezTo(geom.getContext());
        new RelCubBezToMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().add(segment);
    }


    public void loadMoveTo() throws Exception {
        MoveTo segment = new MoveTo(geom.getContext());
        new MoveToMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().add(segment);
    }

    public void loadLineTo() throws Exception {
        LineTo segment = new LineTo(geom.getContext());
        new LineToMapperVsdx(segment, getXmlHelperR()).load();
        // LineTo uses addLineTo, the same method the binary and XML loaders use.
        geom.getPath().addLineTo(segment);
    }

    public void loadArcTo() throws Exception {
        ArcTo segment = new ArcTo(geom.getContext());
        new ArcToMapperVsdx(segment, getXmlHelperR()).load();
        // ArcTo and PolylineTo use append here, as they do in the other two loaders.
        geom.getPath().append(segment);
    }

    public void loadInfiniteLine() throws Exception {
        InfiniteLine segment = new InfiniteLine(geom.getContext());
        new InfiniteLineMapperVsdx(segment, getXmlHelperR()).load();
        // InfiniteLine uses its own addInfiniteLine.
        geom.getPath().addInfiniteLine(segment);
    }

    public void loadEllipse() throws Exception {
        Ellipse segment = new Ellipse(geom.getContext());
        new EllipseMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().add(segment);
    }

    public void loadEllipticalArcTo() throws Exception {
        EllipticalArcTo segment = new EllipticalArcTo(geom.getContext());
        new EllipticalArcToMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().add(segment);
    }

    public void loadSplineStart() throws Exception {
        SplineStart segment = new SplineStart(geom.getContext());
        new SplineStartMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().add(segment);
    }

    public void loadSplineKnot() throws Exception {
        SplineKnot segment = new SplineKnot(geom.getContext());
        new SplineKnotMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().add(segment);
    }

    public void loadPolylineTo() throws Exception {
        PolylineTo segment = new PolylineTo(geom.getContext());
        new PolylineToMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().append(segment);
    }

    public void loadNURBSTo() throws Exception {
        NURBSTo segment = new NURBSTo(geom.getContext());
        new NURBSToMapperVsdx(segment, getXmlHelperR()).load();
        geom.getPath().add(segment);
    }

    /**
     * The position of each of these 15 names is its case in dispatchCoordinate, so inserting a
     * name anywhere but the end shifts every later case.
     */
    private static final NameIndex coordinateTypes = new NameIndex(
            "MoveTo",
            "RelMoveTo",
            "LineTo",
            "RelLineTo",
            "ArcTo",
            "InfiniteLine",
            "Ellipse",
            "EllipticalArcTo",
            "RelEllipticalArcTo",
            "SplineStart",
            "SplineKnot",
            "PolylineTo",
            "NURBSTo",
            "RelCubBezTo",
            "RelQuadBezTo");
}
