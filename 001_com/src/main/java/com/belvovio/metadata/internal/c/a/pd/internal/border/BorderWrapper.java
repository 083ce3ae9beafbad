/*
 * A container with no behavior of its own; it only passes parse options to ContainerBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;

public class BorderWrapper extends ContainerBase {
    public BorderWrapper(ParseOptions parseOptions) {
        super(parseOptions);
    }
}
