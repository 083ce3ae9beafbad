/*
 * Walks a DOM subtree and turns each node into calls on abstract hooks that subclasses implement
 * to produce markup. write stores the Output, visits the root recursively through visitNode and
 * visitChildren, and flushes only when the root was accepted. serialize wraps write with an
 * in-memory writer and returns the text it collected. An optional output filter can suppress whole
 * node kinds through one flag bit per kind, and single nodes through the result of filter(). The
 * error handler and other settings are read from the document's configuration when the writer is
 * built.
 */
package com.belvovio.metadata.internal.tablestyles.internal.writers;

import com.belvovio.metadata.internal.tablestyles.internal.nodes.TileArray;
import com.belvovio.metadata.internal.tablestyles.internal.output.ClutBase;
import com.belvovio.metadata.internal.tablestyles.internal.output.ModuleContext;
import com.belvovio.metadata.internal.tablestyles.internal.output.Output;
import com.belvovio.metadata.internal.tablestyles.internal.output.OutputException;
import com.belvovio.metadata.internal.tablestyles.internal.output.OutputFilter;
import com.belvovio.metadata.internal.tablestyles.internal.io.OutputWriter;
import com.belvovio.metadata.internal.tablestyles.internal.io.StringBuilderWriter;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssCData;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssComment;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssDeclaration;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssDoctype;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssEntity;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssNode;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssNotation;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssProcessingInstruction;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssSibling;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssText;
import com.belvovio.metadata.internal.tablestyles.internal.dom.ErrorHandler;
import com.belvovio.metadata.internal.tablestyles.internal.dom.MarkupConfig;
import com.belvovio.metadata.internal.tablestyles.internal.html.ParseError;
import com.belvovio.metadata.internal.xmldom.XhtmlDocumentLoader;
import com.belvovio.metadata.internal.tablestyles.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.util.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemEnvironment;

import java.util.Iterator;

/**
 * The base class for all writer implementations
 */
public abstract class MarkupWriter implements ModuleContext {
    /**
     * Supplies the Output objects that serialize writes into.
     */
    private ClutBase nodeFactory;
    private MarkupConfig config;
    /**
     * fail reports to this handler before it throws; when it is null, the error is only thrown.
     */
    private ErrorHandler errorHandler;
    /**
     * When this is null every node is written; when it is set, its flag bits and its per-node
     * results decide what is written.
     */
    private OutputFilter outputFilter;
    private boolean prettyPrint;
    private String lineSeparator;

    /**
     * write sets this field and writer() dereferences it, so a hook that calls writer() before any
     * write would fail with a NullPointerException.
     */
    private Output output;
    private XhtmlDocumentLoader context;

    /**
     * Reads the node factory, error handler and pretty-print setting from the document once, so a
     * later change to the document's configuration does not reach a writer that already exists.
     */
    protected MarkupWriter(XhtmlDocumentLoader context) {
        this.context = context;
        this.nodeFactory = TypeConverter.castTo(context.getDocument().getNodeFactory(), ClutBase.class);
        this.config = context.getDocument().getConfig();
        this.errorHandler = TypeConverter.castTo(config.getProperty("error-handler"), ErrorHandler.class);
        this.prettyPrint = TypeConverter.checkNotNull(config.getProperty("format-pretty-print"), boolean.class).booleanValue();
        this.lineSeparator = SystemEnvironment.getLineSeparator();
    }

    protected final OutputWriter writer() {
        return output.getWriter();
    }

    /**
     * Expands the document or its subtree, and writes it to the specified stream.
     *
     * @param node The starting document or subtree.
     * @param output The specific output.
     * @return True if the operation succeeded.
     */
    public final boolean write(CssSibling node, Output output) {
        // fail always throws, so a null output is never stored and nothing is written.
        if (output == null)
            fail("no-output-specified");

        this.output = output;

        // Results from descendants do not travel upward; only the root's outcome is returned, and
        // only that outcome decides whether to flush.
        boolean result = visitNode(node);
        if (result == true) {
            writer().flush();
        }

        return result;
    }

