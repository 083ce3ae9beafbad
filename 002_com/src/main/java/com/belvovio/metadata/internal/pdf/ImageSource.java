/*
 * Places a single image on a page during layout. The image can come from a set stream, a local
 * path, an http address downloaded to a temp file, or an in-memory BufferedImage. Before the
 * picture is decoded, layoutImage may convert it: SVG is rendered, type 2 is re-encoded to JPEG
 * and type 3 is decoded from a PNG data URI. After that, EXIF or frame orientation is applied, and
 * multi-frame images are split. layoutImage then sizes the picture against the fixed size, scale
 * and column limits, and places it with computeBounds. It calls page.drawImage, adds the drawn
 * elements to the caller's list and advances the caller's position arrays. Any frames after the
 * first are handed back as deepClone copies through tempImageList.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.components.document.pdf.exceptions.PartialTrustException;
import com.belvovio.metadata.internal.components.document.pdf.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.components.document.pdf.internal.html.drawing.Size;
import com.belvovio.metadata.internal.components.document.pdf.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.components.document.pdf.internal.html.rendering.HtmlRenderer;
import com.belvovio.metadata.internal.components.document.pdf.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.metadata.internal.components.document.pdf.internal.html.rendering.image.ImageRenderer;
import com.belvovio.metadata.internal.components.document.pdf.internal.processing.DocumentPreparer;
import com.belvovio.metadata.internal.components.document.pdf.internal.processing.ImageSanitizer;
import com.belvovio.metadata.internal.components.document.pdf.internal.helpers.DictionaryHelper;
import com.belvovio.metadata.internal.components.document.pdf.internal.helpers.LogFactory;
import com.belvovio.metadata.internal.components.document.pdf.internal.imaging.ImageData;
import com.belvovio.metadata.internal.components.document.pdf.internal.imaging.PixelFormats;
import com.belvovio.metadata.internal.components.document.pdf.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.components.document.pdf.internal.imaging.Pixel;
import com.belvovio.metadata.internal.components.document.pdf.internal.conversion.ImageConverter;
import com.belvovio.metadata.internal.components.document.pdf.internal.indexed.IndexedImage;
import com.belvovio.metadata.internal.components.document.pdf.internal.saveoptions.JpegSaveOptions;
import com.belvovio.metadata.internal.components.document.pdf.internal.saveoptions.SaveOptions;
import com.belvovio.metadata.internal.components.document.pdf.internal.vector.NonRasterImage;
import com.belvovio.metadata.internal.components.document.pdf.internal.frames.ImageFrame;
import com.belvovio.metadata.internal.components.document.pdf.internal.frames.MultiFrameImage;
import com.belvovio.metadata.internal.components.document.pdf.internal.formats.ImageFormatKey;
import com.belvovio.metadata.internal.components.document.pdf.internal.formats.ImageProperty;
import com.belvovio.metadata.internal.components.document.pdf.internal.bitmaps.ImageEncoder;
import com.belvovio.metadata.internal.components.document.pdf.internal.bitmaps.Bitmap;
import com.belvovio.metadata.internal.components.document.pdf.internal.utils.StringSet;
import com.belvovio.metadata.internal.components.document.pdf.internal.utils.CastHelper;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.IO.PathFileStream;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.IO.PathChars;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.IO.StreamTextReader;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.ConvertHelper;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.components.document.pdf.internal.ms.System.HexConverter;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Represents image element
 */
public final class ImageSource extends ImageElement {

    /**
     * Receives INFO records for most caught exceptions, and for a temp file that could not be
     * deleted.
     */
    private static final Logger logger = LogFactory.getLogger(ImageSource.class.getName());

    /**
     * When no stream is set, this image is used instead of reading the file. setFile, and
     * setStream with a non-null value, reset it to null.
     */
    BufferedImage bufferedImage;
    /**
     * When this is true, drawImage receives the explicit pageIndex rather than leaving page choice
     * to it; setPageIndex sets both fields together.
     */
    boolean pageIndexSet;
    int pageIndex;

    /**
     * Zero means "use the image's own pixel size". renderSvg reads these values as points.
     * layoutImage may fill them in when resolutionAdjust is on.
     */
    private double fixWidth;
    private double fixHeight;

    private String fileName;
    /**
     * A stream is used before the file when both are set. getStream rewinds it on every read, so
     * the same object can be consumed repeatedly.
     */
    private Stream stream;
    /**
     * Multiplies the fixed or pixel size when layoutImage computes the drawn height and width.
     */
    private double imageScale = 1.0;
    private int imageType;

