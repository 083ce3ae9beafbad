package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.BStoreFileBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.OfficeArtBlipJpeg;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.OfficeArtBlipStoreEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.OfficeArtClientAnchor;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.PropertyDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.PropertyEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.ShapeBody;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.ShapeContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.ShapeExtras;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ElementData;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;

/**
 * Builds a shape container that wraps the payload of the element data as an embedded JPEG picture.
 */
public class StructureBuilder {
    public ShapeContainer build(ElementData elementData) {
        ShapeContainer controlContainer =
                new ShapeContainer();

        controlContainer.getHeader().setVersion((short) 0x44);
        // The header length is set to the raw payload length.
        controlContainer.getHeader()
                .setLength(elementData.getPayload().length);
        controlContainer.getHeader()
                .getSpData()
                .setShapeId((short) 100);
        controlContainer.getHeader()
                .getProperties().setLineStyle(
                        new com.belvovio.metadata.internal.c.a.pd.internal.wordformat.
                                LineStyle(
                                        (short) 0x00,
                                        (short) 0x00,
                                        (short) 0x00,
                                        (byte) 0x00,
                                        false,
                                        false));
        controlContainer.getHeader()
                .getProperties().setFillStyle(
                        new com.belvovio.metadata.internal.c.a.pd.internal.wordformat.
                                LineStyle(
                                        (short) 0x00,
                                        (short) 0x00,
                                        (short) 0x00,
                                        (byte) 0x00,
                                        false,
                                        false));
        controlContainer.getHeader()
                .getProperties().setShadowStyle(
                        new com.belvovio.metadata.internal.c.a.pd.internal.wordformat.
                                LineStyle(
                                        (short) 0x00,
                                        (short) 0x00,
                                        (short) 0x00,
                                        (byte) 0x00,
                                        false,
                                        false));
        controlContainer.getHeader()
                .getProperties().setTextBox(
                        new com.belvovio.metadata.internal.c.a.pd.internal.wordformat.
                                LineStyle(
                                        (short) 0x00,
                                        (short) 0x00,
                                        (short) 0x00,
                                        (byte) 0x00,
                                        false,
                                        false));
        // Width and height are rounded to twentieths and cast to short, so values above 32767
        // after conversion wrap around.
        controlContainer.getHeader()
                .getProperties().setWidth(
                        (short)
                                (UnitConverter.twentiethsRounded(
                                        elementData.getSize().getWidth())));
        controlContainer.getHeader()
                .getProperties().setHeight(
                        (short)
                                (UnitConverter.twentiethsRounded(
                                        elementData.getSize().getHeight())));

        // Both scales are 1000.
        controlContainer.getHeader().getProperties().setScaleX(1000);
        controlContainer.getHeader().getProperties().setScaleY(1000);
        OfficeArtBlipStoreEntry entry =
                new OfficeArtBlipStoreEntry();

        entry.setWinBlipType(5);
        entry.setMacBlipType(5);
        // The blip size is fixed at 1 no matter how large the payload is.
        entry.setBlipSize(1L);
        entry.setBlip(new BStoreFileBlock());
        OfficeArtBlipJpeg defaultFormat =
                new OfficeArtBlipJpeg();

        defaultFormat.setImageData(elementData.getPayload());
        // Both UIDs are sixteen zero bytes; the image data carries the payload unchanged.
        defaultFormat.setUid(new byte[16]);
        defaultFormat.setSecondUid(null);
        defaultFormat.getHeader().setRecType((short) 1130);
        defaultFormat.setSignature((short) 0xff);
        entry.getBlip().setBlipData(defaultFormat);
        // The reference count is the payload length plus 25. For example, a 1000-byte payload
        // gives 1025.
        entry.setRefCount((long) (elementData.getPayload().length + 25));
        entry.setUid(new byte[16]);
        // The name size is fixed at 255, even though the container name is later set to an empty
        // string.
        entry.setNameSize(255);
        BStoreFileBlock item = new BStoreFileBlock();

        item.setBlipEntry(entry);
        controlContainer.getGroup().getBlips().add(item);
        controlContainer.getGroup().getShape().setAnchor(new OfficeArtClientAnchor());
        controlContainer.getGroup().getShape().getHeaderFlags().flags = 0x80000000L;
        controlContainer.getGroup().getShape().setShapeBody(new ShapeBody());
        // The table is created with a count of 5, which matches the five entries added below; this
        // count only matters when the table is read, and writing uses the list as it is.
        controlContainer.getGroup().getShape().getOptions().setTable(new PropertyTable(0x7E, 5));
        // These two objects are created and then dropped; they have no effect on the result.
        new PropertyEntry();
        new PropertyDescriptor();
        PropertyEntry property =
                new PropertyEntry();

        property.setValue(1L);
        PropertyDescriptor descriptor =
                new PropertyDescriptor();

        descriptor.setId(260);
        // This is the only complex entry. Its value of 1 is written as its size, but no data
        // object is attached, so writing outputs no data block for it.
        descriptor.setComplex(true);
        descriptor.setFbid(false);
        property.setDescriptor(descriptor);
        controlContainer.getGroup().getShape().getOptions().getTable().getEntries().add(property);
        PropertyEntry property2 =
                new PropertyEntry();

        property2.setValue(0x60000L);
        PropertyDescriptor descriptor2 =
                new PropertyDescriptor();

        descriptor2.setId(319);
        descriptor2.setComplex(false);
        descriptor2.setFbid(false);
        property2.setDescriptor(descriptor2);
        controlContainer.getGroup().getShape().getOptions().getTable().getEntries().add(property2);
        PropertyEntry property3 =
                new PropertyEntry();

        property3.setValue(0x100000L);
        PropertyDescriptor descriptor3 =
                new PropertyDescriptor();

        descriptor3.setId(0x01BF);
        descriptor3.setComplex(false);
        descriptor3.setFbid(false);
        property3.setDescriptor(descriptor3);
        controlContainer.getGroup().getShape().getOptions().getTable().getEntries().add(property3);
        PropertyEntry property4 =
                new PropertyEntry();

        property4.setValue(0x80000L);
        PropertyDescriptor descriptor4 =
                new PropertyDescriptor();

        descriptor4.setId(0x01FF);
        descriptor4.setComplex(false);
        descriptor4.setFbid(false);
        property4.setDescriptor(descriptor4);
        controlContainer.getGroup().getShape().getOptions().getTable().getEntries().add(property4);
        PropertyEntry property5 =
                new PropertyEntry();

        property5.setValue(0x20000L);
        PropertyDescriptor descriptor5 =
                new PropertyDescriptor();

        descriptor5.setId(0x03BF);
        descriptor5.setComplex(false);
        descriptor5.setFbid(false);
        property5.setDescriptor(descriptor5);
        controlContainer.getGroup().getShape().getOptions().getTable().getEntries().add(property5);
        controlContainer.getGroup().getShape().setShapeExtras(new ShapeExtras());
        // Defaults are applied first so the filled and visible flags set next are not overwritten.
        controlContainer.getGroup().getShape().getFlags().applyDefaults();
        controlContainer.getGroup().getShape().getFlags().setFilled(true);
        controlContainer.getGroup().getShape().getFlags().setVisible(true);
        controlContainer.setName("");

        return controlContainer;
    }
}
