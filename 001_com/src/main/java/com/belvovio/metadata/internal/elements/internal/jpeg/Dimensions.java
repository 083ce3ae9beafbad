package com.belvovio.metadata.internal.elements.internal.jpeg;

import com.belvovio.metadata.internal.elements.internal.codec.JpegSettings;
import com.belvovio.metadata.internal.elements.internal.color.ColorRange;
import com.belvovio.metadata.internal.elements.internal.conversion.PixelConverter;
import com.belvovio.metadata.internal.elements.internal.drawing.PixelFormat2;
import com.belvovio.metadata.internal.elements.internal.drawing.PixelWriter;
import com.belvovio.metadata.internal.elements.internal.drawing.PixelWriterBase;
import com.belvovio.metadata.internal.elements.internal.drawing.Profiles;
import com.belvovio.metadata.internal.elements.internal.drawing.SubStream;
import com.belvovio.metadata.internal.elements.internal.drawing.Surface;
import com.belvovio.metadata.internal.elements.internal.drawing.ValueReplacer;
import com.belvovio.metadata.internal.elements.internal.drawing.WriterOptions;
import com.belvovio.metadata.internal.elements.internal.encoding.TextEncoding;
import com.belvovio.metadata.internal.elements.internal.errors.ImageException;
import com.belvovio.metadata.internal.elements.internal.exif.ExifData;
import com.belvovio.metadata.internal.elements.internal.options.DrawOptions;
import com.belvovio.metadata.internal.elements.internal.raster.ColorBitmap;
import com.belvovio.metadata.internal.elements.internal.streams.BigEndianReader;
import com.belvovio.metadata.internal.elements.internal.text.StringFormatter;
import com.belvovio.metadata.internal.elements.internal.tiff.Rational;
import com.belvovio.metadata.internal.elements.internal.utils.TypeUtil;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.elements.system.io.MemoryStream2;
import com.belvovio.metadata.internal.elements.system.io.Stream2;

/**
 * Provides low level access to jpeg codec settings.
 */
public final class Dimensions extends PixelWriterBase
{
	private JpegSettings settings;
	private int width;
	private int height;
	private boolean enabled;
	private ColorRange primaryRange;
	private ColorRange secondaryRange;

	/**
	 * Initializes Jpeg codec settings with width and height values.
	 * @param width The value of width.   
	 * @param height The value of height.   
	 */
	public Dimensions(int width, int height)
	{
		// Starts from a fresh JpegSettings, so the color type and other settings keep that class's
		// defaults.
		this(new JpegSettings(), width, height);
	}

	/**
	 * Initializes Jpeg codec settings with specified values.
	 * @param settings Settings
	 * @param width The value of width.   
	 * @param height The value of height.   
	 */
    public Dimensions(JpegSettings settings, int width, int height)
	{
		// The settings object is kept by reference; the name, Exif and JFIF accessors read and
		// write through it.
		this.settings = settings;
		this.width = width;
		this.height = height;
	}

	/**
	 * Initializes Jpeg codec settings with specified values on the base of existing data.
	 * @param width The value of width.   
	 * @param height The value of height.   
	 * @param colors Array representing image, which shall be used as drawing data for bitmap.
	 */
	public Dimensions(int width, int height, int[] colors)
	{
        // Chains to the two-argument constructor first so settings exist before the bitmap is
        // created and handed over.
        this(width, height);
        ColorBitmap jBitmap = new ColorBitmap(getWidth(), getHeight(), colors);
		jBitmap.setOptions(this.getOptions());
        this.onBitmapCreated(jBitmap);
    }

	/**
	 * Initializes Jpeg codec settings with specified values on the base of existing drawing data.
	 * @param width The value of width.   
	 * @param height The value of height.   
	 * @param format The format of stored drawing data.
	 * @param options Additional drawing options.
	 */
    public Dimensions(int width, int height, int format, DrawOptions options)
    {
        // Must run before the switch, because it creates the settings instance the switch writes
        // into.
        this.initialize(options, width, height);
        // Maps the drawing format to a codec color type, which toPixelFormat maps back: 0 to CMYK,
        // 1 to YCCK, 3 to YCbCr, 4 to RGB24, 5 to grayscale. Any other value throws.
        switch (format)
        {
            case 0:
                settings.setColorType(0);
                break;
            case 1:
                settings.setColorType(4);
                break;
            case 3:
                settings.setColorType(1);
                break;
            case 4:
                settings.setColorType(2);
                break;
            case 5:
                settings.setColorType(3);
                break;
            default:
                throw new ArgumentOutOfRangeException2("pixelFormat");
        }
    }

