/*
 * Builds a shape's geometry sections from a list of binary records. loadRecords passes each chunk,
 * in list order, to the handler registered for its type code. A geom record starts a new Geom on
 * the shape, and every segment record adds to the path of the most recently created Geom. Each
 * handler fills its object through a per-type mapper, adds the object to the model and then hands
 * the mapper to the shared sink. The record order therefore decides the structure: a segment
 * belongs to whichever geom record came before it.
 */
package com.belvovio.metadata.internal.c.a.d;

class GeomListMapperBin extends BinMasterMapper {
    private Shape shape;
    private RecordList records;
    /**
     * Passed on unchanged to every child mapper that the handlers create.
     */
    private BinContext context;
    /**
     * Receives each child mapper in record order, only after that mapper has loaded and its object
     * has been added to the model.
     */
    private BinShapeContext sink;

    public GeomListMapperBin(BinContext context, Shape shape, RecordList records, BinShapeContext sink)
            throws Exception {
        // The base mapper uses the owning shape's context, which is also the context each new Geom
        // gets in loadGeom.
        super(shape.getContext());
        this.shape = shape;
        this.records = records;
        this.context = context;
        this.sink = sink;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each type code is bound to one handler named by string, and no handler is registered
        // here for any other code.
        getHandlers().register(0x89, new MethodBinding[]{new MethodBinding(this, "LoadGeom")});
        getHandlers().register(0x8A, new MethodBinding[]{new MethodBinding(this, "LoadMoveTo")});
        getHandlers().register(0x8B, new MethodBinding[]{new MethodBinding(this, "LoadLineTo")});
        getHandlers().register(0x8C, new MethodBinding[]{new MethodBinding(this, "LoadArcTo")});
        getHandlers().register(0x8D, new MethodBinding[]{new MethodBinding(this, "LoadInfiniteLine")});
        getHandlers().register(0x8F, new MethodBinding[]{new MethodBinding(this, "LoadEllipse")});
        getHandlers().register(0x90, new MethodBinding[]{new MethodBinding(this, "LoadEllipticalArcTo")});
        getHandlers().register(0xA5, new MethodBinding[]{new MethodBinding(this, "LoadSplineStart")});
        getHandlers().register(0xA6, new MethodBinding[]{new MethodBinding(this, "LoadSplineKnot")});
        getHandlers().register(0xC1, new MethodBinding[]{new MethodBinding(this, "LoadPolylineTo")});
        getHandlers().register(0xC3, new MethodBinding[]{new MethodBinding(this, "LoadNURBSTo")});
    }

    @Override
    protected void loadRecords() throws Exception {
        // Dispatch follows the list order strictly, and that order is what ties each segment to
        // the geom loaded before it.
        for (int i = 0; i < records.getCount(); ++i) {
            BinChunk chunk = records.get(i);
            // The 0L argument is the same for every chunk, so only the chunk type selects the
            // handler.
            getHandlers().dispatch(chunk.getType(), 0L, chunk);
        }
    }

    public void loadGeom(BinChunk chunk) throws Exception {
        Geom geom = new Geom(shape.getContext());
        // Geom IX is zero-based: the count is read before the add, so the first geom record gets 0
        // and the third gets 2.
        geom.setIx(shape.getGeoms().getCount());
        GeomMapperBin mapper = new GeomMapperBin(context, geom, chunk);
        // Loading comes before the add, so if the mapper throws, the geom is never added and the
        // sink never sees the mapper.
        mapper.load(0);
        shape.getGeoms().add(geom);
        sink.add(mapper);
    }

