/*
 * Chooses a maker note parser for a TIFF block and returns the images it reads. A fixed list of
 * readers is built once, when the class loads. Each call offers the file reader and offset to the
 * readers in list order and converts the filled list to an array. If no reader accepts the block,
 * an empty array is returned instead.
 */
package com.belvovio.metadata.internal.c.a.i.internal.makernote;

import com.belvovio.metadata.internal.c.a.i.internal.makernote.a;
import com.belvovio.metadata.internal.c.a.i.internal.makernote.b;
import com.belvovio.metadata.internal.c.a.i.internal.makernote.c;
import com.belvovio.metadata.internal.c.a.i.internal.makernote.d;
import com.belvovio.metadata.internal.c.a.i.internal.makernote.g;
import com.belvovio.metadata.internal.c.a.i.internal.makernote.h;
import com.belvovio.metadata.internal.c.a.i.internal.makernote.i;
import com.belvovio.metadata.internal.c.a.i.internal.makernote.j;
import java.util.Iterator;

/// <summary>
/// Helper class for reading MakerNote metadata from Tiff container.
/// </summary>
public final class MakerNoteReaders
{
    /**
     * Shared by every call and filled only in the static block below. List order decides
     * precedence: when two readers would accept the same block, the earlier one wins.
     */
    private static final com.belvovio.metadata.internal.c.a.i.system.collections.Generic.i<d> readers;
    
    static
    {
        readers = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.i<d>();
        // The Nikon reader is third, so it only sees a block after the first two readers have
        // declined it.
        readers.addItem(new a());
        readers.addItem(new b());
        readers.addItem(new NikonMakerNoteReader());
        readers.addItem(new g());
        readers.addItem(new h());
        readers.addItem(new i());
        readers.addItem(new j());
        readers.addItem(new c());
    }

    /**
     * Never returns null. The offset is passed to each reader unchanged, and the result list is
     * created fresh for each call, so calls do not share results.
     */
    public static com.belvovio.metadata.internal.c.a.i.fileformats.tiff.a[] readMakerNoteImages(com.belvovio.metadata.internal.c.a.i.fileformats.tiff.filemanagement.d reader, long offset)
    {
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.i<com.belvovio.metadata.internal.c.a.i.fileformats.tiff.a> result = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.i<com.belvovio.metadata.internal.c.a.i.fileformats.tiff.a>();

        // The first reader that recognizes the maker note supplies the result.
        Iterator iterator = readers.hDX();
        while (iterator.hasNext())
        {
            if (((d) iterator.next()).a(reader, offset, result))
            {
                return (com.belvovio.metadata.internal.c.a.i.fileformats.tiff.a[])result.toArray(new com.belvovio.metadata.internal.c.a.i.fileformats.tiff.a[0]);
            }
        }

        return new com.belvovio.metadata.internal.c.a.i.fileformats.tiff.a[0];
    }

}
