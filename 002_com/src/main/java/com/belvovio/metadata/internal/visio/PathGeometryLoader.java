/*
 * Turns a shape's list of path format records into Geom objects and their geometry rows.
 * readRecords walks the records in list order and dispatches on each record's type code. A
 * geometry record starts a new Geom on the shape, and every other handled type appends a row to
 * the most recently added Geom. For each item a type-specific loader is built over the record, run
 * with process(0), and then kept in the sink list. Record types not listed in the switch are
 * skipped.
 */
package com.belvovio.metadata.internal.visio;

/**
 * Path geometry reader.
 */
class PathGeometryLoader extends QrSymbol
{
	// *** Fields ***

	private Shape shape;
	/**
	 * Read by index in readRecords; the list itself is not changed here.
	 */
	private FormatRecordList pathList;
	/**
	 * Passed unchanged to every loader created here.
	 */
	private SerialContext pathContext;
	/**
	 * Receives each loader after it has processed its record, in record order.
	 */
	private LoaderList sink;

	/**
	 * Create path geometry loader for the specified shape.
	 */
	public PathGeometryLoader(SerialContext pathContext, Shape shape, FormatRecordList pathList, LoaderList sink)
			throws Exception
	{
		super(shape.getNode());

		this.shape = shape;
		this.pathList = pathList;
		this.pathContext = pathContext;
		this.sink = sink;
	}

	// *** Methods ***

	/**
	 * Load shape path items from data stream.
	 */
	@Override
	protected void readRecords() throws Exception
	{
		// Order matters: row records attach to whichever Geom was added last, so a geometry record
		// must come before the rows that belong to it.
		for (int index = 0; index < pathList.getCount(); index++)
		{
			FormatRecord record = pathList.get(index);

			switch (record.getType())
			{
				case 137:
					addGeometry(record);
					break;

				case 138:
					addMoveTo(record);
					break;

				case 139:
					addLineTo(record);
					break;

				case 140:
					addArcTo(record);
					break;

				case 141:
					addInfiniteLine(record);
					break;

				case 143:
					addEllipse(record);
					break;

				case 144:
					addEllipticalArcTo(record);
					break;

				case 165:
					addSplineStart(record);
					break;

				case 166:
					addSplineKnot(record);
					break;

				case 193:
					addPolylineTo(record);
					break;

				case 195:
					addNurbsTo(record);
					break;
			}
		}
	}

	/**
	 * Add instance of the Geom to the shape.
	 */
	public void addGeometry(FormatRecord record) throws Exception
	{
		Geom geom = new Geom(shape.getNode());
		// Geom indices are zero-based and follow the current count, so a shape that already has
		// two Geoms gives the new one index 2. EllipticalArcToLoader later uses this index with
		// getByIndex to find the matching Geom on the shape from getShape().
		geom.setIndex(shape.getGeoms().getCount());

		GeomLoader geomLoader = new GeomLoader(pathContext, geom, record.getData());
		// The loader runs before the Geom is added, so while it processes, the shape's Geom count
		// does not yet include it.
		geomLoader.process(0);
		shape.getGeoms().add(geom);

		sink.add(geomLoader);
	}

	/**
	 * Add instance of the MoveTo element to the shape.
	 */
	public void addMoveTo(FormatRecord record) throws Exception
	{
		// Needs at least one Geom already on the shape, that is, an earlier geometry record.
		Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);

		MoveTo moveTo = new MoveTo(geom.getNode());
		// Row indices are one-based: with no rows yet the MoveTo gets 1, with three rows it gets
		// 4.
		moveTo.setIndex(geom.getRows().getCount() + 1);
		BaseShapeLoader loader = new MoveToLoader(pathContext, geom, moveTo, record.getData());
		loader.process(0);
		// The row is added only after its loader has run, so the next row's index is computed from
		// a count that includes this one.
		geom.getRows().add(moveTo);

