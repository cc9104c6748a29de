// Stand-in for Cobblemon's ClientInstancedPlayerData (player data synced to the client); the game here is a stand-in.
package com.cobblemon.mod.common.api.storage.player.client;

public interface ClientInstancedPlayerData {}
