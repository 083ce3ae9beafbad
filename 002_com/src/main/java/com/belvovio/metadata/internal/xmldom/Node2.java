package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.ported.lib.xml.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.ported.lib.xml.Collections.Generic.SimpleCollection;
import com.belvovio.metadata.internal.ported.lib.xml.Collections.ObjectModel.ObservableCollection;
import com.belvovio.metadata.internal.ported.lib.xml.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.lib.xml.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.ported.lib.xml.internal.dom.CssSibling;
import com.belvovio.metadata.internal.ported.lib.xml.internal.dom.NodeCollection;
import com.belvovio.metadata.internal.ported.lib.xml.internal.dom.NodeIterator;
import com.belvovio.metadata.internal.ported.lib.xml.internal.dom.ParserContext;
import com.belvovio.metadata.internal.ported.lib.xml.internal.dom.UserDataHandler;
import com.belvovio.metadata.internal.ported.lib.xml.internal.eventapi.EventDescriptor;
import com.belvovio.metadata.internal.ported.lib.xml.internal.eventapi.EventHandler;
import com.belvovio.metadata.internal.ported.lib.xml.internal.eventapi.EventTarget;
import com.belvovio.metadata.internal.tablestyles.internal.dispatch.CacheKey;
import com.belvovio.metadata.internal.tablestyles.internal.dispatch.EventData;
import com.belvovio.metadata.internal.tablestyles.internal.dispatch.EventRouter;
import com.belvovio.metadata.internal.ported.lib.xml.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.ported.lib.xml.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.ported.lib.xml.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.lib.xml.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.ported.lib.xml.ms.System.Predicate;

import static com.belvovio.metadata.internal.ported.lib.xml.ms.System.StringHelper.empty;
import static com.belvovio.metadata.internal.ported.lib.xml.ms.System.StringHelper.format;
import static com.belvovio.metadata.internal.ported.lib.xml.ms.System.StringHelper.indexOfChar;
import static com.belvovio.metadata.internal.ported.lib.xml.ms.System.StringHelper.stringEquals;
import static com.belvovio.metadata.internal.ported.lib.xml.ms.System.StringHelper.substringFromIndex;
import static com.belvovio.metadata.internal.ported.lib.xml.ms.System.StringHelper.substringRange;

import java.util.Iterator;

/**
 *  Base class for the nodes of the document tree.
 *  Node2 contains the members which are applicable to all the node types.
 */

public abstract class Node2 implements CssSibling, EventTarget {
	protected static class UserDataEntry {
		/**
		 * Fields are assigned once here; shown code never changes data or handler after
		 * construction, so setUserData swaps in a new entry instead.
		 */
		public UserDataEntry(String key, Object data, UserDataHandler handler) {
			this.key = key;
			this.data = data;
			this.handler = handler;
		}

		private final String key;
		private Object data;
		private UserDataHandler handler;

		public final String getKey() {
			return key;
		}

		public final Object getData() {
			return data;
		}
    }

    /**
     * The parent link doubles as the route to the owner document: getOwnerDocument walks parent
     * links.
     */
    private Node2 parent;
    /**
     * The owner document given at construction, used when the node has no parent.
     */
    private ChildNodeList ownerDocument;
    /**
     * Only the head of the child list is stored here; the tail comes from getLastChild, which
     * subclasses keep current through onChildInserted.
     */
    private Node2 firstChild;
    private Node2 nextSibling;

    /**
     * Created lazily by getUserDataEntries, so nodes that never use user data don't allocate a
     * list.
     */
    private ItemList<UserDataEntry> userDataEntries;
    private final Object userDataLock = new Object();
    
	public final Node2 getParent() {
		return this.parent;
	}
	
    /** Returns a node iterator of child nodes. */
	
    @Override
    public final NodeIterator getChildIterator() {
        return new ChildIterator(this);
    }
    
    public Node2() {
        this.listeners = new ObservableCollection<>();
    }

    /**
     * The parent starts as the owner document so getOwnerDocument can resolve through it before
     * the node is attached anywhere.
     */
    public Node2(ChildNodeList ownerDocument) {
        if (ownerDocument == null) {
            throw new ArgumentException();
        }
        this.listeners = new ObservableCollection<>();
        this.parent = ownerDocument;
        this.ownerDocument = ownerDocument;
    }
    
