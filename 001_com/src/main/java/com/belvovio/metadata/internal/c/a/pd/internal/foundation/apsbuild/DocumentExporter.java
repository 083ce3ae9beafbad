/*
 * Renders lists of pages into render nodes and writes them to a target, with settings shared
 * through the current RenderContext2. savePages renders every page first, retrying through the
 * border handler, and runs a PageContentCollector over each page. It then hands the collected
 * image refs and link entries to the target. A second pass adds the nodes to an ItemDictionary in
 * the same page order, reporting progress, and writes the document. The context is reset when it
 * finishes. Progress events reach listeners through progressHandler, which the listeners
 * initializer wires up.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.c.a.pd.internal.catalog.CatalogIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.EventHandlerProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.foundation.rendering.GroupFlattener;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphindex.GlyphIndexVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IOException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

import java.util.Iterator;
import java.util.List;

public class DocumentExporter {
    public DocumentExporter() {
    }

    /**
     * Stores the options in the current context, so later calls that read settings from
     * RenderContext2, such as savePage, pick them up.
     */
    public DocumentExporter(RenderSettings options) {
        RenderContext2.getCurrent().setSettings(options);
    }

    /**
     * Assigned by the instance initializer of listeners; reportProgress does nothing while it is
     * null.
     */
    private AsyncAction progressHandler;
    public final EventHandlerProperty<com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.AsyncAction>
            listeners = new EventHandlerProperty<com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.AsyncAction>() {
        {
            // Dispatches each event to every registered listener.
            DocumentExporter.this.progressHandler = new com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.AsyncAction() {
                @Override
                public void execute(Object sender, buffer message) {
                    // Handlers run in iteration order, and an exception from one callback stops
                    // the remaining ones from being called.
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        AsyncAction callback = (AsyncAction) iterator.next();
                        callback.execute(sender, message);
                    }
                }
            };
        }
    };

    public void setTimeLimit(long value) {
        RenderContext2.linkThread(value);
    }

    /**
     * Each attempt uses a new ApsPageBuilder. Starting with counter 5, the attempts run with
     * counters 5, 4, 3, 2, 1, 0 and -1, so a page can be built up to seven times before the error
     * is rethrown.
     */
    public static RenderNode renderPageWithRetry(Page2 body, int number,
            RenderSettings options, int counter, boolean keepLinks) {
        try {
            ApsPageBuilder builder = new ApsPageBuilder();
            builder.setPassThrough(keepLinks);
            builder.renderOptions = options;
            // Builder-level retry is only turned on when no border handler exists to supply a
            // replacement page.
            builder.retryOnFailure = options.getBorder() == null;
            return builder.buildPage(body);
        } catch(Throwable e) {
            // Lets the error handler supply a replacement page and retries while attempts remain.
            if(counter >= 0 && options.getBorder() != null &&
                   (e instanceof IOException
                    || e instanceof ArgumentException2)) {
                return renderPageWithRetry((Page2) ValueConverter.castTo(options
                                                                     .getBorder(),
                                                                 textQuoteMap.class)
                                               .handle(number, e), number,
                                           options, --counter, keepLinks);
            } else {
                // Any other error, or a retryable one when attempts run out or no border is set,
                // is wrapped in a RuntimeException.
                throw new RuntimeException(e);
            }
        }
    }

    public void savePages(List<Page2> pages,
                             GlyphIndexVisitor target,
                             RenderSettings options) {
        try {
            Dictionary2<Integer, RenderNode> nodes =
                    new Dictionary2<Integer, RenderNode>();
            RenderContext2.getCurrent().setSettings(options);
            ItemDictionary builder = new ItemDictionary(options);
            try {
                // Page numbers are 1-based and are used as the keys in nodes, so the second pass
                // can find each page's node by counting the same way.
                int pageNo = 0;
                PageContentCollector elements =
                        new PageContentCollector();
                for (Page2 page : pages) {
                    pageNo++;
                    RenderNode root = renderPageWithRetry(page, pageNo,
                                                          options, 5, false);
                    nodes.addItem(pageNo, root);
                    // The collector numbers pages by its own visit count, so visiting each page
                    // once, in list order, keeps its keys in step with pageNo.
                    page.accept(elements);
                }
                builder.getProgress().setTotal(pages.size());
                // Segments from the settings take precedence over the image refs gathered by the
                // collector.
                if (options.getSegments() != null) {
                    target.setImages(options.getSegments());
                } else {
                    target.setImages((java.util.Map)
                                             elements.getImageRefs());
                }
                target.setEntries((java.util.Map)
                                          elements.getEntriesByPage());
                {
                    // The second pass must walk pages in the same order as the first. For three
                    // pages, progress is reported as (1,3), (2,3) and (3,3).
                    pageNo = 0;
                    for (Page2 page : pages) {
                        pageNo++;
                        builder.addPage(nodes.get_Item(pageNo),
                                        page.getInfo().getSize());
                        reportProgress(pageNo, pages.size());
                    }
                    // The document comes from the ItemDictionary; if none exists after adding
                    // pages, saving is refused.
                    if (builder.getDocument() == null)
                        throw new InvalidOperationException2
                                      ("Please call the Open method prior to saving the document.");
                    if (target != null) {
                        builder.getDocument().write(target);
                    }
                }
            } finally {
                // The builder is disposed even if rendering or writing fails.
                if (builder != null)
                    builder.dispose();
            }
        } finally {
            // The outer finally resets the shared context after the builder has been disposed, so
            // the settings set above do not carry over into later calls.
            RenderContext2.getCurrent().reset();
        }
    }

    /**
     * Replaces the context settings with fresh defaults and does not reset them afterwards. The
     * target is wrapped in a Disposable for the ResourceCollector.
     */
    public void exportPages(List<Page2> pages,
                               textQuoteTrie target) {
        RenderContext2.getCurrent().setSettings(new RenderSettings());
        ResourceCollector builder =
                new ResourceCollector(new Disposable(target));
        builder.collectPages(pages);
    }

    public void savePagesFromPath(String path, GlyphIndexVisitor target,
                                  RenderSettings options) {
        // First removes every occurrence of src followed by one backslash, then turns each run of
        // three backslashes into two, and loads pages from the resulting path.
        List<Page2> pages = CatalogIterator.loadPages(StringHelper
                                             .replace(StringHelper
                                                                .replace(
                                                                         path,
                                                                         "src\\",
                                                                         StringHelper.Empty),
                                                      "\\\\\\", "\\\\"));
        savePages(pages, target, options);
    }

    private void reportProgress(int number, int total) {
        // Events carry the 1-based page number and the total page count.
        if (progressHandler != null)
            progressHandler.execute(this, new buffer(number, total));
    }

    /**
     * Reads settings from the current context, so the constructor or an earlier call must have set
     * them. Unlike savePages, this method does not reset the context afterwards.
     */
    public void savePage(Page2 page, GlyphIndexVisitor target) {
        RenderSettings options =
                RenderContext2.getCurrent().getSettings();
        PageContentCollector elements =
                new PageContentCollector();
        // The collector sees this single page as page 1, so its entries are keyed under 1.
        page.accept(elements);
        RenderNode node =
                renderPageWithRetry(page, (int)(-1), options, 5, false);
        ItemDictionary builder = new ItemDictionary(options);
        try {
            if (options.getSegments() == null) {
                target.setImages((java.util.Map)
                                         elements.getImageRefs());
            } else {
                target.setImages(options.getSegments());
            }
            target.setEntries((java.util.Map)
                                      elements.getEntriesByPage());
            builder.addPage(node, page.getInfo().getSize());
            if (target != null) {
                // Uses save here, whereas savePages calls write on the document.
                builder.getDocument().save(target);
            }
        } finally {
            if (builder != null)
                builder.dispose();
        }
        // The page is released only when the settings say so, after the document has been saved.
        if (options.isSelected()) {
            page.release();
        }
    }

    // Replaces each page with the first child of its flattened form.
    public static void unwrapPages(List<Page2> pages) {
        for (int i = 0; i < pages.size(); i++) {
            // Each page gets its own flattener, which is disposed before moving on to the next
            // index.
            GroupFlattener fl = new GroupFlattener();
            try {
                pages.set(i, ValueConverter.castTo(fl.flatten(new GroupNode(
                        pages.get(i))).getChild(0), Page2.class));
            } finally {
                if (fl != null)
                    fl.dispose();
            }
        }
    }

    /**
     * Resets the shared context, for callers of the constructor, exportPages or savePage, which
     * leave their settings in place.
     */
    public void endContext() {
        RenderContext2.getCurrent().reset();
    }
}
