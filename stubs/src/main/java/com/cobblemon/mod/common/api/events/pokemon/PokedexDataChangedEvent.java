// Stand-in for Cobblemon's PokedexDataChangedEvent (fired around a server Pokédex change); the game here is a stand-in.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.pokedex.FormDexRecord;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;

import java.util.UUID;

public abstract class PokedexDataChangedEvent {
    private final UUID playerUUID;
    private final FormDexRecord record;
    private final PokedexEntryProgress knowledge;

    protected PokedexDataChangedEvent(UUID playerUUID, FormDexRecord record, PokedexEntryProgress knowledge) {
        this.playerUUID = playerUUID;
        this.record = record;
        this.knowledge = knowledge;
    }

    public UUID getPlayerUUID() { return playerUUID; }
    public FormDexRecord getRecord() { return record; }
    /** The knowledge the record gets (Pre: about to get; Post: now holds). */
    public PokedexEntryProgress getKnowledge() { return knowledge; }

    public static final class Pre extends PokedexDataChangedEvent {
        public Pre(UUID playerUUID, FormDexRecord record, PokedexEntryProgress knowledge) { super(playerUUID, record, knowledge); }
    }

    public static final class Post extends PokedexDataChangedEvent {
        public Post(UUID playerUUID, FormDexRecord record, PokedexEntryProgress knowledge) { super(playerUUID, record, knowledge); }
    }
}
