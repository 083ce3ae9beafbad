/*
 * Builds one font table entry from binary font information. The name becomes an attribute, and the
 * alternate name, panose, charset, family, pitch, signature and embedding data become children.
 * accept is the only code here that sets most of those children, so it should run before
 * getElements. When a writer and an embedded entry are supplied, accept also reads the font bytes
 * and gets a key and relationship id from the writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.FontInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class Wfont implements IXmlWordProperties {

    private String name;
    private String altName;
    private byte[] panose;
    private WucharHexNumberType charset;
    /**
     * Family and pitch start as fresh property objects and keep their current value when a binary
     * code matches no case.
     */
    private FontFamilyProperty family = new FontFamilyProperty();
    private WonOfType notTrueType;
    private FontPitchProperty pitch = new FontPitchProperty();
    private Wsig sig;
    private WembedRegular embedRegular;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public void accept(FontInfo font, OpenXmlDocumentWriter xmlDocumentWriter, FontEntry currentTtmbd) {
        // A null or empty alternate name leaves any earlier altName in place.
        if (font.getAltName() != null && font.getAltName().length() > 0)
            altName = font.getAltName();
        this.panose = font.getPanose().getBytes();
        this.charset = new WucharHexNumberType(font.getCharset());
        // map the binary family code to the family property value
        switch (font.getFlags().getFamily()) {
            // Binary 0 becomes 5, 1 becomes 2, 2 becomes 4, 3 becomes 1, 4 becomes 3 and 5 becomes
            // 0.
            case 0:
                family.setValue(5);
                break;
            case 1:
                family.setValue(2);
                break;
            case 2:
                family.setValue(4);
                break;
            case 3:
                family.setValue(1);
                break;
            case 4:
                family.setValue(3);
                break;
            case 5:
                family.setValue(0);
                break;
            default:
        }
        notTrueType = new WonOfType(!font.getFlags().isTrueType());
        // map the binary pitch code to the pitch property value
        switch (font.getFlags().getPitch()) {
            // Binary 0 becomes 2, 1 becomes 0 and 2 becomes 1.
            case 0:
                pitch.setValue(2);
                break;
            case 1:
                pitch.setValue(0);
                break;
            case 2:
                pitch.setValue(1);
                break;
        }
        this.sig = new Wsig();
        // Reads six 32-bit values at offsets 0 through 20, so the signature must hold at least 24
        // bytes.
        this.sig.setUsb0(new WlongHexNumberType(BitConverter.toUInt32(font.getSignature(), 0)));
        this.sig.setUsb1(new WlongHexNumberType(BitConverter.toUInt32(font.getSignature(), 4)));
        this.sig.setUsb2(new WlongHexNumberType(BitConverter.toUInt32(font.getSignature(), 8)));
        this.sig.setUsb3(new WlongHexNumberType(BitConverter.toUInt32(font.getSignature(), 12)));
        this.sig.setCsb0(new WlongHexNumberType(BitConverter.toUInt32(font.getSignature(), 16)));
        this.sig.setCsb1(new WlongHexNumberType(BitConverter.toUInt32(font.getSignature(), 20)));
        name = font.getName();
        // A 40-character name keeps its first 31 characters, and this happens before embedding, so
        // the writer receives the shortened name.
        if (name.length() > 31)
            name = StringHelper.substring(name, 0, 31);
        if (xmlDocumentWriter != null && currentTtmbd != null && currentTtmbd.getDataSize() == 0xffffffffL && currentTtmbd.stream != null) {
            byte[] data;
            this.embedRegular = new WembedRegular();

            // Rewinds because the first two unsigned 32-bit values give the end offset and the
            // length of the font data.
            currentTtmbd.stream.setPosition(0);
            BinaryReader reader = new BinaryReader(currentTtmbd.stream);
            long rel = reader.readUInt32();
            long fontSize = reader.readUInt32();
            // The start is the end minus the length: an end of 1000 with a length of 600 reads
            // bytes 400 to 999.
            rel = (rel & 0xffffffffL) - (fontSize & 0xffffffffL);
            reader.getBaseStream().setPosition(rel);
            data = reader.readBytes((int) (fontSize & 0xffffffffL));
            // One-element arrays let getFontKeyAndId return the key and id through their first
            // slot.
            String[] key = new String[]{null};
            String[] id = new String[]{null};
            xmlDocumentWriter.getFontKeyAndId(name, data, key, id);
            embedRegular.setFontKey(key[0]);
            embedRegular.setId(id[0]);
        }
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{new XmlWordAttribute("name", this.name)};
    }

    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> elements = new GenericList<XmlWordElement>();
        elements.addItem(new XmlWordElement("altName", this.altName));
        // Panose is added only after accept has stored bytes; every other child is added even when
        // its value is null.
        if (panose != null)
            elements.addItem(new XmlWordElement("panose1", new PanoseValue(panose)));

        elements.addItem(new XmlWordElement("charset", this.charset));
        elements.addItem(new XmlWordElement("family", this.family));
        elements.addItem(new XmlWordElement("notTrueType", this.notTrueType));
        elements.addItem(new XmlWordElement("pitch", this.pitch));
        elements.addItem(new XmlWordElement("sig", this.sig));
        elements.addItem(new XmlWordElement("embedRegular", this.embedRegular));
        XmlWordElement[] result = new XmlWordElement[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            result[i] = elements.get_Item(i);
        }
        return result;
    }
}
