package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.VoiceGender;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts VoiceGender enumeration to and from Keyword
class VoiceGenderConverter extends EnumConverter<VoiceGender> {
    //region Private Members

    private static final StringIndexMap voiceGenderKeywords = new StringIndexMap(
            "child",
            "female",
            "male"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(VoiceGender value) {
        // Value 0 is male and 2 is child. That is the reverse of voiceGenderKeywords, where child
        // is index 0.
        switch (value.getValue()) {
            case 0:
                return "male";
            case 1:
                return "female";
            case 2:
                return "child";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, VoiceGender[] result) {
        // Cases index voiceGenderKeywords (child, female, male), not VoiceGender values. Only
        // female has the same number in both.
        switch (voiceGenderKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = VoiceGender.CHILD;
                return true;
            case 1:
                result[0] = VoiceGender.FEMALE;
                return true;
            case 2:
                result[0] = VoiceGender.MALE;
                return true;
        }
        // An unknown keyword returns false and writes nothing.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // Requires a VoiceGender[] array; any other array type throws ClassCastException.
        return tryParse(keyword, (VoiceGender[]) result);
    }


    //endregion
}
