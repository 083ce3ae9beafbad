/*
 * Represents an image written out as PNG, keeping its settings in a PngHeader that the size,
 * colour and transparency accessors read and write. writeImage builds a PngHeader from a PsdHeader
 * plus the source block's colour key, transparency and size. It then writes, in order, the
 * signature, header chunk, optional palette, physical dimensions, colour key and transparency
 * chunks, the image data and the end chunk. writeContent sends the instance itself through the
 * same static path. Image data comes either from the block's raw data or from per-pixel writers
 * chosen by colour type.
 */
package com.belvovio.metadata.internal.psd.core.internal.png;

import com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.psd.core.internal.imageexceptions.ImageException;
import com.belvovio.metadata.internal.psd.core.internal.imaging.BlockWriter;
import com.belvovio.metadata.internal.psd.core.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.psd.core.internal.imaging.ImageBlock;
import com.belvovio.metadata.internal.psd.core.internal.imaging.LayerImage;
import com.belvovio.metadata.internal.psd.core.internal.imaging.ResolutionInfo;
import com.belvovio.metadata.internal.psd.core.internal.options.PsdHeader;
import com.belvovio.metadata.internal.psd.core.internal.palette.Palette;
import com.belvovio.metadata.internal.psd.core.internal.pngchunks.ColorKeyChunk;
import com.belvovio.metadata.internal.psd.core.internal.pngchunks.EndChunk;
import com.belvovio.metadata.internal.psd.core.internal.pngchunks.GrayscaleTransparencyChunk;
import com.belvovio.metadata.internal.psd.core.internal.pngchunks.HeaderChunk;
import com.belvovio.metadata.internal.psd.core.internal.pngchunks.IndexedTransparencyChunk;
import com.belvovio.metadata.internal.psd.core.internal.pngchunks.PaletteChunk;
import com.belvovio.metadata.internal.psd.core.internal.pngchunks.PhysicalDimensionsChunk;
import com.belvovio.metadata.internal.psd.core.internal.pngchunks.RgbTransparencyChunk;
import com.belvovio.metadata.internal.psd.core.internal.pngchunks.TransparencyChunk;
import com.belvovio.metadata.internal.psd.core.internal.pngformat.PngSignature;
import com.belvovio.metadata.internal.psd.core.internal.pngpixels.GrayscaleAlphaPixelWriter;
import com.belvovio.metadata.internal.psd.core.internal.pngpixels.GrayscalePixelWriter;
import com.belvovio.metadata.internal.psd.core.internal.pngpixels.IndexedPixelWriter;
import com.belvovio.metadata.internal.psd.core.internal.pngpixels.PixelWriter;
import com.belvovio.metadata.internal.psd.core.internal.pngpixels.RgbPixelWriter;
import com.belvovio.metadata.internal.psd.core.internal.pngpixels.RgbaPixelWriter;
import com.belvovio.metadata.internal.psd.core.internal.pngwriting.ImageDataChunkWriter;
import com.belvovio.metadata.internal.psd.core.internal.pngwriting.ScanlineWriter;
import com.belvovio.metadata.internal.psd.core.internal.util.StringFormatter;
import com.belvovio.metadata.internal.psd.core.internal.validation.InvalidArgumentException;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/**
 * The PNG format image
 */

public class PsdImage extends ImageBlock
{
	public PsdImage(int width, int height)
	{
		// Defaults to colour type 2, RGB.
		this(width, height, 2);
	}

	public PsdImage(int width, int height, int colorType)
	{
		initialize(width, height, colorType);
	}

	@Override
	public int getHeight()
	{
		return (TypeUtils
				.toInt(Long.valueOf(getHeader().getHeight()), 10));
	}

