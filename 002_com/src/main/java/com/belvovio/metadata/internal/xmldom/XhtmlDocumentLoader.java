/*
 * Turns a URI or a stream buffer into an XHTML document with a style layout attached. The
 * constructor registers one XhtmlDomImplementation in the feature registry and picks the default
 * encoding from the options. initDocument builds the empty document, its script listeners and its
 * layout. loadUri resets the encoding and hands a new buffer to parse. parse sniffs the encoding,
 * runs a fresh parser, chooses a base style sheet from the presence of a doctype, appends caller
 * styles and attaches the layout. The document, layout, encoding and parser are shared fields, so
 * a load depends on initDocument having run, and addStyleSheets and addScripts act only after a
 * parse.
 */
package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.bindings.NamedOperation;
import com.belvovio.metadata.internal.c.a.s.internal.documents.XhtmlDocument;
import com.belvovio.metadata.internal.c.a.s.internal.dom.Document;
import com.belvovio.metadata.internal.c.a.s.internal.dom.DomImplementation;
import com.belvovio.metadata.internal.c.a.s.internal.events.DefaultListener;
import com.belvovio.metadata.internal.c.a.s.internal.layout.StyleSheetFactory;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.StyleSheetNode;
import com.belvovio.metadata.internal.c.a.s.internal.layout.StyleSheetSet;
import com.belvovio.metadata.internal.c.a.s.internal.loading.LoaderConfig;
import com.belvovio.metadata.internal.c.a.s.internal.loading.LoaderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.ls.Buffer;
import com.belvovio.metadata.internal.c.a.s.internal.ls.DocumentFactory;
import com.belvovio.metadata.internal.c.a.s.internal.parsing.DomElement;
import com.belvovio.metadata.internal.c.a.s.internal.settings.OutputSettings;
import com.belvovio.metadata.internal.c.a.s.internal.sniffing.CharScanner;
import com.belvovio.metadata.internal.c.a.s.internal.sniffing.EncodingSniffer;
import com.belvovio.metadata.internal.c.a.s.internal.styles.HtmlDefaultStyles;
import com.belvovio.metadata.internal.c.a.s.internal.styles.HtmlStyleProvider;
import com.belvovio.metadata.internal.c.a.s.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptEvaluator;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * One loader keeps one document. parse initializes it only when it is still null, so later loads
 * parse into the same document object unless initDocument is called again.
 */
public class XhtmlDocumentLoader {
    
    /**
     * Shared by every loader instance. initDocument uses it to build each new layout.
     */
    private final static StyleSheetFactory STYLE_SHEET_FACTORY = new StyleSheetFactory();

    /**
     * The constructor's evaluator is replaced by initDocument with a fresh one that carries the
     * default listener and the "document" binding. A reference taken before initDocument therefore
     * no longer matches getListeners afterwards.
     */
    private ScriptEvaluator listeners;
    /**
     * Stays null until initDocument runs. parse uses it directly, which is why parse calls
     * initDocument first when no document exists.
     */
    private StyleSheetSet layout;

    private final LoaderConfig config;
    /**
     * Holds the single XhtmlDomImplementation registered in the constructor. getDomImplementation
     * looks it up by "LS" and getCore by "CORE", two of the names its hasFeature accepts.
     */
    private final BitStream featureRegistry;
    /**
     * Null until the first parse and replaced on each parse. addStyleSheets and addScripts do
     * nothing while it is null.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.ls.XmlNode parser;

    /**
     * The encoding applied to the next buffer. It is reset to defaultSource by loadUri and may be
     * replaced by a sniffed encoding in parse.
     */
    private CodePageEncoding currentSource;
    /**
     * The fallback encoding. It comes from the options' encoding name when that name resolves,
     * otherwise from EncodingDefaults.
     */
    private CodePageEncoding defaultSource = EncodingDefaults.DEFAULT_ENCODING;

