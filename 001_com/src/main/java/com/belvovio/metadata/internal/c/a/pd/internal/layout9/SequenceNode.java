/*
 * Performs the same guarded walk as BuilderNode, but it is driven by a Disposable walker and
 * returns the walker's boolean finish result instead of a template. traverseTemplate builds a
 * walker from the template, options, read version, address and port tables. It walks with extra
 * -1, so every rule is offered every position. Subclasses claim positions by overriding visit; the
 * base version returns false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout9;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.template.Options;
import com.belvovio.metadata.internal.c.a.pd.internal.template.Template;

public abstract class SequenceNode extends Node2 implements Traversable
{
    protected SequenceNode(String name, int min, int max, int link, DxfHeaderKey hkey) {
        super(name, min, max, link, hkey);
    }

    /**
     * With a negative extra, every rule is tried at every position. Otherwise rules are tried only
     * at the starting depth plus extra, and the first success stops matching for the rest of the
     * walk. Example: start depth 0 and extra 2 offer only depth-2 positions.
     */
    public static boolean traverse(Disposable walker, SequenceNode[] nodes, int extra)
    {
        int deep = walker.depth();
        boolean notClosedNodes = false;
        while (walker.hasNext())
        {
            boolean skipped = false;
            if (!notClosedNodes && walker.canMatch())
            {
                // Rules are tried in array order, and the first one that returns true ends the
                // loop for this position.
                for (int i = 0, s = nodes.length; !skipped && i < s; i++)
                {
                    if (extra < 0)
                    {
                        skipped = walker.process(nodes[i]);
                    }
                    else if (walker.depth() == deep + extra)
                    {
                        skipped = walker.process(nodes[i]);
                        if (skipped)
                        {
                            notClosedNodes = true;
                        }
                    }
                }
            }

            // An unmatched position, or a matched one the walker does not report handled, is still
            // emitted.
            if (!skipped || !walker.isHandled())
            {
                walker.emitCurrent();
            }

            walker.advance();
        }

        // The result is whatever finish reports, not whether any rule matched.
        return walker.finish();
    }

    public static boolean traverseTemplate(Template template, String spaceOpt, String quoteOpt, String flowOpt, int readVersion, SequenceNode[] rules, int[] address, int[][] ports, Options options)
    {
        return traverse(new Disposable(template, spaceOpt, quoteOpt, flowOpt, readVersion, address, ports, options), rules, -1);
    }

    @Override
    public int getKind()
    {
        return NodeTypes.SEQUENCE;
    }

    @Override
    public String getDisplayName()
    {
        return DictionaryEntry2.nameOf(this.getId());
    }

    @Override
    public boolean isSameKind(Node2 node)
    {
        return ValueConverter.isInstanceOf(node, SequenceNode.class);
    }

    @Override
    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public boolean visit(Disposable walker)
    {
        // Returning false makes traverse emit the position unchanged.
        return false;
    }
}
