/*
 * Per-document context shared by the writers. It hands out sequential object ids and keeps a map
 * from indices to reserved ids. It also passes through the writer's pages, catalog, metadata, form
 * and encryption objects, together with the save settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.text.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.links.LinkHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.AcroForm;
import com.belvovio.metadata.internal.c.a.pd.internal.security.StandardSecurityHandler;

import java.util.HashMap;
import java.util.Map;

public class PdfDocument {
    private final PdfDocumentWriter document;
    private final PdfSaveOptions settings;
    private final LinkHelper linkHelper;
    private PenCompoundValidator resources;
    /**
     * Starts at 0, and nextId increments it before returning, so the first id is 1.
     */
    private int counter;
    /**
     * The constructor fills this map, and getIndexMap returns this same map, not a copy.
     */
    private final Map<Integer, Integer> indexMap = new HashMap<>();

    public PdfDocument(PdfDocumentWriter document, PdfSaveOptions settings) {
        this(document, settings, 0);
    }

    public PdfDocument(PdfDocumentWriter document, PdfSaveOptions settings, int baseIndex) {
        this.document = document;
        this.linkHelper = new LinkHelper(this);
        this.settings = settings;

        this.resources = new PenCompoundValidator();
        // Reserve an object id for each of the first baseIndex indices, in ascending order
        for (int index = 0; index < baseIndex; index++) {
            // With baseIndex 3 the map becomes {0:1, 1:2, 2:3} and the next nextId call returns 4;
            // a baseIndex of 0 or less reserves nothing.
            this.indexMap.put(index, this.nextId());
        }

    }

    Map<Integer, Integer> getIndexMap() {
        return this.indexMap;
    }

    public int nextId() {
        // Each call uses up one id, including the ids the constructor reserves.
        ++this.counter;
        return this.counter;
    }

    public PdfSaveOptions getSettings() {
        return this.settings;
    }

    /**
     * These getters delegate to the writer, so they return whatever objects it holds at the time
     * of the call.
     */
    public PageResources getPageResources() {
        return this.document.getResources();
    }

    public parseListener getPages() {
        return this.document.getPages();
    }

    public PdfObjectTable getPageState() {
        return this.document.getPageState();
    }

    public inEnvironment getCatalog() {
        return this.document.getCatalog();
    }

    public TextFormat getMetadata() {
        return this.document.getMetadata();
    }

    public AcroForm getPageTree() {
        return this.document.getPageTree();
    }

    public StandardSecurityHandler getEncryption() {
        return this.document.getEncryption();
    }

    public LinkHelper getLinkHelper() {
        return this.linkHelper;
    }

    public boolean hasFeature() {
        // LinkAnnotation uses this PDF/A setting to decide whether to add the /F flags.
        return this.settings.isPdfaCompliant();
    }

    public PdfDocumentWriter getDocument() {
        return this.document;
    }

    public PenCompoundValidator getResources() {
        return this.resources;
    }
}
