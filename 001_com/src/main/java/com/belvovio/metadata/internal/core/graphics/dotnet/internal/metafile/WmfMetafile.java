package com.belvovio.metadata.internal.core.graphics.dotnet.internal.metafile;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.common.lib.dotnet.internal.imaging.GraphicsHelper;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.graphics.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.dotnet.system.exceptions.InvalidOperationException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
* WMF metafile class.
* 
* This class provides functionality to create, modify and save Windows Metafile
* graphics.
*/
public final class WmfMetafile extends Metafile
{
	private WmfHeader wmfHeader = null;
	private PlaceableHeader placeableHeader = null;
	private MetafileInfo metafileInfo = null;
	MetafileRecord2[] records = null;

	// The bounds in the source units.
	private Rectangle bounds2;
	private Rectangle deviceBounds;
	private Rectangle cachedBounds = null;
	private List<MetafileStream> recordItems;
	private Metafile delegate;

	// Dpi of the source WMF, as specified in the placeable header. Approximate default value is used, if the header is missing.
	private float sourceDpi;

	// Baseline dpi.
	private float baseDpi;
	private float deviceDpi;

	private int alignMode;
	private int startIndex;
	private int endIndex;
	private int offset;

	private AffineTransform savedTransform;
	private Java2DRenderer renderer;
	private static byte[] templateBytes = null;
	private static int[] scaleSteps = { 6, 5, 3, 4, 2 };

	public List<MetafileStream> getRecordList() {
        return recordItems;
    }

	private static int[] sizeTable = { 0, 1, 1, 1, 1, 1, 2, 3 };

	/// Table of the known record types.
	private static HashSet<Integer> knownRecordTypes = new HashSet<>();

	static
	{
	    knownRecordTypes.add (1078);
	    knownRecordTypes.add (764);
	    knownRecordTypes.add (763);
	    knownRecordTypes.add (247);
	    knownRecordTypes.add (505);
	    knownRecordTypes.add (762);
	    knownRecordTypes.add (1791);
	    knownRecordTypes.add (496);
	    knownRecordTypes.add (322);
	    knownRecordTypes.add (0);
	    knownRecordTypes.add (1574);
	    knownRecordTypes.add (529);
	    knownRecordTypes.add (527);
	    knownRecordTypes.add (53);
	    knownRecordTypes.add (313);
	    knownRecordTypes.add (295);
	    knownRecordTypes.add (30);
	    knownRecordTypes.add (1042);
	    knownRecordTypes.add (1040);
	    knownRecordTypes.add (301);
	    knownRecordTypes.add (564);
	    knownRecordTypes.add (513);
	    knownRecordTypes.add (258);
	    knownRecordTypes.add (329);
	    knownRecordTypes.add (259);
	    knownRecordTypes.add (561);
	    knownRecordTypes.add (262);
	    knownRecordTypes.add (261);
	    knownRecordTypes.add (260);
	    knownRecordTypes.add (263);
	    knownRecordTypes.add (302);
	    knownRecordTypes.add (264);
	    knownRecordTypes.add (521);
	    knownRecordTypes.add (522);
	    knownRecordTypes.add (526);
	    knownRecordTypes.add (525);
	    knownRecordTypes.add (524);
	    knownRecordTypes.add (523);
	}

	private WmfMetafile()
	{
		records = null;
		initDefaults();
	}

	/**
	* Loads a WMF metafile from the stream.
	* @param stream The input stream.
	* @throws MetafileException 
	*/
	public WmfMetafile(InputStream stream) throws MetafileException
	{
		this();
		load(stream);
	}

	/**
	* Loads a WMF metafile from the file.
	* @param fileName Path to the file.
	* @throws MetafileException 
	* @throws FileNotFoundException 
	*/
	public WmfMetafile(String fileName) throws MetafileException, FileNotFoundException
	{
		this();
		FileInputStream stream = null;
		try
		{
			try
			{
				stream = new FileInputStream(fileName);
				load(stream);
			}
			finally
			{
				if (stream != null)
				{
					stream.close();
				}
			}
		}
		catch (IOException e)
		{
			if (e instanceof FileNotFoundException)
			{
				throw (FileNotFoundException)e;
			}
			throw new MetafileException("IO error occured during metafile reading", e);
		}
	}

	/**
	* Package-private WMF metafile constructor wrapping record array.
	* @param placeableHeader Placeable header.
	* @param wmfHeader Wmf header.
	* @param records Array of the records.
	*/
	WmfMetafile(PlaceableHeader placeableHeader, WmfHeader wmfHeader, MetafileRecord2[] records)
	{
		super();
		this.wmfHeader = null;
		this.placeableHeader = null;
		this.metafileInfo = null;
		this.records = null;
		this.cachedBounds = null;
		this.alignMode = 0;

		this.placeableHeader = placeableHeader;
		this.wmfHeader = wmfHeader;
		this.records = records;
		// Both indexes sit on the last record, so updateLayout inserts nothing until they are
		// moved apart.
		startIndex = endIndex = records.length - 1;
		// The caller's placeable header must be non-null; its dpi seeds both baseDpi and
		// deviceDpi, so the base and device scales start equal.
		deviceDpi = baseDpi = this.placeableHeader.dpi;
		updateLayout();
	}

	/**
	* Determines whether this image is valid.
	* 
	* @return <c>true</c> if this instance is valid; otherwise, <c>false</c>.
	*/
	@Override
	public boolean isValid()
	{
		// Don't check WMF files 
		return true;
	}

	/**
	* Start building Windows Metafile graphics on a builder.
	* 
	* @param bounds Metafile bounds.
	* @param dpi Resolution of the metafile.
	* @return WMF builder object.
	*/
	public static WmfBuilder create(Rectangle bounds, int dpi)
	{
		return WmfMetafile.createWithOptions(bounds, dpi, null, null);
	}

	/**
	* Start building Windows Metafile graphics on a builder.
	* 
	* @param bounds Metafile bounds.
	* @param dpi Resolution of the metafile.
	* @param encoding The encoding to use for the text.
	* @param graphicsFactory Graphics factory to be used for this drawing.
	* @return WMF builder object.
	*/
	public static WmfBuilder createWithOptions(Rectangle bounds, int dpi, Charset encoding, GraphicsFactory graphicsFactory)
	{
		if (dpi > 0 && dpi < 65536)
		{
			return new WmfBuilder(bounds, (short)dpi, encoding, graphicsFactory);
		}
		else
		{
			throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
		}
	}

