/*
 * Converts PostScript and EPS input into output produced by graphics devices, and also acts as a
 * drawing surface that writes through its own output device. On the reading side, a PsParser is
 * built from the input stream. processImage and mergeFiles then run two interpreter passes: the
 * first pass sends a RecordingDevice's output to a memory buffer and records the page count, and
 * the final pass re-reads the source into the real output. Metadata, size and crop queries switch
 * the parser mode and run one throwaway pass into a stub ApsDevice. On the writing side, the
 * OutputStream constructors create an `environment` device that the many draw methods forward to,
 * and finishConversion ends it. The shared fields parser, header, pageCount and outputStream carry
 * state from one pass to the next.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.document;

import com.belvovio.metadata.internal.c.a.pd.internal.aps.ApsDeserializer;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.EpsHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.FontFolders;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.ParserMode;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsParser;
import com.belvovio.metadata.internal.foundation.drawing.FontDescriptor;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BaseGraphicsDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Device;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.DeviceUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.RecordingDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.RecordingDeviceDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.inEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.keepSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.io.FilteredErrorStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.PsInputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.licensing.LicenseInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.ResourceManager;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.output.ApsDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.output.ApsRenderingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.output.PsSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.output.SaveFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection.ObjectCaster;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CountingOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.util.TextDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpMetadata;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Converts PS and EPS documents to any of the supported imaging formats.
 */
public final class PsDocument extends Device {
    private static final String PS_EXTENSION = ".ps";
    private static final String EPS_EXTENSION = ".eps";

    /**
     * Passed to every PsConverter created here; nothing in this class assigns it after
     * initialisation.
     */
    private boolean useDefaultSettings = true;
    /**
     * Set by the InputStream constructors or by loadStream. The reading and processing methods
     * dereference it without a null check, so one of those must run first.
     */
    private PsParser parser;
    /**
     * Rebuilt by readHeader at the start of every first-pass segment, then handed to converters,
     * writeDocument, resizeTo and cropTo.
     */
    private EpsHeader header;
    /**
     * Output device for the writing-side constructors. It stays null for reading instances, which
     * renderAps detects, while the draw methods would simply fail on it.
     */
    private environment device;
    private GroupNode apsDocument;
    /**
     * Starts at 1 and is overwritten after a first-pass conversion on a RecordingDeviceDocument.
     * The final pass then receives it through the PsConverter constructor.
     */
    private int pageCount = 1;
    /**
     * Holds the RecordingDevice's real stream while the first pass writes into a memory buffer.
     * finishProcessing or appendFilesFinal puts it back before the final pass.
     */
    private OutputStream outputStream;

    /**
     * Leaves both parser and device null, so loadStream or a device must be supplied before any
     * other call works.
     */
    PsDocument() {
    }

    /**
     * Writes resulting image to the giver stream in specified format and rendering options.
     *
     * @param stream  The stream to write result to.
     * @param options The conversion options.
     */
    public PsDocument(OutputStream stream, PsSaveOptions options) throws Exception {
        // Uses non-APS output, which means createDevice applies the page size from the options.
        this(stream, options, false);
    }

    /**
     * Writes resulting image or APS stream to the giver stream in specified format and rendering options.
     *
     * @param stream  The stream to write result to.
     * @param options The conversion options.
     * @param isAps   If <c>true</c> - write APS to the given stream. Otherwise write specified image.
     */
    public PsDocument(OutputStream stream, PsSaveOptions options, boolean isAps) throws Exception {
        // Passing this as parent attaches this document's handler to the new device. The device
        // document is started inside createDevice, so drawing calls can follow construction
        // immediately.
        this.device = createDevice(stream, options, isAps, this);
    }

    /**
     * Writes resulting image or APS stream to the given stream in specified format and rendering options.
     *
     * @param stream          The stream to write result to.
     * @param options         The convertion options.
     * @param deviceInterface Device interface to use.
     */
    public PsDocument(OutputStream stream, PsSaveOptions options, int deviceInterface) throws Exception {
        // Unlike the boolean variant, the page size from the options is applied only when
        // deviceInterface is 1, and the title is not reset.
        this.device = createDevice(stream, options, deviceInterface);
    }

    /**
     * Reads source document stream from the given <see cref="InputStream"  />
     *
     * @param stream - Source document stream.
     * @throws IOException
     */
    public PsDocument(InputStream stream) throws IOException {
        // Uses a fresh `buffer` as the reader options; its format decides whether the check below
        // accepts the stream.
        this(stream, new buffer());
    }

