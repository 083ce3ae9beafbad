/*
 * Runs the optimization passes chosen in OptimizationOptions over one document, in a fixed order
 * inside an OperationScope. The order is: PieceInfo stripping with resource collection, font
 * compaction, image optimization, packing or linking, page resource relinking, deduplication,
 * unused-object collection, then object-stream packing. It returns a map from object number to
 * replacement number, where 0 marks an object to delete. Deduplication results are added first,
 * and a number already mapped there is never overwritten with 0.
 */
package com.belvovio.metadata.internal.pdf.cache;

import com.belvovio.metadata.internal.c.a.pd.OperationScope;
import com.belvovio.metadata.internal.c.a.pd.PageCollection;
import com.belvovio.metadata.internal.c.a.pd.PageItem;
import com.belvovio.metadata.internal.c.a.pd.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.optimizers.ErrorResources;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.IndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.optimization.OptimizationOptions;

public class ResourceOptimizer {

    /**
     * The document that every pass reads and changes.
     */
    private RenderContext2 document;

    public ResourceOptimizer(RenderContext2 doc) {
        this.document = doc;
    }

    /**
     * Removes PieceInfo from each resource item and records its object number. It descends into
     * that item's own resources only the first time the number is seen, so shared or cyclic
     * resource references end the recursion.
     */
    private void collectResourceRefs(PageCollection rsrc, Dictionary2<Integer, Integer> refs) {
        for (PageItem xobj : rsrc.getItems()) {

            xobj.getReference().asDictionary().remove("PieceInfo");
            if (!refs.containsKey(xobj.getReference().getObjectNumber())) {
                refs.set_Item(xobj.getReference().getObjectNumber(), 1);
                this.collectResourceRefs(xobj.getResources(), refs);
            }
        }
    }

    public final Dictionary2<Integer, Integer> optimizeDocument(OptimizationOptions options) {
        // The finally block pairs this with endOperation, so the scope closes even when a pass
        // throws.
        OperationScope.beginOperation();
        try {
            // represents the object mappings to eliminate duplicates
            // 0-value denotes object to delete, any other value denotes the reference for the duplicate
            Dictionary2<Integer, Integer> optimized = new Dictionary2<Integer, Integer>();
            Dictionary2<Integer, Integer> remap = new Dictionary2<Integer, Integer>();
            Dictionary2 unusedObjects = null;
            ObjectMap<Integer, IndirectObject> fontsById = null;
            // Removes PieceInfo from every page dictionary and from every resource item reachable
            // from its resources.
            if (options.isCollectResources()) {
                Dictionary2<Integer, Integer> unusedObjects2 = (Dictionary2<Integer, Integer>) new Dictionary2();
                for (PdfPage i : document.getPages()) {
                    PdfPage page = i;
                    ValueConverter.castTo(page.getPageObject(), EngineObject.class).asDictionary().remove("PieceInfo");
                    this.collectResourceRefs(page.getResources(), unusedObjects2);
                }
            }
            if (options.isCompactFonts()) {
                ErrorResources.forDocument(document).optimize();
            }
            if (options.isOptimizeImages()) {
                ErrorResources.forDocumentOptions(document).optimize((byte) 0);
            }
            // Pack Objects
            if (options.getCompression().isEnabled()) {
                // A non-zero mode without streaming goes to ObjectPacker, and mode 3 also turns on
                // stream compression there. Mode 0 or streaming goes to LineLinker with level,
                // scope and threshold.
                if ((options.getCompression().getMode() != 0) && !options.getCompression().isStreaming()) {
                    ObjectPacker packObjects = new ObjectPacker();
                    packObjects.setLevel(options.getCompression().getLevel());
                    packObjects.setCompressStreams(options.getCompression().getMode() == 3);
                    packObjects.run(document);
                } else {
                    LineLinker optimization = new LineLinker();
                    optimization.setStreaming(options.getCompression().isStreaming());
                    optimization.setLevel(options.getCompression().getLevel());
                    optimization.setScope(options.getScope());
                    optimization.setThreshold(options.getCompression().getThreshold());
                    optimization.run(document);
                    if (optimization.getResults().size() > 0) {
                    }
                }
                // Set after either branch, whenever compression is enabled.
                options.setRebuilt(true);
                options.setCompacted(true);
            }
            // Relinking runs in two passes. First every page remaps its resources against the
            // root's Resources dictionary, or null if there is none, and the document is flushed.
            // Then every page applies the same remap. getPage takes a 1-based number, so index i
            // reads page i + 1.
            if (options.isRelinkPages()) {
                PdfDictionary defaultResources = null;
                PdfDictionary root = ValueConverter.castTo(this.document.getEnvironment().getContext(), EngineObject.class).asDictionary();

                if (root.hasKey("Resources")) {
                    defaultResources = root.get("Resources").asDictionary();
                }

                for (int i = 0; i < this.document.getPages().size(); i++) {
                    PdfPage page = this.document.getPages().getPage(i + 1);

                    page.remapResources(remap, defaultResources);
                    page.flush();
                    this.document.getPages().flush();
                }
                this.document.flush();
                for (int i = 0; i < this.document.getPages().size(); i++) {
                    PdfPage page = this.document.getPages().getPage(i + 1);

                    page.applyRemap(remap);
                    page.flush();
                    this.document.getPages().flush();
                }
            }
            // Deduplication
            if (options.isDeduplicateObjects()) {
                // One deduplicator serves every page, so its visited and key maps carry over and a
                // font on a later page can be matched to one on an earlier page.
                ResourceDeduplicator dedup = new ResourceDeduplicator();
                dedup.setIncludeContents(options.isIncludeContents());
                for (int i = 0; i < this.document.getPages().size(); i++) {
                    PdfPage page = this.document.getPages().getPage(i + 1);

                    dedup.scanObjects(ValueConverter.castTo(page.getPageObject(), EngineObject.class));
                    this.document.getPages().flush();
                    page.flush();
                }
                fontsById = dedup.getFontsById();
            }
            if (options.isCollectUnused()) {
                UnusedObjectCollectorCommands collector = new UnusedObjectCollectorCommands();
                collector.run(document);
                unusedObjects = collector.getResult();
            }
            // Object streams require PDF 1.5 or later, so the packing pass is skipped for earlier
            // versions.
            if (options.isPackObjects() && (this.document.getEnvironment().getVersion() >= 1.5)) {
                UnusedObjectCollector packer = new UnusedObjectCollector(this.document.getEnvironment());
                packer.packObjectStreams();
            }
            if (fontsById != null) {
                for (Object k : fontsById.getKeys()) {
                    int val;

                    val = ValueConverter.requireNotNull(k, int.class).intValue();
                    IndirectObject s = ValueConverter.castTo(fontsById.get(val), IndirectObject.class);

                    // Each dropped duplicate maps to its kept object's number. For example, 42
                    // deduplicated to 17 gives the entry 42 → 17.
                    optimized.set_Item(val, s.getObjectNumber());
                }
            }
            if (unusedObjects != null) {
                for (Object k : unusedObjects.getKeys()) {
                    int val = ValueConverter.requireNotNull(k, int.class).intValue();
                    // An object already mapped to a replacement keeps that mapping instead of
                    // being marked 0.
                    if ((fontsById == null) || (fontsById.get(val) == null)) {
                        optimized.set_Item(val, 0);
                    }
                }
            }
            return optimized;
        } finally {
            OperationScope.endOperation();
        }
    }
}
