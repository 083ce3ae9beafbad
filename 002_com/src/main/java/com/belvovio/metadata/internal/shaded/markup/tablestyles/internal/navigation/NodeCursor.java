/*
 * Cursor over the subtree under a fixed root that keeps one current node and moves it to the first
 * child, the last child, or the next node in document order. Each move tests candidates with
 * matches, which requires the node type to be selected by flags and, when a filter is set,
 * acceptNode to return 1. A move that finds nothing returns null and leaves current where it was.
 * After dispose, getCurrentNode, setCurrentNode and every move throw, while getRoot still answers.
 */
package com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.navigation;

import com.belvovio.metadata.internal.shaded.markup.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.traversal.CursorWalker;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.traversal.NodeFilter;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.dom.CssSibling;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.dom.ObjectDisposedException;

public class NodeCursor implements CursorWalker
{
    private CssSibling root;

    private int flags;

    private NodeFilter filter;

    private boolean checkAncestors;

    private CssSibling current;

    private boolean disposed;

    public NodeCursor(CssSibling root, int flags, NodeFilter filter, boolean checkAncestors)
    {
        if (root == null)
        {
            throw new ArgumentNullException("root");
        }
        this.root = root;
        this.flags = flags;
        this.filter = filter;
        this.checkAncestors = checkAncestors;
        // The cursor starts on the root even if the root itself would fail matches.
        this.current = root;
    }

    @Override
    public final CssSibling getRoot()
    {
        return this.root;
    }

    private boolean matches(CssSibling node)
    {
        if (!NodeTypeMatcher.matches(node, this.flags))
        {
            return false;
        }
        if (this.filter != null)
        {
            return this.filter.acceptNode(node) == 1;
        }
        return true;
    }

    @Override
    public final CssSibling getCurrentNode()
    {
        this.checkNotDisposed();
        return this.current;
    }

    @Override
    public final void setCurrentNode(CssSibling current)
    {
        this.checkNotDisposed();
        // Only a node that passes the same type and filter test as the moves may become current;
        // anything else throws.
        if (current == null || !this.matches(current))
        {
            throw new ObjectDisposedException((byte) 9);
        }
        this.current = current;
    }

    @Override
    public final CssSibling firstChild()
    {
        this.checkNotDisposed();
        CssSibling candidate = this.current.getFirstChild();
        // Scans children left to right and stops at the first match; grandchildren are not
        // examined.
        while (candidate != null && !this.matches(candidate))
        {
            candidate = candidate.getNextSibling();
        }
        if (candidate != null)
        {
            this.current = candidate;
        }
        return candidate;
    }

    @Override
    public final CssSibling lastChild()
    {
        this.checkNotDisposed();
        CssSibling candidate = this.current.getLastChild();
        while (candidate != null && !this.matches(candidate))
        {
            candidate = candidate.getPreviousSibling();
        }
        if (candidate != null)
        {
            this.current = candidate;
        }
        return candidate;
    }

    @Override
    public final CssSibling nextNode()
    {
        this.checkNotDisposed();
        // Walks in preorder starting after current, so current itself is never returned again. A
        // node that fails matches is still descended into, so its matching descendants can be
        // returned.
        CssSibling candidate = this.current;

        while (candidate != null)
        {
            if (candidate.getFirstChild() != null)
            {
                candidate = candidate.getFirstChild();
            }
            else if (candidate == this.root)
            {
                return null;
            }
            else if (candidate.getNextSibling() != null)
            {
                candidate = candidate.getNextSibling();
            }
            else
            {
                // climb up until an ancestor below the root has a next sibling
                while (true)
                {
                    if (candidate == null)
                    {
                        break;
                    }
                    // Example: root R has children A (holding B) and C. From B the climb finds A's
                    // next sibling, C. From C the parent is R, so the walk ends with null.
                    if (candidate.getParentNode() == this.root || candidate.getParentNode() == null)
                    {
                        return null;
                    }
                    if (candidate.getParentNode().getNextSibling() != null)
                    {
                        candidate = candidate.getParentNode().getNextSibling();
                        break;
                    }
                    candidate = candidate.getParentNode();
                }
            }
            if (candidate != null && this.matches(candidate))
            {
                break;
            }
        }

        if (candidate != null)
        {
            this.current = candidate;
        }
        return candidate;
    }

    private void checkNotDisposed()
    {
        if (this.disposed)
        {
            throw new ObjectDisposedException((byte) 11);
        }
    }

    @Override
    public final void dispose()
    {
        // Clearing current drops the reference into the tree, while the root is kept for getRoot.
        this.disposed = true;
        this.current = null;
    }

}
