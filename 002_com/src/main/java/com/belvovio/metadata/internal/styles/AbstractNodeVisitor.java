package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.Iterator;
import java.util.Map;

/// <summary>
/// Base class for visiting the nodes of a field
/// </summary>
abstract class AbstractNodeVisitor {
    private boolean ignoreLinks;
    private boolean skipInline;
    private boolean linkEnabled;
    private NodeSink sink;
    private com.belvovio.metadata.internal.styles.NodeWriter writer;
    private Map<DocNode, ElementRef> nodesById;
    private boolean insideBrackets;

    /// <summary>
    /// Initializes a new instance of the <see cref="com.belvovio.metadata.internal.styles.AbstractNodeVisitor" /> class.
    /// </summary>
    /// <param name="doc">The document.</param>
    /// <param name="ignoreLinks">if set to <c>true</c> [ignore links].</param>
    /// <param name="skipInline">if set to <c>true</c> [skip inline].</param>
    /// <param name="linkEnabled">if set to <c>true</c> [link enabled].</param>
    /// <param name="sink">The sink.</param>
    /// <param name="writer">The writer.</param>
    protected AbstractNodeVisitor(DocumentContext doc, boolean ignoreLinks, boolean skipInline, boolean linkEnabled, NodeSink sink, NodeWriter writer) {
        this.ignoreLinks = ignoreLinks;
        this.skipInline = skipInline;
        this.linkEnabled = linkEnabled;
        this.sink = sink;
        this.writer = writer;
        // The node map is built once from the document when the visitor is created, so nodes added
        // afterwards are not found by visitNode.
        this.nodesById = NodeMapFactory.createNodeMap(doc);
    }

    // Dispatch node

    /// <summary>
    /// Traverses the specified document.
    /// </summary>
    /// <param name="fieldStart">The field start node.</param>
    final void visitNode(FieldStart fieldStart) throws Exception {
        ElementRef node;

        // Field starts without a map entry are skipped quietly.
        if ((node = TypeCaster.tryGet(nodesById, fieldStart)) != null)
            dispatchNode(node);
    }

    /// <summary>
    /// Processes the element.
    /// </summary>
    /// <param name="elem">The element.</param>
    abstract void visitElement(ElementNode2 elem) throws Exception;

    /// <summary>
    /// Processes the document keyword.
    /// </summary>
    /// <param name="displayNode">The display node.</param>
    void visitKeyword(DisplayNode displayNode) throws Exception {
        // Type 13 ends a bracket region that dispatchNode opened, which turns bracket checks off
        // again.
        if (displayNode.getNodeType() == 13)
            insideBrackets = false;
        else
            switch (displayNode.getNodeType()) {
                // Types 3 and 72 only opened a reference when links were enabled, so they are
                // closed under the same condition to keep writes balanced.
                case 3:
                case 72:
                    if (linkEnabled)
                        writer.writeEnd();
                    break;
                // Type 88 always writes an anchor when dispatched, so it is always closed here.
                case 88:
                    writer.writeEnd();
                    break;
            }
    }

    /// <summary>
    /// Processes the document text.
    /// </summary>
    /// <param name="textNode">The text node.</param>
    abstract int visitText(TextFormField textNode) throws Exception;

    /// <summary>
    /// Determines whether this instance is a collectable node.
    /// </summary>
    /// <param name="element">The element.</param>
    /// <returns></returns>
    final boolean isCollectable(ElementRef element) {
        switch (element.getType()) {
            case 6:
            case 38:
            case 57:
                return true;
            // Type 37 is collected only inside brackets and only when links are not ignored.
            case 37:
                if (insideBrackets && !ignoreLinks)
                    return true;
                else
                    return false;
            case 70:
                return hasOnlyInlineChildren(element);
            default:
                return false;
        }
    }

    /// <summary>
    /// Determines whether this instance is a brackets text.
    /// </summary>
    /// <param name="text">The text.</param>
    /// <returns></returns>
    final boolean isBracketText(TextRun text) {
        FieldStart fieldStart;

        // The text must be inside brackets and its parent must be a type-37 field start before its
        // content is checked.
        if (!ignoreLinks && insideBrackets)
            if ((fieldStart = TypeCaster.tryCast(text.getParentNode(), FieldStart.class)) != null && fieldStart.getNodeType() == 37)
                return StringUtils.isBrackets(text.getText());

        return false;
    }

    /// <summary>
    /// Calls the correct function to handle an ElementRef.
    /// </summary>
    /// <param name="node">The node.</param>
    protected void dispatchNode(ElementRef node) throws Exception {
        switch (node.getNode().getNodeType()) {
            case 32:
            case 31:
                // Types 31 and 32 remove their parent node from the document rather than writing
                // anything.
                node.getNode().getParentNode().remove();
                break;
            case 33:
                // Type 33 has its result forced to "1".
                if (!("1").equals(node.getResult()))
                    node.setResult("1");
                break;
            case 88:
                AnchorNode entry = (AnchorNode) node;
                writer.writeAnchor(entry.getName(), entry.getTarget(), entry.getOptions(), false, false);
                break;
            case 3:
                if (linkEnabled) {
                    LinkNode hyperlink = (LinkNode) node;
                    // A link without an anchor points to "#nowhere" so a reference is still
                    // written.
                    String href = hyperlink.hasAnchor() ? StringUtils2.format("#{0}", hyperlink.getAnchor()) : StringUtils2.format("#{0}", "nowhere");
                    writer.writeReference(href, false, true);
                }
                break;
            case 72:
                if (linkEnabled) {
                    ReferenceNode hyperlink = (ReferenceNode) node;
                    String href = hyperlink.hasAnchor() ? StringUtils2.format("#{0}", hyperlink.getAnchor()) : StringUtils2.format("#{0}", "nowhere");
                    writer.writeReference(href, false, true);
                }
                break;
            // Opens the bracket region that visitKeyword closes.
            case 13:
                insideBrackets = true;
                break;
            case 50:
            case 51:
                sink.handleSeparator(node);
                break;
            case 57:
                sink.handleEnd(node);
                break;
            default:
                // Any other type reaches the sink only when it is inline.
                if (NodeTypes.isInline(node.getNode().getNodeType()))
                    sink.handleInline(node);
                break;
        }
    }

    /// <summary>
    /// Determines whether [has only inline children] [the specified field].
    /// </summary>
    /// <param name="field">The field.</param>
    /// <returns><c>true</c> if [has only inline children] [the specified field]; otherwise, <c>false</c>.</returns>
    protected final boolean hasOnlyInlineChildren(ElementRef field) {
        field.getType();

        // When inline skipping is set, no field counts as inline-only.
        if (skipInline)
            return false;

        FieldRange range = field.getFieldRange();
        for (Iterator iterator = range.iterator(); iterator.hasNext();) {
            DocNode n = (DocNode) iterator.next();
            // Any node of type 5, 6 or 7 in the range makes the field not inline-only; an empty
            // range counts as inline-only.
            if (n.getNodeType() == 5 || n.getNodeType() == 6 || n.getNodeType() == 7)
                return false;
        }
        return true;
    }
}