    private boolean resolutionAdjust;
    private boolean blackWhite;
    private TextLine pageInfo;
    private String typeName = "Image";
    /**
     * A copy of the rectangle from the last successful layoutImage call; it stays null until one
     * succeeds.
     */
    private Rectangle2 renderedBounds;
    /**
     * When true, layoutImage tests whether the picture is 1-bit or gray and, if so, turns on
     * blackWhite.
     */
    private boolean checkBlackWhite;
    /**
     * If this is non-null, layoutImage uses it for the orientation step instead of decoding the
     * stream.
     */
    private Bitmap rasterImage;

    final Bitmap getRaster() {
        return rasterImage;
    }

    final Rectangle2 getRenderedBounds() {
        return renderedBounds;
    }

    /**
     * Sets the flag along with the value, so drawImage is told to honour this index.
     */
    void setPageIndex(int value) {
        pageIndexSet = true;
        pageIndex = value;
    }

    /**
     * Gets image file.
     */
    public String getFile() {
        return fileName;
    }

    /**
     * Clearing bufferedImage makes the next layout read from the source again. If a stream is also
     * set, the stream still takes precedence over this file.
     */
    public void setFile(String value) {
        this.fileName = value;
        bufferedImage = null;
    }

    /**
     * Gets or sets the fixed width of the image element.
     */
    public double getFixWidth() {
        return fixWidth;
    }

    public void setFixWidth(double value) {
        fixWidth = value;
    }

    public double getFixHeight() {
        return fixHeight;
    }

    public void setFixHeight(double value) {
        this.fixHeight = value;
    }

    public int getImageType() {
        return imageType;
    }

    /**
     * Image scale factor to transorm image.
     */
    public double getImageScale() {
        return imageScale;
    }

    public void setImageScale(double value) {
        this.imageScale = value;
    }

    /**
     * Returns null when no stream is set. Otherwise the stream has just been rewound to the start
     * by getStream.
     */
    public InputStream getInputStream() {
        return getStream() == null ? null : getStream().toInputStream();
    }

    Stream getStream() {
        // Seekable streams are rewound so that every consumer reads from byte 0. A non-seekable
        // stream is returned at whatever position it has reached.
        if (stream != null && stream.canSeek()) {
            stream.seek(0, 0);
            return stream;
        }
        return stream;
    }

    void setStream(Stream value) {
        // A null value is ignored, so a stream, once set, can only be replaced and never cleared.
        // A non-null value also drops bufferedImage.
        if (value != null) {
            stream = value;
            bufferedImage = null;
        }
    }

    /**
     * Adjusts image resolution
     */
    public boolean isResolutionAdjust() {
        return resolutionAdjust;
    }

    public boolean isBlackWhite() {
        return blackWhite;
    }

    public void setBlackWhite(boolean value) {
        blackWhite = value;
    }

    public TextLine getPageInfo() {
        return pageInfo;
    }

    final void setTypeName(String value) {
        typeName = value;
    }

    public ImageSource() {
        setImageScale(1.0);
        setTypeName("Image");
    }

    // Downloads a remote image to a local file; other paths are returned unchanged.
    static String resolveFile(String path) {
        try {
            // The prefix test also matches https. The downloaded bytes are decoded and saved to a
            // temp path ending in .bmp. A SecurityException becomes a PartialTrustException, and
            // an IOException yields an empty path, which the caller then tries to open.
            if (!StringUtils.startsWith(path, "http"))
                return path;

            java.net.URL u = new java.net.URL(path);
            InputStream inputStream = new BufferedInputStream(u.openStream());
            Stream inStr = Stream.fromJava(inputStream);
            ImageEncoder imageEncoder = ImageEncoder.fromStream(inStr);
            String localPath = PlatformInfo.createTempPath(".bmp");
            imageEncoder.save(localPath);

            return localPath;
        } catch (SecurityException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            throw new PartialTrustException("Unable to run method in the partial trust environment");
        } catch (IOException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            return "";
        }
    }

