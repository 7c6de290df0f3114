/*
 * Keeps the content keys granted by the licence server in an in-memory map by licence id, shared
 * through one lazily created instance; DRMService reads and saves keys within the package, while
 * only deleteTicket is public.
 */
package com.obletec.sdk.drm;

import java.util.HashMap;
import java.util.Map;

/**
 * Content keys (tickets) the licence server granted, by licence id.
 */
public class TicketService {
    private static TicketService mInstance;
    private final Map<String, String> mTickets = new HashMap<String, String>();

    public static synchronized TicketService getInstance() {
        if (mInstance == null) {
            mInstance = new TicketService();
        }
        return mInstance;
    }

    /**
     * Returns null when no key was saved for the id, which makes DRMService ask the server.
     */
    synchronized String getTicket(String certID) {
        return mTickets.get(certID);
    }

    synchronized void saveTicket(String certID, String key) {
        mTickets.put(certID, key);
    }

    public synchronized boolean deleteTicket(String certID) {
        return mTickets.remove(certID) != null;
    }
}
