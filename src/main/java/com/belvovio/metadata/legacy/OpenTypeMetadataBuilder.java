package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.OpenTypeDigitalSignatureTable;
import com.belvovio.metadata.core.OpenTypeHeadTable;
import com.belvovio.metadata.core.OpenTypeNameRecord;
import com.belvovio.metadata.core.OpenTypeNameTable;
import com.belvovio.metadata.core.OpenTypeOs2Table;
import com.belvovio.metadata.core.OpenTypeSignatureBlock;
import com.belvovio.metadata.core.OpenTypeTable;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

/**
 * Builds the {@link OpenTypeMetadata} of a font from its tables as the reader hands them on, and
 * keeps the flags and signatures of the digital signature table.
 */
final class OpenTypeMetadataBuilder {
    private OpenTypeMetadata font;
    private GenericList<OpenTypeBaseNameRecord> nameRecords = new GenericList<OpenTypeBaseNameRecord>();
    private Integer flags;
    private Cms[] signatures;

    Integer getFlags() {
        return flags;
    }

    Cms[] getSignatures() {
        return signatures;
    }

    /**
     * Sets the font to build; its tables follow.
     */
    void startFont(OpenTypeMetadata font) {
        this.font = font;
        nameRecords = new GenericList<OpenTypeBaseNameRecord>();
    }

    /**
     * Adds a table to the font.
     */
    void addTable(OpenTypeTable table) {
        switch (table.getTableTag()) {
            case "head":
                OpenTypeHeadTable headTable = (OpenTypeHeadTable) table;
                font.setMajorVersion(headTable.getMajorVersion());
                font.setMinorVersion(headTable.getMinorVersion());
                font.setFontRevision(headTable.getFontRevision());
                font.setFlags(headTable.getFlags().getRawValue());
                font.setCreated(headTable.getBoundsMin());
                font.setModified(headTable.getBoundsMax());
                font.setGlyphBounds(Rectangle.fromLTRB(headTable.getBounds().getLeft(), headTable.getBounds().getTop(),
                        headTable.getBounds().getRight(), headTable.getBounds().getBottom()));
                font.setStyle(headTable.getMacStyle().getRawValue());
                font.setDirectionHint((short) headTable.getFontDirectionHint().getRawValue());
                break;
            case "name":
                for (OpenTypeNameRecord nameRecord : ((OpenTypeNameTable) table).getRecords()) {
                    int nameId = nameRecord.getNameId().getRawValue();
                    switch (nameRecord.getPlatform().getRawValue()) {
                        case OpenTypePlatform.Unicode:
                            nameRecords.addItem(new OpenTypeUnicodeNameRecord(nameId, nameRecord.getEncodingId(), nameRecord.getString()));
                            break;
                        case OpenTypePlatform.Macintosh:
                            nameRecords.addItem(new OpenTypeMacintoshNameRecord(nameId, nameRecord.getEncodingId(), nameRecord.getLanguageId(), nameRecord.getString()));
                            break;
                        case OpenTypePlatform.Windows:
                            nameRecords.addItem(new OpenTypeWindowsNameRecord(nameId, nameRecord.getEncodingId(), nameRecord.getLanguageId(), nameRecord.getString()));
                            break;
                    }
                    switch (nameId) {
                        case OpenTypeName.FontFamilyName:
                            font.setFontFamilyName(nameRecord.getString());
                            break;
                        case OpenTypeName.FontSubfamilyName:
                            font.setFontSubfamilyName(nameRecord.getString());
                            break;
                        case OpenTypeName.FullFontName:
                            font.setFullFontName(nameRecord.getString());
                            break;
                        case OpenTypeName.TypographicFamily:
                            font.setTypographicFamily(nameRecord.getString());
                            break;
                        case OpenTypeName.TypographicSubfamily:
                            font.setTypographicSubfamily(nameRecord.getString());
                            break;
                    }
                }
                break;
            case "OS/2":
                OpenTypeOs2Table os2Table = (OpenTypeOs2Table) table;
                font.setWeight(os2Table.getWeight().getRawValue());
                font.setWidth(os2Table.getWidth().getRawValue());
                font.setEmbeddingLicensingRights(os2Table.getLicensingRights().getRawValue());
                break;
            case "DSIG":
                OpenTypeDigitalSignatureTable signatureTable = (OpenTypeDigitalSignatureTable) table;
                flags = signatureTable.getFlags().getRawValue();
                GenericList<Cms> list = new GenericList<Cms>();
                for (OpenTypeSignatureBlock block : signatureTable.getSignatures()) {
                    if (block.getSignature() != null) {
                        list.addItem(new Cms(block.getSignature()));
                    }
                }
                signatures = list.toArray(new Cms[0]);
                break;
        }
    }

    /**
     * Completes the font with its name records.
     */
    void complete() {
        font.setNames(nameRecords.toArray(new OpenTypeBaseNameRecord[0]));
    }
}