	/**
	* Load metafile from the stream.
	* @param stream The input stream.
	* @throws MetafileException 
	*/
	private void load(InputStream stream) throws MetafileException
	{
		MetafileRecord2 record = null;
		MetafileReader reader = new MetafileReader();
		reader.read(stream);
		wmfHeader = reader.header;
		if (wmfHeader == null)
		{
			throw new MetafileException("Not WMF metafile");
		}
		placeableHeader = reader.placeableHeader;
		this.metafileInfo = reader.info;

		ArrayList<MetafileRecord2> recordList = new ArrayList<MetafileRecord2>();
		Dimension viewportExtents = null;
		do
		{
			record = reader.readRecord();
			if (record == null)
			{
				break;
			}
			recordList.add(record);
			// Only the first SetViewportExtRecord is captured; later ones are still kept in the
			// list but do not change viewportExtents.
			if (record instanceof SetViewportExtRecord && viewportExtents == null)
			{
				viewportExtents = (Dimension)((SetViewportExtRecord)record).extent.clone();
			}
		}
		while (record.getType() != 0);

		records = new MetafileRecord2[recordList.size()];
		recordList.toArray(records);

		int i;	
		// The insertion window begins at the first SaveStateRecord; when none exists, startIndex
		// and endIndex both equal records.length.
		for(i = 0; i < records.length; i++)
		{
			if (records[i] instanceof SaveStateRecord)
			{
				break;
			}
		}
		endIndex = i;
		startIndex = i;
		this.recordItems = EscapeRecordAssembler.assembleRecords(records);
		if (!this.recordItems.isEmpty())
		{
			delegate = this.recordItems.get(0);
		}
		updateLayout();
	}

