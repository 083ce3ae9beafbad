/*
 * Writes a raster image as a PNG stream, and also acts as an image writer that holds one
 * FrameInfo. writeFrame builds a FrameInfo from a validated ImageHeader plus the image's
 * transparency, background and size. It then emits the signature, header, palette (indexed only),
 * physical dimensions (when resolution is set), transparency, background, pixel data and trailer,
 * in that order. Pixel data goes through raw-data encoding when the image offers it, otherwise
 * through an encoder chosen by color type; both paths feed a DataSink bound to one
 * FrameWriterContext. The constructors check the size and create a FrameInfo with bit depth 8, and
 * saveData rebuilds an ImageHeader from it before calling writeFrame with this writer as the
 * image.
 */
package com.belvovio.metadata.internal.imaging.core.shared.internal.png;

import com.belvovio.metadata.internal.imaging.core.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.chunks.ColorBlock;
import com.belvovio.metadata.internal.imaging.core.shared.internal.chunks.ColorTableWriter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.chunks.GrayColorBlock;
import com.belvovio.metadata.internal.imaging.core.shared.internal.chunks.HeaderBlock;
import com.belvovio.metadata.internal.imaging.core.shared.internal.chunks.IndexedColorBlock;
import com.belvovio.metadata.internal.imaging.core.shared.internal.chunks.PhysicalDimensionsBlock;
import com.belvovio.metadata.internal.imaging.core.shared.internal.chunks.RgbColorBlock;
import com.belvovio.metadata.internal.imaging.core.shared.internal.chunks.TrailerBlock;
import com.belvovio.metadata.internal.imaging.core.shared.internal.chunks.TransparencyBlock;
import com.belvovio.metadata.internal.imaging.core.shared.internal.constants.Constants;
import com.belvovio.metadata.internal.imaging.core.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.encoders.BaseFrameEncoder;
import com.belvovio.metadata.internal.imaging.core.shared.internal.encoders.GrayscaleAlphaEncoder;
import com.belvovio.metadata.internal.imaging.core.shared.internal.encoders.GrayscaleEncoder;
import com.belvovio.metadata.internal.imaging.core.shared.internal.encoders.PaletteEncoder;
import com.belvovio.metadata.internal.imaging.core.shared.internal.encoders.RgbEncoder;
import com.belvovio.metadata.internal.imaging.core.shared.internal.encoders.RgbaEncoder;
import com.belvovio.metadata.internal.imaging.core.shared.internal.errors.CodedException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.headers.ImageHeader;
import com.belvovio.metadata.internal.imaging.core.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.imaging.core.shared.internal.palettes.Palette;
import com.belvovio.metadata.internal.imaging.core.shared.internal.sinks.DataSink;
import com.belvovio.metadata.internal.imaging.core.shared.internal.sinks.FrameWriterContext;
import com.belvovio.metadata.internal.imaging.core.shared.internal.streams.BaseImageWriter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.streams.CodecTypes;
import com.belvovio.metadata.internal.imaging.core.shared.internal.streams.PixelDensity;
import com.belvovio.metadata.internal.c.a.s.internal.streams.RasterImage;
import com.belvovio.metadata.internal.c.a.s.internal.streams.RawDataSettings;
import com.belvovio.metadata.internal.imaging.core.shared.internal.validation.MessageException;
import com.belvovio.metadata.internal.imaging.core.shared.ms.System.StringHelper;

public class PngFrameWriter extends BaseImageWriter
{
	/**
	 * Shared state read by the size, transparency and background accessors and by saveData; it is
	 * replaced only through setFrameInfo, which also pushes its palette into the base writer.
	 */
	private FrameInfo frameInfo;
	
	/**
	 * Uses color type 2, RGB, when none is given.
	 */
	public PngFrameWriter(int width, int height)
	{
		this(width, height, 2);
	}
	public PngFrameWriter(int width, int height, int colorType)
	{
		initialize(width, height, colorType);
	}
	
	@Override
	public int getHeight()
	{
		// Height is stored unsigned as a long and converted back to int here; getWidth does the
		// same.
		return TypeConverter.toInt32(getFrameInfo().getHeight(), 10);
	}
	