	/**
	 * Gets underlying codec {@link JpegSettings} instance which represents all used settings.
	 * @returns Underlying codec {@link JpegSettings} instance.      
	 */
	public JpegSettings getSettings()
	{
		return settings;
	}

	/**
	 * Gets/Sets user defined bitmap name.
	 * @returns Bitmap name.      
	 */
	public String getName()
	{
		return settings.getName();
	}

	public void setName(String value)
	{
		settings.setName(value);
	}

	/**
	 * Gets/Sets the Exif metadata.
	 * @returns Exif metadata.      
	 */
	public ExifData getExifData()
    {
        return settings.getExifData();
    }

	/**
	 * Gets/Sets the Exif metadata.
	 * @returns Exif metadata.      
	 */
    public void setExifData(ExifData value)
    {
        settings.setExifData(value);
    }

	/**
	 * Height of the bitmap to be created (in pixels).
	 * @returns Bitmap height.      
	 */
    @Override
    public int getHeight()
	{
		return height;
	}

	/**
	 * Gets/Sets Jfif information.
	 * @returns JfifHeader instance.      
	 */
	public JfifHeader getJfifHeader()
	{
		return settings.getJfifHeader();
	}

	/**
	 * Gets/Sets Jfif information.
	 * @returns JfifHeader instance.      
	 */
	public void setJfifHeader(JfifHeader value)
	{
		settings.setJfifHeader(value);
	}

	/**
	 * Gets image colour scheme.
	 * @returns Jpeg colour scheme.      
	 */
    @Override
    public PixelFormat2 getPixelFormat()
	{
		return Dimensions.toPixelFormat(settings.getColorType());
	}

	/**
	 * Width of the bitmap to be created (in pixels).
	 * @returns Bitmap width.      
	 */
    @Override
    public int getWidth()
	{
		return width;
	}

	/**
	 * Gets the primary color range.
	 * @returns Primary color range.
	 */
	public ColorRange getPrimaryRange()
	{
		return primaryRange;
	}

	/**
	 * Sets the primary color range.
	 * @param value Primary color range.
	 */
	public void setPrimaryRange(ColorRange value)
	{
		primaryRange = value;
	}

	/**
	 * Gets the secondary color range.
	 * @returns Secondary color range.
	 */
	public ColorRange getSecondaryRange()
	{
		return this.secondaryRange;
	}

	/**
	 * Sets the secondary color range.
	 * @param value Secondary color range.
	 */
	public void setSecondaryRange(ColorRange value)
	{
		this.secondaryRange = value;
	}

	/**
	 * Gets the enabled flag.
	 * @returns The flag state.      
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * Sets the enabled flag.
	 * @param value True if enabled; otherwise, false.      
	 */
	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

    /**
     * Builds a complete APP1 segment: 0xFF 0xE1, a 16-bit length, a six-byte identifier and the
     * serialized Exif data. Oversized payloads are rejected with ImageException before anything is
     * written.
     */
    static byte[] buildExifSegment(ExifData exifData)
    {
        byte[] data = exifData.serialize();
        if (data.length > 65527)
            throw new ImageException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");

        BigEndianReader writer = new BigEndianReader(new MemoryStream2());
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xE1);
        // The length counts itself (2 bytes), the identifier (6) and the payload, but not the
        // marker; a 100-byte payload gives 108.
        writer.writeUInt16(TypeUtil.convertToUInt16((Integer)(data.length + 6 + 2), 9));
        writer.writeBytes(new byte[] {69, 120, 105, 102, 0, 0});
        writer.writeBytes(data);

