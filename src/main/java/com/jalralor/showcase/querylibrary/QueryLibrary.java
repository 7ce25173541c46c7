/*
 * Builds SQL text for the app's SQLite reads and writes over the attached SHOW_DB and USER_DB
 * databases; nothing here runs a query. A ShowDb or UserDb instance reads the current show key
 * through KeyKeeper once and keeps it quoted. Its public methods pass their own where fragments to
 * shared builders (configRow, menu, attendees, listedAttendees, sessions, itinerary), which add
 * the fixed type and sub_type codes, the show filter and the active-row filter. Caller strings go
 * through q or in, so a quote inside a value stays part of the literal; int arguments are
 * concatenated directly.
 */
package com.jalralor.showcase.querylibrary;

import android.content.Context;

import com.jalralor.showcase.obj.IndividualObject;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.exhibitor.renderengine.RenderEngineQuery;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * SQL for the attached show (SHOW_DB) and user (USER_DB) databases. Every method returns the SQL text;
 * values are inlined as escaped string literals, because the callers run it with rawQuery(sql, null).
 */
public class QueryLibrary {

    // Doubles single quotes and wraps the value in quotes; null becomes NULL
    private static String q(String value) {
        // Example: O'Neil becomes 'O''Neil'. A null gives the bare keyword NULL, so a clause built
        // as "= NULL" matches no row, because SQL comparisons with NULL are never true.
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

    // Comma list of quoted values for an IN clause; an empty collection matches nothing
    private static String in(Collection<String> values) {
        if (isEmpty(values)) {
            // A null collection is treated the same as an empty one. The single empty-string
            // literal can still match a row whose column is exactly ''.
            return "''";
        }
        StringBuilder sb = new StringBuilder();
        // Values are joined in the collection's iteration order, each quoted by q; for example [A,
        // B'C] gives 'A', 'B''C'.
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(q(value));
        }
        return sb.toString();
    }

    private static boolean isEmpty(Collection<String> values) {
        return values == null || values.isEmpty();
    }

    /**
     * Queries over SHOW_DB, the show's published content. Every instance method filters by the
     * quoted show key captured when the instance was built.
     */
    public static class ShowDb {

        /**
         * key_id is selected twice; the _id alias is the column name Android cursor adapters
         * require, and key_id keeps the plain name for code that reads it.
         */
        private static final String PERSON_COLUMNS = "select con_parent.key_id, con_parent.key_id as _id, con_parent.parent_key" +
                ", con_parent.first_name, con_parent.middle_name, con_parent.last_name, con_parent.credentials" +
                ", con_parent.title, con_parent.company_name, con_parent.order_number";

        private final KeyKeeper keyKeeper;
        private final String show;

        /**
         * The show key is read once here and the field is final. A ShowDb kept across a show
         * switch would keep querying the old show, which is why with() builds a new instance on
         * each call.
         */
        private ShowDb(Context context) {
            keyKeeper = KeyKeeper.getInstance(context);
            show = q(keyKeeper.getShowKey());
        }

        public static ShowDb with(Context context) {
            return new ShowDb(context);
        }

        // Role titles (comma list) whose speakers are not listed
        public static String sessionSpeakerRoleFilter(String showKey) {
            // Static, so it quotes showKey itself instead of using an instance's field. The empty
            // where leaves only the fixed sub_type 8 filter.
            return configRow(q(showKey), "section_text1 as exclude_roles", 8, "");
        }

        // Setup rows of the mobile app: frm_detail type 641, one sub_type per feature
        private static String configRow(String show, String columns, int subType, String where) {
            // show must already be a quoted literal, and a non-empty where must start with " and "
            // because it is appended right after the sub_type test. Rows come back in
            // display_order, so a caller reading only the first row gets the first configured one.
            return "select " + columns + " from SHOW_DB.frm_detail where frm_detail.show_id = " + show +
                    " and frm_detail.active = 1 and frm_detail.type = 641 and frm_detail.sub_type = " + subType + where +
                    " order by frm_detail.display_order";
        }

        // ---------------------------------------------------------------- menus and setup
        private String menu(String where) {
            // isbottomnav is '1' when custom_flag1 is 1 and NULL otherwise. The where fragment is
            // appended before the order by, so it must start with " and ".
            return "select cfg_detail.title, cfg_detail.key_id, cfg_detail.net_code, cfg_detail.updated, cfg_detail.vstamp" +
                    ", cfg_detail.display_order, case when cfg_detail.custom_flag1 = 1 then '1' end as isbottomnav" +
                    " from SHOW_DB.cfg_detail where cfg_detail.show_id = " + show + " and cfg_detail.active = 1" +
                    " and cfg_detail.type = 301 and cfg_detail.sub_type = 1" + where + " order by cfg_detail.display_order";
        }

        public String findHomeItems() {
            return menu("");
        }

        public String findBottomMenu() {
            return menu(" and cfg_detail.custom_flag1 = 1");
        }

        /**
         * netCode is an int and is inlined without quotes.
         */
        public String getHomeItemById(int netCode) {
            return menu(" and cfg_detail.net_code = " + netCode);
        }

        public String findMyPlannerItems() {
            return configRow(show, "section_text1", 6, "");
        }

        public String exhibitorBoothGroupAndEmailQuery() {
            return configRow(show, "section_text1", 4, "");
        }

        public String getShareButtonQuery() {
            return configRow(show, "section_text1", 5, "");
        }

        public String findSessionSetup() {
            // findSessionSetup and findSessionCreditLabel read the same sub_type 7 row with
            // different columns; the two rating methods below both read sub_type 9.
            return configRow(show, "section_text1 as session_display_setup, section_text3 as custom_text3", 7, "");
        }

