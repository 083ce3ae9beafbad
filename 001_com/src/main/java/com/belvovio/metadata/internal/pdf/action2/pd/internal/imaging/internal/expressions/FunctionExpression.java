/*
 * Builds the text of a script function whose name is fixed at construction. Body statements are
 * collected as expression objects, so their text is produced only when toString runs and reflects
 * their state at that moment. Each statement is written followed by a semicolon, and all of them
 * sit between braces.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.expressions;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.conversion.ValueConverter;

import java.util.Iterator;

/**
 * Represents function.
 */
public class FunctionExpression extends ScriptExpression {
    private final String functionName;
    private final ObjectList<ScriptExpression> statements;

    /**
     * Initialize new instance of function.
     *
     * @param functionName Function name.
     */
    public FunctionExpression(String functionName) {
        // A null or empty name is rejected, since the header would otherwise have no name between
        // the keyword and the parentheses.
        if (StringHelper.isNullOrEmpty(functionName))
            throw new ArgumentException("name");

        this.functionName = functionName;
        this.statements = new ObjectList<>();
    }

    /**
     * Adds new script expression.
     *
     * @param expression Function body expression.
     */
    public final void addStatement(ScriptExpression expression) {
        if (expression == null)
            throw new ArgumentNullException("expression");

        // Null is refused here so that toString never has to deal with a missing statement.
        statements.addItem(expression);
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        // The doubled brace stands for the single opening brace that the final append closes; with
        // the name Render and statements a and b, the result is function Render(){a;b;}.
        builder.append(StringHelper.format("function {0}(){{", new Object[]{functionName}));
        Iterator iterator = statements.iterator();
        try {
            while (iterator.hasNext()) {
                ScriptExpression statement = (ScriptExpression) iterator.next();
                builder.append(statement + ";");
            }
        } finally {
            // Runs even when a statement's toString throws, and disposes the iterator when it
            // implements Disposable.
            if (ValueConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        builder.append("}");
        return builder.toString();
    }
}
