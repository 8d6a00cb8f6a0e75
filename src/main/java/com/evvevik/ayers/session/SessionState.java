/*
 * Holds one session's values as plain get/set fields: charset, account number, client name,
 * session key, trading password, PIN code, token and a connected flag. getInstance builds a shared
 * instance on its first call and returns that same object afterwards, while the public constructor
 * can still make separate ones. Every new instance starts with charset "big5", the connected flag
 * false and all other fields null.
 */
package com.evvevik.ayers.session;

/**
 * Stores current session information such as token, account number, and client name.
 */
public final class SessionState {
    /**
     * Set only by getInstance when still null; nothing in this class clears it, so the first
     * instance lasts as long as the class does.
     */
    private static SessionState instance;

    private String charset;
    private String accountNumber;
    private String clientName;
    private String sessionKey;
    private String tradingPassword;
    private String pinCode;
    private boolean connected;
    private String token;

    public SessionState() {
        this.charset = "big5";
        this.accountNumber = null;
        this.clientName = null;
        this.sessionKey = null;
        this.tradingPassword = null;
        this.pinCode = null;
        this.connected = false;
        this.token = null;
    }

    public static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    /**
     * setConnected only records the flag; nothing here opens or closes a connection.
     */
    public final void setConnected(boolean connected) { this.connected = connected; }
    public final boolean isConnected() { return connected; }
    public final void setToken(String token) { this.token = token; }
    public final String getToken() { return token; }
    public final String getClientName() { return clientName; }
    public final void setClientName(String clientName) { this.clientName = clientName; }
    public final String getAccountNumber() { return accountNumber; }
    public final void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public final String getCharset() { return charset; }
    public final void setCharset(String charset) { this.charset = charset; }
    public final String getSessionKey() { return sessionKey; }
    public final void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public final String getTradingPassword() { return tradingPassword; }
    public final void setTradingPassword(String tradingPassword) { this.tradingPassword = tradingPassword; }
    public final String getPinCode() { return pinCode; }
    public final void setPinCode(String pinCode) { this.pinCode = pinCode; }
}