	@Override
	public ChannelLayout getColorModel()
	{
		// Maps the header's PNG colour type to a channel layout; any value other than 0, 2, 3, 4
		// or 6 throws ArgumentException.
		switch (getHeader().getColorType())
		{
			case 0:
				return ChannelLayout.getGrayscale();
			case 2:
				return ChannelLayout.getRgb();
			case 3:
				return ChannelLayout.getIndexed();
			case 4:
				return ChannelLayout.getGrayscaleAlpha();
			case 6:
				return ChannelLayout.getRgba();

			default:
				throw new ArgumentException();
		}
	}

	@Override
	public int getWidth()
	{
		return (int) getHeader().getWidth();
	}

	@Override
	public boolean hasColorKey()
	{
		return this.header.hasColorKey();
	}

	@Override
	public void setHasColorKey(boolean value)
	{
		this.header.setHasColorKey(value);
	}

	@Override
	public int getColorKey()
	{
		return this.header.getColorKey();
	}

	@Override
	public boolean hasTransparency()
	{
		return this.header.hasTransparency();
	}

	@Override
	public int getTransparency()
	{
		return this.header.getTransparency();
	}

	private PngHeader header;

	PngHeader getHeader()
	{
		return this.header;
	}

	public void setHeader(PngHeader value)
	{
		// Replacing the header also passes its palette to initHeaderPalette, so header and palette
		// are set together.
		this.header = value;
		initHeaderPalette(this.header.getPalette());
	}

