/*
 * Recognises PJL lines that start with '@'. It peeks at the next four characters; when they spell
 * "PJL " it reads the rest of the line, picks the command keyword and runs the registered command
 * for it. An ENTER command whose language is PCLXL switches the parser's page composer to a PCL6
 * strategy and then reads the rest of the same stream as PCL XL. The stream must support mark and
 * reset, because input that is not PJL is pushed back and false is returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl.parser;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.pjl.PjlLanguageCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.pjl.PjlResolutionCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.parser.PCLParser;
import com.belvovio.metadata.internal.pcl.composer.PageComposer;
import com.belvovio.metadata.internal.pcl.composer.PclPageComposer;
import com.belvovio.metadata.internal.pcl.composer.Pcl6PdfComposer;
import com.belvovio.metadata.internal.pcl.composer.Pcl6RasterComposer;

import java.io.IOException;
import java.io.InputStream;

/**
 * PJL command processor. Parse incoming character stream for PJL commands
 */
public class PjlCommandHandler extends CommandParser {

    public PjlCommandHandler(PCLParser pclParser) {
        super(pclParser);
    }

    @Override
    public boolean parseCommands(int code, InputStream stream) {
        // Precondition: the caller has already consumed the '@' and passes it in.
        if (code != '@') {
            throw new IllegalArgumentException("Character must be equal to 64 (@).");
        }
        int next;
        StringBuilder builder = new StringBuilder();
        // Marks the position just after '@' so that a non-PJL sequence can be given back; a limit
        // of 5 covers the four-character lookahead.
        stream.mark(5);
        try {
            // Reads at most four characters and stops early after end of stream, though the -1 is
            // still appended as a character.
            for (int i = 0; i < 4 && code != -1; i++) {
                code = stream.read();
                builder.append((char) code);
            }

            // A header whose fourth character is a control character and that StringHelper judges
            // equal to "PJL" counts as a bare @PJL line and is consumed with true. Otherwise only
            // the exact text "PJL " goes on to read a command.
            if (!CharHelper.isControl(builder.charAt(builder.length() - 1)) || !StringHelper.isEqualCurrentCulture(builder.toString(), "PJL")) {
                if (builder.toString().equals("PJL ")) {
                    // parse PJL command
                    while ((next = stream.read()) != '\n' && next != '\r' && next != -1) {
                        builder.append((char) next);
                    }
                    // Swallows a single LF right after the terminator, such as the LF of a CRLF
                    // pair; any other byte is pushed back.
                    stream.mark(1);
                    if ((next = stream.read()) != '\n') {
                        stream.reset();
                    }
                } else {
                    stream.reset();
                    return false;
                }
            } else {
                return true;
            }
            // "PJL " alone has length 4, so a line with nothing after the space ends here.
            if (builder.length() < 5) {
                return false;
            }
            // Null means no language switch is needed, so the line is simply consumed.
            String pjlCommand = parseCommand(builder.toString(), stream);
            if (pjlCommand == null){
                return true;
            }
            handlePclXl(pjlCommand, stream);
            return true;
        } catch (IOException ex) {
            throwError(ex);
        } catch (IllegalAccessException ex) {
            throwError(ex);
        } catch (InstantiationException ex) {
            throwError(ex);
        }
        return true;
    }

    private String parseCommand(String line, InputStream stream) throws IOException, IllegalAccessException, InstantiationException {
        // Drops the "PJL" prefix. For "PJL ENTER LANGUAGE=PCLXL" the command is "ENTER
        // LANGUAGE=PCLXL" and the name is "ENTER"; a single-word command has no space and yields
        // null.
        String command = line.substring(line.indexOf(' ') + 1).trim();
        if (command.indexOf(' ') == -1) {
            return null;
        }
        String commandName = command.substring(0, command.indexOf(' '));
        String cmdParams;
        // For "PJL SET RESOLUTION=600", line.indexOf(' ') is 3, which is the length of "SET", so
        // the substring up to '=' trims to "RESOLUTION".
        if ("SET".equals(commandName)) {
            cmdParams = command.substring(line.indexOf(' '), command.indexOf('=')).trim();
        } else {
            cmdParams = commandName;
        }
        Element2 pjlCommand = createCommand(cmdParams);
        if (pjlCommand != null) {
            // The command receives the whole line, not just the key.
            executeCommand(pjlCommand, line, stream);
            // Only a language command produces a value for the caller to act on.
            if (pjlCommand instanceof PjlLanguageCommand) {
                return ((PjlLanguageCommand) pjlCommand).getLanguage();
            }
        }
        return null;
    }

    @Override
    protected void registerCommands() {
        // ENTER selects the language command; RESOLUTION is reached through a SET line.
        commandTypes.put("RESOLUTION", PjlResolutionCommand.class);
        commandTypes.put("ENTER", PjlLanguageCommand.class);
    }

    private boolean handlePclXl(String language, InputStream stream) {
        // Any language other than PCLXL, compared case-insensitively, leaves the composer as it
        // is.
        if (!"PCLXL".equalsIgnoreCase(language)) return true;

        // A PclPageComposer strategy is replaced by the PDF variant; any other strategy is
        // replaced by the raster variant.
        pclParser.getPageComposer().setStrategy(
                pclParser.getPageComposer().getStrategy() instanceof PclPageComposer
                        ? new Pcl6PdfComposer(pclParser.getPageComposer())
                        : new Pcl6RasterComposer((PageComposer) pclParser.getPageComposer()));

        PclXlStreamReader reader = new PclXlStreamReader(pclParser);
        // The header is read from the raw stream before the commands are read through a wrapped
        // stream, so this order has to be kept.
        reader.readHeader(stream);
        reader.readCommands(PclXlStreamReader.wrapStream(stream));
        return true;
    }
}
