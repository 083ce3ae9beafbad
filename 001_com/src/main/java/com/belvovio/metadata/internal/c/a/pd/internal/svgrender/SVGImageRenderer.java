/*
 * Draws an SVG image element by fetching its href through the document's network layer and passing
 * the bytes to the drawing device. The fetch happens lazily, on the first request for clip bounds.
 * If the response is SVG, it is rendered to bytes through RenderHelper; any other type is read
 * raw. The image's pixel size, the viewport rectangle and the element's preserveAspectRatio
 * together give the on-page bounds, which are cached in a field. render converts those pixel
 * bounds to points and chooses a device format code from the detected image type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgrender;

import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.mime.KnownMimeTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormatDetector;
import com.belvovio.metadata.internal.xml.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.DrawContext;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.RenderHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;

public class SVGImageRenderer extends LayoutNode<SVGImageElement> {

    /**
     * Stays null until a successful response is read, and remains null when the request fails.
     */
    private byte[] imageData = null;

    /**
     * Set once a load attempt finishes, whether or not it succeeded, so a failed fetch is not
     * repeated. It stays false if loading throws.
     */
    private boolean loaded = false;
    /**
     * Cached result of getTransformedBounds, filled in place through copyTo by getClipBounds.
     */
    private RectangleF2 bounds = RectangleF2.Empty.copy();

    public SVGImageRenderer(SVGImageElement element, RenderContext2 context) {
        super(element, context);
    }

    private void loadImage() {
        if (loaded) {
            return;
        }
        // The animated href value is resolved against the document's base URI.
        Url url = new Url(getElement().getHref().getAnimVal(), getContext().getDocument().getBaseURI());
        final ResponseMessage response = getContext().getDocument().getContext().getNetwork().send(new RequestMessage(url));
        try {
            if (response.isSuccess()) {
                // The media type of the Content-Type header decides whether the response is
                // rendered as SVG or kept as raw bytes.
                if (MimeType.op_Equality(response.getHeaders().getContentType().getMediaType(), KnownMimeTypes.SVG)) {
                    imageData = RenderHelper.renderSvgToBytes(url, getContext());
                } else {
                    imageData = MathUtil.readBytes(response.getContent().readAsStream());
                }
            }
        } finally {
            if (response != null) {
                response.dispose();
            }
        }
        loaded = true;
    }

    @Override
    public void render(final DrawContext chartContext) {
        // Works on a copy so the cached bounds field cannot be changed here.
        final RectangleF2 bounds = getClipBounds().copy();
        if (bounds.isEmpty()) {
            return;
        }

        int detectedFormat = ImageFormatDetector.detect(imageData);
        int format = 0;
        // translate the detected image type into the device's image format code
        switch (detectedFormat) {
            case 1:
                format = 2;
                break;
            case 2:
                format = 8;
                break;
            case 3:
            case 5:
                format = 6;
                break;
            case 4:
                format = 5;
                break;
            case 6:
                format = 1;
                break;
            case 7:
                format = 3;
                break;
            case 8:
                format = 7;
                break;
            // Any type not listed keeps format 0.
            default:
                break;
        }
        // Bounds are computed in pixels, and the device rectangle is built from each component
        // converted to points.
        chartContext.getDevice().drawImage(imageData, format,
                new RectangleF2(UnitConverter.pixelsToPoints(bounds.getX()),
                        UnitConverter.pixelsToPoints(bounds.getY()),
                        UnitConverter.pixelsToPoints(bounds.getWidth()),
                        UnitConverter.pixelsToPoints(bounds.getHeight())));
    }

    private SizeF2 getImageSize() {
        // The bytes are decoded only to read the width and height, and the bitmap is disposed even
        // if reading them throws.
        BitmapImage2 bitmap = new BitmapImage2(new MemoryStream2(imageData));
        try {
            return new SizeF2(bitmap.getWidth(), bitmap.getHeight());
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    private RectangleF2 getTransformedBounds() {
        // Asking for the bounds is what triggers the fetch, so the bounds always reflect the
        // loaded bytes.
        loadImage();
        if (imageData != null && imageData.length != 0) {
            SizeF2 sz = new SizeF2();
            try {
                getImageSize().copyTo(sz);
            } catch (ArgumentException2 ex) {
                return RectangleF2.Empty;
            }
            // Builds a matrix that maps the image's own rectangle (0, 0, width, height) onto the
            // viewport rectangle under the element's preserveAspectRatio.
            SVGMatrix m = GeometryUtil.viewBoxMatrix(new SVGRect(0, 0, sz.getWidth(), sz.getHeight()),
                    new SVGRect((float)getContext().getViewport().getLeft().getValue(UnitType.PX),
                            (float)getContext().getViewport().getTop().getValue(UnitType.PX),
                            (float)getContext().getViewport().getRight().getValue(UnitType.PX),
                            (float)getContext().getViewport().getBottom().getValue(UnitType.PX)),
                    getElement().getPreserveAspectRatio().getAnimVal());

            // The SVGMatrix components a to f are copied into a Matrix2 in the same order, so
            // transforming the image rectangle yields its box on the page.
            return GeometryUtil.transformRect(new RectangleF2(0, 0, sz.getWidth(), sz.getHeight()),
                    new Matrix2(m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF()));
        }
        return RectangleF2.Empty;
    }

    @Override
    public RectangleF2 getClipBounds() {
        // Recomputed only while nothing has loaded. The first call runs loadImage, which sets
        // loaded, so later calls return the cached field.
        if (!loaded) {
            (getTransformedBounds()).copyTo(bounds);
        }
        return bounds;
    }

}
