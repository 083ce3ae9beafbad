/*
 * Collects TiffField entries for a TIFF tag directory, working from a source image, an input
 * ImageFileDirectory called options and a working rectangle. The constructor checks its arguments,
 * copies the rectangle and falls back to the image bounds. Subclasses such as
 * StandardTiffTagBuilder override the empty per-tag add hooks. Each override writes a value into a
 * directory and appends the matching field to the shared item list. filterItems then merges that
 * list with the tags already in options, so it reflects only the hooks called before it.
 */
package com.belvovio.metadata.internal.tiff.builders;

import com.belvovio.metadata.internal.core.imaging.lib.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.imaging.lib.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.lib.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.lib.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.EnumerableUtils;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.ItemPredicate;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.RasterImage;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.core.imaging.lib.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// Represents builder that helps to produce long standard set of TIFF tags from provided ImageFileDirectory.
/// </summary>
public class TiffTagBuilder
{
    private RasterImage image;
    private ImageFileDirectory options;
    /**
     * Starts as a fresh Rectangle so the constructor can write the given context into it instead
     * of keeping the caller's reference.
     */
    private Rectangle context = new Rectangle();
    /**
     * Created empty in the constructor and filled only by the add hooks; filterItems reads it but
     * never changes it.
     */
    private ItemList<TiffField> items;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffTagBuilder"/> class.
    /// </summary>
    /// <param name="image">The TIFF image.</param>
    /// <param name="options">The image file directory options.</param>
    /// <param name="context">The image context.</param>
    /// <exception cref="ArgumentNullException">
    /// imageToLoadPixelsFrom
    /// options
    /// </exception>
    protected TiffTagBuilder(RasterImage image, ImageFileDirectory options, Rectangle context)
    {
        if (image == null)
        {
            // A null image is reported under the argument name imageToLoadPixelsFrom, not image,
            // so code that checks the parameter name must expect that.
            throw new ArgumentNullException("imageToLoadPixelsFrom");
        }

        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        this.image = image;
        this.options = options;
        // A null context fails here with a NullPointerException, because no null check guards it.
        context.copyTo(this.context);
        items = new ItemList<TiffField>();
        // An empty context falls back to the image bounds.
        if (this.context.isEmpty())
        {
            // The empty check runs after the copy, so an empty context is replaced by the image
            // bounds. StandardTiffTagBuilder reads this rectangle's width and height for tags 256
            // and 257.
            image.getBounds().copyTo(this.context);
        }
    }

    /// <summary>
    /// Gets the image file directory options.
    /// </summary>
    public final ImageFileDirectory getOptions()
    {
        return options;
    }

    /// <summary>
    /// Gets the image context.
    /// </summary>
    public final Rectangle getContext()
    {
        // Returns the field itself, so changes a caller makes to the returned rectangle change
        // what later hooks read.
        return context;
    }

    /// <summary>
    /// Gets the tag list.
    /// </summary>
    public ItemList<TiffField> getItems()
    {
        // Returns the live list, which the overriding hooks append to directly.
        return items;
    }

