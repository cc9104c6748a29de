// Stand-in for the oscobblemon library's ClientPokemonStorage (queries of the client's party); the game here is a stand-in.
package com.ourstory.oscobblemon.storage;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Optional;
import java.util.UUID;

public final class ClientPokemonStorage {
    private ClientPokemonStorage() {}

    public static Optional<Pokemon> findInParty(UUID uuid) {
        return CobblemonClient.INSTANCE.getParty().stream().filter(p -> p.getUuid().equals(uuid)).findFirst();
    }
}
