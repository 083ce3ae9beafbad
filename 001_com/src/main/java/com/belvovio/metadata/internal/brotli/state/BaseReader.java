/*
 * Gives byte-level reading built on a single readByte primitive; this base version of readByte
 * only throws, so a subclass must supply it. readBytes fills a buffer with repeated readByte
 * calls, readAll drains the input in chunks into a collector, and readLine gathers bytes up to a
 * newline. End of input arrives as an EndOfFile value, thrown either directly or inside an
 * ErrorFactory wrapper. Each reader unwraps it and returns normally, while any other failure is
 * rethrown wrapped. getProperty and invokeMethod expose the four readers by name for dynamic
 * dispatch.
 */
package com.belvovio.metadata.internal.brotli.state;

class BaseReader extends DynamicObject { 
    public int readByte() { 
        throw ErrorFactory.wrap("Not implemented");
    }

    public int readBytes(final textMode buffer, int offset, int maxLength) { 
        int remaining = maxLength;
        final byte[] data = buffer.data;
        // The range offset to offset + maxLength must fit inside buffer.rotation, and a negative
        // offset or length fails before any byte is consumed.
        if ((offset < 0) || (maxLength < 0) || ((offset + maxLength) > buffer.rotation)) throw ErrorFactory.wrap(ErrorKind.OUTSIDE_BOUNDS);
        try { 
            while (remaining > 0) { 
                data[offset++] = (byte)(readByte());
                --remaining;
            }
        }
        catch (Throwable caught) { 
            StackTraceRecorder.record(caught);
            Object ex = caught;
            // EndOfFile may come wrapped in an ErrorFactory, so its value is unwrapped before the
            // type test; any other error is rewrapped from the original throwable.
            if (ex instanceof ErrorFactory) ex = ((ErrorFactory)ex).value;
            if (ex instanceof EndOfFile) { 
                // end of input: report how many bytes were read
            }
            else { 
                throw ErrorFactory.wrap(caught);
            }
        }
        // After end of input this is the partial count: with maxLength 10 and the end reached
        // after 4 bytes, remaining is 6 and 4 is returned; an immediate end returns 0.
        return maxLength - remaining;
    }

    public textMode readAll(Object bufferSize) { 
        // A null size defaults to 16 * 1024 = 16384 bytes per chunk.
        if (TypeConverter.areEqual(bufferSize, null)) bufferSize = 16 * 1024;
        final textMode buffer = textMode.alloc(TypeConverter.toInt(bufferSize));
        final parseListener ms = new parseListener();
        try { 
            while (true) { 
                // The same buffer is refilled from offset 0 on every pass, so each chunk must be
                // copied into ms before the next read.
                int count = readBytes(buffer, 0, TypeConverter.toInt(bufferSize));
                // A zero count raises BLOCKED, which is not EndOfFile and so propagates; the loop
                // ends normally only when readBytes throws EndOfFile.
                if (count == 0) throw ErrorFactory.wrap(ErrorKind.BLOCKED);
                if (count < 0 || count > buffer.rotation) { 
                    throw ErrorFactory.wrap(ErrorKind.OUTSIDE_BOUNDS);
                }
                ms.output.write((byte[])buffer.data, 0, (int)count);
            }
        }
        catch (Throwable caught) { 
            StackTraceRecorder.record(caught);
            Object endOfStream = caught;
            if (endOfStream instanceof ErrorFactory) endOfStream = ((ErrorFactory)endOfStream).value;
            if (endOfStream instanceof EndOfFile) { 
                // end of input: return what was collected
            }
            else { 
                throw ErrorFactory.wrap(caught);
            }
        }
        return ms.getBytes();
    }

    public String readLine() { 
        final parseListener sb = new parseListener();
        {
            do { 
                try { 
                    int chValue = readByte();
                    // The newline ends the line and is not stored.
                    if (chValue == '\n') break;
                    sb.output.write(chValue);
                }
                catch (Throwable caught) { 
                    StackTraceRecorder.record(caught);
                    Object endOfStream = caught;
                    if (endOfStream instanceof ErrorFactory) endOfStream = ((ErrorFactory)endOfStream).value;
                    if (endOfStream instanceof EndOfFile) { 
                        String result = sb.getBytes().toString();
                        // End of input with nothing collected rethrows the end signal so the
                        // caller can stop; a last line with no newline is still returned.
                        if (result.length() == 0) throw ErrorFactory.wrap(endOfStream);
                        return result;
                    }
                    else { 
                        throw ErrorFactory.wrap(caught);
                    }
                }
            }
            while (true);
        }
        String result = sb.getBytes().toString();
        // A trailing carriage return is dropped, so the bytes a, b, CR, LF yield "ab".
        if (TypeConverter.areEqual(StringHelper.charCodeAt(result, result.length() - 1), ((int)'\r'))) result = StringHelper.substr(result, 0, -1);
        return result;
    }

    @Override
    public Object getProperty(String propertyName, boolean getValue, boolean raiseOnMissing, boolean ignoreCase) { 
        switch (propertyName) { 
            case "readByte": 
                // Returns a handle bound to this object and the method name; invokeMethod performs
                // the actual call.
                return new outputOptions(this, "readByte");
            case "readBytes": 
                return new outputOptions(this, "readBytes");
            case "readLine": 
                return new outputOptions(this, "readLine");
            case "readAll": 
                return new outputOptions(this, "readAll");
            default: 
                return super.getProperty(propertyName, getValue, raiseOnMissing, ignoreCase);
        }
    }

    @Override
    public Object invokeMethod(String methodName, ItemDictionary args) { 
        switch (methodName) { 
            case "readByte": 
                return readByte();
            case "readBytes": 
                // Arguments are positional (buffer, offset, maxLength), and the two numbers are
                // converted with TypeConverter.toInt.
                return readBytes((textMode)args.get(0), TypeConverter.toInt(args.get(1)), TypeConverter.toInt(args.get(2)));
            case "readLine": 
                return readLine();
            case "readAll": 
                return readAll(args.get(0));
            default: 
                return super.invokeMethod(methodName, args);
        }
    }

    // Empty-construction path: fields are left uninitialized.
    public BaseReader(DecoderParams params) { 
    }

    public BaseReader() { 
        initialize(this);
    }

    public static void initialize(BaseReader instance) { 
    }
}
