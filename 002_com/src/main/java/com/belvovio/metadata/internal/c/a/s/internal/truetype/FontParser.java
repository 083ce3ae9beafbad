/*
 * Turns a FontSource into a font program by reading its first file through FormatSettings,
 * converting failures into FontParseException.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.tablestyles.exceptions.FontException;

public class FontParser extends FontProgramBase {
    private FontProgram2 program;
    private FontFileEntry fileEntry;

    @Override
    public FontProgram parse(FontSource source) {
        try {
            fileEntry = source.getFiles()[0];

            program = new FontProgram2(source);

            loadTables();

        } catch (FontException ex) {

            // In mode 1 a FontException is swallowed and parse returns whatever program holds,
            // which is still the FontProgram2 built before loading when FormatSettings failed.
            if (TileGrid.getInstance().getMode() != 1) {
                throw new FontParseException("Unexpected font parsing exception", ex);
            }
        } catch (ParseAbortException ex2) {
            // Rethrown unchanged rather than wrapped like other runtime failures.
            throw ex2;
        } catch (RuntimeException ex3) {
            throw new FontParseException("Unexpected font parsing exception", ex3);
        }

        return program;
    }

    private void loadTables() {
        // The reader spans the whole stream and is disposed even when loading throws.
        ByteReader reader = new ByteReader(fileEntry.getStream(), fileEntry.getStream().getLength());
        try {
            program = new FormatSettings(reader, program).load();
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }
}
