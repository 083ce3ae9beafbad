package com.belvovio.metadata.internal.xml.node;

import com.belvovio.metadata.internal.core.lib.layout.Collections.Generic.Stack;
import com.belvovio.metadata.internal.core.lib.layout.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.core.lib.layout.internal.data.ExtraData;
import com.belvovio.metadata.internal.core.lib.layout.internal.host.AngleRange;
import com.belvovio.metadata.internal.core.lib.layout.internal.iteration.NodeCursor;
import com.belvovio.metadata.internal.core.lib.layout.internal.location.LocationSnapshot;
import com.belvovio.metadata.internal.core.lib.layout.internal.location.SourceAttributes;
import com.belvovio.metadata.internal.core.lib.layout.internal.location.SourceLocation;
import com.belvovio.metadata.internal.core.lib.layout.internal.meta.NodeInfo;
import com.belvovio.metadata.internal.core.lib.layout.internal.names.AttributeList;
import com.belvovio.metadata.internal.core.lib.layout.internal.names.Dimensions;
import com.belvovio.metadata.internal.core.lib.layout.internal.region.RegionStyle;
import com.belvovio.metadata.internal.core.lib.layout.internal.traversal.StackItem;
import com.belvovio.metadata.internal.core.lib.layout.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.lib.layout.ms.System.StringHelper;

/**
 * Base of the FO node tree. Each node holds a reference to its parent and, once linked, to its
 * neighbours through a NodeLink. Visitor, document context and style are found by walking up
 * through the parents.
 */
