package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.AnnotationCollector;
import com.belvovio.metadata.internal.pdf.AnnotationItem;
import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.Matrix3;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.PdfaScope;
import com.belvovio.metadata.internal.pdf.Point2;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.TextLine;
import com.belvovio.metadata.internal.pdf.TextSink;
import com.belvovio.metadata.internal.c.a.pd.exceptions.RenderException;
import com.belvovio.metadata.internal.c.a.pd.devices.ImageDevice;
import com.belvovio.metadata.internal.c.a.pd.devices.TableReader;
import com.belvovio.metadata.internal.c.a.pd.internal.content.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.Bounds;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.textobjects.BeginTextOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textobjects.EndTextOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.SetRenderingModeOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormatKey;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrixOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Class for rendering hOCR (HTML representation of OCR) document to PDF text layer.
 */
public class HocrTextRenderer {

    private static final Logger logger = LogFactory.getLogger(HocrTextRenderer.class.getName());
    private PdfaScope.TextCallback textCallback;
    private PdfaScope.ImageCallback imageCallback;
    private boolean invisibleText = false;
    private boolean useRawImages = false;

    public HocrTextRenderer(PdfaScope.CallbackHolder callbackHolder) {

        // Exactly one callback field ends up set. The text callback wins when the holder
        // implements both, and a holder implementing neither is rejected, so recognizeText can
        // rely on one of the two being non-null.
        textCallback = CastHelper.cast(callbackHolder, PdfaScope.TextCallback.class);
        if (textCallback != null)
            return;

        imageCallback = CastHelper.cast(callbackHolder, PdfaScope.ImageCallback.class);
        if (imageCallback != null)
            return;

        throw new RenderException("getCallBackHocr");

    }

    /**
     * Reads x-coordinates and y-coordinates of bbox string
     *
     * @param array bbox as string array
     * @return reference to array containing x and y coordinates
     */
    private static double[] parseBBox(String[] array) {
        // The title is split on spaces and semicolons, so "bbox 10 20 110 40; x_wconf 95" gives
        // "bbox" at index 0 and x0 y0 x1 y1 at indexes 1..4. The array must have at least five
        // entries, and "bbox" must be the first property in the title.
        double[] a = new double[4];

        for (int i = 0; i <= 3; i++) {
            a[i] = NumberUtils.parseDouble(array[i + 1]);
        }
        return a;
    }

    /**
     * Extracts text from the provided hOCR HTML string and adds it in the PDF document text layer.
     *
     * @param hocr         hOCR HTML string
     * @param rect         Rectangular area of the PDF page.
     * @param imageWidth   Width of the actual image recognized by OCR engine. We need this value for proper coordinates conversion.
     * @param imageHeight  Height of the actual image recognized by OCR engine. We need this value for proper coordinates conversion.
     * @param page         PDF page.
     * @param textFragment Text layer container.
     */
    public static void addHocrWords(String hocr, Rectangle2 rect, int imageWidth, int imageHeight, Page page, TextSink textFragment) {
        addHocrWordsAt(hocr, rect, imageWidth, imageHeight, page, textFragment, 0);
    }

