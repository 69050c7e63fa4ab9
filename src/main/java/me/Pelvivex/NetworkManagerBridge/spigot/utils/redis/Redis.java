/*
 * Sets up Redis for the plugin. A JedisPool serves ordinary commands, and a separate dedicated
 * Jedis runs the blocking subscribe with an NMPubSub listener on the "NetworkManager" channel.
 * When the subscribe loop ends for any reason, its finally closes that connection, nulls
 * subscriber and closes the pool. The repeating task started in the constructor calls
 * getConnection, which sees that state, rebuilds the pool and subscribes again. destroy
 * unsubscribes, closes the pool and cancels that task.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.utils.redis;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.exceptions.JedisException;

public class Redis {
	private NetworkManagerBridge networkManagerBridge;

	private String ip;
	private int port;
	private String password;
		
	private String channel;
	/**
	 * Passed to JedisPool as its connection and socket timeout in milliseconds; the dedicated
	 * subscribe connection does not use it.
	 */
	private int timeout = 2000;
	
	private JedisPool pool;
	private JedisPubSub subscriber;
	
	private Jedis jedis;
	
	/**
	 * Public so NMPubSub can clear it. It is set true just before subscribing and cleared by the
	 * subscribe callbacks or on failure.
	 */
	public boolean isSubscribing = false;
	
	private int taskId;
	
    public Redis(NetworkManagerBridge networkManagerBridge, String ip, int port, String password) {
    	this.networkManagerBridge = networkManagerBridge;
    	this.ip = ip;
    	this.port = port;
    	this.password = password;
    	
    	this.channel = "NetworkManager";
    	
    	this.setupPool();
    	this.setupSubscriber();
    	this.subscribeSubscriber();
    	
    	// Periodically borrows and returns a connection. getConnection rebuilds the pool and
    	// subscribes again when they have been closed or cleared.
    	taskId = getNetworkManagerBridge().getScheduler().runRepeating(() -> {
    		// Borrowing a connection is what triggers the rebuild checks; closing it returns it to
    		// the pool.
    		Jedis temp = getConnection();
    		
    		if (temp != null)
    			temp.close();
    	}, 60);
    }
    
    private void setupPool() {
    	GenericObjectPoolConfig config = new GenericObjectPoolConfig();
    	// Each borrowed connection is validated first, so a dead one is not handed out.
    	config.setTestOnBorrow(true);
    	
    	// A null or empty password uses the constructor without authentication.
    	if (this.password != null && !this.password.isEmpty())
    		pool = new JedisPool(config, this.ip, this.port, this.timeout, this.password);
    	else
    		pool = new JedisPool(config, this.ip, this.port, this.timeout);
    }
    
    private void setupSubscriber() {
    	this.subscriber = new NMPubSub(getNetworkManagerBridge(), this);
    }
    
    private void subscribeSubscriber() {
    	try {
        	// A dedicated connection is used because subscribe blocks it for the whole life of the
        	// subscription.
        	jedis = new Jedis(this.ip, this.port);
            
        	if (this.password != null && !this.password.isEmpty())
                jedis.auth(this.password);
        	
        	// The flag is set before the async task starts, so it already reads true while the
        	// subscription is still being opened.
        	this.isSubscribing = true;
        	
        	getNetworkManagerBridge().getScheduler().runAsync(() -> {
        		try {        			
        			// A listener that is still subscribed is unsubscribed and replaced with a
        			// fresh NMPubSub before subscribing again.
        			if (subscriber != null && subscriber.isSubscribed())
        				subscriber.unsubscribe();
        			
        			setupSubscriber();
        			
        			// Blocks this async thread until an unsubscribe or a lost connection ends the
        			// loop.
        			jedis.subscribe(subscriber, this.channel);
        		} catch (JedisConnectionException ex) {
        			this.isSubscribing = false;
        			getNetworkManagerBridge().getLogger().warning("Redis connection failed: " + ex.getMessage());
        		} finally {
        			// Runs on every exit. A null subscriber and a closed pool are the signals that
        			// make the next getConnection subscribe again and rebuild the pool.
        			if (jedis != null)
        				jedis.close();
        			
        			subscriber = null;
        			if (pool != null) 
        				pool.close();
        		}
        	}, false);
    	} catch (JedisException e) {
    		// Also a refused AUTH, such as a wrong password.
    		this.isSubscribing = false;
    		// The same teardown as the subscribe task's finally, so the periodic getConnection
    		// retries later.
    		if (jedis != null)
    			jedis.close();
    		
    		subscriber = null;
    		if (pool != null) 
    			pool.close();
    		
   			getNetworkManagerBridge().getLogger().warning("Could not connect to your Redis server: " + e.getMessage());
    	}    	
    }
    
    public Jedis getConnection() {
    	// A closed pool is destroyed and replaced before any borrow.
    	if (pool == null || pool.isClosed()) {
    		if (pool != null)
    			pool.destroy();
    		getNetworkManagerBridge().getLogger().info("Setting up Redis pool.");
    		this.setupPool();
    	}
    	
    	// A null subscriber means no subscription is running, so a new one is started.
    	if (subscriber == null) {
    		getNetworkManagerBridge().getLogger().info("Setting up Redis subscriber.");
    		this.setupSubscriber();
    		this.subscribeSubscriber();
    	}
    	
    	Jedis jedis = null;
    	try {
    		// Returns null when the server refuses the connection. The pool is then closed, so the
    		// next call rebuilds it. Callers must close a returned Jedis to give it back to the
    		// pool.
    		jedis = pool.getResource();
    	} catch (JedisConnectionException e) {
    		if (pool != null) 
    			pool.close();
    		
    		getNetworkManagerBridge().getLogger().warning("Could not connect to your Redis server: " + e.getMessage());
    	}
    	
    	return jedis;
    }

    public void destroy() {    	
    	// Unsubscribing ends the blocking subscribe, whose finally then also closes the dedicated
    	// connection.
    	if (subscriber != null && subscriber.isSubscribed())
    		subscriber.unsubscribe();
    	
    	if (pool != null)
    		pool.close();
    	
    	getNetworkManagerBridge().getScheduler().stopRepeating(taskId);
    }

    public String getChannel() {
    	return this.channel;
    }
    
    public JedisPool getPool() {
    	return this.pool;
    }

	private NetworkManagerBridge getNetworkManagerBridge() {
		return networkManagerBridge;
	}

}