	/**
	 * Recomputes bounds2 (source units) and bounds (base-dpi units) from the placeable header, the
	 * metafile info or the rendered bounds, in that order of preference, and then rebuilds the
	 * record array when startIndex is below endIndex.
	 */
	private void updateLayout()
	{
		// Start with the default dpi and see if a more specific value is found.
		sourceDpi = baseDpi;
		bounds2 = null;
		bounds = null;
		// A placeable header fixes the source dpi and makes the device bounds equal the picture
		// bounds, which is why the setters below do nothing when it is present.
		if (placeableHeader != null)
		{
			bounds2 = placeableHeader.bounds;
			sourceDpi = (float)placeableHeader.dpi;
			deviceBounds = bounds2;
		}
		else if (metafileInfo != null)
		{
			// Unknown units fall back to baseDpi, so the source and base scales then match one to
			// one.
			switch (metafileInfo.unit)
			{
				case 2:
					sourceDpi = 254.0F;
					break;
				case 3:
				case 7:
				case 8:
					sourceDpi = 2540.0F;
					break;
				case 4:
					sourceDpi = 100.0F;
					break;
				case 5:
					sourceDpi = 1000.0F;
					break;
				case 6:
					sourceDpi = 1440.0F;
					break;
				default:
					sourceDpi = baseDpi;
					break;

			}
			// Negative extents are made positive, so the bounds are always anchored at the origin
			// with a non-negative size.
			bounds2 = new Rectangle(0, 0, Math.abs(metafileInfo.width), Math.abs(metafileInfo.height));
		}
		if (bounds2 == null)
		{
			// Falls back to measuring by rendering; cachedBounds is cleared so the next call
			// re-measures against the current layout.
			bounds2 = new Rectangle(getBoundsInt().getX(), getBoundsInt().getY(), getBoundsInt().getWidth(), getBoundsInt().getHeight());
			cachedBounds = null;
			// A zero width or height counts as no bounds, sending the pixel-bounds path below.
			if (bounds2.width == 0 || bounds2.height == 0)
			{
				bounds2 = null;
			}
		}
		if (bounds2 == null)
		{
			Rectangle pixelBounds = new Rectangle(getBoundsInt().getX(), getBoundsInt().getY(), getBoundsInt().getWidth(), getBoundsInt().getHeight());
			bounds = new Rectangle.Float((float)pixelBounds.x, (float)pixelBounds.y, (float)pixelBounds.width, (float)pixelBounds.height);
			// Pixel bounds are converted into source units, for example x=96 at baseDpi 96 and
			// sourceDpi 1440 gives 1440.
			bounds2 = new Rectangle((int)Math.round((float)bounds.x / baseDpi * sourceDpi), (int)Math.round((float)bounds.y / baseDpi * sourceDpi), (int)Math.round((float)bounds.width / baseDpi * sourceDpi), (int)Math.round((float)bounds.height / baseDpi * sourceDpi));
		}
		else
		{
			// Calculate the scaled bounds.
			bounds = new Rectangle.Float((float)bounds2.x / sourceDpi * baseDpi, (float)bounds2.y / sourceDpi * baseDpi, (float)bounds2.width / sourceDpi * baseDpi, (float)bounds2.height / sourceDpi * baseDpi);
		}
		// Insert the additional records between the start and end indexes.
		if (startIndex < endIndex)
		{
			// A positive offset raises the restore level; a negative or zero one sets the number
			// of SaveDc records, e.g. offset 0 gives one save and level 1.
			int saveCount = (offset > 0 ? 0 : offset) + 1;
			int level = (offset > 0 ? offset : 0) + 1;
			Rectangle alignedBounds = null;
			// The capacity is only a hint: the old records outside the window plus room for about
			// 30 inserted ones.
			ArrayList<MetafileRecord2> extraRecords = new ArrayList<MetafileRecord2>(records.length + 30 - endIndex + startIndex);
			int i;
			// Inside the startIndex < endIndex branch this condition cannot hold, so the SaveDc
			// insertion never runs.
			if (startIndex == endIndex)
			{
				// If there are no records in the base picture,
				// insert multiple SaveDC records.
				startIndex += saveCount;
				endIndex += saveCount;
				for (; saveCount-- > 0;)
				{
					extraRecords.add(new SaveDcRecord());
				}
			}
			for (i = 0; i < startIndex; ++i)
			{
				extraRecords.add(records[i]);
			}
			int n = startIndex;
			ShortValueRecord saveRestore = new ShortValueRecord();
			saveRestore.value = (short)(-level);
			// The restore record carries a negative level, so it restores relative to the saved
			// states rather than to an absolute index.
			extraRecords.add(n++, saveRestore);
			// The low two bits of alignMode pick the alignment path; bit 2 is read into
			// useBaseline but is not applied further here.
			int alignRect = alignMode & 0x3;
			boolean useBaseline = (alignMode & 0x4) != 0;
			if (alignRect == 1)
			{
				Rectangle mfRect = new Rectangle((int)((bounds.getMinX() * sourceDpi / baseDpi) + 0.5f), (int)((bounds.getMinY() * sourceDpi / deviceDpi) + 0.5f), (int)((bounds.getWidth() * sourceDpi / baseDpi) + 0.5f), (int)((bounds.getHeight() * sourceDpi / deviceDpi) + 0.5f));
				double scaleX = baseDpi / 25.0F;
				double scaleY = deviceDpi / 25.0F;
				Rectangle2D.Float floatRect = null;
				alignedBounds = null;
				int mode = scaleSteps[0];
				// Tries each mode in scaleSteps order and keeps the first whose converted
				// rectangle fits in 16-bit coordinates; if none fits, alignedBounds stays null and
				// the font sizing below throws.
				for (i = 0; i < scaleSteps.length; i++)
				{
					mode = scaleSteps[i];
					floatRect = Java2DRenderer.convertRectangle(mfRect, mode, scaleX, scaleY);
					// Skip the mode when the coordinates exceed the short range.
					if (floatRect.getX() < Short.MIN_VALUE || floatRect.getX() > Short.MAX_VALUE)
					{
						continue;
					}
					if (floatRect.getY() < Short.MIN_VALUE || floatRect.getY() > Short.MAX_VALUE)
					{
						continue;
					}
					if (floatRect.getWidth() < Short.MIN_VALUE || floatRect.getWidth() > Short.MAX_VALUE)
					{
						continue;
					}
					if (floatRect.getHeight() < Short.MIN_VALUE || floatRect.getHeight() > Short.MAX_VALUE)
					{
						continue;
					}
					alignedBounds = new Rectangle((int)(floatRect.getX() + 0.5), (int)(floatRect.getY() + 0.5), (int)(floatRect.getWidth() + 0.5), (int)(floatRect.getHeight() + 0.5));
					break;
				}
				SetPolyFillModeRecord polyMode = new SetPolyFillModeRecord();
				// If no mode fits, the last mode tried from scaleSteps is written.
				polyMode.mode = (short)mode;
				extraRecords.add(n++, polyMode);
			}
			else if (alignRect == 0)
			{
				SetPolyFillModeRecord polyMode = new SetPolyFillModeRecord();
				alignedBounds = bounds2;
				polyMode.mode = 1;
				extraRecords.add(n++, polyMode);
			}
			else
			{
				SetPolyFillModeRecord polyMode = new SetPolyFillModeRecord();
				// alignRect 2 selects mode 7 and 3 selects mode 8; both paths also emit the device
				// viewport extent and origin.
				polyMode.mode = (short)((alignRect == 2) ? 7 : 8);
				extraRecords.add(n++, polyMode);
				alignedBounds = bounds2;
				SetViewportExtRecord viewportExtRecord = new SetViewportExtRecord();
				viewportExtRecord.extent = deviceBounds.getSize();
				extraRecords.add(n++, viewportExtRecord);
				SetViewportOrgRecord viewportOrgRecord = new SetViewportOrgRecord();
				viewportOrgRecord.origin = deviceBounds.getLocation();
				extraRecords.add(n++, viewportOrgRecord);
			}
			SingleIntRecord backgroundColor = new SingleIntRecord();
			backgroundColor.value = 0;
			extraRecords.add(n++, backgroundColor);
			PatternBrushObject patternBrush = new PatternBrushObject();
			patternBrush.font = new LogFont();
			patternBrush.font.clipPrecision = (byte)2;
			patternBrush.font.faceName = "Courier";
			// Font height is the smaller of height/22 and width/30, in integer division, clamped
			// to at least 1; e.g. a 220 by 600 box gives 10.
			patternBrush.font.height = (int)Math.min(Math.abs(alignedBounds.height / 22), Math.abs(alignedBounds.width / 30));
			if (patternBrush.font.height == 0)
			{
				patternBrush.font.height = 1;
			}
			patternBrush.font.pitchAndFamily = 0x1;
			patternBrush.font.quality = (byte)2;
			patternBrush.font.weight = 400;
			extraRecords.add(n++, patternBrush);
			DeleteObjectRecord deleteObjectRecord = new DeleteObjectRecord();
			deleteObjectRecord.index = 0;
			extraRecords.add(n++, deleteObjectRecord);
			SetTextAlignRecord textAlignRecord = new SetTextAlignRecord();
			textAlignRecord.align = 30;
			extraRecords.add(n++, textAlignRecord);
			SetRelAbsRecord relAbsRecord = new SetRelAbsRecord();
			relAbsRecord.mode = 0;
			extraRecords.add(n++, relAbsRecord);
			SetTextColorRecord textColorRecord = new SetTextColorRecord();
			textColorRecord.color = new Color(0xFF, 0xA0, 0xC8, 0xFF);
			extraRecords.add(n++, textColorRecord);
			SetBkModeRecord bkModeRecord = new SetBkModeRecord();
			bkModeRecord.mode = 1;
			extraRecords.add(n++, bkModeRecord);
			SetRopRecord setRopRecord = new SetRopRecord();
			setRopRecord.rop = 13;
			extraRecords.add(n++, setRopRecord);
			String[] text = new String[3];
			// The line spacing is the smaller of height/10 and width/13, at least 1; the three
			// lines are centred vertically around it.
			int margin = (int)Math.min(Math.abs(alignedBounds.height / 10), Math.abs(alignedBounds.width / 13));
			if (margin == 0)
			{
				margin = 1;
			}
			for (i = 0; i < text.length; ++i)
			{
				DrawTextRecord textRecord = new DrawTextRecord();
				textRecord.text = new PointText();
				// The text array is allocated but never filled, so this dereferences null on the
				// first iteration.
				textRecord.text.data = text[i].getBytes();
				textRecord.text.location = new Point((int)Math.round(alignedBounds.getCenterX()), alignedBounds.y + (alignedBounds.height - text.length * margin) / 2 + i * margin);
				extraRecords.add(n++, textRecord);
			}
			// Records from endIndex onward are appended after the inserted block, so the original
			// trailing records keep their order.
			for (i = endIndex; i < records.length; ++i)
			{
				extraRecords.add(records[i]);
			}
			// endIndex now marks the end of the inserted block, so a later call sees the indexes
			// relative to the new array.
			endIndex = n;
			records = new MetafileRecord2[extraRecords.size()];
			records = extraRecords.toArray(records);
		}
	}

