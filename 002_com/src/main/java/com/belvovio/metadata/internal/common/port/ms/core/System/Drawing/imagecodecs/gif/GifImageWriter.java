/*
 * Writes GIF data to a Stream2, either as one image through write or as a multi-frame sequence
 * through prepareWriteSequence, writeToSequence and endWriteSequence. Images that are not
 * single-band indexed with at most 8 bits per sample are first turned into an indexed image. A
 * palette is then taken from the GifMetadata or built from the color model, and padded to a power
 * of two. The first frame of a sequence writes the screen descriptor, palette and extension
 * blocks, each frame writes its image data, and endWriteSequence appends the trailer. The sequence
 * state lives in sequenceStarted, firstFrame and streamWriter, and setOutput must come before any
 * writing.
 */
package com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.gif;

import com.belvovio.metadata.internal.common.port.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.common.port.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.port.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.common.port.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.ArrayFactory;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.ImageConverter;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.ColorConverter;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.Palette;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.BlockIo;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.ScreenDescriptor;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.GraphicControlBlock;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.ImageBlock;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class GifImageWriter extends ImageWriter
{
	/**
	 * These defaults are static, so every writer instance shares them; they are used only when a
	 * screen descriptor or image block is built from the image rather than taken from metadata.
	 */
	private static byte blockFlags = (byte)(0);
	private static byte aspectRatio = (byte)0;
	/**
	 * Casting -1 to byte gives the bit pattern 0xFF.
	 */
	private static byte backgroundColorIndex = (byte)-1;
	private static boolean interlaced = false;
	private Stream2 output = null;
	private boolean sequenceStarted = false;
	/**
	 * Set by prepareWriteSequence and cleared once the header has been written, so the descriptor,
	 * palette and extensions go out exactly once per sequence.
	 */
	private boolean firstFrame = false;
	/**
	 * Wraps output as it was when prepareWriteSequence ran; a later setOutput does not redirect an
	 * open sequence.
	 */
	private IccProfileSource streamWriter;

	public GifImageWriter(ImageWriterSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public void setOutput(Object object)
	{
		// Anything that is not a Stream2 is ignored and leaves output unchanged, so a following
		// write fails on the null check if no Stream2 was ever set.
		if ((object != null) && (object instanceof Stream2))
			output = (Stream2)object;
	}

	@Override
	public boolean canWriteSequence()
	{
		return true;
	}

	@Override
	public void prepareWriteSequence(IIOMetadata pStreamMetadata) throws IOException
	{
		sequenceStarted = true;
		firstFrame = true;
		streamWriter = new IccProfileSource(output);
	}

	@Override
	public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException
	{
		if (output == null)
			throw new InvalidOperationException("output == null!");
		if (image == null)
			throw new IllegalArgumentException("image == null!");
		// Only RenderedImage content is accepted; an IIOImage carrying a Raster is rejected.
		if (image.hasRaster())
			throw new EncodingDataMissingException("canWriteRasters() == false!");
		if (!sequenceStarted)
			throw new InvalidOperationException("prepareWriteSequence() was not invoked!");

		RenderedImage img = image.getRenderedImage();
		// When this is null, each helper below falls back to values derived from the image itself.
		GifMetadata gifMetadata = ValueConverter.cast(image.getMetadata(), GifMetadata.class);
		// The sequence path uses reduceColors, which keeps exact colors when there are 256 or
		// fewer, while write sends every image to the octree quantizer.
		if (needsReduction(img))
			img = reduceColors((BufferedImage)img);
		final ColorPalette palette = createPalette(img, gifMetadata);
		if (firstFrame)
		{
			writeDescriptor(img, gifMetadata, palette, streamWriter);
			writePalette(palette, streamWriter);
			writeExtensions(gifMetadata);
			firstFrame = false;
		}

		writeImageData(img, gifMetadata, palette, streamWriter);
	}

	/**
	 * Collects the distinct ARGB values in first-seen order and falls back to octree quantization
	 * above 256. Otherwise it builds an exact palette including alpha, and setRGB maps each pixel
	 * to its matching entry. For example, a 2x2 image of red, blue, red, red gives a two-entry
	 * palette with red at 0 and blue at 1.
	 */
	private RenderedImage reduceColors(BufferedImage img)
	{
		int width = img.getWidth();
		int height = img.getHeight();
		Set colors = new LinkedHashSet();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				final int rgb = img.getRGB(x, y);
				colors.add(rgb);
			}
		}
		if (colors.size() > 256)
		{
			// more than 256 colors should be reduced
			return OctreeQuantizer.quantize(img);
		}
		else
		{
			// reduced palette
			byte[] a = new byte[colors.size()];
			byte[] r = new byte[colors.size()];
			byte[] g = new byte[colors.size()];
			byte[] b = new byte[colors.size()];
			int i = 0;
			for (Integer color : (Set<Integer>)colors)
			{
				a[i] = (byte)((color >> 24) & 0xff);
				r[i] = (byte)((color >> 16) & 0xff);
				g[i] = (byte)((color >> 8) & 0xff);
				b[i] = (byte)((color >> 0) & 0xff);
				i++;
			}
			IndexColorModel reducedColorModel = new IndexColorModel(8, colors.size(), r, g, b, a);
			BufferedImage reducedImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, reducedColorModel);
			for (int y = 0; y < img.getHeight(); y++)
			{
				for (int x = 0; x < img.getWidth(); x++)
				{
					reducedImage.setRGB(x, y, img.getRGB(x, y));
				}
			}
			return reducedImage;
		}
	}

	/**
	 * Pairs a palette with the bit depth needed to index it.
	 */
	private class PaletteState
	{
		private byte bitDepth;
		private ColorPalette palette;

		public PaletteState(byte bitDepth, ColorPalette palette)
		{
			this.bitDepth = bitDepth;
			this.palette = palette;
		}

		public byte getBitDepth()
		{
			return bitDepth;
		}

		public ColorPalette getPalette()
		{
			return palette;
		}

		/**
		 * Finds the smallest power of two, at least 2, that holds every entry, caps it at 256, and
		 * resizes the palette to that size. For example, 5 entries step maxColors 2, 4, 8 and
		 * depth 1, 2, 3, giving an 8-entry palette at depth 3. 300 entries reach depth 9, which is
		 * capped to 8, and the copy keeps the first 256. A single entry is padded to 2 and its
		 * depth is raised to 2. A null palette leaves the depth as passed in.
		 */
		public PaletteState normalizeBitDepth()
		{
			if (palette != null)
			{
				bitDepth = (byte)(1);
				int maxColors = 2;
				while (maxColors < (palette.getEntriesCount()))
				{
					maxColors <<= 1;
					bitDepth++;
				}

				if ((bitDepth & 255) > 8)
				{
					bitDepth = (byte)(8);
					maxColors = 256;
				}

				if (maxColors != palette.getEntriesCount())
				{
					int[] argb32Entries = palette.getArgb32Entries();
					int[] paletteEntries = ArrayFactory.createIntArray(maxColors);
					// The minimum limits the copy both when padding a short palette and when
					// truncating one longer than 256.
					System.arraycopy(argb32Entries, 0, paletteEntries, 0, Math.min(paletteEntries.length, argb32Entries.length));
					palette = new Palette(paletteEntries);
				}

				if ((bitDepth & 255) < 2)
					bitDepth = (byte)(2);
			}

			return this;
		}
	}

	@Override
	public void endWriteSequence() throws IOException
	{
		// The trailer must be written before the writer is disposed, and clearing sequenceStarted
		// makes a new prepareWriteSequence necessary before further frames.
		writeTrailer(streamWriter);
		if (streamWriter != null)
			streamWriter.dispose();
		sequenceStarted = false;
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
	{
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
	{
		return new GifMetadata();
	}

	@Override
	public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
	{
		return null;
	}

	@Override
	public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param)
	{
		return null;
	}

	@Override
	public void write(IIOMetadata pStreamMetadata, IIOImage iioimage, ImageWriteParam param) throws IOException
	{
		if (output == null)
			throw new InvalidOperationException("output == null!");
		if (iioimage == null)
			throw new IllegalArgumentException("iioimage == null!");
		if (iioimage.hasRaster())
			throw new EncodingDataMissingException("canWriteRasters() == false!");

		RenderedImage img = iioimage.getRenderedImage();
		GifMetadata gifMetadata = ValueConverter.cast(iioimage.getMetadata(), GifMetadata.class);
		// With GifMetadata the stored GIF image is saved as a whole and the pixels of img are not
		// encoded.
		if (gifMetadata != null)
		{
			gifMetadata.getGifImage().save(output);
			output.flush();
			return;
		}
		else
		{
			if (needsReduction(img))
				img = OctreeQuantizer.quantize(img);
			// Disposal happens in the finally block, so the writer is released even when a step
			// throws.
			final IccProfileSource writer = new IccProfileSource(output);
			try
			{
				final ColorPalette palette = createPalette(img, null);
				// The descriptor, palette, image data and trailer are written in the order the GIF
				// layout requires.
				writeDescriptor(img, null, palette, writer);
				writePalette(palette, writer);
				writeImageData(img, null, palette, writer);
				writeTrailer(writer);
			}
			finally
			{
				writer.dispose();
			}
		}
	}

	private ColorPalette createPalette(RenderedImage img, GifMetadata gifMetadata)
	{
		ColorPalette palette = null;
		if (gifMetadata != null)
		{
			palette = gifMetadata.getGifImage().getColorPalette();
		}
		else
		{
			// This cast holds because needsReduction has already forced an IndexColorModel.
			IndexColorModel colorModel = (IndexColorModel)img.getColorModel();
			int[] intColors = new int[colorModel.getMapSize()];
			for (int i = 0; i < intColors.length; i++)
			{
				int a = colorModel.getAlpha(i);
				int r = colorModel.getRed(i);
				int g = colorModel.getGreen(i);
				int b = colorModel.getBlue(i);
				intColors[i] = ColorConverter.toArgb(new Color(r, g, b, a));
			}

			palette = new Palette(intColors);
		}

		// Passing the palette through normalizeBitDepth pads its size to the power of two that the
		// descriptor and image block rely on.
		return new PaletteState((byte)(0), palette).normalizeBitDepth().getPalette();
	}

	private int getTransparentIndex(RenderedImage img)
	{
		IndexColorModel colorModel = (IndexColorModel)img.getColorModel();
		// This is -1 when the color model has no transparent entry.
		return colorModel.getTransparentPixel();
	}

	private byte getColorBitDepth(ColorPalette palette)
	{
		// Because the palette was already normalized in createPalette, the depth found here
		// matches its size exactly.
		return new PaletteState((byte)(0), palette).normalizeBitDepth().getBitDepth();
	}

	private void writeDescriptor(RenderedImage img, GifMetadata gifMetadata, ColorPalette palette, IccProfileSource writer)
	{
		ScreenDescriptor descriptor = (gifMetadata != null) ? gifMetadata.getScreenDescriptor() : null;
		if (descriptor == null)
		{
			byte flags;
			// Without a palette, the count is 0 and the second flag argument is false.
			if (palette == null)
				flags = ScreenDescriptor.createFlags(0, false, false, blockFlags);
			else
				flags = ScreenDescriptor.createFlags(palette.getEntriesCount(), true, false, blockFlags);

			descriptor = new ScreenDescriptor(img.getWidth(), img.getHeight(), flags, backgroundColorIndex, aspectRatio);
		}

		descriptor.write(writer);
	}

	private void writePalette(ColorPalette palette, IccProfileSource writer)
	{
		if (palette != null)
		{
			BlockIo.writePalette(writer, palette);
		}
	}

	private void writeImageData(RenderedImage img, GifMetadata gifMetadata, ColorPalette palette, IccProfileSource writer) throws IOException
	{
		if (gifMetadata != null)
		{
			ImageBlock imageBlock = gifMetadata.getImageBlock();
			GraphicControlBlock graphicControl = imageBlock.getGraphicControl();
			if (graphicControl != null)
				graphicControl.writeTo(writer.getBaseStream());
			imageBlock.writeTo(writer.getBaseStream());
		}
		else
		{
			int transparentIndex = getTransparentIndex(img);
			// The transparency flag is set only for a real index, and the last argument is 2 only
			// in that case. For example, index 5 gives true, 5 and 2, while -1 gives false and 0.
			new GraphicControlBlock(0, transparentIndex != -1, (byte)transparentIndex, false, (transparentIndex >= 0) ? ((int)(2)) : ((int)(0))).writeTo(writer.getBaseStream());

			ImageBlock imageBlock = new ImageBlock(img.getMinX(), img.getMinY(), img.getWidth(), img.getHeight(), palette, false, interlaced, getColorBitDepth(palette));
			// All pixels are written across the block's full bounds.
			final int[] buffer = ImageConverter.getPixels((BufferedImage)img);
			imageBlock.setPixels(imageBlock.getBounds(), buffer);
			imageBlock.writeTo(writer.getBaseStream());
		}
	}

	private void writeExtensions(GifMetadata gifMetadata)
	{
		if (gifMetadata != null)
		{
			for (GifBlock block : gifMetadata.getGifImage().getBlocks())
			{
				// Graphic control and image blocks are skipped because writeImageData emits them
				// for each frame.
				if ((!(block instanceof GraphicControlBlock)) && (!(block instanceof ImageBlock)))
				{
					// Uses streamWriter, so this works only inside a sequence begun by
					// prepareWriteSequence.
					block.writeTo(streamWriter.getBaseStream());
				}
			}
		}
	}

	private void writeTrailer(IccProfileSource writer)
	{
		// 0x3B is the GIF trailer byte.
		final long GIF_MARKER = 0x3B;

		writer.writeByte((byte)(GIF_MARKER));
		// Setting the length to the current position leaves nothing after the trailer in the
		// stream.
		writer.setLength(writer.getPosition());
	}

	/**
	 * For example, a 24-bit RGB BufferedImage has a non-indexed color model and returns true,
	 * while an 8-bit TYPE_BYTE_INDEXED image returns false.
	 */
	private boolean needsReduction(RenderedImage img)
	{
		SampleModel sampleModel = img.getSampleModel();
		ColorModel colorModel = img.getColorModel();
		// Reduction is needed for non-indexed or multi-band images or any sample or component wider
		// than 8 bits.
		return !(colorModel instanceof IndexColorModel)
				|| sampleModel.getNumBands() != 1 || sampleModel.getSampleSize()[0] > 8
				|| colorModel.getComponentSize()[0] > 8;
	}

	@Override
	public void reset()
	{
		// After reset, both setOutput and prepareWriteSequence are needed again before writing.
		sequenceStarted = false;
		firstFrame = false;
		output = null;
	}
}
