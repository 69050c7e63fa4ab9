/*
 * Contract for a tag record: a read-only Integer id plus settable name, tag text, description and
 * server.
 */
package me.Pelvivex.NetworkManagerBridgeAPI.modules.tags;

public interface Tag {
	
	public Integer getId();
	
	public String getName();

	public String getTag();

	public String getDescription();

	public String getServer();
	
	public void setName(String name);

	public void setTag(String tag);

	public void setDescription(String description);

	public void setServer(String server);

}
