/*
 * Holds one payline: its id and, for each reel, the row it passes through. The positions array is
 * handed out as stored.
 */
package pt.jalvelix.simple.slots.config.model;

public class PayLine {
    private int id;
    private int[] positions;

    public PayLine(int id, int[] positions) {
        this.id = id;
        this.positions = positions;
    }

    public int getId() {
        return id;
    }

    public int[] getPositions() {
        return positions;
    }
}
