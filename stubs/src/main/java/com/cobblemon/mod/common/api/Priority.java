// Stand-in for Cobblemon's Priority (event subscription order); the game here is a stand-in.
package com.cobblemon.mod.common.api;

public enum Priority { NORMAL, LOWEST }