        return writer.toArray();
    }

    /**
     * Writes SOI first, then the JFIF header, Exif, comment and color-type segments in that order,
     * then pixel data, and EOI last. Every header segment must be written before the encoder emits
     * pixel data.
     */
    static void writeImage(PixelWriter writer, Stream2 stream, JfifHeader header, ExifData exif, JpegSettings settings)
    {
        PointF2 os = new PointF2(stream);

        writeSoi(os);

        // A resolution goes into Exif when Exif is present, with unit 2 (inches), leaving the JFIF
        // header as it is. Otherwise it goes into the JFIF header, creating one if needed, so the
        // resolution is always written in one of the two.
        if (settings.getResolution() != null)
        {
            if (exif != null)
            {
                // Values are converted to whole numbers over a denominator of 1, so a fractional
                // resolution loses its fraction.
                exif.setXResolution(new Rational(TypeUtil.convertToUInt32(Double.valueOf(settings.getResolution().getHorizontal()), 14), 1L));
                exif.setYResolution(new Rational(TypeUtil.convertToUInt32(Double.valueOf(settings.getResolution().getVertical()), 14), 1L));
                exif.setResolutionUnit(2);
            }
            else
            {
                if (header == null) header = new JfifHeader();
                header.setXDensity(TypeUtil.convertToInt32(Double.valueOf(settings.getResolution().getHorizontal()), 14));
                header.setYDensity(TypeUtil.convertToInt32(Double.valueOf(settings.getResolution().getVertical()), 14));
            }
        }

        if (header != null)
            JfifHeader.write(header, os);

        writeExif(os, exif);

        if (settings != null && !StringFormatter.isNullOrEmpty(settings.getName()))
            writeComment(os, settings.getName());

        // Color type 3 (grayscale output) gets ICC profile segments, falling back to the default
        // profile, and an app header with transform 2. The profile range and a default target
        // profile are stored into settings, so this call changes the settings passed in.
        if (settings.getColorType() == 3)
        {
            Stream2 iccProfileStream = settings.getIccProfile() != null ? settings.getIccProfile().getStream() : Profiles.getDefaultIccProfile().getStream();
            IccProfileHandler.writeSegments(iccProfileStream, stream);

			AppHeader appHeader = new AppHeader();
            appHeader.setVersion(100);
            appHeader.setFlags0(0);
            appHeader.setFlags1(0);
            appHeader.setTransform((byte)2);
            
			AppHeader.write(stream, appHeader);

            settings.setProfileRange(new ColorRange(iccProfileStream));
            if (settings.getTargetProfile() == null)
                settings.setTargetProfile(Profiles.getDefaultTargetProfile());
        }

        // Color type 4 (YCCK output) gets an app header with transform 0 and no ICC profile.
        if (settings.getColorType() == 4)
		{
			AppHeader appHeader = new AppHeader();
            appHeader.setVersion(100);
            appHeader.setFlags0(0);
            appHeader.setFlags1(0);
            appHeader.setTransform((byte)0);

            AppHeader.write(stream, appHeader);
        }

        Surface surface = new Surface();
        PixelFormat2 outputFormat = Dimensions.toPixelFormat(settings.getColorType());
        // The converter and encoder are built from the whole image bounds; every load call below
        // passes the same bounds.
        PixelConverter converter = new PixelConverter(writer.getImage().getBounds(), settings, os, outputFormat);
		EncodeArgs args = new EncodeArgs(os, settings, writer, outputFormat, converter);
        surface.setPixelFormat(outputFormat);
        Encoder encoder = Encoder.create(args, settings);

        // Raw data is passed through only when the writer offers it and the output is not color
        // type 3; otherwise pixels go through the encoder.
        if (writer.isRawDataAvailable() && settings.getColorType() != 3)
        {
            surface.setPalette(null);
            surface.setRawDataFormat(writer.getRawDataFormat());
            surface.setPalette(writer.getPalette());
            surface.setRawDataSettings(writer.getRawDataSettings());
            // Bytes per row, e.g. 100 pixels at 3 bytes per pixel gives 300.
            surface.setLineSize(writer.getWidth() * surface.getRawDataFormat().getBytesPerPixel());
            writer.loadRawData(writer.getImage().getBounds(), surface, args);
        }
        else if (writer.isReplacingValues())
        {
            // Pixels go to the replacer, built from the writer's old and new values, which
            // forwards to the encoder.
            ValueReplacer replacer = new ValueReplacer(writer.getOldValue(), writer.getNewValue(), encoder);

            writer.loadPixels(writer.getImage().getBounds(), replacer);
        }
        else
        {
            writer.loadPixels(writer.getImage().getBounds(), encoder);
        }

        writeEoi(os);
    }

    /**
     * Reverse of the mapping in the format constructor: codec color type to output pixel format.
     * Values outside 0..4 throw.
     */
    public static PixelFormat2 toPixelFormat(int pixelFormat)
    {
        PixelFormat2 outputFormat;
        switch (pixelFormat)
        {
            case 0:
                outputFormat = PixelFormat2.createCmyk();
                break;
            case 1:
                outputFormat = PixelFormat2.createYCbCr();
                break;
            case 2:
                outputFormat = PixelFormat2.createRgb24();
                break;
            case 3:
                outputFormat = PixelFormat2.createGrayscale();
                break;
            case 4:
                 outputFormat = PixelFormat2.createYcck();
                break;
            default:
                throw new ArgumentOutOfRangeException2("colorType");
        }
        return outputFormat;
    }

    @Override
    protected void save(Stream2 stream)
    {
        // Uses this instance's own JFIF header and Exif, both held in settings.
        writeImage(this, stream, this.getJfifHeader(), this.getExifData(), this.settings);
    }

    @Override
    protected void initSurface(int width, int height)
    {
        // Only the stored size changes; settings are left untouched.
        this.width = width;
        this.height = height;
    }

    public static void writeExif(SubStream stream, ExifData exif)
    {
        // No Exif means no APP1 segment is written at all.
        if (exif == null)
            return;

        byte[] bytes = buildExifSegment(exif);
        stream.write(bytes, 0, bytes.length);
    }

    public static void writeSoi(SubStream stream)
    {
        stream.writeByte((byte)0xFF);
        stream.writeByte((byte)0xD8);
    }

    public static void writeEoi(PointF2 os)
    {
        os.writeByte((byte)0xFF);
        os.writeByte((byte)0xD9);
    }

    private static void writeComment(SubStream stream, String str)
    {
        // Null or empty text writes no COM segment. Text is encoded with the default text
        // encoding, so the byte count, not the character count, sets the length.
        if (StringFormatter.isNullOrEmpty(str))
            return;

        byte[] rawComment = TextEncoding.getDefault().getBytes(str);
        if (rawComment.length > 65533)
            throw new ImageException("Comment could not be greater than 65533 bytes");

        BigEndianReader writer = new BigEndianReader(new MemoryStream2());
        writer.writeByte((byte)0xFF);
        writer.writeByte((byte)0xFE);
        // The length counts itself and the text bytes; a 3-byte comment gives 5.
        writer.writeUInt16(TypeUtil.convertToUInt16((Integer)(rawComment.length + 2), 9));
        writer.writeBytes(rawComment);
        byte[] bytes = writer.toArray();
        stream.write(bytes, 0, bytes.length);
    }

	private void initialize(DrawOptions options, int width, int height)
    {
        // Always replaces settings with a new instance. Only Exif, name and JFIF header are
        // copied, and only when the options carry a writer that is itself a Dimensions; everything
        // else keeps the defaults.
        this.setOptions(options);
        this.width = width;
        this.height = height;
        this.settings = new JpegSettings();
        WriterOptions primaryOptions = TypeUtil.tryCast(options, WriterOptions.class);
        if (primaryOptions != null && primaryOptions.getWriter() != null)
        {
            Dimensions dimensions = TypeUtil.tryCast(primaryOptions.getWriter(), Dimensions.class);
            if (dimensions != null)
            {
                settings.setExifData(dimensions.getExifData());
                settings.setName(dimensions.getName());
                settings.setJfifHeader(dimensions.getJfifHeader());
            }
        }
    }
}
