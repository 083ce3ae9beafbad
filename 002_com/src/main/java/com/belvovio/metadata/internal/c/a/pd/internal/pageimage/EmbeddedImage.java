/*
 * Wraps a bitmap for use as page content. The three-argument constructor encodes the bitmap into
 * bytes and holds them in an ImageNode placed at the origin with the base class's width and
 * height, which getImage and getContent return. The four-argument constructor sets no node, so
 * both getters return null for such an instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pageimage;

import com.belvovio.metadata.internal.pdf.PlatformInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.images.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.context.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormatKey;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmbeddedImage extends ImageBase implements ContentProvider {
    private final static Logger log = LogFactory.getLogger(EmbeddedImage.class.getName());

    private ImageNode image;

    public EmbeddedImage(Bitmap bitmap, ImageContext imageContext, boolean opacity, double resolution) {
        super(bitmap, imageContext, opacity, resolution);
    }

    /**
     * Encodes the bitmap into bytes and wraps them in an image node.
     */
    public EmbeddedImage(Bitmap bitmap, ImageContext imageContext, boolean useObjects) {
        super(bitmap, imageContext, useObjects);

        byte[] imageBytes;

        String fileName = null;
        Stream stream = new ResourceStream();
        try {
            // Bitmaps whose codec matches the default format's codec are saved with the default
            // format; any other bitmap keeps its own format.
            if (bitmap.getFormat().getCodec().compareTo(ImageFormatKey.getDefault().getCodec()) == 0) {
                bitmap.save(stream, ImageFormatKey.getDefaultFormat());
            } else {
                bitmap.save(stream, bitmap.getFormat());
            }
            // On platforms flagged for manual copying, the stream is rewound and read into an
            // array of its full length; otherwise the memory stream's array is taken directly.
            if (PlatformInfo.usesManualCopy()) {
                stream.setPosition(0);
                int length = (int) stream.getLength();
                byte[] streamData = new byte[length];
                stream.read(streamData, 0, length);
                imageBytes = streamData;
            } else {
                imageBytes = ((ResourceStream) stream).toByteArray();
            }
        } finally {
            if (stream != null)
                stream.dispose();
            if (fileName != null) {
                File file = new File(fileName);
                if (file.exists() && file.isFile()) {
                    if (!file.delete()) {
                        log.log(Level.INFO, "Temp file can't be deleted.");
                    }
                }
            }
        }

        this.image = new ImageNode(
                new PointF(0.0F, 0.0F),
                new PageInfo(getWidth(), getHeight()),
                imageBytes);
    }

    public ImageNode getImage() {
        return this.image;
    }

    /**
     * Exposes the same node as getImage through ContentProvider.
     */
    @Override
    public Object getContent() {
        return getImage();
    }
}
