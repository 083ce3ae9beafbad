/*
 * Node of kind 1 for a style block: selectors in an ItemCollection plus a value held by a ClutBase
 * bound to this node. describe puts the selector text before the value in braces.
 */
package com.belvovio.metadata.internal.tree;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.Node;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.SelectorList;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringHelper;

/**
 * A CSS text block.
 */
public class TextNode extends ContentNode implements Rgb4BitPaletteConverter {

    private final ItemCollection items;
    private final QrCodeLocator valueHolder;

    public TextNode(CssRuleSet owner, Node parent) {
        super(owner, parent, (short) 1);
        items = new ItemCollection(this);
        valueHolder = new ClutBase(this);
    }

    ///#region Properties

    public ItemCollection getItems() {
        return items;
    }

    ///#endregion

    ///#region Node Members

    @Override
    public String describe() {
        // For selectors "a, b" and value v the result has the form "a, b { v }".
        return StringHelper.format("{0} {{ {1} }}", new Object[]{getItemsText(), getValue()});
    }

    ///#endregion

    ///#region IBlock Members

    @Override
    public void setText(String value) {
        // Assigns the text to the value holder; PageNode, by contrast, throws from setText.
        valueHolder.assign(value);
    }

    public String getItemsText() {
        return items.toString();
    }

    public SelectorList getValue() {
        return valueHolder;
    }

    ///#endregion
}
