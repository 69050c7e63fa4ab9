package me.Pelvivex.NetworkManagerBridgeAPI.cache.modules;

import java.util.ArrayList;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.tickets.Ticket;

/**
 * Network Manager Cached Tickets Manager allows for getting instances of {@link Ticket}.
 *
 * @see Ticket
 */
public interface CachedTickets {

    ArrayList<Ticket> getTickets();

    Ticket getTicket(Integer id);

    /**
     * Converts an int rank number into a Ticket.Priority value.
     */
    Ticket.Priority getPriority(int rankNumber);
}