    /**
     * Renders the SVG with output format 1 and returns the ResourceStream holding the result. A
     * null file becomes "." before it is passed to SVGDocument. The renderer, the HTML renderer
     * and the document are disposed in reverse order of creation.
     */
    private Stream renderSvg(Stream svgStream, String file) {
        svgStream.seek(0, 0);
        if ((file) == null) {
            file = ".";
        }
        SVGDocument svgDoc = new SVGDocument(svgStream, file);
        try {
            ImageRenderingOptions imageOptions = new ImageRenderingOptions();
            imageOptions.setFormat(1);
            // If the root declares a width or height, the page takes the root's size in pixels. A
            // non-zero fixed width or height set later overrides it in points, and any dimension
            // left at zero is passed as 0.
            if (svgDoc.getRootElement().getAttributes().get_Item("width") != null ||
                    svgDoc.getRootElement().getAttributes().get_Item("height") != null) {
                imageOptions.getPageSetup().getAnyPage().setSize(new Size(Unit.fromPixels(ConvertHelper.toInt((svgDoc.getRootElement().getWidth().getAnimVal().getValue()))), Unit.fromPixels(ConvertHelper.toInt((svgDoc.getRootElement().getHeight().getAnimVal().getValue())))));
            }

            svgDoc.getRootElement().setAttribute("marginwidth", "auto");
            svgDoc.getRootElement().setAttribute("marginheight", "auto");
            HtmlRenderer htmlRenderer = new HtmlRenderer();
            try {
                DocumentPreparer.prepare(svgDoc, true, "");
                ResourceStream resourceStream = new ResourceStream();
                if (getFixWidth() != 0 || getFixHeight() != 0) {
                    imageOptions.getPageSetup().getAnyPage().setSize(new Size(Unit.fromPoints((float) getFixWidth()), Unit.fromPoints((float) getFixHeight())));
                }

                ImageRenderer imageRenderer = new ImageRenderer(imageOptions, resourceStream);
                try {
                    htmlRenderer.render(imageRenderer, svgDoc);
                } finally {
                    if (imageRenderer != null) {
                        imageRenderer.dispose();
                    }

                }

                return resourceStream;
            } finally {
                if (htmlRenderer != null) {
                    htmlRenderer.dispose();
                }

            }
        } finally {
            if (svgDoc != null) {
                svgDoc.dispose();
            }

        }
    }

    /**
     * For Right, x is maxRight minus width minus the right margin. Example: maxRight 500, width
     * 200 and right margin 10 give x = 290, and shiftX 50 then gives a rectangle from 340 to 540.
     * Center uses (maxRight - width) / 2, and any other alignment uses the left margin. Inline
     * paragraphs under Right or Center also subtract shiftX - pageWidth. The top is currentY minus
     * the top margin, and the last argument is passed through unchanged.
     */
    private Rectangle2 computeBounds(double shiftX, double currentY, double width, double height, HorizontalAlignment alignment, double maxRight, double pageWidth) {
        double x = 0;
        switch (alignment) {
            case Right:
                x = maxRight -
                        width -
                        getMargin().getRight();
                if (isInlineParagraph())
                    x -= (shiftX - pageWidth);

                break;
            case Center:
                x = ((maxRight -
                          width) / 2);
                if (isInlineParagraph())
                    x -= (shiftX - pageWidth);

                break;
            default:
                x = getMargin().getLeft();
                break;
        }

        return new Rectangle2(x + shiftX,
                currentY - getMargin().getTop(), x + shiftX +
                        width,
                height);
    }

