/*
 * Loads and saves a geom section in the XML format. registerHandlers pairs each element name with
 * a load method and a save method. Loading sets the geom's flags and builds path segments through
 * the shared XML context. saveChildren writes the four flags first and then every path segment in
 * path order. This mapper registers no relative segment names, so relative segments, which can
 * come from loaders such as GeomMapperVsdx, are converted to absolute types before they are
 * written.
 */
package com.belvovio.metadata.internal.c.a.d;

import java.util.Iterator;

class GeomMapperXML extends AbstractParaXmlMapper {
    private Geom geom;
    private XmlMapperContext context;

    public GeomMapperXML(Geom geom, XmlMapperContext context) throws Exception {
        super(geom.getContext(), context);
        this.geom = geom;
        this.context = context;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each entry lists the load binding first and the save binding second; these four flag
        // names are registered ahead of the segment names.
        getRegistry().add("NoFill", new MethodBinding[]{new MethodBinding(this, "LoadNoFill"), new MethodBinding(this, "SaveNoFill")});
        getRegistry().add("NoLine", new MethodBinding[]{new MethodBinding(this, "LoadNoLine"), new MethodBinding(this, "SaveNoLine")});
        getRegistry().add("NoShow", new MethodBinding[]{new MethodBinding(this, "LoadNoShow"), new MethodBinding(this, "SaveNoShow")});
        getRegistry().add("NoSnap", new MethodBinding[]{new MethodBinding(this, "LoadNoSnap"), new MethodBinding(this, "SaveNoSnap")});

        // Only absolute segment types have entries, so saveChildren has to rename any relative
        // segment to one of these names before its put.
        getRegistry().add("MoveTo", new MethodBinding[]{new MethodBinding(this, "LoadMoveTo"), new MethodBinding(this, "SaveMoveTo")});
        getRegistry().add("LineTo", new MethodBinding[]{new MethodBinding(this, "LoadLineTo"), new MethodBinding(this, "SaveLineTo")});
        getRegistry().add("ArcTo", new MethodBinding[]{new MethodBinding(this, "LoadArcTo"), new MethodBinding(this, "SaveArcTo")});
        getRegistry().add("InfiniteLine", new MethodBinding[]{new MethodBinding(this, "LoadInfiniteLine"), new MethodBinding(this, "SaveInfiniteLine")});
        getRegistry().add("Ellipse", new MethodBinding[]{new MethodBinding(this, "LoadEllipse"), new MethodBinding(this, "SaveEllipse")});
        getRegistry().add("EllipticalArcTo", new MethodBinding[]{new MethodBinding(this, "LoadEllipticalArcTo"), new MethodBinding(this, "SaveEllipticalArcTo")});
        getRegistry().add("SplineStart", new MethodBinding[]{new MethodBinding(this, "LoadSplineStart"), new MethodBinding(this, "SaveSplineStart")});
        getRegistry().add("SplineKnot", new MethodBinding[]{new MethodBinding(this, "LoadSplineKnot"), new MethodBinding(this, "SaveSplineKnot")});
        getRegistry().add("PolylineTo", new MethodBinding[]{new MethodBinding(this, "LoadPolylineTo"), new MethodBinding(this, "SavePolylineTo")});
        getRegistry().add("NURBSTo", new MethodBinding[]{new MethodBinding(this, "LoadNURBSTo"), new MethodBinding(this, "SaveNURBSTo")});
    }

