/*
 * Fills a target page object from a source page. merge first copies page attributes through
 * ResourceCopier, then copies the source dictionary's own entries, then gives the target Resources
 * from the source's nearest ancestor when the source has none, and finally sets MediaBox from the
 * given bounds. Depending on the copier's keepsContentRefs flag, Contents is either copied through
 * the ObjectCopier or rebuilt as new indirect streams owned by the target. Each dictionary or
 * array walk disposes its iterator in a finally block when that iterator is Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.objects;

import com.belvovio.metadata.internal.pdf.action2.LayoutBounds;
import com.belvovio.metadata.internal.pdf.action2.ObjectCopier;
import com.belvovio.metadata.internal.pdf.action2.ResourceCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.EnginePage;
import com.belvovio.metadata.internal.c.a.pd.internal.resolvers.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.LazyPdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArrayObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamBase;

import java.util.Iterator;

public class PageMerger {
    public static void merge(EnginePage source, PdfIndirectObject target, ObjectCopier copier, LayoutBounds bounds, EngineContext context) {
        PdfIndirectObject sourcePage = source;
        // A null copier is replaced by a fresh ObjectCopier bound to context.
        if (null == copier) {
            copier = new ObjectCopier(context);
        }

        // Runs before the entry copy, so any key it sets that the source dictionary also holds is
        // then overwritten by copyEntries.
        ResourceCopier.copyPageAttributes(copier, sourcePage.getStructure(), sourcePage.getParentNode(), sourcePage.getRootNode(), target);

        copyEntries(target, copier, sourcePage.getDictionary());
        inheritResources(sourcePage, target.getDictionary(), copier);
        // Done last so the bounds replace any MediaBox copied above; the array order is left,
        // bottom, right, top, so bounds 0, 0, 612, 792 give [0 0 612 792].
        setMediaBox(target, bounds);
    }

    private static void setMediaBox(PdfIndirectObject page, LayoutBounds bounds) {
        page.getDictionary().setItem("MediaBox", new PdfArrayObject(ValueConverter.castTo(page, EngineContext.class), new EngineObject[] {
                new PdfNumber(bounds.getLeft()), new PdfNumber(bounds.getBottom()), new PdfNumber(bounds.getRight()), new PdfNumber(bounds.getTop()) }));
    }

    private static void copyEntries(PdfIndirectObject page, ObjectCopier copier, PdfDictionary source) {
        Iterator iterator = source.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Parent and B are skipped, so whatever the target already holds under those keys
                // stays untouched.
                if (!"Parent".equals(key) && !"B".equals(key)) {
                    // Contents is rebuilt as target-owned objects only when the copier does not
                    // keep content references; every other key, and Contents otherwise, takes the
                    // plain copy.
                    if (!copier.keepsContentRefs() && "Contents".equals(key)) {
                        copyEntry(page, copier, source, key);
                    } else {
                        copyPlainEntry(page, copier, source, key);
                    }
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static void copyPlainEntry(PdfIndirectObject page, ObjectCopier copier, PdfDictionary source, String key) {
        // The extra flag is true just for Resources and Contents; the result replaces any value
        // the target had under the key.
        page.getDictionary().setItem(key, copier.copy(source.getItem(key),
                "Resources".equals(key) || "Contents".equals(key)));
    }

    private static void copyEntry(PdfIndirectObject page, ObjectCopier copier, PdfDictionary source, String key) {
        // Dispatches on the shape of the value: a single stream, an array of entries, or anything
        // else, which falls back to copier.copy without the flag.
        if (source.getItem(key).asStream() != null) {
            copyReferencedEntry(page, copier, source, key);
        } else if (source.getItem(key).asArray() != null) {
            copyEntryArray(page, copier, source, key);
        } else {
            page.getDictionary().setItem(key, copier.copy(source.getItem(key)));
        }
    }

    private static void copyEntryArray(PdfIndirectObject page, ObjectCopier copier, PdfDictionary source, String key) {
        PdfArray newArray = new PdfArrayObject(ValueConverter.castTo(page, EngineContext.class));
        Iterator iterator = source.getItem(key).asArray().iterator();
        try {
            while (iterator.hasNext()) {
                EngineObject entry = (EngineObject) iterator.next();
                // Each stream element becomes a new empty LazyPdfStream in a new indirect object
                // with the structure's next id and generation 0; it is added to the array before
                // its data is copied in, so element order matches the source.
                if (entry.asStream() != null) {
                    LazyPdfStream newStream = new LazyPdfStream(ValueConverter.castTo(page, EngineContext.class));
                    PdfIndirectObject newObj = ObjectResolver.createIndirectObject(
                        ValueConverter.castTo(page, EngineContext.class),
                        ValueConverter.castTo(page, EngineContext.class).getStructure().nextId(),
                        0,
                        newStream
                    );
                    newArray.add(newObj);
                    ResourceCopier.copyInto(copier, entry.asStream(), newObj.asStream());
                } else {
                    newArray.add(copier.copy(entry));
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        page.getDictionary().setItem(key, newArray);
    }

    private static void copyReferencedEntry(PdfIndirectObject page, ObjectCopier copier, PdfDictionary source, String key) {
        Object placeholder = null;
        StreamBase stream;

        // A stream already stored under the key in the target is reused and refilled; otherwise a
        // new indirect stream with the next id and generation 0 is created and stored before the
        // data is copied into it.
        if (page.getDictionary().containsKey(key) && page.getDictionary().getItem(key).asStream() != null) {
            stream = page.getDictionary().getItem(key).asStream();
        } else {
            stream = new LazyPdfStream(ValueConverter.castTo(page, EngineContext.class));
            PdfIndirectObject newObj = ObjectResolver.createIndirectObject(
                ValueConverter.castTo(page, EngineContext.class),
                ValueConverter.castTo(page, EngineContext.class).getStructure().nextId(),
                0,
                stream
            );
            page.getDictionary().setItem(key, newObj);
        }

        ResourceCopier.copyInto(copier, source.getItem(key).asStream(), stream);
    }

    // Copies every entry of source into target; nested dictionaries are merged recursively.
    private static void mergeDictionaries(PdfDictionary source, PdfDictionary target) {
        // On a key both hold, a non-dictionary value on either side makes the source value replace
        // the target's; keys only in the target stay. Source {Font:{F2}} into target {Font:{F1},
        // XObject:{X1}} leaves Font with F1 and F2 and XObject untouched.
        Iterator iterator = source.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                EngineObject sourceValue = source.getItem(key);
                if (target.containsKey(key)) {
                    EngineObject targetValue = target.getItem(key);
                    if (sourceValue.isDictionary() && targetValue.isDictionary()) {
                        mergeDictionaries(
                            ValueConverter.castTo(sourceValue, PdfDictionary.class),
                            ValueConverter.castTo(targetValue, PdfDictionary.class)
                        );
                    } else {
                        target.setItem(key, sourceValue);
                    }
                } else {
                    target.addItem(key, sourceValue);
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static boolean tryGetParent(PdfDictionary dict, String key, PdfDictionary[] result) {
        // Hands the dictionary back through result[0]; returns false, with result[0] null, when
        // the key is missing or its value is not a dictionary.
        result[0] = null;

        if (!dict.containsKey(key)) {
            return false;
        }

        result[0] = dict.getItem(key).asDictionary();

        if (result[0] != null) {
            return true;
        }

        return false;
    }

    // A page without its own Resources takes a copy of the nearest ones found up the Parent chain.
    private static void inheritResources(PdfIndirectObject page, PdfDictionary target, ObjectCopier copier) {
        // Reads the source page dictionary but writes into target; a source with its own Resources
        // needs nothing here because copyEntries already copied them.
        PdfDictionary node = page.getDictionary();

        if (!node.containsKey("Resources")) {
            EngineObject resources = null;
            PdfDictionary[] holder = new PdfDictionary[] { node };

            // Climbs one Parent link per pass and stops at the first ancestor holding Resources,
            // or when a Parent is missing or not a dictionary.
            while (tryGetParent(node, "Parent", holder)) {
                node = holder[0];

                if (node.containsKey("Resources")) {
                    resources = copier.copy(node.getItem("Resources"), true);
                    break;
                }
            }

            if (resources != null) {
                // Existing target Resources receive the inherited copy by merging, with inherited
                // values winning on conflicting non-dictionary keys; otherwise the copy is added
                // whole.
                if (target.containsKey("Resources")) {
                    mergeDictionaries(
                        resources.asDictionary(),
                        target.getItem("Resources").asDictionary()
                    );
                } else {
                    target.addItem("Resources", resources);
                }
            }
        }
    }
}
