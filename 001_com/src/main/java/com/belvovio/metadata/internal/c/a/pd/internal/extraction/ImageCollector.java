/*
 * Gathers the images on a PDF page. An ImagePartCollector visits the page to find them, each
 * image's bounds are scaled to an integer width and height, and the ItemDictionary given to the
 * constructor names the image from the image and those two sizes, so one name provider serves
 * every page this instance handles.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.extraction;

import com.belvovio.metadata.internal.c.a.pd.ImagePartCollector;
import com.belvovio.metadata.internal.c.a.pd.MetafileLoader;
import com.belvovio.metadata.internal.c.a.pd.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.naming.ItemDictionary;

import java.util.Iterator;

public class ImageCollector
{
    private ItemDictionary nameProvider;
    
    public ImageCollector(final ItemDictionary nameProvider) {
        this.nameProvider = nameProvider;
    }
    
    public final GenericList<ImageInfo> collectImages(final PdfPage page) {
        final GenericList<ImageInfo> images = new GenericList<ImageInfo>();
        final ImagePartCollector collector = new ImagePartCollector();
        // The collector is filled by this visit, so getImages is read only afterwards, and the
        // result keeps the collector's order.
        page.accept(collector);
        final Iterator iterator = collector.getImages().iterator();
        while (iterator.hasNext()) {
            final MetafileLoader loader = (MetafileLoader) iterator.next();
            final int width = this.scaleToInt(loader.getBounds().getWidth());
            final int height = this.scaleToInt(loader.getBounds().getHeight());
            final String name = this.nameProvider.getImageName(loader.getImage(), width, height);
            images.addItem(new ImageInfo(name, loader.getBounds(), width, height));
        }
        return images;
    }
    
    private static final double PIXEL_SCALE = 1.3333333333333333;
    
    /**
     * Multiplies by 4/3 before the clamped integer conversion with argument 14, so a bound of 72.0
     * enters the conversion as 96.0.
     */
    private int scaleToInt(final double value) {
        return ValueConverter.toIntClamped(value * 1.3333333333333333, 14);
    }
}
