package com.belvovio.metadata.internal.c.a.ms.e.g;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A stream over a file (System.IO.FileStream), backed by a RandomAccessFile.
 * Modes: 1 = CreateNew, 2 = Create, 3 = Open, 4 = OpenOrCreate, 5 = Truncate, 6 = Append.
 * Access: 1 = Read, 2 = Write, 3 = ReadWrite.
 */
public class FileStream extends p {
    private final String name;
    private final int access;
    private final RandomAccessFile file;

    public FileStream(String path, int mode, int access) {
        File target = new File(path);
        this.name = target.getAbsolutePath();
        this.access = access;
        boolean exists = target.exists();
        if (exists && mode == 1) {
            throw new SystemIOException("The file '" + name + "' already exists.");
        }
        if (!exists && (mode == 3 || mode == 5)) {
            throw new FileNotFoundException("Could not find file '" + name + "'.", name);
        }
        try {
            file = new RandomAccessFile(target, access == 1 ? "r" : "rw");
            if (mode == 2 || mode == 5) {
                file.setLength(0);
            } else if (mode == 6) {
                file.seek(file.length());
            }
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    /**
     * The absolute path of the file.
     */
    public String getName() {
        return name;
    }

    @Override
    public boolean canRead() {
        return (access & 1) != 0;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return (access & 2) != 0;
    }

    @Override
    public long getLength() {
        try {
            return file.length();
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    @Override
    public long getPosition() {
        try {
            return file.getFilePointer();
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    @Override
    public void setPosition(long value) {
        seek(value, 0);
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        try {
            int n = file.read(buffer, offset, count);
            return n < 0 ? 0 : n;
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    @Override
    public long seek(long offset, int origin) {
        try {
            long target = offset + (origin == 0 ? 0 : origin == 1 ? file.getFilePointer() : file.length());
            if (target < 0) {
                throw new SystemIOException("An attempt was made to move the position before the beginning of the stream.");
            }
            file.seek(target);
            return target;
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    @Override
    public void setLength(long value) {
        try {
            file.setLength(value);
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        try {
            file.write(buffer, offset, count);
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        try {
            file.close();
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }
}