    /**
     * Gets the first child of the node.
     *
     * @return The first child of the node. Returns null if there are no more children.
     */
	
    public final Node2 getFirstChild() {
        return this.firstChild;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setNodeValue(String value) {
    }
    
    /**
     * The name of the node.
     *
     * @return The node name.
     */
    @Override
    public abstract String getNamespace();

    /**
     * The node type.
     *
     * @return The node type.
     */
    @Override
    public abstract byte getNodeKind();

    /**
     * Gets the last child of the node.
     *
     * @return The last child, or null if there is none.
     */
    public final Node2 getTail() {
        return getLastChild();
    }


    /**
     * Gets the node before 'this' node, if it exists.
     *
     * @return The node before 'this' node.
     */
    public final Node2 getPreviousSibling() {
        // Children are singly linked, so the previous sibling is found by a linear walk from the
        // parent's first child.
        Node2 parent = this.getParent();
        if (parent == null) {
            return null;
        }

        Node2 child = parent.getFirstChild();
        while (child != null) {
            Node2 next = child.getNextSibling();
            if (next == this) {
                return child;
            }
            child = next;
        }
        // Reached only when this node was not found after any child, which includes being the
        // first child; child is null here.
        return child;
    }

    /**
     * Gets the node immediately following 'this' node.
     *
     * @return The node immediately following 'this' node.
     */
    public final Node2 getNextSibling() {
        // A detached node reports no next sibling even if a stale link remains.
        if (this.getParent() != null) {
            return this.nextSibling;
        }
    	return null;
    }

    /**
     * Returns a list of the child nodes of this node.
     *
     * @return The child nodes, or null when the node does not provide them.
     */

    @Override
    public NodeCollection getChildItems() {
        return null;
    }


    /**
     * Gets the ChildNodeList object associated with this node.
     *
     * @return The ChildNodeList object associated with this node.
     */

    public ChildNodeList getOwnerDocument() {
        Node2 parent = this.getParent();
        if (parent == null) {
            return this.ownerDocument;
        }
        return parent.getOwnerDocument();
    }

    /**
     * Inserts the specified node immediately before the specified reference node.
     *
     * @param newChild The Node to insert.
     * @param refChild The Node before which the new node is to be inserted; if null, the node is appended.
     * @return The node being inserted.
     */

    @Override
    public final CssSibling insertBefore(CssSibling newChild, CssSibling refChild) {
        return this.insertBefore(TypeConverter.castTo(newChild, Node2.class),
                TypeConverter.castTo(refChild, Node2.class));
    }

    public final Node2 insertBefore(Node2 newChild, Node2 refChild) {
        // Checked first so a node can never be linked under itself or its own descendant, which
        // would make the tree cyclic.
        if (this == newChild || isAncestor(newChild)) {
            throw new ArgumentException();
        }

        if (refChild == null) {
            // Appending does its own cycle, detach and document checks.
            return appendChild(newChild);
        }

        if (refChild.getParent() != this) {
            throw new ArgumentException();
        }

        // Inserting a node before itself leaves the list as it is.
        if (newChild == refChild) {
            return newChild;
        }

       ChildNodeList doc = newChild.getOwnerDocument();
       ChildNodeList thisDoc = this.getOwnerDocument();
        if (doc != null && doc != thisDoc) {
            throw new ArgumentException();
        }

        // Detach before relinking. removeChild clears the node's nextSibling and parent, and the
        // previous sibling below is then looked up in the updated list, so a newChild that sat
        // just before refChild can't end up linked to itself.
        if (newChild.getParent() != null) {
            newChild.getParent().removeChild(newChild);
        }

        // The tail is unchanged when inserting before an existing child, so onChildInserted is not
        // called in either branch.
        if (refChild == this.getFirstChild()) {
        	this.firstChild = newChild;
        	newChild.nextSibling = refChild;
            newChild.setParent(this);
        } else {
            Node2 prev = refChild.getPreviousSibling();
            newChild.nextSibling = refChild;
            prev.nextSibling = newChild;
            newChild.setParent(this);
        }

        return newChild;
    }

    /**
     * Inserts the specified node immediately after the specified reference node.
     *
     * @param newChild The Node to insert.
     * @param refChild The Node after which the new node is to be inserted; if null, the node is appended.
     * @return The node being inserted.
     */
    @Override
    public final CssSibling insertAfter(CssSibling newChild, CssSibling refChild) {
        return this.insertAfter(TypeConverter.castTo(newChild, Node2.class),
                TypeConverter.castTo(refChild, Node2.class));
    }

    public final Node2 insertAfter(Node2 newChild, Node2 refChild) {
        // Same guard as insertBefore: no node may become a child of itself or of a descendant.
        if (this == newChild || isAncestor(newChild)) {
            throw new ArgumentException();
        }

        if (refChild == null) {
            return appendChild(newChild);
        }

        if (refChild.getParent() != this) {
            throw new ArgumentException();
        }

        if (newChild == refChild) {
            return newChild;
        }

        ChildNodeList doc = newChild.getOwnerDocument();
        ChildNodeList thisDoc = this.getOwnerDocument();
        
        if (doc != null && doc != thisDoc) {
            throw new ArgumentException();
        }

        // Detaching first matters when newChild is currently refChild's next sibling:
        // refChild.nextSibling is read afterwards and already skips it.
        if (newChild.getParent() != null) {
            newChild.getParent().removeChild(newChild);
        }

        // Inserting after the last child moves the tail, so the subclass is told about the new
        // last child.
        if (refChild == this.getLastChild()) {
        	refChild.nextSibling = newChild;
        	newChild.nextSibling = null;
            this.onChildInserted(newChild);
            newChild.setParent(this);
        } else {
            Node2 next = refChild.nextSibling;
            refChild.nextSibling = newChild;
            newChild.nextSibling = next;
            newChild.setParent(this);
        }

        return newChild;
    }


    /**
     * Replaces the child node oldChild with newChild node. If newChild has another parent, it is removed from it first.
     * oldChild is completely removed from the tree.
     *
     * @param newChild The Node to put in the child list.
     * @param oldChild The Node being replaced in the list.
     * @return The node replaced.
     */
    @Override
    public final CssSibling replaceChild(CssSibling newChild, CssSibling oldChild) {
        return this.replaceChild(TypeConverter.castTo(newChild, Node2.class),
                TypeConverter.castTo(oldChild, Node2.class));
    }

    public final Node2 replaceChild(Node2 newChild, Node2 oldChild) {
        // Captured before removal because removeChild clears oldChild's nextSibling. A null next
        // means oldChild was last, and insertBefore then appends.
        Node2 next = oldChild.getNextSibling();
        this.removeChild(oldChild);
        insertBefore(newChild, next);
        return oldChild;
    }

    /**
     * Removes the specified child node. Removes child node from the tree.
     *
     * @param oldChild The Node being removed.
     * @return The removed node.
     */

    @Override
    public final CssSibling removeChild(CssSibling oldChild) {
        return removeChild(TypeConverter.castTo(oldChild, Node2.class));
    }

    
    public final Node2 removeChild(Node2 child) {
        // Only a direct child of this node can be removed.
        if (child.getParent() != this) {
            throw new ArgumentException();
        }

        // Keeps the tail in step: onChildInserted is called with null when the list becomes empty
        // and with the previous sibling when the last child goes. Removing any other child leaves
        // the tail alone.
        if (child == this.getFirstChild()) {
            if (child == this.getLastChild()) {
            	this.firstChild = null;

            	this.onChildInserted(null);
            } else {
            	this.firstChild = child.nextSibling;
            }
        } else {
            if (child == this.getLastChild()) {
                Node2 prev = child.getPreviousSibling();
                prev.nextSibling = null;
                this.onChildInserted(prev);
            } else {
                if (((Node2)child.getPreviousSibling()) != null)
                    ((Node2)child.getPreviousSibling()).nextSibling = child.nextSibling;
            }
        }
        // The removed node keeps no links into this list; getNextSibling on it returns null from
        // now on.
        child.nextSibling = null;

        child.setParent(null);

        return child;
    }

    /**
     * Adds the node newChild to the end of the list of children.
     *
     * @param newChild The Node to add.
     * @return The node added.
     */

    @Override
    public final CssSibling appendNode(CssSibling newChild) {
        return appendChild(TypeConverter.castTo(newChild, Node2.class));
    }
    
    public final Node2 appendChild(CssSibling newChild) {
        return appendChild(TypeConverter.castTo(newChild, Node2.class));
    }

    public final Node2 appendChild(Node2 newChild) {
        // Rejects self and ancestors before any unlinking, so a failed append leaves both trees as
        // they were.
        if (this == newChild || isAncestor(newChild)) {
            throw new ArgumentException();
        }

        if (newChild.getParent() != null) {
            newChild.getParent().removeChild(newChild);
        }

        ParserContext doc = TypeConverter.castTo(newChild, ChildNodeList.class);
        ChildNodeList ownerDoc = this.getOwnerDocument();

        if (doc != null && (doc != ownerDoc)) {
            throw new ArgumentException();
        }

        // Read after the detach above, so if newChild was already this node's last child the tail
        // has moved back one.
        Node2 last = this.getLastChild();

        // Empty list: the new node becomes both head and tail.
        if (last == null) {
        	newChild.nextSibling = null;
        	this.firstChild = newChild;
            onChildInserted(newChild);
            newChild.setParent(this);
        } else {
        	newChild.nextSibling = null;
            last.nextSibling = newChild;
            onChildInserted(newChild);
            newChild.setParent(this);
        }

        return newChild;
    }

    /**
     * Gets the last child of the node.
     *
     * @return The last child of the node. Returns null if there are no more children.
     */
    public Node2 getLastChild() {
        return null;
    }

    /** Called with the new last child (or null) whenever the tail of the child list changes. */
    public void onChildInserted(Node2 child) {
    }

    
    
    /**
     * Returns a value that indicates whether the node has any child nodes.
     *
     * @return true if the node has any child nodes; otherwise, false.
     */
    @Override
    public final boolean hasChildNodes() {
        // Relies on the subclass tail; in the base class getLastChild always returns null, so this
        // is false there.
        return this.getLastChild() != null;
    }


    /**
     * Creates a duplicate node of the current node.
     *
     * @param deep Whether to perform a deep copy operation.
     * @return The cloned node.
     */

    @Override
    public abstract CssSibling cloneNode(boolean deep);


    /**
     * Returns true if the given node is the parent of this node or one of its ancestors.
     **/
    public final boolean isAncestor(Node2 node) {
        // Starts from the parent, so a node is not its own ancestor; insertion methods test
        // equality to this separately.
        Node2 crtNode = this.getParent();
        while (crtNode != null) {
            if (crtNode == node) {
                return true;
            }
            crtNode = crtNode.getParent();
        }
        return false;
    }

    @Override
    public void unsupported() {
        throw new NotSupportedException();
    }

    /**
     * Tests whether the DOM implementation supports a specific feature and that the feature is supported by this node.
     *
     * @param feature The package name of the feature to test.
     * @param version Version number of the package name to test.
     * @return returns a boolean flag indicating if the feature is supported or not.
     */
    @Override
    public final boolean hasFeature(String feature, String version) {
        return getOwnerDocument().hasFeature(feature, version);
    }

    /**
     * The namespace prefix of this node.
     *
     * @return The namespace prefix.
     */
    @Override
    public String getPrefix() {
        return null;
    }


    public void setParent(Node2 parent) {
        this.parent = parent;
    }

    /**
     * The namespace Unified Resource Identifier (URI) of this node.
     *
     * @return The namespace Unified Resource Identifier (URI).
     */
    @Override
    public String getNamespaceUri() {
        return null;
    }

    @Override
    public void setPrefix(String s) {
    }

    /**
     * The local name of this node.
     *
     * @return The local name.
     */
    @Override
    public String getLocalName() {
        return null;
    }


    /**
     * Gets a value indicating whether this implementation contains child nodes.
     *
     * @return true if the implementation contains child items; otherwise, false.
     */
    @Override
    public final boolean hasChildItems() {
        // A null collection and an empty one both count as no child items.
        return getChildItems() != null && getChildItems().getLength() != 0;
    }

    /**
     * The node name, as reported by the owner document.
     *
     * @return The node name.
     */
    @Override
    public String getNodeName() {
        return getOwnerDocument().getNodeName();
    }

    /**
     * Not supported; always throws NotSupportedException.
     *
     * @param other The node to compare against this node.
     * @return Never returns normally.
     */
    @Override
    public final short compareDocumentPosition(CssSibling other) {
        throw new NotSupportedException();
    }

    /**
     * Gets the concatenated values of the node and all its child nodes.
     *
     * @return The concatenated values of child nodes.
     */
    @Override
    public String getText() {
        // Kinds 8 and 7 return their own value, and kinds 9, 10 and 12 return null, without
        // looking at children.
        if (getNodeKind() == 8 || getNodeKind() == 7) {
            return getValue();
        }

        if ((getNodeKind() == 9 ||
                getNodeKind() == 10 ||
                getNodeKind() == 12)) {
            return null;
        }

        Node2 cur = this.getFirstChild();
        // A node with no children yields an empty string rather than null.
        if (cur == null) return empty;

        ByteStringBuilder builder = new ByteStringBuilder();

        while (cur != null) {
            // Only children of kinds 4, 3 and 1 contribute; each contributes its own getText, so
            // nested kind-1 children add their text recursively.
            if (cur.getNodeKind() == 4 || cur.getNodeKind() == 3 || cur.getNodeKind() == 1) {
                builder.append(cur.getText());
            }
            cur = cur.getNextSibling();
        }

        return builder.toString();
    }

    /**
     * Sets the concatenated values of the node and all its child nodes.
     *
     * @param value The concatenated values of child nodes.
     */

    @Override
    public void setValue(String value) {
        {
            Node2 child = this.getFirstChild();
            // A single child of kind 3 is updated in place, so existing children are kept instead
            // of replaced with a new node.
            if (child != null && child.getNextSibling() == null) {
                if (child.getNodeKind() == 3) {
                    child.setValue(value);
                    return;
                }
            }
        }

        // Otherwise every child is dropped and replaced by one new text node created by the owner
        // document.
        this.removeAllChildren();
        this.appendChild(this.getOwnerDocument().createTextNode(value));
    }

    public final void removeAllChildren() {
        Node2 child = this.getFirstChild();
        while (child != null) {
            // Read before removeChild, which clears the removed node's nextSibling.
            Node2 sibling = child.getNextSibling();
            this.removeChild(child);
            child = sibling;
        }
    }

    /**
     * Tests if the given node is the same node as the current node.
     *
     * @return true if the nodes are the same.
     */
    @Override
    public boolean isSameNode(CssSibling other) {
        return ObjectUtil.isSame(this, other);

    }

    /**
     * Looks up the namespace URI associated to the given prefix.
     */
    @Override
    public final String lookupNamespaceUri(String prefix) {
        return getOwnerDocument().getNamespaceManager().lookupNamespace(prefix);
    }

    /**
     * Tests whether the given namespace URI is the default namespace on this node.
     *
     * @return returns a boolean indicating if the namespace URI is the default.
     */
    @Override
    public final boolean isDefaultNamespace(String namespaceUri) {
        return stringEquals(getOwnerDocument().getNamespaceManager().getDefaultNamespace(), namespaceUri);
    }

    /**
     * Look up the prefix associated to the given namespace URI.
     *
     * @return the prefix
     */
    @Override
    public final String lookupPrefix(String namespaceUri) {
        return getOwnerDocument().getNamespaceManager().findPrefix(namespaceUri);
    }

    @Override
    public final boolean isEqualNode(CssSibling other) {
        // Equality here is identity: two distinct nodes are never equal, whatever their content.
        return isSameNode(other);
    }

    /**
     * Returns the object implementing the given feature and version, as provided by the owner document.
     */
    @Override
    public final Object getFeature(String feature, String version) {
        return getOwnerDocument().getFeature(feature, version);
    }


    /**
     * Associates an object to a key on this node. If a value was already set, it is replaced and the previous one
     * returned.
     *
     * @return The data previously associated with this key, or null.
     */
    @Override
    public final Object setUserData(String key, Object data, UserDataHandler handler) {
        // Keys are matched with stringEquals; at most one entry per key exists because an existing
        // key is replaced in place at the same index.
        int index = findUserDataIndex(key);
        if (index == -1) {
            getUserDataEntries().addItem(new UserDataEntry(key, data, handler));
            return null;
        }
        UserDataEntry entry = getUserDataEntries().get_Item(index);
        // A new entry replaces the old one rather than changing it, so the old entry's data can
        // still be returned.
        getUserDataEntries().set_Item(index, new UserDataEntry(key, data, handler));
        return (entry).getData();
    }

    /**
     * Retrieves an object associated with a key.
     *
     * @return The object associated with the given key, or null if there is none.
     */
    @Override
    public final Object getUserData(String userDataKey) {
        int index = findUserDataIndex(userDataKey);
        // An unknown key and a key stored with null data both return null.
        if (index != -1) return getUserDataEntries().get_Item(index).getData();
        return null;
    }

    protected final ItemList<UserDataEntry> getUserDataEntries() {
        // Lookups also go through here, so even getUserData creates the list on first call.
        if (userDataEntries == null) {
            synchronized (userDataLock) {
                if (userDataEntries == null) userDataEntries = new ItemList<>();
            }
        }
        return userDataEntries;
    }

    private int findUserDataIndex(final String key) {
        return getUserDataEntries().findIndex(new Predicate<UserDataEntry>() {
            @Override
            public boolean invoke(UserDataEntry entry) {
                return stringEquals(entry.getKey(), key);
            }
        });
    }

    /** Splits a "prefix:local" name; without a usable colon the prefix is empty and the whole name is local. */
    public static void splitName(String name, String[] prefix, String[] localName) {
        // Only the first colon splits: "a:b:c" gives prefix "a" and local name "b:c".
        int i = indexOfChar(name, ':');
        // A colon at either end is not a split point: ":b" and "a:" stay whole as the local name
        // with the empty prefix.
        if (-1 == i || i == 0 || name.length() - 1 == i) {
            prefix[0] = empty;
            localName[0] = name;
        }
        else {
            prefix[0] = substringRange(name, 0, i);
            localName[0] = substringFromIndex(name, i + 1);
        }
    }

    @Override
    public String toString() {
        return format("{0}, Value=\"{1}\"", new Object[]{getNamespace(), getValue()});
    }

    
    public boolean dispatchEvent(EventDescriptor event) {
        EventRouter router = new EventRouter(this, (EventData) event, 2);
        router.dispatch();
        // True when the router reports the event as not handled.
        return !router.isHandled();
    }
    
    private final Object listenersLock = new Object();
    
    private final ObservableCollection<CacheKey> listeners;

    /**
     * Returns a new collection built under the lock, so callers can iterate it without holding
     * listenersLock.
     */
    public final SimpleCollection<EventHandler> collectListeners(EventDescriptor event, int flags) {
        synchronized (listenersLock) {
            ObservableCollection<EventHandler> handlers = new ObservableCollection<EventHandler>();

            Iterator<CacheKey> iterator = listeners.iterator();
            try {
                while (iterator.hasNext()) {
                    CacheKey listener = iterator.next();
                    // Listeners are matched to the event by label using stringEquals.
                    if (!stringEquals(listener.getLabel(), event.getEventName())) {
                        continue;
                    }

                    // flags 2 takes every listener with a matching label, 1 only enabled ones and
                    // 0 only disabled ones; any other value matches none.
                    if ((flags != 2) &&
                            !(listener.isEnabled() && flags == 1 ||
                                    !listener.isEnabled() && flags == 0)) {
                        continue;
                    }

                    handlers.addItem(listener.getToken());
                }
            } finally {
                // The iterator is disposed even if matching throws, when it supports Disposable.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return handlers;
        }
    }

    public final boolean hasListener(EventDescriptor event) {
        synchronized (listenersLock) {
            Iterator<CacheKey> iterator = listeners.iterator();
            try {
                while (iterator.hasNext()) {
                    CacheKey listener = iterator.next();
                    // Unlike collectListeners, this matches on label alone and ignores whether the
                    // listener is enabled.
                    if (stringEquals(listener.getLabel(), event.getEventName())) {
                        return true;
                    }
                }
                return false;
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

        }
    }


    @Override
    public ParserContext getOwnerDocument2() {
        return getOwnerDocument();
    }

    @Override
    public CssSibling getNextSiblingNode() {
        return getNextSibling();
    }

    @Override
    public CssSibling getPreviousSiblingNode() {
        return getPreviousSibling();
    }

    @Override
    public CssSibling getTailNode() {
        return getTail();
    }

    @Override
    public CssSibling getFirstChildNode() {
        return getFirstChild();
    }

    @Override
    public CssSibling getParentNode() {
        return getParent();
    }
}
