package me.Pelvivex.NetworkManagerBridge.spigot.utils.mojang;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class UUIDFetcher {

    /**
     * Asks Mojang for the UUID of a player name. Returns null for an unknown name and when the
     * lookup fails or times out (1,25 seconds).
     */
    public static UUID getUUID(String name) {
        try {
            HttpsURLConnection con = (HttpsURLConnection) new URL("https://api.mojang.com/users/profiles/minecraft/" + name).openConnection();
            // 1250 ms for connecting and again for reading, so a lookup can take longer than
            // either.
            con.setConnectTimeout(1250);
            con.setReadTimeout(1250);
            // Unknown names are answered without a body (204) or with 404.
            if (con.getResponseCode() != 200)
                return null;
            try (Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
                // The id comes without dashes.
                String id = new JsonParser().parse(reader).getAsJsonObject().get("id").getAsString();
                // Example: 32 hex digits become groups of 8-4-4-4-12 joined by dashes.
                return UUID.fromString(id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
            }
        } catch (Exception ex) {
            // Any failure gives null, the same as an unknown name.
            return null;
        }
    }
}