    @Override
    protected void loadAttributes() {
        // The current values serve as defaults when IX or Del is absent.
        geom.setIx(getXmlHelperR().readInt("IX", geom.getIx()));
        geom.setDel(getXmlHelperR().readBool("Del", geom.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Writes the same two attributes that loadAttributes reads.
        getXmlHelperW().writeInt("IX", geom.getIx());
        getXmlHelperW().writeBool("Del", geom.getDel());
    }

    @Override
    protected void saveChildren() throws Exception {
        // name always holds the element being written, so the catch block's message names the flag
        // or segment that failed.
        String name = "";
        try {
            // Positions 0 to 3 hold NoFill, NoLine, NoShow and NoSnap in registration order.
            // Passing the name as the value gives the flag save methods their name argument.
            for (int i = 0; i < 4; ++i) {
                name = getRegistry().nameAt(i);
                getRegistry().put(name, 1, name);
            }

            // Relative segments are written as their absolute counterparts.
            Iterator<PathSegment> it = ((Iterable<PathSegment>) geom.getPath()).iterator();
            while (it.hasNext()) {
                PathSegment segment = it.next();
                // The type name picks both the element name and the save method that receives the
                // segment.
                name = segment.getType().getName();
                if ("RelMoveTo".equals(name)) {
                    name = "MoveTo";
                    // PathConverter gets the geom as well as the relative segment when it builds
                    // the absolute one.
                    MoveTo moveTo = PathConverter.convert((RelMoveTo)segment, geom);
                    getRegistry().put(name, 1, moveTo);
                }
                else if ("RelLineTo".equals(name)) {
                    name = "LineTo";
                    LineTo lineTo = PathConverter.convert((RelLineTo)segment, geom);
                    getRegistry().put(name, 1, lineTo);
                }
                else if ("RelEllipticalArcTo".equals(name)) {
                    name = "EllipticalArcTo";
                    EllipticalArcTo ellipse = PathConverter.convert((RelEllipticalArcTo)segment, geom);
                    getRegistry().put(name, 1, ellipse);
                }
                else if ("RelCubBezTo".equals(name)) {
                    // RelCubBezTo and RelQuadBezTo both become NURBSTo, so either one is written
                    // as a NURBSTo element.
                    name = "NURBSTo";
                    NURBSTo nurbTo = PathConverter.convert((RelCubBezTo)segment, geom);
                    getRegistry().put(name, 1, nurbTo);
                }
                else if ("RelQuadBezTo".equals(name)) {
                    name = "NURBSTo";
                    NURBSTo nurbTo = PathConverter.convert((RelQuadBezTo)segment, geom);
                    getRegistry().put(name, 1, nurbTo);
                }
                else {
                    // Any other type keeps its own name, which needs a registered save binding.
                    getRegistry().put(name, 1, segment);
                }
            }
        } catch (Exception e) {
            // Any exception from a flag or a segment turns into one failure message: the element
            // name and the node's display name, followed by the original message.
            Errors.fail(Resources.getString("elemerr2", name, getNode().getDisplayName()) + e.getMessage());
        }
    }

    public void loadNoFill() throws Exception {
        loadFlag(geom.getNoFill());
    }

    public void loadNoLine() throws Exception {
        loadFlag(geom.getNoLine());
    }

    public void loadNoShow() throws Exception {
        loadFlag(geom.getNoShow());
    }

    public void loadNoSnap() throws Exception {
        loadFlag(geom.getNoSnap());
    }

    public void loadMoveTo() throws Exception {
        MoveTo segment = new MoveTo(geom.getContext());
        // Segment mappers get the shared XML context, not a reader as in the VSDX loader.
        new MoveToMapperXML(segment, context).load();
        geom.getPath().add(segment);
    }

    public void loadLineTo() throws Exception {
        LineTo segment = new LineTo(geom.getContext());
        new LineToMapperXML(segment, context).load();
        // The path methods per type (addLineTo, append, addInfiniteLine, add) match those of the
        // binary and VSDX loaders.
        geom.getPath().addLineTo(segment);
    }

    public void loadArcTo() throws Exception {
        ArcTo segment = new ArcTo(geom.getContext());
        new ArcToMapperXML(segment, context).load();
        geom.getPath().append(segment);
    }

    public void loadInfiniteLine() throws Exception {
        InfiniteLine segment = new InfiniteLine(geom.getContext());
        new InfiniteLineMapperXML(segment, context).load();
        geom.getPath().addInfiniteLine(segment);
    }

    public void loadEllipse() throws Exception {
        Ellipse segment = new Ellipse(geom.getContext());
        new EllipseMapperXML(segment, context).load();
        geom.getPath().add(segment);
    }

    public void loadEllipticalArcTo() throws Exception {
        EllipticalArcTo segment = new EllipticalArcTo(geom.getContext());
        new EllipticalArcToMapperXML(segment, context).load();
        geom.getPath().add(segment);
    }

    public void loadSplineStart() throws Exception {
        SplineStart segment = new SplineStart(geom.getContext());
        new SplineStartMapperXML(segment, context).load();
        geom.getPath().add(segment);
    }

    public void loadSplineKnot() throws Exception {
        SplineKnot segment = new SplineKnot(geom.getContext());
        new SplineKnotMapperXML(segment, context).load();
        geom.getPath().add(segment);
    }

    public void loadPolylineTo() throws Exception {
        PolylineTo segment = new PolylineTo(geom.getContext());
        new PolylineToMapperXML(segment, context).load();
        geom.getPath().append(segment);
    }

    public void loadNURBSTo() throws Exception {
        NURBSTo segment = new NURBSTo(geom.getContext());
        new NURBSToMapperXML(segment, context).load();
        geom.getPath().add(segment);
    }


    public void saveNoFill(String name) throws Exception {
        // name is the element name that saveChildren passes as the value in its put.
        saveFlag(name, geom.getNoFill());
    }

    public void saveNoLine(String name) throws Exception {
        saveFlag(name, geom.getNoLine());
    }

    public void saveNoShow(String name) throws Exception {
        saveFlag(name, geom.getNoShow());
    }

    public void saveNoSnap(String name) throws Exception {
        saveFlag(name, geom.getNoSnap());
    }

    public void saveMoveTo(PathSegment path) throws Exception {
        // The cast depends on saveChildren pairing each name with a segment of that type;
        // converted relative segments arrive here already as MoveTo, LineTo, EllipticalArcTo or
        // NURBSTo.
        new MoveToMapperXML((MoveTo)path, context).save();
    }

    public void saveLineTo(PathSegment path) throws Exception {
        new LineToMapperXML((LineTo)path, context).save();
    }

    public void saveArcTo(PathSegment path) throws Exception {
        new ArcToMapperXML((ArcTo)path, context).save();
    }

    public void saveInfiniteLine(PathSegment path) throws Exception {
        new InfiniteLineMapperXML((InfiniteLine)path, context).save();
    }

    public void saveEllipse(PathSegment path) throws Exception {
        new EllipseMapperXML((Ellipse)path, context).save();
    }

    public void saveEllipticalArcTo(PathSegment path) throws Exception {
        new EllipticalArcToMapperXML((EllipticalArcTo)path, context).save();
    }

    public void saveSplineStart(PathSegment path) throws Exception {
        new SplineStartMapperXML((SplineStart)path, context).save();
    }

    public void saveSplineKnot(PathSegment path) throws Exception {
        new SplineKnotMapperXML((SplineKnot)path, context).save();
    }

    public void savePolylineTo(PathSegment path) throws Exception {
        new PolylineToMapperXML((PolylineTo)path, context).save();
    }

    public void saveNURBSTo(PathSegment path) throws Exception {
        new NURBSToMapperXML((NURBSTo)path, context).save();
    }
}
