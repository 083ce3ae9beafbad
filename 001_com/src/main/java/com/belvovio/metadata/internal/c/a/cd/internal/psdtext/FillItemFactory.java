/*
 * Assembles the resource array for a fill-style item: a fill source chosen by a small integer, an
 * item with an empty name, then the eight-item tail from ItemFactory.buildItemList(0), giving ten
 * resources in that fixed order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psdtext;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.PsdDescriptorBlock;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.SolidColorResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.FillResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.GradientFillResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.fillsettings.FillType;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.EnumExtensions;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.List;

public final class FillItemFactory {
    /**
     * The argument only selects the fill source and does not set the tail count, which is always 0
     * here; for example, itemCount 1 yields an array whose first entry is a GradientFillResource.
     */
    public static ImageResource[] buildFillItems(int itemCount) {
        List<ImageResource> list = new List<>();
        list.addItem(createFillSource(itemCount));
        list.addItem(ItemFactory.createNamedItem(StringHelper.EMPTY));
        list.addRange(ItemFactory.buildItemList(0));
        return list.toArray(new ImageResource[0]);
    }

    /**
     * Maps 0, 1 and 2 to solid black, a gradient and a descriptor block built from two empty
     * strings; any other value throws ArgumentException2, with the message naming the value
     * through the FillType enum.
     */
    private static FillResource createFillSource(int i) {
        FillResource fillResource;
        if (i == 0) {
            fillResource = new SolidColorResource(Color.getBlack().Clone());
        } else if (i == 1) {
            fillResource = new GradientFillResource();
        } else if (i == 2) {
            fillResource = new PsdDescriptorBlock(StringHelper.EMPTY, StringHelper.EMPTY);
        } else {
            throw new ArgumentException2(StringHelper.concat(new String[]{"FillType '", EnumExtensions.toString(FillType.class, i), "' is not supported."}));
        }
        return fillResource;
    }
}