        public String findSessionCreditLabel() {
            return configRow(show, "section_text3 as custom_text3", 7, "");
        }

        public String findSessionRatingSetupInfo() {
            return configRow(show, "section_text1 as setupInfo", 9, "");
        }

        public String findSessionRatingPrefixUrl() {
            return configRow(show, "section_text2 as survey_url", 9, "");
        }

        // The attendee-list row is tied to the attendee menu item (net code 39) through link_key
        public String findFilterKeysForAttendeeList(String homeItemKeyId) {
            // The menu key is quoted and matched against link_key, so only the sub_type 10 row
            // bound to that menu item is returned; getAttendeeListPermissionQuery reads
            // section_flag1 from the same row.
            return configRow(show, "section_text1", 10, " and frm_detail.link_key = " + q(homeItemKeyId));
        }

        public String getAttendeeListPermissionQuery(String menuKeyId) {
            return configRow(show, "section_flag1", 10, " and frm_detail.link_key = " + q(menuKeyId));
        }

        // Alt texts of the splash images: answers to the client's splash question (net code 1022)
        public String findSplashImagesDescription() {
            // Only answers whose answer option and parent question are both active survive the two
            // inner joins. Results follow the options' display_order, not the answers' order.
            return "select sur_detail.title from SHOW_DB.sur_detail" +
                    " join SHOW_DB.inv_detail on inv_detail.key_id = sur_detail.inv_dtl_key and inv_detail.active = 1" +
                    " join SHOW_DB.inv_mast on inv_mast.key_id = inv_detail.parent_key and inv_mast.active = 1 and inv_mast.net_code = 1022" +
                    " where sur_detail.show_id = " + show + " and sur_detail.active = 1 order by inv_detail.display_order";
        }

        public String getGamingTimeQuery() {
            // Newest update first, so a caller that reads only the first row gets the most
            // recently changed type 103 sub_type 1 record.
            return "select inv_detail.custom_date1, inv_detail.custom_date2, inv_detail.description from SHOW_DB.inv_detail" +
                    " where inv_detail.show_id = " + show + " and inv_detail.active = 1 and inv_detail.type = 103" +
                    " and inv_detail.sub_type = 1 order by inv_detail.updated desc";
        }

        // ---------------------------------------------------------------- attendees
        private String attendees(String where) {
            // Covers both person record types 605 and 657. No order by is added here, so callers
            // may append their own after the where fragment.
            return PERSON_COLUMNS + " from SHOW_DB.con_parent where con_parent.show_id = " + show +
                    " and con_parent.active = 1 and con_parent.type in (605,657)" + where;
        }

        private String listedAttendees(String where, String sortBy, String letter) {
            String column;
            String order;
            // A switch on a null String throws NullPointerException, hence the null-to-"" mapping;
            // any unmatched value, "" included, sorts by last name, then first name. COLLATE
            // NOCASE ignores ASCII case only.
            switch (sortBy == null ? "" : sortBy) {
                case "First Name":
                    column = "con_parent.first_name";
                    order = "con_parent.first_name COLLATE NOCASE, con_parent.last_name COLLATE NOCASE";
                    break;
                case "Company":
                    column = "con_parent.company_name";
                    order = "con_parent.company_name COLLATE NOCASE, con_parent.last_name COLLATE NOCASE";
                    break;
                default:
                    column = "con_parent.last_name";
                    order = "con_parent.last_name COLLATE NOCASE, con_parent.first_name COLLATE NOCASE";
                    break;
            }
            // The letter filter tests the first character of the sort column. Example: sortBy
            // "Company" with letter "b" adds upper(substr(con_parent.company_name, 1, 1)) = 'B'. A
            // null or "" letter adds nothing.
            if (letter != null && !letter.isEmpty()) {
                where += " and upper(substr(" + column + ", 1, 1)) = " + q(letter.toUpperCase());
            }
            // Only status 3 rows with sub_type 3, 5 or 7 and both names present are listed. The
            // caller's where is appended after these fixed filters, and the order by comes last,
            // so callers cannot append more conditions to the result.
            return attendees(" and con_parent.sub_type in (3,5,7) and con_parent.status = 3" +
                    " and con_parent.last_name is not null and con_parent.first_name is not null" + where) + " order by " + order;
        }

        // Filter keys are registration products: attendees holding one of them (con_detail type 407)
        private String productFilter(Collection<String> filterKeys) {
            if (isEmpty(filterKeys)) {
                return "";
            }
            // The subquery keeps an attendee who holds at least one of the given products; an
            // attendee holding several appears once, because IN tests membership and does not join
            // rows.
            return " and con_parent.key_id in (select con_detail.parent_key from SHOW_DB.con_detail where con_detail.show_id = " + show +
                    " and con_detail.active = 1 and con_detail.type = 407 and con_detail.product_key in (" + in(filterKeys) + "))";
        }

        // listType is the page offset (pages of 250); 999 means every row
        public String findAttendeeList(Collection<String> filterKeys, int listType, String sortBy, String ascDesc) {
            // The ascDesc argument is passed into the letter slot of listedAttendees, so it acts
            // as the first-letter filter described there.
            String query = listedAttendees(productFilter(filterKeys), sortBy, ascDesc);
            // listType is used directly as the row offset. Example: 0 gives rows 1 to 250, and 500
            // gives rows 501 to 750. Any value other than 999 is paged.
            return listType == 999 ? query : query + " limit 250 offset " + listType;
        }

