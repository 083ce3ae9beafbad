package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.engine.core.graphics.export.common.HexParser;
import com.belvovio.metadata.internal.engine.core.graphics.export.common.StreamUtils;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.Guid;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.io.FilePath;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.io.MemoryStream;

public class ObfuscatedFontWriter {

    public static Part writeObfuscatedFont(FontSource font, String name) throws Exception {
        byte[] fontData;

        MemoryStream stream = new MemoryStream();
        try {
            font.writeTo(stream, true, false);
            fontData = StreamUtils.toByteArray(stream, false);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        return buildPackage(fontData, name);
    }

    private static Part buildPackage(byte[] fontData, String name) throws Exception {
        byte[] obfuscated = obfuscateBytes(fontData, name);

        Part part = new Part(name, "application/vnd.ms-package.obfuscated-opentype");
        part.getStream().write(obfuscated, 0, obfuscated.length);

        return part;
    }

    /**
     * XORs the first 32 bytes in place and returns the same array, so the font data must be at
     * least 32 bytes long. Key bytes run backwards: i=0 uses key[15], i=15 uses key[0], and i=16
     * uses key[15] again.
     */
    private static byte[] obfuscateBytes(byte[] data, String name) throws Exception {
        byte[] key = deriveKeyBytes(name);
        for (int i = 0; i < 32; i++) {
            // key bytes are applied in reverse order
            int keyIndex = key.length - i % key.length - 1;
            data[i] = (byte)(data[i] ^ key[keyIndex]);
        }
        return data;
    }

    /**
     * The name's base name must parse as a GUID. The "N" format gives 32 hex digits with no
     * dashes, so the sixteen digit pairs fill the key in text order.
     */
    private static byte[] deriveKeyBytes(String name) throws Exception {
        name = FilePath.getBaseName(name);

        name = new Guid(name).toString("N");

        // 16 key bytes parsed from pairs of hex digits
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte)HexParser.parse(name.substring(i * 2, i * 2 + 2));
        }
        return key;
    }

}
