package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.relationships.PackagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public final class FontObfuscation {
    private FontObfuscation() {
    }

    public static PackagePart createObfuscatedFont(GlyphMapper mapper, String key) {
        MemoryStream2 stream = new MemoryStream2();
        byte[] bytes;
        try {
            // The stream is disposed in finally, so it is released even if writing fails; the
            // bytes are copied out before that.
            mapper.applyFeatureWithOptions(stream, true, false);
            bytes = DataDecoder.toByteArray(stream);
        } finally {
            stream.dispose();
        }

        return createFontPart(bytes, key);
    }

    private static PackagePart createFontPart(byte[] bytes, String key) {
        // The XOR step changes the bytes in place. The font needs at least 32 bytes and the key at
        // least one byte, or the loop fails on an array index or a modulo by zero.
        byte[] obfuscated = obfuscate(bytes, key);
        PackagePart part = new PackagePart(key, "application/vnd.ms-package.obfuscated-opentype");
        part.getStream().write(obfuscated, 0, obfuscated.length);
        return part;
    }

    // XORs the first 32 bytes in place with the key bytes taken in reverse order
    private static byte[] obfuscate(byte[] bytes, String key) {
        byte[] keyBytes = getObfuscationKey(key);

        for (int i = 0; i < 32; i++) {
            // The key index walks backwards and wraps: with a 16-byte key, i=0 uses 15, i=15 uses
            // 0, and i=16 uses 15 again.
            int j = keyBytes.length - i % keyBytes.length - 1;
            bytes[i] ^= keyBytes[j];
        }

        return bytes;
    }

    private static byte[] getObfuscationKey(String key) {
        String normalized = DefaultStorage.normalize(key);
        return DataDecoder.toBytes(new ByteFormatter(normalized));
    }
}
