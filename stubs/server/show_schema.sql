-- Stands in for the event server's show database (eshowMainDBiOS7.sqlite), which the app downloads
-- and attaches as SHOW_DB. Plain SQLite. Tables and columns are those the app's SQL reads (inline SQL
-- and querylibrary.QueryLibrary). The user database (USER_DB) is created by the app itself
-- (LoginRoutineAsync.createUserDB), so it has no file here. Sample rows are in show_data.sql.
--
-- Row kinds used by the app (type / sub_type):
--   con_parent  601 client association; 605 attendee or speaker registration (sub_type 3/5/7);
--               657 booth staff (custom_link1 = exhibitor); 623 exhibitor (status 3 listed);
--               635 exhibitor directory entry (parent_key = exhibitor: address, contact, website);
--               the show itself is the row whose key_id is the show key (website = public URL,
--               payment_method = time zone suffix such as EST)
--   con_detail  407 booth / product held by an exhibitor (booth_no, product_key) or product or session
--               bought by a registration (product_key, inv_dtl_key); 634 speaker role in a session
--               (sub_type 30-35, inv_dtl_key = session); 611/1 speaker Twitter handle (title)
--   inv_mast    671 session, 673 poster session (custom_text4 '39' meeting, 'poster_session' poster);
--               619 floor-plan items (sub_type 1/2 booth, 55 hot spot, 56 box, 66 text, 9 canvas,
--               50 offset, 10 map link, 11 colours); 407 products (net_code 1003 category, sub_type 66
--               item, net_code 1523 highlighted, 1007 marketplace); survey questions (net_code 1001 booth
--               logo, 1002 booth description, 1022 splash alt text, 1017/1021/1023/1031/1033/1034
--               session topics/types/tracks)
--   inv_detail  671/1 session time slot (custom_date1/2, custom_link1 room, custom_link2 venue);
--               671/2 session category answer (link_key = category item); 671/5 session hangout;
--               671/9 session sponsor (link_key = sup_mast); 671/10 webinar; 681 room (custom_text6
--               level, attendee_type map point, link_key map document); 680 venue; answer labels of
--               questions (parent_key = question); 605/33 speaker documents; 103/1 points game window
--   frm_mast    991 mobile setup form; 316/1 marketplace; 670/15 attendee profile form
--   frm_detail  641 setup rows (sub_type 1 planner login, 2 mobile setup: flags in section_text1, detail
--               labels in section_text2/3, theme colours in section_text4-7; 3 marketplace, 4 exhibitor
--               display flags, 5 share button, 6 planner menu JSON, 7 session display, 8 speaker roles
--               hidden, 9 session rating, 10 attendee list per menu item (link_key)); 870 session setup
--               (61/62/63 filter tabs, 70/74/75 session questions, 76 speaker questions);
--               670/16 exhibitor profile questions; 996/72 home poll id
--   sup_mast    991 sponsors (1), session sponsors (2), documents (3/9/10), local places (7);
--               904 booth groups; 103 points per exhibitor
--   cfg_detail  301/1 home menu (net_code, custom_flag1 = 1 also in bottom navigation); 308/1 sync number
--   alerts      628/1 notifications

CREATE TABLE con_parent (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, parent_key TEXT, link_key TEXT,
    type INTEGER, sub_type INTEGER, status INTEGER, active INTEGER, display_order INTEGER, group_key TEXT,
    first_name TEXT, middle_name TEXT, last_name TEXT, credentials TEXT, title TEXT, company_name TEXT,
    booth_no TEXT, order_number TEXT, description TEXT, website TEXT, email TEXT, phone TEXT,
    address1 TEXT, address2 TEXT, city TEXT, state TEXT, zip_code TEXT, country TEXT,
    custom_link1 TEXT, custom_text1 TEXT, flag_mobile INTEGER, alert_listed INTEGER, payment_method TEXT,
    updated TEXT, vstamp INTEGER
);

