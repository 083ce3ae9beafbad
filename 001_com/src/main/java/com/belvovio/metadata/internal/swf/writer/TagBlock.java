package com.belvovio.metadata.internal.swf.writer;

/**
 * Writes a tag header and patches the length after tag content is emitted.
 */
public class TagBlock extends TagWriter {
    private long markerPosition;

    public TagBlock(SwfWriter writer) {
        super(writer);
    }

    /**
     * Starts a tag block by writing a placeholder header and recording its position.
     */
    public void beginTag() {
        // The tag starts where the stream is now; six zero bytes hold the header's place until the
        // length is known.
        this.markerPosition = this.bits().output().stream().getPosition();
        this.bits().writeBytes(new byte[6]);
    }

    /**
     * Ends the tag block and patches the header with the tag length.
     *
     * @param tagCode tag code to encode in the header
     */
    public void endTag(int tagCode) {
        // The length counts only the content, not the six header bytes; for example, a stream
        // position of 120 after a mark at 100 gives a length of 14.
        int tagLength = (int) (this.bits().output().stream().getPosition() - this.markerPosition - 6L);
        // After the header is patched, the stream returns to its end so later tags are added after
        // this one.
        this.bits().output().seek((int) this.markerPosition, 0);
        this.bits().writeTagHeader(tagCode, tagLength);
        this.bits().output().seek(0, 2);
    }
}
