/*
 * Wraps a single page node of a PDF page tree and exposes its dictionary entries through typed
 * getters and setters. Most getters read only the page's own dictionary, while Resources,
 * MediaBox, CropBox and Rotate fall back to the nearest ancestor that holds the entry. Resources
 * and the five boxes are cached in fields after first use. setBox, setMediaBox and normalizeBoxes
 * change those caches, and clearCaches drops them so the next getter rereads the dictionary.
 * normalizeBoxes copies inherited values into the page's own dictionary.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagetree;

import com.belvovio.metadata.internal.pdf.action2.LayoutBounds;
import com.belvovio.metadata.internal.c.a.pd.exceptions.BitOrFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.paper.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumberObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PrimitiveHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.transitions.DictionaryTransition;
import com.belvovio.metadata.internal.c.a.pd.internal.transitions.Transition;
import com.belvovio.metadata.internal.c.a.pd.internal.util.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

public class Page2 implements PdfPageResources {
    /**
     * The page-tree node whose dictionary backs every getter and setter; its parent chain supplies
     * inherited values.
     */
    private EnginePage node;

    /**
     * Cached box wrappers, each null until its getter or setBox fills it; a null field means the
     * next getter reads the dictionary again.
     */
    private elementBuilder artBox;
    private elementBuilder bleedBox;
    private elementBuilder cropBox;
    private commands lastModified;
    private elementBuilder mediaBox;
    private ResourceDictionary resources;
    private elementBuilder trimBox;

    /**
     * Order matters: the index returned by indexOf picks the case in setBox, so TrimBox is 0 and
     * MediaBox is 4.
     */
    private static final AttributeNameSet BOX_NAMES = new AttributeNameSet(
            "TrimBox",
            "ArtBox",
            "BleedBox",
            "CropBox",
            "MediaBox");

    /**
     * Only leaf page nodes are accepted; a null node or an intermediate tree node is rejected
     * before any state is set.
     */
    public Page2(EnginePage pageTreeNode) {
        if (pageTreeNode == null) {
            throw new ArgumentNullException3("pageTreeNode");
        }
        if (!pageTreeNode.isPage()) {
            throw new ArgumentException2("Parameter pageTreeNode should be page.");
        }
        this.node = pageTreeNode;
    }

    private PdfDictionary getDictionary() {
        return (PdfDictionary) this.node.getObject();
    }

    // Walks up the parent nodes looking for an inherited attribute.
    private EngineObject findInheritedAttribute(String name) {
        // The search begins at the parent, not at this page, and stops at the root or at a node
        // whose object is null. The first ancestor holding the key wins, and its value is returned
        // as stored, without the dereferencing that getAttribute applies.
        for (EnginePage current = this.node.getParent(); current != null && !current.getObject().isNull(); current = current.getParent()) {
            PdfDictionary dictionary = ValueConverter.castTo(current.getObject(), PdfDictionary.class);
            if (dictionary.containsKey(name)) {
                return dictionary.get(name);
            }
        }
        return null;
    }

    private EngineObject getAttribute(String str) {
        // Resolves the value through PrimitiveHelper.dereference so callers see the target of an
        // indirect reference.
        return PrimitiveHelper.dereference(getDictionary().get(str));
    }

    /**
     * Checks only this page's own dictionary; ancestors are never consulted here.
     */
    private boolean hasAttribute(String name) {
        return getDictionary().containsKey(name);
    }

    /**
     * Replaces one of the five cached boxes by name, matching exactly the strings in BOX_NAMES;
     * any other name throws. Example: "CropBox" gives index 3 and updates cropBox. Each case wraps
     * its field in a one-element array and copies the result back after updateBox.
     */
    public final void setBox(EngineContext engineContext, String name, LayoutBounds box) {
        switch (Page2.BOX_NAMES.indexOf(name)) {
            case 0: {
                elementBuilder[] array = {this.trimBox};
                updateBox(array, engineContext, box);
                this.trimBox = array[0];
                break;
            }
            case 1: {
                elementBuilder[] array2 = {this.artBox};
                updateBox(array2, engineContext, box);
                this.artBox = array2[0];
                break;
            }
            case 2: {
                elementBuilder[] array3 = {this.bleedBox};
                updateBox(array3, engineContext, box);
                this.bleedBox = array3[0];
                break;
            }
            case 3: {
                elementBuilder[] array4 = {this.cropBox};
                updateBox(array4, engineContext, box);
                this.cropBox = array4[0];
                break;
            }
            case 4: {
                elementBuilder[] array5 = {this.mediaBox};
                updateBox(array5, engineContext, box);
                this.mediaBox = array5[0];
                break;
            }
            default:
                throw new BitOrFunction(StringHelper.format("Unknown value ({0}) for the parameter {1}.", new Object[]{name, "name"}));
        }
    }

    // The one-element array lets the caller receive a newly created box.
    private void updateBox(elementBuilder[] array, EngineContext engineContext, LayoutBounds box) {
        // An existing box is changed in place: slots 0 to 3 receive lower-left x, lower-left y,
        // upper-right x and upper-right y in that order, so every holder of the same box sees the
        // new values.
        if (array[0] != null) {
            array[0].getValues().set_Item(0, new PdfNumberObject(box.getLowerLeftX()));
            array[0].getValues().set_Item(1, new PdfNumberObject(box.getLowerLeftY()));
            array[0].getValues().set_Item(2, new PdfNumberObject(box.getUpperRightX()));
            array[0].getValues().set_Item(3, new PdfNumberObject(box.getUpperRightY()));
            return;
        }
        // With nothing cached, a fresh box is built from the engine context and the four
        // coordinates.
        array[0] = ObjectResolver.createBox(engineContext, box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
    }

    @Override
    public commands getLastModified() {
        // Read once and then cached; when the entry is absent the result stays null and the
        // dictionary is checked again on the next call.
        if (this.lastModified == null && hasAttribute("LastModified")) {
            this.lastModified = ObjectResolver.createCommands(getAttribute("LastModified").asStreamRef());
        }
        return this.lastModified;
    }

    @Override
    public ResourceDictionary getResources() {
        if (this.resources != null) {
            return this.resources;
        }
        PdfDictionary resourcesDictionary = null;
        // The page's own non-null entry takes priority over any inherited one.
        if (hasAttribute("Resources") && getAttribute("Resources") != null) {
            resourcesDictionary = getAttribute("Resources").asDictionary();
        } else {
            EngineObject found = findInheritedAttribute("Resources");
            if (found != null) {
                resourcesDictionary = found.asDictionary();
            }
        }
        if (resourcesDictionary != null) {
            this.resources = ObjectResolver.createResources(resourcesDictionary);
        } else {
            // No Resources anywhere in the chain: an empty dictionary is created, owned by this
            // node and stored on the page, so later calls and normalizeBoxes find it directly.
            this.resources = ObjectResolver.createResources(ObjectResolver.createDictionary((EngineContext) this.node));
            this.resources.setOwner(this.node);
            getDictionary().put("Resources", this.resources);
        }
        return this.resources;
    }

    @Override
    public elementBuilder getMediaBox() {
        // Lookup order is the page's own MediaBox, then the nearest ancestor's, then a standard
        // paper size.
        if (this.mediaBox == null) {
            if (hasAttribute("MediaBox")) {
                this.mediaBox = ObjectResolver.createBox(getAttribute("MediaBox").asArray());
            }
            if (this.mediaBox == null) {
                EngineObject found = findInheritedAttribute("MediaBox");
                if (found != null) {
                    this.mediaBox = ObjectResolver.createBox(found.asArray());
                }
            }
            if (this.mediaBox == null) {
                // Paper kind 4 goes through setStandardMediaBox, which writes a MediaBox entry
                // into the page dictionary and sets the cache, so this getter can change the page.
                setStandardMediaBox(4);
            }
        }
        return this.mediaBox;
    }

    @Override
    public elementBuilder getCropBox() {
        // An own CropBox is used only when it reads as an array; otherwise the inherited lookup
        // runs instead.
        if (this.cropBox == null && hasAttribute("CropBox") && getAttribute("CropBox").asArray() != null) {
            this.cropBox = ObjectResolver.createBox(getAttribute("CropBox").asArray());
        } else if (this.cropBox == null) {
            EngineObject found = findInheritedAttribute("CropBox");
            if (found != null) {
                this.cropBox = ObjectResolver.createBox(found.asArray());
            }
        }
        // The fallback media box is returned but not stored in cropBox, so the field stays null
        // when no crop box is found on the page or its ancestors.
        return this.cropBox == null ? getMediaBox() : this.cropBox;
    }

    @Override
    public elementBuilder getBleedBox() {
        // Unlike the crop and media boxes, bleed, trim and art boxes are not inherited; without an
        // own entry they fall back to getCropBox, and from there to the media box.
        if (this.bleedBox == null && hasAttribute("BleedBox")) {
            this.bleedBox = ObjectResolver.createBox(getAttribute("BleedBox").asArray());
        }
        return this.bleedBox == null ? getCropBox() : this.bleedBox;
    }

    @Override
    public elementBuilder getTrimBox() {
        if (this.trimBox == null && hasAttribute("TrimBox")) {
            this.trimBox = ObjectResolver.createBox(getAttribute("TrimBox").asArray());
        }
        return this.trimBox == null ? getCropBox() : this.trimBox;
    }

    @Override
    public elementBuilder getArtBox() {
        if (this.artBox == null && hasAttribute("ArtBox")) {
            this.artBox = ObjectResolver.createBox(getAttribute("ArtBox").asArray());
        }
        return this.artBox == null ? getCropBox() : this.artBox;
    }

    @Override
    public PdfDictionary getBoxColorInfo() {
        if (hasAttribute("BoxColorInfo")) {
            return getAttribute("BoxColorInfo").asDictionary();
        }
        return null;
    }

    public EngineObject getContentsEntry() {
        // Uses getEntry instead of the dereferencing getAttribute that getContents uses.
        return getDictionary().getEntry("Contents");
    }

    @Override
    public EngineObject getContents() {
        if (hasAttribute("Contents")) {
            return getAttribute("Contents");
        }
        return null;
    }

    @Override
    public PdfNumber getRotate() {
        if (hasAttribute("Rotate")) {
            return getAttribute("Rotate").asNumber();
        }
        EngineObject found = findInheritedAttribute("Rotate");
        if (found != null) {
            return found.asNumber();
        }
        return null;
    }

    @Override
    public PdfDictionary getGroup() {
        if (hasAttribute("Group")) {
            return getAttribute("Group").asDictionary();
        }
        return null;
    }

    @Override
    public PdfStream getThumb() {
        if (hasAttribute("Thumb")) {
            return getAttribute("Thumb").asStream();
        }
        return null;
    }

    @Override
    public PdfArray getBeads() {
        if (hasAttribute("B")) {
            return getAttribute("B").asArray();
        }
        return null;
    }

    @Override
    public PdfNumber getDuration() {
        if (hasAttribute("Dur")) {
            return getAttribute("Dur").asNumber();
        }
        return null;
    }

    @Override
    public Transition getTransition() {
        if (hasAttribute("Trans")) {
            return new DictionaryTransition(getAttribute("Trans").asDictionary());
        }
        return null;
    }

    @Override
    public void setTransition(Transition value) {
        // When the stored value is indirect, the new transition becomes that object's value so the
        // dictionary entry itself is kept; otherwise the entry is overwritten.
        if (hasAttribute("Trans") && getAttribute("Trans").isIndirect()) {
            getAttribute("Trans").asIndirect().setValue(value);
        } else {
            getDictionary().set("Trans", value);
        }
    }

    @Override
    public PdfArray getAnnotations() {
        if (hasAttribute("Annots")) {
            EngineObject annotations = getAttribute("Annots");
            if (annotations != null) {
                return annotations.asArray();
            }
        }
        return null;
    }

    @Override
    public void setAnnotations(PdfArray value) {
        getDictionary().put("Annots", value);
    }

    @Override
    public PdfDictionary getActions() {
        if (hasAttribute("AA")) {
            return getAttribute("AA").asDictionary();
        }
        return null;
    }

    @Override
    public PdfStream getMetadata() {
        if (hasAttribute("Metadata")) {
            return getAttribute("Metadata").asStream();
        }
        return null;
    }

    @Override
    public PdfDictionary getPieceInfo() {
        if (hasAttribute("PieceInfo")) {
            return getAttribute("PieceInfo").asDictionary();
        }
        return null;
    }

    @Override
    public PdfNumber getStructParents() {
        if (hasAttribute("StructParents")) {
            return getAttribute("StructParents").asNumber();
        }
        return null;
    }

    @Override
    public EngineStreamRef getId() {
        if (hasAttribute("ID")) {
            return getAttribute("ID").asStreamRef();
        }
        return null;
    }

    @Override
    public PdfNumber getPreferredZoom() {
        if (hasAttribute("PZ")) {
            return getAttribute("PZ").asNumber();
        }
        return null;
    }

    @Override
    public PdfDictionary getSeparationInfo() {
        if (hasAttribute("SeparationInfo")) {
            return getAttribute("SeparationInfo").asDictionary();
        }
        return null;
    }

    @Override
    public PdfName getTabs() {
        if (hasAttribute("Tabs")) {
            return getAttribute("Tabs").asName();
        }
        return null;
    }

    @Override
    public void setTabs(PdfName value) {
        // A null value removes the entry instead of storing a null.
        if (value == null) {
            getDictionary().remove("Tabs");
        } else {
            getDictionary().set("Tabs", value);
        }
    }

    @Override
    public PdfName getTemplateInstantiated() {
        if (hasAttribute("TemplateInstantiated")) {
            return getAttribute("TemplateInstantiated").asName();
        }
        return null;
    }

    @Override
    public PdfDictionary getPresSteps() {
        if (hasAttribute("PresSteps")) {
            return getAttribute("PresSteps").asDictionary();
        }
        return null;
    }

    @Override
    public PdfNumber getUserUnit() {
        if (hasAttribute("UserUnit")) {
            return getAttribute("UserUnit").asNumber();
        }
        return null;
    }

    @Override
    public PdfArray getViewports() {
        if (hasAttribute("VP")) {
            return getAttribute("VP").asArray();
        }
        return null;
    }

    @Override
    public void setContents(PdfIndirectObject contents) {
        // With no Contents the stream is stored directly; with an array the last element is
        // replaced, and with a single stream that stream is replaced. Example: an array of three
        // streams leads to setContentAt(2, contents). An empty array gives index -1, which
        // setContentAt rejects.
        if (getContents() == null) {
            getDictionary().put("Contents", contents);
        } else if (getContents().isArray()) {
            setContentAt(getContents().asArray().size() - 1, contents);
        } else {
            setContentAt(0, contents);
        }
    }

    @Override
    public void setContentAt(int contentIndex, PdfIndirectObject contents) {
        if (contentIndex < 0) {
            throw new ArgumentException2("contentIndex");
        }
        // Expects a Contents entry to exist already, since getContents() is read here without a
        // null check.
        if (getContents().isArray()) {
            PdfArray contentsArray = getContents().asArray();
            // Indexes at or past the end append instead of replacing; example: index 5 on a
            // two-element array adds the stream as element 2.
            if (contentIndex < contentsArray.size()) {
                PdfIndirectObject old = contentsArray.get(contentIndex).asIndirect();
                // The old element's reference is dropped from the structure, and the new stream
                // takes its place in the array.
                getDictionary().getStructure().removeReference(old);
                contentsArray.set(contentIndex, contents);
            } else {
                contentsArray.add(contents);
            }
        } else if (contentIndex == 0) {
            // A single stream at index 0 is swapped out, and its reference is removed from the
            // structure as in the array case.
            PdfIndirectObject old = getDictionary().get("Contents").asIndirect();
            getDictionary().getStructure().removeReference(old);
            getDictionary().set("Contents", contents);
        } else {
            // Any other index turns the single stream into a two-element array holding the old
            // stream and then the new one; the old reference is kept rather than removed.
            PdfIndirectObject old = getDictionary().get("Contents").asIndirect();
            PdfArray contentsArray = ObjectResolver.createArray((EngineContext) getDictionary());
            contentsArray.add(old);
            contentsArray.add(contents);
            getDictionary().set("Contents", contentsArray);
        }
    }

    @Override
    public void setMediaBox(double x, double y) {
        // Builds [0 0 x y] with integer zeros for the lower-left corner; example: x 612 and y 792
        // give [0 0 612 792].
        PdfArray mediaBoxArray = ObjectResolver.createArray((EngineContext) getDictionary());
        mediaBoxArray.add(ObjectResolver.createInteger(0),
                ObjectResolver.createInteger(0),
                ObjectResolver.createNumber(x),
                ObjectResolver.createNumber(y));
        EngineObject existing = getDictionary().get("MediaBox");
        // An indirect MediaBox keeps its reference and only its target value is replaced; a direct
        // or missing entry is overwritten.
        if (existing != null && existing.isIndirect()) {
            existing.asIndirect().setValue(mediaBoxArray);
        } else {
            getDictionary().set("MediaBox", mediaBoxArray);
        }

        // The cache is rebuilt over the new array so getMediaBox returns the new size without
        // rereading.
        this.mediaBox = ObjectResolver.createBox(mediaBoxArray);
    }

    @Override
    public void setStandardMediaBox(int paperKind) {
        // x and y seed one-element arrays used as out-parameters; NumberParser.getStandardSize
        // fills them for the given paper kind, and the results become the upper-right corner of
        // the media box.
        double x = 0.0d;
        double y = 0.0d;
        double[] h = {x};
        double[] v = {y};
        NumberParser.getStandardSize(paperKind, h, v);
        setMediaBox(h[0], v[0]);
    }

    @Override
    public void normalizeBoxes() {
        // Copies values the page only inherits into its own dictionary. getResources may itself
        // create and store an empty dictionary, in which case the key already exists and nothing
        // is copied; an inherited dictionary is deep-copied and the cache cleared so the next call
        // wraps the copy.
        ResourceDictionary resourcesValue = getResources();
        if (!getDictionary().containsKey("Resources")) {
            getDictionary().put("Resources", resourcesValue.deepCopy());
            this.resources = null;
        }
        elementBuilder mediaBoxValue = getMediaBox();
        // Same pattern for MediaBox; getMediaBox may already have written a standard size, leaving
        // only the inherited case to copy.
        if (!getDictionary().containsKey("MediaBox")) {
            getDictionary().put("MediaBox", mediaBoxValue.deepCopy());
            this.mediaBox = null;
        }
        // The identity check relies on getMediaBox caching: when no crop box is found, getCropBox
        // returns the very object the later getMediaBox call returns, so no CropBox entry is
        // written for a bare fallback.
        if (!getDictionary().containsKey("CropBox") && getCropBox() != null && getCropBox() != getMediaBox()) {
            getDictionary().put("CropBox", getCropBox().deepCopy());
            this.cropBox = null;
        }
        PdfNumber rotate = getRotate();
        // Rotate has no cache, so copying the inherited value needs no reset.
        if (!getDictionary().containsKey("Rotate") && rotate != null) {
            getDictionary().put("Rotate", rotate.deepCopy());
        }
    }

    public EngineObject findAttributeOwner(String attributeName) {
        // Unlike findInheritedAttribute, the search starts at this page itself and returns the
        // node that holds the key, not the value.
        for (EnginePage cur = this.node; cur != null; cur = cur.getParent()) {
            if (ValueConverter.castTo(cur.getObject(), PdfDictionary.class).containsKey(attributeName)) {
                return cur;
            }
        }
        return null;
    }

    /**
     * lastModified keeps its value.
     */
    @Override
    public void clearCaches() {
        // Every box getter and getResources reread the dictionary on their next call.
        this.resources = null;
        this.cropBox = null;
        this.artBox = null;
        this.bleedBox = null;
        this.trimBox = null;
        this.mediaBox = null;
    }
}