        public String findAttendeesByKeyIds(Collection<String> keyIds, String sortBy, String ascDesc) {
            return listedAttendees(" and con_parent.key_id in (" + in(keyIds) + ")", sortBy, ascDesc);
        }

        public String searchAttendees(Collection<String> filterKeys, String text) {
            // The search text is trimmed and wrapped in %, so "  ann " becomes '%ann%' and null
            // becomes '%%', which matches every non-null value. Any % or _ typed by the user still
            // acts as a LIKE wildcard.
            String like = q("%" + (text == null ? "" : text.trim()) + "%");
            // The concatenated full name lets "Ann Lee" match across both name columns. Passing ""
            // for sortBy and letter gives last-name order with no letter filter.
            return listedAttendees(productFilter(filterKeys) + " and (con_parent.first_name like " + like +
                    " or con_parent.last_name like " + like + " or (con_parent.first_name || ' ' || con_parent.last_name) like " + like +
                    " or con_parent.company_name like " + like + " or con_parent.title like " + like + ")", "", "");
        }

        // Private profiles have flag_mobile = 0
        private static final String NOT_PRIVATE = " and (con_parent.flag_mobile is null or con_parent.flag_mobile <> 0)";

        public String findAttendeeByBadgeId(String badgeId) {
            // The same SQL as getAttendeeQuery with isShared false; neither applies a status or
            // sub_type filter, unlike the listed-attendee queries.
            return attendees(" and con_parent.order_number = " + q(badgeId));
        }

        public String getAttendeeQuery(String barcode, boolean isShared) {
            return attendees(" and con_parent.order_number = " + q(barcode) + (isShared ? NOT_PRIVATE : ""));
        }

        public String getAttendeeByUserKey(String userKey, boolean isShared) {
            // One user may own several attendee records; the newest update comes first, so a
            // caller that reads the first row gets the latest one.
            return attendees(" and con_parent.parent_key = " + q(userKey) + (isShared ? NOT_PRIVATE : "")) +
                    " order by con_parent.updated desc";
        }

        public String getAttendeeUnlessPrivate(String parentKey) {
            // NOT_PRIVATE treats a null flag_mobile as public, since only an explicit 0 is
            // excluded.
            return attendees(" and con_parent.parent_key = " + q(parentKey) + NOT_PRIVATE);
        }

        public String getUserBadgeId(String userKey) {
            // Records with a null or empty badge number are skipped, so the result holds only
            // usable badge ids.
            return attendees(" and con_parent.parent_key = " + q(userKey) +
                    " and con_parent.order_number is not null and con_parent.order_number <> ''");
        }

        // badgeIdOrList is one raw badge id or a comma list of ids already quoted by the caller
        public String getKeyIdByBadgeQuery(String badgeIdOrList) {
            // A value whose trimmed text starts with a quote is used as-is. For example, "'A1',
            // 'B2'" stays a two-item list, while A1 becomes 'A1'. A null value becomes NULL, which
            // matches nothing.
            String ids = badgeIdOrList != null && badgeIdOrList.trim().startsWith("'") ? badgeIdOrList : q(badgeIdOrList);
            return "select con_parent.parent_key as keyId, con_parent.order_number as badge from SHOW_DB.con_parent" +
                    " where con_parent.show_id = " + show + " and con_parent.active = 1 and con_parent.type in (605,657)" +
                    " and con_parent.order_number in (" + ids + ")";
        }

        // Biography of an attendee or speaker record
        public String getCrmDetail(IndividualObject person) {
            // Looks up the record by key alone, with no show or active filter; person must be
            // non-null because getKeyId() is called on it.
            return "select con_parent.description from SHOW_DB.con_parent where con_parent.key_id = " + q(person.getKeyId());
        }

        public String findAttendeesProfileFormSetup() {
            return "select frm_mast.key_id from SHOW_DB.frm_mast where frm_mast.show_id = " + show +
                    " and frm_mast.active = 1 and frm_mast.type = 670 and frm_mast.sub_type = 15 order by frm_mast.display_order";
        }

        // The client's association record; client-level questions and answers hang on it
        public String findAssociationKeyQuery() {
            // Filtered by client, not by show, since association records sit at client level; the
            // client key comes from KeyKeeper at call time.
            return "select con_parent.key_id from SHOW_DB.con_parent where con_parent.client_id = " + q(keyKeeper.getClientKey()) +
                    " and con_parent.active = 1 and con_parent.type = 601";
        }

        public String findAttendeeQuestionsQuery(Collection<String> formKeys, String associationKey) {
            // A question is kept when it belongs to this show or hangs on the association record,
            // is active, and is not marked admin_only. The form keys pick the attendee profile
            // forms, and the order follows the form layout.
            return "select inv_mast.key_id, inv_mast.title, inv_mast.question_type from SHOW_DB.frm_detail" +
                    " join SHOW_DB.inv_mast on inv_mast.key_id = frm_detail.link_key and inv_mast.active = 1 and inv_mast.admin_only is null" +
                    " and (inv_mast.show_id = " + show + " or inv_mast.parent_key = " + q(associationKey) + ")" +
                    " where frm_detail.active = 1 and frm_detail.parent_key in (" + in(formKeys) + ")" +
                    " order by frm_detail.display_order";
        }

