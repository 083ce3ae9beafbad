/*
 * Writes pages as HTML whose content is placed with CSS. A caller drives it through the
 * BaseRenderer call sequence: startPageAt and moveTo open a page box, beginSection, beginElement,
 * drawString and endElement emit layers and text, writeResource emits vector or raster graphics,
 * and endPage and flush close the markup and write the styles. All markup goes through one
 * StyleBuilder. Each startPage rebinds it to a fresh StreamWriter and HtmlStyleWriter, while a
 * FontStyleSheet gathers @font-face and extra rules. Shared state includes the page size, buffered
 * shifted text runs, the current anchor, a rotation stack and per-page link and fragment maps.
 * Fonts, images and SVG go to sinks taken from the options, or are inlined as data.
 */
package com.belvovio.metadata.internal.c.a.n.internal.css;

import com.belvovio.metadata.internal.core.imaging.rendering.internal.compression.GzipCompressor;
import com.belvovio.metadata.internal.cryptography.digest.Md5Digest;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.embedding.FontTableRecord;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.fontcheck.FontAvailability;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.fonts.FontIndexRef;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.fontwriters.EotFontWriter;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.fontwriters.WoffFontWriter;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.text.foundation.NumericUtils;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.graphics.Font2;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.html.BoxStyle;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.html.CssLength;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.html.FontFile;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.html.FontSink;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.html.HtmlPage;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.html.HtmlSettings;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.html.LinkSink;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.html.PageSink;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.html.ResourceFile;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.html.ResourceSink;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.io.FileNames;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.arrays2.ByteUtils;
import com.belvovio.metadata.internal.arrays2.CharClassifier;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.GcHelper;
import com.belvovio.metadata.internal.arrays2.LongConverter;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.pages.PageFormat;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.parsing.HtmlDocument;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.parsing.HtmlWriter;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.parsing.NamespaceContext;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.parsing.ParentElement;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.parsing.StyleElement;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.raster.RenderBytes;
import com.belvovio.metadata.internal.c.a.n.internal.render.BaseRenderer;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.scene.ContentRecorder;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.drawing2.GroupElement;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.NormalizedBoundsCalculator;
import com.belvovio.metadata.internal.drawing2.SceneNode;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.drawing2.Triple;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.streams.StreamAdapter;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.streams.StreamReader;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.streams.StreamWriter;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.styling.CssFormats;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.styling.HtmlStyleWriter;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.styling.ImageCodec;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.styling.StyleBuilder;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.styling.StyleSink;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.stylesheet.CssStyle;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.stylesheet.FontStretch;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.stylesheet.FontStyle;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.stylesheet.FontStyleSheet;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.stylesheet.FontWeight;
import com.belvovio.metadata.internal.svg.SvgExportOptions;
import com.belvovio.metadata.internal.svg.SvgExporter;
import com.belvovio.metadata.internal.svg.SvgResourceCallback;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.n.internal.scene.AttributeSet2;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.textmodel.TextLineSplitter;
import com.belvovio.metadata.internal.core.imaging.rendering.internal.textmodel.TextLineSplitter.FontRendering;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 Base class for renderers that write pages as HTML and position the content with CSS.
 */
public abstract class CssHtmlRenderer extends BaseRenderer {
    public static final String STYLE_FILE_NAME = "style.css";
    /**
     * False until the first startPage. The first page takes the output path and the caller's
     * stream; every later page gets an indexed name from pageNames.
     */
    private boolean pageStarted;
    /**
     * Starts from the options, then startPage replaces it with the page's own setting.
     * closeResources closes outputStream only while this is false.
     */
    private boolean leaveStreamOpen;
    private StyleSink styleSink;
    private ImageCodec imageCodec;
    private StyleBuilder styleWriter;
    private String title;
    /**
     * Set to 2 while a clip group opened by writeClip is open, and to 1 after leaving it. It
     * starts at 0, so the first plain paragraph in non-fixed layout also calls exitLayerMode.
     */
    private int nestingState;
    private List<FontEntry> fontEntries;
    /**
     * The options page map inverted (value to key), filled once by collectPageMap. endPage uses it
     * to turn pageCount into the key under which tocFragments stores that page's rectangles.
     */
    private Map<Integer, Integer> pageIndexMap = new HashMap<>();
    private RenderOptions options;
    /**
     * Size of the current page, set by moveTo. writeGroupElement uses it to clamp rendered
     * graphics, and writePageViewStyle and the RTL text position use it too.
     */
    private float pageWidth;
    private float pageHeight;
    /**
     * Largest page width and height seen so far. writeMinSizeStyle turns them into min-width and
     * min-height, so every inline page box can hold the largest page.
     */
    private float maxPageWidth;
    private float maxPageHeight;
    /**
     * Running number used by buildPageName while pageNames is filled.
     */
    private int pageNameCounter;
    private StreamWriter streamWriter;
    /**
     * When true, onStateChanged stops writing a new document start in single-page mode once a page
     * exists, and setPatterns renumbers incoming link pages to follow pageCount.
     */
    private boolean nestedMode;
    private String outputFileName;
    private FontStyleSheet resourceWriter;
    private ByteStream spareStream;
    private ImageOutput spareOutput;
    private OutputStream outputStream;
    private final String unsetName = null;
    private String spareName;
    /**
     * Index given to the next page after the first. startPage names the page from pageNames with
     * it and then increments it.
     */
    private int pageIndex;
    /**
     * Count of pages begun, incremented by moveTo. It keys pageLinks, is looked up in
     * pageIndexMap, and steers when writeDocumentStart writes the helper styles.
     */
    private int pageCount;
    /**
     * Font size in points that length output falls back to. Margins use it as their base size,
     * endPage divides fragment coordinates by it, and each text run restores the style writer to
     * it when done.
     */
    public static final float BASE_FONT_SIZE = 12.0F;
    private String pageDisplay;
    /**
     * Link set by beginLink and cleared by endLink. Every text run written meanwhile is wrapped in
     * an element opened from it.
     */
    private Anchor currentAnchor;
    private ContentRecorder contentRecorder;
    /**
     * Rectangles per page number that become id-tagged spans in endPage and targets for internal
     * links in linkHref. setClipPaths replaces the whole map.
     */
    private Map<Integer, LinkedList<FloatRectangle>> tocFragments = new HashMap<>();
    /**
     * Link rectangles per page, keyed by pageCount. endPage writes one positioned clickable box
     * per entry.
     */
    private Map<Integer, Map<Effect, FloatRectangle>> pageLinks = new HashMap<>();
    /**
     * Created only in multi-page mode. It maps a page index to that page's output file name, and
     * linkHref uses it to prefix fragment links.
     */
    private Map<Integer, String> pageNames;
    /**
     * One entry per open beginSection: the rotation angle, or 0 for a plain layer div. finish pops
     * it, and getRotation reads the top for the text elements inside.
     */
    private Stack<Float> rotationStack = new Stack<>();
    /**
     * Background image for link boxes. It is created once, lazily, in endPage, and is the empty
     * string when images are embedded.
     */
    private String linkBackgroundImage;
    private String headContent;
    private String baseName;
    private String extension;
    /**
     * Class produced by writeHelperStyles. Each fixed-layout text div starts its class list with
     * it.
     */
    private String textClassName = StringUtils.EMPTY;
    /**
     * Set by moveTo. The first beginElement, beginSection or presentation-mode writeResource then
     * writes the page view wrapper and clears it. endPage closes those two wrapper divs only if it
     * was cleared.
     */
    private boolean pageHeaderPending;
    private List<String> ieSelectors = new LinkedList<>();
    /**
     * Text mode of the previous drawString. Mode 2 writes runs at once; other modes are buffered
     * until the mode or the vertical shift changes.
     */
    private int lastTextMode = 2;
    /**
     * Vertical shift of the buffered runs. flushPendingText writes it as the wrapper's top offset.
     */
    private float pendingTop;
    /**
     * Three parallel lists: entry i of each holds the text, the anchor and the attributes of the
     * same buffered run.
     */
    private List<String> pendingTexts = new LinkedList<>();
    private List<Anchor> pendingAnchors = new LinkedList<>();
    private List<AttributeSet2> pendingAttributes = new LinkedList<>();
    /**
     * Attributes of the current page passed to startPageAt. With margin offset on, moveTo,
     * beginElement and writeGroupElement subtract its value 4 from vertical positions, so it must
     * be set before those run.
     */
    private AttributeSet2 pageAttributes = null;
    /**
     * Image bytes and their written file names, both keyed by the MD5 hex digest.
     * SvgResourceResolver uses them to write identical images only once per renderer.
     */
    private Map<String, byte[]> imageData = new HashMap<>();
    private Map<String, String> imageUrls = new HashMap<>();

    private FontStyleSheet getResourceWriter() {
        return resourceWriter;
    }

    private void setResourceWriter(FontStyleSheet value) {
        resourceWriter = value;
    }

    /**
     Initializes a new instance of the 
     {@link CssHtmlRenderer}
      class. 
     
     @param options Rendering options.
     */
    protected CssHtmlRenderer(RenderOptions options) {
        // Captures the options and the output name used to build page names. The base name and
        // extension are filled only when an output path is given.
        this.options = options;
        imageCodec = new ImageCodec();
        pageNameCounter = 0;
        title = options.getTitle();
        headContent = options.getHeadContent();
        outputFileName = FileNames.getFileName(options.getOutputPath());
        contentRecorder = options.getContentRecorder();
        outputStream = options.getOutputStream();
        if (!StringUtils.isNullOrEmpty(options.getOutputPath())) {
            baseName = FileNames.getFileNameWithoutExtension(options.getOutputPath());
            extension = FileNames.getExtension(options.getOutputPath());
        }
        leaveStreamOpen = options.isStreamLeftOpen();
        // Page names are kept only in multi-page mode. Single-page output has no named pages, so
        // pageNames stays null there.
        if (this.options.isMultiPage()) {
            pageNames = new HashMap<>();
        }
        // Resets the SVG exporter's document counter. dispose resets it again, so each renderer's
        // lifetime counts from a fresh start.
        SvgExporter.resetDocumentCounter();
    }

    private int getNestingState() {
        return nestingState;
    }

    /**
     * Layer mode (2) is entered only through writeClip. While it holds, another writeClip does
     * nothing, and beginElement closes the group before a plain paragraph.
     */
    private void enterLayerMode() {
        nestingState = 2;
    }

    private void exitLayerMode() {
        nestingState = 1;
    }

    /**
     Called when writing namespace definitions before body tag is opened. 
     */
    protected abstract void writeBeforeBody();

    /**
     Called when writing namespace definitions after body tag is opened. 
     */
    protected abstract void writeAfterBody();

    /**
     Returns xml namespace. 
     */
    protected abstract String getNamespace();

    protected StyleBuilder getStyleWriter() {
        return styleWriter;
    }

    /**
     * Linear search through the names registered by setFontName, returning the first match. It
     * expects at least one setFontName call before use, and an unknown name throws
     * IllegalArgumentException carrying the name.
     */
    private FontEntry findFontEntry(String fontName) {
        for (FontEntry entry : fontEntries) {
            if (StringUtils.areEqual(entry.getName(), fontName)) {
                return entry;
            }
        }
        throw new IllegalArgumentException(fontName);
    }

    /**
     * Skipped when a non-empty page map exists. Otherwise it adds getState() names with keys after
     * the current entries. Example: 2 entries, counter 2 and getState() 3 give keys 3, 4, 5 named
     * with numbers 3, 4, 5, and the counter ends at 5.
     */
    private void fillPageNames() {
        if (options.getPageMap() != null && options.getPageMap().size() > 0) {
            return;
        }
        int index = pageNames.size();
        for (int i = 1; i <= getState(); i++) {
            pageNames.put(i + index, buildPageName(++pageNameCounter));
        }
        // The counter is set to the new count, so the next fill numbers its names after these.
        pageNameCounter = pageNames.size();
    }

    /**
     * Runs only with a non-empty page map. It adds one name per map entry after the existing keys,
     * then resets the counter to 0, unlike fillPageNames, which leaves it at the map size.
     */
    private void fillPageNamesFromLinks() {
        if (options.getPageMap() != null && options.getPageMap().size() != 0) {
            int index = pageNames.size();
            for (int i = 1; i <= options.getPageMap().size(); i++) {
                pageNames.put(i + index, buildPageName(++pageNameCounter));
            }
            pageNameCounter = 0;
            return;
        }
    }

    /**
     Gets page options.
     */
    protected final PageFormat getPageFormat() {
        return options.getPageFormat();
    }

    private PageSink getPageSink() {
        return options.getPageSink();
    }

    private FontSink getFontSink() {
        return options.getFontSink();
    }

    private ResourceSink getResourceSink() {
        return options.getResourceSink();
    }

    private LinkSink getLinkSink() {
        return options.getLinkSink();
    }

    /**
     Called when current state has been changed.
     */
    @Override
    public void onStateChanged() {
        // In multi-page mode the names are extended first. Before any page has begun, one name per
        // page-map entry is added as well. Multi-page documents are opened per page by moveTo, not
        // here.
        if (options.isMultiPage()) {
            fillPageNames();
            if (pageCount == 0) {
                fillPageNamesFromLinks();
            }
        }
        if (nestedMode && !options.isMultiPage() && pageCount > 0) {
            return;
        }
        if (!options.isMultiPage()) {
            writeDocumentStart();
        }
    }