public abstract class FoNode
        implements Cloneable {
    /**
     * A null parent marks a root. Any method that delegates to the parent must be overridden on a
     * root node.
     */
    public FoNode parent;

    protected FoNode(FoNode parent) {
        this.parent = parent;
    }

    /**
     * Holds a node's neighbours. It is created lazily by linkSiblings, so a node that was never
     * linked has a null link.
     */
    public static class NodeLink {
        /// <summary>
        /// Gets or sets next.
        /// </summary>
        public FoNode next;
        /// <summary>
        /// Gets or sets previous.
        /// </summary>
        public FoNode previous;
    }

    /// <summary>
    /// Child nodes iterator.
    /// </summary>
    public interface NodeIterator
            extends NodeCursor<FoNode> {

        /// <summary>
        /// Gets the first.
        /// </summary>
        FoNode getFirst();

        /// <summary>
        /// Gets the last.
        /// </summary>
        FoNode getLast();
    }

    /// <summary>
    /// Gets or sets node link.
    /// </summary>
    public NodeLink link;
    /// <summary>
    /// Source location of this node.
    /// </summary>
    public SourceLocation scope;

    /**
     * Empty hook. Subclasses override it to react to a node state.
     */
    public void onNode(NodeState info) {
    }

    /**
     * A null scope is ignored and keeps the current value. A non-null scope is wrapped in a
     * LocationSnapshot, so the node keeps its own snapshot rather than the caller's object.
     */
    public final void setScope(SourceLocation scope) {
        if (scope != null) {
            this.scope = new LocationSnapshot(scope);
        }
    }

    /**
     * Returns the stored snapshot, or null if no non-null scope was ever set.
     */
    public final SourceLocation getScope() {
        return scope;
    }

    /// <summary>
    /// Gets the visitor object.
    /// </summary>
    public NodeVisitor getVisitor() {
        // Delegates to the parent. A root node that does not override this throws
        // NullPointerException.
        return this.parent.getVisitor();
    }

    /// <summary>
    /// Gets the document context.
    /// </summary>
    public DocumentContext getDocumentContext() {
        // Delegates to the parent, with the same rule for roots as getVisitor.
        return this.parent.getDocumentContext();
    }

    /**
     * Reads the flag from the document context, so it needs a reachable context, usually through
     * the parent chain.
     */
    protected boolean checkFlag() {
        return this.getDocumentContext().getFlag();
    }

    /// <summary>
    /// Gets the document instance.
    /// </summary>
    public final AngleRange getDocument() {
        // Goes through the visitor. This fails if the visitor was built with the no-argument
        // constructor, whose document is null.
        return this.getVisitor().getDocumentRef();
    }

    public void emit(String eventData, SourceLocation nodeData, SourceAttributes errorInfo, NodeState visual) {
    }

    /**
     * The default returns null. Callers must handle null unless a subclass overrides this.
     */
    public NodeState onVisit(NodeState outer, NodeVisitor visitor) {
        return null;
    }

    public void emit(SourceLocation eventExtraData, String nodeData, String item) {
    }

    /**
     * Static helper that dispatches to the overridable three-argument emit on the given node.
     */
    public static void emit(FoNode node, SourceLocation context, String eventData, String visual) {
        node.emit(context, eventData, visual);
    }

    protected final void charactersInRange(char[] range, int start, int length, NodeState ev, SourceLocation info) {
    }

    /**
     * The third argument passed on is an end offset, not a length. For example, start 4 and length
     * 3 pass 7.
     */
    public void onCharacters(char[] range, int start, int length, NodeState ev, SourceLocation error) {
        charactersInRange(range, start, start + length, ev, error);
    }

    /// <summary>
    /// Called when the node start.
    /// </summary>
    public void onStart() {
    }

    /// <summary>
    /// Called when the node is finished.
    /// </summary>
    public void finish() {
        // Finishing runs only the onFinish hook. Subclasses that override finish should call
        // onFinish themselves.
        onFinish();
    }

    public void onChildRemoved(FoNode removedNode) {
    }

    public void onChildAdded(FoNode addedNode) {
    }

    public void onFinish() {
    }

    /// <summary>
    /// Gets the parent FO node.
    /// </summary>
    public final FoNode getParent() {
        return parent;
    }

    /**
     * Null means no children. visitChildren treats null as an empty child list.
     */
    public NodeIterator getChildIterator() {
        return null;
    }

    public NodeIterator getChildIteratorFor(FoNode child) {
        return null;
    }

    /**
     * Returns a marker built from the character '\0'.
     */
    public ModuleContext createMarker() {
        return new CharModuleContext('\0');
    }

    /**
     * Maps only four known namespace URIs to fixed prefixes. Any other URI, including null, gives
     * null.
     */
    public static String getPrefixForNamespace(String nsUri) {
        if (StringHelper.areEqual(nsUri, "http://www.w3.org/1999/XSL/Format")) {
            return "fo";
        } else if (StringHelper.areEqual(nsUri, "http://xmlgraphics.apache.org/fop/extensions")) {
            return "fox";
        } else if (StringHelper.areEqual(nsUri, "http://xmlgraphics.apache.org/fop/internal")) {
            return "foi";
        } else if (StringHelper.areEqual(nsUri, "http://www.w3.org/2000/svg")) {
            return "svg";
        } else {
            return null;
        }
    }

    /**
     * For example, the XSL-FO namespace with "block" gives "fo:block". An unknown URI gives a
     * descriptive text that names both the URI and the local name.
     */
    public static String formatQualifiedName(String nsUri, String localName) {
        String pfx = getPrefixForNamespace(nsUri);
        if (pfx != null) {
            return StringHelper.concat(pfx, ":", localName);
        } else {
            return StringHelper.concat("(Namespace URI: \"", nsUri, "\", ", "Local Name: \"", localName, "\")");
        }
    }

    public final EventHandler getEventHandler() {
        // The handler is looked up from the document context each time it is needed, so every
        // report goes through getDocument.
        return QrCodeLocator.getHandler(this.getDocument().getContext());
    }

    protected final void emit(SourceLocation FoError, Dimensions errorInfo) {
        getEventHandler().report(this, getQualifiedName(), errorInfo, FoError);
    }

    protected final void emit(SourceLocation error, String errorName) {
        // The error name is always qualified with the XSL-FO namespace.
        emit(error, new Dimensions("http://www.w3.org/1999/XSL/Format", errorName));
    }

    protected final void emitNamed(SourceLocation error, String name, String value) {
        emit(error, name, value, false);
    }

    protected final void emit(SourceLocation error, String name, String value, boolean cancel) {
        getEventHandler().report(this, getQualifiedName(), name, value, cancel, error);
    }

    protected final void emitWithName(SourceLocation error, String name, String text) {
        emitQualified(error, getQualifiedName(), name, text, null);
    }

    /**
     * The prefix comes from the namespace passed as baseUri. A Dimensions object with a prefix is
     * built only for the four known namespaces.
     */
    protected final void emitQualified(SourceLocation error, String name, String baseUri, String text, String xmlLang) {
        String pfx = getPrefixForNamespace(baseUri);

        Dimensions errorInfo;
        if (pfx != null) {
            errorInfo = new Dimensions(baseUri, pfx, text);
        } else {
            errorInfo = new Dimensions(baseUri, text);
        }

        getEventHandler().report(this, name, errorInfo, xmlLang, error);
    }

    /**
     * The write helpers report against the node's own stored scope, which may be null.
     */
    protected final void writeText(String text) {
        getEventHandler().report(this, getQualifiedName(), text, false, scope);
    }

    protected final void writeFlag(String name, boolean text) {
        getEventHandler().report(this, getQualifiedName(), name, text, scope);
    }

    protected final void writeMarker(String name) {
        getEventHandler().report(this, getQualifiedName(), name, scope);
    }

    public static String describeError(SourceLocation error) {
        return StringHelper.concat("Error(", describeLocation(error), "): ");
    }

    /**
     * A null location gives "Unknown location". Otherwise the result is "line/column", for example
     * "12/5".
     */
    public static String describeLocation(SourceLocation error) {
        if (error == null) {
            return "Unknown location";
        }

        return StringHelper.concat(IntegerFormatter.format(error.getLine()), "/", IntegerFormatter.format(error.getColumn()));
    }

    /// <summary>
    /// Gets the current style.
    /// </summary>
    public RegionStyle getStyle() {
        // Delegates to the parent, with the same rule for roots as getVisitor.
        return this.parent.getStyle();
    }

    /// <summary>
    /// Gets the local name qualified with the value of <see cref="getNamespaceUri"/>.
    /// </summary>
    public final String getQualifiedName() {
        // The namespace URI itself is passed as the prefix, so the result is "uri:localName", or
        // the bare local name when the URI is null.
        return qualify(getNamespaceUri());
    }

    /// <summary>
    /// Qualifies the local name with a prefix.
    /// </summary>
    /// <param name="nsPrefix">
    /// Namespace prefix
    /// </param>
    /// <returns>
    /// "prefix:localName" when the prefix is not null; otherwise the local name.
    /// </returns>
    public final String qualify(String nsPrefix) {
        // A null prefix yields only the local name, with no colon.
        if (nsPrefix != null) {
            ByteStringBuilder builder = new ByteStringBuilder();
            builder.append(nsPrefix).append(':').append(getLocalName());
            return builder.toString();
        } else {
            return getLocalName();
        }
    }

    /// <summary>
    /// Gets the local name of the node.
    /// </summary>
    ///
    /// <returns>
    /// Local name.
    /// </returns>
    public abstract String getLocalName();

    /// <summary>
    /// Gets the namespace uri of the node.
    /// </summary>
    ///
    /// <returns>
    /// Namespace uri.
    /// </returns>
    public abstract String getNamespaceUri();

    /// <summary>
    /// Gets the prefix of the node.
    /// </summary>
    ///
    /// <returns>
    /// Prefix.
    /// </returns>
    public String getPrefix() {
        return null;
    }

    /// <summary>
    /// Gets the type of the node.
    /// </summary>
    ///
    /// <returns>
    /// Node type.
    /// </returns>
    public int getNodeType() {
        // The default node type is 0.
        return 0;
    }

    public final AttributeList getAttributeList() {
        // This is final and always returns null, so subclasses cannot supply an attribute list.
        return null;
    }

    /// <summary>
    /// Returns node meta data.
    /// </summary>
    public NodeInfo getNodeInfo() {
        return null;
    }

    /// <summary>
    /// Links the siblings.
    /// </summary>
    protected static void linkSiblings(FoNode firstSibling, FoNode secondSibling) {
        // Missing link holders are created on demand.
        if (firstSibling.link == null) {
            firstSibling.link = new NodeLink();
        }
        if (secondSibling.link == null) {
            secondSibling.link = new NodeLink();
        }
        // Only the next link of the first node and the previous link of the second node change.
        // Any previous neighbours keep their old links to these two nodes.
        firstSibling.link.next = secondSibling;
        secondSibling.link.previous = firstSibling;
    }

    public boolean isEnabled(int option) {
        return true;
    }

    /**
     * Processes the stack that contains visitor's stack items.
     *
     * @param stack Visitor's stack.
     */
    public final Stack<StackItem> processStack(Stack<StackItem> stack) {
        // If current node is enabled to get "enter" event,
        // then make sure that node's owner stack item is present.
        if (needsEnter()) {
            // This must run before the stack is peeked, so that an item pushed for this node
            // becomes the stackItem handed to visitChildren.
            ensureEntry(stack);
        }

        // Obtain top stack item.
        StackItem stackItem = (stack.size() > 0) ? stack.peek() : null;

        // Process child nodes.
        stack = visitChildren(stack, stackItem);

        // If current node is enabled to get "exit" event,
        // then make sure that node's owner stack item is present.
        if (needsExit()) {
            // Runs again after the children, because visiting them may have pushed items for other
            // nodes onto the top of the stack.
            ensureEntry(stack);
        }

        // The stack may be a different instance from the one passed in, because child processing
        // returns a stack. Callers must use the returned value.
        return stack;
    }

    /**
     * Processes child nodes with the specified visitor's stack.
     *
     * @param stack       Visitor's stack.
     * @param stackItem   Visitor's stack item which corresponds to the current node.
     * @return Visitor's stack.
     */
    protected Stack<StackItem> visitChildren(Stack<StackItem> stack, StackItem stackItem) {
        // Children are visited depth-first in iterator order, and each child receives the stack
        // returned by the previous child.
        NodeIterator iterator = getChildIterator();

        // A null iterator means there are no children to visit.
        while (iterator != null && iterator.moveNext()) {
            stack = iterator.getCurrent().processStack(stack);
        }

        return stack;
    }

    /**
     * Determines whether the node can have children.
     *
     * @return Return<b>True</b> if the node can have chilldren; otherwise, <b>false</b>.
     */
    public boolean canHaveChildren() {
        return false;
    }

    /**
     * Ensures that the current node is represented by specified visitor's stack item.
     * If necessary, new visitor stack item is created for the current node.
     *
     * @param stack Visitor's stack.
     * @return Visitor's stack item,
     */
    private StackItem ensureEntry(Stack<StackItem> stack) {
        StackItem entry = null;
        StackItem stackEntry = null;

        // If visitor's stack is empty,
        if (stack.size() == 0) {
            // then make sure stack item is added only if it's allowed.
            if (canHaveChildren()) {
                // On an empty stack, an item is pushed only for nodes that can have children. For
                // other nodes the stack stays empty and null is returned.
                stackEntry = new StackItem(this);
            }
        }
        // Otherwise, stack item should be added only if current node should
        // bound to stack item with lower depth.
        else {
            entry = stack.peek();
            // A new item is pushed when the top item has no owner, or when its owner is neither
            // this node nor one of its ancestors. A null top item pushes nothing.
            if (entry != null && (!entry.hasOwner() || !isAncestor(entry.getOwner(), this))) {
                stackEntry = new StackItem(this);
            }
        }

        // Returns either the newly pushed item or the existing top item.
        if (stackEntry != null) {
            // Added stack item should be pushed to the stack.
            stack.push(stackEntry);
        } else {
            // If stack entry is not added, then return found stack entry.
            stackEntry = entry;
        }

        // Return stack entry (whether it's specified one or added one).
        return stackEntry;
    }

    /**
     * Determines whether the node should get "enter" event.
     * @return <b>True</b> if "enter" event must be fired; otherwise, <b>false</b>.
     */
    private boolean needsEnter() {
        return isEnabled(13);
    }

    /**
     * Determines whether the node should get "exit" event.
     *
     * @return <b>True</b> if "exit" event must be fired; otherwise, <b>false</b>.
     */
    private boolean needsExit() {
        return isEnabled(3);
    }

    /**
     * Determines whether the specified node is deeper than the other one.
     *
     * @param ancestor Ancestor node.
     * @param node     Node which is checked.
     * @return <b>True</b> if specified node is a descendant of the specified acestor;
     * otherwise - <false>false</false>.
     */
    private static boolean isAncestor(FoNode ancestor, FoNode node) {
        // The walk starts at the node itself, so a node counts as its own ancestor.
        for (FoNode current = node; current != null; current = current.getParent()) {
            if (current == ancestor) {
                return true;
            }
        }
        return false;
    }

    public void setExtra(ExtraData extraData) {
        // The base class always throws. Only subclasses that override this accept extra data.
        throw new ColorProfileException();
    }

    protected Object cloneInternal() {
        try {
            // This is a shallow copy. Field values are the same references as in the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The copy is re-parented and unlinked from its siblings. Every other field stays shared with
     * the original through the shallow clone.
     */
    public FoNode cloneWithParent(FoNode parent, boolean copyContents) {
        FoNode nodeCopy = (FoNode) this.clone();
        nodeCopy.parent = parent;
        nodeCopy.link = null;
        return nodeCopy;
    }

    @Override
    protected Object clone()
    {
        return this.cloneInternal();
    }
}
