/*
 * Contract for a support ticket whose fields mostly use boxed types. Only the active flag has a
 * setter, and the nested Priority enum holds the priority levels.
 */
package me.Pelvivex.NetworkManagerBridgeAPI.modules.tickets;

import java.util.UUID;

public interface Ticket 
{
	public Integer getId();
	
	public UUID getCreator();
	
	public String getTitle();
	
	public String getMessage();
	
	public Long getCreation();
	
	/**
	 * Returns a boxed Integer, not the Priority enum below.
	 */
	public Integer getPriority();
	
	public String getLast_answer();
	
	public Long getLast_update();
	
	public String getAssigned_from();
	
	public String getAssigned_to();
	
	public Long getAssigned_on();
	
	public String getClosed_by();
	
	public Long getClosed_on();
	
	public Boolean isActive();
	
	public void setActive(Boolean active);
	
	/**
	 * Each constant pairs a numeric level, from 0 for NOPRIORTY up to 3 for HIGH, with a display
	 * name.
	 */
	public enum Priority
	{
		NOPRIORTY(0, "No Priority"), LOW(1, "Low"), MEDIUM(2, "Medium"), HIGH(3, "High");		
	
		private int priority;
		private String priorityname;
		private Priority(int priority, String priorityname)
		{
			this.priority = priority;
			this.priorityname = priorityname;
		}
		public int getPriority()
		{
			return this.priority;
		}
		public String getPriorityname()
		{
			return this.priorityname;
		}
	}
}
