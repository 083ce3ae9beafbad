/*
 * Holds the state shared by the metafile renderers and drives their run: `load` stores the header
 * and canvas, then builds the object table. Types 1 and 2 get one empty slot per header object;
 * types 3 to 5 get a fixed set of stock brushes, pens, fonts and filler entries. It then creates a
 * fresh graphics state, a save stack and default bounds, calls the subclass's `parseRecords`, and
 * finally copies the `done` flag into the load options. Subclass handlers call the protected
 * setters here, which update the state and recompute its transform, or forward clipping and
 * drawing to the canvas. The current point and current bounds are kept here so that save/restore
 * and path records share them.
 */
package com.belvovio.metadata.internal.shared.rendering.drawing.internal.metafile;

import com.belvovio.metadata.internal.vendor.imaging.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.vendor.imaging.graphics.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;

/**
 * a generic metafile renderer which renders metafile instance to a common data structure
 * (canvas).
 */
abstract class MetafileRenderer
{

	private MetafileHeader header;
	protected RenderTarget canvas;
	private GraphicsState state;
	/**
	 * Holds pairs pushed by `saveState`, bounds first and then the state, which `restoreState`
	 * pops in reverse.
	 */
	private ObjectStack stateStack;

	private RectangleF2
		currentBounds = RectangleF2.Empty.deepClone();
	private RecordList records;
	/**
	 * The current point, read by `getTransform` and overwritten by `transformPoint`.
	 */
	private FloatPoint currentPoint = FloatPoint.Empty.deepClone();

	/**
	 * Set when a record signals that rendering is done; reported to the load options.
	 */
	protected boolean done;

	/**
	 * Factory method: creates a new renderer instance for the specified metafile type.
	 */
	static MetafileRenderer createForType(int metafileType)
	{
		// Types 1 and 2 get a `WmfRenderer`, types 3 to 5 an `EmfRenderer`; any other value
		// throws.
		switch (metafileType)
		{
			case 1:
			case 2:
				return new WmfRenderer();
			case 3:
			case 4: 
			case 5:
				return new EmfRenderer();
		}

		throw new InvalidOperationException("Unknown metafile type.");
	}

	void load(MetafileHeader header, RenderTarget canvas)
	{
		load(header, canvas, new LoadOptions2());
	}

	void load(MetafileHeader header, RenderTarget canvas, LoadOptions2 loadOptions)
	{
		this.header = header;
		this.canvas = canvas;
		// The object table is built before the graphics state is created. Types 1 and 2 start with
		// null slots; types 3 to 5 start with the stock objects.
		switch (this.header.getType())
		{
			case 1:
			case 2:
				this.records = new RecordList(false);
				this.addPlaceholderRecords();
				break;
			case 3:
			case 4:
			case 5:
				this.records = new RecordList(true);
				this.addDefaultObjects();
				break;
			default:
				throw new InvalidOperationException("Unknown metafile type.");
		}
		this.state = new GraphicsState(this);
		this.stateStack = new ObjectStack();
		this.currentBounds = new RectangleF2(FloatPoint.Empty.deepClone(), MetafileHeader.DefaultSize.deepClone());
		// The canvas is initialised only for types other than 1, and only when one was given.
		if (this.header.getType() != 1 && this.canvas != null)
		{
			this.canvas.initialize();
		}

		parseRecords();

		// Runs after parsing, so any record that set `done` during parsing is reported.
		loadOptions.setDone(this.done);
	}

	private void addPlaceholderRecords()
	{
		// Adds one null per header object. For example, an object count of 3 yields slots 0 to 2,
		// all null, for later records to fill.
		for (long i = 0; TypeConverter.toUInt32(Long.valueOf(i), 10) < this.header.getObjectCount(); i++)
		{
			this.records.add(null);
		}
	}

	/**
	 * Parses out records and draws them on canvas. Every specific renderer implements its
	 * own format-specific loop for parsing the records from the metafile structure.
	 */
	@com.belvovio.metadata.internal.vendor.imaging.graphics.internal.foundation.Obfuscation(exclude = true)
	protected abstract void parseRecords();

