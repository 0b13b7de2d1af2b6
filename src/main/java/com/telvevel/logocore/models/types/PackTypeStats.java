package com.telvevel.logocore.models.types;

/**
 * How all players did on a pack type: mean and standard deviation of solved logos, the player
 * count, and the breakdown as stored.
 */
public class PackTypeStats {
    private final int tid;
    private final double mean;
    private final double standardDeviation;
    private final int total;
    private final String breakDown;

    public PackTypeStats(int tid, double mean, double standardDeviation, int total, String breakDown) {
        this.tid = tid;
        this.mean = mean;
        this.standardDeviation = standardDeviation;
        this.total = total;
        this.breakDown = breakDown;
    }

    public int getTid() { return tid; }
    public double getMean() { return mean; }
    public double getStandardDeviation() { return standardDeviation; }
    public int getTotal() { return total; }
    public String getBreakDownString() { return breakDown; }
}
