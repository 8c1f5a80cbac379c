/*
 * Resolves host names for OkHttp through a chain: a fresh entry in a process-wide cache, a literal
 * IP address, the system resolver, then direct A-record queries to each fallback DNS server in
 * turn. Only the direct queries fill the cache, with an expiry from the record TTLs capped at five
 * minutes. When every source fails, a cached entry less than one hour past expiry is still
 * returned. prefetch runs the same direct queries on background threads only to fill the cache.
 */
package com.ny.data;

import com.google.common.net.InetAddresses;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

public final class DnsResolver implements Dns {
    /**
     * Addresses from one direct query and the wall-clock millisecond after which lookup stops
     * treating them as fresh.
     */
    public static final class CacheEntry {
        public final List<InetAddress> addresses;
        public final long expiresAtMillis;

        public CacheEntry(ArrayList<InetAddress> addresses, long expireTime) {
            this.addresses = addresses;
            expiresAtMillis = expireTime;
        }
    }

    public final FallbackDnsServers fallbackServers = new FallbackDnsServers();
    /**
     * Static, so all resolver instances and prefetch threads share it; only queryServer writes it,
     * keyed by the queried domain.
     */
    public static final ConcurrentHashMap<String, CacheEntry>
        cache = new ConcurrentHashMap<>();

    public static final long shortTtlMillis = TimeUnit.MINUTES.toMillis(1);
    public static final long midTtlMillis = TimeUnit.MINUTES.toMillis(5);
    public static final long longTtlMillis = TimeUnit.MINUTES.toMillis(15);


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        CacheEntry cached = cache.get(hostname);
        // Fresh means now is at or before the expiry; a fresh hit skips every other source,
        // including the system resolver.
        if (cached != null && System.currentTimeMillis() <= cached.expiresAtMillis) {
            return cached.addresses;
        }
        if (hostname != null && !hostname.isEmpty()) {
            // A literal IPv4 or IPv6 address is returned without any DNS query and is not cached;
            // a failure here falls through to the system resolver.
            if (InetAddresses.isInetAddress(hostname)) {
                ArrayList<InetAddress> ipAddresses = new ArrayList<>();
                try {
                    ipAddresses.add(InetAddress.getByName(hostname));
                    return ipAddresses;
                } catch (UnknownHostException e) {
                    // fall through
                }
            }
        }

        try {
            // System results are returned without caching; only a failure moves on to the fallback
            // servers.
            return Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException ignored) {
        }

        // Servers are tried in list order; an IOException moves on to the next one.
        for (String dnsServer : fallbackServers) {
            try {
                ArrayList<InetAddress> addresses = queryServer(hostname, dnsServer);
                if (!addresses.isEmpty()) {
                    return addresses;
                }
            } catch (IOException ignored) {
            }
        }

        // Read again because other threads can write the shared cache meanwhile; e.g. an entry
        // that expired 59 minutes ago is returned, one 61 minutes stale is not.
        cached = cache.get(hostname);
        if (cached != null && System.currentTimeMillis() > cached.expiresAtMillis) {
            // expired but still usable (stale)
            if (System.currentTimeMillis() - cached.expiresAtMillis <
                TimeUnit.HOURS.toMillis(1)) {
                return cached.addresses;
            }
        }

        throw new UnknownHostException("Unable to resolve host: " +
                                           hostname + ", finally!");
    }

    /**
     * Sends one A query with a five second timeout to the given server and caches every A record
     * address under the domain. A failed lookup, an answer without A records or any other
     * exception comes back as an IOException wrapping the cause.
     */
    public static ArrayList<InetAddress> queryServer(String domain, String dnsServer)
        throws IOException {

        ArrayList<InetAddress> addresses = new ArrayList<>();
        try {
            SimpleResolver resolver = new SimpleResolver(dnsServer);
            resolver.setTimeout(Duration.ofSeconds(5));

            Lookup lookup = new Lookup(domain, Type.A);
            lookup.setResolver(resolver);

            lookup.run();

            if (lookup.getResult() != Lookup.SUCCESSFUL) {
                throw new UnknownHostException("DNS lookup failed: " + lookup.getErrorString());
            }

            // Starts at Long.MAX_VALUE, which also serves as the "no positive TTL seen" marker.
            long minTtl = Long.MAX_VALUE;
            Record[] records = lookup.getAnswers();

            for (Record record : records) {
                if (record instanceof ARecord) {
                    ARecord aRecord = (ARecord) record;
                    addresses.add(aRecord.getAddress());

                    // Keeps the smallest positive TTL, in seconds; records with TTL zero do not
                    // shorten the cache lifetime.
                    if (aRecord.getTTL() > 0) {
                        minTtl = Math.min(minTtl, aRecord.getTTL());
                    }
                }
            }

            // With no positive TTL the entry gets 60 s.
            if (minTtl == Long.MAX_VALUE) {
                minTtl = shortTtlMillis / 1000;
            }

            if (addresses.isEmpty()) {
                throw new UnknownHostException("No addresses found for " + domain);
            }

            // Cache lifetime is min(TTL, 300 s). Examples: TTL 120 gives 120 s, TTL 600 gives 300
            // s, TTL 3600 gives 300 s.
            long cacheExpiry = System.currentTimeMillis() + (Math.min(minTtl,
                                                                      midTtlMillis / 1000) * 1000);
            if (!addresses.isEmpty()) {
                cache.put(domain, new CacheEntry(addresses, cacheExpiry));
            }
            return addresses;
        } catch (Exception e) {
            throw new IOException("DNS lookup failed: " + e.getMessage(), e);
        }
    }

    /**
     * Returns at once; each domain gets its own thread that is never joined, so duplicate domains
     * cause duplicate queries.
     */
    public void prefetch(ArrayList<String> domains) {
        if (domains.isEmpty()) return;

        for (String domain : domains) {
            Thread thread = new Thread(() -> preResolve(domain));
            thread.start();
        }
    }

    /**
     * 预解析域名，尝试解析但不返回结果
     * 仅作为预热步骤确保后续 lookup 更快
     */
    private void preResolve(String domain) {
        try {
            // The first server that answers has already stored its result in the shared cache
            // through queryServer.
            for (String dnsServer : fallbackServers) {
                try {
                    ArrayList<InetAddress> addresses = queryServer(domain, dnsServer);
                    if (!addresses.isEmpty()) {
                        // 成功解析后直接退出
                        return;
                    }
                } catch (IOException ignored) {
                    // 继续尝试下一个服务器
                }
            }
        } catch (Exception e) {
            // 忽略所有异常，这只是预热操作
        }
    }
}
