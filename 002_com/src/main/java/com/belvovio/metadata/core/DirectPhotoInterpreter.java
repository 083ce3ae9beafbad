/*
 * Gives the byte-keyed enum interpreter base class a one-entry table in which only byte code 1 has
 * a label, filled once in the static initializer.
 */
package com.belvovio.metadata.core;

/**
 * Interprets image source values.
 */
@SuppressWarnings("UnusedDeclaration")
class DirectPhotoInterpreter extends ByteEnumInterpreterBase {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, String> directPhotoNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, String>();
    static
    {
        directPhotoNames.addItem((byte) 1, "Directly photographed image");
    }

    DirectPhotoInterpreter() {
        super(directPhotoNames);
    }
}
