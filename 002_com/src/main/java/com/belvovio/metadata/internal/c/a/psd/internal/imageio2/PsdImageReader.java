/*
 * Decodes a layered image stream for the ImageIO framework and exposes each raster layer as one
 * image. setInput resets the reader's state and stores the input, and the first query calls
 * initialize, which decodes the whole document once. If every block is a layer and there are at
 * least two, the blocks are replaced by one merged layer. Walking the blocks then fills the layer
 * list and the per-layer transparency map. The flattened flag, set in initialize, decides whether
 * read and getImageTypes produce ABGR images or indexed images, whose palettes buildPalette builds
 * from the layer or document palette.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imageio2;

import com.belvovio.metadata.internal.shaded.image.psd.internal.rendering.ColorImageFactory;
import com.belvovio.metadata.internal.shaded.image.psd.internal.colors.Palette;
import com.belvovio.metadata.internal.shaded.image.psd.internal.decoding.GifDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BoundedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.imageio.ImageConverter;
import com.belvovio.metadata.internal.shaded.image.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.shaded.image.psd.system.io.Stream2;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.GifImage;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.ImageHeader;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.PsdBlock;
import com.belvovio.metadata.internal.image.psd.internal.gif.extension.RasterLayer;
import com.belvovio.metadata.internal.image.psd.internal.gif.extension.TransparencyChunk;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Implements JDK.ImageIO.ImageReader interface for PSD images.
 */
public class PsdImageReader extends ImageReader
{
    private Stream2 stream = null;
    /**
     * Guards the one-time decode in initialize; resetState clears it so that a new input is
     * decoded again.
     */
    private boolean initialized = false;

    private GifImage document = null;
    private ImageHeader header;
    /**
     * Grows in step with imageCount: each RasterLayer found in initialize is added here and
     * counted there.
     */
    private GenericList<RasterLayer> layers = new GenericList<RasterLayer>();
    private int imageCount = 0;
    /**
     * True when initialize merged the layers, or when any transparency was found and there is more
     * than one layer; it switches output from indexed to ABGR.
     */
    private boolean flattened = false;
    /**
     * Maps an image index to a transparent palette index in 0..255. The key is the number of
     * layers seen before the chunk, so a chunk applies to the layer that follows it.
     */
    private Map<Integer, Integer> layerTransparency = new HashMap<Integer, Integer>();

