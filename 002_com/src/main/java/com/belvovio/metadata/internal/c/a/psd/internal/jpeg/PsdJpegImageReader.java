/*
 * Implements an ImageIO reader for JPEG data that first parses the whole input into a PsdImage. It
 * then hands reading to a delegate chosen from that image's colour profile and colour type.
 * setInput must come first, because it fills the shared stream and psdImage fields and picks the
 * delegate that every query forwards to. The delegate is either a reader class loaded by name or a
 * FallbackJpegReader. The shared stream is rewound before each reader receives it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.IO.ImageReadException;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.FallbackJpegMetadata;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.FallbackJpegReader;
import com.belvovio.metadata.internal.imaging.psd.internal.exif.PsdImageLoader;
import com.belvovio.metadata.internal.c.a.psd.internal.image.PsdImage;
import com.belvovio.metadata.internal.c.a.psd.internal.imageio.ImageConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BoundedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class PsdJpegImageReader extends ImageReader {
    private Stream2 stream;
    private PsdImage psdImage;
    private ImageReader delegate;

	public PsdJpegImageReader(ImageReaderSpi originatingProvider) {
		super(originatingProvider);
	}
	
	@Override
	public void setInput(Object input) {
		// Clearing the field first means a failed conversion or an unsupported input type both end
		// in the exception below, instead of keeping an earlier stream.
		this.stream = null;
		if (input instanceof Stream2) {
			this.stream = (Stream2)input;
		} else if (input instanceof ImageInputStream) {
			try {
				this.stream = ImageConverter.toStream((ImageInputStream)input);
			} catch (IOException e) {
				this.stream = null;
			}
		}
		if (this.stream == null) {
			throw new IllegalArgumentException("Incorrect input type!");
		}
		this.initialize();
	}

	private void initialize() {
		this.stream.seek(0, 0);
		BoundedStream boundedStream = new BoundedStream(this.stream);
        PsdImageLoader handler = new PsdImageLoader();
        this.psdImage = (PsdImage)handler.load(boundedStream, null);
        if (this.psdImage == null) {
            throw new ImageReadException("Unable to read jpeg Image");
        }
        this.psdImage.getJpegOptions().setQuality(100);
        this.delegate = this.selectReader(this.psdImage);
	}
	
	/**
	 * An embedded colour profile always selects the fallback reader. Otherwise types 0, 2 and 3
	 * use the fallback, 1 and 4 try the loaded reader, and any other value throws
	 * InvalidValueException during setInput.
	 */
	private ImageReader selectReader(PsdImage image) {
		if (image.getColorProfile() != null) {
			return this.createFallbackReader();
		}
        switch (image.getJpegOptions().getColorType()) {
            case 0:
            case 2:
            case 3:
                return this.createFallbackReader();
            case 1:
            case 4:
                return this.createReflectiveOrFallbackReader();
            default:
                throw new InvalidValueException(StringFormatter.format("Jpeg Compression {0} is not supported", new Object[]{image.getJpegOptions().getColorType()}));
        }    
	}
	
	/**
	 * Only the listed checked exceptions and NoClassDefFoundError lead to the fallback reader.
	 * Other runtime exceptions raised while loading propagate out of setInput.
	 */
	private ImageReader createReflectiveOrFallbackReader() {
		try {
			return this.loadReflectiveReader();
		} catch (IOException e) {
			return this.createFallbackReader();
		} catch (NoClassDefFoundError e) {
			return this.createFallbackReader();
		} catch (ClassNotFoundException e) {
			return this.createFallbackReader();
		} catch (InstantiationException e) {
			return this.createFallbackReader();
		} catch (IllegalAccessException e) {
			return this.createFallbackReader();
		} catch (NoSuchMethodException e) {
			return this.createFallbackReader();
		} catch (InvocationTargetException e) {
			return this.createFallbackReader();
		}
	}

	// the optional reader is loaded by name so that its absence leads to the fallback reader
	private ImageReader loadReflectiveReader() throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
		String fqn = "com.belvovio.metadata.internal.c.a.psd.internal.dV.a";
        Class<?> clazz = Class.forName(fqn);
        ImageReader imageReader = (ImageReader)clazz.getConstructor(ImageReaderSpi.class).newInstance(this.originatingProvider);
        this.stream.seek(0, 0);
        imageReader.setInput(new MemoryCacheImageInputStream(this.stream.toInputStream()));
        // Asking for the width and metadata makes the loaded reader parse now, so a stream it
        // cannot handle fails here and is caught by the caller rather than during read.
        imageReader.getWidth(0);
        imageReader.getImageMetadata(0);
        // The loaded reader must also confirm the parsed image's colour type; a mismatch yields
        // the fallback reader.
        boolean valid = (Boolean)clazz.getMethod("isTheSameColorType", Integer.TYPE).invoke(imageReader, this.psdImage.getJpegOptions().getColorType());
        return valid ? imageReader : this.createFallbackReader();
	}

	private FallbackJpegReader createFallbackReader() {
		FallbackJpegReader fallbackJpegReader = new FallbackJpegReader(originatingProvider);
		// Each fallback reader gets the same shared stream, rewound, because parsing or an earlier
		// reader has moved its position.
		this.stream.seek(0, 0);
		fallbackJpegReader.setInput(this.stream);
		return fallbackJpegReader;
	}	
	
	@Override
	public int getNumImages(boolean allowSearch) throws IOException {
		return this.delegate.getNumImages(allowSearch);
	}

	@Override
	public int getWidth(int imageIndex) throws IOException {
		return this.delegate.getWidth(imageIndex);
	}

	@Override
	public int getHeight(int imageIndex) throws IOException {
		return this.delegate.getHeight(imageIndex);
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
		return this.delegate.getImageTypes(imageIndex);
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException {
		return this.delegate.getStreamMetadata();
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
		// The fallback reader supplies its own metadata, always for image 0 whatever index is
		// asked. For the loaded reader, metadata is built from the parsed psdImage instead.
		if (this.delegate instanceof FallbackJpegReader) {
			return this.delegate.getImageMetadata(0);
		}
        PsdImage psdImg = this.psdImage;
        return new FallbackJpegMetadata(psdImg);
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
		try {
			BufferedImage bufImg = this.delegate.read(imageIndex);
	        if (!(this.delegate instanceof FallbackJpegReader)) {
	            bufImg = PsdImageResolver.applyResolution(bufImg, this.psdImage);
	        }
	        return bufImg;
		} catch (Exception e) {
            if (!(this.delegate instanceof FallbackJpegReader)) {
                this.delegate = this.createFallbackReader();
                return this.delegate.read(imageIndex);
            }
            throw new IOException(e);
		}
	}
}
