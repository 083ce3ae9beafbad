/*
 * Holds document-level options: title, author, subject and creator strings, a password, save
 * options, font resources, settings, tracing and encryption info. Most members are plain
 * accessors. setPassword rejects empty strings, and the two encryption helpers act only when
 * encryption info is present.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.encryption.EncryptionStep;
import com.belvovio.metadata.internal.c.a.s.internal.encryption.TagEntry;

public class FileOptions implements IFileOptions {
    private String title;
    private String author;
    private String subject;
    private String password;
    private String creator;

    private EncryptionInfo encryptionInfo;

    private TextContent layout;

    final TextContent getLayout() {
        return layout;
    }

    final void setLayout(TextContent value) {
        layout = value;
    }

    /**
     * Each instance gets its own save options, and there is no setter, so callers change them
     * through the returned object.
     */
    private ISaveOptions saveOptions = new SaveOptions();

    public final ISaveOptions getSaveOptions() {
        return saveOptions;
    }

    private FontResourceSet formatStyle = new DefaultFontResourceSet();

    public final FontResourceSet getFormatStyle() {
        return formatStyle;
    }

    public final void setFormatStyle(FontResourceSet value) {
        formatStyle = value;
    }

    private TraceSource traceSource = TraceSourceFactory.create();

    public final TraceSource getTraceSource() {
        return traceSource;
    }

    private Settings settings;

    public final Settings getSettings() {
        return settings;
    }

    public final void setSettings(Settings value) {
        settings = value;
    }

    private SeriesFormat sinkFactory;

    public final SeriesFormat getSinkFactory() {
        return sinkFactory;
    }

    public final String getCreator() {
        return creator;
    }

    /**
     * Only this constructor creates a default sink factory. getSinkFactory returns null for
     * instances built with the level constructor.
     */
    public FileOptions() {
        level = 0;
        sinkFactory = new DefaultSeriesFormat();
    }

    public FileOptions(int level) {
        this.level = level;
    }

    private int level;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String value) {
        author = value;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    public final String getPassword() {
        return password;
    }

    /**
     * Null is accepted and leaves no password (hasPassword is then false). An empty string throws
     * ArgumentException naming the parameter "value".
     */
    public final void setPassword(String value) {
        if ("".equals(value)) {
            throw new ArgumentException("Password can't be an empty string", "value");
        }

        password = value;
    }

    private boolean encrypted;

    @Override
    public final boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Because setPassword rejects empty strings, a true result means the stored password is
     * non-empty.
     */
    final boolean hasPassword() {
        return getPassword() != null;
    }

    @Override
    public final EncryptionInfo getEncryptionInfo() {
        return encryptionInfo;
    }

    /**
     * Does nothing without encryption info. Otherwise a new EncryptionStep is applied to it on
     * each call.
     */
    final void applyEncryption() {
        if (getEncryptionInfo() != null) {
            new EncryptionStep().applyTo(getEncryptionInfo());
        }
    }

    /**
     * Records the tag together with its block index in the encryption info. Without encryption
     * info the call is a no-op.
     */
    final void recordTag(String tag, int blockIndex) {
        if (getEncryptionInfo() != null) {
            new TagEntry(tag, blockIndex).applyTo(getEncryptionInfo());
        }
    }
}
