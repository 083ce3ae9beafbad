/*
 * Turns a stream of page-rendering events into HTML. The caller drives document, page, paragraph,
 * table, text, image, graphic, layer and hyperlink callbacks, and each one writes markup through a
 * single HtmlWriter while style rules collect in the CssWriter taken from the document context.
 * Output files come from the page-saving callback in beginPage. A single-page document gets one
 * file, opened by startDocument and closed by endDocument; in multi-page mode each page gets its
 * own file between startPage and closePage. finishDocument flushes each file and, in CSS mode 2,
 * inserts the collected CSS into its head. Text runs are split into bidi segments and styled
 * through registered classes, and superscript or subscript runs are buffered until their group
 * ends. Fonts can be saved as TrueType, WOFF or EOT files, and drawing groups become inline or
 * saved SVG or raster images; internal links and their targets share ids built from the same
 * per-page rectangle lists.
 */
package com.aspose.tasks.private_.html;

import com.aspose.tasks.exceptions.InvalidDocumentException;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.exceptions.ItemNotFoundException;
import com.aspose.tasks.private_.collections.PairMap;
import com.aspose.tasks.private_.compression.GzipUtil;
import com.aspose.tasks.private_.context.DocumentContext;
import com.aspose.tasks.private_.css.CssFontStretch;
import com.aspose.tasks.private_.css.CssFontStyle;
import com.aspose.tasks.private_.css.CssFontWeight;
import com.aspose.tasks.private_.css.CssStyle;
import com.aspose.tasks.private_.css.CssWriter;
import com.aspose.tasks.private_.drawing.BoundsCalculator;
import com.aspose.tasks.private_.drawing.DrawingCanvas;
import com.aspose.tasks.private_.drawing.DrawingNode;
import com.aspose.tasks.private_.dmo.GroupElement;
import com.aspose.tasks.private_.drawing.Hyperlink;
import com.aspose.tasks.private_.drawing.PageEvent;
import com.aspose.tasks.private_.drawing.PageEventListener;
import com.aspose.tasks.private_.dmo.PathShape;
import com.aspose.tasks.private_.export.SvgExporter;
import com.aspose.tasks.private_.fontconv.EotConverter;
import com.aspose.tasks.private_.fontconv.WoffConverter;
import com.aspose.tasks.private_.fontdata.EotHeader;
import com.aspose.tasks.private_.fonts.EmbeddedFont;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.geometry.PointF2;
import com.aspose.tasks.private_.geometry.SizeF2;
import com.aspose.tasks.private_.globalization.Cultures;
import com.aspose.tasks.private_.graphics.GraphicsFont;
import com.aspose.tasks.private_.graphics.Matrix;
import com.aspose.tasks.private_.hashing.StreamHasher;
import com.aspose.tasks.private_.helpers.NumberUtil;
import com.aspose.tasks.private_.helpers.StreamCopier;
import com.aspose.tasks.private_.io.BinaryReader;
import com.aspose.tasks.private_.io.ByteStream;
import com.aspose.tasks.private_.io.PathUtil;
import com.aspose.tasks.private_.io.Stream;
import com.aspose.tasks.private_.lang.Operators;
import com.aspose.tasks.private_.markup.CssFormat;
import com.aspose.tasks.private_.markup.HtmlOutput;
import com.aspose.tasks.private_.markup.HtmlWriter;
import com.aspose.tasks.private_.markup.ResourceNamer;
import com.aspose.tasks.private_.markup.StyledHtmlOutput;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;
import com.aspose.tasks.private_.ms.System.Text.TextEncoding;
import com.aspose.tasks.private_.saving.CssLength;
import com.aspose.tasks.private_.saving.CssSavingCallback;
import com.aspose.tasks.private_.saving.FontSavingArgs;
import com.aspose.tasks.private_.saving.FontSavingCallback;
import com.aspose.tasks.private_.saving.LocalXmlResolver;
import com.aspose.tasks.private_.saving.PageLayoutOptions;
import com.aspose.tasks.private_.saving.PageSavingArgs;
import com.aspose.tasks.private_.saving.PageSavingCallback;
import com.aspose.tasks.private_.saving.ResourceSavingArgs;
import com.aspose.tasks.private_.saving.ResourceSavingCallback;
import com.aspose.tasks.private_.svg.ResourceHandler;
import com.aspose.tasks.private_.svg.SvgWriter;
import com.aspose.tasks.private_.svg.SvgWriterOptions;
import com.aspose.tasks.private_.textio.StreamTextWriter;
import com.aspose.tasks.private_.textlayout.BidiSplitter;
import com.aspose.tasks.private_.textlayout.PropertyMap;
import com.aspose.tasks.private_.util.Base64Convert;
import com.aspose.tasks.private_.util.ByteFormat;
import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.util.GcUtil;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.dom.XmlDocument;
import com.aspose.tasks.private_.dom.XmlElement;
import com.aspose.tasks.private_.xml.XmlNamespaceManager;
import com.aspose.tasks.private_.dom.XmlNode;
import com.aspose.tasks.private_.xml.XmlTextReader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Abstract event-driven HTML renderer: subclasses supply the namespace through getNamespace and
 * write head content in beginContent and writeContent, while everything else is driven by the
 * PageRenderListener callbacks. Nearly every field is mutable state carried from one callback to
 * the next. The order the caller uses (document, page, paragraphs and text, close page, end
 * document) therefore decides which elements are open when each method writes.
 */
public abstract class PageHtmlRenderer implements PageRenderListener {
    /**
     * Stays false until the first beginPage. That first page goes to the configured file name and
     * output stream with index -1, and every later page gets a name from buildFontName.
     */
    private boolean started;
    /**
     * Whether the page output stream survives releaseFontStream; the page-saving callback can
     * overwrite it for each page.
     */
    private boolean keepStream;
    /**
     * Styled output that wraps fontStream together with cssWriter; htmlWriter writes all markup
     * into it, and it is flushed in finishDocument and set to null when released.
     */
    private HtmlOutput fontLayout;
    /**
     * Source of generated resource file names and image-type detection for saved images and SVG;
     * ImageStore also draws sequential names from it.
     */
    private ResourceNamer byteEncoder;
    /**
     * Created on the first beginPage and kept for the whole render; later pages only swap its
     * output, so its registered style classes carry across pages.
     */
    private HtmlWriter htmlWriter;
    private String rootName;

    /**
     * List and paragraph state: stateOpen after applyFont has opened a list, stateClosed once a
     * paragraph begins; it starts at 0, which is neither.
     */
    private int state;
    private static final int stateClosed = 1;
    private static final int stateOpen = 2;
    /**
     * Searched by findFontByName when a list paragraph starts; an entry of type 0 opens an
     * unordered list, any other type an ordered one.
     */
    private List<EmbeddedFont> fontEntries;
    /**
     * Maps a page index to the number used in link-target element ids; closePage falls back to the
     * page index itself when there is no entry.
     */
    private Map<Integer, Integer> objectIndexes = new HashMap<Integer, Integer>();
    private HtmlRenderOptions options;
    /**
     * Width and height passed to the latest startPage. Page-relative math such as right-to-left
     * offsets, flipped link rectangles and graphic clamping reads them.
     */
    private float lastX;
    private float lastY;
    /**
     * Running maxima of page width and height over all started pages, used for the body minimum
     * size in writeBodyStyle.
     */
    private float pageWidth;
    private float pageHeight;
    private int pageNumber;
    /**
     * Text writer for the current page; in CSS mode 2 it targets an in-memory buffer that
     * finishDocument reparses, otherwise it writes straight to outputStream.
     */
    private StreamTextWriter fontStream;
    /**
     * Set for a renderer embedded in another render: endDocument then does nothing, and
     * setAnchorAreas renumbers pages after the current one.
     */
    private boolean nested;
    private String sourceName;
    /**
     * Fetched from the document context on each beginPage and released by finishPageStyles,
     * finishDocument or reset.
     */
    private CssWriter cssWriter;
    private ByteStream byteStream;
    /**
     * Starts as the configured stream and is then replaced with whatever stream the page-saving
     * callback supplies.
     */
    private Stream outputStream;
    private final String nullText = null;
    /**
     * Counter for generated page file names; the second page gets 0, the third 1, and so on.
     */
    private int objectIndex = 0;
    /**
     * One-based count of pages started; it keys the link and anchor maps.
     */
    private int pageIndex = 0;
    private String displayMode;
    /**
     * Hyperlink active between startHyperlink and endHyperlink. Each text run wraps itself in it,
     * so runs written meanwhile become link content.
     */
    private LinkTarget currentLink;
    /**
     * When not null, receives a page event at the start and at the close of every page.
     */
    private PageEventListener clipSink;
    /**
     * Per page id, the rectangles that internal links point at. The position in each list is the
     * suffix of the target element id, so closePage and linkHref must read the same lists.
     */
    private Map<Integer, LinkedList<Bounds>> linkAreas = new HashMap<Integer, LinkedList<Bounds>>();
    /**
     * Per page index, clickable hyperlink rectangles that closePage writes as absolutely
     * positioned overlays.
     */
    private Map<Integer, Map<Hyperlink, Bounds>> anchorAreas =
            new HashMap<Integer, Map<Hyperlink, Bounds>>();
    private Map<Integer, PairMap<Hyperlink, Bounds>>
            anchorIndex = new HashMap<Integer, PairMap<Hyperlink, Bounds>>();
    /**
     * Only created in multi-page mode by the second constructor; linkHref prefixes an internal
     * link with the entry for its target page when one is present.
     */
    private Map<Integer, String> pageStyles;
    /**
     * One entry per open layer: the key 34 value when the layer supplied one, else 0 for a layer
     * that opened a div. getRotation reads the top entry as a rotation in degrees.
     */
    private Stack<Float> scaleStack = new Stack<Float>();
    private String linkSuffix;
    private String bodyClass;
    /**
     * Name and extension of the configured file, kept apart so later pages can be named name_N
     * plus the extension.
     */
    private String fontPrefix;
    private String fontSuffix;
    /**
     * Class registered in writeStyles for the absolute, nowrap style; every fixed-layout paragraph
     * div lists it first in its class attribute.
     */
    private String rotationTransform = StringFormatter.empty;
    /**
     * True from startPage until the first paragraph, layer or kept-order group writes the page
     * wrapper divs. closePage closes those two extra divs only when this flag was cleared.
     */
    private boolean pendingGroupOpen;
    private List<String> supportsRules = new LinkedList<String>();
    /**
     * Alignment of the buffered runs: 0 and 1 make flushPendingText open superscript or subscript,
     * while 2 means runs are rendered at once and nothing is buffered.
     */
    private int pendingAlign = 2;
    /**
     * Vertical shift shared by the buffered group; a change of shift also forces a flush.
     */
    private float pendingTop;
    /**
     * Three parallel lists holding each buffered run's text, the link active when it was written,
     * and its attributes. They are filled and cleared together, so index i always refers to one
     * run.
     */
    private List<String> pendingText = new LinkedList<String>();
    private List<LinkTarget> pendingLinks = new LinkedList<LinkTarget>();
    private List<PropertyMap> pendingAttributes = new LinkedList<PropertyMap>();
    /**
     * Set by startPageWithContext. Whenever trim-top is enabled, startPage, startParagraph and
     * drawGroupElement unbox its key 4 value, so a context with that key must be supplied first.
     */
    private PropertyMap pageContext = null;
    /**
     * Keyed by the hex hash of image bytes; ImageStore keeps the bytes here and the issued URL in
     * imageUrlCache so repeated images reuse one file.
     */
    private Map<String, byte[]> imageCache = new HashMap<String, byte[]>();
    private Map<String, String> imageUrlCache = new HashMap<String, String>();

