package com.belvovio.metadata.internal.c.a.psd.internal.imageio2;

import com.belvovio.metadata.internal.shaded.image.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.shaded.image.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.image.psd.internal.raster.ImageRows;
import com.belvovio.metadata.internal.shaded.image.psd.internal.colors.Palette;
import com.belvovio.metadata.internal.shaded.image.psd.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.shaded.image.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BoundedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ColorPacker;
import com.belvovio.metadata.internal.shaded.image.psd.system.io.Stream2;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.ImageHeader;
import com.belvovio.metadata.internal.shaded.image.psd.internal.block.PaletteWriter;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.PsdBlock;
import com.belvovio.metadata.internal.image.psd.internal.gif.extension.RasterLayer;
import com.belvovio.metadata.internal.image.psd.internal.gif.extension.TransparencyChunk;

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

/**
 * Implements JDK.ImageIO.ImageWriter interface for PSD images.
 */
public class PsdImageWriter extends ImageWriter
{
    /**
     * Static, so these settings apply to every writer instance.
     */
    private static byte defaultFlags = 0;
    private static byte defaultOpacity = 0;
    private static byte transparentByte = (byte)0xFF;
    private static boolean useRle = false;

    private Stream2 output = null;
    private boolean sequenceStarted = false;
    private boolean firstImage = false;
	private BoundedStream psdStream;


    /**
     * Initializes a new instance of the {@link PsdImageWriter} class.
     */
    public PsdImageWriter(ImageWriterSpi originatorProvider)
    {
        super(originatorProvider);
    }

    /**
     *  Sets the output for this writer.
     * @param obj the output for this writer.
     */
    @Override
    public void setOutput(Object obj)
    {
        // Output that is not a Stream2 is ignored silently, keeping the previous output.
        if (null != obj && obj instanceof Stream2)
        {
            this.output = (Stream2)obj;
        }
    }

    /**
     * Determines if the writer is able to append an image to a file containing existing image data, and if so, in which
     * modes.
     * @return {@code true} as sequential writing is supported
     */
    @Override
    public boolean canWriteSequence()
    {
        return true;
    }

    /**
     *  Performs any necessary initialization in anticipation of a series of future calls to write images.
     * @param streamMetadata metadata representing the stream header, or {@code null}
     * @throws IOException
     */
    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException
    {
        this.sequenceStarted = true;
        this.firstImage = true;
        // One bounded stream wraps the output for the whole sequence; endWriteSequence writes the
        // end marker and disposes of it.
        this.psdStream = new BoundedStream(this.output);
    }

    /**
     * Appends a sequence of images to the output, with the specified metadata (which may be {@code null}), and write
     * parameters. This method should only be called if {@link #canWriteSequence()} returns {@code true}.
     * @param image an IIOImage object containing an image, and the associated Raster or RenderedImage, and metadata to
     * be written.
     * @param param an ImageWriteParam.
     * @throws IOException
     */
    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException
    {
        if (null == this.output)
        {
            throw new ArgumentException3("output == null!");
        }
        if (image == null)
        {
            throw new IllegalArgumentException("image == null!");
        }
        if (image.hasRaster())
        {
            throw new NotSupportedException("canWriteRasters() == false!");
        }
        if (!this.sequenceStarted)
        {
            throw new ArgumentException3("prepareWriteSequence() was not invoked!");
        }
        RenderedImage renderedImage = image.getRenderedImage();
        // Metadata that is not a PsdImageMetadata becomes null, so palette and header come from
        // the image.
        PsdImageMetadata metadata = TypeUtils.as(image.getMetadata(), PsdImageMetadata.class);
        if (this.needsConversion(renderedImage))
        {
            // The cast assumes images that need conversion are BufferedImages.
            renderedImage = quantizeImage((BufferedImage)renderedImage);
        }
        Palette paletteDescription = this.resolvePalette(renderedImage, metadata);
        // Header, palette and extra blocks are written once, using the first image's palette and
        // size. Later images only add image data.
        if (this.firstImage)
        {
            writeHeader(renderedImage, metadata, paletteDescription, psdStream);
            writePalette(paletteDescription, psdStream);
            writeExtraLayers(metadata);
            this.firstImage = false;
        }

        writeImageData(renderedImage, metadata, paletteDescription, psdStream);
    }

