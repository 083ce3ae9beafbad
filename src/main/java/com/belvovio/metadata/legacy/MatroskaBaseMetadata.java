/*
 * Common abstract parent of the Matroska metadata classes, each built through its package-private
 * constructor.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public abstract class MatroskaBaseMetadata extends MetadataContainer {
    MatroskaBaseMetadata() {
        super(37);
    }
}
