/*
 * Renders laid-out HTML into a PDF document: it draws paths, images and text onto each page's
 * content layer and turns form elements and links into PDF form fields and annotations. A
 * rendering pass calls beginDocument, then for each page beginPage, the element callbacks and
 * drawing methods, then endPage, and finally endDocument, which resolves the links collected along
 * the way. The page transform flips the y axis, so layout coordinates that grow downward land
 * correctly on the PDF page. The graphics state depth, the two font caches, the per-page radio
 * groups and the collected anchors are shared by all calls for the whole document.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.BinaryWriter;
import com.belvovio.metadata.internal.pdf.Border;
import com.belvovio.metadata.internal.pdf.CalendarField;
import com.belvovio.metadata.internal.pdf.CodeBlock;
import com.belvovio.metadata.internal.pdf.ContentWriter;
import com.belvovio.metadata.internal.pdf.DefaultAppearance;
import com.belvovio.metadata.internal.pdf.Document;
import com.belvovio.metadata.internal.pdf.ExtensionList;
import com.belvovio.metadata.internal.pdf.FontRegistry;
import com.belvovio.metadata.internal.pdf.FontSettings;
import com.belvovio.metadata.internal.pdf.FormField;
import com.belvovio.metadata.internal.pdf.HorizontalAlignment;
import com.belvovio.metadata.internal.pdf.LinkAnnotation;
import com.belvovio.metadata.internal.pdf.MarkerRegistry;
import com.belvovio.metadata.internal.pdf.NumberField;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfColor;
import com.belvovio.metadata.internal.pdf.Point2;
import com.belvovio.metadata.internal.pdf.RadioButtonField;
import com.belvovio.metadata.internal.pdf.RadioButtonOption;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.TextBuilder;
import com.belvovio.metadata.internal.pdf.TextFragment;
import com.belvovio.metadata.internal.pdf.TransformMatrix;
import com.belvovio.metadata.internal.pdf.UriAction;
import com.belvovio.metadata.internal.pdf.XImage;
import com.belvovio.metadata.internal.pdf.internal.html.HTMLAnchorElement;
import com.belvovio.metadata.internal.pdf.internal.html.HTMLElement;
import com.belvovio.metadata.internal.pdf.internal.html.HTMLInputElement;
import com.belvovio.metadata.internal.pdf.internal.html.HTMLOptionElement;
import com.belvovio.metadata.internal.pdf.internal.html.HTMLSelectElement;
import com.belvovio.metadata.internal.pdf.internal.html.HTMLTextAreaElement;
import com.belvovio.metadata.internal.pdf.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.ISolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.ITrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.RenderingDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.EmbeddedFontData;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontCollectionParser;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.PdfElement;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.StreamSource;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ContentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.images.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.images.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imageformats.ImageFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Graphics;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.rasters.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.RasterValidator;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.signature.StreamSourceHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.textutil.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.metadata.internal.c.a.pd.text.UpdateScope;

import java.io.InputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The render state, read through getGraphicContext, carries the current font, font size, brush,
 * line settings and transformation matrix that every drawing and form method reads.
 */
class HtmlPageRenderer<T extends RenderOptions> extends RenderingDevice<RenderState, T> implements IPdfDevice {

    private static final Logger LOG = LogFactory.getLogger(HtmlPageRenderer.class.getName());
    /**
     * Input types that beginElement recognises. Their positions 0 to 9 select the rendering
     * branch, so reordering this list changes which renderer each type reaches.
     */
    private static final StringSet INPUT_TYPES
            = new StringSet(
                    "checkbox",
                    "button",
                    "reset",
                    "submit",
                    "password",
                    "search",
                    "text",
                    "date",
                    "number",
                    "radio");
    /**
     * Current page, replaced by openPage at every beginPage.
     */
    protected Page page;
    protected Document pdfDocument;
    /**
     * Writer and text builder for the current page's contents, rebuilt in beginPage and written
     * back to the page in flushPage.
     */
    protected ContentWriter contentStream;
    protected TextBuilder formBuilder;
    private DomDocument context;
    private UpdateScope textScope;
    /**
     * Applied to the page at flushPage and updated after each text fill, so it follows the
     * operators the text builder emits.
     */
    protected final GraphicsState graphicsState;
    /**
     * Radio fields keyed first by page number and then by input name (or id). Radios with the same
     * key on one page share a single field, while the same key on a later page starts a new field.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<Integer, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, RadioButtonField>> radioGroups;
    /**
     * Parsed font data keyed by fontKey; only non-null fonts are stored, so a failed load is
     * retried on the next request.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, FontDescriptor2> fontDataCache;
    /**
     * Fonts already registered in the form's default resources, keyed by fontKey, so each font is
     * added to the resources only once.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, AcroForm> fontCache;
    private String baseUrl;
    private boolean embedFonts;
    /**
     * True by default; when set, form field rectangles are inflated and field borders are drawn.
     */
    private boolean scaled;
    /**
     * Maps the captured base URL to the page number on which the first element carrying it began.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, Integer> baseUrlPages;
    /**
     * Link annotations and named targets gathered by renderLink and matched against each other in
     * resolveAnchors.
     */
    private GenericList<AnchorTarget> anchors;
    private LogFactory.Stopwatch traceDocument;
    private LogFactory.Stopwatch tracePage;

    public final boolean isEmbedFonts() {
        return embedFonts;
    }

