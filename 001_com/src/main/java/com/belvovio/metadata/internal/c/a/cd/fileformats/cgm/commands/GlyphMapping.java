/*
 * Metafile descriptor element (element 22) that relates a character set index to a glyph source
 * and a structured data record of code associations. readFromBinary takes the fields in a fixed
 * order: character set index as an index, type as an enum, sequence tail as a fixed string, octets
 * per code as an integer, glyph source as an index and the associations as an SDR. writeAsBinary
 * writes them back with the matching writer calls in that same order. writeAsClearText starts a
 * "GLYPHMAP" line with the five simple fields, adds the SDR and ends with a semicolon.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.StructuredDataRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;

/**
 * The Glyph Mapping element provides a means of mapping glyph indices defined in a Glyph Index Character Encoding to
 * glyph indices defined in an ISO 8632 character set.
 */
public class GlyphMapping extends Command {
    private int characterSetIndex;
    /**
     * Kept as a raw int rather than an enum; only writeAsClearText maps it to a name, through
     * CharacterSetList.Type.
     */
    private int type;
    private String sequenceTail;
    private int octetsPerCode;
    private int glyphSource;
    /**
     * Read and written whole through readSDR and writeSDR.
     */
    private StructuredDataRecord codeAssocs;

    public final int getCharacterSetIndex() {
        return this.characterSetIndex;
    }

    public final void setCharacterSetIndex(int value) {
        this.characterSetIndex = value;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final String getSequenceTail() {
        return this.sequenceTail;
    }

    public final void setSequenceTail(String value) {
        this.sequenceTail = value;
    }

    public final int getOctetsPerCode() {
        return this.octetsPerCode;
    }

    public final void setOctetsPerCode(int value) {
        this.octetsPerCode = value;
    }

    public final int getGlyphSource() {
        return this.glyphSource;
    }

    public final void setGlyphSource(int value) {
        this.glyphSource = value;
    }

    public final StructuredDataRecord getCodeAssocs() {
        return this.codeAssocs;
    }

    public final void setCodeAssocs(StructuredDataRecord value) {
        this.codeAssocs = value;
    }

    public GlyphMapping(CgmFile container) {
        super(new CommandConstructorArguments(ClassCode.MetafileDescriptorElements, 22, container));
    }

    public GlyphMapping(CgmFile container, int characterSetIndex, int type, String sequenceTail, int octetsPerCode, int glyphSource, StructuredDataRecord codeAssocs) {
        this(container);
        setCharacterSetIndex(characterSetIndex);
        setType(type);
        setSequenceTail(sequenceTail);
        setOctetsPerCode(octetsPerCode);
        setGlyphSource(glyphSource);
        setCodeAssocs(codeAssocs);
    }

    @Override
    public void readFromBinary(IBinaryReader reader) {
        setCharacterSetIndex(reader.readIndex());
        setType(reader.readEnum());
        // Read with readFixedString, paired with writeFixedString in writeAsBinary; the plain
        // string calls are not interchangeable with these.
        setSequenceTail(reader.readFixedString());
        setOctetsPerCode(reader.readInt());
        setGlyphSource(reader.readIndex());
        // The structured record comes last, after every fixed-size field.
        setCodeAssocs(reader.readSDR());
    }

    @Override
    public void writeAsBinary(IBinaryWriter writer) {
        writer.writeIndex(getCharacterSetIndex());
        // The raw int is written as an enum value, so any value set through setType goes out
        // unchecked.
        writer.writeEnum(getType());
        writer.writeFixedString(getSequenceTail());
        writer.writeInt(getOctetsPerCode());
        writer.writeIndex(getGlyphSource());
        writer.writeSDR(getCodeAssocs());
    }

    @Override
    public void writeAsClearText(IClearTextWriter writer) {
        // The sequence tail is written as a quoted string between the type and the octets per code.
        writer.write(String.format("  GLYPHMAP %s %s %s %s %s", writeIndex(getCharacterSetIndex()), writeEnum(CharacterSetList.Type.class, getType()),
                writeString(getSequenceTail()), writeIndex(getOctetsPerCode()), writeIndex(getGlyphSource())));
        // The SDR is appended to the same line through the inherited writeSDR helper before
        // writeLine closes the element with a semicolon.
        writeSDR(writer, getCodeAssocs());
        writer.writeLine(";");
    }
}