	@Override
	public int getWidth()
	{
		return TypeConverter.toInt32(getFrameInfo().getWidth(), 10);
	}
	
	@Override
	public boolean isHasTransparency()
	{
		return frameInfo.isHasTransparency();
	}
	@Override
	public void setHasTransparency(boolean value)
	{
		frameInfo.setHasTransparency(value);
	}
	
	@Override
	public boolean isHasBackgroundColor()
	{
		return frameInfo.isHasBackgroundColor();
	}
	
	@Override
	public int getBackgroundColor()
	{
		return frameInfo.getBackgroundColor();
	}
	
	FrameInfo getFrameInfo()
	{
		return frameInfo;
	}
	public void setFrameInfo(FrameInfo value)
	{
		frameInfo = value;
		// Keeps the base writer's palette in step with the frame info; a FrameInfo built by the
		// no-argument constructor has no palette, so this passes null for it.
		setPalette(frameInfo.getPalette());
	}
	
	public static void writeFrame(SeekableStream stream, RasterImage image, ImageHeader imageHeader)
	{
		// The header is validated before any of its values are copied or any byte reaches the
		// stream.
		imageHeader.validate();
		
		// Size, transparency and background come from the image, not the header; the colors are
		// copied only when their flags are set, otherwise they stay 0.
		FrameInfo info = new FrameInfo(imageHeader);
		info.setHasTransparency(image.isHasTransparency());
		if (info.isHasTransparency())
			info.setTransparentColor(image.getTransparentColor());
		info.setHasBackgroundColor(image.isHasBackgroundColor());
		if (info.isHasBackgroundColor())
			info.setBackgroundColor(image.getBackgroundColor());
		
		info.setWidth(TypeConverter.toUInt32(image.getWidth(), 9));
		info.setHeight(TypeConverter.toUInt32(image.getHeight(), 9));
		
		OutputWriter writer = new OutputWriter(stream);
		
		// File signature
		byte[] bytes = Constants.getSignature();
		// The signature must come first, before the header block.
		writer.write(bytes, 0, bytes.length);
		
		// Header block
		new HeaderBlock(info).write(writer);
		
		// Indexed images need their palette
		if (info.getColorType() == 3)
		{
			// Throws when an indexed image has no palette; by then the signature and header block
			// are already in the stream.
			writePalette(writer, info);
		}
		
		// Physical pixel dimensions, stored per metre
		if (info.isHasDpi())
		{
			PhysicalDimensionsBlock physicalDimensionsBlock = new PhysicalDimensionsBlock();
			// Converts DPI to pixels per metre: 72 DPI times 39.3701 is about 2834.6 before
			// conversion to int.
			double inchesPerMetre = 39.3701;
			physicalDimensionsBlock.setPixelsPerUnitX(TypeConverter.toInt32(info.getXDpi() * inchesPerMetre, 14));
			physicalDimensionsBlock.setPixelsPerUnitY(TypeConverter.toInt32(info.getYDpi() * inchesPerMetre, 14));
			physicalDimensionsBlock.setUnit(1);
			physicalDimensionsBlock.write(writer);
		}
		
		// Transparency data
		if (info.isHasTransparency() && (info.getColorType() == 0 || info.getColorType() == 2 || info.getColorType() == 3))
		{
			TransparencyBlock transparencyBlock = new TransparencyBlock();
			byte[] palette = null;
			int transparent = info.getTransparentColor();
			// Splits the color int into its red, green and blue bytes, ignoring the top byte.
			byte r = TypeConverter.toByte((transparent >> 16) & 0xff, 9);
			byte g = TypeConverter.toByte((transparent >> 8) & 0xff, 9);
			byte b = TypeConverter.toByte((transparent) & 0xff, 9);
			if (info.getColorType() == 0)
			{
				palette = new byte[2];
				palette[0] = 0;
				// One 16-bit gray sample with a zero high byte, whose low byte is the average of
				// the components: r=30, g=60, b=90 gives 60.
				palette[1] = TypeConverter.toByte((TypeConverter.toInt32(r, 6) + TypeConverter.toInt32(g, 6) + TypeConverter.toInt32(b, 6)) / 3, 9);
			}
			
			if (info.getColorType() == 2)
			{
				// Three 16-bit samples, each with a zero high byte at the even index and the 8-bit
				// component at the odd index.
				palette = new byte[6];
				palette[1] = r;
				palette[3] = g;
				palette[5] = b;
			}
			
			if (info.getColorType() == 3)
			{
				if (info.getPalette() == null)
				{
					// Without a palette, the block is one byte: the low 8 bits of the transparent
					// color.
					palette = new byte[1];
					palette[0] = (byte) info.getTransparentColor();
				}
				else
				{
					// Alpha of each palette entry
					int[] table = info.getPalette().getArgbColors();
					// One byte per palette entry, taken from the top 8 bits of its ARGB value, so
					// 0x80FF0000 gives 0x80.
					palette = new byte[table.length];
					for (int i = 0; i < table.length; i++)
						palette[i] = (byte) ((table[i] >> 24) & 0xff);
				}
			}
			
			transparencyBlock.setData(palette);
			transparencyBlock.write(writer);
		}
		
		// Background color
		if (info.isHasBackgroundColor())
		{
			ColorBlock backgroundBlock = null;
			// Types 4 and 6 share the gray and RGB forms because the background block has no
			// alpha; an unknown type throws after the earlier blocks are already written.
			switch (info.getColorType())
			{
			    case 0:
			    case 4:
			        {
			            // Gray level averaged from the RGB components
			            GrayColorBlock grayColorBlock = new GrayColorBlock();
			            int color = info.getBackgroundColor();
			            // Integer average of the three components: 0x00306090 gives (48+96+144)/3
			            // = 96.
			            grayColorBlock.setGray(TypeConverter.toUInt16((((color >> 16) & 0xFF) + ((color >> 8) & 0xFF) + (color & 0xFF)) / 3, 9));
			            backgroundBlock = grayColorBlock;
			            break;
			        }
			    case 6:
			    case 2:
			        {
			            RgbColorBlock rgbColorBlock = new RgbColorBlock();
			            rgbColorBlock.setColor(info.getBackgroundColor());
			            backgroundBlock = rgbColorBlock;
			            break;
			        }
			    case 3:
			        {
			            // Palette index of the background color
			            IndexedColorBlock indexedColorBlock = new IndexedColorBlock();
			            Palette palette = info.getPalette();
			            if (palette == null)
			                throw new CodedException(StringHelper.EMPTY, (new MessageException("You need to specify color palette.")));
			            // The nearest palette entry is used, so a background color that is not in
			            // the palette still maps to an index.
			            indexedColorBlock.setIndex(palette.getNearestColorIndex(info.getBackgroundColor()));
			            backgroundBlock = indexedColorBlock;
			            break;
			        }
			    default:
			        throw new ArgumentException();
			}
			
			backgroundBlock.write(writer);
		}
		
		// Pixel data must follow every ancillary block and precede the trailer.
		writeImageData(writer, image, info);
		
		// End block
		new TrailerBlock().write(writer);
	}

