/*
 * Turns a stream of rendering-device callbacks into HTML pages with CSS. The callbacks run in this
 * order: document start, then page begin, text, image, canvas, layer and link calls, then page
 * end, then document end. Page markup goes through a StyleSheetBuilder that writes into one HTML
 * stream per page, or a single HTML stream for the whole document. CSS builds up in a memory
 * buffer through a CssWriter. Depending on the parts-embedding options, that CSS is put into the
 * page head, saved once per page, or saved once at the end, and may be cut into parts joined by
 * @import rules. Fonts and images are saved through the ResourceCallback under names keyed by a
 * content hash, so repeated content is saved only once. Subclasses supply the page style, the page
 * content and the XML namespace used when each page is opened.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html2;

import com.belvovio.metadata.internal.c.a.pd.internal.compression.GzipCompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.cryptography.HashProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.css.CssStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.css.CssWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.RenderDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Bitmap2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontconvert.EotConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fontconvert.WoffConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdata.EotInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontStyleInfo;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.RenderEvent;
import com.belvovio.metadata.internal.foundation.rendering.RenderTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.html3.CssFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.html3.FileHtmlTextWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.html3.HtmlTextWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.html3.ImageNamer;
import com.belvovio.metadata.internal.c.a.pd.internal.html3.StyleSheetBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlsave.BorderSide;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlsave.BorderStyles;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlsave.ErrorHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlsave.PageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlsave.ResourceCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlsave.StyleStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageEncoder;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.HtmlInputReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlNamespaceManager;
import com.belvovio.metadata.internal.c.a.pd.internal.rasterization.ImageSaver;
import com.belvovio.metadata.internal.c.a.pd.internal.rasterization.RasterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.rasterization.RasterRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.systemfonts.InstalledFonts;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.TextSplitter;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.TextState;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentChecker;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.KeyNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Abstract base class for the HTML devices. renderPage calls the subclass hooks in a fixed order:
 * writePageStyle, then getNamespace when the document element starts, then writePageContent inside
 * the body.
 */
public abstract class HtmlPageRenderer extends RenderDevice
{
    /**
     * Text writer over the current page's HTML stream and CSS builder. openPageWriters creates a
     * new one for each page, and disposeCssBuilder closes it and sets it to null.
     */
    private HtmlTextWriter cssWriter;
    /**
     * Detects image formats and builds image names. ImageResourceSaver also uses its base name as
     * the stem for saved image files.
     */
    private ImageNamer textEncoder;
    /**
     * Created on the first openPageWriters call and only pointed at the new text writer after
     * that. Style classes it has registered therefore carry over from page to page.
     */
    private StyleSheetBuilder htmlWriter;
    private String documentId;
    /**
     * Run mode: 0 before any text, 1 after useBlockMode, 2 after useTextMode. switchToTextMode
     * does nothing while it is 2, and beginText closes the open run when it leaves mode 2.
     */
    private int mode;
    /**
     * Created lazily by addFont. addFontStyle attaches to the last entry and findFont searches it
     * by name, so both expect addFont to have run first.
     */
    private List<FontInfo> fonts;
    /**
     * Inverse of the options' page index map, filled once by fillFontMap. endPage uses it to turn
     * the running page number into the key used in pathsByPage.
     */
    private Map<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
    private HtmlRenderOptions options;
    /**
     * lastX and lastY hold the two floats from the latest beginPage. The text, canvas and link
     * code uses them as the page width and height.
     */
    private float lastX;
    private float lastY;
    /**
     * Running maximum of lastX and lastY over all pages. writeBodyMinSize turns it into the
     * minimum body size.
     */
    private float maxX;
    private float maxY;
    /**
     * Page counter used to pick page file names. openPageWriters advances it when a PageHandler is
     * present, writePage advances it otherwise, and addPageStyles and addFontPageStyles reset it.
     */
    private int counter;
    private ResourceCallback callback;
    /**
     * When true, endDocument does nothing, beginDocument stops rendering after the first page, and
     * setLinks renumbers pages after the current one.
     */
    private final boolean singleStyle;
    private String baseName;
    private CssWriter cssBuilder;
    /**
     * Memory buffer that cssBuilder writes into. writePage and writeSingleCss rewind it and read
     * it back.
     */
    private MemoryStream2 cssStream;
    private Stream htmlStream;
    private StyleStorage resources;
    /**
     * File name pattern for CSS. When CSS is saved per page, {0} is replaced with styleCounter.
     */
    private String styleFileName;
    /**
     * CSS file name for the current page. openPageWriters resolves it from styleFileName, and it
     * is null when no pattern is set.
     */
    private String currentStyle;
    private int styleCounter = 0;
    /**
     * Incremented by every beginPage. The value 0 means no page has started yet, and beginDocument
     * and renderPage test for that.
     */
    private int pageNumber = 0;
    /**
     * Font size restored on the HTML writer after each text token. It is also the divisor that
     * turns destination positions into em, so 24 becomes 2em.
     */
    public static final float defaultFontSize = 12.0F;
    /**
     * CSS display value for the page box: inline-block when the page borders are inline, block
     * otherwise. beginPage writes it.
     */
    private String displayMode;
    /**
     * Link set by beginLink and cleared by endLink. renderText opens it around each text run, and
     * writeText queues it together with deferred text.
     */
    private LinkInfo currentLink;
    /**
     * Optional tracker. recordPosition skips tracking when it is null.
     */
    private final RenderTracker drawingTarget;
    /**
     * Destination rectangles per page key, replaced by setDestinations. endPage writes one anchor
     * element per rectangle, and getLinkHref matches link targets against these rectangles.
     */
    private Map<Integer, LinkedList<RectangleF2>> pathsByPage = new HashMap<Integer, LinkedList<RectangleF2>>();
    /**
     * Link rectangles per page number. endPage draws them as overlay links for the page that is
     * ending.
     */
    private Map<Integer, Map<LinkTarget, RectangleF2>> linksByPage = new HashMap<Integer, Map<LinkTarget, RectangleF2>>();
    /**
     * Page number to HTML file name. It exists only when output is split into pages, and
     * getLinkHref checks for null before reading it.
     */
    private Map<Integer, String> pageStyles;
    /**
     * Stack pushed by beginLayer and popped by endLayer. A 0 entry means endLayer must close a
     * layer div. getRotation reads the top entry as degrees of rotation.
     */
    private Stack<Float> opacityStack = new Stack<Float>();
    /**
     * URI of a saved 1x1 PNG, created on the first link overlay. It stays empty when all parts are
     * embedded.
     */
    private String imageUri;
    /**
     * Style class registered by writeLayerStyles. Every fixed-layout text div starts with this
     * class.
     */
    private String styleClass = StringHelper.Empty;
    /**
     * Set by beginPage and cleared after the first writeViewStyles of the page. endPage closes the
     * two view divs only when this flag is false, meaning they were opened.
     */
    private boolean hasPendingStyle;
    private List<String> emittedStyles = new LinkedList<String>();
    /**
     * Alignment of the previous writeText call. The value 2 means text is written immediately
     * rather than queued.
     */
    private int lastAlignment = 2;
    /**
     * Spacing of the previous writeText call. A change forces queued text to be flushed.
     */
    private float lastSpacing;
    /**
     * pendingTexts, pendingLinks and pendingStyles are parallel lists, where index i of each
     * describes one queued text. They are filled together by writeText and cleared together by
     * flushPendingTexts.
     */
    private List<String> pendingTexts = new LinkedList<String>();
    private List<LinkInfo> pendingLinks = new LinkedList<LinkInfo>();
    private List<TextState> pendingStyles = new LinkedList<TextState>();
    /**
     * Text state from the three-argument beginPage. Position adjustment reads its entry 4, so that
     * beginPage overload must run first when position adjustment is on.
     */
    private TextState currentState = null;
    /**
     * Image bytes and saved names keyed by content hash. ImageResourceSaver uses both maps to
     * return the existing name for an identical image.
     */
    private Map<String, byte[]> imageBytesByKey = new HashMap<String, byte[]>();
    private Map<String, String> imageNameByKey = new HashMap<String, String>();

    /**
     * Constructor without a tracker, delegating with a null drawingTarget.
     */
    protected HtmlPageRenderer(HtmlRenderOptions options, String baseName, String documentId, ResourceCallback callback)
    {
        this(options, baseName, documentId, callback, null);
    }

    /**
     * Constructor with a tracker, delegating with singleStyle false.
     */
    protected HtmlPageRenderer(HtmlRenderOptions options, String baseName, String documentId, ResourceCallback callback, RenderTracker drawingTarget)
    {
        this(options, baseName, documentId, callback, drawingTarget, false);
    }

    /**
     * Main constructor. It sets up the callback state and an initial CSS buffer, and clears the
     * raster cache so earlier runs leave no cached images behind.
     */
    protected HtmlPageRenderer(HtmlRenderOptions options, String baseName, String documentId, ResourceCallback callback, RenderTracker drawingTarget, boolean singleStyle)
    {
        // The callback is required because the resources and style file name are read from it
        // below, and every save goes through it.
        ArgumentChecker.checkNotNull(callback, "callback");
        // Only the file name part of baseName is kept, so page names and HTML output never carry a
        // directory.
        this.baseName = PathHelper.getFileName(baseName);
        this.documentId = documentId;
        this.options = options;

        this.textEncoder = new ImageNamer();

        this.callback = callback;
        this.drawingTarget = drawingTarget;
        this.singleStyle = singleStyle;

        this.resources = this.callback.getResources();
        this.styleFileName = this.callback.getStyleFileName();
        // With one CSS file per page a numbered pattern is needed. Without one from the callback,
        // style{0}.css is used, giving style1.css, style2.css and so on.
        if (options.getPartsEmbedding().isSeparateCssPerPage() && styleFileName == null)
        {
            styleFileName = "style{0}.css";
        }
        // First CSS buffer. openPageWriters may replace it per page, and disposeWriter sets it to
        // null after the CSS is written.
        this.cssStream = new MemoryStream2();
        this.cssBuilder = new CssWriter(cssStream, options.getCssClassPrefix());
        RasterRenderer.resetCache();
        // The page-name map is needed only for split output. The code that reads it either runs
        // only in that mode or checks it for null.
        if (this.options.isSplitIntoPages())
            this.pageStyles = new HashMap<Integer, String>();
    }

    /**
     * Convenience constructor using an empty document id.
     */
    protected HtmlPageRenderer(HtmlRenderOptions options, String baseName, ResourceCallback callback)
    {
        this(options, baseName, StringHelper.Empty, callback);
    }

    private int getMode()
    {
        return mode;
    }

    /**
     * Text mode: inline runs inside a text element opened by switchToTextMode.
     */
    private void useTextMode()
    {
        this.mode = 2;
    }

    /**
     * Block mode: each text element is a block opened by beginText.
     */
    private void useBlockMode()
    {
        this.mode = 1;
    }

    /**
     * Called by renderPage after the page writers are open and before the document element is
     * started.
     */
    protected abstract void writePageStyle();

    /**
     * Called by renderPage inside the body, before the document container and the pages element.
     */
    protected abstract void writePageContent();

    /**
     * Namespace for the document element. An empty value makes writePage look up head without a
     * namespace.
     */
    protected abstract String getNamespace();

    /**
     * Gives subclasses the shared writer. It is null until the first openPageWriters call.
     */
    protected StyleSheetBuilder getHtmlWriter()
    {
        return this.htmlWriter;
    }

    /**
     * Linear search for an exact name match. A name never passed to addFont throws
     * KeyNotFoundException.
     */
    private FontInfo findFont(String ie)
    {
        for (FontInfo font : fonts)
        {
            if (StringHelper.areEqual(font.getName(), ie))
                return font;
        }
        throw new KeyNotFoundException(ie);
    }

    /**
     * Reserves one file name per page of the document, keyed after any entries already present.
     * With an empty map and three pages, keys 1, 2 and 3 get base1, base2 and base3 with the
     * original extension, and counter then returns to its value before the loop. It does nothing
     * when a page index map is set, which addFontPageStyles handles instead.
     */
    private void addPageStyles()
    {
        if (options.getPageIndexMap() != null && options.getPageIndexMap().size() > 0)
            return;

        int off = pageStyles.size();
        for (int i = 1; i <= getPageCount(); i++)
        {
            pageStyles.put(i + off, getPageName(++counter));
        }
        counter = off;
    }

    /**
     * Variant of addPageStyles used when a page index map is set. It reserves as many names as the
     * map has entries and resets counter to 0 so page naming starts over.
     */
    private void addFontPageStyles()
    {
        if (options.getPageIndexMap() == null || options.getPageIndexMap().size() == 0)
            return;

        int off = pageStyles.size();
        for (int i = 1; i <= options.getPageIndexMap().size(); i++)
        {
            pageStyles.put(i + off, getPageName(++counter));
        }
        counter = 0;
    }

    /**
     * In split mode, page names are reserved here and the pages are rendered by beginPage.
     * Otherwise the single HTML output is opened here. In single-style mode without splitting,
     * calls after the first page return early, so later documents keep writing into the output
     * that is already open.
     */
    @Override
    public void beginDocument()
    {
        if (this.options.isSplitIntoPages())
        {
            addPageStyles();
            // The index-map naming runs only before any page has begun.
            if (this.pageNumber == 0)
                addFontPageStyles();
        }

        if (singleStyle && !this.options.isSplitIntoPages() && this.pageNumber > 0) return;

        if (!this.options.isSplitIntoPages())
            renderPage();
    }

    /**
     * Puts the number between the base name and its extension. For example, out.html with page 2
     * gives out2.html, with the number in invariant culture.
     */
    private String getPageName(int pageNumber)
    {
        return StringHelper.concat(new String[] {
                PathHelper.getFileNameWithoutExtension(baseName),
                IntFormatter.toString(pageNumber, CultureInfo2.getInvariantCulture()),
                PathHelper.getExtension(baseName) });
    }

