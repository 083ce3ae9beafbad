package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Facade class representing BMP (Windows Bitmap) document.
 */
@Deprecated
public final class BmpFormat extends ImageFormat {
    private BmpHeader headerInfo;

    /**
     * Initializes a new instance of the BmpFormat class.
     * @param path The path.
     */
    public BmpFormat(String path) {
        super(path);
    }

    /**
     * Initializes a new instance of the BmpFormat class.
     * @param indata The indata.
     */
    public BmpFormat(InputStream indata) {
        super(indata);
    }

    @Override
    public int getType() {
        return 10;
    }

    /**
     * Gets the header info.
     */
    public final BmpHeader getHeaderInfo() {
        // Runs a check through getSession() before the cached header is returned; the header is null until
        // loadFormat succeeds.
        this.getSession().n((short) -5);
        return this.headerInfo;
    }

    /**
     * Cleans the document metadata.
     */
    @Override
    public void cleanMetadata() {
        // BMP metadata can't be cleaned, so this always throws.
        throw createException();
    }

    @Override
    String getMimeType() {
        return "image/bmp";
    }

    @Override
    void loadFormat() {
        try {
            // The stream is rewound first because earlier reads may have moved its position.
            this.getSourceStream().seek(0, 0);
            com.belvovio.metadata.internal.c.a.i.Image bmp = ImageLoader.load(this.getSourceStream());
            try {
                com.belvovio.metadata.internal.c.a.i.ff.bmp.BmpImage bmpImage = com.belvovio.metadata.internal.c.a.ms.c.c.as(bmp, com.belvovio.metadata.internal.c.a.i.ff.bmp.BmpImage.class);
                // A stream that decodes to a non-BMP image is rejected here.
                if (bmpImage == null) {
                    throw new InvalidFormatException("Invalid BMP format");
                } else {
                    int width = bmpImage.getWidth();
                    int height = bmpImage.getHeight();
                    com.belvovio.metadata.internal.c.a.i.ff.bmp.BmpInfoHeader bmpHeader = bmpImage.getBmpInfoHeader();
                    this.headerInfo = new BmpHeaderBuilder().build(bmpHeader);
                    this.setDimensionInfo(new DimensionInfo(width, height));
                }
            } finally {
                // The decoded image is disposed whether or not the header is read.
                if (bmp != null) {
                    bmp.dispose();
                }

            }
        } catch (InvalidFormatException formatException) {
            throw formatException;
        } catch (com.belvovio.metadata.internal.c.a.i.c.ImageLoadException imagingException) {
            // The inner message is preferred because it usually gives the cause.
            if (imagingException.getInnerException() != null) {
                throw new BelvoVioMetadataException(imagingException.getInnerException().getMessage());
            } else {
                throw new BelvoVioMetadataException(imagingException.getMessage());
            }
        } catch (RuntimeException exception) {
            // Any other failure is replaced by a generic message and the original exception is not
            // kept.
            throw new BelvoVioMetadataException("Could not load BMP format");
        }
    }

    @Override
    void setMetadata(Metadata[] metadata) {
        // Writing metadata is not supported for BMP.
        throw createException();
    }
}
