/*
 * Identifies a pair of int ids and carries an adjustable long range that defaults to 0 through
 * Long.MAX_VALUE. Equality and hashing use only the two ids, so keys with different ranges compare
 * equal.
 */
package io.topstory.news.subscription.data;

public final class PairKey {
    int firstId;
    int secondId;
    long rangeStart;
    long rangeEnd;

    long packedKey;

    public PairKey(int firstId, int secondId) {
        this.firstId = firstId;
        this.secondId = secondId;
        rangeStart = 0L;
        rangeEnd = Long.MAX_VALUE;
        packedKey = packKey(firstId, this.secondId);
    }

    /**
     * Puts the second id in the upper 32 bits and adds the first as a signed long: packKey(3, 2)
     * is 3 + (2 << 32) = 8589934595, while a negative first id borrows from the upper half, so
     * packKey(-1, 1) is 4294967295.
     */
    public static long packKey(int topSideNativeKey, int bottomSideNativeKey) {
        return (long) topSideNativeKey + ((long) bottomSideNativeKey << 32);
    }

    public long getPackedKey() {
        return packedKey;
    }

    public int getFirstId() {
        return firstId;
    }

    public int getSecondId() {
        return secondId;
    }

    public void setRangeStart(long rangeStart) {
        this.rangeStart = rangeStart;
    }

    public void setRangeEnd(long rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof PairKey) {
            PairKey pairKey = (PairKey) o;
            if (pairKey.firstId == firstId && pairKey.secondId == secondId) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int hash = 31 + firstId;
        hash = hash * 31 + secondId;
        return hash;
    }
}