    /**
     * Constructor for a top-level render: takes title, body container, output stream and
     * stream-keeping from options, and resets the shared static SVG body counter. pageStyles stays
     * null here, so internal links never get a page prefix.
     */
    protected PageHtmlRenderer(HtmlRenderOptions options) {
        this.options = options;
        this.byteEncoder = new ResourceNamer();
        this.pageNumber = 0;
        this.clipSink = this.options.getPageEventListener();
        this.rootName = options.getTitle();
        this.bodyClass = options.getBodyContainer();

        this.outputStream = options.getOutputStream();
        // Without a file name, fontPrefix stays null and buildFontName throws as soon as a second
        // page is begun.
        if (!StringFormatter.isNullOrEmpty(options.getFileName())) {
            this.fontPrefix = PathUtil.getFileNameWithoutExtension(options.getFileName());
            this.fontSuffix = PathUtil.getExtension(options.getFileName());
        }
        this.keepStream = options.isKeepStreamOpen();
        SvgWriter.resetBodyCounter();
    }

    /**
     * Constructor for named or nested renders. It records the source file name, page-event
     * listener and nested flag, creates an in-memory stream, then applies the same option-derived
     * setup as the other constructor.
     */
    protected PageHtmlRenderer(HtmlRenderOptions options, String sourceName, String rootName,
        PageEventListener clipSink, boolean nested) {
        this.sourceName = PathUtil.getFileName(sourceName);
        this.rootName = rootName;
        this.options = options;
        this.byteEncoder = new ResourceNamer();
        this.clipSink = clipSink;
        this.nested = nested;
        this.byteStream = new ByteStream();
        SvgWriter.resetBodyCounter();
        this.options = options;
        this.byteEncoder = new ResourceNamer();
        this.pageNumber = 0;

        // The title from options is assigned after the rootName argument, so it is the value
        // writePage outputs.
        this.rootName = options.getTitle();
        this.bodyClass = options.getBodyContainer();

        this.outputStream = options.getOutputStream();
        if (!StringFormatter.isNullOrEmpty(options.getFileName())) {
            this.fontPrefix = PathUtil.getFileNameWithoutExtension(options.getFileName());
            this.fontSuffix = PathUtil.getExtension(options.getFileName());
        }
        // Page style prefixes are only needed when each page is its own file.
        if (this.options.isMultiPage()) {
            this.pageStyles = new HashMap<Integer, String>();
        }
        this.keepStream = options.isKeepStreamOpen();
        SvgWriter.resetBodyCounter();
    }

    private int getState() {
        return state;
    }

    private void setStateOpen() {
        this.state = stateOpen;
    }

    private void setStateClosed() {
        this.state = stateClosed;
    }

    /**
     * Called by writePage after beginPage and before the document element is opened.
     */
    protected abstract void beginContent();

    /**
     * Called while the head element is open, before the title is written.
     */
    protected abstract void writeContent();

    /**
     * An empty value makes finishDocument look up the head with plain element paths instead of
     * through a namespace manager.
     */
    protected abstract String getNamespace();

    protected final HtmlWriter getHtmlRoot() {
        return htmlWriter;
    }

    protected final DocumentContext getDocumentContext() {
        return options.getDocumentContext();
    }

    private PageSavingCallback getPointSink() {
        return options.getPageSavingCallback();
    }

    private FontSavingCallback getFontSink() {
        return options.getFontSavingCallback();
    }

    private ResourceSavingCallback getResourceSink() {
        return options.getResourceSavingCallback();
    }

    private CssSavingCallback getStreamSink() {
        return options.getCssSavingCallback();
    }

    /**
     * Linear search by exact name; throws ItemNotFoundException when no entry matches, so list
     * keys must name a known entry.
     */
    private EmbeddedFont findFontByName(String name) {
        for (EmbeddedFont entry : fontEntries) {
            if (StringFormatter.equals(entry.getName(), name)) {
                return entry;
            }
        }
        throw new ItemNotFoundException(name);
    }

    /**
     * In single-page mode the document head and body start here, once; in multi-page mode
     * startPage does this for every page. The width argument is not used.
     */
    @Override
    public final void startDocument(int width) {
        if (!options.isMultiPage()) {
            writePage();
        }
    }

    @Override
    public final void setDocumentBounds(Bounds documentBounds) {
    }

    @Override
    public final void startPages() {
    }

    /**
     * Sets up output for one HTML file. It chooses the display mode and CSS writer, asks the
     * page-saving callback where to write, and points htmlWriter at a new styled output over that
     * stream. The first call keeps the configured stream and name with index -1; later calls build
     * numbered names.
     */
    public final void beginPage() {
        displayMode = options.getPageLayout().isInline() ? "inline-block" : "block";
        cssWriter = getDocumentContext().getCssWriter();
        PageSavingArgs pageNode;
        if (started) {
            PageSavingArgs pageOut = new PageSavingArgs();
            pageOut.setIndex(objectIndex);
            pageOut.setFileName(buildFontName());
            objectIndex++;
            pageNode = pageOut;
        } else {
            pageNode = new PageSavingArgs();
            pageNode.setIndex(-1);
            pageNode.setFileName(options.getFileName());
            if (outputStream != null) {
                pageNode.setStream(outputStream);
                pageNode.setKeepStreamOpen(keepStream);
            }
            started = true;
        }

        // The callback may substitute the stream and the keep-open choice, so both are read back
        // rather than assumed.
        getPointSink().onPageSaving(pageNode);
        outputStream = pageNode.getStream();
        keepStream = pageNode.isKeepStreamOpen();

        // CSS mode 2 buffers the page in memory so finishDocument can insert a style element into
        // the head before the real stream receives anything.
        if (options.getCssMode() == 2) {
            fontStream = new StreamTextWriter(new ByteStream());
        } else {
            fontStream = new StreamTextWriter(outputStream);
            fontStream.setLeaveOpen(keepStream);
        }
        // A new styled output is built for every page, so each file gets its own writer chain over
        // its own stream.
        fontLayout = new StyledHtmlOutput(fontStream, cssWriter);

        if (htmlWriter == null) {
            htmlWriter = new HtmlWriter(fontLayout);
            htmlWriter.setFixedLayout(options.isFixedLayout());
        } else {
            htmlWriter.setOutput(fontLayout);
        }
    }

    /**
     * Builds the next page file name from the configured one. For report.html and objectIndex 2
     * the parts are report, 2 and .html, giving report_2.html; without an extension the result is
     * report_2. Throws InvalidOperationException when no file name was configured.
     */
    private String buildFontName() {
        if (StringFormatter.isNullOrEmpty(fontPrefix)) {
            throw new InvalidOperationException();
        }
        return StringFormatter.isNullOrEmpty(fontSuffix)
            ? StringFormatter.format(
            "{0}_{1}",
            new Object[] {
                fontPrefix,
                Integer.valueOf(objectIndex)})
            : StringFormatter.format(
            "{0}_{1}{2}",
            new Object[] {fontPrefix, Integer.valueOf(objectIndex), fontSuffix});
    }

    /**
     * Opens one HTML document in a fixed order: output setup, subclass head content, title, body,
     * the optional container, and finally the base style rules. The container element is closed
     * immediately, so later content is not nested in it.
     */
    private void writePage() {
        beginPage();
        beginContent();
        htmlWriter.beginDocument(getNamespace(), options.isFixedLayout()).beginHead();
        writeContent();
        htmlWriter.beginTitle(rootName).endElement().beginBody();
        if (bodyClass != null) {
            htmlWriter.beginContainer(bodyClass).endElement();
        }
        writeStyles();
    }

    /**
     * Adds the page-independent rules. Spaces in the class prefix become dots, so a prefix a b
     * gives the selector .a.b. Under that selector, sup and sub are shifted 0.4em up and down
     * while keeping baseline alignment. Fixed layouts also get link, object, print and overlay
     * rules.
     */
    private void writeStyles() {
        String className = StringFormatter.replace(options.getClassPrefix().getValue(), ' ', '.');
        CssStyle supStyle = new CssStyle();
        supStyle.setVerticalAlign("baseline");
        supStyle.setPosition("relative");
        supStyle.setTop("-0.4em");
        CssStyle subStyle = new CssStyle();
        subStyle.setVerticalAlign("baseline");
        subStyle.setPosition("relative");
        subStyle.setTop("0.4em");
        htmlWriter.addStyleRule(StringFormatter.format(".{0} sup", new Object[] {className}), supStyle).addStyleRule(
            StringFormatter.format(".{0} sub", new Object[] {className}),
            subStyle);
        if (options.isFixedLayout()) {
            TextBuilder styleBuilder = new TextBuilder();
            styleBuilder
                .appendFormat(".{0} a", new Object[] {className})
                .append(":link {text-decoration:none;}\n");

            // Object elements ignore pointer events only when z-order is kept and the image format
            // is 4, the format that drawGroupElement writes as SVG.
            if (options.isKeepZOrder() &&
                options.getImageFormat() == 4) {

                styleBuilder
                    .appendFormat(".{0} object", new Object[] {className})
                    .append(" { pointer-events:none; }\n");
            }
            if (options.isDisableSelection()) {
                styleBuilder
                    .appendFormat(".{0} object::selection", new Object[] {className})
                    .append(" { background:none; }\n");
            }
            cssWriter.addCss(styleBuilder.toString(), 2);
            // The same builder is reused for the print rule after clearing it.
            styleBuilder.setLength(0);
            styleBuilder
                .append("@media print{")
                .appendFormat(".{0}view", new Object[] {className})
                .append(" {font-size:1em; transform:scale(1);}}\n");
            cssWriter.addCss(styleBuilder.toString(), 2);
            // Makes the inner element of each anchor overlay from closePage fill its box, with a
            // very high z-index.
            cssWriter.addCss(
                ".grlink { position:relative;width:100%;height:100%;" +
                    "z-index:1000000; }\n",
                2);
        }
        // This last style, with the values absolute and nowrap, is registered as a class whose
        // name is kept in rotationTransform for later paragraph divs.
        htmlWriter
            .startStyle()
            .setStyle(43, "absolute")
            .setStyle(49, "nowrap");
        boolean[] changed5Ref = new boolean[] {false};
        rotationTransform = htmlWriter.registerStyleClass(changed5Ref);
    }

    /**
     * Closes two elements still open from writePage, then flushes and releases the page output.
     */
    private void finishPage() {
        htmlWriter.endElement().endElement();

        finishDocument();
    }

    /**
     * Flushes the current page. In CSS mode 2 the buffered page is rewound, parsed as XML with
     * namespace processing off, and given a text/css style element holding all collected CSS. It
     * is then saved to the real output stream, which the temporary writer leaves open, so the
     * buffer must be well-formed XML with a head element. Other modes release the CSS writer only
     * when per-page release is enabled.
     */
    public void finishDocument() {
        fontLayout.flush();
        if (options.getCssMode() == 2) {
            fontStream.flush();
            fontStream.getBaseStream().seek(0L, 0);
            XmlDocument cssDoc = new XmlDocument();
            XmlTextReader cssReader = new XmlTextReader(fontStream.getBaseStream());
            cssReader.setNamespaces(false);
            cssReader.setXmlResolver(new LocalXmlResolver());
            cssDoc.load(cssReader);
            XmlNode headNode;
            XmlElement styleNode;
            if (StringFormatter.isNullOrEmpty(getNamespace())) {
                headNode = cssDoc.selectSingleNode("/html/head");
                styleNode = cssDoc.createElement("style");
            } else {
                XmlNamespaceManager manager = new XmlNamespaceManager(cssDoc.getNameTable());
                manager.addNamespace("htmlns", getNamespace());
                headNode = cssDoc.selectSingleNodeNs("/htmlns:html/htmlns:head", manager);
                styleNode = cssDoc.createElementNs("style", getNamespace());
            }
            // Without a head there is nowhere to place the style element, so the render stops with
            // InvalidDocumentException.
            if (headNode == null) {
                throw new InvalidDocumentException("Head element not resolved.");
            }
            styleNode.setAttribute("type", "text/css");
            styleNode.setInnerText(cssWriter.getCss());
            headNode.appendChild(styleNode);
            StreamTextWriter outStream = new StreamTextWriter(outputStream);
            try {
                outStream.setLeaveOpen(true);
                cssDoc.save(outStream);
            } finally {
                if (outStream != null) {
                    outStream.dispose();
                }
            }
            releaseCssWriter();
        } else if (options.isReleaseCssPerPage()) {
            releaseCssWriter();
        }
        // Runs in every mode, closing the page writers and also the output stream unless keep-open
        // was chosen.
        releaseFontStream();
    }

