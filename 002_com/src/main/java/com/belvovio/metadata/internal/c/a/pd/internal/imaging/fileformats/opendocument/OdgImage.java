/*
 * ODG image. After OdImage has loaded the reader, it creates one OdgPage for each reported page,
 * giving each page the shared reader and its index. getDefaultOptions builds
 * OdgRasterizationOptions from exactly three parameters: background colour, page width and page
 * height. It falls back to the base options when the count differs or any conversion throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.OdgRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.opendocument.OdgPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

public class OdgImage extends OdImage
{
    private final OdgPage[] pages;

    public OdgImage(InputStream file)
    {
        this(Stream.fromJava(file));
    }

    OdgImage(Stream file)
    {
        super(file);
        // The count was fixed by the OdImage constructor. A count of zero leaves an empty array,
        // and getRecords then returns null.
        int pageCount = this.getPageCount();
        this.pages = new OdgPage[pageCount];

        for (int i = 0; i < pageCount; ++i)
        {
            this.pages[i] = new OdgPage(this.reader, i);
        }
    }

    public static OdgImage open(Stream file)
    {
        return new OdgImage(file);
    }

    @Override
    public long getFileFormat()
    {
        // Fixed format code, distinct from the one OtgImage returns.
        return 131072L;
    }

    @Override
    public Image[] getPages()
    {
        return this.pages;
    }

    @Override
    public ImageOptionsBase getDefaultOptions(Object[] params)
    {
        // Any parameter count other than three, for example two, goes straight to the base
        // options.
        if (params.length != 3)
        {
            return super.getDefaultOptions(params);
        }
        else
        {
            Color backgroundColor = new Color();

            try
            {
                // If params[0] cannot be cast to Color, the RuntimeException is caught and the
                // base options are returned.
                TypeHelper.<Color>cast(params[0], Color.class).CloneTo(backgroundColor);
            }
            catch (RuntimeException e)
            {
                return super.getDefaultOptions(params);
            }

            int pageWidth;
            try
            {
                // Each dimension is converted on its own, and a RuntimeException from either one
                // falls back to the base options.
                pageWidth = BooleanConverter.toInt(params[1]);
            }
            catch (RuntimeException e)
            {
                return super.getDefaultOptions(params);
            }

            int pageHeight;
            try
            {
                pageHeight = BooleanConverter.toInt(params[2]);
            }
            catch (RuntimeException e)
            {
                return super.getDefaultOptions(params);
            }

            // Reached only when all three parameters converted successfully.
            OdgRasterizationOptions options = new OdgRasterizationOptions();
            options.setBackgroundColor(backgroundColor.Clone());
            options.setPageWidth(pageWidth);
            options.setPageHeight(pageHeight);
            return options;
        }
    }
}