    private com.belvovio.metadata.internal.c.a.s.internal.loading.LoaderOptions options;
    private com.belvovio.metadata.internal.core.api.shared.internal.rendering.PageSetup input;

    private Document document;

    /**
     * The registry is filled before anything else so the getters that look up "LS" and "CORE" work
     * once construction ends. loaderOptions must be non-null because its encoding name is read
     * here.
     */
    public XhtmlDocumentLoader(com.belvovio.metadata.internal.c.a.s.internal.loading.LoaderConfig documentConfig, LoaderOptions loaderOptions, com.belvovio.metadata.internal.core.api.shared.internal.rendering.PageSetup pageInput) {
        this.config = documentConfig;
        this.featureRegistry = new BitStream(this);
        this.featureRegistry.register(new XhtmlDomImplementation(this));
        this.listeners = new ScriptEvaluator();
        this.options = loaderOptions;
        this.input = pageInput;

        // A null or empty encoding name leaves defaultSource unchanged.
        if (!StringHelper.isNullOrEmpty(loaderOptions.getEncodingName())) {
            try {
                // If forName rejects the name with an ArgumentException, the catch keeps the
                // default encoding and construction continues.
                this.defaultSource = com.belvovio.metadata.internal.c.a.s.internal.encoding.CodePages.forName(loaderOptions.getEncodingName());
            } catch (ArgumentException e) {
            }
        }

        // Both encodings start equal, so the first parse of a stream buffer also begins from the
        // default.
        this.currentSource = this.defaultSource;
    }

    /**
     * Null until initDocument or the first load has run.
     */
    public final Document getDocument() {
        return this.document;
    }

    /**
     * The cast relies on the object registered for "LS" being a DocumentFactory, which
     * XhtmlDomImplementation is.
     */
    public final DocumentFactory getDomImplementation() {
        return (DocumentFactory) this.featureRegistry.getRegistered("LS");
    }

    public final DomImplementation getCore() {
        return this.featureRegistry.getRegistered("CORE");
    }

    public final ScriptEvaluator getListeners() {
        return this.listeners;
    }

    /**
     * Null before initDocument. After it, this is the same layout that was stored on the document.
     */
    public final StyleSheetSet getLayout() {
        return this.layout;
    }

    public final LoaderConfig getConfig() {
        return this.config;
    }

    /**
     * After a parse, this is the encoding that was actually applied to the buffer: either the
     * sniffed one or the one in force before.
     */
    public final CodePageEncoding getCurrentSource() {
        return this.currentSource;
    }

    public final LoaderOptions getOptions() {
        return this.options;
    }

    public final com.belvovio.metadata.internal.core.api.shared.internal.rendering.PageSetup getInput() {
        return this.input;
    }

    /**
     * Each call builds a new document and layout and overwrites the fields. The empty qualified
     * name and null doctype mean the document starts with no children. createDocument maps the
     * empty prefix to the XHTML namespace.
     */
    public final Document initDocument() {
        this.document = getCore().createDocument("http://www.w3.org/1999/xhtml", StringHelper.empty, null);

        // The "document" binding points to the document just created, so script evaluation sees
        // the current document rather than one from an earlier call.
        this.listeners = new ScriptEvaluator();
        this.listeners.addListener(new DefaultListener());
        this.listeners.addListener(new NamedOperation("document", this.document));

        // Copies the font, colour and background defaults from the options' settings into the
        // output formatting. The colour and background objects must be non-null because getValue
        // is called on them.
        OutputSettings settings = new OutputSettings();
        settings.getFormatting().setFontFamily(this.options.getSettings().getFontFamily());
        settings.getFormatting().setFontSize(this.options.getSettings().getFontSize());
        settings.getFormatting().setLineHeight(this.options.getSettings().getLineHeight());
        settings.getFormatting().setColor(this.options.getSettings().getColor().getValue());
        settings.getFormatting().setFontWeight(this.options.getSettings().getFontWeight());
        settings.getFormatting().setBackground(this.options.getSettings().getBackground().getValue());

        // A null or empty format string is treated as "html". The comparison result against
        // "XHTML", under the mode passed as the third argument, is what sets the output format. So
        // an empty format never selects the XHTML setting.
        settings.setOutputFormat(StringHelper.equalsComparison(StringHelper.isNullOrEmpty(this.options.getFormat()) ? "html" : this.options.getFormat(), "XHTML", (short) 5));

        // Builds the layout over the document viewed as a css ElementNode, with style defaults
        // from the loader config and the settings above. Storing it on the document needs the
        // XhtmlDocument cast, which holds because createDocument always builds an XhtmlDocument.
        this.layout = STYLE_SHEET_FACTORY.create(TypeConverter.castTo(this.document, com.belvovio.metadata.internal.c.a.s.internal.css.ElementNode.class), new StyleSheetNode(new HtmlStyleProvider(this.config), settings));
        ((XhtmlDocument)this.document).setLayout(this.layout);

        return this.document;
    }