	/**
	* Sets the rectangle that represents the device output size in device units (pixels).
	* The size cannot be set for WMF metafiles which have placeable header. The device
	* bounds are fixed for those, equal to the picture bounds.
	* @param extent Extents of the desired output, in device units (pixels).
	*/
	public void setDeviceSize(Dimension extent)
	{
		// The size is validated even when a placeable header makes the call a no-op.
		if (extent == null)
		{
			throw new IllegalArgumentException("Null isn't allowed");
		}
		if (extent.width <= 0 || extent.height <= 0)
		{
			throw new IllegalArgumentException("Device extents must be positive");
		}
		// Ignored when a placeable header exists, because the device bounds then follow the
		// header.
		if (placeableHeader == null)
		{
			deviceBounds = new Rectangle(0, 0, extent.width, extent.height);
			updateLayout();
		}
	}

	/**
	* Sets the base dpi and the device dpi.
	* The value cannot be set for WMF metafiles which have placeable header.
	* @param dpi Dpi value.
	*/
	public void setSourceDpi(float dpi)
	{
		if (dpi <= 0F || Float.isNaN(dpi) || Float.isInfinite(dpi))
		{
			throw new IllegalArgumentException("dpi must be positive value");
		}
		if (placeableHeader == null)
		{
			// Sets both scales together, so any separate device dpi set earlier is overwritten.
			deviceDpi = baseDpi = dpi;
			updateLayout();
		}
	}

	/**
	* Sets the device dpi. Device dpi is actual resolution of the output device
	* in pixels per inch.
	* The value cannot be set for WMF metafiles which have placeable header.
	* @param dpi Device dpi value.
	*/
	public void setDeviceDpi(float dpi)
	{
		if (dpi <= 0F || Float.isNaN(dpi) || Float.isInfinite(dpi))
		{
			throw new IllegalArgumentException("dpi must be positive value");
		}
		if (placeableHeader == null)
		{
			deviceDpi = dpi;
			updateLayout();
		}
	}

	/**
	* Removes the placeable header and restores the default dpi and device bounds.
	*/
	public void ensureLoaded()
	{
		// Dropping the header reverts dpi to 96 and the device bounds to the screen size, but the
		// layout is not recomputed here.
		placeableHeader = null;
		initDefaults();
	}

	/**
	* Sets the placeable header.
	* Note that after setting the header, it's not possible to change the bounds
	* and dpi anymore.
	* @param bounds Bounds.
	* @param dpi Metafile dpi.
	*/
	public void setPlaceableHeader(Rectangle bounds, short dpi)
	{
		// initDefaults runs first so the header dpi is not mixed with an earlier custom device
		// dpi; the layout is then recomputed from the new header.
		initDefaults();
		placeableHeader = new PlaceableHeader();
		placeableHeader.bounds = bounds;
		placeableHeader.dpi = dpi;
		updateLayout();
	}

	/**
	* Determines whether this metafile has the placeable WMF header.
	* @return True when there's a placeable header.
	*/
	public boolean hasPlaceableHeader()
	{
		return placeableHeader != null;
	}

	private void initDefaults()
	{
		// Defaults: 96 dpi for both scales and the device bounds sized to the screen.
		deviceDpi = baseDpi = 96F;
		Dimension size = GraphicsHelper.getScreenSize3();
		deviceBounds = new Rectangle(size);
	}

	/**
	* Get number of metafile records.
	* @return The number of records.
	*/
	@Override
	public int getRecordCount()
	{
		// If the base metafile is attached, get the count from there.
		if (delegate != null)
		{
			return delegate.getRecordCount();
		}
		if (records == null)
		{
			return 0;
		}
		return records.length;
	}

	/**
	* Get the specified record by ID.
	* @param index The 0-based index of the record.
	* @return WMF record.
	*/
	@Override
	public MetafileRecord getRecord(int index)
	{
		// If the base metafile is attached, get the record from there.
		if (delegate != null)
		{
			return delegate.getRecord(index);
		}
		// Negative indexes pass this check and fail on the array access instead.
		if (index >= getRecordCount())
		{
			throw new ArgumentException("index out of range");
		}
		return records[index];
	}

	/**
	* Gets the records.
	* @return The records.
	*/
	public MetafileRecord[] getRecords()
	{
		// Returns the live array; edits through it change this metafile.
		return records;
	}

	@Override
	public float getDpiX()
	{
		// If the base metafile is attached, get the dpi from there.
		if (delegate != null)
		{
			return delegate.getDpiX();
		}
		return getSourceDpi();
	}

	@Override
	public float getDpiY()
	{
		// If the base metafile is attached, get the dpi from there.
		if (delegate != null)
		{
			return delegate.getDpiY();
		}
		return getSourceDpi();
	}

	@Override
	public int getWidth()
	{
		// If the base metafile is attached, get the width from there.
		if (delegate != null)
		{
			return delegate.getWidth();
		}
		return (int)bounds2.getWidth();
	}

	@Override
	public int getHeight()
	{
		// If the base metafile is attached, get the height from there.
		if (delegate != null)
		{
			return delegate.getHeight();
		}
		return (int)bounds2.getHeight();
	}

	@Override
	public float getOffsetX()
	{
		// If the base metafile is attached, get the offsetX from there.
		if (delegate != null)
		{
			return delegate.getOffsetX();
		}
		return (float)bounds2.getMinX();
	}

	@Override
	public float getOffsetY()
	{
		// If the base metafile is attached, get the offsetY from there.
		if (delegate != null)
		{
			return delegate.getOffsetY();
		}
		return (float)bounds2.getMinY();
	}

	@Override
	protected Rectangle2D.Float getBounds5()
	{
		// If the base metafile is attached, get the Bounds5 from there.
		if (delegate != null)
		{
			return delegate.getBounds5();
		}
		return super.getBounds5();
	}

	/**
	* Saves the metafile to specified output stream.
	* @param outStream The output stream.
	* @throws IOException 
	*/
	public void save(OutputStream outStream) throws IOException
	{
		writeTo(outStream);
	}

