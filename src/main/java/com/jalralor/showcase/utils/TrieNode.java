package com.jalralor.showcase.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Prefix tree from words to the values stored with them. */
public class TrieNode<T> {

    private final char character;
    private boolean isWord;
    private final Map<Character, TrieNode<T>> children = new HashMap<>();
    private final List<T> values = new ArrayList<>();

    public TrieNode(char character, boolean isWord) {
        this.character = character;
        this.isWord = isWord;
    }

    public void addAllWords(String[] words, T value, boolean isWord) {
        for (String word : words) {
            if (word != null && !word.isEmpty()) {
                add(word, value, isWord);
            }
        }
    }

    public void addWord(String word, T value) {
        add(word, value, true);
    }

    /** The values of every word that starts with the prefix. */
    public ArrayList<T> searchPrefix(String prefix) {
        ArrayList<T> result = new ArrayList<>();
        TrieNode<T> node = this;
        for (int i = 0; i < prefix.length() && node != null; i++) {
            node = node.children.get(prefix.charAt(i));
        }
        if (node != null) {
            node.collect(result);
        }
        return result;
    }

    private void add(String word, T value, boolean isWord) {
        TrieNode<T> node = this;
        for (char c : word.toCharArray()) {
            TrieNode<T> child = node.children.get(c);
            if (child == null) {
                child = new TrieNode<>(c, false);
                node.children.put(c, child);
            }
            node = child;
        }
        node.isWord = node.isWord || isWord;
        node.values.add(value);
    }

    private void collect(List<T> result) {
        result.addAll(values);
        for (TrieNode<T> child : children.values()) {
            child.collect(result);
        }
    }
}
