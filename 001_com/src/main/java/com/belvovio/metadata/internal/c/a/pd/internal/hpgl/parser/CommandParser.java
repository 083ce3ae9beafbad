/*
 * Base for command parsers that turn command text into Element2 objects and queue them on a
 * PCLParser. A subclass fills commandTypes in registerCommands. createCommand instantiates the
 * class registered for a code. executeCommand lets the command parse its own text, reads any raw
 * payload the command asks for, and puts the command on the parser's queue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl.parser;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.parser.PCLParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class CommandParser implements DxfHeaderKey {
    protected PCLParser pclParser;
    /**
     * Maps a command code to its class; it is filled once, during construction.
     */
    protected Map<String, Class<? extends Element2>> commandTypes = new HashMap<String, Class<? extends Element2>>();

    public CommandParser(PCLParser pclParser) {
        this.pclParser = pclParser;
        // This call runs inside the superclass constructor, before any subclass field initializer
        // runs, so implementations must touch only commandTypes.
        registerCommands();
    }

    public abstract boolean parseCommands(int cCurrent, InputStream stream);

    protected Element2 currentCommand;

    protected abstract void registerCommands();

    /**
     * Shared by all parser instances; as a set, it lists each unknown code once.
     */
    protected static Set<String> unsupportedCommands = new HashSet<String>();

    public static synchronized void printUnsupportedCommands() {
        System.out.println("Unsupported commands: ");
        for (String cmd : unsupportedCommands) {
            System.out.println(cmd);
        }
    }

    /**
     * For an unregistered code, records the code and returns null. A registered class needs an
     * accessible no-argument constructor, or newInstance throws.
     */
    protected synchronized Element2 createCommand(String newCmd)
            throws IllegalAccessException, InstantiationException {
        Class<? extends Element2> pluginType = commandTypes.get(newCmd);
        if (pluginType == null) {
            unsupportedCommands.add(newCmd);
            return null;
        }
        return (Element2) (pluginType.newInstance());
    }

    protected int executeCommand(Element2 command, String cmd, InputStream stream)
            throws IOException {
        int len = 0;
        try {
            // parse returns how many raw bytes follow the command text. The command is queued even
            // when that count is zero or negative.
            len = command.parse(cmd);

            if (len > 0) {
                currentCommand = command;
                readArguments(stream, len);
            }
            pclParser.getCommandsQueue().put(command);
        } catch (InterruptedException e) {
            throw new RuntimeException("Exception catched: ", e);
        } catch (NumberFormatException np) {
            System.out.println("Error parsing command: " + cmd);
        } catch (IllegalArgumentException ex) {
            System.out.println("Invalid command: " + cmd);
        }
        return len;
    }

    protected void readArguments(InputStream stream, int len) throws IOException {
        byte[] cmdArgs = readUpTo(stream, len);
        // currentCommand is set only for the duration of this apply call and is cleared
        // afterwards.
        currentCommand.apply(Arrays.copyOf(cmdArgs, cmdArgs.length));
        currentCommand = null;
    }

    /**
     * Reads up to len bytes in chunks of at most 8192. For len 20000, that is reads of 8192, 8192
     * and 3616 if each read fills its request. A read may return fewer bytes, so the loop runs
     * until len is reached or the stream ends, and a short stream yields a shorter array.
     */
    private static byte[] readUpTo(InputStream stream, int len) throws IOException {
        int chunkSize = Math.min(len, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = len;
        while (remaining > 0) {
            int n = stream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Wraps checked exceptions so that callers without a throws clause can stop parsing.
     */
    protected void throwError(Exception ex) {
        throw new RuntimeException("Catched exception: ", ex);
    }
}
