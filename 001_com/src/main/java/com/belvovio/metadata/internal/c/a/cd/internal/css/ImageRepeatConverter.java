/*
 * Maps the two keywords mix and repeat to the ImageRepeatValue constants MIX and REPEAT, which
 * carry codes 0 and 1. format switches on getValue. parse lowercases the token, finds its index in
 * the keyword table and writes the constant into value[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class ImageRepeatConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.properties.audio.ImageRepeatValue> {
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("mix", "repeat");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.properties.audio.ImageRepeatValue value) {
        switch (value.getValue()) {
            case 0:
                return "mix";
            case 1:
                return "repeat";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.properties.audio.ImageRepeatValue[] value) {
        // "REPEAT" lowers to "repeat" at index 1 and stores ImageRepeatValue.REPEAT. value needs
        // at least one slot. A token outside the table throws ArgumentException, and no path
        // returns false.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.properties.audio.ImageRepeatValue.MIX;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.properties.audio.ImageRepeatValue.REPEAT;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
