/*
 * Reads and writes a font record's attributes on the Font given to the constructor. Loading passes
 * each current value as the default, so an absent attribute keeps the existing value.
 */
package com.belvovio.metadata.internal.visio;

class FontRecordSerializer extends BaseMapper {
    private Font font;
    
	public FontRecordSerializer(Font font, ElementContext context) throws Exception {
		super(font.getNode(), context);
		this.font = font;
	}

	@Override
	protected void loadAttributes() {
        font.setId(reader().readUnsigned("ID", font.getId()));
        font.setName(reader().read("Name", font.getName()));
        font.setUnicodeRanges(reader().read("UnicodeRanges", font.getUnicodeRanges()));
        font.setCharSets(reader().read("CharSets", font.getCharSets()));
        font.setPanos(reader().read("Panos", font.getPanos()));
        font.setFlags(reader().readUnsigned("Flags", font.getFlags()));    
	}

	@Override
	protected void saveAttributes() throws Exception {
        writer().writeUnsigned("ID", font.getId());
        // Name is always written. A null or empty name goes out as an empty string; any other name
        // goes through the three-argument writeRequired.
        if ((font.getName() != null) && (font.getName().length() != 0)) {
        	writer().writeRequired("Name", font.getName(), null);
        } else {
        	writer().writeRequired("Name", ""); 
        }
        writer().write("UnicodeRanges", font.getUnicodeRanges());
        writer().write("CharSets", font.getCharSets());
        writer().write("Panos", font.getPanos());
        writer().writeUnsigned("Flags", font.getFlags());   
	}
}