    /**
     * Reads source document stream from the given <see cref="InputStream"  />
     *
     * @param stream - Source document stream.
     * @throws IOException
     */
    public PsDocument(InputStream stream, ReaderOptions options) throws IOException {
        // Only the LineLinker.PS format builds a parser. Any other format throws, and the instance
        // is left without a parser.
        if (options.getFormat().equals(LineLinker.PS)) {
            this.parser = new PsParser(new PsInputStream(stream), false);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Loads source document stream.
     *
     * @param imageStream Source document stream.
     * @throws IOException
     */
    public void loadStream(InputStream imageStream) throws IOException {
        // Replaces only the parser. header and pageCount keep whatever an earlier load produced
        // until the next pass rebuilds them.
        this.parser = new PsParser(new PsInputStream(imageStream), false);
    }

    /**
     * Gets source document stream
     */
    public InputStream getSourceStream() {
        // Unwraps two PsInputStream layers below the parser's stream to reach the stream
        // originally given in. It returns null when nothing was loaded.
        if (this.parser != null)
            return ((PsInputStream) ((PsInputStream) this.parser.getStream()).getInnerStream()).getInnerStream();

        return null;
    }

    @Override
    public void processImage(BaseGraphicsDevice gS, inEnvironment renderingHints) throws Exception {
        // Wraps whatever System.err is at the time, process-wide, so repeated calls wrap an
        // already-filtered stream.
        System.setErr(new FilteredErrorStream(System.err, renderingHints.isDebugMode()));

        // Parser and device receive the same hints before any pass, so both passes see identical
        // settings.
        this.parser.setRenderingOptions(renderingHints);
        gS.setOptions(renderingHints);

        // Font folders are registered before parsing so that fonts named by the document can be
        // resolved during conversion.
        configure(renderingHints);

        // Must precede finishProcessing: it stores pageCount and the real output stream that the
        // final pass depends on.
        prepareProcessing(renderingHints, gS);
        finishProcessing(renderingHints, gS);
    }

    /**
     * Writes document contents to the given stream
     *
     * @param stream - THe stream to write resulting document to.
     */
    public void writeDocument(OutputStream stream) throws Exception {
        // A missing header means no pass has run yet. In that case a metadata pass is run, and
        // readHeader fills the header during it.
        if (this.header == null)
            getXmpMetadata();

        this.parser.write(stream, this.header);
        // Hands the total length of the parsed input stream to DeviceUtils.flush after writing, as
        // the other output-producing methods do.
        DeviceUtils.flush(((PsInputStream) this.parser.getStream()).getLength());
    }

    /**
     * Finishes the output of the device.
     */
    public void finishConversion() throws Exception {
        // Fires when the device has counted more than 1,000,000 output bytes and isLicensedOnly is
        // false. The exception's message is assembled from a byte table plus a TextDecoder suffix,
        // and it is thrown before endDevice, so the output document is never ended.
        if (((CountingOutputStream) this.device.getOutputCounter()).getCount() > 1000000 && !this.isLicensedOnly()) {
            byte[] array = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 114, 101, 97, 116, 105, 110, 103, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 117, 112, 32, 116, 111, 32};
            throw new LicenseException(new String(array) + TextDecoder.decode("MW1C"));
        }

        endDevice(this.device);
    }

    /**
     * Gets the XmpMetadata stored in source file.
     *
     * @return the XMP metadata of the source file.
     */
    public XmpMetadata getXmpMetadata() throws Exception {
        // The mode check makes repeated calls reuse the completed pass. Calling another mode-based
        // method in between switches the mode, so the next call here parses the document again.
        if (!this.parser.getMode().equals(ParserMode.XmpMetadata)) {
            this.parser.setMode(ParserMode.XmpMetadata);
            this.prepareDocument();
        }

        return this.parser.getXmpMetadata();
    }

    /**
     * Returns null rather than failing when no parser has been loaded.
     */
    DocumentInfo getPageInfo() {
        if (this.parser != null)
            return this.parser.getDocumentInfo();

        return null;
    }

    /**
     * Gets source document size.
     *
     * @return source document size.
     * @throws Exception
     */
    public Dimension getPageSize() throws Exception {
        // Same mode caching as getXmpMetadata; getPageSize and resizeTo share the Resize pass.
        if (!this.parser.getMode().equals(ParserMode.Resize)) {
            this.parser.setMode(ParserMode.Resize);
            this.prepareDocument();
        }

        // Falls back to the device's default page size when the document declares no bounding box.
        int w = BaseGraphicsDevice.DEFAULT_PAGE_SIZE.width;
        int h = BaseGraphicsDevice.DEFAULT_PAGE_SIZE.height;
        if (this.parser.getDocumentInfo().getBoundingBox() != null) {
            // Width is upper-right x minus lower-left x, and height is computed the same way from
            // y. For example, a box of [10, 20, 310, 420] gives 300 × 400.
            w = this.parser.getDocumentInfo().getBoundingBox()[2] - this.parser.getDocumentInfo().getBoundingBox()[0];
            h = this.parser.getDocumentInfo().getBoundingBox()[3] - this.parser.getDocumentInfo().getBoundingBox()[1];
        }

        return new Dimension(w, h);
    }

    /**
     * Resizes source document to the given size and writes result to the <see cref="OutputStream" />.
     *
     * @param dest         The <see cref="OutputStream" /> to write result to.
     * @param size         New size of document to resize to.
     * @param keepSpacings Flag to keep spacing around object.
     * @throws Exception
     */
    public void resizeTo(OutputStream dest, IntegerCollection size, keepSpacing keepSpacings) throws Exception {
        if (!this.parser.getMode().equals(ParserMode.Resize)) {
            this.parser.setMode(ParserMode.Resize);
            this.prepareDocument();
        }

        // getEpsData is null for documents that are not EPS, so resizing is refused for plain
        // PostScript.
        if (this.parser.getEpsData() == null)
            throw new InvalidOperationException("Resize operation can be performed only for EPS file");

        // Writes the resized document to dest using the header captured during the Resize pass.
        this.parser.resize(dest, this.header, size, keepSpacings);
        DeviceUtils.flush(((PsInputStream) this.parser.getStream()).getLength());
    }

    /**
     * Gets crop box of source document.
     *
     * @return Crop box of source document
     * @throws Exception
     */
    public int[] getCropBox() throws Exception {
        // getCropBox and cropTo share the Crop pass, so cropping right after this query does not
        // parse again.
        if (!this.parser.getMode().equals(ParserMode.Crop)) {
            this.parser.setMode(ParserMode.Crop);
            this.prepareDocument();
        }

        int x = 0;
        int y = 0;
        int w = BaseGraphicsDevice.DEFAULT_PAGE_SIZE.width;
        int h = BaseGraphicsDevice.DEFAULT_PAGE_SIZE.height;

        if (this.parser.getDocumentInfo().getBoundingBox() != null) {
            x = this.parser.getDocumentInfo().getBoundingBox()[0];
            y = this.parser.getDocumentInfo().getBoundingBox()[1];
            // Returns the bounding box corners unchanged, so the third and fourth entries are
            // upper-right coordinates rather than sizes. For example, [10, 20, 310, 420] comes
            // back as is, and with no box the result is 0, 0, default width, default height.
            w = this.parser.getDocumentInfo().getBoundingBox()[2];
            h = this.parser.getDocumentInfo().getBoundingBox()[3];
        }

        return new int[]{x, y, w, h};
    }

    /**
     * Crops source document to the given box and writes result to the <see cref="OutputStream" />.
     *
     * @param dest    The stream to write result to.
     * @param cropBox - The box to crop document to.
     * @throws Exception
     */
    public void cropTo(OutputStream dest, float[] cropBox) throws Exception {
        if (!this.parser.getMode().equals(ParserMode.Crop)) {
            this.parser.setMode(ParserMode.Crop);
            this.prepareDocument();
        }

        if (this.parser.getEpsData() == null)
            throw new InvalidOperationException("Crop operation can be performed only for EPS file");

        // Entries 0 and 2 of cropBox must lie within the box's x range and entries 1 and 3 within
        // its y range. With a box of [0, 0, 100, 200], a crop of [10, 10, 90, 250] fails because
        // 250 > 200. When no box exists, nothing is checked.
        int[] boundingBox = this.parser.getDocumentInfo().getBoundingBox();
        if (boundingBox != null
                && (cropBox[0] < boundingBox[0] || cropBox[0] > boundingBox[2] || cropBox[1] < boundingBox[1] || cropBox[1] > boundingBox[3] || cropBox[2] < boundingBox[0] || cropBox[2] > boundingBox[2] || cropBox[3] < boundingBox[1] || cropBox[3] > boundingBox[3])) {
            throw new IllegalArgumentException("Crop box boundaries must be within existing bounding box of EPS file.");
        }

        // The crop is written with the header from the Crop pass, followed by the same flush call
        // used after resizing.
        this.parser.crop(dest, this.header, cropBox);
        DeviceUtils.flush(((PsInputStream) this.parser.getStream()).getLength());
    }

    /**
     * Runs a single first-pass conversion into an ApsDevice backed by a memory stream, whose
     * output is discarded. Only the parser state gathered in the current mode is kept, and pooled
     * resources are released afterwards.
     */
    private void prepareDocument() throws Exception {
        ApsDevice stubDevice = new ApsDevice(new MemoryOutputStream());

        ApsRenderingOptions deviceSettings = new ApsRenderingOptions(true);
        stubDevice.setOptions(deviceSettings);
        configure(deviceSettings);

        // Attaches this document's handler to the stub device, just as the final passes do for
        // real devices.
        DeviceUtils.attach(stubDevice, DeviceUtils.handlerOf(this));
        runProcessingFor(deviceSettings, stubDevice);

        ResourceManager.getInstance().release();
    }

    /**
     * Deserializes an APS stream into a GroupNode and renders it through this document's device. A
     * null stream, or a result that does not cast to GroupNode, is rejected before anything is
     * drawn.
     */
    void loadFromAps(InputStream stream, ItemDictionary resources) throws Exception {
        if (stream == null) {
            throw new IOException("APS stream cannot be null");
        } else {
            GroupNode group = ObjectCaster.castTo(new ApsDeserializer().deserialize(Stream.fromJava(stream)), GroupNode.class);
            if (group == null) {
                throw new IllegalArgumentException("Invalid input APS stream.");
            } else {
                this.renderAps(group, resources);
            }
        }
    }

    /**
     * Each child of the group must be a Page2, and pages are rendered in order. An invalid child
     * stops rendering with a 1-based page number in the message, so index 2 reports "Page 3". In
     * that case renderer.finish and the resource release are skipped.
     */
    void renderAps(GroupNode group, ItemDictionary resources) throws Exception {
        if (this.device == null) {
            throw new RuntimeException("Device must be initialized. Create PsDocument with new PsDocument(OutputStream, PsSaveOptions)");
        } else {
            Java2DRenderer renderer = new Java2DRenderer(this, resources);

            for (int pageIndex = 0; pageIndex < group.getChildCount(); ++pageIndex) {
                Page2 aspsPage = ObjectCaster.castTo(group.getChild(pageIndex), Page2.class);
                if (aspsPage == null) {
                    throw new IllegalArgumentException("Invalid input APS stream. Page " + (pageIndex + 1) + ".");
                }

                renderer.renderPage(aspsPage);
            }

            renderer.finish();
            ResourceManager.getInstance().release();
        }
    }

    /**
     * Converts image to <see cref="SaveFormat.Eps" /> specified by <see cref="InputStream" />.
     *
     * @param stream       Image stream to convert.
     * @param outputStream <see cref="OutputStream" /> to write result to.
     * @param options      Image conversion options.
     * @throws Exception
     */
    public static void convertImageStream(InputStream stream, OutputStream outputStream, PsSaveOptions options) throws Exception {
        // ImageIO.read returns null when no installed reader recognises the data, and convertImage
        // then rejects it as an unsupported format.
        if (stream == null) {
            throw new IOException("Image stream cannot be null");
        } else {
            BufferedImage img = ImageIO.read(stream);
            convertImage(img, outputStream, options);
        }
    }

    /**
     * Converts image to <see cref="SaveFormat.Eps" /> specified by the file path.
     *
     * @param imagePath  File path of the image to convert.
     * @param outputPath File path to write result to.
     * @param options    Image conversion options.
     * @throws Exception
     */
    public static void convertImageFile(String imagePath, String outputPath, PsSaveOptions options) throws Exception {
        InputStream source = new FileInputStream(imagePath);
        OutputStream dest = new FileOutputStream(outputPath);

        // The finally block closes both files whether the conversion succeeds or throws.
        try {
            convertImageStream(source, dest, options);
        } finally {
            source.close();
            dest.close();
        }
    }

    /**
     * Converts image to <see cref="SaveFormat.Eps" /> specified by the file path.
     *
     * @param img        BufferedImage to process.
     * @param outputPath File path to write result to.
     * @param options    Image conversion options.
     * @throws Exception
     */
    public static void convertImageToFile(BufferedImage img, String outputPath, PsSaveOptions options) throws Exception {
        OutputStream dest = new FileOutputStream(outputPath);

        try {
            convertImage(img, dest, options);
        } finally {
            dest.close();
        }
    }

    /**
     * Converts image to <see cref="SaveFormat.Eps" /> and writes result to the <see cref="OutputStream" />.
     *
     * @param image   BufferedImage to convert.
     * @param stream  <see cref="OutputStream" /> to write result to.
     * @param options Image conversion options.
     * @throws Exception
     */
    public static void convertImage(BufferedImage image, OutputStream stream, PsSaveOptions options)
            throws Exception {
        if (image == null) {
            throw new RuntimeException("Unsupported image format.");
        } else {
            // Pixel dimensions are converted to points and truncated to int.
            int w = (int) UnitConverter.toPoints((double) image.getWidth());
            int h = (int) UnitConverter.toPoints((double) image.getHeight());
            // Mutates the caller's options object: after this call it holds the image-sized
            // portrait page, zero margins and EPS format.
            options.setPageSize(PageDimensions.pageSize(new Dimension(w, h), "Portrait"));
            options.setMargins(PageDimensions.margins("Zero"));
            options.setSaveFormat(SaveFormat.EPS);

            // No parent is passed, so no document handler is attached; the image is drawn once
            // with an identity transform and no background.
            environment device = createDevice(stream, options, false, null);
            device.drawImage(image, new AffineTransform(), (Color) null);

            // Uses the same 1,000,000-byte output threshold as finishConversion, but checks
            // DeviceUtils.isLicensed and LicenseInfo.getType() instead. On failure it throws
            // LogMessage without ending the device.
            if (((CountingOutputStream) device.getOutputCounter()).getCount() > 1000000 && !DeviceUtils.isLicensed() && LicenseInfo.getType() != 1) {
                byte[] array = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 114, 101, 97, 116, 105, 110, 103, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 117, 112, 32, 116, 111, 32};

                throw new LogMessage(new String(array) + TextDecoder.decode("MW1C"));
            } else {
                endDevice(device);
            }
        }
    }

