package com.aspose.messages;

import java.util.Iterator;

final class DepthFirstIterator extends BaseIterator<TreeNode> {
    // Iterators over the sibling lists still to be visited; the top one is the current level.
    private final com.aspose.tasks.private_.collections.Stack<Iterator<TreeNode>> pendingIterators = new com.aspose.tasks.private_.collections.Stack<>();

    public DepthFirstIterator(TreeNode task) {
        this(task, true);
    }

    public DepthFirstIterator(TreeNode task, boolean includeRoot) {
        Iterable<TreeNode> iterable = includeRoot
                ? com.aspose.tasks.private_.convert.SystemArray.asList(new TreeNode[]{task})
                : task.getChildren();
        this.pendingIterators.push(iterable.iterator());
    }

    // Moves to the next node in depth-first order and reports whether one was found.
    @Override
    public boolean hasNext() {
        while (this.pendingIterators.size() > 0) {
            Iterator<TreeNode> iterator = this.pendingIterators.peek();
            if (iterator.hasNext()) {
                setCurrent(iterator.next());
                TreeNode item = next();
                if (item != null && item.getChildren().size() > 0) {
                    this.pendingIterators.push(item.getChildren().iterator());
                }
                return true;
            }
            this.pendingIterators.pop();
        }
        return false;
    }
}
