/*
 * Holds one player's row fields and answers status questions by scanning the shared caches of
 * tags, punishments and players on each call. These results follow the caches without being stored
 * here. Bans and mutes share getActivePunishment and differ only in the type list passed. The
 * colour and version helpers turn stored values into display text.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.modules.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments.Punishment;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.tags.Tag;

/**
 * One row of nm_players. Bans, mutes, alts and the tag are read from the other caches.
 */
public class NMPlayer implements Player {

    /**
     * Lists every ban kind, including the global and IP variants; getActiveBan matches punishments
     * against this list.
     */
    private static final List<Punishment.Type> banTypes = Arrays.asList(Punishment.Type.BAN, Punishment.Type.GBAN, Punishment.Type.TEMPBAN, Punishment.Type.GTEMPBAN,
            Punishment.Type.IPBAN, Punishment.Type.GIPBAN, Punishment.Type.TEMPIPBAN, Punishment.Type.GTEMPIPBAN);
    /**
     * The mute counterpart of banTypes, used by getActiveMute.
     */
    private static final List<Punishment.Type> muteTypes = Arrays.asList(Punishment.Type.MUTE, Punishment.Type.GMUTE, Punishment.Type.TEMPMUTE, Punishment.Type.GTEMPMUTE,
            Punishment.Type.IPMUTE, Punishment.Type.GIPMUTE, Punishment.Type.TEMPIPMUTE, Punishment.Type.GTEMPIPMUTE);

    private UUID uuid;
    private int version;
    private int language;
    private int playtime;
    /**
     * A value of 0 means no tag, as hasTag checks.
     */
    private int tagid;
    /**
     * Boxed, so it can be null; returnColorCode treats null like offline.
     */
    private Boolean onlineState;
    private String userName;
    private String nickName;
    private String ip;
    private String country;
    private long firstlogin;
    private long lastlogin;
    private long lastlogout;

    /**
     * Only the UUID is set here; the other fields stay 0 or null until their setters run.
     */
    public NMPlayer(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public int getLanguage() {
        return language;
    }

    @Override
    public int getPlaytime() {
        return playtime;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public Boolean getOnlineState() {
        return onlineState;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    /**
     * The name in its colour code, see returnColorCode.
     */
    @Override
    public String getNameColor() {
        // Example: an online player named Steve gives "§aSteve", and an offline one gives
        // "§cSteve".
        return returnColorCode() + getRealName();
    }

    /**
     * Returns the same value as getUserName; the nick name is stored separately.
     */
    @Override
    public String getRealName() {
        return userName;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public long getFirstlogin() {
        return firstlogin;
    }

    @Override
    public long getLastlogin() {
        return lastlogin;
    }

    @Override
    public long getLastlogout() {
        return lastlogout;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public void setLanguage(int language) {
        this.language = language;
    }

    @Override
    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    @Override
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public void setFirstlogin(long firstlogin) {
        this.firstlogin = firstlogin;
    }

    @Override
    public void setLastlogin(long lastlogin) {
        this.lastlogin = lastlogin;
    }

    @Override
    public void setLastlogout(long lastlogout) {
        this.lastlogout = lastlogout;
    }

    @Override
    public void setOnlineState(Boolean onlineState) {
        this.onlineState = onlineState;
    }

    @Override
    public void setTagid(int tagID) {
        this.tagid = tagID;
    }

    /**
     * Tag id 0 means no tag.
     */
    @Override
    public Boolean hasTag() {
        return tagid != 0;
    }

    @Override
    public int getTagId() {
        return tagid;
    }

    /**
     * The tag text of the cached tag with this player's tag id, or "" when there is none.
     */
    @Override
    public String getTag() {
        // Scans every cached tag on each call, and the first tag with a matching id wins.
        for (Tag tag : NetworkManagerBridge.getInstance().getCacheManager().getCachedTags().getTags()) {
            if (tag.getId() == tagid)
                return tag.getTag();
        }
        return "";
    }

    @Override
    public boolean isBanned() {
        // This check and isMuted each scan the whole punishment cache on every call.
        return getActiveBan() != null;
    }

    @Override
    public boolean isMuted() {
        return getActiveMute() != null;
    }

    @Override
    public Punishment getActiveBan() {
        return getActivePunishment(banTypes);
    }

    @Override
    public Punishment getActiveMute() {
        return getActivePunishment(muteTypes);
    }

    /**
     * The first cached punishment of this player with one of the types that is active and has not
     * ended (end 0 never ends).
     */
    private Punishment getActivePunishment(List<Punishment.Type> types) {
        // end is compared with currentTimeMillis, so it is in epoch milliseconds. A punishment
        // whose end is 1000 ms ahead counts; once that time passes it no longer does, even while
        // still flagged active.
        for (Punishment punishment : NetworkManagerBridge.getInstance().getCacheManager().getCachedPunishments().getPunishments()) {
            if (punishment.getUuid().equals(uuid) && types.contains(punishment.getType()) && punishment.isActive()
                    && (punishment.getEnd() == 0 || punishment.getEnd() > System.currentTimeMillis()))
                return punishment;
        }
        return null;
    }

    /**
     * The names of the other cached players with the same IP.
     */
    @Override
    public List<String> getAlts() {
        List<String> alts = new ArrayList<>();
        // A player with no IP has no alts. The player's own row is skipped by UUID, and IPs must
        // match as exact text.
        for (Player player : NetworkManagerBridge.getInstance().getCacheManager().getCachedPlayer().getPlayers()) {
            if (ip != null && ip.equals(player.getIp()) && !player.getUuid().equals(uuid))
                alts.add(player.getRealName());
        }
        return alts;
    }

    /**
     * The game version of a protocol number, "Unknown" for a number not listed.
     */
    @Override
    public String getParsedVersion(int version) {
        // Takes the number as a parameter instead of reading the version field. For example, 47
        // gives "1.8.x" and 339 gives "Unknown".
        switch (version) {
            case 340: return "1.12.2";
            case 338: return "1.12.1";
            case 335: return "1.12";
            case 316: return "1.11.2";
            case 315: return "1.11";
            case 210: return "1.10.x";
            case 110: return "1.9.4";
            case 109: return "1.9.2";
            case 108: return "1.9.1";
            case 107: return "1.9";
            case 47: return "1.8.x";
            case 5: return "1.7.10";
            case 4: return "1.7.5";
            default: return "Unknown";
        }
    }

    /**
     * Green while online, red otherwise.
     */
    @Override
    public String returnColorCode() {
        // Boolean.TRUE.equals avoids unboxing a null state.
        return Boolean.TRUE.equals(onlineState) ? "§a" : "§c";
    }
}
