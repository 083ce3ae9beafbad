/*
 * Records, during a conversion, which font objects share a source object, then collapses each
 * group so that its first member is kept and the others get fresh descriptor objects. The two
 * addReference methods are the entry points. They fill childRefs (source object number to font
 * source numbers), pendingRefs (font source number to PendingEntry or PendingLink records) and,
 * for CID fonts, parentRefs. The resolveAll methods then walk these maps, look up each remaining
 * font's GlyphCollector in objectsById and rewrite its descriptors through the document's object
 * registry. Resolved lists are trimmed to one element, so resolving the same key again changes
 * nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.c.a.pd.internal.render.ConversionState;
import com.belvovio.metadata.internal.c.a.pd.internal.render.GlyphCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.fonts.FontSubset;
import com.belvovio.metadata.internal.fonts.SimpleFont;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.IndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.text.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Operators;

/**
 Tracks references between font objects within the conversion context.
 Where several fonts share a key, the first one is kept and the others get
 their descendant fonts and font descriptors rebuilt.
*/
public class FontReferenceResolver {

    // ── Reference Graph ──
    private Dictionary<Integer, GenericList<Integer>> childRefs = new Dictionary<Integer, GenericList<Integer>>();
    /**
     * Keys are font source object numbers, the same ids stored in childRefs lists. Values mix
     * PendingEntry records for CID fonts and PendingLink records for simple fonts, whose ids are
     * the fonts' own object numbers.
     */
    private Dictionary<Integer, GenericList<PendingRef>> pendingRefs = new Dictionary<Integer, GenericList<PendingRef>>();
    /**
     * Keyed by the pending id of a PendingEntry. Each list holds the object numbers of the
     * collectors' fonts that reached that id, and its first element is the one kept on resolution.
     */
    private Dictionary<Integer, GenericList<Integer>> parentRefs = new Dictionary<Integer, GenericList<Integer>>();

    private final ConversionState context;
    /**
     * Font object numbers taken from parentRefs lists and from PendingLink records are looked up
     * here during resolution.
     */
    private FontNameMap<Integer, GlyphCollector> objectsById;

    public FontReferenceResolver(ConversionState context,
                                  FontNameMap<Integer, GlyphCollector> objectsById) {
        this.context = context;
        this.objectsById = objectsById;
    }

    /**
     Records a CID font under the object it was taken from and registers
     a pending entry for it.
     */
    public final void addReferenceFromObject(CidFontProgram cidFont, FontBase fontBase,
            FontSubsetInfo subsetInfo, GlyphCollector collector) {
        // Fonts with no source object are not recorded, so they never take part in resolution.
        if (subsetInfo.getSourceObject() == null) { return; }
        // The three ids come from different objects: the subset's source (the group key), the CID
        // font's source object (the pendingRefs key) and the CID font's own number (the pending
        // id).
        int parentId = subsetInfo.getSourceObject().getObjectNumber();
        int childId = cidFont.getSource().getObjectNumber();
        int pendingId = cidFont.getObjectNumber();

        // The child list holds no duplicates, so registering the same font twice for one source
        // adds nothing.
        if (childRefs.containsKey(parentId) == false) {
            GenericList<Integer> list = new GenericList<Integer>();
            list.addItem(childId);
            childRefs.addItem(parentId, list);
        } else {
            GenericList<Integer> list = childRefs.get_Item(parentId);
            if (list.containsItem(childId) == false) {
                list.addItem(childId);
            }
        }
        // The collector's font number becomes the value listed under the pending id in parentRefs,
        // which resolveParentRoot later looks up in objectsById.
        addPendingEntry(childId, pendingId, collector.getFont().getObjectNumber());
    }

    /**
     Records a simple font under the object it was taken from and registers
     a pending link for it.
     */
    public final void addReferenceFromStream(SimpleFont simpleFont, FontBase fontBase,
            FontSubsetInfo subsetInfo, GlyphCollector collector) {
        if (subsetInfo.getSourceObject() == null) { return; }
        int parentId = subsetInfo.getSourceObject().getObjectNumber();
        int childId = simpleFont.getSource().getObjectNumber();
        int pendingId = simpleFont.getObjectNumber();

        if (childRefs.containsKey(parentId) == false) {
            GenericList<Integer> list = new GenericList<Integer>();
            list.addItem(childId);
            childRefs.addItem(parentId, list);
        } else {
            GenericList<Integer> list = childRefs.get_Item(parentId);
            if (list.containsItem(childId) == false) {
                list.addItem(childId);
            }
        }
        // A simple font gets a PendingLink and no parentRefs entry; its pending id is itself the
        // objectsById key used at resolution.
        addPendingLink(childId, pendingId);
    }