        public String getAttendeeAnswerQuery(String associationKey, String questionKey, String attendeeKeyId) {
            // Answers are matched by attendee and question. Show-level answers and
            // association-level answers (link_key) are both accepted, and each row carries the
            // option's title with the free-text description.
            return "select answer_label.title answer_title, answers.description answer_description from SHOW_DB.sur_detail as answers" +
                    " join SHOW_DB.inv_detail as answer_label on answer_label.key_id = answers.inv_dtl_key and answer_label.active = 1" +
                    " and answer_label.parent_key = " + q(questionKey) +
                    " where answers.active = 1 and answers.parent_key = " + q(attendeeKeyId) +
                    " and (answers.show_id = " + show + " or answers.link_key = " + q(associationKey) + ")" +
                    " order by answer_label.display_order";
        }

        // ---------------------------------------------------------------- speakers
        public String getAllSpeakersQuery(Collection<String> excludedRoles) {
            // The role conditions sit in the join, so a speaker with no qualifying role (type 634,
            // sub_type 30 to 35) is dropped. The group by collapses a speaker with several roles
            // into one row.
            return "select con_parent.first_name, con_parent.last_name, con_parent.middle_name, con_parent.credentials" +
                    ", con_parent.title, con_parent.company_name, con_parent.key_id as _id, con_parent.parent_key, con_parent.custom_text1" +
                    " from SHOW_DB.con_parent join SHOW_DB.con_detail as role on role.parent_key = con_parent.key_id" +
                    " and role.show_id = " + show + " and role.active = 1 and role.type = 634 and role.sub_type in (30,31,32,33,34,35)" +
                    (isEmpty(excludedRoles) ? "" : " and upper(trim(ifnull(role.title, ''))) not in (" + in(excludedRoles) + ")") +
                    " where con_parent.show_id = " + show + " and con_parent.active = 1 and con_parent.type = 605" +
                    " group by con_parent.key_id" +
                    " order by con_parent.last_name COLLATE NOCASE, con_parent.first_name COLLATE NOCASE";
        }

        public String findTwitterAccountInfoBySpeakerKeyId(String speakerKeyId) {
            // Reads the speaker's type 611 sub_type 1 detail title; a speaker with none gives an
            // empty result.
            return "select con_detail.title from SHOW_DB.con_detail where con_detail.show_id = " + show +
                    " and con_detail.active = 1 and con_detail.type = 611 and con_detail.sub_type = 1" +
                    " and con_detail.parent_key = " + q(speakerKeyId);
        }

        public String getSpeakerSessionQuery(Speaker speaker, Context context) {
            // Sessions are chosen through the speaker's role rows (inv_dtl_key). The left joins
            // keep a session that has no schedule row or room, with null times and room fields.
            return "select inv_mast.key_id, inv_mast.title, inv_mast.parent_key, inv_mast.flag_cancelled" +
                    ", cast(inv_mast.session_code as char(25)) session_code, inv_mast.ce_credits session_credits" +
                    ", inv_detail.custom_date1 as class_start, inv_detail.custom_date2 as class_end" +
                    ", cast(inv_detail.custom_link1 as char(36)) room_key, rooms.title as room_name, rooms.custom_text6 as room_level" +
                    ", (select venue_table.title from SHOW_DB.inv_detail as venue_table where venue_table.show_id = " + show +
                    " and venue_table.key_id = inv_detail.custom_link2) venue_name" +
                    " from SHOW_DB.inv_mast" +
                    " left join SHOW_DB.inv_detail on inv_detail.parent_key = inv_mast.key_id and inv_detail.show_id = " + show +
                    " and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1" +
                    " left join SHOW_DB.inv_detail as rooms on rooms.key_id = inv_detail.custom_link1 and rooms.show_id = " + show +
                    " and rooms.active = 1 and rooms.type = 681" +
                    " where inv_mast.show_id = " + show + " and inv_mast.active = 1 and inv_mast.key_id in" +
                    " (select role.inv_dtl_key from SHOW_DB.con_detail as role where role.show_id = " + show + " and role.active = 1" +
                    " and role.type = 634 and role.sub_type in (30,31,32,33,34,35) and role.parent_key = " + q(speaker.getKeyId()) + ")" +
                    " order by inv_detail.custom_date1";
        }

        public String getSpeakerQuestion(Context context) {
            // Questions come from the show's type 870 sub_type 76 form rows, in form order; the
            // inner join drops rows whose question is inactive or belongs to another show.
            return "select frm_detail.link_key key_id, inv_mast.title question_title, inv_mast.question_type as QUESTION_TYPE" +
                    " from SHOW_DB.frm_detail join SHOW_DB.inv_mast on inv_mast.key_id = frm_detail.link_key" +
                    " and inv_mast.show_id = " + show + " and inv_mast.active = 1" +
                    " where frm_detail.show_id = " + show + " and frm_detail.active = 1 and frm_detail.type = 870 and frm_detail.sub_type = 76" +
                    " order by frm_detail.display_order";
        }

        public String getSpeakerAnswerQuery(String questionKey, Speaker speaker, Context context) {
            // answers.link_key points at the chosen answer option, whose parent is the question;
            // handoutKey exposes the answer row's own key.
            return "select answer_label.title, answers.description, answers.key_id as handoutKey from SHOW_DB.inv_detail as answers" +
                    " join SHOW_DB.inv_detail as answer_label on answer_label.key_id = answers.link_key and answer_label.show_id = " + show +
                    " and answer_label.active = 1 and answer_label.parent_key = " + q(questionKey) +
                    " where answers.show_id = " + show + " and answers.active = 1 and answers.parent_key = " + q(speaker.getKeyId()) +
                    " order by answer_label.display_order";
        }

