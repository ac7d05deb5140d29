/*
 * Mutable holder for a game role's server, identity and progress values, filled through setters.
 * Text fields start null and the three numeric fields start at 0 until set. No setter checks its
 * input.
 */
package com.daldara.game.sdk.data.bean;

/**
 * 游戏角色信息（上报角色时使用）
 */
public class GameRoleInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level, fighting capacity and reincarnation are text, so a value such as "12" is kept exactly
     * as the game passes it, with no range check.
     */
    private String roleLevel;
    private String fightingCapacity;
    private String partyName;
    private String reincarnation;
    /**
     * A long, so balances above 2147483647 fit.
     */
    private long balance;
    /**
     * Stored as given; nothing here checks which values are allowed.
     */
    private int uploadType;
    /**
     * 0 until setRoleVip runs.
     */
    private int roleVip;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getFightingCapacity() {
        return fightingCapacity;
    }

    public void setFightingCapacity(String fightingCapacity) {
        this.fightingCapacity = fightingCapacity;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getReincarnation() {
        return reincarnation;
    }

    public void setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public int getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }
}
