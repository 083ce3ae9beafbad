/*
 * Forms the common base for metafile images: it holds their record list and turns the used fonts a
 * subclass reports into a list of fonts that resolve to the default font. Subclasses supply used
 * fonts, canvas resizing and rasterization. The four-margin crop builds a rectangle and passes it
 * to crop(Rectangle), which throws here unless a subclass overrides it, as EmfImage does.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.MetafileRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.VectorRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p15.z1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p349.z24;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p383.z6;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z31;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z49;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// The base class for all metafiles.
/// </summary>
public abstract class MetaImage extends Image {
    private MetaObjectList records;

    /**
     * Creates an empty list on first use, so this never returns null. After setRecords(null), the
     * next call creates a fresh empty list.
     */
    public MetaObjectList getRecords() {
        if (this.records == null) {
            this.records = new MetaObjectList();
        }

        return this.records;
    }

    public void setRecords(MetaObjectList value) {
        this.records = value;
    }

    public abstract String[] getUsedFonts();

    /**
     * Calls getUsedFonts once and checks each name in that order, so any duplicates there are
     * repeated here.
     */
    public final String[] getMissedFonts() {

        // Create list for fonts
        List<String> missedFonts = new ArrayList<>();

        // Get default font info
        String defaultFontName = z24.m6().m1();

        // Get fonts
        String[] fonts = this.getUsedFonts();

        // check loop
        for (String font : fonts) {
            // Each font is looked up at size 10 with style 0, and only fontInfo.m7() from the
            // result is compared.
            z6 fontInfo = z24.m6().m1(font, 10.0F, 0);
            // A font is listed only when fontInfo.m7() fails z49.m5 against the requested name but
            // passes it against defaultFontName. A mismatch with any other name is not counted.
            if (!z49.m5(fontInfo.m7(), font)) {
                if (z49.m5(fontInfo.m7(), defaultFontName)) {
                    missedFonts.add(font);
                }
            }
        }

        return (String[]) missedFonts.toArray(new String[0]);
    }

    public void crop(int left, int right, int top, int bottom) {
        // Margins are subtracted from the current size. A 100 by 50 image with left 10, right 20,
        // top 5 and bottom 5 gives a rectangle at (10, 5) sized 70 by 40. No check stops a
        // negative width or height.
        Rectangle cropRect = new Rectangle(left, top, this.getWidth() - left - right, this.getHeight() - top - bottom);
        this.crop(cropRect);
    }

    public void crop(Rectangle rectangle) {
        throw new NotImplementedException();
    }

    public abstract void resizeCanvas
            (Rectangle newCanvas);

    /// <summary>
    /// Rasterizes Metafile image.
    /// </summary>
    /// <param name="rasterizationOptions">Rasterization options <see cref="VectorRasterizationOptions"/></param>
    public abstract z1 rasterize
            (MetafileRasterizationOptions rasterizationOptions);

    public abstract void setRasterizedImage(z1 rasterCachedImage);

    /// <summary>
    /// Describes invalid options.
    /// </summary>
    /// <param name="options">Actual options.</param>
    /// <returns>Message naming the expected options type.</returns>
    @Override
    protected String lI
    (ImageOptionsBase options) {
        // z49.m1 joins the pieces in order: the base class message, the fixed phrases, and values
        // built from options and from VectorRasterizationOptions.class.
        return z49.m1(new String[]{
                super.lI
                        (options),
                " Please sure that ",
                z31.m1(options).m1(),
                ".",
                z4.m1
                        (VectorRasterizationOptions.class).m1(),
                " is correct."});
    }
}