        public String getSpeakerDocumentQuery(Speaker speaker, Context context) {
            // Only rows with custom_flag1 set and a null or 3 status are returned; the title falls
            // back to the description when null.
            return "select IfNull(inv_detail.title, inv_detail.description) description, cast(inv_detail.key_id as char(36)) as _id" +
                    ", cast(inv_detail.parent_key as char(36)) parent_key, inv_detail.custom_flag1 from SHOW_DB.inv_detail" +
                    " where inv_detail.show_id = " + show + " and inv_detail.active = 1 and inv_detail.type = 605 and inv_detail.sub_type = 33" +
                    " and inv_detail.custom_flag1 not null and inv_detail.parent_key = " + q(speaker.getKeyId()) +
                    " and (inv_detail.status is null or inv_detail.status = 3) order by inv_detail.display_order";
        }

        // ---------------------------------------------------------------- sessions
        private String sessions(String where) {
            // The left join keeps sessions without a schedule row. In SQLite those rows sort first
            // because NULL comes before any value in ascending order. For type 673 the room column
            // shows the booth number instead of a room title, and the code columns are cast to
            // text.
            return "select mast.key_id as key, mast.parent_key, mast.title, mast.flag_cancelled" +
                    ", detail.custom_date1 class_start, detail.custom_date2 class_end" +
                    ", (select venue_table.title from SHOW_DB.inv_detail as venue_table where venue_table.show_id = " + show +
                    " and venue_table.key_id = detail.custom_link2) venue" +
                    ", cast(detail.custom_link1 as char(36)) room_key" +
                    ", case when mast.type = 673 then mast.booth_no else (select room_table.title from SHOW_DB.inv_detail as room_table" +
                    " where room_table.show_id = " + show + " and room_table.key_id = detail.custom_link1) end as room" +
                    ", (select room_table.custom_text6 from SHOW_DB.inv_detail as room_table" +
                    " where room_table.show_id = " + show + " and room_table.key_id = detail.custom_link1) as room_level" +
                    ", cast(mast.session_code as char(25)) session_code, cast(mast.custom_text2 as char(25)) session_code2" +
                    ", mast.ce_credits session_credits, mast.keywords" +
                    " from SHOW_DB.inv_mast as mast left join SHOW_DB.inv_detail as detail on detail.parent_key = mast.key_id" +
                    " and detail.show_id = " + show + " and detail.active = 1 and detail.type = 671 and detail.sub_type = 1" +
                    " where mast.show_id = " + show + " and mast.active = 1" + where +
                    " order by detail.custom_date1, detail.custom_date2, mast.session_code";
        }

        // Regular sessions: type 671 that are neither meetings (custom_text4 '39') nor poster sessions
        private static final String REGULAR = " and mast.type = 671 and ifnull(mast.custom_text4, '') not in ('39', 'poster_session')";

        /**
         * null adds no key filter, but "" adds key_id = '', which matches only a row with an empty
         * key.
         */
        private static String oneKey(String key) {
            return key == null ? "" : " and mast.key_id = " + q(key);
        }

        public String findAllPosterSessions(String sessionKey) {
            // A poster session is either record type 673 or any record tagged poster_session, so
            // this query does not apply the REGULAR type filter.
            return sessions(" and (mast.type = 673 or mast.custom_text4 = 'poster_session')" + oneKey(sessionKey));
        }

        public String findMeetings(String sessionKey) {
            return sessions(" and mast.custom_text4 = '39'" + oneKey(sessionKey));
        }

        // Top-level sessions only
        public String findScheduleAtAGlance() {
            // ifnull makes a null parent_key and an empty one both count as top-level.
            return sessions(REGULAR + " and ifnull(mast.parent_key, '') = ''");
        }

        public String findAllSessionsIncludeChildSessions(String sessionKey) {
            return sessions(REGULAR + oneKey(sessionKey));
        }

        // Sessions answered with any of the filter items (track/topic/type answers, inv_detail type 671 sub_type 2)
        public String findAllSessionWithTheseFilters(Collection<String> filterKeys) {
            if (isEmpty(filterKeys)) {
                // An empty or null filter set falls back to all regular sessions rather than to
                // in()'s single-literal list.
                return findAllSessionsIncludeChildSessions(null);
            }
            return sessions(REGULAR + " and mast.key_id in (select answers.parent_key from SHOW_DB.inv_detail as answers" +
                    " where answers.show_id = " + show + " and answers.active = 1 and answers.type = 671 and answers.sub_type = 2" +
                    " and answers.link_key in (" + in(filterKeys) + "))");
        }

        public String findAllSessionsById(String sessionKey) {
            // No REGULAR filter, so any session type, posters and meetings included, is found by
            // key.
            return sessions(" and mast.key_id = " + q(sessionKey));
        }

        public String findSessionTypeByKeyId(String sessionKey) {
            return "select inv_mast.type from SHOW_DB.inv_mast where inv_mast.show_id = " + show + " and inv_mast.key_id = " + q(sessionKey);
        }

        /**
         * Net codes of the category questions whose answers appear as pills.
         */
        private static final String CATEGORY_NET_CODES = "(1017,1021,1023,1031,1033,1034)";

        // Pills: the category items a session is answered with; an empty or null key gives every session's pills
        public String findPills(String sessionKey) {
            // One row per session and answer option, so a session with three category answers
            // gives three rows; hash_key_sessions_key carries the session key so callers can group
            // rows by session.
            return "select answers.parent_key as hash_key_sessions_key, answer_label.title as pill_text, question.title as pill_header" +
                    ", answer_label.custom_text1 as pill_color, answer_label.key_id as pill_key from SHOW_DB.inv_detail as answers" +
                    " join SHOW_DB.inv_detail as answer_label on answer_label.key_id = answers.link_key and answer_label.active = 1" +
                    " join SHOW_DB.inv_mast as question on question.key_id = answer_label.parent_key and question.active = 1" +
                    " and question.net_code in " + CATEGORY_NET_CODES +
                    " where answers.show_id = " + show + " and answers.active = 1 and answers.type = 671 and answers.sub_type = 2" +
                    (sessionKey == null || sessionKey.isEmpty() ? "" : " and answers.parent_key = " + q(sessionKey)) +
                    " order by question.display_order, answer_label.display_order";
        }

