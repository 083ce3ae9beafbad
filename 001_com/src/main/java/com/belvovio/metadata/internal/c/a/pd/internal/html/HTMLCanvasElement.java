/*
 * Exposes a canvas element to the DOM layer. Width and height reflect attributes, and getContext
 * hands out one cached 2D drawing context. toDataURL and getBlob render the current canvas through
 * CanvasImage into a bitmap, encode it as PNG or JPEG into an in-memory stream, and wrap the bytes
 * as a base64 data URL or a Blob. Both export paths own three resources and dispose them in order
 * as the nested finally blocks unwind: first the bitmap, then the stream, then the CanvasImage.
 * JPEG export relies on getEncoder to find the JPEG codec entry by GUID.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMParameterAttribute;
import com.belvovio.metadata.internal.html.dom.canvas.CanvasImage;
import com.belvovio.metadata.internal.html.dom.canvas.CanvasRenderingContext2D;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.Blob;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.imaging2.EncoderParamType;
import com.belvovio.metadata.internal.imaging2.EncoderParams;
import com.belvovio.metadata.internal.imaging2.FormatInfo;
import com.belvovio.metadata.internal.imaging2.FrameCursor;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;

@DOMObjectAttribute()
@DOMNameAttribute(name = "HTMLCanvasElement")
public class HTMLCanvasElement extends HTMLElement {
    /**
     * These fallback sizes are used by getWidth and getHeight when getAttributeOrDefault selects
     * the default.
     */
    public static final int DEFAULT_WIDTH = 300;
    public static final int DEFAULT_HEIGHT = 150;

    /**
     * The context is created on the first getContext("2d") call and reused for every later call,
     * so all callers draw on the same context object.
     */
    private CanvasRenderingContext2D _context = null;

    public HTMLCanvasElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    /**
     * Get appropriate encoder
     */
    private static FormatInfo getEncoder(ImageFormat2 format) {
        // Scans every registered format in order; the first entry whose GUID equals the requested
        // format's GUID is returned.
        for (FormatInfo formatInfo : FormatInfo.getAll()) {
            if (GuidFactory.areEqual(formatInfo.getGuid(), format.getGuid())) {
                return formatInfo;
            }
        }

        // No codec matched, and the JPEG branches pass this null straight on to bitmap.save.
        return null;
    }

    @DOMNameAttribute(name = "width")
    public long getWidth() {
        // The default 300 is converted to long and passed along with a digits pattern;
        // getAttributeOrDefault decides whether the stored text or the default is returned.
        return getAttributeOrDefault("width", ValueConverter.toLongChecked(Integer.valueOf(DEFAULT_WIDTH), 9), "\\d+(.\\d+)?");
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(long width) {
        // The long is stored through a float conversion, so the attribute receives a float value
        // rather than the long itself.
        setAttribute("width", ValueConverter.toFloat(Long.valueOf(width), 12));
    }

    @DOMNameAttribute(name = "height")
    public long getHeight() {
        return getAttributeOrDefault("height", ValueConverter.toLongChecked(Integer.valueOf(DEFAULT_HEIGHT), 9), "\\d+(.\\d+)?");
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(long height) {
        setAttribute("height", ValueConverter.toFloat(Long.valueOf(height), 12));
    }

    @DOMNameAttribute(name = "toDataURL")
    public String toDataURL(@DOMParameterAttribute(name = "type", optional = true) String type,
                            @DOMParameterAttribute(name = "type", optional = true) double encoderOptions) {
        // The CanvasImage is built from this element, and its bitmap is taken inside the nested
        // try blocks so that each resource is released even when encoding throws.
        CanvasImage canvasImage = new CanvasImage(this);
        try {
            MemoryStream2 dataStream = new MemoryStream2();
            try {
                BitmapImage2 bitmap = canvasImage.getImage();
                try {
                    // The comparison is ordinal, so only the exact lowercase "image/png" matches;
                    // null or empty also selects PNG, and the quality argument is not used.
                    if (StringHelper.isNullOrEmpty(type) || StringHelper.isEqualOrdinal("image/png", type)) {
                        bitmap.save(dataStream, ImageFormat2.getPng());
                        return StringHelper.concat(new String[]{"data:image/png;base64,",
                                ObjectConverter.toBase64(dataStream.toArray())});
                    }

                    if (StringHelper.isEqualOrdinal("image/jpeg", type)) {
                        EncoderParams encoderParams = new EncoderParams(1);
                        // Quality is encoderOptions scaled to a percentage, so 0.8 gives 80.
                        // Unlike getBlob, this method does not range-check the value before
                        // scaling.
                        encoderParams.getParams()[0] = new FrameCursor(EncoderParamType.quality,
                                ValueConverter.toIntClamped(encoderOptions * 100, 14));
                        bitmap.save(dataStream, getEncoder(ImageFormat2.getJpeg()), encoderParams);
                        // The return expression, including toArray and the base64 conversion, is
                        // evaluated before the finally blocks dispose the stream.
                        return StringHelper.concat(new String[]{"data:image/jpeg;base64,",
                                ObjectConverter.toBase64(dataStream.toArray())});
                    }
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            } finally {
                if (dataStream != null) {
                    dataStream.dispose();
                }
            }
        } finally {
            if (canvasImage != null) {
                canvasImage.dispose();
            }
        }

        // This line is reached only for a type that is neither null, empty, "image/png" nor
        // "image/jpeg", after all resources have been disposed.
        return "";
    }

    @DOMNameAttribute(name = "toBlob")
    private void toBlob() {
    }

    @DOMNameAttribute(name = "toBlob")
    private void toBlob(String type) {
    }

    @DOMNameAttribute(name = "toBlob")
    public void toBlob(@DOMParameterAttribute(name = "type", optional = true) String mimeType,
                       @DOMParameterAttribute(name = "type", optional = true) double qualityArgument) {
    }

    public Blob getBlob() {
        // Defaults to PNG. The 0.25 quality is only read on the JPEG path, so it has no effect
        // here.
        return getBlob("image/png", 0.25);
    }

    public Blob getBlob(String type) {
        return getBlob(type, 0.25);
    }

    public Blob getBlob(String type, double encoderOptions) {
        // An out-of-range quality is replaced rather than clamped: 1.5 or -0.2 becomes 0.25, which
        // the JPEG branch turns into quality 25.
        if (encoderOptions < 0 || encoderOptions > 1)
            encoderOptions = 0.25;

        CanvasImage canvasImage = new CanvasImage(this);
        try {
            MemoryStream2 dataStream = new MemoryStream2();
            try {
                BitmapImage2 bitmap = canvasImage.getImage();
                try {
                    // JPEG is checked before PNG, the reverse of toDataURL. The two tests can
                    // never both match, so the order does not change the result.
                    if (StringHelper.isEqualOrdinal("image/jpeg", type)) {
                        EncoderParams encoderParams = new EncoderParams(1);
                        encoderParams.getParams()[0] = new FrameCursor(EncoderParamType.quality,
                                ValueConverter.toIntClamped(encoderOptions * 100, 14));
                        bitmap.save(dataStream, getEncoder(ImageFormat2.getJpeg()), encoderParams);
                        return new Blob(dataStream.toArray(), "image/jpeg");
                    }

                    if (StringHelper.isNullOrEmpty(type) || StringHelper.isEqualOrdinal("image/png", type)) {
                        bitmap.save(dataStream, ImageFormat2.getPng());
                        return new Blob(dataStream.toArray(), "image/png");
                    }
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            } finally {
                if (dataStream != null) {
                    dataStream.dispose();
                }
            }
        } finally {
            if (canvasImage != null) {
                canvasImage.dispose();
            }
        }

        // An unrecognised type yields an empty Blob instead of null.
        return new Blob();
    }

    @DOMNameAttribute(name = "getContext")
    public Object getContext(String contextId, Object... arguments) {
        // Any id other than exactly "2d" skips creation.
        if (StringHelper.isEqualOrdinal(contextId, "2d")) {
            if (_context == null) {
                _context = new CanvasRenderingContext2D(this);
            }
        }

        // For other ids this returns whatever context an earlier "2d" call cached, or null if no
        // such call has been made.
        return _context;
    }
}
