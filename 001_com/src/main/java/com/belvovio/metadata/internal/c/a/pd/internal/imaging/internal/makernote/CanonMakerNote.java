/*
 * Picks a maker-note entry reader from the camera make and returns the entries it decodes.
 * readEntries asks createReader for a reader, and createReader builds a CanonEntryReader over the
 * given TIFF tags only when the make matches CANON_SIGNATURE.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.makernote;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.makernotereader.CanonEntryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.makernotereader.EntryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.exif.NameValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

public final class CanonMakerNote
{
    public static final KeywordTable CANON_SIGNATURE = new KeywordTable("CANON");

    public static NameValuePair[] readEntries(TiffTag[] makerNoteTags, String make)
    {
        EntryReader reader = createReader(makerNoteTags, make);
        // No reader for this make means the caller gets null instead of an empty array, so callers
        // must check for null.
        return reader == null ? null : reader.getEntries();
    }

    private static EntryReader createReader(TiffTag[] makerNoteTags, String make)
    {
        // The make is upper-cased first, so the case of the input does not matter. Only an indexOf
        // result of exactly 0 selects the Canon reader, and any other result falls through to
        // null.
        if (CANON_SIGNATURE.indexOf(StringHelper.toUpper(make)) == 0)
        {
            return new CanonEntryReader(makerNoteTags);
        }
        return null;
    }

    private CanonMakerNote()
    {
    }
}