    /**
     * Inserts an underscore and the invariant-culture page number between the output base name and
     * its extension. Example: for doc.html, with the extension call returning .html, page 3
     * becomes doc_3.html.
     */
    private String buildPageName(int pageNumber) {
        return StringUtils.concat(new String[] {
                FileNames.getFileNameWithoutExtension(outputFileName),
                "_",
                Equality.format(pageNumber, CultureData.getInvariant()),
                FileNames.getExtension(outputFileName) });
    }

    /**
     * Picks the page box display value from the box style, then takes a fresh stylesheet from the
     * page format. Any earlier one has already been closed by writeStyleSheet or flush.
     */
    public void startPage() {
        pageDisplay = options.getBoxStyle().isInline() ? "inline-block" : "block";

        setResourceWriter(getPageFormat().getStyleSheet());

        HtmlPage page;
        // Pages after the first get their name from pageNames, or from buildPageName when the
        // index is absent. The first page uses the output path and, if present, the caller's
        // stream.
        if (pageStarted) {
            page = new HtmlPage(pageIndex);
            page.setName(pageNames.containsKey(Integer.valueOf(pageIndex))
                    ? pageNames.get(Integer.valueOf(pageIndex)) : buildPageName(pageIndex));
            pageIndex++;
        } else {
            page = new HtmlPage(-1);
            page.setName(options.getOutputPath());

            if (outputStream != null) {
                page.setStream(outputStream);
                page.setLeaveOpen(leaveStreamOpen);
            }

            pageStarted = true;
        }

        // The sink may supply or replace the stream, so outputStream and the leave-open flag are
        // read back from the page after it is added.
        getPageSink().addPage(page);

        outputStream = page.getStream();
        leaveStreamOpen = page.isLeaveOpen();

        // CSS mode 2 writes the page into an in-memory stream so writeStyleSheet can parse it and
        // insert a style element. Other modes write straight to the output.
        if (options.getCssMode() == 2) {
            streamWriter = new StreamWriter(new ByteStream());
        } else {
            streamWriter = new StreamWriter(outputStream);
            streamWriter.setLeaveOpen(leaveStreamOpen);
        }

        styleSink = new HtmlStyleWriter(streamWriter, getResourceWriter());

        // One StyleBuilder is kept for the renderer's whole life; later pages only swap its sink,
        // so whatever state it holds carries from page to page.
        if (styleWriter == null) {
            styleWriter = new StyleBuilder(styleSink);
            styleWriter.setFixedLayout(options.isFixedLayout());
        } else {
            styleWriter.setSink(styleSink);
        }
    }

    private void writeDocumentStart() {
        // Order matters: the page streams must exist before markup is written, and the two hooks
        // run between the html and head openings and before the title, so subclasses can inject
        // namespace content there.
        startPage();
        writeBeforeBody();
        styleWriter.beginHtml(getNamespace(), options.isFixedLayout()).beginHead();
        writeAfterBody();
        styleWriter.writeTitle(title).closeElement().beginBody();

        if (headContent != null) {
            styleWriter.writeHeadContent(headContent).closeElement();
        }

        // Parsed as (multi-page and pageCount 1) or pageCount 0 or separate styles. Single-page
        // mode reaches here from onStateChanged before moveTo, with pageCount 0. Multi-page
        // reaches here from moveTo after the increment, so the first page sees 1 and later pages
        // skip it.
        if (options.isMultiPage() && pageCount == 1 || pageCount == 0 || options.isSeparateStyles()) {
            // write helper styles for super- and subscript, links and text spans
            writeHelperStyles();
        }
    }

    private void writeHelperStyles() {
        // Spaces in the body class become dots, so a class list turns into one compound selector.
        // Example: body class "pg main" gives ".pg.main sup".
        String bodyId = StringUtils.replace(options.getBodyStyle().getClassName(), ' ', '.');

        CssStyle superscriptCss = new CssStyle();
        superscriptCss.setVerticalAlign("baseline");
        superscriptCss.setPosition("relative");
        superscriptCss.setTop("-0.4em");

        CssStyle subscriptCss = new CssStyle();
        subscriptCss.setVerticalAlign("baseline");
        subscriptCss.setPosition("relative");
        subscriptCss.setTop("0.4em");

        // Superscript and subscript are shifted by 0.4em relative to the baseline instead of
        // changing the line's vertical alignment.
        styleWriter.addRule(StringUtils.format(".{0} sup", new Object[] { bodyId }), superscriptCss).addRule(
                StringUtils.format(".{0} sub", new Object[] { bodyId }), subscriptCss);

        // Fixed layout also adds rules to the stylesheet at priority 2: link underline removal,
        // object rules for presentation mode with document type 4, and a grlink rule for the
        // full-size link boxes that endPage writes.
        if (options.isFixedLayout()) {
            // add hyperlinks styles
            TextBuilder pageLinkCss = new TextBuilder();
            pageLinkCss.appendFormat(".{0} a", new Object[] { bodyId }).append(":link {text-decoration:none;}\n");
            if (options.isPresentationMode() && options.getDocumentType() == 4) {
                pageLinkCss.appendFormat(".{0} object", new Object[] { bodyId }).append(" { pointer-events:none; }\n");
            }

            if (options.hideObjectSelection()) {
                pageLinkCss.appendFormat(".{0} object::selection", new Object[] { bodyId }).append(" { background:none; }\n");
            }

            getResourceWriter().addStyle(pageLinkCss.toString(), 2);

            getResourceWriter().addStyle(StringUtils.format(
                    ".{0}grlink {{ position:relative;width:100%;height:100%;z-index:1000000; }}\n",
                    new Object[] { bodyId }), 2);
        }

        // Creates the class shared by all text divs from two style values (absolute and nowrap)
        // and keeps its name in textClassName for beginElement.
        styleWriter.newStyle().style(43, "absolute").style(49, "nowrap");
        boolean[] classExists = new boolean[] { false };
        textClassName = styleWriter.createClass(classExists);
        boolean useHack = classExists[0];
    }

    private void closeRootGroup() {
        // Closes the two outermost open elements before writing styles, because writeStyleSheet
        // may reparse the whole buffered document and then closes the streams.
        styleWriter.closeElement().closeElement();
        writeStyleSheet();
    }

    /**
     Writes CSS styles associated with current page.
     */
    public void writeStyleSheet() {
        // Pushes the style sink's buffered output into streamWriter first, so the buffered
        // document is complete before it is reread.
        styleSink.flush();

        if (options.getCssMode() == 2) {
            // embed style block in the document head
            streamWriter.flush();
            // The in-memory page is rewound and loaded as an HtmlDocument with normalization off,
            // so its markup is kept as written apart from the inserted style element.
            streamWriter.getBaseStream().seek(0L, 0);

            HtmlDocument htmlDoc = new HtmlDocument();
            HtmlWriter htmlWriter = new HtmlWriter(streamWriter.getBaseStream());
            htmlWriter.setNormalize(false);
            htmlWriter.setSettings(new HtmlSettings());
            htmlDoc.load(htmlWriter);

            ParentElement head;
            StyleElement style;

            // With a namespace, the head is found through the prefix htmlns bound to it, because
            // an unprefixed path step matches only elements with no namespace. The style element
            // is created in the same namespace.
            if (StringUtils.isNullOrEmpty(getNamespace())) {
                head = htmlDoc.selectSingleNode("/html/head");
                style = htmlDoc.createElement("style");
            } else {
                NamespaceContext nsManager = new NamespaceContext(htmlDoc.getNameTable());
                nsManager.addNamespace("htmlns", getNamespace());
                head = htmlDoc.selectNode("/htmlns:html/htmlns:head", nsManager);
                style = htmlDoc.createElementNs("style", getNamespace());
            }

            // A document without a head cannot take the styles, so this fails with
            // IllegalStateException instead of dropping them.
            if (head == null) {
                throw new IllegalStateException("Head element not resolved.");
            }

            style.setAttribute("type", "text/css");

            // The stylesheet is flushed and rewound so the reader gets every rule added for this
            // page. The reader leaves the stream open because clearResourceWriter closes it
            // afterwards.
            getResourceWriter().flush();

            // write all styles and update output
            getResourceWriter().getStream().seek(0L, 0);
            StreamReader reader = new StreamReader(getResourceWriter().getStream());
            try {
                reader.setLeaveOpen(true);
                style.setInnerText(reader.readToEnd());
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }

            head.appendChild(style);

            // The rebuilt document is saved into the real output. The writer leaves the stream
            // open so closeResources alone decides whether to close it.
            StreamWriter writer = new StreamWriter(outputStream);
            try {
                writer.setLeaveOpen(true);
                htmlDoc.save(writer);
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }

            clearResourceWriter();
        } else if (options.isSeparateStyles()) {
            clearResourceWriter();
        }

        // Closes the style sink, the page writer and, unless it must stay open, the output stream.
        // After this the next page needs startPage.
        closeResources();
    }

    private void finishPageOutput() {
        clearResourceWriter();
    }

    private void writeMinSizeStyle() {
        // Only inline page boxes need a minimum size; block boxes return at once. The rule uses
        // the largest page seen, so every page div is at least as large as the biggest page.
        if (!options.getBoxStyle().isInline()) {
            return;
        }

        TextBuilder css = new TextBuilder();
        css.appendLine("body > div {");
        css.appendLine(StringUtils.concat(new String[] { "min-width: ", styleWriter.formatLength(maxPageWidth), ";" }));
        css.appendLine(StringUtils.concat(new String[] { "min-height: ", styleWriter.formatLength(maxPageHeight), ";" }));
        css.appendLine("}");

        getResourceWriter().addStyle(css.toString(), 1);
    }

    @Override
    public final void flush() {
        // Single-page output is closed only here, while multi-page output was already closed per
        // page in endPage. The stylesheet is released in both cases.
        if (!options.isMultiPage()) {
            writeMinSizeStyle();
            closeRootGroup();
        }

        finishPageOutput();
    }

    private void writePageViewStyle() {
        // Opens two divs that endPage closes when pageHeaderPending was cleared. The outer one
        // gets the body class followed by "view"; the inner one gets relative placement and style
        // 18 set to the page width.
        styleWriter.openDiv().attribute(9,
                StringUtils.format("{0}{1}", new Object[] {
                        StringUtils.replace(options.getBodyStyle().getClassName(), ' ', '.'), "view" }));

        styleWriter.openDiv().newStyle()
                .style(43, "relative")
                .style(18, styleWriter.formatLength(pageWidth));

        // fix line height in explorer
        TextBuilder sb = new TextBuilder();
        boolean[] classExists = new boolean[] { false };
        // The two created class names are joined with a space into one class list. classExists
        // carries the created-or-reused flag from one createClass call to the next.
        sb.append(styleWriter.createClass(classExists)).appendChar(' ');
        boolean useHack = classExists[0];

        styleWriter.newStyle().style(16, styleWriter.formatLength(pageHeight));

        classExists[0] = useHack;
        String explorerHeightFix = styleWriter.createClass(classExists);
        boolean explorerHack = classExists[0];
        sb.append(explorerHeightFix);

        // The same page-height style is added once more under the selector "<bodyclass>ie
        // .<heightclass>", so the page height is repeated for the ie-prefixed body class.
        styleWriter.newStyle().style(16, styleWriter.formatLength(pageHeight));
        classExists[0] = explorerHack;
        styleWriter.addSelector(
                StringUtils.format("{0}ie .{1}", new Object[] {
                        StringUtils.replace(options.getBodyStyle().getClassName(), ' ', '.'), explorerHeightFix }),
                classExists);

        styleWriter.addClass(sb.toString());
    }

