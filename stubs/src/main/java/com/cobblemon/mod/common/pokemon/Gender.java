// Stand-in for Cobblemon's Gender; the game here is a stand-in.
package com.cobblemon.mod.common.pokemon;

public enum Gender { MALE, FEMALE, GENDERLESS }