		sink.add(loader);
	}

	/**
	 * Add instance of the LineTo element to the shape.
	 */
	public void addLineTo(FormatRecord record) throws Exception
	{
		Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);

		LineTo lineTo = new LineTo(geom.getNode());
		lineTo.setIndex(geom.getRows().getCount() + 1);
		BaseShapeLoader line = new GeomLineSerializer(pathContext, geom, lineTo, record.getData());

		line.process(0);
		geom.getRows().addLineTo(lineTo);

		sink.add(line);
	}

	/**
	 * Add instance of the ArcTo element to the shape.
	 */
	public void addArcTo(FormatRecord record) throws Exception
	{
		Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);

		ArcTo arcTo = new ArcTo(geom.getNode());
		arcTo.setIndex(geom.getRows().getCount() + 1);
		BaseShapeLoader loader = new GeometryRowsLoader(pathContext, geom, arcTo, record);

		loader.process(0);
		geom.getRows().append(arcTo);

		sink.add(loader);
	}

	/**
	 * Add instance of the InfiniteLine element to the shape.
	 */
	public void addInfiniteLine(FormatRecord record) throws Exception
	{
		Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);

		InfiniteLine line = new InfiniteLine(geom.getNode());
		line.setIndex(geom.getRows().getCount() + 1);
		BaseShapeLoader loader = new InfiniteLineLoader(pathContext, geom, line, record);

		loader.process(0);
		geom.getRows().addInfiniteLine(line);

		sink.add(loader);
	}

	/**
	 * Add instance of the Ellipse element to the shape.
	 */
	public void addEllipse(FormatRecord record) throws Exception
	{
		Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);

		Ellipse ellipse = new Ellipse(geom.getNode());
		ellipse.setIndex(geom.getRows().getCount() + 1);
		BaseShapeLoader loader = new EllipseGeometryWriter(pathContext, geom, ellipse, record);

		loader.process(0);
		geom.getRows().add(ellipse);

		sink.add(loader);
	}

	/**
	 * Add instance of the EllipticalArcTo element to the shape.
	 */
	public void addEllipticalArcTo(FormatRecord record) throws Exception
	{
		Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);

		EllipticalArcTo ellipticalArcTo = new EllipticalArcTo(geom.getNode());
		// This row index, together with the Geom index, is what EllipticalArcToLoader passes to
		// getByIndex when looking up the matching row.
		ellipticalArcTo.setIndex(geom.getRows().getCount() + 1);
		BaseShapeLoader loader = new EllipticalArcToLoader(pathContext, geom, ellipticalArcTo, record.getData());

		loader.process(0);
		geom.getRows().append(ellipticalArcTo);

		sink.add(loader);
	}

	/**
	 * Add instance of the SplineStart element to the shape.
	 */
	public void addSplineStart(FormatRecord record) throws Exception
	{
		Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);

		SplineStart splineStart = new SplineStart(geom.getNode());
		splineStart.setIndex(geom.getRows().getCount() + 1);
		BaseShapeLoader loader = new SplineStartLoader(pathContext, geom, splineStart, record);

		loader.process(0);
		geom.getRows().add(splineStart);

		sink.add(loader);
	}

	/**
	 * Add instance of the SplineKnot element to the shape.
	 */
	public void addSplineKnot(FormatRecord record) throws Exception
	{
		Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);

		SplineKnot splineKnot = new SplineKnot(geom.getNode());
		splineKnot.setIndex(geom.getRows().getCount() + 1);
		BaseShapeLoader loader = new SplineKnotLoader(pathContext, geom, splineKnot, record);

		loader.process(0);
		geom.getRows().add(splineKnot);

		sink.add(loader);
	}

	/**
	 * Add instance of the PolylineTo element to the shape.
	 */
	public void addPolylineTo(FormatRecord record) throws Exception
	{
		Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);

		PolylineTo polylineTo = new PolylineTo(geom.getNode());
		polylineTo.setIndex(geom.getRows().getCount() + 1);
		BaseShapeLoader loader = new PolylineToReader(pathContext, geom, polylineTo, record);

		loader.process(0);
		geom.getRows().append(polylineTo);

		sink.add(loader);
	}

	/**
	 * Add instance of the NURBSTo element to the shape.
	 */
	public void addNurbsTo(FormatRecord record) throws Exception
	{
		Geom geom = shape.getGeoms().get(shape.getGeoms().getCount() - 1);

		NURBSTo nurbsTo = new NURBSTo(geom.getNode());
		nurbsTo.setIndex(geom.getRows().getCount() + 1);
		BaseShapeLoader loader = new NurbsToLoader(pathContext, geom, nurbsTo, record);

		loader.process(0);
		geom.getRows().add(nurbsTo);

		// As in every add method, the loader goes into sink after its row is in place, keeping
		// sink in record order.
		sink.add(loader);
	}
}
