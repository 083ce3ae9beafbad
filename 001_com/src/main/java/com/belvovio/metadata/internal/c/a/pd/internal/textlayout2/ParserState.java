/*
 * Holds parser state passed as event arguments: a stack of string tokens, a scope, and left and
 * right script objects. Each field has a plain getter and setter with no checks, so any of them is
 * null until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.scripting.Scope;
import com.belvovio.metadata.internal.c.a.pd.internal.script.ScriptObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;

import java.util.Stack;

@Experimental
public class ParserState extends EventArgs {
    /**
     * The stack is stored by reference, so the caller and this object share and change one
     * instance.
     */
    private Stack<String> tokens;

    public Stack<String> getTokens() {
        return this.tokens;
    }

    public void setTokens(Stack<String> value) {
        this.tokens = value;
    }

    private Scope scope;

    public Scope getScope() {
        return this.scope;
    }

    public void setScope(Scope value) {
        this.scope = value;
    }

    private ScriptObject left;

    public ScriptObject getLeft() {
        return this.left;
    }

    public void setLeft(ScriptObject value) {
        this.left = value;
    }

    private ScriptObject right;

    public ScriptObject getRight() {
        return this.right;
    }

    public void setRight(ScriptObject value) {
        this.right = value;
    }
}
