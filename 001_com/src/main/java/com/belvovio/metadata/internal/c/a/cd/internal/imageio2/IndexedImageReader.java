/*
 * Reads GIF-style indexed images from a Stream or ImageInputStream through the javax.imageio
 * ImageReader API. On the first query, readHeader parses the whole input once and fills the frame
 * list, the image count and a map from frame index to transparent palette index. setInput calls
 * resetState, which discards that state so a new input is parsed from scratch. A document made
 * only of frames, with more than one, is composed into a single canvas-sized frame. Composed
 * input, or transparent input with several frames, is read as ARGB; otherwise read builds an
 * indexed image from the frame's palette or the document's palette.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageio2;

import com.belvovio.metadata.internal.imaging.raster.core.internal.awt.ImageFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;
import com.belvovio.metadata.internal.imaging.raster.core.internal.gif.CanvasInfo;
import com.belvovio.metadata.internal.imaging.raster.core.internal.gif.GifBlock;
import com.belvovio.metadata.internal.imaging.raster.core.internal.gif.ImageDocument;
import com.belvovio.metadata.internal.imaging.raster.core.internal.gifblocks.GifFrame;
import com.belvovio.metadata.internal.imaging.raster.core.internal.gifblocks.GifGraphicControl;
import com.belvovio.metadata.internal.jpeg2.MarkerSequenceReader;
import com.belvovio.metadata.internal.imaging.raster.core.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.raster.core.system.io.Stream;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class IndexedImageReader extends ImageReader {
	private Stream inputStream = null;
	/**
	 * Makes readHeader parse the input at most once per setInput; resetState clears it.
	 */
	private boolean headerRead = false;
	private ImageDocument imageDocument = null;
	private CanvasInfo canvasInfo;
	private List<GifFrame> frames = new List<GifFrame>();
	private int imageCount = 0;
	/**
	 * When true, read and getImageTypes produce a direct-color canvas instead of an indexed image.
	 * Composition sets it, and so does transparency across several frames.
	 */
	private boolean multiFrame = false;
	/**
	 * Maps a frame index to its transparent palette index in the range 0..255; a frame with no
	 * entry has no transparency.
	 */
	private Map<Integer, Integer> transparencyMap = new HashMap<Integer, Integer>();

	public IndexedImageReader(ImageReaderSpi spi) {
		super(spi);
	}

	@Override
	public void setInput(Object input) {
		// Previously parsed state is discarded before the new stream is taken, so later queries
		// parse the new input.
		if (input instanceof Stream) {
			resetState();
			inputStream = (Stream) input;
		} else if (input instanceof ImageInputStream) {
			resetState();
			try {
				inputStream = ByteMath.toStream((ImageInputStream) input);
			} catch (IOException e1) {
				// If conversion fails, no stream is left, and the check below throws
				// IllegalArgumentException.
				inputStream = null;
			}
		}

		if (inputStream == null)
			throw new IllegalArgumentException("Incorrect input type!");
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IOException {
		// allowSearch is ignored, because the count is known only after the full parse.
		readHeader();
		return imageCount;
	}

	@Override
	public int getWidth(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		readHeader();
		return frames.get_Item(imageIndex).getWidth();
	}

	@Override
	public int getHeight(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		readHeader();
		return frames.get_Item(imageIndex).getHeight();
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		readHeader();
		java.util.List list = new ArrayList(1);
		// Composed input, or transparent input with several frames, is always described as ABGR,
		// which matches the direct-color image that read returns.
		if (multiFrame)
			list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
		else {
			ColorTableInfo colorTable = buildColorTable(imageIndex);
			byte[] bs = null;
			if (colorTable.transparentIndex >= 0) {
				// Fully opaque alpha table except for the transparent entry
				bs = new byte[colorTable.size];
				Arrays.fill(bs, (byte) -1);
				bs[colorTable.transparentIndex] = 0;
			}

			// The last argument 0 is DataBuffer.TYPE_BYTE, and the bit depth comes from
			// buildColorTable.
			list.add(ImageTypeSpecifier.createIndexed(colorTable.reds, colorTable.greens, colorTable.blues, bs, colorTable.bitDepth, 0));
		}
		return list.iterator();
	}

	private IndexColorModel createColorModel(int imageIndex) throws IOException
    {
		checkImageIndex(imageIndex);
		// A transparentIndex of -1 gives an IndexColorModel with no transparent pixel.
		ColorTableInfo colorTable = buildColorTable(imageIndex);
		return new IndexColorModel(colorTable.bitDepth, colorTable.size, colorTable.reds, colorTable.greens,
				colorTable.blues, colorTable.transparentIndex);
	}


	/**
	 * Builds 256-entry RGB tables from the frame's own palette, or from the document palette when
	 * the frame has none. Throws IllegalArgumentException when neither palette exists.
	 */
	private ColorTableInfo buildColorTable(int imageIndex)
    {
		ColorPalette2 palette = null;
		GifFrame frame = frames.get_Item(imageIndex);
		// A frame's local palette takes precedence over the document's global one
        if (frame.getPalette() != null){
        	palette = frame.getPalette();
        }
		else{
			palette = imageDocument.getPalette();
		}

		if (palette == null){
			throw new IllegalArgumentException("palette == null");
		}

		// The size is fixed at 256 whatever the palette holds, so entries past the palette count
		// stay 0 (black) and palette entries past 256 are dropped.
		int size = 256;
		byte[] reds = new byte[size];
		byte[] greens = new byte[size];
		byte[] blues = new byte[size];
		int paletteSize = palette.getEntriesCount();
		for (int i = 0; i < Math.min(paletteSize, size); i++) {
			// Example: ARGB 0xFF336699 gives red 0x33, green 0x66 and blue 0x99; the alpha byte is
			// not kept.
			int color = palette.getArgbColor(i);
			reds[i] = (byte) ((color >> 16) & 0xFF);
			greens[i] = (byte) ((color >> 8) & 0xFF);
			blues[i] = (byte) (color & 0xFF);
		}

		// With size fixed at 256, this chain always ends at 8 bits.
		int bitDepth = 0;
		if (size == 2) {
			bitDepth = 1;
		} else if (size == 4) {
			bitDepth = 2;
		} else if (size == 8 || size == 16) {
			bitDepth = 4;
		} else {
			bitDepth = 8;
		}

		// The key is the frame's position in frames, which is how readHeader fills the map.
		boolean containsKey = transparencyMap.containsKey(imageIndex);
		ColorTableInfo colorTable = new ColorTableInfo();
		colorTable.transparentIndex = containsKey ? transparencyMap.get(imageIndex) : -1;
		colorTable.reds = reds;
		colorTable.greens = greens;
		colorTable.blues = blues;
		colorTable.size = size;
		colorTable.bitDepth = bitDepth;
		return colorTable;
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException {
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		readHeader();
		GifFrame frame = frames.get_Item(imageIndex);
		// A frame with no map entry passes null, and the adapter turns that into -1.
		return new ImageMetadataAdapter(transparencyMap.get(imageIndex), frame, canvasInfo, imageDocument);
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
		checkImageIndex(imageIndex);
		readHeader();
		if (param == null)
			param = getDefaultReadParam();

		// This check is needed because checkImageIndex rejects only negative indices.
		if (imageIndex >= frames.size())
			throw new IndexOutOfBoundsException("imageIndex >= number of images!");

		GifFrame frame = frames.get_Item(imageIndex);
		// Returns row-major values, frame width times frame height, indexed in the loop below.
		int[] pixels = frame.loadPixels(frame.getBounds());
		BufferedImage image;
		if (multiFrame) {
			// The image is canvas-sized, so any area the frame does not cover keeps the image's
			// initial pixel values.
			image = ImageFactory.createImage(canvasInfo.getWidth(), canvasInfo.getHeight(), 2498570);
		} else {
			IndexColorModel model = createColorModel(imageIndex);
			image = new BufferedImage(model,
					model.createCompatibleWritableRaster(canvasInfo.getWidth(), canvasInfo.getHeight()), false, null);
		}

		int top = frame.getTop();
		int bottom = frame.getHeight() + top;
		int left = frame.getLeft();
		int right = frame.getWidth() + left;

		// Clipping keeps every write inside the image. Example: left -2, width 10 and an image 8
		// wide gives x from 0 up to 8.
		int startX = Math.max(left, 0);
		int endX = Math.min(right, image.getWidth());
		int startY = Math.max(top, 0);
		int endY = Math.min(bottom, image.getHeight());

		// Place the frame's pixels at its offset on the canvas
		for (int y = startY; y < endY; ++y) {
			for (int x = startX; x < endX; ++x) {
				// setRGB converts each value through the image's color model; for an indexed
				// image, it stores the closest palette entry.
				image.setRGB(x, y, pixels[(x - left) + (y - top) * frame.getWidth()]);
			}
		}
		return image;
	}

	private void resetState() {
		headerRead = false;
		frames = new List<GifFrame>();
		imageCount = 0;
		multiFrame = false;
		transparencyMap.clear();
	}

	private void readHeader() throws IOException {
		if (!headerRead) {
			if (inputStream == null) {
				throw new IllegalArgumentException("input object was not set");
			}

			BlockConverter converter = new BlockConverter(inputStream);
			MarkerSequenceReader markerSequenceReader = new MarkerSequenceReader();
			// Parses the whole block sequence at once. The cast requires the loader to return an
			// ImageDocument.
			imageDocument = (ImageDocument) markerSequenceReader.load(converter, null);

			canvasInfo = imageDocument.getCanvasInfo();

			GifBlock[] blocks = imageDocument.getBlocks();
			// Only a document made entirely of frames, with more than one of them, is composed. A
			// single frame, or any non-frame block, leaves the blocks as parsed.
			if (allFramesAreImages(blocks) && blocks.length > 1) {
				// Replace the separate frames with a single composed frame
				imageDocument.clearBlocks();
				// The new control block is added before the merged frame, so the loop below sees
				// it first. It adds a map entry only if it reports a transparent color.
				GifGraphicControl graphicControl = new GifGraphicControl();
				imageDocument.addBlock(graphicControl);
				GifFrame mergedFrame = composeFrames(imageDocument, blocks);
				imageDocument.addBlock((GifBlock) mergedFrame);
				// After composition the document holds one frame, so imageCount ends at 1.
				multiFrame = true;
			}

			// Block order matters, because a control block's entry is keyed by the count of frames
			// seen so far. Example: [control with transparent 5, frame, frame] gives {0: 5} and
			// imageCount 2.
			for (GifBlock block : imageDocument.getBlocks()) {
				if (block instanceof GifFrame) {
					frames.addItem((GifFrame) block);
					imageCount++;
				} else if (block instanceof GifGraphicControl) {
					// A graphic control block applies to the frame that follows it
					if (((GifGraphicControl) block).hasTransparentColor()) {
						// The & 0xFF keeps only the low eight bits, so the stored index is 0..255.
						transparencyMap.put(imageCount, ((GifGraphicControl) block).getTransparentColorIndex() & 0xFF);
					}
				}
			}

			// Transparency on any frame of input with several frames switches read to direct-color
			// output.
			if (!transparencyMap.isEmpty() && frames.size() > 1) {
				multiFrame = true;
			}

			headerRead = true;
		}
	}

	/**
	 * Returns true for an empty array, so the caller also requires more than one block.
	 */
	private boolean allFramesAreImages(GifBlock[] blocks) {
		for (GifBlock block : blocks) {
			if (!(block instanceof GifFrame))
				return false;
		}
		return true;
	}

	private GifFrame composeFrames(ImageDocument context, GifBlock[] blocks) {
		// Paints frames in block order onto a canvas the size of the document. Rows are copied
		// without blending, so later frames fully overwrite earlier pixels, including transparent
		// ones.
		GifFrame mergedFrame = new GifFrame(context.getWidth(), context.getHeight());
		int[] mergedArray = new int[context.getWidth() * context.getHeight()];
		for (GifBlock block : blocks) {
			if (block instanceof GifFrame) {
				GifFrame frame = (GifFrame) block;
				int[] pixelArray = frame.loadArgb32Pixels(frame.getBounds());
				int top = frame.getTop();
				int bottom = frame.getHeight() + top;
				int left = frame.getLeft();
				int right = frame.getWidth() + left;
				int canvasWidth = mergedFrame.getWidth();
				int startX = Math.max(left, 0);
				int endX = Math.min(right, canvasWidth);
				int startY = Math.max(top, 0);
				int endY = Math.min(bottom, mergedFrame.getHeight());
				// A frame lying wholly left or right of the canvas is skipped. For a frame lying
				// wholly above or below, the row loop simply never runs.
				if (startX >= endX) {
					continue;
				}

				// Copy row by row, skipping the canvas area outside the frame
				for (int y = startY; y < endY; ++y) {
					// Example: top 0, left -2, frame width 10, canvas width 8 and y = 1 give
					// sourceIndex 12 and index 8, and 8 pixels are copied.
					int sourceIndex = (y - top) * frame.getWidth() + (startX - left);
					int index = y * canvasWidth + startX;
					System.arraycopy(pixelArray, sourceIndex, mergedArray, index, endX - startX);
				}
			}
		}
		// Canvas pixels that no frame covers stay 0 in mergedArray.
		mergedFrame.saveArgb32Pixels(mergedFrame.getBounds(), mergedArray);
		return mergedFrame;
	}

	/**
	 * Only negative indices are rejected here. The upper bound depends on frames.get_Item, or on
	 * the explicit check in read.
	 */
	private void checkImageIndex(int imageIndex) {
		if (imageIndex < 0) {
			throw new IndexOutOfBoundsException("imageIndex < 0!");
		}
	}

	/**
	 * Holds one frame's color tables and transparent index, passed from buildColorTable to
	 * getImageTypes and createColorModel.
	 */
	private static class ColorTableInfo {
		private int transparentIndex = -1;
		private byte[] reds;
		private byte[] greens;
		private byte[] blues;
		private int size;
		private int bitDepth;
	}
}
