/*
 * Handles a remove-layer command, read through the InputSource2 record type, by masking its layer
 * index to eight bits and asking the canvas to remove that layer.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.InputSource2;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Removes layer.
 */
public class RemoveLayerHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        InputSource2 removeLayerCommand = (InputSource2) command;

        // Masking limits the index to 0–255, so a raw value such as 0x1FF becomes 255.
        int layerIndex = removeLayerCommand.getLayerIndex() & 0xff;

        context.getCanvas().removeLayer(layerIndex);
    }
}
