/*
 * Represents one TIFF frame whose size, resolution, alpha and compression settings live in an
 * ImageOptions object, and serializes that frame to a stream. writeImage wraps the target stream
 * and calls writeFrame. writeFrame works on a deep copy of the options and first measures the IFD.
 * It then streams pixel rows into the space after the IFD through a FrameRowSource, whose
 * StripLayout records every strip's offset and byte count as rows finish. Finally it rewinds and
 * writes the IFD with those real values. For old-style JPEG, JpegStreamOffsets keeps a copy of the
 * written bytes so OldJpegFrame can locate the SOS marker and shift the first strip by it.
 */
package com.belvovio.metadata.internal.fileformats.tiff;

import com.belvovio.metadata.internal.shaded.lib.imaging.AlphaImage;
import com.belvovio.metadata.internal.shaded.lib.imaging.ByteSink;
import com.belvovio.metadata.internal.shaded.lib.imaging.Color;
import com.belvovio.metadata.internal.shaded.lib.imaging.DataInfo;
import com.belvovio.metadata.internal.shaded.lib.imaging.DisposableObject;
import com.belvovio.metadata.internal.shaded.lib.imaging.Image;
import com.belvovio.metadata.internal.shaded.lib.imaging.IntPixelSink;
import com.belvovio.metadata.internal.shaded.lib.imaging.LoadOptions;
import com.belvovio.metadata.internal.shaded.lib.imaging.OffsetStream;
import com.belvovio.metadata.internal.shaded.lib.imaging.PixelDataFormat;
import com.belvovio.metadata.internal.shaded.lib.imaging.Point;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.shaded.lib.imaging.Rectangle;
import com.belvovio.metadata.internal.shaded.lib.imaging.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.shaded.lib.imaging.exif.ExifData;
import com.belvovio.metadata.internal.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.shaded.lib.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.shaded.lib.imaging.fileformats.tiff.filemanagement.TiffWriterFactory;
import com.belvovio.metadata.internal.shaded.lib.imaging.fileformats.tiff.pathresources.PathResource;
import com.belvovio.metadata.internal.shaded.lib.imaging.fileformats.tiff.tifftagtypes.ByteArrayTag;
import com.belvovio.metadata.internal.shaded.lib.imaging.fileformats.tiff.tifftagtypes.ULongArrayTag;
import com.belvovio.metadata.internal.shaded.lib.imaging.fileformats.tiff.tifftagtypes.UnsignedShortArrayTag;
import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.access.FieldCopier;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.alpha.AlphaPreblender;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.collections.IntList;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.frames.FrameController;
import com.belvovio.metadata.internal.c.a.i.internal.tiffreader.JpegLoader;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.memory.MemoryOptions;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.pathdata.TiffResourceAccessor;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.processing.CompressionDetector;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.processing.ImageTransform;
import com.belvovio.metadata.internal.imaging.pixels.IntReplacingProcessor;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.processing.ScanlineReader;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.streaming.StripWriter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.tagbuilding.TiffBuilder;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.tagfactories.TagSetFactory;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.tagfactories.WriterFactory;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.tagsources.TagSource;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.tagwriting.MetadataTagWriter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.tiffcodec.ReaderFactory;
import com.belvovio.metadata.internal.tiff.raster.TiffIfdWriter;
import com.belvovio.metadata.internal.tiff.raster.TiffPageWriter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.tiffcodec.TiffRasterConverter;
import com.belvovio.metadata.internal.tiff.raster.TiffReaderBase;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.tiling.TileMath;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.Stream;
import com.belvovio.metadata.internal.shaded.lib.imaging.xmp.XmpMetadata;

/**
 * Frame image backed by ImageOptions; width and height are kept in their own fields and are
 * changed only by the constructors and updateDimensions, not read back from the options.
 */
public final class TiffImage extends RasterImage
{
	/**
	 * Settings used for both the property getters and writeFrame; set to null on release, after
	 * which the resolution accessors fall back to the base class values.
	 */
	private ImageOptions options;
	/**
	 * Reported height; updated by updateDimensions after resize or crop.
	 */
	private int height;
	private int width;
	/**
	 * Passed to writeFrame, where its primary and secondary entries are added to the IFD.
	 */
	private ExifData exif;
	/**
	 * Built from the options in the private constructor and exposed through
	 * getPathResources/setPathResources.
	 */
	private final TiffResourceAccessor pathResources;
	/**
	 * When true, releasing the image also disposes the page writer if it is a TiffPageWriter.
	 */
	private boolean ownsDisposable;

	/**
	 * Delegates to the private constructor first, so the raw-data flag, frame controller and path
	 * resources are set up before options and size are stored; null options raise
	 * ArgumentNullException.
	 */
	public TiffImage(ImageOptions options, int width, int height)
	{
		this(options);
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}