    /**
     * Opens the output for a new page. It creates the HTML stream, a CSS buffer when this page
     * needs its own, and a text writer joining the two, then points the shared HTML writer at that
     * text writer.
     */
    public void openPageWriters()
    {
        this.displayMode = options.getPageBorders().isInline() ? "inline-block" : "block";

        // castAs gives null when the callback is not a PageHandler. Pages are then written to
        // memory and passed to callback.savePage in writePage.
        PageHandler pageHandler = TypeConverter.castAs(callback, PageHandler.class);
        String pageName = null;

        if (pageHandler != null && options.isSplitIntoPages()) {
            // This is the same numbering writePage uses when there is no PageHandler. Only one of
            // the two advances counter for a given page.
            int page = ++counter;
            if (pageStyles.containsKey(Integer.valueOf(page))) {
                pageName = pageStyles.get(Integer.valueOf(page));
            } else {
                // Pages beyond the reserved names are named directly from the counter.
                pageName = getPageName(page);
            }
        }

        // Without a PageHandler, the name passed here is unused and the page goes to a memory
        // stream.
        htmlStream = pageHandler != null ? pageHandler.openPage(options.isSplitIntoPages() ? pageName : this.baseName) : new MemoryStream2();

        // A fresh CSS buffer is started for each page when CSS is embedded or saved per page in
        // split mode. It is also started when the previous buffer was disposed and set to null.
        // Each new buffer raises styleCounter.
        if ((options.getPartsEmbedding().isEmbedAll() || options.getPartsEmbedding().isSeparateCssPerPage()) && options.isSplitIntoPages()
         || this.cssBuilder == null)
        {
            cssStream = new MemoryStream2();
            cssBuilder = new CssWriter(cssStream, options.getCssClassPrefix());
            ++styleCounter;
        }
        else if (styleCounter == 0)
        {
            // Makes the shared buffer count as style 1, so a per-page pattern never gets the
            // number 0.
            styleCounter++;
        }

        // With the pattern style{0}.css and styleCounter 2 this gives style2.css. Otherwise the
        // unformatted pattern, which may be null, is used as it is.
        this.currentStyle = (options.getPartsEmbedding().isSeparateCssPerPage() && styleFileName != null)
                ? StringHelper.format(styleFileName, new Object[] { TypeConverter.toInvariantString(Integer.valueOf(styleCounter)) })
                : styleFileName;
        // The page links to the resolved URI of the current CSS name, or to style.css when there
        // is none.
        this.cssWriter = new FileHtmlTextWriter(htmlStream, cssBuilder, resources,
                currentStyle != null ? resources.resolveStyleUri(currentStyle) : resources.resolveStyleUri("style.css"));

        if (htmlWriter == null)
        {
            htmlWriter = new StyleSheetBuilder(cssWriter);
            // Fixed layout is set once, when the writer is created. Later pages reuse the same
            // setting.
            htmlWriter.setFixedLayout(options.isFixedLayout());
        }
        else
            htmlWriter.setWriter(cssWriter);
    }

    /**
     * Opens a page's writers and emits the document skeleton up to the pages container that page
     * divs are written into.
     */
    private void renderPage()
    {
        openPageWriters();
        writePageStyle();
        htmlWriter.beginDocument(getNamespace(), options.isFixedLayout()).beginBody();
        writePageContent();
        htmlWriter.beginContainer(this.documentId).endElement().beginPages();

        // Because of operator precedence this reads as three cases: split output on page 1, or no
        // page begun yet, or separate CSS per page. The shared rules therefore go once into the
        // common CSS, or once into every CSS file when each page has its own.
        if (this.options.isSplitIntoPages() && pageNumber == 1 || pageNumber == 0 || this.options.getPartsEmbedding().isSeparateCssPerPage())
            writeLayerStyles();
    }

    /**
     * Writes document-wide CSS: sup and sub offsets and, in fixed layout, the view, layer, link
     * and ie rules. It ends by registering the base style class used for text divs.
     */
    private void writeLayerStyles()
    {
        // Spaces in the class prefix become dots, so a prefix of two class names forms one
        // compound selector. For example, a b becomes .a.b.
        String className = StringHelper.replace(options.getCssClassPrefix().getValue(), ' ', '.');

        CssStyle supsStyle = new CssStyle();

        supsStyle.setVerticalAlign("baseline");
        supsStyle.setPosition("relative");
        supsStyle.setTop("-0.4em");

        CssStyle subsStyle = new CssStyle();

        subsStyle.setVerticalAlign("baseline");
        subsStyle.setPosition("relative");
        subsStyle.setTop("0.4em");

        htmlWriter
            .addRule(StringHelper.format(".{0} sup", new Object[] { className }), supsStyle)
            .addRule(StringHelper.format(".{0} sub", new Object[] { className }), subsStyle);

        if (options.isFixedLayout())
        {
            TextBuilder styles = new TextBuilder();

            styles.appendFormat(".{0} a", new Object[] { className })
                  .append(":link {text-decoration:none;}\n")
                  .appendFormat(".{0} a", new Object[] { className })
                  .append(":visited {text-decoration:none;}\n")
                  .append("@media screen and (min-device-pixel-ratio:0), (-webkit-min-device-pixel-ratio:0), (min--moz-device-pixel-ratio: 0) {")
                  .appendFormat(".{0}view", new Object[] { className })
                  .append("{ font-size:10em; transform:scale(0.1); -moz-transform:scale(0.1); -webkit-transform:scale(0.1); -moz-transform-origin:top left; -webkit-transform-origin:top left; } }")
                  .append("\n")
                  .appendFormat(".{0}layer", new Object[] { className })
                  .append(" { }")
                  .appendFormat(".{0}ie", new Object[] { className })
                  .append(" { font-size: 1pt; }\n")
                  .appendFormat(".{0}ie", new Object[] { className })
                  .append(" body { font-size: 12em; }\n");

            // Vector mode with raster mode 4 gets pointer-events none on object elements.
            if (options.isVectorMode() && options.getRasterImagesMode() == 4)
                styles.appendFormat(".{0} object", new Object[] { className })
                      .append(" { pointer-events:none; }\n");

            // Optional rule that hides the selection background on object elements.
            if (options.isHideSelection())
                styles.appendFormat(".{0} object::selection", new Object[] { className })
                      .append(" { background:none; }\n");

            // The text is appended in three separate chunks, and the builder is emptied with
            // setLength(0) after each one.
            cssBuilder.append(styles.toString(), 2);
            styles.setLength(0);

            styles.append("@media print{")
                  .appendFormat(".{0}view", new Object[] { className })
                  .append(" {font-size:1em; transform:scale(1);}}\n");

            cssBuilder.append(styles.toString(), 2);
            styles.setLength(0);

            styles.appendFormat(".{0}grlink", new Object[] { className })
                  .append(" { position:relative;width:100%;height:100%;z-index:1000000; }\n");

            cssBuilder.append(styles.toString(), 2);
        }

        // These styles are registered into styleClass below. beginText puts that class first on
        // every fixed-layout text div.
        htmlWriter.style()
                  .setStyle(43, "absolute")
                  .setStyle(49, "nowrap");

        styleClass = htmlWriter.registerStyleClass(new boolean[] { false });
    }

    /**
     * Closes the two elements left open by renderPage, then hands the page off.
     */
    private void finishPage()
    {
        htmlWriter.endElement().endElement();

        // Write page
        writePage();
    }

    /**
     * Finishes the current page. It flushes the HTML, places or saves the CSS as the options
     * require, then gives the HTML to the PageHandler or to callback.savePage and closes the
     * page's text writer.
     */
    public void writePage()
    {
        // Flushing must come before rewinding, otherwise the last markup would be missing from the
        // stream that is read back.
        cssWriter.flush();
        htmlStream.seek(0L, 0);
        // Insert style in header
        if (this.options.getPartsEmbedding().isEmbedAll())
        {
            // Embed-all mode parses the page HTML, adds a style element holding all of this page's
            // CSS, and writes the document back. Validation is turned off and a separate error
            // handler is used for the parse.
            PdfReader reader = new PdfReader();
            HtmlInputReader inputReader = new HtmlInputReader(htmlStream);
            inputReader.setValidate(false);
            inputReader.setErrorHandler(new ErrorHandler());
            reader.load(inputReader);

            XmlElement head;
            XamlElement style;
            // An empty namespace selects plain html/head. Otherwise head is looked up through a
            // prefix bound to getNamespace.
            if (StringHelper.isNullOrEmpty(getNamespace()))
            {
                head = reader.selectSingleNode("/html/head");
                style = reader.createElement("style");
            }
            else
            {
                XmlNamespaceManager nsmgr = new XmlNamespaceManager(reader.getNameTable());
                nsmgr.addNamespace("htmlns", getNamespace());
                head = reader.selectSingleNode("/htmlns:html/htmlns:head", nsmgr);
                style = reader.createElement("style", getNamespace());
            }
            // A page without a head element cannot take the embedded CSS, so writePage stops with
            // an exception.
            if (head == null)
            {
                throw new InvalidOperationException("Head element not resolved.");
            }

            style.setAttribute("type", "text/css");

            // The CSS buffer is flushed and rewound so the whole buffer is read, decoded as UTF-8,
            // and set as the style text.
            cssBuilder.flush();
            cssStream.seek(0L, 0);
            style.setInnerText(CodePageEncoding.getUtf8().getString(cssStream.toArray()));

            head.appendChild(style);

            // The stream is truncated before saving so the rewritten document cannot leave old
            // bytes after its end.
            htmlStream.setLength(0L);
            reader.save(htmlStream);
            htmlStream.seek(0L, 0);

            // The embedded CSS buffer is finished and set to null. openPageWriters then starts a
            // new one for the next page.
            disposeWriter();
        }
        else
        {
            // CSS saved per page in split mode is written here. Shared CSS waits for
            // finishDocument.
            if (this.options.getPartsEmbedding().isSeparateCssPerPage() && this.options.isSplitIntoPages())
                writeSingleCss();
        }

        PageHandler pageHandler = TypeConverter.castAs(callback, PageHandler.class);
        if (pageHandler != null)
        {
            pageHandler.closePage(htmlStream);
        }
        else
        {
            // Same page naming as openPageWriters, but used only when no PageHandler advanced
            // counter there.
            String pageName = null;

            if (this.options.isSplitIntoPages()) {
                int page = ++counter;
                if (pageStyles.containsKey(Integer.valueOf(page))) {
                    pageName = pageStyles.get(Integer.valueOf(page));
                } else {
                    pageName = getPageName(page);
                }
            }

            callback.savePage(htmlStream, this.options.isSplitIntoPages() ? pageName : this.baseName);
        }

        // Closes and drops the page's text writer. The next openPageWriters creates a new one.
        disposeCssBuilder();
    }

    /**
     * Saves the current CSS buffer, then finishes and drops the builder. The whole buffer is saved
     * as one file when there is no split position, or when the only position is at or past its
     * end. For example, positions [] or [100] with length 100 give one file, while [100] with
     * length 250 is cut into parts.
     */
    private void writeSingleCss()
    {
        cssBuilder.flush();
        cssStream.seek(0L, 0);
        // The first split position, or 0 when there is none.
        int lenNotImg = cssBuilder.getSplitPositions().size() > 0 ? (Integer) cssBuilder.getSplitPositions().get(0) : 0;
        if (cssBuilder.getSplitPositions().size() <= 1 && (cssBuilder.getSplitPositions().size() != 1 || lenNotImg >= cssStream.getLength()))
        {
            callback.saveCss(cssStream, currentStyle != null ? currentStyle : "style.css");
        }
        else if (currentStyle != null)
        {
            // More than one part: the parts are named from the current CSS name.
            writeSplitCss(currentStyle, styleCounter, cssBuilder, cssStream, callback);
        }
        else
        {
            writeSplitCss("style.css", styleCounter, cssBuilder, cssStream, callback);
        }

        disposeWriter();
    }

    public static void writeSplitCss(String baseName, int styleCount, CssWriter cssBuilder, Stream cssStream, ResourceCallback callback)
    {
        int i = 0;
        TextBuilder imports = new TextBuilder();
        String[] nameByIndex = new String[cssBuilder.getSplitPositions().size()];
        // Names are created for parts 1 to size-1. Part 0 is the main file.
        for (; i < cssBuilder.getSplitPositions().size(); i++)
        {
            if (i > 0)
            {
                appendImport(i, nameByIndex, callback, styleCount, imports);
            }
        }
        // The bytes after the last split position form one more part when more than one byte
        // remains. That part needs its own name and import.
        if ((Integer) cssBuilder.getSplitPositions().get(cssBuilder.getSplitPositions().size() - 1) + 1 < cssStream.getLength())
            appendImport(i, nameByIndex, callback, styleCount, imports);

        // Imports are encoded as UTF-8 bytes so they can be written in front of the first piece.
        byte[] importsText = CodePageEncoding.getUtf8().getBytes(imports.toString());

        int pos = 0;
        byte[] buff;
        for (i = 0; i < cssBuilder.getSplitPositions().size(); i++)
        {
            // Each buffer covers the bytes from the previous split position up to this one. The
            // reads are sequential, which relies on the stream position staying in step with pos.
            buff = new byte[(Integer) cssBuilder.getSplitPositions().get(i) - pos];
            cssStream.read(buff, 0, buff.length);
            pos = (Integer) cssBuilder.getSplitPositions().get(i);
            MemoryStream2 outStream;
            // Only the first piece gets the imports, and it is rewound so the callback reads it
            // from the start.
            if (i == 0)
            {
                outStream = new MemoryStream2();
                outStream.write(importsText, 0, importsText.length);
                outStream.write(buff, 0, buff.length);
                outStream.seek(0L, 0);
            }
            else
            {
                outStream = new MemoryStream2(buff);
            }

            callback.saveCss(outStream, i == 0 ? baseName : nameByIndex[i - 1]);
        }

        // Same one-byte rule as above. The trailing bytes are saved under the name reserved for
        // them, nameByIndex[i - 1].
        if (pos + 1 < cssStream.getLength())
        {
            buff = new byte[(int) (cssStream.getLength() - pos)];
            cssStream.read(buff, 0, buff.length);

            callback.saveCss(new MemoryStream2(buff), nameByIndex[i - 1]);
        }
    }

    private static void appendImport(int i, String[] nameByIndex, ResourceCallback callback, int styleCount, TextBuilder imports)
    {
        nameByIndex[i - 1] = callback.getCssPartName(styleCount, i);
        if (nameByIndex[i - 1] == null)
        {
            nameByIndex[i - 1] = StringHelper.format("style{0}p{1}.css", new Object[] { Integer.valueOf(styleCount), Integer.valueOf(i) });
        }

        imports.append("@import ")
            .append("'")
            .append(nameByIndex[i - 1])
            .append("';\n");
    }

