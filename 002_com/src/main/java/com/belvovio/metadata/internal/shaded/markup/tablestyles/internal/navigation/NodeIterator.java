package com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.navigation;

import com.belvovio.metadata.internal.shaded.markup.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.traversal.NodeFilter;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.traversal.NodeWalker;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.dom.CssSibling;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.dom.ObjectDisposedException;

/**
 * Iterator style walker over sibling nodes.
 */
public class NodeIterator implements NodeWalker
{
    /**
     * Root to walk within.
     */
    private CssSibling root;

    /**
     * Node types to select.
     */
    private int flags;

    /**
     * Filter that allows or denies elements.
     */
    private NodeFilter filter;

    /**
     * Stored but never read by this class.
     */
    private boolean checkAncestors;

    /**
     * Current element.
     */
    private CssSibling current;

    /**
     * Value indicating whether the walker was disposed.
     */
    private boolean disposed;

    /**
     * Creates a new instance of {@link NodeIterator} class for
     * specified root node and filter.
     *
     * @param root Root node to walk under.
     * @param flags Node types to select.
     * @param filter Filter that allows or denies elements.
     * @param checkAncestors Value stored with the walker.
     */
    public NodeIterator(CssSibling root, int flags, NodeFilter filter, boolean checkAncestors)
    {
        if (root == null)
        {
            throw new ArgumentNullException("root");
        }
        this.root = root;
        this.flags = flags;
        this.filter = filter;
        this.checkAncestors = checkAncestors;
    }

    /**
     * Move to the next sibling matching filter criteria.
     *
     * @return First matching sibling element or null.
     */
    @Override
    public final CssSibling nextNode()
    {
        this.checkNotDisposed();
        // The first call starts at the root itself, and each later call resumes from the sibling
        // after the last match.
        CssSibling candidate = this.current == null ? this.root : this.current.getNextSibling();

        while (candidate != null)
        {
            if (NodeTypeMatcher.matches(candidate, this.flags))
            {
                if (this.filter == null)
                {
                    // The match is stored before it is returned, so the next call continues past
                    // it rather than returning it again.
                    return this.current = candidate;
                }
                if (this.filter.acceptNode(candidate) == 1)
                {
                    return this.current = candidate;
                }
            }
            candidate = candidate.getNextSibling();
        }

        // Here candidate is always null, so once no sibling matches, current stays on the last
        // match and a later call repeats the same search.
        return candidate;
    }

    /**
     * Move to the previous sibling matching filter criteria.
     *
     * @return First matching sibling element or null.
     */
    @Override
    public final CssSibling previousNode()
    {
        this.checkNotDisposed();
        // The first call starts at the root, so moving backward before any forward call begins at
        // the root and walks its earlier siblings.
        CssSibling candidate = this.current == null ? this.root : this.current.getPreviousSibling();

        while (candidate != null)
        {
            if (NodeTypeMatcher.matches(candidate, this.flags))
            {
                if (this.filter == null)
                {
                    return this.current = candidate;
                }
                if (this.filter.acceptNode(candidate) == 1)
                {
                    return this.current = candidate;
                }
            }
            candidate = candidate.getPreviousSibling();
        }

        // This is always null; current keeps the last match.
        return candidate;
    }

    /**
     * Marks the walker as disposed and discards the current element.
     */
    public final void invalidate()
    {
        // Clearing current here means that nothing can resume from a stale node, and every later
        // move throws.
        this.disposed = true;
        this.current = null;
    }

    /**
     * Checks whether current object was disposed, and
     * throws an exception if so.
     */
    private void checkNotDisposed()
    {
        if (this.disposed)
        {
            throw new ObjectDisposedException((byte) 11);
        }
    }

    /**
     * Releases all resources used by the {@link NodeIterator} object.
     */
    @Override
    public final void dispose()
    {
        this.invalidate();
    }
}