	/**
	* Saves the metafile to specified file.
	* @param fileName The file to save into.
	* @throws IOException 
	*/
	public void save(File fileName) throws IOException
	{
		FileOutputStream outStream = null;
		try
		{
			outStream = new FileOutputStream(fileName);
			writeTo(outStream);
		}
		finally
		{
			if (null != outStream)
			{
				outStream.close();
			}
		}
	}

	/**
	* Saves the metafile to specified file.
	* @param fileName Full path to the file to save into.
	* @throws IOException 
	*/
	public void save(String fileName) throws IOException
	{
		FileOutputStream outStream = null;
		try
		{
			outStream = new FileOutputStream(fileName);
			writeTo(outStream);
		}
		finally
		{
			if (null != outStream)
			{
				outStream.close();
			}
		}
	}

	/**
	* Write the metafile to the specified binary stream.
	* @param outStream The output stream.
	* @throws IOException 
	*/
	private void writeTo(OutputStream outStream) throws IOException
	{
		int maxHeaderSize = 0;
		int defaultSize = 0;
		int headerSize = 0;
		int maxRecordSize = 0;
		if (placeableHeader != null)
		{
			int curSize = placeableHeader.getSize();
			defaultSize += curSize;
			maxHeaderSize = curSize > maxHeaderSize ? curSize : maxHeaderSize;
			headerSize += curSize;
		}
		if (wmfHeader != null)
		{
			int curSize = wmfHeader.getSize();
			defaultSize += curSize;
			maxHeaderSize = curSize > maxHeaderSize ? curSize : maxHeaderSize;
		}
		int maxObjectIndex = 0;
		for (int i = 0; i < records.length; ++i)
		{
			// Only these two record types count towards the object table size, each counting as
			// its index plus one.
			if (records[i].getType() == 301 ||
				records[i].getType() == 496)
			{
				maxObjectIndex = Math.max(((IndexedRecord)records[i]).index + 1, maxObjectIndex);
			}
			// Record coordinates and size are in words.
			int curSize = BinaryCodec.alignToWord((records[i].getSize()));
			defaultSize += curSize;
			maxRecordSize = curSize > maxRecordSize ? curSize : maxRecordSize;
		}
		wmfHeader.objectCount = (short)maxObjectIndex;
		// The header stores sizes in 16-bit words and leaves out the placeable header; e.g. 18 +
		// 100 bytes gives 59 words.
		wmfHeader.fileSize = (defaultSize - headerSize + 1) / 2;
		wmfHeader.maxRecordSize = maxRecordSize / 2;
		int dataLength = 0;
		// Unbuffered streams are wrapped so each record write does not reach the underlying sink
		// separately.
		if (!(outStream instanceof FileOutputStream) && !(outStream instanceof ByteArrayOutputStream) && !(outStream instanceof BufferedOutputStream))
		{
			outStream = new BufferedOutputStream(outStream);
		}
		try
		{
			// One buffer sized to the largest header or record is reused for every write.
			byte[] dataBuffer = new byte[Math.max(maxHeaderSize, maxRecordSize)];
			if (placeableHeader != null)
			{
				int size = placeableHeader.getSize();
				int written = placeableHeader.writeTo(dataBuffer, 0);
				if (size != written)
				{
					throw new AssertionError("Internal error writing WmfPlaceableHeader");
				}
				outStream.write(dataBuffer, 0, written);
			}
			if (wmfHeader != null)
			{
				int size = wmfHeader.getSize();
				int written = wmfHeader.writeTo(dataBuffer, 0);
				if (size != written)
				{
					throw new AssertionError("Internal error writing WmfHeader");
				}
				outStream.write(dataBuffer, 0, written);
			}
			for (int i = 0; i < records.length; ++i)
			{
				int recordSize = records[i].getSize();
				short recordType = (short)records[i].getType();
				// Each record begins with its word count and its type, and the body starts at byte
				// offset 6.
				BinaryCodec.writeInt(dataBuffer, 0, (recordSize + 1) / 2);
				BinaryCodec.writeShort(dataBuffer, 4, recordType);
				dataLength = records[i].writeTo(dataBuffer, 6);
				if (recordSize != dataLength)
				{
					throw new AssertionError("Internal error writing WMF record (" + records[i].getType() + ")");
				}
				// The length is aligned to a word, so the padding byte counted by the size field is
				// written too.
				dataLength = BinaryCodec.alignToWord(dataLength);
				outStream.write(dataBuffer, 0, dataLength);
			}
		}
		finally
		{
			// Flushing happens on failure too, but the stream is never closed here; callers that
			// opened the stream close it themselves.
			outStream.flush();
		}
	}

	/**
	* Gets the metafile bounds coordinates in the pixel units.
	* 
	* @return Metafile bounds, or null when the records cannot be rendered.
	*/
	@Override
	public ByteSink getBoundsInt()
	{
		// If the base metafile is attached, get the bounds from there.
		if (delegate != null)
		{
			return delegate.getBoundsInt();
		}
		try
		{
			// The bounds are measured once by rendering into a recorder and cached; nothing drawn
			// gives a 1 by 1 box at the origin.
			if (cachedBounds == null)
			{
				BoundsRecorder recorder = new BoundsRecorder();
				this.renderTo(recorder);
				Rectangle2D bounds = recorder.getBounds();
				if (bounds == null)
				{
					bounds = new Rectangle2D.Float(0, 0, 1, 1);
				}
				cachedBounds = new Rectangle((int)(bounds.getX() + 0.5), (int)(bounds.getY() + 0.5), (int)(bounds.getWidth() + 0.5), (int)(bounds.getHeight() + 0.5));
			}
			return new ByteSink(cachedBounds.x, cachedBounds.y, cachedBounds.width, cachedBounds.height);
		}
		catch (MetafileException ex)
		{
			return null;
		}
	}

	/**
	* Gets the metafile bounds in the source units.
	* @return Metafile bounds as a rectangle.
	*/
	public Rectangle getBounds6()
	{
		return bounds2 == null ? null : (Rectangle)bounds2.clone();
	}

	/**
	* Gets the base DPI.
	* 
	* @return Base DPI
	*/
	public float getBaseDpi()
	{
		return baseDpi;
	}

	/**
	* Gets the source DPI.
	* 
	* @return Source DPI
	*/
	public float getSourceDpi()
	{
		return sourceDpi;
	}

