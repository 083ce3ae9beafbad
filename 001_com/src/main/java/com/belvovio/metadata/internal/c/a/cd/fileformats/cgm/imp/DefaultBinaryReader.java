/*
 * Decodes the binary encoding of a CGM stream into Command objects and appends them to the
 * CgmFile. readCommands loops over readCommand. Each call reads a two-byte header from the stream,
 * splits it into class, element id and argument length, buffers that command's argument bytes
 * (joining partitions when the length is 31), and has a factory-made command parse itself by
 * calling back into the typed read methods. Those methods share one cursor, made of currentArg
 * (byte index) and bitPosition (bits used within that byte). They decode values using the
 * precisions and modes held in the CgmFile, which earlier commands set, so commands must be read
 * in stream order. Failures while a command parses become Message entries instead of stopping the
 * read, and embedded commands are parsed from the current argument bytes with the outer buffer and
 * cursor saved and restored.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.imp;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.Message;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmColor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.StructuredDataRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.VC;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.ViewportPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.ColourSelectionMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.Precision;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.VdcType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.Severity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.SpecificationMode;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.GcHelper;
import com.belvovio.metadata.internal.arrays.Handle;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Integers;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.IList;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.awt.Color;

/**
 * Reads the commands of a binary encoded CGM stream.
 */
public class DefaultBinaryReader implements IBinaryReader, Disposable {
    /**
     * Source of command headers and argument bytes; the typed read methods never touch it and only
     * read the buffered arguments.
     */
    private final BinaryReader streamReader;
    /**
     * Diagnostics gathered across all commands, one per unsupported, unimplemented or failed parse
     * and per reportUnsupported call; nothing here clears it.
     */
    private final List<Message> messages = new List<Message>();
    private final ICommandFactory commandFactory;
    /**
     * Receives the parsed commands and supplies the precisions, VDC type, colour model and modes
     * that decide how many bytes each typed read consumes.
     */
    private final CgmFile cgmFile;
    private boolean disposed;
    /**
     * Number of bits readBits has already taken from arguments[currentArg]; 0 means the cursor is
     * byte aligned. Byte-sized reads call alignToByte first, which drops the rest of a partly read
     * byte.
     */
    private int bitPosition;
    // the command currently being read
    private Command currentCommand;
    // the arguments of the command currently being read
    private byte[] arguments;
    /**
     * Index of the next unread byte in arguments; reset to 0 for each command and restored after a
     * nested one.
     */
    private int currentArg;

    @Override
    public final int getCurrentArg() {
        return currentArg;
    }

    private void setCurrentArg(int value) {
        currentArg = value;
    }

    @Override
    public byte[] getArguments() {
        // Returns the live buffer field itself, the same array the cursor walks.
        return arguments;
    }

    @Override
    public int getArgumentsCount() {
        // arguments is null between commands because readCommands clears it, so this is only
        // meaningful while a command is being parsed.
        return arguments.length;
    }

    public IList<Message> getMessages() {
        return messages;
    }

    /**
     * Scale of the fraction word of a 32-bit fixed-point real: a fraction of 0x8000 gives 32768 /
     * 65536 = 0.5.
     */
    public static final double TWO_POW_16 = MathUtils.pow(2.0, 16.0);
    /**
     * Same for 64-bit fixed point, where the fraction is an unsigned 32-bit word.
     */
    public static final double TWO_POW_32 = MathUtils.pow(2.0, 32.0);

    public DefaultBinaryReader(Stream stream, CgmFile cgm, ICommandFactory commandFactory) {
        // A null stream is rejected at once; for cgm and commandFactory each supplier only throws
        // ArgumentNullException naming its argument, so it can never provide a replacement value.
        if (null == stream) {
            throw new ArgumentNullException("stream");
        }

        streamReader = new BinaryReader(stream);
        this.cgmFile = TypeConverter.firstNonNullOr(cgm, new TypeConverter.Supplier() {
            public CgmFile missingFile() {
                throw new ArgumentNullException("cgm");
            }

            @Override
            public Object create() {
                return missingFile();
            }
        });
        this.commandFactory = TypeConverter.firstNonNullOr(commandFactory, new TypeConverter.Supplier() {
            public ICommandFactory missingFactory() {
                throw new ArgumentNullException("commandFactory");
            }

            @Override
            public Object create() {
                return missingFactory();
            }
        });
    }

    @Override
    public final void dispose() {
        dispose(false);
        GcHelper.suppressFinalize(this);
    }

    /**
     * Repeat calls return at once once disposed is set; streamReader is disposed only when true is
     * passed.
     */
    protected void dispose(boolean disposing) {
        if (disposed) {
            return;
        }

        if (disposing) {
            streamReader.dispose();
        }

        disposed = true;
    }

    /**
     * Stops only when readCommand returns null, which happens when the stream ends before a full
     * header; every other command is added, including one that failed to parse and was reported as
     * a message.
     */
    public final void readCommands() {
        for (; ; ) {
            Command command = readCommand();
            if (command == null) {
                return;
            }

            // Drops the finished command's argument buffer so it is not held between commands.
            arguments = null;
            cgmFile.getCommands().addItem(command);
        }
    }