	void saveState()
	{
		this.stateStack.push(this.currentBounds);
		this.stateStack.push(this.state);
		// After pushing, the live state is replaced by a copy, so later changes do not alter the
		// saved one.
		this.state = this.state.copy();
		this.canvas.saveState();
	}

	void restoreState()
	{
		this.canvas.restoreState();
		this.state = (GraphicsState)this.stateStack.pop();
		// The popped bounds are copied into the existing `currentBounds` object rather than
		// assigned to the field.
		TypeConverter.castTo(this.stateStack.pop(), RectangleF2.class).copyTo(this.currentBounds);
	}

	/**
	 * Sets the position of metafile from record to currently active state.
	 */
	void setPosition2(FloatPoint point)
	{
		// Keeps the size and replaces only the position, building a new rectangle instead of
		// changing the old one.
		this.currentBounds = new RectangleF2(point.getX(), point.getY(), this.currentBounds.getWidth(), this.currentBounds.getHeight());
	}

	/**
	 * Sets the size of metafile from record to currently active state.
	 */
	void setSize(SizeF2 size)
	{
		this.currentBounds = new RectangleF2(this.currentBounds.getX(), this.currentBounds.getY(), size.getWidth(), size.getHeight());
	}

	private void addBrushRecord(Color2 color)
	{
		BrushRecord brush = new BrushRecord();
		// An empty colour gives a brush with style 1 instead of a colour; `addPenRecord` uses
		// style 5 the same way.
		if (Color2.isEqual(color, Color2.Empty))
		{
			brush.setStyle(1);
		}
		else
		{
			brush.setColor(color);
		}

		records.add(brush);
	}

	private void addPenRecord(Color2 color)
	{
		PenRecord pen = new PenRecord();
		if (Color2.isEqual(color, Color2.Empty))
		{
			pen.setStyle(5);
		}
		else
		{
			pen.setColor(color);
		}

        records.add(pen);
	}

	private void addFontRecord(String faceName)
	{
		FontRecord font = new FontRecord();
		font.setFaceName(faceName);
        records.add(font);
	}

	private void addEmptyRecord()
	{
		NoopRecord empty = new NoopRecord();
        records.add(empty);
	}

	private void addDefaultObjects()
	{
		// Default objects
		this.addBrushRecord(Color2.White);
		// The order of these calls sets the order of the stock entries: six brushes, four pens,
		// five fonts, a pattern brush, two more fonts and two no-op entries.
		this.addBrushRecord(new Color2(192, 192, 192));
		this.addBrushRecord(Color2.Gray);
		this.addBrushRecord(new Color2(64, 64, 64));
		this.addBrushRecord(Color2.Black);
		this.addBrushRecord(Color2.Empty);

		this.addPenRecord(Color2.White);
		this.addPenRecord(Color2.Black);
		this.addPenRecord(Color2.Empty);
		this.addPenRecord(Color2.Empty);

		this.addFontRecord("Microsoft Sans Serif");
		this.addFontRecord("Courier New");
		this.addFontRecord("Microsoft Sans Serif");
		this.addFontRecord("Tahoma");
		this.addFontRecord("Microsoft Sans Serif");

        records.add(new PatternBrushRecord());
		this.addFontRecord("Microsoft Sans Serif");
		this.addFontRecord("Microsoft Sans Serif");

		this.addEmptyRecord();
		this.addEmptyRecord();
	}

	MetafileHeader getHeader()
	{
		return this.header;
	}

	GraphicsState getGraphicsState()
	{
		return this.state;
	}

	RectangleF2 getCurrentBounds()
	{
		return this.currentBounds;
	}

	protected void fillRect(RectangleF2 rectangle)
	{
		// The rectangle is mapped through the world transform and intersected with the canvas
		// clip; `drawRect` excludes the mapped rectangle instead.
		this.canvas.intersectClip(this.transformRect(rectangle));
	}

	protected void drawRect(RectangleF2 rectangle)
	{
		this.canvas.excludeClip(this.transformRect(rectangle));
	}

