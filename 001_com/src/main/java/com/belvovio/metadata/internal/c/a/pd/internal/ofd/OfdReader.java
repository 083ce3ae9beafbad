/*
 * Reads a zipped package whose root entry is OFD.xml and drives rendering of each document it
 * lists. Every referenced document is handed in turn to a PageRenderer, which calls back into this
 * reader for document info, page and template resources, media streams, annotation pages and
 * fonts. Each lookup is keyed by the document path and cached in its own dictionary, so repeated
 * calls for the same document reuse loaded parts. All parts are read from the one shared
 * ZipArchive, which dispose closes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ofd;

import com.belvovio.metadata.internal.c.a.pd.Font2;
import com.belvovio.metadata.internal.c.a.pd.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.annot.AnnotationPage;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.PageAnnotations;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.PageLocation;
import com.belvovio.metadata.internal.c.a.pd.internal.archive.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.document.DocumentRef;
import com.belvovio.metadata.internal.c.a.pd.internal.document.OfdDocumentList;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ResourceItem;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parts.PartEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfresources.MediaResource;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfresources.OfdFont;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfresources.PageResources;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.ObjectLocation;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class OfdReader implements Disposable {
    private final ZipArchive container;
    /**
     * Cache of loaded document info keyed by document path, filled lazily by getDocument and
     * shared by every other lookup.
     */
    private final Dictionary2<String, DocumentInfo> documents = new Dictionary2<>();
    /**
     * Template resources per document path; only successful loads are stored, so a document
     * without templates is re-checked on each call.
     */
    private final Dictionary2<String, PageResources> templates = new Dictionary2<>();
    private final Dictionary2<String, PageResources> pages = new Dictionary2<>();
    /**
     * Annotation index per document path; unlike the resource caches, a null result is stored too,
     * so a missing index is looked up only once.
     */
    private final Dictionary2<String, PageAnnotations> fontResources = new Dictionary2<>();
    /**
     * Fonts keyed by the document path joined directly with the font ID text.
     */
    private final Dictionary2<String, Font2> fontCache = new Dictionary2<>();

    /**
     * The archive is opened at once; an input that is not a readable archive fails here, before
     * any document is processed.
     */
    OfdReader(Stream input) {
        container = ZipArchive.fromStream(input);
    }

    /**
     * Loads the archive and renders every listed document into the context; the options argument
     * is not consulted.
     */
    public static void read(RenderContext2 context, Stream input, LoadOptions2 options) {
        OfdReader reader = new OfdReader(input);
        reader.processDocuments(context);
    }

    final OfdDocumentList loadRoot() {
        return OfdDocumentList.load(container, "OFD.xml");
    }

    public final DocumentInfo getDocument(DocumentRef doc) {
        DocumentInfo[] tempVar = new DocumentInfo[1];
        if (documents.tryGetValue(doc.getPath(), tempVar)) {
            return tempVar[0];
        }

        // First request for this path: parse the document part from the archive and remember it
        // for later calls.
        tempVar[0] = DocumentInfo.load(container, doc.getPath());
        documents.set_Item(doc.getPath(), tempVar[0]);
        return tempVar[0];
    }

    /**
     * Resolves the archive entry from the object's base location, relative to the document path.
     */
    public final PartEntry openEntry(DocumentRef doc, ObjectLocation location) {
        return PartEntry.find(container, location.getBaseLoc(), doc.getPath());
    }

    final PartEntry openEntry(DocumentRef doc, Layer layer) {
        return PartEntry.find(container, layer.getBaseLoc(), doc.getPath());
    }

    /**
     * Returns the document's template resources, or null when the document info lists no template
     * names.
     */
    final PageResources getTemplates(DocumentRef doc) {
        String path = doc.getPath();
        PageResources[] tempVar = new PageResources[1];
        if (templates.tryGetValue(path, tempVar)) {
            return tempVar[0];
        }

        DocumentInfo docInfo = getDocument(doc);
        if (docInfo.getInfo() != null) {
            if (docInfo.getInfo().getTemplateNames() != null) {
                String[] templateNames = docInfo.getInfo().getTemplateNames();
                // Only the first listed resource file is loaded
                if (templateNames.length > 0) {
                    String templatePath = templateNames[0];
                    // The entry path is resolved relative to the document path.
                    tempVar[0] = PageResources.loadFromDocument(container, templatePath, doc.getPath());
                    templates.set_Item(path, tempVar[0]);
                }
            }
        }

        // Still null here when nothing was loaded, and that null is not cached.
        return tempVar[0];
    }

    /**
     * The ID comes in a one-element array; a null element means no template is referenced.
     */
    final ResourceItem readTemplateItem(DocumentRef doc, Long[] templateID) {
        if (templateID[0] == null) {
            return null;
        }

        PageResources doctemplates = getTemplates(doc);
        if (doctemplates == null) {
            return null;
        }

        // Looks up the draw parameters for the unboxed ID in the template resources.
        return doctemplates.findDrawParams(templateID[0].longValue());
    }

    /**
     * Same lazy pattern as getTemplates but driven by the page resource names and the pages cache.
     */
    final PageResources getPages(DocumentRef doc) {
        String path = doc.getPath();
        PageResources[] tempVar = new PageResources[1];
        if (pages.tryGetValue(path, tempVar)) {
            return tempVar[0];
        }

        DocumentInfo docInfo = getDocument(doc);
        if (docInfo.getInfo() != null) {
            if (docInfo.getInfo().getPageNames() != null) {
                String[] pageNames = docInfo.getInfo().getPageNames();
                // Only the first listed resource file is loaded
                if (pageNames.length > 0) {
                    String path2 = pageNames[0];
                    tempVar[0] = PageResources.loadFromDocument(container, path2, doc.getPath());
                    pages.set_Item(path, tempVar[0]);
                }
            }
        }

        return tempVar[0];
    }

    /**
     * Copies one media part into memory so the caller gets a stream that does not depend on the
     * archive entry staying open.
     */
    public final Stream readPageData(DocumentRef doc, long pageId) {
        // getPages returns null when the document has no page resource file.
        PageResources pageres = getPages(doc);
        if (pageres == null) {
            return null;
        }
        MediaResource media = pageres.findMultiMedia(pageId);
        if (media == null) {
            return null;
        }

        // The part is read fully into this buffer before the source stream is disposed.
        MemoryStream2 ms = new MemoryStream2();
        Stream src = openPartStream(doc, pageres, media);
        try {
            src.copyTo(ms);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }

        return ms;
    }

    final Stream openPartStream(DocumentRef doc, PageResources pageres, MediaResource media) {
        // Builds the entry name as the document's directory, the resource base location and the
        // part name joined by slashes; for example, directory Doc_0, base Res and part a.png give
        // Doc_0/Res/a.png.
        String subFileName = StringHelper.concat9(new Object[]{PathHelper.getDirectoryName(doc.getPath()), '/', pageres.getBaseLocation(), '/', media.getPartName()});
        return GeometryParser.findEntryByName(container, subFileName).openStream();
    }

    /**
     * Finds the page in the document's annotation index whose ID matches the location's ID and
     * loads that annotation page, or returns null.
     */
    public final AnnotationPage findFontEntry(DocumentRef doc, ObjectLocation location) {
        DocumentInfo docinfo = getDocument(doc);

        PageAnnotations[] tempVar = new PageAnnotations[1];
        // Runs only on the first request for this document; later calls reuse the stored entry,
        // even a null one.
        if ((!fontResources.tryGetValue(doc.getPath(), tempVar))) {
            // Without a pages location, null is stored for this document.
            if (!StringHelper.isNullOrEmpty(docinfo.getPagesLocation())) {
                tempVar[0] = PageAnnotations.open(container, docinfo.getPagesLocation(), doc.getPath());
            }

            fontResources.set_Item(doc.getPath(), tempVar[0]);
        }

        if (tempVar[0] == null) {
            return null;
        }

        for (PageLocation page : tempVar[0].getPages()) {
            // IDs are compared as unsigned 32-bit values
            if ((page.getPageId() & 0xffffffffL) == (location.getId() & 0xffffffffL)) {
                // The first matching page wins; its file location is resolved against both the
                // document path and the pages location.
                return AnnotationPage.load(container, page.getFileLocation(), doc.getPath(), docinfo.getPagesLocation());
            }
        }

        return null;
    }

    /**
     * Uses a fixed default font name, which loadFont passes on to the font loader.
     */
    public final Font2 getFont(DocumentRef doc, long fontID) {
        return loadFont(doc, fontID, "SimSun");
    }

    final Font2 loadFont(DocumentRef doc, long fontID, String defaultFontName) {
        // For example, path Doc_0/Document.xml and ID 5 give the key Doc_0/Document.xml5.
        String idx = StringHelper.concat5(new String[]{doc.getPath(), LongHelper.toText(fontID)});
        Font2[] tempVar = new Font2[1];
        if (fontCache.tryGetValue(idx, tempVar)) {
            return tempVar[0];
        }

        PageResources templates = getTemplates(doc);

        OfdFont[] fontEntry = new OfdFont[1];
        // Font IDs are resolved only against the document's first template resource file, and an
        // unknown ID returns null without being cached. A document that lists no templates also
        // returns null.
        if (templates == null || !templates.getFontsById().tryGetValue(Long.valueOf(fontID), fontEntry)) {
            return null;
        }

        // The resolved font entry and default name go to the loader; the result is cached even if
        // the loader returns null.
        tempVar[0] = GeometryParser.loadFont(container, doc, fontEntry[0], defaultFontName);
        fontCache.set_Item(idx, tempVar[0]);
        return tempVar[0];
    }

    /**
     * Documents are rendered in the order the root list returns them, each with a fresh
     * PageRenderer sharing this reader and its caches.
     */
    final void processDocuments(RenderContext2 rc) {
        OfdDocumentList root = loadRoot();

        for (DocumentRef doc : root.getDocuments()) {
            PageRenderer page = new PageRenderer(this, doc);
            page.render(rc);
        }
    }

    @Override
    public final void dispose() {
        // Closes the shared archive; cached resources are not released and streams opened
        // afterwards would come from a closed archive.
        container.dispose();
    }
}
