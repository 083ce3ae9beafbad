/*
 * Converts a source shape tree into a new ImageElement tree, rebuilding each group node and
 * recursing into its children. convert enters convertShape, which sends nodes of kind -1 to a new
 * GroupShapeBuilder and every other node to ShapeFactory.fromClippable. Each builder holds the
 * source group, the keepOriginal and legacy flags it reports through ShapeSource, and the
 * WriterContext passed on to every child conversion. A group whose getChildCount is 0, that is a
 * container with group index 0 and whose first child is not an auto shape, becomes one plain shape
 * through buildSimpleGroup; every other group gets a ShapeGroupNode through buildGroup. Child
 * positions are kept as they are in the full path and rescaled into the new shape's box in the
 * simple path.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AnnotationSet;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import java.util.Iterator;

final class GroupShapeBuilder implements ShapeSource
{
    /**
     * Reported unchanged through isKeepOriginal; child conversions always pass false rather than
     * this value.
     */
    private boolean keepOriginal;
    private com.belvovio.metadata.internal.styles.ImageElement sourceShape;
    private com.belvovio.metadata.internal.styles.WriterContext resolver;
    /**
     * Reported through isLegacy; for children it is recomputed for each child rather than
     * inherited from this group.
     */
    private boolean isLegacy;
    /**
     * Maps an extension uri to the markup stored for it; filled once in the static block and read
     * by buildGroup for group containers.
     */
    private static AnnotationSet<String> extensionXml;
    
    private GroupShapeBuilder(final ImageElement sourceShape, final boolean keepOriginal, final boolean isLegacy, final com.belvovio.metadata.internal.styles.WriterContext resolver) {
        this.sourceShape = sourceShape;
        this.keepOriginal = keepOriginal;
        this.isLegacy = isLegacy;
        this.resolver = resolver;
    }
    
    static ShapeNode convert(final ShapeNode shapeNode, final boolean keepOriginal, final com.belvovio.metadata.internal.styles.WriterContext writerContext) throws Exception {
        // Top-level conversions always start with legacy false; only the recursion in buildGroup
        // can pass true.
        return convertShape(shapeNode, keepOriginal, false, writerContext);
    }
    
    @Override
    public final boolean isPlaceholder() {
        return false;
    }
    
    @Override
    public final boolean isKeepOriginal() {
        return this.keepOriginal;
    }
    
    @Override
    public final ShapeNode getSourceShape() {
        return this.sourceShape;
    }
    
    @Override
    public final boolean isLegacy() {
        return this.isLegacy;
    }
    
    private static ShapeNode convertShape(final ShapeNode shapeNode, final boolean keepOriginal, final boolean legacy, final com.belvovio.metadata.internal.styles.WriterContext writerContext) throws Exception {
        if (shapeNode != null) {
            shapeNode.getNodeMode();
        }
        // a node kind of -1 marks a group; everything else is converted as a single shape
        if (shapeNode.getNodeKind() == -1) {
            // The node is cast to ImageElement, so a kind of -1 must only occur on ImageElement
            // nodes.
            return new GroupShapeBuilder((ImageElement)shapeNode, keepOriginal, legacy, writerContext).buildGroup();
        }
        return ShapeFactory.fromClippable((ClippableShape)shapeNode, keepOriginal, legacy, writerContext);
    }
    
    private ImageElement buildGroup() throws Exception {
        final boolean leaf = this.sourceShape.getChildCount() == 0;
        final ImageElement imageElement;
        (imageElement = new ImageElement(this.sourceShape.getShapeId(), (byte)0)).setAttributes(this.sourceShape.getAttributes().copy());
        imageElement.setStyleStore(this.sourceShape.getStyleStore().copy());
        final boolean hasAutoShapeChild = this.sourceShape.hasChildNodes() && ((ShapeNode)this.sourceShape.getFirstChild()).isAutoShapeA();
        // All four tests must hold for the simple path. For example, a container with group index
        // 0 whose first child is an auto shape still goes through the full group build below.
        if (leaf && this.sourceShape.isGroupContainer() && !hasAutoShapeChild && this.sourceShape.getGroupIndex() == 0) {
            return this.buildSimpleGroup(imageElement);
        }
        // Containers get kind 9 and other groups kind 3, but a parent ImageElement whose child
        // count is 0 forces 9 either way; without such a parent, the container test alone decides.
        int groupKind = this.sourceShape.isGroupContainer() ? 9 : 3;
        final ImageElement parentElement;
        if ((parentElement = TypeCaster.cast(this.sourceShape.getParent(), ImageElement.class)) != null) {
            groupKind = ((parentElement.getChildCount() == 0) ? 9 : groupKind);
        }
        final ShapeGroupNode shapeGroupNode = new ShapeGroupNode(groupKind);
        final String name = ShapeFactory.getShapeName(this.sourceShape);
        // The fill object is attached before any of its fields are set, and the name fetched above
        // is reused later for registration in the name table.
        imageElement.setFillObject(shapeGroupNode);
        shapeGroupNode.setName(name);
        imageElement.getRenderingState().setWidthRaw(this.sourceShape.getWidth(), false);
        imageElement.getRenderingState().setHeightRaw(this.sourceShape.getHeight(), false);
        shapeGroupNode.setGroupIndex(this.sourceShape.getGroupIndex());
        shapeGroupNode.setRotation(ShapeFactory.getRotation(this.sourceShape));
        // Attribute 772 is read with its default, and the cast needs an Integer there.
        shapeGroupNode.setStyleIndex((Integer)this.sourceShape.getAttributeOrDefault(772));
        shapeGroupNode.setLayout(new ShapeLayout());
        // The properties must be in place before applyLayout, which writes into the layout that
        // these properties return.
        shapeGroupNode.getSettings().setProperties(new ShapeGroupProperties());
        shapeGroupNode.getSettings().setTextBox(new ShapeTextBox());
        ShapeFactory.applyLayout(this.sourceShape, shapeGroupNode.getSettings().getProperties().getLayout());
        if (this.sourceShape.isGroupContainer()) {
            final ShapeGroupProperties shapeGroupProperties;
            (shapeGroupProperties = (ShapeGroupProperties)shapeGroupNode.getSettings().getProperties()).setExtensions(shapeGroupProperties.hasExtensions() ? shapeGroupProperties.getExtensions() : new AnnotationSet<>());
            // This key must match the one registered in extensionXml so that get finds its markup.
            final String extensionUri = "{F59B8463-F414-42e2-B3A4-FFEF48DC7170}";
            shapeGroupProperties.getExtensions().put(extensionUri, new Annotation2(extensionUri, GroupShapeBuilder.extensionXml.get(extensionUri)));
        }
        if (!this.sourceShape.isGroupContainer()) {
            // Only groups that are not containers register their name in the settings' name table.
            shapeGroupNode.getSettings().getNameTable().register(name);
        }
        ((GroupTransform)shapeGroupNode.getTransform()).setLeftBound(this.sourceShape.getLeftBound());
        ((GroupTransform)shapeGroupNode.getTransform()).setTopBound(this.sourceShape.getTopBound());
        ((GroupTransform)shapeGroupNode.getTransform()).setLeftSpace(this.sourceShape.getLeftSpace());
        ((GroupTransform)shapeGroupNode.getTransform()).setTopSpace(this.sourceShape.getTopSpace());
        // Children are not rescaled in this path: applyBounds runs unscaled, so each child keeps
        // its source x, y, width and height, while the source bounds and spaces have just been set
        // on the group's own transform.
        final ChildList children = this.sourceShape.getChildren(0, false);
        for (final ShapeNode child : children) {
            // A child is converted as legacy only when this group's getChildCount is 0, the child
            // is rendered and this group is not a container; keepOriginal is always false for
            // children.
            final ShapeNode converted = convertShape(child, false, leaf && child.isRendered() && !this.sourceShape.isGroupContainer(), this.resolver);
            final ShapeNodeBase shapeNodeBase;
            // A paint mode of kind 3 on the converted child clears its paint; the null check also
            // guards the geometry step, which is skipped for fills that are not a ShapeNodeBase.
            if ((shapeNodeBase = TypeCaster.cast(converted.getFillObject(), ShapeNodeBase.class)) != null && shapeNodeBase.getPaintSpec().getMode().getKind() == 3) {
                shapeNodeBase.setPaint((TextPaint)null);
            }
            // Geometry of kind 0 is filled from the source child, but only under the same
            // conditions that set the legacy flag above.
            if (shapeNodeBase != null && leaf && child.isRendered() && shapeNodeBase.getGeometry().getKind() == 0) {
                PropertyHelper.applyGeometry((ShapeGeometry)shapeNodeBase.getGeometry(), child);
            }
            this.applyBounds(converted, child, shapeGroupNode, true);
            imageElement.addChild(converted);
        }
        // Runs after every child has been added, so the text offset adjustment sees the full child
        // list.
        PresetShapeGeometryBuilder.adjustTextOffset(imageElement);
        return imageElement;
    }
    
    private ImageElement buildSimpleGroup(final ImageElement imageElement) throws Exception {
        // Replaces the group with one plain shape of kind 10 at rotation 0 and group index 0,
        // taking the source's name and size.
        final PlainShapeNode plainShapeNode = new PlainShapeNode(10);
        imageElement.setFillObject(plainShapeNode);
        plainShapeNode.setRotation(0.0);
        plainShapeNode.setName(ShapeFactory.getShapeName(this.sourceShape));
        plainShapeNode.setGroupIndex(0);
        imageElement.getRenderingState().setWidthRaw(this.sourceShape.getWidth(), false);
        imageElement.getRenderingState().setHeightRaw(this.sourceShape.getHeight(), false);
        final ShapeNode firstChild;
        final boolean hasShapeChild;
        // The first child counts only if it exists and is not itself a group (kind -1); the fill
        // and outline are then taken from it.
        if (hasShapeChild = ((firstChild = (ShapeNode)this.sourceShape.getFirstChild()) != null && firstChild.getNodeKind() != -1)) {
            final ShapeSource source = ShapeFactory.createSource((ClippableShape)firstChild, this.resolver);
            final TextPaint paint = PropertyHelper.buildPaint(source, imageElement);
            PropertyHelper.applyPaint(paint, imageElement, this);
            // The cast needs the fill object to still be a TextShapeNode after applyPaint; its
            // paint is rebuilt from the first child through createPaint.
            final TextShapeNode textShapeNode = (TextShapeNode)imageElement.getFillObject();
            textShapeNode.setPaint(PropertyHelper.createPaint(source, imageElement));
            if (textShapeNode.getGeometry().getKind() == 0) {
                PropertyHelper.applyGeometry((ShapeGeometry)textShapeNode.getGeometry(), firstChild);
            }
            // As in buildGroup, a paint mode of kind 3 leaves the shape with no paint.
            if (plainShapeNode.getPaintSpec().getMode().getKind() == 3) {
                plainShapeNode.setPaint((TextPaint)null);
            }
        }
        else {
            // no usable first child: white fill with a black outline
            plainShapeNode.setSymbolStyle(new SymbolStyle(TabList.of(new ColorValue(255, 255, 255))));
            // The geometry is attached to the element before the black outline paint is applied.
            plainShapeNode.getGeometry().attach(imageElement);
            final TextPaint textPaint;
            (textPaint = new TextPaint()).setSymbol(new SymbolStyle(TabList.of(new ColorValue(0, 0, 0))));
            PropertyHelper.applyPaint(textPaint, imageElement);
        }
        final Iterator iterator = this.sourceShape.getChildren(0, false).iterator();
        while (iterator.hasNext()) {
            final ShapeNode child;
            // A child is kept when it is not rendered, when there was no usable first child, or
            // when shouldInclude accepts it; so with a usable first child, a rendered child passes
            // only through shouldInclude.
            if (!(child = (ShapeNode)iterator.next()).isRendered() || !hasShapeChild || PropertyHelper.shouldInclude(child)) {
                final ShapeNode converted = convertShape(child, false, false, this.resolver);
                // Here coordinates are rescaled into the plain shape's box, unlike in buildGroup.
                this.applyBounds(converted, child, plainShapeNode, false);
                imageElement.addChild(converted);
            }
        }
        PresetShapeGeometryBuilder.adjustTextOffset(imageElement);
        return imageElement;
    }
    
    /**
     * In the scaled case, origins are first made relative to the group's left and top bounds, then
     * every value is scaled from the source space to the container's width or height; in the
     * unscaled case, source values are copied as they are. Example: x 150, left bound 100, left
     * space 200 and container width 400 give an origin of (150 - 100) * 400 / 200 = 100, and a
     * width of 50 becomes 100.
     */
    private void applyBounds(final ShapeNode target, final ShapeNode source, final BoundsContainer container, final boolean unscaled) {
        final ShapeTransform transform;
        (transform = target.getFillObject().getTransform()).setOriginX(scaleCoordinate(source.getX() - (unscaled ? 0 : this.sourceShape.getLeftBound()), this.sourceShape.getLeftSpace(), container.getTransform().getWidth(), unscaled));
        transform.setOriginY(scaleCoordinate(source.getY() - (unscaled ? 0 : this.sourceShape.getTopBound()), this.sourceShape.getTopSpace(), container.getTransform().getHeight(), unscaled));
        transform.setWidth(scaleCoordinate(source.getWidth(), this.sourceShape.getLeftSpace(), container.getTransform().getWidth(), unscaled));
        transform.setHeight(scaleCoordinate(source.getHeight(), this.sourceShape.getTopSpace(), container.getTransform().getHeight(), unscaled));
        // The final width and height are also stored on the target as attributes 4131 and 4132, so
        // they are written only after the transform is set.
        target.storeAttribute(4131, transform.getWidth());
        target.storeAttribute(4132, transform.getHeight());
    }
    
    private static double scaleCoordinate(final double value, final double sourceSpace, final double targetSpace, final boolean unscaled) {
        if (unscaled) {
            return value;
        }
        // A zero source space would divide by zero, so it yields 0.0, and a zero value yields 0.0
        // without dividing; both tests use approxEquals, so whatever it treats as zero counts too.
        if (MathUtil.approxEquals(sourceSpace, 0.0) || MathUtil.approxEquals(value, 0.0)) {
            return 0.0;
        }
        return value * targetSpace / sourceSpace;
    }
    
    static {
        (GroupShapeBuilder.extensionXml = new AnnotationSet<String>()).add("{F59B8463-F414-42e2-B3A4-FFEF48DC7170}", "<a:ext uri=\"{F59B8463-F414-42e2-B3A4-FFEF48DC7170}\" xmlns:a=\"http://purl.oclc.org/ooxml/drawingml/main\"> <a15:nonVisualGroupProps isLegacyGroup=\"0\" xmlns:a15=\"http://schemas.microsoft.com/office/drawing/2012/main\" /> </a:ext>");
    }
}
