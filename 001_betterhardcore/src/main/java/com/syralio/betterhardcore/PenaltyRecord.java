package com.syralio.betterhardcore;

/** Penalty entry for one player, stored as JSON through Gson. */
final class PenaltyRecord {
    long unlockAtMillis;
    int x;
    int y;
    int z;

    PenaltyRecord(long unlockAtMillis, int x, int y, int z) {
        this.unlockAtMillis = unlockAtMillis;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
