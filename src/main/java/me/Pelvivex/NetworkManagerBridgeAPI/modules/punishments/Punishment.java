package me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments;

import java.util.UUID;

/**
 * 
 * Interface for punishment specific objects
 * 
 * @see Punishment#getId() <p>
 * @see Punishment#getType() <p>
 * @see Punishment#getUuid() <p>
 * @see Punishment#getPunisher() <p>
 * @see Punishment#getUnbanner() <p>
 * @see Punishment#getTime() <p>
 * @see Punishment#getEnd() <p>
 * @see Punishment#getIp() <p>
 * @see Punishment#getServer() <p>
 * @see Punishment#getReason() <p>
 * @see Punishment#isActive() <p>
 * @see #punish() <p>
 * @see #unban(UUID unbannerUUID) <p>
 */

public interface Punishment {

	public void punish();
	
	public void unban(UUID uuid);
	
	public int getId();
	
	public Type getType();
	
	public UUID getUuid();
	
	public UUID getPunisher();
	
	public UUID getUnbanner();
	
	public long getTime();
	
	public long getEnd();
	
	public String getIp();
	
	public String getServer();
	
	public String getReason();
	
	public boolean isActive();
	
	/**
	 * Each id is set in its constructor, so reordering constants keeps ids unchanged; today they
	 * equal ordinal plus one, from BAN 1 to NOTE 21.
	 */
	public enum Type{
		/**
		 * Every G-prefixed constant takes the id right after its unprefixed form, e.g. BAN 1 and
		 * GBAN 2.
		 */
		BAN(1), GBAN(2), TEMPBAN(3), GTEMPBAN(4), IPBAN(5), GIPBAN(6), TEMPIPBAN(7), GTEMPIPBAN(8),
		MUTE(9), GMUTE(10), TEMPMUTE(11), GTEMPMUTE(12), IPMUTE(13), GIPMUTE(14), TEMPIPMUTE(15), GTEMPIPMUTE(16),
		KICK(17), GKICK(18),
		WARN(19),
		REPORT(20),
		NOTE(21);
	
		private int id;
		private Type(int id) {this.id = id;}
		public int getId() {return id;}
		}
	
}