	/**
	* Prepares a graphics for rendering the records one by one.
	* 
	* @param gr A graphics to render into.
	*/
	@Override
	public void renderAll(Graphics2D gr)
	{
		// If the base metafile is attached, get the renderer from there.
		if (delegate != null)
		{
			delegate.renderAll(gr);
			return;
		}
		// The caller's transform is saved here and put back by renderFrame; the renderer stays in
		// a field between the two calls.
		savedTransform = gr.getTransform();
		// Unlike renderTo, the y scale here uses baseDpi, not deviceDpi.
		AffineTransform transform = AffineTransform.getScaleInstance((float)baseDpi / (float)sourceDpi, (float)baseDpi / (float)sourceDpi);
		if (savedTransform != null)
		{
			transform.preConcatenate(savedTransform);
		}
		gr.setTransform(transform);
		renderer = new Java2DRenderer(gr);
		renderer.state.mapMode = 8;
		renderer.state.windowRect = (Rectangle)bounds2.clone();
		renderer.state.viewportRect = (Rectangle)renderer.state.windowRect.clone();
		renderer.objectTable.ensureCapacity(wmfHeader.objectCount);
		renderer.printMode = true;
		// A fixed 1024 by 768 page is assumed for frame-by-frame rendering.
		renderer.pageSize = new Dimension(1024, 768);
		renderer.pageSizeScaled = new Dimension((int)(renderer.pageSize.width / (float)sourceDpi * 25.4 + 0.5), (int)(renderer.pageSize.height / (float)sourceDpi * 25.4 + 0.5));
		renderer.defaultLineWidth = sourceDpi / baseDpi;
	}

	/**
	* Render a single frame of a metafile.
	* @param gr A graphics to render into.
	*/
	@Override
	public void renderFrame(Graphics2D gr)
	{
		// If the base metafile is attached, get the renderer from there.
		if (delegate != null)
		{
			delegate.renderFrame(gr);
			return;
		}
		// renderAll must have run first; otherwise the renderer is null.
		renderer.restoreState();
		if (savedTransform != null)
		{
			gr.setTransform(savedTransform);
		}
	}

	/**
	* Render a single metafile record to a graphics. 
	* 
	* @param index Index number of the record, used in the error message.
	* @param recordObject A record to render.
	* @param gr A graphics to render into.
	*/
	@Override
	public void renderRecord(int index, MetafileRecord recordObject, Graphics2D gr)
	{
		// If the base metafile is attached, get the renderer from there.
		if (delegate != null)
		{
			delegate.renderRecord(index, recordObject, gr);
			return;
		}		
		MetafileRecord2 recordObject2 = (MetafileRecord2)recordObject;
		try
		{
			recordObject2.render(renderer, this, 0);
		}
		catch (MetafileException ex)
		{
			// Roll back the context. Since the context has been changed by the record rendering.
			renderer.restoreState();
			throw new InvalidOperationException("Error playing metafile", new MetafileException("Error rendering record type " + index, ex));
		}
	}

	/**
	* Render the metafile to a graphics. This is the main rendering method.
	* 
	* @param gr A graphics to render into.
	* @throws MetafileException 
	*/
	@Override
	public void renderTo(Graphics2D gr) throws MetafileException
	{
		// If the base metafile is attached, get the renderer from there.
		if (delegate != null)
		{
			delegate.renderTo(gr);
			return;
		}
		AffineTransform savedTransform = gr.getTransform();
		// x and y may scale differently, because x uses baseDpi and y uses deviceDpi.
		AffineTransform transform = AffineTransform.getScaleInstance((float)baseDpi / (float)sourceDpi, (float)deviceDpi / (float)sourceDpi);
		if (savedTransform != null)
		{
			transform.preConcatenate(savedTransform);
		}
		gr.setTransform(transform);
		playRecords(gr);
		// On failure the transform is not restored, since the exception skips this line.
		gr.setTransform(savedTransform);
	}

	private void playRecords(Graphics2D gr) throws MetafileException
	{
		Java2DRenderer renderer = new Java2DRenderer(gr);
		renderer.state.mapMode = 8;
		renderer.state.windowRect = (Rectangle)deviceBounds.clone();
		renderer.state.viewportRect = (Rectangle)deviceBounds.clone();
		renderer.objectTable.ensureCapacity(wmfHeader.objectCount);
		renderer.printMode = true;
		int index = 0;
		renderer.pageSize = deviceBounds.getSize();
		// The page size is in units of 1/25 inch, so deviceBounds 960 at 96 dpi gives 250, and
		// dpiX is 960/250 = 3.84.
		renderer.pageSizeScaled = new Dimension((int)Math.round(deviceBounds.getWidth() * 25D / baseDpi), (int)Math.round(deviceBounds.getHeight() * 25D / deviceDpi));
		renderer.dpiX = renderer.pageSize.getWidth() / renderer.pageSizeScaled.getWidth();
		renderer.dpiY = renderer.pageSize.getHeight() / renderer.pageSizeScaled.getHeight();
		renderer.defaultLineWidth = sourceDpi / baseDpi;
		int count = records.length;

		try
		{
			// index survives the loop so the error message names the record that failed.
			for (; index < count; ++index)
			{
				records[index].render(renderer, this, index);
			}
		}

		catch (MetafileException ex)
		{
			// Roll back the context. Since the context has been changed by the record rendering.
			renderer.restoreState();
			throw new MetafileException("Error playing metafile", new MetafileException("Error rendering record number " + index, ex));

		}
		// The graphics state is restored after success as well as on failure.
		renderer.restoreState();
	}

	/**
	* Render the metafile to a graphics using a transformation matrix.
	* 
	* @param gr A graphics to render into.
	* @param matrix A transformation matrix to render with.
	* @throws MetafileException 
	*/
	@Override
	public void renderTransformed(Graphics2D gr, AffineTransform matrix) throws MetafileException
	{
		// If the base metafile is attached, get the renderer from there.
		if (delegate != null)
		{
			delegate.renderTransformed(gr, matrix);
			return;
		}
		if (matrix == null)
		{
			renderTo(gr);
		}
		else
		{
			AffineTransform soureTransform = gr.getTransform();
			AffineTransform newTransform = null;
			if (soureTransform == null)
			{
				newTransform = new AffineTransform();
			}
			else
			{
				newTransform = (AffineTransform)soureTransform.clone();
			}
			// The matrix is applied inside the caller's current transform, and the caller's
			// transform is restored afterwards.
			newTransform.concatenate(matrix);
			gr.setTransform(newTransform);
			renderTo(gr);
			gr.setTransform(soureTransform);
		}
	}

