/*
 * Holds a single string value and exposes it to checkers and visitors, first as a text node and
 * then as a text property.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.style;

import com.belvovio.metadata.internal.c.a.cd.internal.N.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.TextNode;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeChecker;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeVisitor;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.TextProperty;

/**
 * Text node holding a single value.
 */
class DocumentText implements TextNode {

    private String value;

    /**
     * Element value
     */
    @Override
    public final String getValue() {
        return value;
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Checks the value with StringHelper.isNullOrEmpty.
     */
    @Override
    public final boolean hasValue() {
        // Returns true when the value is null or empty and false for a value such as "abc".
        // DocumentBody.visit visits the body only when this returns false.
        if (StringHelper.isNullOrEmpty(getValue())) {
            return true;
        }
        return false;
    }

    /**
     * Accept checker for checking nodes
     * <param name="checker">Checker instance</param>
     */
    @Override
    public final void acceptChecker(NodeChecker checker) {
        if (checker == null) {
            return;
        }

        // When the checker rejects the node, the text property is not checked.
        if (!checker.check(this)) {
            return;
        }

        checker.check((TextProperty) TypeConverter.cast(this, TextProperty.class));
    }

    /**
     * Accept visitor for visiting nodes
     * <param name="visitor">Visitor instance</param>
     */
    @Override
    public final void acceptVisitor(NodeVisitor visitor) {
        if (visitor == null) {
            return;
        }

        // Both visits are made with no gate between them, unlike acceptChecker, where the property
        // check depends on the node check.
        visitor.visit(this);
        visitor.visit((TextProperty) TypeConverter.cast(this, TextProperty.class));
    }
}
