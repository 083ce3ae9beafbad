/*
 * Converts a section's shape record into a slide part and merges option properties into group
 * shapes. buildSection computes the slide bounds and writes the section style. It then creates
 * child shapes for contexts of kinds 3 and 8 and copies the name and description onto the group.
 * From the group's shapes it builds a map from name-derived keys to shape ids, and uses that map
 * to turn the entries of array property 1284 into extension references. mergeSectionContents
 * copies option properties from source groups into each writer's shape properties and remaps some
 * shape types.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.css.ByteReader;
import com.belvovio.metadata.internal.tablestyles.internal.keys.KeyConverter;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ArrayProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.Property;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.ShapeOptions;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.StringProperty;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ExtListElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlShapeExt;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.NumberFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;
import java.util.Iterator;

class DocumentBuilder2 extends ShapeBase2 {
	static void buildSection(ShapeContext shapeContext) {
		SectionNode section = (SectionNode) shapeContext
				.getTarget();
		SlidePart slide = section.getSlidePart();

		Point2 start = new Point2();
		Point2 end = new Point2();
		OleRectFlags layoutFlags = new OleRectFlags();
		// Single-element arrays serve as out parameters
		Point2[] wrapper1 = new Point2[] { start };
		Point2[] wrapper2 = new Point2[] { end };
		OleRectFlags[] wrapper3 = new OleRectFlags[] { layoutFlags };
		// The callee may replace the array elements, so the results are read back from the
		// wrappers into the locals afterwards.
		ShapeLayoutHelper.computeEndpoints(section.getBounds(),
				wrapper1, wrapper2, wrapper3);
		wrapper1[0].copyTo(start);
		wrapper2[0].copyTo(end);
		wrapper3[0].copyTo(layoutFlags);
		// Copies are passed, so later changes to the locals do not reach the slide.
		slide.setBounds(start.copy(), end.copy(), layoutFlags.copy());
		slide.getConnectorInfo().setId(shapeContext.getId());

		ShapeStyleWriter.write(shapeContext);

		ShapeCollection group = slide.getGroup();
		group.setFrame(slide.getFrame());
		ShapeLayoutHelper.drawShape(group,
				section.getBounds());

		Iterator<ShapeContext> progress = section.getChildren()
				.iterator();
		try {
			while (progress.hasNext()) {
				ShapeContext context = progress.next();

				// Kind 3 yields a QR symbol that gets the record's options, its shape options and,
				// for ShapeProperties records, their extra options. Kind 8 yields a date value
				// that gets the options only. Other kinds are skipped.
				if (context.getKind() == 3) {
					QrSymbol shape = ((ShapeFactory) group
							.getShapes()).addQrSymbol();
					// The new shape is set on the child target before its writer runs.
					context.getTarget().setShape(shape);
					QrShapeWriter.write(context);
					shape.getRecords().add(context.getRecord().getOptions());
					shape.getRecords().add(context.getRecord().getShapeOptions());
					if (TypeConverter
							.isInstanceOf(
									context.getRecord(),
									ShapeProperties.class)) {
						shape.getRecords()
								.add(((ShapeProperties) context
										.getRecord()).getExtraOptions());
					}
				} else if (context.getKind() == 8) {
					DateValue shape = ((ShapeFactory) group
							.getShapes()).addDateValue();
					context.getTarget().setShape(shape);
					DateShapeWriter.write(context);
					shape.getRecords().add(context.getRecord().getOptions());
				}

			}
		} finally {
			// The iterator is disposed only when it implements Disposable. The same pattern ends
			// every loop in this file.
			if (TypeConverter.isIterator(progress,
					Disposable.class)) {
				((Disposable) progress).dispose();
			}
		}
		ShapeOptions source = shapeContext.getRecord().getShapeOptions();
		group.getInfo().setId(shapeContext.getId());
		StringProperty propset1 = (StringProperty) TypeConverter
				.castTo(shapeContext.getRecord().getOptions()
						.getTable().getById(896),
						StringProperty.class);
		// The name is set only when the property has data. The description below is set whenever
		// the property exists, even when its data is empty.
		if (propset1 != null
				&& propset1.getData().length > 0) {
			group.setName(toText(propset1.getData()));
		}
		StringProperty propset2 = (StringProperty) TypeConverter
				.castTo(shapeContext.getRecord().getOptions()
						.getTable().getById(896),
						StringProperty.class);
		if (propset2 != null) {
			group.setDescription(toText(propset2.getData()));
		}
		group.getRecords().add(source);
		group.getRecords().add(shapeContext.getRecord().getOptions());

		// Maps a key derived from each shape's name to that shape's id.
		Dictionary2<Long, Long> mapping = new Dictionary2<Long, Long>();
		Iterator<ShapeElement> groupProgress = group.getShapes().getIterator();
		try {
			while (groupProgress.hasNext()) {
				ShapeElement shape = groupProgress.next();

				// The name is normalized and encoded. Shapes whose encoding is empty get no entry.
				byte[] buffer = com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding
						.getUnicode()
						.encode(StringHelper.normalize(shape
								.getName()));

				if (buffer.length > 0) {
					// The bytes are reversed in place before they are turned into a key.
					SystemArray.reverse(SystemArray.wrap(buffer));
					long newKey = KeyConverter.toKey(buffer);

					// When two names give the same key, the first shape keeps the entry.
					if (!mapping.containsKey(newKey)) {
						mapping.addItem(newKey, shape
								.getShapeInfo().getShapeId());
					}
				}

			}
		} finally {
			if (TypeConverter.isIterator(groupProgress,
					Disposable.class)) {
				((Disposable) groupProgress).dispose();
			}
		}
		ExtListElement part = new ExtListElement();
		part.setType(2);
		ArrayProperty arrayProp = (ArrayProperty) TypeConverter
				.castTo(
						source.getProperties().getById(1284),
						ArrayProperty.class);
		// Each rule entry holds three 32-bit shape ids
		for (int i = 0; (arrayProp.getElementCount() & 0xFFFF) > i; i++) {
			byte[] buffer = arrayProp.getElement(i);
			long shapeId = ByteReader.readUInt32(buffer, 0) & 0xFFFFFFFFL;
			long spId = ByteReader.readUInt32(buffer, 4) & 0xFFFFFFFFL;
			long cTypeId = ByteReader.readUInt32(buffer, 8) & 0xFFFFFFFFL;
			// An entry is dropped unless both of its first two ids are keys of the map.
			if (!mapping.containsKey(shapeId) || !mapping.containsKey(spId)) {
				continue;
			}
			VmlShapeExt element = part.addExt();
			element.setType(2);
			element.setIdRef(StringHelper.format("#_s",
					NumberFormatter.format((Long) mapping.get_Item(shapeId))));
			element.setStartRef(StringHelper.format("#_s",
					NumberFormatter.format((Long) mapping.get_Item(spId))));
			// The end reference is added only for a nonzero third id that is also a key of the
			// map.
			if ((cTypeId & 0xFFFFFFFFL) > 0 && mapping.containsKey(cTypeId)) {
				element.setEndRef(StringHelper.format("#_s",
						NumberFormatter.format((Long) mapping.get_Item(cTypeId))));
			}

		}
		// When no extension was added, the slide is registered with the parent target. Otherwise
		// the extension list is attached to the slide's connector info.
		if (part.getItems() == null
				|| part.getItems().length < 1) {
			shapeContext.getParentTarget().register(slide);
		} else {
			slide.getConnectorInfo().setExtensionList(part);
		}

	}

	static void mergeSectionContents(GroupShapeNode sr) {
		ShapeOptions sourceContent = sr.getSourceSlide().getGroup()
				.getRecords().findOptions();
		// The method does nothing when the source slide's group has no options record.
		if (sourceContent != null) {

			ShapeOptions destContent = sr.getShapeProperties()
					.getShapeOptions();

			Iterator<Property> contentSrcProgress = sourceContent
					.getProperties().getIterator();
			try {
				while (contentSrcProgress.hasNext()) {
					Property prop = contentSrcProgress
							.next();
					// Every source property is added to the node's own shape options.
					destContent.getProperties().add(prop);
				}
			} finally {
				if (TypeConverter.isIterator(
						contentSrcProgress,
						Disposable.class)) {
					((Disposable) contentSrcProgress).dispose();
				}
			}

			// The first writer is forced to shape type 75, and its extra options are removed from
			// its child records. Because 75 matches no case below, the loop leaves its type alone.
			ShapeProperties targetProperties = ((ShapeWriteContext) TypeConverter
					.castTo(sr.getWriters().get_Item(0),
							ShapeWriteContext.class))
					.getShapeProperties();
			targetProperties.getShapeHeader().setShapeType(75);
			if (targetProperties.getExtraOptions() != null) {
				targetProperties.getChildRecords().removeItem(
						targetProperties.getExtraOptions());
			}

			Iterator<ShapeWriteContext> shapeProgress = sr
					.getWriters().iterator();
			try {
				while (shapeProgress.hasNext()) {
					ShapeWriteContext targetWriter = shapeProgress
							.next();

					ShapeProperties shapeProperties = targetWriter
							.getShapeProperties();
					// Writers without shape properties are skipped, so their source options are
					// not copied either.
					if (shapeProperties == null) {
						continue;
					}
					// Type 20 becomes 32. Type 0 is remapped from int property 1280 of the
					// section's source options: 4 gives 8, 6 gives 23, and any other value or a
					// missing property leaves it at 0.
					switch (shapeProperties.getShapeHeader()
							.getShapeType()) {
					case 20:
						shapeProperties.getShapeHeader().setShapeType(32);
						break;
					case 0:
						IntProperty intProp = (IntProperty) TypeConverter
								.castTo(
										sourceContent
												.getProperties()
												.getById(1280),
										IntProperty.class);
						if (intProp != null) {
							switch ((int) intProp
									.getValue()) {
							case 4:
								shapeProperties.getShapeHeader()
										.setShapeType(8);
								break;
							case 6:
								shapeProperties.getShapeHeader()
										.setShapeType(23);
								break;
							}

						}
						break;
					}

					// After the type is settled, the writer's own source group options are copied
					// into its shape options.
					ShapeOptions shapeSrc = targetWriter
							.getSourceGroup().getRecords().findOptions();

					if (shapeSrc != null) {
						ShapeOptions shapeDest = targetWriter
								.getShapeProperties().getShapeOptions();

						Iterator<Property> shapeSrcProgress = shapeSrc
								.getProperties().getIterator();
						try {
							while (shapeSrcProgress
									.hasNext()) {
								Property prop = shapeSrcProgress
										.next();
								shapeDest.getProperties()
										.add(prop);
							}
						} finally {
							if (TypeConverter.isIterator(
									shapeSrcProgress,
									Disposable.class)) {
								((Disposable) shapeSrcProgress)
										.dispose();
							}
						}
					}

				}
			} finally {
				if (TypeConverter.isIterator(
						shapeProgress,
						Disposable.class)) {
					((Disposable) shapeProgress).dispose();
				}
			}
		}
	}
}
