/*
 * Fills a Char's properties from a fixed-layout binary character record, then links each
 * property's formula to the matching property of an inherited Char. loadAll reads bytes at fixed
 * offsets and skips the later groups when the record is too short. loadFields reads two
 * inheritance masks at offsets 80 and 84. The inherited Char is found by this character's index,
 * first in the master and otherwise along a chain of text styles starting at the context's shape
 * or style sheet.
 */
package com.belvovio.metadata.internal.digest;

class CharacterFormatLoader extends BinaryRecordWriter {
    private Char character;
    private BlockData section;
    private byte[] data;
    private Diagram diagram;

    public CharacterFormatLoader(RecordStream stream, Char character, BlockData section, Diagram diagram) {
        super(stream, section.getData(), character.getElement(), 88);
        this.diagram = diagram;
        this.character = character;
        this.section = section;
        this.data = section.getData();
    }

    @Override
    protected void loadFields() throws Exception {
        // Both masks are 4-byte ints ending at offset 88, so a record shorter than 88 bytes makes
        // no inherit calls at all.
        if (data.length < 88) return;
        int mask1 = ByteReader.readInt(data, 80);
        int mask2 = ByteReader.readInt(data, 84);
        // parent may be null, and then every inherit call below gets null as its second argument.
        Char parent = findCharacter();

        // bits of the first mask
        inherit(character.getLanguage().getFormula(), parent == null ? null : parent.getLanguage().getFormula(), 0, mask1, 1);
        // Throughout this group, taken from mask1, the bit is 2 to the power of the index, e.g.
        // index 1 pairs with 2 and index 17 with 131072.
        inherit(character.getColor().getFormula(), parent == null ? null : parent.getColor().getFormula(), 1, mask1, 2);
        inherit(character.getStyle().getFormula(), parent == null ? null : parent.getStyle().getFormula(), 2, mask1, 4);
        inherit(character.getCase().getFormula(), parent == null ? null : parent.getCase().getFormula(), 3, mask1, 8);
        inherit(character.getPosition().getFormula(), parent == null ? null : parent.getPosition().getFormula(), 4, mask1, 16);
        inherit(character.getFontScale().getFormula(), parent == null ? null : parent.getFontScale().getFormula(), 5, mask1, 32);
        inherit(character.getSize().getFormula(), parent == null ? null : parent.getSize().getFormula(), 6, mask1, 64);
        inherit(character.getCaps().getFormula(), parent == null ? null : parent.getCaps().getFormula(), 7, mask1, 128);
        inherit(character.getFlagBit0().getFormula(), parent == null ? null : parent.getFlagBit0().getFormula(), 8, mask1, 256);
        inherit(character.getFlagBit1().getFormula(), parent == null ? null : parent.getFlagBit1().getFormula(), 9, mask1, 512);
        inherit(character.getFlagBit2().getFormula(), parent == null ? null : parent.getFlagBit2().getFormula(), 10, mask1, 1024);
        inherit(character.getFlagBit3().getFormula(), parent == null ? null : parent.getFlagBit3().getFormula(), 11, mask1, 2048);
        inherit(character.getFlagBit5().getFormula(), parent == null ? null : parent.getFlagBit5().getFormula(), 13, mask1, 8192);
        inherit(character.getFlagBit6().getFormula(), parent == null ? null : parent.getFlagBit6().getFormula(), 14, mask1, 16384);
        inherit(character.getFlagBit7().getFormula(), parent == null ? null : parent.getFlagBit7().getFormula(), 15, mask1, 32768);
        inherit(character.getTimeOffset().getFormula(), parent == null ? null : parent.getTimeOffset().getFormula(), 16, mask1, 65536);
        inherit(character.getVersionValue().getFormula(), parent == null ? null : parent.getVersionValue().getFormula(), 17, mask1, 131072);

        // bits of the second mask
        inherit(character.getSectionA().getFormula(), parent == null ? null : parent.getSectionA().getFormula(), 51, mask2, 524288);
        // These entries test mask2, and the bit is 2 to the power of the index minus 32, e.g.
        // index 51 pairs with 524288 = 2^19 and index 57 with 33554432 = 2^25.
        inherit(character.getSectionB().getFormula(), parent == null ? null : parent.getSectionB().getFormula(), 52, mask2, 1048576);
        inherit(character.getSectionC().getFormula(), parent == null ? null : parent.getSectionC().getFormula(), 53, mask2, 2097152);
        inherit(character.getSectionD().getFormula(), parent == null ? null : parent.getSectionD().getFormula(), 54, mask2, 4194304);
        inherit(character.getExtendedSection().getFormula(), parent == null ? null : parent.getExtendedSection().getFormula(), 57, mask2, 33554432);
    }

    @Override
    protected void loadAll() throws Exception {
        loadLanguage();
        loadVersionField();
        loadByte11();
        loadByte12();
        loadByte13();
        loadFontScale();
        loadCapsFlags();
        loadFlagBit0();
        loadFlagBit1();
        loadFlagBit2();
        loadFlagBit3();
        loadFlagBit5();
        loadFlagBit6();
        loadFlagBit7();
        loadTimeOffset();
        loadVersionByte();

        // The section fields from offset 37 onward are read only when the record exceeds 38 bytes,
        // and loadSectionD adds its own length check.
        if (data.length > 38) {
            loadSectionA();
            loadSectionB();
            loadSectionC();
            loadSectionD();
        }
        // The header count at offset 0 and the extended section at offset 69 are read only for
        // records longer than 70 bytes.
        if (data.length > 70) {
            loadHeaderCount();
            loadExtendedSection();
        }
    }

