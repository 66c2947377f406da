/*
 * Supplies the server base, ending in a slash, from the recharge.server property or a fixed local
 * fallback.
 */
package com.torvivel.javaclient.rechargenew;

public class link {

    // base address of the retailer's server; the "recharge.server" setting points it elsewhere
    public String getlink() {
        return System.getProperty("recharge.server", "http://localhost:8080/");
    }
}