    public final void setEmbedFonts(boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    public boolean isScaled() {
        return scaled;
    }

    public void setScaled(boolean value) {
        scaled = value;
    }

    /**
     * Only the document is stored here; the page, content writer and text builder are set later by
     * beginPage, so drawing methods require a page to be open.
     */
    public HtmlPageRenderer(Document pdfDocument, T options, boolean embedFonts) {
        super(options, new PdfDeviceConfiguration());

        this.pdfDocument = pdfDocument;
        graphicsState = new GraphicsState();
        radioGroups = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<Integer, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, RadioButtonField>>();
        fontDataCache = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, FontDescriptor2>();
        fontCache = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, AcroForm>();
        setScaled(true);
        anchors = new GenericList<AnchorTarget>();
        baseUrlPages = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, Integer>();
        setEmbedFonts(embedFonts);

    }

    @Override
    public void saveGraphicContext() {
        // Unwinds any levels opened by pushState first, so the save operator written next is not
        // nested inside them and restoreGraphicContext can balance it.
        popAllStates();
        page.getCanvas().getContentLayer().getOperators().saveState();
        ((RenderState) this.getGraphicContext()).setSaving(true);
        // The saving flag is raised only for the duration of the base class's save, letting the
        // render state tell a save-driven change from an ordinary one.
        super.saveGraphicContext();
        ((RenderState) this.getGraphicContext()).setSaving(false);
    }

    @Override
    public void restoreGraphicContext() {
        // Pushed levels are unwound before the restore operator so the restore pairs with the save
        // written by saveGraphicContext.
        popAllStates();
        page.getCanvas().getContentLayer().getOperators().restoreState();
        super.restoreGraphicContext();
    }

    @Override
    public void addRect(LayoutBox bounds) {
        // Only adds the rectangle to the current path; nothing is painted until fill, stroke or
        // clip is called.
        page.getCanvas().getContentLayer().getOperators().getPath().rectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void beginDocument(DomDocument context) {
        traceDocument = new LogFactory.Stopwatch();
        this.context = context;
        // The graphic context must exist before the device is attached to it below.
        initGraphicContext();
        ((RenderState) this.getGraphicContext()).setDevice(this);
    }

    @Override
    public boolean beginElement(Element element, LayoutBox layoutBounds) {
        // The base URL is taken from the first element seen and kept once non-null; an element
        // that reports a null base URI leaves it unset so a later element can supply it.
        if (element != null && baseUrl == null) {
            baseUrl = element.getBaseURI();
        }
        // Only the first page for a given base URL is recorded, because set_Item is skipped once
        // the key exists.
        if ((element != null) && !StringUtils.isNullOrEmpty(baseUrl) && !baseUrlPages.containsKey(baseUrl)) {
            baseUrlPages.set_Item(baseUrl, page.getNumber());
        }
        HTMLElement htmlElement = CastHelper.as(element, HTMLElement.class);
        // Text areas are checked before inputs and rendered as text fields; like the other field
        // types they return false, while elements left for further rendering return true.
        HTMLTextAreaElement txtArea = CastHelper.as(element, HTMLTextAreaElement.class);
        if (txtArea != null) {
            renderTextInput(txtArea, (layoutBounds.deepClone()));
            return false;
        }
        HTMLInputElement inputElement = CastHelper.as(element, HTMLInputElement.class);
        if (inputElement != null) {
            // A type not in INPUT_TYPES matches no case and falls through to return true.
            switch (INPUT_TYPES.indexOf(inputElement.getType())) {
                case 0:
                    renderCheckbox(inputElement, layoutBounds.deepClone());
                    return false;
                // Button, reset and submit inputs become push buttons but return true, unlike the
                // other field types.
                case 1:
                case 2:
                case 3:

                    renderPushButton(inputElement, layoutBounds.deepClone());
                    return true;
                case 4:
                case 5:
                case 6:
                    renderTextInput((HTMLElement) inputElement, layoutBounds.deepClone());
                    return false;
                case 7:
                    renderDateInput((HTMLElement) inputElement, layoutBounds.deepClone());
                    return false;
                case 8:
                    renderNumberInput(inputElement, layoutBounds.deepClone());
                    return false;
                case 9:
                    renderRadioInput(inputElement, layoutBounds.deepClone());
                    return false;
            }
            return true;
        }

        HTMLSelectElement selectElement = CastHelper.as(element, HTMLSelectElement.class);
        if (selectElement != null) {
            renderListBox(selectElement, layoutBounds.deepClone());
            return false;
        }

        if (htmlElement != null) {
            // A BUTTON tag is rendered as a push button and returns true. The other tag comparison
            // sends the element to renderLink and then falls through to return true.
            if (StringUtils.equalsWith(htmlElement.getTagName(), "BUTTON", (short) 3)) {
                renderPushButton(htmlElement, layoutBounds.deepClone());
                return true;
            } else if (StringUtils.equalsWith(htmlElement.getTagName(), "", (short) 3)) {
                renderLink(htmlElement, layoutBounds.deepClone());
            }
        }

        return true;

    }

    /**
     * Appends a new page to the document, sized from the layout page. It is protected, so
     * subclasses can change how pages are obtained.
     */
    protected void openPage(PageInfo pageInfo) {
        page = pdfDocument.getPages().add();
        page.setSize(pageInfo.getWidth(), pageInfo.getHeight());
    }

    protected ContentWriter createContentStream() {
        // Wraps the page's existing contents; flushPage later writes this writer back as the page
        // contents.
        return new ContentWriter(page.getContents());
    }

    protected void applyPageTransform(PageInfo pageInfo) {
        ((RenderState) this.getGraphicContext()).transform(new Matrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, pageInfo.getHeight()));
    }

    @Override
    public void beginPage(PageInfo pageInfo) {
        // Times the page from here until endPage reports it.
        tracePage = new LogFactory.Stopwatch();

        openPage(pageInfo.deepClone());
        ((RenderState) this.getGraphicContext()).setPage(page);

        textScope = UpdateScope.create(page.getCanvas().getContext());
        textScope.begin();

        contentStream = createContentStream();
        formBuilder = new TextBuilder(page, contentStream);

        // Updates stay suppressed while the page is drawn and are resumed in flushPage.
        formBuilder.getContent().getOperators().suppressUpdate();
        // The save comes before the flip, so the restore in endPage undoes the flip along with
        // every other change made during the page.
        saveGraphicContext();

        applyPageTransform(pageInfo.deepClone());
    }

    protected void flushPage() {
        // Resumes the updates suppressed in beginPage, installs the accumulated content stream as
        // the page contents, then applies the collected graphics state to the page canvas.
        formBuilder.getContent().getOperators().resumeUpdate();
        page.getContents().replace(contentStream);
        graphicsState.setContent(CastHelper.as(page.getCanvas().getContentLayer(), ContentLayer.class));
        graphicsState.setCanvas(page.getCanvas());
        graphicsState.apply();
    }

    @Override
    public void endPage() {

        // The restore must precede flushPage so its operator is written into the content stream
        // before the stream replaces the page contents.
        restoreGraphicContext();

        flushPage();

        // Ends the text update scope opened in beginPage and clears it, so a second endPage does
        // not end it again.
        if (textScope != null) {
            textScope.end();
            textScope = null;
        }
        if (tracePage != null) {
            tracePage.report("PdfDevice.beginPage()->endPage() (" + page.getNumber() + "");
        }
    }

    // Path drawing
    @Override
    public void clip(int fillMode) {

        // Fill mode 0 selects the nonzero winding clip; any other value selects the even-odd clip.
        if (fillMode == 0) {
            page.getCanvas().getContentLayer().getOperators().getPath().clip();
        } else {
            page.getCanvas().getContentLayer().getOperators().getPath().clipEvenOdd();
        }

        // Ending the path without painting is what makes the clip take effect without drawing the
        // path outline.
        page.getCanvas().getContentLayer().getOperators().getPath().endPath();
    }

    @Override
    public void closePath() {
        page.getCanvas().getContentLayer().getOperators().getPath().closePath();
    }

    @Override
    public void cubicBezierTo(PointF bottomLeft, PointF topLeft, PointF topRight) {
        // All three control points are rounded to four decimal places, like the lineTo and moveTo
        // coordinates.
        page.getCanvas().getContentLayer().getOperators().getPath().curveTo(roundCoordinate(bottomLeft.getX()), roundCoordinate(bottomLeft.getY()),
                roundCoordinate(topLeft.getX()), roundCoordinate(topLeft.getY()),
                roundCoordinate(topRight.getX()), roundCoordinate(topRight.getY()));
    }

    // Image drawing
    @Override
    public void drawImage(byte[] image, int repeat, LayoutBox bounds) {
        // Only when repeat equals 3 is the image decoded and validated. Every other value adds the
        // raw bytes as an image resource unchanged.
        if (repeat == 3) {
            RasterImage image2 = CastHelper.as(ImageLoader.load(new ResourceStream(image).toInputStream()), RasterImage.class);

            try {
                RasterValidator.validate(image2);
                ObjectBridge.registerImage(pdfDocument, image2);
                Color.fromArgb(255, 0, 0, 0);
                // A paletted image with a transparent colour is redrawn onto a transparent bitmap
                // of the same size and re-encoded as PNG, and that PNG is added instead of the
                // original bytes.
                if (image2 != null && image2.getPalette() != null && image2.hasTransparentColor()) {
                    Image memStream = Image.fromStream(new ResourceStream(image));
                    try {
                        Bitmap img = new Bitmap(image2.getWidth(), image2.getHeight());
                        try {
                            Graphics graphics = Graphics.fromImage(img);
                            try {
                                graphics.clear(ColorBuilder.getTransparent().toStruct());
                                graphics.drawImage(memStream, 0, 0);
                                ResourceStream imgStream = new ResourceStream();
                                try {
                                    img.save(imgStream, ImageFormat.getPng());
                                    // The stream is rewound after saving so the image resource
                                    // reads the PNG from its first byte.
                                    imgStream.setPosition(0L);
                                    page.getResources().getImages().add(imgStream.toInputStream());
                                } finally {
                                    if (imgStream != null) {
                                        imgStream.dispose();
                                    }
                                }
                            } finally {
                                if (graphics != null) {
                                    graphics.dispose();
                                }
                            }
                        } finally {
                            if (img != null) {
                                img.dispose();
                            }
                        }
                    } finally {
                        if (memStream != null) {
                            memStream.dispose();
                        }
                    }
                } else {
                    page.getResources().getImages().add(new ResourceStream(image).toInputStream());
                }

            } catch (NullPointerException error) {
                // A null pointer during decoding is logged and handled; the placement step below
                // still runs if the page has any image.
                LOG.log(Level.INFO, "Exception occur", error);
                DictionaryHelper.handle(error);
                LogFactory.logError(error);
            } finally {
                if (image2 != null) {
                    image2.dispose();
                }
            }
        } else {
            page.getResources().getImages().add(new ResourceStream(image).toInputStream());

        }
        if (page.getResources().getImages().size() > 0) {
            // The image list is read at the index equal to its size, which with the 1-based
            // indexing used for pages and options here is the image just added.
            XImage xImage = page.getResources().getImages().get(page.getResources().getImages().size());
            // The first matrix scales the unit square to the bounds, for example width 100 and
            // height 50 at (10, 20), which covers x 10 to 110 and y 20 to 70. The second maps y to
            // 1 minus y so the image stays upright under the flipped page transform.
            page.getCanvas().getContentLayer().getOperators().saveState().concatMatrix(bounds.getWidth(), 0.0, 0.0, bounds.getHeight(), bounds.getX(), bounds.getY())
                    .concatMatrix(1.0, 0.0, 0.0, -1.0, 0.0, 1.0) // Invert the Y-axis
                    .beginXObject().doXObject(xImage.getName()).endXObject().restoreState();
        }
    }

    /**
     * Gives each link with an href a go-to destination. Anchors with a null href only serve as
     * targets. Each anchor is compared with every anchor, so the cost grows with the square of the
     * number of links.
     */
    private void resolveAnchors() {
        Iterator iterator = anchors.iterator();
        while (iterator.hasNext()) {
            AnchorTarget anchor = (AnchorTarget) iterator.next();
            if (anchor.getHref() == null) {
                continue;
            }
            // A case-insensitive "top" href points to the top of the first page, at y equal to
            // that page's height.
            if ("top".equals(StringUtils.toLower(anchor.getHref()))) {
                anchor.getBox().setAction(new ExtensionList(
                        BinaryWriter.create(pdfDocument.getPages().get(1), 0.0, pdfDocument.getPages().get(1).getRect().getHeight(), 0.0, true)));
            }
            Iterator iterator1 = anchors.iterator();
            while (iterator1.hasNext()) {
                AnchorTarget target = (AnchorTarget) iterator1.next();
                // Any anchor whose name equals the href sets the destination to that target's page
                // at its left and top. Later matches overwrite earlier ones, including the "top"
                // destination.
                if (StringUtils.equals(anchor.getHref(), target.getName())) {
                    anchor.getBox().setAction(new ExtensionList(
                            BinaryWriter.create(target.getBox().getPage(), target.getBox().getRect().getLeft(), target.getBox().getRect().getTop(), 0.0, true)));
                }
            }

        }
    }

    @Override
    public void endDocument() {
        // Links can only be resolved once every page has been rendered, because a target may sit
        // on a later page than its link.
        resolveAnchors();
        if (traceDocument != null) {
            traceDocument.report("PdfDevice.beginDocument()->endDocument() ms: ");
        }
    }

    /**
     * Despite its name, this saves the PDF document, not the graphics state.
     */
    protected void saveState() {
        pdfDocument.save();
    }

    @Override
    public void endElement(Element element) {
    }

    // Text drawing
    @Override
    public void fill(int textClip) {
        // Value 0 uses nonzero winding fill; any other value fills with the even-odd rule.
        if (textClip == 0) {
            page.getCanvas().getContentLayer().getOperators().getPath().fill();
        } else {
            page.getCanvas().getContentLayer().getOperators().getPath().fillEvenOdd();
        }

    }

    @Override
    public void fillText(String text, PointF origin) {
        TextFragment textFragment = new TextFragment(text);

        // Segment index 1 is the first segment of the new fragment. Turning wrapping off keeps the
        // text on the single line the layout already positioned.
        textFragment.getSegments().get(1).setTextFormattingOptions(new FontSettings(FontSettings.WrapMode.None));
        textFragment.getTextState().setFontSize(((RenderState) this.getGraphicContext()).getFontSize());

        ITrueTypeFont trueTypeFont = ((RenderState) this.getGraphicContext()).getFont();
        // The font comes from loadFont, which never returns a font-less result unless both
        // fallback fonts are missing.
        textFragment.getTextState().setFont(loadFont(trueTypeFont));
        ObjectBridge.setRenderingMode(textFragment.getTextState(), 0);
        textFragment.setPosition(new Point2(origin.getX(), origin.getY()));
        // Flip text
        ObjectBridge.setTextMatrix(textFragment.getTextState(), new TransformMatrix(1.0, 0.0, 0.0, -1.0, 0.0, 0.0));

        // Only font style values 1 and 2 are copied to the text state; any other value leaves the
        // fragment's default style.
        if (((RenderState) this.getGraphicContext()).getFontStyle() == 1) {
            textFragment.getTextState().setFontStyle(1);
        }
        if (((RenderState) this.getGraphicContext()).getFontStyle() == 2) {
            textFragment.getTextState().setFontStyle(2);
        }
        // Only a brush of type 0, which is cast to a solid brush, sets the text colour; other
        // brushes leave the default colour.
        if (((RenderState) this.getGraphicContext()).getFillBrush() != null
                && ((RenderState) this.getGraphicContext()).getFillBrush().getType() == 0) {
            textFragment.getTextState().setForegroundColor(PdfColor.fromColor(
                    ((ISolidBrush) ((RenderState) this.getGraphicContext()).getFillBrush()).getColor().toNative()));
        }
        // When embedding is off, the loaded font is marked as not embedded, even if it was parsed
        // from the font's own data.
        if (!isEmbedFonts()) {
            textFragment.getTextState().getFont().setEmbedded(false);
        }
        formBuilder.appendText(textFragment);
        // The graphics state is pointed at the current layer and updated from the builder's
        // operators after every appended fragment.
        graphicsState.setContent(CastHelper.as(page.getCanvas().getContentLayer(), ContentLayer.class));
        graphicsState.update(formBuilder.getContent().getOperators());
    }

    @Override
    public void lineTo(PointF end) {
        page.getCanvas().getContentLayer().getOperators().getPath().lineTo(roundCoordinate(end.getX()), roundCoordinate(end.getY()));
    }

    @Override
    public void moveTo(PointF start) {
        page.getCanvas().getContentLayer().getOperators().getPath().moveTo(roundCoordinate(start.getX()), roundCoordinate(start.getY()));
    }

    @Override
    public void stroke() {

        // The dash pattern is applied just before painting, so the stroke uses the render state's
        // current line settings.
        applyLineDash();

        page.getCanvas().getContentLayer().getOperators().getPath().stroke();
    }

    @Override
    public void fillAndStroke(int lineCap) {

        applyLineDash();

        // Value 0 fills with the nonzero rule and strokes; any other value uses the even-odd fill
        // before stroking.
        if (lineCap == 0) {
            page.getCanvas().getContentLayer().getOperators().getPath().fillStroke();
        } else {
            page.getCanvas().getContentLayer().getOperators().getPath().fillStrokeEvenOdd();
        }
    }

    @Override
    public void strokeText(String text, PointF location) {
    }

    // Font handling
    private static double roundCoordinate(float value) {
        // Rounds to four decimal places through a decimal value, so 12.345678 becomes 12.3457
        // before it is written to the path.
        return CastHelper.toDouble(MathUtils.round(Decimal.valueOf(value).getValue().doubleValue(), 4), 15);
    }

    /**
     * Turns a layout font into a PDF font, reusing parsed data by fontKey. On a cache miss it
     * reads the whole font stream, parses it either as a collection or as a single TrueType font,
     * and caches the result. Any runtime failure, or a null result, falls back to Times New Roman
     * and then to BPGArial from the font registry.
     */
    private AcroForm loadFont(ITrueTypeFont font) {
        try {
            String cacheKey = fontKey(font);
            FontDescriptor2[] cachedRef = new FontDescriptor2[]{null};
            boolean alreadyCached;
            // A font with an empty key is never looked up or cached, so it is parsed on every
            // call.
            FontDescriptor2 pdfFont = (alreadyCached = (!StringUtils.isNullOrEmpty(cacheKey)
                    && fontDataCache.tryGetValue(cacheKey, cachedRef))) ? cachedRef[0] : null;

            if (!alreadyCached) {

                Stream ttfStream = font.getData();
                // The buffer is sized from the stream length and the stream is rewound before
                // reading, so the whole font is read from its start; the stream is disposed
                // whether or not the read succeeds.
                byte[] fontBinaryData = new byte[(int) ttfStream.getLength()];
                try {
                    ttfStream.seek(0L, 0);
                    ttfStream.read(fontBinaryData, 0, fontBinaryData.length);
                } finally {
                    if (ttfStream != null) {
                        ttfStream.dispose();
                    }
                }
                FontDescriptor resourceFont;
                // Data that begins with the collection signature is parsed as a collection, and
                // the face whose name matches the font's full name is used.
                if (isFontSignature(fontBinaryData)) {
                    FontCollectionParser font1 = new FontCollectionParser(new StreamSource() {
                        @Override
                        public InputStream openStream() {
                            return new ResourceStream(fontBinaryData).toInputStream();
                        }

                        @Override
                        public Object createHandle() {
                            return new StreamSourceHandle(this);
                        }
                    });

                    FontDescriptor[] faces = font1.getFonts();
                    resourceFont = findFontFace(faces, font.getFullFontName());
                } else {
                    resourceFont = new FontDescriptor(FontType.TTF, new EmbeddedFontData(fontBinaryData));
                }

                pdfFont = (FontDescriptor2) PdfElement.createFont(resourceFont);

                // Only cache non null fonts
                if (!StringUtils.isNullOrEmpty(cacheKey) && pdfFont != null) {
                    fontDataCache.set_Item(cacheKey, pdfFont);
                }
            }
            if (pdfFont != null) {
                return ObjectBridge.toFont(pdfFont);
            }
        } catch (RuntimeException error) {
            // If something went wrong we silently replace the font by another one.
            LOG.log(Level.INFO, "Exception occur", error);
            DictionaryHelper.handle(error);
        }
        // Reached after a failure or when no PDF font was produced.
        AcroForm acroForm = FontRegistry.findFont("Times New Roman");
        if (acroForm == null) {
            acroForm = FontRegistry.findFont("BPGArial");
        }
        return acroForm;
    }

    /**
     * Returns the first face whose name matches, and otherwise the first face in the array.
     */
    private static FontDescriptor findFontFace(FontDescriptor[] fontFaces, String fullFontName) {
        for (FontDescriptor font : fontFaces) {
            if (StringUtils.equalsWith(font.getFontName(), fullFontName, (short) 5)) {
                return font;
            }
        }
        return fontFaces[0];
    }

    private static boolean isFontSignature(byte[] fontBinaryData) {
        // Data shorter than four bytes cannot carry the signature and is treated as a single font.
        if (fontBinaryData.length < 4) {
            return false;
        }
        byte[] fontSignature = {};
        for (int i = 0; i < 4; i++) {
            if ((fontBinaryData[i] & 0xff) != (fontSignature[i] & 0xff)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the cache key from the full font name, then the subfamily name (each only when
     * non-empty), then the data size. Two fonts with the same names but different data sizes
     * therefore get different keys.
     */
    private String fontKey(ITrueTypeFont font) {
        TextLine key = new TextLine();
        if (font.getFullFontName() != null && !StringUtils.equals(font.getFullFontName(), StringUtils.Empty)) {
            key.append(font.getFullFontName());
        }
        if (font.getSubFamilyName() != null && !StringUtils.equals(font.getSubFamilyName(), StringUtils.Empty)) {
            key.append(font.getSubFamilyName());
        }
        key.appendNumber(font.getDataSize());
        return key.toString();
    }

    private void applyLineDash() {
        // Dash style 0 sets no dash at all. Any other style builds a dash array from the style,
        // the pattern, the line width and whether the line cap is non-zero, and applies it with
        // the current dash offset.
        if (((RenderState) this.getGraphicContext()).getLineDashStyle() != 0) {
            double[] va = LineDashHelper.getDashArray(((RenderState) this.getGraphicContext()).getLineDashStyle(),
                    ((RenderState) this.getGraphicContext()).getLineDashPattern(),
                    ((RenderState) this.getGraphicContext()).getLineWidth(),
                    ((RenderState) this.getGraphicContext()).getLineCap() != 0);
            page.getCanvas().getContentLayer().getOperators().setDash(va, ((RenderState) this.getGraphicContext()).getLineDashOffset());
        }
    }

    /**
     * Returns a font registered in the form's default resources, loading it and adding it to the
     * resources only on the first request for its key.
     */
    private AcroForm getCachedFont(ITrueTypeFont font) {
        // On first use the default resources are created and seeded with a Helvetica entry under
        // the name Helv.
        if (pdfDocument.getForm().getDefaultResources() == null) {
            ObjectBridge.createDefaultResources(pdfDocument.getForm());
            pdfDocument.getForm().getDefaultResources().getFonts().add("Helv", "Helvetica");
        }
        String fontId = null;
        // Check font whether it was already used
        AcroForm form = null;

        fontId = fontKey(font);
        AcroForm[] formRef = new AcroForm[]{form};
        boolean addToCache;
        // A miss loads the font, registers it and records it, so repeated fields in the same font
        // share one resource entry.
        addToCache = !fontCache.tryGetValue(fontId, formRef);
        form = formRef[0];
        if (addToCache) {
            form = loadFont(font);
            pdfDocument.getForm().getDefaultResources().getFonts().addFont(form);
            fontCache.addItem(fontId, form);
        }

        return form;
    }

    private static Rectangle2 toRectangle(LayoutBox box) {
        // Converts position and size into corner form: left, top, right and bottom.
        return new Rectangle2(box.getX(), box.getY(), box.getRight(), box.getBottom());
    }

    protected LayoutBox applyTransform(LayoutBox bounds) {
        // With no matrix, or an identity matrix, the same bounds object is returned; callers copy
        // the result back with copyTo, so no transform is applied.
        if (((RenderState) this.getGraphicContext()).getTransformationMatrix() == null
                || ((RenderState) this.getGraphicContext()).getTransformationMatrix().isIdentity()) {
            return bounds;
        }
        return transformBounds(((RenderState) this.getGraphicContext()).getTransformationMatrix(), bounds.deepClone());
    }

    /**
     * Transforms the two opposite corners and rebuilds an axis-aligned box from their minimums and
     * absolute differences. With the page flip at height 842, a box at (10, 20) of size 30 by 40
     * has corners (10, 20) and (40, 60), which become (10, 822) and (40, 782), giving a box at
     * (10, 782) of size 30 by 40.
     */
    private static LayoutBox transformBounds(Matrix matrix, LayoutBox bounds) {
        PointF[] content = (PointF[]) com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Array.toJavaArray(
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Array.createInstance(CastHelper.typeOf(PointF.class), 2));
        content[0] = new PointF(bounds.getLeft(), bounds.getTop());
        content[1] = new PointF(bounds.getRight(), bounds.getBottom());

        matrix.transformPoints(content);

        return new LayoutBox(MathUtils.min(content[0].getX(), content[1].getX()),
                MathUtils.min(content[0].getY(), content[1].getY()),
                MathUtils.abs(content[0].getX() - content[1].getX()),
                MathUtils.abs(content[0].getY() - content[1].getY()));
    }

    /**
     * Returns the rectangle unchanged; subclasses can override it to remap field and link
     * rectangles.
     */
    protected Rectangle2 mapRectangle(Rectangle2 rect) {
        return rect;
    }

    /**
     * Creates a radio group field on the current page with a white background and partial name
     * "radio", and adds it to the form for that page.
     */
    private RadioButtonField createRadioButton(Rectangle2 rect) {
        rect = mapRectangle(rect);
        RadioButtonField groupField = new RadioButtonField(pdfDocument.getPages().get(page.getNumber()), rect);
        groupField.getCharacteristics().setBackground(CastHelper.toPdfColor(ColorBuilder.getWhite()));
        groupField.setPartialName("radio");
        pdfDocument.getForm().add(groupField, page.getNumber());
        return groupField;
    }

    private String getInputKey(HTMLInputElement element) {
        // The name is preferred so radios sharing a name group together; inputs without a name are
        // keyed by id.
        if (!StringUtils.isNullOrEmpty(element.getName())) {
            return element.getName();
        } else {
            return element.getId();
        }
    }

    /**
     * Adds one radio widget to the group field for its name on the current page, creating the
     * field and the page's group map when needed.
     */
    protected void renderRadioInput(HTMLInputElement element, LayoutBox layoutBounds) {
        applyTransform(layoutBounds.deepClone()).copyTo(layoutBounds);

        RadioButtonField radio;

        RadioButtonOption widget;
        Rectangle2 rect = null;

        rect = toRectangle(layoutBounds.deepClone());
        String name = getInputKey(element);
        // A page already seen reuses its group map. A new page gets a fresh map, so groups never
        // span pages.
        if (radioGroups.containsKey(page.getNumber())) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, RadioButtonField> group = (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, RadioButtonField>) radioGroups.get_Item(page.getNumber());

            if (group.containsKey(name)) {
                radio = (RadioButtonField) group.get_Item(name);
            } else {
                radio = createRadioButton(rect);
                group.addItem(name, radio);
            }

            // An existing field is attached to the current page again before another widget is
            // added.
            ObjectBridge.attachToPage(radio, page);
        } else {
            rect = mapRectangle(rect);
            radio = createRadioButton(rect);
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, RadioButtonField> radioGroup = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap<String, RadioButtonField>();
            radioGroup.addItem(name, radio);
            radioGroups.addItem(page.getNumber(), radioGroup);
        }
        // Add radio input to the radio group field
        widget = new RadioButtonOption(pdfDocument.getPages().get(page.getNumber()), rect);
        // Option names count the options already in the field, so the first widget is Item0 and
        // the second is Item1.
        widget.setOptionName(StringUtils.concat(new String[]{"Item", Convert.toString(radio.getOptions().size())}));

        widget.getCharacteristics().setBorderColor(ColorBuilder.getBlack().toNative());

        radio.add(widget);
        // Selecting the option at index size right after adding selects the widget just added
        // under 1-based option indexing; if several radios are checked, the last one wins.
        if (element.getChecked()) {
            radio.setSelected(radio.getOptions().size());
        }

    }

    /**
     * Shared by text areas and by password, search and text inputs; each becomes a plain form
     * field.
     */
    protected void renderTextInput(HTMLElement element, LayoutBox layoutBounds) {

        applyTransform(layoutBounds.deepClone()).copyTo(layoutBounds);
        if (isScaled()) {
            // When scaled, the box grows by 0.75 vertically only.
            layoutBounds.inflate(0.0F, 0.75F);
        }

        // Auto-adjust is turned off through a static setter before the field is built, so the
        // setting applies to every field created afterwards.
        FormField.setAutoAdjust(false);
        applyFieldAttributes(new FormField(page, toRectangle(layoutBounds.deepClone())), element);
    }

    /**
     * Date inputs become calendar fields with a fixed day.month.year format, and are explicitly
     * added to the page after their attributes are set.
     */
    protected final void renderDateInput(HTMLElement element, LayoutBox layoutBounds) {
        applyTransform(layoutBounds.deepClone()).copyTo(layoutBounds);
        if (isScaled()) {
            layoutBounds.inflate(0.0F, 0.75F);
        }

        FormField.setAutoAdjust(false);
        CalendarField calendarField = new CalendarField(page, toRectangle(layoutBounds.deepClone()));
        calendarField.setDateFormat("dd.MM.yyyy");
        applyFieldAttributes(calendarField, element);
        calendarField.addToPage(page);
    }

    /**
     * Number inputs follow the same path as text inputs but create a number field.
     */
    protected final void renderNumberInput(HTMLElement element, LayoutBox layoutBounds) {

        applyTransform(layoutBounds.deepClone()).copyTo(layoutBounds);
        if (isScaled()) {
            layoutBounds.inflate(0.0F, 0.75F);
        }

        FormField.setAutoAdjust(false);
        applyFieldAttributes(new NumberField(page, toRectangle(layoutBounds.deepClone())), element);
    }

    /**
     * Copies the element's name, id, value, alignment and border settings onto the field, adds it
     * to the form on the current page, and gives it a default appearance in the current font and
     * size in black.
     */
    protected final void applyFieldAttributes(FormField field, HTMLElement htmlElement) {
        field.setPartialName(htmlElement.getId());

        HTMLInputElement htmlInput = CastHelper.as(htmlElement, HTMLInputElement.class);
        if (htmlInput != null) {
            // A non-null name replaces the id-based partial name set above and also becomes the
            // field name.
            if (htmlInput.getName() != null) {
                field.setName(htmlInput.getName());
                field.setPartialName(htmlInput.getName());
            }
            // A non-empty date value is parsed and set as a date on the calendar field; any other
            // value is set as text.
            if ("date".equals(htmlInput.getType())
                    && !StringUtils.equals(htmlInput.getValue(), StringUtils.Empty)) {
                CastHelper.as(field, CalendarField.class).setDate(DateTime.toDate(DateTime.parse(htmlInput.getValue())));
            } else {
                field.setValue(htmlInput.getValue());
            }
        } else {
            HTMLTextAreaElement txtArea = CastHelper.as(htmlElement, HTMLTextAreaElement.class);
            if (txtArea != null) {
                if ("date".equals(txtArea.getType())
                        && !StringUtils.equals(txtArea.getValue(), StringUtils.Empty)) {
                    CastHelper.as(field, CalendarField.class).setDate(DateTime.toDate(DateTime.parse(txtArea.getValue())));
                } else {
                    field.setValue(txtArea.getValue());
                }
                // Every text area field is made multiline, whatever its value.
                field.setMultiline(true);

            }
        }

        // Only a computed text-align of exactly "center" changes the alignment; every other value
        // keeps the field's default.
        ICSSStyleDeclaration style = ((IViewCSS) context.getContext().getWindow().getDefaultView()).getComputedStyle(htmlElement);
        if (style != null) {
            String textAlignment = style.getPropertyValue("text-align");
            if (!StringUtils.isNullOrEmpty(textAlignment)) {
                if ("center".equals(textAlignment)) {
                    field.setTextHorizontalAlignment(HorizontalAlignment.Center);
                }
            }
        }
        field.setBorder(new Border(field));
        // Scaled output gets a black border of width 1 and style 0; unscaled output gets a
        // zero-width border.
        if (isScaled()) {
            field.getBorder().setWidth(1);
            field.getBorder().setStyle(0);

            field.getCharacteristics().setBorderColor(ColorBuilder.getBlack().toNative());
        } else {
            field.getBorder().setWidth(0);
        }

        // The field is added to the form before its appearance font is registered through
        // getCachedFont.
        pdfDocument.getForm().add(field, page.getNumber());
        AcroForm acroForm = getCachedFont(((RenderState) this.getGraphicContext()).getFont());
        field.setDefaultAppearance(new DefaultAppearance(acroForm, ((RenderState) this.getGraphicContext()).getFontSize(), ColorBuilder.getBlack().toNative()));

    }

    protected void renderCheckbox(HTMLInputElement inputElement, LayoutBox layout) {

        applyTransform(layout.deepClone()).copyTo(layout);
        // Shrinks the box by 1 on every side before the checkbox is created.
        layout.inflate(-1.0F, -1.0F);

        Rectangle2 rect = mapRectangle(toRectangle(layout.deepClone()));

        CodeBlock checkbox = new CodeBlock(page, rect);
        // Only the id names the checkbox; unlike text fields, the input name is not used.
        checkbox.setPartialName(inputElement.getId());
        if (inputElement.getChecked()) {
            checkbox.setChecked(true);
        }
        pdfDocument.getForm().add(checkbox, page.getNumber());
    }

    protected void renderPushButton(HTMLElement inputElement, LayoutBox layout) {

        applyTransform(layout.deepClone()).copyTo(layout);
        // When scaled, the button grows by 2 horizontally and 1.5 vertically.
        if (isScaled()) {
            layout.inflate(2.0F, 1.5F);
        }

        ObjectBridge.addPushButton(page, toRectangle(layout.deepClone()), isScaled(),
                CastHelper.as(inputElement, HTMLInputElement.class), pdfDocument);
    }

    protected void renderListBox(HTMLSelectElement select, LayoutBox layout) {

        // Without a current font no appearance can be built, so the select is skipped entirely.
        if (((RenderState) this.getGraphicContext()).getFont() == null) {
            return;
        }

        applyTransform(layout.deepClone()).copyTo(layout);
        // Shrinks by 0.25 horizontally; vertically it grows by 1 when scaled and shrinks by 0.25
        // otherwise.
        layout.inflate(-0.25F, isScaled() ? 1.0F : -0.25F);

        Rectangle2 rect = toRectangle(layout.deepClone());

        MarkerRegistry listBox = new MarkerRegistry(page, rect);
        listBox.setPartialName(select.getId());

        pdfDocument.getForm().add(listBox, page.getNumber());
        AcroForm acroForm = getCachedFont(((RenderState) this.getGraphicContext()).getFont());
        listBox.setDefaultAppearance(
                new DefaultAppearance(acroForm, ((RenderState) this.getGraphicContext()).getFontSize(), ColorBuilder.getBlack().toNative()));

        int selected = -1;
        for (int j = 0; j < select.getOptions().getLength(); j++) {
            HTMLOptionElement opn = (HTMLOptionElement) select.getOptions().get_Item(j);
            if (opn.getSelected()) {
                // The option count before this option is added is its 0-based index; if several
                // options are selected, the last one wins.
                selected = listBox.getOptions().size();
            }
            // Only a first child of node type 3, a DOM text node, supplies the option text; any
            // other first child yields an empty option so the indexes stay aligned.
            if (opn.getFirstChild() != null
                    && CastHelper.convert(opn.getFirstChild().getNodeType(), 8)
                    == CastHelper.convert(3, 8)) {
                String text = opn.getFirstChild().getNodeValue();

                if (text == null) {
                    text = StringUtils.Empty;
                }
                String optionName = StringUtils.trim(text, new char[]{});
                listBox.addOption(optionName);
            } else {
                listBox.addOption(StringUtils.Empty);
            }
        }
        // With no selected option, the first option is selected whenever the list has any.
        if (selected == -1) {
            if (listBox.getOptions().size() > 0) {
                listBox.setSelected(1);
            }
        }
        if (selected > -1) {
            listBox.setSelected(selected + 1);   //Document option indexing starts from 1
        }

        if (isScaled()) {
            listBox.setBorder(new Border(listBox));
            listBox.getBorder().setWidth(1);
            listBox.getCharacteristics().setBorderColor(ColorBuilder.getBlack().toNative());
        }
    }

    /**
     * Adds a borderless, transparent link annotation over the element's box. Absolute and
     * root-relative hrefs get a URI action; fragment-style hrefs and named anchors are stored for
     * resolveAnchors.
     */
    protected void renderLink(HTMLElement htmlElement, LayoutBox layoutBounds) {

        applyTransform(layoutBounds.deepClone()).copyTo(layoutBounds);
        Rectangle2 rect = new Rectangle2(layoutBounds.getLeft(), layoutBounds.getTop(), layoutBounds.getLeft()
                + layoutBounds.getWidth(), layoutBounds.getTop() + layoutBounds.getHeight());

        LinkAnnotation hr = new LinkAnnotation(page, rect);
        hr.setRect(mapRectangle(hr.getRect()));

        Border borders = new Border(hr);
        borders.setWidth(0);   //no visible borders
        hr.setBorder(borders);

        String href = htmlElement.getAttribute("href");
        // An href that passes the well-formed check is resolved against the owner document's
        // location before use.
        if (href != null) {
            if (Uri.isWellFormedUriString(href, 0)) {
                Url url = new Url(href, htmlElement.getOwnerDocument().getLocation().toString());
                href = url.getHref();
            }
        }

        if (Uri.isWellFormedUriString(href, 0)) {
            hr.setAction(new UriAction(href));
        } else if (href == null) {
            anchors.addItem(new AnchorTarget(hr, null, CastHelper.as(htmlElement, HTMLAnchorElement.class).getName()));
        } else if (StringUtils.startsWith(href, Char.toString('/'))) {
            hr.setAction(new UriAction(href));
        } else if (href.length() > 1) {
            String[] split = StringUtils.split(href, new char[]{}, (short) 1);
            if (split.length < 2) {
                anchors.addItem(new AnchorTarget(hr, StringUtils.substring(href, 1, href.length() - 1),
                        CastHelper.as(htmlElement, HTMLAnchorElement.class).getName()));
            } else {
                String url = split[0];
                String anchor = split.length == 2 ? split[1] : StringUtils.Empty;
                anchors.addItem(new AnchorTarget(hr, url, anchor));
            }
        }
        // The annotation is made transparent and added to the page whichever branch was taken.
        hr.setColor(PdfColor.getTransparent());
        page.getAnnotations().add(hr);
    }

    @Override
    protected String getOutputExtension() {
        // The output extension is empty.
        return StringUtils.Empty;
    }

    @Override
    protected Class<RenderState> getGraphicContextClass() {
        return RenderState.class;
    }

    @Override
    public void pushState() {
        page.getCanvas().getContentLayer().getOperators().saveState();
        ((RenderState) this.getGraphicContext()).setStateDepth(((RenderState) this.getGraphicContext()).getStateDepth() + 1);
    }

    @Override
    public void popAllStates() {
        while (((RenderState) this.getGraphicContext()).getStateDepth() > 0) {
            ((RenderState) this.getGraphicContext()).setStateDepth(((RenderState) this.getGraphicContext()).getStateDepth() - 1);
            page.getCanvas().getContentLayer().getOperators().restoreState();
        }
    }

    /**
     * Pairs a link annotation with the href it points to and the name it can be reached by. A null
     * href marks an entry that is only a target.
     */
    private static class AnchorTarget {

        private final LinkAnnotation box;
        private final String href;
        private final String name;

        AnchorTarget(LinkAnnotation box, String href, String name) {
            this.box = box;
            this.name = name;
            this.href = href;
        }

        LinkAnnotation getBox() {
            return box;
        }

        String getHref() {
            return href;
        }

        String getName() {
            return name;
        }
    }
}