    /**
     * Extracts text from the provided hOCR HTML string and adds it in the PDF document text layer.
     *
     * @param hocr         hOCR HTML string
     * @param rect         Rectangular area of the PDF page.
     * @param imageWidth   Width of the actual image recognized by OCR engine. We need this value for proper coordinates conversion.
     * @param imageHeight  Height of the actual image recognized by OCR engine. We need this value for proper coordinates conversion.
     * @param page         PDF page.
     * @param textFragment Text layer container.
     * @param rotation     Page/image rotation value.
     */
    public static void addHocrWordsAt(String hocr, Rectangle2 rect, int imageWidth, int imageHeight, Page page, TextSink textFragment, float rotation) {
        // Null or empty input adds no words.
        if (StringUtils.isNullOrEmpty(hocr))
            return;

        // remove the DOCTYPE declaration and keep only the html element
        hocr = new RegexHelper("<!DOCTYPE[^>]+>").replace(hocr, StringUtils.EMPTY);
        // Keeps the text from the first "<html" through the end of the first "/html>". The +6 is
        // the length of "/html>", so the closing tag is kept whole. Both markers are expected to
        // be present.
        hocr = hocr.substring(hocr.indexOf("<html"), hocr.indexOf("/html>") + 6);

        XmpOptions hocrDoc = new XmpOptions();

        hocrDoc.load(hocr);

        XmlDocument document = new XmlDocument(hocrDoc.getDocument());
        document.addNamespace("ns", "http://www.w3.org/1999/xhtml");
        XmlNodeList nodeList = hocrDoc.selectNodes("//ns:span[@class='ocrx_word']", document);
        // With the XHTML namespace, the elements are namespaced and only the prefixed query
        // matches. Plain HTML has no namespace, hence the second query.
        if (nodeList == null || nodeList.getCount() == 0) {
            nodeList = hocrDoc.selectNodes("//span[@class='ocrx_word']");  // fall back to a query without namespace
        }

        for (XmlNode node : (Iterable<XmlNode>) nodeList) {
            // A span without text has nothing to place or size, so it is skipped.
            if (node.getText().equals("")) continue;
            // Every ocrx_word span is expected to carry a title attribute holding its bbox.
            String titleAttribute = node.getAttributes().getNamedItem("title").getValue();
            double[] bbox = parseBBox(StringUtils.split(titleAttribute, ' ', ';'));

            TextLine item = new TextLine(node.getText());
            item.getStyle().setFillColor(Matrix3.getDefault());
            item.getStyle().setStrokeColor(Matrix3.getDefault());

            // The target area is mapped through the page rotation, so the word boxes are placed in
            // rotated page space.
            Rectangle2 pageBox = page.getRotationTransform().transform(rect);

            // Scales from OCR image pixels to page units; imageWidth and imageHeight must be
            // non-zero. For example, a 612x792 page and a 2550x3300 image give 0.24 on both axes.
            double xScale = pageBox.getWidth() / imageWidth;
            double yScale = pageBox.getHeight() / imageHeight;
            // hOCR y grows downward from the image top and page y grows upward, so y is subtracted
            // from the top. With top 792 and scale 0.24, bbox 100 200 300 250 maps to x 24..72 and
            // y 732..744.
            Rectangle2 hocrBox = new Rectangle2(pageBox.getLeft() + bbox[0] * xScale, pageBox.getTop() - bbox[3] * yScale, pageBox.getLeft() + bbox[2] * xScale, pageBox.getTop() - bbox[1] * yScale);

            // The font size is chosen so the word's text fills its box width.
            item.getStyle().setFontSize(NumberUtils.toFloat(Double.valueOf(item.getStyle().fitFontSize(node.getText(), hocrBox))));
            // Text is drawn from the lower-left corner of the box, which serves as the baseline
            // origin.
            item.setLocation(new Point2(hocrBox.getLeft(), hocrBox.getBottom()));

            textFragment.add(item);
        }

    }

    /**
     * Sets the invisible text flag. When 'false', writeTextLayer sets the invisible text rendering mode.
     */
    public void setInvisibleText(boolean value) {
        this.invisibleText = value;
    }

    /**
     * Sets flag that determines whether raw embedded images should be used for OCR processing.
     */
    public void setUseRawImages(boolean value) {
        this.useRawImages = value;
    }

    /**
     * Gets the invisible text flag. When 'false', writeTextLayer sets the invisible text rendering mode.
     */
    public boolean isInvisibleText() {
        return invisibleText;
    }

    /**
     * Gets flag that determines whether raw embedded images should be used for OCR processing.
     */
    public boolean isUseRawImages() {
        return useRawImages;
    }

    /**
     * Writes content into page's contents stream; the text rendering mode is set to invisible unless the invisible text flag is set.
     *
     * @param contents Text layer container.
     * @param page     PDF page.
     */
    public void writeTextLayer(ContentList contents, Page page) {
        // Rendering mode 3 neither fills nor strokes glyphs. The text stays selectable and
        // searchable but is not drawn. It must come after BT and before the text operators.
        GenericList<ContentOperator> list = new GenericList<ContentOperator>();
        list.addItem(ObjectBridge.wrap(new BeginTextOperator()));
        if (!this.invisibleText)
            list.addItem(ObjectBridge.wrap(new SetRenderingModeOperator(3)));
        list.addRange(contents.getItems());
        list.addItem(ObjectBridge.wrap(new EndTextOperator()));
        page.getContentWriterOps().append(list);
        page.getContentWriterOps().endWrite();
    }

    /**
     * Writes content into page's contents stream with the text rendering mode set to invisible. Before writing the method subtracts concat matrix values from the existing page contents in order to normalize content.
     *
     * @param contents Text layer container.
     * @param page     PDF page.
     */
    public static void writeNormalizedTextLayer(ContentList contents, Page page) {
        GenericList<ContentOperator> list = new GenericList<ContentOperator>();
        list.addItem(ObjectBridge.wrap(new BeginTextOperator()));
        // The matrix is computed from the page contents before the new operators are appended, so
        // it reflects only the existing content.
        Matrix mtx = computeNormalizedMatrix(page);
        list.addItem(new ConcatMatrixOperator(mtx));
        list.addItem(ObjectBridge.wrap(new SetRenderingModeOperator(3)));
        list.addRange(contents.getItems());
        list.addItem(ObjectBridge.wrap(new EndTextOperator()));
        page.getContentWriterOps().append(list);
        page.getContentWriterOps().endWrite();
    }

