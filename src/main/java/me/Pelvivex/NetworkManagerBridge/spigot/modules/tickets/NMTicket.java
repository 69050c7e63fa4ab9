/*
 * Holds one ticket as plain fields filled by a single constructor: creator, title, message,
 * priority, the last answer and update, assignment and closing details, and an active flag. Only
 * active has a setter, and it changes the value in memory alone; every other field keeps its
 * constructed value. All numeric and flag fields are boxed, so any of them may be null.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.modules.tickets;

import java.util.UUID;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.tickets.Ticket;

public class NMTicket implements Ticket {

    private Integer id;
    private Integer priority;
    private UUID creator;
    private String title;
    private String message;
    private String last_answer;
    private String assigned_from;
    private String assigned_to;
    private String closed_by;
    private Long creation;
    private Long last_update;
    private Long assigned_on;
    private Long closed_on;
    private Boolean active;

    /**
     * Parameters come in a different order from the fields: created goes into creation, and
     * priority follows it. Nothing is checked, so any argument may be null.
     */
    public NMTicket(Integer id, UUID creator, String title, String message, Long created, Integer priority, String last_answer, Long last_update, String assigned_from, String assigned_to, Long assigned_on, String closed_by, Long closed_on, Boolean active) {
        this.id = id;
        this.creator = creator;
        this.title = title;
        this.message = message;
        this.creation = created;
        this.priority = priority;
        this.last_answer = last_answer;
        this.last_update = last_update;
        this.assigned_from = assigned_from;
        this.assigned_to = assigned_to;
        this.assigned_on = assigned_on;
        this.closed_by = closed_by;
        this.closed_on = closed_on;
        this.active = active;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public UUID getCreator() {
        return creator;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Long getCreation() {
        return creation;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public String getLast_answer() {
        return last_answer;
    }

    @Override
    public Long getLast_update() {
        return last_update;
    }

    @Override
    public String getAssigned_from() {
        return assigned_from;
    }

    @Override
    public String getAssigned_to() {
        return assigned_to;
    }

    @Override
    public Long getAssigned_on() {
        return assigned_on;
    }

    @Override
    public String getClosed_by() {
        return closed_by;
    }

    @Override
    public Long getClosed_on() {
        return closed_on;
    }

    /**
     * Returns the boxed Boolean; a caller that unboxes it to boolean gets a NullPointerException
     * when the ticket was built with null.
     */
    @Override
    public Boolean isActive() {
        return active;
    }

    /**
     * Not persisted here; the change is visible only through this object.
     */
    @Override
    public void setActive(Boolean active) {
        this.active = active;
    }
}
