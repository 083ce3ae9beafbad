/*
 * Root of a parsed style tree that owns its child nodes and an output buffer. The constructor
 * creates a NodeCollection bound to this rule set, an EntryList as its entry source, and a
 * ByteWriter over a fresh ByteBuffer. initialize later supplies the environment scope and resource
 * loader, so getScope returns null until it is called. toString delegates to the children, giving
 * their descriptions joined by ", ".
 */
package com.belvovio.metadata.internal.tree;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.CssNode;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.EntrySource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.Node;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.RuleList;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.io.ByteBuffer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.io.ByteWriter;

/**
 * Represents a CSS structural tree.
 */
public class CssRuleSet implements CssNode {
    private NodeCollection children;
    private CssEnvironment scope;
    private ResourceLoader loader;
    private CssNode parent;
    private String name;
    private Node type;
    private EntrySource provider;
    private ByteWriter writer;
    private ByteBuffer buffer;
    private int flags;

    public CssRuleSet() {
        // Same as passing flags 0.
        this(0);
    }

    public CssRuleSet(int flags) {
        // Each instance gets its own child collection, entry list and buffer; none of them are
        // shared between rule sets.
        children = new NodeCollection(this);
        provider = new EntryList();
        buffer = new ByteBuffer();
        writer = new ByteWriter(buffer);
        this.flags = flags;
    }

    ///#region CssNode Members

    public void setParent(CssNode parent) {
        this.parent = parent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Node type) {
        this.type = type;
    }
    ///#endregion

    ///#region Properties


    @Override
    public RuleList getChildren() {
        return children;
    }

    /**
     * The scope of this stylesheet.
     */
    public CssEnvironment getScope() {
        return scope;
    }

    public ByteWriter getWriter() {
        // Bytes written through this writer accumulate in the buffer this rule set created.
        return writer;
    }


    ///#endregion

    ///#region Methods

    /**
     * Sets the scope and the resource loader.
     */
    public void initialize(CssEnvironment env, ResourceLoader rsc) {
        scope = env;
        loader = rsc;
    }

    @Override
    public String toString() {
        // An empty rule set prints as StringHelper.empty.
        return children.toString();
    }

    ///#endregion
}
