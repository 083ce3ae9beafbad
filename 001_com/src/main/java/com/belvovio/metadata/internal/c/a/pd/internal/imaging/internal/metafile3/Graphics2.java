package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ElementStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

/**
 * Base for metafile playback. WmfPlayer and EmfPlayer fill in render(), which runs once from
 * initializeWithOptions.
 */
abstract class Graphics2
{
	
	
	private Metafile header;
	
	
	private DeviceContext state;
	
	private ElementStack stateStack;
	
	
	private GdiObjectTable records;
	
	private RectangleF2 bounds = RectangleF2.EMPTY.copy();
	/**
	 * Starts as a copy because copyPositionTo writes into this object in place, and the shared
	 * ZERO constant must not change.
	 */
	private FloatPoint position = FloatPoint.ZERO.copy();
	protected MetafileRenderer canvas;
	
	/**
	 * Set by subclasses during render(). Its final value becomes the anti-alias option once
	 * playback ends.
	 */
	protected boolean dirty;
	
	/**
	 * Creates playback state.
	 * 
	 * @param metafileType Metafile type.
	 * @return Metafile playback state.
	 */
	static Graphics2 create(int metafileType)
	{
		// Types 1 and 2 play back as WMF, and 3 to 5 as EMF. Any other value throws.
		switch (metafileType)
		{
			
			case 1:
			case 2:
				return new WmfPlayer();
				
			case 3:
			case 4:
			case 5:
				return new EmfPlayer();
		}

		throw new InvalidOperationException("Unknown metafile type.");
	}
	
	/**
	 * Initializes state.
	 * 
	 * @param header Metafile header.
	 * @param canvas Metafile canvas.
	 */
	void initialize(Metafile header, MetafileRenderer canvas)
	{
		initializeWithOptions(header, canvas, new RenderOptions());
	}
	
	/**
	 * Initializes state.
	 * 
	 * @param header Metafile header.
	 * @param canvas Metafile canvas.
	 * @param options Metafile rendering options.
	 */
	void initializeWithOptions(final Metafile header, MetafileRenderer canvas, RenderOptions options)
	{
		this.header = header;
		this.canvas = canvas;
		
				
		
		// initialize GDI object table
		switch (this.header.getMetafileType())
		{
						
			// For WMF, the table starts with one null slot per header record. For EMF, it starts
			// with the stock objects.
			case 1:
			case 2:
				this.records = new GdiObjectTable(false);
				this.addPlaceholderRecords();
				break;
				
				
			case 3:
			case 4:
			case 5:
				this.records = new GdiObjectTable(true);
				this.addDefaultRecords();
				break;
				

			default:
				throw new InvalidOperationException("Unknown metafile type.");
		}

		// initialize device context state
		this.state = new DeviceContext(this);
		this.stateStack = new ElementStack();
		this.bounds = new RectangleF2(
			FloatPoint.ZERO.copy(),
			Metafile.DEFAULT_SIZE.copy());
			
		// Type 1 never calls beginRendering. For other types, a null canvas is allowed here and
		// skips the call.
		if (this.header.getMetafileType() != 1 && this.canvas != null)
		{
			this.canvas.beginRendering();
		}
		
		// playback metafile on the canvas
		render();
		
		// This must run after render(), so the option reflects what playback set.
		options.setAntiAlias(dirty);
	}
	
	/**
	 * Adds records serving as placeholders for missing GDI objects.
	 */
	private void addPlaceholderRecords()
	{
		// Adds exactly getRecordCount() null entries. A count of zero leaves the table empty.
		for (long index = 0; ValueConverter.toUInt32(index, 10) < this.header.getRecordCount(); index++)
		{
			this.records.addObject(null);
		}
	}

	
	protected abstract void render();
	
