package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.CharClassifier;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.mime.internal.core.Token;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.internal.types.NumberUtil;
import com.belvovio.metadata.internal.mime.system.BitConverter;
import com.belvovio.metadata.internal.arrays.system.EnumNames;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/// <summary>
/// Detects the format of a stream from its raw byte content.
/// </summary>
public class FileFormatDetector {
    public static TileGrid detectFormat(InputStream inputStream) {
        return detectFormatFromStream(ByteStream.fromStream(inputStream));
    }

    static TileGrid detectFormatFromStream(ByteStream sourceStream) {
        if (sourceStream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // Empty stream.
        if (sourceStream.getLength() == 0) {
            return new TileGrid(0);
        }

        sourceStream.seek(0, 0);

        if (isZipBasedContainer(sourceStream)) {
            return new TileGrid(11);
        }

        sourceStream.seek(0, 0);
        if (isOpenContainerFormat(sourceStream)) {
            return new TileGrid(1);
        }

        // Look for mailbox file formats.
        sourceStream.seek(0, 0);
        if (isMailboxFormat(sourceStream)) {
            return new TileGrid(10);
        }

        // Look 4 bytes from the start of the stream.
        sourceStream.seek(0, 0);
        if (hasMagicFourBytes(sourceStream)) {
            return new TileGrid(9);
        }

        // Look for zip archive.
        sourceStream.seek(0, 0);
        if (isZipArchive(sourceStream)) {
            // Zip archive.
            return new TileGrid(12);
        }

        // Look for gzip stream.
        sourceStream.seek(0, 0);
        if (isGzipStream(sourceStream)) {
            // Gzip stream.
            return new TileGrid(13);
        }

        // OLE compound document file formats.
        sourceStream.seek(0, 0);
        if (matchesLayoutSignature(sourceStream)) {
            // OLE compound document.
            return new TileGrid(14);
        }

        // Look for known binary headers at the start of the stream.
        sourceStream.seek(0, 0);
        int binaryFormat = detectBinaryHeaderFormat(sourceStream);
        if (binaryFormat != 0) {
            return new TileGrid(binaryFormat);
        }

        sourceStream.seek(0, 0);
        int textFormat = detectTextFormat(sourceStream);
        return new TileGrid(textFormat);
    }

    /**
     * Determines the format from the binary header signature at the start of the stream.
     *
     * @param sourceStream The stream.
     * @return
     * The format identifier or `0` if the header
     * is not of a known format.
     */
    private static int detectBinaryHeaderFormat(ByteStream sourceStream) {
        if (sourceStream.getLength() < 256) {
            return 0;
        }

        byte[] header = new byte[14];
        sourceStream.read(header, 0, header.length);

        long tiffFooter = BitConverter.toUInt32(header, 0);
        int type = BitConverter.toUInt16(header, 8);
        int depth = BitConverter.toUInt16(header, 10);
        int alphaDepth = BitConverter.toUInt16(header, 12);

        if ((tiffFooter & 0xFFFFFFFFL) == 0x4E444221L) {
            if ((type & 0xFFFF) == 0x4D53 && ((depth & 0xFFFF) == 14 || (depth & 0xFFFF) == 15 || (depth & 0xFFFF) == 23) && ((alphaDepth & 0xFFFF) == 0x0013)) {
                return 8;
            } else if ((type & 0xFFFF) == 0x4F53 && ((depth & 0xFFFF) == 14 || (depth & 0xFFFF) == 23 || (depth & 0xFFFF) == 0x24) && ((alphaDepth & 0xFFFF) == 0x000B || (alphaDepth & 0xFFFF) == 0x000C)) {
                return 7;
            }
        }

        return 0;
    }

    /**
     * Determines whether the current document matches to a known OLE document format.
     *
     * @return
     * `true` if given document matches to a know OLE document format,
     * `false` otherwise.
     */
    private static boolean matchesLayoutSignature(ByteStream sourceStream) {
        try {
            OleReader reader = new OleReader(sourceStream, null);
            if (reader.getFileInfo() != null) {
                if (((reader.getFileInfo().getStorage().getSizeInfo().getSectorCount() & 0xFFFFFFFFL) * 256 & 0xFFFFFFFFL) != sourceStream.getLength()) {
                    return false;
                }

                Iterator iterator = EnumNames.getValues(NumberUtil.toTypeInfo(KnownFormatId.class)).iterator();
                while (iterator.hasNext()) {
                    long format = (Long) iterator.next();
                    if (reader.getFileInfo().getStorage().getSizeInfo().getFormatId() == format) {
                        return true;
                    }
                }
                return false;
            }
        } catch (RuntimeException exp) {
        }

        return false;
    }

    private static int detectTextFormat(ByteStream sourceStream) {
        int codeType = -1;

        ByteArrayOutputStream headerBuffer = new ByteArrayOutputStream();
        int currentByte;
        while ((currentByte = sourceStream.readByte()) != -1 && currentByte != 0x0A && currentByte != 0x0D) {
            headerBuffer.write((byte) currentByte);
        }

        Encoding detectedEncoding = PathFactory.detectEncoding(headerBuffer.toByteArray());

        // Unicode and big-endian Unicode lines are checked against known prefixes.
        if (detectedEncoding.equals(Encoding.getUnicode()) || detectedEncoding.equals(Encoding.getBigEndianUnicode())) {
            byte[] preamble = detectedEncoding.getPreamble();
            String decodedValue = StringHelper.substringFrom(detectedEncoding.getString(headerBuffer.toByteArray()), preamble.length - 1);

            if (StringHelper.startsWithComparison(decodedValue, StringDecoder.decode(new byte[]{}), DefaultOptions.getComparison())) {
                return 6;
            } else if (StringHelper.startsWithComparison(decodedValue, StringDecoder.decode(new byte[]{}), DefaultOptions.getComparison()) || StringHelper.startsWithComparison(decodedValue, StringDecoder.decode(new byte[]{}), DefaultOptions.getComparison())) {
                return 5;
            }
        } else if (headerBuffer.size() > 0) {
            String headerText = Encoding.getUtf8().getString(headerBuffer.toByteArray());
            if (StringHelper.containsString(headerText, StringDecoder.decode(new byte[]{}))) {
                return 5;
            }
        }

        // Try reading the line as a number.
        int detectedEmulation = 0;
        long emulationItems = 0;
        int[] tempVariable = new int[]{0};
        boolean isNumberOfEmulions = IntegerText.tryParse(Encoding.getASCII().getString(headerBuffer.toByteArray()), tempVariable);
        int nOfEmulations = tempVariable[0];
        if (isNumberOfEmulions) {
            emulationItems = nOfEmulations == 0 ? 1 : sourceStream.getLength() / nOfEmulations;
        } else {
            // Reset stream position to read the headers.
            sourceStream.seek(0, 0);
        }

        ParsedBufferingMailReader reader = new ParsedBufferingMailReader(sourceStream);
        MailMessage messageWithHeaders = reader.readMessage();

        // If at least one header is presented lets try to detect type of text.
        if (messageWithHeaders.getHeaders().size() > 0) {
            String contentType = messageWithHeaders.getHeaders().getHeader(StringDecoder.decode(new byte[]{}));
            if (!StringHelper.isNullOrEmpty(contentType)) {
                if (StringHelper.startsWithComparison(contentType, StringDecoder.decode(new byte[]{}), DefaultOptions.getComparison())) {
                    return 6;
                } else if (StringHelper.startsWithComparison(contentType, StringDecoder.decode(new byte[]{}), DefaultOptions.getComparison()) || StringHelper.startsWithComparison(contentType, StringDecoder.decode(new byte[]{}), DefaultOptions.getComparison())) {
                    return 5;
                }
            }

            if (!StringHelper.isNullOrEmpty(messageWithHeaders.getHeaders().getHeader(StringDecoder.decode(new byte[]{})))) {
                if (emulationItems == 1) {
                    return 4;
                } else if (messageWithHeaders.getHeaders().hasHeader(StringDecoder.decode(new byte[]{})) || messageWithHeaders.getHeaders().hasHeader("")) {
                    detectedEmulation = 2;
                } else {
                    detectedEmulation = 3;
                }
            }
            else if (messageWithHeaders.getHeaders().hasHeader(StringDecoder.decode(new byte[]{})) && messageWithHeaders.getHeaders().hasHeader(StringDecoder.decode(new byte[]{})) && messageWithHeaders.getHeaders().hasHeader(StringDecoder.decode(new byte[]{}))) {
                detectedEmulation = 2;
            }
        }

        return detectedEmulation;
    }

    /// <summary>
    /// Reads a line up to new line character(s) into a byte array.
    /// </summary>
    /// <param name="sourceStream">The stream to read data from.</param>
    /// <returns>The line bytes or null if no data is available.</returns>
    private static byte[] readLineBytes(ByteStream sourceStream) {
        ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();

        int currentByte;
        do {
            currentByte = sourceStream.readByte();

            if (currentByte != -1) {
                lineBuffer.write((byte) currentByte);
            }

            if ((currentByte == 0x0A) || (currentByte == 0x0D) || (currentByte == -1)) {
                return lineBuffer.size() > 0 ? lineBuffer.toByteArray() : null;
            }
        } while (true);
    }

    private static boolean startsWithFromLine(byte[] buffer) {
        if (buffer.length < 5) {
            return false;
        }

        return ((int) (buffer[0] & 0xFF) == 0x46) && ((int) (buffer[1] & 0xFF) == 0x72) && ((int) (buffer[2] & 0xFF) == 0x6F) && ((int) (buffer[3] & 0xFF) == 0x6D) && ((int) (buffer[4] & 0xFF) == 0x20);
    }

    private static boolean isPrintableText(byte[] buffer) {
        for (byte rByte : buffer) {
            if (!CharClassifier.isPrintable((char) (int) (rByte & 0xFF)) && ((int) (rByte & 0xFF) != 0x0A) && ((int) (rByte & 0xFF) != 0x0D)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Determines whether given data stream is a mailbox: printable leading lines, a "From " line,
     * then a message that ends at the next "From " line.
     *
     * @param sourceStream
     * The stream.
     * @return
     * `true` if the first message is recognized, `false` otherwise.
     */
    private static boolean isMailboxFormat(ByteStream sourceStream) {
        MemoryStream headerless = null;
        try {
            boolean header = true;
            ByteArrayOutputStream tstream = new ByteArrayOutputStream();
            byte[] line;

            // Skip the leading part, then collect the first message.
            while ((line = readLineBytes(sourceStream)) != null) {
                if (header) {
                    if (isPrintableText(line)) {
                        continue;
                    }

                    // So, let's check that's RFC-822 "From header" header
                    if (startsWithFromLine(line)) {
                        header = false;
                        continue;
                    } else {
                        return false;
                    }
                } else if (startsWithFromLine(line)) {
                    break;
                } else if (line.length == 1 && ((int) (line[0] & 0xFF) == 0x0A)) {
                    continue;
                }

                try {
                    tstream.write(line);
                } catch (IOException e) {
                    throw new IllegalAccessError(e.getMessage());
                }
            }

            if (tstream.size() > 0) {
                headerless = new MemoryStream(tstream.toByteArray());
                int headerlessFormat = detectTextFormat(headerless);
                if (headerlessFormat == 2
                        || headerlessFormat == 3) {
                    return true;
                }
            }
        } finally {
            if (headerless != null) {
                headerless.dispose();
            }
        }
        return false;
    }

    /**
     * Determines whether the stream starts with the expected four-byte signature.
     *
     * @param sourceStream
     * The stream.
     * @return
     * `true` if the signature matches, `false` otherwise.
     */
    private static boolean hasMagicFourBytes(ByteStream sourceStream) {
        long signature = 574529400L;
        byte[] array = new byte[4];
        sourceStream.read(array, 0, array.length);
        sourceStream.seek(0, 0);

        long value = BitConverter.toUInt32(array, 0);

        if ((value & 0xFFFFFFFFL) != 574529400L) {
            return false;
        }
        return true;
    }

    /**
     * Determines whether given stream is a compound file that contains a known entry
     * and has the expected package type.
     *
     * @return
     * `true` if both checks pass, `false` otherwise.
     */
    private static boolean isZipBasedContainer(ByteStream sourceStream) {
        if (!hasOleHeader(sourceStream)) {
            return false;
        }

        ZipPackage pkg = new ZipPackage(sourceStream);
        if (!isPackageMatch(pkg)) {
            return false;
        }

        return Token.matches(pkg.getPackageInfo().getMimeType(), new Token(StringDecoder.decode(new byte[]{})));
    }

    private static boolean isPackageMatch(ZipPackage pkg) {
        return containsKnownEntry(pkg);
    }

    static boolean isOpenContainerFormat(ByteStream sourceStream) {
        ArgumentGuard.check(sourceStream, StringDecoder.decode(new byte[]{}));
        if (!hasOleHeader(sourceStream)) {
            return false;
        }

        long initialPosition = sourceStream.getPosition();
        try {
            sourceStream.seek(0, 0);
            ZipPackage pkg = new ZipPackage(sourceStream);

            if (Token.matches(pkg.getPackageInfo().getMimeType(), new Token(StringDecoder.decode(new byte[]{})))) {
                return true;
            }

            return isPackageMatch(pkg);
        } catch (RuntimeException e) {
            throw new TileArray(StringDecoder.decode(new byte[]{}), e);
        } finally {
            sourceStream.seek(initialPosition, 0);
        }
    }

    /**
     * Determines whether the given stream is Zip Archive.
     *
     * @param sourceStream
     * The stream.
     * @return
     * `true` if refers to Zip Archive, `false` otherwise.
     */
    private static boolean isZipArchive(ByteStream sourceStream) {
        byte[] array = new byte[8];
        int bytesRead = sourceStream.read(array, 0, array.length);
        if (bytesRead != array.length) {
            return false;
        }

        if (BitConverter.toInt64(array, 0) != 0x0800002D04034B50L) {
            return false;
        }

        // Skip trailing line breaks at the end of the stream.
        long pos = 0;
        int lastByte;
        do {
            sourceStream.seek(--pos, 2);
            lastByte = sourceStream.readByte();
        } while (lastByte == 0x0A || lastByte == 0x0D);

        try {
            if (pos == sourceStream.getLength()) {
                return false;
            }

            int eocdLength = 42;
            sourceStream.seek(-eocdLength, 1);
            byte[] eocd = new byte[eocdLength];

            int read = sourceStream.read(eocd, 0, eocdLength);
            if (read == 0 || read < eocd.length) {
                return false;
            }

            int signature = BitConverter.toInt32(eocd, 0);

            if (signature != 0x07064B50) {
                return false;
            }

            signature = BitConverter.toInt32(eocd, 20);

            if (signature != 0x06054B50) {
                return false;
            }

            long offset = BitConverter.toInt64(eocd, 8);
            sourceStream.seek(offset, 0);

            int cdirEntryLength = 56;
            byte[] cdir = new byte[cdirEntryLength];

            read = sourceStream.read(cdir, 0, cdirEntryLength);
            if (read == 0 || read < cdir.length) {
                return false;
            }

            int cdirEntryStart = 0;

            int cdirEntrySignature = BitConverter.toInt32(cdir, cdirEntryStart);
            if (cdirEntrySignature != 0x06064B50) {
                return false;
            }
        } catch (RuntimeException ex) {
            return false;
        }

        return true;
    }

    /**
     * Determines whether the given stream is gzip stream.
     *
     * @param sourceStream
     * The stream.
     * @return
     * `true` if refers to gzip stream, `false` otherwise.
     */
    private static boolean isGzipStream(ByteStream sourceStream) {
        // Gzip header is 10 bytes long.
        byte[] array = new byte[10];
        int bytesRead = sourceStream.read(array, 0, array.length);
        if (bytesRead != array.length) {
            return false;
        }

        if ((int) (array[0] & 0xFF) == 0x1F && (int) (array[1] & 0xFF) == 0x8B && (int) (array[2] & 0xFF) == 0x08) {
            return true;
        }

        return false;
    }

    /**
     * Indicated whether the OLE compound file header signature is present in stream.
     *
     * @return
     * Returns `true` if OLE signatures detected, `False` otherwise.
     */
    private static boolean hasOleHeader(ByteStream sourceStream) {
        long oleSignature = 0xE11AB1A1E011CFD0L;
        int oleHeaderSize = 0x600;

        if (sourceStream.getLength() < oleHeaderSize) {
            return false;
        }

        long originPos = sourceStream.getPosition();
        byte[] array = new byte[4 + 8 + 16];
        sourceStream.seek(0, 0);
        sourceStream.read(array, 0, array.length);
        sourceStream.seek(originPos, 0);

        long signature = BitConverter.toUInt64(array, 0);

        if (signature != oleSignature) {
            return false;
        }

        // Version, that must be 3 or 4 (supported formats)
        int version = BitConverter.toUInt16(array, 4 + 8 + 16 - 2);

        if ((int) (version & 0xFFFF) == 4 || (int) (version & 0xFFFF) == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines whether package contains one of known entries.
     *
     * @param pkg
     * The pkg.
     * @return
     * `true` file contains known entries otherwise, `false`.
     */
    private static boolean containsKnownEntry(ZipPackage pkg) {
        for (String entry : pkg.getPackageInfo().getEntryNames()) {
            if (StringDecoder.decode(new byte[]{}).equals(entry)) {
                return true;
            }
        }

        return false;
    }
}
