/*
 * Turns a hex string into a byte array, one byte for each two-character pair.
 */
package com.belvovio.metadata.internal.elements;

class HexBytesParser implements BytesConverter {

    @Override
    public byte[] decodeHex(Object parameter) {
        String data = com.belvovio.metadata.internal.elements.internal.types.TypeUtil.cast(parameter, String.class);
        // An odd length throws DateValueFunction, with the string in the message, before any array
        // is allocated.
        if (data.length() % 2 != 0) {
            throw new DateValueFunction(com.belvovio.metadata.internal.elements.internal.base.StringFormatter.format("Hex string has to contain even number of characters: '{0}'", new Object[]{data}));
        }

        byte[] bytes = new byte[data.length() / 2];
        for (int i = 0; i < bytes.length; ++i) {
            // Byte i comes from characters i*2 and i*2+1, so "0A1B" yields two bytes parsed from
            // "0A" and "1B".
            bytes[i] = com.belvovio.metadata.internal.elements.internal.base.ByteParser.parse(com.belvovio.metadata.internal.elements.internal.base.StringFormatter.substring(data, i * 2, 2), 515, com.belvovio.metadata.internal.elements.internal.globalization.CultureHelper.getInvariantCulture());
        }

        return bytes;
    }
}
