/*
 * Simple tag metadata that adds no members to the shared Matroska base.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public class MatroskaSimpleTagMetadata extends MatroskaBaseMetadata {
    MatroskaSimpleTagMetadata() {
    }
}