        // Filter tabs for sessions: net_code is 61 tracks, 62 topics, 63 types
        public String findSessionFilterOptions() {
            // The filter tab's net code is the sub_type itself, which is why sub_type is aliased
            // net_code.
            return "select frm_detail.sub_type as net_code, frm_detail.title from SHOW_DB.frm_detail where frm_detail.show_id = " + show +
                    " and frm_detail.active = 1 and frm_detail.type = 870 and frm_detail.sub_type in (61,62,63) order by frm_detail.display_order";
        }

        public String findSessionFilterItems(int categoryNetCode1, int categoryNetCode2) {
            // Options of the two category questions are merged in one list; both codes are ints
            // and are inlined, and passing the same code twice is valid.
            return "select answer_label.title, answer_label.key_id, answer_label.custom_text1 as rgb_value from SHOW_DB.inv_detail as answer_label" +
                    " join SHOW_DB.inv_mast as question on question.key_id = answer_label.parent_key and question.show_id = " + show +
                    " and question.active = 1 and question.net_code in (" + categoryNetCode1 + "," + categoryNetCode2 + ")" +
                    " where answer_label.show_id = " + show + " and answer_label.active = 1" +
                    " order by answer_label.display_order, answer_label.title";
        }

        public String findSessionSponsors(String sessionKey) {
            // Sponsors without a display_order get 9999 and so follow the ordered ones, sorted by
            // title.
            return "select sup_mast.title, sup_mast.custom_text4, sup_mast.custom_text2 from SHOW_DB.inv_detail join SHOW_DB.sup_mast" +
                    " on sup_mast.key_id = inv_detail.link_key and sup_mast.show_id = " + show +
                    " and sup_mast.type = 991 and sup_mast.active = 1 and sup_mast.sub_type = 2" +
                    " where inv_detail.show_id = " + show + " and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 9" +
                    " and inv_detail.parent_key = " + q(sessionKey) + " order by ifNull(inv_detail.display_order, 9999), sup_mast.title";
        }

        // ---------------------------------------------------------------- exhibitors and sponsors
        // key: null for all exhibitors, else an exhibitor key or a product key (exhibitors offering it)
        public String findExhibitors(String key) {
            // A non-null key matches either the exhibitor's own key or any exhibitor holding that
            // product, so one value serves both lookups.
            String where = key == null ? "" : " and (con_parent.key_id = " + q(key) +
                    " or con_parent.key_id in (select con_detail.parent_key from SHOW_DB.con_detail where con_detail.show_id = " + show +
                    " and con_detail.active = 1 and con_detail.type = 407 and con_detail.product_key = " + q(key) + "))";
            // The inner join keeps only companies that have an active type 635 child record. The
            // left join adds the booth's group when one matches. The group by gives one row per
            // company even when several children or booths match.
            return "select con_parent.key_id, coalesce(exhibitor.company_name, con_parent.company_name) company_name" +
                    ", inv_mast.group_key, con_parent.status, con_parent.booth_no, con_parent.alert_listed" +
                    ", exhibitor.parent_key, con_parent.parent_key push_key" +
                    " from SHOW_DB.con_parent join SHOW_DB.con_parent exhibitor on exhibitor.parent_key = con_parent.key_id" +
                    " and exhibitor.show_id = " + show + " and exhibitor.active = 1 and exhibitor.type = 635" +
                    " left join SHOW_DB.inv_mast on inv_mast.booth_no = con_parent.booth_no and inv_mast.show_id = " + show +
                    " and inv_mast.active = 1 and inv_mast.type = 619" +
                    " where con_parent.show_id = " + show + " and con_parent.active = 1 and con_parent.type = 623 and con_parent.status = 3" +
                    where + " group by con_parent.key_id order by company_name COLLATE NOCASE";
        }

        // Every booth an exhibitor holds (booth assignments are con_detail type 407)
        public String findAllExhibitorsQuery() {
            // One row per booth assignment, so an exhibitor with two booths appears twice; no
            // order is set.
            return "select con_parent.company_name, con_detail.booth_no from SHOW_DB.con_parent join SHOW_DB.con_detail" +
                    " on con_detail.parent_key = con_parent.key_id and con_detail.show_id = " + show +
                    " and con_detail.active = 1 and con_detail.type = 407 and con_detail.booth_no is not null" +
                    " where con_parent.show_id = " + show + " and con_parent.active = 1 and con_parent.type = 623";
        }

        public String findExhibitorsCustomBoothLabel() {
            return "select sup_mast.key_id, sup_mast.title, sup_mast.display_order from SHOW_DB.sup_mast where sup_mast.show_id = " + show +
                    " and sup_mast.type = 904 and sup_mast.active = 1 order by sup_mast.display_order";
        }

        // Product categories (net code 1003) and their items (type 407 sub_type 66)
        public String getExhibitorFilterOptionsAndItems() {
            return "select category.title, item.title as answerTitle, item.key_id as answerKey from SHOW_DB.inv_mast as category" +
                    " join SHOW_DB.inv_mast as item on item.parent_key = category.key_id and item.show_id = " + show +
                    " and item.active = 1 and item.type = 407 and item.sub_type = 66" +
                    " where category.show_id = " + show + " and category.active = 1 and category.type = 407 and category.net_code = 1003" +
                    " order by category.display_order, category.title, item.display_order, item.title";
        }

