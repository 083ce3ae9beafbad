/*
 * Abstract node kind that rewrites a template. buildWalk steps an ItemListBuilder through the
 * template's positions and offers each position to the given nodes in array order. It copies the
 * current item to the output unless a node took it and the builder reports it handled.
 * buildTemplate starts such a walk over a whole template with offset -1, so nodes are tried at
 * every depth. Subclasses claim positions by overriding build; the base version returns false and
 * so claims nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout9;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.template.Options;
import com.belvovio.metadata.internal.c.a.pd.internal.template.Template;

public abstract class BuilderNode extends Node2 implements Buildable
{
    public BuilderNode(String name, int min, int max, int link, DxfHeaderKey hkey) {
        super(name, min, max, link, hkey);
    }

    /**
     * With a negative offset, nodes are tried at every position. Otherwise they are tried only
     * where the depth equals the starting depth plus offset, and the first success there stops all
     * later matching. Example: start depth 2 and offset 1 means only depth-3 positions are
     * offered, until one node returns true.
     */
    public static Template buildWalk(ItemListBuilder builder, BuilderNode[] nodes, int offset)
    {
        int deep = builder.depth();
        // Once set, this stays true for the rest of the walk, yet later items are still emitted.
        boolean notClosedNodes = false;
        while (builder.hasNext())
        {
            boolean skipped = false;
            if (!notClosedNodes && builder.canMatch())
            {
                for (int i = 0, s = nodes.length; !skipped && i < s; i++)
                {
                    if (offset < 0)
                    {
                        skipped = builder.process(nodes[i]);
                    }
                    else if (builder.depth() == deep + offset)
                    {
                        skipped = builder.process(nodes[i]);
                        if (skipped)
                        {
                            notClosedNodes = true;
                        }
                    }
                }
            }

            // A position is copied through when no node took it, or when a node took it but the
            // builder does not report it handled, so it is not dropped.
            if (!skipped || !builder.isHandled())
            {
                builder.emitCurrent();
            }

            builder.advance();
        }

        return builder.build();
    }

    public static Template buildTemplate(Template stage, String spaceOpt, String quoteOpt, String flowOpt, BuilderNode[] nodes, Options options)
    {
        return buildWalk(new ItemListBuilder(stage, spaceOpt, quoteOpt, flowOpt, options), nodes, -1);
    }

    @Override
    public int getKind()
    {
        return NodeTypes.BUILDER;
    }

    @Override
    public String getDisplayName()
    {
        return textQuoteTrie.nameOf(this.getId());
    }

    @Override
    public boolean isSameKind(Node2 node)
    {
        return ValueConverter.isInstanceOf(node, BuilderNode.class);
    }

    @Override
    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public boolean build(ItemListBuilder builder)
    {
        // Returning false makes buildWalk emit the position unchanged.
        return false;
    }
}
