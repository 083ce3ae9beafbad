/*
 * Font setting node whose only own behaviour is naming itself "majorFont"; everything else comes
 * from FontSettingBase, with the parent passed through.
 */
package com.belvovio.metadata.internal.digest;

/**
 * Major font setting node.
 */
class MajorFontSetting extends FontSettingBase {
    /**
     * Creates the major font setting node.
     *
     * @param parent Parent node
     */
    MajorFontSetting(SectionContext parent) {
        super(parent);
    }

    /**
     * Node name of the major font setting.
     */
    @Override
    String getMajorFontName() {
        return "majorFont";
    }
}
