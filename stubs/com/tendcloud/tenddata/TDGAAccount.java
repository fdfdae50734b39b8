/*
 * Replacement for the TalkingData account: it reports the account and each change to it.
 */
package com.tendcloud.tenddata;

/**
 * Calls only append to TalkingDataGA.events, unlike the TalkingData SDK, which reports to its
 * service.
 */
public class TDGAAccount {
    public enum AccountType {
        ANONYMOUS, TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7
    }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.report("account " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.report("server " + accountId + " " + gameServer);
    }

    public void setAccountType(AccountType accountType) {
        TalkingDataGA.report("type " + accountId + " " + accountType);
    }

    public void setLevel(int level) {
        TalkingDataGA.report("level " + accountId + " " + level);
    }
}
