/*
 * Represents one node of a PDF page tree, either a leaf page or a container with a Kids array and
 * a Count of the pages beneath it, wrapping an indirect object's dictionary. Node kind, parent,
 * child list, resources and page box are all resolved lazily from that dictionary and cached in
 * fields, so editing methods must clear or update these caches. Insertion and removal find the
 * target node by walking Count values from the node they are called on, then adjust Count on that
 * node and every ancestor. Importing rebuilds a subtree under a new container in another document
 * and copies each page through PageImporter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagetree;

import com.belvovio.metadata.internal.c.a.pd.BoxConverter;
import com.belvovio.metadata.internal.c.a.pd.ImportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.importing.PageImporter;
import com.belvovio.metadata.internal.c.a.pd.internal.pagebox.PageBox;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.IndirectReference;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArrayObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumberObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

/**
 * One class serves both pages and containers; which one a node is depends only on its dictionary,
 * checked by isPage.
 */
public final class PdfPageTreeNode extends PdfIndirectObject implements EnginePage {
    /**
     * Cached cast of getObject(); resetDict clears it so the next read casts the current object
     * again.
     */
    private PdfDictionary dict = null;
    private PdfPageResources resources;
    private EnginePage parent;
    private PageBox box;
    /**
     * Child nodes in Kids order, filled on first use by loadKids and then kept in step by
     * insertKid, removeKid, appendPage and addChild.
     */
    private GenericList<EnginePage> kids = null;
    /**
     * Array copy of kids, rebuilt on demand; every change to Kids sets it to null so it cannot go
     * stale.
     */
    private EnginePage[] kidArray = null;
    /**
     * 0 means not yet classified; isPage stores 1 for a page, 2 for a container and 3 when there
     * is no dictionary.
     */
    private int nodeType = 0;

    /**
     * Creates an empty container with Count 0 in the given document, numbered by the registry's
     * next object number.
     */
    public PdfPageTreeNode(EngineContext document) {
        super(document, document.getRegistry().nextObjectNumber(), 0);
        final PdfDictionary line = PdfObjectFactory.createDictionary((EngineContext) this);
        line.add("Type", PdfObjectFactory.createName("Pages"));
        line.add("Kids", PdfObjectFactory.createArray(document));
        line.add("Count", PdfObjectFactory.createNumber(0));
        setObject(line);
    }

    /**
     * Wraps an existing reference; the dictionary is only read on first use through getDict.
     */
    public PdfPageTreeNode(IndirectReference obj) {
        super(obj, obj.getObjectNumber(), obj.getGeneration());
    }

    /**
     * Creates a leaf page whose Parent is the given node and whose MediaBox is 0 0 595 842. Counts
     * are not changed here; insertKid and the import code keep Count in step.
     */
    public PdfPageTreeNode(EnginePage parent) {
        super(parent, parent.getRegistry().nextObjectNumber(), 0);
        PdfDictionary line = PdfObjectFactory.createDictionary((EngineContext) this);
        line.add("Type", PdfObjectFactory.createName("Page"));
        line.add("Parent", parent);
        PdfArray eang = new PdfArrayObject((EngineContext) ValueConverter.castTo(line, EngineContext.class));
        eang.add(new PdfNumberObject(ValueConverter.toDouble((Object) 0, 9)));
        eang.add(new PdfNumberObject(ValueConverter.toDouble((Object) 0, 9)));
        eang.add(new PdfNumberObject(ValueConverter.toDouble((Object) 595, 9)));
        eang.add(new PdfNumberObject(ValueConverter.toDouble((Object) 842, 9)));
        line.add("MediaBox", eang);
        setObject(line);
    }

    public PdfPageTreeNode(EngineContext document, int info, int gen, EngineObject _obj) {
        super(document, info, gen, _obj);
    }

    private PdfDictionary getDict() {
        if (dict == null) {
            dict = ValueConverter.castTo(getObject(), PdfDictionary.class);
        }

        return dict;
    }

