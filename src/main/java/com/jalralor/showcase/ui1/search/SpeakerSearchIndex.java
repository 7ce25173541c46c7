/*
 * Keeps a prefix-search index over speakers using five tries: full name, first name, last name,
 * job title and company. Each trie stores the speaker's position in a private copy of the list.
 * Names are added as whole lowercased strings, while job title and company are split into words
 * first. searchPrefix queries all five tries, unions the positions and maps them back to speakers;
 * before the first refreshSearchIndex it returns an empty list.
 */
package com.jalralor.showcase.ui1.search;

import com.jalralor.showcase.obj.IndividualObject;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.utils.TrieNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SpeakerSearchIndex {
    private TrieNode<Integer> mFullNameSearchRootNode;
    private TrieNode<Integer> mFirstNameSearchRootNode;
    private TrieNode<Integer> mLastNameSearchRootNode;
    private TrieNode<Integer> mJobTitleSearchRootNode;
    private TrieNode<Integer> mCompanySearchRootNode;

    private List<Speaker> mSpeakers;

    public SpeakerSearchIndex() {
        mFullNameSearchRootNode = new TrieNode<Integer>('*', false);
        mFirstNameSearchRootNode = new TrieNode<Integer>('*', false);
        mLastNameSearchRootNode = new TrieNode<Integer>('*', false);
        mJobTitleSearchRootNode = new TrieNode<Integer>('*', false);
        mCompanySearchRootNode = new TrieNode<Integer>('*', false);
    }

    public void refreshSearchIndex(List<Speaker> speakerList) {

        // Copied and then indexed from the copy, so stored positions match the list that searches
        // read from.
        mSpeakers = new ArrayList<Speaker>(speakerList);

        // New roots drop every position recorded for the previous list.
        mFullNameSearchRootNode = new TrieNode<Integer>('*', false);
        mFirstNameSearchRootNode = new TrieNode<Integer>('*', false);
        mLastNameSearchRootNode = new TrieNode<Integer>('*', false);
        mJobTitleSearchRootNode = new TrieNode<Integer>('*', false);
        mCompanySearchRootNode = new TrieNode<Integer>('*', false);

        buildSpeakerSearchIndex(mSpeakers);
    }

    private void buildSpeakerSearchIndex(List<Speaker> speakerList) {
        for (int i = 0; i < speakerList.size(); i++) {
            try {
                // Read through the IndividualObject type, to which Speaker is assignable; only its
                // name, job title and company getters are used.
                IndividualObject individualObject = speakerList.get(i);

                StringBuilder fullNameStringBuilder = new StringBuilder();

                // The full name is first and last joined by one space. For example "Ada" and
                // "Byron" give "ada byron", so a prefix such as "ada b" can match across the
                // space. A null first name is appended as the text null.
                fullNameStringBuilder.append(individualObject.getFirstName());
                fullNameStringBuilder.append(" ");
                fullNameStringBuilder.append(individualObject.getLastName());

                String fullName = fullNameStringBuilder.toString();
                String firstName = individualObject.getFirstName();
                String lastName = individualObject.getLastName();
                String jobTitle = individualObject.getJobTitle();
                String company = individualObject.getCompanyName();

                fullName = fullName.toLowerCase();
                // A null job title or company throws here, before any word is added, so that
                // speaker is left out entirely.
                jobTitle = jobTitle.toLowerCase();
                company = company.toLowerCase();

                String[] jobTitleWords = jobTitle.split("\\s+");
                String[] companyWords = company.split("\\s+");

                mCompanySearchRootNode.addAllWords(companyWords, i, true);
                mJobTitleSearchRootNode.addAllWords(jobTitleWords, i, true);
                // First and last names are stored unsplit, so a two-word first name is only found
                // by a prefix of the whole name. The adds run in this order, so a null first name
                // fails only after company, job title and last name are already indexed.
                mLastNameSearchRootNode.addWord(lastName.toLowerCase(), i);
                mFirstNameSearchRootNode.addWord(firstName.toLowerCase(), i);
                mFullNameSearchRootNode.addWord(fullName, i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<Speaker> searchPrefix(String prefix) {

        if (mSpeakers == null) {
            return new ArrayList<Speaker>();
        }
        // Positions found in several tries collapse to one, so each speaker is listed once; output
        // follows set iteration order.
        HashSet<Integer> finalResultIndices = new HashSet<Integer>();

        ArrayList<Integer> indicesFullName = searchFullNamePrefix(prefix);
        ArrayList<Integer> indicesFirstName = searchFirstNamePrefix(prefix);
        ArrayList<Integer> indicesLastName = searchLastNamePrefix(prefix);
        ArrayList<Integer> indicesJobTitle = searchJobTitlePrefix(prefix);
        ArrayList<Integer> indicesCompany = searchCompanyPrefix(prefix);

        finalResultIndices.addAll(indicesFullName);
        finalResultIndices.addAll(indicesFirstName);
        finalResultIndices.addAll(indicesLastName);
        finalResultIndices.addAll(indicesJobTitle);
        finalResultIndices.addAll(indicesCompany);

        List<Integer> finalResultIndices2 = new ArrayList<Integer>(finalResultIndices);

        ArrayList<Speaker> searchResults = new ArrayList<Speaker>();

        for (int index : finalResultIndices2) {
            searchResults.add(mSpeakers.get(index));
        }
        return searchResults;

    }

    private ArrayList<Integer> searchFullNamePrefix(String prefix) {
        return mFullNameSearchRootNode.searchPrefix(prefix);
    }

    private ArrayList<Integer> searchFirstNamePrefix(String prefix) {
        return mFirstNameSearchRootNode.searchPrefix(prefix);
    }

    private ArrayList<Integer> searchLastNamePrefix(String prefix) {
        return mLastNameSearchRootNode.searchPrefix(prefix);
    }

    private ArrayList<Integer> searchJobTitlePrefix(String prefix) {
        return mJobTitleSearchRootNode.searchPrefix(prefix);
    }

    private ArrayList<Integer> searchCompanyPrefix(String prefix) {

        return mCompanySearchRootNode.searchPrefix(prefix);
    }
}
