/*
 * Builds one connector shape from the reader's current element. A ClippableShape is created over
 * the context buffer, and the group's header is written first when a group is given. Attributes,
 * style and child elements then fill two property bags; the shape bag is applied to the shape and
 * the meta bag is written to its footer before the shape joins the parent.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.NameTable;

final class ConnectorWriter {
	private static final NameTable connectorAttributes = new NameTable("type", "end-glue-point", "end-shape", "line-skew", "start-glue-point", "start-shape", "d", "viewBox");

	static void writeConnector(ShapeReaderContext context, CompositeNode parent, AttributeSink group) {
		ClippableShape metafile = new ClippableShape(context.getBuffer());

		if (group != null)
			group.write(metafile.getHeader());

		PropertyBag shapeProps = new PropertyBag();
		PropertyBag metaProps = new PropertyBag();
		metaProps.put(4155, 32);

		// Attributes are consumed before the style writer and the child loop run, so they are read
		// while the reader still sits on the connector's start.
		readConnectorAttributes(context, metaProps);
		ShapeStyleWriter2.writeStyle(context, shapeProps);
		readConnectorChildren(context, metaProps);

		metafile.apply(shapeProps);
		metaProps.write(metafile.getFooter());

		parent.add(metafile);
	}

	private static void readConnectorAttributes(ShapeReaderContext context, PropertyBag props) {
		context.pushNode(null);
		XmlReader reader = context.getReader();
		double[] bounds = new double[4];

		// Attributes the context handles itself skip the whole body. In the table, type is index
		// 0, the other seven listed names fail with code 256, and unlisted names are reported as
		// unknown.
		for (context.beginElement(reader, props, "connector"); reader.hasNext(); ) {
			if (!context.tryRead(context, props, "connector")) {
				switch (connectorAttributes.indexOf(reader.getLocalName())) {
					case 0:
						props.put(771, CharTable.parse(reader.getValue()));
						break;

					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						context.fail(256, false, "connector");
						break;

					default:
						context.reportUnknown("connector", reader.getLocalName());
						break;
				}

				// Runs for every attribute the context did not take, whichever branch matched; the
				// four collected values are written once after the loop.
				BorderSprmWriter.readValues(reader, bounds);
			}
		}

		BorderSprmWriter.writeValues(props, bounds);
	}

	private static void readConnectorChildren(ShapeReaderContext context, PropertyBag props) {
		XmlReader reader = context.getReader();

		// Loops while still inside the connector; a child the context does not consume fails with
		// code 1 only when it is a known name, list or p.
		while (reader.isElement("connector")) {
			String name;

			if (!context.readChildren(props) && (ShapeReaderContext.isKnown(name = reader.getLocalName()) || "list".equals(name) || "p".equals(name))) {
				context.fail(1, true, "connector");
			}
		}
	}
}
