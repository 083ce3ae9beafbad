/*
 * Reads a shape's property record. The payload fills the shape name, the master shape, the four
 * style references and several flag and style cells. A 16-bit flag word then ties each property to
 * its counterpart on the matching shape in the base context. applyAllSections fixes the order of
 * sections, and applyStyleFlags finds the base shape by unique id.
 */
package com.belvovio.metadata.internal.digest;

class ShapeStyleReader extends BinaryRecordWriter {
    private Prop shapeProperties;
    private BlockData shapeRecord;
    private byte[] payload;
    private RecordStream documentContext;
    private ElementWriter parentStyles;
    private NameEntryList masterLookup;

    public ShapeStyleReader(RecordStream documentContext, Prop shapeProperties, BlockData shapeRecord, ElementWriter parentStyles, NameEntryList masterLookup) {
        super(documentContext, shapeRecord.getData(), shapeProperties.getDocument(), 0x24, parentStyles);
        this.shapeProperties = shapeProperties;
        this.shapeRecord = shapeRecord;
        this.payload = shapeRecord.getData();
        this.documentContext = documentContext;
        this.parentStyles = parentStyles;
        this.masterLookup = masterLookup;
    }

    @Override
    protected void applyStyleFlags() throws Exception {
        // The flag word sits at offset 32. Each applyFlag call pairs a property with the base
        // shape's matching property and a single bit of this word. The base property is null when
        // there is no base context or no prop with the same unique id.
        short fFlags = ByteReader.readInt16(payload, 32);

        Prop baseShape = getBaseContext() == null ? null : getBaseContext().getProps().findById(shapeProperties.getUniqueId());
        applyFlag(shapeProperties.getMasterShape().getReference(), baseShape == null ? null : baseShape.getMasterShape().getReference(), 0, fFlags, 0x1);
        applyFlag(shapeProperties.getRotationFlag().getCell(), baseShape == null ? null : baseShape.getRotationFlag().getCell(), 5, fFlags, 0x20);
        applyFlag(shapeProperties.getBevelStyle().getCell(), baseShape == null ? null : baseShape.getBevelStyle().getCell(), 6, fFlags, 0x80);
        applyFlag(shapeProperties.getShadowStyle().getCell(), baseShape == null ? null : baseShape.getShadowStyle().getCell(), 7, fFlags, 0x40);
        applyFlag(shapeProperties.getTextFlags().getCell(), baseShape == null ? null : baseShape.getTextFlags().getCell(), 14, fFlags, 0x4000);
        applyFlag(shapeProperties.getGlowFlag().getCell(), baseShape == null ? null : baseShape.getGlowFlag().getCell(), 15, fFlags, 0x8000);
        // The fill, line, text and effect styles use kind numbers 1 to 4, the same numbers
        // readStyleReference receives for them.
        applyValue(shapeProperties.getFillStyle().getReference(), 1);
        applyValue(shapeProperties.getLineStyle().getReference(), 2);
        applyExtendedValue(shapeProperties.getTextStyle().getCell(), 3);
        applyValue(shapeProperties.getEffectStyle().getReference(), 4);
    }

    @Override
    protected void applyAllSections() throws Exception {
        applyShapeName();
        applyMasterShape();
        applyFillStyle();
        applyLineStyle();
        applyTextStyle();
        applyEffectStyle();
        applyRotationFlag();
        applyShadowStyle();
        applyBevelStyle();
        applyTextFlags();
        applyGlowFlag();
    }

    private void applyShapeName() {
        // The id is always set from the record header; the name lookup uses that id, and with no
        // entry the name fields stay as they were.
        shapeProperties.setId(shapeRecord.getHeader().getId());
        NameEntry groupMetadata = masterLookup.findEntryById((long) shapeRecord.getHeader().getId());
        if (groupMetadata != null) {
            shapeProperties.setName(groupMetadata.getName());
            shapeProperties.setUniversalName(groupMetadata.getUniversalName());
        }
    }

    private void applyMasterShape() throws Exception {
        // The master shape reference is read from this same payload.
        new MasterShapeReader(documentContext, shapeProperties.getMasterShape(), shapeProperties.getDocument(), payload, parentStyles, 1, 0, 36).read(0);
    }

    private void applyFillStyle() {
        // Style references start at offsets 9, 13, 17 and 21, four bytes apart.
        readStyleReference(shapeProperties.getFillStyle(), 9, 1);
    }

    private void applyLineStyle() {
        readStyleReference(shapeProperties.getLineStyle(), 13, 2);
    }

    private void applyTextStyle() {
        readStyleReference(shapeProperties.getTextStyle(), 17, 3);
    }

    private void applyEffectStyle() {
        readStyleReference(shapeProperties.getEffectStyle(), 21, 4);
    }

    private void applyRotationFlag() {
        // Single bytes at offsets 25 and 30 are read unsigned, so 0xFF becomes 255, not -1.
        shapeProperties.getRotationFlag().setValue(payload[25] & 0xff);
    }

    private void applyShadowStyle() {
        applyValue(shapeProperties.getShadowStyle(), 26);
    }

    private void applyBevelStyle() {
        applyValue(shapeProperties.getBevelStyle(), 27);
    }

    private void applyTextFlags() throws Exception {
        applyExtendedValue(shapeProperties.getTextFlags(), 28);
    }

    private void applyGlowFlag() {
        shapeProperties.getGlowFlag().setValue(payload[30] & 0xff);
    }
}