    /**
     * The one-element arrays shiftX, maxRight and currentY act as in/out values. The method
     * returns false when nothing is drawn, and true after drawing and advancing the position.
     * Exceptions raised inside the main try are logged and rethrown wrapped in RuntimeException.
     * Exceptions raised before that try, such as the type 3 rejection or a failure to open the
     * file, propagate unwrapped.
     */
    boolean layoutImage(double[] shiftX, double[] maxRight, double[] currentY, boolean isContinual,
                        Margins columnMargins, double width, double pageHeight, Page page, GenericList<PlotAreaElements> list, boolean columnContinual, boolean wrapAroundPrevious, boolean wrapAround, ImageSourceList[] tempImageList, double minWidth, double columnWidth, int columnCounter, double pageWidth) {
        // Cleared first, so the caller sees null unless a multi-frame image produces extra frames.
        tempImageList[0] = null;
        // With wrapAround the column's bottom margin is the limit; otherwise the page's bottom
        // margin is. A position at or below that limit fails before any stream is opened.
        if (wrapAround && currentY[0] <= columnMargins.getBottom() || !wrapAround && currentY[0] <= page.getPageSettings().getMargin().getBottom())
            return false;

        String tempFileName = null;
        Stream imgStream = null;
        if (bufferedImage == null) {
            if (getStream() != null) {
                imgStream = getStream();
            } else {
                // tempFileName is remembered so that type 2 can reread the downloaded copy and the
                // finally block can delete it.
                tempFileName = resolveFile(getFile());
                PathFileStream pstr = new PathFileStream(tempFileName, 3, 1);
                try {
                    // pstr is disposed as soon as openStream returns; from here on, imgStream is
                    // what the method reads.
                    imgStream = DictionaryHelper.openStream(pstr);
                    imgStream.setPosition(0);
                } finally {
                    if (pstr != null)
                        pstr.dispose();
                }
            }

        }

        if (getImageType() == 1) {
            // The rendered output fully replaces the source bytes, so every later step sees a
            // raster image rather than the SVG.
            imgStream = renderSvg(imgStream, getFile());
            imgStream.setPosition(0);
        }

        // Set when the bytes being drawn were re-encoded from bufferedImage, or when the decoded
        // image is indexed. It selects one of the drawImage paths near the end.
        boolean converted = false;
        // Image type 2 is re-encoded to JPEG at quality 100 before any decoding. A stream set on
        // the element is sanitized; a file is read from its path (a remote one from its temp file).
        if (getImageType() == 2) {
            PathFileStream pstr = null;
            ImageConverter cgbi = null;
            if (getStream() != null) {
                // getInputStream rewinds the set stream, so the converter reads it from the start.
                // A stream set on the element is sanitized; a file is not.
                cgbi = new ImageConverter(getInputStream());
                ImageSanitizer.sanitize(cgbi);
            } else {
                pstr = new PathFileStream(tempFileName != null ? tempFileName : getFile(), 3);
                cgbi = new ImageConverter(pstr.toInputStream());
            }

            try {
                ResourceStream rstr = new ResourceStream();
                JpegSaveOptions sopt = new JpegSaveOptions();
                // Quality 100 keeps the JPEG re-encode as close as possible to the decoded pixels,
                // and the resulting stream replaces imgStream.
                sopt.setQuality(100);
                cgbi.save(rstr.toOutputStream(), sopt);
                imgStream = rstr;
            } finally {
                if (cgbi != null)
                    cgbi.dispose();

                if (pstr != null)
                    pstr.close();
            }
        } else if (getImageType() == 3) {

            StreamTextReader reader = new StreamTextReader(imgStream);
            String base64Content = reader.readToEnd();
            // The input must begin with the PNG data URI prefix, which is 21 characters long;
            // start is 22 so that the comma after it is also skipped. Any other text is rejected
            // with a PartialTrustException. The decoded bytes are re-saved in the default format.
            if (StringUtils.startsWith(base64Content, "data:image/png;base64")) {
                int start = "data:image/png;base64".length() + 1;
                byte[] byts = ConvertHelper.fromBase64(StringUtils.substring(base64Content, start, base64Content.length() - start));
                ResourceStream resourceStream = new ResourceStream(byts, 0, byts.length);
                try {
                    Stream stream = new ResourceStream();
                    ImageEncoder imageEncoder = ImageEncoder.fromStream(resourceStream);
                    imageEncoder.save(stream, ImageFormatKey.getDefault());

                    imgStream = stream;
                    imgStream.setPosition(0);
                } finally {
                    if (resourceStream != null)
                        resourceStream.dispose();
                }
            } else {
                throw new PartialTrustException("Base64 image data is not supported");
            }
        }

        try {
            Bitmap img = null;
            try {
                if (imgStream != null) {
                    imgStream.setPosition(0);
                    try {
                        // If decoding throws, the bytes are loaded by ImageData and sanitized,
                        // then re-encoded as JPEG at quality 100 and decoded again. The JPEG
                        // stream also replaces imgStream for the rest of the method.
                        img = getRaster() == null ? new Bitmap(imgStream) : getRaster();
                    } catch (Exception ex) {
                        ImageData buggyImage = ImageData.load(imgStream.toInputStream());
                        try {
                            ImageSanitizer.sanitize(buggyImage);
                            ResourceStream imgStr = new ResourceStream();
                            JpegSaveOptions sopt = new JpegSaveOptions();
                            sopt.setQuality(100);
                            buggyImage.save(imgStr.toOutputStream(), sopt);
                            imgStr.setPosition(0);
                            imgStream = imgStr;
                            img = new Bitmap(imgStream);
                        } finally {
                            buggyImage.close();
                        }
                    }
                } else if (bufferedImage != null) {
                    img = Bitmap.fromBufferedImage(bufferedImage);
                }

                // 0x0112 is the EXIF Orientation tag. Its value is rewritten to 1 to match the
                // rotation applied below. Codes 1 to 8 map to rotation values, and codes outside
                // that range leave the rotation unchanged.
                int exifCodeOrientation = 0x0112;
                if (ArrayHelper.indexOf(ArrayHelper.toList(img.getPropertyIds()), exifCodeOrientation) >
                        -1) {
                    ImageProperty exifID = img.getProperty(exifCodeOrientation);
                    int code = HexConverter.toInt(exifID.getValue(), 0);
                    exifID.setValue(HexConverter.fromShort((short) 1));
                    img.setProperty(exifID);
                    switch (code) {
                        case 1:
                            img.setRotation(0);
                            break;
                        case 2:
                            img.setRotation(4);
                            break;
                        case 3:
                            img.setRotation(2);
                            break;
                        case 4:
                            img.setRotation(6);
                            break;
                        case 5:
                            img.setRotation(5);
                            break;
                        case 6:
                            img.setRotation(1);
                            break;
                        case 7:
                            img.setRotation(7);
                            break;
                        case 8:
                            img.setRotation(3);
                            break;
                    }

                    // Only a code other than 1 triggers a re-save. For example, code 6 sets
                    // rotation 1, the bitmap is saved in the default format, and the old stream is
                    // closed and replaced by the new one.
                    if (code != 1) {
                        Stream resolvedImgStream = new ResourceStream();
                        img.save(resolvedImgStream, ImageFormatKey.getDefault());
                        imgStream.close();
                        imgStream = resolvedImgStream;
                    }
                }
            } finally {
                // The bitmap is always released here; everything after this point works from
                // imgStream or bufferedImage.
                img.dispose();

                img = null;
            }

            ImageData image = null;
            double height = 0.0;
            double shiftY = 0.0;
            double nextY = 0.0;
            Rectangle2 imgRect = null;
            GenericList<PlotAreaElements> element = null;

            try {
                // Reloads from imgStream so the decode sees any orientation re-save or format
                // conversion done above.
                if (bufferedImage == null) {
                    long tmpPosition = 0;
                    imgStream.setPosition(0);
                    image = ImageData.load(imgStream.toInputStream());
                } else {
                    ResourceStream imgStr = new ResourceStream();
                    String png = "jpg";
                    try {
                        // The ImageIO format name is the value held in png. When ImageIO has no
                        // writer for it and returns false, the Bitmap default format is used
                        // instead. An IOException is only logged, which leaves image null.
                        boolean pngOk = ImageIO.write(bufferedImage, png, imgStr.toOutputStream());
                        if (!pngOk) {
                            Bitmap bmp = Bitmap.fromBufferedImage(bufferedImage);
                            bmp.save(imgStr, ImageFormatKey.getDefault());
                            bmp.dispose();
                        }

                        imgStr.flush();
                        imgStr.setPosition(0);
                        imgStream = imgStr;
                        imgStream.setPosition(0);
                        image = ImageData.load(imgStream.toInputStream());
                        ImageSanitizer.sanitize(image);
                        converted = true;
                    } catch (IOException ex) {
                        logger.log(Level.INFO, "Exception occur", ex);
                    }
                }

                int dictNameKeyA = 0x5090;

                int dictNameKeyB = 0x5091;

                // Derives point sizes from pixels and DPI with a 72-unit base. For example, a
                // fixed height of 144 with a vertical resolution of 96 and an image 192 pixels
                // tall gives 144 * 96 / 192 = 72. A missing width of 300 pixels at 150 DPI then
                // becomes 300 / (150 / 72) = 144.
                if (resolutionAdjust) {
                    double dictForPdfNameKey = 72.0;
                    if (DictionaryHelper.isEqual(getFixWidth(), 0) ||
                            DictionaryHelper.isEqual(getFixHeight(), 0) &&
                                    image instanceof RasterImage) {
                        if (!DictionaryHelper.isEqual(getFixHeight(), 0)) {
                            dictForPdfNameKey = (double) (getFixHeight() *
                                                        ((RasterImage) image).getVerticalResolution()) /
                                                        image.getHeight();
                        } else if (!DictionaryHelper.isEqual(getFixWidth(), 0)) {
                            dictForPdfNameKey = (double) (getFixWidth() *
                                                         ((RasterImage) image).getHorizontalResolution()) /
                                                         image.getWidth();
                        }

                    }

                    if (DictionaryHelper.isEqual(getFixWidth(), 0)) {
                        setFixWidth(image.getWidth() /
                                ((double) ((RasterImage) image).getHorizontalResolution() /
                                         dictForPdfNameKey));
                    }

                    if (DictionaryHelper.isEqual(getFixHeight(), 0)) {
                        setFixHeight(image.getHeight() /
                                ((double) ((RasterImage) image).getVerticalResolution() /
                                         dictForPdfNameKey));
                    }

                }

                boolean flag = false;
                ImageFrame[] frameDecoder = null;
                // Only multi-frame images go through frame handling; an indexed single image is
                // marked converted instead.
                if (image != null && image instanceof MultiFrameImage) {
                    frameDecoder = ((MultiFrameImage) image).getFrames();
                    flag = true;
                } else {
                    if (image != null && image instanceof IndexedImage)
                        converted = true;

                }

                if ((flag)) {
                    int framesCount = frameDecoder.length;
                    // Each frame is oriented and encoded separately. 1-bit frames keep their own
                    // save info. Other frames are saved as JPEG when checkFormat recognizes
                    // imgStream, and with generic options when it does not. From the second frame
                    // on, checkFormat examines frame 0's stream, because imgStream has been
                    // replaced by then.
                    if (framesCount > 1) {
                        int i = 0;
                        for (i = 0; i < framesCount; i++) {
                            try {
                                ImageFrame frame = null;
                                ResourceStream resStream = new ResourceStream();
                                if (1 == image.getBitsPerPixel()) {
                                    frame = applyOrientation(frameDecoder[i]);
                                    frame.save(resStream.toOutputStream(), frame.getInfo());
                                    frameDecoder.clone();
                                } else {
                                    if ((checkFormat(imgStream))) {
                                        resStream = saveFrameToStream(applyOrientation(frameDecoder[i]));
                                    } else {
                                        resStream = saveImageToStream(applyOrientation(frameDecoder[i]));
                                    }
                                }

                                // Frame 0 becomes the image drawn by this element. Each later
                                // frame goes into a clone whose setStream call also drops any
                                // bufferedImage it copied.
                                if (i == 0) {
                                    imgStream = resStream;
                                }

                                if (i >= 1) {
                                    if (tempImageList[0] == null) {
                                        tempImageList[0] = new ImageSourceList();
                                    }

                                    ImageSource tempImage = CastHelper.cast(deepClone(),ImageSource.class);
                                    tempImage.setStream(resStream);
                                    tempImageList[0].add(tempImage);
                                }
                            } catch (RuntimeException ex) {
                                // A failing frame is logged and skipped, and the remaining frames
                                // are still processed.
                                logger.log(Level.INFO, "Exception occur", ex);
                            }

                        }

                    } else {
                        imgStream.setPosition(0);
                        // With a single frame, the frame's orientation code is applied through the
                        // encoder using the same mapping as the EXIF step. The result is written
                        // back into imgStream from position 0 and then decoded again.
                        ImageEncoder encoder = ImageEncoder.fromStream(imgStream);
                        switch (frameDecoder[0].getInfo().getOrientation()) {
                            case 1:
                                encoder.setRotation(0);
                                break;
                            case 2:
                                encoder.setRotation(4);
                                break;
                            case 3:
                                encoder.setRotation(2);
                                break;
                            case 4:
                                encoder.setRotation(6);
                                break;
                            case 5:
                                encoder.setRotation(5);
                                break;
                            case 6:
                                encoder.setRotation(1);
                                break;
                            case 7:
                                encoder.setRotation(7);
                                break;
                            case 8:
                                encoder.setRotation(3);
                                break;
                        }

                        imgStream.setPosition(0);
                        encoder.save(imgStream, ImageFormatKey.getDefault());
                        imgStream.setPosition(0);
                        image.close();
                        image = ImageData.load(imgStream.toInputStream());
                        imgStream.setPosition(0);
                    }

                }

                // A 1-bit image counts as black and white. For a raster image, every pixel must
                // have equal R, G and B, so (10,10,10) passes while (10,10,11) stops the scan.
                // This only ever turns blackWhite on, never off.
                if (isCheckBlackWhite()) {
                    if (image.getBitsPerPixel() == 1) {
                        setBlackWhite(true);
                    } else if (image instanceof RasterImage) {
                        boolean isBlackWhite = true;
                        Pixel[] pixels = ((RasterImage) image).loadPixels(image.getBounds());
                        for (Pixel pixel : pixels) {
                            if (pixel.getB() != pixel.getG() ||
                                    pixel.getB() != pixel.getR() ||
                                    pixel.getG() != pixel.getR()) {
                                isBlackWhite = false;
                                break;
                            }

                        }

                        if (isBlackWhite)
                            setBlackWhite(true);

                    }

                }

                // The fixed size wins when it is non-zero; otherwise the pixel size is used, and
                // either is multiplied by the scale. For example, fixed height 0, a 400-pixel
                // image and scale 0.5 give 200. shiftY holds the horizontal extent, which later
                // advances shiftX and maxRight.
                height = (DictionaryHelper.isEqual(getFixHeight(), 0) ? image.getHeight() : getFixHeight()) *
                         getImageScale();
                shiftY = (DictionaryHelper.isEqual(getFixWidth(), 0) ? image.getWidth() : getFixWidth()) *
                         getImageScale();
                double maxHeight = pageHeight -
                                   columnMargins.getBottom() - columnMargins.getTop();
                // A continual image is clipped to the column's usable height, which is pageHeight
                // minus the column margins.
                if (height > maxHeight && isContinual)
                    height = maxHeight;

                // An image taller than the page's available height, or taller than the crop box in
                // the first column, is forced to be continual and gets that available height.
                if (height > page.getPageSettings().getAvailableHeight() ||
                        height > page.getCropBoxRaw().getHeight() && columnCounter == 0) {
                    isContinual = true;
                    height = page.getPageSettings().getAvailableHeight();
                }

                double drawWidth = (shiftY < width ? shiftY : width);
                if (resolutionAdjust) {
                    // The smaller of the two fit ratios becomes the new scale. For example,
                    // drawWidth 300 against fixed width 600 gives 0.5, and height 500 against
                    // fixed height 800 gives 0.625, so the scale is 0.5 and height is capped at
                    // 400.
                    double scale = MathUtils.min(drawWidth / getFixWidth(), height /
                                                                                getFixHeight());
                    if (MathUtils.abs((scale - getImageScale())) > Double.MIN_VALUE) {
                        setImageScale(scale);
                        double scaledHeight = getFixHeight() * getImageScale();
                        double scaledWidth = getFixWidth() * getImageScale();
                        if ((drawWidth > scaledWidth))
                            drawWidth = scaledWidth;

                        if (height > scaledHeight)
                            height = scaledHeight;

                    }

                }

                if (minWidth > columnWidth)
                    columnWidth = minWidth;

                // For example, currentY 700, height 200 and top margin 10 give nextY 490. The
                // rectangle's last argument is the larger of nextY and columnWidth.
                nextY = currentY[0] -
                               height -
                               getMargin().getTop();
                // A non-continual image that would end below columnWidth is not drawn. The finally
                // block still removes any downloaded temp file.
                if (!isContinual && nextY < columnWidth)
                    return false;

                imgRect = computeBounds(shiftX[0], currentY[0], drawWidth, nextY > columnWidth ? nextY : columnWidth, getHorizontalAlignment(), width, pageWidth);
                // A converted 8-bit indexed RGB image is drawn from imgStream directly, and the
                // same stream is also passed as the extra argument.
                if (converted && image instanceof IndexedImage && ((IndexedImage) image).getRawDataSettings().getPixelDataFormat().equals(PixelFormats.getRgbIndexed8Bpp()))
                    element = page.drawImage(imgStream, imgRect, new ImageAnchor(0), false, isBlackWhite(), imgStream, pageIndexSet, pageIndex);
                else if (converted && !checkFormat(imgStream)) {
                    setStream(saveImageToStream(image));
                    if (image != null) {
                        image.close();
                        image = null;
                    }

                    element = page.drawImage(getStream(), imgRect, new ImageAnchor(0), false, isBlackWhite(), null, pageIndexSet, pageIndex);
                } else {
                    // Otherwise, a 1-bit raster image is drawn as a mask. The decoded image is
                    // closed before drawImage, and the stream is rewound because checkFormat may
                    // have moved it.
                    boolean isImageMask = false;
                    if (!(image instanceof NonRasterImage))
                        isImageMask = (1 == image.getBitsPerPixel());

                    if (image != null) {
                        image.close();
                        image = null;
                    }

                    imgStream.setPosition(0);
                    element = page.drawImage(imgStream, imgRect, new ImageAnchor(0), false, isBlackWhite() ||
                            isImageMask, converted ? imgStream : null, pageIndexSet, pageIndex);
                }

            } finally {
                if (image != null) {
                    image.close();
                }
            }

            // renderedBounds receives a copy made by deepClone, taken after processPlacement runs.
            processPlacement(page, imgRect);
            renderedBounds = CastHelper.cast(imgRect.deepClone(),Rectangle2.class);
            // In column-continual mode the elements are drawn on the page but are not added to the
            // caller's list.
            if (!columnContinual) {
                list.addRange(element);
            }

            // maxRight only ever grows, to the right edge reached by this image.
            if ((shiftX[0] + shiftY) > maxRight[0]) {
                maxRight[0] = (shiftX[0] + shiftY);
            }

            updatePosition(shiftX, currentY, shiftX[0] + shiftY, nextY, wrapAroundPrevious);
            // A negative nextY overrides whatever position updatePosition set.
            if ((nextY < 0.0))
                currentY[0] = nextY;

            return true;
        } catch (Exception ex) {
            LogFactory.logError(ex);
            logger.log(Level.INFO, "Exception occur", ex);
            throw new RuntimeException(ex);
        } finally {
            // Only downloaded copies are deleted, first through PlatformInfo and then directly if
            // the file still exists. Failures are logged and never thrown, so they cannot mask the
            // method's result.
            if (tempFileName != null && getFile().startsWith("http")) {
                try {
                    PlatformInfo.deleteTempFile(tempFileName);
                    File file = new File(tempFileName);
                    if (file.exists())
                        if (!file.delete())
                            logger.log(Level.INFO, "Temp file can't be deleted.");
                } catch (Exception ex) {
                    logger.log(Level.INFO, "Exception occur", ex);
                }
            }
        }
    }

