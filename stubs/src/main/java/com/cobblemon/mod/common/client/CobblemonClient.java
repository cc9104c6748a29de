// Stand-in for Cobblemon's CobblemonClient (client-side Cobblemon state); the game here is a stand-in.
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();

    private ClientPokedexManager clientPokedexData = new ClientPokedexManager();
    private final List<Pokemon> party = new CopyOnWriteArrayList<>();

    private CobblemonClient() {}

    public ClientPokedexManager getClientPokedexData() { return clientPokedexData; }

    public void setClientPokedexData(ClientPokedexManager data) { clientPokedexData = data; }

    /** The client's party (live list; the game fills it). */
    public List<Pokemon> getParty() { return party; }
}
