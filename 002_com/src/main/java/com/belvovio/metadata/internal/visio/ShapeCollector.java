/*
 * Builds one ShapeRecord per top-level shape on a page and adds it to the exporter's record list.
 * Each record gets a key of the form _ID, a display name and the shape type. It also gets the
 * bounding box of the shape and all its descendants under the exporter's render transform, plus
 * one row per hyperlink.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.graphics.context.GeometryContext;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.visio.system.common.drawing.BoundsRect;
import com.belvovio.metadata.internal.drawing.PathPoint;
import java.util.Iterator;

class ShapeCollector extends GraphicsWriter {
    private Page page;
    private Exporter exporter;

    public ShapeCollector(Page page, Exporter exporter) {
        this.page = page;
        this.exporter = exporter;
    }

    @Override
    public void collectShapes() {
        for (Object item : this.page.getShapes()) {
            Shape shape = (Shape) item;
            String fullName = StringHelper.format("_{0}", new Object[]{shape.getID()});
            String shapeName = this.shapeName(shape);
            ShapeBounds bounds = this.shapeBounds(shape);
            ShapeRecord record = new ShapeRecord(fullName, shapeName, bounds, shape.getShapeType());
            this.addHyperlinks(shape, record);
            this.addShapeData(shape, record);
            this.exporter.getRecords().add(record);
        }
    }

    private String shapeName(Shape shape) {
        // Defaults to Sheet.ID, for example Sheet.7; a non-empty shape name replaces it, and
        // otherwise the master's name followed by the ID is used when the shape has both a master
        // shape and a named master.
        String name = StringHelper.format("{0}.{1}", new Object[]{"Sheet", shape.getID()});

        if (!StringHelper.equalsNullSafe(shape.getName(), ""))
        {
            name = shape.getName();
        } else if (shape.getMasterShape() != null && shape.getMaster() != null && shape.getMaster().getName() != null)
        {
            name = StringHelper.format("{0}.{1}", new Object[]{shape.getMaster().getName(), shape.getID()});
        }

        return name;
    }

    private ShapeBounds shapeBounds(Shape shape) {
        GeometryBuilder geom = new GeometryBuilder();
        this.collectGeometry(shape, geom, this.exporter.getRenderContext().getTransform());
        BoundsRect rect = this.getBounds(geom);
        // Position is cast to int and size to long, both truncating toward zero, so a width of 2.9
        // becomes 2.
        return new ShapeBounds((int) rect.getX(), (int) rect.getY(), (long) rect.getWidth(), (long) rect.getHeight());
    }

    private void collectGeometry(Shape shape, GeometryBuilder geometry, GeometryContext parent) {
        // Each shape's transform is combined with its parent's, so nested shapes accumulate every
        // ancestor's transform down the tree.
        GeometryContext context = this.createTransform(shape.getXForm());
        if (parent != null) {
            context.multiply(parent, 1);
        }

        // Corners of the shape's rectangle in its local coordinates.
        PathPoint[] points = new PathPoint[]{new PathPoint(0.0F, 0.0F), new PathPoint((float) shape.getXForm().getWidth().getValue(), 0.0F), new PathPoint((float) shape.getXForm().getWidth().getValue(), (float) shape.getXForm().getHeight().getValue()), new PathPoint(0.0F, (float) shape.getXForm().getHeight().getValue())};
        context.transformPoints(points);
        geometry.addPoints(points);

        Object child;
        // The update clause recurses into each child after it is fetched, passing this shape's
        // combined context.
        for (Iterator iterator = shape.getShapes().iterator(); iterator.hasNext(); this.collectGeometry((Shape) child, geometry, context)) {
            child = iterator.next();
        }

    }

    private void addHyperlinks(Shape shape, ShapeRecord record) {
        // Row names count up from the shape's ID, so shape 5 with three links yields Row_5, Row_6
        // and Row_7.
        long rowId = shape.getID();
        Iterator iterator = shape.getHyperlinks().iterator();

        while (iterator.hasNext()) {
            Hyperlink link = (Hyperlink) iterator.next();
            HyperlinkRow row = new HyperlinkRow();
            row.setName(StringHelper.format("Row_{0}", new Object[]{rowId}));
            row.setAddress(link.getAddress().getValue());
            row.setSubAddress(link.getSubAddress().getValue());
            row.setDescription(link.getDescription().getValue());
            row.setDefaultFlag(link.getDefaultFlag().getValue());
            // Rows with default flag 2 go to the front; when several have it, the last one added
            // ends up first.
            if (link.getDefaultFlag().getValue() == 2) {
                record.getHyperlinks().insert(0, row);
            } else {
                record.getHyperlinks().add(row);
            }


            ++rowId;
        }

    }

    private void addShapeData(Shape shape, ShapeRecord record) {

    }
}
