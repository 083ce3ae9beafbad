/*
 * Holds a picture for canvas drawing as a PNG-encoded stream, built from an existing image, an img
 * element, raw RGBA image data, or another canvas's pixels. Callers decode it back on demand.
 * getImage returns a new bitmap on each call, renderRegion scales a region into a new bitmap, and
 * toBytes re-encodes either one as PNG bytes. Width and height are decoded lazily, once. When no
 * stream was created, the size stays 0 and getImage and renderRegion return null; dispose releases
 * the stream.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

public class CanvasImage implements Disposable
{
    private Stream stream;
    private float width, height;
    /**
     * True until width and height are known; raw-data construction sets them directly, otherwise
     * loadSize fills them on the first request.
     */
    private boolean sizePending = true;

    public CanvasImage(ImageBase image)
    {
        stream = new MemoryStream();
        image.save(stream, ImageFormat2.getPng());
    }

    /**
     * Only an embedded source whose kind's low byte is 2 yields a stream; any other element leaves
     * stream null.
     */
    public CanvasImage(HTMLImageElement element)
    {
        HTMLImageElement.EmbeddedImageSource source = element.getPresentation();
        if ((source.getKind() & 0xff) == 2)
        {
            stream = new MemoryStream(source.getData());
        }
    }

    public CanvasImage(IImageData imageData)
    {
        // The size comes straight from the image data, so loadSize never needs to decode.
        width = Operators.castToFloat(imageData.getWidth(), 12);
        height = Operators.castToFloat(imageData.getHeight(), 12);
        sizePending = false;
        // 2498570 is the 32bpp ARGB pixel format
        BitmapImage2 image2 = new BitmapImage2(Operators.castToInt32(Float.valueOf(width), 13),
                Operators.castToInt32(Float.valueOf(height), 13), 2498570);

        try
        {
            DecodeOptions options = image2.lockRegion(new Rectangle2(0, 0, image2.getWidth13(), image2.getHeight13()), 3, image2.getPixelFormat());
            byte[] data = new byte[imageData.getData().length];
            // The input is read as four bytes per pixel in red, green, blue, alpha order and
            // written with red and blue swapped. Its length must be a multiple of 4, or the last
            // reads run past the array.
            for (int i = 0; i < data.length; i += 4)
            {
                data[i] = imageData.getData()[i + 2];   // blue
                data[i + 1] = imageData.getData()[i + 1]; // green
                data[i + 2] = imageData.getData()[i];   // red
                data[i + 3] = imageData.getData()[i + 3]; // alpha
            }

            MemoryAccess.writeBytes(data, 0, options.getScan0(), data.length);
            image2.unlockRegion(options);
            stream = new MemoryStream();
            image2.save(stream, ImageFormat2.getPng());
        }
        finally
        {
            if (image2 != null)
            {
                // The bitmap is only needed to produce the PNG stream and is always disposed, also
                // when encoding fails.
                image2.dispose();
            }
        }
    }

    public CanvasImage(HTMLCanvasElement canvas)
    {
        // Copies the whole canvas through its 2D context's getImageData and reuses the raw-data
        // constructor.
        this(((CanvasRenderingContext2D)canvas.getContext("2d")).getImageData(0, 0,
                Operators.castToDouble(Long.valueOf(canvas.getWidth()), 12),
                Operators.castToDouble(Long.valueOf(canvas.getHeight()), 12)));
    }

    public float getHeight()
    {
        loadSize();
        return  height;
    }

    public float getWidth()
    {
        loadSize();
        return width;
    }

    @Override
    public void dispose()
    {
        if (stream != null)
        {
            stream.dispose();
        }
    }

    /**
     * Decodes a new bitmap from the stream on each call; the caller owns it and must dispose it.
     */
    public BitmapImage2 getImage()
    {
        return (stream == null) ? null : (BitmapImage2)ImageBase.load(stream);
    }

    /**
     * The result has the region's size rounded up, e.g. a 10.2 × 5.7 region gives an 11 × 6
     * bitmap, and the source rectangle is drawn stretched over all of it. The decoded source is
     * disposed here; the returned bitmap belongs to the caller.
     */
    public BitmapImage2 renderRegion(RectangleF2 rect)
    {
        if (stream == null)
        {
            return null;
        }

        BitmapImage2 image = getImage();
        try
        {
            BitmapImage2 result = new BitmapImage2(
                    Operators.castToInt32(Double.valueOf(MathHelper.ceiling((double)rect.getWidth())), 14),
                    Operators.castToInt32(Double.valueOf(MathHelper.ceiling((double)rect.getHeight())), 14));
            GraphicsContext g = GraphicsContext.fromImage(result);
            try
            {
                g.drawGradientRectF(image, RectangleF2.fromRectangle(new Rectangle2(0, 0, result.getWidth13(), result.getHeight13())).copy(), rect.copy(), 2);
            }
            finally
            {
                if (g != null)
                {
                    g.dispose();
                }
            }

            return result;
        }
        finally
        {
            if (image != null)
            {
                image.dispose();
            }
        }
    }

    public byte[] toBytes(RectangleF2 region)
    {
        // A null region encodes the whole image; otherwise only the rendered region is encoded.
        BitmapImage2 image = (region == null) ? this.getImage() : this.renderRegion(region.copy());

        try
        {
            MemoryStream result = new MemoryStream();
            try
            {
                image.save(result, ImageFormat2.getPng());
                return result.toArray();
            }
            finally
            {
                if (result != null)
                {
                    result.dispose();
                }
            }
        }
        finally
        {
            if (image != null)
            {
                image.dispose();
            }
        }
    }

    private void loadSize()
    {
        // Returns early once the size is known, and leaves 0 × 0 when there is no stream.
        if (stream == null || !sizePending)
        {
            return;
        }

        ImageBase image = ImageBase.load(stream);

        try
        {
            width = image.getWidth13();
            height = image.getHeight13();
        }
        finally
        {
            if (image != null)
            {
                image.dispose();
            }
        }

        sizePending = false;
    }
}