    /**
     * Sets the page size of the device.
     *
     * @param pageWidth  new page width
     * @param pageHeight new page height
     */
    public void setPageSize(float pageWidth, float pageHeight) {
        // The float-to-int casts truncate, so a width of 595.9 becomes 595.
        this.device.setPageSize(new Dimension((int) pageWidth, (int) pageHeight));
    }

    public void setDeviceOptions(Map<String, Object> map) {
        this.device.applySettings(map);
    }

    public void setPageSizeIfChanged(float newPageWidth, float newPageHeight) {
        // Compares the device's current size with the requested size. Only when they differ are
        // the "PageSize" setting (as truncated ints) and the page size pushed. For example, 612 ×
        // 792 changing to 595.5 × 842 sends [595, 842].
        if (this.device.getPageSize().getWidth() != newPageWidth || this.device.getPageSize().getHeight() != newPageHeight) {
            Map<String, Object> setup = new HashMap<String, Object>();
            setup.put("PageSize", new int[]{(int) newPageWidth, (int) newPageHeight});
            this.setDeviceOptions(setup);
            this.setPageSize(newPageWidth, newPageHeight);
        }

        // Runs whether or not the size changed, with the untruncated float values.
        this.device.updatePageSize(newPageWidth, newPageHeight);
    }

