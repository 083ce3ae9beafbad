/*
 * OTG image, built like OdgImage: after OdImage loads the reader, it creates one OtgPage for each
 * reported page, sharing the reader and passing each page its index. It returns its own fixed
 * format code and keeps the inherited default options.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.opendocument.OtgPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

public class OtgImage extends OdImage
{
    private final OtgPage[] pages;

    public OtgImage(InputStream odg)
    {
        this(Stream.fromJava(odg));
    }

    OtgImage(Stream odg)
    {
        super(odg);
        this.pages = new OtgPage[this.getPageCount()];

        // getPageCount is called on each pass, but the value is final, so the loop matches the
        // array length.
        for (int i = 0; i < this.getPageCount(); ++i)
        {
            this.pages[i] = new OtgPage(this.reader, i);
        }
    }

    public static OtgImage open(Stream odg)
    {
        return new OtgImage(odg);
    }

    @Override
    public long getFileFormat()
    {
        return 2097152L;
    }

    @Override
    public Image[] getPages()
    {
        return this.pages;
    }
}