	public static void writeImage(Stream2 stream, BlockWriter imageBlock,
			PsdHeader psdHeader)
	{
		// Validation and header setup happen before the first write, so a failure here leaves the
		// stream untouched.
		psdHeader.validate();
		PngHeader header = new PngHeader(psdHeader);
		// Colour key and transparency are copied only when the block reports them; otherwise the
		// colour key stays 0 and the transparency keeps the PsdHeader value.
		header.setHasColorKey(imageBlock.hasColorKey());
		if (header.hasColorKey())
		{
			header.setColorKey(imageBlock.getColorKey());
		}
		header.setHasTransparency(imageBlock.hasTransparency());
		if (header.hasTransparency())
		{
			header.setTransparency(imageBlock.getTransparency());
		}
		header.setWidth(
				TypeUtils.toUnsignedInt(imageBlock.getWidth(), 9));
		header.setHeight(
				TypeUtils.toUnsignedInt(imageBlock.getHeight(), 9));

		ChunkStream watch = new ChunkStream(stream);

		// PNG requires the signature first and the header chunk right after it. The palette, when
		// needed, must come before the transparency chunk and the image data, which fixes the
		// order of the writes below.
		byte[] scanLine = PngSignature.getBytes();
		watch.write(scanLine, 0, scanLine.length);

		new HeaderChunk(header).write(watch);

		// Indexed images (colour type 3) need a palette chunk; writePalette throws ImageException
		// when none is set.
		if (header.getColorType() == 3)
		{
			writePalette(watch, header);
		}

		if (header.hasResolution())
		{
			PhysicalDimensionsChunk arrays = new PhysicalDimensionsChunk();

			// Resolution is taken as pixels per inch and converted to pixels per metre with unit
			// 1: 72 dpi times 39.3701 is about 2834.6.
			double metersInch = 39.3701;
			arrays.setPixelsPerUnitX(TypeUtils.toInt(header.getResolutionX() * 39.3701));
			arrays.setPixelsPerUnitY(TypeUtils.toInt(header.getResolutionY() * 39.3701));
			arrays.setUnit(1);

			arrays.write(watch);
		}

		// A colour key is written only for grayscale, RGB and indexed images, and the key is read
		// as 0xRRGGBB.
		if (header.hasColorKey() && (header.getColorType() == 0
				|| header.getColorType() == 2 || header.getColorType() == 3))
		{
			ColorKeyChunk scanLineStream = new ColorKeyChunk();

			byte[] transparentData = null;
			int transparentColor = header.getColorKey();

			int r = transparentColor >> 16 & 255;
			int g = transparentColor >> 8 & 255;
			int b = transparentColor & 255;
			// Grayscale stores the channel average in the low byte of a 16-bit sample: key
			// 0x306090 gives (48+96+144)/3 = 96.
			if (header.getColorType() == 0)
			{
				transparentData = new byte[2];
				transparentData[1] = (byte) ((r + g + b) / 3);
			}
			if (header.getColorType() == 2)
			{
				// RGB uses three 16-bit samples, with each colour byte in the low byte.
				transparentData = new byte[6];
				transparentData[1] = (byte) r;
				transparentData[3] = (byte) g;
				transparentData[5] = (byte) b;
			}
			if (header.getColorType() == 3)
			{
				// Without a palette, the key itself becomes a single palette index. With a
				// palette, each entry's top byte (bits 24 to 31) becomes its alpha value.
				if (header.getPalette() == null)
				{
					transparentData = new byte[1];
					transparentData[0] = (byte) header.getColorKey();
				}
				else
				{
					int[] colors = header.getPalette().getColors();
					transparentData = new byte[colors.length];
					for (int i = 0; i < colors.length; i++)
					{
						transparentData[i] = (byte) (colors[i] >> 24 & 255);
					}
				}
			}
			scanLineStream.setData(transparentData);

			scanLineStream.write(watch);
		}

		// Transparency is written in the form each colour type needs. Grayscale types get the RGB
		// average as a 16-bit gray, RGB types get the whole colour, and indexed images get the
		// palette index of that colour, which requires a palette.
		if (header.hasTransparency())
		{
			TransparencyChunk scanLineStream = null;

			switch (header.getColorType())
			{
				case 0:
				case 4:
					scanLineStream = new GrayscaleTransparencyChunk();
					int pngTrans = header.getTransparency();
					int gray = ((pngTrans >> 16 & 255) + (pngTrans >> 8 & 255)
							+ (pngTrans & 255)) / 3;
					((GrayscaleTransparencyChunk) scanLineStream).setGray(
							TypeUtils.toUnsignedShort(gray, 9));
					break;
				case 2:
				case 6:
					scanLineStream = new RgbTransparencyChunk();
					((RgbTransparencyChunk) scanLineStream).setColor(header.getTransparency());
					break;
				case 3:
					scanLineStream = new IndexedTransparencyChunk();
					Palette pngPal = header.getPalette();
					if (pngPal == null)
					{
						throw new ImageException(StringFormatter.EMPTY,
								new InvalidArgumentException(
										"You need to specify color palette."));
					}
					((IndexedTransparencyChunk) scanLineStream)
							.setIndex(pngPal.getColorIndex(header.getTransparency()));
					break;
				default:
					throw new com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentException();
			}
			scanLineStream.write(watch);
		}

		// Image data must come before the end chunk, which closes the file.
		writeImageData(watch, imageBlock, header);

		new EndChunk().write(watch);
	}

	@Override
	protected void writeContent(Stream2 stream)
	{
		// Only colour type, resolution and interlace go into the PsdHeader; writeImage then reads
		// size, colour key and transparency from this instance as the BlockWriter.
		PsdHeader psdHeader = new PsdHeader();
		psdHeader.setColorType(getHeader().getColorType());
		if (getHeader().hasResolution())
		{
			psdHeader.setResolution(new ResolutionInfo(getHeader().getResolutionX(),
					getHeader().getResolutionY()));
		}
		psdHeader.setInterlaced(getHeader().getInterlaceMethod() == 1);
		writeImage(stream, this, psdHeader);
	}

	@Override
	protected void setDimensions(int width, int height)
	{
		getHeader().setHeight(TypeUtils
				.toUnsignedInt(height, 9));
		getHeader().setWidth(TypeUtils
				.toUnsignedInt(width, 9));
	}

