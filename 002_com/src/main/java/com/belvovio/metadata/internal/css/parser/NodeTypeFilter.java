package com.belvovio.metadata.internal.css.parser;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.internal.tokens.TokenRef;
import com.belvovio.metadata.internal.core.api.shared.ms.System.SystemArray;

/// <summary>
/// Filters tokens by token type.
/// </summary>
public class NodeTypeFilter extends NodeFilter {
    /**
     * Node type codes this filter accepts; matches searches the list linearly.
     */
    private ItemList<Integer> allowedCodes;

    /**
     * Initializes a new instance of the {@code NodeTypeFilter} class with the specified array of node type codes to filter.
     * @param codes The codes.
     */
    public NodeTypeFilter(int... codes) {
        // Duplicate codes are kept and do no harm; an empty argument list gives a filter that
        // matches nothing.
        allowedCodes = new ItemList<>(SystemArray.toEnumerable(SystemArray.box(codes)));
    }

    /**
     * @param refToken The token to test.
     */
    @Override
    public boolean matches(TokenRef refToken) {
        // The node type is boxed so indexOf compares it with the boxed codes by value.
        return allowedCodes.indexOf(Integer.valueOf(refToken.getNodeType())) != -1;
    }
}
