/*
 * Renders a laid-out HTML document into PDF by forwarding path, text, image, clip and
 * graphic-state calls to the object held in _pdfDoc, which beginDocument creates and flush
 * releases. As elements are visited, beginElement records the page on which each base URI starts
 * and where each element id lands. It also hands form objects to addFormElement and queues
 * hyperlinks that are not absolute as Link records. Only at flush, once every page exists, do
 * queued links get destinations and the table of contents found in a head template become
 * bookmarks. The nested PdfGraphicContext caches colors, alpha and line settings to skip repeated
 * writes, and counts extra state saves so that save and restore stay balanced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAnchorElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLIElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTemplateElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.ICreateStreamProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.UrlResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.Device;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.GraphicContext;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l13h;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l14p;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l2t;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.ld;
import com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb;
import com.belvovio.metadata.internal.c.a.pd.internal.l30u.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.l30u.l2v;
import com.belvovio.metadata.internal.c.a.pd.internal.l47p.lj;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Binds Device to PdfGraphicContext and PdfRenderingOptions; nearly every drawing call
 * dereferences _pdfDoc, so these calls belong between beginDocument and flush.
 */
public class PdfDevice extends Device<PdfDevice.PdfGraphicContext, PdfRenderingOptions> {
    /**
     * Set by registerBookmarks during endDocument and walked by addBookmarks during flush; it
     * stays null when the document has no head template or the template content has no first
     * child.
     */
    private Node bookmarks;
    /**
     * Created in beginDocument only while null, and set back to null in flush after _pdfDoc.lI(),
     * so one device can write several documents one after another.
     */
    private l0if _pdfDoc;

    /**
     * Maps each base URI to a map from element id to the PageLocation where that id was first
     * rendered; flush reads it for links and bookmarks that carry a destination.
     */
    private lf<String, lf<String, PdfDevice.PageLocation>> _uriIdLocationMap = new lf<String, lf<String, PdfDevice.PageLocation>>();
    /**
     * Maps each base URI to the page index that was current when its first element was rendered;
     * existing entries are never overwritten, so the earliest page wins.
     */
    private lf<String, Integer> _uriPage = new lf<String, Integer>();

    /**
     * Hyperlinks whose annotation already exists but whose target is filled in only at flush,
     * because ids on later pages have not been recorded while the link is being drawn.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<Link> _internalLinks = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<Link>();

    /**
     * Used by addNavigation and addInternalLinksDestinations to resolve each recorded base URI;
     * that result must equal the Url stored in a Link for a target to match.
     */
    private UrlResolver _resolver = new UrlResolver();

    /**
     * Constructors that take no options supply a new PdfRenderingOptions; the stream provider,
     * file name, Stream or OutputStream is passed straight to Device.
     */
    public PdfDevice(ICreateStreamProvider streamProvider) {
        this(new PdfRenderingOptions(), streamProvider);
    }


    public PdfDevice(PdfRenderingOptions options, ICreateStreamProvider streamProvider) {
        super(options, streamProvider);
    }

    public PdfDevice(String file) {
        this(new PdfRenderingOptions(), file);
    }

    public PdfDevice(PdfRenderingOptions options, String file) {
        super(options, file);
    }


    public PdfDevice(Stream stream) {
        this(new PdfRenderingOptions(), stream);
    }

    public PdfDevice(OutputStream outputStream) {
        this(new PdfRenderingOptions(), outputStream);
    }

    public PdfDevice(PdfRenderingOptions options, Stream stream) {
        super(options, stream);
    }

    public PdfDevice(PdfRenderingOptions options, OutputStream outputStream) {
        super(options, outputStream);
    }