    public void loadMoveTo(BinChunk chunk) throws Exception {
        // A segment goes to the last geom in the list, so an earlier geom record is required; with
        // no geom yet, the index passed to get is -1.
        Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);
        MoveTo segment = new MoveTo(geom.getContext());
        // Segment IX is one-based, unlike geom IX: a path that already holds two segments gives
        // the new one IX 3.
        segment.setIx(geom.getPath().getCount() + 1);
        BinShapeMapper mapper = new MoveToMapperBin(context, geom, segment, chunk);
        mapper.load(0);
        // MoveTo uses add, and GeomMapperVsdx and GeomMapperXML use the same path method for it.
        geom.getPath().add(segment);
        sink.add(mapper);
    }

    public void loadLineTo(BinChunk chunk) throws Exception {
        Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);
        LineTo segment = new LineTo(geom.getContext());
        segment.setIx(geom.getPath().getCount() + 1);
        BinShapeMapper mapper = new LineToMapperBin(context, geom, segment, chunk);
        mapper.load(0);
        // LineTo goes through addLineTo instead of add, matching the other two geom loaders, so a
        // change here should be made there too.
        geom.getPath().addLineTo(segment);
        sink.add(mapper);
    }

    public void loadArcTo(BinChunk chunk) throws Exception {
        Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);
        ArcTo segment = new ArcTo(geom.getContext());
        segment.setIx(geom.getPath().getCount() + 1);
        BinShapeMapper mapper = new ArcToMapperBin(context, geom, segment, chunk);
        mapper.load(0);
        // ArcTo uses append, as PolylineTo does, in all three loaders.
        geom.getPath().append(segment);
        sink.add(mapper);
    }

    public void loadInfiniteLine(BinChunk chunk) throws Exception {
        Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);
        InfiniteLine segment = new InfiniteLine(geom.getContext());
        segment.setIx(geom.getPath().getCount() + 1);
        BinShapeMapper mapper = new InfiniteLineMapperBin(context, geom, segment, chunk);
        mapper.load(0);
        // InfiniteLine has its own addInfiniteLine, matching the XML and VSDX loaders.
        geom.getPath().addInfiniteLine(segment);
        sink.add(mapper);
    }

    public void loadEllipse(BinChunk chunk) throws Exception {
        Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);
        Ellipse segment = new Ellipse(geom.getContext());
        segment.setIx(geom.getPath().getCount() + 1);
        BinShapeMapper mapper = new EllipseMapperBin(context, geom, segment, chunk);
        mapper.load(0);
        geom.getPath().add(segment);
        sink.add(mapper);
    }

    public void loadEllipticalArcTo(BinChunk chunk) throws Exception {
        Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);
        EllipticalArcTo segment = new EllipticalArcTo(geom.getContext());
        segment.setIx(geom.getPath().getCount() + 1);
        BinShapeMapper mapper = new EllipticalArcToMapperBin(context, geom, segment, chunk);
        mapper.load(0);
        geom.getPath().add(segment);
        sink.add(mapper);
    }

    public void loadSplineStart(BinChunk chunk) throws Exception {
        Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);
        SplineStart segment = new SplineStart(geom.getContext());
        segment.setIx(geom.getPath().getCount() + 1);
        BinShapeMapper mapper = new SplineStartMapperBin(context, geom, segment, chunk);
        mapper.load(0);
        geom.getPath().add(segment);
        sink.add(mapper);
    }

    public void loadSplineKnot(BinChunk chunk) throws Exception {
        Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);
        SplineKnot segment = new SplineKnot(geom.getContext());
        segment.setIx(geom.getPath().getCount() + 1);
        BinShapeMapper mapper = new SplineKnotMapperBin(context, geom, segment, chunk);
        mapper.load(0);
        geom.getPath().add(segment);
        sink.add(mapper);
    }

    public void loadPolylineTo(BinChunk chunk) throws Exception {
        Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);
        PolylineTo segment = new PolylineTo(geom.getContext());
        segment.setIx(geom.getPath().getCount() + 1);
        BinShapeMapper mapper = new PolylineToMapperBin(context, geom, segment, chunk);
        mapper.load(0);
        // PolylineTo uses append like ArcTo, while the remaining segment types use add.
        geom.getPath().append(segment);
        sink.add(mapper);
    }

    public void loadNURBSTo(BinChunk chunk) throws Exception {
        Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);
        NURBSTo segment = new NURBSTo(geom.getContext());
        segment.setIx(geom.getPath().getCount() + 1);
        BinShapeMapper mapper = new NURBSToMapperBin(context, geom, segment, chunk);
        mapper.load(0);
        geom.getPath().add(segment);
        sink.add(mapper);
    }
}