    @Override
    public void moveTo(float x, float y) {
        // Each call begins a new page: the header becomes pending, the count rises, and kind 1
        // value 0 is recorded as the page start.
        pageHeaderPending = true;

        pageCount++;
        recordPosition(1, 0);

        // Multi-page output writes a whole new document head here. This happens after the
        // increment, so writeDocumentStart sees pageCount 1 on the first page.
        if (options.isMultiPage()) {
            writeDocumentStart();
        }

        float height = y;

        // With margin offset on, the page attributes' value 4 is subtracted from the box height
        // only. pageHeight below keeps the unadjusted y.
        if (options.useMarginOffset()) {
            height -= (Float) pageAttributes.get(4);
        }

        if (options.isFixedLayout()) {
            // The fixed-layout page box gets 1em and 0.0em settings plus the width and the
            // adjusted height. It then gets border styles from the box style when page borders are
            // shown, or "none" otherwise.
            styleWriter.openDiv()
                    .newStyle()
                    .style(13, "1em")
                    .style(27, "0.0em")
                    .style(18, styleWriter.formatLength(x))
                    .style(16, styleWriter.formatLength(height));

            BoxStyle boxStyle = options.getBoxStyle();
            if (options.isPageBorderVisible()) {
                styleWriter.style(6, boxStyle.getBackground().toString())
                        .style(7, boxStyle.getBorderColor().toString())
                        .style(8, boxStyle.getBorderStyle().toString())
                        .style(9, boxStyle.getBorderWidth().toString());
            } else {
                styleWriter.style(4, "none");
            }

            // Each margin is copied before setBaseSize, so the box style's stored lengths keep
            // their own base size. They are all resolved against the same 12pt base.
            CssLength leftMargin = boxStyle.getLeftMargin().copy();
            CssLength topMargin = boxStyle.getTopMargin().copy();
            CssLength rightMargin = boxStyle.getRightMargin().copy();
            CssLength bottomMargin = boxStyle.getBottomMargin().copy();

            leftMargin.setBaseSize(BASE_FONT_SIZE);
            bottomMargin.setBaseSize(BASE_FONT_SIZE);
            topMargin.setBaseSize(BASE_FONT_SIZE);
            rightMargin.setBaseSize(BASE_FONT_SIZE);

            CssLength margin = boxStyle.getMargin().copy();
            margin.setBaseSize(BASE_FONT_SIZE);

            String selector;

            // If the general margin equals all four sides, one shorthand value is written.
            // Otherwise the four sides are written separately. Either way the created class is
            // added with the body class prefixed.
            if (margin.isSameAs(leftMargin) && margin.isSameAs(topMargin) && margin.isSameAs(rightMargin)
                    && margin.isSameAs(bottomMargin)) {
                // use short hand for all margins
                boxStyle.getMargin().setBaseSize(BASE_FONT_SIZE);
                styleWriter.style(23, pageDisplay).style(28, margin.toString());
                boolean[] classExists = new boolean[] { false };
                selector = styleWriter.createClass(classExists);
                boolean useHack = classExists[0];
                styleWriter.addClass(StringUtils.format("{0} {1}", new Object[] {
                        StringUtils.replace(options.getBodyStyle().getClassName(), ' ', '.'), selector }));
            } else {
                styleWriter.style(32, leftMargin.toString())
                        .style(31, bottomMargin.toString())
                        .style(29, topMargin.toString())
                        .style(30, rightMargin.toString());
                boolean[] classExists = new boolean[] { false };
                selector = styleWriter.createClass(classExists);
                boolean useHack = classExists[0];
                styleWriter.addClass(StringUtils.format("{0} {1}", new Object[] {
                        StringUtils.replace(options.getBodyStyle().getClassName(), ' ', '.'), selector }));
            }

            // hide overflow in explorer
            if (!ieSelectors.contains(selector)) {
                getResourceWriter().addStyle(
                        StringUtils.format("\n@supports(-ms-ime-align:auto) {{ .{0} {{overflow: hidden;}}}}\n",
                                new Object[] { selector }), 3);
                ieSelectors.add(selector);
            }
        }

        pageWidth = x;
        pageHeight = y;
        // Tracks the largest page size for writeMinSizeStyle, which runs at flush in single-page
        // mode.
        maxPageWidth = MathUtils.max(maxPageWidth, pageWidth);
        maxPageHeight = MathUtils.max(maxPageHeight, pageHeight);
    }

    @Override
    public void startPageAt(float x, float y, AttributeSet2 attr) {
        // Stored before moveTo because moveTo and later element calls read value 4 from these
        // attributes when margin offset is on.
        pageAttributes = attr;

        // Value 5 is subtracted from the height only with margin offset on and outside
        // presentation mode. Example: y 800 and value 5 of 36 give a page height of 764.
        if (attr != null && attr.has(5) && options.useMarginOffset() && !options.isPresentationMode()) {
            y -= (Float) attr.get(5);
        }
        collectPageMap();
        moveTo(x, y);
    }