    public void resetDict() {
        dict = null;
    }

    @Override
    public final int getNodeType() {
        return nodeType;
    }

    // Node types: 1 = page, 2 = page container, 3 = no dictionary
    @Override
    public boolean isPage() {
        // The result is computed once and cached, except when Kids is present.
        if (nodeType == 0) {
            PdfDictionary dict = getDict();
            if (dict == null) {
                nodeType = 3;
                return false;
            } else {
                // Returns without storing a type, so a node with Kids stays at 0 and getNodeType
                // reports 0 for it, not 2.
                if (dict.containsKey("Kids")) {
                    return false;
                }

                if (dict.containsKey("Type") || dict.containsKey("Body")) {
                    String type = dict.get("Type").toName().getValue();

                    if ("Page".equals(type) || "Body".equals(type)) {
                        nodeType = 1;
                    } else if ("Pages".equals(type) && dict.containsKey("Count")) {
                        nodeType = 2;
                    }
                }
            }

            // Fallback when Type is absent or not recognised: a Count entry makes it a container,
            // otherwise it is a page.
            if (nodeType == 0) {
                nodeType = (dict.containsKey("Count")) ? 2 : 1;
            }
        }

        return nodeType == 1;
    }

    @Override
    public PdfPageResources getResources() {
        // Only pages get resources; containers always return null.
        if (isPage() && resources == null) {
            resources = PdfObjectFactory.createPageResources(this);
        }

        return resources;
    }

    @Override
    public EnginePage getParent() {
        // Resolved from the Parent entry on first call; a missing or null entry leaves it null,
        // which marks the root.
        if (parent == null) {
            EngineObject item = this.getDict().get("Parent");
            if (item != null && !item.isNull()) {
                parent = PdfObjectFactory.createPageNode(item.toReference());
            }
        }

        return parent;
    }

    final void setParent(EnginePage value) {
        parent = value;
    }

    @Override
    public PageBox getBox() {
        if (isPage()) {
            if (box == null) {
                // The cast to PdfPage requires that a node classified as a page is also a PdfPage.
                box = PdfObjectFactory.createPageBox((PdfPage) this);
            }

            return box;
        }

        return null;
    }

    @Override
    public EnginePage getRoot() {
        // Follows getParent until it returns null; a node without a parent is its own root.
        EnginePage result = this;
        EnginePage page = getParent();
        while (page != null) {
            result = page;
            page = result.getParent();
        }
        return result;
    }

    @Override
    public EnginePage[] getKidArray() {
        // Stays null for pages, so callers must only ask containers for it.
        if (kidArray == null && !isPage()) {
            kidArray = buildKidArray();
        }

        return kidArray;
    }

    @Override
    public IGenericList<EnginePage> getKids() {
        if (kids == null) {
            loadKids();
        }

        return kids;
    }

    /**
     * Entries that are not references become null slots, so positions in kids still match
     * positions in the Kids array. A node with no Kids entry throws.
     */
    private void loadKids() {
        kids = new GenericList<>();
        final PdfDictionary line = getDict();
        EngineObject li = line.get("Kids");
        if (li != null) {
            PdfArray kidsArray = li.toArray();
            for (int i = 0; i < kidsArray.size(); i++) {
                final IndirectReference kid = kidsArray.get(i).toReference();
                if (kid == null) {
                    kids.addItem(null);
                } else {
                    kids.addItem(PdfObjectFactory.createPageNode(kid));
                }
            }
        } else {
            throw new ArgumentException2("PDF document is broken");
        }
    }

    @Override
    public PdfNumber getCount() {
        // Pages and nodes with no dictionary report 0, so a parent's Count arithmetic never counts
        // them as subtrees.
        if (!isPage()) {
            if (this.getNodeType() == 3) {
                return PdfObjectFactory.createNumber(0);
            }
            return getDict().get("Count").toNumber();
        }

        return PdfObjectFactory.createNumber(0);
    }