    // Filter result 2 rejects a node; 3 skips the node itself but may still write its children.
    private boolean visitNode(CssSibling node) {
        // Each case passes one node kind to its hook; when a filter is set and the flag bit for
        // that kind is clear, the node is rejected without calling filter(), for example text
        // needs bit 4 and comments need bit 0x80.
        switch (node.getNodeType()) {
        case 3:
            if (outputFilter != null) {
                if ((outputFilter.getFlags() & 4L) != 0L) {
                    // Leaf kinds treat result 3 the same as 2, because they have no children to
                    // write in their place.
                    switch (outputFilter.filter(node)) {
                    case 2:
                    case 3:
                        return false;
                    default:
                        visitText((CssText)node);
                        break;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                visitText((CssText)node);
            }
            break;
        case 8:
            if (outputFilter != null) {
                if ((outputFilter.getFlags() & 0x80L) != 0L) {
                    switch (outputFilter.filter(node)) {
                    case 2:
                    case 3:
                        return false;
                    default:
                        visitComment((CssComment)node);
                        break;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                visitComment((CssComment)node);
            }
            break;
        case 4:
            if (outputFilter != null) {
                if ((outputFilter.getFlags() & 8L) != 0L) {
                    switch (outputFilter.filter(node)) {
                    case 2:
                    case 3:
                        return false;
                    default:
                        visitCData((CssCData)node);
                        break;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                visitCData((CssCData)node);
            }
            break;
        case 9: {
                if (outputFilter != null) {
                    if ((outputFilter.getFlags() & 0x100L) != 0L) {
                        // For case 9, result 3 gets no special handling and falls to the default,
                        // so the children are written just as when the filter accepts the node.
                        switch (outputFilter.filter(node)) {
                        case 2:
                            return false;
                        default:
                            visitChildren(node);
                            break;
                        }
                    }
                    else {
                        // Likewise, a clear bit 0x100 writes none of this node's children.
                        return false;
                    }
                }
                else {
                    visitChildren(node);
                }
            }
            break;
        case 1: {
                // When castTo yields a TileArray, the single node from getNode() is written as the
                // content in place of the child list.
                TileArray rawNode = TypeConverter.castTo(node, TileArray.class);
                if (outputFilter != null) {
                    if ((this.outputFilter.getFlags() & 1L) != 0L) {
                        switch (this.outputFilter.filter(node)) {
                        // Result 3 leaves out this element's start and end tags but still writes
                        // its content and reports success; for example, a filtered <span>a</span>
                        // produces only a.
                        case 3:
                            if (rawNode == null) {
                                visitChildren(node);
                            }
                            else {
                                visitNode(rawNode.getNode());
                            }
                            return true;
                        case 2:
                            return false;
                        default:
                            // startElement and endElement surround the content, so a subclass can
                            // keep per-element state, such as a raw-text flag, between the two
                            // calls.
                            startElement((CssNode)node);
                            if (rawNode == null) {
                                visitChildren(node);
                            }
                            else {
                                visitNode(rawNode.getNode());
                            }
                            endElement((CssNode)node);
                            break;
                        }
                    }
                    else {
                        // A clear element bit rejects the element together with its whole subtree,
                        // because no child is visited.
                        return false;
                    }
                }
                else {
                    startElement((CssNode)node);
                    if (rawNode == null) {
                        visitChildren(node);
                    }
                    else {
                        visitNode(rawNode.getNode());
                    }
                    endElement((CssNode)node);
                }
            }
            break;
        case 5:
            if (outputFilter != null) {
                if ((outputFilter.getFlags() & 0x10L) != 0L) {
                    switch (outputFilter.filter(node)) {
                    case 2:
                    case 3:
                        return false;
                    default:
                        visitEntity((CssEntity)node);
                        break;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                visitEntity((CssEntity)node);
            }
            break;
        case 6:
            if (outputFilter != null) {
                if ((outputFilter.getFlags() & 0x20L) != 0L) {
                    switch (outputFilter.filter(node)) {
                    case 2:
                    case 3:
                        return false;
                    default:
                        visitProcessingInstruction((CssProcessingInstruction)node);
                        break;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                visitProcessingInstruction((CssProcessingInstruction)node);
            }
            break;
        case 11: {
                if (outputFilter != null) {
                    if ((outputFilter.getFlags() & 0x400L) != 0L) {
                        switch (outputFilter.filter(node)) {
                        // For case 11, result 3 still writes the children but reports false,
                        // whereas the element case reports true.
                        case 3:
                            visitChildren(node);
                            return false;
                        case 2:
                            return false;
                        default:
                            visitChildren(node);
                            break;
                        }
                    }
                    else {
                        return false;
                    }
                }
                else {
                    visitChildren(node);
                }
            }
            break;
        case 12:
            if (outputFilter != null) {
                if ((outputFilter.getFlags() & 0x800L) != 0L) {
                    switch (outputFilter.filter(node)) {
                    case 2:
                    case 3:
                        return false;
                    default:
                        visitDeclaration((CssDeclaration)node);
                        break;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                visitDeclaration((CssDeclaration)node);
            }
            break;
        case 7:
            if (outputFilter != null) {
                if ((outputFilter.getFlags() & 0x40L) != 0L) {
                    switch (outputFilter.filter(node)) {
                    case 2:
                    case 3:
                        return false;
                    default:
                        visitNotation((CssNotation)node);
                        break;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                visitNotation((CssNotation)node);
            }
            break;
        case 10:
            if (outputFilter != null) {
                if ((outputFilter.getFlags() & 0x200L) != 0L) {
                    switch (outputFilter.filter(node)) {
                    case 2:
                    case 3:
                        return false;
                    default:
                        visitDoctype((CssDoctype)node);
                        break;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                visitDoctype((CssDoctype)node);
            }
            break;
        // A node type not listed here writes nothing and still counts as success.
        default:
            break;
        }

        return true;
    }

    private void visitChildren(CssSibling node)
    {
        // A child that the filter rejects does not stop its siblings, because the result of
        // visitNode is ignored here.
        Iterator<CssSibling> it = node.getChildNodes().iterator();
        try{
            while (it.hasNext())
            {
                visitNode(it.next());
            }
        }
        finally {
            // Disposal happens in finally, so the iterator is released even when a hook throws
            // partway through the children.
            if (TypeConverter.isIterator(it, Disposable.class))
                ((Disposable)it).dispose();
        }
    }

    /**
     * Returns the textual representation of the specified subtree.
     *
     * @param node The document or the specific subtree node.
     * @return The textual representation of the document or specific subtree.
     */
    @Override
    public final String serialize(CssSibling node) {
        // Every call gets its own Output and buffer, so earlier writes do not affect it, although
        // write replaces the output field with this Output.
        Output out = nodeFactory.createOutput();

        try {
            ByteStringBuilder sb = new ByteStringBuilder();
            out.setWriter(new StringBuilderWriter(sb));

            // The boolean from write is not checked, and the text in sb is returned either way.
            this.write(node, out);

            return sb.toString();
        }
        finally {
            // Disposal runs in finally, so the Output is released even when write or fail throws.
            if (out != null)
                out.dispose();
        }
    }

    /**
     * visitNode calls these hooks, one for each node kind, and each one writes through writer()
     * while a write call is in progress.
     */
    protected abstract void visitDoctype(CssDoctype doctype);
    protected abstract void visitText(CssText textNode);
    protected abstract void visitComment(CssComment commentNode);
    protected abstract void visitCData(CssCData cdataNode);
    protected abstract void visitProcessingInstruction(CssProcessingInstruction pi);
    protected abstract void visitEntity(CssEntity entity);
    protected abstract void visitDeclaration(CssDeclaration declaration);
    protected abstract void visitNotation(CssNotation notation);
    
    /**
     * These are called as a pair around an element's content; neither runs when the filter's
     * result 3 leaves out the element's tags.
     */
    protected abstract void startElement(CssNode element);
    protected abstract void endElement(CssNode element);

    /**
     * Builds a fatal ParseError for messageId, reports it to the error handler when one is
     * configured, and then always throws OutputException, so no caller ever continues past fail.
     */
    protected final void fail(String messageId) {
        ParseError error = new ParseError((byte) 3, messageId, "fatal", null, null, null);

        if (errorHandler != null) {
            errorHandler.report(error);
        }

        throw new OutputException(82, messageId);
    }
}
