package com.belvovio.metadata.internal.visio;

/// <summary>
/// <c>Section</c> element writer.
/// </summary>
class GeometrySectionWriter
{
	private Geom geom;
	/**
	 * With no previous geometry every cell is written; otherwise a cell is written only when its
	 * value differs from the previous section's, so equal cells are omitted.
	 */
	private Geom previousGeom;
	private PropWriter writer;
	private  FormatWriter sectionWriter;

	/// <summary>
	/// Initializes a new instance of the <see cref="GeometrySectionWriter"/> class.
	/// </summary>
	/// <param name="geom">The geometry.</param>
	/// <param name="writer">Property writer.</param>
	/// <param name="previousGeom">Previous geometry.</param>
	GeometrySectionWriter(Geom geom, PropWriter writer, Geom previousGeom)
	{
		this.geom = geom;
		this.previousGeom = previousGeom;
		this.writer = writer;
		this.sectionWriter = new FormatWriter(this.writer);
	}

	/// <summary>
	/// Writes this instance.
	/// </summary>
	void write() throws Exception
	{
		this.writeSection();
	}

	/// <summary>
	/// Writes <c>Section</c> element.
	/// </summary>
	void writeSection() throws Exception
	{
		// Attributes go out before any cell or row, since they must directly follow the start of
		// the element.
		this.writer.startElement("Section");
		this.writer.writeAttribute("N", "Geometry");
		this.writer.writeAttribute("IX", this.geom.getIndex());
		this.writer.writeFlagAttribute("Del", this.geom.getFlags());
		// Values are compared with exact inequality, so even a tiny numeric difference causes the
		// cell to be written.
		if (this.previousGeom == null || (this.previousGeom.getRangeX().getValue() != this.geom.getRangeX().getValue()))
			this.writeNoFill();
		if (this.previousGeom == null || (this.previousGeom.getRangeY().getValue() != this.geom.getRangeY().getValue()))
			this.writeNoLine();
		if (this.previousGeom == null || (this.previousGeom.getOffsetB().getValue() != this.geom.getOffsetB().getValue()))
			this.writeNoQuickDrag();
		if (this.previousGeom == null || (this.previousGeom.getRangeZ().getValue() != this.geom.getRangeZ().getValue()))
			this.writeNoShow();
		if (this.previousGeom == null || (this.previousGeom.getOffsetA().getValue() != this.geom.getOffsetA().getValue()))
			this.writeNoSnap();
		// Rows are written in path order, and the first matching type decides the writer. A
		// segment whose type matches none of these branches produces no row.
		for (PathSegment path : geom.getPaths())
		{
			if (path instanceof MoveTo)
			{
				this.writeMoveTo(path);
			}
			else if (path instanceof RelMoveTo)
			{
				this.writeRelMoveTo(path);
			}
			else if (path instanceof LineTo)
			{
				this.writeLineTo(path);
			}
			else if (path instanceof RelLineTo)
			{
				this.writeRelLineTo(path);
			}
			else if (path instanceof ArcTo)
			{
				this.writeArcTo(path);
			}
			else if (path instanceof InfiniteLine)
			{
				this.writeInfiniteLine(path);
			}
			else if (path instanceof Ellipse)
			{
				this.writeEllipse(path);
			}
			else if (path instanceof EllipticalArcTo)
			{
				this.writeEllipticalArcTo(path);
			}
			else if (path instanceof RelEllipticalArcTo)
			{
				this.writeRelEllipticalArcTo(path);
			}
			else if (path instanceof SplineStart)
			{
				this.writeSplineStart(path);
			}
			else if (path instanceof SplineKnot)
			{
				this.writeSplineKnot(path);
			}
			else if (path instanceof PolylineTo)
			{
				this.writePolylineTo(path);
			}
			else if (path instanceof NURBSTo)
			{
				this.writeNURBSTo(path);
			}
			else if (path instanceof RelCubBezTo)
			{
				this.writeRelCubBezTo(path);
			}
			else if (path instanceof RelQuadBezTo)
			{
				this.writeRelQuadBezTo(path);
			}
		}
		// The Section element is closed only after every row, so each row writer's output stays
		// nested inside it.
		this.writer.endElement();
	}

	/// <summary>
	/// Writes <c>NoFill</c> element.
	/// </summary>
	void writeNoFill() throws Exception
	{
		this.writer.writeCell("NoFill", this.geom.getRangeX());
	}

	/// <summary>
	/// Writes <c>NoQuickDrag</c> element.
	/// </summary>
	void writeNoQuickDrag() throws Exception
	{
		this.writer.writeCell("NoQuickDrag", this.geom.getOffsetB());
	}

	/// <summary>
	/// Writes <c>NoLine</c> element.
	/// </summary>
	void writeNoLine() throws Exception
	{
		this.writer.writeCell("NoLine", this.geom.getRangeY());
	}

	/// <summary>
	/// Writes <c>NoShow</c> element.
	/// </summary>
	void writeNoShow() throws Exception
	{
		this.writer.writeCell("NoShow", this.geom.getRangeZ());
	}

	/// <summary>
	/// Writes <c>NoSnap</c> element.
	/// </summary>
	void writeNoSnap() throws Exception
	{
		this.writer.writeCell("NoSnap", this.geom.getOffsetA());
	}

	/// <summary>
	/// Writes <see cref="MoveTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeMoveTo(PathSegment path) throws Exception
	{
		// Each row writer gets the shared PropWriter, so its row lands inside the currently open
		// Section element.
		new MoveToWriter((MoveTo) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="RelMoveTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeRelMoveTo(PathSegment path) throws Exception
	{
		new RelMoveToWriter((RelMoveTo) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="LineTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeLineTo(PathSegment path) throws Exception
	{
		new LineToWriter((LineTo) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="RelLineTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeRelLineTo(PathSegment path) throws Exception
	{
		new RelLineToWriter((RelLineTo) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="ArcTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeArcTo(PathSegment path) throws Exception
	{
		new ArcToWriter((ArcTo) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="InfiniteLine"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeInfiniteLine(PathSegment path) throws Exception
	{
		new InfiniteLineWriter((InfiniteLine) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="PolylineTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writePolylineTo(PathSegment path) throws Exception
	{
		new PolylineToWriter((PolylineTo) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="Ellipse"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeEllipse(PathSegment path) throws Exception
	{
		new EllipseWriter((Ellipse) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="EllipticalArcTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeEllipticalArcTo(PathSegment path) throws Exception
	{
		new EllipticalArcToWriter((EllipticalArcTo) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="RelEllipticalArcTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeRelEllipticalArcTo(PathSegment path) throws Exception
	{
		new RelEllipticalArcToWriter((RelEllipticalArcTo) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="SplineStart"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeSplineStart(PathSegment path) throws Exception
	{
		new SplineStartWriter((SplineStart) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="SplineKnot"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeSplineKnot(PathSegment path) throws Exception
	{
		new SplineKnotWriter((SplineKnot) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="NURBSTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeNURBSTo(PathSegment path) throws Exception
	{
		new NURBSToWriter((NURBSTo) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="RelCubBezTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeRelCubBezTo(PathSegment path) throws Exception
	{
		new RelCubBezToWriter((RelCubBezTo) path, this.writer).write();
	}

	/// <summary>
	/// Writes <see cref="RelQuadBezTo"/> row.
	/// </summary>
	/// <param name="path">The path.</param>
	public void writeRelQuadBezTo(PathSegment path) throws Exception
	{
		new RelQuadBezToWriter((RelQuadBezTo) path, this.writer).write();
	}
}
