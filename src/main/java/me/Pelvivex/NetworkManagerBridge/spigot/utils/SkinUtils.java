/*
 * Fetches a player's skin texture value and signature from the public session server and keeps
 * each successful result in a static map keyed by UUID. getSkinTexture always makes the network
 * request; the map is only written there and handed out by the getter.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class SkinUtils {

    /**
     * Static and shared by all callers with no locking; a later fetch for the same UUID replaces
     * the entry.
     */
    private static HashMap<UUID, String[]> cachedSkinTextures = new HashMap<>();

    public static String[] getSkinTexture(UUID uuid) {
        try {
            // The UUID without dashes, so 32 hex digits; unsigned=false asks for the signature
            // read below.
            URL url = new URL("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid.toString().replace("-", "") + "?unsigned=false");
            JsonObject textureProperty;
            // Closed on every path, also when the response cannot be parsed.
            try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
                JsonElement json = new JsonParser().parse(reader);

                if (json == null) {
                    return null;
                }

                // Uses the first entry of properties; a missing key or empty array throws an
                // unchecked exception, which the IOException catch does not catch.
                textureProperty = json.getAsJsonObject().get("properties").getAsJsonArray().get(0).getAsJsonObject();
            }

            String texture = textureProperty.get("value").getAsString();
            String signature = textureProperty.get("signature").getAsString();

            String[] result = new String[] { texture, signature };
            cachedSkinTextures.put(uuid, result);

            return result;
        } catch(IOException ex) {
            System.err.println("Could not get skin data from session servers!");
            ex.printStackTrace();
            // Network failures return null and leave the map unchanged.
            return null;
        }
    }

    public static HashMap<UUID, String[]> getCachedSkinTextures() {
        return cachedSkinTextures;
    }

}
