package com.ixtavan.live.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The DNS servers of the active network, for the start's connectivity report.
 */
public class DnsServersDetector {

    private final Context context;

    public DnsServersDetector(Context context) {
        this.context = context;
    }

    /**
     * Never empty: without a network, or one that names no server, it holds "N/A".
     */
    public String[] getServers() {
        List<String> servers = new ArrayList<>();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
        if (properties != null) {
            for (InetAddress address : properties.getDnsServers()) {
                servers.add(address.getHostAddress());
            }
        }
        if (servers.isEmpty()) {
            servers.add("N/A");
        }
        return servers.toArray(new String[0]);
    }
}