    private void collectPageMap() {
        // Runs once, while the inverse map is still empty. Each page-map value becomes a key and
        // its key the value. If two keys share a value, the later one in iteration order wins.
        if (pageIndexMap.size() == 0 && options.getPageMap() != null) {
            for (Map.Entry entry : options.getPageMap().entrySet()) {
                ((Map) pageIndexMap).put(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     Closes current page. 
     */
    @Override
    public void endPage() {
        if (options.isFixedLayout()) {
            // write toc items
            Integer pageNum = pageIndexMap.get(pageCount);
            if (pageNum == null) {
                pageNum = pageCount;
            }
            if (tocFragments != null && tocFragments.containsKey(pageNum)) {
                List fragments = tocFragments.get(pageNum);
                for (int index = 0; index < fragments.size(); index++) {
                    // Each fragment is copied, so flipping does not change the stored rectangle
                    // that linkHref tests later.
                    FloatRectangle fragment = ((FloatRectangle) fragments.get(index)).copy();

                    // The matrix maps y to pageHeight minus y. Example: on an 800-high page a
                    // point at y 100 ends up at y 700.
                    if (options.isFlipped()) {
                        fragment = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, pageHeight).transformRect(fragment);
                    }
                    TextBuilder fragmentStyle = new TextBuilder();
                    // Coordinates are divided by 12 before formatting. The element's attribute 21
                    // is "<page>_<index>", which is the fragment id that linkHref builds its
                    // "#<page>_<index>" targets from.
                    fragmentStyle.append("position:absolute;")
                            .appendFormat("left:{0};", new Object[] { styleWriter.formatLength(fragment.getX() / BASE_FONT_SIZE) })
                            .appendFormat("top:{0};", new Object[] { styleWriter.formatLength(fragment.getY() / BASE_FONT_SIZE) });

                    styleWriter.openElement(0).attribute(21,
                            StringUtils.format("{0}_{1}", new Object[] { Arithmetic.box(pageNum),
                                    Arithmetic.box(Integer.valueOf(index)) }))
                            .attribute(30, fragmentStyle.toString()).writeSpace().closeElement();
                }
            }

            // write links
            if (pageLinks.containsKey(pageCount)) {
                for (Map.Entry pair : pageLinks.get(pageCount).entrySet()) {
                    // The link background image is made once per renderer. It stays empty when
                    // images are embedded, and is otherwise a 1x1 PNG written as a resource.
                    if (linkBackgroundImage == null) {
                        linkBackgroundImage = options.getImageMode() == 2 ? StringUtils.EMPTY : createBlankImage();
                    }

                    styleWriter.openDiv();
                    TextBuilder tocStyleBuilder = new TextBuilder();
                    // Each link box is absolutely positioned with the link rectangle's x, y, width
                    // and height, not divided by the base font size as the fragments are.
                    tocStyleBuilder.append("position:absolute;")
                            .appendFormat("left:{0};", new Object[] { styleWriter.formatLength(((FloatRectangle) pair.getValue()).getX()) })
                            .appendFormat("top:{0};", new Object[] { styleWriter.formatLength(((FloatRectangle) pair.getValue()).getY()) })
                            .appendFormat("width:{0};", new Object[] { styleWriter.formatLength(((FloatRectangle) pair.getValue()).getWidth()) })
                            .appendFormat("height:{0};", new Object[] { styleWriter.formatLength(((FloatRectangle) pair.getValue()).getHeight()) });
                    styleWriter.setAttribute(30, tocStyleBuilder.toString(), false);

                    // add hyperlink
                    styleWriter.openLink(linkHref((Effect) pair.getKey()));

                    // Link type 0 is external and opens in a new window; other types open in
                    // place.
                    if (((Effect) pair.getKey()).getLinkType() == 0) {
                        styleWriter.setAttribute(32, "_blank", false);
                    }

                    styleWriter.openElement(10);
                    styleWriter.attribute(29, linkBackgroundImage);
                    styleWriter.attribute(9, StringUtils.format("{0}grlink", new Object[] {
                            StringUtils.replace(options.getBodyStyle().getClassName(), ' ', '.') }));

                    // Closes, in order, the inner image element, the link and the positioning div
                    // opened for this link.
                    styleWriter.closeElement();
                    styleWriter.closeElement();
                    styleWriter.closeElement();
                }
            }

            styleWriter.closeElement(); // main body

            // close top-level layer
            if (!pageHeaderPending) {
                styleWriter.closeElement();
                styleWriter.closeElement();
            }
        }

        // Each multi-page document is closed and its styles are written now, because the next page
        // opens a new document in moveTo.
        if (options.isMultiPage()) {
            closeRootGroup();
        }

        // mark end of page in content recorder
        recordPosition(1, 1);
    }

    @Override
    public void clipRect(float x, float y, float width, float height) {
        // Only switches the writer out of text mode; the clip rectangle itself is not written.
        styleWriter.setTextMode(false);
    }

    /**
     Simple style tracking for start tag
     
     @param e element attributes
     */
    @Override
    public void beginElement(AttributeSet2 e) {
        // Kind 0 always starts a plain paragraph and leaves layer mode, whatever the layout.
        if (e.getKind() == 0) {
            exitLayerMode();
            styleWriter.beginParagraph();
            return;
        }

        if (options.isFixedLayout()) {
            // The page view wrapper is written lazily by the first content element, so a page with
            // no content elements gets none.
            if (pageHeaderPending) {
                writePageViewStyle();
                pageHeaderPending = false;
            }

            boolean fakeRotation = true;
            // A non-zero rotation adds a wrapper div holding the negated angle under four style
            // ids, with a zero origin and absolute placement. Example: rotation 90 gives
            // "rotate(-90deg)". endElement closes the wrapper only if the rotation is still
            // non-zero then.
            if (!FloatCompare.areEqual(getRotation(), 0.0F)) {
                styleWriter.openDiv();
                String rotate = StringUtils.formatCulture(CultureData.getInvariant(), "rotate({0}deg)",
                        new Object[] { Arithmetic.box(Float.valueOf(-getRotation())) });
                styleWriter.newStyle()
                        .style(56, rotate)
                        .style(53, rotate)
                        .style(54, rotate)
                        .style(57, rotate)
                        .style(18, "0pt")
                        .style(16, "0pt")
                        .style(43, "absolute").applyStyle();

                // save z-index for overlapping text clickability
                if (e.has(30)) {
                    styleWriter.attribute(30, StringUtils.format("z-index:{0};", new Object[] { e.get(30) }));
                    fakeRotation = false;
                }
            }

            styleWriter.openDiv();

            TextBuilder textStyleBuilder = new TextBuilder();
            textStyleBuilder.append(textClassName);

            // Value 32 scales text vertically. Example: 0.5 gives "scale(1,0.5)" with a top-left
            // origin, and with value 13 also "matrix(1,0,0,0.5,0,-0)". The scale class is appended
            // after textClassName.
            if (e.has(32)) {
                String scaleY = StringUtils.format("scale(1,{0})", new Object[] {
                        FloatCompare.toText(((Float) e.get(32)).floatValue(), CultureData.getInvariant()) });

                styleWriter.newStyle()
                        .style(56, scaleY)
                        .style(53, scaleY)
                        .style(54, scaleY)
                        .style(57, scaleY)
                        .style(61, "top left")
                        .style(58, "top left")
                        .style(59, "top left")
                        .style(62, "top left");

                if (e.has(13)) {
                    styleWriter.style(55, StringUtils.format("matrix(1,0,0,{0},0,-{1})", new Object[] {
                            FloatCompare.toText(((Float) e.get(32)).floatValue(), CultureData.getInvariant()),
                            Integer.valueOf(0) }))
                            .style(60, "top left");
                }

                textStyleBuilder.append(" ");
                boolean[] classExists = new boolean[] { false };
                textStyleBuilder.append(styleWriter.createClass(classExists));
                boolean useHack = classExists[0];
            }
            styleWriter.addClass(textStyleBuilder.toString());

            // apply relative position to account possible shadow position changes
            TextBuilder relPosBuilder = new TextBuilder();
            // In right-to-left text the offset is taken from the right edge. Example: page width
            // 600 and value 41 of 450 give right 150. Otherwise value 0 is the left offset.
            if (options.isRightToLeft()) {
                relPosBuilder.appendFormat("right:{0};", new Object[] {
                        styleWriter.formatLength(pageWidth - ((Float) e.get(41)).floatValue()) });
            } else {
                relPosBuilder.appendFormat("left:{0};", new Object[] {
                        styleWriter.formatLength(((Float) e.get(0)).floatValue()) });
            }

            // Value 1 is the top. With margin offset on, the page attributes' value 4 is
            // subtracted, matching the page height adjustment in moveTo.
            float top = (Float) e.get(1);
            if (options.useMarginOffset()) {
                top -= (Float) pageAttributes.get(4);
            }

            relPosBuilder.appendFormat("top:{0};", new Object[] { styleWriter.formatLength(top) });

            if (fakeRotation && e.has(30)) {
                relPosBuilder.appendFormat("z-index:{0};", new Object[] { e.get(30) });
            }
            styleWriter.attribute(30, relPosBuilder.toString());
        } else if (e.has(19)) {
            writeClip(e);
            styleWriter.openGroupContent();
        } else {
            // A paragraph that follows a clip group closes that group first. The state then falls
            // back to 1 so the next clip can open a new group.
            if (getNestingState() == 2) {
                closeGroup();
            }

            if (getNestingState() != 1) {
                exitLayerMode();
            }
            styleWriter.beginParagraph();

            if (e.has(11)) {
                // Alignment 3 is justified text. It applies only when value 6 is present, and adds
                // a point width taken from value 6 unless the options ask to justify without a
                // width.
                switch ((Integer) e.get(11)) {
                    case 3:
                        // justified text
                        if (e.has(6)) {
                            String textAlign = "text-align:justify";
                            if (!options.isJustifyWithoutWidth()) {
                                textAlign = StringUtils.format("text-align:justify; width:{0}pt", new Object[] {
                                        FloatCompare.toText(((Float) e.get(6)).floatValue(), CultureData.getInvariant()) });
                            }
                            styleWriter.attribute(30, textAlign);
                            styleWriter.setJustified(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Every branch ends with text mode off. endElement turns it back on.
        styleWriter.setTextMode(false);
    }

    private void writeClip(AttributeSet2 e) {
        // Only one clip group is open at a time. A second clip while in layer mode adds no group,
        // and beginElement closes the open one at the next plain paragraph.
        if (getNestingState() == 2) {
            return;
        }

        enterLayerMode();
        if (findFontEntry((String) e.get(19)).getKind() == 0) {
            styleWriter.openSimpleGroup();
        } else {
            styleWriter.openNestedGroup();
        }
    }

    private void closeGroup() {
        styleWriter.closeElement();
    }

    /**
     Handles end tag
     */
    @Override
    public void endElement() {
        // Buffered shifted runs are written first, so they land inside the element being closed
        // and not after it.
        flushPendingText();

        // The rotation wrapper from beginElement is closed only when the rotation is still
        // non-zero, so the section rotation must not change between the two calls.
        if (!FloatCompare.areEqual(getRotation(), 0.0F)) {
            styleWriter.closeElement();
        }
        styleWriter.closeElement();

        styleWriter.setTextMode(true);
        styleWriter.setJustified(false);
    }

    /**
     Registers a font name.
     
     @param fontID Font id
     @param fontName font name.
     */
    @Override
    public void setFontName(int fontID, String fontName) {
        // The list is created on first use and duplicates are kept. findFontEntry returns the
        // earliest entry with a matching name.
        if (fontEntries == null) {
            fontEntries = new LinkedList<>();
        }
        fontEntries.add(new FontEntry(fontID, fontName));
    }

    @Override
    public void setStrokeStyle(int fontID, AttributeSet2 attr) {
        // The index goes to the most recently registered font, so this needs at least one earlier
        // setFontName call.
        fontEntries.get(fontEntries.size() - 1).addIndex(new FontIndexRef(fontID));
    }

    /**
     Start logical tag (toc link, etc.)
     
     @param attr Tag attributes.
     */
    @Override
    public void beginTag(AttributeSet2 attr) {
        // Each beginTag opens one element that the matching endTag closes, so the two calls must
        // be balanced.
        styleWriter.openTag();
    }

    /**
     End logical tag
     */
    @Override
    public void endTag() {
        styleWriter.closeElement();
    }

    @Override
    public void setLineWidth(float width, AttributeSet2 attr) {
        // Opens a line box sized by width under style 16, with style 45 set to top. endPath closes
        // it through closeBox.
        styleWriter.openLineBox().newStyle().style(16, styleWriter.formatLength(width))
                .style(45, "top").applyStyle();
    }

    @Override
    public void endPath() {
        styleWriter.closeBox();
    }

    /**
     Renders line at current position.
     
     @param width The length of the line to draw.
     @param attrs 
     @param clippingMode 
     */
    @Override
    public void writeLine(float width, AttributeSet2 attrs, boolean clippingMode) {
        // Opens a column box sized by width under style 18. endText closes it through closeBox;
        // the attributes and clipping mode are not used.
        styleWriter.openColumnBox().newStyle()
                .style(18, styleWriter.formatLength(width)).applyStyle();
    }

    @Override
    public void endText() {
        styleWriter.closeBox();
    }

    /**
     Draws a string.
     
     @param s
     @param attrs text run style (font, color, etc.).
     */
    @Override
    public void drawString(String s, AttributeSet2 attrs) {
        // Value 27 gives the text mode, 2 by default. A vertical shift is taken from value 39 only
        // for buffered modes and only when it is non-zero.
        int textMode = 2;
        if (attrs.has(27)) {
            textMode = (Integer) attrs.get(27);
        }

        // check vertical shift for superscript, subscript text
        float topUnits = 0.0F;
        if (textMode != 2 && attrs.has(39) && !((Float) attrs.get(39)).equals(0.0F)) {
            topUnits = (Float) attrs.get(39);
        }

        // Buffered runs are flushed when the mode leaves a buffered mode or when the shift
        // changes. Example: two mode-0 runs with shift 3, then a mode-2 run: the first two are
        // buffered, the third flushes both into one wrapper and is then written directly.
        if (textMode != lastTextMode && lastTextMode != 2 || !FloatCompare.areEqual(topUnits, pendingTop)) {
            flushPendingText();
        }

        if (textMode == 2) {
            writeTextRun(s, attrs);
        } else {
            // The anchor at call time is stored with the run, because endLink may clear
            // currentAnchor before the flush.
            pendingTexts.add(s);
            pendingAnchors.add(currentAnchor);
            pendingAttributes.add(attrs);
        }

        lastTextMode = textMode;
        pendingTop = topUnits;
    }

    private void flushPendingText() {
        if (pendingTexts.size() == 0) {
            return;
        }

        // Mode 0 opens a fill-text wrapper and mode 1 a stroke-text wrapper. Their shared top
        // offset is set from pendingTop below.
        switch (lastTextMode) {
            case 0: {
                styleWriter.openFillText();
                break;
            }
            case 1: {
                styleWriter.openStrokeText();
                break;
            }
            default:
                break;
        }

        styleWriter.attribute(30, StringUtils.format("top: {0}", new Object[] { styleWriter.formatLength(pendingTop) }));
        // Each buffered run is written under the anchor it was buffered with. The live anchor is
        // then restored, so a link opened since buffering still applies to later runs.
        Anchor activeAnchor = currentAnchor;
        for (int i = 0; i < pendingTexts.size(); i++) {
            // set current link anchor
            currentAnchor = pendingAnchors.get(i);
            writeTextRun(pendingTexts.get(i), pendingAttributes.get(i));
            currentAnchor = activeAnchor;
        }
        styleWriter.closeElement();

        // Clearing all three lists together keeps their indexes aligned for the next batch.
        pendingTexts.clear();
        pendingAnchors.clear();
        pendingAttributes.clear();
    }

    private void writeTextRun(String s, AttributeSet2 attr) {
        Font2 font = (Font2) attr.get(23);
        // A run with no font in value 23 is dropped, anchor included.
        if (font == null) {
            return;
        }

        // emit @font-face
        embedFont(font);

        // Starts from a copy of the default color, so overwriting it with value 21 never changes
        // the shared default.
        Color2 penColor = Color2.getDefaultColor().copy();
        if (attr.has(21)) {
            ((Color2) attr.get(21)).copyTo(penColor);
        }

        beginAnchor(currentAnchor);

        // Exact text fit runs only in fixed layout. It splits runs and sets letter spacing to
        // match measured widths; otherwise the plain writer is used.
        if (options.isFixedLayout() && options.isExactTextFit()) {
            writeTextRuns(s, font, penColor.copy(), attr);
        } else {
            writeTextRunsBasic(s, font, penColor.copy(), attr);
        }

        endAnchor(currentAnchor);
    }

    private void embedFont(Font2 font) {
        // Embed mode 0 turns embedding off. Format setting 8 and excluded fonts are not embedded
        // either, and fontFamilyCss falls back to installed font names for them.
        if (options.getFontEmbedMode() == 0) {
            return;
        }

        if (options.getFontFormats() != 8 && !options.getExcludedFonts().contains(stripFallbackList(font.getName()))) {
            String fontFileKey = font.getName();
            String fontFileName = FileNames.getFileName(font.getFontData().getFileName());
            // A format setting of 0 means TTF only (bit 1). Otherwise bit 1 writes TTF, bit 4 WOFF
            // and bit 2 EOT. Example: 5 writes TTF and WOFF.
            int kind = options.getFontFormats() == 0 ? 1 : options.getFontFormats();

            // The font bytes are copied into a memory stream whose flush does nothing. Each writer
            // below reads it from the start, and it is rewound after each use.
            NullFlushStream ms = new NullFlushStream();
            try {
                ImageOutput source = font.getFontData().getSource().openStream();
                try {
                    BinaryHelper.copyStream(source, ms);
                } finally {
                    if (source != null) {
                        source.dispose();
                    }
                }
                ms.seek(0L, 0);
                // Style flag bit 2 selects italic and bit 1 selects bold. Stretch is always
                // normal.
                FontStyle fontStyle = (font.getFontData().getStyleFlags() & 2) != 0 ? FontStyle.ITALIC : FontStyle.NORMAL;
                FontWeight fontWeight = (font.getFontData().getStyleFlags() & 1) != 0 ? FontWeight.BOLD : FontWeight.NORMAL;
                FontStretch fontStretch = FontStretch.NORMAL;

                String eot = StringUtils.EMPTY;
                String woff = StringUtils.EMPTY;
                String ttf = StringUtils.EMPTY;

                // Each family, file, style, weight and stretch combination is written once per
                // stylesheet. A repeated font only reuses the family name.
                if (!getResourceWriter().isRegistered(fontFileKey, fontFileName, fontStyle, fontWeight, fontStretch)) {
                    if ((kind & 1) == 1) {
                        // write ttf
                        FontFile fontFile = new FontFile();
                        fontFile.setName(StringUtils.concat(new String[] { FileNames.getFileNameWithoutExtension(fontFileName), ".ttf" }));
                        fontFile.setFamily(fontFileKey);
                        fontFile.setBold(fontWeight.equals(FontWeight.BOLD));
                        fontFile.setItalic(fontStyle.equals(FontStyle.ITALIC));

                        getFontSink().addFont(fontFile);

                        BinaryHelper.copyStream(ms, new StreamAdapter(fontFile.getStream()));
                        // In data-URI mode fontFaceSource rewinds the stream and reads all of it,
                        // so the source it returns holds the original font bytes for every format,
                        // not the converted file.
                        ttf = fontFaceSource(fontFile.getUrl(), "ttf", ms);
                        ms.seek(0L, 0);
                        fontFile.close();
                    }

                    if ((kind & 4) == 4) {
                        // write woff
                        FontFile fontFile = new FontFile();
                        fontFile.setName(StringUtils.concat(new String[] { FileNames.getFileNameWithoutExtension(fontFileName), ".woff" }));
                        fontFile.setFamily(fontFileKey);
                        fontFile.setBold(fontWeight.equals(FontWeight.BOLD));
                        fontFile.setItalic(fontStyle.equals(FontStyle.ITALIC));

                        getFontSink().addFont(fontFile);

                        WoffFontWriter.write(ms, new StreamAdapter(fontFile.getStream()));
                        woff = fontFaceSource(fontFile.getUrl(), "x-font-woff", ms);
                        ms.seek(0L, 0);
                        fontFile.close();
                    }

                    // register @font-face here
                    getResourceWriter().registerFont(font.getName(), fontFileName, fontStyle, fontWeight, fontStretch);

                    if ((kind & 2) == 2) {
                        // write eot
                        FontFile fontFile = new FontFile();
                        fontFile.setName(StringUtils.concat(new String[] { FileNames.getFileNameWithoutExtension(fontFileName), ".eot" }));
                        fontFile.setFamily(fontFileKey);
                        fontFile.setBold(fontWeight.equals(FontWeight.BOLD));
                        fontFile.setItalic(fontStyle.equals(FontStyle.ITALIC));

                        getFontSink().addFont(fontFile);

                        FontTableRecord[] tables = new FontTableRecord[] { null };
                        EotFontWriter.write(ms, new StreamAdapter(fontFile.getStream()), true, tables);
                        FontTableRecord fontTable = tables[0];

                        // The EOT source adds "?#iefix" to the file URL. Formats not written keep
                        // empty sources in addFontFace.
                        eot = fontFaceSource(StringUtils.concat(new String[] { fontFile.getUrl(), "?#iefix" }),
                                "embedded-opentype", ms);
                        ms.seek(0L, 0);
                        fontFile.close();
                    }

                    getResourceWriter().addFontFace(fontFileKey, eot, woff, ttf, fontStyle, fontWeight, fontStretch);
                    getResourceWriter().addFontMapping(fontFileKey, fontFileName, fontStyle, fontStretch, fontWeight);
                    getResourceWriter().flush();
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
            return;
        }
    }

    /**
     Returns the MD5 digest of the stream contents as a lowercase hex string.
     */
    public static String toHexString(ImageOutput s) {
        // The stream is rewound before hashing and again after, so callers get it back at position
        // 0. The 16-byte digest becomes 32 lowercase hex characters, two per byte.
        s.seek(Arithmetic.toLong(Integer.valueOf(0), 9), 0);
        byte[] hash = new Md5Digest().computeHash(s);
        s.seek(Arithmetic.toLong(Integer.valueOf(0), 9), 0);
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < hash.length; i++) {
            builder.append(ByteUtils.format(hash[i], "x2"));
        }
        return builder.toString();
    }

    private String fontFaceSource(String url, String type, ImageOutput ms) {
        // Embed mode 2 inlines the whole stream as base64 with type "application/<type>", listed
        // after a local() entry. Other modes give "url('<url>')", with the URL from the font sink.
        if (options.getFontEmbedMode() == 2) {
            // use data uri
            ms.seek(0L, 0);
            BinaryReader br = new BinaryReader(ms);
            try {
                return StringUtils.format("local('\u263a'), url('data:application/{0};base64,{1}')",
                        new Object[] { type, LongConverter.toBase64String(br.readBytes((int) ms.getLength())) });
            } finally {
                if (br != null) {
                    br.dispose();
                }
            }
        }
        return StringUtils.format("url('{0}')", new Object[] { url });
    }

    /**
     Splits the text at the position where the rounded letter spacing stops fitting.
     */
    private static String[] splitForFit(String s, int charCount, float start, float end, float[][] steps) {
        // Fills steps[0] with the two spacings floor(length)/100 and ceil(length)/100, the nearer
        // one first, and splits where the text moves from the first to the second. Example: start
        // 0.25, end 57.5 and charCount 8 give length 57.25, steps 0.57 then 0.58, clipCount 6, and
        // a split after 7 characters.
        steps[0] = new float[2];
        float length = end - start;
        float topDiff = length - (float) MathUtils.floor(length);
        float bottomDiff = (float) MathUtils.ceiling((double) length) - length;

        float stepTop = (float) MathUtils.floor(length) / 100.0F;
        float stepBottom = (float) MathUtils.ceiling((double) length) / 100.0F;

        float maxDiff;
        // When both distances are equal, such as a whole-number length where both are 0, the
        // ceiling step comes first; both steps then have the same value.
        if (bottomDiff > topDiff) {
            maxDiff = bottomDiff;
            steps[0][0] = stepTop;
            steps[0][1] = stepBottom;
        } else {
            maxDiff = topDiff;
            steps[0][0] = stepBottom;
            steps[0][1] = stepTop;
        }

        int clipCount = (int) MathUtils.ceiling((double) (charCount * maxDiff));

        String[] substrings;
        // No split is made when the cut would fall at the end of the text, or just before a
        // trailing carriage return. The single part then uses the first step.
        if (clipCount + 1 != s.length()
                && (clipCount + 1 != s.length() - 1 || s.charAt(s.length() - 1) != '\r')) {
            substrings = new String[] { StringUtils.substring(s, 0, clipCount + 1), StringUtils.substringFrom(s, clipCount + 1) };
        } else {
            substrings = new String[] { s };
        }
        return substrings;
    }

    /**
     Computes letter spacing for the text; returns false when it cannot be applied to the whole text.
     */
    private static boolean computeFit(String s, float baseFontSize, float glyphScale, AttributeSet2 attr,
            float[] charHorizontalScale, int[] lastItem, int[] wordCount, float[] extraWidth, float[] percent) {
        // Every output is reset first. Without value 29 the method returns true with a zero scale,
        // so no letter spacing is added.
        charHorizontalScale[0] = 0.0F;
        lastItem[0] = 0;
        wordCount[0] = 0;
        extraWidth[0] = 0.0F;
        percent[0] = 0.0F;

        if (attr.has(29)) {
            // Value 29 over the font size, as a percent, floored to a whole number. The remainder
            // minus glyphScale, times the index of the last non-CR character, over 100, is the
            // width left to spread across spaces.
            charHorizontalScale[0] = (Float) attr.get(29) / baseFontSize;
            percent[0] = charHorizontalScale[0] * 100.0F;
            float floored = (float) MathUtils.floor(percent[0]);

            lastItem[0] = s.length() > 1 && s.charAt(s.length() - 1) == '\r' ? s.length() - 2 : s.length() - 1;

            extraWidth[0] = (percent[0] - floored - glyphScale) * lastItem[0] / 100.0F;
            // count number of words (spaces)
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    wordCount[0]++;
                }
            }
            // Text without spaces cannot absorb that width, so the caller splits it for
            // letter-spacing steps.
            if (wordCount[0] == 0) {
                return false;
            }

            float wsPdf = 0.0F;
            if (attr.has(28)) {
                wsPdf = (Float) attr.get(28) / baseFontSize;
            }
            // The extra width per word must stay within 0.1, and adding it to the word spacing
            // from value 28 must not leave almost no spacing. Example: value 29 of 1.5 at size 12
            // on "ab cd" gives percent 12.5, extra width 0.02 and scale 0.12, so it returns true.
            if (!FloatCompare.areEqual(extraWidth[0], 0.0F)) {
                float perWord = extraWidth[0] / wordCount[0];
                if (MathUtils.abs(perWord) > 0.1F) {
                    return false;
                }

                if (MathUtils.abs(wsPdf + perWord) < 0.01F) {
                    return false;
                }
            }
            charHorizontalScale[0] = floored / 100.0F;
        }

        return true;
    }

    private void writeTextRuns(String s, Font2 font, Color2 penColor, AttributeSet2 attr) {
        float lineHeight = 0.0F;
        if (attr.has(35)) {
            lineHeight = Arithmetic.unboxTo(attr.get(35), float.class).floatValue();
        }

        // The text is split into renderings, each with its own direction. Empty ones are skipped.
        Iterable lines = TextLineSplitter.split(s);

        boolean classExists = false;
        String fontFamilyCss = fontFamilyCss(font);
        for (FontRendering fontRendering : (Iterable<FontRendering>) lines) {
            if (fontRendering.getText().length() == 0) {
                continue;
            }

            // Right-to-left renderings get an inline wrapper with attribute 42 set to "ltr",
            // closed after the rendering.
            if (fontRendering.isRtl()) {
                styleWriter.openDiv();
                styleWriter.attribute(42, "ltr");
                styleWriter.newStyle().style(23, "inline").applyStyle();
            }

            String[] substrings = { fontRendering.getText() };

            float[] steps = null;
            float baseFontSize = font.getSize();

            // Modes 0 and 1 enlarge the size by 1.24. The scaled size is then truncated to two
            // decimals. Example: a scaled 10.4567 becomes 10.45.
            if (attr.has(27) && (((Integer) attr.get(27)).intValue() == 0 || ((Integer) attr.get(27)).intValue() == 1)) {
                baseFontSize *= 1.24F;
            }

            float fontSize = (float) Math.floor(styleWriter.scaleFontSize(baseFontSize) * 100.0F) / 100.0F;

            // The width lost to truncation is measured on the whole input string s, divided per
            // character and by the truncated size, and expressed as a percent. It is passed as
            // glyphScale and, when splitting, as the start of the range.
            float charHorizontalScale = (font.getFontData().measureText(s, baseFontSize)
                    - font.getFontData().measureText(s, fontSize)) / s.length() / fontSize * 100.0F;

            float[] scaleOut = { 0.0F };
            int[] lastItemOut = { 0 };
            int[] wordCountOut = { 0 };
            float[] extraWidthOut = { 0.0F };
            float[] percentOut = { 0.0F };

            boolean splitNeeded = !computeFit(fontRendering.getText(), fontSize, charHorizontalScale, attr,
                    scaleOut, lastItemOut, wordCountOut, extraWidthOut, percentOut);

            float horizontalScale = scaleOut[0];
            int nchars = lastItemOut[0];
            int nwords = wordCountOut[0];
            float extraWidth = extraWidthOut[0];
            float maxWidth = percentOut[0];

            float[] letterSpacings;
            // A failed fit splits the rendering into parts with two spacing steps. The leftover
            // extra width is then dropped, because the steps already absorb it.
            if (splitNeeded) {
                float[][] stepsOut = new float[][] { steps };
                substrings = splitForFit(fontRendering.getText(), nchars, charHorizontalScale, maxWidth, stepsOut);
                letterSpacings = stepsOut[0];
                extraWidth = 0.0F;
            } else {
                letterSpacings = new float[] { horizontalScale };
            }

            // A non-zero line height wraps the rendering in a div; otherwise a span is used.
            // Either way it is closed after all parts.
            if (lineHeight != 0.0F) {
                styleWriter.openDiv();
            } else {
                styleWriter.openSpan();
            }

            float wordSpace = 0.0F;
            for (int i = 0; i < substrings.length; i++) {
                String line = substrings[i];
                if (!StringUtils.isNullOrEmpty(line)) {
                    TextBuilder sb = new TextBuilder();
                    TextBuilder tb = new TextBuilder();

                    // The first part carries font, size, color, offsets and decoration on the
                    // outer element. Later parts each open a nested span that is closed right
                    // after its text.
                    if (i == 0) {
                        // set font, size and color
                        if (options.showHiddenText() && attr.has(31)
                                && Arithmetic.unboxTo(attr.get(31), boolean.class).booleanValue()) {
                            Color2.fromAlpha(0, penColor.copy()).copyTo(penColor);
                        }

                        styleWriter.newStyle().style(13, styleWriter.formatFontSize(baseFontSize))
                                .style(12, fontFamilyCss)
                                .style(11, CssFormats.toCss(penColor.copy()));
                        // The style writer's base font size becomes the truncated size for this
                        // rendering. It is reset to 12 after the rendering ends.
                        styleWriter.setBaseFontSize(fontSize);

                        writeRelativeOffset(tb, attr);
                        float fontShift = computeWordOffset(font, attr);
                        if (!FloatCompare.areEqual(fontShift, 0.0F)) {
                            styleWriter.style(27, styleWriter.formatLength(fontShift));
                        }

                        if (!FloatCompare.areEqual(lineHeight, 0.0F)) {
                            tb.append("display:inline-block; overflow:hidden; ")
                                    .appendFormat("height:{0}em; ", new Object[] { Float.valueOf(getStyleWriter().scaleFontSize(lineHeight)) });
                        }

                        boolean[] classExistsOut = { classExists };
                        sb.append(styleWriter.createClass(classExistsOut)).append(" ");
                        classExists = classExistsOut[0];

                        // Embedded fonts take weight, style and decoration from the font itself.
                        // For installed fonts, style flags 1, 2, 4 and 8 are matched exactly, and
                        // bold or italic is skipped when the resolved family name already contains
                        // that word.
                        if (options.getFontFormats() != 8 && !options.getExcludedFonts().contains(stripFallbackList(font.getName()))) {
                            if (font.isBold()) {
                                tb.appendFormat("font-weight:{0};", new Object[] { "bold" });
                            }
                            if (font.isItalic()) {
                                tb.appendFormat("font-style:{0};", new Object[] { "italic" });
                            }
                            if ((Arithmetic.toInt(Short.valueOf(font.getDecoration()), 7)
                                    & Arithmetic.toInt(Short.valueOf((short) 4), 7)) != 0) {
                                tb.appendFormat("text-decoration:{0};", new Object[] { "underline" });
                            }
                            if ((Arithmetic.toInt(Short.valueOf(font.getDecoration()), 7)
                                    & Arithmetic.toInt(Short.valueOf((short) 8), 7)) != 0) {
                                tb.appendFormat("text-decoration:{0};", new Object[] { "line-through" });
                            }
                        } else {
                            if (!fontFamilyCss.toLowerCase().contains("bold") && (font.getFontData().getStyleFlags() == 1 || font.isBold())) {
                                tb.appendFormat("font-weight:{0};", new Object[] { "bold" });
                            }
                            if (!fontFamilyCss.toLowerCase().contains("italic") && (font.getFontData().getStyleFlags() == 2 || font.isItalic())) {
                                tb.appendFormat("font-style:{0};", new Object[] { "italic" });
                            }
                            if (font.getFontData().getStyleFlags() == 4 || (font.getDecoration() & 4) != 0) {
                                tb.appendFormat("text-decoration:{0};", new Object[] { "underline" });
                            }
                            if (font.getFontData().getStyleFlags() == 8 || (font.getDecoration() & 8) != 0) {
                                tb.appendFormat("text-decoration:{0};", new Object[] { "line-through" });
                            }
                        }

                        if (!options.showHiddenText() && attr.has(31)
                                && Arithmetic.unboxTo(attr.get(31), boolean.class).booleanValue()) {
                            // mark as invisible text
                            tb.append("visibility:hidden;");
                        }
                    } else {
                        styleWriter.openSpan();
                    }

                    // A letter-spacing class is added for every part once the text is split, or
                    // when the single spacing is non-zero.
                    if (substrings.length > 1 || !FloatCompare.areEqual(letterSpacings[i], 0.0F)) {
                        styleWriter.newStyle().style(52, styleWriter.formatLength(letterSpacings[i]));
                        sb.appendChar(' ');
                        boolean[] classExistsOut = { classExists };
                        String letterSpacingClass = styleWriter.createClass(classExistsOut);
                        classExists = classExistsOut[0];
                        sb.append(letterSpacingClass);
                    }
                    if (sb.length() > 0) {
                        styleWriter.addClass(sb.toString());
                    }

                    // The comparison uses value 28 over the writer's scale plus the extra width
                    // per word, but the value written is value 28 times the scale. wordSpace keeps
                    // the first part's value, so later parts write it only when theirs differs.
                    if (attr.has(28)) {
                        float wps = (Float) attr.get(28);
                        float finalSize = wps / styleWriter.getScale();
                        if (nwords != 0) {
                            finalSize += extraWidth / nwords;
                        }
                        if (!FloatCompare.areEqual(wordSpace, finalSize)) {
                            tb.appendFormat("word-spacing:{0}; ", new Object[] { styleWriter.formatLength(wps * styleWriter.getScale()) });
                        }
                        if (i == 0) {
                            wordSpace = finalSize;
                        }
                    }

                    if (tb.length() > 0) {
                        styleWriter.attribute(30, StringUtils.trimChars(tb.toString(), new char[0]));
                    }

                    // Read as (decorated font and a rendering of one space) or a part of one
                    // space; either writes an explicit space element instead of text.
                    if (font.getDecoration() != 0 && " ".equals(fontRendering.getText()) || " ".equals(line)) {
                        styleWriter.writeSpace();
                    } else {
                        styleWriter.writeText(line, true, !options.isKeepDecoratedText() || font.getDecoration() == 0);
                    }

                    if (i > 0) {
                        styleWriter.closeElement();
                    }
                }
            }
            styleWriter.closeElement();

            // Restores the 12pt base after each rendering, so lengths written outside runs use the
            // default size.
            styleWriter.setBaseFontSize(BASE_FONT_SIZE);
            if (fontRendering.isRtl()) {
                styleWriter.closeElement();
            }
        }
    }

    private static float adjustBaseline(Font2 font, float topUnit) {
        // For font format kind 0 with a space glyph, a box taller than the em square, and zero
        // line gap, descender and leading, the full ascent-minus-descent height is added to
        // topUnit. Otherwise it is returned unchanged.
        if (font.getFontData().getFormatKind() == 0 && font.getFontData().getSpaceGlyph() != 0
                && font.getFontData().getBoxHeight() > font.getFontData().getUnitsPerEm()
                && font.getFontData().getLineGap() == 0 && font.getFontData().getDescender() == 0
                && font.getFontData().getLeading() == 0) {
            topUnit += font.getAscent() - font.getDescent();
        }
        return topUnit;
    }

    /**
     * The offset is ascent plus an adjusted descent. The adjustment applies only when the space
     * glyph measures negative. Example: descent -3, space width -5 and ascent 10 give min(-5, -3)
     * = -5 and an offset of 5.
     */
    private static float computeWordOffset(Font2 font, AttributeSet2 attr) {
        float topUnit = font.getDescent();
        float gdiSpaceWidth = font.getFontData().measureGlyph(font.getFontData().getSpaceGlyph(), font.getSize());
        if (gdiSpaceWidth < 0.0F) {
            if (topUnit < 0.0F) {
                topUnit = MathUtils.min(gdiSpaceWidth, topUnit);
            } else if (FloatCompare.areEqual(topUnit, -gdiSpaceWidth) && font.getFontData().getGlyphDescent() > 0 && attr.has(38)) {
                topUnit += attr.has(42) ? ((Float) attr.get(42)).floatValue() : 0.0F;
            } else if (font.getFontData().getGlyphDescent() == 0 && font.getFontData().getDescender() == 0
                    && font.getFontData().getAscender() > 0) {
                if (attr.has(42)) {
                    return font.getSize();
                }
                topUnit = font.getDescent();
            }
        }
        return font.getAscent() + topUnit;
    }

    private void writeRelativeOffset(TextBuilder tb, AttributeSet2 attr) {
        // Value 38 lifts the run by relative placement. Example: 2 gives "position:relative;
        // top:-" followed by 2 formatted as a length.
        if (attr.has(38)) {
            tb.appendFormat("position:relative; top:-{0}; ", new Object[] {
                    styleWriter.formatLength(Arithmetic.unboxTo(attr.get(38), float.class).floatValue()) });
        }
    }

    /**
     * Plain variant: no splitting or fitted letter spacing. Each rendering becomes one element
     * whose text is written and closed inside the loop.
     */
    private void writeTextRunsBasic(String s, Font2 font, Color2 penColor, AttributeSet2 attr) {
        float lineHeight = 0.0F;
        if (attr.has(35)) {
            lineHeight = Arithmetic.unboxTo(attr.get(35), float.class).floatValue();
        }
        List lines = TextLineSplitter.split(s);

        boolean classExists = false;
        String fontFamilyCss = fontFamilyCss(font);
        for (FontRendering fontRendering : (List<FontRendering>) lines) {
            if (fontRendering.getText() != null && !fontRendering.getText().isEmpty()) {
                TextBuilder sb = new TextBuilder();
                TextBuilder tb = new TextBuilder();

                // A non-zero line height takes priority and gives a clipped inline-block div.
                // Otherwise right-to-left text gets an inline div and left-to-right text a span.
                if (!FloatCompare.areEqual(lineHeight, 0.0F)) {
                    styleWriter.openDiv();
                    tb.append("display:inline-block; overflow:hidden; ")
                            .appendFormat("height:{0}; ", new Object[] { styleWriter.formatLength(lineHeight) });
                } else if (fontRendering.isRtl()) {
                    styleWriter.openDiv();
                    tb.append("display:inline;");
                } else {
                    styleWriter.openSpan();
                }

                if (options.showHiddenText() && attr.has(31)
                        && Arithmetic.unboxTo(attr.get(31), boolean.class).booleanValue()) {
                    Color2.fromAlpha(0, penColor.copy()).copyTo(penColor);
                }

                float fontSize = font.getSize();
                // Modes 0 and 1 enlarge only the written font size, by 1.2, and it is divided back
                // afterwards. Example: size 10 is written as 12 while the base font size stays 10.
                boolean hasSup = attr.has(27)
                        && (((Integer) attr.get(27)).intValue() == 0 || ((Integer) attr.get(27)).intValue() == 1);
                if (hasSup) {
                    fontSize *= 1.2F;
                }

                styleWriter.newStyle()
                        .style(13, styleWriter.formatFontSize(fontSize))
                        .style(12, fontFamilyCss)
                        .style(11, CssFormats.toCss(penColor.copy()));
                if (hasSup) {
                    fontSize /= 1.2F;
                }

                boolean[] classExistsOut = { classExists };
                sb.append(styleWriter.createClass(classExistsOut)).append(" ");
                classExists = classExistsOut[0];

                // The finally block resets the base font size to 12 even if writing the run
                // throws.
                try {
                    styleWriter.setBaseFontSize(fontSize);
                    if (options.getFontFormats() != 8 && !options.getExcludedFonts().contains(stripFallbackList(font.getName()))) {
                        // Bold is skipped when the quoted family name contains "Bold" in that
                        // exact case; the installed-font branch checks in lower case instead.
                        if (font.isBold() && !fontFamilyCss.contains("Bold")) {
                            tb.appendFormat("font-weight:{0};", new Object[] { "bold" });
                        }
                        if (font.isItalic()) {
                            tb.appendFormat("font-style:{0};", new Object[] { "italic" });
                        }
                        if ((Arithmetic.toInt(Short.valueOf(font.getDecoration()), 7)
                                & Arithmetic.toInt(Short.valueOf((short) 4), 7)) != 0) {
                            tb.appendFormat("text-decoration:{0};", new Object[] { "underline" });
                        }
                        if ((Arithmetic.toInt(Short.valueOf(font.getDecoration()), 7)
                                & Arithmetic.toInt(Short.valueOf((short) 8), 7)) != 0) {
                            tb.appendFormat("text-decoration:{0};", new Object[] { "line-through" });
                        }
                        if (!options.showHiddenText() && attr.has(31)
                                && Arithmetic.unboxTo(attr.get(31), boolean.class).booleanValue()) {
                            // mark as invisible
                            tb.append("visibility:hidden;");
                        }
                    } else {
                        if (!fontFamilyCss.toLowerCase().contains("bold") && (font.getFontData().getStyleFlags() == 1 || font.isBold())) {
                            tb.appendFormat("font-weight:{0};", new Object[] { "bold" });
                        }
                        if (!fontFamilyCss.toLowerCase().contains("italic") && (font.getFontData().getStyleFlags() == 2 || font.isItalic())) {
                            tb.appendFormat("font-style:{0};", new Object[] { "italic" });
                        }
                        if (font.getFontData().getStyleFlags() == 4 || (font.getDecoration() & 4) != 0) {
                            tb.appendFormat("text-decoration:{0};", new Object[] { "underline" });
                        }
                        if (font.getFontData().getStyleFlags() == 8 || (font.getDecoration() & 8) != 0) {
                            tb.appendFormat("text-decoration:{0};", new Object[] { "line-through" });
                        }
                    }

                    // Word spacing, relative offset, font shift and letter spacing are written
                    // only in fixed layout. A zero word spacing is left out.
                    if (options.isFixedLayout() && attr.has(28)) {
                        float wps = (Float) attr.get(28);
                        if (!FloatCompare.areEqual(wps, 0.0F)) {
                            tb.appendFormat("word-spacing:{0}; ", new Object[] { styleWriter.formatLength(wps) });
                        }
                    }

                    if (options.isFixedLayout()) {
                        writeRelativeOffset(tb, attr);
                        float fontShift = computeWordOffset(font, attr);
                        if (!FloatCompare.areEqual(fontShift, 0.0F)) {
                            styleWriter.newStyle().style(27, styleWriter.formatLength(fontShift));
                            classExistsOut[0] = classExists;
                            sb.append(styleWriter.createClass(classExistsOut)).append(" ");
                            classExists = classExistsOut[0];
                        }
                    }

                    if (fontRendering.isRtl()) {
                        styleWriter.attribute(42, "ltr");
                    }

                    if (options.isFixedLayout() && attr.has(29)) {
                        float letterSpacing = (Float) attr.get(29);
                        styleWriter.newStyle().style(52, styleWriter.formatLength(letterSpacing));
                        sb.appendChar(' ');
                        classExistsOut[0] = classExists;
                        String letterSpacingClass = styleWriter.createClass(classExistsOut);
                        classExists = classExistsOut[0];
                        sb.append(letterSpacingClass);

                        // When the letter-spacing class is newly created, a pixel rule for it is
                        // added under the ie-prefixed body class. Example: spacing 1.5 is written
                        // as 2px.
                        if (!classExists) {
                            // letter spacing in pixels for explorer
                            TextBuilder ieStyle = new TextBuilder();
                            ieStyle.appendFormat("\n.{0}ie .{1} ", new Object[] {
                                    StringUtils.replace(options.getBodyStyle().getClassName(), ' ', '.'), letterSpacingClass })
                                    .append("{\n")
                                    .appendFormat("\tletter-spacing: {0}px;\n", new Object[] {
                                            FloatCompare.formatNumber(letterSpacing * 1.3333333F, "0.####", CssFormats.getNumberFormat()) })
                                    .append("}\n");
                            getResourceWriter().addStyle(ieStyle.toString(), 1);
                        }
                    }

                    styleWriter.addClass(sb.toString());
                    if (tb.length() > 0) {
                        styleWriter.attribute(30, StringUtils.trimChars(tb.toString(), new char[0]));
                    }

                    if (" ".equals(fontRendering.getText())) {
                        styleWriter.writeSpace().closeElement();
                    } else {
                        styleWriter.writeText(fontRendering.getText(), true,
                                !options.isKeepDecoratedText() || font.getDecoration() == 0).closeElement();
                    }
                } finally {
                    styleWriter.setBaseFontSize(BASE_FONT_SIZE);
                }
            }
        }
    }

    private String fontFamilyCss(Font2 font) {
        // Embedded fonts use their own quoted name. When the glyph map has no space glyph, a
        // second serif family is added so spaces still render.
        if (options.getFontFormats() != 8 && !options.getExcludedFonts().contains(stripFallbackList(font.getName()))) {
            boolean noSpaceGlyph = font != null && font.getFontData().getGlyphMap().getGlyph(' ') == null;
            return noSpaceGlyph
                    ? StringUtils.format("\"{0}\", \"Times New Roman\"", new Object[] { font.getName() })
                    : StringUtils.format("\"{0}\"", new Object[] { font.getName() });
        }

        StringBuilder sb = new StringBuilder();

        // Installed fonts get the first available form of the name, then the configured default
        // font if it is available. If neither is found, a fixed serif family is used alone.
        String fontName = resolveFontName(font.getName(), font.getFontData().getFallbackName());
        if (fontName != null) {
            sb.append("\"").append(fontName).append("\"");
        }

        if (!StringUtils.isNullOrEmpty(options.getDefaultFont()) && FontAvailability.isAvailable(options.getDefaultFont())) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append("\"").append(options.getDefaultFont()).append("\"");
        }

        if (sb.length() == 0) {
            sb.append("\"Times New Roman\"");
        }
        return sb.toString();
    }

    private String resolveDefaultFontName(String fontName) {
        return resolveFontName(fontName, (String) null);
    }

    private String resolveFontName(String fontName, String defaultFontName) {
        // Candidates are tried in order: the name after any '+' prefix, commas turned into spaces,
        // hyphens turned into spaces, then word prefixes split on spaces or underscores, then
        // camel-case words. Example: "ABCDEF+Foo-Bar" tries "Foo-Bar", "Foo Bar", then "Foo Bar"
        // and "Foo".
        String vname = stripFallbackList(fontName);
        if (FontAvailability.isAvailable(vname)) {
            return vname;
        }

        if (vname.contains(",")) {
            vname = vname.replace(',', ' ');
            if (FontAvailability.isAvailable(vname)) {
                return vname;
            }
        }

        if (vname.contains("-")) {
            vname = vname.replace('-', ' ');
            if (FontAvailability.isAvailable(vname)) {
                return vname;
            }
        }

        String result = joinAvailableFamily(vname.split("[ _]"));
        if (result != null) {
            return result;
        }

        // font names written in camel case
        String camelResult = joinAvailableFamily(splitCamelWords(vname));
        if (camelResult != null) {
            return camelResult;
        }

        // last try with default name
        if (defaultFontName != null) {
            return resolveDefaultFontName(defaultFontName);
        }

        return null;
    }

    private String joinAvailableFamily(String[] xx) {
        // Tries the longest leading run of words first, then drops words from the end. Example:
        // Foo, Bar, Baz tries "Foo Bar Baz", "Foo Bar", "Foo". An empty array returns null.
        for (int i = xx.length; i > 0; i--) {
            TextBuilder sb = new TextBuilder();
            for (int j = 0; j < i; j++) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(StringUtils.trim(xx[j]));
            }
            if (FontAvailability.isAvailable(sb.toString())) {
                return sb.toString();
            }
        }
        return null;
    }

    private String[] splitCamelWords(String vname) {
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < vname.length(); i++) {
            if (i == 0) {
                sb.appendChar(vname.charAt(i));
            } else {
                // A space goes before an uppercase letter that follows a non-uppercase one, or
                // that ends an uppercase run before a lowercase letter. Example: "NewABCFont"
                // becomes New, ABC, Font.
                if (CharClassifier.isUpper(vname.charAt(i)) && (!CharClassifier.isUpper(vname.charAt(i - 1))
                        || vname.length() > i + 1 && !CharClassifier.isUpper(vname.charAt(i + 1)))) {
                    sb.append(" ");
                }
                sb.appendChar(vname.charAt(i));
            }
        }

        return sb.toString().split(" ");
    }

    private String spaceCamelCase(String vname) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < vname.length(); i++) {
            if (i == 0) {
                sb.append(vname.charAt(i));
            } else {
                // Same splitting rule as splitCamelWords, using the standard character class and
                // returning the spaced string instead of the word array.
                if (Character.isUpperCase(vname.charAt(i)) && (!Character.isUpperCase(vname.charAt(i - 1))
                        || vname.length() > i + 1 && !Character.isUpperCase(vname.charAt(i + 1)))) {
                    sb.append(" ");
                }
                sb.append(vname.charAt(i));
            }
        }

        return sb.toString();
    }

    private String stripFallbackList(String name) {
        // get name from fallback list
        String[] xx = StringUtils.split(name, '+');
        return xx[xx.length - 1];
    }

    @Override
    public void drawImage(PointF2 point, SizeF2 pixel, byte[] data, boolean isMask,
            boolean interpolate, boolean invert, AttributeSet2 attributes) {
        // The mask, interpolation and inversion flags are not used; the image is written with no
        // index.
        writeImage(data, point.copy(), pixel.copy(), null);
    }

    private void writeImage(byte[] data, PointF2 pos, SizeF2 size, Integer index) {
        // Image mode 2 inlines the bytes with the format detected from their content. Other modes
        // write a resource file whose name and format come from the codec, then link to its URL.
        if (options.getImageMode() == 2) {
            // embed image
            int format = imageCodec.detectFormat(data, 0);
            styleWriter.writeImage(data, format, size.copy(), StringUtils.EMPTY, pos.copy(), index);
        } else {
            int[] type = new int[] { 0 };
            String fileName = imageCodec.createFileName(data, 0, type);
            int format = type[0];

            ResourceFile resource = new ResourceFile();
            resource.setName(fileName);
            resource.setFormat(format);
            getResourceSink().addResource(resource);
            BinaryHelper.run(new BinaryHelper.IoAction() {
                @Override
                public void execute() throws IOException {
                    resource.getStream().write(data, 0, data.length);
                }
            });
            resource.close();
            styleWriter.writeImageLink(resource.getUrl(), size.copy(), StringUtils.EMPTY, pos.copy(), index);
        }
    }

    private int getOutputMode() {
        // SVGZ output selects mode 2 for file naming; otherwise mode 1.
        return options.isSvgzEnabled() ? 2 : 1;
    }

    public void writeIndexedImage(PointF2 point, SizeF2 pixel, byte[] data, int format) {
        writeImage(data, point.copy(), pixel.copy(), Integer.valueOf(format));
    }

    @Override
    public void writeResource(GroupElement root, Map<GroupNode, Integer> formSpans) {
        // In presentation mode a page may begin with graphics, so the pending page header is
        // written here as well as by text elements.
        if (options.isFixedLayout() && options.isPresentationMode() && pageHeaderPending) {
            writePageViewStyle();
            pageHeaderPending = false;
        }
        // Only direct children that are GroupElements are written; each gets its own name as the
        // id.
        for (int index = 0; index < root.getChildCount(); index++) {
            GroupElement group = Arithmetic.castTo(root.getChild(index), GroupElement.class);
            if (group != null) {
                writeGroupElement(group, group.getName());
            }
        }
    }

    private static boolean isIdentityMatrix(Matrix2 matrix) {
        // Every matrix element, offsets included, must be within FloatCompare tolerance of the
        // identity.
        return FloatCompare.areEqual(matrix.getM11(), 1.0F)
                && FloatCompare.areEqual(matrix.getM22(), 1.0F)
                && FloatCompare.areEqual(matrix.getM12(), 0.0F)
                && FloatCompare.areEqual(matrix.getM21(), 0.0F)
                && FloatCompare.areEqual(matrix.getOffsetX(), 0.0F)
                && FloatCompare.areEqual(matrix.getOffsetY(), 0.0F);
    }

    private void writeGroupElement(GroupElement group, String id) {
        // Only fixed layout with at least one non-group descendant is written. Groups holding only
        // empty groups produce no output.
        if (options.isFixedLayout() && hasNonGroupChild(group)) {
            // use relative coordinates
            styleWriter.openDiv().newStyle().style(43, "relative");

            // The negated value 4 of the page attributes goes to style 47, so the group lines up
            // with the text shifted by the same margin.
            if (options.useMarginOffset()) {
                styleWriter.style(47, styleWriter.formatLength(-((Float) pageAttributes.get(4)).floatValue()));
            }

            if (!StringUtils.isNullOrEmpty(id) && options.isPresentationMode()) {
                styleWriter.style(50, id);
            }

            if (!options.isFixedLayout()) {
                styleWriter.style(50, "-1");
            }

            styleWriter.applyStyle();

            FloatRectangle bounds = new NormalizedBoundsCalculator().computeBounds((SceneNode) group).copy();

            // Raster size is the rounded bounds extent. For document type 4 the output size is the
            // raster size, clamped to the page. Example: page width 600 and raster width 700 give
            // 600, 0 gives 600, and 300 gives 300.
            float rasterWidth = (float) NumericUtils.roundValue(bounds.getExtentX());
            float rasterHeight = (float) NumericUtils.roundValue(bounds.getExtentY());

            float finalWidth = pageWidth;
            float finalHeight = pageHeight;

            if (options.getDocumentType() == 4) {
                finalWidth = rasterWidth > pageWidth ? pageWidth : rasterWidth <= 0.0F ? pageWidth : rasterWidth;
                finalHeight = rasterHeight > pageHeight ? pageHeight : rasterHeight <= 0.0F ? pageHeight : rasterHeight;
            }

            SizedNode root;
            // SVG output always sizes the root to the page and sets the writer's image size, which
            // is reset to empty after the group.
            if (options.isSvgOutput()) {
                root = new SizedNode(pageWidth, pageHeight);
                styleWriter.setImageSize(new SizeF2(pageWidth, pageHeight));
            } else {
                root = new SizedNode(finalWidth, finalHeight);
            }

            FloatRectangle realBounds = bounds.copy();
            if (options.getDocumentType() == 4) {
                if (options.isPresentationMode()) {
                    // Presentation mode grows the bounds by 0.5 on each side. The scale matrix
                    // maps actual extents to rounded ones, with 1 where an extent is zero.
                    // Example: an extent of 99.6 rounded to 100 gives a factor of about 1.004.
                    bounds.inflate(0.5F, 0.5F);
                }
                Matrix2 scale = new Matrix2();
                scale.scale(FloatCompare.areEqual(bounds.getExtentX(), 0.0F) ? 1.0F : rasterWidth / bounds.getExtentX(),
                        bounds.getExtentY() == 0.0F ? 1.0F : rasterHeight / bounds.getExtentY());
                // modify contents in place
                group.setTransform(group.getTransform() == null ? new Matrix2() : group.getTransform());
                group.getTransform().multiply(scale, 0);

                // A transform that ends up as identity is removed. A bare group with a single
                // group child is then replaced by that child, dropping a wrapper level.
                if (isIdentityMatrix(group.getTransform())) {
                    group.setTransform((Matrix2) null);
                }
                if (group.getTransform() == null
                        && (group.getBorder() == null || group.getBorder().getCount() == 0)
                        && group.getClip() == null
                        && group.getChildCount() == 1
                        && group.getChild(0) instanceof GroupElement) {
                    group = (GroupElement) group.getChild(0);
                }
                if (options.isPresentationMode()) {
                    scale.transformRect(bounds.copy()).union(realBounds);
                } else {
                    FloatRectangle empty = FloatRectangle.EMPTY.copy();
                    empty.union(realBounds);
                    empty.union(bounds);
                }
            }

            root.add(group);
            if (options.getDocumentType() == 4) {
                // Document type 4 becomes SVG. It is inlined when images are embedded, exported
                // through the resolver for SVG output, or otherwise rendered to bytes and saved as
                // an .svg or .svgz resource.
                if (options.getImageMode() == 2) {
                    byte[] bytes = RenderBytes.renderSvg(root, realBounds.copy());
                    styleWriter.writeVectorImage(bytes, bounds.copy(), options.getImageAttributes());
                } else if (options.isSvgOutput()) {
                    SvgResourceResolver resolver = new SvgResourceResolver(getLinkSink(), getResourceSink(), getFontSink(), this, options.isSvgzEnabled());

                    SvgExportOptions exportOptions = new SvgExportOptions();
                    exportOptions.setStandalone(false);
                    exportOptions.setCallback(resolver);
                    exportOptions.setEmbedFonts(true);
                    exportOptions.setCompress(false);

                    SizedNode[] roots = new SizedNode[] { root };
                    // The resolver writes the exported SVG as a resource during this call, and
                    // getSvgText then returns that resource's URL.
                    SvgExporter.exportToCallbackWithBounds(roots, exportOptions, realBounds.copy());
                    SizedNode exportedRoot = roots[0];

                    styleWriter.writeVectorImageLink(resolver.getSvgText(), bounds.copy(), options.getImageAttributes());
                } else {
                    byte[] bytes = RenderBytes.renderSvg(root, realBounds.copy());

                    int[] type = new int[] { 0 };
                    String fileName = imageCodec.createFileName(bytes, getOutputMode(), type);
                    int format = type[0];

                    ResourceFile resourceFile = new ResourceFile();
                    resourceFile.setName(fileName);
                    resourceFile.setFormat(format);
                    getResourceSink().addResource(resourceFile);

                    // Format 6 resources are gzip-compressed before writing; any other format is
                    // written as rendered.
                    byte[] content = SvgResourceResolver.toSvgzIfNeeded(bytes, format);
                    BinaryHelper.run(new BinaryHelper.IoAction() {
                        @Override
                        public void execute() throws IOException {
                            resourceFile.getStream().write(content, 0, content.length);
                        }
                    });
                    resourceFile.close();
                    styleWriter.writeVectorImageLink(resourceFile.getUrl(), bounds.copy(), options.getImageAttributes());
                }
            } else {
                // Other document types are rasterized with the renderer options, then embedded or
                // written as a resource named from the image bytes.
                byte[] bytes = RenderBytes.renderImage(root, options);
                if (options.getImageMode() == 2) {
                    int formatInd = RenderBytes.getImageFormat(options.getDocumentType());
                    styleWriter.writeRasterImage(bytes, bounds.copy(), formatInd, StringUtils.EMPTY, null);
                } else {
                    int[] type = new int[] { 0 };
                    String fileName = imageCodec.createFileName(bytes, 0, type);
                    int formatInd = type[0];

                    ResourceFile resourceFile = new ResourceFile();
                    resourceFile.setName(fileName);
                    resourceFile.setFormat(formatInd);
                    getResourceSink().addResource(resourceFile);

                    BinaryHelper.run(new BinaryHelper.IoAction() {
                        @Override
                        public void execute() throws IOException {
                            resourceFile.getStream().write(bytes, 0, bytes.length);
                        }
                    });
                    resourceFile.close();
                    styleWriter.writeRasterImageLink(resourceFile.getUrl(), bounds.copy(), StringUtils.EMPTY, null);
                }
            }

            // Closes the relative div opened at the start of the method.
            styleWriter.closeElement();
            styleWriter.setImageSize(SizeF2.EMPTY.copy()); // reset image size for contents
            return;
        }
    }

    private String createBlankImage() {
        // minimal 1x1 png used as link background
        RasterBitmap bitmap = new RasterBitmap(1, 1);
        String url;
        try {
            ByteStream ms = new ByteStream();
            try {
                bitmap.save(ms, ImageFormat.getPng());
                byte[] bytes = ms.toArray();

                int[] type = new int[] { 0 };
                String fileName = imageCodec.createFileName(bytes, 0, type);
                int format = type[0];
                ResourceFile resource = new ResourceFile();
                resource.setName(fileName);
                resource.setFormat(format);
                getResourceSink().addResource(resource);
                BinaryHelper.run(new BinaryHelper.IoAction() {
                    @Override
                    public void execute() throws IOException {
                        resource.getStream().write(bytes, 0, bytes.length);
                    }
                });
                resource.close();
                url = resource.getUrl();
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
        return url;
    }

    /**
     Starts the layer.
     
     @param attributes The attributes associated with this element.
     */
    @Override
    public void beginSection(AttributeSet2 attributes) {
        // A rotated section (value 34) pushes its angle and opens no element, so its contents are
        // rotated by beginElement. A plain section pushes 0 and opens a layer div with the body
        // class plus "layer", and attribute 43 from value 33.
        if (attributes.has(34)) {
            rotationStack.push(Arithmetic.unboxTo(attributes.get(34), float.class));
            return;
        }

        rotationStack.push(0.0F);
        if (options.isFixedLayout() && pageHeaderPending) {
            writePageViewStyle();
            pageHeaderPending = false;
        }
        styleWriter.openDiv().attribute(9, StringUtils.concat(new String[] {
                StringUtils.replace(options.getBodyStyle().getClassName(), ' ', '.'), "layer" }));

        if (attributes.has(33)) {
            styleWriter.attribute(43, (String) attributes.get(33));
        }
    }

    /**
     Ending the layer.
     */
    @Override
    public void finish() {
        // Only sections that pushed 0 opened a div, so only they close one. Each finish must pair
        // with one beginSection.
        if (FloatCompare.areEqual(rotationStack.pop().floatValue(), 0.0F)) {
            styleWriter.closeElement();
        }
    }

    private float getRotation() {
        // With no open section the rotation is 0, so text elements get no rotation wrapper.
        return rotationStack.size() > 0 ? rotationStack.peek().floatValue() : 0.0F;
    }

    /**
     Get hyperlink dest
     
     @param link Hyperlink
     @return Resolved destination
     */
    public String linkHref(Effect link) {
        String destination = null;

        if (link.getLinkType() == 0) {
            destination = link.getUrl();
            if (StringUtils.isNullOrEmpty(destination)) {
                destination = StringUtils.EMPTY;
            } else if (StringUtils.startsWith(destination, "www.", (short) 5)) {
                destination = StringUtils.format("http://{0}", new Object[] { destination });
            }
        } else if (link.getLinkType() == 1 && link.getTargetKind() == 7 && tocFragments != null && tocFragments.size() > 0) {
            // intra-document link to a toc fragment
            Integer pageNum = link.getPageNumber();
            if (tocFragments.containsKey(link.getPageNumber())) {
                List fragments = tocFragments.get(link.getPageNumber());
                for (int i = 0; i < fragments.size(); i++) {
                    if (FloatRectangle.intersects((FloatRectangle) fragments.get(i), link.getRect())) {
                        TextBuilder tb = new TextBuilder();
                        if (options.isMultiPage() && pageNames != null && pageNames.containsKey(pageNum)) {
                            tb.append(pageNames.get(pageNum));
                        }
                        return tb.appendFormat("#{0}_{1}", new Object[] { pageNum, Integer.valueOf(i) }).toString();
                    }
                }
                return destination;
            }
        }

        // Any other link, or an internal one with no matching fragment, yields null.
        return destination;
    }

    /**
     Mark beginning of external or internal hyperlink
     @param link Collection of link attributes
     */
    @Override
    public void beginLink(Effect link) {
        // The destination is resolved when the link begins, so setClipPaths must have supplied the
        // fragments by then.
        currentAnchor = new Anchor(linkHref(link), link);
    }

    private void beginAnchor(Anchor anchor) {
        // A null anchor writes nothing. External links also get a "_blank" target.
        if (anchor == null) {
            return;
        }
        styleWriter.openLink(anchor.getHref());

        if (anchor.getLinkRef().getLinkType() == 0) {
            styleWriter.attribute(32, "_blank");
        }
    }

    /**
     Mark end of hyperlink
     */
    @Override
    public void endLink() {
        currentAnchor = null;
    }

    private void endAnchor(Anchor anchor) {
        // Closes the element opened by beginAnchor only when an anchor was opened, keeping the
        // markup balanced.
        if (anchor != null) {
            styleWriter.closeElement();
        }
    }

    @Override
    public void setClipPaths(Map<Integer, LinkedList<FloatRectangle>> clips) {
        tocFragments = clips;
    }

    @Override
    public void setPatterns(Map<Integer, Map<Effect, FloatRectangle>> hmap) {
        // In nested mode the given page keys are dropped and the maps are renumbered after
        // pageCount, in the order the given map's values iterate. Example: pageCount 4 and two
        // maps give keys 5 and 6.
        if (!nestedMode) {
            pageLinks = hmap;
            return;
        }
        // nested mode: page index of the links must be shifted
        pageLinks = new HashMap<>();
        int shift = 0;
        for (Map linksOnPage : hmap.values()) {
            pageLinks.put(pageCount + 1 + shift++, linksOnPage);
        }
    }

    private static boolean hasNonGroupChild(GroupElement group) {
        // Depth-first: returns true at the first child that is not a group, anywhere in the tree.
        // An empty group returns false.
        for (int i = 0; i < group.getChildCount(); i++) {
            SceneNode child = group.getChild(i);
            if (!(child instanceof GroupElement)) {
                return true;
            }
            if (hasNonGroupChild(Arithmetic.castTo(child, GroupElement.class))) {
                return true;
            }
        }
        return false;
    }

    private void closeResources() {
        // Each member is set to null after closing, so repeated calls do nothing more. The output
        // stream is closed only when it need not stay open.
        if (styleSink != null) {
            styleSink.close();
            styleSink = null;
        }
        if (streamWriter != null) {
            streamWriter.close();
            streamWriter = null;
        }
        if (outputStream != null) {
            if (!leaveStreamOpen) {
                OutputStream stream = outputStream;
                BinaryHelper.run(new BinaryHelper.IoAction() {
                    @Override
                    public void execute() throws IOException {
                        stream.close();
                    }
                });
            }
            outputStream = null;
        }
    }

    private void clearResourceWriter() {
        // Does nothing without a stylesheet; otherwise closes and drops it, so each page's sheet
        // is closed once.
        if (getResourceWriter() == null) {
            return;
        }
        getResourceWriter().close();
        setResourceWriter((FontStyleSheet) null);
    }

    public void closeAll() {
        closeResources();
        clearResourceWriter();
    }

    protected void releaseResources(boolean disposing) {
        // Disposal closes all streams and the stylesheet, and resets the SVG document counter as
        // the constructor did.
        if (disposing) {
            closeAll();
            SvgExporter.resetDocumentCounter();
        }
    }

    @Override
    public void dispose() {
        releaseResources(true);
        GcHelper.suppressFinalize(this);
    }

    private void recordPosition(int kind, int value) {
        // Without a recorder nothing is recorded. moveTo records kind 1 value 0 and endPage kind 1
        // value 1, marking each page's start and end.
        if (contentRecorder == null) {
            return;
        }
        contentRecorder.record(new Triple(kind, 0, value));
    }

    /**
     * Pairs the resolved destination with the link it came from. The target choice needs the link
     * type, while the markup needs only the href.
     */
    private class Anchor {
        private String href;
        private Effect linkRef;

        Anchor(String href, Effect linkRef) {
            this.href = href;
            this.linkRef = linkRef;
        }

        String getHref() {
            return href;
        }

        Effect getLinkRef() {
            return linkRef;
        }
    }

    /**
     Saves resources (like images and fonts) referenced from exported SVG.
     */
    public static class SvgResourceResolver implements SvgResourceCallback {
        /**
         * Callbacks the SVG exporter calls to save images, fonts and the SVG itself as resources.
         * Image dedupe state is kept in the owning renderer's maps, so it is shared across all
         * exports of that renderer.
         */
        private final FontSink fontSink;
        private final ResourceSink resourceSink;
        private final LinkSink linkSink;
        private String svgText;
        private CssHtmlRenderer owner;
        private final boolean useSvgz;

        public SvgResourceResolver(LinkSink linkSink, ResourceSink resourceSink, FontSink fontSink, CssHtmlRenderer owner, boolean useSvgz) {
            this.linkSink = linkSink;
            this.resourceSink = resourceSink;
            this.fontSink = fontSink;
            this.owner = owner;
            this.useSvgz = useSvgz;
        }

        public String getSvgText() {
            return svgText;
        }

        static boolean bytesEqual(byte[] first, byte[] second) {
            // Arrays of different lengths differ at once; otherwise every byte is compared.
            if (first.length != second.length) {
                return false;
            }
            for (int i = 0; i < first.length; i++) {
                if (first[i] != second[i]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String writeImage(byte[] data, int format, String attrs) {
            // Images are looked up by MD5 digest and then compared byte for byte, so a digest
            // match with different bytes is still written as a new image.
            String digest = CssHtmlRenderer.toHexString(new ByteStream(data));
            byte[] cached = (byte[]) owner.imageData.get(digest);
            if (cached != null && bytesEqual(data, cached)) {
                return (String) owner.imageUrls.get(digest);
            }

            // Formats 0 to 4 map to the same resource format, with the extensions jpg, png, bmp,
            // gif and tiff. Any other value is written as resource format 7 with a png extension.
            int resourceFormat = 7;
            String ext = ".png";
            switch (format) {
                case 0:
                    resourceFormat = 0;
                    ext = ".jpg";
                    break;
                case 1:
                    resourceFormat = 1;
                    break;
                case 2:
                    resourceFormat = 2;
                    ext = ".bmp";
                    break;
                case 3:
                    resourceFormat = 3;
                    ext = ".gif";
                    break;
                case 4:
                    resourceFormat = 4;
                    ext = ".tiff";
                    break;
                default:
                    break;
            }

            ResourceFile resource = new ResourceFile();
            resource.setName(StringUtils.concat(new String[] { owner.imageCodec.nextName(), ext }));
            resource.setFormat(resourceFormat);
            resourceSink.addResource(resource);
            BinaryHelper.run(new BinaryHelper.IoAction() {
                @Override
                public void execute() throws IOException {
                    resource.getStream().write(data, 0, data.length);
                }
            });
            resource.close();

            // The bytes and the file name from the resource URL are cached under the digest. The
            // SVG then refers to the image by file name only.
            owner.imageData.put(digest, data);
            String result = FileNames.getFileName(resource.getUrl());
            owner.imageUrls.put(digest, result);
            return result;
        }

        @Override
        public String writeFont(byte[] data, String name) {
            // Fonts are not deduplicated; every call writes a new font file and returns its URL.
            FontFile fontFile = new FontFile();
            fontFile.setName(name);
            fontSink.addFont(fontFile);
            BinaryHelper.run(new BinaryHelper.IoAction() {
                @Override
                public void execute() throws IOException {
                    fontFile.getStream().write(data, 0, data.length);
                }
            });
            fontFile.close();
            return fontFile.getUrl();
        }

        public static byte[] toSvgzIfNeeded(byte[] data, int format) {
            // Only format 6 (svgz) is gzip-compressed; every other format is returned unchanged.
            return format == 6 ? GzipCompressor.compress(data) : data;
        }

        @Override
        public String writeSvg(byte[] data, String name) {
            // The SVG text is decoded with the default encoding and normalized, then written as
            // .svgz (format 6) or .svg (format 5). The URL is kept for getSvgText.
            int format = useSvgz ? 6 : 5;
            String ext = useSvgz ? ".svgz" : ".svg";
            byte[] svgBytes = toSvgzIfNeeded(RenderBytes.normalizeSvg(Encoding.getDefault().getString(data)), format);

            ResourceFile resource = new ResourceFile();
            resource.setName(StringUtils.concat(new String[] { owner.imageCodec.nextName(), ext }));
            resource.setFormat(format);
            resourceSink.addResource(resource);
            BinaryHelper.run(new BinaryHelper.IoAction() {
                @Override
                public void execute() throws IOException {
                    resource.getStream().write(svgBytes, 0, svgBytes.length);
                }
            });
            resource.close();

            return svgText = resource.getUrl();
        }
    }

    /**
     Memory stream whose flush does nothing; forceFlush calls the base implementation.
     */
    private static class NullFlushStream extends ByteStream {
        /**
         * Flushing this stream does nothing; only forceFlush reaches the base flush.
         */
        @Override
        public void flush() {
        }

        public void forceFlush() {
            super.flush();
        }
    }
}
