package com.belvovio.metadata.legacy;

/// <summary>
/// MPEG audio header provides support for MP3 metadata.
/// </summary>
public final class MpegAudio extends MetadataContainer {
    /// <summary>
    /// Initializes a new instance of the <see cref="MpegAudio" /> class.
    /// </summary>
    public MpegAudio() {
        super(20);
    }

    /// <summary>
    /// Gets the MPEG audio version ID.
    /// </summary>
    /// <remarks>
    /// This property is represented as binary field of <b>2 bits</b> with the
    /// possible values:
    /// <list type="bullet">
    /// <item>00 – MPEG Version 2.5</item>
    /// <item>10 – MPEG Version 2</item>
    /// <item>11 – MPEG Version 1</item>
    /// <item>01 – <i>reserved</i></item>
    /// </list>
    /// </remarks>
    public final String getMpegAudioVersion() {
        return getPropertyValue("MPEG-audio-version-id").toStringOrNull();
    }

    /**
     * Setters are package-private, so callers outside the package only read these values.
     */
    final void setMpegAudioVersion(String value) {
        set("MPEG-audio-version-id", value);
    }

    /// <summary>
    /// Gets the layer version.
    /// </summary>
    /// <remarks>
    /// This property is represented as binary field of <b>2 bits</b> with the
    /// possible values:
    /// <list type="bullet">
    /// <item>01 – Layer III</item>
    /// <item>10 – Layer II</item>
    /// <item>11 – Layer I</item>
    /// <item>00 – <i>reserved</i></item>
    /// </list>
    /// </remarks>
    public final int getLayerVersion() {
        // Returns -1 when the layer property is absent.
        return getPropertyValue("layer").intOrDefault(-1);
    }

    final void setLayer(int value) {
        set("layer", value);
    }

    /// <summary>
    /// Gets the CRC protection bit (0: Protected by CRC (16bit CRC follows
    /// header), 1: Not protected).
    /// </summary>
    public final boolean isProtected() {
        // Reads the stored CRC flag as-is, falling back to false when it is absent.
        return getPropertyValue("CRC").boolOrDefault(false);
    }

    final void setProtected(boolean value) {
        set("CRC", value);
    }

    /// <summary>
    /// Gets the header position offset.
    /// </summary>
    public final long getHeaderPosition() {
        return getPropertyValue("header-offset").longOrDefault(-1);
    }

    final void setHeaderPosition(long value) {
        // Stored with setLong so the offset keeps its long type. The getter falls back to -1 when
        // it is absent.
        set("header-offset", value);
    }

    /// <summary>
    /// Gets the bitrate of the audio file for the first header found.
    /// </summary>
    /// <remarks>
    /// This property is represented as binary field of <b>4 bits</b> with the
    /// possible values:
    /// <list type="bullet">
    /// <item>
    /// 0000 – bitrate varies for all MPEG versions except 1. MPEG version 1 has
    /// "free" bitrate index
    /// </item>
    /// <item>0001 – 32/32/8 or 8/8/32 Kbps</item>
    /// <item>0010 – 40/48/16 or 16/16/40 Kbps</item>
    /// <item>0011 – 48/56/24 or 24/24/48 Kbps</item>
    /// <item>0100 – 56/64/32 or 32/32/56 Kbps</item>
    /// <item>0101 – 64/80/40 or 40/40/64 Kbps</item>
    /// <item>0110 – 80/96/48 or 48/48/80 Kbps</item>
    /// <item>0111 – 96/112/56 or 56/56/96 Kbps</item>
    /// <item>1000 – 112/128/64 or 64/64/112 Kbps</item>
    /// <item>1001 – 128/160/80 or 80/80/128 Kbps</item>
    /// <item>1010 – 160/192/96 or 96/96/160 Kbps</item>
    /// <item>1011 – 192/224/112 or 112/112/192 Kbps</item>
    /// <item>1100 – 224/256/128 or 128/128/224 Kbps</item>
    /// <item>1101 – 256/320/160 or 160/160/256 Kbps</item>
    /// <item>1110 – 320/384/192 or 192/192/320 Kbps</item>
    /// <item>1111 – <i>reserved</i></item>
    /// </list>
    /// </remarks>
    public final int getBitrate() {
        // Returns whatever int was stored for the first header, or -1 when none was stored.
        return getPropertyValue("bitrate").intOrDefault(-1);
    }

    final void setBitrate(int value) {
        set("bitrate", value);
    }

    /// <summary>
    /// Gets the sampling rate frequency of the audio file for the first header
    /// found.
    /// </summary>
    /// <remarks>
    /// This property is represented as binary field of <b>2 bits</b> with the
    /// possible values:
    /// <list type="bullet">
    /// <item><b>00</b> – 44.1 KHz</item>
    /// <item><b>01</b> – 48 KHz</item>
    /// <item><b>10</b> – 32 KHz</item>
    /// <item><b>11</b> – <i>reserved</i></item>
    /// </list>
    /// </remarks>
    public final int getFrequency() {
        // Returns the stored int, or -1 when absent, so callers must handle -1 before mapping it
        // to a rate.
        return getPropertyValue("frequency").intOrDefault(-1);
    }

