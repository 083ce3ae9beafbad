/*
 * Abstract container node that owns an ordered child list, makes itself each child's parent when
 * the child is added, and passes a visitor on to the children in insertion order. Any failure
 * inside a child's traversal is rethrown as InvalidValueException carrying the child's type name,
 * the message and a formatted stack trace.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

@ApiMirror
public abstract class GroupElement extends AttributeNode {

    private final GenericList<AttributeNode> children = new GenericList<>();

    public int getChildCount() {
        return this.children.size();
    }

    public AttributeNode getChild(int index) {
        return this.children.get_Item(index);
    }

    @Override
    public void accept(NodeVisitor nodeVisitor) {
        if (isVisitable()) {
            // The group itself is never handed to the visitor; only its children are. The count is
            // read once, so children added during the traversal are not visited in this pass.
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                AttributeNode child = getChild(i);
                try {
                    child.accept(nodeVisitor);
                } catch (Throwable error) {
                    // Catching Throwable wraps errors as well as exceptions; nested groups wrap
                    // again, so the outermost message starts with the outer child's type and
                    // contains each inner level's message.
                    throw new InvalidValueException(StringFormatter.concat(ObjectUtils.getTypeName(child), " : ", error.getMessage(), "[ ", formatStackTrace(error), "]"));
                }
            }
        }
    }

    private static String formatStackTrace(Throwable error) {
        StringBuilder sb = new StringBuilder(1000);
        for (StackTraceElement stackTraceElement : error.getStackTrace()) {
            // Each frame becomes "Class.method", then a newline and tab, then "line in File"; the
            // 1000-character capacity is only a starting size.
            sb.append(stackTraceElement.getClassName()).append('.').append(stackTraceElement.getMethodName()).append("\n\t").append(stackTraceElement.getLineNumber()).append(" in ").append(stackTraceElement.getFileName()).append('\n');
        }
        return sb.toString();
    }

    public int addChild(AttributeNode attributeNode) {
        // The parent is set before the child is stored. The returned value is the new child's
        // index, for example 0 for the first child added.
        attributeNode.setParent(this);
        this.children.add(attributeNode);
        return this.children.size() - 1;
    }
}