	private static void writePalette(ChunkStream watch,
			PngHeader header)
	{
		Palette pal = header.getPalette();
		if (pal == null)
		{
			throw new ImageException(StringFormatter.EMPTY,
					new InvalidArgumentException(
							"You need to specify color palette."));
		}
		new PaletteChunk(pal).write(watch);
	}

	private static void writeImageData(ChunkStream watch,
			BlockWriter imageBlock,
			PngHeader header)
	{
		// One chunk writer receives the scanlines on either path and is flushed once, after every
		// row has been loaded and before the end chunk follows.
		ImageDataChunkWriter decoder = new ImageDataChunkWriter(watch,
				header);
		// When raw data is available, a LayerImage describes the target pixel format and palette
		// plus the block's dithering, colour conversion and fill settings, and loadRawData fills
		// it through the ScanlineWriter.
		if (imageBlock.isRawDataAvailable())
		{
			LayerImage preview = new LayerImage();
			switch (header.getColorType())
			{
				case 0:
					preview.setPixelDataFormat(ChannelLayout.getGrayscale());
					break;
				case 2:
					preview.setPixelDataFormat(ChannelLayout.getRgb());
					break;
				case 3:
					preview.setPixelDataFormat(ChannelLayout.getIndexed());
					preview.setPalette(header.getPalette());
					break;
				case 4:
					preview.setPixelDataFormat(ChannelLayout.getGrayscaleAlpha());
					break;
				case 6:
					preview.setPixelDataFormat(ChannelLayout.getRgba());
					break;
				default:
					throw new com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentException();
			}
			preview.setDitheringMethod(imageBlock.getRawDataSettings().getDitheringMethod());
			preview.setColorConverter(imageBlock.getRawDataSettings().getColorConverter());
			preview.setFillMode(imageBlock.getRawDataSettings().getFillMode());
			// Line size is width times bits per pixel over 8: width 10 at 24 bits per pixel gives
			// 30 bytes.
			preview.setLineSize(
					imageBlock.getWidth() * preview.getPixelDataFormat().getBitsPerPixel()
							/ 8);

			ScanlineWriter imageData = new ScanlineWriter(header,
					decoder);
			imageBlock.loadRawData(imageBlock.getBounds(), preview, imageData);
		}
		else
		{
			ScanlineWriter imageData = new ScanlineWriter(header,
					decoder);
			// Otherwise, a pixel writer matching the colour type converts pixels for the
			// ScanlineWriter; the indexed writer also needs the palette.
			PixelWriter lineDecoder;
			switch (header.getColorType())
			{
				case 0:
					lineDecoder = new GrayscalePixelWriter(imageData);
					break;
				case 2:
					lineDecoder = new RgbPixelWriter(imageData);
					break;
				case 3:
					lineDecoder = new IndexedPixelWriter(imageData, header.getPalette());
					break;
				case 4:
					lineDecoder = new GrayscaleAlphaPixelWriter(imageData);
					break;
				case 6:
					lineDecoder = new RgbaPixelWriter(imageData);
					break;
				default:
					throw new com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentException();
			}
			imageBlock.loadPixels(imageBlock.getBounds(), lineDecoder);
		}

		decoder.flush();
	}

	private void initialize(int width, int height, int colorType)
	{
		// Both dimensions must be positive, and the header then gets a bit depth of 8 by default.
		if (height <= 0)
		{
			throw new InvalidArgumentException(
					"The height should be positive.");
		}
		if (width <= 0)
		{
			throw new InvalidArgumentException(
					"The width should be positive.");
		}
		PngHeader header = new PngHeader();

		// setHeader runs before the fields are filled, so getHeader is non-null for initHeader,
		// which sets the same header again.
		setHeader(header);
		header.setColorType(colorType);
		header.setHeight(height);
		header.setWidth(width);
		header.setBitDepth((byte) 8);

		initHeader(getHeader());
	}

	private void initHeader(PngHeader header)
	{
		setHeader(header);
	}
}