	/**
	 * Saves state.
	 */
	void pushState()
	{
		// Bounds are pushed first and the state last, so popState pops them in the reverse order.
		this.stateStack.push(this.bounds);
		this.stateStack.push(this.state);		
		// The saved context stays unchanged because only the copy is edited afterwards. This
		// method and popState need a non-null canvas.
		this.state = this.state.copy();
		
		this.canvas.endRendering();
	}

	/**
	 * Restores state.
	 */
	void popState()
	{
		this.canvas.saveState();
		
		this.state = (DeviceContext)this.stateStack.pop();
		// The popped values are copied into the current bounds object rather than replacing it.
		ValueConverter.requireNotNull(this.stateStack.pop(), RectangleF2.class).copyTo(this.bounds);
	}
	
	/**
	 * Sets position of the drawn primitive.
	 * 
	 * @param point New position.
	 */
	void setPosition(FloatPoint point)
	{
		// A new rectangle replaces bounds instead of editing it, so a rectangle already pushed
		// keeps its values.
		this.bounds = new RectangleF2(
			point.getX(),
			point.getY(),
			this.bounds.getWidth(),
			this.bounds.getHeight());
	}
	
	/**
	 * Sets size of the drawn primitive.
	 * 
	 * @param size New size.
	 */
	void setSize(SizeF2 size)
	{
		this.bounds = new RectangleF2(
			this.bounds.getX(), 
			this.bounds.getY(), 
			size.getWidth(), 
			size.getHeight());
	}

	/**
	 * Adds GDI brush record.
	 * 
	 * @param color Brush color.
	 */
	private void addBrushRecord(Color2 color)
	{
		BrushRecord record = new BrushRecord();
		// Fully transparent black becomes a hollow brush, and no fore color is set.
		if (Color2.isEqualTo(color, Color2.ARGB_00000000))
		{
			record.setBrushStyle(1 /*BS_HOLLOW*/);
		}
		else
		{
			record.setForeColor(color);
		}
		
		this.records.addObject(record);
	}
	
	/**
	 * Adds GDI pen record.
	 * 
	 * @param color Pen color.
	 */
	private void addPenRecord(Color2 color)
	{
		PenRecord record = new PenRecord();
		if (Color2.isEqualTo(color, Color2.ARGB_00000000))
		{
			// Fully transparent black becomes a null pen, and no pen color is set.
			record.setStyleFlags(5 /*PS_NULL*/);
		}
		else
		{
			record.setPenColor(color);
		}

		this.records.addObject(record);
	}
	
	/**
	 * Adds GDI font record.
	 * 
	 * @param name Font name.
	 */
	private void addFontRecord(String name)
	{
		FontRecord record = new FontRecord();
		record.setFaceName(name);
		
		this.records.addObject(record);
	}
	
	/**
	 * Adds GDI end record.
	 */
	private void addEndRecord()
	{
		EndRecord record = new EndRecord();
		this.records.addObject(record);
	}

	/**
	 * Adds default palette of GDI objects.
	 */
	private void addDefaultRecords()
	{
		// brushes
		this.addBrushRecord(Color2.ARGB_FFFFFFFF);
		this.addBrushRecord(new Color2(192, 192, 192));
		this.addBrushRecord(Color2.ARGB_FF808080);
		this.addBrushRecord(new Color2(64, 64, 64));
		this.addBrushRecord(Color2.ARGB_FF000000);
		this.addBrushRecord(Color2.ARGB_00000000); // null brush
		
		// pens
		this.addPenRecord(Color2.ARGB_FFFFFFFF);
		this.addPenRecord(Color2.ARGB_FF000000);
		this.addPenRecord(Color2.ARGB_00000000);
		this.addPenRecord(Color2.ARGB_00000000); // null pen
		
		// fonts
		this.addFontRecord("Microsoft Sans Serif");
		this.addFontRecord("Courier New");
		this.addFontRecord("Microsoft Sans Serif");
		this.addFontRecord("Tahoma");
		this.addFontRecord("Microsoft Sans Serif");

		this.records.addObject(new PolygonRecord());
		
		this.addFontRecord("Microsoft Sans Serif");
		this.addFontRecord("Microsoft Sans Serif");
		
		// end records
		this.addEndRecord();
		this.addEndRecord();
	}
	
