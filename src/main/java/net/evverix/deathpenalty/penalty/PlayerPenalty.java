package net.evverix.deathpenalty.penalty;

import net.minecraft.nbt.CompoundTag;

public class PlayerPenalty {

    private int penaltyIndex;
    private boolean battlemode;
    private final int MIN_PENALTY_INDEX = 0;
    /**
     * Index 22 gives the largest ban, 17711 minutes, which is what the table below lists.
     */
    private final int MAX_PENALTY_INDEX = 22;

    // this is for penalty reduction (time-based)
    private float decay = 0f; // once this exceeds 1.0f, the penalty index is reduced by 1
    private long lastDecayCheck = -1;
    private float decayRate = 0f; // decay gained per hour

    /*
    penalty index values:
    1 - 1 minute
    2 - 1 minute
    3 - 2 minutes
    4 - 3 minutes
    5 - 5 minutes
    6 - 8 minutes
    7 - 13 minutes
    8 - 21 minutes
    9 - 34 minutes
    10 - 55 minutes
    11 - 1 hour 29 minutes
    12 - 2 hours 24 minutes
    13 - 3 hours 53 minutes
    14 - 6 hours 17 minutes
    15 - 10 hours 10 minutes
    16 - 16 hours 27 minutes
    17 - 1 day 2 hours 37 minutes
    18 - 1 day 19 hours 4 minutes
    19 - 2 days 21 hours 41 minutes
    20 - 4 days 16 hours 45 minutes
    21 - 7 days 14 hours 26 minutes
    22 - 12 days 7 hours 11 minutes
    */

    public PlayerPenalty() {
        this.lastDecayCheck = -1;
    }

    public boolean getBattlemode() {
        return battlemode;
    }

    public int getPenaltyIndex() {
        return penaltyIndex;
    }

    public int getPenalty() {

        int previous = 0;
        int current = 0;
        int sum = 0;

        // Builds a Fibonacci sequence starting 1, 1, 2, 3; index 0 returns 0, meaning no ban.
        for (int i = 0; i < penaltyIndex; i++) {
            sum = previous + current;
            // The first step would give 0, so it is forced to 1 to seed the sequence.
            if (sum <= 0) sum = 1;

            previous = current;
            current = sum;
        }

        return current;
    }

    public long getLastDecayCheck() { return lastDecayCheck; }

    public float getDecayRate() { return decayRate; }

    public float getDecay() { return decay; }

    public void setBattlemode(boolean battlemode) {
        this.battlemode = battlemode;
    }

    public void setPenaltyIndex(int penaltyIndex) {
        // Clamps to the range 0 to 22; this bound is applied here but not when loading saved NBT
        // data.
        this.penaltyIndex = Math.min(MAX_PENALTY_INDEX, Math.max(MIN_PENALTY_INDEX, penaltyIndex));
    }

    public void setLastDecayCheck(long newDecayCheckTime) { lastDecayCheck = newDecayCheckTime; }

    public void setDecayRate(float newRate) { decayRate = newRate; }

    public void setDecay(float newDecay) { this.decay = newDecay; }

    public void incrementPenaltyIndex() {
        this.penaltyIndex = Math.min(this.penaltyIndex + 1, MAX_PENALTY_INDEX);
    }

    public void decrementPenaltyIndex() {
        this.penaltyIndex = Math.max(this.penaltyIndex - 1, MIN_PENALTY_INDEX);
    }

    /**
     * Copies every field, including the decay clock, so decay keeps progressing across the copy.
     */
    public void copyFrom(PlayerPenalty source) {

        this.penaltyIndex = source.penaltyIndex;
        this.battlemode = source.battlemode;
        this.decay = source.decay;
        this.decayRate = source.decayRate;
        this.lastDecayCheck = source.lastDecayCheck;

    }

    public void saveNBTData(CompoundTag nbt) {

        nbt.m_128405_("penaltyIndex", penaltyIndex);
        nbt.m_128379_("battlemode", battlemode);
        nbt.m_128350_("penaltyDecay", decay);
        nbt.m_128350_("penaltyDecayRate", decayRate);
        nbt.m_128356_("penaltyDecayLastCheckTime", lastDecayCheck);

    }

    public void loadNBTData(CompoundTag nbt) {

        penaltyIndex = nbt.m_128451_("penaltyIndex");
        battlemode = nbt.m_128471_("battlemode");
        decay = nbt.m_128457_("penaltyDecay");
        decayRate = nbt.m_128457_("penaltyDecayRate");
        // A missing key reads as 0, which the decay check treats like the -1 of a new player.
        lastDecayCheck = nbt.m_128454_("penaltyDecayLastCheckTime");

    }



}
