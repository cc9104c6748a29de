// Stand-in for Cobblemon's PokemonSizeCategory (size classes); the game here is a stand-in.
package com.cobblemon.mod.common.pokemon;

public enum PokemonSizeCategory { XS, S, M, L, XL }
