package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/// <summary>
/// Persists the XMP packet of a metadata part through a packet source.
/// </summary>
class PersistenceBase extends MetadataPart
{
    //#region FIELDS
    private final Id3XmpAccessor packetSource;

    /**
     * loaded stays true after a packet is assigned or removed, so a null packet then means
     * "removed" and the source is not read again.
     */
    private boolean loaded;
    /**
     * dirty records that the packet was replaced or removed; edits made inside the packet are
     * tracked by the packet itself.
     */
    private boolean dirty;
    private XmpPacketWrapper packet;
    //#endregion

    //#region CONSTRUCTORS
    public PersistenceBase(Id3XmpAccessor packetSource)
    {
        this.packetSource = packetSource;
    }
    //#endregion

    //#region PUBLIC METHODS

    @Override
    public MetadataType getMetadataType() { return MetadataType.Xmp; }

    /// <summary>
    /// Gets the XMP packet.
    /// </summary>
    public XmpPacketWrapper getPacket() { return getOrLoadPacket(false); }

    /// <summary>
    /// Attempts to set a new packet.
    /// </summary>
    /// <param name="packet">The XMP packet.</param>
    public boolean trySetPacket(XmpPacketWrapper packet)
    {
        assignPacket(packet);
        return true;
    }

    /// <summary>
    /// Clears the XMP packet in the metadata part.
    /// </summary>
    @Override
    public boolean removePacket()
    {
        assignPacket(null);
        return true;
    }

    /// <summary>
    /// Gets a value indicating whether this instance has changes to apply.
    /// </summary>
    @Override
    public boolean hasChanges()
    {
        // Both cases count as a change: replacing or removing the packet, and editing properties
        // of the current one.
        return dirty || (packet != null && packet.isModified());
    }

    /// <summary>
    /// Saves the XMP data to the specified stream.
    /// </summary>
    /// <param name="stream">The stream.</param>
    @Override
    public void saveTo(p stream)
    {
        // With nothing to apply, the stream is left untouched.
        if (!hasChanges())
            return;

        try
        {
            // The sink is optional. Without one, the packet is still written to the source, but
            // the in-memory state is never marked clean here.
            XmpPacketSink sink = c.<XmpPacketSink>cast(packetSource, XmpPacketSink.class);
            if (sink != null)
                sink.setTargetStream(stream);

            writeToSource();

            if (sink != null)
            {
                sink.commit();
                // State is marked clean only if the sink still targets the stream it was given
                // once commit has run.
                if (sink.getTargetStream() == stream)
                    markClean();
            }
        }
        catch (RuntimeException ex)
        {
            // Any runtime failure while writing or committing surfaces as a
            // BelvoVioMetadataException.
            throw new BelvoVioMetadataException("Could not apply changes");
        }
    }
    //#endregion

    //#region INTERNAL METHODS

    /// <summary>
    /// Writes packet data to the associated source.
    /// </summary>
    protected final void writeToSource()
    {
        // A packet with zero properties clears the source instead of writing an empty packet.
        if (packet != null && packet.getPropertyCount() > 0)
            packetSource.writePacket(packet);
        else
            packetSource.clearPacket();
    }

    /// <summary>
    /// Marks the in-memory packet as unchanged.
    /// </summary>
    protected final void markClean()
    {
        dirty = false;
        if (packet != null)
            packet.acceptChanges();
    }

    /// <summary>
    /// Resets the in-memory packet to the initial state.
    /// </summary>
    protected final void reset()
    {
        // The next getPacket call reads the packet from the source again.
        loaded = false;
        dirty = false;
        packet = null;
    }
    //#endregion

    //#region PRIVATE METHODS

    /// <summary>
    /// Creates an empty <see cref="XmpPacketWrapper"/> instance.
    /// </summary>
    private XmpPacketWrapper createEmptyPacket()
    {
        XmpPacketWrapper result = new XmpPacketWrapper();
        // A freshly created empty packet starts clean, so creating it does not count as a change.
        result.acceptChanges();
        return result;
    }

    /// <summary>
    /// Gets the XMP packet or creates an empty one if it does not exist.
    /// </summary>
    /// <param name="createIfMissing">if set to <c>true</c>, creates an empty packet if it does not exist.</param>
    private XmpPacketWrapper getOrLoadPacket(boolean createIfMissing)
    {
        if (!loaded)
        {
            // The source is read at most once. loaded is set even when the result is null, so a
            // missing packet is not read again.
            packet = packetSource.readPacket();
            loaded = true;

            if (packet != null)
            {
                // Unless custom packages are supported, keep only the first two packages
                if (!supportsCustomPackages())
                    trimPackages(packet, 2);

                // Trimming on load is not a user edit, so hasChanges stays false until the packet
                // is actually changed.
                packet.acceptChanges(); // in case we trimmed any packages, mark the packet clean
            }
        }

        // getPacket passes false, so through it a missing packet stays null.
        if (packet == null && createIfMissing)
            packet = createEmptyPacket();

        return packet;
    }

    /// <summary>
    /// Assigns the new packet as the source of XMP data and marks it dirty.
    /// </summary>
    /// <param name="packet">The packet.</param>
    private void assignPacket(XmpPacketWrapper packet)
    {
        // NOTE: we don't throw ArgumentNullException intentionally.
        // Removing the metadata packet is the same as assigning a NULL packet.
        this.loaded = true;
        this.dirty = true;
        this.packet = packet;

        if (this.packet != null)
        {
            // Earlier tracked edits of the incoming packet are discarded, and the packet as a
            // whole is then flagged as modified.
            this.packet.acceptChanges();
            this.packet.markModified();
        }
    }

    /// <summary>
    /// Trims packages in the packet leaving only packages with the specified range of indexes.
    /// </summary>
    private void trimPackages(XmpPacketWrapper packet, int keep)
    {
        XmpPackage[] packages = packet.getPackages();
        // Walks backward from the last index down to keep. With 5 packages and keep 2, indexes 4,
        // 3 and 2 are removed. A keep of 0 or less removes every package.
        for (int i = packages.length - 1; i > keep - 1; i--)
            packet.removePackage(packages[i]);
    }

    //#endregion

    @Override
    public boolean setValue(Object data) { return trySetPacket((XmpPacketWrapper) ((Object) data)); }

    @Override
    public Object get() { return getPacket(); }
}