        public String findExhibitorParentKeyFromFilterKey(String filterKey) {
            // distinct removes the duplicates that arise when one exhibitor has several rows for
            // the same product.
            return "select distinct con_detail.parent_key as exhibitorKey from SHOW_DB.con_detail where con_detail.show_id = " + show +
                    " and con_detail.active = 1 and con_detail.type = 407 and con_detail.product_key = " + q(filterKey);
        }

        public String findPlannerLoginRelationToBoothStaffPart2(String exhibitorKey) {
            // Returns the key back only when it names an active type 623 record, the same record
            // kind findExhibitors lists; otherwise the result is empty.
            return "select con_parent.key_id from SHOW_DB.con_parent where con_parent.show_id = " + show +
                    " and con_parent.active = 1 and con_parent.type = 623 and con_parent.key_id = " + q(exhibitorKey);
        }

        public String findAllSponsors() {
            // Only status 3 type 991 sub_type 1 rows are returned, in display order and then by
            // their grid size fields.
            return "select sup_mast.key_id, sup_mast.title, sup_mast.custom_text1, sup_mast.custom_text2, sup_mast.custom_text4" +
                    ", sup_mast.size_x as row_x, sup_mast.size_y as column_Y from SHOW_DB.sup_mast where sup_mast.show_id = " + show +
                    " and sup_mast.active = 1 and sup_mast.type = 991 and sup_mast.sub_type = 1 and sup_mast.status = 3" +
                    " order by sup_mast.display_order, sup_mast.size_x, sup_mast.size_y";
        }
    }

    /**
     * Queries and writes over USER_DB, the user's own data, with the show key captured at
     * construction as in ShowDb. Some queries also join SHOW_DB.
     */
    public static class UserDb {

        private final Context context;
        private final KeyKeeper keyKeeper;
        private final String show;

        private UserDb(Context context) {
            this.context = context;
            keyKeeper = KeyKeeper.getInstance(context);
            show = q(keyKeeper.getShowKey());
        }

        public static UserDb with(Context context) {
            return new UserDb(context);
        }

        // Bookmarks and notes: net_itinerary type 656; sub_type is the object kind (1 session, 2 exhibitor, ...).
        // Appointments (start_date set) and credit records (isConDetailCECredit) share the type and are left out.
        private String itinerary(String columns, String where) {
            // The caller's where must start with " and ". ifnull lets a null isConDetailCECredit
            // count as a regular bookmark, because NULL <> 'true' would not be true and would drop
            // the row.
            return "select " + columns + " from USER_DB.net_itinerary where net_itinerary.show_id = " + show +
                    " and net_itinerary.type = 656 and net_itinerary.active = 1 and net_itinerary.start_date is null" +
                    " and ifnull(net_itinerary.isConDetailCECredit, '') <> 'true'" + where;
        }

        public String findBookmarkRecordsByType(int subType) {
            // subType is an int and is inlined; one link_key per bookmarked object of that kind.
            return itinerary("net_itinerary.link_key", " and net_itinerary.sub_type = " + subType);
        }

        public String findBookmarkRecordByObjectKeyId(String linkKey) {
            return itinerary("net_itinerary.key_id", " and net_itinerary.link_key = " + q(linkKey));
        }

        public String findNoteRecordByDataBaseKeyId(String keyId) {
            // Reads by record key only, without the show, type or active filters the other
            // itinerary queries apply.
            return "select net_itinerary.description from USER_DB.net_itinerary where net_itinerary.key_id = " + q(keyId);
        }

        public String findAllActiveNotesRecords() {
            // Sub_types 1, 2, 3, 12, 13 and 15 with non-empty text; a bookmark without a note is
            // left out.
            return itinerary("net_itinerary.link_key, net_itinerary.key_id, net_itinerary.sub_type, net_itinerary.description",
                    " and net_itinerary.sub_type in (1,2,3,12,13,15) and ifnull(net_itinerary.description, '') <> ''");
        }

        /**
         * The key's quotes are doubled before RenderEngineQuery gets it. replaceFirst edits only
         * the first "select " in the returned text, so the added column goes there, and that
         * select must read from a table named or aliased planner.
         */
        public String findAppointments(String registrationKey) {
            // RenderEngineQuery.getAppointments plus the record key
            return RenderEngineQuery.getAppointments(context, registrationKey == null ? null : registrationKey.replace("'", "''"))
                    .replaceFirst("select ", "select planner.key_id as key_id, ");
        }

        // The signed-in user's booth-staff registration (con_parent type 657) names the exhibitor in custom_link1
        public String findPlannerLoginRelationToBoothStaffPart1() {
            // Reads the user key at call time, so a change of signed-in user is picked up even by
            // an existing instance; only active, status 3 rows with a non-null link are returned.
            return "select con_parent.custom_link1 from SHOW_DB.con_parent where con_parent.show_id = " + show +
                    " and con_parent.active = 1 and con_parent.status = 3 and con_parent.type = 657" +
                    " and con_parent.parent_key = " + q(keyKeeper.getUserKey()) + " and con_parent.custom_link1 is not null";
        }

