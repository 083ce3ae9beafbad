/*
 * Supplies the enum interpreter base class with a fixed table of codes 0 to 7 and their labels,
 * filled once in the static initializer. The table is keyed by code alone. Most labels therefore
 * list the different functions that several camera models give the same code, and all of those
 * meanings are shown together.
 */
package com.belvovio.metadata.core;

/**
 * Interprets camera button function values.
 */
class CustomFunctionInterpreter extends EnumInterpreterBase<Integer> {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> customFunctionNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        // Code 0 names the disabled state for some models and other functions for others.
        customFunctionNames.addItem(0, "Normal (disabled) (40D, 50D, 60D, 250D, 450D, 550D, 600D, 5DmkII, 1100D, 1DmkIII and 1DmkIV) LCD monitor On/Off (1000D) Quick control screen (500D)");
        customFunctionNames.addItem(1, "Image quality (40D, 50D, 60D, 450D, 550D, 600D, 1000D, 500D, 5DmkII) White balance (250D) Flash exposure compensation (450D, 550D, 600D, 1100D, 1000D, 500D) Image size (250D)");
        customFunctionNames.addItem(2, "Picture style (40D, 50D, 60D and 5DmkII)");
        customFunctionNames.addItem(3, "Menu display (40D, 50D, 1000D, 5DmkII) LCD monitor On/Off (1100D, 500D, 450D, 550D and 600D) White balance(60D) ISO speed (250D)");
        customFunctionNames.addItem(4, "Image playback(40D, 50D and 5DmkII) Flash exposure compensation (60D) Menu display (450D, 550D, 1100D, 500D and 600D) Picture style (250D) Disabled (1000D)");
        customFunctionNames.addItem(5, "Quick control screen (40D, 50D and 5DmkII) Viewfinder leveling gauge (60D) ISO speed (450D, 550D and 600D) Depth-of-field preview (1100D) Disabled (500D) Record func. + media/folder(250D)");
        customFunctionNames.addItem(6, "Record movie (Live View)(40D, 50D and 5DmkII) Menu display(250D)");
        // Code 7 carries one meaning with no list of models.
        customFunctionNames.addItem(7, "Image playback");
    }

    CustomFunctionInterpreter() {
        super(customFunctionNames);
    }
}
