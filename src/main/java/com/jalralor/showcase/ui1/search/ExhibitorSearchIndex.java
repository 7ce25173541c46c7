/*
 * Keeps a prefix-search index over exhibitors. Company names and booth values are lowercased,
 * split on whitespace and added word by word to tries, and each word's value is the exhibitor's
 * position in a private copy of the list. searchPrefix unions the positions returned by both tries
 * and maps them back to exhibitors. refreshSearchIndex must run before any search returns results.
 */
package com.jalralor.showcase.ui1.search;

import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.utils.TrieNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ExhibitorSearchIndex {
    private TrieNode<Integer> mCompanyNameSearchRootNode;
    private TrieNode<Integer> mBoothNumberSearchRootNode;
    private List<Exhibitor> mExhibitors;

    public ExhibitorSearchIndex() {
        mCompanyNameSearchRootNode = new TrieNode<Integer>('*', false);
        mBoothNumberSearchRootNode = new TrieNode<Integer>('*', false);
    }

    public void refreshSearchIndex(List<Exhibitor> exhibitors) {
        // keep a shallow copy so searches do not depend on the caller's list
        mExhibitors = new ArrayList<Exhibitor>(exhibitors);
        mCompanyNameSearchRootNode = new TrieNode<Integer>('*', false);
        mBoothNumberSearchRootNode = new TrieNode<Integer>('*', false);
        // Built from the caller's list rather than the copy; the positions still line up because
        // the copy was just made in the same order.
        buildExhibitorSearchIndex(exhibitors);
    }

    private void buildExhibitorSearchIndex(List<Exhibitor> exhibitors) {
        for (int i = 0; i < exhibitors.size(); i++) {
            try {
                // If either the name or the booth is null, toLowerCase throws before any word is
                // added, so that exhibitor is left out entirely.
                Exhibitor exhibitor = exhibitors.get(i);
                String companyName = exhibitor.getName();
                String boothNumber = exhibitor.getBooth();

                companyName = companyName.toLowerCase();
                boothNumber = boothNumber.toLowerCase();

                String[] companyNameWords = companyName.split("\\s+");
                String[] boothNumberWords = boothNumber.split("\\s+");

                // pass 'i' to represent index of exhibitor in mExhibitors
                mCompanyNameSearchRootNode.addAllWords(companyNameWords, i, true);
                mCompanyNameSearchRootNode.addAllWords(boothNumberWords, i, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<Exhibitor> searchPrefix(String prefix) {
        // Before the first refresh there is no list, so an empty result is returned.
        if (mExhibitors == null) {
            return new ArrayList<Exhibitor>();
        }
        HashSet<Integer> finalResultIndices = new HashSet<Integer>();

        ArrayList<Integer> indicesCompanyName = searchCompanyNamePrefix(prefix);
        ArrayList<Integer> indicesBoothNumber = searchBoothNumberPrefix(prefix);

        // The set merges positions found by both lookups, so an exhibitor that matches on several
        // words appears once; output order follows set iteration.
        finalResultIndices.addAll(indicesCompanyName);
        finalResultIndices.addAll(indicesBoothNumber);

        List<Integer> finalResultIndices2 = new ArrayList<Integer>(finalResultIndices);

        ArrayList<Exhibitor> searchResults = new ArrayList<Exhibitor>();

        for (int index : finalResultIndices2) {
            searchResults.add(mExhibitors.get(index));
        }
        return searchResults;
    }

    private ArrayList<Integer> searchCompanyNamePrefix(String prefix) {
        return mCompanyNameSearchRootNode.searchPrefix(prefix);
    }

    private ArrayList<Integer> searchBoothNumberPrefix(String prefix) {
        return mBoothNumberSearchRootNode.searchPrefix(prefix);
    }
}