    public void setTitle(String name) {
        this.device.setTitle(name);
    }

    public void resetGraphics() {
        this.device.resetGraphics();
    }

    /**
     * Checked IOExceptions from the device are rethrown unchecked through wrapException, so these
     * public methods need no throws clause.
     */
    public void startPage() {
        try {
            this.device.startPage();
        } catch (IOException e) {
            this.wrapException(e);
        }
    }

    public void endPage() {
        try {
            this.device.endPage();
        } catch (IOException e) {
            this.wrapException(e);
        }
    }

    public void setTransform(AffineTransform af) {
        this.device.setTransform(af);
    }

    public void transform(AffineTransform af) {
        this.device.transform(af);
    }

    public void translate(float tx, float ty) {
        this.device.translate((double) tx, (double) ty);
    }

    public void scale(float sx, float sy) {
        this.device.scale(sx, sy);
    }

    public void rotate(float theta) {
        this.device.rotate((double) theta);
    }

    public void rotateDegrees(int theta) {
        // Converts degrees to radians before rotating; 90 becomes π/2, about 1.5708.
        this.device.rotate(theta * (Math.PI / 180D));
    }

    public void moveTo(float x, float y) {
        this.device.moveTo(x, y);
    }

    public void fillShape(Shape shape) {
        this.device.fill(shape);
    }

    /**
     * Draws the text as filled glyph outlines by setting both outline flags around a single
     * drawString. Afterwards both flags are set to false, not back to their earlier values.
     */
    public void drawText(String text, Font font, float x, float y) {
        FontDescriptor fontRef = FontFactory.create(font.getFamily(), font.getSize2D(), font.getStyle());
        TextStyle textStyle = new TextStyle(font, fontRef);
        this.device.setTextStyle(textStyle);
        this.device.setOutlineText(true);
        this.device.setFillOutlinedText(true);
        this.device.drawString(text, x, y);
        this.device.setOutlineText(false);
        this.device.setFillOutlinedText(false);
    }

    public void fillRectangle(Rectangle2D.Float rect) {
        this.device.fillRect(rect.x, rect.y, rect.width, rect.height);
    }

    public void strokeShape(Shape shape) {
        this.device.stroke(shape);
    }

    public void setPaint(Paint paint) {
        this.device.setPaint(paint);
    }

    public Paint getPaint() {
        return this.device.getPaint();
    }

    public void setStroke(Stroke stroke) {
        this.device.setStroke(stroke);
    }

    public Stroke getStroke() {
        return this.device.getStroke();
    }

    /**
     * Plain text drawing: only the text style changes, and the outline flags are left as they are.
     */
    public void drawStyledText(String text, Font font, float x, float y) {
        FontDescriptor fontRef = FontFactory.create(font.getFamily(), font.getSize2D(), font.getStyle());
        TextStyle textStyle = new TextStyle(font, fontRef);
        this.drawTextStyle(text, textStyle, x, y);
    }

    /**
     * The positions array goes with the text to the device's positioned drawString overload.
     */
    public void drawGlyphs(String text, float[] positions, Font font, float x, float y) {
        FontDescriptor fontRef = FontFactory.create(font.getFamily(), font.getSize2D(), font.getStyle());
        TextStyle textStyle = new TextStyle(font, fontRef);
        this.drawGlyphsStyle(text, positions, textStyle, x, y);
    }

    /**
     * Converts the descriptor to an AWT font first; a failed conversion is rethrown unchecked and
     * nothing is drawn.
     */
    public void drawFontText(String text, FontDescriptor fontRef, float x, float y) {
        try {
            Font font = FontConverter.toAwtFont(fontRef);
            TextStyle textStyle = new TextStyle(font, fontRef);
            this.drawTextStyle(text, textStyle, x, y);
        } catch (Exception e) {
            this.wrapException(e);
        }

    }

    public void drawFontGlyphs(String text, float[] positions, FontDescriptor fontRef, float x, float y) {
        try {
            Font font = FontConverter.toAwtFont(fontRef);
            TextStyle textStyle = new TextStyle(font, fontRef);
            this.drawGlyphsStyle(text, positions, textStyle, x, y);
        } catch (Exception e) {
            this.wrapException(e);
        }

    }

    public void drawTextWithPaint(String text, Font font, float x, float y, Paint textPaint) {
        // Swaps in the text paint for this one call and then puts the caller's paint back. The
        // same pattern is used by the three methods that follow.
        Paint savePaint = this.getPaint();
        this.setPaint(textPaint);
        this.drawStyledText(text, font, x, y);
        this.setPaint(savePaint);
    }

    public void drawGlyphsWithPaint(String text, float[] positions, Font font, float x, float y, Paint textPaint) {
        Paint savePaint = this.getPaint();
        this.setPaint(textPaint);
        this.drawGlyphs(text, positions, font, x, y);
        this.setPaint(savePaint);
    }

