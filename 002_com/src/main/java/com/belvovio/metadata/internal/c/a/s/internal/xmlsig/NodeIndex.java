package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.runtime.shared.Collections.Hashtable2;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlNode;

/**
 * Contains xml nodes indexed by Id and by name.
 */
public class NodeIndex {
    /**
     * Both tables are keyed by ChartShape.getKey(node), so getById and getByName only find a node
     * under that key.
     */
    private Hashtable2 idIndex = new Hashtable2();
    private Hashtable2 nameIndex = new Hashtable2();

    /**
     * Adds xml node indexed by its Id.
     *
     * @param node Node being added.
     */
    public final void addById(XmlNode node) {
        idIndex.addItem(ChartShape.getKey(node), node);
    }

    /**
     * Gets xml node indexed by its Id.
     *
     * @param id Node Id.
     * @return Node with the given Id.
     */
    public final XmlNode getById(String id) {
        return (XmlNode) idIndex.get_Item(id);
    }

    /**
     * Adds xml node indexed by its name.
     *
     * @param node Node being added.
     */
    public final void addByName(XmlNode node) {
        nameIndex.addItem(ChartShape.getKey(node), node);
    }

    /**
     * Gets xml node indexed by its name.
     *
     * @param name Node name.
     * @return Node with the given name.
     */
    public final XmlNode getByName(String name) {
        return (XmlNode) nameIndex.get_Item(name);
    }

    /**
     * Gets nodes indexed by their names.
     *
     * @return List of nodes with their names as keys.
     */
    public final Hashtable2 getNameIndex() {
        // The live table is returned, so changes made by a caller alter this index.
        return nameIndex;
    }
}
