/*
 * Ten value slots with a presence mask: setAt fills an in-range slot and sets its bit, ignoring
 * other indexes, and getSelected returns slot 7 if set, else 65535.
 */
package app.event;

public final class IndexedBitmask {
    public int mask;
    public final int[] values = new int[10];

    public int getSelected() {
        return (this.mask & 128) != 0 ? this.values[7] : 65535;
    }

    public IndexedBitmask setAt(int index, int value) {
        if (index >= 0) {
            if (index < this.values.length) {
                this.mask = (1 << index) | this.mask;
                this.values[index] = value;
                return this;
            }
        }
        return this;
    }
}
