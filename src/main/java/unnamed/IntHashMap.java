/*
 * Maps int keys to objects with separate chaining over an array of buckets. The array grows by
 * rehash once the entry count reaches three quarters of its capacity. put replaces and returns an
 * existing value, or adds a new entry at the head of its bucket; get walks one chain.
 */
package unnamed;

public class IntHashMap {

    private HashEntry[] table;
    private int count;
    private int threshold;

    public IntHashMap(int size) {

        // Capacity is at least 1; a size of 4 gives a threshold of 3.
        int cap = Math.max(1, size);
        this.table = new HashEntry[cap];
        this.threshold = cap * 3 >> 2;
    }

    private void rehash() {
        int capacity;
        int bucket = capacity = this.table.length;
        HashEntry[] oldTable = this.table;
        HashEntry[] newTable;
        // The new capacity is 2n+1. Each entry is relinked at the head of its new bucket, so chain
        // order can reverse.
        this.table = (newTable = new HashEntry[capacity = capacity * 2 + 1]);
        this.threshold = capacity * 3 >> 2;
        while (bucket-- > 0) {
            HashEntry next;
            for (HashEntry entry = oldTable[bucket]; entry != null; entry = next) {
                next = entry.next;
                // Masking the sign bit keeps the index non-negative for negative keys.
                int index = (entry.key & 0x7fffffff) % capacity;
                entry.next = newTable[index];
                newTable[index] = entry;
            }
        }
    }

    public Object put(int key, Object item) {
        HashEntry[] tab = this.table;
        int index = (key & 0x7fffffff) % tab.length;
        for (HashEntry entry = tab[index]; entry != null; entry = entry.next) {
            if (entry.key == key) {
                Object oldValue = entry.value;
                entry.value = item;
                return oldValue;
            }
        }
        // Checked before adding: with threshold 3, the fourth new key grows the table from 4 to 9
        // buckets, and put then runs again on the new table.
        if (this.count >= this.threshold) {
            this.rehash();
            return this.put(key, item);
        } else {
            HashEntry entry = new HashEntry();
            entry.key = key;
            entry.value = item;
            entry.next = tab[index];
            tab[index] = entry;
            this.count++;
            return null;
        }
    }

    public Object get(int key) {
        HashEntry entry = this.table[(key & 0x7fffffff) % this.table.length];
        while (entry != null) {
            if (entry.key == key) {
                return entry.value;
            }
            entry = entry.next;
        }
        // Null means either that the key is absent or that it holds a null value.
        return null;
    }
}
