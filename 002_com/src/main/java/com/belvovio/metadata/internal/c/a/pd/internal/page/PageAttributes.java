/*
 * Wraps one page node of a PDF page tree and exposes its page dictionary entries as typed values
 * for PageModel. Getters read the dictionary through getEntry, which resolves references.
 * Resources, MediaBox, CropBox and Rotate can also come from ancestors via
 * findInheritedDictionary. Resources and the five boxes are cached in fields on first read;
 * resetCaches drops them, and the setters write both the dictionary and the cache. A missing
 * Bleed, Trim or Art box falls back to the CropBox, and a missing CropBox falls back to the
 * MediaBox, which defaults to a paper size written into the page.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.exceptions.ModuleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.common.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentError;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfInteger;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReal;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfString;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Resources;
import com.belvovio.metadata.internal.c.a.pd.internal.transitions.Transition;
import com.belvovio.metadata.internal.c.a.pd.internal.transitions.TransitionImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.StringSet;

public class PageAttributes implements PageModel {

    /**
     * A null node throws ArgumentError, and a node that is not a page throws FontLoadException.
     * Besides the caches, the node is the only state.
     */
    public PageAttributes(PageTreeNode pageTreeNode) {
        if (pageTreeNode == null)
            throw new ArgumentError("pageTreeNode");
        if (!pageTreeNode.isPage())
            throw new FontLoadException("Parameter pageTreeNode should be page.");
        node = pageTreeNode;
    }

    /**
     * Every accessor goes through this cast, so a node whose object is not a PdfDictionary fails
     * with a ClassCastException.
     */
    private PdfDictionary dict() {
        return (PdfDictionary) node.getObject();
    }

    /**
     * Starts at the page's parent and climbs upward. The first ancestor dictionary holding the key
     * wins, and its raw, unresolved entry is returned. The climb ends with null at an ancestor
     * whose object reports isNode, or after the root.
     */
    private PdfObject findInheritedDictionary(String key) {
        PdfObject entry = null;
        PageTreeNode current = node.getParent();
        while (current != null) {
            if (current.getObject().isNode()) {
                return null;
            }
            PdfDictionary dict = CastHelper.as(current.getObject(), PdfDictionary.class);
            if (dict.containsKey(key))
                return dict.get(key);
            current = current.getParent();
        }
        return entry;
    }

    /**
     * hasEntry only tests that the key is present. getEntry resolves a reference entry to its
     * target, so callers see the target object.
     */
    private PdfObject getEntry(String key) {
        return PdfObjectHelper.resolve(dict().get(key));
    }

    private boolean hasEntry(String key) {
        return dict().containsKey(key);
    }

    public final void setBox(PdfContainer container, String name, Rectangle2 value) {
        // BOX_NAMES order picks the field: 0 TrimBox, 1 ArtBox, 2 BleedBox, 3 CropBox, 4 MediaBox.
        // For example, "CropBox" gives 3 and updates cropBox. Any other name reaches the default
        // branch and throws ModuleMapper.
        switch (BOX_NAMES.indexOf(name)) {
            case 0: {
                // The one-element array works as an out-parameter, so assignBox can replace the
                // field when it creates a new box.
                PdfBox[] tempVar = {trimBox};
                assignBox(tempVar, container, value);
                trimBox = tempVar[0];
                break;
            }
            case 1: {
                PdfBox[] tempVar2 = {artBox};
                assignBox(tempVar2, container, value);
                artBox = tempVar2[0];
                break;
            }
            case 2: {
                PdfBox[] tempVar3 = {bleedBox};
                assignBox(tempVar3, container, value);
                bleedBox = tempVar3[0];
                break;
            }
            case 3: {
                PdfBox[] tempVar4 = {cropBox};
                assignBox(tempVar4, container, value);
                cropBox = tempVar4[0];
                break;
            }
            case 4: {
                PdfBox[] tempVar5 = {mediaBox};
                assignBox(tempVar5, container, value);
                mediaBox = tempVar5[0];
                break;
            }
            default:
                throw new ModuleMapper(StringUtils.format("Unknown value ({0}) for the parameter {1}.", new Object[]{name, "name"}));
        }
    }

    /**
     * An existing box keeps its identity: items 0 to 3 of its array are overwritten as left,
     * bottom, right, top, so that array must already hold four items. Without a box, a new one is
     * built from the container.
     */
    private void assignBox(PdfBox[] item, PdfContainer container, Rectangle2 value) {
        if (item[0] != null) {
            {
                item[0].getArray().set_Item(0, new PdfReal(value.getLeft()));
                item[0].getArray().set_Item(1, new PdfReal(value.getBottom()));
                item[0].getArray().set_Item(2, new PdfReal(value.getRight()));
                item[0].getArray().set_Item(3, new PdfReal(value.getTop()));
            }
        } else {
            item[0] = PdfObjectFactory.createRectangleBox(container, value.getLeft(), value.getBottom(), value.getRight(), value.getTop());
        }
    }

    @Override
    public ModificationDate getLastModified() {
        // Parsed once and cached. resetCaches does not clear this field.
        if (lastModified == null && hasEntry("LastModified")) {
            lastModified = PdfObjectFactory.createDate(getEntry("LastModified").asString());
        }
        return lastModified;
    }

    private ModificationDate lastModified;

    @Override
    public Resources getResources() {
        // Lookup order: the cache, the page's own Resources entry, then an inherited one. If none
        // is found, an empty resources dictionary is created, attached to the node and added to
        // the page. So this getter can modify the document.
        if (resources != null) {
            return resources;
        } else {
            PdfDictionary resourcesDict = null;
            if (hasEntry("Resources") && getEntry("Resources") != null) {
                resourcesDict = getEntry("Resources").asDictionary();
            } else {
                PdfObject tmp = findInheritedDictionary("Resources");
                resourcesDict = tmp == null ? null : tmp.asDictionary();
            }
            if (resourcesDict != null) {
                resources = PdfObjectFactory.createResources(resourcesDict);
            } else {
                resources = PdfObjectFactory.createResources(PdfObjectFactory.createDictionary((PdfContainer) node));
                resources.setContainer(node);
                dict().add("Resources", resources);
            }
        }
        return resources;
    }

    private Resources resources;

    @Override
    public PdfBox getMediaBox() {
        // Lookup order: own entry, inherited entry, then paper type 4 through setPaperSize. That
        // call writes a MediaBox into the page dictionary and sets this cache, so the result is
        // not null afterwards.
        if (mediaBox == null) {
            if (hasEntry("MediaBox")) {
                mediaBox = PdfObjectFactory.createBox(getEntry("MediaBox").asArray());
            }
            if (mediaBox == null) {
                PdfObject tmpEntry = findInheritedDictionary("MediaBox");
                if (tmpEntry != null) {
                    mediaBox = PdfObjectFactory.createBox(tmpEntry.asArray());
                }
            }
            if (mediaBox == null) {
                setPaperSize(4);
            }
        }
        return mediaBox;
    }

    private PdfBox mediaBox;

    @Override
    public PdfBox getCropBox() {
        // The own entry is used only when it resolves to an array. When no crop box is found, the
        // MediaBox object is returned and nothing is cached. normalizeBoxes relies on that
        // identity.
        if (cropBox == null && hasEntry("CropBox") && getEntry("CropBox").asArray() != null) {
            cropBox = PdfObjectFactory.createBox(getEntry("CropBox").asArray());
        } else if (cropBox == null) {
            PdfObject tmpEntry = findInheritedDictionary("CropBox");
            if (tmpEntry != null) {
                cropBox = PdfObjectFactory.createBox(tmpEntry.asArray());
            }
        }
        return cropBox == null ? getMediaBox() : cropBox;
    }

    private PdfBox cropBox;

    @Override
    public PdfBox getBleedBox() {
        // Bleed, trim and art boxes are read from the page only, with no inheritance. A missing
        // one resolves through getCropBox, which can itself end at the MediaBox.
        if (bleedBox == null && hasEntry("BleedBox")) {
            bleedBox = PdfObjectFactory.createBox(getEntry("BleedBox").asArray());
        }
        return bleedBox == null ? getCropBox() : bleedBox;
    }

    private PdfBox bleedBox;

    @Override
    public PdfBox getTrimBox() {
        if (trimBox == null && hasEntry("TrimBox")) {
            trimBox = PdfObjectFactory.createBox(getEntry("TrimBox").asArray());
        }
        return trimBox == null ? getCropBox() : trimBox;
    }

    private PdfBox trimBox;

    @Override
    public PdfBox getArtBox() {
        if (artBox == null && hasEntry("ArtBox")) {
            artBox = PdfObjectFactory.createBox(getEntry("ArtBox").asArray());

        }
        return artBox == null ? getCropBox() : artBox;
    }

    private PdfBox artBox;

    @Override
    public PdfDictionary getBoxColorInfo() {
        if (hasEntry("BoxColorInfo"))
            return getEntry("BoxColorInfo").asDictionary();
        else {
            return null;
        }
    }

    /**
     * Uses the dictionary's lookup rather than getEntry's resolve path that getContents takes.
     */
    public PdfObject getContentsRaw() {
        return dict().lookup("Contents");
    }

    @Override
    public PdfObject getContents() {
        if (hasEntry("Contents")) {
            return getEntry("Contents");
        } else {
            return null;
        }
    }

    @Override
    public PdfInteger getRotate() {
        if (hasEntry("Rotate")) {
            return getEntry("Rotate").asInteger();
        } else {
            PdfObject tmpEntry = findInheritedDictionary("Rotate");
            return tmpEntry == null ? null : tmpEntry.asInteger();
        }
    }

    @Override
    public PdfDictionary getGroup() {
        if (hasEntry("Group")) {
            return getEntry("Group").asDictionary();
        } else {
            return null;
        }
    }

    @Override
    public PdfStream getThumb() {
        if (hasEntry("Thumb")) {
            return getEntry("Thumb").asStream();
        } else {
            return null;
        }
    }

    @Override
    public PdfArray getBeads() {
        if (hasEntry("B")) {
            return getEntry("B").asArray();
        } else {
            return null;
        }
    }

    @Override
    public PdfInteger getDuration() {
        if (hasEntry("Dur")) {
            return getEntry("Dur").asInteger();
        } else {
            return null;
        }
    }

    @Override
    public Transition getTransition() {
        if (hasEntry("Trans")) {
            return new TransitionImpl(getEntry("Trans").asDictionary());
        } else {
            return null;
        }
    }

    @Override
    public void setTransition(Transition value) {
        // When the resolved entry reports isReference, the new value is stored behind that
        // reference, so other holders of the reference see it. Otherwise the key is overwritten
        // directly.
        if (hasEntry("Trans") && getEntry("Trans").isReference()) {
            getEntry("Trans").getReference().setValue(value);
        } else {
            dict().set("Trans", value);
        }
    }

    @Override
    public PdfArray getAnnots() {
        if (hasEntry("Annots")) {
            PdfObject annots = getEntry("Annots");
            return annots != null ? annots.asArray() : null;
        } else {
            return null;
        }
    }

    @Override
    public void setAnnots(PdfArray value) {
        dict().add("Annots", value);
    }

    @Override
    public PdfDictionary getAdditionalActions() {
        if (hasEntry("AA")) {
            return getEntry("AA").asDictionary();
        } else {
            return null;
        }
    }

    @Override
    public PdfStream getMetadata() {
        if (hasEntry("Metadata")) {
            return getEntry("Metadata").asStream();
        } else {
            return null;
        }
    }

    @Override
    public PdfDictionary getPieceInfo() {
        if (hasEntry("PieceInfo")) {
            return getEntry("PieceInfo").asDictionary();
        } else {
            return null;
        }
    }

    @Override
    public PdfInteger getStructParents() {
        if (hasEntry("StructParents")) {
            return getEntry("StructParents").asInteger();
        } else {
            return null;
        }
    }

    @Override
    public PdfString getId() {
        if (hasEntry("ID")) {
            return getEntry("ID").asString();
        } else {
            return null;
        }
    }

    @Override
    public PdfInteger getPz() {
        if (hasEntry("PZ")) {
            return getEntry("PZ").asInteger();
        } else {
            return null;
        }
    }

    @Override
    public PdfDictionary getSeparationInfo() {
        if (hasEntry("SeparationInfo")) {
            return getEntry("SeparationInfo").asDictionary();
        } else {
            return null;
        }
    }

    @Override
    public PdfName getTabs() {
        if (hasEntry("Tabs")) {
            return getEntry("Tabs").asName();
        } else {
            return null;
        }
    }

    @Override
    public void setTabs(PdfName value) {
        // A null value removes the key instead of storing a null entry.
        if (value == null) {
            dict().remove("Tabs");
        } else {
            dict().set("Tabs", value);
        }
    }

    @Override
    public PdfName getTemplateInstantiated() {
        if (hasEntry("TemplateInstantiated")) {
            return getEntry("TemplateInstantiated").asName();
        } else {
            return null;
        }
    }

    @Override
    public PdfDictionary getPresSteps() {
        if (hasEntry("PresSteps")) {
            return getEntry("PresSteps").asDictionary();
        } else {
            return null;
        }
    }

    @Override
    public PdfInteger getUserUnit() {
        if (hasEntry("UserUnit")) {
            return getEntry("UserUnit").asInteger();
        } else {
            return null;
        }
    }

    @Override
    public PdfArray getVp() {
        if (hasEntry("VP")) {
            return getEntry("VP").asArray();
        } else {
            return null;
        }
    }

    @Override
    public void setContents(PdfReference value) {
        // With no Contents, the reference is added. An array of contents targets its last index;
        // for example, with size 3, setContent(2, value) is called. A single stream targets index
        // 0, so it is replaced.
        if (getContents() == null)
            dict().add("Contents", value);
        else if (getContents().isArray()) {
            setContent(getContents().asArray().size() - 1, value);
        } else {
            setContent(0, value);

        }
    }

    @Override
    public void setContent(int index, PdfReference value) {
        // A negative index throws.
        if (index < 0)
            throw new FontLoadException("contentIndex");
        // In the array case, the reference at an in-range index is removed from the dictionary's
        // parent array, while the slot in arr stays. The new value is always appended to the end,
        // not placed at the index.
        if (getContents().isArray()) {
            PdfArray arr = getContents().asArray();
            if (index < arr.size()) {
                PdfReference obj = arr.get(index).getReference();
                dict().getParentArray().remove(obj);
            }
            arr.add(value);
        } else {
            // Index 0 replaces the single stream and drops its reference from the parent array.
            // Any other index wraps it: a single stream S with index 1 becomes [S, value].
            if (index == 0) {
                PdfReference obj = dict().get("Contents").getReference();
                dict().getParentArray().remove(obj);
                dict().set("Contents", value);
            } else {
                PdfReference obj = dict().get("Contents").getReference();
                PdfArray arr = PdfObjectFactory.createArray((PdfContainer) dict());
                arr.add(obj);
                arr.add(value);
                dict().set("Contents", arr);
            }
        }
    }

    @Override
    public void setMediaBoxSize(double width, double height) {
        // Builds [0 0 width height], with integer zeros and real sizes. If the existing entry is a
        // reference, the array goes behind it; otherwise the key is set. The cache is rebuilt from
        // the new array so getMediaBox returns it at once.
        PdfArray mediaBox = PdfObjectFactory.createArray((PdfContainer) dict());
        {
            mediaBox.addRange(PdfObjectFactory.createInteger(0), PdfObjectFactory.createInteger(0), PdfObjectFactory.createReal(width),
                    PdfObjectFactory.createReal(height));
        }
        PdfObject entry = dict().get("MediaBox");
        if (entry != null && entry.isReference()) {
            entry.getReference().setValue(mediaBox);
        } else {
            dict().set("MediaBox", mediaBox);
        }
        this.mediaBox = PdfObjectFactory.createBox(mediaBox);
    }

    @Override
    public void setPaperSize(int paperType) {
        double width = 0;
        double height = 0;
        double tempVar = width;
        // fillPaperSize fills these one-element arrays by paper type; the sizes are read back from
        // them afterwards.
        double[] tempRef_tempVar = new double[]{tempVar};
        width = tempVar;
        double tempVar2 = height;
        double[] tempRef_tempVar2 = new double[]{tempVar2};
        height = tempVar2;
        StringChecks.fillPaperSize(paperType, tempRef_tempVar, tempRef_tempVar2);
        width = tempRef_tempVar[0];
        height = tempRef_tempVar2[0];
        setMediaBoxSize(width, height);
    }

    @Override
    public void normalizeBoxes() {
        // For each of Resources, MediaBox, CropBox and Rotate, a value the page lacks is copied
        // from its effective value, inherited or defaulted, into the page's own dictionary. The
        // cache is then cleared so the next read uses the copied entry. getResources and
        // getMediaBox may already add their keys, in which case the copy is skipped.
        Resources resources = getResources();
        if (!dict().containsKey("Resources")) {
            dict().add("Resources", resources.toPdfObject());
            this.resources = null;
        }
        PdfBox mediaBox = getMediaBox();
        if (!dict().containsKey("MediaBox")) {
            dict().add("MediaBox", mediaBox.toPdfObject());
            this.mediaBox = null;
        }
        // The identity test skips the copy when getCropBox fell back to the MediaBox object,
        // meaning no crop box was found anywhere.
        if (!dict().containsKey("CropBox") && getCropBox() != null && getCropBox() != getMediaBox()) {
            dict().add("CropBox", getCropBox().toPdfObject());
            cropBox = null;
        }
        PdfInteger rotate = getRotate();
        if (!dict().containsKey("Rotate") && rotate != null) {
            dict().add("Rotate", rotate.toPdfObject());
        }
    }

    /**
     * Unlike findInheritedDictionary, the search starts at the page node itself and has no isNode
     * stop. It returns the node whose dictionary holds the key, or null when none does.
     */
    public PdfObject findNodeContaining(String key) {
        PageTreeNode current = node;
        while (current != null) {
            if (CastHelper.as(current.getObject(), PdfDictionary.class).containsKey(key)) {
                return current;
            }
            current = current.getParent();
        }
        return null;
    }

    private PageTreeNode node;

    @Override
    public void resetCaches() {
        resources = null;
        cropBox = null;
        artBox = null;
        bleedBox = null;
        trimBox = null;
        mediaBox = null;
    }

    /**
     * setBox's switch cases depend on this order, so reordering the names swaps which field each
     * box name updates.
     */
    private static final StringSet BOX_NAMES =
            new StringSet(new String[]{"TrimBox", "ArtBox", "BleedBox", "CropBox", "MediaBox"});
}
