/*
 * Keeps the children of one structure element in an in-memory list and, when asked, also records
 * each new child in the parent's "K" entry in its PDF dictionary. The list and the "K" entry are
 * updated separately, so they can differ in length when some children are added as non-sequential.
 * getChild returns null for an index outside the list instead of throwing, and iteration runs
 * straight over the list.
 */
package com.belvovio.metadata.internal.pdf.tagged.logicalstructure;

import com.belvovio.metadata.internal.pdf.internal.lang.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.objects.FilterArray;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfArray;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureBase;

/**
 * List of child elements of structure element.
 */
public class ChildElementList extends TableReader {
    private StructureBase parent;
    private List<StructureBase> children = new List<StructureBase>();

    /**
     * Initializes a new instance of the ChildElementList class with
     * predefined parent element.
     * 
     * @param element
     *            - The parent element
     */
    public ChildElementList(StructureBase element) {
        this.parent = element;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public StructureBase getChild(int index) {
        // Index -1 or an index equal to getCount falls outside this range and yields null.
        if (index >= 0 && index < children.size()) {
            return children.get_Item(index);
        }
        return null;
    }
    
    @Override
    public Enumerator<StructureBase> iterator() {
       return children.iterator();
    }

    @Override
    public void addChild(StructureBase element, boolean isSequential) {
        // The child always goes into the list, even when isSequential is false, so getCount and
        // iteration include it while "K" stays unchanged.
        children.addItem(element);
        if (isSequential) {
            // link the child into the parent's "K" entry, turning it into an array when needed
             PdfDictionary kids;
            kids = parent.getStructureNode().getAttributes().containsKey("K")
                    ? parent.getStructureNode().getAttributes().get("K") : null;
            // First sequential child: "K" holds the child's element directly, not wrapped in an
            // array.
            if (kids == null) {
                kids = element.getStructureNode().getElement();
            } else if (CastHelper.isInstance(kids, FilterArray.class)) {
                CastHelper.cast(kids, FilterArray.class).add(element.getStructureNode().getElement());
            } else {
                // Second child: the single existing value and the new one move into a fresh array
                // in that order, e.g. K = A, add B gives [A, B], add C gives [A, B, C].
                FilterArray array = new PdfArray(element.getDocumentCatalog());
                array.add(kids);
                array.add(element.getStructureNode().getElement());
                kids = array;
            }
            // Written back every time because in the first and second cases kids is a new value
            // not yet stored under "K".
            parent.getStructureNode().getAttributes().set("K", kids);
        }
    }
}