    /**
     * Releasing the writer here makes the next beginPage fetch it again from the document context.
     */
    private void finishPageStyles() {
        releaseCssWriter();
    }

    /**
     * For inline page layouts only, makes every top-level body div at least as large as the
     * biggest page seen. With pages of 595 by 842 and 612 by 792, pageWidth is 612 and pageHeight
     * 842, both converted to points by htmlWriter.
     */
    private void writeBodyStyle() {
        if (!options.getPageLayout().isInline()) {
            return;
        }
        TextBuilder rules = new TextBuilder();
        rules.appendLine("body > div {");
        rules.appendLine(StringFormatter.concatAll(new String[] {
            "min-width: ",
            htmlWriter.toPoints(pageWidth),
            ";"}));
        rules.appendLine(StringFormatter.concatAll(new String[] {
            "min-height: ",
            htmlWriter.toPoints(pageHeight),
            ";"}));
        rules.appendLine("}");
        cssWriter.addCss(rules.toString(), 1);
    }

    /**
     * A nested renderer leaves closing to its owner; otherwise the single-page document is
     * finished here.
     */
    @Override
    public final void endDocument() {
        if (nested) {
            return;
        }
        endPage();
    }

    /**
     * Single-page output writes the body rule and closes the document here. In multi-page mode
     * closePage already did that, so only the CSS writer is released.
     */
    public void endPage() {
        if (!options.isMultiPage()) {
            writeBodyStyle();
            finishPage();
        }
        finishPageStyles();
    }

    /**
     * Opens the two page wrapper divs that closePage later closes. The outer div is classed with
     * the prefix plus view; the inner relative div gets a class list joining a class built from
     * lastX and one built from lastY. The lastY class is registered again under a prefix-ie
     * selector, and the changed flag from each registration is passed into the next one.
     */
    private void writeRootStyle() {
        htmlWriter
            .beginDiv()
            .setAttribute(9,
                StringFormatter.format("{0}{1}",
                    new Object[] {
                        StringFormatter.replace(options.getClassPrefix().getValue(), ' ', '.'),
                        "view"}));
        htmlWriter
            .beginDiv()
            .startStyle()
            .setStyle(43, "relative")
            .setStyle(18, htmlWriter.toPoints(lastX));
        TextBuilder rules = new TextBuilder();
        boolean changed;
        boolean[] changedRef = new boolean[] {false};
        rules.append(htmlWriter.registerStyleClass(changedRef)).appendChar(' ');
        changed = changedRef[0];
        htmlWriter
            .startStyle()
            .setStyle(16, htmlWriter.toPoints(lastY));
        changedRef = new boolean[] {changed};
        String key = htmlWriter.registerStyleClass(changedRef);
        changed = changedRef[0];
        rules.append(key);
        htmlWriter
            .startStyle()
            .setStyle(16, htmlWriter.toPoints(lastY));
        changedRef = new boolean[] {changed};
        htmlWriter.registerSelector(StringFormatter.format("{0}ie .{1}",
            new Object[] {StringFormatter.replace(options.getClassPrefix().getValue(), ' ', '.'), key}), changedRef);
        htmlWriter.setClass(rules.toString());
    }

    /**
     * Starts a page: raises pageIndex, notifies the listener and, in multi-page mode, opens a new
     * document. In fixed layout it also opens the page div with font size, borders, padding and a
     * class combining the prefix with the registered row class. The unadjusted width and height
     * are stored for later page-relative math.
     */
    @Override
    public final void startPage(float width, float height) {
        pendingGroupOpen = true;
        pageIndex = pageIndex + 1;
        notifyPage(1, 0);

        if (options.isMultiPage()) {
            writePage();
        }

        float adjustHeight = height;
        // Trim-top removes the context's key 4 value from the height used for the page box; lastY
        // below still gets the full height.
        if (options.isTrimTop()) {
            adjustHeight -= (Float) pageContext.get(4);
        }
        if (options.isFixedLayout()) {
            htmlWriter
                .beginDiv()
                .startStyle()
                .setStyle(13, "1em")
                .setStyle(27, "0.0em")
                .setStyle(18, htmlWriter.toPoints(width))
                .setStyle(16, htmlWriter.toPoints(adjustHeight));
            PageLayoutOptions layout = options.getPageLayout();

            // Borders come from the page layout only when enabled; otherwise a single none value
            // is written.
            if (options.isShowBorders()) {
                htmlWriter
                    .setStyle(6, layout.getBorderLeft().toString())
                    .setStyle(7, layout.getBorderTop().toString())
                    .setStyle(8, layout.getBorderRight().toString())
                    .setStyle(9, layout.getBorderBottom().toString());
            } else {
                htmlWriter.setStyle(4, "none");
            }

            // Copies are taken so that giving each side a 12-point base size does not alter the
            // layout object. The four sides are then compared with the overall padding to choose
            // shorthand or per-side output.
            CssLength pl = layout.getPaddingLeft().copy();
            CssLength pr = layout.getPaddingRight().copy();
            CssLength pt = layout.getPaddingTop().copy();
            CssLength pb = layout.getPaddingBottom().copy();
            pl.setBaseSize(12F);
            pb.setBaseSize(12F);
            pr.setBaseSize(12F);
            pt.setBaseSize(12F);

            CssLength padding = layout.getPadding().copy();
            padding.setBaseSize(12F);

            String rowClass;
            if (padding.isSameAs(pl) && padding.isSameAs(pr) &&
                padding.isSameAs(pt) && padding.isSameAs(pb)) {
                // This branch also sets the base size on the layout's own padding object, not only
                // on the copy.
                layout.getPadding().setBaseSize(12F);
                htmlWriter.setStyle(23, displayMode).setStyle(28, padding.toString());
                boolean[] changedRef = new boolean[] {false};
                rowClass = htmlWriter.registerStyleClass(changedRef);
                htmlWriter.setClass(StringFormatter.format("{0} {1}",
                    new Object[] {StringFormatter.replace(options.getClassPrefix().getValue(), ' ', '.'), rowClass}));
            } else {
                htmlWriter
                    .setStyle(32, pl.toString())
                    .setStyle(31, pb.toString())
                    .setStyle(29, pr.toString())
                    .setStyle(30, pt.toString());
                boolean[] changedRef = new boolean[] {false};
                rowClass = htmlWriter.registerStyleClass(changedRef);
                htmlWriter.setClass(StringFormatter.format("{0} {1}",
                    new Object[] {StringFormatter.replace(options.getClassPrefix().getValue(), ' ', '.'), rowClass}));
            }

            // For a row class c3 this produces @supports(-ms-ime-align:auto) { .c3 {overflow:
            // hidden;}}; the doubled braces in the pattern are literal braces.
            if (!supportsRules.contains(rowClass)) {
                cssWriter.addCss(StringFormatter.format("\n@supports(-ms-ime-align:auto)" +
                    " {{ .{0} {{overflow: hidden;}}}}\n", new Object[] {rowClass}), 3);
                supportsRules.add(rowClass);
            }
        }

        lastX = width;
        lastY = height;

        // Example: after pages 595 and 612 wide, pageWidth is 612.
        pageWidth = MathUtil.max(pageWidth, lastX);
        pageHeight = MathUtil.max(pageHeight, lastY);
    }

    /**
     * Stores the page context, even when null, before delegating to startPage. With trim-top
     * enabled and z-order not kept, the key 5 value comes off the height. startPage, which may
     * subtract key 4 as well, therefore receives an already reduced height.
     */
    @Override
    public final void startPageWithContext(float width, float height, PropertyMap
        pageContextValue) {

        pageContext = pageContextValue;
        float adjustedHeight = height;
        if (pageContextValue != null && pageContextValue.contains(5) &&
            options.isTrimTop() && !options.isKeepZOrder()) {

            adjustedHeight = height - (Float) pageContextValue.get(5);
        }

        startPage(width, adjustedHeight);
    }