    private void setCount(PdfNumber value) {
        if (value != null) {
            getDict().set("Count", value);
        } else {
            throw new ArgumentNullException3("value");
        }
    }

    @Override
    public PdfPage getPage(int number) {
        // Clamps the number to 1 through Count+1. With Count 5, asking for 9 becomes 6, and
        // searchPage returns null because 0+5 is less than 6; asking for 0 becomes 1.
        int m = getCount().toInt() + 1;
        if (number > m) {
            number = m;
        }

        if (number < 1) {
            number = 1;
        }

        return searchPage(number, new int[]{0});
    }

    @Override
    public PdfPage insertPage(int pageNumber) {
        // Clamps to 1 through Count+1. For example, with Count 3, pageNumber 7 becomes 4, which is
        // past the end, so the new page is appended to this node's own Kids at index 3.
        int m = (pageNumber <= getCount().toInt() + 1) ? pageNumber : getCount().toInt() + 1;
        pageNumber = (m >= 1) ? m : 1;

        EnginePage node;
        int index = 0;

        if (pageNumber <= getCount().toInt()) {
            int[] position = {0};
            // For an existing number, finds the container holding that page and its position
            // there, so the new page goes in front of it.
            node = findPageNode(pageNumber, position);
            index = position[0];
        } else {
            node = this;
            index = getDict().get("Kids").toArray().size();
        }

        final EnginePage page = ((PdfPageTreeNode) node).insertKid(index);
        final PageBox pageBox = page.getBox();
        // The box is updated before the checks, so a page whose resources lack a MediaBox or
        // Resources throws after it has already been inserted.
        pageBox.update();

        if (page.getResources().getMediaBox() == null) {
            throw new ArgumentNullException2("MediaBox");
        }

        if (page.getResources().getResources() == null) {
            throw new ArgumentNullException2("Resources");
        }

        return page;
    }

    @Override
    public boolean removePage(int pageNumber) {
        // Numbers outside 1 through Count return false and change nothing.
        if (pageNumber <= getCount().toInt() && pageNumber >= 1) {
            int[] position = {0};
            EnginePage node = findPageNode(pageNumber, position);
            int index = position[0];
            return ((PdfPageTreeNode) node).removeKid(index, pageNumber);
        }

        return false;
    }

    @Override
    public PdfPage addPage() {
        return insertPage(getCount().toInt() + 1);
    }

    /**
     * Takes the node from the registry and from Kids, then decrements Count here and on every
     * ancestor. Only the immediate parent's child caches are cleared.
     */
    private boolean removeKid(int index, int pageNumber) {
        final PdfArray list = getDict().get("Kids").toArray();
        EnginePage node = getKidArray()[index];
        getRegistry().remove(node);
        list.removeAt(index);
        setCount(PdfObjectFactory.createNumber(getCount().toInt() - 1));

        PdfPageTreeNode tempNode = (PdfPageTreeNode) getParent();
        if (tempNode != null) {
            tempNode.kidArray = null;
            tempNode.kids = null;
        }

        while (tempNode != null) {
            // Each ancestor's Count is one lower, so totals stay equal to the leaf pages beneath
            // each node.
            tempNode.setCount(PdfObjectFactory.createNumber(tempNode.getCount().toInt() - 1));
            tempNode = (PdfPageTreeNode) tempNode.getParent();
        }

        if (kids != null) {
            kids.removeAt(index);
        }

        kidArray = null;
        return true;
    }

    private void balanceKids(PdfArray kids) {
        final PdfArray list = new PdfArrayObject((EngineContext) ValueConverter.castTo(kids, EngineContext.class));
        final PdfArray list2 = new PdfArrayObject((EngineContext) ValueConverter.castTo(kids, EngineContext.class));
        int num = kids.size() / 2;
        for (int i = 0; i < num; i++) {
            list.add(kids.get(i));
        }

        for (int i = num / 2; i < num; i++) {
            list2.add(kids.get(i));
        }
        while (kids.size() > 0) {
            kids.removeAt(0);
        }
        kids.add(list);
        kids.add(list2);
    }

