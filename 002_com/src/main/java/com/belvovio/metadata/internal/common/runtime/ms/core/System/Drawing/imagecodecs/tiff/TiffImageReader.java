/*
 * Adapts a TIFF decoder to the Image I/O ImageReader API. setInput accepts a Stream2, or buffers
 * an ImageInputStream into one, and clears all parsed state. Every query then calls init, which
 * decodes the whole file once and caches the frame count. read builds the destination from the
 * per-frame type that TiffImageTypeBuilder produces, fills it either by unpacking CMYK samples
 * byte by byte or through a generic pixel copy, and finally attaches resolution and pixel-format
 * properties.
 */
package com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.tiff;

import com.belvovio.metadata.internal.common.runtime.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.Imaging.ColorDepthConverter;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.ImageConverter;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.TiffDecoder;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDirectory;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffFrame;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffMultiFrameImage;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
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
 * ImageReader implementation to read TIFF images.
 */
public class TiffImageReader extends ImageReader {
	
	/**
	 * Decoder source; this stays null until setInput receives a supported type.
	 */
	private Stream2 input = null;
    /**
     * init sets this after a successful decode, and setInput clears it so that a new source is
     * decoded again.
     */
    private boolean initialized = false;
    private TiffMultiFrameImage image = null;
    private int numImages = 0;
    private boolean pixelsDecoded = false;
    /**
     * Holds one-element type lists keyed by frame index; getImageTypes fills it lazily, and it is
     * emptied for each new input.
     */
    private Map<Integer, List<ImageTypeSpecifier>> imageTypeCache;

	public TiffImageReader(ImageReaderSpi spi) {
        super(spi);
    	this.imageTypeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // Null goes to the superclass; a non-null value is routed to setInput(Object), so
        // seekForwardOnly and ignoreMetadata reach the superclass only for null.
        if (input == null) {
            super.setInput(null, seekForwardOnly, ignoreMetadata);
            return;
        }
        setInput(input);
    }

    @Override
    public void setInput(Object input) {
        // State is cleared before the type checks, so a rejected input leaves the reader with no
        // source at all.
        this.input = null;
        this.initialized = false;
        this.image = null;
        this.numImages = 0;
        this.imageTypeCache.clear();
        if (input instanceof Stream2) {
            this.input = (Stream2 )input;
        }
        else if (input instanceof ImageInputStream) {
            try {
				// The stream is read fully into a Stream2 buffer; an IOException leaves input
				// null, which ends in the IllegalArgumentException below.
				this.input = ColorDepthConverter.readStreamToBuffer((ImageInputStream)input);
			} catch (IOException e) {
				this.input = null;
			}
        }
        if(this.input==null){
        	throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // The count comes from the decoded frames, so the first call decodes the file; allowSearch
        // has no effect.
        init();
        return image.getFrames().length;
    }

    /**
     * Parses the image, populating the instance variables.
     */
    private void init() throws IOException {
        if (!initialized) {
            if (input == null) {
    			throw new IllegalArgumentException("input object was not set");
            }
            // All frames are decoded up front, and later calls reuse this result until setInput
            // resets initialized.
            this.image = TiffDecoder.decode(input);
            if (image == null) {
    			throw new IOException("Unable to read tiff Image");
            }
            // The cached count lets checkIndex work without touching the frame array.
            this.numImages = image.getFrames().length;
            initialized = true;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        init();
        checkIndex(imageIndex, false);
        return image.getFrames()[imageIndex].getWidth();
    }

    private void checkIndex(int imageIndex, boolean isEndAllowed) {
        // When isEndAllowed is true, any index of 0 or more passes, even one past the last frame,
        // so the caller must bound it. Example with 3 frames: index 3 throws when the flag is
        // false and passes when it is true.
        if (imageIndex < 0 || (imageIndex > (this.numImages-1) && !isEndAllowed)) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        init();
        checkIndex(imageIndex, false);
        return image.getFrames()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        init();
        checkIndex(imageIndex, false);
		List<ImageTypeSpecifier> l = null;
        Integer key = imageIndex;
    	// A cache hit returns the same list that earlier calls built for this frame.
    	if(this.imageTypeCache.containsKey(key)){
    		l = this.imageTypeCache.get(key);
    	}
    	else {
    		l = new ArrayList<ImageTypeSpecifier>(1);
    		init();
            // Each frame yields exactly one type, derived from its own TIFF options.
            TiffOptions options = image.getFrames()[imageIndex].getOptions();
    		l.add(new TiffImageTypeBuilder(options).getImageType());
    		this.imageTypeCache.put(key, l);
    	}
        return l.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream-level metadata is offered; per-frame data comes from getImageMetadata.
        return null;
    }
    
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        init();
        checkIndex(imageIndex, false);
        // Each call creates a new metadata object that shares the decoded image.
        return new TiffImageMetadata(image, imageIndex);
    }
    
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        init();
        // The end index is allowed through here, so an index of numImages or more returns null
        // instead of throwing.
        checkIndex(imageIndex, true);
        if(imageIndex >= this.numImages){
            return null;
        }
        TiffFrame frame = image.getFrames()[imageIndex];
        // The public getters re-run init and checkIndex, which is cheap once the file is decoded.
        int w = getWidth(imageIndex);
        int h = getHeight(imageIndex);
        // The ImageReader base method uses the destination or destination type from param when
        // present, and otherwise the frame's single cached type.
        BufferedImage dest = getDestination(param, getImageTypes(imageIndex), w, h);
		
        if(!pixelsDecoded) {
			if (this.isCmyk(frame)) {
				try {
					// Temporarily override the photometric interpretation and copy the packed samples byte by byte
					((TiffDirectory)frame.getDirectory()).getOptions().setPhotometric(-1);
					// readPixels runs while photometric is -1. The finally block restores the
					// value 5 even if reading throws, so the isCmyk check in applyProperties still
					// sees this frame as CMYK.
					int[] container = frame.readPixels(new FrameContext(0, 0, w, h));
					byte[] destinationPixelsContainer = ((DataBufferByte)dest.getRaster().getDataBuffer()).getData();
					int i = 0, k = 0;
					for (int j = 0; j < h; j++) {
						for (int y = 0; y < w; y++) {
							// Each int holds one pixel's four samples, written most significant
							// byte first: 0x11223344 becomes the bytes 0x11, 0x22, 0x33, 0x44. k
							// advances by 4 per pixel, so the byte buffer must hold w*h*4 entries.
							int pixel = container[i++];
							destinationPixelsContainer[k++] = (byte)((pixel >> 24) & 0xFF);
							destinationPixelsContainer[k++] = (byte)((pixel >> 16) & 0xFF);
							destinationPixelsContainer[k++] = (byte)((pixel >> 8) & 0xFF);
							destinationPixelsContainer[k++] = (byte)((pixel >> 0) & 0xFF);
						}
					}
				}
				finally {
					((TiffDirectory)frame.getDirectory()).getOptions().setPhotometric(5);
				}
			} else{
				// Every non-CMYK frame goes through the generic copy into the destination raster.
				ImageConverter.copyPixels(frame.readPixels(new FrameContext(0, 0, w, h)), dest);
			}
        }
        return applyProperties(dest, frame);
    }

