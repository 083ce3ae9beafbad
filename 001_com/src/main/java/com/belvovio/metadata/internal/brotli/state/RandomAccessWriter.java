/*
 * Adapts a RandomAccessFile to BaseWriter for writing a whole buffer and reporting the file
 * pointer. IOExceptions are recorded through SetFFunction and rethrown as a wrapped ErrorKind.
 * Callers that work by name reach the same behaviour through setObject, getProperty and
 * invokeMethod: "f", "write" and "tell".
 */
package com.belvovio.metadata.internal.brotli.state;

import java.io.IOException;
import java.io.RandomAccessFile;

class RandomAccessWriter extends BaseWriter
{
    public RandomAccessFile file;

    public RandomAccessWriter(Options options)
    {
        // The given options are not passed on: the superclass receives Options.EMPTY, and file
        // stays null until it is assigned.
        super(Options.EMPTY);
    }

    public RandomAccessWriter(RandomAccessFile f)
    {
        initialize(this, f);
    }

    public static void initialize(RandomAccessWriter ref, RandomAccessFile f)
    {
        ref.file = f;
    }

    public void writeBytes(textMode buffer)
    {
        try
        {
            // Writes the entire backing array at the current file pointer, with no offset or
            // count. buffer.data must be a byte[].
            file.write((byte[]) buffer.data);
        }
        catch (IOException e)
        {
            SetFFunction.record(e);
            throw ErrorFactory.wrap(ErrorKind.fromException(e));
        }
    }

    public int position()
    {
        try
        {
            // After a write the pointer has moved past the bytes written. Writing 10 bytes to a
            // fresh file from openWriter makes this return 10.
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
                file = (RandomAccessFile) object;
                return object;
        }

        return super.setObject(name, object, ignoreCase);
    }

    @Override
    public Object getProperty(String name, boolean invoke, boolean ignoreCase, boolean ignoreReturn)
    {
        switch (name)
        {
            case "f":
                return file;
            case "write":
                return new outputOptions(this, "write");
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
            case "write":
                // The first argument must be a textMode. The call returns null because writeBytes
                // produces no value.
                writeBytes((textMode) argList.get(0));
                return null;
            case "tell":
                return position();
        }

        return super.invokeMethod(name, argList);
    }

    @Override
    public void addPropertyNames(ItemDictionary<String> names)
    {
        // Only the field name "f" is added. "write" and "tell" are resolved by getProperty but are
        // not listed.
        names.add("f");
        super.addPropertyNames(names);
    }
}
