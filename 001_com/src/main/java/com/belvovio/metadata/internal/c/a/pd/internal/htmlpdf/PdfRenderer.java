/*
 * Renders a laid-out HTML document into PDF. Each drawing call (paths, text, images, clipping,
 * form controls) is forwarded to the current page of the `environment` writer, and the renderer
 * also gathers navigation data as elements begin. For each base URI it records the first page
 * seen, and for each element id a named destination. Anchor hrefs become link annotations, acted
 * on at once or queued. When the root document ends, queued links are matched to those
 * destinations, an outline is built from a head template captured in prepareDocument, and the
 * writer is closed. beginDocument must run before any page or element call, because it creates the
 * writer. The nested PdfGraphicContext writes each graphic-state change into the page content
 * stream and counts extra save levels for saveState and restoreState.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAnchorElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLIElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTemplateElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.ICreateStreamProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.UrlResolver;
import com.belvovio.metadata.internal.pdf.html.rendering.FormControlRenderer;
import com.belvovio.metadata.internal.pdf.html.rendering.GraphicContext;
import com.belvovio.metadata.internal.pdf.html.rendering.BaseImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics.ExtGState;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffonts.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfcore.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfcore.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfformat.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.actions.GoToAction;
import com.belvovio.metadata.internal.c.a.pd.internal.actions.UriAction;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.TextFieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.ButtonSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.FieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.OptionFieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.ListBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.ComboBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * The type arguments tie the base renderer to PdfGraphicContext as its context type and to
 * `aborted` as its options type; getGraphicContextType hands the context class to the base so it
 * can create instances.
 */
public class PdfRenderer extends BaseImageRenderer<PdfRenderer.PdfGraphicContext, aborted> {

    /**
     * Created in beginDocument and set to null again when the root document ends. Every drawing
     * method dereferences it, so they may only run between those two calls.
     */
    private environment             writer;
    /**
     * Keyed first by document base URI, then by element id. Only the first element seen with a
     * given id under a base URI is stored, and base URIs appear here only once one of their
     * elements had an id.
     */
    private Dictionary2<String, Dictionary2<String, NamedDestination>> destinations
            = new Dictionary2<String, Dictionary2<String, NamedDestination>>();
    /**
     * Maps a base URI to the page number that was current when its first element began. Readers
     * index page ids with pageNumber - 1, so these numbers are treated as 1-based.
     */
    private Dictionary2<String, Integer>       pageNumbers = new Dictionary2<String, Integer>();
    /**
     * Link annotations whose href did not pass the URI check. They keep a null action until
     * resolveLinks finds a target, and addNavigationEntries also scans them.
     */
    private GenericList<AnchorLink>            links       = new GenericList<AnchorLink>();
    /**
     * Shared by addNavigationEntries and resolveLinks, so both resolve URIs the same way.
     */
    private UrlResolver                   urlResolver = new UrlResolver();
    /**
     * First child of the head template's content. It is assigned only in loadTemplate and read
     * only by buildOutline.
     */
    private Node                          tocNode;
    /**
     * Base URI of the document last passed to beginDocument. It keys both pageNumbers and
     * destinations for every element that follows.
     */
    private String                        baseUri;

    /**
     * Constructors without options create a default `aborted` and delegate. The output target
     * (stream provider, file name, Stream or OutputStream) is passed unchanged to the base class.
     */
    public PdfRenderer(ICreateStreamProvider streamProvider) {
        this(new aborted(), streamProvider);
    }

    public PdfRenderer(aborted options, ICreateStreamProvider streamProvider) {
        super(options, streamProvider);
    }

    public PdfRenderer(String outputFileName) {
        this(new aborted(), outputFileName);
    }

    public PdfRenderer(aborted options, String outputFileName) {
        super(options, outputFileName);
    }

    public PdfRenderer(Stream stream) {
        this(new aborted(), stream);
    }

    public PdfRenderer(OutputStream outputStream) {
        this(new aborted(), outputStream);
    }

    public PdfRenderer(aborted options, Stream stream) {
        super(options, stream);
    }

    public PdfRenderer(aborted options, OutputStream outputStream) {
        super(options, outputStream);
    }

