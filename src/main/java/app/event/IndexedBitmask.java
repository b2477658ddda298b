package app.event;

public final class IndexedBitmask {
    public int mask;
    public final int[] values = new int[10];

    public int getSelected() {
        // Bit 7 (value 128) marks values[7] as set; until it is set, 65535 is returned.
        return (this.mask & 128) != 0 ? this.values[7] : 65535;
    }

    /**
     * Indices outside 0 to 9 are ignored. Either way this is returned for chaining.
     */
    public IndexedBitmask setAt(int i, int i2) {
        if (i >= 0) {
            int[] iArr = this.values;
            if (i < iArr.length) {
                this.mask = (1 << i) | this.mask;
                iArr[i] = i2;
                return this;
            }
        }
        return this;
    }
}
