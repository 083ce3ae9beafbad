/*
 * Collects the resources a page uses in four caches, one per type code 1 to 4 (font, pattern,
 * ExtGState, XObject), and writes them to PDF output. Lookup methods fill the caches as content is
 * drawn. writeResourceDictionaries then emits, for each non-empty type, a named dictionary that
 * maps resource names to references, and writeResourceObjects writes each cached object. Fonts and
 * XObjects are reused by key, patterns only when the tracker marks their key as shared, and every
 * createExtGState call makes a new entry.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.collections.sorted.SortedArrayMap;

import java.util.HashMap;
import java.util.List;

public class PageResources {
    private final FontResource document;
    /**
     * Fonts are keyed by a name-style-kind string, patterns and ExtGStates by resource name, and
     * XObjects by content hash.
     */
    private final SortedArrayMap fontCache = new ResourceMap();
    private final SortedArrayMap patternCache = new ResourceMap();
    private final SortedArrayMap extGStateCache = new ResourceMap();
    private final SortedArrayMap xObjectCache = new SortedArrayMap();
    /**
     * Holds the pattern created for each shared pattern key, so later requests with that key
     * return the same object.
     */
    private final ResourceRegistry resourceTracker = new ResourceRegistry();
    private static final HashMap resourceTypeNames = new HashMap();


    static {
        // The type codes here must match those in getResourceCache; getTypeName and
        // getTypeAbbreviation fail on any code not listed here, because the map lookup returns
        // null.
        resourceTypeNames.put(1, new ResourceTypeInfo("Font", "F"));
        resourceTypeNames.put(2, new ResourceTypeInfo("Pattern", "P"));
        resourceTypeNames.put(3, new ResourceTypeInfo("ExtGState", "GS"));
        resourceTypeNames.put(4, new ResourceTypeInfo("XObject", "X"));
    }

    public PageResources(FontResource document) {
        this.document = document;
    }

    public int countResources(int type) {
        return getResourceCache(type).size2();
    }

    public FontResource2 getFont(FontDescriptor descriptor) throws Exception {
        final int kind;
        // Kind is 0 for subset embedding, 1 for full embedding and 2 for a face that cannot be
        // embedded. It is part of the cache key, so a descriptor named Sans with style 1 and
        // subset embedding maps to Sans-1-0, separate from Sans-1-1.
        if (descriptor.getFontFace().isEmbeddable()) {
            kind = descriptor.getFontFace().isSubsetEmbedding() ? 0 : 1;
        }
        else {
            kind = 2;
        }

        final String key = buildCacheKey(descriptor.getName(), descriptor.getStyle(), kind);
        FontResource2 resource = (FontResource2)fontCache.get2(key);
        if (resource == null) {
            resource = (FontResource2)FontInstance.create(document, descriptor.getStyle(), descriptor.getFontFace(), kind);
            fontCache.put(key, resource);
        }

        return resource;
    }

    private static String buildCacheKey(String name, int index, int kind) {
        return StringHelper.format("{0}-{1}-{2}", name, index, kind);
    }

    public PatternResource getPattern(PatternKey key) throws Exception {
        PatternResource pattern;
        // Keys that are not shared create a new pattern on every call, each added under its own
        // resource name.
        if (resourceTracker.isShared(key)) {
            if (!resourceTracker.contains(key)) {
                pattern = PatternResource.create(key, document);
                patternCache.put(pattern.getResourceName(), pattern);
                resourceTracker.register(key, pattern);
            }
            else {
                pattern = resourceTracker.get(key);
            }
        }
        else {
            pattern = PatternResource.create(key, document);
            patternCache.put(pattern.getResourceName(), pattern);
        }

        return pattern;
    }

    public ExtGStateResource createExtGState() {
        ExtGStateResource extGState = new ExtGStateResource(document);
        extGStateCache.put(extGState.getResourceName(), extGState);
        return extGState;
    }

    public XObjectResource getXObject(byte[] data, ImageSource source, ImageOptions options) throws Exception {
        int hash = ImageSource.computeHash(data, source, options);
        // XObjects are shared across the document; reuse one with the same hash.
        XObjectResource xObject = (XObjectResource)document.getResources().xObjectCache.get2(hash);
        if (xObject == null) {
            xObject = new XObjectResource(document, data, source, options);
            document.getResources().xObjectCache.put(hash, xObject);
        }

        // Added to this page's map even when reused, so this page's XObject dictionary references
        // it.
        xObjectCache.put(hash, xObject);
        return xObject;
    }

    public void writeResourceDictionaries(PdfXrefWriter writer) throws Exception {
        writeResourceDictionary(1, writer);
        writeResourceDictionary(2, writer);
        writeResourceDictionary(3, writer);
        writeResourceDictionary(4, writer);
    }

    public void writeResourceObjects(PdfXrefWriter writer) throws Exception {
        writeResourceList(fontCache, writer);
        writeResourceList(patternCache, writer);
        writeResourceList(extGStateCache, writer);
        writeResourceList(xObjectCache, writer);
    }

    private void writeResourceDictionary(int type, PdfXrefWriter writer) throws Exception {
        SortedArrayMap cache = getResourceCache(type);
        // Empty types are skipped, so no empty dictionary is written.
        if (cache.size2() == 0) {
            return;
        }

        writer.writeFormat("/{0}", getTypeName(type));
        writer.beginDictionary();

        // Entries come out in the map's value order, and every cached value is cast to
        // FontProgram.
        for (FontProgram resource : (List<FontProgram>) cache.getValues()) {
            writer.writeEntry(StringHelper.format("/{0}", resource.getResourceName()), resource.getReference());
        }

        writer.endDictionary();
    }

    private static void writeResourceList(SortedArrayMap cache, PdfXrefWriter writer) throws Exception {
        if (cache.size2() == 0) {
            return;
        }

        for (FontProgram resource : (List<FontProgram>) cache.getValues()) {
            resource.write(writer);
        }
    }

    public static String getTypeName(int type) {
        return ((ResourceTypeInfo)resourceTypeNames.get(type)).name;
    }

    public static String getTypeAbbreviation(int type) {
        return ((ResourceTypeInfo)resourceTypeNames.get(type)).abbreviation;
    }

    private SortedArrayMap getResourceCache(int type) {
        switch (type) {
            case 1:
                return fontCache;
            case 2:
                return patternCache;
            case 3:
                return extGStateCache;
            case 4:
                return xObjectCache;
            default:
                // Any type code outside 1 to 4 fails here.
                throw new IllegalStateException("Unknown resource type.");
        }
    }
}