    /**
     * Rotates or flips the frame in place and returns that same frame, using the same
     * code-to-value mapping as layoutImage. Codes outside 1 to 8 leave it untouched.
     */
    private ImageFrame applyOrientation(ImageFrame frame) {
        switch (frame.getInfo().getOrientation()) {
            case 1:
                frame.rotateFlip(0);
                break;
            case 2:
                frame.rotateFlip(4);
                break;
            case 3:
                frame.rotateFlip(2);
                break;
            case 4:
                frame.rotateFlip(6);
                break;
            case 5:
                frame.rotateFlip(5);
                break;
            case 6:
                frame.rotateFlip(1);
                break;
            case 7:
                frame.rotateFlip(7);
                break;
            case 8:
                frame.rotateFlip(3);
                break;
        }
        return frame;
    }

    /**
     * Uses default JPEG options, not the quality 100 used elsewhere, and rewinds the result so it
     * can be read at once.
     */
    private ResourceStream saveFrameToStream(final ImageFrame frame) {
        ResourceStream frameStream = new ResourceStream();
        frame.save(frameStream.toOutputStream(), new JpegSaveOptions());
        frameStream.setPosition(0);
        return frameStream;
    }

    /**
     * Encodes with generic SaveOptions and rewinds the result so it can be read immediately.
     */
    private ResourceStream saveImageToStream(ImageData image) {
        ResourceStream frameStream = new ResourceStream();
        SaveOptions so = new SaveOptions();
        image.save(frameStream.toOutputStream(), so);
        frameStream.setPosition(0);
        return frameStream;
    }

