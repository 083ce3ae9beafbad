/*
 * Runs a group of players as one. Each added player goes into both an all list and an active list,
 * and the composite's duration is the largest duration added. update passes the time to each
 * active player whose duration is still ahead, and completes and drops those whose duration has
 * been reached. complete finishes the players still active, and dispose disposes every player and
 * empties both lists.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemMath;

import java.util.Iterator;

class CompositePlayer implements Player {

    /**
     * Every player ever added; it keeps finished players so that dispose still reaches them.
     */
    private final GenericList<Player> allPlayers = new GenericList();
    /**
     * Players not yet dropped; update is the only method that removes single entries from here.
     */
    private final GenericList<Player> activePlayers = new GenericList();
    /**
     * Starts at 0 and only grows, as the maximum of the added players' durations.
     */
    private double duration;

    public final void dispose() {
        // Players are disposed in reverse order of addition.
        for (int i = allPlayers.size() - 1; i >= 0; --i)
            allPlayers.get_Item(i).dispose();

        allPlayers.clear();
        activePlayers.clear();
    }

    public final double getDuration() {
        return duration;
    }

    public final void update(double time) {
        if (activePlayers.size() == 0)
            return;

        int index = 0;

        while (index < activePlayers.size()) {
            Player player = activePlayers.get_Item(index);
            // Time is compared with each player's own duration: with durations 2 and 5 at time 3,
            // the first is completed and dropped and the second gets update(3). A time equal to a
            // duration also completes that player.
            if (time < player.getDuration()) {
                player.update(time);
                ++index;
            } else {
                // a player whose duration has passed is completed and dropped from the active ones
                player.complete();
                // removeAt shifts the next player into this index, which is why index is not
                // advanced on this branch.
                activePlayers.removeAt(index);
            }
        }
    }

    public final void complete() {
        if (activePlayers.size() == 0)
            return;

        // Active players are completed but left in the active list.
        Iterator iterator = activePlayers.getEnumerator();
        try {
            while (iterator.hasNext())
                ((Player) iterator.next()).complete();
        } finally {
            // The iterator is disposed only if it implements Disposable, even when a player's
            // complete throws.
            if (TypeChecks.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    public final void addAll(Enumerable<Player> players) {
        Iterator iterator = players.enumerator();
        try {
            while (iterator.hasNext())
                add((Player) iterator.next());
        } finally {
            if (TypeChecks.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    public final void add(Player player) {
        if (player == null)
            throw new ArgumentNullException("player");

        allPlayers.addItem(player);
        activePlayers.addItem(player);
        // Adding durations 3 and then 1 leaves the duration at 3.
        duration = SystemMath.max(duration, player.getDuration());
    }

    public CompositePlayer() {
    }

    /**
     * A null entry makes add throw partway through, after the players before it have been added.
     */
    public CompositePlayer(Enumerable<Player> players) {
        this();
        addAll(players);
    }
}
