/*
 * Creates a connector line in a shape list from a parsed connector description. It normalizes the
 * start and end points into a box of positive size with flip flags, applies the connector's style,
 * and attaches its ends to shapes already registered by id in the context.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.ConnectorShape;
import com.belvovio.metadata.internal.core.office.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.office.slides.ms.System.StringHelper;

class ConnectorShapeFactory
{
	public static ShapeElement createConnector(ShapeList2 shapes, ConnectorShape shape, ChartContext2 context)
	{
		// Connector types 1 and 2, and any unknown value, all map to shape type 98; only types 3
		// and 4 choose different shape types.
		int shapeType = 0;
		switch (shape.getConnectorType())
		{
			case 1:
			case 2:
				shapeType = 98;
				break;
			case 3:
				shapeType = 96;
				break;
			case 4:
				shapeType = 102;
				break;
			default:
				shapeType = 98;
				break;
		}

		float x = (float)ValueParser.parseLength(shape.getStartX());
		float y = (float)ValueParser.parseLength(shape.getStartY());
		float width = (float)ValueParser.parseLength(shape.getEndX()) - x;
		float height = (float)ValueParser.parseLength(shape.getEndY()) - y;

		boolean flipH = false;
		boolean flipV = false;

		// A negative extent moves the origin to the end point and records a flip; e.g. start x 100
		// and end x 40 give width -60, so x becomes 40, the width passed on is 60 and flipH is
		// set.
		if (width < 0)
		{
			x += width;
			flipH = true;
		}

		if (height < 0)
		{
			y += height;
			flipV = true;
		}

		Line connector = (Line)shapes.addShape(shapeType, x, y,
			MathHelper.abs(width), MathHelper.abs(height));

		if (flipH == true || flipV == true)
		{
			// The flips are applied by replacing the bounds with a RotatedBounds that keeps the
			// current position, size and rotation.
			IShape orgBounds = connector.getBounds();
			connector.setBounds((IShape)new RotatedBounds(orgBounds.getX(), orgBounds.getY(),
				orgBounds.getWidth(), orgBounds.getHeight(), (byte)(flipH ? 1 : 0), (byte)(flipV ? 1 : 0),
				orgBounds.getRotation()));
		}

		ShapeStyleApplier2.apply(connector, shape.getStyle(), context);

		// An end is attached only when its id is non-empty, is known in the context, and its
		// target has at least one connection site.
		if (!StringHelper.isNullOrEmpty(shape.getStartShapeId()) && context.getShapesById().containsKey(shape.getStartShapeId()))
		{
			ShapeElement target = (ShapeElement)context.getShapesById().get_Item(shape.getStartShapeId());
			if (target.getConnectionSiteCount() > 0)
			{
				connector.setStartShape(target);
				long gxId = shape.getStartConnectionIndex();
				// The site index is stored counted from the other end as count minus index; with 4
				// sites an index of 1 becomes 3, while 0 or any index at or above the count leaves
				// the index unset but keeps the shape attached.
				if ((gxId & 0xffffffffL) > 0 && (gxId & 0xffffffffL) < target.getConnectionSiteCount())
				{
					connector.setStartConnectionIndex((target.getConnectionSiteCount() & 0xffffffffL) - (gxId & 0xffffffffL) & 0xffffffffL);
				}
			}
		}

		if (!StringHelper.isNullOrEmpty(shape.getEndShapeId()) && context.getShapesById().containsKey(shape.getEndShapeId()))
		{
			ShapeElement target = (ShapeElement)context.getShapesById().get_Item(shape.getEndShapeId());
			if (target.getConnectionSiteCount() > 0)
			{
				connector.setEndShape(target);
				long gxId = shape.getEndConnectionIndex();
				if ((gxId & 0xffffffffL) > 0 && (gxId & 0xffffffffL) < target.getConnectionSiteCount())
				{
					connector.setEndConnectionIndex((target.getConnectionSiteCount() & 0xffffffffL) - (gxId & 0xffffffffL) & 0xffffffffL);
				}
			}
		}

		return connector;
	}
}
