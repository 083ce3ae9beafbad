/*
 * Gives subclasses four final helpers that each build a TiffTagDescriptor, differing only in how
 * the field type and value interpreter are chosen. createTag always supplies a new
 * ArrayValueInterpreter, and createInterpretedTag uses the one passed in. createAsciiTag and
 * createTypedTag call the constructor overload without an interpreter, with createAsciiTag fixing
 * the type to Ascii. Trailing PropertyTag arguments are forwarded as semantic overrides, and
 * leaving them out passes an empty array.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.PropertyTag;

/**
 * Tag factory
 */
abstract class TiffTagFactory {
    protected final TiffTagDescriptor createTag(TiffTagID tagId, TiffTagType tagType, PropertyAccessLevels access, PropertyTag... semanticOverrides) {
        return new TiffTagDescriptor(tagId, tagType, access, new ArrayValueInterpreter(), semanticOverrides);
    }

    protected final TiffTagDescriptor createAsciiTag(TiffTagID tagId, PropertyAccessLevels access, PropertyTag... semanticOverrides) {
        return new TiffTagDescriptor(tagId, TiffTagType.Ascii, access, semanticOverrides);
    }

    protected final TiffTagDescriptor createTypedTag(TiffTagID tagId, TiffTagType tagType, PropertyAccessLevels access, PropertyTag... semanticOverrides) {
        return new TiffTagDescriptor(tagId, tagType, access, semanticOverrides);
    }

    protected final TiffTagDescriptor createInterpretedTag(TiffTagID tagId, TiffTagType tagType, PropertyAccessLevels access, ValueInterpreter interpreter, PropertyTag... semanticOverrides) {
        return new TiffTagDescriptor(tagId, tagType, access, interpreter, semanticOverrides);
    }
}