    private EnginePage insertKid(int index) {
        if (isPage()) {
            throw new InvalidOperationException2("Invalid page tree.");
        }
        final PdfArray list = getDict().get("Kids").toArray();
        // The new page records this node as its Parent, which is what lets the ancestor loop below
        // walk up to the root.
        final PdfPageTreeNode page = new PdfPageTreeNode(this);
        list.insert(page, index);
        setCount(PdfObjectFactory.createNumber(getCount().toInt() + 1));
        PdfPageTreeNode tempNode = (PdfPageTreeNode) getParent();
        while (tempNode != null) {
            tempNode.setCount(PdfObjectFactory.createNumber(tempNode.getCount().toInt() + 1));
            tempNode = (PdfPageTreeNode) tempNode.getParent();
        }
        // Updates the loaded child list in place rather than reloading it; if it was never loaded,
        // the next getKids reads the changed Kids array.
        if (kids != null) {
            kids.insertItem(index, page);
        }

        kidArray = null;
        return page;
    }

    /**
     * Unlike insertKid, Count is not changed here; importNode returns how many pages it added and
     * the caller writes Count afterwards.
     */
    private EnginePage appendPage() {
        final PdfArray list = getDict().get("Kids").toArray();
        final PdfPageTreeNode page = new PdfPageTreeNode(this);
        list.add(page);
        if (kids != null) {
            kids.addItem(page);
        }
        kidArray = null;
        return page;
    }

    public final EnginePage importPages(EngineContext doc, ImportOptions option) {
        int num = 0;
        // The new container belongs to the target document and has no Parent; the caller must
        // attach it, for example with addChild.
        final PdfPageTreeNode dad = new PdfPageTreeNode(doc);
        if (this.isPage()) {
            num += importNode(this, dad, option, doc);
        } else {
            for (EnginePage kid : getKids()) {
                num += importNode(kid, dad, option, doc);
            }
        }

        // Count is overwritten with the number of pages actually imported, which excludes linked
        // nodes.
        dad.toDictionary().set("Count", new PdfNumberObject(num));
        return dad;
    }

    private int importNode(EnginePage oldNode, PdfPageTreeNode parent, ImportOptions option, EngineContext doc) {
        int num = 0;
        // Nodes that have a linked object are skipped and add 0 to the count.
        if (oldNode.getLinkedObject() != null) {
            return num;
        }
        if (oldNode.isPage()) {
            final EnginePage newNode = parent.appendPage();
            // The source MediaBox is converted and passed on, so the copied page keeps the source
            // page's size.
            PageImporter.importPage(oldNode, newNode, option, BoxConverter.convert(oldNode.getResources().getMediaBox()), doc);
            // Refresh runs after the import so that the box takes its resources and size from the
            // imported content.
            newNode.getResources().refresh();
            newNode.getBox().setResources(newNode.getResources().getResources());
            newNode.getBox().setSize(newNode.getResources().getSize());
            ++num;
        } else {
            // A nested container is rebuilt in the target document, and its Count is set from the
            // pages imported beneath it.
            final PdfPageTreeNode newNode = new PdfPageTreeNode(doc);
            newNode.toDictionary().set("Parent", parent);
            final PdfArray list = parent.toDictionary().get("Kids").toArray();
            list.add(newNode);
            int num1 = 0;

            for (EnginePage kid : oldNode.getKids()) {
                num1 += importNode(kid, newNode, option, doc);
            }

            newNode.toDictionary().set("Count", new PdfNumberObject(num1));
            num += num1;
        }

        return num;
    }