    /**
     * Rewinds imgStream, decodes a one-pixel preview and checks its format code against the
     * accepted list. The stream position afterwards depends on the reader, so callers rewind
     * before reading again.
     */
    private boolean checkFormat(Stream imgStream) {
        imgStream.setPosition(0);
        BufferedImage image = null;
        image = readPreview(imgStream.toInputStream());
        int formatId = getFormatCode(image);
        return isKnownFormat(formatId);
    }

    // Decodes only the top-left pixel, enough to identify the image format.
    private BufferedImage readPreview(InputStream input) {
        BufferedImage image = null;
        try {
            // Only the first ImageIO reader found is tried, with forward-only seeking and metadata
            // ignored. If no reader matches, the result is null, and an IOException is logged and
            // also yields null.
            ImageInputStream stream = ImageIO.createImageInputStream(input);
            try {
                java.util.Iterator readers = ImageIO.getImageReaders(stream);
                if (readers.hasNext()) {
                    ImageReader reader = (ImageReader) readers.next();
                    reader.setInput(stream, true, true);
                    ImageReadParam param = reader.getDefaultReadParam();
                    param.setSourceRegion(new Rectangle(0, 0, 1, 1));
                    image = reader.read(0, param);
                }
            } finally {
                stream.close();
            }
        } catch (IOException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            LogFactory.logError(ex);
        }
        return image;
    }
    