		this.options = options;
		this.width = width;
		this.height = height;
	}

	/**
	 * Same as the public constructor but also attaches a source image when one is given; reached
	 * through create.
	 */
	private TiffImage(ImageOptions options, int width, int height, Image source)
	{
		this(options);

		if (options == null)
		{
			throw new ArgumentNullException("options");
		}
		this.options = options;
		this.width = width;
		this.height = height;

		if (source != null)
		{
			setSource(source);
		}
	}

	/**
	 * Shared setup: raw-data copying starts disabled and path resources are derived from the
	 * options passed in.
	 */
	private TiffImage(ImageOptions options)
	{
		setUseRawData(false);
		setFrameController(new FrameController(this));
		pathResources = new TiffResourceAccessor(options);
	}

	/**
	 * The background color is stored in the options, so it is also the color writeFrame blends
	 * alpha onto.
	 */
	@Override
	public Color getBackgroundColor()
	{
		verifyAccess(AccessGuard.current());
		return getOptions().getBackgroundColor();
	}

	@Override
	public void setBackgroundColor(Color value)
	{
		getOptions().setBackgroundColor(value);
		verifyAccess(AccessGuard.current());
	}

	/**
	 * Requires both an extra-samples entry and a non-zero alpha storage value.
	 */
	@Override
	public boolean hasAlpha()
	{
		verifyAccess(AccessGuard.current());
		ImageOptions opts = getOptions();
		// alpha storage 0: unspecified
		return opts.isExtraSamplesPresent() && opts.getAlphaStorage() != 0;
	}

	/**
	 * Only alpha storage value 1 counts as a transparent color; other non-zero values report alpha
	 * through hasAlpha instead.
	 */
	@Override
	public boolean hasTransparentColor()
	{
		verifyAccess(AccessGuard.current());
		ImageOptions opts = getOptions();
		return opts.isExtraSamplesPresent() && opts.getAlphaStorage() == 1;
	}

	@Override
	public XmpMetadata getXmpData()
	{
		verifyAccess(AccessGuard.current());
		return xmpData;
	}

	@Override
	public void setXmpData(XmpMetadata value)
	{
		xmpData = value;
		verifyAccess(AccessGuard.current());
	}

	@Override
	public int getBitsPerPixel()
	{
		verifyNotDisposed();
		verifyAccess(AccessGuard.current());
		return getOptions().getBitsPerPixel();
	}

	/**
	 * Checks that the image is not disposed and passes the access check before returning the live
	 * options object, not a copy.
	 */
	public ImageOptions getOptions()
	{
		verifyNotDisposed();
		verifyAccess(AccessGuard.current());
		return options;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public int getWidth()
	{
		return width;
	}

	public ExifData getExif()
	{
		verifyAccess(AccessGuard.current());
		return exif;
	}

	public void setExif(ExifData value)
	{
		verifyAccess(AccessGuard.current());
		exif = value;
	}

	/**
	 * Prefers the XResolution rational from the options; the base value is used only when the
	 * options are null or hold no resolution, and only that path performs the access check.
	 */
	@Override
	public double getHorizontalResolution()
	{
		TiffRational resolution = null;
		if (options != null)
		{
			resolution = options.getXResolution();
		}

		if (resolution != null)
		{
			return resolution.getValueD();
		}
		else
		{
			verifyAccess(AccessGuard.current());
			return super.getHorizontalResolution();
		}
	}

	/**
	 * Stores the value as a TiffRational in the options so it is written with the frame; the base
	 * class keeps it only when no options exist.
	 */
	@Override
	public void setHorizontalResolution(double value)
	{
		if (options != null)
		{
			options.setXResolution(TiffRational.fromDouble(value));
		}
		else
		{
			super.setHorizontalResolution(value);
		}

		verifyAccess(AccessGuard.current());
	}

	/**
	 * Mirrors getHorizontalResolution using YResolution.
	 */
	@Override
	public double getVerticalResolution()
	{
		TiffRational resolution = null;
		if (options != null)
		{
			resolution = options.getYResolution();
		}

		if (resolution != null)
		{
			return resolution.getValueD();
		}
		else
		{
			verifyAccess(AccessGuard.current());
			return super.getVerticalResolution();
		}
	}

	/**
	 * Mirrors setHorizontalResolution using YResolution.
	 */
	@Override
	public void setVerticalResolution(double value)
	{
		if (options != null)
		{
			options.setYResolution(TiffRational.fromDouble(value));
		}
		else
		{
			super.setVerticalResolution(value);
		}

		verifyAccess(AccessGuard.current());
	}

	public ObjectList<PathResource> getPathResources()
	{
		verifyAccess(AccessGuard.current());
		return pathResources.getResources();
	}

	public void setPathResources(ObjectList<PathResource> value)
	{
		verifyAccess(AccessGuard.current());
		pathResources.setResources(value);
	}

	/**
	 * A frame inside a container shares the container's memory options; setMemoryManager refuses
	 * to change them in that case.
	 */
	@Override
	public MemoryOptions getMemoryOptions()
	{
		return getContainer() != null ? getContainer().getMemoryOptions() : super.getMemoryOptions();
	}

	/**
	 * Factory for the private constructor that attaches a source image.
	 */
	public static TiffImage create(ImageOptions options, int width, int height, Image source)
	{
		return new TiffImage(options, width, height, source);
	}

	/**
	 * Writes one frame at the writer's current position: the IFD is measured, the pixel data is
	 * written right after the space reserved for it, then the writer rewinds and writes the IFD
	 * with the real offsets. The caller's options are never modified, because all changes go to a
	 * deep copy that is disposed at the end. An empty rect means the whole source.
	 */
	public static void writeFrame(AlphaImage source, TiffWriter writer, boolean append, ImageOptions options, ExifData exif, XmpMetadata xmp, Rectangle rect)
	{
		ImageOptions frameOptions;
		// Locking the options while copying keeps concurrent frames that share one options object
		// from copying a half-changed state.
		synchronized (options)
		{
			frameOptions = (ImageOptions)options.deepCopy();
		}

		try
		{
			frameOptions.validate();

			if (rect.isEmpty())
			{
				rect = source.getBounds();
			}

			long width = rect.getWidth();
			frameOptions.setImageWidth(width);
			long height = rect.getHeight();
			frameOptions.setImageLength(height);

			// A tile size of zero means the whole frame is one tile, for example tile width 0 with
			// width 640 gives 640. Offsets and counts get one zero placeholder so the tags exist
			// when the IFD is measured; real values replace them later.
			boolean tiled = frameOptions.isTiled();
			if (tiled)
			{
				long tileWidth = frameOptions.getTileWidth();
				frameOptions.setTileWidth((tileWidth & 0xFFFFFFFFL) > 0 ? tileWidth : width);
				long tileLength = frameOptions.getTileLength();
				frameOptions.setTileLength((tileLength & 0xFFFFFFFFL) > 0 ? tileLength : height);
				frameOptions.setTileOffsets(new long[]{0});
				frameOptions.setTileByteCounts(new long[]{0});
			}
			else
			{
				// Rows per strip is kept only when it lies in 1..height, otherwise the frame
				// becomes one strip; for example height 100 with 0 or 200 gives 100.
				long rowsPerStrip = frameOptions.getRowsPerStrip();
				frameOptions.setRowsPerStrip((rowsPerStrip & 0xFFFFFFFFL) > 0 && (rowsPerStrip & 0xFFFFFFFFL) <= (height & 0xFFFFFFFFL) ? rowsPerStrip : height);
				frameOptions.setStripByteCounts(new long[]{0});
				frameOptions.setStripOffsets(new long[]{0});
			}

			// For JPEG, a source that CompressionDetector flags gets one strip or tile covering
			// the frame. Subsampling defaults to 2x2 for YCbCr and 1x1 otherwise, and only when
			// tag 530 is absent.
			int compression = frameOptions.getCompression();
			// 7: JPEG compression
			if (compression == 7)
			{
				if (CompressionDetector.requiresSingleStrip(source))
				{
					if (tiled)
					{
						frameOptions.setTileWidth(width);
						frameOptions.setTileLength(height);
					}
					else
					{
						frameOptions.setRowsPerStrip(height);
					}
				}

				// 530: YCbCrSubSampling tag, photometric 6: YCbCr
				if (!frameOptions.isTagPresent(530))
				{
					frameOptions.setYCbCrSubsampling(frameOptions.getPhotometric() == 6 ? new int[]{2, 2} : new int[]{1, 1});
				}
			}
			// 6: old-style JPEG compression
			else if (compression == 6)
			{
				if (tiled)
				{
					frameOptions.setTileWidth(width);
					frameOptions.setTileLength(height);
				}
				else
				{
					frameOptions.setRowsPerStrip(height);
				}

				// 513/514: JPEGInterchangeFormat and JPEGInterchangeFormatLength tags
				ULongArrayTag interchangeFormatTag = new ULongArrayTag(513);
				interchangeFormatTag.setValues(new long[]{0});
				frameOptions.addTag(interchangeFormatTag);
				ULongArrayTag interchangeLengthTag = new ULongArrayTag(514);
				interchangeLengthTag.setValues(new long[]{0});
				frameOptions.addTag(interchangeLengthTag);
			}

			// Ensures YCbCr output has subsampling for compressions other than JPEG; the JPEG
			// branch above has already set it.
			if (frameOptions.getPhotometric() == 6 && !frameOptions.isTagPresent(530))
			{
				frameOptions.setYCbCrSubsampling(new int[]{2, 2});
			}

			// Builds the tag set from the frame options, writes it through a builder bound to the
			// source and a copy of rect, and adds the built tag back into the options.
			TagSource tagSource = TagSetFactory.createTagSet(frameOptions);
			TiffBuilder builder = WriterFactory.createWriter(frameOptions, source, rect.copy());

			MetadataTagWriter tagWriter = new MetadataTagWriter(builder, tagSource, true);
			tagWriter.writeTags(frameOptions);
			frameOptions.addTag(builder.build(false));

			TiffDataType[] primaryEntries = null;
			TiffDataType[] secondaryEntries = null;
			if (exif != null)
			{
				primaryEntries = exif.getPrimaryEntries();
				secondaryEntries = exif.getSecondaryEntries();
			}

			TiffDataType[] extraEntries = null;
			// XMP held in the options takes precedence over the xmp argument.
			if (frameOptions.getXmpData() != null)
			{
				xmp = frameOptions.getXmpData();
			}

			// The XMP packet is written as UTF-8 bytes and kept separate from the option tags as
			// an extra IFD entry.
			if (xmp != null)
			{
				// 700: XMP packet tag
				ByteArrayTag xmpTag = new ByteArrayTag(700);
				String xml = xmp.toXml();
				xmpTag.setData(Encoding.getUtf8().getBytes(xml));
				extraEntries = new TiffDataType[]{xmpTag};
			}

			TiffIfdWriter ifdWriter = new TiffIfdWriter(frameOptions.getTags(), primaryEntries, secondaryEntries, extraEntries, frameOptions.isPreserveOrder());

			// Write tiff frame image data without IFD section.
			long position = writer.getPosition();
			long length = ifdWriter.measure(writer);

			// Old-style JPEG gets an OldJpegFrame so the first strip can later be adjusted by the
			// SOS offset.
			FrameRowSource frames = createRowSource(frameOptions, (position + length) & 0xFFFFFFFFL, writer, rect.getWidth(), rect.getHeight(), source.getMemoryOptions(), source.copier);

			try
			{
				// Only the part of rect that overlaps the source is read; with no overlap no
				// pixels are read, but reader.run still executes.
				Rectangle clipped = Rectangle.intersect(rect, source.getBounds());
				ScanlineReader reader = new ScanlineReader(source, rect, frames, source.getPalette(), true);
				try
				{
					if (clipped.getWidth() > 0 && clipped.getHeight() > 0)
					{
						// Raw CMYK bytes are copied without converting through ARGB only when the
						// source has raw data, the caller enabled it, photometric is 5 and the
						// source format is one of the CMYK formats.
						boolean copyRaw = source.isRawDataAvailable() // has raw data
										&& source.getUseRawData() // enabled by caller
										&& frameOptions.getPhotometric() == 5 // source format matches
										&& source.getPixelFormat() != null
										&& (PixelDataFormat.areEqual(source.getPixelFormat(), PixelDataFormat.getCmyk5()) || PixelDataFormat.areEqual(source.getPixelFormat(), PixelDataFormat.getCmyk()));

						if (copyRaw)
						{
							// The line buffer is declared as CMYK, with a line size of channel
							// count times the clipped width, which is the format RawDataCallback
							// accepts.
							DataInfo lineBuffer = new DataInfo();
							lineBuffer.setPixelFormat(PixelDataFormat.getCmyk());
							lineBuffer.setLineSize(lineBuffer.getPixelFormat().getChannelsCount() * clipped.getWidth());
							RawDataCallback callback = new RawDataCallback(frames, lineBuffer);
							source.readRaw(clipped, lineBuffer, callback);
						}
						else
						{
							// Pixels are delivered through sinks stacked around the scanline
							// reader: transparent-color pixels are replaced by the background, and
							// alpha is preblended onto the options' background when alpha storage
							// is 0.
							IntPixelSink sink = reader;
							if (source.hasTransparentColor())
							{
								sink = new IntReplacingProcessor(source.getTransparentColor().toArgb(), source.getBackgroundColor().toArgb(), sink);
							}

							if (source.hasAlpha() && frameOptions.getAlphaStorage() == 0)
							{
								sink = new AlphaPreblender(frameOptions.getBackgroundColor().toArgb(), sink);
							}

							source.readPixels(clipped, sink, true);
						}
					}

					reader.run();
				}
				finally
				{
					reader.close();
				}

				// Once the data is written, the layout's real offsets and counts replace the
				// placeholders in the options, and only those tags are collected for merging into
				// the measured IFD.
				ObjectList tags = new ObjectList();
				if (tiled)
				{
					frameOptions.setTileByteCounts(frames.getStripByteCounts());
					frameOptions.setTileOffsets(frames.getStripOffsets());
					// TileWidth, TileLength, TileByteCounts, TileOffsets
					tags.addItem(frameOptions.getTag(322));
					tags.addItem(frameOptions.getTag(323));
					tags.addItem(frameOptions.getTag(325));
					tags.addItem(frameOptions.getTag(324));
				}
				else
				{
					frameOptions.setStripByteCounts(frames.getStripByteCounts());
					frameOptions.setStripOffsets(frames.getStripOffsets());
					frameOptions.setRowsPerStrip(frames.getLayout().getRowsPerStrip());
					// RowsPerStrip, StripByteCounts, StripOffsets
					tags.addItem(frameOptions.getTag(278));
					tags.addItem(frameOptions.getTag(279));
					tags.addItem(frameOptions.getTag(273));
				}

				// 317: Predictor tag, reset to 1 (no prediction) for separated data
				if (frameOptions.getPhotometric() == 5 && frameOptions.isTagPresent(317))
				{
					UnsignedShortArrayTag p1 = ObjectConverter.castTo(frameOptions.getTag(317), UnsignedShortArrayTag.class);
					p1.getValues()[0] = 1;
					tags.addItem(p1);
				}

				// JPEGInterchangeFormat points at the data start. Its length is the first strip
				// offset minus the scaled data offset, plus the first strip byte count; both
				// offset and count already include the SOS shift from OldJpegFrame.
				if (frameOptions.getCompression() == 6)
				{
					long dataOffset = (position + length) & 0xFFFFFFFFL;
					ULongArrayTag interchangeFormatTag = ObjectConverter.castTo(frameOptions.getTag(513), ULongArrayTag.class);
					if (interchangeFormatTag != null && interchangeFormatTag.getValues() != null)
					{
						interchangeFormatTag.getValues()[0] = dataOffset & 0xFFFFFFFFL;
					}

					ULongArrayTag interchangeLengthTag = ObjectConverter.castTo(frameOptions.getTag(514), ULongArrayTag.class);
					if (interchangeLengthTag != null && interchangeLengthTag.getValues() != null)
					{
						interchangeLengthTag.getValues()[0] = ((frames.getStripOffsets()[0] - ObjectConverter.scaleLong(dataOffset, 10)) + frames.getStripByteCounts()[0]) & 0xFFFFFFFFL;
					}

					tags.addItem(interchangeFormatTag);
					tags.addItem(interchangeLengthTag);
				}

				// Merging replaces the placeholder entries, so the IFD keeps the size that was
				// measured earlier.
				ifdWriter.mergeEntries(tags);

				// The writer is rewound under its sync root, the same lock the strip writes use,
				// so the IFD lands in the reserved space. streamEnd tells the IFD writer where the
				// frame's data ends.
				long streamEnd = frames.getLayout().getStreamPosition();
				synchronized (writer.getSyncRoot())
				{
					writer.setPosition(position);
					ifdWriter.write(writer, streamEnd, append);
				}
			}
			finally
			{
				// Disposing the row source also disposes its reader; the outer finally disposes
				// the options copy even when writing fails.
				frames.dispose();
			}
		}
		finally
		{
			frameOptions.dispose();
		}
	}

	/**
	 * Frames owned by a container cannot have their own memory manager, matching getMemoryOptions.
	 */
	@Override
	public void setMemoryManager(MemoryOptions memoryOptions, boolean copyData)
	{
		if (getContainer() != null)
		{
			throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
		}

		super.setMemoryManager(memoryOptions, copyData);
	}

	/**
	 * The page writer is disposed only when this image owns it and it is a TiffPageWriter.
	 */
	private void disposeOwned()
	{
		if (ownsDisposable)
		{
			TiffPageWriter pageWriter = ObjectConverter.castTo(getPageWriter(), TiffPageWriter.class);
			if (pageWriter != null)
			{
				pageWriter.dispose();
			}
		}
	}

	/**
	 * Owned objects are disposed before the base release; options are cleared last.
	 */
	@Override
	protected void releaseManagedResources()
	{
		disposeOwned();
		super.releaseManagedResources();
		options = null;
	}

	/**
	 * Writes this frame alone over its full bounds, in append mode. The byte order and type
	 * descriptor come from a MultiPageTiffImage container when there is one; otherwise the code's
	 * defaults are used. The factory flag is true only when the descriptor differs from
	 * MultiPageTiffImage's own.
	 */
	@Override
	protected void writeImage(Stream stream)
	{
		verifyNotDisposed();
		MultiPageTiffImage multiPage = ObjectConverter.castTo(getContainer(), MultiPageTiffImage.class);
		// Without a multi-page container the Intel byte order (II) is used
		int byteOrder = multiPage == null ? 18761 : multiPage.getByteOrder();
		TypeDescriptor typeInfo = multiPage == null ? ObjectConverter.getTypeInfo(MultiPageTiffImage.class) : AnnotationTypeMatcher.fromImage(multiPage);
		OffsetStream offsetStream = new OffsetStream(stream);
		try
		{
			writeFrame(this, TiffWriterFactory.create(offsetStream, byteOrder, typeInfo != ObjectConverter.getTypeInfo(MultiPageTiffImage.class)), true, options, exif, xmpData, getBounds());
		}
		finally
		{
			offsetStream.dispose();
		}
	}

	/**
	 * A transform handler, when present, performs the resize; otherwise the base applyResize does.
	 * The dirty flag is set even if resizing throws, and the resizing flag is set in the outer
	 * finally.
	 */
	@Override
	public void resize(int width, int height, int interpolationMode)
	{
		try
		{
			synchronized (syncLock)
			{
				try
				{
					ImageTransform imageTransform = getHandler();
					if (imageTransform != null)
					{
						imageTransform.applyResize(width, height, interpolationMode);
					}
					else
					{
						applyResize(width, height, interpolationMode);
						verifyAccess(AccessGuard.current());
					}
					setDirty(true);
				}
				finally
				{
					setDirty(true);
				}
			}
		}
		finally
		{
			setResizing(true);
		}
	}

	/**
	 * Passes a copy of the rectangle, so the handler or crop cannot change the caller's instance.
	 */
	@Override
	public void cropRegion(Rectangle rectangle)
	{
		if (getHandler() != null)
		{
			getHandler().crop(rectangle.copy());
		}
		else
		{
			crop(rectangle.copy());
		}
	}

	/**
	 * This is where resize and crop results reach getWidth/getHeight; the frame is marked dirty so
	 * it is rewritten.
	 */
	@Override
	protected void updateDimensions(int width, int height)
	{
		this.width = width;
		this.height = height;
		setDirty(true);
	}

	/**
	 * Compression 6 selects OldJpegFrame; StripLayout.create makes the matching choice, so that
	 * frame always gets a JpegStreamOffsets layout.
	 */
	private static FrameRowSource createRowSource(ImageOptions options, long offset, TiffWriter writer, int width, int height, MemoryOptions memoryOptions, FieldCopier copier)
	{
		FrameRowSource frameRows;
		if (options.getCompression() == 6)
		{
			frameRows = new OldJpegFrame(options, offset, writer, width, height, memoryOptions, copier);
		}
		else
		{
			frameRows = new FrameRowSource(options, offset, writer, width, height, memoryOptions, copier);
		}

		return frameRows;
	}

	/**
	 * Adapts raw byte callbacks to FrameRowSource.processRawData; any line format other than the
	 * two CMYK formats is rejected with NotSupportedException.
	 */
	private static class RawDataCallback implements ByteSink
	{
		private final FrameRowSource source;
		private final DataInfo lineBuffer;

		public RawDataCallback(FrameRowSource source, DataInfo lineBuffer)
		{
			this.source = source;
			this.lineBuffer = lineBuffer;
		}

		@Override
		public void write(Rectangle rectangle, byte[] bytes, Point start, Point end)
		{
			// The short overload forwards with no load options.
			write(rectangle, bytes, start, end, null);
		}

		@Override
		public void write(Rectangle rectangle, byte[] bytes, Point start, Point end, LoadOptions loadOptions)
		{
			PixelDataFormat format = lineBuffer.getPixelFormat();
			if (PixelDataFormat.areEqual(format, PixelDataFormat.getCmyk()) || PixelDataFormat.areEqual(format, PixelDataFormat.getCmyk5()))
			{
				source.processRawData(rectangle, bytes, lineBuffer);
			}
			else
			{
				throw new NotSupportedException(StringHelper.format("PixelDataFormat {0} does not support raw data loading.", new Object[]{lineBuffer.getPixelFormat()}));
			}
		}
	}

	/**
	 * Old-style JPEG frame that reports the first strip shifted by the SOS marker offset found in
	 * its own written bytes. Tiled output with more than one tile is rejected in the constructor.
	 */
	private static class OldJpegFrame extends FrameRowSource
	{

		public OldJpegFrame(ImageOptions options, long offset, TiffWriter writer, int width, int height, MemoryOptions memoryOptions, FieldCopier copier)
		{
			super(options, offset, writer, width, height, memoryOptions, copier);
			if (options.isTiled())
			{
				if (TileMath.countTiles(width, height, options.getTileWidth() & 0xFFFFFFFFL, options.getTileLength() & 0xFFFFFFFFL) > 1)
				{
					throw new NotSupportedException("Multitile TIFF with OJpeg compression is not currently supported.");
				}
			}
		}

		/**
		 * The offset is cached only after the marker has been found; until then it stays -1 and
		 * the lookup repeats on every call.
		 */
		private boolean oldJpegOffsetKnown = false;
		private int oldJpegOffset = -1;

		/**
		 * Works on a copy, so the layout's own array stays unshifted. For example, layout offset
		 * 1000 with SOS at 600 gives 1600.
		 */
		@Override
		public long[] getStripOffsets()
		{
			long[] offsets = getLayout().getStripOffsets();
			long[] adjusted = new long[offsets.length];
			System.arraycopy(offsets, 0, adjusted, 0, adjusted.length);
			adjusted[0] = (adjusted[0] + readOldJpegOffset()) & 0xFFFFFFFFL;
			return adjusted;
		}

		/**
		 * The count shrinks by the same amount the offset grew, for example 5000 becomes 4400 with
		 * SOS at 600, so the strip still ends at the same byte.
		 */
		@Override
		public long[] getStripByteCounts()
		{
			long[] counts = getLayout().getStripByteCounts();
			long[] adjusted = new long[counts.length];
			System.arraycopy(counts, 0, adjusted, 0, adjusted.length);
			adjusted[0] = (adjusted[0] - readOldJpegOffset()) & 0xFFFFFFFFL;
			return adjusted;
		}

		/**
		 * Rewinds the captured buffer, parses it as a JPEG and takes the first SOS marker position
		 * from the loader's frames. The image and stream are released either way, and any
		 * RuntimeException becomes ConverterInstantiationException. A layout that is not
		 * JpegStreamOffsets yields -1.
		 */
		private int readOldJpegOffset()
		{
			if (!oldJpegOffsetKnown)
			{
				try
				{
					JpegStreamOffsets streamOffsets = ObjectConverter.castTo(getLayout(), JpegStreamOffsets.class);
					if (streamOffsets != null)
					{
						JpegLoader loader = new JpegLoader();
						streamOffsets.getBuffer().setPosition(0);

						OffsetStream stream = null;
						try
						{
							stream = new OffsetStream(streamOffsets.getBuffer());
							JpegImage image = (JpegImage)loader.load(stream, null);
							try
							{
								// offset of the SOS (0xDA) marker
								IntList markers = JpegLoader.getFrame((byte)0xDA, loader.getFrames());
								if (markers != null && markers.getSize() != 0)
								{
									oldJpegOffset = markers.at(0);
									oldJpegOffsetKnown = true;
								}
							}
							finally
							{
								image.dispose();
							}
						}
						finally
						{
							StreamRegistry.release(stream);
						}
					}
				}
				catch (RuntimeException ex)
				{
					throw new ConverterInstantiationException("Failed to load JPEG image with old-style compression", ex);
				}
			}

			return oldJpegOffset;
		}
	}

	/**
	 * Pixel sink for one frame: incoming rows go to a TiffReaderBase built from the options, with
	 * the StripLayout passed as its strip writer.
	 */
	private static class FrameRowSource extends DisposableObject implements IntPixelSink
	{
		private final StripLayout layout;
		private TiffReaderBase reader;

		/**
		 * The layout uses the reader's height, and reverses bit order when the reader's fill order
		 * is 2.
		 */
		public FrameRowSource(ImageOptions options, long offset, TiffWriter writer, int width, int height, MemoryOptions memoryOptions, FieldCopier copier)
		{
			reader = ReaderFactory.create(options, width, height, memoryOptions, copier);

			long rowsPerStrip = options.getRowsPerStrip();
			this.layout = StripLayout.create(options, writer, offset, reader.getHeight() & 0xFFFFFFFFL, rowsPerStrip, reader.getOptions().getFillOrder() == 2);
		}

		public long[] getStripOffsets()
		{
			return layout.getStripOffsets();
		}

		public long[] getStripByteCounts()
		{
			return layout.getStripByteCounts();
		}

		public StripLayout getLayout()
		{
			return layout;
		}

		/**
		 * OutOfMemoryError while encoding rows is rethrown as ConverterInstantiationException.
		 */
		@Override
		public void write(Rectangle rectangle, int[] pixels, Point start, Point end)
		{
			try
			{
				reader.readRowsInt(pixels, rectangle, layout);
			}
			catch (OutOfMemoryError ex)
			{
				throw new ConverterInstantiationException("Fatal error", ex);
			}
		}

		public void processRawData(Rectangle rectangle, byte[] data, DataInfo lineBuffer)
		{
			try
			{
				reader.readRowsByte(data, rectangle, layout, lineBuffer);
			}
			catch (OutOfMemoryError ex)
			{
				throw new ConverterInstantiationException("Fatal error", ex);
			}
		}

		/**
		 * The reader is cleared after disposal, so a second release does nothing.
		 */
		@Override
		protected void releaseManagedResources()
		{
			if (reader != null)
			{
				reader.dispose();
				reader = null;
			}
			super.releaseManagedResources();
		}
	}

	/**
	 * Strip layout that also keeps every written byte in memory, so the old-style JPEG stream can
	 * be parsed again after writing.
	 */
	private static class JpegStreamOffsets extends StripLayout
	{
		private final ByteStream buffer;

		public JpegStreamOffsets(ImageOptions options, TiffWriter writer, long startOffset, long height, long rowsPerStrip, boolean reverseFillOrder)
		{
			super(options, writer, startOffset, height, rowsPerStrip, reverseFillOrder);
			buffer = new ByteStream();
		}

		public Stream getBuffer()
		{
			return buffer;
		}

		/**
		 * The base class writes and updates the position and count first; the same bytes are then
		 * appended to the buffer.
		 */
		@Override
		public void processBuffer(byte[] data, int length)
		{
			super.processBuffer(data, length);
			buffer.write(data, 0, length);
		}

		@Override
		public void writeStream(ByteStream stream)
		{
			super.writeStream(stream);
			stream.writeTo(buffer);
		}
	}

	/**
	 * Writes encoded data sequentially from a start offset and records each strip's offset and
	 * byte count. Positions and counts wrap at 32 bits.
	 */
	private static class StripLayout implements StripWriter
	{
		private final TiffWriter writer;
		private final long rowsPerStrip;
		private final long[] stripOffsets;
		private final long[] stripByteCounts;
		private final long rowFlushInterval;
		private final boolean reverseFillOrder;
		private long streamPosition;
		private long rowCount;
		private long stripIndex;
		private long stripByteCount;

		/**
		 * Without tiling, the strip count is the height divided by rows per strip, rounded up:
		 * height 100 with 30 rows gives 3 plus 1 for the 10 remaining rows, so 4. With tiling it
		 * is tiles across times tiles down. A planar configuration other than 1 multiplies the
		 * count by samples per pixel, for example 4 strips and 3 samples give 12.
		 */
		public StripLayout(ImageOptions options, TiffWriter writer, long startOffset, long height, long rowsPerStrip, boolean reverseFillOrder)
		{
			this.reverseFillOrder = reverseFillOrder;

			this.writer = writer;
			this.streamPosition = startOffset;

			long stripCount;
			if (options.isTiled())
			{
				this.rowsPerStrip = options.getTileLength();
				stripCount = (long)TileMath.tileCount(options.getImageWidth() & 0xFFFFFFFFL, options.getTileWidth() &
						0xFFFFFFFFL) * TileMath.tileCount(options.getImageLength() & 0xFFFFFFFFL, options.getTileLength() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
			}
			else
			{
				long effectiveRows = (rowsPerStrip & 0xFFFFFFFFL) == 0 ? height : rowsPerStrip;
				this.rowsPerStrip = effectiveRows;
				stripCount = ((height & 0xFFFFFFFFL) / (effectiveRows & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
				if (((height & 0xFFFFFFFFL) % (effectiveRows & 0xFFFFFFFFL) & 0xFFFFFFFFL) != 0)
				{
					stripCount += 1;
				}
			}

			long totalStrips = options.getPlanarConfiguration() == 1 ? stripCount : (stripCount & 0xFFFFFFFFL) * (options.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
			stripOffsets = new long[(int)(totalStrips & 0xFFFFFFFFL)];
			stripByteCounts = new long[(int)(totalStrips & 0xFFFFFFFFL)];
			getStripOffsets()[0] = ObjectConverter.scaleLong(startOffset, 10);
			// The flush interval forces the last strip closed at the image height, or at the
			// padded height for tiles, even when it is shorter than rows per strip.
			rowFlushInterval = options.isTiled() ? (TileMath.paddedLength(height & 0xFFFFFFFFL, options.getTileLength() & 0xFFFFFFFFL) & 0xFFFFFFFFL) : height;
		}

		public long[] getStripOffsets()
		{
			return stripOffsets;
		}

		public long[] getStripByteCounts()
		{
			return stripByteCounts;
		}

		public long getRowsPerStrip()
		{
			return rowsPerStrip;
		}

		public long getStreamPosition()
		{
			return streamPosition;
		}

		public static StripLayout create(ImageOptions options, TiffWriter writer, long offset, long height, long rowsPerStrip, boolean reverseFillOrder)
		{
			StripLayout layout;
			if (options.getCompression() == 6)
			{
				layout = new JpegStreamOffsets(options, writer, offset, height, rowsPerStrip, reverseFillOrder);
			}
			else
			{
				layout = new StripLayout(options, writer, offset, height, rowsPerStrip, reverseFillOrder);
			}
			return layout;
		}

		/**
		 * Bits are reversed first when the fill order requires it. The write happens under the
		 * writer's sync root because the IFD write and other frames share that writer, and the
		 * position is set explicitly before each write.
		 */
		@Override
		public void processBuffer(byte[] data, int length)
		{
			if (reverseFillOrder)
			{
				TiffRasterConverter.reverseBitOrder(data, 0, length);
			}
			synchronized (writer.getSyncRoot())
			{
				writer.setPosition(streamPosition);
				writer.write(data, 0, length);
			}
			streamPosition = (streamPosition + length) & 0xFFFFFFFFL;
			stripByteCount = (stripByteCount & 0xFFFFFFFFL) + (length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		}

		/**
		 * With reversed fill order the stream is copied into an array so its bits can be flipped;
		 * otherwise it is written directly. Both paths advance the position and count by the
		 * stream length.
		 */
		@Override
		public void writeStream(ByteStream stream)
		{
			int length = (int)stream.getLength();
			if (reverseFillOrder)
			{
				byte[] data = new byte[length];
				stream.read(data, 0, length);
				TiffRasterConverter.reverseBitOrder(data, 0, length);
				synchronized (writer.getSyncRoot())
				{
					writer.setPosition(streamPosition);
					writer.write(data, 0, length);
				}
			}
			else
			{
				synchronized (writer.getSyncRoot())
				{
					writer.setPosition(streamPosition);
					writer.writeTo(stream);
				}
			}
			streamPosition += length;
			stripByteCount = (stripByteCount & 0xFFFFFFFFL) + (length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		}

		@Override
		public void finishRow()
		{
			finishRows(1);
		}

		@Override
		public void finishRows(int rows)
		{
			// One row at a time, so every strip boundary crossed inside the batch closes its strip.
			for (int i = 0; i < rows; i++)
			{
				finishOneRow();
			}
		}

		/**
		 * Closes the current strip when the row count reaches a multiple of rows per strip or of
		 * the flush interval. For example, with 30 rows per strip and height 100, strips close
		 * after rows 30, 60, 90 and 100. After the last strip the index equals the array length,
		 * so no further offset is stored.
		 */
		private void finishOneRow()
		{
			rowCount = (rowCount & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL;

			if (((rowCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0 || ((rowCount & 0xFFFFFFFFL) % (rowFlushInterval & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0)
			{
				stripByteCounts[(int)(stripIndex++)] = stripByteCount;

				if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length)
				{
					stripOffsets[(int)(stripIndex)] = streamPosition;
				}

				stripByteCount = 0;
			}
		}
	}
}
