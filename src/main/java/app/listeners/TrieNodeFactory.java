/*
 * Function that ignores its argument and returns a new empty TrieNode on every call.
 */
package app.listeners;

import java.util.function.Function;

public final class TrieNodeFactory implements Function {
    @Override
    public final Object apply(Object key) {
        return new TrieNode();
    }
}
