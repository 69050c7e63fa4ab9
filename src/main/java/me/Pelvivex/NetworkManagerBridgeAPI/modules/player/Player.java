/*
 * Contract for a network player's record. It holds mutable profile fields such as version,
 * language, playtime, names, address and login times. It also offers read-only queries for tag,
 * ban and mute state and for alternate account names.
 */
package me.Pelvivex.NetworkManagerBridgeAPI.modules.player;

import java.util.List;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments.Punishment;

public interface Player {
	
	public int getVersion();
	
	public int getLanguage();
	
	public int getPlaytime();
	
	public UUID getUuid();
	
	/**
	 * Returns a boxed Boolean, unlike the primitive results of isBanned and isMuted.
	 */
	public Boolean getOnlineState();
	
	public String getUserName();
	
	public String getNameColor();
	
	public String getRealName();
	
	public String getNickName();
	
	public String getIp();
	
	public String getCountry();
	
	public long getFirstlogin();
	
	public long getLastlogin();
	
	public long getLastlogout();
	
	public void setVersion(int version);
	
	public void setLanguage(int language);
	
	public void setPlaytime(int playtime);
	
	public void setUuid(UUID uuid);
	
	public void setUserName(String userName);
	
	public void setNickName(String nickName);
	
	public void setIp(String ip);
	
	public void setCountry(String country);
	
	public void setFirstlogin(long firstlogin);
	
	public void setLastlogin(long lastlogin);
	
	public void setLastlogout(long lastlogout);
	
	public void setOnlineState(Boolean onlineState);
	
	/**
	 * The setter is spelled setTagid while the getter is getTagId, and implementations must match
	 * both names exactly.
	 */
	public void setTagid(int tagID);
	
	public Boolean hasTag();
	
	public int getTagId();
	
	public String getTag();
	
	public boolean isBanned();

	public boolean isMuted();
	
	public Punishment getActiveBan();
	
	public Punishment getActiveMute();
	
	public List<String> getAlts();
	
	/**
	 * Takes the version as an argument instead of reading getVersion.
	 */
	public String getParsedVersion(int version);
	
	public String returnColorCode();	

}
