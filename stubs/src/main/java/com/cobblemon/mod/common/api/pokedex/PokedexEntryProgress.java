// Stand-in for Cobblemon's PokedexEntryProgress (Pokédex knowledge levels); the game here is a stand-in.
package com.cobblemon.mod.common.api.pokedex;

public enum PokedexEntryProgress { UNREGISTERED, SEEN, OWNED }
