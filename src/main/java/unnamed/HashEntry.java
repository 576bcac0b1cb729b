/*
 * Entries that share a bucket are singly linked through next.
 */
package unnamed;

/** A key and its value in an IntHashMap bucket chain. */
class HashEntry {
    int key;
    Object value;
    HashEntry next;
}
