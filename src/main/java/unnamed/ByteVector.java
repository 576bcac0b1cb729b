package unnamed;

/**
 * byte[]-backed vector of bytes. Not synchronised.
 * API follows java.util.Vector for the byte-typed subset.
 */
public class ByteVector {

    public byte[] data;

    /** Number of valid elements in the vector. */
    public int elementCount;

    /** Growth increment. */
    public int capacityIncrement;

    /**
     * Allocates an empty ByteVector with initial capacity 16.
     */
    public ByteVector() { this(16); }

    /**
     * Allocates an empty ByteVector with the given initial capacity
     * (at least 1).
     * @param p_initial_capacity  initial capacity
     */
    public ByteVector(int p_initial_capacity) {
        this(Math.max(1, p_initial_capacity), 0);
    }

    /**
     * Allocates an empty ByteVector with the given initial capacity and
     * growth increment. If the increment is zero, the capacity doubles
     * on each expansion.
     * @param p_initial_capacity initial capacity (>= 0)
     * @param p_capacity_increment growth increment (0 = double)
     */
    public ByteVector(int p_initial_capacity, int p_capacity_increment) {
        super();
        if (p_initial_capacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: " + p_initial_capacity);
        this.data = new byte[p_initial_capacity];
        this.elementCount = 0;
        this.capacityIncrement = p_capacity_increment;
    }

    /**
     * Orders by length first, then by signed byte value, so {1,2} sorts before {1,2,3} and {-1}
     * before {1}. A null array sorts before any array, and two nulls compare equal.
     */
    private static int compareArrays(byte[] p_array_1, byte[] p_array_2) {
        int result;
        if (p_array_1 == p_array_2) {
            result = 0;
        } else if (p_array_1 == null) {
            result = -1;
        } else if (p_array_2 == null) {
            result = 1;
        } else {
            result = p_array_1.length - p_array_2.length;  // shorter wins
            if (result == 0) {
                for (int i = 0; i < p_array_1.length; i++) {
                    // Each byte is widened to int, so the difference stays within -255..255 and
                    // cannot overflow.
                    int cmp = p_array_1[i] - p_array_2[i];
                    if (cmp != 0) {
                        return cmp < 0 ? -1 : 1;
                    }
                }
                return 0;
            }
        }
        return result;
    }

    /**
     * Returns the byte at the given index.
     * Caller contract: index must be in [0, size()).
     */
    public byte elementAt(int p_index) { return this.data[p_index]; }

    /**
     * Removes the element at the given index, shifting subsequent
     * elements down. Returns the removed element.
     * Caller contract: index must be in [0, size()).
     */
    public byte removeElementAt(int p_index) {
        byte removed = this.data[p_index];
        // The count is reduced before the copy, so the copy length is the number of elements after
        // the index. Example: with 5 elements, removing index 1 leaves 4 and copies 3 bytes from
        // 2..4 down to 1..3. The old last slot keeps its byte.
        this.elementCount--;
        System.arraycopy(this.data, p_index + 1, this.data,
                            p_index, this.elementCount - p_index);
        return removed;
    }

    /**
     * Adds the element to the end of this vector, growing the backing
     * array when it is full.
     */
    public void addElement(byte p_element) {
        if (this.elementCount >= this.data.length) {
            // After growing there is room for one more, so the recursive call always takes the
            // else branch and recurses only one level.
            ensureCapacity(this.elementCount + 1);
            addElement(p_element);
        } else {
            this.data[this.elementCount++] = p_element;
        }
    }

    /**
     * Increases the capacity of this vector, if necessary, to ensure
     * that it can hold at least the number of components specified by
     * the minimum capacity argument. Expansion is 2x when
     * capacityIncrement is zero, otherwise capacity grows by capacityIncrement.
     */
    public void ensureCapacity(int p_minimum_capacity) {
        int old_capacity = this.data.length;
        if (p_minimum_capacity > old_capacity) {
            // Example: capacity 16 grows to 32 with increment 0, or to 21 with increment 5. A
            // zero-length array doubles to 0, so the clamp below raises it to the requested
            // minimum.
            int new_capacity = this.capacityIncrement > 0 ? old_capacity
                                 + this.capacityIncrement : old_capacity << 1;
            if (new_capacity < p_minimum_capacity) {
                new_capacity = p_minimum_capacity;
            }
            byte[] new_data = new byte[new_capacity];
            // new_capacity always exceeds the old length here, so the whole old array is copied.
            System.arraycopy(this.data, 0, new_data, 0,
                                Math.min(this.data.length, new_capacity));
            this.data = new_data;
        }
    }

    /** Returns true when this and o hold identical data in the same order. */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof ByteVector) {
            ByteVector other_bytes = (ByteVector)o;
            // Only the first elementCount bytes of each backing array take part.
            result = compareArrays(java.util.Arrays.copyOf(this.data, this.elementCount),
                                   java.util.Arrays.copyOf(other_bytes.data, other_bytes.elementCount)) == 0;
        }
        return result;
    }

    /** Returns true when this vector contains no elements. */
    public boolean isEmpty() { return this.elementCount == 0; }

    /** Discards all components without touching the backing array. */
    public void removeAllElements() { this.elementCount = 0; }

    /** Returns the number of valid elements. */
    public int size() { return this.elementCount; }

    /** Returns a "[a, b, c]" string representation of the contents. */
    @Override
    public String toString() {
        if (this.elementCount == 0)
            return "[]";
        StringBuffer output = new StringBuffer();
        output.append('[');
        for (int i = 0; i < this.elementCount; i++) {
            if (i != 0)
                output.append(", ");
            output.append(this.data[i]);
        }
        return output.append(']').toString();
    }
}