    private boolean isCmyk(TiffFrame frame){
        // TIFF photometric 5 (separated) counts as CMYK only when ColorDepthConverter reports
        // drawing support; otherwise such frames take the generic path.
        return ColorDepthConverter.isDrawingSupported() && frame.getOptions().getPhotometric() == 5;
    }

    private BufferedImage applyProperties(BufferedImage image, TiffFrame frame){
        float dpiX = getDpiX(frame.getOptions());
        float dpiY = getDpiY(frame.getOptions());
        // A missing resolution on one axis borrows the other: X 0 with Y 300 gives 300 by 300. If
        // both are 0, no dpi properties are added.
        if (dpiX == 0 && dpiY != 0){
            dpiX = dpiY;
		}
        if (dpiY == 0 && dpiX != 0){
			dpiY = dpiX;
		}
		Hashtable<String,Object> properties = new Hashtable<>();
        if (dpiX * dpiY != 0){
			properties.put("dpiX", dpiX);
		properties.put("dpiY", dpiY);}
        if (this.isCmyk(frame)){
			// CMYK frames are tagged with a fixed pixelFormat code.
			properties.put("pixelFormat", 8207);
		}
        // Properties already on the destination are copied last, so they override computed values
        // that have the same name.
        if (image.getPropertyNames() != null){
            for (String propertyName : image.getPropertyNames()) {
				properties.put(propertyName, image.getProperty(propertyName));
			}
        }
        if (!properties.isEmpty()){
			// BufferedImage properties can only be given at construction, so a new image wraps the
			// same raster and color model without copying the pixels.
			return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
		}
        return image;
    }

    private float getDpiX(TiffOptions options){
        // A missing tag or a zero denominator yields 0, which applyProperties treats as an unknown
        // resolution.
        if (options.getXResolution() != null && options.getXResolution().getDenominator() != 0){
			return options.getXResolution().getValue();
		}
        return 0;
    }

    private float getDpiY(TiffOptions options){
        if (options.getYResolution() != null && options.getYResolution().getDenominator() != 0){
			return options.getYResolution().getValue();
		}
        return 0;
    }
}
