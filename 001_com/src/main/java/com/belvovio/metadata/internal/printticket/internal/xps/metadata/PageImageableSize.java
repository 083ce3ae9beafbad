/*
 * Builds the psk:PageImageableSize element as a tree of ElementNode children that hold integer
 * values. The short constructor adds the imageable width and height, and the long constructor
 * first runs the short one, then appends a psk:ImageableArea node with origin and extent values.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageImageableSize extends ElementNode implements PageFeature, FeatureAware, PageFeatureSet {

    public PageImageableSize(int imageableWidth, int imageableHeight) {
        super("psk:PageImageableSize",
                new ElementNode("psk:ImageableSizeWidth", new IntegerValue(imageableWidth)),
                new ElementNode("psk:ImageableSizeHeight", new IntegerValue(imageableHeight)));
    }

    public PageImageableSize(int imageableWidth, int imageableHeight, int originWidth, int originHeight, int extentWidth, int extentHeight) {
        this(imageableWidth, imageableHeight);
        // Appended after the width and height nodes that this(...) already added, so the area node
        // comes last among the children.
        this.addChildren(new ElementNode("psk:ImageableArea",
                        new ElementNode("psk:OriginWidth", new IntegerValue(originWidth)),
                        new ElementNode("psk:OriginHeight", new IntegerValue(originHeight)),
                        new ElementNode("psk:ExtentWidth", new IntegerValue(extentWidth)),
                        new ElementNode("psk:ExtentHeight", new IntegerValue(extentHeight))
        ));
    }
}
