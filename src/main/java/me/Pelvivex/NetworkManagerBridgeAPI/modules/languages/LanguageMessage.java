/*
 * Read-only message text, keyed by language id and variable.
 */
package me.Pelvivex.NetworkManagerBridgeAPI.modules.languages;

public interface LanguageMessage {

	public Integer getLang_id();
	
	public String getVariable();
	
	public String getMessage();
	
}
