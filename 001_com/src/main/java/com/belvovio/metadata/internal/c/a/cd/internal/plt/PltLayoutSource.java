/*
 * Supplies the pages of a PLT image to the layout rendering pipeline, treating each page as a
 * layout. getLayouts turns the page list, or a requested subset of it, into LayoutInfo entries
 * with evaluated page sizes. computeBounds and renderLayout then work on the page chosen by a
 * layout id, which is that page's position in the image's page array. Rendering passes the page
 * through a PageSerializer write and read, optionally with a single draw color, and collects the
 * resulting children into a canvas shape.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plt;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.PltImage;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization.PageSerializer;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.layouts.LayoutSource;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.LayoutInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.LayoutSizeEvaluator;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Page2;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

public class PltLayoutSource extends LayoutSource {
    public PltLayoutSource(Image image, int pageNumber) {
        super(image, pageNumber);
    }

    private PltImage pltImage() {
        return (PltImage) image;
    }

    @Override
    public List<LayoutInfo> getLayouts(CadRasterizationOptions rasterizationOptions) {
        LayoutSizeEvaluator layoutEvaluator = new LayoutSizeEvaluator();
        List<LayoutInfo> layoutIndexes = new List<LayoutInfo>();

        // With no requested layouts, every page becomes a layout named by its index formatted with
        // IntFormatter, so pages 0, 1 and 2 give the names "0", "1" and "2".
        if (rasterizationOptions.getLayouts() == null) {
            for (int j = 0; j < pltImage().getPages().length; j++) {
                LayoutInfo layoutInfo = new LayoutInfo(j, layoutEvaluator.getPageSize(pltImage(), rasterizationOptions, j).Clone(), IntFormatter.format(j));
                layoutIndexes.addItem(layoutInfo);
            }
        }
        else {
            // Requested layouts are matched by name against the same formatted page indices, so a
            // request of {"2","0"} yields entries for pages 2 and 0 in that order, each named by
            // its position in the request.
            List<String> inputLayouts = new List<String>();
            for (int j = 0; j < pltImage().getPages().length; j++) {
                inputLayouts.addItem(IntFormatter.format(j));
            }

            for (int j = 0; j < rasterizationOptions.getLayouts().length; j++) {
                int index = inputLayouts.indexOf(rasterizationOptions.getLayouts()[j]);
                LayoutInfo layoutInfo = new LayoutInfo(index, layoutEvaluator.getPageSize(pltImage(), rasterizationOptions, index).Clone(), IntFormatter.format(j));
                layoutIndexes.addItem(layoutInfo);
                // An unmatched name gets index -1, which aborts the whole call with
                // InvalidOperationException.
                if (layoutIndexes.get_Item(j).getIndex() == -1) {
                    throw new InvalidOperationException(StringHelper.concat13(new String[] { "Layer ", rasterizationOptions.getLayouts()[j], " not exists" }));
                }
            }
        }

        return layoutIndexes;
    }

    @Override
    protected boolean computeBounds(int layoutId, Vector3D[] min, Vector3D[] max) {
        // Seeding min with the largest value and max with the most negative one lets the first
        // bounded point replace both.
        min[0] = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        max[0] = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);

        // compute drawing bounds
        pltImage().getPages()[layoutId].computeBounds(min, max, null, false);

        return true;
    }

    @Override
    protected CanvasShape renderLayout(int layoutId) {
        CanvasShape shape = new CanvasShape();

        Page2 page = pltImage().getPages()[layoutId];
        {
            MemoryStream ms = new MemoryStream();
            try {
                PageSerializer rasterizer = new PageSerializer();
                // Unless the options ask for a single draw color, the page is serialized as is;
                // otherwise the draw color's ARGB channels, each masked to 0–255, go to the
                // serializer.
                if (getRasterizationOptions().getDrawType() != CadDrawTypeMode.UseDrawColor) {
                    rasterizer.write(ms, page);
                }
                else {
                    rasterizer.write(ms, page, Color2.fromArgbComponents(getRasterizationOptions().getDrawColor().getA() & 0xff, getRasterizationOptions().getDrawColor().getR() & 0xff, getRasterizationOptions().getDrawColor().getG() & 0xff, getRasterizationOptions().getDrawColor().getB() & 0xff));
                }

                // Rewinding to the start lets read parse what was just written; the page rendered
                // below is the one returned by read.
                ms.seek(0, 0);
                page = (Page2)rasterizer.read(ms);
            }
            finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        }

        // Children are added from last to first, and the interrupt monitor, when present, is
        // checked before each one so a long page can be stopped between children.
        for (int index = page.getChildCount() - 1; index >= 0; index--) {
            if (getInterruptMonitor() != null) {
                getInterruptMonitor().checkInterrupted();
            }

            shape.add(page.getChild(index));
        }

        return shape;
    }

    @Override
    protected int getRenderingMode() {
        return 1;
    }
}