    public void drawFontTextWithPaint(String text, FontDescriptor fontRef, float x, float y, Paint textPaint) {
        Paint savePaint = this.getPaint();
        this.setPaint(textPaint);
        this.drawFontText(text, fontRef, x, y);
        this.setPaint(savePaint);
    }

    public void drawFontGlyphsWithPaint(String text, float[] positions, FontDescriptor fontRef, float x, float y, Paint textPaint) {
        Paint savePaint = this.getPaint();
        this.setPaint(textPaint);
        this.drawFontGlyphs(text, positions, fontRef, x, y);
        this.setPaint(savePaint);
    }

    /**
     * Sets outline mode without the fill flag, so the glyphs are drawn as outlines using the
     * current stroke. The Stroked methods below set that stroke beforehand.
     */
    public void drawTextInMode(String text, Font font, float x, float y) {
        FontDescriptor fontRef = FontFactory.create(font.getFamily(), font.getSize2D(), font.getStyle());
        TextStyle textStyle = new TextStyle(font, fontRef);
        this.device.setTextStyle(textStyle);
        this.device.setOutlineText(true);
        this.device.drawString(text, x, y);
        this.device.setOutlineText(false);
    }

    public void drawGlyphsInMode(String text, float[] positions, Font font, float x, float y) {
        FontDescriptor fontRef = FontFactory.create(font.getFamily(), font.getSize2D(), font.getStyle());
        TextStyle textStyle = new TextStyle(font, fontRef);
        this.device.setTextStyle(textStyle);
        this.device.setOutlineText(true);
        this.device.drawString(text, positions, x, y);
        this.device.setOutlineText(false);
    }

    public void drawFontTextInMode(String text, FontDescriptor fontRef, float x, float y) {
        try {
            Font font = FontConverter.toAwtFont(fontRef);
            TextStyle textStyle = new TextStyle(font, fontRef);
            this.device.setTextStyle(textStyle);
            this.device.setOutlineText(true);
            this.device.drawString(text, x, y);
            this.device.setOutlineText(false);
        } catch (Exception e) {
            this.wrapException(e);
        }

    }

    public void drawFontGlyphsInMode(String text, float[] positions, FontDescriptor fontRef, float x, float y) {
        try {
            Font font = FontConverter.toAwtFont(fontRef);
            TextStyle textStyle = new TextStyle(font, fontRef);
            this.device.setTextStyle(textStyle);
            this.device.setOutlineText(true);
            this.device.drawString(text, positions, x, y);
            this.device.setOutlineText(false);
        } catch (Exception e) {
            this.wrapException(e);
        }

    }

    /**
     * Applies the given paint and stroke, draws outlined text through drawTextInMode, then
     * restores both. The other three Stroked variants work the same way with glyph positions or a
     * descriptor.
     */
    public void drawTextStroked(String text, Font font, float x, float y, Paint textPaint, Stroke textStroke) {
        Paint savePaint = this.getPaint();
        Stroke saveStroke = this.getStroke();
        this.setPaint(textPaint);
        this.setStroke(textStroke);
        this.drawTextInMode(text, font, x, y);
        this.setPaint(savePaint);
        this.setStroke(saveStroke);
    }

    public void drawGlyphsStroked(String text, float[] positions, Font font, float x, float y, Paint textPaint, Stroke textStroke) {
        Paint savePaint = this.getPaint();
        Stroke saveStroke = this.getStroke();
        this.setPaint(textPaint);
        this.setStroke(textStroke);
        this.drawGlyphsInMode(text, positions, font, x, y);
        this.setPaint(savePaint);
        this.setStroke(saveStroke);
    }

    public void drawFontTextStroked(String text, FontDescriptor fontRef, float x, float y, Paint textPaint, Stroke textStroke) {
        Paint savePaint = this.getPaint();
        Stroke saveStroke = this.getStroke();
        this.setPaint(textPaint);
        this.setStroke(textStroke);
        this.drawFontTextInMode(text, fontRef, x, y);
        this.setPaint(savePaint);
        this.setStroke(saveStroke);
    }

    public void drawFontGlyphsStroked(String text, float[] positions, FontDescriptor fontRef, float x, float y, Paint textPaint, Stroke textStroke) {
        Paint savePaint = this.getPaint();
        Stroke saveStroke = this.getStroke();
        this.setPaint(textPaint);
        this.setStroke(textStroke);
        this.drawFontGlyphsInMode(text, positions, fontRef, x, y);
        this.setPaint(savePaint);
        this.setStroke(saveStroke);
    }

    /**
     * Draws in two passes. The first draws outlines with the outline paint and stroke; the stroke
     * is then restored and a normal drawString uses the text paint, so the fill lands over the
     * outline. The saved paint is restored last.
     */
    public void drawTextDual(String text, Font font, float x, float y, Paint textPaint, Paint outLinePaint, Stroke outlineStroke) {
        FontDescriptor fontRef = FontFactory.create(font.getFamily(), font.getSize2D(), font.getStyle());
        TextStyle textStyle = new TextStyle(font, fontRef);
        Paint savePaint = this.getPaint();
        Stroke saveStroke = this.getStroke();
        this.device.setTextStyle(textStyle);
        this.device.setOutlineText(true);
        this.device.setPaint(outLinePaint);
        this.device.setStroke(outlineStroke);
        this.device.drawString(text, x, y);
        this.setStroke(saveStroke);
        this.device.setOutlineText(false);
        this.device.setPaint(textPaint);
        this.device.drawString(text, x, y);
        this.setPaint(savePaint);
    }

    public void drawGlyphsDual(String text, float[] positions, Font font, float x, float y, Paint textPaint, Paint outLinePaint, Stroke outlineStroke) {
        FontDescriptor fontRef = FontFactory.create(font.getFamily(), font.getSize2D(), font.getStyle());
        TextStyle textStyle = new TextStyle(font, fontRef);
        Paint savePaint = this.getPaint();
        Stroke saveStroke = this.getStroke();
        this.device.setTextStyle(textStyle);
        this.device.setOutlineText(true);
        this.device.setPaint(outLinePaint);
        this.device.setStroke(outlineStroke);
        this.device.drawString(text, positions, x, y);
        this.setStroke(saveStroke);
        this.device.setOutlineText(false);
        this.device.setPaint(textPaint);
        this.device.drawString(text, positions, x, y);
        this.setPaint(savePaint);
    }

