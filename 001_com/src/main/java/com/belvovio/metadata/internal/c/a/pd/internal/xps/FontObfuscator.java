package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;

public class FontObfuscator {
    public static PackagePart createFontPart(FontProgram fontProgram, String fontName, boolean isSubset) {
        MemoryStream2 stream = new MemoryStream2();
        byte[] data;
        try {
            // isSubset is passed negated as the third write argument.
            fontProgram.write(stream, true, !isSubset);
            data = AlignmentHelper.streamToBytes(stream);
        } finally {
            // Disposal sits in finally so the stream is released even when write or the copy
            // throws.
            stream.dispose();
        }
        return buildPart(data, fontName);
    }

    private static PackagePart buildPart(byte[] data, String partName) {
        byte[] bytes = obfuscate(data, partName);
        PackagePart part = new PackagePart(partName, "application/vnd.ms-package.obfuscated-opentype");
        part.getStream().write(bytes, 0, bytes.length);
        return part;
    }

    // XORs the leading bytes with the GUID key taken in reverse order.
    private static byte[] obfuscate(byte[] data, String partName) {
        byte[] key = getObfuscationKey(partName);
        // Only these leading bytes are changed, so data must hold at least 32 bytes or the loop
        // indexes past its end.
        int toObfuscate = 32;

        for (int index = 0; index < toObfuscate; index++) {
            // The key is read backwards and wraps around: with a 16-byte key, index 0 uses
            // key[15], index 15 uses key[0] and index 16 uses key[15] again.
            int keyIndex = key.length - index % key.length - 1;
            // The array is changed in place, and the same array is returned.
            data[index] = (byte) (data[index] ^ key[keyIndex]);
        }

        return data;
    }

    private static byte[] getObfuscationKey(String partName) {
        GuidFactory id = new GuidFactory(PathHelper.getFileNameWithoutExtension(partName));
        return AlignmentHelper.guidToBytes(id);
    }
}
