/*
 * Adapts a RandomAccessFile to BaseReader. readByte and readBytes turn end of file into a wrapped
 * EndOfFile after setting eof, and turn other IOExceptions into an ErrorKind. Both kinds of error
 * are recorded through SetFFunction first. The same state and methods can be reached by string
 * name through setObject, getProperty and invokeMethod: "f", "_eof", "readBytes", "readByte" and
 * "tell".
 */
package com.belvovio.metadata.internal.brotli.state;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

class RandomAccessReader extends BaseReader
{
    /**
     * Stays null when the reader is built with the Options constructor, until initialize or
     * setObject("f") assigns it.
     */
    public RandomAccessFile file;
    /**
     * The read methods only ever set this to true. Only setObject("_eof") or initialize set it
     * back to false.
     */
    public boolean eof;

    public RandomAccessReader(Options options)
    {
        // The given options are not passed on: the superclass receives Options.EMPTY, and file and
        // eof are left unset.
        super(Options.EMPTY);
    }

    public RandomAccessReader(RandomAccessFile f)
    {
        initialize(this, f);
    }

    public static void initialize(RandomAccessReader ref, RandomAccessFile f)
    {
        ref.file = f;
        ref.eof = false;
    }

    @Override
    public int readByte()
    {
        try
        {
            // Returns a value from 0 to 255. At end of file readUnsignedByte throws EOFException
            // instead of returning a marker value.
            return file.readUnsignedByte();
        }
        catch (EOFException e)
        {
            SetFFunction.record(e);
            eof = true;
            throw ErrorFactory.wrap(new EndOfFile());
        }
        catch (IOException e)
        {
            SetFFunction.record(e);
            throw ErrorFactory.wrap(ErrorKind.fromException(e));
        }
    }

    @Override
    public int readBytes(textMode buffer, int offset, int count)
    {
        int itemsRead = 0;
        try
        {
            // buffer.data must be a byte[] with room for offset + count bytes.
            // RandomAccessFile.read signals end of file by returning -1 rather than throwing, so
            // the check below handles that case.
            itemsRead = file.read((byte[]) buffer.data, offset, count);
        }
        catch (EOFException e)
        {
            SetFFunction.record(e);
            eof = true;
            throw ErrorFactory.wrap(new EndOfFile());
        }
        catch (IOException e)
        {
            SetFFunction.record(e);
            throw ErrorFactory.wrap(ErrorKind.fromException(e));
        }

        // With 3 bytes left and count 10, the first call returns 3. The next call gets -1, sets
        // eof and throws EndOfFile.
        if (itemsRead == -1)
        {
            eof = true;
            throw ErrorFactory.wrap(new EndOfFile());
        }

        return itemsRead;
    }

    public int position()
    {
        try
        {
            return (int) file.getFilePointer();
        }
        catch (IOException e)
        {
            SetFFunction.record(e);
            throw ErrorFactory.wrap(ErrorKind.fromException(e));
        }
    }

    @Override
    public Object setObject(String name, Object object, boolean ignoreCase)
    {
        switch (name)
        {
            case "f":
                // An object that is not a RandomAccessFile makes this cast throw
                // ClassCastException.
                file = (RandomAccessFile) object;
                return object;
            case "_eof":
                eof = TypeConverter.toBool(object);
                return object;
        }

        return super.setObject(name, object, ignoreCase);
    }

    @Override
    public Object getProperty(String name, boolean invoke, boolean ignoreCase, boolean ignoreReturn)
    {
        switch (name)
        {
            case "_eof":
                return eof;
            case "f":
                return file;
            case "readBytes":
                // Method names return an outputOptions built from this reader and the name, not a
                // result. The actual call arrives later through invokeMethod.
                return new outputOptions(this, "readBytes");
            case "readByte":
                return new outputOptions(this, "readByte");
            case "tell":
                return new outputOptions(this, "tell");
        }

        return super.getProperty(name, invoke, ignoreCase, ignoreReturn);
    }

    @Override
    public Object invokeMethod(String name, ItemDictionary argList)
    {
        switch (name)
        {
            case "readBytes":
            case "readByte":
                // readBytes and readByte are dispatched through TypeConverter.callMethod with the
                // argument list. "tell" maps directly to position().
                return TypeConverter.callMethod((Object) this, name, argList);
            case "tell":
                return position();
        }

        return super.invokeMethod(name, argList);
    }

    @Override
    public void addPropertyNames(ItemDictionary<String> names)
    {
        // Only the field names are added here. The method names are resolved by getProperty but
        // are not listed.
        names.add("_eof");
        names.add("f");
        super.addPropertyNames(names);
    }
}