    /**
     * For inline page borders, gives body > div a minimum size in em taken from the largest page
     * width and height seen.
     */
    private void writeBodyMinSize()
    {
        if (!options.getPageBorders().isInline()) return;
        TextBuilder cssText = new TextBuilder();
        cssText.appendLine("body > div {");
        cssText.appendLine(StringHelper.concat(new String[] {"min-width: ", htmlWriter.toEm(maxX), ";"}));
        cssText.appendLine(StringHelper.concat(new String[] {"min-height: ", htmlWriter.toEm(maxY), ";"}));
        cssText.appendLine("}");
        cssBuilder.append(cssText.toString(), 1);
    }

    /**
     * In single-style mode the document is not closed here. finishDocument is a separate public
     * call.
     */
    @Override
    public void endDocument()
    {
        if (singleStyle) return;

        finishDocument();
    }

    /**
     * Without split pages, the single HTML output is closed and saved here. Shared CSS, used when
     * it is neither embedded nor per page, is saved once after that.
     */
    public void finishDocument()
    {
        if (!options.isSplitIntoPages())
        {
            // Must run before finishPage, while the CSS buffer still takes rules for this output.
            writeBodyMinSize();
            finishPage();
        }

        if (!this.options.getPartsEmbedding().isEmbedAll() && !this.options.getPartsEmbedding().isSeparateCssPerPage())
        {
            writeSingleCss();
        }
    }

    /**
     * Opens the two view divs that fixed-layout content sits in. The inner div gets a class
     * holding lastX and one tenth of lastY, plus a rule with the full lastY scoped under the ie
     * class, matching the ie rules from writeLayerStyles. endPage closes both divs.
     */
    private void writeViewStyles()
    {
        htmlWriter.beginDiv().setAttribute(
                9,
                StringHelper.format(
                        "{0}{1}",
                        new Object[] { StringHelper.replace(options.getCssClassPrefix().getValue(), ' ', '.'), "view" }
                        )
                );

        htmlWriter.beginDiv()
                  .style()
                  .setStyle(43, "relative")
                  .setStyle(18, htmlWriter.toEm(lastX));

        TextBuilder attrs = new TextBuilder();

        // Shared flag array passed to each registerStyleClass call so the writer can report back
        // through it.
        boolean[] isNewStyle = { false };
        attrs.append(htmlWriter.registerStyleClass(isNewStyle))
             .append(' ');

        // The normal class carries lastY divided by 10. For example, a height of 800 is written as
        // the em value of 80.
        htmlWriter.style().setStyle(16, htmlWriter.toEm(lastY / 10.0F));

        String htmlSharedAttrs = htmlWriter.registerStyleClass(isNewStyle);

        attrs.append(htmlSharedAttrs);

        // The full value goes only into the selector registered next, under the ie class.
        htmlWriter.style()
                  .setStyle(16, htmlWriter.toEm(lastY));

        htmlWriter.addSelectorStyle(
            StringHelper.format(
                    "{0}ie .{1}",
                    new Object[] {
                        StringHelper.replace(options.getCssClassPrefix().getValue(), ' ', '.'),
                        htmlSharedAttrs
                    }
                ),
                isNewStyle
        );

        // Both registered classes go on the inner div in one class attribute.
        htmlWriter.addClass(attrs.toString());
    }

    /**
     * Starts a page. It counts the page, opens a new HTML output in split mode, and in fixed
     * layout opens the page div with its position and border styles. It then records the page size
     * in lastX and lastY and updates maxX and maxY.
     */
    @Override
    public void beginPage(float x, float y)
    {
        // The view divs are not written yet. The first text, layer or vector canvas of the page
        // writes them.
        hasPendingStyle = true;

        pageNumber++;
        // The second argument 0 marks a page start for the tracker. endPage sends 1.
        recordPosition(1, 0);

        if (options.isSplitIntoPages())
            renderPage();

        float yPos = y;
        // Position adjustment reads currentState, so the three-argument beginPage must have set
        // it.
        if (options.isAdjustPosition())
            yPos -= (Float) currentState.get(4);

        if (this.options.isFixedLayout())
        {
            htmlWriter.beginDiv()
                .style()
                .setStyle(13, "1em")
                .setStyle(27, "0.0em")
                .setStyle(18, htmlWriter.toEm(x))
                .setStyle(16, htmlWriter.toEm(yPos));

            BorderStyles overflowBorderStyles = options.getPageBorders();
            // With a page border the four corners get font size 12 and become corner styles.
            // Without one, a single none value is written instead.
            if (options.isPageBorder()) {
                overflowBorderStyles.getTopLeftCorner().getRadius().setFontSize(12.0F);
                overflowBorderStyles.getTopRightCorner().getRadius().setFontSize(12.0F);
                overflowBorderStyles.getBottomRightCorner().getRadius().setFontSize(12.0F);
                overflowBorderStyles.getBottomLeftCorner().getRadius().setFontSize(12.0F);
                htmlWriter.setStyle(6, overflowBorderStyles.getTopLeftCorner().toString())
                          .setStyle(7, overflowBorderStyles.getTopRightCorner().toString())
                          .setStyle(8, overflowBorderStyles.getBottomRightCorner().toString())
                          .setStyle(9, overflowBorderStyles.getBottomLeftCorner().toString());
            } else {
                htmlWriter.setStyle(4, "none");
            }

            // The sides are copied so that setting their font size leaves the shared option
            // objects unchanged.
            BorderSide top = overflowBorderStyles.getTop().copy();
            BorderSide bottom = overflowBorderStyles.getBottom().copy();
            BorderSide left = overflowBorderStyles.getLeft().copy();
            BorderSide right = overflowBorderStyles.getRight().copy();

            top.setFontSize(12.0F);
            right.setFontSize(12.0F);
            bottom.setFontSize(12.0F);
            left.setFontSize(12.0F);

            BorderSide all = overflowBorderStyles.getAll().copy();
            all.setFontSize(12.0F);

            String htmlSharedAttrs;
            // When all four sides equal the combined side, one shorthand value is written.
            // Otherwise each side is set on its own.
            if (all.equalsSide(top) && all.equalsSide(bottom) && all.equalsSide(left) && all.equalsSide(right)) {
                overflowBorderStyles.getAll().setFontSize(12.0F);

                htmlWriter.setStyle(23, this.displayMode)
                          .setStyle(28, all.toString());

                htmlSharedAttrs = htmlWriter.registerStyleClass(new boolean[] { false });
                htmlWriter.addClass(
                    StringHelper.format("{0} {1}",
                        new Object[] {
                            StringHelper.replace(options.getCssClassPrefix().getValue(), ' ', '.'),
                            htmlSharedAttrs
                        }
                    )
                );
            } else {
                htmlWriter.setStyle(32, top.toString())
                          .setStyle(31, right.toString())
                          .setStyle(29, bottom.toString())
                          .setStyle(30, left.toString());

                htmlSharedAttrs = htmlWriter.registerStyleClass(new boolean[] { false });
                htmlWriter.addClass(
                    StringHelper.format("{0} {1}",
                        new Object[] {
                            StringHelper.replace(options.getCssClassPrefix().getValue(), ' ', '.'),
                            htmlSharedAttrs
                        }
                    )
                );
            }

            // Each page class gets one @supports rule with overflow hidden. emittedStyles stops it
            // from being repeated on later pages that reuse the class.
            if (!emittedStyles.contains(htmlSharedAttrs))
            {
                cssBuilder.append(StringHelper.format("\n@supports(-ms-ime-align:auto) {{ .{0} {{overflow: hidden;}}}}\n", new Object[] { htmlSharedAttrs }), 3);
                emittedStyles.add(htmlSharedAttrs);
            }
        }

        // Later code uses these as the page size: text right offsets, canvas cropping, link images
        // and the flipped Y of destinations.
        lastX = x;
        lastY = y;
        maxX = MathHelper.max(maxX, lastX);
        maxY = MathHelper.max(maxY, lastY);
    }

    /**
     * Stores the page's text state and subtracts its entry 5 from the second value when position
     * adjustment applies outside vector mode. For example, 800 with entry 5 set to 20 gives 780.
     * The page index map is filled before the page begins.
     */
    @Override
    public void beginPage(float zoom, float rotation, TextState v)
    {
        currentState = v;
        if (currentState != null && currentState.has(5) && options.isAdjustPosition() && !options.isVectorMode())
            rotation -= (Float) currentState.get(5);
        fillFontMap();
        beginPage(zoom, rotation);
    }

    private void fillFontMap()
    {
        // Filled only once, and only when the option map exists. Each entry is stored with key and
        // value swapped, so an option entry 3→1 lets page 1 find its destinations under key 3.
        if (indexMap.size() == 0 && options.getPageIndexMap() != null)
        {
            for (Map.Entry kvp : options.getPageIndexMap().entrySet())
            {
                ((Map) indexMap).put(kvp.getValue(), kvp.getKey());
            }
        }
    }