    /**
     * Resetting currentSource first keeps an encoding sniffed in an earlier load from carrying
     * over to this URI.
     */
    public final Document loadUri(String uri) {
        this.currentSource = this.defaultSource;

        // The buffer comes from the "LS" implementation, which creates an XmlBuffer. Only the URI
        // is set, so parse reads from that URI and skips the stream rewind.
        Buffer buffer = getDomImplementation().createBuffer();
        buffer.setUri(uri);

        return parse(buffer);
    }

    /**
     * Returns the loader's document, the same object each call unless initDocument ran in between.
     */
    private Document parse(Buffer buffer) {
        // Creates the document and layout on first use, so the layout calls below never see null.
        if (this.document == null) {
            initDocument();
        }

        // A buffer without a URI is read from its stream. The position is saved because sniffing
        // reads ahead, and the parser must start from the same bytes. -1 marks the URI case, where
        // no rewind happens.
        long start = -1L;
        if (buffer.getUri() == null) {
            start = buffer.getStream().getPosition();
        }

        // A null result means no encoding was found, and currentSource is left as it was.
        CodePageEncoding detected = new EncodingSniffer(new CharScanner(buffer), this).sniff();

        // Restores the stream to where sniffing began. Without this the parser would miss the
        // bytes the sniffer consumed.
        if (start != -1L) {
            buffer.getStream().setPosition(start);
        }

        // The comparison is by reference. A detected encoding replaces currentSource only when it
        // is a different object.
        if (detected != null && detected != this.currentSource) {
            this.currentSource = detected;
        }

        // The buffer is told the charset by its body name, so the parser decodes with the encoding
        // chosen above.
        buffer.setCharset(this.currentSource.getBodyName());

        // A new parser is made on every call. Flags 1 pass the createNode check, which rejects
        // only 2 in the low 16 bits. The parser is bound to this loader, and the code below reads
        // the loader's document after parsing.
        this.parser = getDomImplementation().createNode(1, "");
        this.parser.parse(buffer);
        String stylesheet = "";
        // With no doctype information the stock HtmlDefaultStyles sheet is used. With a doctype
        // the inline sheet below is used instead.
        if (getDocument().getDocumentTypeInfo() == null)
            layout.setSource(HtmlDefaultStyles.DEFAULT_STYLESHEET);
        else {
            stylesheet = "a\r\n" +
                    "{\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    ":Link\r\n" +
                    "{\r\n" +
                    "    text-decoration:underline; \r\n" +
                    "\tcolor:Blue;\r\n" +
                    "}\r\n" +
                    "aside\r\n" +
                    "{\r\n" +
                    "    display:block;\r\n" +
                    "}\r\n" +
                    "address\r\n" +
                    "{\r\n" +
                    "    font-style: italic;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "abbr\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "acronym\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "applet\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "bdo\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "section\r\n" +
                    "{\r\n" +
                    "    margin: 1.5em 0;\r\n" +
                    "    display: block;\r\n" +
                    "}\r\n" +
                    "blockquote\r\n" +
                    "{\r\n" +
                    "\tdisplay: block;\r\n" +
                    "\tmargin: 1.12em 40px;\r\n" +
                    "}\r\n" +
                    "meter\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "nav\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "ruby\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "progress\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "footer\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "header\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "mark\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "    background-color:yellow;\r\n" +
                    "}\r\n" +
                    "body\r\n" +
                    "{\r\n" +
                    "\tdisplay: block; \r\n" +
                    "    margin: 8px;\r\n" +
                    "\t/*color: black;*/\r\n" +
                    "\t/*background: white;*/\r\n" +
                    "}\r\n" +
                    "dd\r\n" +
                    "{\r\n" +
                    "\tmargin-left: 40px;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "div\r\n" +
                    "{\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "dl\r\n" +
                    "{\r\n" +
                    "\tmargin: 1.12em 0;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "dt\r\n" +
                    "{\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "dfn\r\n" +
                    "{\r\n" +
                    "    font-style: italic;\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "fieldset\r\n" +
                    "{\r\n" +
                    "    margin: 1.12em 0;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "    border: solid 1px gray;\r\n" +
                    "    padding-bottom: 10px;\r\n" +
                    "}\r\n" +
                    "figure\r\n" +
                    "{\r\n" +
                    "    margin-top: 1.12em;\r\n" +
                    "    margin-bottom: 1.12em;\r\n" +
                    "    margin-left: 2.12em;\r\n" +
                    "    margin-right: 2.12em;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "form\r\n" +
                    "{\r\n" +
                    "    margin: 1.12em 0;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "frame\r\n" +
                    "{\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "article\r\n" +
                    "{\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "frameset\r\n" +
                    "{\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "time\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "h1\r\n" +
                    "{\r\n" +
                    "    font-weight: bolder;\r\n" +
                    "    font-size: 2em;\r\n" +
                    "\tmargin: 0.67em 0;\t\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "h2\r\n" +
                    "{\r\n" +
                    "    font-size: 1.5em;\r\n" +
                    "\tmargin: 0.75em 0;\r\n" +
                    "\tfont-weight: bolder;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "h3\r\n" +
                    "{\r\n" +
                    "    font-size: 1.17em;\r\n" +
                    "\tmargin: 0.83em 0;\r\n" +
                    "\tfont-weight: bolder;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "h4\r\n" +
                    "{\r\n" +
                    "    font-weight: bolder;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "\tmargin: 1.12em 0;\r\n" +
                    "}\r\n" +
                    "h5\r\n" +
                    "{\r\n" +
                    "    font-weight: bolder;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "\tfont-size: 0.83em;\r\n" +
                    "\tmargin: 1.5em 0;\r\n" +
                    "}\r\n" +
                    "h6\r\n" +
                    "{\r\n" +
                    "    font-weight: bolder;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "\tfont-size:0.75em;\r\n" +
                    "\tmargin: 1.67em 0;\r\n" +
                    "}\r\n" +
                    "noframes\r\n" +
                    "{\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "ol\r\n" +
                    "{\r\n" +
                    "    padding-left: 40px;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "\tmargin: 1.12em 0;\r\n" +
                    "\tlist-style-type: decimal;\r\n" +
                    "}\r\n" +
                    "p\r\n" +
                    "{\r\n" +
                    "\tdisplay: block;\r\n" +
                    "\tmargin: 1.12em 0;\r\n" +
                    "}\r\n" +
                    "ul\r\n" +
                    "{\r\n" +
                    "    padding-left: 40px;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "\tmargin: 1.12em 0;\r\n" +
                    "}\r\n" +
                    "center\r\n" +
                    "{\r\n" +
                    "\tdisplay: block;\r\n" +
                    "\ttext-align: center;\r\n" +
                    "}\r\n" +
                    "dir\r\n" +
                    "{\r\n" +
                    "    padding-left: 40px;\r\n" +
                    "    margin: 1.12em 0;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "hr\r\n" +
                    "{\r\n" +
                    "    /*border: 1px inset;*/\r\n" +
                    "    border: solid 1px gray;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "\tmargin: 10px 0px;\r\n" +
                    "}\r\n" +
                    "menu\r\n" +
                    "{\r\n" +
                    "    padding-left: 40px;\r\n" +
                    "    margin: 1.12em 0;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "pre\r\n" +
                    "{\r\n" +
                    "    font-family: Courier New;\r\n" +
                    "    font-size: 0.87em;\r\n" +
                    "\twhite-space: pre;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "xmp\r\n" +
                    "{\r\n" +
                    "\tfont-family: Courier New;\r\n" +
                    "    font-size: 0.87em;\r\n" +
                    "\twhite-space: pre;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "plaintext\r\n" +
                    "{\r\n" +
                    "\tfont-family: Courier New;\r\n" +
                    "    font-size: 0.87em;\r\n" +
                    "\twhite-space: pre;\r\n" +
                    "\tdisplay: block;\r\n" +
                    "}\r\n" +
                    "span\r\n" +
                    "{\r\n" +
                    "\tdisplay: inline;\r\n" +
                    "}\r\n" +
                    "li\r\n" +
                    "{\r\n" +
                    "\tdisplay: list-item;\r\n" +
                    "}\r\n" +
                    "head\r\n" +
                    "{\r\n" +
                    "\tdisplay: none;\r\n" +
                    "}\r\n" +
                    "table\r\n" +
                    "{\r\n" +
                    "    text-align: left;\r\n" +
                    "    font-weight: normal;\r\n" +
                    "    /*display: block;*/\r\n" +
                    "\tbackground-position: top left;\r\n" +
                    "    border-collapse: separate;\r\n" +
                    "\twidth: auto;\r\n" +
                    "\theight: auto;\r\n" +
                    "    border-spacing: 2px;\r\n" +
                    "    border-style:none;\r\n" +
                    "\tdisplay: table;\r\n" +
                    "}\r\n" +
                    "td, th\r\n" +
                    "{\r\n" +
                    "\tdisplay: table-cell;\r\n" +
                    "\tborder-style: none;\r\n" +
                    "    vertical-align: middle;\r\n" +
                    "\tvertical-align: inherit;\r\n" +
                    "}\r\n" +
                    "th\r\n" +
                    "{\r\n" +
                    "\tfont-weight: bolder;\r\n" +
                    "\ttext-align: center;\r\n" +
                    "}\r\n" +
                    "tr\r\n" +
                    "{\r\n" +
                    "    /*display: block;*/\r\n" +
                    "\tbackground-position: top left;\r\n" +
                    "\twidth: auto;\r\n" +
                    "\theight: auto;\r\n" +
                    "    vertical-align: inherit;\r\n" +
                    "    border-style:none;\r\n" +
                    "\tdisplay: table-row;\r\n" +
                    "}\r\n" +
                    "thead\r\n" +
                    "{\r\n" +
                    "    /*display: block;*/\r\n" +
                    "\tbackground-position: top left;\r\n" +
                    "\twidth: auto;\r\n" +
                    "\theight: auto;\r\n" +
                    "    vertical-align: middle;\r\n" +
                    "    border-style:solid;\r\n" +
                    "\tdisplay: table-header-group;\r\n" +
                    "}\r\n" +
                    "tbody\r\n" +
                    "{\r\n" +
                    "    /*display: block;*/\r\n" +
                    "\tbackground-position: top left;\r\n" +
                    "\twidth: auto;\r\n" +
                    "\theight: auto;\r\n" +
                    "\tborder-style:solid;\r\n" +
                    "    vertical-align: middle;\r\n" +
                    "\tdisplay: table-row-group;\r\n" +
                    "}\r\n" +
                    "tfoot\r\n" +
                    "{\r\n" +
                    "    /*display: block;*/\r\n" +
                    "\tbackground-position: top left;\r\n" +
                    "\twidth: auto;\r\n" +
                    "\theight: auto;\r\n" +
                    "    vertical-align: middle;\r\n" +
                    "    border-style:solid;\r\n" +
                    "\tdisplay: table-footer-group;\r\n" +
                    "}\r\n" +
                    "col\r\n" +
                    "{\r\n" +
                    "\tdisplay: table-column;\r\n" +
                    "}\r\n" +
                    "colgroup\r\n" +
                    "{\r\n" +
                    "\tdisplay: table-column-group;\r\n" +
                    "}\r\n" +
                    "caption\r\n" +
                    "{\r\n" +
                    "\tdisplay: table-caption;\r\n" +
                    "\ttext-align: center;\r\n" +
                    "}\r\n" +
                    "b\r\n" +
                    "{\r\n" +
                    "\tfont-weight: bolder;\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "strong\r\n" +
                    "{\r\n" +
                    "\tfont-weight: bolder;\r\n" +
                    "\tdisplay: inline;\r\n" +
                    "}\r\n" +
                    "i\r\n" +
                    "{\r\n" +
                    "\tfont-style: italic;\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "cite\r\n" +
                    "{\r\n" +
                    "\tfont-style: italic;\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "img\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "em\r\n" +
                    "{\r\n" +
                    "\tfont-style: italic;\r\n" +
                    "\tdisplay: inline;\r\n" +
                    "}\r\n" +
                    "iframe\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "var\r\n" +
                    "{\r\n" +
                    "\tfont-style: italic;\r\n" +
                    "\tdisplay: inline;\r\n" +
                    "}\r\n" +
                    "tt\r\n" +
                    "{\r\n" +
                    "    font-family: monospace;\r\n" +
                    "    font-size: 0.87em;\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "code\r\n" +
                    "{\r\n" +
                    "    font-family: monospace;\r\n" +
                    "    font-size: 0.87em;\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "q\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "    quotes: '\"' '\"';\r\n" +
                    "}\r\n" +
                    "q::before \r\n" +
                    "{\r\n" +
                    "    content: open-quote;\r\n" +
                    "}\r\n" +
                    "q::after \r\n" +
                    "{\r\n" +
                    "    content: close-quote;\r\n" +
                    "}\r\n" +
                    "label\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "object\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "kbd\r\n" +
                    "{\r\n" +
                    "    font-family: monospace;\r\n" +
                    "    display:inline;\r\n" +
                    "    font-size: 0.87em;\r\n" +
                    "}\r\n" +
                    "samp\r\n" +
                    "{\r\n" +
                    "    font-family: monospace;\r\n" +
                    "    font-size: 0.87em;\r\n" +
                    "    display:inline;\r\n" +
                    "}\r\n" +
                    "button\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "\tfont-style: italic;\r\n" +
                    "}\r\n" +
                    "textarea\r\n" +
                    "{\r\n" +
                    "\tfont-style: italic;\r\n" +
                    "}\r\n" +
                    "input\r\n" +
                    "{\r\n" +
                    "\tdisplay: inline-block;\r\n" +
                    "}\r\n" +
                    "select\r\n" +
                    "{\r\n" +
                    "\tdisplay: inline-block;\r\n" +
                    "}\r\n" +
                    "big\r\n" +
                    "{\r\n" +
                    "    font-size: larger;\r\n" +
                    "\t/*font-size: 1.333333em;*/\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "small\r\n" +
                    "{\r\n" +
                    "\tfont-size: smaller;\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "s\r\n" +
                    "{\r\n" +
                    "\ttext-decoration: line-through;\r\n" +
                    "\tdisplay: inline;\r\n" +
                    "}\r\n" +
                    "strike\r\n" +
                    "{\r\n" +
                    "\ttext-decoration: line-through;\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "del\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "\ttext-decoration: line-through;\r\n" +
                    "}\r\n" +
                    "ol ul\r\n" +
                    "{\r\n" +
                    "\tmargin-top: 0;\r\n" +
                    "\tmargin-bottom: 0;\r\n" +
                    "}\r\n" +
                    "ul ol\r\n" +
                    "{\r\n" +
                    "\tmargin-top: 0;\r\n" +
                    "\tmargin-bottom: 0;\r\n" +
                    "}\r\n" +
                    "ul ul\r\n" +
                    "{\r\n" +
                    "\tmargin-top: 0;\r\n" +
                    "\tmargin-bottom: 0;\r\n" +
                    "}\r\n" +
                    "ol ol\r\n" +
                    "{\r\n" +
                    "\tmargin-top: 0;\r\n" +
                    "\tmargin-bottom: 0;\r\n" +
                    "}\r\n" +
                    "table, td, th \r\n" +
                    "{ \r\n" +
                    "    border-color: black;\r\n" +
                    "}\r\n" +
                    "u\r\n" +
                    "{\r\n" +
                    "\ttext-decoration: underline;\r\n" +
                    "\tdisplay: inline;\r\n" +
                    "}\r\n" +
                    "ins\r\n" +
                    "{\r\n" +
                    "    display:inline;\r\n" +
                    "\ttext-decoration: underline;\r\n" +
                    "}\r\n" +
                    "font\r\n" +
                    "{\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "sub\r\n" +
                    "{\r\n" +
                    "\tfont-size: 0.5em;\r\n" +
                    "\tvertical-align: sub;\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "sup\r\n" +
                    "{\r\n" +
                    "\tfont-size: 0.5em;\r\n" +
                    "\tvertical-align: super;\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "option\r\n" +
                    "{\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "select\r\n" +
                    "{\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    "checkbox\r\n" +
                    "{\r\n" +
                    "\tdisplay:inline;\r\n" +
                    "}\r\n" +
                    ":root\r\n" +
                    "{\r\n" +
                    "    quotes: '\\201c' '\\201d' '\\2018' '\\2019';\r\n" +
                    "}\r\n" +
                    "textarea\r\n" +
                    "{\r\n" +
                    "  \tdisplay:inline;\r\n" +
                    "}";
            // setSource replaces any earlier source, so the chosen sheet becomes the base that
            // caller styles are appended to.
            layout.setSource(stylesheet);
        }

        // Caller style text is optional: a null input, null data, or null or empty text skips this
        // step.
        if (this.input != null && this.input.getData() != null &&
                !StringHelper.isNullOrEmpty(this.input.getData().getStyleSheetText())) {
            // Appended after the base sheet, so for equal selectors the caller's rules come later
            // and take precedence.
            layout.appendSource(this.input.getData().getStyleSheetText());
        }
        // Attaching happens only after every source is set, so the parsed tree is styled with the
        // base and caller rules together.
        getLayout().attach(TypeConverter.castTo(getDocument(), com.belvovio.metadata.internal.c.a.s.internal.css.ElementNode.class));
        return getDocument();
    }

    /**
     * Forwards to the parser from the last parse. The cast holds because createNode always returns
     * a DomElement. Before any parse the call has no effect.
     */
    public final void addStyleSheets(String... styleSheets) {
        if (this.parser != null) {
            ((DomElement)this.parser).addStyleSheets(styleSheets);
        }
    }

    /**
     * Like addStyleSheets, this reaches only the parser from the most recent parse and does
     * nothing before the first one.
     */
    public final void addScripts(String... scripts) {
        if (this.parser != null) {
            ((DomElement)this.parser).addScripts(scripts);
        }
    }
}
