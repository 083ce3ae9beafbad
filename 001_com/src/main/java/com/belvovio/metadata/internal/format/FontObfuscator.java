package com.belvovio.metadata.internal.format;

import com.belvovio.metadata.internal.core.engine.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.engine.shared.internal.io.PathUtil;
import com.belvovio.metadata.internal.core.engine.shared.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.core.engine.shared.internal.truetype.Font;
import com.belvovio.metadata.internal.c.a.s.internal.truetype.TtfFont;
import com.belvovio.metadata.internal.core.engine.shared.internal.utils.Checks;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.Guid;

public class FontObfuscator {

    public static PackagePart createFontPart(Font font, String partName) {
        byte[] fontData = null;
        MemoryStream2 mem = new MemoryStream2();
        try {
            // Fonts without CFF data are serialized through save; otherwise the bytes come
            // straight from the data stream of the first face of the parent font.
            if(((TtfFont) font).getCffFont() == null){
                font.save(mem);
                fontData = Checks.toByteArray(mem);
            }
            else{
                fontData = Checks.toByteArray(font.getFontFile().getParentFont().getFaces()[0].getSource().getDataStream());
            }
        } finally {
            if (mem != null)
                mem.dispose();
        }

        return writePart(fontData, partName);
    }

    private static PackagePart writePart(byte[] data, String partName){
        data = obfuscate(data, partName);

        PackagePart fontPart = new PackagePart(partName, "application/vnd.ms-package.obfuscated-opentype");
        fontPart.getStream().write(data, 0, data.length);
        return fontPart;
    }

    /**
     * Changes data in place and needs at least 32 bytes, or the loop indexes past the array.
     */
    private static byte[] obfuscate(byte[] data, String partName) {
        byte[] key = getObfuscationKey(partName);

        // XOR the first 32 bytes with the key read from its end
        for (int i = 0; i < 32; i++) {
            // Walks the key backwards and wraps: with a 16-byte key, i = 0 uses key[15], i = 15
            // uses key[0] and i = 16 uses key[15] again.
            int j = key.length - (i % key.length) - 1;
            byte unsignedData = (byte)(data[i] & 0xFF);
            byte unsignedKey = (byte)(key[j] & 0xFF);
                data[i] = (byte) (unsignedData ^ unsignedKey);
        }

        return data;
    }

    private static byte[] getObfuscationKey(String partName) {
        String fileName = PathUtil.getFileNameWithoutExtension(partName);
        Guid uniqueIdentifier = new Guid(fileName);
        return Checks.guidToBytes(uniqueIdentifier);
    }
}
