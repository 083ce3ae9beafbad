/*
 * Passes the MonitorCommand's lock value to the render context's enterMonitor; nothing is drawn
 * and the canvas is not touched.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.MonitorCommand;

public class MonitorHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        // Any record that is not a MonitorCommand fails the cast before enterMonitor is called.
        renderContext.enterMonitor(((MonitorCommand) command).getLock());
    }
}
