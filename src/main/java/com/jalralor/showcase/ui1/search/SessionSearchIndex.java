/*
 * Keeps a prefix-search index over sessions. The title, room and venue of each session are
 * lowercased and split on whitespace, and those words plus the session's keywords go into a trie
 * whose value is the session's position in a private copy of the list. searchPrefix queries four
 * trie roots, unions the positions and maps them back to sessions. Each refresh replaces all four
 * roots and the copy together, so stored positions refer to the current list. Until
 * refreshSearchIndex runs, searches return an empty list.
 */
package com.jalralor.showcase.ui1.search;

import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.utils.TrieNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SessionSearchIndex {
    private TrieNode<Integer> mSessionTitleSearchRootNode;
    private TrieNode<Integer> mVenueSearchRootNode;
    private TrieNode<Integer> mRoomSearchRootNode;
    private TrieNode<Integer> mKeywordSearchRootNode;
    private List<SessionObject> mSessionObjects;

    public SessionSearchIndex() {
        mSessionTitleSearchRootNode = new TrieNode<Integer>('*', false);
        mVenueSearchRootNode = new TrieNode<Integer>('*', false);
        mRoomSearchRootNode = new TrieNode<Integer>('*', false);
        mKeywordSearchRootNode = new TrieNode<Integer>('*', false);
    }

    public void refreshSearchIndex(List<SessionObject> sessionObjects) {
        // keep a shallow copy so searches do not depend on the caller's list
        mSessionObjects = new ArrayList<SessionObject>(sessionObjects);

        // Fresh roots ensure that no position recorded for a previous list survives the refresh.
        mSessionTitleSearchRootNode = new TrieNode<Integer>('*', false);
        mVenueSearchRootNode = new TrieNode<Integer>('*', false);
        mRoomSearchRootNode = new TrieNode<Integer>('*', false);
        mKeywordSearchRootNode = new TrieNode<Integer>('*', false);
        buildSearchIndex(mSessionObjects);

    }

    private void buildSearchIndex(List<SessionObject> sessionObjects) {
        for (int i = 0; i < sessionObjects.size(); i++) {
            try {

                SessionObject sessionObject = sessionObjects.get(i);
                // Missing fields default to empty strings; "".split yields a single empty token,
                // which is still passed to addAllWords.
                String sessionTitle = "";
                String sessionVenue = "";
                String sessionRoom = "";

                // A null session object leaves all three strings empty and skips the keywords, so
                // it is indexed without throwing.
                if (sessionObject != null && sessionObject.getSessionVenue() != null) {
                    sessionVenue = sessionObject.getSessionVenue().toLowerCase();
                }
                if (sessionObject != null && sessionObject.getSessionRoom() != null) {
                    sessionRoom = sessionObject.getSessionRoom().toLowerCase();
                }
                if (sessionObject != null && sessionObject.getSessionTitle() != null) {
                    sessionTitle = sessionObject.getSessionTitle().toLowerCase();
                }

                String[] sessionTitleWords = sessionTitle.split("\\s+");
                String[] sessionRoomWords = sessionRoom.split("\\s+");
                String[] sessionVenueWords = sessionVenue.split("\\s+");

                // Venue, room and title words for session i all go into the same trie root, so a
                // prefix matching any one of them finds the session.
                mSessionTitleSearchRootNode.addAllWords(sessionVenueWords, i, true);
                mSessionTitleSearchRootNode.addAllWords(sessionRoomWords, i, true);
                mSessionTitleSearchRootNode.addAllWords(sessionTitleWords, i, true);

                if(sessionObject!=null && sessionObject.getKeywordList()!=null){
                    // Keywords are added as given: they are neither lowercased nor split, so a
                    // multi-word keyword is stored as one string.
                    String[] array = new String[sessionObject.getKeywordList().size()];
                    String[] stringArray = sessionObject.getKeywordList().toArray(array);
                    mSessionTitleSearchRootNode.addAllWords(stringArray, i, true);
                }
            } catch (Exception e) {
                // An exception skips the rest of this session, but words already added for it stay
                // in the trie.
                e.printStackTrace();
            }
        }
    }

    public List<SessionObject> searchPrefix(String prefix) {

        if (mSessionObjects == null) {
            return new ArrayList<SessionObject>();
        }

        // Positions found by several lookups collapse to one entry, so each session appears at
        // most once.
        HashSet<Integer> finalResultIndices = new HashSet<Integer>();

        ArrayList<Integer> indicesSessionTitle = searchSessionTitlePrefix(prefix);
        ArrayList<Integer> indicesSessionVenue = searchVenuePrefix(prefix);
        ArrayList<Integer> indicesSessionRoom = searchRoomPrefix(prefix);
        ArrayList<Integer> indicesSessionKeyword = searchKeywordPrefix(prefix);

        finalResultIndices.addAll(indicesSessionTitle);
        finalResultIndices.addAll(indicesSessionVenue);
        finalResultIndices.addAll(indicesSessionRoom);
        finalResultIndices.addAll(indicesSessionKeyword);

        List<Integer> finalResultIndices2 = new ArrayList<Integer>(finalResultIndices);

        ArrayList<SessionObject> searchResults = new ArrayList<SessionObject>();

        // Results follow the set's iteration order rather than the order of the session list.
        for (int index : finalResultIndices2) {
            searchResults.add(mSessionObjects.get(index));
        }

        return searchResults;

    }

    private ArrayList<Integer> searchSessionTitlePrefix(String prefix) {
        return mSessionTitleSearchRootNode.searchPrefix(prefix);
    }

    private ArrayList<Integer> searchVenuePrefix(String prefix) {
        return mVenueSearchRootNode.searchPrefix(prefix);
    }

    private ArrayList<Integer> searchRoomPrefix(String prefix) {
        return mRoomSearchRootNode.searchPrefix(prefix);
    }

    private ArrayList<Integer> searchKeywordPrefix(String prefix) {
        return mKeywordSearchRootNode.searchPrefix(prefix);
    }
}
