/*
 * Stores and retrieves an XMP packet inside an MP3's ID3v2 tag, as PRIV frames whose owner
 * identifier matches "XMP". Reading parses the first matching frame's binary data. Writing creates
 * the tag if it is absent, or else strips every existing XMP frame, and then appends one new
 * frame. Every operation locates frames through findXmpFrame, so matching frames with null data
 * are ignored throughout.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;

class Id3XmpHandler implements LineStyle{
    private final MP3RootPackage mp3Root;

    Id3XmpHandler(final MP3RootPackage mp3Root)
    {
        this.mp3Root = mp3Root;
    }

    @Override
    public final XmpPacketWrapper getXmpPacket()
    {
        ID3V2PrivateFrame frame = this.findXmpFrame();
        // Returns null both when no XMP frame exists and when its data is missing.
        return (frame != null && frame.getBinaryData() != null) ? new XmpPacketParser(frame.getBinaryData()).parse() : null;
    }

    @Override
    public final void setXmpPacket(XmpPacketWrapper value)
    {
        if (this.mp3Root.getID3V2() != null)
        {
            this.removeXmpPacket();
        }
        else
        {
            this.mp3Root.setID3V2(new ID3V2Tag());
        }
        // The value must be non-null, because its XMP representation is encoded here without a
        // check.
        byte[] bytes = r.cIK().getBytes(value.getXmpRepresentation());
        this.mp3Root.getID3V2().add(new ID3V2PrivateFrame("XMP", bytes));
    }

    @Override
    public final boolean removeXmpPacket()
    {
        boolean retVal = false;
        // The search is repeated after each removal instead of walking one array, so the loop ends
        // only when no matching frame is left.
        for (ID3V2PrivateFrame frame = this.findXmpFrame(); frame != null; frame = this.findXmpFrame())
        {
            this.mp3Root.getID3V2().remove(frame);
            retVal = true;
        }
        return retVal;
    }

    private ID3V2PrivateFrame findXmpFrame()
    {
        if (this.mp3Root.getID3V2() != null)
        {
            ID3V2TagFrame[] frameArr = this.mp3Root.getID3V2().get("PRIV");
            if (frameArr != null)
            {
                for (ID3V2TagFrame frm : frameArr)
                {
                    // The cast assumes every PRIV frame in the tag is an ID3V2PrivateFrame.
                    ID3V2PrivateFrame privFrm = (ID3V2PrivateFrame)frm;
                    if (au.equals("XMP", privFrm.getOwnerIdentifier(), (short)5) && privFrm.getBinaryData() != null)
                    {
                        return privFrm;
                    }
                }
            }

        }
        return null;
    }
}