	/**
	 * Gets metafile header.
	 * 
	 * @return Metafile header.
	 */
	Metafile getHeader()
	{
		return this.header;
	}
	
	/**
	 * Gets device context.
	 * 
	 * @return Device context.
	 */
	DeviceContext getState()
	{
		return this.state;
	}

	/**
	 * Gets drawing boundary.
	 * 
	 * @return Drawing boundary.
	 */
	RectangleF2 getBounds()
	{
		return this.bounds;
	}
	
	/**
	 * Sets clipping region.
	 * 
	 * @param rect Clipping rectangle.
	 */
	protected void clipTo(RectangleF2 rect)
	{
		this.canvas.setClip(this.toDeviceRect(rect));
	}
	
	/**
	 * Resets clipping region.
	 * 
	 * @param rect Clipping rectangle.
	 */
	protected void fillRect(RectangleF2 rect)
	{
		this.canvas.resetClip(this.toDeviceRect(rect));
	}
	
	/**
	 * Resizes clipping region.
	 * 
	 * @param size New size.
	 */
	protected void scaleTo(SizeF2 size)
	{
		// The size is multiplied by the current scale. For example, a width of 100 with scaleX 0.5
		// gives 50.
		this.state.getClipPath().scale(
			size.getWidth() * this.state.getCombinedTransform().getScaleX(),
			size.getHeight() * this.state.getCombinedTransform().getScaleY());
	}
	
	/**
	 * Adds record to GDI object table.
	 * 
	 * @param gdiObject GDI record.
	 */
	protected void addRecord(GdiObject gdiObject)
	{
		this.records.addObject(gdiObject);
	}

	/**
	 * Sets background color.
	 * 
	 * @param color Background color.
	 */
	protected void addColorRecord(Color2 color)
	{
		this.state.setBackgroundColor(color);
	}
	
	/**
	 * Sets window width.
	 * 
	 * @param index Window width.
	 */
	protected void setFontIndex(int index)
	{
		this.state.setWindowWidth(index);
		this.state.updatePageTransform();
	}
	
	/**
	 * Sets window origin.
	 * 
	 * @param point Window origin.
	 */
	protected void drawPoint(FloatPoint point)
	{
		this.state.setWindowOrigin(point);
		this.state.updatePageTransform();
	}
	
	/**
	 * Sets window extent.
	 * 
	 * @param size Size of the scaled window.
	 */
	protected void drawSize(SizeF2 size)
	{
		this.state.setWindowExtent(size);
		this.state.updatePageTransform();
	}
	
	/**
	 * Sets position.
	 * 
	 * @param point Position.
	 */
	protected void drawOffsetPoint(FloatPoint point)
	{
		this.setPosition(point);
		this.state.updatePageTransform();
	}
	
	/**
	 * Stores current position and disables anti-aliasing.
	 * 
	 * @param point Position.
	 */
	protected void drawPointAndUnlock(FloatPoint point)
	{
		this.copyPositionTo(point);
		
		// Anti-aliasing is turned off on the canvas after the position is stored.
		this.canvas.setAntiAlias(false);
	}
	
	/**
	 * Sets size of the drawn primitive.
	 * 
	 * @param size New size.
	 */
	protected void drawScaledSize(SizeF2 size)
	{
		this.setSize(size);
		this.state.updatePageTransform();
	}
	
	/**
	 * Sets background mode.
	 * 
	 * @param index Background mode.
	 */
	protected void setGraphicsIndex(int index)
	{
		this.state.setBackgroundMode(index);
	}
	
