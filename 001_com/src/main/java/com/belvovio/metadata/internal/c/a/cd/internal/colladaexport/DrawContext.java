/*
 * Draw context for Collada images. It reports one raster page sized by the page size calculator,
 * and it draws that page by wrapping the scene in a scene node and letting the node's converter
 * fill a canvas. It takes its bounds straight from the image's stored minimum and maximum points.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladaexport;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.ColladaImage;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.colladageometry.ConverterBase;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.SceneNode;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.PageSizeCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.RasterPage;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.DrawContextBase;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class DrawContext extends DrawContextBase
{
    public DrawContext(Image image, int pageIndex)
    {
        super(image, pageIndex);
    }

    private ColladaImage colladaImage()
    {
        return (ColladaImage)image;
    }

    @Override
    public List<RasterPage> getPages(CadRasterizationOptions options)
    {
        final PageSizeCalculator slide = new PageSizeCalculator();
        List<RasterPage> images = new List<RasterPage>();
        // Only one page is listed: index 0, an empty name, and a size from the calculator with
        // factor 1.
        images.addItem(new RasterPage(0, slide.calculate(colladaImage(), options, 1).Clone(), StringHelper.Empty));

        return images;
    }

    @Override
    protected CanvasShape drawPage(int pageNumber)
    {
        ColladaImage img = TypeConverter.tryCast(image, ColladaImage.class);
        CanvasShape graphics = new CanvasShape();
        // A missing image, Collada root or scene returns an empty canvas rather than null, so
        // callers always get a shape to render.
        if (img == null || img.getCollada() == null || img.getCollada().getScene() == null)
            return graphics;

        // The whole scene is drawn through the root node's converter, which receives this context
        // and the Collada root. If the node has no converter, the canvas stays empty.
        final GeometryNode node = new SceneNode(img.getCollada().getScene());
        final ConverterBase converter = node.getConverter();
        if (converter == null)
            return graphics;

        converter.convertEntity(node, graphics, this, img.getCollada());

        return graphics;
    }

    @Override
    protected boolean tryGetBounds(int pageNumber, Vector3D[] minVert, Vector3D[] maxVert)
    {
        // The arrays act as out-parameters, and only index 0 is written. Without a Collada image
        // both bounds become zero vectors and false is returned.
        if (colladaImage() != null)
        {
            minVert[0] = colladaImage().getMinPoint();
            maxVert[0] = colladaImage().getMaxPoint();
            return true;
        }
        else
        {
            minVert[0] = Vector3D.zero();
            maxVert[0] = Vector3D.zero();
            return false;
        }
    }
}