	@Override
	protected void saveData(SeekableStream stream)
	{
		// Only color type, resolution and interlacing are put into the header; size, transparency
		// and background reach writeFrame through this writer, passed as the image.
		ImageHeader imageHeader = new ImageHeader();
	    imageHeader.setColorType(getFrameInfo().getColorType());
	
	    if (getFrameInfo().isHasDpi())
	    {
	        imageHeader.setResolution(new PixelDensity(getFrameInfo().getXDpi(), getFrameInfo().getYDpi()));
	    }
	
	    // The stored flag byte is 1 for interlaced, so any other value gives false.
	    imageHeader.setInterlaced(TypeConverter.toInt32(Byte.valueOf(getFrameInfo().getInterlaceFlag()), 6) == 1);
	
	    writeFrame(stream, this, imageHeader);
	}
	
	@Override
	protected void setSize(int width, int height)
	{
		// Only the frame info changes; the new size takes effect at the next saveData.
		getFrameInfo().setHeight(TypeConverter.toUInt32(height, 9));
		getFrameInfo().setWidth(TypeConverter.toUInt32(width, 9));
	}
	
	private static void writePalette(OutputWriter writer, FrameInfo info)
	{
		Palette palette = info.getPalette();
		if (palette == null)
			throw new CodedException(StringHelper.EMPTY, (new MessageException("You need to specify color palette.")));
		
		new ColorTableWriter(palette).write(writer);
	}