    /**
     * Maps only the top-left and bottom-right corners, then rebuilds an axis-aligned rectangle
     * from the smaller coordinates and the absolute differences. The height therefore stays
     * positive under a y-flip. Example: rectangle (10, 20, 30 wide, 40 high) under
     * (1,0,0,-1,0,800) gives corners (10,780) and (40,740), and so the rectangle (10, 740, 30,
     * 40).
     */
    private static RectangleF2 transformRectangle(Matrix2 matrix, RectangleF2 rectangle) {
        PointF2[] points = (PointF2[]) ManagedArray.wrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), 2));
        points[0] = new PointF2(rectangle.getLeft(), rectangle.getTop());
        points[1] = new PointF2(rectangle.getRight(), rectangle.getBottom());
        matrix.transformPoints(points);
        return new RectangleF2(MathHelper.min(points[0].getX(), points[1].getX()),
                MathHelper.min(points[0].getY(), points[1].getY()),
                MathHelper.abs(points[0].getX() - points[1].getX()),
                MathHelper.abs(points[0].getY() - points[1].getY()));
    }

    /**
     * Null or empty input gives null. Each newline and carriage return becomes a space and the
     * ends are trimmed, so "\n Intro\r\n" becomes "Intro". Inner runs are not collapsed: "A\r\nB"
     * becomes "A  B".
     */
    private static String cleanText(String text) {
        if (StringHelper.isNullOrEmpty(text))
            return null;
        return StringHelper.trim(StringHelper.replaceChar(StringHelper.replaceChar(text, '\n', ' '), '\r', ' '));
    }

    /**
     * Scans direct children only and returns the first whose tag name matches under comparison
     * mode 5, or null. The finally block disposes the iterator when it is Disposable, even if a
     * cast fails.
     */
    private static Element findChildElement(Element element, String tagName) {
        Iterator iterator = (element).getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Element next = (Element) iterator.next();
                if (StringHelper.isEqualWithComparison((next).getTagName(), tagName, (short) (5)))
                    return next;
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return null;
    }

    /**
     * Pending saveState levels from opacity changes are popped first, so the page's save stack and
     * the context's save depth agree before a new level is pushed. While the raw-matrix flag is
     * set, setTransformationMatrix stores a matrix without writing operators. Copying the matrix
     * during the base save therefore emits nothing to the content stream.
     */
    @Override
    public void saveGraphicContext() {
        restoreState();
        writer.getCurrentPage().saveState();
        try {
            getGraphicContext().setUseRawMatrix(true);
            super.saveGraphicContext();
        } finally {
            getGraphicContext().setUseRawMatrix(false);
        }
    }

    @Override
    public void restoreGraphicContext() {
        // Extra levels pushed by saveState lie above the level saved by saveGraphicContext, so
        // they must be popped before the page restore, or the wrong level would be removed.
        restoreState();
        writer.getCurrentPage().restoreState();
        super.restoreGraphicContext();
    }

    @Override
    public void addRect(RectangleF2 clipRect) {
        // The clip rectangle stays in current user space, because the matrix operators already
        // written to the content stream position it.
        this.writer.getCurrentPage().addRect(clipRect.copy());
    }

    @Override
    protected void initGraphicContext() {
        // The back reference lets the context call the renderer's saveState and restoreState when
        // it applies brushes and opacity.
        super.initGraphicContext();
        getGraphicContext().setRenderer(this);
    }

    @Override
    public void beginDocument(DocumentNode document) {
        baseUri = document.getBaseURI();
        super.beginDocument(document);
        // The writer is created only when none exists. A nested document reuses the root's writer
        // until the root document ends.
        if (this.writer == null) {
            this.writer = new environment(this.getOptions(), this.getOutputStream(), this);
        }
    }

    /**
     * Returns false for form controls other than buttons, and true in every other case.
     */
    @Override
    public boolean beginElement(Element element, RectangleF2 clipRect) {
        // Only the first non-null element of each base URI sets its page number; later elements
        // and pages do not change it.
        if (element != null && !StringHelper.isNullOrEmpty(baseUri)
                && !pageNumbers.containsKey(baseUri))
            pageNumbers.set_Item(baseUri, getCurrentPageNumber());
        HTMLElement htmlElement = ValueConverter.castTo(element, HTMLElement.class);
        if (htmlElement != null && !StringHelper.isNullOrEmpty(htmlElement.getId_Rename_Namesake())
                && !StringHelper.isNullOrEmpty(baseUri)) {
            // One-element arrays act as out parameters for tryGetValue.
            Dictionary2<String, NamedDestination>[] fragmentsHolder = new Dictionary2[] { null };
            boolean result = !destinations.tryGetValue(baseUri, fragmentsHolder);
            Dictionary2<String, NamedDestination> pageFragments = fragmentsHolder[0];

            if (result) {
                pageFragments = new Dictionary2<String, NamedDestination>();
                destinations.set_Item(baseUri, pageFragments);
            }

            NamedDestination[] destinationHolder = new NamedDestination[] { null };
            pageFragments.tryGetValue(htmlElement.getId_Rename_Namesake(), destinationHolder);
            NamedDestination prevDest = destinationHolder[0];

            // The first element with an id wins and duplicates are ignored. The location stored is
            // that of the transformed clip rectangle, so with the rectangle from
            // transformRectangle's example it is (10, 740).
            if (prevDest == null)
                pageFragments.set_Item(htmlElement.getId_Rename_Namesake(),
                        new NamedDestination(writer.getCurrentPage().getPageId(),
                                applyTransform(clipRect.copy()).getLocation().copy()));
        }

        // check if it's a form element
        FieldSpec fs = FormControlRenderer.renderNode(element, clipRect.copy(), getGraphicContext());
        if (fs != null) {
            addFormField(fs);
            return ValueConverter.isInstanceOf(fs, ButtonSpec.class);
        }

        // collect links
        if (element != null && StringHelper.isEqualWithComparison(element.getTagName(), "", (short) (3)) && htmlElement != null)
            addLink(htmlElement, clipRect.copy());
        return true;
    }

    /**
     * Elements without href are ignored. The annotation rectangle is moved into page coordinates
     * by applyTransform, because annotations do not follow the content-stream matrix.
     */
    private void addLink(HTMLElement element, RectangleF2 elementRect) {
        if (!element.hasAttribute("href"))
            return;

        // create link annotation
        LinkAnnotation parentAction = writer.getCurrentPage()
                .addLinkAnnotation(applyTransform(elementRect.copy()).copy(), null);

        String href = element.getAttribute("href");
        // Hrefs that pass the well-formedness check (kind 1) get a UriAction at once; all others
        // are queued with their action still null.
        if (Uri.isWellFormedUriString(href, 1)) {
            parentAction.setAction(new UriAction(href));
        } else {
            // queue link for later processing
            UrlResolver urlResolver = new UrlResolver();
            // With fewer than two parts the whole href is resolved and the fragment is empty. With
            // exactly two, parts[0] is the path and parts[1] the fragment. With more than two, the
            // fragment is empty.
            String[] parts = StringHelper.split(href, new char[] {}, (short) (1));
            if (parts.length < 2) {
                links.addItem(new AnchorLink(parentAction, urlResolver.resolve(element.getBaseURI(), href), ""));
            } else {
                String relativePath = parts[0];
                String fragment = parts.length == 2 ? parts[1] : StringHelper.Empty;
                links.addItem(new AnchorLink(parentAction, urlResolver.resolve(element.getBaseURI(), relativePath), fragment));
            }
        }
    }

    /**
     * The order matters. The base and the writer open the page first, then a save level is pushed
     * so endPage's restore removes the flip, then the flip is applied, and initPage runs last. The
     * flip maps y to height - y: with height 842, y = 0 becomes 842 and y = 842 becomes 0.
     */
    @Override
    public void beginPage(SizeF2 size) {
        super.beginPage(size.copy());
        writer.beginPage(size.copy());
        this.saveGraphicContext();
        // flip the y axis to page coordinates
        getGraphicContext()
                .transform(
                        new Matrix2(1.0f, 0, 0, -1.0f, 0, size.getHeight()));
        initPage(size.copy());
    }

    /**
     * Path painting and construction calls go straight to the current page, with style values
     * passed unchanged.
     */
    @Override
    public void strokeAndFill(int borderStyle) {
        writer.getCurrentPage().strokeAndFill(borderStyle);
    }

    @Override
    public void stroke() {
        writer.getCurrentPage().stroke();
    }

    @Override
    public void cubicBezierTo(PointF2 c1, PointF2 c2, PointF2 p) {
        writer.getCurrentPage().cubicBezierTo(c1.copy(), c2.copy(), p.copy());
    }

    @Override
    public void drawImage(byte[] imageBytes, int imageIndex, RectangleF2 coords) {
        // The save and restore around the image keep any state the page sets while placing it from
        // reaching later drawing.
        saveGraphicContext();
        writer.getCurrentPage().drawImage(imageBytes, coords.copy());
        restoreGraphicContext();
    }

    @Override
    public void prepareDocument() {
        // The table-of-contents template is read only for the root document, and before base
        // preparation runs.
        if (isRootDocument()) {
            loadTemplate();
        }
        super.prepareDocument();
    }

    @Override
    public void endDocument() {
        // Links are resolved and the outline built before the writer closes, because both read
        // page ids and sizes from it. The outline also scans the queued links, so it must run
        // before they are cleared.
        if (isRootDocument()) {
            resolveLinks();
            buildOutline();
            writer.close();
            writer = null;
        }

        // These collections are cleared at the end of every document, root or not.
        destinations.clear();
        links.clear();
        pageNumbers.clear();

        super.endDocument();
    }

    @Override
    public void endElement(Element element) {
    }

    /**
     * Null specs are ignored. The casts are tried in a fixed order (text, button, option, list
     * box, combo box) and the first match wins, so a spec matching several types is added once. A
     * spec matching none is dropped.
     */
    private void addFormField(FieldSpec fieldSpec) {
        if (fieldSpec == null)
            return;

        {
            TextFieldSpec textBox = ValueConverter.castTo(fieldSpec, TextFieldSpec.class);
            if (textBox != null) {
                writer.getFormWriter().addTextField(textBox, writer.getCurrentPage());
                return;
            }
        }
        {
            ButtonSpec button = ValueConverter.castTo(fieldSpec, ButtonSpec.class);
            if (button != null) {
                writer.getFormWriter().addButton(button, writer.getCurrentPage());
                return;
            }
        }
        {
            OptionFieldSpec field = ValueConverter.castTo(fieldSpec, OptionFieldSpec.class);
            if (field != null) {
                writer.getFormWriter().addOptionField(field, writer.getCurrentPage());
                return;
            }
        }
        {
            ListBoxSpec listBox = ValueConverter.castTo(fieldSpec, ListBoxSpec.class);
            if (listBox != null) {
                writer.getFormWriter().addListBox(listBox, writer.getCurrentPage());
                return;
            }
        }
        {
            ComboBoxSpec comboBox = ValueConverter.castTo(fieldSpec, ComboBoxSpec.class);
            if (comboBox != null) {
                writer.getFormWriter().addComboBox(comboBox, writer.getCurrentPage());
                return;
            }
        }
    }

    @Override
    public void endPage() {
        // Pops the save level pushed in beginPage, together with the y-flip, before the writer
        // finishes the page.
        restoreGraphicContext();
        writer.endPage();
        super.endPage();
    }

    @Override
    public void clip(int texr) {
        // The fill-rule value goes unchanged to the page, which clips with the path built so far.
        writer.getCurrentPage().clip(texr);
    }

    @Override
    public void fillText(String text, PointF2 pos) {
        // The position is copied so the page never shares the caller's point.
        writer.getCurrentPage().fillText(text, pos.copy());
    }

    @Override
    public void lineTo(PointF2 pos) {
        writer.getCurrentPage().lineTo(pos.copy());
    }

    @Override
    public void moveTo(PointF2 pos) {
        writer.getCurrentPage().moveTo(pos.copy());
    }

    @Override
    public void closePath() {
        writer.getCurrentPage().closePath();
    }

    @Override
    public void fill(int style) {
        writer.getCurrentPage().fill(style);
    }

    @Override
    public void strokeText(String text, PointF2 point) {
    }

    @Override
    protected String getFileExtension() {
        // Passed to the base class, which uses it for output file names.
        return ".pdf";
    }

    /**
     * Each call pushes one page save level and counts it, so restoreState can pop exactly the
     * levels pushed this way.
     */
    public void saveState() {
        writer.getCurrentPage().saveState();
        getGraphicContext().setSaveDepth(getGraphicContext().getSaveDepth() + 1);
    }

    /**
     * Pops every counted level and leaves the depth at zero; at depth zero it does nothing.
     * Example: two opacity changes give depth 2, so two page restores are written.
     */
    public void restoreState() {
        while (getGraphicContext().getSaveDepth() > 0) {
            getGraphicContext().setSaveDepth(getGraphicContext().getSaveDepth() - 1);
            writer.getCurrentPage().restoreState();
        }
    }

    /**
     * A null or identity matrix returns the rectangle unchanged; any other matrix goes through
     * transformRectangle.
     */
    private RectangleF2 applyTransform(RectangleF2 rect) {
        if (getGraphicContext().getTransformationMatrix() == null || getGraphicContext().getTransformationMatrix().isIdentity())
            return rect;

        return transformRectangle(getGraphicContext().getTransformationMatrix(), rect.copy());
    }

    /**
     * Walks the tree depth first. The level rises only at entry elements, so top-level entries get
     * level 1 and nested entries one more. Children of non-entries keep their parent's level. An
     * entry without a source or caption adds nothing, but its children are still visited.
     */
    private void addNavigationEntries(Element element, int level, PropertyGetter<Element, Boolean> isEntryPredicate,
            PropertyGetter<Element, String> linkSourceGetter,
            PropertyGetter<Element, String> captionGetter) {
        if (element == null)
            return;

        if (isEntryPredicate.invoke(element).booleanValue())
        {
            ++level;
            String source = linkSourceGetter.invoke(element);
            String caption = cleanText(captionGetter.invoke(element));
            if (!StringHelper.isNullOrEmpty(source) && !StringHelper.isNullOrEmpty(caption)) {
                // The source is split into path and fragment the same way addLink splits hrefs, so
                // both produce matching URLs and fragments.
                String[] parts = StringHelper.split(source, new char[] {}, (short) (1));
                Url url;
                String fragment = StringHelper.Empty;

                if (parts.length < 2) {
                    url = urlResolver.resolve(element.getBaseURI(), source);
                } else {
                    String path = parts[0];
                    fragment = parts.length == 2 ? parts[1] : StringHelper.Empty;
                    url = urlResolver.resolve(element.getBaseURI(), path);
                }

                // An outline entry is created only when a queued link points to the same URL, and
                // the target is then looked up through that link. Breaking to label0 ends every
                // loop at the first match, so each entry element adds at most one outline entry.
                Iterator linksIterator = links.iterator();
                try {
                    label0: while (linksIterator.hasNext()) {
                        AnchorLink link = (AnchorLink) linksIterator.next();
                        if (url.equals(link.getUrl())) {
                            // Without a fragment the entry targets the page where the matching
                            // base URI began, at (0, page height), the top edge in PDF
                            // coordinates.
                            if (StringHelper.isNullOrEmpty(fragment)) {
                                Iterator itemsIterator = destinations.iterator();
                                try {
                                    while (itemsIterator.hasNext()) {
                                        KeyValuePair2<String, Dictionary2<String, NamedDestination>> item = (KeyValuePair2<String, Dictionary2<String, NamedDestination>>) itemsIterator.next();
                                        Integer[] pageNumberHolder = new Integer[] { 0 };
                                        {
                                            boolean cond = link.getUrl().equals(urlResolver.resolve(item.getKey(), ""))
                                                        && pageNumbers.tryGetValue(item.getKey(), pageNumberHolder);
                                            int pageNumber = pageNumberHolder[0];
                                            if (cond) {
                                                writer.getOutlines().addEntry(caption, level,
                                                    new PageDestination(writer.getDocumentInfo().getPageIds().get_Item(pageNumber - 1),
                                                        new PointF2(0, ((SizeF2) writer.getDocumentInfo().getPageSizes().get_Item(pageNumber - 1)).getHeight())));
                                                break label0;
                                            }
                                        }
                                    }
                                } finally {
                                    if (ValueConverter.isInstanceOf(itemsIterator, Disposable.class))
                                        ((Disposable) itemsIterator).dispose();
                                }
                            } else if (StringHelper.isEqualOrdinal(fragment, link.getFragment())) {
                                Iterator itemsIterator = destinations.iterator();
                                try {
                                    while (itemsIterator.hasNext()) {
                                        KeyValuePair2<String, Dictionary2<String, NamedDestination>> item = (KeyValuePair2<String, Dictionary2<String, NamedDestination>>) itemsIterator.next();
                                        NamedDestination[] destinationHolder = new NamedDestination[] { null };
                                        {
                                            boolean cond = link.getUrl().equals(urlResolver.resolve(item.getKey(), ""))
                                                        && item.getValue().tryGetValue(link.getFragment(), destinationHolder);
                                            NamedDestination dest = destinationHolder[0];
                                            if (cond) {
                                                writer.getOutlines().addEntry(caption, level,
                                                        new PageDestination(dest.getName(), dest.getLocation().copy()));
                                                break label0;
                                            }
                                        }

                                    }
                                } finally {
                                    if (ValueConverter.isInstanceOf(itemsIterator, Disposable.class))
                                        ((Disposable) itemsIterator).dispose();
                                }
                            }
                        }
                    }
                } finally {
                    if (ValueConverter.isInstanceOf(linksIterator, Disposable.class))
                        ((Disposable) linksIterator).dispose();
                }
            }
        }

        Iterator childIterator = element.getChildren().iterator();
        try {
            while (childIterator.hasNext()) {
                Element child = (Element) childIterator.next();
                addNavigationEntries(child, level, isEntryPredicate, linkSourceGetter, captionGetter);
            }
        } finally {
            if (ValueConverter.isInstanceOf(childIterator, Disposable.class))
                ((Disposable) childIterator).dispose();
        }
    }

    private void loadTemplate() {

        // Only the first "head template" match counts. An empty or missing template leaves tocNode
        // unchanged.
        final HTMLTemplateElement htmlTemplate = ValueConverter.castTo(getDocument().querySelector("head template"), HTMLTemplateElement.class);
        if (htmlTemplate == null || htmlTemplate.getContent().getFirstChild() == null)
            return;

        tocNode = htmlTemplate.getContent().getFirstChild();
    }

    private void buildOutline() {
        if (tocNode == null)
            return;

        // Two tree shapes are handled. When the node's local name matches under mode 5, navPoint
        // elements are entries, with the source from their content child's src and the caption
        // from their navLabel text. Otherwise list items are entries, and the first child with the
        // matching tag supplies both the href and the caption text.
        if (StringHelper.isEqualWithComparison(tocNode.getLocalName(), "", (short) (5)))
            addNavigationEntries(ValueConverter.castTo(tocNode, Element.class), 0, new PropertyGetter<Element, Boolean>() {
                @Override
                public Boolean invoke(Element x) {
                    return StringHelper.isEqualWithComparison(x.getTagName(), "navPoint", (short) (5));
                }
            }, new PropertyGetter<Element, String>() {
                @Override
                public String invoke(Element x) {
                    Element contentRef = findChildElement(x, "content");
                    return (contentRef) != null ? contentRef.getAttribute("src") : null;
                }
            }, new PropertyGetter<Element, String>() {
                @Override
                public String invoke(Element x) {
                    Element title = findChildElement(x, "navLabel");
                    return (title) != null ? title.getTextContent() : null;
                }
            });
        else
            addNavigationEntries(ValueConverter.castTo(tocNode, Element.class), 0, new PropertyGetter<Element, Boolean>() {
                @Override
                public Boolean invoke(Element x) {
                    return ValueConverter.isInstanceOf(x, HTMLLIElement.class);
                }
            }, new PropertyGetter<Element, String>() {
                @Override
                public String invoke(Element x) {
                    Element e = findChildElement(x, "");
                    return e != null ? ((HTMLAnchorElement) e).getHref() : null;
                }
            }, new PropertyGetter<Element, String>() {
                @Override
                public String invoke(Element x) {
                    Element e = findChildElement(x, "");
                    return (e) != null ? e.getTextContent() : null;
                }
            });
    }

    /**
     * Each queued link is compared with every base URI in destinations by resolving the key
     * against an empty relative path. With an empty fragment and a known page number, the action
     * jumps to the top of that page. Otherwise the fragment is looked up among that URI's ids.
     * When nothing matches, the annotation keeps its null action.
     */
    private void resolveLinks() {
        Iterator linksIterator = links.iterator();
        try {
            while (linksIterator.hasNext()) {
                AnchorLink link = (AnchorLink) linksIterator.next();

                Iterator itemsIterator = destinations.iterator();
                try {
                    while (itemsIterator.hasNext()) {
                        KeyValuePair2<String, Dictionary2<String, NamedDestination>> item = (KeyValuePair2<String, Dictionary2<String, NamedDestination>>) itemsIterator.next();
                        NamedDestination initialDest = null;
                        int initialPageNumber = 0;
                        if (link.getUrl().equals(urlResolver.resolve(item.getKey(), ""))) {
                            Integer[] pageNumberHolder = new Integer[] { initialPageNumber };
                            boolean cond = StringHelper.isNullOrEmpty(link.getFragment())
                                    && pageNumbers.tryGetValue(item.getKey(), pageNumberHolder);
                            int pageNumber = pageNumberHolder[0];
                            if (cond) {
                                link.getAction()
                                        .setAction(new GoToAction(new PageDestination(writer.getDocumentInfo()
                                                .getPageIds().get_Item(pageNumber - 1),
                                                new PointF2(0, ((SizeF2) writer.getDocumentInfo().getPageSizes().get_Item(pageNumber - 1)).getHeight()))));
                                // Moves on to the next destination entry of the same link,
                                // skipping the fragment lookup.
                                continue;
                            }

                            NamedDestination[] destinationHolder = new NamedDestination[] { initialDest };
                            boolean tryGetValue = item.getValue().tryGetValue(link.getFragment(), destinationHolder);
                            NamedDestination dest = destinationHolder[0];
                            if (tryGetValue)
                                link.getAction().setAction(new GoToAction(new PageDestination(dest.getName(), dest.getLocation().copy())));
                        }
                    }
                } finally {
                    if (ValueConverter.isInstanceOf(itemsIterator, Disposable.class))
                        ((Disposable) itemsIterator).dispose();
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(linksIterator, Disposable.class))
                ((Disposable) linksIterator).dispose();
        }
    }

    @Override
    protected Class<PdfGraphicContext> getGraphicContextType() {
        // The base class uses this class to create the context, so its state fields exist from the
        // first page.
        return PdfGraphicContext.class;
    }

    /**
     * Keeps the state that the page content stream already holds. Each setter writes the matching
     * operator through pageState, and cached values let repeated calls skip redundant output.
     * Saving a graphic context clones this object through deepClone.
     */
    public static class PdfGraphicContext extends GraphicContext implements Cloneable {
        /**
         * The last color and color space written on each side, compared in setColor and setBrush
         * to skip unchanged values.
         */
        private Color2                      fillColor   = Color2.getBlack().copy();
        private ColorSpace2                 fillBrush   = ColorSpace2.getDeviceGray();
        private Color2                      strokeColor = Color2.getBlack().copy();
        private ColorSpace2                 strokeBrush = ColorSpace2.getDeviceGray();
        /**
         * Current opacity per side; 1 means opaque, and any value below 1 counts as transparency.
         */
        private float                       fillAlpha   = 1.0f;
        private float                       strokeAlpha = 1.0f;
        private boolean                     alphaApplied;
        /**
         * Last dash style written. Because it starts at 0, a first call with 0 writes nothing.
         */
        private int                         strokeStyle;
        /**
         * Last leading written. Because it starts at 0, a first call with 0 writes nothing.
         */
        private float                       leading;
        /**
         * Every setter that writes operators dereferences this, so it must be set before any state
         * change.
         */
        private parsingStarted            pageState;

        /**
         * Number of page save levels pushed by the renderer's saveState since its last
         * restoreState.
         */
        private int                         saveDepth;
        private PdfRenderer                 renderer;
        /**
         * While true, setTransformationMatrix only stores the value and writes nothing.
         */
        private boolean                     useRawMatrix;

        public PdfRenderer getRenderer() {
            return renderer;
        }

        public void setRenderer(PdfRenderer value) {
            renderer = value;
        }

        public int getSaveDepth() {
            return saveDepth;
        }

        public void setSaveDepth(int value) {
            saveDepth = value;
        }

        public boolean isUseRawMatrix() {
            return useRawMatrix;
        }

        public void setUseRawMatrix(boolean value) {
            useRawMatrix = value;
        }

        public parsingStarted getPageState() {
            return pageState;
        }

        public void setPageState(parsingStarted value) {
            this.pageState = value;
        }

        @Override
        public IBrush getFillBrush() {
            return super.getFillBrush();
        }

        @Override
        public void setFillBrush(IBrush value) {
            // Opacity save levels are popped first, so the brush is set at the base level and is
            // not lost when those levels are popped later.
            getRenderer().restoreState();
            // The boolean selects the side, with false here for fill and true in setStrokeBrush.
            pageState.getBrushWriter().applyBrush(value, false);
            super.setFillBrush(value);
        }

        @Override
        public int getLineCap() {
            return super.getLineCap();
        }

        @Override
        public void setLineCap(int value) {
            super.setLineCap(value);

            // Remaps the cap value before writing: 0 stays 0, 2 becomes 1, 1 becomes 2, and any
            // other value writes 0. Example: value 1 writes "2".
            int result = 0;
            switch (value) {
                case 0:
                    result = 0;
                    break;

                case 2:
                    result = 1;
                    break;

                case 1:
                    result = 2;
                    break;
                default:
                    break;
            }

            pageState.getContentStream().writeOperator("", IntFormatter.format(result));
        }

        @Override
        public int getLineJoin() {
            return super.getLineJoin();
        }

        @Override
        public void setLineJoin(int value) {
            super.setLineJoin(value);

            // The same remapping as setLineCap: 0 to 0, 2 to 1, 1 to 2, and anything else to 0.
            int result = 0;
            switch (value) {
                case 0:
                    result = 0;
                    break;

                case 2:
                    result = 1;
                    break;

                case 1:
                    result = 2;
                    break;
                default:
                    break;
            }

            pageState.getContentStream().writeOperator("",  IntFormatter.format(result));
        }

        @Override
        public float getLineWidth() {
            return super.getLineWidth();
        }

        @Override
        public void setLineWidth(float value) {
            super.setLineWidth(value);
            // The width is written through ContentWriter's number format after the base value is
            // stored.
            pageState.getContentStream().writeOperator("",  ContentWriter.formatNumber(value));
        }

        @Override
        public float getMiterLimit() {
            return super.getMiterLimit();
        }

        @Override
        public void setMiterLimit(float value) {
            super.setMiterLimit(value);
            pageState.getContentStream().writeOperator("",  ContentWriter.formatNumber(value));
        }

        @Override
        public IBrush getStrokeBrush() {
            return super.getStrokeBrush();
        }

        @Override
        public void setStrokeBrush(IBrush value) {
            getRenderer().restoreState();
            pageState.getBrushWriter().applyBrush(value, true);
            super.setStrokeBrush(value);
        }

        @Override
        public void transform(Matrix2 matrix) {
            // The matrix is written to the content stream first. It is then multiplied into the
            // tracked matrix, or copied on the first call, so that applyTransform can place
            // annotations.
            float[] matr = matrix.getElements();
            pageState.getContentStream().writeMatrix(new TransformMatrix(matr[0], matr[1], matr[2], matr[3], matr[4], matr[5]), "");

            if (super.getTransformationMatrix() != null)
                super.getTransformationMatrix().multiply(matrix);
            else
                super.setTransformationMatrix(matrix.copy());
        }

        @Override
        public Matrix2 getTransformationMatrix() {
            return super.getTransformationMatrix();
        }

        @Override
        public void setTransformationMatrix(Matrix2 value) {
            // Used during context saves so that copying a matrix adds no operators.
            if (isUseRawMatrix())
                super.setTransformationMatrix(value);
            else
            {
                // The new matrix applies only when the tracked matrix exists, is not identity and
                // can be inverted. Its inverse is written to cancel it, then the page flip
                // combined with the new value is written and stored. In any other case the call
                // changes nothing.
                if (super.getTransformationMatrix() != null && !super.getTransformationMatrix().isIdentity()
                        && super.getTransformationMatrix().isInvertible()) {
                    // undo the current matrix before applying the new one
                    super.getTransformationMatrix().invert();
                    float[] matr = super.getTransformationMatrix().getElements();
                    pageState.getContentStream().writeMatrix(new TransformMatrix(matr[0], matr[1], matr[2], matr[3], matr[4], matr[5]), "");

                    Matrix2 ctm = new Matrix2(1.0f, 0, 0, -1.0f, 0, pageState.getPageHeight());
                    ctm.multiply(value);
                    float[] ctmarray = ctm.getElements();
                    pageState.getContentStream().writeMatrix(new TransformMatrix(ctmarray[0], ctmarray[1], ctmarray[2], ctmarray[3], ctmarray[4], ctmarray[5]), "");

                    super.setTransformationMatrix(ctm);
                }
            }
        }

        @Override
        public GraphicContext deepClone() {
            // A shallow clone shares the matrix object, so a copy is set on the new context to
            // keep later multiplications from reaching the saved one.
            PdfGraphicContext newObj = (PdfGraphicContext)memberwiseClone();
            if (getTransformationMatrix() != null) {
                newObj.setTransformationMatrix(this.getTransformationMatrix().copy());
            }
            saveDepth = 0;
            return newObj;
        }

        public boolean hasTransparency() {
            // True when either side is below full opacity; setColor uses it to decide whether
            // opacity must be reset.
            return (fillAlpha < 1.0f) || (strokeAlpha < 1.0f);
        }

        public float getLeading() {
            return leading;
        }

        public void setLeading(float value) {
            leading = value;
        }

        private void applyOpacityState(ExtGState state) {
            // Each opacity state is pushed on its own save level and counted, so the next
            // restoreState undoes it.
            getRenderer().saveState();
            pageState.getContentStream().writeOperator("", state.getResourceName());
        }

        public void setColor(Color2 color, boolean isStroke) {
            if (isStroke) {
                // Returns early when that side already uses the RGB color space with an equal
                // color, so repeated colors write nothing.
                if (fillBrush == ColorSpace2.getDeviceRgb() && Color2.areEqual(color, fillColor))
                    return;
                fillBrush = ColorSpace2.getDeviceRgb();
                color.copyTo(fillColor);
            } else {
                if (strokeBrush == ColorSpace2.getDeviceRgb() && Color2.areEqual(color, strokeColor))
                    return;
                strokeBrush = ColorSpace2.getDeviceRgb();
                color.copyTo(strokeColor);
            }

            /// apply alpha
            if ((color.getAlpha() & 0xFF) < 255) {
                ExtGState opacityState = pageState.getResources().getExtGStates().create();
                float alpha = (color.getAlpha() & 0xFF) / 255.0f;
                if (isStroke)
                    fillAlpha = alpha;
                else
                    strokeAlpha = alpha;
                opacityState.setStrokeAlpha(strokeAlpha);
                opacityState.setFillAlpha(fillAlpha);
                applyOpacityState(opacityState);
                alphaApplied = true;
            } else if (hasTransparency()) {
                ExtGState opacityState = pageState.getResources().getExtGStates().create();
                if (isStroke)
                    fillAlpha = 1.0f;
                else
                    strokeAlpha = 1.0f;

                opacityState.setStrokeAlpha(strokeAlpha);
                opacityState.setFillAlpha(fillAlpha);
                applyOpacityState(opacityState);
            }
            // The color components are formatted through ColorConverter and ContentWriter and
            // written with the side's operator.
            pageState.getContentStream().writeOperator("{0} {1}",
                    ContentWriter.formatNumbers(ColorConverter.toComponents(color.copy())), isStroke
                            ? ""
                            : "");
        }

        public void setFont(PdfFont font) {
            // Writes the font resource name together with the current font size from the base
            // context.
            pageState.getContentStream().writeOperator("",  font.getResourceName(), ContentWriter
                    .formatNumber(getFontSize()));
        }

        public void applyCharacterSpacing() {
            pageState.getContentStream().writeOperator("", ContentWriter.formatNumber(getCharacterSpacing()));
        }

        public void updateStrokeStyle(int value) {
            // Skips the write when the value equals the last one written.
            if (value == strokeStyle)
                return;

            strokeStyle = value;
            pageState.getContentStream().writeOperator("",  IntFormatter.format(value));
        }

        public void updateLeading(float leading) {
            // Skips the write when the leading equals the last value written.
            if (leading == this.leading)
                return;

            this.leading = leading;
            pageState.getContentStream().writeOperator("", ContentWriter.formatNumber(leading));
        }

        public void setBrush(ColorSpace2 brush, boolean isStroke) {
            if (isStroke) {
                // Color spaces are compared by reference, so only the same instance counts as
                // unchanged.
                if (brush == fillBrush)
                    return;

                fillBrush = brush;
            } else {
                if (brush == strokeBrush)
                    return;

                strokeBrush = brush;
            }

            pageState.getContentStream().writeOperator("/{0} {1}", brush.getName(),
                    isStroke ? "" : "");
        }

        @Override
        protected Object memberwiseClone() {
            try {
                // The class implements Cloneable, so Object.clone gives a shallow field copy; the
                // catch only wraps the checked exception.
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A queued link: the annotation that receives an action later, its resolved URL, and its
     * fragment, which is an empty string when the href has none.
     */
    private static class AnchorLink {
        private final LinkAnnotation action;
        private final Url        url;
        private final String            fragment;

        public AnchorLink(LinkAnnotation action, Url url, String fragment) {
            this.action   = action;
            this.fragment = fragment;
            this.url      = url;
        }

        public LinkAnnotation getAction() {
            return action;
        }

        public Url getUrl() {
            return url;
        }

        public String getFragment() {
            return fragment;
        }
    }

    /**
     * Target of a link or outline entry: the page id from the writer and a point in page
     * coordinates.
     */
    private static class NamedDestination {
        private final String   name;
        private final PointF2 location = new PointF2();

        public NamedDestination(String name, PointF2 location) {
            this.name = name;
            // The location is written into the field's own point through copyTo rather than being
            // stored as the argument.
            location.copyTo(this.location);
        }

        public String getName() {
            return name;
        }

        public PointF2 getLocation() {
            return location;
        }
    }
}