    /**
     * Any exception while reading the code yields -1, which isKnownFormat rejects.
     */
    private int getFormatCode(BufferedImage image) {
        Bitmap bitmap = Bitmap.fromBufferedImage(image);
        int formatCode;
        try {
            formatCode = bitmap.getFormatCode();
        } catch (Exception ex) {
            return -1;
        }
        return formatCode;
    }

    /**
     * True only for the format codes listed here; anything else, including -1, counts as unknown.
     */
    private static boolean isKnownFormat(int formatId) {
        return formatId == 262144 || formatId == 2097152 ||
                formatId == 0 || formatId == 1048576 ||
                formatId == 397319 || formatId == 1052676 ||
                formatId == 135173 || formatId == 135174 ||
                formatId == 196865 || formatId == 137224 ||
                formatId == 2498570 || formatId == 925707 ||
                formatId == 139273 || formatId == 1060876 ||
                formatId == 197634 || formatId == 3424269 ||
                formatId == 1851406 || formatId == 131072 ||
                formatId == 65536 || formatId == 15 ||
                formatId == 524288 || formatId == 0;
    }

    /**
     * Copies the layout settings and shares the same bufferedImage and stream objects.
     * bufferedImage is assigned after setFile because setFile clears it, and setStream clears it
     * again when a stream exists, so the clone keeps bufferedImage only when there is no stream.
     * imageType, resolutionAdjust, pageIndex and rasterImage are not copied.
     */
    @Override
    public Object deepClone() {
        ImageSource imgEl = new ImageSource();
        imgEl.setFixWidth(getFixWidth());
        imgEl.setFixHeight(getFixHeight());
        imgEl.setImageScale(getImageScale());
        imgEl.setBlackWhite(isBlackWhite());
        imgEl.setFile(getFile());
        imgEl.setInlineParagraph(isInlineParagraph());
        imgEl.bufferedImage = bufferedImage;
        imgEl.setStream(getStream());
        imgEl.setCheckBlackWhite(isCheckBlackWhite());
        return imgEl;
    }

    public void setCheckBlackWhite(boolean value) {
        checkBlackWhite = value;
    }

    public boolean isCheckBlackWhite() {
        return checkBlackWhite;
    }

    private static final StringSet PROPERTY_NAMES = new StringSet("File",
            "FixWidth",
            "FixHeight", "ImageScale",
            "IsBlackWhite", "FileType",
            "Title", "ImageStream");
}