    @Override
    public final int readEnum() {
        // Enumerations are always two-byte signed values, matching sizeOfEnum.
        return readSignedInt16();
    }

    @Override
    public final String readString() {
        int stringLength = readStringLength();
        return readString(stringLength);
    }

    @Override
    public final int readIndex() {
        // The index precision from cgmFile is in bits, so 16 reads two bytes.
        return readIntOfPrecision(cgmFile.getIndexPrecision());
    }

    @Override
    public final int readName() {
        return readIntOfPrecision(cgmFile.getNamePrecision());
    }

    @Override
    public final int readInt() {
        return readIntOfPrecision(cgmFile.getIntegerPrecision());
    }

    @Override
    public final String readFixedString() {
        // Goes through readChar, so each byte becomes a char 0 to 255, and a buffer that is too
        // short fails the assert rather than being absorbed as in readString(int).
        int stringLength = readStringLength();
        char[] result = new char[stringLength];
        for (int i = 0; i < stringLength; i++) {
            result[i] = readChar();
        }

        return StringHelper.fromCharArray(result);
    }

    @Override
    public final String readFixedStringWithFallback(int fallbackLength) {
        int stringLength = readStringLength();
        char[] result = new char[stringLength];
        for (int i = 0; i < stringLength; i++) {
            // When a character cannot be read, the string is cut to fallbackLength only if that is
            // shorter than the declared length; otherwise that slot keeps the default '\0' and the
            // loop continues.
            try {
                result[i] = readChar();
            } catch (InvalidOperationException ignored) {
                if (fallbackLength < stringLength) {
                    return StringHelper.fromChars(result, 0, fallbackLength);
                }
            }
        }

        return StringHelper.fromCharArray(result);
    }

    @Override
    public final StructuredDataRecord readSDR() {
        // A record is a length-prefixed run of entries, each a type index, a count and count
        // values of that type, read until the cursor passes the start position plus the length.
        // Type 1 recurses, and the nested record consumes its own length prefix. Example with
        // 16-bit index and integer precision: length 6, then index 6, count 1 and one 16-bit
        // integer use exactly 6 bytes, ending the loop.
        StructuredDataRecord result = new StructuredDataRecord();
        int length = readStringLength();
        int argEnd = getCurrentArg() + length;
        while (getCurrentArg() < argEnd) {
            int dataTypeIndex = readIndex();
            int count = readInt();
            List<Object> data = new List<Object>();
            for (int i = 0; i < count; ++i) {
                // the index is the structured data type of the following values
                switch (dataTypeIndex) {
                    case 1:
                        data.addItem(readSDR());
                        break;
                    case 2:
                        data.addItem(readColorIndex());
                        break;
                    case 3:
                        data.addItem(readDirectColorValue().copy());
                        break;
                    case 4:
                        data.addItem(readName());
                        break;
                    case 5:
                        data.addItem(readEnum());
                        break;
                    case 6:
                        data.addItem(readInt());
                        break;
                    // Type 7 reads no bytes and adds nothing, so its entry keeps its count but
                    // gets an empty data list.
                    case 7:
                        break;
                    case 8:
                        data.addItem(readSignedInt8());
                        break;
                    case 9:
                        data.addItem(readSignedInt16());
                        break;
                    case 10:
                        data.addItem(readSignedInt32());
                        break;
                    case 11:
                        data.addItem(readIndex());
                        break;
                    case 12:
                        data.addItem(readReal());
                        break;
                    case 13:
                        data.addItem(readString());
                        break;
                    case 14:
                        data.addItem(readString());
                        break;
                    case 15:
                        data.addItem(readVc());
                        break;
                    case 16:
                        data.addItem(readVdc());
                        break;
                    case 17:
                        data.addItem(readDirectColorValue().copy());
                        break;
                    case 18:
                        data.addItem(readUInt8());
                        break;
                    case 19:
                        data.addItem(readInt32());
                        break;
                    case 20:
                        throw new NotImplementedException("ReadSDR- bit stream");
                    case 21:
                        throw new NotImplementedException("ReadSDR - color list");
                    case 22:
                        data.addItem(readUInt16());
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.concat(new String[]{"ReadSDR()-unsupported dataTypeIndex ",
                                EnumExtensions.toString(StructuredDataRecord.StructuredDataType.class, dataTypeIndex)}));
                }
            }

            result.add(dataTypeIndex, count, data);
        }