	protected void translateBy(SizeF2 size)
	{
		// The clip is offset by the size times the world-transform scale. For example, a width of
		// 5 with scaleX 2 moves the clip by 10.
		this.state.getClip().translate((float)(size.getWidth() * this.state.getWorldTransform().getScaleX()), (float)(size.getHeight() * this.state.getWorldTransform().getScaleY()));
	}

	protected void setColor(Color2 color)
	{
		this.state.setBackgroundColor(color);
	}

	protected void applyIntSetting(int value)
	{
		// Each setter that changes the map mode, window, viewport or bounds calls
		// `updateTransform` so the derived transform matches the new values.
		this.state.setMapMode(value);
		this.state.updateTransform();
	}

	protected void applyTransform(FloatPoint point)
	{
		this.state.setWindowOrigin(point);
		this.state.updateTransform();
	}

	protected void setClipRect(SizeF2 size)
	{
		this.state.setWindowExtent(size);
		this.state.updateTransform();
	}

	protected void applyOrigin(FloatPoint point)
	{
		this.setPosition2(point);
		this.state.updateTransform();
	}

	protected void setBoundsRect(SizeF2 size)
	{
		this.setSize(size);
		this.state.updateTransform();
	}

	protected void addRecord(MetafileObject record)
	{
		this.records.add(record);
	}

	protected void setBkMode(int value)
	{
		this.state.selectObject(value);
	}

	protected void addIntRecord(int value)
	{
        // Passes the record's value straight to `records.remove`.
        records.remove(value);
	}

	protected void setStateIndex(int value)
	{
		this.state.setBackgroundMode(value);
	}

	protected void setBackground(Color2 color)
	{
		this.state.setTextColor(color);
	}

	protected void setFlag(int value)
	{
		this.state.setTextAlign(value);
	}

	protected void finishTransform(FloatPoint point)
	{
		this.transformPoint(point);
		this.canvas.setFigureStarted(false);
	}

	protected void transformAndApply(FloatPoint point)
	{
		// The line is drawn from the old current point before the current point is moved to its
		// end.
		this.canvas.lineTo(point);
		this.transformPoint(point);
	}

	protected void drawBounds(RectangleF2 bounds)
	{
		canvas.drawRectangle(bounds);
	}

	FloatPoint getTransform()
	{
		return this.currentPoint;
	}

	/**
	 * Captures the specified transform on {@link #getTransform()} property.
	 */
	void transformPoint(FloatPoint buffer)
	{
		buffer.copyTo(this.currentPoint);
	}

	RecordList getRecords()
	{
		return this.records;
	}

	/**
	 * Translates GDI fill mode identifier to constant value.
	 */
	static int toGdiFillMode(int fillMode)
	{
		// Maps 1 to 0 and 2 to 1; any other value throws with the value in the message.
		switch (fillMode)
		{
			case 1:
				return (int)0;
			case 2:
				return (int)1;
		}
		throw new InvalidOperationException(StringHelper.format("Unknown GDI fill mode[{0}].", new Object[] {Integer.valueOf(fillMode)}));
	}

	private RectangleF2 transformRect(RectangleF2 rectangle)
	{
		// Only two opposite corners are transformed. For example, (10, 10, 20, 30) scaled by 2
		// gives corners (20, 20) and (60, 80), which become a rectangle of width 40 and height 60.
		Vector3D[] points = {new Vector3D(rectangle.getX(), rectangle.getY()), new Vector3D(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight())};
		this.getGraphicsState().getWorldTransform().transformPoints(points);
		return RectangleF2.fromLTRB((float)points[0].getX4(), (float)points[0].getY4(), (float)points[1].getX4(), (float)points[1].getY4());
	}

	protected void applySize(SizeF2 size)
	{
		SizeF2 newSize = size;
		this.setSize(newSize);

		// Sets both the bounds size and the viewport extent from the same size, then refreshes the
		// transform.
		this.state.setViewportExtent(newSize);
		this.state.updateTransform();
	}

	boolean isDone()
	{
		return this.done;
	}
}
