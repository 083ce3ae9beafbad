/*
 * Represents a formula function call as a name plus ordered child nodes. evaluate evaluates each
 * child in order with the same context, keeps a copy of each result, and hands the name and those
 * copies to FormulaFunctions.evaluate. format and toString both build the text name(arg1, arg2),
 * the first from each child's format output and the second from each child's toString.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemCollection;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeChecks;
import com.belvovio.metadata.internal.tablestyles.internal.text.TextBuilder;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

import java.util.Iterator;

class FunctionCallNode implements FormulaNode {

    private final String name;
    public final String getName() {
        return name;
    }

    /**
     * Children are kept in the order added, which is the argument order used by evaluate and by
     * both text forms.
     */
    private final GenericList<FormulaNode> children;
    public final Enumerable<FormulaNode> getChildren() {
        return children;
    }

    public final FormulaValue evaluate(NamedItemWriter formulaContext) {
        // Sized up front to the child count, since one argument is added per child.
        ItemCollection arguments = new GenericList<>(children.size());
        Iterator i = getChildren().enumerator();
        try {
            while (i.hasNext())
                arguments.addItem(((FormulaNode) i.next()).evaluate(formulaContext).copyValue());
        } finally {
            if (TypeChecks.isIterator(i, Disposable.class))
                ((Disposable) i).dispose();
        }
        // If any child throws, evaluation stops before the function is ever looked up.
        return FormulaFunctions.evaluate(getName(), arguments, formulaContext);
    }

    public final void addChild(FormulaNode node) {
        children.addItem(node);
    }

    public final String format(FormatContext formulaContext) {
        TextBuilder arrayDataBuilder = new TextBuilder(getName());
        arrayDataBuilder.append('(');
        Iterator i = getChildren().enumerator();
        try {
            while (i.hasNext()) {
                FormulaNode iFbNode = (FormulaNode) i.next();
                // Children that format as A1 and 2 under the name SUM give SUM(A1, 2, at this
                // point, before the trailing separator is cut.
                arrayDataBuilder.appendFormat("{0}, ", iFbNode.format(formulaContext));
            }
        } finally {
            if (TypeChecks.isIterator(i, Disposable.class))
                ((Disposable) i).dispose();
        }
        // drop the trailing ", " after the last argument
        if (children.size() > 0)
            arrayDataBuilder.remove(arrayDataBuilder.getLength() - 2, 2);
        arrayDataBuilder.append(')');
        return arrayDataBuilder.toString();
    }

    /**
     * Same layout as format, but it uses each child's toString, so no format context is needed.
     */
    public String toString() {
        TextBuilder arrayDataBuilder = new TextBuilder(getName());
        arrayDataBuilder.append('(');
        Iterator i = getChildren().enumerator();
        try {
            while (i.hasNext()) {
                FormulaNode iFbNode = (FormulaNode) i.next();
                arrayDataBuilder.appendFormat("{0}, ", iFbNode);
            }
        } finally {
            if (TypeChecks.isIterator(i, Disposable.class))
                ((Disposable) i).dispose();
        }
        // Without the size check, an empty call such as SUM( would lose its last two characters
        // and become SU.
        if (children.size() > 0)
            arrayDataBuilder.remove(arrayDataBuilder.getLength() - 2, 2);
        arrayDataBuilder.append(')');
        return arrayDataBuilder.toString();
    }

    /**
     * Starts with no children; addChild appends arguments in call order.
     */
    public FunctionCallNode(String name) {
        this.name = name;
        children = new GenericList();
    }


}
