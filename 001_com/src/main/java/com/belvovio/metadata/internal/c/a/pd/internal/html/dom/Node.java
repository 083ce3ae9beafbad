/*
 * Models one node of an HTML document tree: it defines the node type codes, keeps a doubly linked
 * list of children, and lets callers insert, replace, remove, adopt, deep-clone, compare and
 * normalize nodes. The public tree methods such as insertBefore, appendChild, replaceChild and
 * removeChild hand off to static helpers. Those helpers check the hierarchy rules, adopt the node
 * into the parent's document, relink it through ChildNodeList, and queue child-list mutation
 * records on the document's DomContext. The parent, first, last, previous and next links are
 * shared by all nodes of a tree and are rewritten only inside ChildNodeList. Removing a node also
 * copies the subtree observer registrations of its former ancestors onto it. NodeFlag gives each
 * node its bit flags from one shared registry, and AncestorIterable walks from a node up to the
 * root.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.html.collections.NamedNodeMap;
import com.belvovio.metadata.internal.html.collections.NodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMParameterAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.mutations.MutationRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.flags.FlagsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.observers.ObserverList2;
import com.belvovio.metadata.internal.c.a.pd.internal.checks.TypeChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MethodAlias;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@DOMObjectAttribute
@DOMNameAttribute(name = "Node")
public abstract class Node extends EventTarget implements IXPathNSResolver {
	/**
	 * Node type codes from 1 to 12. Checks elsewhere in this class compare getNodeType() against
	 * them, in some places after masking to the low 16 bits.
	 */
	@DOMNameAttribute(name = "ELEMENT_NODE")
	public static final int ELEMENT_NODE = 1;
	
	@DOMNameAttribute(name = "ATTRIBUTE_NODE")
	public static final int ATTRIBUTE_NODE = 2;
	
	@DOMNameAttribute(name = "TEXT_NODE")
	public static final int TEXT_NODE = 3;
	
	@DOMNameAttribute(name = "CDATA_SECTION_NODE")
	public static final int CDATA_SECTION_NODE = 4;
	
	@DOMNameAttribute(name = "ENTITY_REFERENCE_NODE")
	public static final int ENTITY_REFERENCE_NODE = 5;
	
	@DOMNameAttribute(name = "ENTITY_NODE")
	public static final int ENTITY_NODE = 6;
	
	@DOMNameAttribute(name = "PROCESSING_INSTRUCTION_NODE")
	public static final int PROCESSING_INSTRUCTION_NODE = 7;
	
	@DOMNameAttribute(name = "COMMENT_NODE")
	public static final int COMMENT_NODE = 8;
	
	@DOMNameAttribute(name = "DOCUMENT_NODE")
	public static final int DOCUMENT_NODE = 9;
	
	@DOMNameAttribute(name = "DOCUMENT_TYPE_NODE")
	public static final int DOCUMENT_TYPE_NODE = 10;
	
	@DOMNameAttribute(name = "DOCUMENT_FRAGMENT_NODE")
	public static final int DOCUMENT_FRAGMENT_NODE = 11;
	
	@DOMNameAttribute(name = "NOTATION_NODE")
	public static final int NOTATION_NODE = 12;
	
	/**
	 * Position bits are distinct powers of two (1, 2, 4, 8, 16, 32) so they can be combined in one
	 * mask. compareDocumentPosition in this class does not produce them.
	 */
	@DOMNameAttribute(name = "DOCUMENT_POSITION_DISCONNECTED")
	private static final int DOCUMENT_POSITION_DISCONNECTED = 1;
	
	@DOMNameAttribute(name = "DOCUMENT_POSITION_PRECEDING")
	private static final int DOCUMENT_POSITION_PRECEDING = 2;
	
	@DOMNameAttribute(name = "DOCUMENT_POSITION_FOLLOWING")
	private static final int DOCUMENT_POSITION_FOLLOWING = 4;
	
	@DOMNameAttribute(name = "DOCUMENT_POSITION_CONTAINS")
	private static final int DOCUMENT_POSITION_CONTAINS = 8;
	
	@DOMNameAttribute(name = "DOCUMENT_POSITION_CONTAINED_BY")
	private static final int DOCUMENT_POSITION_CONTAINED_BY = 16;
	
	@DOMNameAttribute(name = "DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")
	private static final int DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC = 32;
	
	/**
	 * Per-node flag set. CONNECTED is set by insert and cleared by remove.
	 */
	public NodeFlag flags = new NodeFlag();
	public HtmlDocument nodeDocument;
	
	/**
	 * Parent and sibling links of the intrusive child list. Only ChildNodeList's append, insert
	 * and unlink methods rewrite them, so the links of the parent and of its children stay
	 * consistent.
	 */
	protected Node parent;
	/**
	 * Created in the constructor and bound to this node, so it always reflects the current
	 * first..last chain.
	 */
	private ChildNodeList children;
	private Node first;
	private Node last;
	private Node previous;
	private Node next;
	
	/**
	 * Holds this node's own registrations plus the subtree registrations that remove() copies from
	 * former ancestors.
	 */
	private ObserverList2 registeredObservers;
	private String localName;
	private String namespaceURI;
	private String prefix;
	
	/**
	 * Detaches the node from its parent first, with observers not suppressed, so a removal record
	 * is queued for the old parent. Documents are reassigned only when the target document
	 * differs. Passing the same document therefore only detaches the node.
	 */
	public static void adoptNode(Node node, HtmlDocument newDocument) {
		HtmlDocument oldDocument = node.nodeDocument;
		if (node.parent != null) {
			remove(node, node.parent, false);
		}
		
		if (newDocument != oldDocument) {
			adoptDescendantNode(node, newDocument);
		}
	}
	
	/**
	 * Sets the new document on the node, on each attribute of an element, and then on every
	 * descendant, depth first. The factory is notified once per node, before that node's children
	 * are visited.
	 */
	private static void adoptDescendantNode(Node descendant, HtmlDocument newDocument) {
		descendant.nodeDocument = newDocument;
		
		if (descendant.getNodeType() == Node.ELEMENT_NODE) {
			// Attributes are not children in this list, so they must be moved explicitly or they
			// would keep pointing at the old document.
			Iterator attributes = ((Element) descendant).getAttributes().iterator();
			try {
				while (attributes.hasNext()) {
					((Attr) attributes.next()).nodeDocument = newDocument;
				}
			} finally {
				if (ValueConverter.isInstanceOf(attributes, Disposable.class)) {
					((Disposable) attributes).dispose();
				}
			}
		}
		
		DomContext.getDefaultFactory().notifyDocumentChanged(descendant, newDocument);
		
		for (Node d = descendant.first; d != null; d = d.next) {
			adoptDescendantNode(d, newDocument);
		}
	}
	
	/**
	 * Structural equality. Two nodes are equal when they have the same type, the same
	 * type-specific fields, equal attributes in the same positions and equal children in the same
	 * order. Node types not listed in the switch are compared only by type and by their children.
	 */
	private static boolean isEqualNode(Node a, Node b) {
		if (ObjectUtils.referenceEquals(a, b)) return true;
		if (ObjectUtils.referenceEquals(a, null) || ObjectUtils.referenceEquals(b, null)) return false;
		
		// Only the low 16 bits of the type code are compared, which rejects mixed types before the
		// casts in the switch below.
		if ((a.getNodeType() & 0xFFFF) != (b.getNodeType() & 0xFFFF)) return false;
		
		switch (a.getNodeType()) {
			case Node.DOCUMENT_TYPE_NODE:
				DocumentType aDT = (DocumentType) a;
				DocumentType bDT = (DocumentType) b;
				if (
					!StringHelper.isEqualOrdinal(aDT.getName(), bDT.getName())
					|| !StringHelper.isEqualOrdinal(aDT.getPublicId(), bDT.getPublicId())
					|| !StringHelper.isEqualOrdinal(aDT.getSystemId(), bDT.getSystemId())
				) return false;
				break;
			case Node.ELEMENT_NODE:
				Element aE = (Element) a;
				Element bE = (Element) b;
				if (
					!StringHelper.isEqualOrdinal(aE.getNamespaceURI(), bE.getNamespaceURI())
					|| !StringHelper.isEqualOrdinal(aE.getPrefix(), bE.getPrefix())
					|| !StringHelper.isEqualOrdinal(aE.getLocalName(), bE.getLocalName())
					|| aE.getAttributes().getLength() != bE.getAttributes().getLength()
				) return false;
				break;
			case Node.ATTRIBUTE_NODE:
				Attr aA = (Attr) a;
				Attr bA = (Attr) b;
				if (
					!StringHelper.isEqualOrdinal(aA.getNamespaceURI(), bA.getNamespaceURI())
					|| !StringHelper.isEqualOrdinal(aA.getLocalName(), bA.getLocalName())
					|| !StringHelper.isEqualOrdinal(aA.getValue(), bA.getValue())
				) return false;
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				ProcessingInstruction aPI = (ProcessingInstruction) a;
				ProcessingInstruction bPI = (ProcessingInstruction) b;
				if (
					!StringHelper.isEqualOrdinal(aPI.getTarget(), bPI.getTarget())
					|| !StringHelper.isEqualOrdinal(aPI.getData(), bPI.getData())
				) return false;
				break;
			case Node.TEXT_NODE:
			case Node.COMMENT_NODE:
				CharacterData aCD = (CharacterData) a;
				CharacterData bCD = (CharacterData) b;
				if (!StringHelper.isEqualOrdinal(aCD.getData(), bCD.getData())) return false;
				break;
		}
		
		if (a.getNodeType() == Node.ELEMENT_NODE) {
			NamedNodeMap aM = ((Element) a).getAttributes();
			NamedNodeMap bM = ((Element) b).getAttributes();
			
			// Attributes are paired by index. Two elements with the same attributes stored in a
			// different order therefore compare as unequal.
			for (int i = 0; i < aM.getLength(); i++) {
				if (!isEqualNode(aM.get_Item(i), bM.get_Item(i))) return false;
			}
		}
		
		Node aC = a.first;
		Node bC = b.first;
		
		// Children are walked in lockstep. If b runs out first, bC becomes null and the recursive
		// call returns false. Example: a=[x], b=[] gives isEqualNode(x, null), which is false.
		while (aC != null) {
			if (!isEqualNode(aC, bC)) return false;
			aC = aC.next;
			bC = bC.next;
		}
		
		// Covers the opposite case, where b has extra children. Example: a=[x], b=[x, y] ends the
		// loop with bC=y, so the result is false.
		if (bC != null) return false;
		
		return true;
	}
	
	/**
	 * Throws a DOM exception when node cannot be placed under parent before child, where a null
	 * child means append. No tree state is changed before a throw.
	 */
	private static void ensurePreInsertionValidity(Node node, Node parent,
		Node child) {
		if (
			(parent.getNodeType() & 0xFFFF) != Node.DOCUMENT_NODE
				&& (parent.getNodeType() & 0xFFFF) != Node.DOCUMENT_FRAGMENT_NODE
				&& (parent.getNodeType() & 0xFFFF) != Node.ELEMENT_NODE
		) throw DomExceptions.hierarchyRequestError();
		
		// Rejects inserting node into itself or into one of its own descendants: the walk starts
		// at parent and goes up, and fails if it meets node.
		if (containsIncludingHostElements(node, parent)) throw DomExceptions.hierarchyRequestError();
		
		// The reference child must currently belong to this parent, otherwise NotFound is thrown.
		if (child != null && child.parent != parent) throw DomExceptions.notFoundError();
		
		if (
			(node.getNodeType() & 0xFFFF) != Node.DOCUMENT_FRAGMENT_NODE
				&& (node.getNodeType() & 0xFFFF) != Node.DOCUMENT_TYPE_NODE
				&& (node.getNodeType() & 0xFFFF) != Node.ELEMENT_NODE
				&& (node.getNodeType() & 0xFFFF) != Node.TEXT_NODE
				&& (node.getNodeType() & 0xFFFF) != Node.PROCESSING_INSTRUCTION_NODE
				&& (node.getNodeType() & 0xFFFF) != Node.COMMENT_NODE
		) throw DomExceptions.hierarchyRequestError();
		
		if (
			((node.getNodeType() == Node.TEXT_NODE) && (parent.getNodeType() == Node.DOCUMENT_NODE))
				|| ((node.getNodeType() == DOCUMENT_TYPE_NODE) && ((parent.getNodeType() & 0xFFFF) != Node.DOCUMENT_NODE))
		) throw DomExceptions.hierarchyRequestError();
		
		// Extra rules for a document parent: at most one element, at most one doctype, and the
		// doctype must come before the element.
		if (parent.getNodeType() == Node.DOCUMENT_NODE) {
			if (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) {
				// A fragment is refused if it holds two elements or any text. If it holds one
				// element, the same placement rules as for a bare element apply.
				if (
					node.hasMultipleChildrenOfType(Node.ELEMENT_NODE)
						|| node.hasChildOfType(Node.TEXT_NODE)
				) throw DomExceptions.hierarchyRequestError();
				else if (
					node.hasChildOfType(Node.ELEMENT_NODE)
						&& (
					(
					parent.hasChildOfType(Node.ELEMENT_NODE))
					|| (TypeChecks.isNodeOfType(child, Node.DOCUMENT_TYPE_NODE))
					|| ((child != null) && TypeChecks.isNodeOfType(child.next, Node.DOCUMENT_TYPE_NODE))
				)
				) throw DomExceptions.hierarchyRequestError();
			} else if (node.getNodeType() == Node.ELEMENT_NODE) {
				// An element is refused if the document already has an element, or if it would
				// land before the doctype. Landing before the doctype means child is the doctype
				// or child's next sibling is the doctype.
				if (
					parent.hasChildOfType(Node.ELEMENT_NODE)
						|| TypeChecks.isNodeOfType(child, Node.DOCUMENT_TYPE_NODE)
						|| ((child) != null && TypeChecks.isNodeOfType(child.next, Node.DOCUMENT_TYPE_NODE))
				) throw DomExceptions.hierarchyRequestError();
			} else if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
				// A doctype is refused if one already exists or if an element would come before
				// it. When appending (null child), any existing element makes the doctype land
				// after it.
				if (
					parent.hasChildOfType(Node.DOCUMENT_TYPE_NODE)
						|| (child != null && TypeChecks.isNodeOfType(child.previous, Node.ELEMENT_NODE))
						|| (child == null && parent.hasChildOfType(Node.ELEMENT_NODE))
				) throw DomExceptions.hierarchyRequestError();
			}
		}
	}
	
	/**
	 * Validates, adopts the node into the parent's document, links it, and returns the inserted
	 * node. Exactly one child-list record is queued for the parent by insert.
	 */
	private static Node preInsert(Node node, Node parent, Node child) {
		ensurePreInsertionValidity(node, parent, child);
		
		Node referenceNode = child;
		// If the anchor is the node itself, the next sibling becomes the anchor. Otherwise
		// insertNodeBefore(node, node) would make the node its own previous and next.
		if (referenceNode == node) referenceNode = node.next;
		
		parent.nodeDocument.adoptNode(node);
		insert(node, parent, referenceNode, false);
		
		return node;
	}
	
	/**
	 * Links node, or every child of a fragment node, before child, or at the end when child is
	 * null. When suppressObservers is false it queues one added-nodes record for parent.
	 */
	private static void insert(Node node, Node parent, Node child, boolean suppressObservers) {
		int count = node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE ? node.children.getLength() : 1;
		
		// The fragment's children are copied to an array before they are unlinked, because
		// unlinking clears the next links that the child list walks.
		Node[] nodes = node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE
			? ((DocumentFragment) node).getChildNodes().toArray() : new Node[] {node};
		
		if (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) {
			for (Node child1 : nodes) {
				// Fragment children are unlinked with suppressed records. A single record on the
				// fragment below then lists all of them as removed.
				remove(child1, node, true);
			}
			
			((DomContext) node.nodeDocument.getContext()).queueChildListMutation(node,
				MutationRecord.EMPTY_NODES, ManagedArray.asGenericList(nodes), null, null);
		}
		
		// The previous sibling is captured before linking, because after the first insertion
		// parent.last or child.previous would point to a new node.
		Node previous = child == null ? parent.last : child.previous;
		
		for (Node n : nodes) {
			if (child == null) parent.children.appendNode(n);
			else parent.children.insertNodeBefore(n, child);
			
			if (node.getNodeType() == Node.TEXT_NODE) {
				DomContext.getDefaultFactory().notifyNodeCreated(parent);
			}
			
			DomContext.getDefaultFactory().notifyNodeRemoved(n);
		}
		
		if (!suppressObservers) ((DomContext) node.nodeDocument.getContext())
			.queueChildListMutation(parent, ManagedArray.asGenericList(nodes),
				MutationRecord.EMPTY_NODES, previous, child);
		
		node.flags.setFlag(NodeFlag.CONNECTED);
	}
	
	/**
	 * Replaces child under parent with node, or with the contents of a fragment node, and returns
	 * the replaced child. It runs the same checks as pre-insertion, except that an existing
	 * element or doctype is allowed when it is the child being replaced.
	 */
	private static Node replace(Node child, Node node, Node parent) {
		if (
			(parent.getNodeType() & 0xFFFF) != Node.DOCUMENT_NODE
				&& (parent.getNodeType() & 0xFFFF) != Node.DOCUMENT_FRAGMENT_NODE
				&& (parent.getNodeType() & 0xFFFF) != Node.ELEMENT_NODE
		) throw DomExceptions.hierarchyRequestError();
		
		if (containsIncludingHostElements(node, parent)) throw DomExceptions.hierarchyRequestError();
		
		// Unlike pre-insertion, child is required here. Its parent is read without a null check.
		if (child.parent != parent) throw DomExceptions.notFoundError();
		
		if (
			(node.getNodeType() & 0xFFFF) != Node.DOCUMENT_FRAGMENT_NODE
				&& (node.getNodeType() & 0xFFFF) != Node.DOCUMENT_TYPE_NODE
				&& (node.getNodeType() & 0xFFFF) != Node.ELEMENT_NODE
				&& (node.getNodeType() & 0xFFFF) != Node.TEXT_NODE
				&& (node.getNodeType() & 0xFFFF) != Node.PROCESSING_INSTRUCTION_NODE
				&& (node.getNodeType() & 0xFFFF) != Node.COMMENT_NODE
		) throw DomExceptions.hierarchyRequestError();
		
		if (
			((node.getNodeType() == Node.TEXT_NODE) && (parent.getNodeType() == Node.DOCUMENT_NODE))
				|| ((node.getNodeType() == Node.DOCUMENT_TYPE_NODE)
				&& ((parent.getNodeType() & 0xFFFF) != Node.DOCUMENT_NODE))
		) throw DomExceptions.hierarchyRequestError();
		
		if (parent.getNodeType() == Node.DOCUMENT_NODE) {
			if (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) {
				if (
					node.hasMultipleChildrenOfType(Node.ELEMENT_NODE)
						|| node.hasChildOfType(Node.TEXT_NODE)
				) throw DomExceptions.hierarchyRequestError();
				else if (
					node.hasChildOfType(Node.ELEMENT_NODE)
						&& (
					(
					parent.hasChildOfType(Node.ELEMENT_NODE)
						&& parent.getChildOfType(Node.ELEMENT_NODE) != child
				)
						|| TypeChecks.isNodeOfType(child.next, Node.DOCUMENT_TYPE_NODE)
				)
				) throw DomExceptions.hierarchyRequestError();
			} else if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (
					(parent.hasChildOfType(Node.ELEMENT_NODE)
						&& parent.getChildOfType(Node.ELEMENT_NODE) != child)
						|| TypeChecks.isNodeOfType(child.next, Node.DOCUMENT_TYPE_NODE)
				) throw DomExceptions.hierarchyRequestError();
			} else if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
				if (
					(parent.hasChildOfType(Node.DOCUMENT_TYPE_NODE)
						&& parent.getChildOfType(Node.DOCUMENT_TYPE_NODE) != child)
						|| TypeChecks.isNodeOfType(child.previous, Node.ELEMENT_NODE)
				) throw DomExceptions.hierarchyRequestError();
			}
		}
		
		// The anchor is taken from child's next sibling before any unlinking. If that sibling is
		// node itself, the anchor moves one further so node is never inserted before itself.
		Node referenceChild = child.next;
		if (referenceChild == node) referenceChild = node.next;
		
		// Captured now because remove() clears child's previous link.
		Node previousSibling = child.previous;
		
		parent.nodeDocument.adoptNode(node);
		
		IGenericList removedNodes = MutationRecord.EMPTY_NODES;
		// Removal is skipped when child has no parent by this point. In that case the record
		// reports no removed nodes.
		if (child.parent != null) {
			removedNodes = ManagedArray.asGenericList(new Node[] {child});
			remove(child, parent, true);
		}
		
		Node[] nodes = node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE
			? ((DocumentFragment) node).getChildNodes().toArray() : new Node[] {node};
		
		// Insertion and removal are both suppressed. The single record queued below carries the
		// added nodes, the removed child and the surrounding siblings.
		insert(node, parent, referenceChild, true);
		((DomContext) node.nodeDocument.getContext()).queueChildListMutation(parent,
			ManagedArray.asGenericList(nodes), removedNodes, previousSibling, referenceChild);
		return child;
	}
	
	/**
	 * Throws NotFound for a null child or for a child of another parent, and otherwise removes the
	 * child with a queued record.
	 */
	private static Node preRemove(Node child, Node parent) {
		if (child == null || child.parent != parent) throw DomExceptions.notFoundError();
		
		remove(child, parent, false);
		return child;
	}
	
	/**
	 * Unlinks node from parent, copies subtree observer registrations, optionally queues a removal
	 * record, and clears CONNECTED on node.
	 */
	private static void remove(Node node, Node parent, boolean suppressObserver) {
		// The document's iterators are told about the removal while node is still linked.
		parent.nodeDocument.getIterators().onNodeRemoved(node);
		
		// Siblings are saved before unlinkNode clears them, because the removal record needs them.
		Node previous = node.previous;
		Node next = node.next;
		
		parent.children.unlinkNode(node);
		DomContext.getDefaultFactory().notifyNodeMoved(node, parent);
		
		// Walks from parent up to the root. Each registration with subtree set is copied onto the
		// removed node with cloned options and a reference to its source registration, so those
		// observers still see the detached subtree.
		Iterator ancestors = AncestorIterable.ancestorsOf(parent).iterator();
		try {
			while (ancestors.hasNext()) {
				Node ancestor = (Node) ancestors.next();
				// Matches are gathered into a separate list before any are added to the node's
				// observer list.
				GenericList matched = new GenericList<>();
				Iterator registrations = ancestor.getRegisteredObservers().iterator();
				try {
					while (registrations.hasNext()) {
						ObserverList2.ObserverRegistration registration =
							(ObserverList2.ObserverRegistration) registrations.next();
						if (registration.options.getSubtree()) {
							matched.addItem(registration);
						}
					}
				} finally {
					if (ValueConverter.isInstanceOf(registrations, Disposable.class)) {
						((Disposable) registrations).dispose();
					}
				}
				
				Iterator matchedRegistrations = matched.iterator();
				try {
					while (matchedRegistrations.hasNext()) {
						ObserverList2.ObserverRegistration registration =
							(ObserverList2.ObserverRegistration) matchedRegistrations.next();
						
						node.getRegisteredObservers().add(
							registration.target, registration.options.Clone(), registration);
					}
				} finally {
					if (ValueConverter.isInstanceOf(matchedRegistrations, Disposable.class)) {
						((Disposable) matchedRegistrations).dispose();
					}
				}
			}
		} finally {
			if (ValueConverter.isInstanceOf(ancestors, Disposable.class)) {
				((Disposable) ancestors).dispose();
			}
		}
		
		if (!suppressObserver) ((DomContext) parent.nodeDocument.getContext())
			.queueChildListMutation(parent, MutationRecord.EMPTY_NODES, ManagedArray.asGenericList(new Node[] {node}),
				previous, next);
		
		if (node.getNodeType() == Node.TEXT_NODE) {
			DomContext.getDefaultFactory().notifyNodeCreated(parent);
		}
		
		node.flags.clearFlag(NodeFlag.CONNECTED);
	}
	
	/**
	 * Removes every child of parent and inserts node, or a fragment's contents, or nothing when
	 * node is null. One combined record is queued. Example: parent [a, b] with node x gives a
	 * record with added [x] and removed [a, b].
	 */
	public static void replaceAll(Node node, Node parent) {
		if (node != null) {
			parent.nodeDocument.adoptNode(node);
		}
		
		// Both lists are snapshotted before anything moves. After that the fragment's children and
		// the parent's children would already be relinked.
		Node[] removedNodes = parent.children.toArray();
		IGenericList addedNodes = node == null ? MutationRecord.EMPTY_NODES
			: ManagedArray.asGenericList(
			node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE ? node.children.toArray() : new Node[] {node});
		
		// Always removes the current first child, so the loop never reads a link that remove() has
		// just cleared.
		while (parent.first != null) {
			remove(parent.first, parent, true);
		}
		
		if (node != null) insert(node, parent, null, true);
		
		((DomContext) parent.nodeDocument.getContext()).queueChildListMutation(parent, addedNodes,
			ManagedArray.asGenericList(removedNodes), null, null);
	}
	
	/**
	 * Returns true when parent equals node or is any of node's ancestors. The walk starts at node
	 * itself.
	 */
	private static boolean containsIncludingHostElements(Node parent, Node node) {
		Iterator ancestors = AncestorIterable.ancestorsOf(node).iterator();
		try {
			while (ancestors.hasNext()) {
				if ((Node) ancestors.next() == parent) return true;
			}
			
			return false;
		} finally {
			if (ValueConverter.isInstanceOf(ancestors, Disposable.class)) {
				((Disposable) ancestors).dispose();
			}
		}
	}
	
	/**
	 * Copies node into document, or into node's own document when document is null. Attributes are
	 * always copied. Children are copied recursively only when cloneChildren is true.
	 */
	public static Node deepClone(Node node, HtmlDocument document, boolean cloneChildren) {
		if (document == null) {
			document = node.nodeDocument;
		}
		
		Node clone = null;
		
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// Elements are built here, before the switch, because the switch has no element case.
			// The attribute clones are appended onto the new element.
			clone = node.nodeDocument.createElementNS(
				((Element) node).getNamespaceURI(),
				node.getNodeName()
			);
			
			Iterator attributes = ((Element) node).getAttributes().iterator();
			try {
				while (attributes.hasNext()) {
					NamedNodeMap.append((Attr) deepClone((Attr) attributes.next(), document, cloneChildren),
						(Element) clone);
				}
			} finally {
				if (ValueConverter.isInstanceOf(attributes, Disposable.class)) {
					((Disposable) attributes).dispose();
				}
			}
		}
		
		switch (node.getNodeType()) {
			case Node.TEXT_NODE:
				clone = node.nodeDocument.createTextNode(((CharacterData) node).getData());
				break;
			case Node.COMMENT_NODE:
				clone = node.nodeDocument.createComment(((CharacterData) node).getData());
				break;
			case Node.ATTRIBUTE_NODE:
				Attr nodeA = (Attr) node;
				clone = node.nodeDocument.createAttributeNS(nodeA.getNamespaceURI(), nodeA.getNodeName());
				((Attr) clone).setValue(nodeA.getValue());
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				ProcessingInstruction nodePI = (ProcessingInstruction) node;
				clone = node.nodeDocument.createProcessingInstruction(nodePI.getTarget(),
					nodePI.getData());
				break;
			// A cloned document becomes the target document for all of its cloned descendants. Its
			// namespace is taken from the source's document element, or null when there is none.
			case Node.DOCUMENT_NODE:
				HtmlDocument nodeD = (HtmlDocument) node;
				clone = nodeD.getImplementation().createDocument(
					nodeD.getDocumentElement() == null ? null : nodeD.getDocumentElement().getNamespaceURI(),
					null,
					null
				);
				break;
			case Node.DOCUMENT_TYPE_NODE:
				DocumentType nodeDT = (DocumentType) node;
				clone = node.nodeDocument.createDocumentType(nodeDT.getName(), nodeDT.getPublicId(),
					nodeDT.getSystemId(), nodeDT.getInternalSubset());
				break;
			case Node.DOCUMENT_FRAGMENT_NODE:
				clone = node.nodeDocument.createDocumentFragment();
				break;
		}
		
		// Whichever document created the clone, its nodeDocument is overwritten with the target
		// document.
		if (clone != null) {
			if (TypeChecks.isNodeOfType(clone, Node.DOCUMENT_NODE)) {
				document = ((HtmlDocument) clone);
				clone.nodeDocument = document;
			} else {
				clone.nodeDocument = document;
			}
		}
		
		DomContext.getDefaultFactory().notifyNodeInserted(clone, node, document, cloneChildren);
		
		if (cloneChildren) {
			for (Node nodeChild : node.children) {
				// Cloned children are appended with appendNode directly. This skips the validity
				// checks, the adoption step and the mutation records.
				clone.children.appendNode(deepClone(nodeChild, document, cloneChildren));
			}
		}
		
		return clone;
	}
	
	/**
	 * A null document is accepted only when this node is itself an HtmlDocument, which then
	 * becomes its own document. Any other node with a null document fails the precondition check.
	 */
	protected Node(
		HtmlDocument nodeDocument
	) {
		if (nodeDocument == null) {
			nodeDocument = TypeChecks.isInstance(HtmlDocument.class, this)
				? (HtmlDocument) this : null;
		}
		
		this.nodeDocument = nodeDocument;
		
		Preconditions.check(this.nodeDocument != null, "Unknown type of node.");
		children = new ChildNodeList(this);
		setRegisteredObservers(new ObserverList2());
	}
	
	@Override
	protected void finalize()
		throws Throwable {
		super.finalize();
	}
	
	public ObserverList2 getRegisteredObservers() {
		return registeredObservers;
	}
	
	private void setRegisteredObservers(ObserverList2 value) {
		registeredObservers = value;
	}
	
	@DOMNameAttribute(name = "nodeType")
	public abstract int getNodeType();
	
	@DOMNameAttribute(name = "localName")
	public String getLocalName() {
		return localName;
	}
	
	@DOMNameAttribute(name = "localName")
	protected void setLocalName(String value) {
		localName = value;
	}
	
	@DOMNameAttribute(name = "namespaceURI")
	@DOMNullableAttribute
	public String getNamespaceURI() {
		return namespaceURI;
	}
	
	@DOMNameAttribute(name = "namespaceURI")
	@DOMNullableAttribute
	protected void setNamespaceURI(String value) {
		namespaceURI = value;
	}
	
	@DOMNameAttribute(name = "prefix")
	@DOMNullableAttribute
	public String getPrefix() {
		return prefix;
	}
	
	@DOMNameAttribute(name = "prefix")
	@DOMNullableAttribute
	public void setPrefix(String value) {
		prefix = value;
	}
	
	@DOMNameAttribute(name = "nodeName")
	public abstract String getNodeName();
	
	@DOMNameAttribute(name = "baseURI")
	public String getBaseURI() {
		// Returns null when there is no owning document, and otherwise the document's base URI.
		if (nodeDocument == null) {
			return null;
		}
		
		return nodeDocument.getBaseURI();
	}
	
	@DOMNameAttribute(name = "ownerDocument")
	@DOMNullableAttribute
	public HtmlDocument getOwnerDocument() {
		return nodeDocument;
	}
	
	@DOMNameAttribute(name = "parentNode")
	@DOMNullableAttribute
	public Node getParentNode() {
		return parent;
	}
	
	public void setParentNode(Node value) {
		parent = value;
	}
	
	@DOMNameAttribute(name = "parentElement")
	@DOMNullableAttribute
	public Element getParentElement() {
		// Returns the parent only when it is an element node. A document or fragment parent yields
		// null.
		if (parent == null) {
			return null;
		}
		
		if (parent.getNodeType() == Node.ELEMENT_NODE) {
			return ValueConverter.castTo(parent, Element.class);
		}
		
		return null;
	}
	
	@DOMNameAttribute(name = "hasChildNodes")
	public boolean hasChildNodes() {
		// Checks the first link directly instead of counting the list.
		return first != null;
	}
	
	@DOMNameAttribute(name = "childNodes")
	public NodeList getChildNodes() {
		return children;
	}
	
	@DOMNameAttribute(name = "firstChild")
	public Node getFirstChild() {
		return first;
	}
	
	@DOMNameAttribute(name = "lastChild")
	public Node getLastChild() {
		return last;
	}
	
	@DOMNameAttribute(name = "previousSibling")
	public Node getPreviousSibling() {
		return previous;
	}
	
	@DOMNameAttribute(name = "nextSibling")
	public Node getNextSibling() {
		return next;
	}
	
	/**
	 * Base defaults: no attributes, no value and no text content. The setters ignore their input.
	 */
	@DOMNameAttribute(name = "attributes")
	public NamedNodeMap getAttributes() {
		return null;
	}
	
	@DOMNameAttribute(name = "hasAttributes")
	public boolean hasAttributes() {
		return false;
	}
	
	@DOMNameAttribute(name = "nodeValue")
	public String getNodeValue() {
		return null;
	}
	
	@DOMNameAttribute(name = "nodeValue")
	public void setNodeValue(String value) {}
	
	@DOMNameAttribute(name = "textContent")
	public String getTextContent() {
		return null;
	}
	
	@DOMNameAttribute(name = "textContent")
	public void setTextContent(String value) {}
	
	/**
	 * Returns the same live ChildNodeList object as getChildNodes.
	 */
	@MethodAlias(
		name = "ChildNodesInternal"
	)
	public final NodeList getChildNodesInternal() {
		return children;
	}
	
	@DOMNameAttribute(name = "normalize")
	public void normalize() {
		// 4 selects text nodes only
		ITreeWalker walker = nodeDocument.createTreeWalker(this,
			4L,
			null);
		
		// An empty text node is removed once the walker has moved past it. Otherwise every directly following text sibling
		// is merged into it and then removed. For example, "a", "b", "c" become one node "abc".
		Text empty = null;
		// Each pass first drops the empty node that was deferred on the previous pass, and only
		// then examines the new current node.
		while (walker.nextNode() != null) {
			if (empty != null) empty.parent.removeChild(empty);
			empty = null;
			Text node = (Text) walker.getCurrentNode();
			
			int count = node.getLength();
			
			if (count == 0) {
				empty = node;
				continue;
			}
			
			TextBuilder text = new TextBuilder();
			
			Node sibling;
			// The next sibling is read again after each removal. The loop stops at the first
			// sibling that is not a text node or at the end of the list.
			while ((sibling = node.getNextSibling()) != null && sibling.getNodeType() == Node.TEXT_NODE) {
				Text siblingText = (Text) sibling;
				
				text.append(siblingText.getData());
				count += siblingText.getLength();
				
				node.parent.removeChild(sibling);
			}
			
			// All the collected sibling text is appended to the end of the node in one replaceData
			// call.
			node.replaceData(node.getLength(), 0, text.toString());
		}
		
		// An empty text node found last is still pending when the walker ends, so it is removed
		// here.
		if (empty != null) empty.parent.removeChild(empty);
	}
	
	@DOMNameAttribute(name = "cloneNode")
	public Node cloneNode(@DOMParameterAttribute(name = "deep", optional = true) boolean deep) {
		// The clone goes into this node's own document.
		return deepClone(this, null, deep);
	}
	
	@DOMNameAttribute(name = "isEqualNode")
	public boolean isEqualNode(@DOMNullableAttribute Node otherNode) {
		return isEqualNode(this, otherNode);
	}
	
	@DOMNameAttribute(name = "isSameNode")
	public boolean isSameNode(Node otherNode) {
		return ObjectUtils.referenceEquals(this, otherNode);
	}
	
	@DOMNameAttribute(name = "compareDocumentPosition")
	private short compareDocumentPosition(Node other) {
		throw new NotSupportedException();
	}
	
	@DOMNameAttribute(name = "lookupPrefix")
	public String lookupPrefix(@DOMNullableAttribute String namespaceURI) {
		return NamespaceLookup.lookupPrefix(this, namespaceURI);
	}
	
	@DOMNameAttribute(name = "lookupNamespaceURI")
	@Override
	public String lookupNamespaceURI(@DOMNullableAttribute String prefix) {
		return NamespaceLookup.lookupNamespaceURI(this, prefix);
	}
	
	@DOMNameAttribute(name = "isDefaultNamespace")
	public boolean isDefaultNamespace(@DOMNullableAttribute String namespaceURI) {
		return NamespaceLookup.isDefaultNamespace(this, namespaceURI);
	}
	
	@DOMNameAttribute(name = "insertBefore")
	public Node insertBefore(Node n, @DOMNullableAttribute Node child) {
		// Inserts n before child under this node. A null child appends. Returns n.
		return preInsert(n, this, child);
	}
	
	@DOMNameAttribute(name = "replaceChild")
	public Node replaceChild(Node n, @DOMNullableAttribute Node child) {
		// Returns the replaced child, not the new node.
		return replace(child, n, this);
	}
	
	@DOMNameAttribute(name = "removeChild")
	public Node removeChild(Node child) {
		return preRemove(child, this);
	}
	
	@DOMNameAttribute(name = "appendChild")
	public Node appendChild(Node newChild) {
		preInsert(newChild, this, null);
		return newChild;
	}
	
	@Override
	protected void dispose(boolean disposing) {
		// Each child is disposed before this node's own dispose runs.
		Node child = first;
		while (child != null) {
			child.dispose();
			child = child.next;
		}
		
		super.dispose(disposing);
	}
	
	/**
	 * Types are compared exactly, without the 16-bit mask used elsewhere.
	 */
	private boolean hasChildOfType(int type) {
		Node child = first;
		while (child != null) {
			if (child.getNodeType() == type) return true;
			child = child.next;
		}
		
		return false;
	}
	
	/**
	 * Returns the first child of the given type, or null. The replace checks use it to tell
	 * whether the existing element or doctype is the child being replaced.
	 */
	private Node getChildOfType(int type) {
		Node child = first;
		while (child != null) {
			if (child.getNodeType() == type) return child;
			child = child.next;
		}
		
		return null;
	}
	
	/**
	 * Stops as soon as a second match is seen. Example: children [element, text, element] return
	 * true at the third child.
	 */
	private boolean hasMultipleChildrenOfType(int type) {
		boolean hasOne = false;
		Node child = first;
		while (child != null) {
			if (child.getNodeType() == type) {
				if (hasOne) return true;
				hasOne = true;
			}
			
			child = child.next;
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		// Builds the node name followed by the node value in quotes.
		return StringHelper.format("{0}, Value=\"{1}\"", new Object[] {getNodeName(), getNodeValue()});
	}
	
	/**
	 * Named bit flags for a node. All instances share one registry, which the static block fills
	 * once.
	 */
	public static class NodeFlag
		extends FlagsBase {
		public static final int NODE_FIRST_CHILD;
		public static final int NODE_READ_ONLY;
		public static final int DETACHED;
		public static final int SUPPRESS_OBSERVERS;
		public static final int OBSERVER_SUPPRESSED;
		public static final int CONNECTED;
		public static final int DIRTY_VALUE_FLAG;
		public static final int DIRTY_CHECKEDNESS_FLAG;
		public static final int NODE_IS_SHAPE;
		public static final int NODE_IS_TEXT_CONTENT;
		public static final int NODE_IS_CONTAINER;
		public static final int NODE_IS_GRAPHICS;
		public static final int NODE_IS_DESCRIPTIVE_ELEMENT;
		public static final int NODE_NEVER_RENDERED;
		public static final int DELAYS_THE_LOAD_EVENT;
		public static final int READY_FOR_POST_LOAD_TASKS;
		public static final int COMPLETELY_LOADED;
		private static AtomicReference<FlagsBase.FlagsBuilder> sharedBuilder = new AtomicReference<>(null);
		/**
		 * Counts how many raises of DELAYS_THE_LOAD_EVENT are still outstanding on this node.
		 */
		private AtomicInteger loadDelayCount = new AtomicInteger();
		
		/**
		 * Builder access for subclasses. The no-argument constructor reads the shared builder,
		 * which the static initializer sets before any instance can be created.
		 */
		protected NodeFlag(FlagsBase.FlagsBuilder builder) {
			super(builder);
		}
		
		public NodeFlag() {
			super(sharedBuilder.get());
		}
		
		/**
		 * DELAYS_THE_LOAD_EVENT is counted. Any other flag is simply set.
		 */
		public void raiseFlag(int flag) {
			if (flag == DELAYS_THE_LOAD_EVENT) loadDelayCount.incrementAndGet();
			
			setFlag(flag);
		}
		
		/**
		 * Clears DELAYS_THE_LOAD_EVENT only when the count drops to zero. Example: raise, raise,
		 * lower leaves it set, and a second lower clears it. Other flags are never cleared by this
		 * method.
		 */
		public void lowerFlag(int flag) {
			if (flag == DELAYS_THE_LOAD_EVENT && loadDelayCount.decrementAndGet() == 0) {
				clearFlag(flag);
			}
		}
		
		static {
			// Each register call assigns the next flag id, so the order of these lines fixes every
			// constant's value.
			FlagsBase.FlagsBuilder aBuilder = new FlagsBase.FlagsBuilder();
			NODE_FIRST_CHILD = aBuilder.register("NODE_FIRST_CHILD");
			NODE_READ_ONLY = aBuilder.register("NODE_READ_ONLY");
			DETACHED = aBuilder.register("DETACHED");
			SUPPRESS_OBSERVERS = aBuilder.register("SUPPRESS_OBSERVERS");
			OBSERVER_SUPPRESSED = aBuilder.register("OBSERVER_SUPPRESSED");
			CONNECTED = aBuilder.register("CONNECTED");
			DIRTY_VALUE_FLAG = aBuilder.register("DIRTY_VALUE_FLAG");
			DIRTY_CHECKEDNESS_FLAG = aBuilder.register("DIRTY_CHECKEDNESS_FLAG");
			NODE_IS_SHAPE = aBuilder.register("NODE_IS_SHAPE");
			NODE_IS_TEXT_CONTENT = aBuilder.register("NODE_IS_TEXT_CONTENT");
			NODE_IS_CONTAINER = aBuilder.register("NODE_IS_CONTAINER");
			NODE_IS_GRAPHICS = aBuilder.register("NODE_IS_GRAPHICS");
			NODE_IS_DESCRIPTIVE_ELEMENT = aBuilder.register("NODE_IS_DESCRIPTIVE_ELEMENT");
			NODE_NEVER_RENDERED = aBuilder.register("NODE_NEVER_RENDERED");
			DELAYS_THE_LOAD_EVENT = aBuilder.register("DELAYS_THE_LOAD_EVENT");
			READY_FOR_POST_LOAD_TASKS = aBuilder.register("READY_FOR_POST_LOAD_TASKS");
			COMPLETELY_LOADED = aBuilder.register("COMPLETELY_LOADED");
			sharedBuilder.set(aBuilder);
		}
	}
	
	/**
	 * Iterable over a node and all of its ancestors. Each iterator() call asks the factory for a
	 * new AncestorIterator.
	 */
	private static class AncestorIterable
		implements FontFaceList<Node> {
		private Factory<IEnumerator2<Node>> ancestorsFactory;
		
		private AncestorIterable(
			Factory<IEnumerator2<Node>> ancestorsFactory) {
			this.ancestorsFactory = ancestorsFactory;
		}
		
		public static FontFaceList<Node> ancestorsOf(Node node) {
			return new AncestorIterable(new Factory<IEnumerator2<Node>>() {
				@Override
				public IEnumerator2<Node> invoke() {
					return createIterator();
				}
				
				public IEnumerator2<Node> createIterator() {
					return new AncestorIterator(node);
				}
			});
		}
		
		@Override
		public IEnumerator2<Node> iterator() {
			return ancestorsFactory.invoke();
		}
		
		// Yields the start node first, then each parent up to the root
		private static class AncestorIterator
			implements IEnumerator2 {
			private final Node start;
			private Node current;
			
			public AncestorIterator(Node start) {
				this.start = start;
			}
			
			@Override
			public void dispose() {}
			
			/**
			 * hasNext moves the position forward and next only reads it. Callers must call hasNext
			 * exactly once before each next, because a second hasNext call skips one ancestor.
			 */
			@Override
			public boolean hasNext() {
				if (current == null) {
					current = start;
					
					return true;
				}
				
				if (current.parent != null) {
					current = current.parent;
					
					return true;
				}
				
				return false;
			}
			
			@Override
			public void reset() {
				current = null;
			}
			
			public Node getCurrent() {
				return current;
			}
			
			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
			
			@Override
			public Object next() {
				return getCurrent();
			}
		}
	}
	
	/**
	 * Live view of the owner's child chain. It also does all relinking of the parent and sibling
	 * fields.
	 */
	private static class ChildNodeList
		extends NodeList {
		private final Node owner;
		
		public ChildNodeList(Node owner) {
			this.owner = owner;
		}
		
		/**
		 * Adds n at the end and sets its parent. n is assumed to be detached already, since its
		 * own next link is not cleared here.
		 */
		public void appendNode(Node n) {
			if (owner.first == null) {
				owner.first = n;
				owner.last = n;
			} else {
				Node last = owner.last;
				last.next = n;
				n.previous = last;
				owner.last = n;
			}
			
			n.parent = owner;
		}
		
		/**
		 * Links n just before the existing child before. Last never changes here because before
		 * stays after n. When before was first, n becomes first.
		 */
		public void insertNodeBefore(Node n, Node before) {
			Node previous = before.previous;
			n.previous = previous;
			n.next = before;
			
			if (previous != null) {
				previous.next = n;
			} else {
				owner.first = n;
			}
			
			before.previous = n;
			n.parent = owner;
		}
		
		/**
		 * Bypasses n in the chain, moves first or last when n was at either end, and then clears
		 * all three of n's own links.
		 */
		public void unlinkNode(Node n) {
			if (owner.first == n) {
				owner.first = n.next;
			}
			
			if (owner.last == n) {
				owner.last = n.previous;
			}
			
			if (n.previous != null) {
				n.previous.next = n.next;
			}
			
			if (n.next != null) {
				n.next.previous = n.previous;
			}
			
			n.next = null;
			n.previous = null;
			n.parent = null;
		}
		
		/**
		 * Walks from the first child, so each lookup takes time linear in the index. A negative or
		 * too large index returns null.
		 */
		@Override
		public Node get_Item(int index) {
			if (index < 0) {
				return null;
			}
			
			Node node = owner.first;
			while (node != null) {
				if (index == 0) return node;
				else {
					--index;
					node = node.next;
				}
			}
			
			return null;
		}
		
		/**
		 * Counts by walking the whole chain on every call. Loops that call it each iteration do
		 * quadratic work.
		 */
		@Override
		public int getLength() {
			int l = 0;
			Node node = owner.first;
			while (node != null) {
				++l;
				node = node.next;
			}
			
			return l;
		}
		
		@Override
		public IEnumerator2<Node> iterator() {
			return new ChildIterator(owner);
		}
		
		private static class ChildIterator
			implements IEnumerator2 {
			private Node owner;
			private Node current;
			
			public ChildIterator(Node owner) {
				this.owner = owner;
			}
			
			@Override
			public void dispose() {
				owner = null;
			}
			
			/**
			 * The first call loads the first child. Later calls move forward only when a next
			 * sibling exists, so at the end the position stays on the last child and hasNext keeps
			 * returning false.
			 */
			@Override
			public boolean hasNext() {
				if (current == null) {
					current = owner.first;
					if (current == null) return false;
					
					return true;
				}
				
				if (current.next == null) return false;
				
				current = current.next;
				return true;
			}
			
			@Override
			public void reset() {
				current = null;
			}
			
			public Node getCurrent() {
				return current;
			}
			
			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
			
			/**
			 * Returns the position that the previous hasNext call set.
			 */
			@Override
			public Object next() {
				return getCurrent();
			}
		}
	}
}
