/*
 * Identifies a stroke by a 64-bit uniqueId that packs unitId into its high 32 bits and creatorId
 * into its low 32, plus the operatorId acting on it; equality and hashing use only uniqueId and
 * operatorId.
 */
package whiteboard.pen.codec;

import java.util.Objects;

public class PenKey {
    public long uniqueId;
    public int creatorId;
    public int operatorId;

    public int unitId;

    public PenKey(int operatorId, long uniqueId) {
        this.operatorId = operatorId;
        this.uniqueId = uniqueId;

        this.creatorId = (int) (uniqueId & (long)(Math.pow(2, 32) - 1));

        this.unitId = (int) (uniqueId >> 32);
    }

    public PenKey(int creatorId, int operatorId, int unitId) {
        this.creatorId = creatorId;
        this.unitId = unitId;

        // E.g. unitId 3 and creatorId 5 give (3 << 32) | 5 = 12884901893.
        this.uniqueId = ((long)unitId << 32) | ((long)creatorId);
        this.operatorId = operatorId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PenKey penKey = (PenKey) o;
        return operatorId == penKey.operatorId && uniqueId == penKey.uniqueId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueId, operatorId);
    }
}