    /**
     * Computes the normalized transformation matrix for the provided PDF page contents.
     *
     * @param page PDF page.
     * @return Normalized transformation matrix.
     */
    private static Matrix computeNormalizedMatrix(Page page) {
        // Tracks the current transformation matrix through the content stream. Each q saves it and
        // each Q restores the saved copy. The q/Q pairs must balance, because a Q with an empty
        // stack makes Stack.pop throw EmptyStackException.
        Matrix concatMtx = new Matrix(new double[]{1, 0, 0, 1, 0, 0});
        Matrix elmMtx = null;
        Matrix refMtx = null;
        Stack<Matrix> stack = new Stack<Matrix>();
        for (ContentOperator op : page.getContents()) {
            if (op instanceof ConcatMatrixOperator) {
                Matrix mtx = ((ConcatMatrixOperator) op).getMatrix();
                if (elmMtx == null) elmMtx = mtx;
                concatMtx = concatMtx.multiply(mtx);
            }
            if (op instanceof PushStateOperator) {
                if (stack.isEmpty()) refMtx = concatMtx;
                stack.push(concatMtx);
            }
            if (op instanceof PopStateOperator)
                concatMtx = stack.pop();
        }

        // Only the scale entries are inverted; rotation and translation are returned as
        // accumulated. For example, scale 2 becomes 0.5. A zero scale gives Infinity.
        concatMtx.setScaleX(1 / concatMtx.getScaleX());
        concatMtx.setScaleY(1 / concatMtx.getScaleY());

        return concatMtx;
    }

    /**
     * Computes the transformation matrix for the provided PDF page contents.
     *
     * @param page PDF page.
     * @return transformation matrix.
     */
    private static Matrix computeContentMatrix(Page page) {
        // Same walk as computeNormalizedMatrix, without the scale inversion. It returns the matrix
        // in effect at the end of the stream.
        Matrix concatMtx = new Matrix(new double[]{1, 0, 0, 1, 0, 0});
        Matrix refMtx = null;
        Stack<Matrix> stack = new Stack<Matrix>();
        for (ContentOperator op : page.getContents()) {
            if (op instanceof ConcatMatrixOperator) {
                Matrix mtx = ((ConcatMatrixOperator) op).getMatrix();
                if (refMtx == null) refMtx = mtx;
                concatMtx = concatMtx.multiply(mtx);
            }
            if (op instanceof PushStateOperator)
                stack.push(concatMtx);
            if (op instanceof PopStateOperator)
                concatMtx = stack.pop();
        }
        return concatMtx;
    }

    /**
     * Extracts text from page images and adds it to the PDF document text layer.
     *
     * @param document   PDF document.
     * @param wholePage  Indicates whether it is the whole page processing or single image processing.
     * @param ignoreErrs Indicates whether errors should be ignored while processing.
     * @return false if a page has no items to process, otherwise true
     */
    public boolean processPages(PdfDocument document, boolean wholePage, boolean ignoreErrs) {
        boolean result = true;
        for (Page page : document.getPages()) {
            if (page == null)
                continue;

            // Wraps the existing content in a save/restore pair, so state changes it leaves behind
            // do not carry into the text layer appended afterwards.
            if (page.getContents().size() > 0 && !(page.getContents().get(1) instanceof PushStateOperator)) {
                PushStateOperator pushState = new PushStateOperator();
                page.getContentWriterOps().prepend(pushState);
                PopStateOperator popState = new PopStateOperator();
                page.getContentWriterOps().appendOperator(popState);
            }

            // The new content list shares the page resources, so operators written through the
            // text sink can refer to the page's fonts.
            DictionaryBase resources = (DictionaryBase) ObjectBridge.toDictionary(page.getResources());
            ContentList contents = ObjectBridge.createContentList(resources, null);
            TextSink textFragment = new TextSink(page, contents);

            AnnotationCollector collector = new AnnotationCollector();
            page.acceptVisitor(collector);
            // A page with no collected items ends the whole call with false, and later pages are
            // not processed.
            if (collector.getItems().size() == 0) return false;

            boolean hasText = false;
            for (AnnotationItem item : collector.getItems()) {
                ResourceInfo info = ObjectBridge.toResourceInfo(item.getResource());
                // A font reference, the flag, or a shading reference on any item sends the page
                // down the whole-page path.
                if (info.getFontRef() != null || info.isFlagged() || info.getShadingRef() != null) {
                    hasText = true;
                    break;
                }
            }

            // Pages with such items are rendered and recognized as one image. Otherwise each
            // collected item is recognized separately.
            if (wholePage && hasText) {
                processPage(contents, page, textFragment);
            } else {
                processImageItems(contents, page, textFragment, collector, ignoreErrs);
            }

            // The layer is written even when nothing was recognized; it then holds only the
            // wrapper operators.
            writeNormalizedTextLayer(contents, page);
        }
        return result;
    }