    private RenderedImage quantizeImage(BufferedImage image)
    {
        int width = image.getWidth();
        int height = image.getHeight();

        // LinkedHashSet keeps first-seen order, so palette indices follow the scan order.
        Set<Integer> uniqColors = new LinkedHashSet<Integer>();
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x)
            {
                uniqColors.add(image.getRGB(x, y));
            }
        }

        // With more than 256 colours an exact palette is impossible, so the image is reduced
        // instead.
        if(uniqColors.size() > 256){
            return DirectColorReducer.reduce(image);
        }

        byte[] a = new byte[uniqColors.size()];
        byte[] r = new byte[uniqColors.size()];
        byte[] g = new byte[uniqColors.size()];
        byte[] b = new byte[uniqColors.size()];
        int i=0;
        for(Integer argb : uniqColors){
            a[i] = (byte) ((argb >> 24) & 0xFF);
            r[i] = (byte) ((argb >> 16) & 0xFF);
            g[i] = (byte) ((argb >> 8 ) & 0xFF);
            b[i] = (byte) ((argb >> 0 ) & 0xFF);
            i++;
        }

        // Alpha is kept per entry, so translucent colours survive as palette entries.
        IndexColorModel indexColorModel = new IndexColorModel(8,uniqColors.size(),r,g,b,a);
        BufferedImage indexedImage = new BufferedImage(image.getWidth(), image.getHeight(),
                BufferedImage.TYPE_BYTE_INDEXED, indexColorModel);
        for (int y = 0; y < image.getHeight(); ++y)
        {
            for (int x = 0; x < image.getWidth(); ++x)
            {
                indexedImage.setRGB(x, y, image.getRGB(x, y));
            }
        }
        return indexedImage;
    }

    /**
     * Finishes the writing of a sequence of images.
     * @throws IOException
     */
    @Override
    public void endWriteSequence() throws IOException
    {
        // Writes the end marker even if no image was written; psdStream is used before the null
        // check.
        this.writeEnd(this.psdStream);
        if (null != this.psdStream)
        {
            this.psdStream.dispose();
        }
        this.sequenceStarted = false;
    }

    /**
     * Returns {@code null}, as no stream metadata is provided.
     * @param param an ImageWriteParam that will be used to encode the image, or {@code null}.
     * @return {@code null}.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
    {
        return null;
    }

    /**
     * Returns a new, empty {@link PsdImageMetadata} object.
     * @param imageType an ImageTypeSpecifier indicating the layout and color information of the image that will be
     * associated with the given metadata.
     * @param param an ImageWriteParam that will be used to encode the corresponding image, or {@code null} if not known.
     * @return an IIOMetadata object.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
    {
        return new PsdImageMetadata();
    }

    /**
     * Conversion of stream metadata is not supported.
     * @param inData an IIOMetadata object.
     * @param param an ImageWriteParam.
     * @return {@code null}.
     */
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
    {
        return null;
    }

    /**
     * Conversion of image metadata is not supported.
     * @param inData an IIOMetadata object.
     * @param imageType an ImageTypeSpecifier.
     * @param param an ImageWriteParam.
     * @return {@code null}.
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param)
    {
        return null;
    }

    /**
     *  Appends a complete image stream containing a single image and associated stream and image metadata and thumbnails
     * to the output. Any necessary header information is included.
     * @param streamMetadata an IIOMetadata object representing stream metadata; it is ignored.
     * @param iioimage an IIOImage object containing an image, and the associated Raster or RenderedImage, and metadata to
     * be written.
     * @param param an ImageWriteParam.
     * @throws IOException
     */
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage iioimage, ImageWriteParam param) throws IOException
    {
        if (output == null)
        {
            throw new ArgumentException3("output == null!");
        }
        if (iioimage == null)
        {
            throw new IllegalArgumentException("iioimage == null!");
        }
        if (iioimage.hasRaster())
        {
            throw new NotSupportedException("canWriteRasters() == false!");
        }
        RenderedImage renderedImage = iioimage.getRenderedImage();
        PsdImageMetadata metadata = TypeUtils.as(iioimage.getMetadata(), PsdImageMetadata.class);
        if (metadata != null)
        {
            // With PSD metadata, the stored document is saved whole, and the passed image pixels
            // are not written.
            metadata.getDocument().save(output);
            output.flush();
        }
        else
        {
            if (this.needsConversion(renderedImage))
            {
                // Here the image is reduced directly, unlike writeToSequence, which first tries an
                // exact palette.
                renderedImage = DirectColorReducer.reduce(renderedImage);
            }
            BoundedStream psdStream = new BoundedStream(output);
            try {
				Palette palette = resolvePalette(renderedImage, null);
				writeHeader(renderedImage, null, palette, psdStream);
				writePalette(palette, psdStream);
				writeImageData(renderedImage, null, palette, psdStream);
				writeEnd(psdStream);
			} finally {
				psdStream.dispose();
			}

        }
    }

	private Palette resolvePalette(RenderedImage renderedImage, PsdImageMetadata metadata) {
		Palette palette = null;
        if (metadata != null)
        {
            palette = metadata.getDocument().getPalette();
        }
        else
        {
            // Assumes an indexed colour model; needsConversion has already turned other images
            // into one.
            IndexColorModel model = (IndexColorModel)renderedImage.getColorModel();
            int colorMap[] = new int[model.getMapSize()];
            for (int i = 0; i < colorMap.length; ++i)
            {
                int a = model.getAlpha(i);
                int r = model.getRed(i);
                int g = model.getGreen(i);
                int b = model.getBlue(i);
                colorMap[i] = ColorPacker.toArgb(new Color(r, g, b, a));
            }
            palette = new com.belvovio.metadata.internal.shaded.image.psd.internal.imaging.Palette(colorMap);
        }
        PaletteInfo paletteDescription = new PaletteInfo((byte)0, palette);
        // Normalising pads the palette to a power of two, so the header flags and the written
        // palette agree.
        paletteDescription = paletteDescription.normalize();
		return paletteDescription.getPalette();
	}
	
    private int transparentIndex(RenderedImage renderedImage)
    {
        IndexColorModel model = (IndexColorModel)renderedImage.getColorModel();
        // getTransparentPixel returns -1 when there is none.
        return model.getTransparentPixel();
    }
	
    private byte paletteBitDepth(Palette palette)
    {
        PaletteInfo paletteDescription = new PaletteInfo((byte)0, palette);
        paletteDescription = paletteDescription.normalize();
		return paletteDescription.getBitDepth();
	}
    
	private void writeHeader(RenderedImage image, PsdImageMetadata metadata, Palette paletteDescription, BoundedStream psdStream2)
	{
		ImageHeader header = metadata != null ? metadata.getHeader() : null;
        if (null == header)
        {
            byte flags;
            if (paletteDescription == null)
            {
                flags = ImageHeader.createFlags(0, false, false, PsdImageWriter.defaultFlags);
            }
            else
            {
                flags = ImageHeader.createFlags(paletteDescription.getEntriesCount(), true, false, PsdImageWriter.defaultFlags);
            }
            header = new ImageHeader(
                    image.getWidth(),
                    image.getHeight(),
                    flags,
                    PsdImageWriter.transparentByte,
                    PsdImageWriter.defaultOpacity);
        }
        header.save(psdStream2);
	}

	private void writePalette(Palette paletteDescription, BoundedStream psdStream2) {
		if(paletteDescription != null){
			PaletteWriter.write(psdStream2, paletteDescription);
		}
	}

	private void writeImageData(RenderedImage image,
			PsdImageMetadata metadata, Palette paletteDescription, BoundedStream stream) throws IOException {
		if(metadata != null){
			TransparencyChunk identity = metadata.getLayer().getTransparencyChunk();
            if (identity != null)
            {
                identity.save(stream.getInnerStream());
            }
            metadata.getLayer().save(stream.getInnerStream());
		}else{
			int transparentIndex = transparentIndex(image);
			
            // An index of -1 marks no transparency and mode 0.
            TransparencyChunk trns = new TransparencyChunk(0, transparentIndex != -1, (byte)transparentIndex, false, transparentIndex >= 0 ? 2 : 0);
            trns.save(stream.getInnerStream());
            RasterLayer raster = new RasterLayer(
					image.getMinX(), 
					image.getMinY(),
					image.getWidth(), 
					image.getHeight(), 
					paletteDescription, 
					false, 
					useRle, 
					paletteBitDepth(paletteDescription));

            int pixels[] = ImageRows.readPixels((BufferedImage)image);

            raster.saveArgbPixels(raster.getBounds(), pixels);
            raster.save(stream.getInnerStream());
		}
		
	}

	private void writeExtraLayers(PsdImageMetadata metadata) {
		if (metadata != null){
			for (PsdBlock block : metadata.getDocument().getBlocks())
            {
                if ((block instanceof TransparencyChunk) || (block instanceof RasterLayer))
                {
                    continue;
                }
                // Copies non-image blocks from the source document in their original order,
                // straight to the inner stream.
                block.save(this.psdStream.getInnerStream());
            }
		}
	}

	private void writeEnd(BoundedStream psdStream2) {
		// end-of-stream marker
		psdStream2.writeByte((byte)0x3b);
		// sync the length with the current position
		psdStream2.setLength(psdStream2.getPosition());
	}

	private boolean needsConversion(RenderedImage renderedImage)
    {
        SampleModel sampleModel = renderedImage.getSampleModel();
        ColorModel colorModel = renderedImage.getColorModel();
        // Anything other than an indexed image with one band of at most 8 bits must be turned into
        // an indexed image first.
        return !(colorModel instanceof IndexColorModel) ||
                (sampleModel.getNumBands() != 1) ||
                (sampleModel.getSampleSize()[0] > 8) ||
                (colorModel.getComponentSize()[0] > 8);
    }

    /**
     *  Resets all the data structures and contents of this object.
     */
    @Override
    public void reset()
    {
        // Output is cleared too, so setOutput must be called again before the next write.
        this.sequenceStarted = false;
        this.firstImage = false;
        this.output = null;
    }

    private class PaletteInfo
    {
        private byte bitDepth;
        private Palette palette;

        public PaletteInfo(byte bitDepth, Palette palette)
        {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        public byte getBitDepth()
        {
            return this.bitDepth;
        }

        public Palette getPalette()
        {
            return this.palette;
        }

        public PaletteInfo normalize()
        {
            // This alters and returns the same instance; no copy is made.
            PaletteInfo description = this;
            if (description.palette != null)
            {
                description.bitDepth = 1;
                int target = 2;
                // Finds the smallest power of two, at least 2, that holds all entries. For
                // example, 5 entries give target 8 and depth 3.
                while (target < description.palette.getEntriesCount())
                {
                    target <<= 1;
                    description.bitDepth++;
                }
                // Depth is capped at 8 and the palette is cut to 256 entries.
                if ((description.bitDepth & 0xFF) > 8)
                {
                    description.bitDepth = 8;
                    target = 256;
                }
                // Padding entries are zero, so they are transparent black.
                if (target != description.palette.getEntriesCount())
                {
                    int[] source = description.palette.getArgbColors();
                    int[] paletteResampled = ArrayFactory.createIntArray(target);
                    System.arraycopy(source, 0, paletteResampled, 0, Math.min(paletteResampled.length, source.length)
                    );
                    description.palette = new com.belvovio.metadata.internal.shaded.image.psd.internal.imaging.Palette(paletteResampled);
                }
                // A depth of 1 is raised to 2, but the palette keeps its two entries.
                if ((description.bitDepth & 0xFF) < 2)
                {
                    description.bitDepth = 2;
                }
            }
            return description;
        }
    }
}
