/*
 * Compares the plugin's own version with the version string returned by a remote update endpoint,
 * logs the result to the console and records whether an update exists. The current version is read
 * once, in the constructor. Only getNMVersionFromSpigot fills latestVersion and updateAvailable.
 * Until it has run and seen a differing version, the getters report an empty string and false.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

public class UpdateChecker {

  private NetworkManagerBridge networkManagerBridge;

  private String latestVersion = "";
  private String currentversion = "";
  private boolean updateAvailable = false;

  public UpdateChecker(NetworkManagerBridge networkManagerBridge) {
	this.networkManagerBridge = networkManagerBridge;
  	this.currentversion = getNetworkManagerBridge().getDescription().getVersion();
  }

  /**
   * Returns the remote version only when it differs from the current one. It returns null when
   * they match or when the request or read throws. Matching is exact string equality, so any
   * difference, even an older remote version, counts as an update.
   */
  public String getNMVersionFromSpigot() {
	HttpsURLConnection con = null;
  	try {
  		// Timed out after 1,25 second
		con = (HttpsURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=44334").openConnection();
		final int timed_out = 1250;
		// The limit applies to connecting and to reading separately, so one call can take up to
		// about twice that.
		con.setConnectTimeout(timed_out);
		con.setReadTimeout(timed_out);
		String spigotPluginVersion;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
		  // Only the first line of the response is taken as the version.
		  spigotPluginVersion = reader.readLine();
		}
		// An empty response makes readLine return null. equals then throws, which lands in the
		// catch and is logged as a failed check.
		if (spigotPluginVersion.equals(this.currentversion)) {
		  this.getNetworkManagerBridge().msg("console" ,"§c|  §7You're running the latest NetworkManagerBridge Version: " + this.currentversion);
		} else {
		  this.updateAvailable = true;
		  this.latestVersion = spigotPluginVersion;
		  this.getNetworkManagerBridge().msg("console", "§c|  §7There is an new update of NetworkManagerBridge available. " + spigotPluginVersion);
		  this.getNetworkManagerBridge().msg("console", "§c|  §7You're running NetworkManagerBridge Version: " + this.currentversion);
		  return spigotPluginVersion;
		}
	} catch (Exception ex) {
		this.getNetworkManagerBridge().msg("console", "§c|  §7Failed to check for a update on spigot.");
	} finally {
		// Disconnected on every path, also when an update is found or the check fails.
		if (con != null)
		  con.disconnect();
	}
	return null;
  }
  public boolean isUpdateAvailable() {
    return updateAvailable;
  }

  public String getLatestVersion() {
    return latestVersion;
  }

  public String getCurrentversion() {
    return currentversion;
  }

  private NetworkManagerBridge getNetworkManagerBridge() {
	return networkManagerBridge;
  }
}