    /**
     * Initializes a new instance of the {@link PsdImageReader} class.
     */
    public PsdImageReader(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input)
    {
        // A Stream2 is used as is, and an ImageInputStream is converted. If conversion fails, the
        // stream stays null and the check below throws.
        if (input instanceof Stream2)
        {
            this.resetState();
            this.stream = (Stream2)input;
        }
        else
        {
            if (input instanceof ImageInputStream)
            {
                this.resetState();
                try
                {
                    this.stream = ImageConverter.toStream((ImageInputStream)input);
                }
                catch (IOException eex)
                {
                    this.stream = null;
                }
            }
        }
        if (this.stream == null)
        {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException
    {
        // Forces the full decode; allowSearch does not change the result, because the count is
        // known only after decoding.
        this.initialize();
        return this.imageCount;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException
    {
        // checkImageIndex rejects only negative indexes; an index that is too high is left to
        // get_Item.
        this.checkImageIndex(imageIndex);
        this.initialize();
        return layers.get_Item(imageIndex).getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException
    {
        this.checkImageIndex(imageIndex);
        this.initialize();
        return layers.get_Item(imageIndex).getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        this.checkImageIndex(imageIndex);
        this.initialize();
        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        // Flattened output is always ABGR; otherwise the type is indexed, built from the same
        // palette that read uses.
        if (this.flattened)
        {
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        }
        else
        {
            PaletteData paletteData = this.buildPalette(imageIndex);
            byte[] alpha = null;
            if (paletteData.transparentIndex >= 0)
            {
                // The alpha table matches the fixed 256-entry palette: every entry is opaque
                // except the one transparent index.
                alpha = new byte[paletteData.size];
                Arrays.fill(alpha, (byte)255);
                alpha[paletteData.transparentIndex] = 0;
            }
            list.add(ImageTypeSpecifier.createIndexed(paletteData.reds, paletteData.greens, paletteData.blues, alpha, paletteData.bitDepth, DataBuffer
                    .TYPE_BYTE));
        }
        return list.iterator();
    }

    private IndexColorModel createColorModel(int imageIndex) throws IOException
    {
        this.checkImageIndex(imageIndex);
        PaletteData paletteData = this.buildPalette(imageIndex);
        return new IndexColorModel(paletteData.bitDepth, paletteData.size, paletteData.reds, paletteData.greens, paletteData.blues, paletteData.transparentIndex);
    }

    private PaletteData buildPalette(int imageIndex)
    {
        Palette palette = null;
        // The layer's own palette wins, and the document palette is the fallback; if both are
        // missing, no color model can be built, so the method throws.
        if (this.layers.get_Item(imageIndex).getPalette() != null)
        {
            palette = this.layers.get_Item(imageIndex).getPalette();
        }
        else
        {
            palette = this.document.getPalette();
        }
        if (palette == null)
        {
            throw new IllegalArgumentException("palette == null");
        }
        // Size is fixed at 256, so the branches below always give a bit depth of 8.
        int size =256;
        byte[] reds = new byte[size];
        byte[] greens = new byte[size];
        byte[] blues = new byte[size];
        // Entries past the palette's count stay zero. For example, a 16-entry palette fills
        // indexes 0..15, and 16..255 are black.
        int entryCount = Math.min(palette.getEntriesCount(), size);
        for (int index = 0; index < entryCount; ++index)
        {
            // Alpha is dropped here; transparency comes only from layerTransparency.
            int argb = palette.getArgb(index);
            reds[index] = (byte)((argb >> 16) & 0xff);
            greens[index] = (byte)((argb >> 8) & 0xff);
            blues[index] = (byte)(argb & 0xff);
        }
        int bitDepth = 0;
        if (size == 2)
        {
            bitDepth = 1;
        }
        else if (size == 4)
        {
            bitDepth = 2;
        }
        else if ((size == 8) || (size == 16))
        {
            bitDepth = 4;
        }
        else
        {
            bitDepth = 8;
        }
        // -1 means no transparent index, which IndexColorModel accepts as no transparent pixel.
        boolean hasTransparency = this.layerTransparency.containsKey(imageIndex);
        PaletteData paletteData = new PaletteData();
        paletteData.transparentIndex = hasTransparency ? this.layerTransparency.get(imageIndex) : -1;
        paletteData.reds = reds;
        paletteData.greens = greens;
        paletteData.blues = blues;
        paletteData.size = size;
        paletteData.bitDepth = bitDepth;
        return paletteData;
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException
    {
        this.checkImageIndex(imageIndex);
        this.initialize();
        RasterLayer layer = layers.get_Item(imageIndex);
        // The map lookup yields null for a layer with no transparency, and the metadata
        // constructor turns that null into -1.
        return new PsdImageMetadata(this.layerTransparency.get(imageIndex), layer, this.header, this.document);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        this.checkImageIndex(imageIndex);
        this.initialize();
        if (null == param)
        {
            param = this.getDefaultReadParam();
        }
        // This is the upper-bound check that checkImageIndex does not do.
        if (imageIndex >= this.layers.size())
        {
            throw new IndexOutOfBoundsException("imageIndex >= number of images!");
        }
        RasterLayer layer = this.layers.get_Item(imageIndex);
        int[] pixels = layer.loadArgbPixels(layer.getBounds());
        BufferedImage image = null;
        if (this.flattened)
        {
            image = ColorImageFactory.createImage(this.header.getWidth(), this.header.getHeight(), 2498570);
        }
        else
        {
            IndexColorModel colorModel = this.createColorModel(imageIndex);
            // The canvas has the header's size, not the layer's. setRGB below has the color model
            // choose a palette index for each ARGB value.
            image = new BufferedImage(colorModel, colorModel.createCompatibleWritableRaster(this.header.getWidth(), this.header.getHeight()), false,
                    null);
        }
        // The layer rectangle is clipped to the canvas. For example, left -5, width 20 and a
        // canvas 10 wide give startX 0 and endX 10, and canvas column 0 reads layer column 5.
        int top = layer.getTop();
        int lower = layer.getHeight() + top;
        int left = layer.getLeft();
        int right = layer.getWidth() + left;
        int startY = Math.max(top, 0);
        int endY = Math.min(lower, image.getHeight());
        int startX = Math.max(left, 0);
        int endX = Math.min(right, image.getWidth());
        for (int y = startY; y < endY; ++y)
        {
            for (int x = startX; x < endX; ++x)
            {
                // The offset is row-major within the layer, relative to its top-left corner.
                int pixelIndex = (x - left) + (((y - top) * layer.getWidth()));
                // Pixels outside the loaded array are skipped, not rejected.
                if (pixelIndex < 0 || pixelIndex >= pixels.length)
                {
                    continue;
                }
                image.setRGB(x, y, pixels[pixelIndex]);
            }
        }
        return image;
    }

	private void initialize() throws IOException
    {
        if (!this.initialized)
        {
            if (this.stream == null)
            {
                throw new IllegalArgumentException("input object was not set");
            }
			BoundedStream boundedStream = new BoundedStream(this.stream);
            GifDecoder decoder = new GifDecoder();
            this.document = (GifImage) decoder.load(boundedStream, null);
            this.header = this.document.getHeader();
            PsdBlock[] blocks = this.document.getBlocks();
            // Merging needs at least two blocks, all of them layers. Afterwards the document holds
            // a TransparencyChunk followed by the single merged layer, so the loop below sees one
            // image.
            if (this.allLayers(blocks)&&blocks.length>1)
            {
                this.document.clearBlocks();
                this.document.addBlock(new TransparencyChunk());
                this.document.addBlock(
                        (com.belvovio.metadata.internal.image.psd.internal.gif.block.PsdBlock) this.mergeLayers(
                                this.document, blocks));
                this.flattened = true;
            }
            // For blocks [chunk, layer, chunk, layer], the chunks are stored under keys 0 and 1,
            // because imageCount is read before the next layer is counted.
            for (PsdBlock block : this.document.getBlocks())
            {
                if (block instanceof RasterLayer)
                {
                    this.layers.addItem((RasterLayer)block);
                    this.imageCount++;
                }
                else
                {
                    if (block instanceof TransparencyChunk && ((TransparencyChunk)block).hasTransparentColor())
                    {
                        this.layerTransparency.put(this.imageCount, ((TransparencyChunk)block).getTransparentColorIndex() & 0xFF);
                    }
                }
            }
            // Any transparency combined with several layers forces ABGR output for every image.
            if (!this.layerTransparency.isEmpty() && this.layers.size() > 1)
            {
                this.flattened = true;
            }
            this.initialized = true;
        }
    }

    /**
     * Returns true for an empty array, which is why the caller also requires more than one block.
     */
    private boolean allLayers(PsdBlock[] blocks)
    {
        for (PsdBlock block : blocks)
        {
            if (block instanceof RasterLayer == false)
            {
                return false;
            }
        }
        return true;
    }

    private RasterLayer mergeLayers(GifImage document, PsdBlock[] blocks)
    {
        // Layers are copied in block order onto a canvas of the document's size. Each row copy
        // overwrites, so where layers overlap, a later layer replaces an earlier one without
        // blending.
        RasterLayer merged = new RasterLayer(document.getWidth(), document.getHeight());
        int[] pixels = new int[document.getWidth() * document.getHeight()];
        for (PsdBlock block : blocks)
        {
            if (block instanceof RasterLayer)
            {
                RasterLayer layer = (RasterLayer)block;
                int[] layerPixels = layer.loadPixels(layer.getBounds());
                int top = layer.getTop();
                int lower = layer.getHeight() + top;
                int left = layer.getLeft();
                int right = layer.getWidth() + left;
                int mergedWidth = merged.getWidth();
                int mergedHeight = merged.getHeight();
                int startY = Math.max(top, 0);
                int endY = Math.min(lower, mergedHeight);
                int startX = Math.max(left, 0);
                int endX = Math.min(right, mergedWidth);
                // A layer lying entirely left or right of the canvas gives length <= 0 and is
                // skipped; one entirely above or below gives an empty row range.
                int length = endX - startX;
                if (length <= 0)
                {
                    continue;
                }
                for (int y = startY; y < endY; y++)
                {
                    // src is the first clipped pixel of the layer row, and offset is its target in
                    // the canvas. For example, a layer at top 2, left 3, width 4 on a 10-wide
                    // canvas gives, for row y=2, src 0 and offset 23.
                    int src = (y - top) * layer.getWidth() + (startX - left);
                    int offset = startX + y * mergedWidth;
                    // The first row that would overrun either array ends the copy for this layer;
                    // its remaining rows are not drawn.
                    if (src < 0 || src + length > layerPixels.length || offset + length > pixels.length)
                    {
                        break;
                    }
                    System.arraycopy(layerPixels, src, pixels, offset, length);
                }
            }
        }
        merged.savePixels(merged.getBounds(), pixels);
        return merged;
    }


    /**
     * The document and header are not cleared here; the next initialize overwrites them.
     */
    private void resetState()
    {
        this.initialized = false;
        this.layers = new GenericList<RasterLayer>();
        this.imageCount = 0;
        this.flattened = false;
        this.layerTransparency.clear();
    }

    /**
     * Only negative indexes are rejected; each caller handles the upper bound in its own way.
     */
    private void checkImageIndex(int imageIndex)
    {
        if (imageIndex < 0)
        {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * Holds the color tables, size, bit depth and transparent index that buildPalette computes for
     * one image.
     */
    private static class PaletteData
    {
        private int transparentIndex = -1;
        private byte[] reds;
        private byte[] greens;
        private byte[] blues;
        private int size;
        private int bitDepth;
    }
}
