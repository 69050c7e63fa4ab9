/*
 * Read-only contract for a language: its numeric id and its name.
 */
package me.Pelvivex.NetworkManagerBridgeAPI.modules.languages;

public interface Language
{
	
	public Integer getLang_id();
	
	public String getName();
	
}
