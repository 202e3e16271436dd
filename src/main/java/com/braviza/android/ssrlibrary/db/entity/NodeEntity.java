/*
 * Room entity for one row of the nodes table: each private field maps to the column named in its
 * annotation, and Room reads and fills those fields through the getters and setters below. Fields
 * with initializers give every newly built instance its defaults before any setter runs. A row
 * loaded from the database gets every field overwritten with the stored column values.
 * DateConverter handles the one Date field, which SQLite cannot store directly.
 */
package com.braviza.android.ssrlibrary.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import com.braviza.android.ssrlibrary.db.converter.DateConverter;

import java.util.Date;

/**
 * One engine profile, a row of the nodes table (schema in SSRDatabase_Impl). The app keeps its
 * selected line in node 0; fields it does not set keep the engine's defaults below.
 */
@Entity(tableName = "nodes")
@TypeConverters(DateConverter.class)
public class NodeEntity {

    /**
     * The primary key has no autoGenerate, so the caller must assign it before inserting, and two
     * rows can never share a uid.
     */
    @PrimaryKey
    @ColumnInfo(name = "uid")
    private int uid;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "host")
    private String host;

    /**
     * The default of 1080 applies only to instances built in code; Room replaces it with the
     * stored value when it loads a row.
     */
    @ColumnInfo(name = "local_port")
    private int localPort = 1080;

    /**
     * No initializer, so remotePort stays 0 until a setter or a loaded row fills it.
     */
    @ColumnInfo(name = "remote_port")
    private int remotePort;

    @ColumnInfo(name = "password")
    private String password;

    @ColumnInfo(name = "protocol")
    private String protocol;

    @ColumnInfo(name = "protocol_param")
    private String protocolParam;

    @ColumnInfo(name = "obfs")
    private String obfs;

    @ColumnInfo(name = "obfs_param")
    private String obfsParam;

    @ColumnInfo(name = "method")
    private String method;

    /**
     * A new profile routes "all" unless the caller sets another value.
     */
    @ColumnInfo(name = "route")
    private String route = "all";

    /**
     * The boolean flags have no initializers, so proxyApps, bypass, udpDns and ipv6 all start
     * false.
     */
    @ColumnInfo(name = "proxy_apps")
    private boolean proxyApps;

    @ColumnInfo(name = "bypass")
    private boolean bypass;

    @ColumnInfo(name = "udp_dns")
    private boolean udpDns;

    @ColumnInfo(name = "url_group")
    private String urlGroup;

    /**
     * Address and port are kept together in one string, split by the colon, and this string is the
     * default for new profiles.
     */
    @ColumnInfo(name = "dns")
    private String dns = "8.8.8.8:53";

    /**
     * A second host:port default, held in its own column apart from dns.
     */
    @ColumnInfo(name = "china_dns")
    private String chinaDns = "114.114.114.114:53";

    @ColumnInfo(name = "ipv6")
    private boolean ipv6;

    @ColumnInfo(name = "individual")
    private String individual;

    /**
     * tx, rx and elapsed start at 0 and are longs, so totals above 2,147,483,647 still fit without
     * wrapping.
     */
    @ColumnInfo(name = "tx")
    private long tx;

    @ColumnInfo(name = "rx")
    private long rx;

    @ColumnInfo(name = "elapsed")
    private long elapsed;

    /**
     * Each new instance gets its own Date set to the moment it was built; a loaded row replaces it
     * with the stored value.
     */
    @ColumnInfo(name = "date")
    private Date date = new Date();

    /**
     * Starts at 0, so profiles that never set userOrder all share the same value.
     */
    @ColumnInfo(name = "user_order")
    private long userOrder;

    public int getUid() {
        return uid;
    }

    /**
     * Room's update matches rows by primary key, so changing uid on a loaded entity makes a later
     * update aim at a different row.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocolParam() {
        return protocolParam;
    }

    public void setProtocolParam(String protocolParam) {
        this.protocolParam = protocolParam;
    }

    public String getObfs() {
        return obfs;
    }

    public void setObfs(String obfs) {
        this.obfs = obfs;
    }

    public String getObfsParam() {
        return obfsParam;
    }

    public void setObfsParam(String obfsParam) {
        this.obfsParam = obfsParam;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public boolean isProxyApps() {
        return proxyApps;
    }

    public void setProxyApps(boolean proxyApps) {
        this.proxyApps = proxyApps;
    }

    public boolean isBypass() {
        return bypass;
    }

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    public boolean isUdpDns() {
        return udpDns;
    }

    public void setUdpDns(boolean udpDns) {
        this.udpDns = udpDns;
    }

    public String getUrlGroup() {
        return urlGroup;
    }

    public void setUrlGroup(String urlGroup) {
        this.urlGroup = urlGroup;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getChinaDns() {
        return chinaDns;
    }

    public void setChinaDns(String chinaDns) {
        this.chinaDns = chinaDns;
    }

    public boolean isIpv6() {
        return ipv6;
    }

    public void setIpv6(boolean ipv6) {
        this.ipv6 = ipv6;
    }

    public String getIndividual() {
        return individual;
    }

    public void setIndividual(String individual) {
        this.individual = individual;
    }

    public long getTx() {
        return tx;
    }

    public void setTx(long tx) {
        this.tx = tx;
    }

    public long getRx() {
        return rx;
    }

    public void setRx(long rx) {
        this.rx = rx;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The passed reference is stored without a copy, so later changes to that Date object show
     * through this entity.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public long getUserOrder() {
        return userOrder;
    }

    public void setUserOrder(long userOrder) {
        this.userOrder = userOrder;
    }
}
