/*
 * Node of kind 6 for a page rule. Its optional page selectors live in an ItemCollection and its
 * value in a ClutBase, both bound to this node. describe combines the label and the value, and
 * setText is refused.
 */
package com.belvovio.metadata.internal.tree;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.DecodeResult;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.Node;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.SelectorList;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringHelper;

/**
 * A CSS Page node.
 */
public class PageNode extends ContentNode implements DecodeResult {
    private final ItemCollection pageItems;
    private final ClutBase valueHolder;

    public PageNode(CssRuleSet owner, Node parent) {
        super(owner, parent, (short) 6);
        pageItems = new ItemCollection(this);
        valueHolder = new ClutBase(this);
    }

    ///#region Node Members

    @Override
    public String describe() {
        // The pattern produces the label followed by the value in braces.
        return StringHelper.format("{0} {{{1}}}", new Object[]{getLabel(), getValue()});
    }

    @Override
    public void setText(String value) {
        // Any setText call throws NotSupportedException.
        throw new NotSupportedException();
    }

    ///#endregion

    ///#region Properties

    /**
     * Returns "@page", followed by the page selectors when there are any.
     */
    public String getLabel() {
        // With no selectors the label is "@page" alone; otherwise the selector collection's text
        // follows after a space.
        if (pageItems.getCount() == 0) {
            return "@page";
        }
        return StringHelper.format("{0} {1}", new Object[]{"@page", pageItems});
    }

    @Override
    public SelectorList getValue() {
        return valueHolder;
    }

    /**
     * Optional page selectors.
     */
    public ItemCollection getPageItems() {
        return pageItems;
    }

    ///#endregion
}