    /**
     * Extracts text from the page image and adds it to the PDF document text layer.
     *
     * @param contents     PDF page contents list containing graphic state operators to wrap them.
     * @param page         PDF page.
     * @param textFragment Text layer container.
     */
    private void processPage(ContentList contents, Page page, TextSink textFragment) {
        Bounds item = TableReader.searchRange(new ImageDevice(), page);

        contents.add(new PushStateOperator());

        // The bitmap is disposed in finally even if recognition fails. The range item is disposed
        // only after success.
        Bitmap bitmap = item.getRenderer().render();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        try {
            // A whole-page render is already upright, so no rotation is requested.
            String hocr = recognizeText(bitmap, page, 0);
            Rectangle2 pageBox = ObjectBridge.getPageBox(page);
            addHocrWords(hocr, pageBox, width, height, page, textFragment);
        } finally {
            if (bitmap != null)
                bitmap.dispose();
        }

        contents.add(new PopStateOperator());

        item.dispose();
    }

    /**
     * Extracts text from the page images and adds it to the PDF document text layer.
     *
     * @param contents     contents PDF page contents list containing graphic state operators to wrap them.
     * @param page         PDF page.
     * @param textFragment Text layer container.
     * @param collector    Holds page resources info to process.
     * @param ignoreErrs   Indicates whether errors should be ignored while processing.
     */
    private void processImageItems(ContentList contents, Page page, TextSink textFragment, AnnotationCollector collector, boolean ignoreErrs) {
        // Each item gets its own save/restore pair in the text layer.
        for (AnnotationItem item : collector.getItems()) {
            contents.add(new PushStateOperator());

            if (ignoreErrs) {
                try {
                    processImageItem(page, textFragment, item);
                } catch (Exception ex) {
                    logger.log(Level.INFO, "Exception occur", ex);
                }
            } else {
                processImageItem(page, textFragment, item);
            }
            // The pop follows the try, so with ignoreErrs the pair stays balanced even when an
            // item fails.
            contents.add(new PopStateOperator());
        }
    }

    /**
     * Recognizes text in the provided page image using provided callback method.
     *
     * @param bitmap   Page image.
     * @param page     PDF page.
     * @param rotation Page/image rotation value.
     * @return text recognized using provided callback method
     */

    private String recognizeText(Bitmap bitmap, Page page, float rotation) {
        // The rotation is truncated to an int, so only exact 90, 180 and 270 values rotate the
        // image.
        BufferedImage bufferedImage = renderPageImage(bitmap, (int) rotation);
        // The image may be null if re-encoding failed; it is passed to the callback as is.
        return (textCallback != null) ? textCallback.recognize(bufferedImage) : imageCallback.recognize(bufferedImage, page);
    }

    /**
     * Recognizes text in the provided page image using provided callback method, then adds it to the PDF document text layer.
     *
     * @param page         PDF page.
     * @param textFragment Text layer container.
     * @param item         Page item.
     */
    private void processImageItem(Page page, TextSink textFragment, AnnotationItem item) {
        Bitmap bitmap = ObjectBridge.toBitmap(item.getResource(), useRawImages);
        // The size is read before recognizeText, which may rotate this bitmap in place, so the
        // hOCR box is scaled with the pre-rotation dimensions.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        String hocr = recognizeText(bitmap, page, item.getRotation());
        addHocrWordsAt(hocr, item.getBounds(), width, height, page, textFragment, item.getRotation());
    }

    /**
     * Renders page image.
     *
     * @param bitmap   page image.
     * @param rotation image rotation angle.
     * @return rendered image
     */
    private BufferedImage renderPageImage(Bitmap bitmap, int rotation) {
        BufferedImage image;
        if (useRawImages) {
            // Raw images go to the callback unrotated and without re-encoding.
            image = bitmap.getImage();
        } else {
            // rotate the image by the given angle
            switch (rotation) {
                case 90:
                    // The argument grows by one per 90 degrees. Any other angle, including
                    // negative ones, leaves the bitmap as it is.
                    bitmap.rotate(1);
                    break;
                case 180:
                    bitmap.rotate(2);
                    break;
                case 270:
                    bitmap.rotate(3);
                    break;
            }
            ResourceStream rs = new ResourceStream();
            // Re-encodes through an in-memory stream so ImageIO can decode the bitmap into a
            // BufferedImage.
            bitmap.save(rs, ImageFormatKey.getFormat());
            try {
                image = ImageIO.read(new ByteArrayInputStream(rs.toByteArray()));
            } catch (IOException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                image = null;
            }
        }
        return image;
    }
}
