/*
 * Holds two separate jobs. Static helpers walk paragraph styles, list overrides, font and table
 * properties and their borders, and resolve colors against the document's ShapeKey through
 * PropertyHelper.resolveColor for borders, fills and property collections, writing each resolved
 * color back onto its owner. An instance serves as an EntryWriter over a list of SkeletonEntry
 * records. It writes a fixed header, then for each index either a summary entry or a data entry,
 * and each entry starts with the encoded entry name.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BinaryWriter;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringSource;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

import java.util.ArrayList;
import java.util.Map;

class ListIndent implements EntryWriter {
    private ArrayList<SkeletonEntry> entries;
    private StringSource encoder;

    static void applyToShape(DocumentContext context) {
        applyToShapeTree(context.getStyles(), context.getShapeKey());
    }

    /**
     * Recurses through applyToShapeList into the ListStyle override items and the paragraph
     * properties of each item; the walk ends at null collections, and no color is changed along
     * this path itself.
     */
    static void applyToShapeTree(ParagraphProps paragraphProps, ShapeKey shape) {
        ListStyle list;
        if ((list = TypeCaster.cast(paragraphProps, ListStyle.class)) != null) {
            applyToShapeList((list.getStyleOverrides()).getItems(), shape);
        }
        applyToShapeList((paragraphProps).getParagraphProperties(), shape);
    }

    private static void applyToShapeList(StyleCollection styleItems, ShapeKey shape) {
        // A null collection or shape ends that branch of the walk.
        if (styleItems == null || shape == null) {
            return;
        }
        for (ParagraphProps styleItem : styleItems) {
            applyToShapeTree(styleItem, shape);
        }
    }

    static void applyToDrawing(ParagraphNode paragraph) {
        ShapeKey shape;
        if ((shape = paragraph.getDocument().getShapeKey()) == null) {
            return;
        }
        FontInfo fontProps;
        // Id 4330 marks props that carry a style list; without it, only the border entries are
        // visited.
        if ((fontProps = paragraph.getProps()).containsIdentifier(4330)) {
            applyToShapeList((fontProps).getStyleList(), shape);
        }
        // Each key of borderKeyByIndex is used as a property id, and null borders are skipped by
        // applyToElement.
        for (Integer key : FontInfo.borderKeyByIndex.keys()) {
            applyToElement((BorderDescriptor) (fontProps).get(key.intValue()), shape);
        }
    }

    static void applyToPart(AxisElement part) {
        ShapeKey shape;
        if ((shape = part.getDocument().getShapeKey()) == null) {
            return;
        }
        TableProps tableProps;
        // Table parts follow the same flow as applyToDrawing, using id 3170 and the ids in
        // TableProps.attributeIds.
        if ((tableProps = part.getTableProps()).containsIdentifier(3170)) {
            applyToShapeList((tableProps).getStyleList(), shape);
        }
        for (int i : TableProps.attributeIds) {
            applyToElement((BorderDescriptor) (tableProps).get(i), shape);
        }
    }

    static void applyToProperties(PropertyCollection properties, ShapeKey shape) {
        Object nameValue;
        if ((nameValue = (properties).get(500)) == null) {
            return;
        }
        ColorValue resolved;
        // The color is resolved from the values at ids 500, 520 and 510, in that order; a null or
        // empty result leaves the color as it is.
        if ((resolved = PropertyHelper.resolveColor(nameValue, (properties).get(520), (properties).get(510), shape)) != null && !(resolved).isEmpty()) {
            // Example: current (10, 20, 30) and resolved (12, 24, 31) differ by at most 4, so the
            // color is replaced; (12, 23, 31) differs by at most 3, so the current color is kept.
            ColorValue currentColor;
            // Only replace the color when it differs noticeably from the current one.
            if (maxComponentDistance(currentColor = (properties).getColor(), resolved) > 3) {
                (properties).setColor(resolved);
            }
        }
    }

    private static void applyToFills(GradientSource fill, ShapeKey shape) {
        ColorValue resolved;
        // Background and foreground are resolved independently from two different sets of fields,
        // and either one stays unchanged when its resolution returns null.
        if ((resolved = PropertyHelper.resolveColor((fill).getColorValue(), (fill).getColorMode(), (fill).getColorKey(), shape)) != null) {
            (fill).setBackgroundColor(resolved);
        }
        if ((resolved = PropertyHelper.resolveColor((fill).getSchemeName(), (fill).getSchemeTint(), (fill).getSchemeColorName(), shape)) != null) {
            (fill).setForegroundColor(resolved);
        }
    }

    private static void applyToElement(BorderDescriptor border, ShapeKey shape) {
        if (shape == null || border == null) {
            return;
        }
        ColorValue resolved;
        if ((resolved = PropertyHelper.resolveColor((border).getArtName(), (border).getArtTag(), (border).getArtId(), shape)) != null) {
            (border).setColorAttr(resolved);
        }
    }

    private static void applyToChildren(Iterable<PropertyEntry> children, ShapeKey shape) {
        for (PropertyEntry child : children) {
            PropertyEntry childEntry;
            if ((childEntry = child) != null && (childEntry).hasStyleList() && (childEntry).getStyleProps().getStyleList() != null) {
                applyToShapeList((childEntry).getStyleProps().getStyleList(), shape);
            }
        }
    }

    private static void applyToIndexed(PropertySet props, ShapeKey shape) {
        // Unlike applyToDrawing, this uses each map value, not the key, as the property id.
        for (Map.Entry entry : PropertySet.borderKeyByIndex) {
            applyToElement((BorderDescriptor) (props).get(((Integer) entry.getValue()).intValue()), shape);
        }
    }

    /**
     * Returns the largest absolute difference among the X, Y and Z components, which is 0 only
     * when all three components are equal.
     */
    private static int maxComponentDistance(ColorValue a, ColorValue b) {
        int dX;
        dX = Math.abs((a).getX() - (b).getX());
        int dY;
        dY = Math.abs((a).getY() - (b).getY());
        int dZ;
        dZ = Math.abs((a).getZ() - (b).getZ());
        return Math.max(Math.max(dX, dY), dZ);
    }

    ListIndent(ArrayList<SkeletonEntry> entries, StringSource encoder) {
        this.entries = entries;
        this.encoder = encoder;
    }

    @Override
    public void writeHeader(StreamWriter sw) throws Exception {
        BinaryWriter bw;
        (bw = sw.getBinaryWriter()).writeInt(1413564248);
        bw.writeInt(24);
        bw.writeInt(1);
        bw.writeByte((byte) 1);
        bw.writeByte((byte) 1);
        bw.writeByte((byte) 3);
        bw.writeByte((byte) 0);
        bw.writeByte((byte) 6);
        bw.writeByte((byte) 2);
        bw.writeByte((byte) 12);
        bw.writeByte((byte) 0);
        bw.writeByte((byte) 0);
        bw.writeByte((byte) 0);
        bw.writeByte((byte) 0);
        bw.writeByte((byte) 1);
    }

    @Override
    public void writeEntry(StreamWriter sw, int index) throws Exception {
        SkeletonEntry skel;
        String skeletonName;
        byte[] nameBytes;
        BinaryWriter bw;
        (bw = sw.getBinaryWriter()).writeByte((byte) (nameBytes = this.encoder.encode(skeletonName = skeletonName(skel = this.entries.get(index)))).length);
        bw.writeBytes(nameBytes);
        bw.writeByte((byte) 10);
        // The item count is written twice and the width and height twice each, with every value
        // encoded by TypeCaster.encodeInt.
        bw.writeBytes(TypeCaster.encodeInt(skel.getItems().size()));
        bw.writeBytes(TypeCaster.encodeInt(skel.getItems().size()));
        bw.writeBytes(TypeCaster.encodeInt(skel.getWidth()));
        bw.writeBytes(TypeCaster.encodeInt(skel.getHeight()));
        bw.writeBytes(TypeCaster.encodeInt(skel.getWidth()));
        bw.writeBytes(TypeCaster.encodeInt(skel.getHeight()));
    }

    @Override
    public void writeEntryData(StreamWriter sw, int index, int value) throws Exception {
        SkeletonEntry skel;
        String skeletonName;
        byte[] nameBytes;
        BinaryWriter bw;
        (bw = sw.getBinaryWriter()).writeByte((byte) (nameBytes = this.encoder.encode(skeletonName = skeletonName(skel = this.entries.get(index)))).length);
        bw.writeBytes(nameBytes);
        bw.writeValue(value);
    }

    @Override
    public int getEntryCount() {
        // Index arguments to writeEntry and writeEntryData must stay below this count, because
        // entries.get throws IndexOutOfBoundsException otherwise.
        return this.entries.size();
    }

    @Override
    public int getPadding() {
        return 0;
    }

    private static String skeletonName(SkeletonEntry entry) {
        // The name is built from the skeleton id alone, so two entries with the same id get the
        // same name.
        return "SKEL" + StringConverter.formatIntGeneral(entry.getSkeletonId());
    }
}