	/**
	 * Sets polygon fill mode.
	 * 
	 * @param value Polygon fill mode.
	 */
	protected void setOpacity(int value)
	{
		this.state.setPolyFillMode(value);
	}
	
	/**
	 * Sets text color.
	 * 
	 * @param color Text color.
	 */
	protected void setTextColor(Color2 color)
	{
		this.state.setTextColor(color);
	}
	
	/**
	 * Sets position.
	 * 
	 * @param point Position.
	 */
	protected void drawPointAndSave(FloatPoint point)
	{
		this.canvas.moveTo(point);
		this.copyPositionTo(point);
	}
	
	/**
	 * Draws ellipse on the canvas.
	 * 
	 * @param rect Ellipse bounds.
	 */
	protected void setClipRect(RectangleF2 rect)
	{
		this.canvas.drawEllipse(rect);
	}
	
	/**
	 * Selects GDI object.
	 * 
	 * @param index Table index.
	 */
	protected void setStateIndex(int index)
	{
		this.state.selectObject(index);
	}
	
	/**
	 * Deletes GDI object.
	 * 
	 * @param index Table index.
	 */
	protected void addRecordIndex(int index)
	{
		this.records.removeObject(index);
	}

	/**
	 * Gets current position.
	 * 
	 * @return Current position.
	 */
	FloatPoint getPosition()
	{
		return this.position;
	}

	/**
	 * Stores current position.
	 * 
	 * @param point Position.
	 */
	void copyPositionTo(FloatPoint point)
	{
		// Values are written into the existing position object, so a reference obtained from
		// getPosition() sees the change.
		point.copyTo(this.position);
	}
	/**
	 * Gets GDI object table.
	 * 
	 * @return GDI object table.
	 */
	GdiObjectTable getRecords()
	{
		return this.records;
	}

	/**
	 * Maps GDI fill mode to internal representation.
	 * 
	 * @param fillMode GDI fill mode.
	 * 
	 * @return Internal fill mode.
	 */
	static int toGdiFillMode(int fillMode)
	{
		// ALTERNATE (1) maps to 0 and WINDING (2) maps to 1. Every other value, including 0,
		// throws.
		switch (fillMode)
		{
			case 1 /*ALTERNATE*/:
			{
				return 0;
			}
			case 2 /*WINDING*/:
			{
				return 1;
			}
			default:
			{
				throw new InvalidOperationException(StringHelper.format("Unknown GDI fill mode[{0}].", fillMode));
			}
		}
	}
	
	/**
	 * Converts scaled rectangle to a device rectangle.
	 * 
	 * @param rect Scaled rectangle.
	 * 
	 * @return Device rectangle.
	 */
	private RectangleF2 toDeviceRect(RectangleF2 rect)
	{
		// Only the two opposite corners are transformed. Under a pure scale of 2, the rect
		// (10,20,30,40) has corners (10,20) and (40,60), which become (20,40) and (80,120), a
		// 60x80 device rect.
		FloatPoint[]tempVar = new FloatPoint[2];
		tempVar[0] = new FloatPoint(rect.getX(), rect.getY());
		tempVar[1] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
		FloatPoint[] points = tempVar;

		// The points are transformed in place inside the array.
		this.state.getCombinedTransform().transformPoints(points);

		return RectangleF2.fromLtrb(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
	}

	/**
	 * Sets window extent and updates page transform matrix.
	 * 
	 * @param size Scaled window size.
	 */
	protected void saveSizeAndUpdate(SizeF2 size)
	{
		SizeF2 sizeCopy = size;
		this.setSize(sizeCopy);
		// The window size and the bounds receive the same SizeF2 instance.
		this.state.setScaledWindowSize(sizeCopy);
		this.state.updatePageTransform();
	}
	
	/**
	 * Gets the dirty flag set during rendering.
	 * 
	 * @return Dirty flag.
	 */
	boolean isDirty()
	{
		return this.dirty;
	}
}