    /**
     * Closes the page. In fixed layout it first writes the destination anchors, the link overlays
     * and the closing tags for the page and view divs, then saves the page in split mode and tells
     * the tracker.
     */
    @Override
    public void endPage()
    {
        if (options.isFixedLayout())
        {
            // Page numbers missing from the index map are used as they are.
            Integer index = indexMap.get(pageNumber);
            if (index == null)
            {
                index = pageNumber;
            }
            if (pathsByPage != null && pathsByPage.containsKey(index))
            {
                LinkedList<RectangleF2> paths = pathsByPage.get(index);
                for (int iPath = 0; iPath < paths.size(); iPath++)
                {
                    // A copy is used so flipping leaves the stored rectangle unchanged. This
                    // matters because getLinkHref compares the stored rectangles.
                    RectangleF2 rect = paths.get(iPath).copy();
                    if (options.isFlipY())
                    {
                        // The flip maps y to lastY minus y. On a page 800 high, a top of 100
                        // becomes 700.
                        rect = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, lastY).transform(rect);
                    }
                    TextBuilder style = new TextBuilder();

                    // Left and top are divided by 12 and formatted with up to four decimals. For
                    // example, 30 becomes 2.5em.
                    style.append("position:absolute;")
                         .appendFormat("left:{0}em;", new Object[] { FloatHelper.format(rect.getLeft() / defaultFontSize, "0.####", CssFormat.getFormatProvider()) })
                         .appendFormat("top:{0}em;", new Object[] { FloatHelper.format(rect.getTop() / defaultFontSize, "0.####", CssFormat.getFormatProvider()) });

                    // The anchor id is key_index, for example 3_0. This is the same form
                    // getLinkHref builds as #3_0.
                    htmlWriter.beginElement(0)
                              .setAttribute(21, StringHelper.format("{0}_{1}",
                                    new Object[] {
                                        TypeConverter.toInvariantString(index),
                                        TypeConverter.toInvariantString(Integer.valueOf(iPath)) }))
                              .setAttribute(30, style.toString())
                              .writeSpace()
                              .endElement();
                }
            }
            // Overlays are looked up by the running page number, not by the index-mapped key used
            // for destinations above.
            if (linksByPage.containsKey(pageNumber))
            {
                for (Map.Entry<LinkTarget, RectangleF2> link : linksByPage.get(pageNumber).entrySet())
                {
                    if (imageUri == null)
                    {
                        // Embed-all mode uses an empty URI. Otherwise one small PNG is saved and
                        // shared by every overlay.
                        imageUri = options.getPartsEmbedding().isEmbedAll() ? StringHelper.Empty : getImageLinkUri();
                    }
                    htmlWriter.beginDiv();

                    TextBuilder style = new TextBuilder();

                    // Overlay geometry is converted to em with the writer's current font size.
                    style.append("position:absolute;")
                       .appendFormat("left:{0}em;", new Object[] { FloatHelper.format(link.getValue().getLeft() / htmlWriter.getFontSize(), "0.####", CssFormat.getFormatProvider()) })
                       .appendFormat("top:{0}em;", new Object[] { FloatHelper.format(link.getValue().getTop() / htmlWriter.getFontSize(), "0.####", CssFormat.getFormatProvider()) })
                       .appendFormat("width:{0}em;", new Object[] { FloatHelper.format(link.getValue().getWidth() / htmlWriter.getFontSize(), "0.####", CssFormat.getFormatProvider()) })
                       .appendFormat("height:{0}em;", new Object[] { FloatHelper.format(link.getValue().getHeight() / htmlWriter.getFontSize(), "0.####", CssFormat.getFormatProvider()) });

                    htmlWriter.setAttribute(30, style.toString());

                    htmlWriter.beginLink(getLinkHref(link.getKey()));
                    // Type 0 targets get _blank, the same rule openLink follows.
                    if (link.getKey().getType() == 0)
                        htmlWriter.setAttribute(32, "_blank");
                    htmlWriter.beginElement(10);
                    // The image carries the grlink class. Three endElement calls close the image,
                    // the link and the overlay div.
                    htmlWriter.setAttribute(29, imageUri)
                              .setAttribute(9, StringHelper.format("{0}grlink", new Object[] { StringHelper.replace(options.getCssClassPrefix().getValue(), ' ', '.') }))
                              .endElement()
                              .endElement()
                              .endElement();
                }
            }
            // Closes the page div opened in beginPage.
            htmlWriter.endElement();
            // The view divs exist only when writeViewStyles ran on this page and cleared the flag.
            if (!hasPendingStyle)
            {
                htmlWriter.endElement();
                htmlWriter.endElement();
            }
        }
        // Split output saves every page as it ends. Otherwise finishDocument saves the single
        // page.
        if (options.isSplitIntoPages())
            finishPage();
        recordPosition(1, 1);
    }

    /**
     * Only resets the line-start flag. The viewport values are not used.
     */
    @Override
    public void setViewport(float width, float height, float dpiX, float dpiY)
    {
        htmlWriter.setLineStart(false);
    }

    /**
     * Opens a text element. Kind 0 is always a plain text block and returns before the line-start
     * reset at the end. Fixed layout gives an absolutely placed div, with optional rotation and
     * vertical scale. Flowing layout chooses between inline runs, when a font name is present, and
     * block elements with optional justification.
     */
    @Override
    public void beginText(TextState textState)
    {
        // Switches to block mode and skips every other branch, including the line-start reset at
        // the end.
        if (textState.getKind() == 0)
        {
            useBlockMode();
            htmlWriter.beginTextBlock();
            return;
        }
        if (options.isFixedLayout())
        {
            // The first text of a page opens the view divs.
            if (hasPendingStyle)
            {
                writeViewStyles();
                hasPendingStyle = false;
            }
            boolean rotate = true;
            // A non-zero rotation from the layer stack wraps the text in a div rotated the
            // opposite way. For example, a top entry of 30 gives rotate(-30deg). endText closes
            // that wrapper using the same check.
            if (!FloatHelper.areEqual(getRotation(), 0.0F))
            {
                htmlWriter.beginDiv();
                String rotStr = StringHelper.format(
                    CultureInfo2.getInvariantCulture(),
                    "rotate({0}deg)",
                    new Object[] { TypeConverter.toInvariantString(Float.valueOf(-getRotation())) }
                );

                htmlWriter.style()
                          .setStyle(56, rotStr)
                          .setStyle(53, rotStr)
                          .setStyle(54, rotStr)
                          .setStyle(57, rotStr)
                          .setStyle(18, "0pt")
                          .setStyle(16, "0pt")
                          .setStyle(43, "absolute").applyStyle();
                // The z-index goes on the rotation wrapper and is then not repeated on the inner
                // div.
                if (textState.has(30))
                {
                    htmlWriter.setAttribute(30, StringHelper.format("z-index:{0};", new Object[] { textState.get(30) }));
                    rotate = false;
                }
            }
            htmlWriter.beginDiv();
            TextBuilder htmlAttr = new TextBuilder();
            htmlAttr.append(styleClass);
            // Entry 32 scales the text vertically from the top left. For example, 0.5 gives
            // scale(1,0.5). When entry 13 is also set, a matrix with the same factor is added.
            if (textState.has(32))
            {
                String scale = StringHelper.format(
                    "scale(1,{0})",
                    new Object[] {
                        FloatHelper.toString(
                            ((Float) textState.get(32)).floatValue(),
                            CultureInfo2.getInvariantCulture()
                        )
                    }
                );
                htmlWriter.style()
                          .setStyle(56, scale)
                          .setStyle(53, scale)
                          .setStyle(54, scale)
                          .setStyle(57, scale)
                          .setStyle(61, "top left")
                          .setStyle(58, "top left")
                          .setStyle(59, "top left")
                          .setStyle(62, "top left");
                if (textState.has(13))
                {
                    String matrixStr = StringHelper.format(
                        "matrix(1,0,0,{0},0,-{1})",
                        new Object[] {
                            FloatHelper.toString(
                                ((Float) textState.get(32)).floatValue(),
                                CultureInfo2.getInvariantCulture()
                            ),
                            Integer.valueOf(0)
                        }
                    );
                    htmlWriter.setStyle(55, matrixStr).setStyle(60, "top left");
                }
                htmlAttr.append(" ");
                htmlAttr.append(htmlWriter.registerStyleClass(new boolean[] { false }));
            }
            htmlWriter.addClass(htmlAttr.toString());
            TextBuilder style = new TextBuilder();
            // Right-to-left text is placed from the right edge, using the page width minus entry
            // 41. With width 600 and entry 41 at 576 this gives right:2em at font size 12.
            if (options.isRightToLeft())
            {
                style.appendFormat("right:{0}em;", new Object[] { FloatHelper.format((lastX - ((Float) textState.get(41)).floatValue()) / htmlWriter.getFontSize(), "0.####", CssFormat.getFormatProvider()) });
            }
            else
            {
                // Left-to-right text is placed at entry 0. For example, 24 becomes left:2em at
                // font size 12.
                style.appendFormat("left:{0}em;", new Object[] { FloatHelper.format(((Float) textState.get(0)).floatValue() / htmlWriter.getFontSize(), "0.####", CssFormat.getFormatProvider()) });
            }
            float yPos = (Float) textState.get(1);
            // Position adjustment shifts the top by currentState entry 4, the same shift beginPage
            // applies.
            if (options.isAdjustPosition())
                yPos -= (Float) currentState.get(4);
            style.appendFormat("top:{0}em;", new Object[] { FloatHelper.format(yPos / htmlWriter.getFontSize(), "0.####", CssFormat.getFormatProvider()) });
            if (rotate && textState.has(30))
            {
                style.appendFormat("z-index:{0};", new Object[] { textState.get(30) });
            }
            htmlWriter.setAttribute(30, style.toString());
        }
        else if (textState.has(19))
        {
            // Entry 19 names a font registered by addFont. switchToTextMode looks it up, and an
            // unknown name throws.
            switchToTextMode(textState);
            htmlWriter.beginRun();
        }
        else
        {
            // Leaving text mode closes the open run before a new block starts.
            if (getMode() == 2)
                endTextRun();
            if (getMode() != 1)
                useBlockMode();
            htmlWriter.beginTextBlock();
            if (textState.has(11))
            {
                // Add text alignment to text block style
                switch ((Integer) textState.get(11))
                {
                    // Only alignment 3 with a width in entry 6 changes the block. Other alignments
                    // add no style here.
                    case 3:
                        if (textState.has(6))
                        {
                            String widthStyle = "text-align:justify";
                            // Unless width is turned off, the width in points goes with the
                            // justification. For example, 300 gives text-align:justify;
                            // width:300pt.
                            if (!this.options.isNoJustifyWidth())
                                widthStyle = StringHelper.format(
                                    "text-align:justify; width:{0}pt",
                                    new Object[] {
                                        FloatHelper.toString(
                                            ((Float) textState.get(6)).floatValue(),
                                            CultureInfo2.getInvariantCulture()
                                        )
                                    }
                                );
                            htmlWriter.setAttribute(30, widthStyle);
                            htmlWriter.setJustified(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // The line-start flag is cleared after text starts, and endText sets it again.
        htmlWriter.setLineStart(false);
    }

    /**
     * Opens the inline text element once per text-mode stretch. A font of type 0 gets symbol text
     * and any other type regular text.
     */
    private void switchToTextMode(TextState textState)
    {
        if (this.getMode() == 2)
            return;

        useTextMode();

        if (findFont((String) textState.get(19)).getType() == 0)
        {
            htmlWriter.beginSymbolText();
        }
        else
        {
            htmlWriter.beginRegularText();
        }
    }

    /**
     * Closes the element opened by switchToTextMode.
     */
    private void endTextRun()
    {
        htmlWriter.endElement();
    }

    /**
     * Queued aligned text is flushed first so it lands inside the element being closed.
     */
    @Override
    public void endText()
    {
        flushPendingTexts();
        // Repeats the rotation check from beginText to close the wrapper div. The layer stack must
        // therefore be unchanged between the two calls.
        if (options.isFixedLayout() && !FloatHelper.areEqual(getRotation(), 0.0F))
            htmlWriter.endElement();
        htmlWriter.endElement();
        htmlWriter.setLineStart(true);
        htmlWriter.setJustified(false);
    }

    /**
     * Fonts are registered in order, and addFontStyle always adds to the most recent one.
     */
    @Override
    public void addFont(int fontSize, String fontFamily)
    {
        if (fonts == null)
            fonts = new LinkedList<FontInfo>();

        fonts.add(new FontInfo(fontSize, fontFamily));
    }

    /**
     * Attaches the style to the font added last. It expects addFont to have been called.
     */
    @Override
    public void addFontStyle(int fontStyle, TextState v)
    {
        fonts.get(fonts.size() - 1).addStyle(new FontStyleInfo(fontStyle));
    }

    @Override
    public void beginParagraph(TextState v)
    {
        htmlWriter.beginParagraph();
    }

    @Override
    public void endParagraph()
    {
        htmlWriter.endElement();
    }

    /**
     * Vertical space is a spacer element whose height is the given value in em.
     */
    @Override
    public void writeVerticalSpace(float y, TextState v)
    {
        htmlWriter.beginVerticalSpacer().style().setStyle(16, htmlWriter.toEm(y)).setStyle(45, "top").applyStyle();
    }

    @Override
    public void writeLineBreak()
    {
        htmlWriter.writeBreak();
    }

    /**
     * Horizontal space is a spacer element whose width is the given value in em. The state and
     * flag are not used.
     */
    @Override
    public void writeHorizontalSpace(float x, TextState v, boolean f)
    {
        htmlWriter.beginHorizontalSpacer().style().setStyle(18, htmlWriter.toEm(x)).applyStyle();
    }

    @Override
    public void endLine()
    {
        htmlWriter.writeBreak();
    }

    /**
     * Writes text at once when its alignment (entry 27) is 2 or missing. Other alignments are
     * queued with the current link and state until alignment or spacing changes or the text ends.
     * Spacing (entry 39) counts only for queued alignments and only when it is non-zero.
     */
    @Override
    public void writeText(String value, TextState state)
    {
        int alignment = 2;
        if (state.has(27))
            alignment = (Integer) state.get(27);

        float spacing = 0.0F;

        if (alignment != 2 && state.has(39) && !((Float) state.get(39)).equals(0.0F))
            spacing = (Float) state.get(39);

        // A flush happens when leaving a queued alignment for a different one, or when the spacing
        // changes. For example, two alignment-0 texts are queued, and a following alignment-2 text
        // flushes them first and is then written at once. Going from alignment 2 to alignment 0 at
        // the same spacing does not flush.
        if (alignment != lastAlignment && lastAlignment != 2 || !FloatHelper.areEqual(spacing, lastSpacing))
        {
            flushPendingTexts();
        }

        if (alignment == 2)
        {
            renderText(value, state);
        }
        else
        {
            pendingTexts.add(value);
            pendingLinks.add(currentLink);
            pendingStyles.add(state);
        }

        // Both values are updated even for text written at once, so the next call compares against
        // this one.
        lastAlignment = alignment;
        lastSpacing = spacing;
    }

    /**
     * Writes the queued texts inside one line element, alignment 0 as an initial line and 1 as a
     * middle line. The element is offset down by the spacing in em, so spacing 6 at font size 12
     * gives top: 0.5em. All three queues are then emptied.
     */
    private void flushPendingTexts()
    {
        if (pendingTexts.size() == 0)
            return;

        switch (lastAlignment)
        {
            case 0:
                htmlWriter.beginInitialLine();
                break;
            case 1:
                htmlWriter.beginMiddleLine();
                break;
            default:
                break;
        }

        htmlWriter.setAttribute(30, "top: " + FloatHelper.format(this.lastSpacing / htmlWriter.getFontSize(), "0.####", CssFormat.getFormatProvider()) + "em;");

        // The active link is saved because each queued text must reopen the link it was queued
        // with.
        LinkInfo activeLink = currentLink;
        for (int i = 0; i < pendingTexts.size(); i++)
        {
            // Each pending text is written with the link active when it was queued, and the
            // active link is restored afterwards.
            currentLink = pendingLinks.get(i);
            renderText(pendingTexts.get(i), pendingStyles.get(i));
            currentLink = activeLink;
        }
        // Closes the line element begun above.
        htmlWriter.endElement();
        pendingTexts.clear();
        pendingLinks.clear();
        pendingStyles.clear();
    }

    /**
     * Writes one text value as styled runs, wrapped in the current link when there is one. Text
     * without a font in entry 23 writes nothing.
     */
    private void renderText(String value, TextState state)
    {
        ApsFont font = (ApsFont) state.get(23);

        if (font == null)
            return;

        // Makes sure the font file is saved and has a font-face rule before any run refers to it.
        saveFont(font);

        // Black is the default colour, replaced by entry 21 when that entry is present.
        Color2 fontColor = Color2.black().copy();

        if (state.has(21))
            ((Color2) state.get(21)).copyTo(fontColor);

        openLink(currentLink);

        // Spacing correction in fixed layout uses writeSpacedText, which adjusts letter and word
        // spacing to the measured widths.
        if (options.isFixedLayout() && options.isSpacingCorrection())
            writeSpacedText(value, font, fontColor.copy(), state);
        else
            writeTextRuns(value, font, fontColor.copy(), state);

        closeLink(currentLink);
    }

    /**
     * Saves an embedded font and registers it with the CSS builder. Installed fonts, font saving
     * mode 8 and configured system fonts are skipped. Mode 0 saves one file, optionally as WOFF.
     * Any other mode goes through saveFontFiles.
     */
    private void saveFont(ApsFont font)
    {
        if (InstalledFonts.isInstalled(font.getName()))
            return;

        // The subset prefix is removed before the name is checked against the system font names.
        if (options.getFontSavingMode() == 8 || options.getSystemFontNames().contains(stripSubsetPrefix(font.getName())))
        {
            return;
        }
        else
        {
            String fontFileName = PathHelper.getFileName(font.getFontData().getFilePath());
            String fontExtension = PathHelper.getDirectoryName(fontFileName);
            Stream fontStream = font.getFontData().getSource().openStream();

            if (options.getFontSavingMode() != 0)
            {
                saveFontFiles(font.getName(), fontFileName, fontStream);
                return;
            }

            if (StringHelper.isNullOrEmpty(fontExtension) && this.options.isConvertToWoff())
            {
                fontFileName = StringHelper.replace(fontFileName, ".ttf", ".woff");
            }

            // A font already registered under this file name needs no new file or rule.
            if (cssBuilder.isFontRegistered(font.getName(), fontFileName))
            {
                return;
            }

            // The key is the content hash plus the byte length. A 20480-byte font gives a key
            // ending in _20480, so identical fonts from different documents share one saved file.
            String fontKey = StringHelper.format("{0}_{1}", new Object[] {
                computeHash2(fontStream),
                TypeConverter.toInvariantString(Long.valueOf(fontStream.getLength())) });

            String[] args = new String[] { fontFileName };
            // The cache key is the content key plus the extension. On a hit, the callback puts the
            // cached name into args.
            boolean notCached = !callback.tryGetResourceName(StringHelper.format("{0}_{1}", new Object[] { fontKey, PathHelper.getExtension(args[0]) }), args);
            String name = args[0];
            if (notCached)
            {
                if (StringHelper.isNullOrEmpty(fontExtension) && this.options.isConvertToWoff())
                {
                    // The stream is rewound before conversion because computeHash2 leaves it at
                    // position 0 and other reads may have moved it.
                    fontStream.seek(TypeConverter.toInt64(0, 9), 0);
                    Stream woffFontData = new MemoryStream2();
                    WoffConverter.convert(fontStream, woffFontData);
                    fontStream = woffFontData;
                    fontStream.seek(TypeConverter.toInt64(0, 9), 0);
                }

                // The callback may return a name different from the one asked for. That returned
                // name is cached and registered.
                name = callback.saveResource(fontStream, name);
                callback.cacheResourceName(StringHelper.format("{0}_{1}", new Object[] { fontKey, PathHelper.getExtension(name) }), name);
            }
            cssBuilder.registerFont(font.getName(), name);
        }
    }

    /**
     * Hashes a whole stream and returns the hash as hex text, two lowercase digits per byte, so a
     * byte of 10 gives 0a. The stream is rewound before and after, so callers can read it again
     * from the start.
     */
    public static String computeHash2(Stream fs)
    {
        fs.seek(TypeConverter.toInt64(0, 9), 0);
        byte[] hash = new HashProvider().computeHash(fs);
        fs.seek(TypeConverter.toInt64(0, 9), 0);

        TextBuilder fileHash = new TextBuilder();
        for (int i = 0; i < hash.length; i++)
        {
            fileHash.append(ByteHelper.toString(hash[i], "x2"));
        }
        return fileHash.toString();
    }

    /**
     * Saves a font in every format the saving mode asks for: bit 1 TTF, bit 4 WOFF, bit 2 EOT.
     * Each format is cached under the content key plus its own suffix. One font-face rule then
     * lists the names, with empty strings for formats not asked for. For example, mode 5 saves TTF
     * and WOFF and leaves EOT empty.
     */
    private void saveFontFiles(String fontFamily, String fontFileName, Stream fontStream)
    {
        String eotName = "";
        String woffName = "";
        String ttfName = "";

        if (!cssBuilder.isFontRegistered(fontFamily, fontFileName))
        {
            // The font is copied into a stream whose close() does nothing, so the bytes stay
            // readable across every format below. The finally block releases it.
            NonClosingStream fontData = new NonClosingStream();
            try
            {
                AlignmentHelper.copy(fontStream, fontData);

                // The key is built from the copied bytes, so it matches the key saveFont would
                // build for the same font.
                String key = StringHelper.format("{0}_{1}", new Object[] { computeHash2(fontData), TypeConverter.toInvariantString(Long.valueOf(fontData.getLength())) });

                if ((options.getFontSavingMode() & 1) == 1)
                {
                    String[] args = new String[] { fontFileName };
                    boolean isCached = callback.tryGetResourceName(StringHelper.format("{0}_{1}", new Object[] { key, "ttf" }), args);
                    String fntName = args[0];

                    if (isCached)
                    {
                        ttfName = fntName;
                    }
                    else
                    {
                        // Every format rewinds the shared copy first because the previous save or
                        // conversion moved its position.
                        fontData.seek(TypeConverter.toInt64(0, 9), 0);
                        ttfName = callback.saveResource(fontData, fntName);
                        callback.cacheResourceName(StringHelper.format("{0}_{1}", new Object[] { key, "ttf" }), ttfName);
                    }
                }

                if ((options.getFontSavingMode() & 4) == 4)
                {
                    // The WOFF name is the TTF name with .ttf replaced.
                    String fntName = StringHelper.replace(fontFileName, ".ttf", ".woff");
                    String[] args = new String[] { fntName };
                    boolean isCached = callback.tryGetResourceName(StringHelper.format("{0}_{1}", new Object[] { key, "woff" }), args);
                    String woffFileName = args[0];

                    if (isCached)
                    {
                        woffName = woffFileName;
                    }
                    else
                    {
                        fontData.seek(TypeConverter.toInt64(0, 9), 0);
                        MemoryStream2 ms = new MemoryStream2();
                        fontData.seek(TypeConverter.toInt64(0, 9), 0);
                        // Conversion writes into a new memory stream, which is rewound before it
                        // is saved.
                        WoffConverter.convert(fontData, ms);
                        ms.seek(TypeConverter.toInt64(0, 9), 0);
                        woffName = callback.saveResource(ms, woffFileName);
                        callback.cacheResourceName(StringHelper.format("{0}_{1}", new Object[] { key, "woff" }), woffName);
                    }
                }

                if ((options.getFontSavingMode() & 2) == 2)
                {
                    String fntName = StringHelper.replace(fontFileName, ".ttf", ".eot");
                    String[] args = new String[] { fntName };
                    boolean isCached = callback.tryGetResourceName(StringHelper.format("{0}_{1}", new Object[] { key, "eot" }), args);
                    String eotFileName = args[0];

                    if (isCached)
                    {
                        eotName = eotFileName;
                    }
                    else
                    {
                        fontData.seek(TypeConverter.toInt64(0, 9), 0);
                        MemoryStream2 ms = new MemoryStream2();
                        EotInfo eotInfo = null;
                        fontData.seek(TypeConverter.toInt64(0, 9), 0);
                        EotInfo[] eotInfos = new EotInfo[] { eotInfo };
                        // The converter fills the first slot of the info array. That value is not
                        // used further here.
                        EotConverter.convert(fontData, ms, true, eotInfos);
                        eotInfo = eotInfos[0];
                        ms.seek(TypeConverter.toInt64(0, 9), 0);
                        eotName = callback.saveResource(ms, eotFileName);
                        callback.cacheResourceName(StringHelper.format("{0}_{1}", new Object[] { key, "eot" }), eotName);
                    }
                }

                // Writes the combined rule, then marks the font so the next call for this family
                // and file skips the work.
                cssBuilder.addFontFace(fontFamily, eotName, woffName, ttfName);
                cssBuilder.markFontWritten(fontFamily, fontFileName);
            }
            finally
            {
                fontData.closeStream();
            }
        }
    }

    /**
     * Cuts a line into two runs whose letter spacings are the floor and the ceiling of the gap, in
     * hundredths of an em, between the wanted spacing and the average width change. The larger
     * leftover fraction decides which spacing goes first. The cut point is ceil(index × that
     * fraction) + 1. For example, a gap of 2.3 gives spacings 0.02 and 0.03 em, and index 9 gives
     * ceil(6.3) + 1 = 8. A 10-character line is then cut after character 8.
     */
    private static String[] splitLine(String value, int index, float avgCharWidth, float lineSpacing, float[][] wordSpacing)
    {
        wordSpacing[0] = new float[2];
        float dwsp = lineSpacing - avgCharWidth;
        float fwsp = dwsp - (float) MathHelper.floor(dwsp);
        float cwsp = (float) MathHelper.ceiling((double) dwsp) - dwsp;
        float swsp;
        // When the value is nearer its floor (2.3 in the example), the floor spacing goes first.
        if (cwsp > fwsp)
        {
            swsp = cwsp;
            wordSpacing[0][0] = (float) MathHelper.floor(dwsp) / 100.0F;
            wordSpacing[0][1] = (float) MathHelper.ceiling((double) dwsp) / 100.0F;
        }
        else
        {
            swsp = fwsp;
            wordSpacing[0][0] = (float) MathHelper.ceiling((double) dwsp) / 100.0F;
            wordSpacing[0][1] = (float) MathHelper.floor(dwsp) / 100.0F;
        }

        int indexSmall = (int) MathHelper.ceiling((double) (index * swsp));
        String[] values;
        // When the cut would fall at the end of the text, or just before a trailing carriage
        // return, the text stays one run.
        if (indexSmall + 1 == value.length() || indexSmall + 1 == value.length() - 1 && value.charAt(value.length() - 1) == '\r')
        {
            values = new String[] { value };
        }
        else
            values = new String[] { StringHelper.substring(value, 0, indexSmall + 1), StringHelper.substring(value, indexSmall + 1) };

        return values;
    }

    /**
     * Decides whether the letter spacing in entry 29 can be written as a whole number of
     * hundredths of an em, with the leftover spread over the spaces as word spacing. It returns
     * false when splitLine must be used instead. All output slots are reset first, and text
     * without entry 29 returns true with zeros.
     */
    private static boolean fitsSpacing(String value, float fontSize, float avgCharWidth, TextState state, float[] lineSpacing, int[] index, int[] words, float[] interSpacing, float[] value1)
    {
        lineSpacing[0] = 0.0F;
        index[0] = 0;
        words[0] = 0;
        interSpacing[0] = 0.0F;
        value1[0] = 0.0F;

        if (state.has(29))
        {
            // The letter spacing is turned into em and then into hundredths. For example, 0.65 at
            // font size 10 gives 6.5.
            lineSpacing[0] = (Float) state.get(29) / fontSize;
            value1[0] = lineSpacing[0] * 100.0F;
            float div = (float) MathHelper.floor(value1[0]);
            // The index counts character gaps and ignores a trailing carriage return. For example,
            // ab cd gives 4.
            index[0] = value.length() > 1 && value.charAt(value.length() - 1) == '\r' ? value.length() - 2 : value.length() - 1;
            // The leftover after flooring, minus the average width change, times the gaps. For
            // example, (6.5 - 6 - 0.2) × 4 / 100 = 0.012 em in total.
            interSpacing[0] = (value1[0] - div - avgCharWidth) * index[0] / 100.0F;

            for (int q = 0; q < value.length(); q++)
            {
                if (value.charAt(q) == ' ')
                    words[0]++;
            }

            // Text without spaces has nowhere to put the leftover, so it must be split instead.
            if (words[0] == 0)
            {
                return false;
            }

            float nativeWordSpacing = 0.0F;
            if (state.has(28))
            {
                nativeWordSpacing = (Float) state.get(28) / fontSize;
            }

            if (!FloatHelper.areEqual(interSpacing[0], 0.0F))
            {
                // The leftover per space must not exceed 0.1 em. It also must not cancel the
                // native word spacing to within 0.01 em.
                float diff = interSpacing[0] / words[0];
                if (MathHelper.abs(diff) > 0.1F)
                {
                    return false;
                }
                if (MathHelper.abs(nativeWordSpacing + diff) < 0.01F)
                {
                    return false;
                }
            }
            // On success the spacing is the floored value, for example 0.06 em. The caller spreads
            // the leftover through word spacing.
            lineSpacing[0] = div / 100.0F;
        }

        return true;
    }

    /**
     * Writes text with spacing corrections for fixed layout. Each token gets a container whose
     * first run carries font, colour and decoration styles. Letter spacing comes from fitsSpacing,
     * or from splitLine with two runs when it does not fit. Word spacing includes the leftover
     * spread over the spaces.
     */
    private void writeSpacedText(String value, ApsFont font, Color2 fontColor, TextState state)
    {
        // A non-zero height in entry 35 turns the container into a height-clipped div instead of a
        // span.
        float fontHeight = 0.0F;
        if (state.has(35))
            fontHeight = TypeConverter.unbox(state.get(35), float.class).floatValue();

        List<TextSplitter.Token> tokens = TextSplitter.split(value);
        boolean inlineScript = false;

        String fontFamily = getCssFontFamily(font);

        for (TextSplitter.Token t : tokens)
        {
            // Empty tokens are skipped so they leave no empty elements.
            if (t.getText().length() == 0) continue;

            // Left-to-right tokens get an extra inline div with ltr direction. It is closed at the
            // end of the token.
            if (t.isLeftToRight()) {
                htmlWriter.beginDiv();
                htmlWriter.setAttribute(42, "ltr");
                htmlWriter.style().setStyle(23, "inline").applyStyle();
            }

            String[] lineItems = new String[] { t.getText() };

            float fontSize = font.getSize();

            // Alignments 0 and 1 enlarge the font by 1.24. For example, 10 becomes 12.4.
            if (state.has(27) && (((Integer) state.get(27)).intValue() == 0 || ((Integer) state.get(27)).intValue() == 1))
            {
                fontSize *= 1.24F;
            }

            // The size in CSS units is floored to two decimals and then rounded by the writer. The
            // spacing correction below measures against that rounded size.
            float roundedFontSize = (float) Math.floor(htmlWriter.toCssUnits(fontSize) * 100.0F);
            float adjFontSize = htmlWriter.roundFontSize(roundedFontSize / 100.0F);

            // Width difference per character caused by the rounded font size, in hundredths of an em
            float spacing = (font.getFontData().measureString(value, fontSize)
                    - font.getFontData().measureString(value, adjFontSize)) / value.length() / adjFontSize * 100.0F;

            float[] lineSpacingOut = { 0.0F };
            int[] indexOut = { 0 };
            int[] wordsOut = { 0 };
            float[] interSpacingOut = { 0.0F };
            float[] biasOut = { 0.0F };
            // fitsSpacing is measured with the rounded size and the per-character width
            // difference. A false result means the line must be split.
            boolean useText = !fitsSpacing(t.getText(), adjFontSize, spacing, state, lineSpacingOut, indexOut, wordsOut, interSpacingOut, biasOut);
            float lineSpacing = lineSpacingOut[0];
            int lsplit = indexOut[0];
            int runCount = wordsOut[0];
            float diffPointsPerEm = interSpacingOut[0];
            float werrba = biasOut[0];

            float[] wsplist;
            if (useText)
            {
                float[][] wordSpacing = new float[][] { null };
                lineItems = splitLine(t.getText(), lsplit, spacing, werrba, wordSpacing);
                wsplist = wordSpacing[0];
                // A split line has its spacing in the two runs' letter spacing, so no leftover
                // goes into word spacing.
                diffPointsPerEm = 0.0F;
            }
            else
            {
                wsplist = new float[] { lineSpacing };
            }

            if (fontHeight != 0.0F)
                htmlWriter.beginDiv();
            else
                htmlWriter.beginSpan();

            float actualSpacing = 0.0F;

            // Run 0 uses the container element. Any later run gets its own span, closed after its
            // text.
            for (int rn = 0; rn < lineItems.length; rn++)
            {
                String lineItem = lineItems[rn];
                if (StringHelper.isNullOrEmpty(lineItem))
                    continue;

                TextBuilder accum = new TextBuilder();
                TextBuilder value1 = new TextBuilder();

                if (rn == 0)
                {
                    // With transparent hidden text, hidden runs (entry 31) keep their place but
                    // get a fully transparent colour instead of visibility hidden.
                    if (options.isTransparentHiddenText() && state.has(31) && TypeConverter.unbox(state.get(31), boolean.class).booleanValue())
                    {
                        Color2.fromArgb(0, fontColor.copy()).copyTo(fontColor);
                    }

                    htmlWriter.style()
                        .setStyle(13, htmlWriter.toFontSizeString(fontSize))
                        .setStyle(12, fontFamily)
                        .setStyle(11, CssFormat.toCssColor(fontColor.copy()));

                    // The rounded size becomes the writer's em base for this token. It is reset to
                    // 12 after the token.
                    htmlWriter.setFontSize(adjFontSize);

                    appendRise(value1, state);

                    // A non-zero baseline shift is written in em.
                    float delta = getBaselineShift(font, state);
                    if (!FloatHelper.areEqual(delta, 0.0F))
                        htmlWriter.setStyle(27, htmlWriter.toEm(delta));

                    // A clipped height is the em ratio of entry 35 to the font size. For example,
                    // 6 at size 12 gives 0.5em.
                    if (!FloatHelper.areEqual(fontHeight, 0.0F))
                    {
                        value1.append("display:inline-block; overflow:hidden; ")
                              .appendFormat("height:{0}em; ", new Object[] { FloatHelper.format(fontHeight / fontSize, "0.####", CssFormat.getFormatProvider()) });
                    }

                    // The flag is shared across the token's registrations and read back after each
                    // one.
                    boolean[] isNewStyle = { inlineScript };
                    accum.append(htmlWriter.registerStyleClass(isNewStyle))
                        .append(" ");
                    inlineScript = isNewStyle[0];

                    // System fonts may need bold, italic, underline and line-through simulated
                    // from the font data style. Bold and italic are skipped when the family name
                    // already says so.
                    if (options.getFontSavingMode() == 8 || options.getSystemFontNames().contains(stripSubsetPrefix(font.getName())))
                    {
                        // Simulate bold or italic for core fonts unless the family name already says so
                        if (!fontFamily.toLowerCase().contains("bold") && (font.getFontData().getStyle() == 1 || font.isBold()))
                            value1.appendFormat("font-weight:{0};", new Object[] { "bold" });
                        if (!fontFamily.toLowerCase().contains("italic") && (font.getFontData().getStyle() == 2 || font.isItalic()))
                            value1.appendFormat("font-style:{0};", new Object[] { "italic" });
                        if ((font.getFontData().getStyle() == 4) || ((font.getDecorations() & 4) != 0))
                            value1.appendFormat("text-decoration:{0};", new Object[] { "underline" });
                        if ((font.getFontData().getStyle() == 8) || ((font.getDecorations() & 8) != 0))
                            value1.appendFormat("text-decoration:{0};", new Object[] { "line-through" });
                    }
                    else
                    {
                        // Embedded fonts take bold, italic and decoration bits 4 and 8 from the
                        // font itself.
                        if (font.isBold())
                            value1.appendFormat("font-weight:{0};", new Object[] { "bold" });
                        if (font.isItalic())
                            value1.appendFormat("font-style:{0};", new Object[] { "italic" });
                        if ((TypeConverter.toInt32(Short.valueOf(font.getDecorations()), 7) & TypeConverter.toInt32(Short.valueOf((short) 4), 7)) != 0)
                            value1.appendFormat("text-decoration:{0};", new Object[] { "underline" });
                        if ((TypeConverter.toInt32(Short.valueOf(font.getDecorations()), 7) & TypeConverter.toInt32(Short.valueOf((short) 8), 7)) != 0)
                            value1.appendFormat("text-decoration:{0};", new Object[] { "line-through" });
                    }
                    // Without transparent hidden text, hidden runs use visibility hidden.
                    if (!options.isTransparentHiddenText() && state.has(31) && TypeConverter.unbox(state.get(31), boolean.class).booleanValue())
                        value1.append("visibility:hidden;");
                }
                else
                    htmlWriter.beginSpan();

                // Letter spacing is written when the line was split or the spacing is non-zero.
                // For example, 0.03 becomes 0.03em.
                if (lineItems.length > 1 || !FloatHelper.areEqual(wsplist[rn], 0.0F))
                {
                    htmlWriter.style().setStyle(52, FloatHelper.format(wsplist[rn], "0.##em", CssFormat.getFormatProvider()));
                    accum.append(' ');
                    boolean[] isNewStyle = { inlineScript };
                    String htmlAttrs = htmlWriter.registerStyleClass(isNewStyle);
                    inlineScript = isNewStyle[0];
                    accum.append(htmlAttrs);
                }

                if (accum.length() > 0)
                    htmlWriter.addClass(accum.toString());

                // Word spacing is the native spacing in em plus the leftover shared per space.
                // Later runs write it only when it differs from the value written on run 0.
                if (state.has(28))
                {
                    float nativeSpacing = (Float) state.get(28) / htmlWriter.getFontSize();
                    if (runCount != 0)
                        nativeSpacing += diffPointsPerEm / runCount;
                    if (!FloatHelper.areEqual(actualSpacing, nativeSpacing))
                        value1.appendFormat("word-spacing:{0}em;", new Object[] { FloatHelper.format(nativeSpacing, "0.##", CssFormat.getFormatProvider()) });
                    if (rn == 0)
                        actualSpacing = nativeSpacing;
                }

                if (value1.length() > 0)
                    htmlWriter.setAttribute(30, StringHelper.trimEnd(value1.toString(), new char[0]));

                // With precedence, this writes a space when a decorated font has a lone-space
                // token, or when the run itself is a single space.
                if (font.getDecorations() != 0 && " ".equals(t.getText()) || " ".equals(lineItem))
                    htmlWriter.writeSpace();
                else
                    htmlWriter.writeText(lineItem, true, !options.isSpecialEncoding() || font.getDecorations() == 0);
                // Later runs close their own span here. The container is closed after the loop.
                if (rn > 0)
                    htmlWriter.endElement();
            }
            htmlWriter.endElement();
            // The em base goes back to 12 so later output is measured at the default size.
            htmlWriter.setFontSize(defaultFontSize);

            if (t.isLeftToRight())
                htmlWriter.endElement();
        }
    }

    /**
     * Adds the gap between max ascent and ascent to a delta, only for fonts with this exact metric
     * pattern: no line gap, non-zero descent, Windows ascent above ascender, no typo line gap, no
     * Windows descent and no cap height.
     */
    private static float adjustDelta(ApsFont font, float delta)
    {
        if (font.getFontData().getLineGap() == 0 && font.getFontData().getDescent() != 0 && font.getFontData().getWinAscent() > font.getFontData().getAscender()
            && font.getFontData().getTypoLineGap() == 0 && font.getFontData().getWinDescent() == 0 && font.getFontData().getCapHeight() == 0)
        {
            delta += font.getMaxAscent() - font.getAscent();
        }

        return delta;
    }

    /**
     * Computes the vertical shift for a run as max ascent plus an ascent that may be adjusted from
     * the descent. For example, max ascent 10 and ascent 8 give 18. Only a negative descent in
     * points changes the ascent. The branch without x-height or Windows descent returns the font
     * size outright when entry 42 is set.
     */
    private static float getBaselineShift(ApsFont font, TextState state)
    {
        float ascent = font.getAscent();
        float diff = font.getFontData().toPoints(font.getFontData().getDescent(), font.getSize());

        if (diff < 0.0F)
        {
            if (ascent < 0.0F)
            {
                // A negative ascent becomes the lower of itself and the descent.
                ascent = MathHelper.min(diff, ascent);
            }
            else if (FloatHelper.areEqual(ascent, -diff) && font.getFontData().getXHeight() > 0 && state.has(38))
            {
                // When the ascent mirrors the descent and a rise (entry 38) is set, entry 42 is
                // added when present.
                ascent += state.has(42) ? ((Float) state.get(42)).floatValue() : 0.0F;
            }
            else if (font.getFontData().getXHeight() == 0 && font.getFontData().getWinDescent() == 0 && font.getFontData().getUnitsPerEm() > 0)
            {
                if (state.has(42))
                {
                    return font.getSize();
                }
                ascent = font.getAscent();
            }
        }

        return font.getMaxAscent() + ascent;
    }

    /**
     * A rise in entry 38 moves the run up in em. For example, 0.3 gives position:relative;
     * top:-0.3em;.
     */
    private void appendRise(TextBuilder style, TextState state)
    {
        if (state.has(38))
            style.appendFormat("position:relative; top:-{0}em;", new Object[] { FloatHelper.format(((Float) state.get(38)).floatValue(), "0.####", CssFormat.getFormatProvider()) });
    }

    /**
     * Writes each token of the text as its own styled element, without the spacing correction of
     * writeSpacedText. The element is a clipped div when a height is set, an inline div for
     * left-to-right tokens, or a span. The writer's em base is restored to 12 in a finally block
     * even if writing fails.
     */
    private void writeTextRuns(String value, ApsFont font, Color2 fontColor, TextState state)
    {
        float fontHeight = 0.0F;
        if (state.has(35)) {
            fontHeight = TypeConverter.unbox(state.get(35), float.class).floatValue();
        }

        List<TextSplitter.Token> tokens = TextSplitter.split(value);
        boolean inlineScript = false;

        String fontFamily = getCssFontFamily(font);

        for (TextSplitter.Token token : tokens)
        {
            if (token.getText() == null || "".equals(token.getText())) continue;

            TextBuilder accum = new TextBuilder();
            TextBuilder style = new TextBuilder();

            if (!FloatHelper.areEqual(fontHeight, 0.0F))
            {
                htmlWriter.beginDiv();

                style.append("display:inline-block; overflow:hidden;")
                     .appendFormat("height:{0}em;", new Object[] { FloatHelper.format(fontHeight / font.getSize(), "0.####", CssFormat.getFormatProvider()) });
            }
            else if (token.isLeftToRight())
            {
                htmlWriter.beginDiv();
                style.append("display:inline;");
            }
            else
                htmlWriter.beginSpan();

            if (options.isTransparentHiddenText() && state.has(31) && TypeConverter.unbox(state.get(31), boolean.class).booleanValue())
            {
                Color2.fromArgb(0, fontColor.copy()).copyTo(fontColor);
            }

            // Alignments 0 and 1 enlarge only the CSS font size, by 1.2. For example, 10 is
            // written as 12 and then divided back, so the writer's em base stays unscaled.
            float fontSize = font.getSize();

            boolean scaleFontSize = state.has(27) && (((Integer) state.get(27)).intValue() == 0 || ((Integer) state.get(27)).intValue() == 1);

            if (scaleFontSize)
            {
                fontSize *= 1.2F;
            }

            htmlWriter.style().setStyle(13, htmlWriter.toEm(fontSize))
                              .setStyle(12, fontFamily)
                              .setStyle(11, CssFormat.toCssColor(fontColor.copy()));

            if (scaleFontSize)
                fontSize /= 1.2F;

            boolean[] isNewStyle = new boolean[] { inlineScript };
            accum.append(htmlWriter.registerStyleClass(isNewStyle))
                 .append(" ");
            inlineScript = isNewStyle[0];

            try
            {
                htmlWriter.setFontSize(fontSize);

                // Embedded fonts add bold unless the family already contains Bold
                // (case-sensitive), plus italic and decoration bits 4 and 8. Hidden text rules
                // apply only in this branch.
                if (options.getFontSavingMode() != 8 && !options.getSystemFontNames().contains(stripSubsetPrefix(font.getName())))
                {
                    if (font.isBold() && !fontFamily.contains("Bold"))
                        style.appendFormat("font-weight:{0};", new Object[] { "bold" });
                    if (font.isItalic())
                        style.appendFormat("font-style:{0};", new Object[] { "italic" });
                    if ((TypeConverter.toInt32(Short.valueOf(font.getDecorations()), 7) & TypeConverter.toInt32(Short.valueOf((short) 4), 7)) != 0)
                        style.appendFormat("text-decoration:{0};", new Object[] { "underline" });
                    if ((TypeConverter.toInt32(Short.valueOf(font.getDecorations()), 7) & TypeConverter.toInt32(Short.valueOf((short) 8), 7)) != 0)
                        style.appendFormat("text-decoration:{0};", new Object[] { "line-through" });

                    if (!options.isTransparentHiddenText() && state.has(31) && TypeConverter.unbox(state.get(31), boolean.class).booleanValue())
                        style.append("visibility:hidden;");
                }
                else
                {
                    // Simulate bold or italic for core fonts unless the family name already says so
                    if (!fontFamily.toLowerCase().contains("bold") && (font.getFontData().getStyle() == 1 || font.isBold()))
                        style.appendFormat("font-weight:{0};", new Object[] { "bold" });
                    if (!fontFamily.toLowerCase().contains("italic") && (font.getFontData().getStyle() == 2 || font.isItalic()))
                        style.appendFormat("font-style:{0};", new Object[] { "italic" });
                    if ((font.getFontData().getStyle() == 4) || ((font.getDecorations() & 4) != 0))
                        style.appendFormat("text-decoration:{0};", new Object[] { "underline" });
                    if ((font.getFontData().getStyle() == 8) || ((font.getDecorations() & 8) != 0))
                        style.appendFormat("text-decoration:{0};", new Object[] { "line-through" });
                }

                // In fixed layout a non-zero word spacing from entry 28 is written in em of the
                // current font size.
                if (options.isFixedLayout() && state.has(28))
                {
                    float spacing = (Float) state.get(28);

                    if (!FloatHelper.areEqual(spacing, 0.0F))
                        style.appendFormat("word-spacing:{0}em;", new Object[] { FloatHelper.format(spacing / htmlWriter.getFontSize(), "0.####", CssFormat.getFormatProvider()) });
                }

                if (options.isFixedLayout())
                {
                    appendRise(style, state);

                    // A non-zero baseline shift becomes an extra registered class, not an inline
                    // style.
                    float delta = getBaselineShift(font, state);
                    if (!FloatHelper.areEqual(delta, 0.0F))
                    {
                        htmlWriter.style().setStyle(27, htmlWriter.toEm(delta));
                        isNewStyle[0] = inlineScript;
                        accum.append(htmlWriter.registerStyleClass(isNewStyle)).append(" ");
                        inlineScript = isNewStyle[0];
                    }
                }

                if (token.isLeftToRight())
                    htmlWriter.setAttribute(42, "ltr");

                // Letter spacing from entry 29 becomes a registered class in em. When the writer
                // reports false through the flag, an ie-scoped rule in px is also appended, at 4/3
                // px per point. For example, 1.5pt gives 2px.
                if (options.isFixedLayout() && state.has(29))
                {
                    float charSpacing = (Float) state.get(29);
                    htmlWriter.style()
                        .setStyle(52, FloatHelper.format(charSpacing / htmlWriter.getFontSize(), "0.####em", CssFormat.getFormatProvider()));
                    accum.append(' ');
                    isNewStyle[0] = inlineScript;
                    String htmlSharedAttrs = htmlWriter.registerStyleClass(isNewStyle);
                    inlineScript = isNewStyle[0];
                    accum.append(htmlSharedAttrs);
                    if (!inlineScript) {
                        TextBuilder lspacingCss = new TextBuilder();
                        lspacingCss.appendFormat("\n.{0}ie .{1} ", new Object[] { StringHelper.replace(options.getCssClassPrefix().getValue(), ' ', '.'), htmlSharedAttrs })
                                .append("{\n")
                                .appendFormat("\tletter-spacing: {0}px;\n", new Object[] { FloatHelper.format(charSpacing * 1.3333333F, "0.####", CssFormat.getFormatProvider()) })
                                .append("}\n");

                        cssBuilder.append(lspacingCss.toString(), 1);
                    }
                }

                // All classes gathered for the token go into one class attribute. Inline styles go
                // into a style attribute only when there are any.
                htmlWriter.addClass(accum.toString());
                if (style.length() > 0)
                    htmlWriter.setAttribute(30, StringHelper.trimEnd(style.toString(), new char[0]));

                // A lone space token writes a space entity-style output instead of text. Both
                // branches close the token's element.
                if (" ".equals(token.getText()))
                    htmlWriter.writeSpace().endElement();
                else
                    htmlWriter.writeText(token.getText(), true, !options.isSpecialEncoding() || font.getDecorations() == 0).endElement();
            }
            finally
            {
                htmlWriter.setFontSize(defaultFontSize);
            }
        }
    }

    /**
     * Builds the CSS font-family value. Embedded fonts use their own quoted name, with Times New
     * Roman added when the font maps no space character. System fonts use an installed family
     * resolved by getFontFamily, then the default font when that is installed, and Times New Roman
     * when neither is found.
     */
    private String getCssFontFamily(ApsFont font)
    {
        if (options.getFontSavingMode() != 8 && !options.getSystemFontNames().contains(stripSubsetPrefix(font.getName())))
        {
            if (font != null && font.getFontData().getCharacterMap().get(' ') == null)
            {
                return StringHelper.format("\"{0}\", \"Times New Roman\"", new Object[] { font.getName() });
            }
            return StringHelper.format("\"{0}\"", new Object[] { font.getName() });
        }

        StringBuilder fontCssName = new StringBuilder();

        // The font data's family name is the fallback when the font name itself cannot be
        // resolved.
        String fontFamily = getFontFamily(font.getName(), font.getFontData().getFamilyName());
        if (fontFamily != null)
            fontCssName.append("\"").append(fontFamily).append("\"");

        // For example, a resolved Foo plus an installed default Bar gives "Foo", "Bar".
        if (!StringHelper.isNullOrEmpty(options.getDefaultFontName()) && InstalledFonts.isInstalled(options.getDefaultFontName()))
        {
            if (fontCssName.length() > 0)
                fontCssName.append(", ");
            fontCssName.append("\"").append(options.getDefaultFontName()).append("\"");
        }

        if (fontCssName.length() == 0)
            fontCssName.append("\"Times New Roman\"");

        return fontCssName.toString();
    }

    private String getFontFamily(String name)
    {
        return this.getFontFamily(name, (String) null);
    }

    /**
     * Finds an installed family for a font name in order. It tries the name without subset prefix,
     * then with commas and then hyphens turned into spaces, then the longest installed prefix of
     * its space or underscore words, then the same over camel-case words, and finally altName. For
     * example, ABCDEF+Foo-Bold tries Foo-Bold, Foo Bold, then Foo. The altName step uses the
     * one-argument overload, so it goes no further than one level.
     */
    private String getFontFamily(String name, String altName)
    {
        String result = stripSubsetPrefix(name);
        if (InstalledFonts.isInstalled(result))
            return result;

        if (result.contains(","))
        {
            result = result.replace(',', ' ');
            if (InstalledFonts.isInstalled(result))
                return result;
        }

        if (result.contains("-"))
        {
            result = result.replace('-', ' ');
            if (InstalledFonts.isInstalled(result))
                return result;
        }

        String fontFamily = findFirstAvailableFont(result.split("[ _]"));
        if (fontFamily != null)
        {
            return fontFamily;
        }

        fontFamily = findFirstAvailableFont(splitWords(result));
        if (fontFamily != null)
        {
            return fontFamily;
        }

        if (altName != null)
        {
            return getFontFamily(altName);
        }

        return null;
    }

    /**
     * Tries word prefixes from longest to shortest and returns the first installed one. For
     * example, Foo, Sans, Bold tries Foo Sans Bold, Foo Sans, then Foo. It returns null when none
     * is installed.
     */
    private String findFirstAvailableFont(String[] words)
    {
        for (int k = words.length; k > 0; k--)
        {
            TextBuilder fontCssName = new TextBuilder();
            for (int t = 0; t < k; t++)
            {
                if (fontCssName.length() > 0)
                    fontCssName.append(" ");

                fontCssName.append(StringHelper.trim(words[t]));
            }
            if (InstalledFonts.isInstalled(fontCssName.toString()))
                return fontCssName.toString();
        }

        return null;
    }

    /**
     * Splits at case changes. A space goes before an uppercase letter that follows a non-uppercase
     * one, or that starts a new word after an uppercase run. FooSansBold gives Foo, Sans, Bold,
     * and ABCFont gives ABC, Font.
     */
    private String[] splitWords(String value)
    {
        TextBuilder value0 = new TextBuilder();
        for (int q = 0; q < value.length(); q++)
        {
            if (q == 0)
                value0.append(value.charAt(q));
            else
            {
                if (CharHelper.isUpper(value.charAt(q)))
                    if (!CharHelper.isUpper(value.charAt(q - 1)) || value.length() > q + 1 && !CharHelper.isUpper(value.charAt(q + 1)))
                        value0.append(" ");
                value0.append(value.charAt(q));
            }
        }
        return value0.toString().split(" ");
    }

    /**
     * Same case-change rule as splitWords, using Character. It returns the spaced string instead
     * of an array.
     */
    private String spaceCamelCase(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (int q = 0; q < s.length(); q++)
        {
            if (q == 0)
                sb.append(s.charAt(q));
            else
            {
                if (Character.isUpperCase(s.charAt(q)))
                    if (!Character.isUpperCase(s.charAt(q - 1)) || s.length() > q + 1 && !Character.isUpperCase(s.charAt(q + 1)))
                        sb.append(" ");
                sb.append(s.charAt(q));
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the text after the last plus sign. ABCDEF+Foo gives Foo.
     */
    private String stripSubsetPrefix(String fontName)
    {
        String[] parts = StringHelper.split(fontName, '+');
        return parts[parts.length - 1];
    }

    /**
     * Only position, size and bytes are used. The mask, rotation, flip and clip arguments do not
     * change the output.
     */
    @Override
    public void drawImage(PointF2 position, SizeF2 size, byte[] imageBytes, boolean isImageMask, boolean rotate, boolean skipFlip, TextState clip)
    {
        this.writeImage(imageBytes, position.copy(), size.copy(), null);
    }

    /**
     * Embed-all mode writes the bytes inline with their detected format. Otherwise the image is
     * named, saved through the callback, and referenced by the name the callback returns, which
     * may differ from the proposed one.
     */
    private void writeImage(byte[] imageBytes, PointF2 pos, SizeF2 size, Integer index)
    {
        if (options.getPartsEmbedding().isEmbedAll())
        {
            int imageMode = textEncoder.detectImageFormat(imageBytes, 0);
            htmlWriter.writeImage(imageBytes, imageMode, size.copy(), StringHelper.Empty, pos.copy(), index);
        }
        else
        {
            int[] args = new int[] { 0 };
            String imageUri = textEncoder.getImageName(imageBytes, 0, args);
            int imageMode = args[0];
            imageUri = callback.saveImage(imageBytes, imageMode, imageUri);

            htmlWriter.writeImage(imageUri, size.copy(), StringHelper.Empty, pos.copy(), index);
        }
    }

    /**
     * Mode passed when naming rasterized canvas images: 2 when SVG compression is on, 1 otherwise.
     */
    private int getImageMode()
    {
        return options.isCompressSvg() ? 2 : 1;
    }

    /**
     * Same as drawImage, but the resource id is passed through to the writer as the image index.
     */
    public void drawImage(PointF2 position, SizeF2 size, byte[] imageBytes, int resourceId)
    {
        writeImage(imageBytes, position.copy(), size.copy(), Integer.valueOf(resourceId));
    }

    /**
     * In vector fixed layout the first canvas of a page opens the view divs. Only direct child
     * canvases are rendered, each with its id. Other children and the id map are not used.
     */
    @Override
    public void drawCanvas(Canvas2 canvas, Map<PathNode, Integer> elementIdMap)
    {
        if (options.isFixedLayout() && options.isVectorMode() && hasPendingStyle)
        {
            writeViewStyles();
            hasPendingStyle = false;
        }

        for (int i = 0; i < canvas.getChildCount(); i++)
        {
            Canvas2 c = TypeConverter.castAs(canvas.getChild(i), Canvas2.class);
            if (c != null)
                renderCanvas(c, c.getId());
        }
    }

    private static boolean isIdentityMatrix(Matrix2 matrix)
    {
        return FloatHelper.areEqual(matrix.getM11(), 1.0F)
            && FloatHelper.areEqual(matrix.getM22(), 1.0F)
            && FloatHelper.areEqual(matrix.getM12(), 0.0F)
            && FloatHelper.areEqual(matrix.getM21(), 0.0F)
            && FloatHelper.areEqual(matrix.getOffsetX(), 0.0F)
            && FloatHelper.areEqual(matrix.getOffsetY(), 0.0F);
    }

    /**
     * Renders one canvas as an image inside a relatively positioned div. This happens only in
     * fixed layout and only when the canvas tree holds something other than nested canvases.
     */
    private void renderCanvas(Canvas2 canvas, String imageTag)
    {
        if (!this.options.isFixedLayout() || !containsNonCanvas(canvas))
            return;

        htmlWriter.beginDiv()
                  .style()
                  .setStyle(43, "relative");

        // Correct position if TJ adjustment is used.
        if (options.isAdjustPosition())
            htmlWriter.setStyle(47, htmlWriter.toEm(-((Float) currentState.get(4)).floatValue()));

        // In vector mode the canvas id goes into the wrapper's style.
        if (!StringHelper.isNullOrEmpty(imageTag) && options.isVectorMode())
        {
            htmlWriter.setStyle(50, imageTag);
        }

        if (!this.options.isFixedLayout())
        {
            htmlWriter.setStyle(50, "-1");
        }

        htmlWriter.applyStyle();

        // Bounds cover the whole canvas tree. UnitConverter turns their size into the page units
        // compared with lastX and lastY.
        RectangleF2 bounds = new BoundsCalculator().calculate(canvas).copy();

        float pi2Width = (float) UnitConverter.convert(bounds.getBoundsWidth());
        float pi2Height = (float) UnitConverter.convert(bounds.getBoundsHeight());

        float pageWidth = lastX;
        float pageHeight = lastY;

        if (options.getRasterImagesMode() == 4)
        {
            // Crop the image to the page
            pageWidth = pi2Width > lastX ? lastX : pi2Width <= 0.0F ? lastX : pi2Width;
            // Raster mode 4 crops to the page. For example, a width of 700 on a 600-wide page
            // gives 600, and a width of 0 or less also falls back to 600.
            pageHeight = pi2Height > lastY ? lastY : pi2Height <= 0.0F ? lastY : pi2Height;
        }

        Page2 page;

        // SVG output always uses the full page, and the writer is told the page size.
        if (this.options.getPartsEmbedding().isImagesAsSvg())
        {
            page = new Page2(lastX, lastY);
            htmlWriter.setPageSize(new SizeF2(lastX, lastY));
        }
        else
            page = new Page2(pageWidth, pageHeight);

        // The uncropped bounds are kept as the render rectangle for mode 4.
        RectangleF2 pageRect = bounds.copy();

        if (options.getRasterImagesMode() == 4)
        {
            // Vector mode grows the bounds by half a unit on each side before scaling.
            if (options.isVectorMode())
                bounds.inflate(0.5F, 0.5F);

            Matrix2 scale = new Matrix2();

            // The scale maps bounds to converted size per axis, and a zero-size axis gets 1. It is
            // folded into the canvas transform, and a result equal to the identity matrix is
            // dropped.
            scale.scale(FloatHelper.areEqual(bounds.getBoundsWidth(), 0.0F) ? 1.0F : pi2Width / bounds.getBoundsWidth(), bounds.getBoundsHeight() == 0.0F ? 1.0F : pi2Height / bounds.getBoundsHeight());

            canvas.setTransform(canvas.getTransform() == null ? new Matrix2() : canvas.getTransform());

            canvas.getTransform().multiply(scale, 0);
            if (isIdentityMatrix(canvas.getTransform()))
                canvas.setTransform((Matrix2) null);

            // Unwrap a plain canvas that only holds another canvas
            if (canvas.getTransform() == null && (canvas.getClip() == null || canvas.getClip().getChildCount() == 0) && canvas.getOpacityMask() == null && canvas.getChildCount() == 1
                    && canvas.getChild(0) instanceof Canvas2)
                canvas = (Canvas2) canvas.getChild(0);

            if (this.options.isVectorMode())
                scale.transform(bounds.copy()).intersect(pageRect);
            else
            {
                RectangleF2 empty = RectangleF2.Empty;
                empty.intersect(pageRect);
                empty.intersect(bounds);
            }
        }

        // The canvas is put on the page only after the unwrapping above, so an unwrapped inner
        // canvas is the one rendered.
        page.addChild((ApsNode) canvas);

        // Mode 4 writes the canvas either as inline bytes, as an SVG file saved through
        // ImageResourceSaver, or as a named file whose bytes are gzipped when the mode is 6.
        if (options.getRasterImagesMode() == 4)
        {
            if (this.options.getPartsEmbedding().isEmbedAll())
            {
                byte[] imageBytes = ImageEncoder.renderToBytes(page, pageRect.copy());
                htmlWriter.writeImage(imageBytes, bounds.copy(), this.options.getPartsEmbedding().isImageAsBackground());
            }
            else if (this.options.getPartsEmbedding().isImagesAsSvg())
            {
                // The saver records the last file name it saved. After rendering, that name is the
                // image written to the page.
                ImageResourceSaver imageResourceSaver = new ImageResourceSaver(callback, this, this.options.isCompressSvg());
                RasterOptions rasterOptions = new RasterOptions();
                rasterOptions.setReleaseOptions(false);
                rasterOptions.setImageSaver(imageResourceSaver);
                rasterOptions.setDrawAsImage(true);
                rasterOptions.setApplyClip(false);
                Page2[] imagePages = new Page2[] { page };
                RasterRenderer.render(imagePages, rasterOptions, pageRect.copy());
                page = imagePages[0];
                htmlWriter.writeImage(imageResourceSaver.getLastFileName(), bounds.copy(), this.options.getPartsEmbedding().isImageAsBackground());
            }
            else
            {
                byte[] imageBytes = ImageEncoder.renderToBytes(page, pageRect.copy());
                int[] args = new int[] { 0 };
                String imageName = textEncoder.getImageName(imageBytes, getImageMode(), args);
                int imageMode = args[0];
                // convertBytes gzips only for mode 6, so other modes are saved unchanged.
                String savedName = callback.saveImage(ImageResourceSaver.convertBytes(imageBytes, imageMode), imageMode, imageName);
                htmlWriter.writeImage(savedName, bounds.copy(), this.options.getPartsEmbedding().isImageAsBackground());
            }
        }
        else
        {
            // Other raster modes render to bytes using the options and write them inline or as a
            // saved file.
            byte[] imageBytes = ImageEncoder.renderToBytes(page, this.options);

            if (this.options.getPartsEmbedding().isEmbedAll())
            {
                int imageMode = ImageEncoder.getImageFormat(this.options.getRasterImagesMode());
                htmlWriter.writeImage(imageBytes, bounds.copy(), imageMode, StringHelper.Empty, null);
            }
            else
            {
                int[] args = new int[] { 0 };
                String imageUri = textEncoder.getImageName(imageBytes, 0, args);
                int imageMode = args[0];
                imageUri = callback.saveImage(imageBytes, imageMode, imageUri);
                htmlWriter.writeImage(imageUri, bounds.copy(), StringHelper.Empty, null);
            }
        }

        // Closes the wrapper div and clears the page size that the SVG branch may have set.
        htmlWriter.endElement();
        htmlWriter.setPageSize(SizeF2.Empty.copy());
    }

    /**
     * Saves a 1x1 PNG through the callback and returns its URI. endPage uses it as the clickable
     * image inside link overlays. The bitmap and stream are disposed in finally blocks.
     */
    private String getImageLinkUri()
    {
        Bitmap2 bmp = new Bitmap2(1, 1);
        String imageUri;
        try
        {
            MemoryStream2 stream = new MemoryStream2();
            try
            {
                bmp.save(stream, ImageFormat2.png());
                byte[] imageBytes = stream.toArray();
                int[] args = new int[] { 0 };
                String imageName = textEncoder.getImageName(imageBytes, 0, args);
                int imageMode = args[0];
                imageUri = callback.saveImage(imageBytes, imageMode, imageName);
            }
            finally
            {
                if (stream != null)
                    stream.dispose();
            }
        }
        finally
        {
            if (bmp != null)
                bmp.dispose();
        }
        return imageUri;
    }

    /**
     * A layer whose state has entry 34 only pushes that value, which getRotation then reports, and
     * opens no element. Any other layer pushes 0 and opens a layer div, writing the view divs
     * first when they are still pending. endLayer relies on this pairing.
     */
    @Override
    public void beginLayer(TextState v)
    {
        if (v.has(34))
        {
            opacityStack.push(TypeConverter.unbox(v.get(34), float.class));
            return;
        }
        opacityStack.push(0.0F);
        if (this.options.isFixedLayout() && hasPendingStyle)
        {
            writeViewStyles();
            hasPendingStyle = false;
        }
        htmlWriter.beginDiv()
                  .setAttribute(9, StringHelper.concat(new String[] { StringHelper.replace(options.getCssClassPrefix().getValue(), ' ', '.'), "layer" }));
        // Entry 33 supplies one attribute value for the layer div.
        if (v.has(33))
        {
            htmlWriter.setAttribute(43, (String) v.get(33));
        }
    }

    @Override
    public void endLayer()
    {
        // Only entries pushed as 0 opened a div, so only those close one.
        if (FloatHelper.areEqual(opacityStack.pop().floatValue(), 0.0F))
            htmlWriter.endElement();
    }

    /**
     * The top of the layer stack read as degrees of rotation. It is 0 when no layer is open.
     */
    private float getRotation()
    {
        return opacityStack.size() > 0 ? opacityStack.peek().floatValue() : 0.0F;
    }

    public String getLinkHref(LinkTarget target)
    {
        String name = null;

        if (target.getType() == 0)
        {
            // link to website
            name = target.getUri();

            // A null or empty URI becomes an empty href.
            if (StringHelper.isNullOrEmpty(name))
                name = StringHelper.Empty;
            else if (StringHelper.startsWith(name, "www.", (short) 5))
                name = StringHelper.format("http://{0}", new Object[] { name });
        }
        else if (target.getType() == 1 && target.getDestinationType() == 7 && pathsByPage != null && pathsByPage.size() > 0)
        {
            // link to a position on a page of the document
            Integer pageindex = target.getPageIndex();
            // The target rectangle must equal a stored destination on its page. Its position in
            // the list gives the anchor index.
            if (pathsByPage.containsKey(target.getPageIndex()))
            {
                LinkedList<RectangleF2> paths = pathsByPage.get(target.getPageIndex());
                for (int pindex = 0; pindex < paths.size(); pindex++)
                {
                    if (RectangleF2.areEqual(paths.get(pindex), target.getRectangle()))
                    {
                        TextBuilder linkStyle = new TextBuilder();
                        // Split output puts the page's file name in front of the anchor, for
                        // example page3.html#3_0. Single-file output uses only #3_0.
                        if (options.isSplitIntoPages() && pageStyles != null && pageStyles.containsKey(pageindex))
                        {
                            linkStyle.append(pageStyles.get(pageindex));
                        }

                        return linkStyle.appendFormat("#{0}_{1}", new Object[] { pageindex, Integer.valueOf(pindex) }).toString();
                    }
                }
                return name;
            }
        }

        return name;
    }

    @Override
    public void beginLink(LinkTarget target)
    {
        // Only records the link. renderText opens it around every text run until endLink, so one
        // link may span several anchor elements.
        currentLink = new LinkInfo(getLinkHref(target), target);
    }

    /**
     * A null link writes nothing. Type 0 targets open in a new window.
     */
    private void openLink(LinkInfo info)
    {
        if (info == null)
            return;

        htmlWriter.beginLink(info.getHref());
        if (info.getTarget().getType() == 0)
            htmlWriter.setAttribute(32, "_blank");
    }

    @Override
    public void endLink()
    {
        currentLink = null;
    }

    /**
     * Closes the anchor opened by openLink for the same link.
     */
    private void closeLink(LinkInfo currentLink)
    {
        if (currentLink != null)
            htmlWriter.endElement();
    }

    @Override
    public void setDestinations(Map<Integer, LinkedList<RectangleF2>> pathsByPage)
    {
        // The map is replaced as given. It may be null, which endPage and getLinkHref check before
        // use.
        this.pathsByPage = pathsByPage;
    }

    @Override
    public void setLinks(Map<Integer, Map<LinkTarget, RectangleF2>> linksByPage)
    {
        // Single-style mode renumbers the pages after the current one, in the iteration order of
        // the given map. For example, at page 4 two entries become pages 5 and 6.
        if (!singleStyle)
        {
            this.linksByPage = linksByPage;
            return;
        }

        this.linksByPage = new HashMap<Integer, Map<LinkTarget, RectangleF2>>();
        int i = 0;
        for (Map<LinkTarget, RectangleF2> linkTargetRectangles : linksByPage.values())
            this.linksByPage.put(pageNumber + 1 + i++, linkTargetRectangles);
    }

    /**
     * Depth-first search through nested canvases. It returns true at the first child that is not a
     * canvas.
     */
    private static boolean containsNonCanvas(Canvas2 canvas)
    {
        for (int i = 0; i < canvas.getChildCount(); i++)
        {
            ApsNode node = canvas.getChild(i);
            if (!(node instanceof Canvas2))
                return true;

            if (containsNonCanvas(TypeConverter.castAs(node, Canvas2.class)))
                return true;
        }
        return false;
    }

    /**
     * Closes and disposes the page's text writer. The null check makes repeated calls do nothing.
     */
    private void disposeCssBuilder()
    {
        if (cssWriter == null) return;

        cssWriter.close();
        cssWriter.dispose();
        cssWriter = null;
    }

    /**
     * Finishes and disposes the CSS builder. Setting it to null makes openPageWriters start a new
     * buffer for the next page.
     */
    private void disposeWriter()
    {
        if (cssBuilder == null) return;

        cssBuilder.finish();
        cssBuilder.dispose();
        cssBuilder = null;
    }

    /**
     * Releases both writers. Either may already be null.
     */
    public void disposeResources()
    {
        disposeCssBuilder();
        disposeWriter();
    }

    /**
     * Disposal also clears the raster cache that the constructor reset.
     */
    protected void disposeInternal(boolean disposing)
    {
        if (disposing)
        {
            disposeResources();
            RasterRenderer.resetCache();
        }
    }

    @Override
    public void dispose()
    {
        disposeInternal(true);
        ObjectDisposer.suppressFinalize(this);
    }

    /**
     * Sends a tracking event when a tracker is present. The second argument is 0 at beginPage and
     * 1 at endPage.
     */
    private void recordPosition(int rectIndex, int pageNumber)
    {
        if (drawingTarget == null) return;

        drawingTarget.track(new RenderEvent(rectIndex, 0, pageNumber));
    }

    /**
     * Pairs the href computed at beginLink with its target. The target type decides whether the
     * anchor opens a new window.
     */
    private class LinkInfo
    {
        private String href;
        private LinkTarget linkTarget;

        LinkInfo(String href, LinkTarget linkTarget)
        {
            this.href = href;
            this.linkTarget = linkTarget;
        }

        String getHref() { return href; }

        LinkTarget getTarget() { return linkTarget; }
    }

    /**
     * Image saver given to the raster renderer for SVG output. It keeps the last saved file name
     * for renderCanvas, and it stores image bytes and names in the owner's maps so identical
     * images are saved once.
     */
    public static class ImageResourceSaver implements ImageSaver
    {
        private ResourceCallback callback;
        private String lastFileName;
        private HtmlPageRenderer owner;
        private final boolean useSvgz;

        public ImageResourceSaver(ResourceCallback callback, HtmlPageRenderer owner, boolean useSvgz)
        {
            this.callback = callback;
            this.owner = owner;
            this.useSvgz = useSvgz;
        }

        public String getLastFileName() { return lastFileName; }

        /**
         * Byte-by-byte equality. saveImage uses it to confirm that a hash match is really the same
         * image.
         */
        static boolean bytesEqual(byte[] first, byte[] second)
        {
            if (first.length != second.length)
                return false;

            for (int i = 0; i < first.length; i++)
                if (first[i] != second[i])
                    return false;

            return true;
        }

        @Override
        public String saveImage(byte[] imageBytes, int format, String documentName)
        {
            // Reuse the name of an identical image that was already saved
            String fileName = computeHash2(new MemoryStream2(imageBytes));
            // A hit needs both the same hash and equal bytes before the stored name is reused.
            byte[] imageContent = owner.imageBytesByKey.get(fileName);

            if (imageContent != null && bytesEqual(imageBytes, imageContent))
            {
                return owner.imageNameByKey.get(fileName);
            }

            // Format 1 keeps the default .png extension. Formats 0, 2, 3 and 4 map to .jpg, .bmp,
            // .gif and .tiff. Any other value falls back to format 7 with .png.
            int imageFormat = 7;
            String extension = ".png";
            switch (format)
            {
                case 0:
                    imageFormat = 0;
                    extension = ".jpg";
                    break;
                case 1:
                    imageFormat = 1;
                    break;
                case 2:
                    imageFormat = 2;
                    extension = ".bmp";
                    break;
                case 3:
                    imageFormat = 3;
                    extension = ".gif";
                    break;
                case 4:
                    imageFormat = 4;
                    extension = ".tiff";
                    break;
                default:
                    break;
            }

            // The file name is the owner's image base name plus the extension. The callback's
            // returned name is the one stored and returned.
            String imageName = callback.saveImageFile(imageBytes, imageFormat, StringHelper.concat(new String[] { owner.textEncoder.getBaseName(), extension }));
            owner.imageBytesByKey.put(fileName, imageBytes);
            owner.imageNameByKey.put(fileName, imageName);

            return imageName;
        }

        @Override
        public String saveBlob(byte[] blobBytes, String documentName)
        {
            // Blobs are cached through the callback like fonts, under hash, length and extension.
            // On a cache hit the cached name is returned without saving again.
            String key = StringHelper.format("{0}_{1}", new Object[] { computeHash2(new MemoryStream2(blobBytes)), TypeConverter.toInvariantString(Integer.valueOf(blobBytes.length)) });
            String[] args = new String[] { documentName };
            boolean notCached = !callback.tryGetResourceName(StringHelper.format("{0}_{1}", new Object[] { key, PathHelper.getExtension(documentName) }), args);
            String blobName = args[0];
            if (notCached)
            {
                blobName = callback.saveResource(new MemoryStream2(blobBytes), documentName);
                callback.cacheResourceName(StringHelper.format("{0}_{1}", new Object[] { key, PathHelper.getExtension(documentName) }), blobName);
            }
            return blobName;
        }

        public static byte[] convertBytes(byte[] data, int format)
        {
            // SVGZ
            return format == 6 ? GzipCompressor.compress(data) : data;
        }

        @Override
        public String saveSvg(byte[] imageBytes, String documentName)
        {
            // Compressed output uses format 6 and .svgz, which convertBytes gzips. Otherwise it
            // uses format 5 and .svg.
            int imageFormat = this.useSvgz ? 6 : 5;
            String extension = this.useSvgz ? ".svgz" : ".svg";

            // The SVG bytes are decoded as UTF-8 and re-encoded before any compression.
            byte[] data = convertBytes(ImageEncoder.encodeSvg(CodePageEncoding.getUtf8().getString(imageBytes)), imageFormat);

            // The saved name is kept so renderCanvas can write it after rendering.
            lastFileName = callback.saveImage(data, imageFormat, StringHelper.concat(new String[] { owner.textEncoder.getBaseName(), extension }));
            return lastFileName;
        }
    }

    // Ignores close() so the stream stays usable; closeStream() closes it for real.
    private static class NonClosingStream extends MemoryStream2
    {
        /**
         * saveFontFiles rewinds and reads the same copy for each font format, so close() must keep
         * it usable.
         */
        @Override
        public void close() { }

        /**
         * The only real close, called from the finally block in saveFontFiles.
         */
        public void closeStream() { super.close(); }
    }
}
