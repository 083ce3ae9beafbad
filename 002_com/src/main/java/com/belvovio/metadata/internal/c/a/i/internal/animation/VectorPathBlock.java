package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.fileformats.core.vectorpaths.VectorPath;
import com.belvovio.metadata.internal.streams2.fileformats.core.vectorpaths.VectorPathSource;
import com.belvovio.metadata.internal.streams2.internal.paths.VectorPathSet;
import com.belvovio.metadata.internal.streams2.internal.resources.ResourceBlockBase;

public abstract class VectorPathBlock extends ResourceBlockBase implements VectorPathSource {
    private final VectorPathSet vectorPaths;
    private byte[] originalBytes;

    protected VectorPathBlock() {
      vectorPaths = new VectorPathSet();
      // The baseline is taken at construction, so isModified always has bytes to compare against.
      snapshotBytes();
    }

    /**
     * Gets an array the vector paths.
     *
     * @return vector paths
     */
    @Override
    public final VectorPath[] getPaths() {
      return vectorPaths.getPaths();
    }

    /**
     * Sets the paths.
     *
     * @param value vectorPaths to set
     */
    public final void setPaths(VectorPath[] value) {
      vectorPaths.setPaths(value);
    }

    /**
     * Gets the normalized version; a version of 0 is reported as 3 for blocks of kind 6.
     *
     * @return normalized version
     */
    public final int getVersionNormalized() {
      // A version of 0 is replaced only while getKind returns 6. A subclass that overrides getKind
      // gets the raw version.
      if (vectorPaths.getVersion() == 0 && getKind() == 6) {
        return 3;
      }

      return vectorPaths.getVersion();
    }

    /**
     * Sets the version.
     *
     * @param value version to set
     */
    public final void setVersion(int value) {
      vectorPaths.setVersion(value);
    }

    /**
     * Gets a value indicating whether to disable this block.
     *
     * @return a value indicating whether to disable this block.
     */
    public final boolean isDisabled() {
      return vectorPaths.isDisabled();
    }

    /**
     * Sets a value indicating whether to disable this block.
     *
     * @param value if set to <c>true</c> this block is disabled.
     */
    public final void setDisabled(boolean value) {
      vectorPaths.setDisabled(value);
    }

    /**
     * Gets a value indicating whether this block is not linked.
     *
     * @return a value indicating whether this block is not linked.
     */
    public final boolean isNotLinked() {
      return vectorPaths.isNotLinked();
    }

    /**
     * Sets a value indicating whether this block is not linked.
     *
     * @param value a value indicating whether this block is not linked.
     */
    public final void setNotLinked(boolean value) {
      vectorPaths.setNotLinked(value);
    }

    /**
     * Gets a value indicating whether this instance is inverted.
     *
     * @return a value indicating whether this instance is inverted.
     */
    public final boolean isInverted() {
      return vectorPaths.isInverted();
    }

    /**
     * Sets a value indicating whether this instance is inverted.
     *
     * @param value a value indicating whether this instance is inverted.
     */
    public final void setInverted(boolean value) {
      vectorPaths.setInverted(value);
    }

    /**
     * Signature of the resource block: '8BIM'.
     *
     * @return Four-character code of the resource block.
     */
    @Override
    public int getSignature() {
      return (943868237);
    }

    /**
     * Gets the size of block data.
     *
     * @return The size of block data.
     */
    @Override
    public int getDataSize() {
      // The size comes from the path set's own length, not from serializing the paths.
      return vectorPaths.getLength();
    }

    /**
     * Kind of the resource block.
     *
     * @return Kind of the resource block.
     */
    public int getKind() {
      // The version normalization in getVersionNormalized depends on this value.
      return 6;
    }

    /**
     * Writes resource block data to stream.
     *
     * @param stream the stream to write data to
     * @param version Current version.
     */
    @Override
    public void writeData(OffsetStream stream, int version) {
      writeHeader(stream);

      // Taken after the header so that writeLength can patch in the length of the serialized
      // paths.
      long dataPos = stream.getPosition();

      stream.write(vectorPaths.toBytes());
      ClutBase.writeLength(stream, dataPos);
    }

    /**
     * Gets a value indicating whether data was modified since the last snapshot.
     *
     * @return a value indicating whether data was modified since the last snapshot.
     */
    public final boolean isModified() {
      // The current state is serialized on every call. Restoring content identical to the snapshot
      // reports the block as unmodified.
      byte[] current = vectorPaths.toBytes();

      // A length difference alone means modified. Equal lengths are compared byte by byte.
      if (originalBytes.length == current.length) {
        for (int i = 0; i < current.length; i++) {
          if (current[i] != originalBytes[i]) {
            return true;
          }
        }

        return false;
      }

      return true;
    }

    /**
     * Saves the bytes for backup.
     */
    public final void snapshotBytes() {
      // Calling this again moves the baseline, so later edits are measured from this point.
      originalBytes = vectorPaths.toBytes();
    }
  }