    /// <summary>
    /// Merges the option tags with the collected items; when ignoreExisting is set, collected items win over option tags with the same id.
    /// </summary>
    public ItemList<TiffField> filterItems(boolean ignoreExisting)
    {
        // A new list is built on every call, so repeated calls do not pile up entries.
        ItemList<TiffField> filteredItems = new ItemList<TiffField>();
        TiffField[] tags = options.getTags();
        // Decides which source wins on a shared tag id. Example: options holds 256 and 262, and
        // items holds 256 and 258. With false the result is 256 and 262 from options, then 258
        // from items. With true it is 256 and 258 from items, then 262 from options.
        if (!ignoreExisting)
        {
            for (TiffField tag : tags)
            {
                filteredItems.addItem(tag);
            }

            // Add missed tags from overwrite list.
            Iterator iterator = items.getEnumerator();
            try
            {
                while (iterator.hasNext())
                {
                    TiffField item = (TiffField) iterator.next();
                    // Each item is checked only against options, not against other items, so
                    // duplicate ids in items all pass through.
                    if (!options.containsTag(item.getUnsignedTag()))
                    {
                        filteredItems.addItem(item);
                    }
                }
            }
            finally
            {
                // Runs in finally so the enumerator is released even if adding an item throws.
                if (TypeConverter.isInstance(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        else
        {
            // First of all all items from overwrite list.
            Iterator iterator = items.getEnumerator();
            try
            {
                while (iterator.hasNext())
                {
                    // Every collected item is kept in this branch, including duplicates.
                    filteredItems.addItem((TiffField) iterator.next());
                }
            }
            finally
            {
                if (TypeConverter.isInstance(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }

            // Add missed tags from options.
            for (final TiffField tag : tags)
            {
                // The id is held in a one-element array that the anonymous predicate captures for
                // the comparison.
                int[] tagId = { tag.getUnsignedTag() };
                // A linear scan of items for each options tag, so the work grows with the number
                // of tags times the number of items.
                TiffField[] list = EnumerableUtils.findAll(TiffField.class, items, new ItemPredicate()
                {
                    public boolean isMatch(TiffField x)
                    {
                        return x.getUnsignedTag() == tagId[0];
                    }

                    @Override
                    public boolean matches(Object o)
                    {
                        return isMatch((TiffField) o);
                    }
                });

                // A null result and an empty result are both treated as the tag being absent from
                // items.
                if ((list == null) || (list.length == 0))
                {
                    filteredItems.addItem(tag);
                }
            }
        }

        // Output order follows the winning source first, each in its own original order, then the
        // other source's leftovers.
        return filteredItems;
    }

    // Per-tag hooks; subclasses override the ones they produce.

    public void addNewSubfileType()
    {
    }

    public void addSubfileType()
    {
    }

    /**
     * Every hook in this class is empty, so a hook that is not overridden adds nothing to items.
     * StandardTiffTagBuilder overrides this one to write the context width.
     */
    public void addImageWidth()
    {
    }

    public void addImageHeight()
    {
    }

    /**
     * Overridden in StandardTiffTagBuilder, SampleTiffTagBuilder and RgbTiffTagBuilder with
     * defaults of 1, 8 and 8,8,8 when options lacks tag 258.
     */
    public void addBitsPerSample()
    {
    }

    public void addCompression()
    {
    }

    /**
     * Overrides default to 0, 3 or 2 depending on the subclass, unless options already holds tag
     * 262.
     */
    public void addPhotometricInterpretation()
    {
    }

    public void addThresholding()
    {
    }

    public void addCellWidth()
    {
    }

    public void addCellLength()
    {
    }

    public void addFillOrder()
    {
    }

    public void addDocumentName()
    {
    }

    public void addImageDescription()
    {
    }

    public void addMake()
    {
    }

    public void addModel()
    {
    }

    public void addStripOffsets()
    {
    }

    public void addOrientation()
    {
    }

    /**
     * Only RgbTiffTagBuilder overrides this. StandardTiffTagBuilder's addBitsPerSample can also
     * append tag 277.
     */
    public void addSamplesPerPixel()
    {
    }

    public void addRowsPerStrip()
    {
    }

    public void addStripByteCounts()
    {
    }

    public void addMinSampleValue()
    {
    }

    public void addMaxSampleValue()
    {
    }

    public void addXResolution()
    {
    }

    public void addYResolution()
    {
    }

    public void addPlanarConfiguration()
    {
    }

    public void addGrayResponseUnit()
    {
    }

    public void addGrayResponseCurve()
    {
    }

    public void addT4Options()
    {
    }

    public void addT6Options()
    {
    }

    public void addFreeOffsets()
    {
    }

    public void addFreeByteCounts()
    {
    }

    public void addColorResponseUnit()
    {
    }

    public void addInkNames()
    {
    }

    public void addPageName()
    {
    }

    public void addResolutionUnit()
    {
    }

    public void addXPosition()
    {
    }

    public void addYPosition()
    {
    }

    public void addPageNumber()
    {
    }

    public void addPredictor()
    {
    }

    public void addWhitePoint()
    {
    }

    public void addPrimaryChromaticities()
    {
    }

    public void addHalftoneHints()
    {
    }

    public void addTileWidth()
    {
    }

    public void addTileLength()
    {
    }

    public void addTileOffsets()
    {
    }

    /**
     * PaletteTiffTagBuilder overrides this, choosing its palette from the first bits-per-sample
     * value before copying any colour map from options.
     */
    public void addColorMap()
    {
    }

    public void addTileByteCounts()
    {
    }

    public void addBadFaxLines()
    {
    }

    public void addCleanFaxData()
    {
    }

    public void addConsecutiveBadFaxLines()
    {
    }

    public void addSubIfds()
    {
    }

    public void addNumberOfInks()
    {
    }

    public void addTransferFunction()
    {
    }

    public void addSoftware()
    {
    }

    public void addArtist()
    {
    }

    public void addHostComputer()
    {
    }

    public void addInkSet()
    {
    }

    public void addTargetPrinter()
    {
    }

    public void addExtraSamples()
    {
    }

    public void addSampleFormat()
    {
    }

    public void addSMinSampleValue()
    {
    }

    public void addSMaxSampleValue()
    {
    }

    public void addTransferRange()
    {
    }

    public void addJpegTables()
    {
    }

    public void addYCbCrCoefficients()
    {
    }

    public void addReferenceBlackWhite()
    {
    }

    public void addKeywordList()
    {
    }

    public void addExifIfd()
    {
    }

    public void addDateTime()
    {
    }

    public void addDateTimeOriginal()
    {
    }

    public void addDateTimeDigitized()
    {
    }

    public void addImageNumber()
    {
    }

    public void addUserComment()
    {
    }

    public void addJpegQuality()
    {
    }

    public void addJpegDcTables()
    {
    }

    public void addJpegAcTables()
    {
    }

    public void addJpegDcCodeCounts()
    {
    }

    public void addJpegDcCodeValues()
    {
    }

    public void addJpegAcCodeValues()
    {
    }

    public void addJpegAcCodeCounts()
    {
    }

    public void addJpegProgressive()
    {
    }

    public void addXmp()
    {
    }

    public void addIptc()
    {
    }

    public void addIccProfile()
    {
    }

    public void addPhotoshop()
    {
    }

    public void addGpsIfd()
    {
    }

    public void addXpTitle()
    {
    }

    public void addXpAuthor()
    {
    }

    public void addXpSubject()
    {
    }

    /**
     * Last of the hooks; like the rest, it has no effect unless a subclass overrides it.
     */
    public void addDotRange()
    {
    }
}