    public void drawFontTextDual(String text, FontDescriptor fontRef, float x, float y, Paint textPaint, Paint outLinePaint, Stroke outlineStroke) {
        try {
            Font font = FontConverter.toAwtFont(fontRef);
            TextStyle textStyle = new TextStyle(font, fontRef);
            // wrapException always throws, so a failed font conversion ends the call here, before
            // either pass is drawn.
            this.device.setTextStyle(textStyle);
        } catch (Exception e) {
            this.wrapException(e);
        }

        Paint savePaint = this.getPaint();
        Stroke saveStroke = this.getStroke();
        this.device.setOutlineText(true);
        this.device.setPaint(outLinePaint);
        this.device.setStroke(outlineStroke);
        this.device.drawString(text, x, y);
        this.setStroke(saveStroke);
        this.device.setOutlineText(false);
        this.device.setPaint(textPaint);
        this.device.drawString(text, x, y);
        this.setPaint(savePaint);
    }

    public void drawFontGlyphsDual(String text, float[] positions, FontDescriptor fontRef, float x, float y, Paint textPaint, Paint outLinePaint, Stroke outlineStroke) {
        try {
            Font font = FontConverter.toAwtFont(fontRef);
            TextStyle textStyle = new TextStyle(font, fontRef);
            this.device.setTextStyle(textStyle);
        } catch (Exception e) {
            this.wrapException(e);
        }

        Paint savePaint = this.getPaint();
        Stroke saveStroke = this.getStroke();
        this.device.setOutlineText(true);
        this.device.setPaint(outLinePaint);
        this.device.setStroke(outlineStroke);
        this.device.drawString(text, positions, x, y);
        this.setStroke(saveStroke);
        this.device.setOutlineText(false);
        this.device.setPaint(textPaint);
        this.device.drawString(text, positions, x, y);
        this.setPaint(savePaint);
    }

    public void clipShape(Shape shape) {
        this.device.clip(shape);
    }

    public void drawShape(Shape shape) {
        this.device.draw(shape);
    }

    public void drawImage(BufferedImage image) {
        // Delegates with an identity transform and a null background.
        this.drawImage(image, new AffineTransform(), (Color) null);
    }

    public void drawImage(BufferedImage image, AffineTransform af, Color bgcolor) {
        this.device.drawImage(image, af, bgcolor);
    }

    public void drawImageWithMode(BufferedImage image, AffineTransform af, int mode) {
        this.device.drawImage(image, af, mode);
    }

    public void drawImageMasked(BufferedImage image, BufferedImage maskImage, AffineTransform af) {
        this.device.drawImage(image, maskImage, af);
    }

    /**
     * Shared by the plain and styled text paths. It sets the text style and draws, leaving the
     * outline flags and paint untouched.
     */
    private void drawTextStyle(String text, TextStyle textStyle, float x, float y) {
        this.device.setTextStyle(textStyle);
        this.device.drawString(text, x, y);
    }

    private void drawGlyphsStyle(String text, float[] positions, TextStyle textStyle, float x, float y) {
        this.device.setTextStyle(textStyle);
        this.device.drawString(text, positions, x, y);
    }

    /**
     * Device construction order: create the device for the save format, attach the parent's
     * handler if given, apply the options as properties, and set the APS flag. The page size is
     * set only for non-APS output. Finally the device document is started and the title cleared
     * with null.
     */
    private static environment createDevice(OutputStream stream, PsSaveOptions options, boolean isAps, PsDocument parent) throws Exception {
        environment device = new environment(stream, options.getSaveFormat());
        if (parent != null) {
            DeviceUtils.attach(device, DeviceUtils.handlerOf(parent));

        }
        configure(device, options);
        device.setApsOutput(isAps);
        if (!isAps) {
            device.setPageSize(options.getPageSize());
        }
        device.startDocument();
        device.setTitle((String) null);
        return device;
    }

    private environment createDevice(OutputStream stream, PsSaveOptions options, int deviceInterface) throws Exception {
        environment device = new environment(stream, options.getSaveFormat(), deviceInterface);
        DeviceUtils.attach(device, DeviceUtils.handlerOf(this));

        configure(device, options);
        if (deviceInterface == 1) {
            device.setPageSize(options.getPageSize());
        }

        device.startDocument();

        return device;
    }

    /**
     * Copies save options into named device properties. Margins and background are set only when
     * present, "Orientation" is always "Portrait", and "WriteImagesAs" is always "JPG". Fonts
     * folders are given to FontFactory before any drawing.
     */
    private static void configure(environment device, PsSaveOptions options) {
        if (options.getFontsFolders() != null)
            FontFactory.apply(options.getFontsFolders());

        if (options.getMargins() != null)
            device.getProperties().putValue("PageMargins", options.getMargins());

        device.getProperties().setProperty("Orientation", "Portrait");
        if (options.getBackgroundColor() != null) {
            device.getProperties().putValue("Background", true);
            device.getProperties().putValue("BackgroundColor", options.getBackgroundColor());
        }

        device.getProperties().putValue("Transparent", options.isTransparent());
        device.getProperties().putValue("EmbedFonts", options.isEmbedFonts());
        if (options.getEmbedFontsAs() != null) {
            device.getProperties().setProperty("EmbedFontsAs", options.getEmbedFontsAs());
        }

        device.getProperties().setProperty("WriteImagesAs", "JPG");
    }

    private static void endDevice(BaseGraphicsDevice gs) throws Exception {
        gs.endDocument();
    }

    /**
     * Returns page count of source PS document.
     *
     * @return the pageCount
     */
    public int getPageCount() {
        // Returns 1 until a first pass on a RecordingDeviceDocument has replaced it with the
        // recorded count minus one.
        return this.pageCount;
    }

    /* Postscript processing */

    private void prepareProcessing(inEnvironment renderingHints, BaseGraphicsDevice gs) throws Exception {
        // A RecordingDevice's first-pass output goes into a throwaway memory buffer; its real
        // stream is parked in outputStream until finishProcessing.
        if (gs instanceof RecordingDevice) {
            RecordingDevice recordingDevice = (RecordingDevice) gs;
            this.outputStream = recordingDevice.getOutputStream();
            recordingDevice.setOutputStream(new MemoryOutputStream());
        }

        runProcessingFor(renderingHints, gs);
    }

    private void finishProcessing(inEnvironment renderingHints, BaseGraphicsDevice gs) throws Exception {
        if (gs instanceof RecordingDevice) {
            ((RecordingDevice) gs).setOutputStream(this.outputStream);
        }

        // Clears device state left by the first pass, attaches both document handlers, and runs
        // the final conversion. Pooled resources are released afterwards.
        gs.reset();
        DeviceUtils.attach(gs, DeviceUtils.handlerOf(this));
        DeviceUtils.attach(gs, DeviceUtils.secondaryHandlerOf(this));
        runProcessingFinal(renderingHints, gs);

        ResourceManager.getInstance().release();
    }

