/*
 * Writes a font and resource set to a folder, one file per entry. Its `save` method fills in a
 * default stream provider and stream source if none were set. It then reuses the single
 * `streamInfo` for every file: it sets the target name, opens the stream through the provider,
 * writes into it and closes it again. Fonts are written first, then raw resources. Each file name
 * is the base path joined with only the last name segment of the font key or resource name.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.rendering.engine.core.DefaultStreamProvider;
import com.belvovio.metadata.internal.rendering.engine.core.StreamProvider;
import com.belvovio.metadata.internal.rendering.engine.core.StreamSource;
import com.belvovio.metadata.internal.rendering.engine.core.platform.runtime.io.Directory;
import com.belvovio.metadata.internal.rendering.engine.core.platform.runtime.io.Path;

import java.util.Collection;

public class FolderStreamWriter extends ResourceOutputBase {
    public StreamProvider streamWriter;
    public StreamSource streamInfo;
    private final String basePath;

    public FolderStreamWriter(String path, String basePath) {
        super(basePath);
        this.basePath = path;
    }

    public FolderStreamWriter(StreamSource streamInfo, StreamProvider streamWriter, String basePath) {
        super(basePath);
        this.basePath = basePath;
        this.streamWriter = streamWriter;
        this.streamInfo = streamInfo;
    }

    @Override
    public void save() throws Exception {
        // The defaults are filled in only when `save` runs, so callers may leave these public
        // fields null after construction.
        if (streamWriter == null)
            streamWriter = new DefaultStreamProvider();

        if (streamInfo == null)
            streamInfo = new StreamSource();

        // Nothing is written, and no folder is created, when there are no fonts and no resources.
        if (this.getFonts().getCount() <= 0 && this.getResources().size() <= 0) {
            return;
        }

        // A null or empty base path skips folder creation, and files are then named by their bare
        // file names.
        if (this.basePath != null && this.basePath.length() > 0 && !Directory.exists(this.basePath)) {
            Directory.createDirectory(this.basePath);
        }

        for (final Object fontName : this.getFonts().getKeys()) {
            Path.combine(this.basePath, Path.getFileName((String) fontName));
            final EmbeddedFont font = (EmbeddedFont) this.getFonts().get(fontName);
            // Only the file-name part of the key is kept, so "fonts/Arial.ttf" under base "out"
            // becomes out joined with "Arial.ttf".
            this.streamInfo.fileName = Path.combine(this.basePath, Path.getFileName((String) fontName));
            // The provider must open `streamInfo.stream` here, because `font.save` writes into
            // that field on the next line.
            this.streamWriter.initStream(this.streamInfo);
            font.save(this.streamInfo.stream, true, false);
            this.streamWriter.closeStream(this.streamInfo);
        }

        for (final ResourceData cMper : (Collection<ResourceData>) this.getResources().values()) {
            // Resources whose names share a final segment resolve to the same file path.
            this.streamInfo.fileName = Path.combine(this.basePath, Path.getFileName(cMper.getName()));
            this.streamWriter.initStream(this.streamInfo);
            // The whole data array is written from offset zero, so the stored bytes are copied
            // unchanged.
            this.streamInfo.stream.write(cMper.getData(), 0, cMper.getData().length);
            this.streamWriter.closeStream(this.streamInfo);
        }
    }
}
