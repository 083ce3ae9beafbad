/*
 * Base for form-field handlers: it writes and reads the properties that all fields share and calls
 * subclass hooks for the rest. Writing goes name, enabled flag, action, custom-draw flag and
 * angle, then the subclass's specific properties. An optional nested CustomDraw element holding
 * the field's canvas tree follows, then the origin, and finally the subclass's extras. Reading
 * creates the field through createField, applies each shared key that is present, then restores
 * the custom draw and the subclass's specific properties.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.appearance;

import com.belvovio.metadata.internal.imaging.raster2.internal.drawing.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.BaseNode;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.ContainerNode;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.Node;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.TransformedCanvas;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;
import com.belvovio.metadata.internal.dom.XmlElement;

abstract class FormFieldHelper extends AnnotationHandler {
	protected abstract void writeFieldSpecific(BaseNode field, AppearanceContext context);

	protected abstract void writeFieldExtras(BaseNode field, AppearanceContext context);

	protected abstract void readFieldSpecific(BaseNode field, DictionaryReader reader);

	protected abstract BaseNode createField();

	@Override
	protected void writeProperties(Node node, AppearanceContext context) {
		BaseNode field = ColorMath.as(node, BaseNode.class);

		context.getWriter().writeAttribute("Name", field.getName());
		context.getWriter().writeProperty("IsEnabled", field.isVisible());
		context.getWriter().writeAttribute("Action", field.getFontName());
		context.getWriter().writeProperty("UseCustomDraw", field.hasTransformSet());
		context.getWriter().writeProperty("RotateAngle", field.getWidth());

		writeFieldSpecific(field, context);

		// The CustomDraw element is written only when the flag is set and a parent transform
		// exists, while the flag itself is always written under UseCustomDraw.
		if (field.hasTransformSet() && field.getParentTransform() != null) {
			context.getWriter().writeStartElement("CustomDraw");
			writeAnnotation(
					ColorMath.as(field.getParentTransform(), Node.class),
					context);
			context.getWriter().writeEndElement();
		}

		context.getWriter().writeProperty("Origin", field.getMargin());

		writeFieldExtras(field, context);
	}

	/**
	 * Same depth-first walk as AppearanceStreamWriter.writeAnnotation, run against the given
	 * context so the nested tree is written inside the CustomDraw element.
	 */
	private void writeAnnotation(Node node, AppearanceContext context) {
		context.getHandler(node).write(node, context);

		ContainerNode container = ColorMath.as(node, ContainerNode.class);

		if (container != null) {
			writeChildren(container, context);
		}

		context.getWriter().writeEndElement();
	}

	private void writeChildren(ContainerNode node, AppearanceContext context) {
		for (int i = 0; i < node.getChildCount(); i++) {
			writeAnnotation(node.getChild(i), context);
		}
	}

	/**
	 * Sets the parent transform from the first node of a CustomDraw element, cast with
	 * ColorMath.as. An absent or empty element leaves the transform unchanged.
	 */
	static void readCustomDraw(BaseNode field, DictionaryReader reader) {
		XmlElement[] xmlElementOut0 = new XmlElement[] { null };

		boolean value = reader.tryRead("CustomDraw", xmlElementOut0);
		XmlElement customDraw = xmlElementOut0[0];

		if (value && customDraw.hasNodes()) {
			field.setParentTransform(ColorMath.as(customDraw.getFirstNode(), TransformedCanvas.class));
		}
	}

	@Override
	protected Node readAnnotation(DictionaryReader reader) {
		BaseNode field = createField();

		String[] nameOut0 = new String[] { null };

		boolean value = reader.tryRead("Name", nameOut0);
		String name = nameOut0[0];

		if (value) {
			field.setName(name);
		}

		boolean[] isEnabledOut0 = new boolean[] { false };

		value = reader.tryRead("IsEnabled", isEnabledOut0);
		boolean isEnabled = isEnabledOut0[0];

		if (value) {
			field.setVisible(isEnabled);
		}

		String[] actionOut0 = new String[] { null };

		value = reader.tryRead("Action", actionOut0);
		String action = actionOut0[0];

		if (value) {
			field.setFontName(action);
		}

		float[] rotateAngleOut0 = new float[] { 0 };

		value = reader.tryRead("RotateAngle", rotateAngleOut0);
		float rotateAngle = rotateAngleOut0[0];

		if (value) {
			field.setWidth(rotateAngle);
		}

		// Origin keeps the new PointF2 when the key is missing. The copy passed to applyMargin
		// means the field does not share the local point.
		PointF2 origin = new PointF2();
		PointF2[] originOut0 = new PointF2[] { origin };

		value = reader.tryRead("Origin", originOut0);
		originOut0[0].copyTo(origin);

		if (value) {
			field.applyMargin(origin.copy());
		}

		readCustomDraw(field, reader);

		// The subclass reads its own keys last, after the shared ones and the custom draw are set.
		readFieldSpecific(field, reader);

		return field;
	}
}