	/**
	* Renders the image using the specified rendering context.
	* @param renderContext Rendering context.
	* @return Rendered render image, or null when rendering fails.
	*/
	public RenderedImage renderImage(RenderContext renderContext)
	{
		AffineTransform transform = renderContext.getTransform();
		// usedBounds is always null here, so the metafile bounds are used in both branches.
		Shape usedBounds = null;
		Rectangle intBounds = null;
		if (transform == null)
		{
			if (usedBounds != null)
			{
				intBounds = usedBounds.getBounds();
			}
			else
			{
				intBounds = bounds.getBounds();
			}
		}
		else
		{
			if (usedBounds == null)
			{
				usedBounds = bounds;
			}
			Shape transformedShape = transform.createTransformedShape(usedBounds);
			intBounds = transformedShape.getBounds();
		}
		BufferedImage bi = new BufferedImage(intBounds.width, intBounds.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gr = bi.createGraphics();
		RenderingHints hints = new RenderingHints(new HashMap());
		if (renderingHints != null)
		{
			hints.add(renderingHints);
		}
		RenderingHints contextHints = renderContext.getRenderingHints();
		if (contextHints != null)
		{
			hints.add(contextHints);
		}
		gr.addRenderingHints(hints);
		// Use the rendered image, wrapped in order to specify the offset.
		OffsetRenderedImage resultImage = new OffsetRenderedImage(bi, -intBounds.x, -intBounds.y, contextHints);

		try
		{
			if (transform == null)
			{
				transform = AffineTransform.getTranslateInstance(-intBounds.x, -intBounds.y);
			}
			else
			{
				// The translate is applied after the context transform. It has the same sign as
				// the offset given to OffsetRenderedImage, not the opposite one.
				transform.preConcatenate(AffineTransform.getTranslateInstance(-intBounds.x, -intBounds.y));
			}
			Color bgcolor = this.background;
			// Clear the background only when the background color is not totally transparent.
			if (bgcolor != null && bgcolor.getAlpha() > 0)
			{
				gr.setPaint(bgcolor);
				gr.fill(transform.createTransformedShape(this.bounds));
			}
			renderTransformed(gr, transform);
			return resultImage;
		}
		catch (MetafileException ex)
		{
			// Rendering failures return null instead of a partial image.
			return null;
		}
	}

	/**
	* Creates a metafile that draws the specified image.
	* @param image The image.
	* @return Metafile drawing the image.
	* @throws MetafileException 
	*/
	public static WmfMetafile fromImage(BufferedImage image) throws MetafileException
	{
		int[] results = new int[1];
		RasterData data = new RasterData(image, false, results);
		Rectangle rectangle = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());
		return createFromImage(data, rectangle, rectangle, 3907);
	}

	/**
	* Creates a metafile that draws the image given by its encoded bytes.
	* @param imageBytes The image bytes.
	* @return Metafile drawing the image.
	* @throws MetafileException 
	*/
	public static WmfMetafile fromImageBytes(byte[] imageBytes) throws MetafileException
	{
		int[] results = new int[1];
		RasterData data = new RasterData(imageBytes, results);
		Rectangle rectangle = new Rectangle(data.image.getMinX(), data.image.getMinY(), data.image.getWidth(), data.image.getHeight());
		return createFromImage(data, rectangle, rectangle, 3907);
	}

	// Builds a metafile from the template, holding a single image record.
	private static WmfMetafile createFromImage(RasterData data, Rectangle rectangle, Rectangle rectangle1, int kind)
	{
		try
		{
			// The template supplies the WMF header; its placeable header and records are then
			// replaced.
			WmfMetafile metafile = new WmfMetafile(new ByteArrayInputStream(loadTemplate()));
			ArrayList<MetafileRecord2> recordList = new ArrayList<MetafileRecord2>();
			PlaceableHeader header = metafile.placeableHeader = new PlaceableHeader();
			header.bounds = new Rectangle(0, 0, data.image.getWidth(), data.image.getHeight());
			header.dpi = 96;
			metafile.bounds = new Rectangle2D.Float(header.bounds.x, header.bounds.y, header.bounds.width, header.bounds.height);
			switch (kind)
			{
				case 3907:
				{
					recordList.add(new EmfTemplateRecord(data, rectangle, rectangle1));
					recordList.add(new SaveStateRecord());
					metafile.records = recordList.toArray(new MetafileRecord2[recordList.size()]);
					// The indexes are placed on the SaveStateRecord, so updateLayout inserts
					// nothing and the image record stays first.
					metafile.startIndex = metafile.endIndex = recordList.size() - 1;
					metafile.updateLayout();
					break;
				}
				default:
					throw new AssertionError("org.example.wmfkit internal error.");
			}
			return metafile;
		}
		catch (MetafileException ex)
		{
			throw new AssertionError("Error reading template EMF");
		}
	}

