/*
 * Tag frame that only gives itself the name MLLT when constructed.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public final class MLLTFrame extends TagFrame {
    public MLLTFrame() {
        setName("MLLT");
    }
}