    /**
     * Exactly one source is chosen. With a master it tries the master's Char at the same index,
     * then the master's text-style chain; without one it tries the shape's chain, else the style
     * sheet's. When a master exists but has no match, the shape and style sheet are not consulted,
     * and null comes back.
     */
    private Char findCharacter() {
        Char parent = null;
        if (getMaster() != null) {
            parent = getMaster().getChars().getByIndex(character.getIndex());
            if (parent == null) {
                parent = findCharacterIn(getMaster().getTextStyle());
            }
        } else if (getContext().getShape() != null) {
            parent = findCharacterIn(getContext().getShape().getTextStyle());
        } else if (getContext().getStyleSheet() != null) {
            parent = findCharacterIn(getContext().getStyleSheet().getTextStyle());
        }
        return parent;
    }

    /**
     * Walks ss, then ss.getTextStyle(), and so on, returning the first Char at this character's
     * index, or null once the chain reaches null; a null ss returns null at once.
     */
    private Char findCharacterIn(StyleSheet ss) {
        Char parent = null;
        while (ss != null) {
            parent = ss.getChars().getByIndex(character.getIndex());
            if (parent != null) break;
            ss = ss.getTextStyle();
        }
        return parent;
    }

    private void loadLanguage() throws Exception {
        readId(character.getLanguage(), 4);
    }

    private void loadVersionField() {
        if ("6".equals(diagram.getVersion())) { // version 6 keeps an index into the diagram's color table
            // Masking to 0..255 makes a byte of 0xC8 select color entry 200 rather than -56.
            int index = getRecordData()[6] & 0xFF;
            character.getColor().setValue(ValueConverter.convert(diagram.getColors().getByIndex(index).getValue()));
        } else {
            readValue(character.getColor(), 7);
        }
    }

    private void loadByte11() {
        character.getStyle().setValue((int) (data[11] & 0xFF));
    }

    private void loadByte12() {
        character.getCase().setValue((int) (data[12] & 0xFF));
    }

    private void loadByte13() {
        character.getPosition().setValue((int) (data[13] & 0xFF));
    }

    private void loadFontScale() {
        // The short is taken as unsigned and divided by 10000, e.g. raw 10000 gives 1.0, raw 2500
        // gives 0.25, and a raw -1 becomes 65535, giving 6.5535.
        character.getFontScale().setValue((double) (ByteReader.readShort(data, 14) & 0xFFFF) / 10000D);
    }

    private void loadCapsFlags() throws Exception {
        readFormula(character.getCaps().getFormula(), 17);
        readValue(character.getCaps(), 18);
    }

    /**
     * Each loadFlagBit method tests one bit of the byte at offset 26 and stores 2 when it is set
     * and 1 when it is clear, e.g. byte 0x05 gives FlagBit0 2, FlagBit1 1 and FlagBit2 2.
     */
    private void loadFlagBit0() {
        int value = (int) (data[26] & 0xFF);
        character.getFlagBit0().setValue((value & 1) == 0 ? 1 : 2);
    }

    private void loadFlagBit1() {
        int value = (int) (data[26] & 0xFF);
        character.getFlagBit1().setValue((value & 2) == 0 ? 1 : 2);
    }

    private void loadFlagBit2() {
        int value = (int) (data[26] & 0xFF);
        character.getFlagBit2().setValue((value & 4) == 0 ? 1 : 2);
    }

    private void loadFlagBit3() {
        int value = (int) (data[26] & 0xFF);
        character.getFlagBit3().setValue((value & 8) == 0 ? 1 : 2);
    }

    private void loadFlagBit5() {
        int value = (int) (data[26] & 0xFF);
        character.getFlagBit5().setValue((value & 32) == 0 ? 1 : 2);
    }

    private void loadFlagBit6() {
        int value = (int) (data[26] & 0xFF);
        character.getFlagBit6().setValue((value & 64) == 0 ? 1 : 2);
    }

    private void loadFlagBit7() {
        int value = (int) (data[26] & 0xFF);
        character.getFlagBit7().setValue((value & 128) == 0 ? 1 : 2);
    }

    private void loadTimeOffset() throws Exception {
        // The stored double is divided by 1440, e.g. 720 becomes 0.5 and 2880 becomes 2.0.
        character.getTimeOffset().setValue((double) (ByteReader.readDouble(data, 27)) / 1440D);
    }

    private void loadVersionByte() {
        // Byte 10 goes to the converter as a signed Java byte, whereas the single bytes at 11, 12,
        // 13 and 41 are masked to 0..255.
        character.getVersionValue().setValue(ValueConverter.convert(data[10]));
    }

    private void loadSectionA() throws Exception {
        readId(character.getSectionA(), 37);
    }

    private void loadSectionB() throws Exception {
        readId(character.getSectionB(), 39);
    }

    private void loadSectionC() {
        character.getSectionC().setValue((int) (data[41] & 0xFF));
    }

    private void loadSectionD() throws Exception {
        // This check uses getRecordData(): with fewer than 51 bytes there, neither the formula at
        // 42 nor the value at 43 is read.
        if (getRecordData().length < 51) return;
        readFormula(character.getSectionD().getFormula(), 42);
        readValue(character.getSectionD(), 43);
    }

    private void loadExtendedSection() throws Exception {
        readId(character.getExtendedSection(), 69);
    }

    private void loadHeaderCount() {
        // Reads the 4-byte int at the very start of the record, and only through loadAll's branch
        // for records longer than 70 bytes.
        character.setHeaderCount(ByteReader.readInt(data, 0));
    }
}
