/*
 * Abstract vCard metadata base; its sole constructor always passes 40 to MetadataContainer.
 */
package com.belvovio.metadata.legacy;

/**
 * Represents vCard metadata.
 */
@Deprecated
public abstract class VCardBaseMetadata extends MetadataContainer {
    VCardBaseMetadata() {
        super(40);
    }
}
