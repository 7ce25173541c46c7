/*
 * Keeps a prefix-search index over event show names. Each name is lowercased and split on
 * whitespace, and every word goes into a trie whose value is the event's position in a private
 * copy of the list. searchPrefix maps the matching positions back to events, so the trie and the
 * copied list must be rebuilt together.
 */
package com.jalralor.showcase.ui1.search;

import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.utils.TrieNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContainerSearchIndex {
    private TrieNode<Integer> mShowNameSearchRootNode;
    private List<Event> mEventList;

    public ContainerSearchIndex(List<Event> eventList) {
        // Copied so positions stored in the trie keep pointing at the same events if the caller
        // later changes its list.
        mEventList = new ArrayList<Event>(eventList);
        mShowNameSearchRootNode = new TrieNode<Integer>('*', false);
        refreshSearchIndex();
    }

    public void refreshSearchIndex() {
        // Re-adds the stored events to the existing trie without replacing its root, unlike the
        // overload that takes a new list.
        buildShowNameSearchIndex(mEventList);
    }

    public void refreshSearchIndex(List<Event> eventList) {
        mEventList = new ArrayList<Event>(eventList);
        mShowNameSearchRootNode = new TrieNode<Integer>('*', false);
        buildShowNameSearchIndex(mEventList);
    }

    private void buildShowNameSearchIndex(List<Event> eventList) {
        for (int i = 0; i < eventList.size(); i++) {
            // A null show name throws inside the try; that event is skipped and indexing continues
            // with the next one.
            try {
                String showName = eventList.get(i).getShowName().toLowerCase();
                // For example "Spring Tech Expo" becomes spring, tech and expo, each stored with
                // this event's position.
                String[] showNameWords = showName.split("\\s+");

                // pass 'i' to represent index of event in mEventList
                mShowNameSearchRootNode.addAllWords(showNameWords, i, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<Event> searchPrefix(String prefix) {
        List<Event> searchResults = new ArrayList<Event>();
        if (mEventList == null) {
            return searchResults;
        }
        // The set drops repeated positions, and results come out in set iteration order, not list
        // order.
        HashSet<Integer> finalResultIndices = new HashSet<Integer>();

        ArrayList<Integer> indicesShowName = searchShowNamePrefix(prefix);

        finalResultIndices.addAll(indicesShowName);

        for (int index : finalResultIndices) {
            searchResults.add(mEventList.get(index));
        }
        return searchResults;
    }

    private ArrayList<Integer> searchShowNamePrefix(String prefix) {
        return mShowNameSearchRootNode.searchPrefix(prefix);
    }
}