    /**
     * Finishes a page. In fixed layout it writes one empty, absolutely placed anchor element per
     * link-target rectangle with id page_i, then an overlay link for each hyperlink area. It then
     * closes the page div and, if they were opened, both wrapper divs. Multi-page output finishes
     * its document, and the listener gets the closing event.
     */
    @Override
    public final void closePage() {
        if (options.isFixedLayout()) {
            Integer idKey = objectIndexes.get(pageIndex);
            if (idKey == null) {
                idKey = pageIndex;
            }
            if (linkAreas != null && linkAreas.containsKey(idKey)) {
                LinkedList<Bounds> areaList = linkAreas.get(idKey);
                for (int i = 0; i < areaList.size(); i++) {
                    // Target rectangles are divided by 12 before conversion to points. With flip-Y
                    // on they are first mirrored about the page, so a point at y 100 on an
                    // 842-high page maps to 742.
                    Bounds rect = areaList.get(i).copy();
                    if (options.isFlipY()) {
                        rect = new Matrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, lastY).transform(rect);
                    }
                    TextBuilder styleBuilder = new TextBuilder();
                    styleBuilder
                        .append("position:absolute;")
                        .appendFormat("left:{0};", new Object[] {htmlWriter.toPoints(rect.getX() / 12.0F)})
                        .appendFormat("top:{0};", new Object[] {htmlWriter.toPoints(rect.getY() / 12.0F)});
                    // The id, such as 3_1 for the second rectangle of page 3, is what linkHref
                    // builds as the fragment for links pointing at that rectangle.
                    htmlWriter
                        .beginElement(0)
                        .setAttribute(
                            21,
                            StringFormatter.format("{0}_{1}",
                                new Object[] {Operators.box(idKey), Operators.boxInt(i)}))
                        .setAttribute(30, styleBuilder.toString())
                        .writeNbsp()
                        .endElement();
                }
            }
            if (anchorAreas.containsKey(pageIndex)) {
                for (Map.Entry<Hyperlink, Bounds> anchor
                    : anchorAreas.get(pageIndex).entrySet()) {

                    // Overlay bounds are converted without the division by 12 used for the target
                    // rectangles above.
                    htmlWriter.beginDiv();
                    TextBuilder styleBuilder = new TextBuilder();
                    styleBuilder
                        .append("position:absolute;")
                        .appendFormat("left:{0};", new Object[] {htmlWriter.toPoints(anchor.getValue().getX())})
                        .appendFormat("top:{0};", new Object[] {htmlWriter.toPoints(anchor.getValue().getY())})
                        .appendFormat("width:{0};", new Object[] {htmlWriter.toPoints(anchor.getValue().getWidth())})
                        .appendFormat("height:{0};", new Object[] {htmlWriter.toPoints(anchor.getValue().getHeight())});
                    htmlWriter.setAttribute(30, styleBuilder.toString());
                    htmlWriter.beginLink(linkHref(anchor.getKey()));
                    if (anchor.getKey().getType() ==
                        0) {

                        htmlWriter.setAttribute(32, "_blank");
                    }
                    htmlWriter.beginElement(10);
                    htmlWriter.setAttribute(29, linkSuffix);
                    htmlWriter.setAttribute(9,
                        StringFormatter.format("{0}grlink",
                            new Object[] {StringFormatter.replace(options.getClassPrefix().getValue(), ' ', '.')}));
                    htmlWriter.endElement();
                    htmlWriter.endElement();
                    htmlWriter.endElement();
                }
            }
            // Closes the fixed-layout page div from startPage; the two wrapper divs exist only if
            // something cleared pendingGroupOpen during the page.
            htmlWriter.endElement();
            if (!pendingGroupOpen) {
                htmlWriter.endElement();
                htmlWriter.endElement();
            }
        }
        if (options.isMultiPage()) {
            finishPage();
        }
        notifyPage(1, 1);
    }

    /**
     * Opens a paragraph; type 0 gives a plain paragraph. Fixed layout produces an absolutely
     * placed div, wrapped in a rotation div when the current layer has a rotation. Flow layout
     * either starts a list item, or closes an open list and starts a paragraph with optional
     * justification. endParagraph closes what this opens and reads the rotation again, so the
     * layer stack must not change in between.
     */
    @Override
    public final void startParagraph(PropertyMap attributes) {
        if (attributes.getType() == 0) {
            setStateClosed();
            htmlWriter.beginParagraph();
            return;
        }
        if (options.isFixedLayout()) {
            if (pendingGroupOpen) {
                writeRootStyle();
                pendingGroupOpen = false;
            }
            boolean writeZIndex = true;
            // A rotation of 90 gives rotate(-90deg), written into four transform slots, with the
            // box absolutely placed at zero so the inner div keeps its own offsets.
            if (!FloatUtil.areClose(getRotation(), 0.0F)) {
                htmlWriter.beginDiv();
                String rotateValue = StringFormatter.formatWithProvider(Cultures.getInvariant(), "rotate({0}deg)",
                    Operators.boxFloat(-getRotation()));
                htmlWriter.startStyle()
                    .setStyle(56, rotateValue)
                    .setStyle(53, rotateValue)
                    .setStyle(54, rotateValue)
                    .setStyle(57, rotateValue)
                    .setStyle(18, "0pt")
                    .setStyle(16, "0pt")
                    .setStyle(43, "absolute")
                    .applyStyle();
                // When rotated, the z-index goes on the rotation div and is left off the inner
                // div.
                if (attributes.contains(30)) {
                    htmlWriter.setAttribute(30, StringFormatter.format("z-index:{0};",
                        new Object[] {attributes.get(30)}));
                    writeZIndex = false;
                }
            }

            htmlWriter.beginDiv();
            TextBuilder styleBuilder = new TextBuilder();
            styleBuilder.append(rotationTransform);
            // A vertical scale s from key 32 becomes scale(1,s) anchored at top left and is
            // registered as an extra class after rotationTransform.
            if (attributes.contains(32)) {
                String transform = StringFormatter.format("scale(1,{0})",
                    new Object[] {FloatUtil.toString(((Float) attributes.get(32)).floatValue(),
                        Cultures.getInvariant())});
                htmlWriter.startStyle()
                    .setStyle(56, transform)
                    .setStyle(53, transform)
                    .setStyle(54, transform)
                    .setStyle(57, transform)
                    .setStyle(61, "top left")
                    .setStyle(58, "top left")
                    .setStyle(59, "top left")
                    .setStyle(62, "top left");
                if (attributes.contains(13)) {
                    htmlWriter
                        .setStyle(55,
                            StringFormatter.format("matrix(1,0,0,{0},0,-{1})",
                                new Object[] {FloatUtil.toString(((Float) attributes.get(32)).floatValue(),
                                    Cultures.getInvariant()), Integer.valueOf(0)}))
                        .setStyle(60, "top left");
                }
                styleBuilder.append(" ");
                boolean[] changed2Ref = new boolean[] {false};
                styleBuilder.append(htmlWriter.registerStyleClass(changed2Ref));
            }
            htmlWriter.setClass(styleBuilder.toString());
            TextBuilder positionBuilder = new TextBuilder();
            // Right-to-left text is placed from the right edge: with lastX 595 and a key 41 value
            // of 100, the offset is right 495 before conversion to points.
            if (options.isRightToLeft()) {
                positionBuilder.appendFormat("right:{0};",
                    new Object[] {htmlWriter.toPoints(lastX - Operators.unboxTo(attributes.get(41), float.class).floatValue())});
            } else {
                positionBuilder.appendFormat("left:{0};",
                    new Object[] {htmlWriter.toPoints(Operators.unboxTo(attributes.get(0), float.class).floatValue())});
            }
            // The top comes from key 1, reduced by the context's key 4 value under trim-top to
            // match the reduced page box.
            float topValue = (Float) attributes.get(1);
            if (options.isTrimTop()) {
                topValue -= Operators.unboxTo(pageContext.get(4), float.class).floatValue();
            }
            positionBuilder.appendFormat("top:{0}; ", new Object[] {htmlWriter.toPoints(topValue)});
            if (writeZIndex && attributes.contains(30)) {
                positionBuilder.appendFormat("z-index:{0}; ", new Object[] {attributes.get(30)});
            }
            htmlWriter.setAttribute(30, positionBuilder.toString());
        } else if (attributes.contains(19)) {
            applyFont(attributes);
            htmlWriter.beginListItem();
        } else {
            // A list opened by applyFont is closed before a normal paragraph starts.
            if (getState() == stateOpen) {
                closeTextRun();
            }
            if (getState() != stateClosed) {
                setStateClosed();
            }
            htmlWriter.beginParagraph();
            if (attributes.contains(11)) {
                // Only alignment 3 with a width in key 6 adds justification; the width is left out
                // when the skip-justify-width option is set.
                switch ((Integer) attributes.get(11)) {
                    case 3:
                        if (attributes.contains(6)) {
                            String justify = "text-align:justify";
                            if (!options.isSkipJustifyWidth()) {
                                justify = StringFormatter.format(
                                    "text-align:justify; width:{0}pt",
                                    new Object[] {FloatUtil.toString(((Float) attributes.get(6)).floatValue(),
                                        Cultures.getInvariant())});
                            }
                            htmlWriter.setAttribute(30, justify);
                            htmlWriter.setJustified(true);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        htmlWriter.setParagraphEnded(false);
    }

    /**
     * Opens an ordered or unordered list for the first list item and returns at once while a list
     * is already open, so consecutive items share one list.
     */
    private void applyFont(PropertyMap attributes) {
        if (getState() == stateOpen) {
            return;
        }
        setStateOpen();
        if (findFontByName((String) attributes.get(19)).getType() == 0) {
            htmlWriter.beginUnorderedList();
        } else {
            htmlWriter.beginOrderedList();
        }
    }

    private void closeTextRun() {
        htmlWriter.endElement();
    }

    /**
     * Buffered superscript or subscript runs are flushed first so they land inside the paragraph.
     * Then the rotation div, if any, and the paragraph element are closed and the writer's
     * paragraph flags are reset.
     */
    @Override
    public final void endParagraph() {
        flushPendingText();
        if (!FloatUtil.areClose(getRotation(), 0.0F)) {
            htmlWriter.endElement();
        }
        htmlWriter.endElement();
        htmlWriter.setParagraphEnded(true);
        htmlWriter.setJustified(false);
    }

    @Override
    public final void startTable(PropertyMap attributes) {
        htmlWriter.beginTable();
    }

    @Override
    public final void endTable() {
        htmlWriter.endElement();
    }

    /**
     * Each row gets the vertical offset, converted to points, and top alignment.
     */
    @Override
    public final void startRow(float verticalOffset, PropertyMap attributes) {
        htmlWriter
            .beginRow()
            .startStyle()
            .setStyle(16, htmlWriter.toPoints(verticalOffset))
            .setStyle(45, "top")
            .applyStyle();
    }

    @Override
    public final void endRow() {
        htmlWriter.endTableElement();
    }

    /**
     * Each cell gets the horizontal offset; the column-break flag and attributes are not used.
     */
    @Override
    public final void startCell(float horizontalOffset, PropertyMap attributes, boolean
        columnBreak) {

        htmlWriter
            .beginCell()
            .startStyle()
            .setStyle(18, htmlWriter.toPoints(horizontalOffset))
            .applyStyle();
    }

    @Override
    public final void endCell() {
        htmlWriter.endTableElement();
    }

    /**
     * Renders a run at once when its alignment (key 27, default 2) is normal, and buffers it
     * otherwise so neighbouring superscript or subscript runs share one element. A shift from key
     * 39 is kept only for non-normal runs. Example: two superscript runs are buffered with
     * alignment 0; a following normal run changes the alignment away from a non-normal value, so
     * both are flushed into one sup element before it is rendered.
     */
    @Override
    public final void writeText(String text, PropertyMap attributes) {
        int align = 2;
        if (attributes.contains(27)) {
            align = (Integer) attributes.get(27);
        }
        float top = 0.0F;
        if (align != 2 && attributes.contains(39) &&
            !((Float) attributes.get(39)).equals(0.0F)) {

            top = (Float) attributes.get(39);
        }
        // A flush is forced when the alignment leaves a non-normal value or the shift differs from
        // the buffered one. Going from normal to non-normal does not flush, because nothing is
        // buffered then.
        if (align != pendingAlign && pendingAlign != 2 ||
            !FloatUtil.areClose(top, pendingTop)) {
            flushPendingText();
        }
        if (align == 2) {
            renderRun(text, attributes);
        } else {
            pendingText.add(text);
            pendingLinks.add(currentLink);
            pendingAttributes.add(attributes);
        }
        pendingAlign = align;
        pendingTop = top;
    }

    /**
     * Writes buffered runs inside a sup element for 0 or a sub element for 1, positioned by
     * pendingTop, then clears all three lists. Each run is rendered with the link saved with it,
     * and the current link is restored afterwards so later runs are unaffected.
     */
    private void flushPendingText() {
        if (pendingText.size() == 0) {
            return;
        }
        switch (pendingAlign) {
            case 0:
                htmlWriter.beginSuperscript();
                break;

            case 1:
                htmlWriter.beginSubscript();
                break;

            default:
                break;
        }
        htmlWriter.setAttribute(30, StringFormatter.format("top: {0}",
            new Object[] {htmlWriter.toPoints(pendingTop)}));
        LinkTarget activeLink = currentLink;
        for (int i = 0; i < pendingText.size(); i++) {
            currentLink = pendingLinks.get(i);
            renderRun(pendingText.get(i), pendingAttributes.get(i));
            currentLink = activeLink;
        }
        htmlWriter.endElement();
        pendingText.clear();
        pendingLinks.clear();
        pendingAttributes.clear();
    }

    /**
     * Draws one text run; runs without a font under key 23 are dropped. The font is embedded if
     * needed, the color defaults to black or is copied from key 21, and the run is wrapped in the
     * current link. Precise layout in fixed mode uses renderSegments; everything else uses
     * renderSegmentsList.
     */
    private void renderRun(String text, PropertyMap attributes) {
        GraphicsFont font = (GraphicsFont) attributes.get(23);
        if (font == null) {
            return;
        }
        embedFont(font);
        Color2 color = Color2.black().copy();
        if (attributes.contains(21)) {
            ((Color2) attributes.get(21)).copyTo(color);
        }
        openLink(currentLink);
        if (options.isFixedLayout() && options.isPreciseTextLayout()) {
            renderSegments(text, font, color.copy(), attributes);
        } else {
            renderSegmentsList(text, font, color.copy(), attributes);
        }
        closeLink(currentLink);
    }

    private void embedFont(GraphicsFont font) {
        if (options.getFontEmbedMode() == 0) {
            return;
        }
        // Format 8 means fonts are referenced by name only, so nothing is embedded
        if (!(options.getFontFormats() != 8 && !options.getExcludedFonts().containsItem(
            lastFontPart(font.getFamilyName())) ||
            options.getFontFormats() != 8)) {
            return;
        }

        // The font's file name is the key under which the CSS writer tracks registration, so a
        // family is written once per file.
        final String fontFamily = font.getFamilyName();
        final String key = PathUtil.getFileName(font.getFontInfo().getFileName());
        // The formats value is a bit set: 1 selects TrueType, 4 WOFF and 2 EOT, and 0 is treated
        // as TrueType only. For 5, TrueType and WOFF files are saved but no EOT.
        int formats = options.getFontFormats() == 0 ? 1 : options.getFontFormats();

        if (cssWriter.isFontRegistered(font.getFamilyName(), key)) {
            return;
        }

        // The source font is copied into memory so each format can reread it; every writer below
        // rewinds it afterwards.
        NoOpCloseStream data = new NoOpCloseStream();
        try {
            Stream src = font.getFontInfo().getSource().getStream();
            try {
                StreamCopier.copy(src, data);
            } finally {
                if (src != null) {
                    src.dispose();
                }
            }
            data.seek(0L, 0);

            // In this mapping style-flag bit 2 gives bold and bit 1 italic; stretch is always
            // normal.
            CssFontWeight fontWeight =
                (font.getFontInfo().getStyleFlags() & 2) != 0
                    ? CssFontWeight.BOLD
                    : CssFontWeight.NORMAL;
            CssFontStyle fontStyle =
                (font.getFontInfo().getStyleFlags() & 1) != 0
                    ? CssFontStyle.ITALIC
                    : CssFontStyle.NORMAL;
            CssFontStretch fontKind = CssFontStretch.NORMAL;

            String eotUrl = StringFormatter.empty;
            String woffUrl = StringFormatter.empty;
            String ttfUrl = StringFormatter.empty;
            if (!cssWriter.hasFontFace(fontFamily, key, fontWeight, fontStyle,
                fontKind)) {

                // Each selected format is announced to the font-saving callback, which supplies
                // the output stream and path, and the resulting URL goes into the font face.
                if ((formats & 1) == 1) {
                    FontSavingArgs ttfStub = new FontSavingArgs();
                    ttfStub.setFileName(key);
                    ttfStub.setFamilyName(fontFamily);
                    ttfStub.setItalic(fontStyle.equals(CssFontStyle.ITALIC));
                    ttfStub.setBold(fontWeight.equals(CssFontWeight.BOLD));
                    getFontSink().onFontSaving(ttfStub);
                    StreamCopier.copy(data, ttfStub.getStream());
                    ttfUrl = fontUrl(ttfStub.getPath(), "ttf", data);
                    data.seek(0L, 0);
                    ttfStub.closeStream();
                }

                if ((formats & 4) == 4) {
                    FontSavingArgs woffStub = new FontSavingArgs();
                    woffStub.setFileName(StringFormatter.concatAll(new String[] {
                        PathUtil.getFileNameWithoutExtension(key),
                        ".woff"}));
                    woffStub.setFamilyName(fontFamily);
                    woffStub.setItalic(fontStyle.equals(CssFontStyle.ITALIC));
                    woffStub.setBold(fontWeight.equals(CssFontWeight.BOLD));

                    getFontSink().onFontSaving(woffStub);
                    WoffConverter.convert(data, woffStub.getStream());
                    woffUrl = fontUrl(woffStub.getPath(), "x-font-woff", data);
                    data.seek(0L, 0);
                    woffStub.closeStream();
                }
                // Registration happens after TrueType and WOFF and before EOT, and only when the
                // face was new.
                cssWriter.registerFont(font.getFamilyName(), key);

                if ((formats & 2) == 2) {
                    FontSavingArgs eotStub = new FontSavingArgs();
                    eotStub.setFileName(StringFormatter.concatAll(new String[] {
                        PathUtil.getFileNameWithoutExtension(key),
                        ".eot"}));
                    eotStub.setFamilyName(fontFamily);
                    eotStub.setItalic(fontStyle.equals(CssFontStyle.ITALIC));
                    eotStub.setBold(fontWeight.equals(CssFontWeight.BOLD));

                    getFontSink().onFontSaving(eotStub);
                    EotHeader[] eotHolder = new EotHeader[] {null};
                    EotConverter.convert(data, eotStub.getStream(), true, eotHolder);
                    // The EOT path gets ?#iefix appended before being turned into a URL.
                    eotUrl = fontUrl(StringFormatter.concatAll(new String[] {
                        eotStub.getPath(),
                        "?#iefix"}), "embedded-opentype", data);
                    data.seek(0L, 0);
                    eotStub.closeStream();
                }
            }
            // Also reached when the face already existed; all three URLs are then empty strings.
            cssWriter.addFontFace(fontFamily, eotUrl, woffUrl, ttfUrl, fontWeight, fontStyle, fontKind);
            cssWriter.addFontAlias(fontFamily, key, fontWeight, fontKind, fontStyle);
            cssWriter.completeFontFace();
        } finally {
            if (data != null) {
                data.dispose();
            }
        }
    }

    /**
     * Hashes the whole stream from its start and returns the digest as two lowercase hex digits
     * per byte, so bytes 0x0A and 0xFF give 0aff. The stream is rewound before and after, leaving
     * it ready to read again.
     */
    public static String encodeHexStream(Stream stream) {
        stream.seek(Operators.castNumber(Integer.valueOf(0), 9), 0);
        byte[] bytes = new StreamHasher().computeHash(stream);
        stream.seek(Operators.castNumber(Integer.valueOf(0), 9), 0);
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < bytes.length; i++) {
            builder.append(ByteFormat.toString(bytes[i], "x2"));
        }
        return builder.toString();
    }

    /**
     * In embed mode 2 the whole font stream is read and returned as a base64 data URL with the
     * given MIME subtype, preceded by a local() entry. Otherwise the saved path is wrapped in
     * url(). The stream length is cast to int, so it must fit.
     */
    private String fontUrl(String fallbackUrl, String mimeSubtype,
        Stream data) {

        if (options.getFontEmbedMode() == 2) {
            data.seek(0L, 0);
            BinaryReader reader = new BinaryReader(data);
            try {
                return StringFormatter.format(
                    "local('\u263A'), url('data:application/{0};base64,{1}')",
                    new Object[] {
                        mimeSubtype,
                        Base64Convert.toBase64String(reader.readBytes(
                            (int) data.getLength()))});
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }
        return StringFormatter.format("url('{0}')", new Object[] {fallbackUrl});
    }

    // Splits the text where the rounded letter spacing has to change so the run keeps its measured width
    private static String[] splitAtFraction(String text, int charCount,
        float spacing, float extra, float[][] outTypes) {

        outTypes[0] =
            new float[2];
        // Worked case: diff 12.25 has frac 0.25 and rest 0.75, so lower is 0.12 and upper 0.13.
        // Rest is larger, so value is 0.75 and the first part uses 0.12. With charCount 8, limit
        // is 6, and a 9-character text splits after 7 characters, with the remaining 2 using 0.13.
        float diff = extra - spacing;
        float frac = diff - (float) MathUtil.floor(diff);
        float rest = (float) MathUtil.ceiling((double) diff) - diff;
        float lower = (float) MathUtil.floor(diff) / 100.0F;
        float upper = (float) MathUtil.ceiling((double) diff) / 100.0F;
        float value;
        if (rest > frac) {
            value = rest;
            outTypes[0][0] = lower;
            outTypes[0][1] = upper;
        } else {
            value = frac;
            outTypes[0][0] = upper;
            outTypes[0][1] = lower;
        }

        int limit = (int) MathUtil.ceiling((double) (charCount * value));
        // When the split point would fall at the end, or just before a trailing carriage return,
        // the text is returned whole; both fractions are still produced, and only the first is
        // used.
        if (limit + 1 == text.length() || limit + 1 == text.length() - 1 &&
            text.charAt(text.length() - 1) == '\r') {

            return new String[] {text};
        }
        return new String[] {
            StringFormatter.substring(text, 0, limit + 1),
            StringFormatter.substringFrom(text, limit + 1)};
    }

    /**
     * Decides whether one rounded letter spacing can cover the run. The raw spacing (key 29) over
     * the font size gives a ratio, and its two-decimal truncation leaves a remainder spread over
     * the gaps between characters. True means the truncated ratio is used; false means the caller
     * must split the run. Example: spacing 1.234 at size 1 on ab cd gives 123.4, floor 123, 4 gaps
     * and remaining 0.016. With one space the share is 0.016, within limits, so ratio becomes
     * 1.23.
     */
    private static boolean computeSpacing(String content, float baseWidth,
        float delta, PropertyMap props, float[] ratio, int[] total,
        int[] wordCount, float[] remaining, float[] residual) {

        ratio[0] = 0.0F;
        total[0] = 0;
        wordCount[0] = 0;
        remaining[0] = 0.0F;
        residual[0] = 0.0F;

        // No spacing key means no adjustment is needed; all outputs stay zero.
        if (!props.contains(29)) {
            return true;
        }
        ratio[0] = (Float) props.get(29) / baseWidth;
        residual[0] = ratio[0] * 100.0F;
        float floored = (float) MathUtil.floor(residual[0]);
        // A trailing carriage return is not counted as a gap.
        total[0] = content.length() > 1 &&
            content.charAt(content.length() - 1) == '\r'
            ? content.length() - 2
            : content.length() - 1;
        remaining[0] = (residual[0] - floored - delta) * total[0] / 100.0F;
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) == ' ') {
                wordCount[0]++;
            }
        }
        // Without spaces the remainder cannot be absorbed by word spacing, so the run must be
        // split.
        if (wordCount[0] == 0) {
            return false;
        }

        float width = 0.0F;
        if (props.contains(28)) {
            width = (Float) props.get(28) / baseWidth;
        }
        // A per-space share above 0.1, or one that would cancel the word spacing almost exactly,
        // also forces a split.
        if (!FloatUtil.areClose(remaining[0], 0.0F)) {
            float per = remaining[0] / wordCount[0];
            if (MathUtil.abs(per) > 0.1F) {
                return false;
            }
            if (MathUtil.abs(width + per) < 0.01F) {
                return false;
            }
        }
        ratio[0] = floored / 100.0F;
        return true;
    }

    /**
     * Writes a run for precise fixed layout, one bidi segment at a time. The size is truncated to
     * two decimal places in pixels. The width lost by truncation, plus any letter spacing, is
     * either folded into word spacing or corrected by splitting the segment into parts with
     * different letter spacing. The first part styles the outer element; later parts are nested
     * spans.
     */
    private void renderSegments(String fullText, GraphicsFont font,
        Color2 color, PropertyMap props) {

        float spacing = 0.0F;
        if (props.contains(35)) {
            spacing = Operators.unboxTo(props.get(35), float.class).floatValue();
        }
        // Each bidi segment is handled separately; left-to-right segments get an inline div with
        // an ltr direction attribute.
        List segments = BidiSplitter.split(fullText);
        boolean cycle = false;

        String familyText = fontFamily(font);
        for (BidiSplitter.Run segment : (Iterable<BidiSplitter.Run>) segments) {

            if (segment.getText().length() == 0) {
                continue;
            }
            if (segment.isLeftToRight()) {
                htmlWriter.beginDiv();
                htmlWriter.setAttribute(42, "ltr");
                htmlWriter
                    .startStyle()
                    .setStyle(23, "inline")
                    .applyStyle();
            }

            String[] segs = new String[] {segment.getText()};
            float[] fractions = null;
            float fontSize = font.getSize();
            // Superscript and subscript runs (key 27 value 0 or 1) are sized up by 1.24.
            if (props.contains(27) &&
                (((Integer) props.get(27)).intValue() == 0 || ((Integer) props.get(27)).intValue() == 1)) {

                fontSize *= 1.24F;
            }

            // A size of 14.6667 pixels gives floor(1466.67) = 1466, so the writer's size becomes
            // the equivalent of 14.66 pixels. sizeDelta is the per-character width difference
            // between the true and truncated sizes of the full text, as a percentage of the
            // truncated size.
            float roundedSize = (float) Math.floor(htmlWriter.toPixels(fontSize) * 100.0F);
            float ratio = htmlWriter.fromPixels(roundedSize / 100.0F);
            float sizeDelta = (font.getFontInfo().measureWidth(fullText, fontSize)
                - font.getFontInfo().measureWidth(fullText, ratio)) / fullText.length() / ratio * 100.0F;

            float[] ratioOut = new float[] {0.0F};
            int[] totalOut = new int[] {0};
            int[] wordCountOut = new int[] {0};
            float[] remainingOut = new float[] {0.0F};
            float[] residualOut = new float[] {0.0F};
            boolean fracFlag = !computeSpacing(segment.getText(), ratio, sizeDelta, props,
                ratioOut, totalOut, wordCountOut, remainingOut, residualOut);

            float excessWidth = ratioOut[0];
            int charTotal = totalOut[0];
            int wordCount = wordCountOut[0];
            float remainingWidth = remainingOut[0];
            float leftoverSpacing = residualOut[0];
            float[] partFractions;
            if (fracFlag) {
                float[][] refFracs = new float[][] {fractions};
                segs = splitAtFraction(segment.getText(), charTotal, sizeDelta, leftoverSpacing, refFracs);
                partFractions = refFracs[0];
                // After a split the parts' spacing already covers the remainder, so it is not
                // added to word spacing.
                remainingWidth = 0.0F;
            } else {
                partFractions = new float[] {excessWidth};
            }

            // A nonzero key 35 value needs a div, because it is later used as the height of a
            // clipped inline block.
            if (spacing != 0.0F) {
                htmlWriter.beginDiv();
            } else {
                htmlWriter.beginSpan();
            }
            float wordRatio = 0.0F;

            for (int i = 0; i < segs.length; i++) {
                String seg = segs[i];
                if (!StringFormatter.isNullOrEmpty(seg)) {
                    TextBuilder before = new TextBuilder();
                    TextBuilder after = new TextBuilder();
                    // Only the first part carries font size, family, color, offsets, decorations
                    // and visibility; it styles the outer div or span opened above.
                    if (i == 0) {
                        if (options.isHiddenTextTransparent() && props.contains(31) &&
                            Operators.unboxTo(props.get(31), boolean.class).booleanValue()) {

                            // Hidden text (key 31) becomes fully transparent when that option is
                            // set; otherwise it gets visibility hidden further down.
                            Color2.fromAlpha(0, color.copy()).copyTo(color);
                        }

                        htmlWriter
                            .startStyle()
                            .setStyle(13, htmlWriter.toFontSize(fontSize))
                            .setStyle(12, familyText)
                            .setStyle(11, CssFormat.toCssColor(color.copy()));

                        htmlWriter.setFontSize(ratio);
                        applyOffset(after, props);

                        float offsetValue = computeOffset(font, props);
                        if (!FloatUtil.areClose(offsetValue, 0.0F)) {
                            htmlWriter.setStyle(27, htmlWriter.toPoints(offsetValue));
                        }

                        if (!FloatUtil.areClose(spacing, 0.0F)) {
                            after
                                .append("display:inline-block; overflow:hidden; ")
                                .appendFormat("height:{0}; ", new Object[] {htmlWriter.toPoints(spacing)});
                        }

                        boolean[] changedRef = new boolean[] {cycle};
                        before.append(htmlWriter.registerStyleClass(changedRef)).append(" ");
                        cycle = changedRef[0];

                        // With format 8 the family name may already state the weight or slant, so
                        // bold or italic is added only when the lowercase name lacks that word;
                        // style flags are compared by equality here.
                        if (options.getFontFormats() == 8) {
                            if (!familyText.toLowerCase().contains("bold") &&
                                (font.getFontInfo().getStyleFlags() == 1 ||
                                    font.isBold())) {

                                after.appendFormat("font-weight:{0};", new Object[] {"bold"});
                            }
                            if (!familyText.toLowerCase().contains("italic") &&
                                (font.getFontInfo().getStyleFlags() == 2 ||
                                    font.isItalic())) {

                                after.appendFormat("font-style:{0};", new Object[] {"italic"});
                            }
                            if (font.getFontInfo().getStyleFlags() == 4 ||
                                (font.getStyle() & 4) != 0) {

                                after.appendFormat("text-decoration:{0};", new Object[] {"underline"});
                            }
                            if (font.getFontInfo().getStyleFlags() == 8 ||
                                (font.getStyle() & 8) != 0) {

                                after.appendFormat("text-decoration:{0};", new Object[] {"line-through"});
                            }
                        } else {
                            if (font.isBold()) {
                                after.appendFormat("font-weight:{0};", new Object[] {"bold"});
                            }

                            if (font.isItalic()) {
                                after.appendFormat("font-style:{0};", new Object[] {"italic"});
                            }

                            if ((Operators.convertNumber(Short.valueOf(font.getStyle()), 7) &
                                Operators.convertNumber(Short.valueOf((short) 4), 7)) != 0) {

                                after.appendFormat("text-decoration:{0};", new Object[] {"underline"});
                            }

                            if ((Operators.convertNumber(Short.valueOf(font.getStyle()), 7) &
                                Operators.convertNumber(Short.valueOf((short) 8), 7)) != 0) {

                                after.appendFormat("text-decoration:{0};", new Object[] {"line-through"});
                            }
                        }

                        if (!options.isHiddenTextTransparent() && props.contains(31) &&
                            Operators.unboxTo(props.get(31), boolean.class).booleanValue()) {

                            after.append("visibility:hidden;");
                        }
                    } else {
                        htmlWriter.beginSpan();
                    }

                    // A part gets a letter-spacing class, in em units, when the run was split or
                    // its fraction is nonzero.
                    if (segs.length > 1 || !FloatUtil.areClose(partFractions[i], 0.0F)) {
                        htmlWriter.startStyle().setStyle(52, htmlWriter.toUnit(partFractions[i], "em"));
                        before.appendChar(' ');
                        boolean[] changedRef = new boolean[] {cycle};
                        String styleName = htmlWriter.registerStyleClass(changedRef);
                        cycle = changedRef[0];
                        before.append(styleName);
                    }
                    if (before.length() > 0) {
                        htmlWriter.setClass(before.toString());
                    }

                    // Word spacing is written for the first part whenever its proposed value is
                    // not close to zero, and for later parts only when it differs from the first
                    // part's. The written value is the raw word space times the scale.
                    if (props.contains(28)) {
                        float wordSpace = (Float) props.get(28);
                        float proposed = wordSpace / htmlWriter.getScale();
                        if (wordCount != 0) {
                            proposed += remainingWidth / wordCount;
                        }

                        if (!FloatUtil.areClose(wordRatio, proposed)) {
                            after.appendFormat("word-spacing:{0}; ",
                                new Object[] {htmlWriter.toPoints(wordSpace * htmlWriter.getScale())});
                        }

                        if (i == 0) {
                            wordRatio = proposed;
                        }
                    }

                    if (after.length() > 0) {
                        htmlWriter.setAttribute(30, StringFormatter.trim(after.toString(), new char[0]));
                    }

                    // Matches a segment that is a single space in a styled font, or a part that is
                    // a single space, and writes a non-breaking space for either.
                    if (font.getStyle() != 0 &&
                        " ".equals(segment.getText()) || " ".equals(seg)) {

                        htmlWriter.writeNbsp();
                    } else {
                        htmlWriter.writeText(
                            seg, true, !options.isEncodeSpaces() ||
                                font.getStyle() == 0);
                    }
                    // Later parts close their own span; the first part's element is closed after
                    // the loop.
                    if (i > 0) {
                        htmlWriter.endElement();
                    }
                }
            }
            htmlWriter.endElement();
            // The writer's font size returns to 12 after every segment so later measurements start
            // from the default.
            htmlWriter.setFontSize(12.0F);
            if (segment.isLeftToRight()) {
                htmlWriter.endElement();
            }
        }
    }

    /**
     * Vertical shift of a run: the baseline shift adjusted by the descender scaled to the font
     * size, plus the font's own vertical offset. With descender -3 and shift -5 the lower value -5
     * is kept, and a vertical offset of 1 gives -4. Only a negative descender changes the shift,
     * and in one branch the font size alone is returned.
     */
    private static float computeOffset(GraphicsFont font, PropertyMap props) {
        float offset = font.getBaselineShift();
        float areaValue = font.getFontInfo().scaleUnits(
            font.getFontInfo().getDescender(),
            font.getSize());
        if (areaValue < 0.0F) {
            if (offset < 0.0F) {
                offset = MathUtil.min(areaValue, offset);
            } else if (FloatUtil.areClose(offset, -areaValue) &&
                font.getFontInfo().getLineGap() > 0 &&
                props.contains(38)) {

                offset += props.contains(42) ? ((Float) props.get(42)).floatValue() : 0.0F;
            } else if (font.getFontInfo().getLineGap() == 0 &&
                font.getFontInfo().getTypoLineGap() == 0 &&
                font.getFontInfo().getWinDescent() > 0) {

                if (props.contains(42)) {
                    return font.getSize();
                }
                offset = font.getBaselineShift();
            }
        }
        return font.getVerticalOffset() + offset;
    }

    /**
     * Raises the run by the key 38 value through relative positioning.
     */
    private void applyOffset(TextBuilder target, PropertyMap props) {
        if (props.contains(38)) {
            target.appendFormat(
                "position:relative; top:-{0}; ",
                new Object[] {htmlWriter.toPoints(Operators.unboxTo(props.get(38), float.class).floatValue())});
        }
    }

    /**
     * Writes a run for flow layout and non-precise fixed layout, one element per bidi segment,
     * styled through registered classes and a style attribute. The font size is reset to 12 in a
     * finally block so a failure inside cannot leave the writer at a run's size.
     */
    private void renderSegmentsList(String content, GraphicsFont font,
        Color2 color, PropertyMap props) {

        float verticalOffset = 0.0F;
        if (props.contains(35)) {
            verticalOffset = Operators.unboxTo(props.get(35), float.class).floatValue();
        }
        List stack = BidiSplitter.split(content);
        boolean cycle = false;

        String famText = fontFamily(font);
        for (BidiSplitter.Run elem : (List<BidiSplitter.Run>) stack) {
            if (elem.getText() == null || elem.getText().length() == 0) {
                continue;
            }
            TextBuilder before = new TextBuilder();
            TextBuilder after = new TextBuilder();
            // A nonzero key 35 value clips the segment to that height in an inline block;
            // otherwise left-to-right segments get an inline div and the rest a span.
            if (!FloatUtil.areClose(verticalOffset, 0.0F)) {
                htmlWriter.beginDiv();
                after
                    .append("display:inline-block; overflow:hidden; ")
                    .appendFormat("height:{0}; ", new Object[] {htmlWriter.toPoints(verticalOffset)});
            } else if (elem.isLeftToRight()) {
                htmlWriter.beginDiv();
                after.append("display:inline;");
            } else {
                htmlWriter.beginSpan();
            }
            if (options.isHiddenTextTransparent() && props.contains(31) &&
                Operators.unboxTo(props.get(31), boolean.class).booleanValue()) {

                Color2.fromAlpha(0, color.copy()).copyTo(color);
            }

            float emSize = font.getSize();

            boolean scaleCheck = props.contains(27) &&
                (((Integer) props.get(27)).intValue() == 0 ||
                    ((Integer) props.get(27)).intValue() == 1);

            // Superscript and subscript runs are written 1.2 times larger, but the writer's font
            // size stays at the base size.
            if (scaleCheck) {
                emSize *= 1.2F;
            }

            htmlWriter
                .startStyle()
                .setStyle(13, htmlWriter.toPoints(emSize))
                .setStyle(12, famText)
                .setStyle(11, CssFormat.toCssColor(color.copy()));

            if (scaleCheck) {
                emSize /= 1.2F;
            }
            boolean[] changedRef = new boolean[] {cycle};
            before.append(htmlWriter.registerStyleClass(changedRef)).append(" ");
            cycle = changedRef[0];
            try {
                htmlWriter.setFontSize(emSize);
                if (options.getFontFormats() == 8) {
                    if (!famText.toLowerCase().contains("bold") &&
                        (font.getFontInfo().getStyleFlags() == 1 ||
                            font.isBold())) {

                        after.appendFormat("font-weight:{0};", new Object[] {"bold"});
                    }
                    if (!famText.toLowerCase().contains("italic") &&
                        (font.getFontInfo().getStyleFlags() == 2 ||
                            font.isItalic())) {

                        after.appendFormat("font-style:{0};", new Object[] {"italic"});
                    }
                    if (font.getFontInfo().getStyleFlags() == 4 ||
                        (font.getStyle() & 4) != 0) {

                        after.appendFormat("text-decoration:{0};", new Object[] {"underline"});
                    }
                    if (font.getFontInfo().getStyleFlags() == 8 ||
                        (font.getStyle() & 8) != 0) {

                        after.appendFormat("text-decoration:{0};", new Object[] {"line-through"});
                    }
                } else {
                    // Here bold is skipped only when the family contains the case-sensitive word
                    // Bold.
                    if (font.isBold() && !famText.contains("Bold")) {
                        after.appendFormat("font-weight:{0};", new Object[] {"bold"});
                    }

                    if (font.isItalic()) {
                        after.appendFormat("font-style:{0};", new Object[] {"italic"});
                    }

                    if ((Operators.convertNumber(Short.valueOf(font.getStyle()), 7)
                        & Operators.convertNumber(Short.valueOf((short) 4), 7)) != 0) {
                        after.appendFormat("text-decoration:{0};", new Object[] {"underline"});
                    }

                    if ((Operators.convertNumber(Short.valueOf(font.getStyle()), 7)
                        & Operators.convertNumber(Short.valueOf((short) 8), 7)) != 0) {
                        after.appendFormat("text-decoration:{0};", new Object[] {"line-through"});
                    }

                    if (!options.isHiddenTextTransparent() &&
                        props.contains(31) && Operators.unboxTo(props.get(31), boolean.class).booleanValue()) {
                        after.append("visibility:hidden;");
                    }
                }
                if (options.isFixedLayout() && props.contains(28)) {
                    float sp = (Float) props.get(28);
                    if (!FloatUtil.areClose(sp, 0.0F)) {
                        after.appendFormat("word-spacing:{0}; ", new Object[] {htmlWriter.toPoints(sp)});
                    }
                }

                if (options.isFixedLayout()) {
                    applyOffset(after, props);
                    float offsetY = computeOffset(font, props);

                    if (!FloatUtil.areClose(offsetY, 0.0F)) {
                        htmlWriter.startStyle().setStyle(27, htmlWriter.toPoints(offsetY));
                        changedRef[0] = cycle;
                        before.append(htmlWriter.registerStyleClass(changedRef)).append(" ");
                        cycle = changedRef[0];
                    }
                }

                if (elem.isLeftToRight()) {
                    htmlWriter.setAttribute(42, "ltr");
                }
                // Letter spacing from key 29 is written in points. When the class registration
                // reports false it is also written as an IE-prefixed rule in pixels: 1.5 points
                // times 1.3333333 formats as 2.
                if (options.isFixedLayout() && props.contains(29)) {
                    float tracking = (Float) props.get(29);
                    htmlWriter.startStyle().setStyle(52, htmlWriter.toPoints(tracking));
                    before.appendChar(' ');
                    changedRef[0] = cycle;
                    String classToken = htmlWriter.registerStyleClass(changedRef);
                    cycle = changedRef[0];
                    before.append(classToken);
                    if (!cycle) {
                        TextBuilder rules = new TextBuilder();
                        rules
                            .appendFormat("\n.{0}ie .{1} ",
                                StringFormatter.replace(options.getClassPrefix().getValue(), ' ', '.'), classToken)
                            .append("{\n")
                            .appendFormat("\tletter-spacing: {0}px;\n",
                                new Object[] {FloatUtil.format(
                                    tracking * 1.3333333F,
                                    "0.####",
                                    CssFormat.getNumberFormat())})
                            .append("}\n");
                        cssWriter.addCss(rules.toString(), 1);
                    }
                }
                htmlWriter.setClass(before.toString());

                if (after.length() > 0) {
                    htmlWriter.setAttribute(30, StringFormatter.trim(after.toString(), new char[0]));
                }
                // A segment that is a single space becomes a non-breaking space.
                if (" ".equals(elem.getText())) {
                    htmlWriter
                        .writeNbsp()
                        .endElement();
                } else {
                    htmlWriter
                        .writeText(
                            elem.getText(), true, !options.isEncodeSpaces() ||
                                font.getStyle() == 0)
                        .endElement();
                }
            } finally {
                htmlWriter.setFontSize(12.0F);
            }
        }
    }

    /**
     * Quotes the family name and, when the font has no glyph for the space character, adds Times
     * New Roman as a fallback, so Foo becomes "Foo", "Times New Roman".
     */
    private static String fontFamily(GraphicsFont font) {
        boolean hasSpace = font != null &&
            font.getFontInfo().getCharacterMap().getGlyph(' ') == null;

        return hasSpace
            ? StringFormatter.format("\"{0}\", \"Times New Roman\"", new Object[] {font.getFamilyName()})
            : StringFormatter.format("\"{0}\"", new Object[] {font.getFamilyName()});
    }

    /**
     * Returns the text after the last plus sign, so XYZ+Arial gives Arial and a name without one
     * is returned whole.
     */
    private String lastFontPart(String key) {
        String[] parts = StringFormatter.split(key, '+');
        return parts[parts.length - 1];
    }

    /**
     * Images are drawn at their location and size without a z-index; the flip flags, non-uniform
     * flag and properties are not used.
     */
    @Override
    public final void drawImage(PointF2 location, SizeF2 size,
        byte[] imageData, boolean isNonUniform,
        boolean flagVertical, boolean flagHorizontal, PropertyMap props) {

        writeImageBytes(imageData, location.copy(), size.copy(), null);
    }

    /**
     * Wraps the image in a relative div. In resource mode 2 the bytes are written inline with
     * their detected type. Otherwise a generated name goes to the resource callback, the bytes are
     * written and the stream closed, and the image is linked by the returned path.
     */
    private void writeImageBytes(byte[] imageData, PointF2 origin,
        SizeF2 bounds, Integer zIndex) {

        htmlWriter
            .beginDiv()
            .startStyle()
            .setStyle(43, "relative");

        // A z-index is written only when one is given and z-order is kept; flow layout then sets
        // -1 in the same slot.
        if (zIndex != null && options.isKeepZOrder()) {
            htmlWriter.setStyle(50, IntegerFormat.toString(zIndex.intValue()));
        }

        if (!options.isFixedLayout()) {
            htmlWriter.setStyle(50, "-1");
        }

        htmlWriter.applyStyle();

        if (options.getResourceMode() == 2) {
            int fmt = byteEncoder.detectImageType(imageData, 0);
            htmlWriter.writeImageData(imageData, fmt, bounds.copy(), StringFormatter.empty, origin.copy(), zIndex);
        } else {
            int[] fmtRef = new int[] {0};
            String dest = byteEncoder.createName(imageData, 0, fmtRef);
            int fmt = fmtRef[0];

            ResourceSavingArgs resource = new ResourceSavingArgs();
            resource.setFileName(dest);
            resource.setFormat(fmt);
            getResourceSink().onResourceSaving(resource);
            resource.getStream().write(imageData, 0, imageData.length);
            resource.closeStream();
            htmlWriter.writeImageLink(
                resource.getPath(),
                bounds.copy(),
                StringFormatter.empty,
                origin.copy(),
                zIndex);
        }
        htmlWriter.endElement();
    }

    /**
     * Code passed to the name generator for SVG resources: 2 when SVG compression is on, else 1.
     */
    private int getFontFormatCode() {
        return options.isCompressSvg() ? 2 : 1;
    }

    /**
     * Draws each direct child group of the root; children of other types are skipped. In fixed
     * layout with kept z-order, the page wrappers are written first if still pending. The static
     * keep-clip counter of the SVG writer is enabled before drawing.
     */
    @Override
    public final void drawGroup(GroupElement root, Map<PathShape,
        Integer> compound) {

        if (options.isFixedLayout() && options.isKeepZOrder() && pendingGroupOpen) {
            writeRootStyle();
            pendingGroupOpen = false;
        }
        SvgWriter.enableKeepClipCounter();
        for (int i = 0; i < root.getChildCount(); i++) {
            GroupElement group = Operators.asType(root.getChild(i), GroupElement.class);
            if (group != null) {
                drawGroupElement(group, group.getLabel());
            }
        }
    }

    /**
     * Renders one group as a positioned graphic, but only in fixed layout and only if it contains
     * at least one non-group node. The canvas is the page size for full-page SVG, or else the
     * group bounds clamped to the page. Depending on image format and resource mode, the output is
     * inline SVG, an SVG file or a raster image.
     */
    private void drawGroupElement(GroupElement group, String label) {
        if (!(options.isFixedLayout() &&
            hasLeafChild(group))) {

            return;
        }
        htmlWriter
            .beginDiv()
            .startStyle()
            .setStyle(43, "relative");

        if (options.isTrimTop()) {
            htmlWriter.setStyle(47, htmlWriter.toPoints(-(Float) pageContext.get(4)));
        }

        // The group label is used as the z-index value when z-order is kept.
        if (!StringFormatter.isNullOrEmpty(label) && options.isKeepZOrder()) {
            htmlWriter.setStyle(50, label);
        }

        if (!options.isFixedLayout()) {
            htmlWriter.setStyle(50, "-1");
        }

        htmlWriter.applyStyle();

        Bounds bounds = new BoundsCalculator().calculate(group).copy();

        float width = (float) NumberUtil.abs(bounds.getRight());
        float height = (float) NumberUtil.abs(bounds.getBottom());

        // Extents beyond the page, or zero, fall back to the page size: a right edge of 700 on a
        // 595-wide page gives 595, 0 gives 595, and 300 stays 300.
        float w = width > lastX
            ? lastX
            : width == 0.0F ? lastX : width;

        float h = height > lastY
            ? lastY
            : height == 0.0F ? lastY : height;

        DrawingCanvas clip;
        if (options.isFullPageSvg()) {
            clip = new DrawingCanvas(lastX, lastY);
            htmlWriter.setPageSize(new SizeF2(lastX, lastY));
        } else {
            clip = new DrawingCanvas(w, h);
        }
        bounds.copy();

        // width is the absolute value of the right edge, so the scale is 1 or -1: a right edge of
        // -200 gives -1 and mirrors the group, while a zero edge leaves it unchanged. The group
        // itself is transformed.
        if (options.getImageFormat() == 4) {
            Matrix matrix = new Matrix();
            matrix.scale(bounds.getRight() == 0.0F ? 1.0F : width / bounds.getRight(),
                bounds.getBottom() == 0.0F ? 1.0F : height / bounds.getBottom());
            group.transform(matrix);
        }
        clip.add(group);
        if (options.getImageFormat() == 4) {
            if (options.getResourceMode() == 2) {
                String svgContent = SvgExporter.toSvgString(clip);
                htmlWriter.writeInlineSvg(svgContent, options.isSvgAsObject());
            } else if (options.isFullPageSvg()) {
                ImageStore imageStore = new ImageStore(
                    getStreamSink(),
                    getResourceSink(),
                    getFontSink(),
                    this,
                    options.isCompressSvg());
                SvgWriterOptions svgOptions = new SvgWriterOptions();
                svgOptions.setEmbedResources(false);
                svgOptions.setResourceHandler(imageStore);
                svgOptions.setStandalone(true);

                DrawingCanvas[] pageRef = {clip};
                SvgWriter.writeTo(pageRef, svgOptions);
                htmlWriter.writeSvgLink(imageStore.getSvgUrl(), options.isSvgAsObject());
            } else {
                byte[] svgData = TextEncoding.getUtf8()
                    .getBytes(SvgExporter.toSvgString(clip));

                int[] formatRef = new int[] {0};
                String encoded = byteEncoder.createName(
                    svgData,
                    getFontFormatCode(),
                    formatRef);

                int fmt = formatRef[0];

                ResourceSavingArgs svgResource = new ResourceSavingArgs();
                svgResource.setFileName(encoded);
                svgResource.setFormat(fmt);
                getResourceSink().onResourceSaving(svgResource);

                // Only format code 6 from the name generator leads to gzip compression before
                // writing.
                byte[] compressed =
                    ImageStore.applyCompression(svgData, fmt);
                svgResource.getStream().write(compressed, 0, compressed.length);
                svgResource.closeStream();

                htmlWriter.writeSvgLink(svgResource.getPath(), options.isSvgAsObject());
            }
        } else {
            byte[] rawData = SvgExporter.renderImage(clip, options);
            if (options.getResourceMode() == 2) {
                int fmt = SvgExporter.getImageType(options.getImageFormat());
                htmlWriter.writeVectorData(rawData, fmt, StringFormatter.empty, null);
            } else {
                int[] formatRef = new int[] {0};
                String encoded = byteEncoder.createName(rawData, 0, formatRef);
                int fmt = formatRef[0];

                ResourceSavingArgs binResource = new ResourceSavingArgs();
                binResource.setFileName(encoded);
                binResource.setFormat(fmt);
                getResourceSink().onResourceSaving(binResource);
                binResource.getStream()
                    .write(rawData, 0, rawData.length);
                binResource.closeStream();

                htmlWriter.writeVectorLink(binResource.getPath(), StringFormatter.empty, bounds.copy(), null);
            }
        }
        htmlWriter.endElement();
        // The page size is cleared so a later group does not inherit it.
        htmlWriter.setPageSize(SizeF2.EMPTY.copy());
    }

    /**
     * A layer with key 34 only pushes that value, which getRotation reads as a rotation, and opens
     * no element. Any other layer pushes 0, writes the page wrappers if still pending in fixed
     * layout, and opens a div classed with the prefix plus layer. That div carries the key 33
     * value as an attribute when present.
     */
    @Override
    public void startLayer(PropertyMap attrs) {
        if (attrs.contains(34)) {
            scaleStack.push(Operators.unboxTo(attrs.get(34), float.class));
            return;
        }
        scaleStack.push(0.0F);
        if (options.isFixedLayout() && pendingGroupOpen) {
            writeRootStyle();
            pendingGroupOpen = false;
        }
        htmlWriter
            .beginDiv()
            .setAttribute(
                9,
                StringFormatter.concatAll(
                    new String[] {
                        StringFormatter.replace(options.getClassPrefix().getValue(), ' ', '.'),
                        "layer"}));
        if (attrs.contains(33)) {
            htmlWriter.setAttribute(43, (String) attrs.get(33));
        }
    }

    @Override
    public void endLayer() {
        // Only layers pushed with a zero value opened a div
        if (FloatUtil.areClose(scaleStack.pop().floatValue(), 0.0F)) {
            htmlWriter.endElement();
        }
    }

    /**
     * Rotation of the innermost layer, or 0 outside any layer.
     */
    private float getRotation() {
        return scaleStack.size() > 0
            ? scaleStack.peek().floatValue() : 0.0F;
    }

    public String linkHref(Hyperlink link) {
        String result = null;
        if (link.getType() ==
            0) {

            result = link.getUrl();
            result = StringFormatter.isNullOrEmpty(result)
                ? StringFormatter.empty
                : StringFormatter.startsWithComparison(result, "www.", (short) 5)
                    ? StringFormatter.format("http://{0}", new Object[] {result})
                    : result;
        } else if (link.getType() == 1 &&
            link.getTargetType() ==
                7 && linkAreas != null &&
            linkAreas.size() > 0) {
            int pageNum = link.getPageIndex();
            if (linkAreas.containsKey(link.getPageIndex())) {
                LinkedList<Bounds> areas = linkAreas.get(link.getPageIndex());
                for (int i = 0; i < areas.size(); i++) {
                    if (Bounds.areEqual(
                        areas.get(i),
                        link.getTargetBounds())) {

                        TextBuilder selector = new TextBuilder();
                        if (options.isMultiPage() &&
                            pageStyles != null) {

                            if (pageStyles.containsKey(pageNum)) {
                                selector.append(pageStyles.get(pageNum));
                            }
                        }
                        selector.appendFormat("#{0}_{1}", Integer.valueOf(pageNum), Integer.valueOf(i));
                        result = selector.toString();
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The href is resolved once here and reused by every run written before endHyperlink.
     */
    @Override
    public final void startHyperlink(Hyperlink link) {
        currentLink = new LinkTarget(linkHref(link), link);
    }

    /**
     * External links open in a new window through a _blank target.
     */
    private void openLink(LinkTarget link) {
        if (link == null) {
            return;
        }
        htmlWriter.beginLink(link.getHref());
        if (link.getLink().getType() ==
            0) {

            htmlWriter.setAttribute(32, "_blank");
        }
    }

    @Override
    public final void endHyperlink() {
        currentLink = null;
    }

    private void closeLink(LinkTarget currentLink) {
        if (currentLink != null) {
            htmlWriter.endElement();
        }
    }

    /**
     * Keeps the caller's map itself; closePage and linkHref both read it.
     */
    @Override
    public final void setLinkAreas(Map<Integer, LinkedList<Bounds>> areas) {
        linkAreas = areas;
    }

    /**
     * A top-level renderer keeps the map as given. A nested one re-keys the values, in iteration
     * order, to the pages after the current one: with pageIndex 3 and two entries, they go to
     * pages 4 and 5.
     */
    @Override
    public final void setAnchorAreas(Map<Integer, Map<Hyperlink, Bounds>> areas) {
        if (!nested) {
            anchorAreas = areas;
            return;
        }
        anchorAreas = new HashMap<Integer, Map<Hyperlink, Bounds>>();
        int i = 0;
        for (Map<Hyperlink, Bounds> value : areas.values()) {
            anchorAreas.put(pageIndex + 1 + i++, value);
        }
    }

    /**
     * Depth-first search that stops at the first non-group node; a group holding only empty groups
     * yields false.
     */
    private static boolean hasLeafChild(GroupElement group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            DrawingNode child = group.getChild(i);
            if (!(child instanceof GroupElement)) {
                return true;
            }

            if (hasLeafChild(Operators.asType(child, GroupElement.class))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the styled output, then its text writer, then the page stream unless keep-open was
     * chosen. Each is set to null, so repeated calls do nothing.
     */
    private void releaseFontStream() {
        if (fontLayout == null) {
            return;
        }
        fontLayout.close();
        fontLayout = null;
        if (fontStream != null) {
            fontStream.close();
            fontStream = null;
        }
        if (outputStream != null) {
            if (!keepStream) {
                outputStream.close();
            }
            outputStream = null;
        }
    }

    private void releaseCssWriter() {
        if (cssWriter == null) {
            return;
        }
        cssWriter.close();
        cssWriter = null;
    }

    /**
     * Releases page output and the CSS writer; both steps skip what is already released.
     */
    public void reset() {
        releaseFontStream();
        releaseCssWriter();
    }

    /**
     * Disposal also resets the static SVG body counter shared by renderers.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            reset();
            SvgWriter.resetBodyCounter();
        }
    }

    @Override
    public final void dispose() {
        dispose(true);
        GcUtil.suppressFinalize(this);
    }

    /**
     * Sends a page event with the given first and last values and 0 between them: startPage sends
     * 1 and 0, closePage 1 and 1.
     */
    private void notifyPage(int depth, int totalDepth) {
        if (clipSink == null) {
            return;
        }
        this.clipSink.onPageEvent(new PageEvent(
            depth,
            0,
            totalDepth));
    }

    /**
     * Pairs a resolved href with its hyperlink so openLink can check the link type.
     */
    private class LinkTarget {
        private String label;
        private Hyperlink reference;

        LinkTarget(String label, Hyperlink reference) {
            this.label = label;
            this.reference = reference;
        }

        String getHref() {
            return this.label;
        }

        Hyperlink getLink() {
            return this.reference;
        }
    }

    /**
     * Resource handler used while writing a full-page SVG. Images are saved once per distinct
     * content through the owner's caches, fonts and the SVG itself are saved through the
     * callbacks, and the SVG path is remembered for getSvgUrl.
     */
    public static class ImageStore implements ResourceHandler {
        private final FontSavingCallback fontWriter;
        private final ResourceSavingCallback resourceWriter;
        private final CssSavingCallback streamFactory;
        private String lastUrl;
        private PageHtmlRenderer owner;
        private final boolean useCompressed;

        public ImageStore(CssSavingCallback streamFactory,
            ResourceSavingCallback resourceWriter,
            FontSavingCallback fontWriter,
            PageHtmlRenderer owner, boolean useCompressed) {

            this.streamFactory = streamFactory;
            this.resourceWriter = resourceWriter;
            this.fontWriter = fontWriter;
            this.owner = owner;
            this.useCompressed = useCompressed;
        }

        /**
         * Holds a path only after saveSvg has run; until then it is null.
         */
        public String getSvgUrl() {
            return lastUrl;
        }

        /**
         * Element-by-element comparison; arrays of different lengths are unequal.
         */
        static boolean equalBytes(byte[] left, byte[] right) {
            if (left.length != right.length) {
                return false;
            }
            for (int i = 0; i < left.length; i++) {
                if (left[i] != right[i]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Saves an image unless identical bytes were saved before. A hash match alone is not
         * enough: the cached bytes must also be equal before the earlier URL is reused. Codes 0,
         * 2, 3 and 4 choose jpg, bmp, gif and tiff. Unlisted codes fall back to format 7 with
         * .png, and code 1 sets format 1 while keeping .png.
         */
        @Override
        public String saveImage(byte[] data, int
            imageFormatCode, String encoding) {

            String hex = PageHtmlRenderer.encodeHexStream(
                new ByteStream(data));
            byte[] cached = null;
            if (owner.imageCache.containsKey(hex)) {
                cached = owner.imageCache.get(hex);
            }
            if (cached != null && equalBytes(data, cached)) {
                return owner.imageUrlCache.get(hex);
            }
            int fmt = 7;
            String ext = ".png";
            switch (imageFormatCode) {
                case 0:
                    fmt = 0;
                    ext = ".jpg";
                    break;

                case 1:
                    fmt = 1;
                    break;

                case 2:
                    fmt = 2;
                    ext = ".bmp";
                    break;

                case 3:
                    fmt = 3;
                    ext = ".gif";
                    break;

                case 4:
                    fmt = 4;
                    ext = ".tiff";
                    break;

                default:
                    break;
            }

            ResourceSavingArgs res = new ResourceSavingArgs();
            res.setFileName(StringFormatter.concatAll(new String[] {
                owner.byteEncoder.nextName(),
                ext}));
            res.setFormat(fmt);
            resourceWriter.onResourceSaving(res);
            res.getStream().write(data, 0, data.length);
            res.closeStream();
            owner.imageCache.put(hex, data);
            // The callback's URL wins when it sets one; otherwise the bare file name of the saved
            // path is used, both for caching and as the return value.
            if (StringFormatter.isNullOrEmpty(res.getUrl())) {
                owner.imageUrlCache.put(hex,
                    PathUtil.getFileName(res.getPath()));
            } else {
                owner.imageUrlCache.put(hex, res.getUrl());
            }
            return StringFormatter.isNullOrEmpty(res.getUrl())
                ? PathUtil.getFileName(res.getPath())
                : res.getUrl();
        }

        /**
         * Saves font bytes under the family name and returns the path set by the callback.
         */
        @Override
        public final String saveFont(byte[] data, String
            family) {

            FontSavingArgs stub = new FontSavingArgs();
            stub.setFileName(family);
            fontWriter.onFontSaving(stub);
            stub.getStream().write(data, 0, data.length);
            stub.closeStream();
            return stub.getPath();
        }

        /**
         * Gzips the data for format code 6 and returns any other data as is.
         */
        public static byte[] applyCompression(byte[] data, int formatCode) {
            return formatCode == 6
                ? GzipUtil.compress(data)
                : data;
        }

        /**
         * Normalizes the SVG text and encodes it as UTF-8. It is gzipped when compression is on
         * (format 6 with .svgz, else format 5 with .svg), saved under a generated name, and its
         * path stored for getSvgUrl.
         */
        @Override
        public final String saveSvg(byte[] data, String family) {
            int fmt = useCompressed ? 6 : 5;
            String ext = useCompressed ? ".svgz" : ".svg";
            byte[] compressed = applyCompression(TextEncoding.getUtf8()
                .getBytes(SvgExporter.normalizeSvg(TextEncoding.getUtf8().getString(data))), fmt);
            ResourceSavingArgs svgResource = new ResourceSavingArgs();
            svgResource.setFileName(StringFormatter.concatAll(new String[] {
                owner.byteEncoder.nextName(),
                ext}));
            svgResource.setFormat(fmt);
            resourceWriter.onResourceSaving(svgResource);
            svgResource.getStream().write(
                compressed,
                0,
                compressed.length);
            svgResource.closeStream();
            return lastUrl = svgResource.getPath();
        }
    }

    /**
     * A memory stream whose close does nothing, so a callee that closes it cannot end its use;
     * embedFont frees it with dispose instead.
     */
    private static class NoOpCloseStream extends ByteStream {
        @Override
        public void close() {
        }
    }
}