    /**
     * Has no effect unless this node is a page. The target's Count is not changed by this copy.
     */
    public final void copyInto(PdfPageTreeNode target, ImportOptions option) {
        if (!isPage()) {
            return;
        }

        PdfArray list = target.getDict().get("Kids").toArray();
        PdfPageTreeNode newPage = new PdfPageTreeNode(target);
        list.add(newPage);
        PageImporter.importPage(this, newPage, option, BoxConverter.convert(this.getResources().getMediaBox()), target.getDocument());

        newPage.getResources().refresh();
        newPage.getBox().setResources(newPage.getResources().getResources());
        newPage.getBox().setSize(newPage.getResources().getSize());
    }

    // Returns the node holding the page; index[0] receives the page's position among its kids
    private EnginePage findPageNode(int pageNumber, int[] index) {
        EnginePage result;

        for (int i = 0; i < getKids().size(); i++) {
            if (ValueConverter.castTo(getKids().get_Item(i), EnginePage.class).isPage() && index[0] + 1 == pageNumber) {
                index[0] = i;
                return this;
            }

            if (ValueConverter.castTo(getKids().get_Item(i), EnginePage.class).isPage()) {
                index[0]++;
            } else {
                if (index[0] > pageNumber) {
                    index[0] = i;
                    return this;
                }

                if (ValueConverter.castTo(getKids().get_Item(i), EnginePage.class).getCount().toInt() + index[0] >= pageNumber) {
                    return ((PdfPageTreeNode) (PdfPageTreeNode) ValueConverter.castTo(getKids().get_Item(i), EnginePage.class)).findPageNode(pageNumber, index);
                }
                index[0] += ValueConverter.castTo(getKids().get_Item(i), EnginePage.class).getCount().toInt();
            }
        }

        // When no kid matches, the position is set to this node's Count, which points past its own
        // pages.
        index[0] = getCount().toInt();
        result = this;
        return result;
    }

    private EnginePage searchPage(int pageNumber, int[] index) {
        if (index[0] + getCount().toInt() < pageNumber) {
            return null;
        }

        IGenericList<EnginePage> kidArr = getKids();
        int size = kidArr.size();

        for (int i = 0; i < size; i++) {
            EnginePage page = kidArr.get_Item(i);

            // Null slots and nodes with no dictionary count as one page each, so numbering stays
            // aligned with the Kids array.
            if (page == null || page.isPage() || page.getNodeType() == 3) {
                if (index[0] + 1 == pageNumber) {
                    return page;
                }

                index[0]++;
                continue;
            }

            if (index[0] > pageNumber) {
                return null;
            }

            int pageCount = page.getCount().toInt();
            // The search only enters a subtree whose pages cover the target number; otherwise it
            // skips that subtree's whole Count.
            if (pageCount + index[0] >= pageNumber) {
                return ((PdfPageTreeNode) page).searchPage(pageNumber, index);
            }

            index[0] += pageCount;
        }

        return null;
    }

    /**
     * Takes a container, sets its Parent to this node and adds its Count to this node's Count.
     * Ancestors' counts are not changed here.
     */
    public final void addChild(EnginePage node) {
        if (node.isPage()) {
            throw new ArgumentException2("This tree node is a page, but the expected is the page container node.");
        }

        int num = toDictionary().getEntry("Count").toNumber().toInt();
        node.toDictionary().set("Parent", this);
        toDictionary().getEntry("Kids").toArray().add(node);
        toDictionary().set("Count", new PdfNumberObject(num + node.getCount().toInt()));
        kidArray = null;

        if (kids == null) {
            // If the children were never loaded, loading now reads the Kids array, which already
            // contains the new node.
            loadKids();
        } else {
            kids.addItem(node);
        }
    }

    /**
     * getKids is called first, which fills the kids field that the loop then reads directly.
     */
    private EnginePage[] buildKidArray() {
        EnginePage[] result = new EnginePage[getKids().size()];
        for (int i = 0; i < getKids().size(); i++) {
            result[i] = ValueConverter.castTo(kids.get_Item(i), EnginePage.class);
        }

        return result;
    }
}
