package unnamed;

public class IntHashMap {

    private HashEntry[] table;
    private int count;
    private int threshold;

    public IntHashMap(int size) {

        int cap = Math.max(1, size);
        this.table = new HashEntry[cap];
        // The map grows when count reaches three quarters of capacity. Example: size 10 allows 7
        // keys, and the 8th rehashes to 21 buckets.
        this.threshold = cap * 3 >> 2;
    }

    private void rehash() {
        int k;
        int m = k = this.table.length;
        HashEntry[] buffer = this.table;
        HashEntry[] tab;
        this.table = (tab = new HashEntry[k = k * 2 + 1]);
        this.threshold = k * 3 >> 2;
        while (m-- > 0) {
            HashEntry next;
            for (HashEntry me = buffer[m]; me != null; me = next) {
                next = me.next;
                // Masking the sign bit keeps the bucket index non-negative for negative keys.
                int index = (me.key & 0x7fffffff) % k;
                me.next = tab[index];
                tab[index] = me;
            }
        }
    }

    public Object put(int key, Object item) {
        HashEntry[] tab = this.table;
        int index = (key & 0x7fffffff) % tab.length;
        for (HashEntry me = tab[index]; me != null; me = me.next) {
            if (me.key == key) {
                Object item2 = me.value;
                me.value = item;
                return item2;
            }
        }
        if (this.count >= this.threshold) {
            this.rehash();
            // Retried after growing because the bucket index depends on the table size.
            return this.put(key, item);
        } else {
            HashEntry me = new HashEntry();
            me.key = key;
            me.value = item;
            me.next = tab[index];
            tab[index] = me;
            this.count++;
            return null;
        }
    }

    /**
     * A null result means either the key is absent or a null is stored.
     */
    public Object get(int key) {
        HashEntry me = this.table[(key & 0x7fffffff) % this.table.length];
        while (me != null) {
            if (me.key == key) {
                return me.value;
            }
            me = me.next;
        }
        return null;
    }
}
