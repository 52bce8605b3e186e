/*
 * Trie node holding a raw child map and an end-of-word flag, initially false.
 */
package app.listeners;

import java.util.HashMap;

public final class TrieNode {
    public final HashMap children;
    public boolean endOfWord;

    public TrieNode() {
        this.children = new HashMap();
    }
}
