/*
 * Wraps a MediaPlayer that must be non-null and forwards halt and disposal to it.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable;

abstract class PlayerWrapper implements IDisposable {

    public final MediaPlayer player;

    protected PlayerWrapper(MediaPlayer player) {
        // Rejecting null here means player is never null for dispose and halt.
        if(player == null)
            throw new ArgumentNullException("player");
        this.player = player;
    }

    @Override
    public final void dispose() {
        player.dispose();
    }

    public void halt() {
        player.halt();
    }
}
