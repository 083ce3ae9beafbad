/*
 * Turns resource 1060 into an XmpResource. It decodes the whole byte array as UTF-8 text through
 * XmpReader and parses that text with XmpPacketParser into the resource's packet.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.XmpResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmp.XmpReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmpparsing.XmpPacketParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class UnicodeStringLoader implements ResourceLoader {

	@Override
	public int getResourceId() {
		return 1060;
	}

	@Override
	public ImageResourceBlock load(byte[] dataBytes) {
		if (dataBytes == null) {
			// A null array is rejected before any resource is built.
			throw new ArgumentNullException("dataBytes");
		}
		XmpResource block = new XmpResource();
        // An empty array returns an XmpResource whose packet is never set.
        if (dataBytes.length > 0){
			XmpReader xmpReader = new XmpReader(EncodingFactory.getEncoding("utf-8"));
			MemoryStream2 stream = new MemoryStream2(dataBytes);

            try{
				// The read length is the full array length, so every byte is treated as part of
				// the XMP text.
				String xmpString = xmpReader.readString(stream, dataBytes.length);
				block.setPacket(new XmpPacketParser(xmpString).parse());
            }
            finally{
                // The stream is closed in finally, so it is released even when reading or parsing
                // throws.
                stream.close();
            };
		}

		return block;
	}
}
