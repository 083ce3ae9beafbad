package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;

class FontObfuscator {
    static PackagePart embedFont(FontSource font, String fontUri, boolean exportSources) {
        MemoryStream2 stream = new MemoryStream2();
        byte[] data;
        try {
            font.save(stream, true, !exportSources);
            data = AlignmentHelper.toByteArray(stream);
        } finally {
            // Disposing in finally releases the memory stream even when save or the byte copy
            // throws.
            if (stream != null)
                stream.dispose();
        }
        return FontObfuscator.wrapFontData(data, fontUri);
    }

    private static PackagePart wrapFontData(byte[] data, String uri) {
        PackagePart part;
        final String extension = PathHelper.getExtension(uri);
        if (".ttf".equals(extension) || ".ttc".equals(extension)) {
            part = new PackagePart(uri, "application/vnd.ms-opentype");
            part.getStream().write(data, 0, data.length);
            return part;
        } else {
            data = FontObfuscator.obfuscate(data, uri);
            part = new PackagePart(uri, "application/vnd.ms-package.obfuscated-opentype");
            part.getStream().write(data, 0, data.length);
            return part;
        }
    }

    // XORs the first 32 bytes with the key derived from the file name, walking the key backwards
    private static byte[] obfuscate(byte[] data, String uri) {
        int endIndex;
        // result is the same array as data, so the input bytes are modified in place.
        byte[] result = data;
        final byte[] key = getObfuscationKey(uri);
        for (int i = 0; i < 32; ++i) {
            // The key index runs from the last key byte down to the first and then wraps. With a
            // 16-byte key, i = 0 uses index 15, i = 15 uses index 0, and i = 16 uses index 15
            // again.
            endIndex = key.length - i % key.length - 1;
            result[i] = (byte) (ValueConverter.toIntClamped(result[i], 6) ^
                    ValueConverter.toIntClamped(key[endIndex], 6));
        }
        return result;
    }

    private static byte[] getObfuscationKey(String name) {
        // Only the file name without its extension feeds the key, so folder and extension do not
        // change it.
        name = PathHelper.getFileNameWithoutExtension(name);
        return AlignmentHelper.toBytes(new GuidFactory(name));
    }
}
