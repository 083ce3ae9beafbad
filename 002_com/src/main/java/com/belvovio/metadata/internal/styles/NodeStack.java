/*
 * Keeps a list of TreeNode values used as a stack whose top is the last element. addFirst inserts
 * at the bottom, and commonPrefixLength compares two stacks starting from the bottom.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import java.util.ArrayList;

final class NodeStack
{
    private ArrayList<TreeNode> stack = new ArrayList<TreeNode>();

    final void addLast(TreeNode node)
    {
        CollectionUtil.addAndGetIndex(stack, node);
    }

    /**
     * Needs a non-empty stack: when empty, peek gives null and removing index -1 throws.
     */
    final TreeNode pop()
	{
		TreeNode node = peek();
		stack.remove(stack.size() - 1);
		return node;
	}

    final TreeNode peek()
	{
        if (stack.size() > 0)
            return stack.get(stack.size() - 1);

		return null;
	}

    final void addFirst(TreeNode node)
    {
        stack.add(0, node);
    }

    final boolean contains(TreeNode node)
    {
        return stack.contains(node);
    }

    final int commonPrefixLength(NodeStack rhs)
    {
        int rv = Math.min(stack.size(), rhs.stack.size());

        for (int i = 0; i < rv; i++)
        {
            // Keys are compared with !=; for [a,b,c] against [a,b,d,e] the result is 2.
            if (get(i).getKey() != rhs.get(i).getKey())
                return i;
        }

        return rv;
    }

    final TreeNode get(int index)
    {
        return stack.get(index);
    }

    final int size()
    {
        return stack.size();
    }
}