        // Session registrations are con_detail rows of the user's registration record
        public String findIfUserRegisteredForThisSession(String sessionKey) {
            // The join ties each detail row to a registration owned by the signed-in user; any
            // returned row means registered, with types 407 and 671 both counted.
            return "select con_detail.key_id from SHOW_DB.con_detail join SHOW_DB.con_parent on con_parent.key_id = con_detail.parent_key" +
                    " and con_parent.active = 1 and con_parent.parent_key = " + q(keyKeeper.getUserKey()) +
                    " where con_detail.show_id = " + show + " and con_detail.active = 1 and con_detail.type in (407,671)" +
                    " and con_detail.inv_dtl_key = " + q(sessionKey);
        }

        // A scan at the session door gives a credit record (isConDetailCECredit) synced into the user DB
        public String findIfUserHasBeenScannedForThisSession(String sessionKey) {
            // The reverse of the itinerary() filter: only rows flagged 'true' count, so bookmarks
            // never look like scans.
            return "select net_itinerary.key_id from USER_DB.net_itinerary where net_itinerary.show_id = " + show +
                    " and net_itinerary.active = 1 and net_itinerary.isConDetailCECredit = 'true'" +
                    " and net_itinerary.link_key = " + q(sessionKey);
        }

        // ---------------------------------------------------------------- analytics and work queue
        private String applicationKey() {
            // A non-empty master key stored in the database wins; a null or empty one falls back
            // to KeyKeeper's application key.
            String master = keyKeeper.getMasterKeyFromDb();
            return master == null || master.isEmpty() ? keyKeeper.getApplicationKey() : master;
        }

        // Click record (type 103, sub_type = what was viewed); only sent to the server
        public String buildAnalyticQueryWith(String objectKey, int type) {
            // The key is a fresh upper-case UUID. The time is Timestamp.toString, local time as
            // yyyy-mm-dd hh:mm:ss.f... with trailing fraction zeros dropped. type is inlined as an
            // int sub_type.
            return "insert into USER_DB.net_itinerary (key_id, client_id, show_id, parent_key, link_key, active, type, sub_type, create_date, status)" +
                    " values (" + q(UUID.randomUUID().toString().toUpperCase()) + ", " + q(keyKeeper.getClientKey()) + ", " + show +
                    ", " + q(applicationKey()) + ", " + q(objectKey) + ", 1, 103, " + type +
                    ", " + q(new Timestamp(new Date().getTime()).toString()) + ", '0')";
        }

        public String checkWorkQueue() {
            // Oldest first by create_date, so queued requests are read back in the order they were
            // added.
            return "select work_queue.key_id, work_queue.title, work_queue.description from USER_DB.work_queue order by work_queue.create_date";
        }

        // title holds the URL, description the POST body
        public String insertIntoWorkQueue(String url, String body) {
            // The row takes its show and client keys from this instance and the user and
            // application keys at call time; url and body are quoted, so any JSON quotes are kept.
            return "insert into USER_DB.work_queue (key_id, client_id, show_id, user_key, application_key, title, description, create_date, active, status)" +
                    " values (" + q(UUID.randomUUID().toString().toUpperCase()) + ", " + q(keyKeeper.getClientKey()) + ", " + show +
                    ", " + q(keyKeeper.getUserKey()) + ", " + q(applicationKey()) + ", " + q(url) + ", " + q(body) +
                    ", " + q(new Timestamp(new Date().getTime()).toString()) + ", 1, 0)";
        }

        public String removeRecordInWorkQueue(String keyId) {
            // Deletes by key only; a null key gives "= NULL" and deletes nothing.
            return "delete from USER_DB.work_queue where work_queue.key_id = " + q(keyId);
        }

        // ---------------------------------------------------------------- chats
        public String findAllSessionKeys() {
            // Rows without a session key are skipped, so every returned value can be used as a
            // message lookup key.
            return "select user_chats.session_key from USER_DB.user_chats where user_chats.show_id = " + show +
                    " and user_chats.session_key is not null";
        }

        public String findMostRecentChatSyncStamp() {
            // An aggregate without group by always returns one row; with no chats for the show,
            // syncStamp is NULL, not an empty result.
            return "select max(user_chats.syncStamp) as syncStamp from USER_DB.user_chats where user_chats.show_id = " + show;
        }

        public String findMostRecentMessageSyncStamp(String sessionKey) {
            // Filtered by session only, not by show; as above, an empty session gives one NULL
            // row.
            return "select max(user_messages.syncStamp) as syncStamp from USER_DB.user_messages where user_messages.session_key = " + q(sessionKey);
        }

        public String findChatTypes() {
            return "select distinct user_chats.type from USER_DB.user_chats where user_chats.show_id = " + show +
                    " and user_chats.type is not null order by user_chats.type";
        }

        public String findChatsByType(String type) {
            // select * returns every column, so the cursor's columns follow the table's current
            // layout; newest first.
            return "select * from USER_DB.user_chats where user_chats.show_id = " + show + " and user_chats.type = " + q(type) +
                    " order by user_chats.timestamp desc";
        }

        public String findChatById(String id) {
            return "select user_chats.key_id from USER_DB.user_chats where user_chats.id = " + q(id);
        }

        public String findMessageById(String id) {
            return "select user_messages.key_id from USER_DB.user_messages where user_messages.id = " + q(id);
        }

        // lastOnly: just the newest message
        public String findMessagesBySessionKey(String sessionKey, boolean lastOnly) {
            // With lastOnly the newest message alone is returned; otherwise all of them oldest
            // first.
            return "select * from USER_DB.user_messages where user_messages.session_key = " + q(sessionKey) +
                    (lastOnly ? " order by user_messages.timestamp desc limit 1" : " order by user_messages.timestamp");
        }
    }
}