        return result;
    }

    protected final void ensureAllArgumentsWereRead() {
        // all arguments must be consumed, unless only bits of the first byte were read
        Command.assert_(getCurrentArg() == arguments.length || (getCurrentArg() == 0 && bitPosition > 0), describeErrorLocation());
    }

    @Override
    public final Command readEmbeddedCommand() {
        //read the command header
        int commandHeader = readUInt16();
        // Example: header 0x3025 gives class 0x3025 >> 12 = 3, element id (0x3025 >> 5) & 0x7f = 1
        // and argument length 0x25 & 0x1f = 5.
        int elementClassId = commandHeader >> 12; //first 4 bits for class
        int elementId = (commandHeader >> 5) & 0x7f; // bits 5-11 for the command id
        int argumentsLength = commandHeader & 0x1f; // bits 12-16 for data length
        // A length of 31 marks the long form, where the next 16 bits hold the real length.
        if (argumentsLength == 31) {
            argumentsLength = readUInt(16); // bits 0-14 for the length of the partitioned data
            //bit 15 is the continuation flag
            Command.assert_((argumentsLength & 0x8000) == 0, "partitioned data is not supported");
        }

        //create the new command
        Command parentCommand = currentCommand;
        // The outer command is kept in parentCommand for restoring after the nested parse; an
        // exception from the factory propagates, since it is outside the try.
        currentCommand = commandFactory.createCommand(elementId, elementClassId, cgmFile);

        //get the arguments
        byte[] newArguments = new byte[argumentsLength];
        int pos = 0;
        // The nested command's bytes are taken from the outer buffer through readByte, so they
        // advance the outer cursor before the buffers are swapped.
        while (pos < argumentsLength) {
            newArguments[pos++] = readByte();
        }

        // Saves the outer cursor and buffer; the nested command parses its own buffer starting at
        // 0.
        int oldArgumentsCount = getCurrentArg();
        setCurrentArg(0);
        byte[] oldArguments = arguments;
        arguments = newArguments;

        //parse the arguments
        try {
            // Parse failures become messages whose severity follows the exception type, and the
            // partly parsed command is still returned.
            currentCommand.readFromBinary(this);
        } catch (UnsupportedOperationException e) {
            messages.add(new Message(Severity.Unsupported, ClassCode.values()[elementClassId], elementId, e.getMessage(), currentCommand.toString()));
        } catch (NotImplementedException e2) {
            messages.add(new Message(Severity.Unimplemented, ClassCode.values()[elementClassId], elementId, e2.getMessage(), currentCommand.toString()));
        } catch (RuntimeException e3) {
            messages.add(new Message(Severity.Fatal, ClassCode.values()[elementClassId], elementId, e3.getMessage(), currentCommand.toString()));
        }

        Command result = currentCommand;
        currentCommand = parentCommand;
        arguments = oldArguments;
        setCurrentArg(oldArgumentsCount);
        // After restoring, the outer cursor moves to the next even offset so the following outer
        // arguments start on a word boundary.
        alignOnWord();
        return result;
    }

    private Command readCommand() {
        //read the command(s)
        int commandHeader = 0;
        try {
            // The header is read big-endian straight from the stream; an EndOfStreamException on
            // either byte ends reading by returning null.
            commandHeader = ((((int) streamReader.readByte()) & 0xFF) << 8) |
                    (((int) streamReader.readByte()) & 0xFF);
            commandHeader &= 0xffff;
        } catch (EndOfStreamException ignored) {
            return null;
        }

        int elementClassId = commandHeader >> 12; //first 4 bits for class
        int elementId = (commandHeader >> 5) & 0x7f; // bits 5-11 for the command id
        int argumentsLength = commandHeader & 0x1f; // bits 12-16 for data length

        // The previous command, buffer and cursor are saved here and restored before returning.
        Command parentCommand = currentCommand;
        byte[] oldArguments = arguments;
        int oldArgumentsCount = getCurrentArg();

        //create the new command
        currentCommand = commandFactory.createCommand(elementId, elementClassId, cgmFile);

        //get the arguments
        arguments = null;
        setCurrentArg(0);
        // Fills arguments from the stream in fixed or partitioned form and skips the padding byte,
        // so the next header starts on a word boundary.
        readCommandArgs(argumentsLength, streamReader);

        //parse the arguments
        try {
            currentCommand.readFromBinary(this);
        } catch (UnsupportedOperationException e) {
            messages.add(new Message(Severity.Unsupported, ClassCode.values()[elementClassId], elementId,
                    e.getMessage(), currentCommand.toString()));
            // Skips the unread arguments so the failed command counts as fully consumed in
            // ensureAllArgumentsWereRead.
            readArgumentEnd();
        } catch (NotImplementedException e2) {
            messages.add(new Message(Severity.Unimplemented, ClassCode.values()[elementClassId], elementId,
                    e2.getMessage(), currentCommand.toString()));
            readArgumentEnd();
        } catch (RuntimeException e3) {
            // recover and report in case of fatal errors
            readArgumentEnd();
            // Only a RuntimeException whose message is exactly this text is rethrown, after the
            // cursor has been moved to the end; every other one is logged as Fatal.
            if ("FluentAssertions".equals(e3.getMessage())) {
                throw e3;
            }

            messages.add(new Message(Severity.Fatal, ClassCode.values()[elementClassId], elementId,
                    e3.getMessage(), currentCommand.toString()));
        }

        // Runs after the recovery above, so it can only fail for a command that parsed without
        // error but left bytes unread; any failure it raises is outside the try and becomes no
        // message.
        ensureAllArgumentsWereRead();

        Command result = currentCommand;
        currentCommand = parentCommand;
        arguments = oldArguments;
        setCurrentArg(oldArgumentsCount);

        return result;
    }

    @Override
    public final void unsupported(String message) {
        // Uses the current command's class and id; with no command being read, it falls back to
        // the first ClassCode, id 0 and empty command text.
        if (currentCommand != null) {
            messages.add(new Message(Severity.Unsupported, currentCommand.getElementClass(),
                    currentCommand.getElementId(), message,
                    currentCommand.toString()));
        } else {
            messages.add(new Message(Severity.Unsupported, ClassCode.values()[0], 0, message, ""));
        }
    }

    private void reportUnsupported(String message) {
        unsupported(message);
    }

    /**
     * Built eagerly for every assert call, so each typed read walks the stack even when its check
     * passes; any failure while capturing the trace leaves the location empty.
     */
    private String describeErrorLocation() {
        String loc = "";
        try {

            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            loc = String.format("LineNumber : %s, ClassName : %s, MethodName : %s, SourceLocation : %s", stackTrace[1].getLineNumber(), stackTrace[1].getClassName(), stackTrace[1].getMethodName(), stackTrace[1].getFileName());
        } catch (Throwable ignored) {
        }

        if (currentCommand != null) {
            return String.format("Error on %s in %s command for file '%s'!",
                    loc, currentCommand.getClass().getName(), cgmFile.getName());

        } else {
            return String.format("Error on %s command for file '%s'!",
                    loc, cgmFile.getName());
        }
    }

    private void readCommandArgs(int argumentsLength, BinaryReader currentEndian) {
        // A header length of 31 marks a partitioned argument list.
        if (argumentsLength != 31) {
            readFixedLengthArgs(argumentsLength, currentEndian);
        } else {
            readPartitionedArgs(currentEndian);
        }
    }

    /**
     * Each partition starts with a 16-bit word whose top bit says more partitions follow and whose
     * low 15 bits give its byte count. Example: 0x8004 reads 4 bytes and continues, then 0x0003
     * reads 3 bytes plus a pad byte and stops, giving 7 argument bytes in one buffer.
     */
    private void readPartitionedArgs(BinaryReader currentEndian) {
        int currentPartitionLength;
        boolean finalPartition = false;
        //read the partitioned arguments
        int pos = 0;
        do {
            //read the length of the partition
            currentPartitionLength = readPartitionLength(currentEndian);
            if (currentPartitionLength == -1) {
                break; //break if there was an error
            }

            //bit 15 is the continuation flag
            if ((currentPartitionLength & 0x8000) != 0) {
                finalPartition = false;
                currentPartitionLength &= ~0x8000;
            } else {
                finalPartition = true;
            }

            //read the arguments, keeping those of the previous partitions
            byte[] previousArguments = arguments;
            // Grows the buffer and copies the first pos bytes from earlier partitions, so all
            // partitions end up contiguous.
            arguments = new byte[pos + currentPartitionLength];
            if (previousArguments != null) {
                System.arraycopy(previousArguments, 0, arguments, 0, pos);
            }
            for (int i = 0; i < currentPartitionLength; i++) {
                arguments[pos++] = currentEndian.readByte();
            }

            //skip to the next word boundary
            if (currentPartitionLength % 2 == 1) {
                currentEndian.readByte();
            }
        } while (!finalPartition);
    }

    private void readFixedLengthArgs(int length, BinaryReader currentEndian) {
        //no partition is used => get all data
        arguments = new byte[length];
        // The length here is 0 to 30, taken from the header.
        for (int i = 0; i < length; i++) {
            arguments[i] = currentEndian.readByte();
        }

        //skip the null byte at the end of a word boundary
        if (length % 2 == 1) {
            try {
                currentEndian.readByte();
            } catch (EndOfStreamException ignored) {
                // the padding byte may be missing at the end of the stream
            }
        }
    }

    private int readPartitionLength(BinaryReader currentEndian) {
        // Big-endian word in 0 to 0xFFFF; an EndOfStreamException is not caught here or in
        // readCommand, so it leaves readCommands.
        int result = (((int) currentEndian.readByte()) & 0xFF) << 8;
        result |= ((int) currentEndian.readByte()) & 0xFF;
        return result;
    }

    /**
     * Each byte maps to the char with the same 0 to 255 value. If reading fails partway, the whole
     * buffer is returned with '\0' in the unread positions.
     */
    protected final String readString(int length) {
        char[] strBuffer = new char[length];
        try {
            for (int i = 0; i < length; i++) {
                strBuffer[i] = (char) (readByte() & 0xFF);
            }

            return StringHelper.fromChars(strBuffer, 0, length);
        } catch (RuntimeException ignored) {
            //allow in case a string is limited to an argument length
            //but the string length is bigger than the length
            return StringHelper.fromCharArray(strBuffer);
        }
    }

    @Override
    public final byte readByte() {
        // Skips any partly consumed byte first; reading past the end fails the assert.
        alignToByte();
        Command.assert_(getCurrentArg() < arguments.length, describeErrorLocation());
        byte result = arguments[getCurrentArg()];
        ++currentArg;
        return result;
    }

    protected final char readChar() {
        alignToByte();
        Command.assert_(getCurrentArg() < arguments.length, describeErrorLocation());
        // Same as readByte but yields the unsigned value as a char.
        char result = (char) (arguments[getCurrentArg()] & 0xFF);
        ++currentArg;
        return result;
    }

    protected final int readSignedInt8() {
        // Returns 0 to 255 as it stands, e.g. byte 0xFE gives 254.
        return ((int) readByte()) & 0xFF;
    }

    protected final int readSignedInt16() {
        alignToByte();
        Command.assert_(getCurrentArg() + 1 < arguments.length, describeErrorLocation());
        int pos = getCurrentArg();
        // Big-endian; the short cast sign-extends, so bytes 0xFF 0xFE give -2.
        int result = ((((int) arguments[pos++]) & 0xFF) << 8) + (((int) arguments[pos++]) & 0xFF);
        result &= 0xffff;
        setCurrentArg(pos);
        return (short) result;
    }

    protected final int readSignedInt24() {
        alignToByte();
        Command.assert_(getCurrentArg() + 2 < arguments.length, describeErrorLocation());
        int pos = getCurrentArg();
        // Big-endian three bytes; the result stays in 0 to 0xFFFFFF without sign extension, e.g.
        // 0xFF 0xFF 0xFE gives 16777214.
        int result = ((((int) arguments[pos++]) & 0xFF) << 16) +
                ((((int) arguments[pos++]) & 0xFF) << 8) +
                (((int) arguments[pos++]) & 0xFF);
        result &= 0xffffff;
        setCurrentArg(pos);

        return result;
    }

    protected final int readSignedInt32() {
        alignToByte();
        Command.assert_(getCurrentArg() + 3 < arguments.length, describeErrorLocation());
        int pos = getCurrentArg();
        // Four big-endian bytes form a full two's-complement int, so a top byte of 0x80 or more
        // gives a negative value.
        int result = ((((int) arguments[pos++]) & 0xFF) << 24) +
                ((((int) arguments[pos++]) & 0xFF) << 16) +
                ((((int) arguments[pos++]) & 0xFF) << 8) +
                (((int) arguments[pos++]) & 0xFF);
        setCurrentArg(pos);

        return result;
    }

    @Override
    public final int readArgumentEnd() {
        // Moves the cursor to the end; used to discard the rest of a command's arguments after a
        // parse error.
        setCurrentArg(getArgumentsCount());
        return getArgumentsCount();
    }

    @Override
    public final int sizeOfInt() {
        // Integer precision is in bits, so 32-bit integers give 4.
        return cgmFile.getIntegerPrecision() / 8;
    }

    private int readIntOfPrecision(int prec) {
        alignToByte();
        // Precisions other than 8, 16, 24 and 32 are reported and then read as 16 bits.
        if (prec == 8) {
            return readSignedInt8();
        } else if (prec == 16) {
            return readSignedInt16();
        } else if (prec == 24) {
            return readSignedInt24();
        } else if (prec == 32) {
            return readSignedInt32();
        } else {
            reportUnsupported(StringHelper.concat(new String[]{"unsupported integer precision ", Integers.toText(prec)}));
            return readSignedInt16();
        }
    }

    @Override
    public final int readUInt(int precision) {
        // Sizes 1, 2 and 4 read bits from the current byte without aligning, so several small
        // values can share one byte; sizes 8 and up align first. Unknown sizes are reported and
        // read as 8 bits.
        if (precision == 1) {
            return readBit();
        } else if (precision == 2) {
            return readBits2();
        } else if (precision == 4) {
            return readBits4();
        } else if (precision == 8) {
            return readUInt8();
        } else if (precision == 16) {
            return readUInt16();
        } else if (precision == 24) {
            return readInt24();
        } else if (precision == 32) {
            return readInt32();
        } else {
            reportUnsupported(StringHelper.concat(new String[]{"unsupported uint precision ", Integers.toText(precision)}));
            return readUInt8();
        }
    }

    private int readInt32() {
        return readSignedInt32();
    }

    private int readInt24() {
        return readSignedInt24();
    }

    private int readUInt16() {
        alignToByte();

        // With only one byte left, that byte alone is returned as the value; with none, the assert
        // fails and 0 is returned if it does not throw.
        if (getCurrentArg() + 1 < arguments.length) {
            int pos = getCurrentArg();
            int result = ((((int) arguments[pos++]) & 0xFF) << 8) +
                    (((int) arguments[pos++]) & 0xFF);
            setCurrentArg(pos);
            return result;
        } else if (getCurrentArg() < arguments.length) {
            int pos = getCurrentArg();
            int result = ((int) arguments[pos++]) & 0xff;
            setCurrentArg(pos);
            return result;
        } else { // no argument left because there is an EndOfBuffer
            Command.assert_(false, describeErrorLocation());
            return 0;
        }
    }

    private int readUInt8() {
        return readSignedInt8();
    }

    private int readBits4() {
        return readBits(4);
    }

    private int readBits2() {
        return readBits(2);
    }

    private int readBit() {
        return readBits(1);
    }

    /**
     * Bits are taken from the most significant end, and bitPosition + length must not exceed 8.
     * Example: byte 0xB4 at bitPosition 0, readBits(2) uses shift 6 and mask 0xC0 and gives 2; a
     * following readBits(4) uses shift 2 and mask 0x3C and gives 13.
     */
    private int readBits(int length) {
        Command.assert_(getCurrentArg() < arguments.length, describeErrorLocation());
        int bitshift = 8 - length - bitPosition;
        int mask = ((1 << length) - 1) << bitshift;
        int result = ((((int) arguments[getCurrentArg()]) & 0xff) & mask) >> bitshift;
        //switch to the next bit
        bitPosition += length;
        // Once the whole byte is used, the bit offset resets and the cursor moves to the next
        // byte.
        if (bitPosition % 8 == 0) {
            //switch to the next byte
            bitPosition = 0;
            setCurrentArg(getCurrentArg() + 1);
        }

        return result;
    }

    @Override
    public final boolean readBool() {
        // Reads a two-byte enum; any nonzero value is true.
        int value = readEnum();
        return value != 0;
    }

    @Override
    public final double readVdc() {
        // Decoding depends on the VDC type and precision set earlier in cgmFile; integer VDC of 8
        // bits is not handled, so it is reported and read as 16 bits.
        if (cgmFile.getVDCType() == VdcType.Type.Real) {
            Precision precison = cgmFile.getVDCRealPrecision();
            if (precison == Precision.Fixed_32) {
                return readFixed32();
            } else if (precison == Precision.Fixed_64) {
                return readFixed64();
            } else if (precison == Precision.Floating_32) {
                return readFloatingPoint32();
            } else if (precison == Precision.Floating_64) {
                return readFloat64();
            } else {
                reportUnsupported(StringHelper.concat(new String[]{"ReadVdc - unsupported precision ", precison.toString()}));
                return readFixed32();
            }
        } else {
            int prec = cgmFile.getVDCIntegerPrecision();
            if (prec == 16) {
                return readSignedInt16();
            } else if (prec == 24) {
                return readSignedInt24();
            } else if (prec == 32) {
                return readSignedInt32();
            } else {
                reportUnsupported(StringHelper.concat(new String[]{"ReadVdc - unsupported precision ", Integers.toText(prec)}));
                return readSignedInt16();
            }
        }
    }

    protected final int sizeOfVdc() {
        // Result is in bytes; a real VDC with an unknown precision, or any other type, returns 1.
        if (cgmFile.getVDCType() == VdcType.Type.Integer) {
            return cgmFile.getVDCIntegerPrecision() / 8;
        } else if (cgmFile.getVDCType() == VdcType.Type.Real) {
            Precision prec = cgmFile.getVDCRealPrecision();
            if (prec == Precision.Fixed_32) {
                return sizeOfFixed32();
            } else if (prec == Precision.Fixed_64) {
                return sizeOfFixed64();
            } else if (prec == Precision.Floating_32) {
                return sizeOfFloat32();
            } else if (prec == Precision.Floating_64) {
                return sizeOfFloat64();
            }
        }

        return 1;
    }

    protected final VC readVc() {
        VC vc = new VC();
        // Device viewport values are integers in MM and PHYDEVCOORD modes and reals in every other
        // mode.
        switch (cgmFile.getDeviceViewportSpecificationMode()) {
            case MM:
            case PHYDEVCOORD:
                vc.setValueInt(readInt());
                break;
            default:
                vc.setValueReal(readReal());
                break;
        }

        return vc;
    }

    @Override
    public final ViewportPoint readViewportPoint() {
        ViewportPoint viewportPoint = new ViewportPoint();
        viewportPoint.setFirstPoint(readVc());
        viewportPoint.setSecondPoint(readVc());
        return viewportPoint;
    }

    @Override
    public final double readReal() {
        // Follows the file's real precision; an unknown precision is reported and read as 32-bit
        // fixed point, i.e. 4 bytes.
        Precision prec = cgmFile.getRealPrecision();
        if (prec == Precision.Fixed_32) {
            return readFixed32();
        } else if (prec == Precision.Fixed_64) {
            return readFixed64();
        } else if (prec == Precision.Floating_32) {
            return readFloatingPoint32();
        } else if (prec == Precision.Floating_64) {
            return readFloat64();
        } else {
            reportUnsupported(StringHelper.concat(new String[]{"ReadReal unsupported real precision ", prec.toString()}));
            return readFixed32();
        }
    }

    protected final double readFixedPoint() {
        Precision prec = cgmFile.getRealPrecision();
        // Only the two fixed-point precisions are read as such; floating ones are reported and
        // read as 32-bit fixed point.
        if (prec == Precision.Fixed_32) {
            return readFixed32();
        } else if (prec == Precision.Fixed_64) {
            return readFixed64();
        } else {
            reportUnsupported(StringHelper.concat(new String[]{"ReadFixedPoint - unsupported real precision ", prec.toString()}));
            return readFixed32();
        }
    }

    @Override
    public final double readFloatingPoint() {
        Precision prec = cgmFile.getRealPrecision();
        // Fixed-point precisions are not reported here and fall through to 32-bit floating point.
        if (prec == Precision.Floating_32) {
            return readFloatingPoint32();
        } else if (prec == Precision.Floating_64) {
            return readFloat64();
        }

        // other precisions fall back to 32 bit
        return readFloatingPoint32();
    }

    // whole part followed by the fraction in 1/2^16
    private double readFixed32() {
        // The operands run left to right, so the whole part is read first. Example: whole 0xFFFF
        // (-1) and fraction 0x8000 give -1 + 0.5 = -0.5.
        return readSignedInt16() + (readUInt16() / TWO_POW_16);
    }

    private int sizeOfFixed32() {
        return 4;
    }

    // whole part followed by the fraction in 1/2^32
    private double readFixed64() {
        // The fraction is masked to an unsigned long so that 0x80000000 adds 0.5 instead of a
        // negative amount.
        return readSignedInt32() + ((readInt32() & 0xFFFFFFFFL) / TWO_POW_32);
    }

    private int sizeOfFixed64() {
        return 8;
    }

    @Override
    public final double readFloatingPoint32() {
        // align the data
        alignToByte();
        int data = 0;
        // Packs four bytes into one int, most significant first.
        for (int i = 0; i < 4; i++) {
            data <<= 8;
            data |= readChar() & 0xFF;
        }

        float value = ByteConverter.bitsToSingle(ByteConverter.reverseBytes(data), 0);
        // this value is read as zero
        if (value == -5.1034731995969196e-12) {
            value = 0.0F;
        }

        return NumericConverter.toDouble(Handle.fromSingle(value));
    }

    private int sizeOfFloat32() {
        return 4;
    }

    private double readFloat64() {
        alignToByte();
        long data = 0;
        // Packs eight bytes into one long, most significant first.
        for (int i = 0; i < 8; i++) {
            data <<= 8;
            data |= readChar() & 0xFF;
        }

        return ByteConverter.bitsToDouble(data);
    }

    private int sizeOfFloat64() {
        return 8;
    }

    @Override
    public final int sizeOfEnum() {
        // Matches readEnum, which always reads 16 bits.
        return 2;
    }

    @Override
    public final CgmPoint readPoint() {
        // X then y, each in the current VDC encoding.
        return new CgmPoint(readVdc(), readVdc());
    }

    @Override
    public final int sizeOfPoint() {
        // E.g. 16-bit integer VDC gives 2 * 2 = 4 bytes.
        return 2 * sizeOfVdc();
    }

    @Override
    public final int readColorIndex() {
        // The file's colour index precision may be 1, 2 or 4 bits, in which case indexes are
        // packed within bytes.
        return readUInt(cgmFile.getColourIndexPrecision());
    }

    @Override
    public final int readColorIndex(int precision) {
        // -1 means use the file's colour index precision.
        if (precision == -1) {
            precision = cgmFile.getColourIndexPrecision();
        }

        return readUInt(precision);
    }

    @Override
    public final CgmColor readColor() {
        return readColor(-1);
    }

    @Override
    public final CgmColor readColor(int overridePrecision) {
        CgmColor color = new CgmColor();
        // With a selection mode that is neither DIRECT nor INDEXED, no bytes are read and the
        // CgmColor stays unset.
        if (cgmFile.getColourSelectionMode() == ColourSelectionMode.Type.DIRECT) {
            color.setColor(readDirectColorValue().copy());
        } else if (cgmFile.getColourSelectionMode() == ColourSelectionMode.Type.INDEXED) {
            color.setColorIndex(readColorIndex(overridePrecision));
        }

        return color;
    }

    private void alignToByte() {
        // Drops the remaining bits of a partly read byte; does nothing when already aligned.
        if (bitPosition != 0) {
            //switch to the next byte
            bitPosition = 0;
            setCurrentArg(getCurrentArg() + 1);
        }
    }

    // a length of 255 is followed by the long form of the length
    private int readStringLength() {
        // E.g. 0x05 gives 5, while 0xFF 0x01 0x2C gives 300 from the 16-bit long form.
        int length = readUInt8();
        if (length == 255) {
            length = this.readUInt16();
            if ((length & 0x10000) != 0) {
                length <<= 16;
                length |= this.readUInt16();
            }
        }

        return length;
    }

    @Override
    public final Color readDirectColor() {
        return Color2.toAwtColor(readDirectColorValue());
    }

    @Override
    public final Color2 readDirectColorValue() {
        int colorPrecision = cgmFile.getColourPrecision();

        // colour models: 1 RGB, 2 CIELAB, 3 CIELUV, 4 CMYK, 5 RGB related
        int colorModel = cgmFile.getColourModel();
        // Each component is colorPrecision bits wide, read through readUInt.
        if (colorModel == 1) {
            int r = this.readUInt(colorPrecision);
            int g = this.readUInt(colorPrecision);
            int b = this.readUInt(colorPrecision);
            int[] colorValues = readRgbComponents(r, g, b);
            return Color2.fromRgb(colorValues[0], colorValues[1], colorValues[2]);
        } else if (colorModel == 2) {
            // Unsupported models still consume their three components, so the later arguments stay
            // in step.
            reportUnsupported("ReadDirectColor - unsupported CIELAB");
            this.readUInt(colorPrecision);
            this.readUInt(colorPrecision);
            this.readUInt(colorPrecision);
            return Color2.empty();
        } else if (colorModel == 3) {
            reportUnsupported("ReadDirectColor - unsupported CIELUV");
            this.readUInt(colorPrecision);
            this.readUInt(colorPrecision);
            this.readUInt(colorPrecision);
            return Color2.empty();
        } else if (colorModel == 4) {
            // CMYK reads four components and converts them with 255 * (1 - c) * (1 - k) per
            // channel, using the values as read.
            float[] cmyk = new float[4];
            cmyk[0] = this.readUInt(colorPrecision);
            cmyk[1] = this.readUInt(colorPrecision);
            cmyk[2] = this.readUInt(colorPrecision);
            cmyk[3] = this.readUInt(colorPrecision);
            reportUnsupported("ReadDirectColor- unsupported CMYK SUPPORT");
            return Color2.fromRgb((int) (255 * (1 - cmyk[0]) * (1 - cmyk[3])),
                    (int) (255 * (1 - cmyk[1]) * (1 - cmyk[3])),
                    (int) (255 * (1 - cmyk[2]) * (1 - cmyk[3])));

        } else if (colorModel == 5) {
            reportUnsupported("ReadDirectColor- unsupported RGB_RELATED");
            this.readUInt(colorPrecision);
            this.readUInt(colorPrecision);
            this.readUInt(colorPrecision);
            return Color2.empty();
        }

        // Reached for any model outside 1 to 5, without consuming any bytes.
        reportUnsupported("unsupported color mode {model}");
        return Color2.empty();
    }

    @Override
    public final int sizeOfDirectColor() {
        int colorPrecision = cgmFile.getColourPrecision();
        if (cgmFile.getColourModel() == 1) {
            // E.g. 8-bit precision gives 3 bytes; other models are reported and give 0.
            return 3 * colorPrecision / 8;
        }

        reportUnsupported(describeErrorLocation());
        return 0;
    }

    private int[] readRgbComponents(int cA, int cB, int cC) {
        // the colour value extent gives the minimum and maximum colour values
        int[] colorExtentMin = cgmFile.getColourValueExtentMinimumColorValueRGB();
        int[] colorExtentMax = cgmFile.getColourValueExtentMaximumColorValueRGB();

        cA = clampColour(cA, colorExtentMin[0], colorExtentMax[0]);
        cB = clampColour(cB, colorExtentMin[1], colorExtentMax[1]);
        cC = clampColour(cC, colorExtentMin[2], colorExtentMax[2]);
        // The assert guards the division by max - min in normalizeColour.
        Command.assert_((colorExtentMin[0] != colorExtentMax[0]) &&
                (colorExtentMin[1] != colorExtentMax[1]) &&
                (colorExtentMin[2] != colorExtentMax[2]), describeErrorLocation());
        //normalize
        return new int[]{normalizeColour(cA, colorExtentMin[0], colorExtentMax[0]),
                normalizeColour(cB, colorExtentMin[1], colorExtentMax[1]),
                normalizeColour(cC, colorExtentMin[2], colorExtentMax[2])};
    }

    private int normalizeColour(int color, int min, int max) {
        // Integer division truncates, so only color == max reaches 255.
        return (255 * (color - min) / (max - min));
    }

    private int clampColour(int color, int min, int max) {
        // Values below min become min and above max become max.
        return MathUtils.max(MathUtils.min(color, max), min);
    }

    @Override
    public final double readSizeSpecification(SpecificationMode specificationMode) {
        // ABS sizes are VDC values; every other mode reads a real.
        if (specificationMode == SpecificationMode.ABS) {
            return readVdc();
        } else {
            return readReal();
        }
    }

    protected final int readLocalColorPrecicion() {
        int colorPrecision = readInt();
        // A local precision of 0 means use the file's precision, chosen by selection mode.
        if (colorPrecision == 0) {
            //take color index or direct color precision
            if (cgmFile.getColourSelectionMode() == ColourSelectionMode.Type.INDEXED) {
                colorPrecision = cgmFile.getColourIndexPrecision();
            } else {
                colorPrecision = cgmFile.getColourPrecision();
            }
        }

        return colorPrecision;
    }

    @Override
    public final void alignOnWord() {
        // With the cursor at or past the end, there is nothing left to align.
        if (getCurrentArg() >= arguments.length) {
            return;
        }

        // Example: cursor 2 with bits used skips to 4, past the partial byte and its word partner;
        // cursor 3 moves to 4; cursor 2 with no bits used stays.
        if (getCurrentArg() % 2 == 0 && bitPosition > 0) {
            //go to next word
            bitPosition = 0;
            setCurrentArg(getCurrentArg() + 2);
        } else if (getCurrentArg() % 2 == 1) {
            //go to next word boundary
            bitPosition = 0;
            setCurrentArg(getCurrentArg() + 1);
        }
    }

}
