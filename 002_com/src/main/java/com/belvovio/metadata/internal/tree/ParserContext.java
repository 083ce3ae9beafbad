/*
 * Factory that maps numeric kind codes to node classes, each built with the given owner and
 * parent.
 */
package com.belvovio.metadata.internal.tree;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.Node;

/**
 * The context used while creating new nodes.
 */
public class ParserContext {

    public static ParserContext create() {
        // Holds no state, so each call returns an independent context.
        return new ParserContext();
    }

    public Node createNode(short kind, CssRuleSet owner, Node parent) {
        // Code 6 matches the kind PageNode passes to its base and code 1 matches TextNode's. Codes
        // 7 to 10, codes above 11 and negative codes fall through to null, so callers must check
        // the result.
        switch (kind) {
            case 0:
                return new BlockReader(owner, parent);
            case 1:
                return new TextNode(owner, parent);
            case 2:
                return new GroupNode(owner, parent);
            case 3:
                return new ModuleMapper(owner, parent);
            case 4:
                return new Report(owner, parent);
            case 5:
                return new ScalingAwareElement(owner, parent);
            case 6:
                return new PageNode(owner, parent);
            case 11:
                return new ByteReader(owner, parent);
        }
        return null;
    }
}