	/**
	* Gets the byte array containing the template WMF data.
	* @return Byte array containing the template WMF data.
	*/
	private static byte[] loadTemplate()
	{
		// The template is cached after the first successful read; this check is not synchronized,
		// so parallel first calls may each read it.
		if (templateBytes == null)
		{
			try
			{
				InputStream resourceStream = MetafileStream.class.getResourceAsStream("/com/belvovio/metadata/internal/c/a/i/internal/template.wmf");
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = resourceStream.read(buffer, 0, buffer.length)) >= 0)
				{
					output.write(buffer, 0, n);
				}
				templateBytes = output.toByteArray();
			}
			catch (IOException e)
			{
			}
		}
		return templateBytes;
	}

	/**
	* Gets the metafile item references to the raw data records.
	* 
	* @return Metafile item references.
	*/
	@Override
	public MetafileItemRef[] getItemRefs()
	{
		if (delegate != null)
		{
			return delegate.getItemRefs();
		}
		ArrayList<MetafileItemRef> itemRefs = new ArrayList<MetafileItemRef>();
		for (int i = 0; i < records.length; ++i)
		{
			// Only RawDataRecords with flags 15 are exposed as item references.
			if (records[i] instanceof RawDataRecord && ((RawDataRecord)records[i]).flags == 15)
			{
				itemRefs.add(new MetafileItemRef(this, i));
			}
		}
		MetafileItemRef[] itemRefArray = new MetafileItemRef[itemRefs.size()];
		itemRefs.toArray(itemRefArray);
		return itemRefArray;
	}

	/**
	* Populates the metafile resources from the records.
	*/
	@Override
	void populateResources()
	{
		if (delegate != null)
		{
			delegate.populateResources();
			return;
		}
		ArrayList<RecordSet> resourceList = new ArrayList<RecordSet>();
		for (int i = 0; i < records.length; ++i)
		{
			if (records[i] instanceof PayloadRecord)
			{
				addResource(resourceList, ((PayloadRecord)records[i]).payload);
			}
			else if (records[i] instanceof ShortPairRecord)
			{
				addResource(resourceList, ((ShortPairRecord)records[i]).payload);
			}
			else if (records[i] instanceof RectanglePointRecord)
			{
				addResource(resourceList, ((RectanglePointRecord)records[i]).payload);
			}
			else if (records[i] instanceof TwoRectanglesRecord)
			{
				addResource(resourceList, ((TwoRectanglesRecord)records[i]).payload);
			}
			else if (records[i] instanceof DibBitmapRecord)
			{
				addResource(resourceList, ((DibBitmapRecord)records[i]).bitmap);
			}
			else if (records[i] instanceof EndOfImageRecord)
			{
				addResource(resourceList, ((EndOfImageRecord)records[i]).payload);
			}
			else if (records[i] instanceof EmfTemplateRecord)
			{
				addResource(resourceList, ((EmfTemplateRecord)records[i]).transparent);
			}
		}
		resources = new RecordSet[resourceList.size()];
		resourceList.toArray(resources);
	}
	
	/**
	* Gets the WMF header.
	* @return WMF header.
	*/
	public WmfHeader getWmfHeader()
	{
		return wmfHeader;
	}

	/**
	* Writes the metafile to an image output stream.
	* @param imageOutput Image output stream.
	*/
	@Override
	protected void writeStream(ImageOutput imageOutput)
	{
		int maxHeaderSize = 0;
		int defaultSize = 0;
		int headerSize = 0;
		if (placeableHeader != null)
		{
			int curSize = placeableHeader.getSize();
			defaultSize += curSize;
			maxHeaderSize = curSize > maxHeaderSize ? curSize : maxHeaderSize;
			headerSize += curSize;
		}
		if (wmfHeader != null)
		{
			int curSize = wmfHeader.getSize();
			defaultSize += curSize;
			maxHeaderSize = curSize > maxHeaderSize ? curSize : maxHeaderSize;
		}
		for (int i = 0; i < records.length; ++i)
		{
			// Record coordinates and size are in words.
			int curSize = BinaryCodec.alignToWord((records[i].getSize()));
			defaultSize += curSize;
			// Unlike writeTo, record sizes feed maxHeaderSize here, so the buffer fits the largest
			// header or record and maxRecordSize is taken from the same value.
			maxHeaderSize = curSize > maxHeaderSize ? curSize : maxHeaderSize;
		}
		wmfHeader.fileSize = (defaultSize - headerSize + 1) / 2;
		wmfHeader.maxRecordSize = maxHeaderSize / 2;
		int dataLength = 0;
		try
		{
			byte[] dataBuffer = new byte[maxHeaderSize];
			if (placeableHeader != null)
			{
				int size = placeableHeader.getSize();
				int written = placeableHeader.writeTo(dataBuffer, 0);
				if (size != written)
				{
					throw new AssertionError("Internal error writing WmfPlaceableHeader");
				}
				imageOutput.write(dataBuffer, 0, written);
			}
			if (wmfHeader != null)
			{
				int size = wmfHeader.getSize();
				int written = wmfHeader.writeTo(dataBuffer, 0);
				if (size != written)
				{
					throw new AssertionError("Internal error writing WmfHeader");
				}
				imageOutput.write(dataBuffer, 0, written);
			}
			for (int i = 0; i < records.length; ++i)
			{
				int recordSize = records[i].getSize();
				short recordType = (short)records[i].getType();
				BinaryCodec.writeInt(dataBuffer, 0, (recordSize + 1) / 2);
				BinaryCodec.writeShort(dataBuffer, 4, recordType);
				dataLength = records[i].writeTo(dataBuffer, 6);
				if (recordSize != dataLength)
				{
					throw new AssertionError("Internal error writing WMF record (" + records[i].getType() + ")");
				}
				dataLength = BinaryCodec.alignToWord(dataLength);
				imageOutput.write(dataBuffer, 0, dataLength);
			}
		}
		finally
		{
			imageOutput.flush();
		}
	}

	/**
	* Create an empty metafile, filling it with the specific bounds.
	* 
	* @param width Width of the metafile.
	* @param height Height of the metafile.
	* @return Metafile, filled with the specified bounds.
	*/
	public static WmfMetafile createEmpty(int width, int height)
	{
		PlaceableHeader placeableHeader = new PlaceableHeader();
		placeableHeader.bounds = new Rectangle(0, 0, width, height);
		placeableHeader.dpi = 96;
		WmfHeader wmfHeader = new WmfHeader();
		wmfHeader.type = 1;
		wmfHeader.version = 768;
		SetPolyFillModeRecord mode = new SetPolyFillModeRecord((short)8);
		SetViewportOrgRecord origin = new SetViewportOrgRecord(0, 0);
		SetViewportExtRecord extent = new SetViewportExtRecord(width, height);
		SaveStateRecord state = new SaveStateRecord();
		// The SaveStateRecord is last, so addRecord places new records before it.
		MetafileRecord2[] records = { mode, origin, extent, state };
		return new WmfMetafile(placeableHeader, wmfHeader, records);
	}

	/**
	* Adds the record, just before the last record.
	* 
	* @param recordObject The WMF record.
	*/
	@Override
	public void addRecord(MetafileRecord recordObject)
	{
		// Inserts before the last record so the terminating record stays last; an empty array
		// fails with an index error.
		MetafileRecord2[] newRecords = new MetafileRecord2[records.length + 1];
		for (int i = 0; i < records.length - 1; ++i)
		{
			newRecords[i] = records[i];
		}
		newRecords[records.length - 1] = (MetafileRecord2)recordObject;
		newRecords[records.length] = records[records.length - 1];
		records = newRecords;
	}	
}
