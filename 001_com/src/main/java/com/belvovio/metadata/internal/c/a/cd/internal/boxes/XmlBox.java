/*
 * Carries an XMP packet in a UUID box whose contents are a 16-byte UUID followed by the packet
 * serialized as UTF-8. Parsing decodes the bytes after the UUID into a packet. Writing
 * re-serializes the current packet on each getBytes call, so edits to the packet reach the output.
 * Every constructor goes through setPacket, which never stores null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.boxes;

import com.belvovio.metadata.internal.c.a.cd.internal.jpeg2000.LayoutOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.net.DateTime;
import com.belvovio.metadata.internal.c.a.cd.internal.net.Guid;
import com.belvovio.metadata.internal.c.a.cd.internal.text.Encoding;
import com.belvovio.metadata.internal.c.a.cd.internal.xmpio.XmpPacketReader;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpHeaderPi;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpMeta;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpTrailerPi;
import com.belvovio.metadata.internal.c.a.cd.xmp.schemas.xmpbaseschema.XmpBasicPackage;

public class XmlBox extends UuidBox {

    private XmpPacketWrapper packet;

    public XmlBox() {
        // The one-argument call selects the packet constructor; setPacket then replaces the
        // default packet built there with a new one.
        this(null);
        setPacket((XmpPacketWrapper)null);
    }

    public XmlBox(XmpPacketWrapper packet) {
        // The XMP UUID bytes are the whole box data, so the stored payload starts empty and the
        // packet supplies the content.
        super(BoxType.UUID, LayoutOptions.XMP_UUID);
        setPacket(packet);
    }

    public XmlBox(int boxType, byte[] boxData) {
        super(boxType, boxData);
        String xmp = Encoding.getUtf8Instance().getString(payload, 0, payload.length);
        XmpPacketReader reader = new XmpPacketReader(xmp, false);
        setPacket(reader.read());
    }

    public XmpPacketWrapper getPacket() {
        return packet;
    }

    public void setPacket(XmpPacketWrapper value) {
        XmpPacketWrapper pkt = value;
        // A missing packet becomes an empty one with a fresh random id in its header and with
        // create and modify dates set to the same current time.
        if (pkt == null) {
            XmpHeaderPi header = new XmpHeaderPi(Guid.newGuid().toString());
            XmpTrailerPi trailer = new XmpTrailerPi(true);
            XmpMeta xmpMeta = new XmpMeta();
            pkt = new XmpPacketWrapper(header, trailer, xmpMeta);
            XmpBasicPackage xmpBasic = new XmpBasicPackage();
            DateTime dt = DateTime.now();
            xmpBasic.setCreateDate(dt);
            xmpBasic.setModifyDate(dt);
            pkt.addPackage(xmpBasic);
        }
        packet = pkt;
    }

    @Override
    public byte[] getPayload() {
        // Unlike the base class, this returns the UUID plus the serialized packet, the same layout
        // that setPayload expects.
        String xmp = packet.getXmlValue();
        byte[] bytes = Encoding.getUtf8Instance().getBytes(xmp);
        byte[] result = new byte[16 + bytes.length];
        System.arraycopy(getUuid().toByteArray(), 0, result, 0, 16);
        System.arraycopy(bytes, 0, result, 16, bytes.length);
        return result;
    }

    @Override
    public void setPayload(byte[] value) {
        byte[] uuid = new byte[16];
        // The value must hold at least the 16 UUID bytes or the copy throws; the rest is parsed to
        // replace the packet.
        System.arraycopy(value, 0, uuid, 0, uuid.length);
        setUuid(new Guid(uuid));
        payload = new byte[value.length - uuid.length];
        System.arraycopy(value, uuid.length, payload, 0, payload.length);
        String xmp = Encoding.getUtf8Instance().getString(payload, 0, payload.length);
        XmpPacketReader reader = new XmpPacketReader(xmp, false);
        setPacket(reader.read());
    }

    @Override
    protected byte[] getBytes() {
        return getPayload();
    }
}
