/*
 * Collects int codes as public static final constants: 1 for the base messaging object, and 100
 * plus 110 through 137 for specific objects and actions. Classes in this package assign them to
 * objectId in their constructors, and the grouping comments mark the menu and search-bar sets. The
 * class declares nothing else.
 */
package com.jalralor.showcase.messaging.obj;

public class MessagingObjectId {

    public static final int MESSAGING_OBJECT = 1;
    public static final int PRIVATE_CONVERSATION_ENTER_CONVERSATION = 100;
    public static final int MESSAGE_BUBBLE_SENT = 110;
    public static final int MESSAGE_BUBBLE_RECEIVED = 111;
    public static final int FIRESTORE_MESSAGE_LAST = 112;

    //date stamp
    public static final int DIVIDER_DATE = 113;
    /**
     * Values are not in declaration order: LIST_TITLE is 115, below LIST_DIVIDER at 116, and
     * DISCUSSION_BOARD at 114 follows both, so a new code must be checked against every existing
     * one to stay distinct.
     */
    public static final int LIST_DIVIDER = 116;
    public static final int LIST_TITLE = 115;

    public static final int DISCUSSION_BOARD = 114;

    //DISCUSSION BOARD MENU
    public static final int DISCUSSION_BOARD_MENU = 117;
    public static final int DISCUSSION_BOARD_MENU_AVAILABLE = 118;
    public static final int DISCUSSION_BOARD_MENU_MINE = 119;
    public static final int DISCUSSION_BOARD_MENU_SEARCH = 120;

    //SEARCH BAR
    public static final int SEARCH_BAR = 121;
    public static final int SEARCH_BAR_SEARCH = 122;
    public static final int SEARCH_BAR_CANCEL = 123;

    public static final int DISCUSSION_BOARD_DETAIL = 124;
    public static final int DISCUSSION_BOARD_PARTICIPANT = 125;
    /**
     * 137 is out of sequence with its neighbours, which run from 125 to 136.
     */
    public static final int DISCUSSION_BOARD_PARTICIPANT_COUNT = 137;
    public static final int DISCUSSION_BOARD_MUTE = 126;
    public static final int DISCUSSION_BOARD_UNMUTE = 127;
    public static final int DISCUSSION_BOARD_JOIN = 128;
    public static final int DISCUSSION_BOARD_LEAVE = 129;
    public static final int DISCUSSION_BOARD_SENDER_IMAGE = 130;
    public static final int DISCUSSION_BOARD_MESSAGE_IMAGE = 131;
    public static final int DISCUSSION_BOARD_ENTER_GROUP = 132;
    public static final int DISCUSSION_BOARD_ENTER_DETAIL = 133;
    public static final int DISCUSSION_BOARD_DETAIL_EDIT_IMAGE = 134;
    public static final int DISCUSSION_BOARD_DETAIL_EDIT_TITLE = 135;
    public static final int DISCUSSION_BOARD_DETAIL_EDIT_DESCRIPTION = 136;


}
