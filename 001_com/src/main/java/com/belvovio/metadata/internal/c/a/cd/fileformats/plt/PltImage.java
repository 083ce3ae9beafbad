/*
 * Wraps a set of Page2 pages as a unitless Image and derives its size, extent and text from them.
 * The constructor keeps only pages that hold items, and the size, bound and text queries walk that
 * list. Width and height take the largest page size, the min and max points fold each page's
 * bounds, and getStrings lets a PageVisitor visit each page. The iterator loops dispose their
 * iterator when it is Disposable, and releaseContents empties the list, after which the queries
 * fall back to their starting values.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.plt;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.UnitType;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Page2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.units.MetafileRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.visitors.PageVisitor;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.OutputStream;
import java.util.Iterator;

public class PltImage extends Image {
    /**
     * Holds only pages whose getCount is non-zero; it is filled once by the constructor and
     * emptied by releaseContents.
     */
    private final List<Page2> pages = new List<Page2>();

    public static PltImage create(IGenericEnumerable<Page2> pages) {
        return new PltImage(pages);
    }

    PltImage(IGenericEnumerable<Page2> pages) {
        // Sets the inherited unit, so getUnitTranslationCoefficient uses the unitless factor as
        // its source.
        unitType = UnitType.Unitless;
        {
            Iterator iterator = pages.iterator();
            try {
                while (iterator.hasNext()) {
                    Page2 page = (Page2) iterator.next();
                    if (page.getCount() == 0) continue;
                    this.pages.addItem(page);
                }
            } finally {
                // Runs even if a cast or addItem throws, so a Disposable iterator is released on
                // every exit from the loop.
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    public static PltImage createFromEnumerable(IGenericEnumerable<Page2> pages) {
        return new PltImage(pages);
    }

    @Override
    public boolean isCached() {
        return true;
    }

    @Override
    public int getWidth() {
        // With no pages the width stays 0; with page widths 120 and 300 it becomes 300.
        int width = 0;
        {
            Iterator iterator = this.pages.iterator();
            try {
                while (iterator.hasNext()) {
                    Page2 page = (Page2) iterator.next();
                    width = TypeConverter.toInt32(MathUtils.max(width, page.getWidth()));
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return width;
    }

    @Override
    public int getHeight() {
        // Same fold as getWidth, over heights, so the result is the tallest page's height, or 0
        // with no pages.
        int height = 0;
        {
            Iterator iterator = this.pages.iterator();
            try {
                while (iterator.hasNext()) {
                    Page2 page = (Page2) iterator.next();
                    height = TypeConverter.toInt32(MathUtils.max(height, page.getHeight()));
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return height;
    }

    public final Page2[] getPages() {
        return this.pages.toArray(new Page2[0]);
    }

    public final PointF getMinPoint() {
        // Starts at Float.MAX_VALUE so the first page's minimum replaces it; with no pages that
        // value is returned for both axes.
        float xRes = Float.MAX_VALUE, yRes = Float.MAX_VALUE;
        {
            Iterator iterator = this.pages.iterator();
            try {
                while (iterator.hasNext()) {
                    Page2 page = (Page2) iterator.next();
                    // Each seed starts opposite to its goal, the minimum at the largest double and
                    // the maximum at the most negative, so any bound getBounds finds replaces it.
                    Vector3D minBound = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
                    Vector3D maxBound = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
                    // One-element arrays act as out-parameters: getBounds writes its results into
                    // slot 0, which is read back just below.
                    Vector3D[] refMin = new Vector3D[]{minBound};
                    Vector3D[] refMax = new Vector3D[]{maxBound};
                    page.getBounds(refMin, refMax, null, false);
                    {
                        minBound = refMin[0];
                        maxBound = refMax[0];
                    }
                    // If getBounds leaves a seed untouched, the float cast turns Double.MAX_VALUE
                    // into positive infinity and the min keeps the earlier result.
                    xRes = MathUtils.min(xRes, ((float) minBound.getX4()));
                    yRes = MathUtils.min(yRes, ((float) minBound.getY4()));
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return new PointF(xRes, yRes);
    }

    public final PointF getMaxPoint() {
        // -Float.MAX_VALUE is the most negative finite float, so negative maxima still replace the
        // start value.
        float xRes = -Float.MAX_VALUE, yRes = -Float.MAX_VALUE;
        {
            Iterator iterator = this.pages.iterator();
            try {
                while (iterator.hasNext()) {
                    Page2 page = (Page2) iterator.next();
                    Vector3D minBound = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
                    Vector3D maxBound = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
                    Vector3D[] refMin = new Vector3D[]{minBound};
                    Vector3D[] refMax = new Vector3D[]{maxBound};
                    page.getBounds(refMin, refMax, null, false);
                    {
                        minBound = refMin[0];
                        maxBound = refMax[0];
                    }
                    // Takes the largest maximum corner over all pages; pages reaching x 40 and 90
                    // give 90.
                    xRes = MathUtils.max(xRes, ((float) maxBound.getX4()));
                    yRes = MathUtils.max(yRes, ((float) maxBound.getY4()));
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return new PointF(xRes, yRes);
    }

    public final float getUnitTranslationCoefficient(UnitType desiredType) {
        float sourceFactor = ((float) MetafileRecord.getFactor(this.getUnitType()));
        float desiredFactor = ((float) MetafileRecord.getFactor(desiredType));
        // The ratio of target factor to source factor: with factors 2 and 10 the coefficient is 5;
        // a zero source factor yields infinity or NaN through float division.
        return desiredFactor / sourceFactor;
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    public String[] getStrings() {
        // The base class's strings come first; the visitor is built around this same list, so
        // whatever it adds during each page's accept follows them, page by page in list order.
        final List<String> strings = new List<String>(SystemArray.asGenericList(super.getStrings()));
        PageVisitor visitor = new PageVisitor(strings);
        if (this.getPages() != null) {
            Page2[] pages = this.getPages();
            int pages_Length = pages.length;
            for (int pages_I = 0; pages_I < pages_Length; pages_I++) {
                Page2 page = pages[pages_I];
                page.accept(visitor);
            }
        }
        return strings.toArray(new String[0]);
    }

    /**
     Saves image contents to output buffer.

     @param buffer Output buffer.
     */
    @Override
    protected void saveData(OutputStream buffer) {
        // Wraps the Java stream in the library's Stream type and hands it on, so both save paths
        // go through saveToStream.
        this.saveToStream(Stream.fromJava(buffer));
    }

    @Override
    protected void saveToStream(Stream stream) {
        throw new NotImplementedException();
    }

    /**
     Releases the contents.
     */
    @Override
    protected void releaseContents() {
        // After clearing, getWidth and getHeight return 0 and getMinPoint returns Float.MAX_VALUE
        // on both axes.
        if (this.pages != null) {
            this.pages.clear();
        }
    }
}
