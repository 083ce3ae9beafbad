/*
 * Validates the TIFF header at the start of the CR2 source stream, then parses or rewrites the IFD
 * structure behind it. The constructor registers a lazy "Cr2" entry whose delegate calls
 * loadCr2Package, so parsing runs only when the property is read through getCr2Package.
 * saveToStream repeats the header check and hands the loaded Cr2Package to a TiffWriter. When the
 * target is the source stream itself, it writes into a temporary copy and copies the result back
 * with copyStream. Runtime failures while loading or saving are rewrapped as
 * BelvoVioMetadataException, keeping the original message.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.W;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.g.o;
import com.belvovio.metadata.internal.c.a.ms.e.g.j;
import com.belvovio.metadata.internal.c.a.ms.e.g.f;
import com.belvovio.metadata.internal.c.a.ms.e.g.l;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Cr2RootPackage extends RootMetadataPackage {
    Cr2RootPackage(p stream) {
        super(stream);

        // The "Cr2" key ties this entry to getCr2Package, which reads the same key; the delegate
        // does no parsing until it is invoked.
        addLazyPackage("Cr2", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Raw.Cr2.Cr2RootPackage.LoadCr2Package()";
            }

            public MetadataPackage loadPackage() {
                return Cr2RootPackage.this.loadCr2Package();
            }

            // Both invoke and loadPackage end in loadCr2Package on the enclosing instance, so each
            // call here reads the source stream again from offset 0.
            @Override
            public Object invoke() {
                return loadPackage();
            }
        }, true);
    }

    /**
     * Reading this property triggers the lazy load, so parsing failures surface here as a
     * BelvoVioMetadataException.
     */
    public final Cr2Package getCr2Package() {
        return getPropertyValue("Cr2").toClass(Cr2Package.class);
    }

    final FileFormat getFileFormat() {
        return FileFormat.Cr2;
    }

    final String getFolderPath() {
        return "raw/cr2";
    }

    /**
     * The order stays Unknown here because the real order is taken from the stream header each
     * time loadCr2Package or saveToStream runs.
     */
    final ByteOrder getByteOrder() {
        return com.belvovio.metadata.core.ByteOrder.Unknown;
    }

    private Cr2Package loadCr2Package() {
        try {
            // The stream is rewound first because the header must be read from offset 0, whatever
            // position earlier reads left behind.
            getSourceStream().setPosition(0);
            // "MM" (0x4D4D) marks big-endian data, "II" (0x4949) little-endian data
            int byteOrderMarker = (int) (new TiffReader(getSourceStream()).getConverter().readInt(getSourceStream(), 2));
            TiffReader tiffReader;
            switch (byteOrderMarker) {
                case 0x4D4D:
                    tiffReader = new TiffReader(getSourceStream(), com.belvovio.metadata.core.ByteOrder.BigEndian);
                    break;
                case 0x4949:
                    tiffReader = new TiffReader(getSourceStream(), com.belvovio.metadata.core.ByteOrder.LittleEndian);
                    break;
                default:
                    throw new com.belvovio.metadata.internal.c.a.ms.e.I(au.concat("Wrong byteOrder: ", W.toString(byteOrderMarker)));
            }

            // The magic word is read in the detected order and must equal 42; a header of 49 49 2A
            // 00 08 00 00 00 gives marker 0x4949, magic 0x002A and an IFD offset of 8.
            int magicWord = (int) (tiffReader.getConverter().readInt(getSourceStream(), 2));
            if (com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((Object) magicWord, 8) != 0x002A)
                throw new com.belvovio.metadata.internal.c.a.ms.e.I(au.concat("TIFF magic word: ", W.toString(magicWord)));

            // This is the four-byte offset of the first IFD, which IfdPackageReader uses together
            // with the detected byte order.
            long ifdOffset = tiffReader.getConverter().readLong(getSourceStream(), 4);

            return (com.belvovio.metadata.core.Cr2Package)new IfdPackageReader(tiffReader.isBigEndian(), getSourceStream(), ifdOffset, 0L).readPackage();
        } catch (java.lang.RuntimeException ex) {
            throw new BelvoVioMetadataException(au.concat("Could not load the CR2 file. Exception: ", ex.getMessage()));
        }
    }

    @Override
    FileTypePackage createFileTypePackage() {
        return new RawTypePackage(getFileFormat(), getFolderPath(), getFileExtension(), getByteOrder());
    }

    /**
     * Copies until read returns -1, writing only the bytes filled on each pass. Neither stream is
     * closed here, and any IOException becomes a RuntimeException that saveToStream's catch wraps.
     */
    void copyStream(InputStream input, OutputStream output) throws l {
        int read;
        byte[] buffer = new byte[8192];
        while (true) {
            try {
                if ((read = input.read(buffer)) == -1)
                    break;
            } catch (IOException e) {
                throw new java.lang.RuntimeException(e);
            }
            try {
                output.write(buffer, 0, read);
            } catch (IOException e) {
                throw new java.lang.RuntimeException(e);
            }
        }
    }

    @Override
    void saveToStream(p outputTarget) {
        try {
            getSourceStream().setPosition(0);

            int byteOrderMarker = (int) (new TiffReader(getSourceStream()).getConverter().readInt(getSourceStream(), 2));
            TiffReader tiffReader;
            switch (byteOrderMarker) {
                case 0x4D4D:
                    tiffReader = new TiffReader(getSourceStream(), com.belvovio.metadata.core.ByteOrder.BigEndian);
                    break;
                case 0x4949:
                    tiffReader = new TiffReader(getSourceStream(), com.belvovio.metadata.core.ByteOrder.LittleEndian);
                    break;
                default:
                    throw new com.belvovio.metadata.internal.c.a.ms.e.I(au.concat("Wrong byteOrder: ", W.toString(byteOrderMarker)));
            }

            int magicWord = (int) tiffReader.getConverter().readInt(getSourceStream(), 2);
            if (com.belvovio.metadata.internal.common.platform.ms.lang.TypeCasts.castToInt((Object) magicWord, 8) != 0x002A)
                throw new com.belvovio.metadata.internal.c.a.ms.e.I(au.concat("TIFF magic word: ", W.toString(magicWord)));

            // The value is discarded because this read only moves the stream past the 8-byte
            // header, so the position below is 8 for a standard header.
            tiffReader.getConverter().readLong(getSourceStream(), 4);

            long position = getSourceStream().getPosition();
            // True when the caller asks to save into the same stream this package reads from.
            boolean trick = getSourceStream().equals(outputTarget);
            String tempFileName = "";

            // Saving into the source stream itself: write through a temporary file copy
            if (trick) {
                // The whole source is copied from offset 0 into the temporary target; both streams
                // are then set to the position just past the header, so the writer starts at the
                // same point in each.
                getSourceStream().setPosition(0);
                tempFileName = au.concatStrings(o.getTempFileName(), ".CR2");
                outputTarget = new j(tempFileName, 1, 3);
                copyStream(getSourceStream().toInputStream(), outputTarget.toOutputStream());
                getSourceStream().setPosition(position);
                outputTarget.setPosition(position);
            }

            // getCr2Package starts the lazy load if it has not already run, so a parsing failure
            // can surface during a save.
            new TiffWriter(tiffReader.isBigEndian(), getSourceStream(), outputTarget, 16L, 0L, getCr2Package()).write();

            // The copy back starts at offset 0 in both streams, and the temporary stream is closed
            // before f.delete receives its name.
            if (trick) {
                outputTarget.setPosition(0);
                getSourceStream().setPosition(0);
                copyStream(outputTarget.toInputStream(), getSourceStream().toOutputStream());
                outputTarget.close();
                f.delete(tempFileName);
            }
        } catch (java.lang.RuntimeException ex) {
            // IOException from copyStream reaches this catch after copyStream has wrapped it as a
            // RuntimeException.
            throw new BelvoVioMetadataException(au.concat("Could not save the CR2 file. Exception: ", ex.getMessage()));
        }
    }
}
