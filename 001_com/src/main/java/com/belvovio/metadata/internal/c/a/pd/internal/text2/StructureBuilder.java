/*
 * Turns an ElementData image into Word drawing records. addImage gives the frame a bold default
 * font, then addPage does four things: it writes a layout table entry, registers the image bytes
 * in the blip store, fills in the drawing-group and shape-container records, and appends a picture
 * shape. objectIndex is shared across calls and supplies both the layout sequence and the shape
 * ids. Containers are created lazily and reused, so the first image sets up group-level records
 * that later images only update.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text2;

import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.BStoreContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.BStoreFileBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ColorEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ColorList;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.DrawingGroupRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.OfficeArtBlipStoreEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.OfficeArtClientAnchor;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.OfficeArtClientData;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.OfficeArtDgContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeGroupData;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeList;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeTextData;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SectionLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SectionTable;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.OfficeArtContent;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.PropertyTable;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Frame;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;

public class StructureBuilder {
    /**
     * Starts at 2. The first addImage raises it to 3 before addPage, so the first layer sequence
     * and picture id are 3 and the group shape id is 2. After that call it is 6, so the second
     * image uses 7.
     */
    private int objectIndex = 2;

    /**
     * Replaces the frame's font with a new TextFormat in which only the name and bold are set;
     * every other field keeps TextFormat's defaults.
     */
    private static void applyDefaultFont(Frame frame) {
        TextFormat font = new TextFormat();
        font.setFontName("");
        font.setBold(true);
        frame.setFont(font);
    }

    /**
     * The increment must come before addPage so that the layer sequence and shape ids read the new
     * value.
     */
    public void addImage(ElementData image, int type, Frame frame) {
        objectIndex++;
        applyDefaultFont(frame);

        addPage(image, frame.getDocument());

        // Leaves a gap before the next image's pre-increment, e.g. 3 becomes 6 and the next image
        // uses 7.
        objectIndex += 3;
    }

    /**
     * Builds a blip store entry for the raw bytes and appends it to the content's blip entry list.
     * It also wraps the entry in a BStoreFileBlock and appends that to the drawing group's blip
     * store, creating the store when absent. Returns the store size after the add, which is the
     * 1-based position of the new block, e.g. 1 for the first image. content and data.drawing must
     * be non-null; addPage creates drawing first.
     */
    private static int registerImageBytes(byte[] content, OfficeArtContent data) {
        // Blip type from the JPEG (FF D8) or PNG signature
        int blipType = 0;
        // Inputs of 2 bytes or fewer keep blip type 0, and the PNG branch additionally needs more
        // than 8 bytes.
        if (content.length > 2) {
            if (((content[0] & 0xFF) == 0xFF) && ((content[1] & 0xFF) == 0xD8)) {
                blipType = 5;
            } else if ((content.length > 8) && (content[0] == (byte) 0x89) && (content[1] == (byte) 80) && (content[2] == (byte) 78) && (content[3] == (byte) 71) && (content[4] == (byte) 13) && (content[5] == (byte) 10) && (content[6] == (byte) 0x1A) && (content[7] == (byte) 10)) {
                blipType = 6;
            }
        }

        // Both the Windows and Mac blip types get the detected value. The bytes go into the tag,
        // the blip stays null, and refCount carries the byte length, e.g. 1024 for a 1024-byte
        // image.
        OfficeArtBlipStoreEntry entry = new OfficeArtBlipStoreEntry();
        entry.setWinBlipType(blipType);
        entry.setMacBlipType(blipType);
        entry.setBlipSize(1L);
        entry.setBlip(null);
        entry.setTag(content);
        entry.setUid(new byte[16]);
        entry.setRefCount((long) content.length);
        entry.setNameSize(255);
        data.getBlipEntries().add(entry);

        // The first image creates the store and later images append to the same one.
        if (data.drawing.getDrawingGroup().getBlipStore() == null) {
            data.drawing.getDrawingGroup().setBlipStore(new BStoreContainer());
        }
        BStoreFileBlock block = new BStoreFileBlock();
        block.setEntry(entry);
        data.drawing.getDrawingGroup().getBlipStore().getEntries().add(block);

        return data.drawing.getDrawingGroup().getBlipStore().getEntries().size();
    }

    /**
     * Records in the content's layout table where this image's part of the stream begins, and
     * appends a SectionLayout bounded by the image rectangle. The first call creates the table
     * with one offset of position minus 1; later calls overwrite the last offset with position
     * minus 1. Both paths then append the current position, e.g. position 500 leaves [499, 500],
     * and a later call at 800 gives [499, 799, 800].
     */
    private static void addLayer(ElementData image, int layer, WordDocument document) {
        if (document.getContent().layoutTable == null) {
            document.getContent().layoutTable = new SectionTable();
            document.getContent().layoutTable.getOffsets().add(document.getStream().getPosition() - 1L);
        } else {
            document.getContent().layoutTable.getOffsets().set(document.getContent().layoutTable.getOffsets().size() - 1, document.getStream().getPosition() - 1L);
        }

        document.getContent().layoutTable.getOffsets().add(document.getStream().getPosition());
        SectionLayout layout = new SectionLayout();
        layout.setJustification((short) 0);
        layout.setIndentLevel((short) 0);
        layout.setShowOnce(true);
        layout.setVerticalAlign((short) 3);
        // With vertical alignment 3, showAlways is cleared.
        if (layout.getVerticalAlign() == 3) {
            layout.setShowAlways(false);
        }

        layout.setTextFlow((short) 0);
        // The sequence is the builder's current objectIndex, passed in by addPage.
        layout.setSequence(layer);
        // Each coordinate and extent is converted and rounded on its own, so right is converted
        // left plus converted width, and bottom is converted top plus converted height.
        layout.getBounds().setRight(UnitConverter.twentiethsRounded(image.getOrigin().getX()) + UnitConverter.twentiethsRounded(image.getSize().getWidth()));
        layout.getBounds().setTop(UnitConverter.twentiethsRounded(image.getOrigin().getY()));
        layout.getBounds().setBottom(UnitConverter.twentiethsRounded(image.getOrigin().getY()) + UnitConverter.twentiethsRounded(image.getSize().getHeight()));
        layout.getBounds().setLeft(UnitConverter.twentiethsRounded(image.getOrigin().getX()));
        document.getContent().layoutTable.getLayouts().add(layout);
    }

    /**
     * Writes every record for one image into the document content, reading objectIndex for ids.
     * The order is fixed. The layout entry comes first. The drawing container must exist before
     * registerImageBytes reads data.drawing. The returned blip index is used later for the shape
     * count and the picture's property.
     */
    private void addPage(ElementData image, WordDocument document) {
        addLayer(image, objectIndex, document);

        if (document.getContent().drawing == null) {
            document.getContent().drawing = new OfficeArtDgContainer();
        }

        // index is the 1-based blip store position; it feeds the shape count in the else branch
        // below and the picture's 0x0104 property.
        int index = registerImageBytes(image.getPayload(), document.getContent());

        // The first image creates the group record and its header counts; later images only reset
        // the signature and set the shape count to index + 1, e.g. 3 for the second blip.
        if (document.getContent().drawing.getDrawingGroup().getRecord() == null) {
            document.getContent().drawing.getDrawingGroup().setRecord(new DrawingGroupRecord());
            // On a fresh header a zero drawing count becomes 2 and a zero shape count becomes 3; a
            // non-zero count is raised by 1.
            document.getContent().drawing.getDrawingGroup().getRecord().getHeader().setMaxShapeId(document.getContent().drawing.getDrawingGroup().getRecord().getHeader().getMaxShapeId() + 1L);
            document.getContent().drawing.getDrawingGroup().getRecord().getHeader().setDrawingCount((document.getContent().drawing.getDrawingGroup().getRecord().getHeader().getDrawingCount() == 0L) ? 2L : document.getContent().drawing.getDrawingGroup().getRecord().getHeader().getDrawingCount() + 1L);
            document.getContent().drawing.getDrawingGroup().getRecord().getHeader().setShapeCount((document.getContent().drawing.getDrawingGroup().getRecord().getHeader().getShapeCount() == 0L) ? 3L : document.getContent().drawing.getDrawingGroup().getRecord().getHeader().getShapeCount() + 1L);
            document.getContent().drawing.getDrawingGroup().getRecord().getHeader().setRecordSignature(0x03FFD7FEL);
            document.getContent().drawing.getDrawingGroup().getRecord().getClusters().setClusterCount(1L);
            document.getContent().drawing.getDrawingGroup().getRecord().getClusters().setClusterSize(4L);
            // The four fixed color entries are added only together with the new record, so later
            // images do not duplicate them.
            document.getContent().drawing.getDrawingGroup().setColors(new ColorList());
            document.getContent().drawing.getDrawingGroup().getColors().getEntries().add(new ColorEntry((short) 255, (short) 255, (short) 0, false));
            document.getContent().drawing.getDrawingGroup().getColors().getEntries().add(new ColorEntry((short) 0, (short) 0, (short) 255, false));
            document.getContent().drawing.getDrawingGroup().getColors().getEntries().add(new ColorEntry((short) 128, (short) 128, (short) 128, false));
            document.getContent().drawing.getDrawingGroup().getColors().getEntries().add(new ColorEntry((short) 247, (short) 0, (short) 0, false));
        } else {
            document.getContent().drawing.getDrawingGroup().getRecord().getHeader().setRecordSignature(0x03FFD7FEL);
            document.getContent().drawing.getDrawingGroup().getRecord().getHeader().setShapeCount(index + 1);
        }

        // The shape container, its options and its group record are each created only when absent,
        // so all images in the document share them.
        if (document.getContent().drawing.getShapeGroup().getContainer() == null) {
            document.getContent().drawing.getShapeGroup().setContainer(new ShapeContainer());
        }

        if (document.getContent().drawing.getShapeGroup().getContainer().options == null) {
            document.getContent().drawing.getShapeGroup().getContainer().options = new ShapeOptions();
        }
        // Unlike the group record below, the options shape id rises by 1 on every image, while
        // flags, version and extension index are rewritten with the same values each time.
        document.getContent().drawing.getShapeGroup().getContainer().options.setShapeId(document.getContent().drawing.getShapeGroup().getContainer().options.getShapeId() + 1L);
        document.getContent().drawing.getShapeGroup().getContainer().options.setFlags(1025L);
        document.getContent().drawing.getShapeGroup().getContainer().options.setVersion((short) 1);
        document.getContent().drawing.getShapeGroup().getContainer().options.getExtension().setIndex((short) 1);

        // The group-level record is built only for the first image: its group, patriarch and child
        // flags, anchor, client data and text box properties.
        if (document.getContent().drawing.getShapeGroup().getContainer().record == null) {
            document.getContent().drawing.getShapeGroup().getContainer().record = new ShapeRecord();

            document.getContent().drawing.getShapeGroup().getContainer().record.getFlags().setGroup(true);
            document.getContent().drawing.getShapeGroup().getContainer().record.getFlags().setPatriarch(true);
            document.getContent().drawing.getShapeGroup().getContainer().record.getFlags().setChild(true);

            document.getContent().drawing.getShapeGroup().getContainer().record.setAnchor(new OfficeArtClientAnchor());
            // createHeader is chained: it is called on the class and then on the object it
            // returns, and the second result becomes the header.
            document.getContent().drawing.getShapeGroup().getContainer().record.getAnchorRecord().header = OfficeArtClientAnchor.createHeader().createHeader();

            document.getContent().drawing.getShapeGroup().getContainer().record.setClientData(new OfficeArtClientData());
            document.getContent().drawing.getShapeGroup().getContainer().record.getClientDataRecord().header = OfficeArtClientData.createHeader().createHeader();

            document.getContent().drawing.getShapeGroup().getContainer().record.setTextBox(new ShapeTextData());
            document.getContent().drawing.getShapeGroup().getContainer().record.getTextBox().setProperties(new PropertyTable());
            document.getContent().drawing.getShapeGroup().getContainer().record.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00100000, 0x01BF, false, false));
            document.getContent().drawing.getShapeGroup().getContainer().record.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00000000, 0x01CB, false, false));
            document.getContent().drawing.getShapeGroup().getContainer().record.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00080000, 0x01FF, false, false));
            document.getContent().drawing.getShapeGroup().getContainer().record.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00000009, 0x0304, false, false));
            document.getContent().drawing.getShapeGroup().getContainer().record.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00010001, 0x033F, false, false));
        }

        if (document.getContent().drawing.getShapeGroup().getContainer().shapes == null) {
            document.getContent().drawing.getShapeGroup().getContainer().shapes = new ShapeList();
        }

        // The group shape entry is added only while the list is empty, so it stays first and takes
        // id objectIndex - 1, e.g. 2 for the first image.
        if (document.getContent().drawing.getShapeGroup().getContainer().shapes.getEntries().size() == 0) {
            ShapeEntry shape = new ShapeEntry();
            ShapeRecord record = new ShapeRecord();

            record.setGroupData(new ShapeGroupData());
            record.getFlags().reset();
            record.getFlags().setFlipH(true);
            record.getFlags().setFlipV(true);

            record.getFlags().setShapeId((long) (objectIndex - 1));
            record.getFlags().setShapeType(75);
            shape.setRecord(record);
            document.getContent().drawing.getShapeGroup().getContainer().shapes.getEntries().add(shape);
        }

        // Each call appends one picture shape with id objectIndex, e.g. 3 for the first image and
        // 7 for the second.
        ShapeEntry shape2 = new ShapeEntry();
        ShapeRecord record2 = new ShapeRecord();

        record2.setAnchor(new OfficeArtClientAnchor());
        record2.getAnchorRecord().header = OfficeArtClientAnchor.createHeader().createHeader();
        record2.setClientData(new OfficeArtClientData());
        record2.getClientDataRecord().header = OfficeArtClientData.createHeader().createHeader();

        record2.setStyle(new ShapeStyle());
        record2.getStyle().getLayout().setOffset(0L);
        record2.getStyle().getLayout().setFlagsValue(61730);
        record2.getStyle().getLayout().setFillType((short) 7);
        record2.getStyle().getLayout().setLineType((short) 3);

        record2.getStyle().setProperties(new PropertyTable());
        record2.getStyle().getProperties().getEntries().add(new ShapeProperty(6291456, 0x01BF, false, false));
        record2.getStyle().getProperties().getEntries().add(new ShapeProperty(0x00000000, 0x038F, false, false));
        record2.getStyle().getProperties().getEntries().add(new ShapeProperty(0x00000001, 0x0390, false, false));
        record2.getStyle().getProperties().getEntries().add(new ShapeProperty(0x00000000, 0x0391, false, false));
        record2.getStyle().getProperties().getEntries().add(new ShapeProperty(0x00000001, 0x0392, false, false));
        record2.getStyle().getProperties().getEntries().add(new ShapeProperty(0x00000000, 0x03AA, false, false));
        record2.getStyle().getProperties().getEntries().add(new ShapeProperty(0x00010000, 0x053F, false, false));

        // reset runs first; then only patriarch, child, shape type 75 and the id are set.
        record2.getFlags().reset();
        record2.getFlags().setPatriarch(true);
        record2.getFlags().setChild(true);
        record2.getFlags().setShapeType(75);
        record2.getFlags().setShapeId((long) objectIndex);

        record2.setTextBox(new ShapeTextData());
        record2.getTextBox().setProperties(new PropertyTable());
        // Carries the blip index from registerImageBytes and is the only property built with true
        // as the third argument; it ties this shape to its stored image.
        record2.getTextBox().getProperties().getEntries().add(new ShapeProperty(index, 0x0104, true, false));
        record2.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00000000, 0x010B, false, false));
        record2.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00060000, 0x013F, false, false));
        record2.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00010000, 0x0182, false, false));
        record2.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00010000, 0x0184, false, false));
        record2.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00100000, 0x01BF, false, false));
        record2.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00080000, 0x01FF, false, false));
        record2.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00000000, 0x0301, false, false));
        record2.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00000000, 0x0388, false, false));
        record2.getTextBox().getProperties().getEntries().add(new ShapeProperty(0x00220020, 0x03BF, false, false));

        shape2.setRecord(record2);
        // Starting from an empty list, n images leave n + 1 entries: the single group entry
        // followed by one picture per image.
        document.getContent().drawing.getShapeGroup().getContainer().shapes.getEntries().add(shape2);
    }
}
