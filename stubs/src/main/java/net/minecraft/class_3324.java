// Stand-in for Minecraft's class_3324 (PlayerManager); instances are PlayerList.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public abstract class class_3324 {
    private final Map<UUID, class_3222> players = Collections.synchronizedMap(new LinkedHashMap<>());

    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }

    // Driver hooks.
    public void standinAdd(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    public class_3222 standinRemove(UUID uuid) {
        return players.remove(uuid);
    }
}