    /**
     Adds a pending entry indexed by font ID and registers the pending ID
     in the parent registry.
     */
    public final void addPendingEntry(int fontId, int pendingId, int parentId) {
        if (pendingRefs.containsKey(fontId) == false) {
            GenericList<PendingRef> list = new GenericList<PendingRef>();
            list.addItem(new PendingEntry(pendingId));
            pendingRefs.addItem(fontId, list);
        } else {
            GenericList<PendingRef> list = pendingRefs.get_Item(fontId);
            PendingEntry entry = new PendingEntry(pendingId);
            // Repeat detection goes through containsItem with a new PendingEntry carrying the same
            // id.
            if (list.containsItem(entry) == false) {
                list.addItem(entry);
            }
        }
        // Here the pending id is the parentRefs key, and parentId is the value stored in its list.
        addParentEntry(pendingId, parentId);
    }

    /**
     Adds a parent-child entry to the parent registry.
     */
    public final void addParentEntry(int parentId, int childId) {
        // Insertion order matters, because the first value added under a key is the one
        // resolveParentRoot keeps.
        if (parentRefs.containsKey(parentId) == false) {
            GenericList<Integer> list = new GenericList<Integer>();
            list.addItem(childId);
            parentRefs.addItem(parentId, list);
        } else {
            GenericList<Integer> list = parentRefs.get_Item(parentId);
            if (list.containsItem(childId) == false) {
                list.addItem(childId);
            }
        }
    }

    /**
     * Simple-font counterpart of addPendingEntry, with the same first-insert-wins order but no
     * parentRefs bookkeeping.
     */
    private void addPendingLink(int fontId, int pendingId) {
        if (pendingRefs.containsKey(fontId) == false) {
            GenericList<PendingRef> list = new GenericList<PendingRef>();
            list.addItem(new PendingLink(pendingId));
            pendingRefs.addItem(fontId, list);
        } else {
            GenericList<PendingRef> list = pendingRefs.get_Item(fontId);
            PendingLink link = new PendingLink(pendingId);
            if (list.containsItem(link) == false) {
                list.addItem(link);
            }
        }
    }

    /**
     Resolves a single parent entry: retains the first child and rebuilds
     the descendant fonts of the remaining children's composite fonts.
     */
    private int resolveParentRoot(int rootId) {
        GenericList<Integer> list = parentRefs.get_Item(rootId);
        int count = list.size();
        // A single entry needs no rework, and its id is returned as the surviving font number.
        if (count == 1) {
            return (Integer)list.get_Item(0);
        }
        // Walks from the end down to index 1 and leaves index 0 untouched. With list [7, 9, 12],
        // fonts 12 and then 9 get new descendant fonts, the list is cut to [7] and 7 is returned.
        for (int i = count - 1; i > 0; i--) {
            int childId = (Integer)list.get_Item(i);
            GlyphCollector collector = objectsById.get_Item(childId);
            addDescendantFontDescriptor(Operators.asType(collector.getFont(), CompositeFont.class));
        }
        // Trimming to one element makes later calls for this key return at once without
        // rebuilding, which matters because resolvePendingRoot and resolveAllParents can both
        // reach the same key.
        list.removeRange(1, count - 1);
        return (Integer)list.get_Item(0);
    }

    /**
     Resolves all parent refs: retains the first child of each entry and
     rebuilds the descendant fonts of the remaining ones.
     */
    public final void resolveAllParents() {
        // Meant to run after the add methods; each key's list is collapsed to its first value.
        for (Object obj : parentRefs.getKeys()) {
            int key = Operators.unbox(obj, int.class);
            resolveParentRoot(key);
        }
    }

    /**
     Resolves a single pending entry: handles PendingEntry (descendant font)
     and PendingLink (stream font).
     */
    private int resolvePendingRoot(int rootId) {
        GenericList<PendingRef> list = pendingRefs.get_Item(rootId);
        int count = list.size();
        if (count == 1) {
            return resolveTarget((PendingRef)list.get_Item(0));
        }
        // Same reverse walk as resolveParentRoot: each extra record is reworked and the first one
        // is kept.
        for (int i = count - 1; i > 0; i--) {
            PendingRef entry = (PendingRef)list.get_Item(i);
            if (Operators.isType(entry, PendingEntry.class)) {
                // A PendingEntry first collapses its own parentRefs list. The surviving font
                // number then selects the composite font whose descendant gets a new subset.
                int targetId = resolveParentRoot(entry.getId());
                attachFontDescriptor(Operators.asType(objectsById.get_Item(targetId).getFont(), CompositeFont.class));
            } else {
                // A PendingLink id is a simple font's own object number, so it is looked up
                // directly.
                GlyphCollector collector = objectsById.get_Item(entry.getId());
                attachStreamFontDescriptor(Operators.asType(collector.getFont(), SimpleFont.class));
            }
        }
        list.removeRange(1, count - 1);
        // Returns the kept font number, reached through parentRefs when the kept record is a
        // PendingEntry.
        return resolveTarget((PendingRef)list.get_Item(0));
    }

    /**
     Resolves a pending ref target: handles PendingEntry or PendingLink.
     */
    private int resolveTarget(PendingRef target) {
        // PendingEntry ids are parentRefs keys and must be followed to their kept font, while
        // PendingLink ids already are font numbers.
        if (Operators.isType(target, PendingEntry.class)) {
            return resolveParentRoot(target.getId());
        }
        return target.getId();
    }