	private static void writeImageData(OutputWriter writer, RasterImage image, FrameInfo info)
	{
		// One context is shared by whichever encoding path runs and is finished only after all
		// pixels are encoded.
		FrameWriterContext frameWriterContext = new FrameWriterContext(writer, info);
	    if (image.isRawDataAvailable())
	    {
	        RawDataSettings settings = new RawDataSettings();
	        // The requested pixel format follows the PNG color type, so raw data arrives in the
	        // matching sample layout; indexed output also needs the palette.
	        switch (info.getColorType())
	        {
	            case 0:
	                settings.setPixelFormat(CodecTypes.getGrayscale());
	                break;
	            case 6:
	                settings.setPixelFormat(CodecTypes.getRgba());
	                break;
	            case 4:
	                settings.setPixelFormat(CodecTypes.getGrayscaleAlpha());
	                break;
	            case 2:
	                settings.setPixelFormat(CodecTypes.getRgb());
	                break;
	            case 3:
	                settings.setPixelFormat(CodecTypes.getIndexed());
	                settings.setColorPalette(info.getPalette());
	                break;
	            default:
	                throw new ArgumentException();
	        }

	        // Dithering, x offset and bits per pixel are carried over from the image's own raw
	        // settings.
	        settings.setDitheringMethod(image.getRawDataSettings().getDitheringMethod());
	        settings.setXOffset(image.getRawDataSettings().getXOffset());
	        settings.setBitsPerPixel(image.getRawDataSettings().getBitsPerPixel());
	        // Stride uses integer division: width 100 in a 24-bit format gives 100*24/8 = 300
	        // bytes.
	        settings.setRowStride(image.getWidth() * settings.getPixelFormat().getBitsPerPixel() / 8);
	
	        DataSink rawDataSink = new DataSink(info, frameWriterContext);
	        image.encodeRawData(image.getRectangle().copy(), settings, rawDataSink);
	    }
	    else 
	    {
	        DataSink dataSink = new DataSink(info, frameWriterContext);
	        BaseFrameEncoder frameEncoder;
	        switch (info.getColorType())
	        {
	            case 0:
	                frameEncoder = new GrayscaleEncoder(dataSink);
	                break;
	            case 6:
	                frameEncoder = new RgbaEncoder(dataSink);
	                break;
	            case 4:
	                frameEncoder = new GrayscaleAlphaEncoder(dataSink);
	                break;
	            case 2:
	                frameEncoder = new RgbEncoder(dataSink);
	                break;
	            case 3:
	                // The palette encoder is the only one given the palette, which may be null
	                // here.
	                frameEncoder = new PaletteEncoder(dataSink, info.getPalette());
	                break;
	            default:
	                throw new ArgumentException();
	        }
	
	        image.encodePixels(image.getRectangle().copy(), frameEncoder);
	    }

	    // Called after either path, so buffered output from the sink is completed before the
	    // trailer block is written.
	    frameWriterContext.finish();
	}
	
	private void initialize(int width, int height, int colorType)
	{
		// Both sizes are checked before any frame info exists, so zero or negative values throw
		// without changing the writer.
		if (height <= 0)
			throw new MessageException("The height should be positive.");
		
		if (width <= 0)
			throw new MessageException("The width should be positive.");
		
		setFrameInfo(new FrameInfo());
		getFrameInfo().setColorType(colorType);
		getFrameInfo().setHeight(TypeConverter.toUInt32(height, 9));
		getFrameInfo().setWidth(TypeConverter.toUInt32(width, 9));
		// Bit depth is always 8 for frames created here.
		getFrameInfo().setBitDepth((byte)8);
		
		// Runs setFrameInfo again on the now-filled object, so the palette sync sees its final
		// state.
		applyFrameInfo(getFrameInfo());
	}
	
	private void applyFrameInfo(FrameInfo info)
	{
		setFrameInfo(info);
	}
}
