package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.runtime.shared.Collections.Hashtable2;
import com.belvovio.metadata.internal.core.runtime.shared.Collections.ObjectList;
import com.belvovio.metadata.internal.core.runtime.shared.Collections.XmlNodeCollection;
import com.belvovio.metadata.internal.core.runtime.shared.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlNode;

import java.util.Iterator;

/// <summary>
/// Keeps a stack of node index scopes used while processing encrypted xml.
/// </summary>
public abstract class EncryptionContext {
    /**
     * The last entry is the current scope; lookups search from the end backward, so inner scopes
     * shadow outer ones.
     */
    public ObjectList scopes = new ObjectList();

    /// <summary>
    /// Gets specified scope.
    /// </summary>
    /// <param name="index">Index of the scope.</param>
    /// <returns>Scope with specified index.</returns>
    public final NodeIndex getScope(int index) {
        return (NodeIndex) scopes.get_Item(index);
    }

    /// <summary>
    /// Gets the last pushed scope.
    /// </summary>
    public final NodeIndex getCurrentScope() {
        // Requires at least one pushed scope.
        return getScope(scopes.size() - 1);
    }

    /// <summary>
    /// Searches the scopes, from the last to the first, for a node with given Id. In case of success also returns corresponding scope index.
    /// </summary>
    /// <param name="id">Id search key.</param>
    /// <param name="scope">Receives the scope index containing the node, or -1.</param>
    /// <returns>Xml node with given Id, or null.</returns>
    protected final XmlNode findById(String id, int[] scope) {
        // The result index goes out through scope[0], so callers must pass an array of length 1 or
        // more. If ids occur in scopes 0 and 2, the node from scope 2 is returned and scope[0]
        // becomes 2.
        XmlNode node = null;
        scope[0] = -1;
        // On a miss, node is still null and scope[0] stays -1.
        for (int i = scopes.size() - 1; i >= 0; --i) {
            node = getScope(i).getById(id);
            if (node != null) {
                scope[0] = i;
                return node;
            }
        }

        return node;
    }

    /// <summary>
    /// Searches the scopes, from the last to the first, for a node with given name. In case of success also returns corresponding scope index.
    /// </summary>
    /// <param name="name">Node name search key.</param>
    /// <param name="scope">Receives the scope index containing the node, or -1.</param>
    /// <returns>Xml node with given name, or null.</returns>
    protected final XmlNode findByName(String name, int[] scope) {
        XmlNode node = null;
        scope[0] = -1;
        // Same backward search as findById, so the innermost matching name wins.
        for (int i = scopes.size() - 1; i >= 0; --i) {
            node = getScope(i).getByName(name);
            if (node != null) {
                scope[0] = i;
                return node;
            }
        }
        return node;
    }

    /// <summary>
    /// Pushes a new scope.
    /// </summary>
    public final void pushScope() {
        scopes.addItem(new NodeIndex());
    }

    /// <summary>
    /// Pops current scope.
    /// </summary>
    public final void popScope() {
        // Must be paired with pushScope; with no scopes left the index is -1.
        scopes.removeAt(scopes.size() - 1);
    }

    /// <summary>
    /// Processes the specified xml node.
    /// </summary>
    /// <param name="node">Xml node being processed.</param>
    /// <param name="parent">Node collection.</param>
    /// <param name="byName">Collection of nodes indexed by name.</param>
    public abstract void processNode(XmlNode node, XmlNodeCollection parent, Hashtable2 byName);

    /// <summary>
    /// Processes the specified node together with two node collections.
    /// </summary>
    /// <param name="encrypted">Node to be processed.</param>
    /// <param name="parent">First node collection.</param>
    /// <param name="decrypted">Second node collection.</param>
    /// <param name="nameIndex">Collection of nodes indexed by name.</param>
    public abstract void processNodePair(XmlNode encrypted, XmlNodeCollection parent, XmlNodeCollection decrypted, Hashtable2 nameIndex);

    /// <summary>
    /// Processes the specified element together with two node collections.
    /// </summary>
    /// <param name="encryptedElement">Element being processed.</param>
    /// <param name="decrypted">First node collection.</param>
    /// <param name="parent">Second node collection.</param>
    /// <param name="byName">Collection of nodes indexed by name.</param>
    public abstract void processElement(XmlElementNode encryptedElement, XmlNodeCollection decrypted, XmlNodeCollection parent, Hashtable2 byName);

    /// <summary>
    /// Passes every value of the given table to removeNode.
    /// </summary>
    /// <param name="byName">Collection of nodes.</param>
    public final void removeNodes(Hashtable2 byName) {
        // The values are copied to an array first because removeNode writes into the current
        // scope's name index, which can be the very table being read.
        Object[] arr = new Object[byName.size()];
        byName.getValues().copyTo(SystemArray.wrap(arr), 0);
        for (Object aNode : arr) {
            removeNode((XmlNode) aNode);
        }
    }

    /// <summary>
    /// Adds nodes to current scope.
    /// </summary>
    /// <param name="nodes">Node list being added.</param>
    public final void addNodes(XmlNodeCollection nodes) {
        // The iterator is disposed in finally when it is disposable, even if addNode throws.
        Iterator tempEnumerator = nodes.getNodes().iterator();
        try {
            XmlNode n;
            while (tempEnumerator.hasNext()) {
                n = (XmlNode) tempEnumerator.next();
                addNode(n);
            }
        } finally {
            if (TypeConverter.isOfType(tempEnumerator, Disposable.class)) {
                ((Disposable) tempEnumerator).dispose();
            }
        }
    }

    /// <summary>
    /// Adds node to the Id index of the current scope.
    /// </summary>
    /// <param name="node">Node being added.</param>
    public final void addNode(XmlNode node) {
        // The key comes from ChartShape.getKey, not from an Id argument.
        getCurrentScope().addById(node);
    }

    /// <summary>
    /// Adds node to the name index of the current scope.
    /// </summary>
    /// <param name="node">Node being registered.</param>
    public final void removeNode(XmlNode node) {
        getCurrentScope().addByName(node);
    }
}