    /**
     Resolves all pending refs: handles descendant fonts and stream font
     descriptors.
     */
    public final void resolveAllPending() {
        // After this loop, each pendingRefs list holds one record.
        for (Object obj : pendingRefs.getKeys()) {
            int key = Operators.unbox(obj, int.class);
            resolvePendingRoot(key);
        }
    }

    /**
     Resolves all child refs: each child resolves its own pending entries.
     */
    public final void resolveAllChildren() {
        // Every child id here is also a pendingRefs key, because both addReference methods
        // register the child in childRefs and pendingRefs in the same call. A child shared by
        // several parents is resolved again, but its trimmed lists make the repeat do no rework.
        for (Object obj : childRefs.getKeys()) {
            int parentId = Operators.unbox(obj, int.class);
            GenericList<Integer> children = childRefs.get_Item(parentId);
            for (Object chObj : children) {
                int childId = Operators.unbox(chObj, int.class);
                resolvePendingRoot(childId);
            }
        }
    }

    /**
     Attaches a newly created descendant CID font to a composite font.
     */
    private void addDescendantFontDescriptor(CompositeFont compositeFont) {
        // Only the first DescendantFonts element is used. Both it and its FontDescriptor are
        // resolved to dictionaries before wrapping.
        PdfDictionary3 descendantDict = context.getDocument().getObjectResolver()
            .resolve(compositeFont.toDictionary().getValue("DescendantFonts").toArray().getItem(0).toDictionary()).toDictionary();
        PdfDictionary3 fontDescriptor = context.getDocument().getObjectResolver()
            .resolve(descendantDict.getValue("FontDescriptor").toDictionary()).toDictionary();
        // The subset gets a new indirect object owned by the file root, numbered by the root's
        // object registry with generation 0, around the resolved descriptor dictionary.
        FontSubset subset = PdfObjectFactory.createFontSubset(compositeFont,
            new IndirectObject(Operators.asType(context.getDocument()
            .getFileContext().getRoot(), DictionaryBase.class), context.getDocument()
            .getFileContext().getRoot().getObjectRegistry().nextObjectNumber(), 0, fontDescriptor));
        // Another call to nextObjectNumber numbers a new CID font object that wraps the descendant
        // dictionary.
        CidFontProgram cidFont = new CidFontProgram(new IndirectObject(
            Operators.asType(context.getDocument().getFileContext().getRoot(),
            DictionaryBase.class), context.getDocument().getFileContext().getRoot().getObjectRegistry().nextObjectNumber(), 0, descendantDict));
        // If createFontSubset returns null, the CID font is attached without a subset.
        if (subset != null) { cidFont.setFontSubset(subset); }
        cidFont.setParentFont(compositeFont);
        // Both the dictionary's DescendantFonts slot and the composite font's own field point at
        // the new CID font, so reads through either path see it.
        compositeFont.toDictionary().getValue("DescendantFonts").toArray().setItem(0, cidFont);
        compositeFont.setDescendantFont(cidFont);
    }

    /**
     Attaches font descriptor to a composite font's descendant CID font.
     */
    private void attachFontDescriptor(CompositeFont compositeFont) {
        // Unlike addDescendantFontDescriptor, this keeps the existing descendant font and only
        // sets a new subset on it.
        PdfDictionary3 fontDescriptor = context.getDocument().getObjectResolver()
            .resolve(compositeFont.getDescendantFont().toDictionary().getValue("FontDescriptor").toDictionary()).toDictionary();
        FontSubset subset = PdfObjectFactory.createFontSubset(compositeFont,
            new IndirectObject(Operators.asType(context.getDocument().getFileContext().getRoot(),
            DictionaryBase.class), context.getDocument().getFileContext().getRoot().getObjectRegistry().nextObjectNumber(), 0, fontDescriptor));
        // With no subset returned, the descendant font is left as it was.
        if (subset != null) {
            CidFontProgram cidFont = Operators.asType(compositeFont.getDescendantFont(), CidFontProgram.class);
            cidFont.setFontSubset(subset);
        }
    }

    /**
     Attaches font descriptor to a simple font.
     */
    private void attachStreamFontDescriptor(SimpleFont simpleFont) {
        // The simple font's own FontDescriptor is used because it has no descendant level.
        PdfDictionary3 fontDescriptor = context.getDocument().getObjectResolver()
            .resolve(simpleFont.toDictionary().getValue("FontDescriptor").toDictionary()).toDictionary();
        FontSubset subset = PdfObjectFactory.createFontSubset(simpleFont,
            new IndirectObject(Operators.asType(context.getDocument()
            .getFileContext().getRoot(), DictionaryBase.class), context.getDocument()
            .getFileContext().getRoot().getObjectRegistry().nextObjectNumber(), 0, fontDescriptor));
        // A null subset leaves the font unchanged.
        if (subset != null) { simpleFont.setFontSubset(subset); }
    }
}