CREATE TABLE con_detail (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, parent_key TEXT, type INTEGER, sub_type INTEGER,
    status INTEGER, active INTEGER, display_order INTEGER, title TEXT, booth_no TEXT, product_key TEXT,
    inv_dtl_key TEXT, updated TEXT, vstamp INTEGER
);

CREATE TABLE inv_mast (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, parent_key TEXT, link_key TEXT, group_key TEXT,
    type INTEGER, sub_type INTEGER, status INTEGER, active INTEGER, net_code INTEGER, display_order INTEGER,
    title TEXT, description TEXT, booth_no TEXT, session_code TEXT, ce_credits REAL, flag_cancelled INTEGER,
    registration INTEGER, count_limit INTEGER, start_date TEXT, end_date TEXT, question_type INTEGER,
    admin_only INTEGER, keywords TEXT, size_x REAL, size_y REAL, warning_qty INTEGER,
    custom_text1 TEXT, custom_text2 TEXT, custom_text3 TEXT, custom_text4 TEXT, custom_text5 TEXT,
    custom_text6 TEXT, custom_text7 TEXT, custom_text8 TEXT, custom_text9 TEXT, custom_text10 TEXT,
    updated TEXT, vstamp INTEGER
);

CREATE TABLE inv_detail (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, parent_key TEXT, link_key TEXT,
    type INTEGER, sub_type INTEGER, status INTEGER, active INTEGER, display_order INTEGER,
    title TEXT, description TEXT, custom_date1 TEXT, custom_date2 TEXT, custom_link1 TEXT, custom_link2 TEXT,
    custom_text1 TEXT, custom_text6 TEXT, custom_flag1 INTEGER, custom_flag3 INTEGER, attendee_type TEXT,
    updated TEXT, vstamp INTEGER
);

CREATE TABLE frm_mast (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, type INTEGER, sub_type INTEGER, active INTEGER,
    display_order INTEGER, title TEXT, updated TEXT, vstamp INTEGER
);

CREATE TABLE frm_detail (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, parent_key TEXT, link_key TEXT,
    type INTEGER, sub_type INTEGER, active INTEGER, display_order INTEGER, title TEXT,
    section_text1 TEXT, section_text2 TEXT, section_text3 TEXT, section_text4 TEXT, section_text5 TEXT, section_text6 TEXT,
    section_text7 TEXT, section_flag1 INTEGER, section_flag3 INTEGER, section_flag8 INTEGER, test6 INTEGER,
    updated TEXT, vstamp INTEGER
);

CREATE TABLE sup_mast (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, type INTEGER, sub_type INTEGER, status INTEGER,
    active INTEGER, display_order INTEGER, title TEXT, description TEXT, custom_link1 TEXT,
    custom_text1 TEXT, custom_text2 TEXT, custom_text3 TEXT, custom_text4 TEXT, custom_text5 TEXT,
    qty INTEGER, size_x INTEGER, size_y INTEGER, updated TEXT, vstamp INTEGER
);

CREATE TABLE sup_pick (
    key_id TEXT PRIMARY KEY, type INTEGER, value TEXT, title TEXT, display_order INTEGER
);

CREATE TABLE sur_detail (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, parent_key TEXT, inv_dtl_key TEXT, link_key TEXT,
    active INTEGER, title TEXT, description TEXT, updated TEXT, vstamp INTEGER
);

CREATE TABLE cfg_detail (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, type INTEGER, sub_type INTEGER, active INTEGER,
    net_code INTEGER, title TEXT, display_order INTEGER, custom_flag1 INTEGER, updated TEXT, vstamp INTEGER
);

CREATE TABLE alerts (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, type INTEGER, sub_type INTEGER, active INTEGER,
    create_date TEXT, description TEXT, updated TEXT, vstamp INTEGER
);

-- Server-side planner records; v6SessionDetailActivity.runScheduleQuery joins SHOW_DB.net_itinerary
CREATE TABLE net_itinerary (
    key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, parent_key TEXT, link_key TEXT, type INTEGER,
    sub_type INTEGER, active INTEGER, description TEXT, updated TEXT
);
