/*
 * Picks the list of tag numbers that an image write should emit, using the compatibility mode and
 * tiling flag of the given options, and returns it as a TagSource for a tag writer to walk.
 */
package com.belvovio.metadata.internal.streams2.internal.factories;

import com.belvovio.metadata.internal.streams2.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.tagsets.EmptyTagSet;
import com.belvovio.metadata.internal.streams2.internal.tagsets.ExtendedTagSet;
import com.belvovio.metadata.internal.streams2.internal.tagsets.FixedTagSet;
import com.belvovio.metadata.internal.streams2.internal.tagsets.TagSource;

/**
 * @hidden
 */
public final class TagSetFactory {

    /**
     * Creates the tag set.
     *
     * @param options the options
     * @return An instance of TagSource
     * @throws ArgumentNullException the null argument exception
     */
    public static TagSource createTagSet(ImageOptions options) {
        // The options are checked before any property is read, so a null argument fails with
        // ArgumentNullException.
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        TagSource tagSet;
        // Mode 0 gives the fixed list and mode 1 the extended one; any other value, for example 2
        // or -1, gives an empty set that writes no tags.
        switch (options.getCompatibilityMode()) {
            case 0:
                tagSet = new FixedTagSet(options.isTiled());
                break;
            case 1:
                tagSet = new ExtendedTagSet(options.isTiled());
                break;
            default:
                tagSet = new EmptyTagSet();
                break;
        }
        return tagSet;
    }
}