    /**
     * Only two corners, built from rect.lb()/rect.lh() and rect.lu()/rect.lf(), pass through the
     * matrix; the returned rectangle is assembled from those two transformed points through
     * l13p.lf on each coordinate pair and l13p.lI on their differences.
     */
    private static l13h transformRect(com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t transformationMatrix, l13h rect) {
        l2t[] points = (l2t[]) com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(lb.lI(l2t.class), 2));
        points[0] = new l2t(rect.lb(), rect.lh());
        points[1] = new l2t(rect.lu(), rect.lf());
        transformationMatrix.lI(points);
        return new l13h(
                l13p.lf(points[0].lf(), points[1].lf()),
                l13p.lf(points[0].lj(), points[1].lj()),
                l13p.lI(points[0].lf() - points[1].lf()),
                l13p.lI(points[0].lj() - points[1].lj()));
    }

    /**
     * Returns null when l10l.lf accepts the title; otherwise every '\n' and '\r' becomes a space
     * before l10l.lj, so "Intro\r\nText" reaches l10l.lj as "Intro  Text" with two spaces.
     */
    private static String trimBookmarksTitles(String title) {
        if (l10l.lf(title)) {
            return null;
        }

        return l10l.lj(
                l10l.lI(l10l.lI(title, '\n', ' '), '\r', ' '));
    }

    /**
     * Walks the direct children in order and returns the first whose tag name matches under
     * l10l.lt with mode 5, or null when none matches; every child is cast to Element.
     */
    private static Element getFirstChildElement(Element element, String tagName) {
        Iterator iterator = element.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Element child = (Element) iterator.next();
                if (l10l.lt(child.getTagName(), tagName, (short) 5)) {
                    return child;
                }
            }
            return null;
        } finally {
            // Sits in finally, so the iterator is disposed even on the early return inside the
            // loop.
            if (lb.lf(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }
    }

    @Override
    public void saveGraphicContext() {
        // Closes the states opened by setExtGraphicState before the new save, so this
        // _pdfDoc.lk().ld() is not nested inside them and the matching restore pairs with it.
        clearExtGraphicState();

        _pdfDoc.lk().ld();

        try {
            // While the flag is set, setTransformationMatrix only stores the matrix and writes
            // nothing to the content state; finally clears the flag even if
            // super.saveGraphicContext throws.
            getGraphicContext().setDirectTransform(true);

            super.saveGraphicContext();
        } finally {
            getGraphicContext().setDirectTransform(false);
        }
    }

    @Override
    public void restoreGraphicContext() {
        // Clears the extra states first so that _pdfDoc.lk().l0l() below pairs with the ld()
        // issued by saveGraphicContext, not with one from setExtGraphicState.
        clearExtGraphicState();

        _pdfDoc.lk().l0l();

        super.restoreGraphicContext();
    }

    @Override
    public void addRect(l13h rect) {
        _pdfDoc.lk().lI(rect.ly());
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Gives the graphic context its back-reference; setFillBrush, setStrokeBrush and
        // applyExtGState call getDevice() and depend on it.
        getGraphicContext().setDevice(this);
    }

    @Override
    public void beginDocument(Document document) {
        // Stored before super.beginDocument so that the base URI is already set for the maps that
        // beginElement keys by it.
        this.currentBaseUri = document.getBaseURI();

        super.beginDocument(document);

        if (_pdfDoc == null) {
            _pdfDoc = new l0if(getOutputStream(), getOptions(), this);
        }
    }

    private String currentBaseUri;

    @Override
    public boolean beginElement(Element element, l13h rect) {
        // Records the page for the current base URI on the first element seen, with or without an
        // id; later elements leave the entry alone.
        if (element != null) {
            if (!l10l.lf(currentBaseUri)) {
                if (!_uriPage.containsKey(currentBaseUri)) {

                    _uriPage.set_Item(currentBaseUri, getPageIndex());
                }
            }
        }

        HTMLElement htmlElement = lb.lI(element, HTMLElement.class);
        if (htmlElement != null) {
            if (!l10l.lf(htmlElement.getId_Rename_Namesake())) {
                if (!l10l.lf(currentBaseUri)) {
                    // Single-element arrays act as out parameters for tryGetValue; isNewMap is
                    // true when no map exists yet for this base URI.
                    lf<String, PageLocation>[] refPageLocationMap = new lf[]{null};
                    boolean isNewMap = !_uriIdLocationMap.tryGetValue(currentBaseUri, refPageLocationMap);
                    lf<String, PageLocation> pageLocationMap = refPageLocationMap[0];

                    if (isNewMap) {
                        pageLocationMap = new lf<String, PageLocation>();
                        _uriIdLocationMap.set_Item(currentBaseUri, pageLocationMap);
                    }

                    PageLocation[] refPageLocation = new PageLocation[]{null};
                    pageLocationMap.tryGetValue(htmlElement.getId_Rename_Namesake(), refPageLocation);
                    // Only the first element carrying a given id under a base URI is stored; its
                    // location pairs _pdfDoc.lk().lh() with a point taken from the rectangle after
                    // the current transformation.
                    if (refPageLocation[0] == null) {
                        pageLocationMap.set_Item(
                                htmlElement.getId_Rename_Namesake(),
                                new PageLocation(_pdfDoc.lk().lh(),
                                        transformRect(rect.ly()).ld().lt()));
                    }
                }

            }
        }

        // Elements for which rendering.lI.lI yields an object go to addFormElement, and no
        // hyperlink is added for them.
        l0t formElement = com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.lI.lI(element, rect.ly(), getGraphicContext());
        if (formElement != null) {
            this.addFormElement(formElement);
            // Returns true only when the form object is an lk; other form objects make
            // beginElement return false, while every element that yields none returns true.
            return lb.lf(formElement, com.belvovio.metadata.internal.c.a.pd.internal.l30u.lk.class);
        } else {
            // Hyperlinks are added only for HTML elements whose tag name passes this l10l.lt
            // check, and only when no form object was produced.
            if (element != null && l10l.lt(element.getTagName(), "", (short) 3)) {
                if (htmlElement != null) {
                    addHyperlink(htmlElement, rect.ly());
                }
            }
        }
        return true;
    }

    private void addHyperlink(HTMLElement element, l13h rect) {
        // Elements without an href attribute get no annotation at all.
        if (!element.hasAttribute("href")) {
            return;
        }

        // The annotation is created before the href is examined, so every href gets one, even if
        // no destination is ever found for it.
        com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.lb annotation = _pdfDoc.lk().lI(
                transformRect(rect.ly()).ly(),
                null
        );

        String address = element.getAttribute("href");

        // Addresses that Uri.isWellFormedUriString accepts with kind 1 get their action right
        // away; all others are queued and resolved at flush.
        if (Uri.isWellFormedUriString(address, 1)) {
            annotation.lI(new com.belvovio.metadata.internal.c.a.pd.internal.l46k.lt(address));
        } else {
            UrlResolver resolver = new UrlResolver();
            String[] addressAndDestination = l10l.lI(address, new char[]{}, (short) 1);
            String destination;
            Url url;
            // With fewer than two parts the whole address is resolved against the element's base
            // URI and the destination is empty; otherwise the first part is resolved, and the
            // second becomes the destination only when there are exactly two parts, else l10l.lI
            // is used.
            if (addressAndDestination.length < 2) {
                destination = "";
                url = resolver.resolve(element.getBaseURI(), address);
            } else {
                destination = addressAndDestination[0];
                url = resolver.resolve(element.getBaseURI(), destination);

                destination = addressAndDestination.length == 2 ? addressAndDestination[1] : l10l.lI;
            }
            this._internalLinks.addItem(new Link(annotation, url, destination));
        }

    }

    @Override
    public void beginPage(l14p size) {
        // Order matters: the base page and _pdfDoc.lI start the page, and the save issued next is
        // undone by the restore at the start of endPage.
        super.beginPage(size.ld());

        _pdfDoc.lI(size.ld());

        saveGraphicContext();

        // Applies a matrix whose fourth entry is -1 and whose last entry is size.lj();
        // setTransformationMatrix later rebuilds the same form from contentState.lb().
        getGraphicContext().transform(
                new com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t(
                        1, 0, 0, -1, 0, size.lj()
                )
        );

        initPageBackground(size.ld());
    }

    @Override
    public void clip(int mode) {
        _pdfDoc.lk().lj(mode);
    }

    @Override
    public void closePath() {
        _pdfDoc.lk().lj();
    }

    @Override
    public void cubicBezierTo(l2t pt1, l2t pt2, l2t pt3) {
        _pdfDoc.lk().lI(pt1.lt(), pt2.lt(), pt3.lt());
    }

    @Override
    public void drawImage(byte[] data, int type, l13h rect) {
        // Wrapping the image in save and restore keeps state changes made while drawing it from
        // reaching later drawing, and the save also closes any open extra states.
        saveGraphicContext();
        _pdfDoc.lk().lI(data, rect.ly());
        restoreGraphicContext();
    }

    @Override
    public void endDocument() {
        // The bookmark template is captured here, while the current document is still at hand, and
        // used only later in flush.
        if (getRenderingStarted()) {
            registerBookmarks();
        }

        super.endDocument();
    }

    @Override
    public void flush() {
        if (getRenderingStarted()) {
            // Link destinations and bookmarks are written before _pdfDoc.lI(), while pages and the
            // location maps still exist; both read the page lists that _pdfDoc.l0if() returns.
            addInternalLinksDestinations();
            addBookmarks();

            _pdfDoc.lI();
            _pdfDoc = null;
        }

        // The maps are cleared whether or not rendering started, so no link or id from one
        // document can match in the next.
        _uriIdLocationMap.clear();
        _internalLinks.clear();
        _uriPage.clear();

        super.flush();
    }

    /**
     * Nothing is closed per element; all recorded state lives until flush.
     */
    @Override
    public void endElement(Element element) {
    }

    /**
     * Tries the types l2v, lk, l1f, lc and ly in that order and passes the first match to
     * _pdfDoc.lh().lI together with _pdfDoc.lk(); any other type is ignored.
     */
    private void addFormElement(l0t formElement) {
        if (formElement == null) {
            return;
        }

        l2v checkBox = lb.lI(formElement, l2v.class);
        if (checkBox != null) {
            _pdfDoc.lh().lI(checkBox, _pdfDoc.lk());
            return;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l30u.lk button = lb.lI(formElement, com.belvovio.metadata.internal.c.a.pd.internal.l30u.lk.class);
        if (button != null) {
            _pdfDoc.lh().lI(button, _pdfDoc.lk());
            return;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l30u.l1f textBox = lb.lI(formElement, com.belvovio.metadata.internal.c.a.pd.internal.l30u.l1f.class);
        if (textBox != null) {
            _pdfDoc.lh().lI(textBox, _pdfDoc.lk());
            return;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l30u.lc radioButton = lb.lI(formElement, com.belvovio.metadata.internal.c.a.pd.internal.l30u.lc.class);
        if (radioButton != null) {
            _pdfDoc.lh().lI(radioButton, _pdfDoc.lk());
            return;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l30u.ly select = lb.lI(formElement, com.belvovio.metadata.internal.c.a.pd.internal.l30u.ly.class);
        if (select != null) {
            _pdfDoc.lh().lI(select, _pdfDoc.lk());
            return;
        }
    }

    @Override
    public void endPage() {
        // Restores the state saved in beginPage before _pdfDoc.lf() ends the page, keeping saves
        // and restores balanced per page.
        restoreGraphicContext();
        _pdfDoc.lf();

        super.endPage();
    }

    @Override
    public void fill(int mode) {
        _pdfDoc.lk().lf(mode);
    }

    @Override
    public void fillText(String text, l2t pt) {
        _pdfDoc.lk().lI(text, pt.lt());
    }

    @Override
    public void lineTo(l2t pt) {
        _pdfDoc.lk().lf(pt.lt());
    }

    @Override
    public void moveTo(l2t pt) {
        _pdfDoc.lk().lI(pt.lt());
    }

    @Override
    public void stroke() {
        _pdfDoc.lk().lf();
    }

    @Override
    public void strokeAndFill(int mode) {
        _pdfDoc.lk().lI(mode);
    }

    @Override
    public void strokeText(String text, l2t pt) {
    }

    @Override
    protected String getExtension() {
        return ".pdf";
    }

    /**
     * Each call pairs _pdfDoc.lk().ld() with one increment of saveCount; clearExtGraphicState
     * later issues exactly that many l0l() calls.
     */
    public void setExtGraphicState() {
        _pdfDoc.lk().ld();
        getGraphicContext().setSaveCount(getGraphicContext().getSaveCount() + 1);
    }

    public void clearExtGraphicState() {
        // With saveCount at 2, the loop runs twice, calls _pdfDoc.lk().l0l() twice and leaves
        // saveCount at 0.
        while (getGraphicContext().getSaveCount() > 0) {
            getGraphicContext().setSaveCount(getGraphicContext().getSaveCount() - 1);
            _pdfDoc.lk().l0l();
        }
    }

    private l13h transformRect(l13h rect) {
        // Rectangles pass through unchanged when there is no matrix or when the matrix reports
        // lf(); otherwise the static overload maps them.
        if ((getGraphicContext().getTransformationMatrix() != null) && !getGraphicContext().getTransformationMatrix().lf()) {
            return transformRect(getGraphicContext().getTransformationMatrix(), rect.ly());
        }

        return rect;
    }

    /**
     * Walks the table-of-contents tree depth first; the three callbacks decide which elements are
     * entries and supply their href and title, so one walk serves both bookmark layouts.
     */
    private void addNavigation(
            Element element, int level,
            com.belvovio.metadata.internal.c.a.pd.internal.l39j.lb<Element, Boolean> isNavElement,
            com.belvovio.metadata.internal.c.a.pd.internal.l39j.lb<Element, String> getHRef,
            com.belvovio.metadata.internal.c.a.pd.internal.l39j.lb<Element, String> getTitle) {
        if (element == null) {
            return;
        }

        if (isNavElement.lI(element)) {
            // Level grows only for entries, so an entry nested in another entry's subtree gets
            // level 2, while non-entry wrappers pass the level unchanged.
            level++;

            String address = getHRef.lI(element);
            String title = trimBookmarksTitles(getTitle.lI(element));
            // Entries with no address or no usable title add no bookmark, but their children are
            // still visited.
            if (!l10l.lf(address) && !l10l.lf(title)) {
                String destination;
                Url url;
                // The address splits the same way as in addHyperlink, so the resolved Url and
                // destination line up with the stored Link values.
                String[] addressAndDestination = l10l.lI(address, new char[]{}, (short) 1);
                if (addressAndDestination.length < 2) {
                    destination = l10l.lI;
                    url = _resolver.resolve(element.getBaseURI(), address);
                } else {
                    url = _resolver.resolve(element.getBaseURI(), addressAndDestination[0]);
                    destination = addressAndDestination.length == 2 ? addressAndDestination[1] : l10l.lI;
                }

                // Only the first internal link that resolves to a target produces a bookmark
                boolean found = false;
                Iterator linkIterator = _internalLinks.iterator();
                try {
                    while (!found && linkIterator.hasNext()) {
                        Link internalLink = (Link) linkIterator.next();
                        if (url.equals(internalLink.getUrl())) {
                            // An empty destination targets the top of the page where that base URI
                            // started, taken from _uriPage.
                            if (l10l.lf(destination)) {
                                Iterator uriIterator = _uriIdLocationMap.iterator();
                                try {
                                    while (uriIterator.hasNext()) {
                                        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<String, lf<String, PageLocation>> uriPage =
                                                (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<String, lf<String, PageLocation>>) uriIterator.next();
                                        // Only base URIs that have an entry in _uriIdLocationMap
                                        // are visited, so a page-level target needs at least one
                                        // recorded id under the same base URI.
                                        Integer[] refPage = new Integer[]{0};
                                        if (internalLink.getUrl().equals(_resolver.resolve(uriPage.lI(), ""))
                                                && _uriPage.tryGetValue(uriPage.lI(), refPage)) {
                                            int pageIndex = refPage[0];
                                            // Stored page indexes are reduced by one to index the
                                            // page lists, so an index of 3 reads element 2; the y
                                            // value is the lj() of that page's l14p entry.
                                            _pdfDoc.ly().lI(title, level,
                                                    new lc(_pdfDoc.l0if().lt().get_Item(pageIndex - 1),
                                                            new l2t(0, ((l14p) _pdfDoc.l0if().lI().get_Item(pageIndex - 1)).lj())

                                                    ));
                                            found = true;
                                            break;
                                        }
                                    }
                                } finally {
                                    if (lb.lf(uriIterator, l5f.class)) {
                                        ((l5f) uriIterator).dispose();
                                    }
                                }
                            } else {
                                // A named destination must also agree with the queued link's
                                // destination under l10l.lb before the id map is searched.
                                if (l10l.lb(destination, internalLink.getDestination())) {
                                    Iterator uriIterator = _uriIdLocationMap.iterator();
                                    try {
                                        while (uriIterator.hasNext()) {
                                            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<String, lf<String, PageLocation>> uriPage =
                                                    (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<String, lf<String, PageLocation>>) uriIterator.next();
                                            PageLocation[] refLocation = new PageLocation[]{null};
                                            if (internalLink.getUrl().equals(_resolver.resolve(uriPage.lI(), ""))
                                                    && uriPage.lf().tryGetValue(internalLink.getDestination(), refLocation)) {
                                                PageLocation location = refLocation[0];
                                                _pdfDoc.ly().lI(title, level, new lc(location.getPageRef(), location.getPoint().lt()));
                                                found = true;
                                                break;
                                            }
                                        }
                                    } finally {
                                        if (lb.lf(uriIterator, l5f.class)) {
                                            ((l5f) uriIterator).dispose();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    if (lb.lf(linkIterator, l5f.class)) {
                        ((l5f) linkIterator).dispose();
                    }
                }
            }
        }

        // Children are visited for every element, entry or not, carrying the level reached at this
        // element.
        Iterator childIterator = element.getChildren().iterator();
        try {
            while (childIterator.hasNext()) {
                addNavigation((Element) childIterator.next(), level, isNavElement, getHRef, getTitle);
            }
        } finally {
            if (lb.lf(childIterator, l5f.class)) {
                ((l5f) childIterator).dispose();
            }
        }
    }



    private void registerBookmarks() {
        // Only the first element matching "head template" is used, and only its content's first
        // child becomes the bookmark root.
        HTMLTemplateElement tocElement = lb.lI(getCurrentDocument().querySelector("head template"), HTMLTemplateElement.class);
        if (tocElement == null || tocElement.getContent().getFirstChild() == null) {
            return;
        }

        this.bookmarks = tocElement.getContent().getFirstChild();
    }

    /**
     * Chooses between two layouts by the root's local name: navPoint entries with a content src
     * and a navLabel text, or list items whose first matched child supplies href and text.
     */
    private void addBookmarks() {
        if (this.bookmarks == null) {
            return;
        }

        if (l10l.lt(this.bookmarks.getLocalName(), "", (short) 5)) {
            addNavigation(lb.lI(this.bookmarks, Element.class), 0,
                    new com.belvovio.metadata.internal.c.a.pd.internal.l39j.lb<Element, Boolean>() {
                        @Override
                        public Boolean lI(Element element) {
                            return l10l.lt(element.getTagName(), "navPoint", (short) 5);
                        }
                    },
                    new com.belvovio.metadata.internal.c.a.pd.internal.l39j.lb<Element, String>() {
                        @Override
                        public String lI(Element element) {
                            Element src = getFirstChildElement(element, "content");
                            return src != null ? src.getAttribute("src") : null;
                        }
                    },
                    new com.belvovio.metadata.internal.c.a.pd.internal.l39j.lb<Element, String>() {
                        @Override
                        public String lI(Element element) {
                            Element src = getFirstChildElement(element, "navLabel");
                            return src != null ? src.getTextContent() : null;
                        }
                    });
        } else {
            addNavigation(lb.lI(this.bookmarks, Element.class), 0, new com.belvovio.metadata.internal.c.a.pd.internal.l39j.lb<Element, Boolean>() {
                        @Override
                        public Boolean lI(Element element) {
                            return lb.lf(element, HTMLLIElement.class);
                        }
                    },
                    new com.belvovio.metadata.internal.c.a.pd.internal.l39j.lb<Element, String>() {
                        @Override
                        public String lI(Element element) {
                            Element src = getFirstChildElement(element, "");
                            // The matched child is cast to HTMLAnchorElement, so the list layout
                            // expects an anchor as that child.
                            return src != null ? ((HTMLAnchorElement) src).getHref() : null;
                        }
                    },
                    new com.belvovio.metadata.internal.c.a.pd.internal.l39j.lb<Element, String>() {
                        @Override
                        public String lI(Element element) {
                            Element src = getFirstChildElement(element, "");
                            return src != null ? src.getTextContent() : null;
                        }
                    });
        }
    }

    /**
     * Runs at flush, when every id location and page start is known, and fills in the action of
     * each annotation queued by addHyperlink.
     */
    private void addInternalLinksDestinations() {
        Iterator linkIterator = _internalLinks.iterator();
        try {
            while (linkIterator.hasNext()) {
                Link internalLink = (Link) linkIterator.next();
                Iterator uriIterator = _uriIdLocationMap.iterator();
                try {
                    while (uriIterator.hasNext()) {
                        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<String, lf<String, PageLocation>> uriPage =
                                (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<String, lf<String, PageLocation>>) uriIterator.next();

                        // A link matches a base URI when its Url equals that base URI resolved
                        // with _resolver.
                        if (internalLink.getUrl().equals(_resolver.resolve(uriPage.lI(), ""))) {
                            Integer[] refPage = new Integer[]{0};
                            // Without a destination the link targets the top of the start page for
                            // that base URI, using the same minus-one indexing as addNavigation.
                            boolean foundPageForLink = l10l.lf(internalLink.getDestination())
                                    && _uriPage.tryGetValue(uriPage.lI(), refPage);
                            int pageIndex = refPage[0];

                            if (foundPageForLink) {
                                internalLink.getAnnotation().lI(new com.belvovio.metadata.internal.c.a.pd.internal.l46k.lf(
                                        new lc(_pdfDoc.l0if().lt().get_Item(pageIndex - 1),
                                                new l2t(0, ((l14p) _pdfDoc.l0if().lI().get_Item(pageIndex - 1)).lj())

                                        )));
                            } else {
                                // Otherwise the link's destination is looked up as an element id
                                // under that base URI, and the action is set only when it is
                                // found.
                                PageLocation[] refLocation = new PageLocation[]{null};
                                boolean foundXyzForLink = uriPage.lf().tryGetValue(internalLink.getDestination(), refLocation);
                                PageLocation location = refLocation[0];

                                if (foundXyzForLink) {
                                    internalLink.getAnnotation().lI(
                                            new com.belvovio.metadata.internal.c.a.pd.internal.l46k.lf(
                                                    new lc(location.getPageRef(), location.getPoint().lt())));
                                }
                            }
                        }
                    }
                } finally {
                    if (lb.lf(uriIterator, l5f.class)) {
                        ((l5f) uriIterator).dispose();
                    }
                }
            }
        } finally {
            if (lb.lf(linkIterator, l5f.class)) {
                ((l5f) linkIterator).dispose();
            }
        }
    }

    @Override
    protected Class<PdfGraphicContext> getGraphicContextCalss() {
        return PdfDevice.PdfGraphicContext.class;
    }

    /**
     * Tracks the state already written to the content stream so that repeated settings are
     * skipped, and writes each change through contentState.l0t().
     */
    public static class PdfGraphicContext extends GraphicContext implements Cloneable {
        /**
         * Every setter dereferences this, so setContentState must be called before any property is
         * set.
         */
        private l0k contentState;
        private PdfDevice device;
        /**
         * Number of extra states opened by setExtGraphicState and not yet closed by
         * clearExtGraphicState.
         */
        private int saveCount;
        /**
         * True only while PdfDevice.saveGraphicContext runs; in that time setTransformationMatrix
         * just stores the value.
         */
        private boolean directTransform;

        /**
         * Cached colors and color spaces; setColor and setColorSpace compare against them to avoid
         * writing the same value twice.
         */
        private ld strokeColor = ld.l0f().l12if();
        private lj strokeColorSpace = lj.lI();

        private ld fillColor = ld.l0f().l12if();
        private lj fillColorSpace = lj.lI();

        /**
         * Both alphas start at 1, so hasTransparency is false until setColor sees a color whose
         * low byte is below 255.
         */
        private float strokeAlpha = 1;
        private float fillAlpha = 1;
        private boolean transparencyApplied;

        /**
         * Starts at 0, so applyLineStyle(0) on a fresh context writes nothing.
         */
        private int lineStyle;

        /**
         * Starts at 0, so applyLeading(0) on a fresh context writes nothing.
         */
        private float leading;

        public PdfDevice getDevice() {
            return device;
        }

        public void setDevice(PdfDevice device) {
            this.device = device;
        }

        public int getSaveCount() {
            return saveCount;
        }

        public void setSaveCount(int saveCount) {
            this.saveCount = saveCount;
        }

        public boolean isDirectTransform() {
            return directTransform;
        }

        public void setDirectTransform(boolean directTransform) {
            this.directTransform = directTransform;
        }

        public l0k getContentState() {
            return contentState;
        }

        public void setContentState(l0k contentState) {
            this.contentState = contentState;
        }

        @Override
        public IBrush getFillBrush() {
            return super.getFillBrush();
        }

        @Override
        public void setFillBrush(IBrush value) {

            // Closes the extra transparency states before the brush changes, so the new brush is
            // written outside them.
            getDevice().clearExtGraphicState();

            contentState.l0v().lI(value, false);

            super.setFillBrush(value);
        }

        @Override
        public int getLineCap() {
            return super.getLineCap();
        }

        @Override
        public void setLineCap(int value) {
            super.setLineCap(value);

            int capStyle = 0;
            // Swaps values 1 and 2 on the way to the written cap style and maps every other value
            // to 0; setLineJoin uses the same mapping.
            switch (value) {
                case 1:
                    capStyle = 2;
                    break;
                case 2:
                    capStyle = 1;
                    break;
            }

            contentState.l0t().lj(
                    "", com.belvovio.metadata.internal.c.a.pd.internal.l30t.lv.lf(capStyle));
        }

        @Override
        public int getLineJoin() {
            return super.getLineJoin();
        }

        @Override
        public void setLineJoin(int value) {
            super.setLineJoin(value);

            int joinStyle = 0;
            switch (value) {
                case 1:
                    joinStyle = 2;
                    break;
                case 2:
                    joinStyle = 1;
                    break;
            }

            contentState.l0t().lj(
                    "", com.belvovio.metadata.internal.c.a.pd.internal.l30t.lv.lf(joinStyle));
        }

        @Override
        public float getLineWidth() {
            return super.getLineWidth();
        }

        @Override
        public void setLineWidth(float value) {
            // Width and miter limit are written on every call, with no cache check.
            super.setLineWidth(value);

            contentState.l0t().lj(
                    "",
                    l2if.lI(value));
        }

        @Override
        public float getMiterLimit() {
            return super.getMiterLimit();
        }

        @Override
        public void setMiterLimit(float value) {
            super.setMiterLimit(value);

            contentState.l0t().lj(
                    "",
                    l2if.lI(value));
        }

        @Override
        public IBrush getStrokeBrush() {
            return super.getStrokeBrush();
        }

        @Override
        public void setStrokeBrush(IBrush value) {

            getDevice().clearExtGraphicState();

            contentState.l0v().lI(value, true);

            super.setStrokeBrush(value);
        }

        @Override
        public void transform(com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t matrix) {
            // The matrix is written to the content stream first and then multiplied into the
            // current matrix with lf(), or stored as matrix.ld() when there is none yet.
            float[] m = matrix.lI();
            contentState.l0t().lI(
                    new com.belvovio.metadata.internal.c.a.pd.internal.l29k.lv(m[0], m[1], m[2], m[3], m[4], m[5]),
                    "");
            if (super.getTransformationMatrix() != null) {
                super.getTransformationMatrix().lf(matrix);
            } else {
                super.setTransformationMatrix(matrix.ld());
            }
        }

        @Override
        public com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t getTransformationMatrix() {
            return super.getTransformationMatrix();
        }

        @Override
        public void setTransformationMatrix(com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t value) {
            // When directTransform is false and the current matrix is null, reports lf() or fails
            // lj(), the call changes nothing.
            if (isDirectTransform()) {
                super.setTransformationMatrix(value);
            } else if ((super.getTransformationMatrix() != null) && !super.getTransformationMatrix().lf() &&
                    super.getTransformationMatrix().lj()) {
                // After lu() on the current matrix, that result is written, then a matrix built
                // from contentState.lb() and multiplied by value is written and kept as the new
                // current matrix.
                super.getTransformationMatrix().lu();

                float[] m = super.getTransformationMatrix().lI();
                contentState.l0t().lI(
                        new com.belvovio.metadata.internal.c.a.pd.internal.l29k.lv(m[0], m[1], m[2], m[3], m[4], m[5]),
                        "");
                com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t tm = new com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t(1, 0, 0, -1, 0, contentState.lb());
                tm.lf(value);

                m = tm.lI();
                contentState.l0t().lI(
                        new com.belvovio.metadata.internal.c.a.pd.internal.l29k.lv(m[0], m[1], m[2], m[3], m[4], m[5]),
                        "");

                super.setTransformationMatrix(tm);
            }
        }

        public GraphicContext deepClone() {
            // memberwiseClone copies fields shallowly, so only the transformation matrix is
            // replaced on the clone, with the ld() of the current one; other reference fields stay
            // shared.
            PdfDevice.PdfGraphicContext clone = (PdfDevice.PdfGraphicContext) memberwiseClone();


            if (getTransformationMatrix() != null) {
                clone.setTransformationMatrix(getTransformationMatrix().ld());
            }


            this.saveCount = 0;
            return clone;
        }

        protected Object memberwiseClone() {
            try {
                // The class implements Cloneable, so Object.clone succeeds, and the checked
                // exception is only rethrown as IllegalStateException.
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean hasTransparency() {
            // True when either alpha was lowered by setColor and not yet reset to 1.
            return (strokeAlpha < 1 || fillAlpha < 1);
        }

        public float getLeading() {
            return leading;
        }

        public void setLeading(float leading) {

            this.leading = leading;
        }

        private void applyExtGState(com.belvovio.metadata.internal.c.a.pd.internal.l47p.ld gState) {
            // setExtGraphicState runs first, so every state applied here is counted in saveCount
            // and closed by the next clearExtGraphicState.
            getDevice().setExtGraphicState();
            contentState.l0t().lj(
                    "", gState.lv());
        }

        /**
         * Returns early when the color space already is lj.lf() and ld.lI reports the color equal
         * to the cached one; otherwise the space becomes lj.lf() and color.lI receives the cached
         * field.
         */
        public void setColor(ld color, boolean stroke) {
            if (stroke) {
                if (strokeColorSpace == lj.lf()) {
                    if (ld.lI(color, strokeColor)) {
                        return;
                    }
                }
                strokeColorSpace = lj.lf();
                color.lI(strokeColor);
            } else {
                if (fillColorSpace == lj.lf()) {
                    if (ld.lI(color, fillColor)) {
                        return;
                    }
                }
                fillColorSpace = lj.lf();
                color.lI(fillColor);
            }

            // Alpha is the low byte over 255, so a low byte of 128 gives about 0.502; the new
            // state carries both current alphas, so the channel not being changed keeps its value.
            if ((color.ly() & 0xff) < 255) {


                com.belvovio.metadata.internal.c.a.pd.internal.l47p.ld extGState = contentState.lu().lj().lI();

                float alpha = ((float) (color.ly() & 0xff)) / 255f;
                if (stroke) {
                    this.strokeAlpha = alpha;
                } else {
                    this.fillAlpha = alpha;
                }

                extGState.lf(fillAlpha);
                extGState.lI(strokeAlpha);
                applyExtGState(extGState);

                transparencyApplied = true;
            } else {
                // Opaque colors write a new state only when some alpha was below 1, resetting just
                // the channel being set to 1.
                if (hasTransparency()) {
                    com.belvovio.metadata.internal.c.a.pd.internal.l47p.ld extGState = contentState.lu().lj().lI();

                    if (stroke) {
                        this.strokeAlpha = 1f;
                    } else {
                        this.fillAlpha = 1f;
                    }

                    extGState.lf(fillAlpha);
                    extGState.lI(strokeAlpha);
                    applyExtGState(extGState);
                }
            }

            // The color operands are written for every call that gets past the early return.
            contentState.l0t().lj(
                    "{0} {1}",
                    l2if.lI(com.belvovio.metadata.internal.c.a.pd.internal.l29k.lt.lI(color.l12if())),
                    stroke ? "" : "");
        }

        public void setFont(com.belvovio.metadata.internal.c.a.pd.internal.l47t.lf font) {
            // Font and size are written on every call; no cache is kept for them.
            contentState.l0t().lj(
                    "", font.lv(), l2if.lI(getFontSize()));
        }

        public void applyCharacterSpacing() {
            // Character spacing is written on every call, using the base class's
            // getCharacterSpacing().
            contentState.l0t().lj(
                    "", l2if.lI(getCharacterSpacing()));
        }

        public void applyLineStyle(int lineStyle) {
            // Repeating the current line style writes nothing; a new one is cached and written.
            if (lineStyle == this.lineStyle) {
                return;
            }
            this.lineStyle = lineStyle;
            contentState.l0t().lj(
                    "", com.belvovio.metadata.internal.c.a.pd.internal.l30t.lv.lf(lineStyle));
        }

        public void applyLeading(float lineSpace) {
            // An equal leading writes nothing; a new value is cached and written.
            if (lineSpace == this.leading) return;
            this.leading = lineSpace;
            contentState.l0t().lj(
                    "", l2if.lI(lineSpace));
        }

        public void setColorSpace(lj colorSpace, boolean stroke) {

            // Equal color spaces write nothing, and the stroke and fill spaces are cached
            // separately.
            if (stroke) {
                if (colorSpace == strokeColorSpace) return;
                strokeColorSpace = colorSpace;
            } else {
                if (colorSpace == fillColorSpace) return;
                fillColorSpace = colorSpace;
            }

            contentState.l0t().lj(
                    "/{0} {1}",
                    colorSpace.ld(), stroke ? "" : "");
        }
    }

    /**
     * Ties an annotation to the resolved target Url and the destination text taken from the href,
     * so flush and addNavigation can match it against recorded ids.
     */
    private static class Link {
        private final com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.lb annotation;
        private final Url url;
        private final String destination;

        public Link(com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.lb annotation, Url url, String destination) {
            this.annotation = annotation;
            this.destination = destination;
            this.url = url;
        }

        public com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.lb getAnnotation() {
            return annotation;
        }

        public Url getUrl() {
            return url;
        }

        public String getDestination() {
            return destination;
        }
    }

    /**
     * Pairs a page reference from _pdfDoc.lk().lh() with a point; beginElement builds one per
     * first-seen id, and flush reads it for link and bookmark destinations.
     */
    private static class PageLocation {
        private final l2t point = new l2t();
        private final String pageRef;

        public PageLocation(String pageRef, l2t point) {
            this.pageRef = pageRef;
            // The point field is created once per instance and passed to the argument's lI, and
            // getPoint returns that field.
            point.lI(this.point);
        }

        public String getPageRef() {
            return this.pageRef;
        }

        public l2t getPoint() {
            return this.point;
        }
    }
}