    final void setFrequency(int value) {
        set("frequency", value);
    }

    /// <summary>
    /// Gets the padding bit.
    /// </summary>
    /// <remarks>
    /// If 0, the frame is not padded. If 1, the frame is padded with an extra
    /// slot. Sometimes the size of an MPEG file frame is not an integral number
    /// of slot sizes; therefore, the PaddingBit is set to 1 if an extra slot is
    /// added to the frame.
    /// </remarks>
    public final int getPaddingBit() {
        // Returns -1 when absent, so this getter has three outcomes: 0, 1 or -1.
        return getPropertyValue("padding-bit").intOrDefault(-1);
    }

    final void setPaddingBit(int value) {
        set("padding-bit", value);
    }

    /// <summary>
    /// Gets the private bit.
    /// </summary>
    /// <remarks>
    /// Its intent is user-defined.
    /// </remarks>
    public final boolean getPrivateBit() {
        // Returns false both when the bit is clear and when the property is absent.
        return getPropertyValue("private-bit").boolOrDefault(false);
    }

    final void setPrivateBit(boolean value) {
        set("private-bit", value);
    }

    /// <summary>
    /// Gets the channel mode (see <see cref="MpegChannelMode"/>).
    /// </summary>
    public final int getChannelMode() {
        // Expected to match the MpegChannelMode constants 0 to 3. Returns -1 when absent.
        return getPropertyValue("channel-mode").intOrDefault(-1);
    }

    final void setChannelMode(int value) {
        set("channel-mode", value);
    }

    /// <summary>
    /// Gets a value indicating whether the audio contents are copyrighted.
    /// </summary>
    public final boolean getCopyright() {
        return getPropertyValue("copyright").boolOrDefault(false);
    }

    final void setCopyright(boolean value) {
        set("copyright", value);
    }

    /// <summary>
    /// Gets a value indicating whether the audio file is an original (or a
    /// copy).
    /// </summary>
    public final boolean isOriginal() {
        return getPropertyValue("original-media").boolOrDefault(false);
    }

    final void setOriginal(boolean value) {
        set("original-media", value);
    }

    /// <summary>
    /// Gets the indication for file emphasis.
    /// </summary>
    /// <remarks>
    /// This property is represented as binary field of <b>2 bits</b> with the
    /// possible values:
    /// <list type="bullet">
    /// <item><b>00</b> – none</item>
    /// <item><b>01</b> – 50/15 μs</item>
    /// <item><b>10</b> – <i>reserved</i></item>
    /// <item><b>11</b> – CCIT J.17</item>
    /// </list>
    /// </remarks>
    public final String getEmphasis() {
        // Kept as a string, unlike most other fields here. Returns whatever getString yields for a
        // missing key.
        return getPropertyValue("emphasis").toStringOrNull();
    }

    final void setEmphasis(String value) {
        set("emphasis", value);
    }

    /// <summary>
    /// Gets the mode extension bits.
    /// </summary>
    /// <remarks>
    /// This property is represented as binary field of <b>2 bits</b> with the
    /// possible values:
    /// <list type="table">
    /// <listheader>
    /// <description>Layer 1, 2</description>
    /// <description>Layer 3</description>
    /// <description>Bits 5-6</description>
    /// </listheader>
    /// <item>
    /// <description>Subbands 4-31 in intensity stereo, bound==4</description>
    /// <description>MS-Stereo off, Intensity Stereo off</description>
    /// <description><b>00</b></description>
    /// </item>
    /// <item>
    /// <description>Subbands 8-31 in intensity stereo, bound==8</description>
    /// <description>MS-Stereo on, Intensity Stereo off</description>
    /// <description><b>01</b></description>
    /// </item>
    /// <item>
    /// <description>Subbands 12-31 in intensity stereo, bound==12</description>
    /// <description>MS-Stereo off, Intensity Stereo on</description>
    /// <description><b>10</b></description>
    /// </item>
    /// <item>
    /// <description>Subbands 16-31 in intensity stereo, bound==16</description>
    /// <description>MS-Stereo on, Intensity Stereo on</description>
    /// <description><b>11</b></description>
    /// </item>
    /// </list>
    /// </remarks>
    public final int getModeExtensionBits() {
        // Returns -1 when the property is absent.
        return getPropertyValue("mode-extension-bits").intOrDefault(-1);
    }

    /**
     * Public, unlike the other setters in this class, which are package-private.
     */
    public final void setModeExtensionBits(int value) {
        set("mode-extension-bits", value);
    }
}