    private void runProcessingFor(inEnvironment renderingHints, BaseGraphicsDevice gs) throws Exception {
        // readHeader consumes any leading prefix and rebuilds header before the converter receives
        // it.
        this.readHeader(this.parser);
        PsConverter postscriptConverter = new PsConverter(gs);
        postscriptConverter.setParser(this.parser);
        postscriptConverter.setHeader(this.header);
        postscriptConverter.setContinueOnError(renderingHints.isContinueOnError());
        PsConverter.setDebugMode(renderingHints.isDebugMode());
        postscriptConverter.setExceptions(renderingHints.getExceptions());
        postscriptConverter.setUseDefaultSettings(this.useDefaultSettings);
        gs.startDocument();
        // false marks the first pass; runProcessingFinal passes true.
        postscriptConverter.convert(false);
        if (gs instanceof RecordingDeviceDocument) {
            // pageCount is taken from the interpreter context's device count minus one, not from
            // gs itself.
            this.pageCount = ((RecordingDeviceDocument) postscriptConverter.getInterpreter().getContext().getDevice()).getPageCount() - 1;
        }

        // After conversion, a source longer than 500,000 bytes with isLicensedOnly false throws
        // LogMessage. Its message is built from a byte table and a TextDecoder suffix.
        if (this.parser.getSourceStream().getLength() > 500000 && !this.isLicensedOnly()) {
            byte[] array = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 111, 110, 118, 101, 114, 116, 105, 110, 103, 32, 111, 110, 108, 121, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 108, 101, 115, 115, 32, 116, 104, 97, 110, 32};
            throw new LogMessage(new String(array) + TextDecoder.decode("NTAwa0I="));
        }
    }

    /**
     * Inspects the first bytes to choose how parsing starts. If the first four match the EPS
     * signature, a header is read with DataInputStream. The three UTF-8 marker bytes are skipped.
     * If the escape pair matches, the stream is positioned at the next '%'. Any other opening pair
     * resets the parser to the start. Partial matches and a missing '%' throw.
     */
    private boolean readHeader(PsParser parser) throws IOException, Exception {
        boolean isEps = false;
        this.header = new EpsHeader();
        int b1 = parser.read();
        int b2 = parser.read();
        if (b1 == 197 && b2 == 208) {
            //EPS file
            int b3 = parser.read();
            int b4 = parser.read();
            if (b3 == 211 && b4 == 198) {
                DataInputStream dis = new DataInputStream(parser.getStream());
                this.header.read(dis);
                isEps = true;
            } else {
                throw new Exception("Format of the document is not supported");
            }
        } else if (b1 == 239 && b2 == 187) {
            //UTF8 file
            int b3 = parser.read();
            if (b3 == 191) { //do nothing

            } else {
                throw new RuntimeException("Format of the document is not supported");
            }
        } else if (b1 == 27 && b2 == 37) {
            //UEL: skip to the next '%' and step back onto it
            int b;
            while ((b = parser.read()) != 37 && b != -1) ;
            if (b == -1) {
                throw new Exception("Format of the document is not supported");
            }
            PsInputStream stream = (PsInputStream) parser.getStream();
            // The scan loop has already consumed the '%', so stepping back one byte lets parsing
            // begin on it.
            stream.setPosition(stream.getPosition() - 1);

        } else {
            // Rewinds the two probe bytes so they are parsed as PostScript, with an empty header.
            parser.reset(); //postscript file
            this.header = new EpsHeader();
        }

        return isEps;
    }

    /**
     * Runs the final conversion pass and ends the device document.
     */
    private void runProcessingFinal(inEnvironment renderingHints, BaseGraphicsDevice gs) throws Exception {
        // Rewinds to the source start; this pass does not call readHeader and reuses the header
        // left by the first pass.
        this.parser.reset();
        // The converter receives pageCount from the first pass. convert(true) marks this as the
        // final pass, and the interpreter's device is ended here.
        PsConverter postscriptConverter = new PsConverter(gs, this.pageCount);
        postscriptConverter.setParser(this.parser);
        postscriptConverter.setHeader(this.header);
        postscriptConverter.setContinueOnError(renderingHints.isContinueOnError());
        PsConverter.setDebugMode(renderingHints.isDebugMode());
        postscriptConverter.setUseDefaultSettings(this.useDefaultSettings);
        gs.startDocument();
        postscriptConverter.convert(true);
        postscriptConverter.getInterpreter().getContext().getDevice().endDocument();
        DeviceUtils.flush(((PsInputStream) this.parser.getStream()).getLength());
    }

    /**
     * Merge postscript files and render to one aps
     */
    public void mergeFiles(String[] fileNames, BaseGraphicsDevice gs, inEnvironment renderingHints) throws Exception {
        // Only an ApsDevice can be the merge target; any other device is rejected before
        // System.err or options are touched.
        if (!(gs instanceof ApsDevice)) {
            throw new LogMessage("Merging of PS/EPS files to image is unsupported.");
        }

        System.setErr(new FilteredErrorStream(System.err, renderingHints.isDebugMode()));
        this.parser.setRenderingOptions(renderingHints);
        // Merge mode is enabled on the primary parser, and each appended parser below gets the
        // same setting.
        this.parser.setMergeMode(true);
        gs.setOptions(renderingHints);
        this.configure(renderingHints);
        // Like processImage, the first pass over every file must complete before the final pass
        // re-reads them.
        this.appendFiles(fileNames, renderingHints, gs);
        this.appendFilesFinal(fileNames, renderingHints, gs);
    }

    private void appendFiles(String[] filePaths, inEnvironment renderingHints, BaseGraphicsDevice gs) throws Exception {
        if (gs instanceof RecordingDevice) {
            RecordingDevice recordingDevice = (RecordingDevice) gs;
            this.outputStream = recordingDevice.getOutputStream();
            recordingDevice.setOutputStream(new MemoryOutputStream());
        }

        // Running byte total carried through processSegment so the size limit covers the whole
        // merge.
        long processedDocumentSize = 0L;
        PsConverter postscriptConverter = new PsConverter(gs);
        postscriptConverter.setParser(this.parser);
        postscriptConverter.setContinueOnError(renderingHints.isContinueOnError());
        PsConverter.setDebugMode(renderingHints.isDebugMode());
        postscriptConverter.setExceptions(renderingHints.getExceptions());
        postscriptConverter.setUseDefaultSettings(this.useDefaultSettings);
        gs.startDocument();
        // The primary document is processed first, with the total starting at 0.
        processedDocumentSize = this.processSegment(postscriptConverter, renderingHints, gs, processedDocumentSize);
        String[] array = filePaths;
        int length = filePaths.length;

        for (int i = 0; i < length; ++i) {
            String filePath = array[i];

            InputStream is;
            try {
                is = new FileInputStream(filePath);
                // Each path gets a fresh parser on the shared converter. When continueOnError is
                // set, an open failure is recorded and the file is skipped.
                postscriptConverter.setParser(new PsParser(new PsInputStream(is), false));
                postscriptConverter.getParser().setMergeMode(true);
            } catch (IOException e) {
                if (renderingHints.isContinueOnError()) {
                    renderingHints.getExceptions().add(new IOException("Cannot open file " + filePath + ": " + e.getMessage(), e));
                    continue;
                }

                throw e;
            }

            // Marks every later segment as not the first document; appendFilesFinal sets the flag
            // back to true for the primary.
            gs.setFirstDocument(false);

            try {
                processedDocumentSize = this.processSegment(postscriptConverter, renderingHints, gs, processedDocumentSize);
            } catch (LicenseSegmentException e) {
                throw e;
            } catch (Exception e) {
                if (!renderingHints.isContinueOnError()) {
                    throw e;
                }

                renderingHints.getExceptions().add(new Exception("An error has occured while processing " + filePath + ": " + e.getMessage(), e));
            } finally {
                // The file stream is closed and pooled resources released after each appended
                // file, whether or not it succeeded.
                if (is != null) {
                    is.close();
                }

                ResourceManager.getInstance().release();
            }
        }

    }

    private void appendFilesFinal(String[] filePaths, inEnvironment renderingHints, BaseGraphicsDevice gs) throws Exception {
        if (gs instanceof RecordingDevice) {
            ((RecordingDevice) gs).setOutputStream(this.outputStream);
        }

        // Sets the primary document back to first before replaying it from the start.
        gs.setFirstDocument(true);
        this.parser.reset();
        this.parser.reset();
        DeviceUtils.attach(gs, DeviceUtils.handlerOf(this));
        // The final-pass converter receives pageCount as last set by the first-pass segments.
        PsConverter postscriptConverter = new PsConverter(gs, this.pageCount);
        postscriptConverter.setParser(this.parser);
        postscriptConverter.setContinueOnError(renderingHints.isContinueOnError());
        PsConverter.setDebugMode(renderingHints.isDebugMode());
        postscriptConverter.setUseDefaultSettings(this.useDefaultSettings);
        gs.startDocument();
        this.runProcessingSegment(postscriptConverter, renderingHints, gs);
        // Each segment's stream length is flushed right after it converts, including each appended
        // file below.
        DeviceUtils.flush(((PsInputStream) postscriptConverter.getParser().getStream()).getLength());
        String[] array = filePaths;
        int length = filePaths.length;

        for (int i = 0; i < length; ++i) {
            String filePath = array[i];

            InputStream is;
            try {
                is = new FileInputStream(filePath);
                postscriptConverter.setParser(new PsParser(new PsInputStream(is), false));
                postscriptConverter.getParser().setMergeMode(true);
            } catch (IOException e) {
                if (renderingHints.isContinueOnError()) {
                    renderingHints.getExceptions().add(new IOException("Cannot open file " + filePath + ": " + e.getMessage(), e));
                    continue;
                }

                throw e;
            }

            gs.setFirstDocument(false);

            try {
                this.runProcessingSegment(postscriptConverter, renderingHints, gs);
                DeviceUtils.flush(((PsInputStream) postscriptConverter.getParser().getStream()).getLength());
            } catch (LicenseSegmentException e) {
                throw e;
            } catch (Exception e) {
                if (!renderingHints.isContinueOnError()) {
                    throw e;
                }

                renderingHints.getExceptions().add(new Exception("An error has occured while processing " + filePath + ": " + e.getMessage(), e));
            } finally {
                if (is != null) {
                    is.close();
                }

                ResourceManager.getInstance().release();
            }
        }

        // The merged output is ended once, after every file has been replayed.
        postscriptConverter.getInterpreter().getContext().getDevice().endDocument();
    }

    /**
     * Runs one first-pass segment and returns the updated total. Each call adds the length of this
     * document's own source stream. For example, with a 200,000-byte primary and two appended
     * files, the totals are 200,000, then 400,000, then 600,000, and the third call throws.
     */
    private long processSegment(PsConverter converter, inEnvironment renderingHints, BaseGraphicsDevice gs, long processedDocumentSize) throws Exception {
        this.readHeader(converter.getParser());
        converter.setHeader(this.header);
        converter.convert(false);
        if (gs instanceof RecordingDeviceDocument) {
            this.pageCount = ((RecordingDeviceDocument) converter.getInterpreter().getContext().getDevice()).getPageCount() - 1;
        }

        processedDocumentSize += this.parser.getSourceStream().getLength();
        if (processedDocumentSize > 500000L && !this.isLicensedOnly()) {
            byte[] array = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 111, 110, 118, 101, 114, 116, 105, 110, 103, 32, 111, 110, 108, 121, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 108, 101, 115, 115, 32, 116, 104, 97, 110, 32};
            throw new LicenseSegmentException(new String(array) + TextDecoder.decode("NTAwa0I="));
        } else {
            return processedDocumentSize;
        }
    }

    /**
     * Final-pass counterpart of processSegment, with no page counting and no size check.
     */
    private void runProcessingSegment(PsConverter converter, inEnvironment renderingHints, BaseGraphicsDevice gs) throws Exception {
        this.readHeader(converter.getParser());
        converter.setHeader(this.header);
        converter.convert(false);
    }

    private void configure(inEnvironment renderingHints) {
        // Registration runs even for a null or empty folder list; errors go into the hints'
        // exception list when continueOnError is set.
        FontFolders.register(renderingHints.getFontsFolders(), renderingHints.isContinueOnError(), renderingHints.getExceptions());
        if (renderingHints.getFontsFolders() != null && renderingHints.getFontsFolders().length > 0) {
            FontFactory.apply(renderingHints.getFontsFolders());
        }

    }

    private void wrapException(Throwable e) {
        // Always throws, keeping the original message and cause, so code after a catch that calls
        // it never runs on failure.
        throw new RuntimeException(e.getMessage(), e);
    }
    /*PS processing END*/
}
