package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngScanline;

import java.awt.image.BufferedImage;

/**
 * Base class for converting PNG raster data into a BufferedImage.
 */
public abstract class RasterConverter {
    
    /**
     * The source image reader.
     */
    protected PngChunkReader source;
    
    /**
     * The target buffered image.
     */
    protected BufferedImage target;
    
    /**
     * Both references are kept as given; subclasses read header and colour info from source and
     * write into target.
     */
    protected RasterConverter(PngChunkReader source, BufferedImage target) {
        this.source = source;
        this.target = target;
    }
    
    /**
     * Converts the PNG image to a buffered image.
     */
    public void convert() {
        // Default path: one int ARGB row per scanline, written with setRGB; subclasses that write
        // the raster bytes directly override this.
        int width = this.source.header.width;
        int height = this.source.header.height;
        // Sized to the image width, so convertRow must fill exactly width pixels.
        int[] rowBuf = new int[this.source.header.width];
        for (int y = 0; y < height; y++) {
            convertRow(this.source.getScanline(y), rowBuf);
            this.target.setRGB(0, y, width, 1, rowBuf, 0, 1);
        }
    }
    
    /**
     * Reads a row from the PNG scanline and writes it to the input array.
     */
    protected abstract void convertRow(PngScanline scanline, int[] rowBuf);
    
    /**
     * Writes data from a PNG scanline.
     * 
     * @param target
     *            target image
     */
    protected void writeRow(PngScanline scanline, BufferedImage target) {
        // Subclasses that override convert() must also override this, or the default throws.
        throw new NotImplementedException();
    }
}
