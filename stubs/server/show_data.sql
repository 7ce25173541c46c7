-- Stands in for the event server's show database: the sample show "Demo Expo 2027" that the server
-- stand-in builds its show DB from (schema in show_schema.sql). Plain SQLite.
-- Keys: client CLIENT-DEMO, show SHOW-DEMO-2027. Sign-in users (user keys = con_parent.parent_key):
--   USER-ANNA (attendee, badge 100001, registered for SES-101), USER-CARL (booth staff of EXH-01, badge 100010),
--   USER-GRACE (speaker SPK-GRACE). Dates are show-local "yyyy-MM-dd HH:mm:ss.S", time zone EST.

-- ------------------------------------------------------------------ show, association, sync number
INSERT INTO con_parent (key_id, client_id, show_id, type, status, active, title, company_name, website, payment_method, updated, vstamp) VALUES
('SHOW-DEMO-2027', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 600, 3, 1, 'Demo Expo 2027', 'Demo Events Inc.', 'https://demo.eventhost.example', 'EST', '2026-11-20 10:00:00.0', 1),
('ASSOC-DEMO', 'CLIENT-DEMO', NULL, 601, 3, 1, 'Demo Industry Association', 'Demo Industry Association', 'https://association.example', NULL, '2026-11-20 10:00:00.0', 2);

INSERT INTO cfg_detail (key_id, client_id, show_id, type, sub_type, active, title, updated, vstamp) VALUES
('CFG-SYNC', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 308, 1, 1, 'x|5', '2026-11-20 10:00:00.0', 3);

-- ------------------------------------------------------------------ home menu (custom_flag1 = 1: also in the bottom navigation)
INSERT INTO cfg_detail (key_id, client_id, show_id, type, sub_type, active, net_code, title, display_order, custom_flag1, updated, vstamp) VALUES
('MENU-20', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 20, 'Dashboard', 1, NULL, '2026-11-20 10:00:00.0', 10),
('MENU-11', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 11, 'Sessions', 2, 1, '2026-11-20 10:00:00.0', 11),
('MENU-10', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 10, 'Schedule at a Glance', 3, NULL, '2026-11-20 10:00:00.0', 12),
('MENU-46', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 46, 'Meetings', 4, NULL, '2026-11-20 10:00:00.0', 13),
('MENU-47', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 47, 'Poster Sessions', 5, NULL, '2026-11-20 10:00:00.0', 14),
('MENU-12', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 12, 'Speakers', 6, 1, '2026-11-20 10:00:00.0', 15),
('MENU-13', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 13, 'Exhibitors', 7, 1, '2026-11-20 10:00:00.0', 16),
('MENU-39', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 39, 'Attendees', 8, NULL, '2026-11-20 10:00:00.0', 17),
('MENU-16', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 16, 'Sponsors', 9, NULL, '2026-11-20 10:00:00.0', 18),
('MENU-15', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 15, 'Floor Plan', 10, NULL, '2026-11-20 10:00:00.0', 19),
('MENU-22', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 22, 'Documents', 11, NULL, '2026-11-20 10:00:00.0', 20),
('MENU-23', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 23, 'Handouts', 12, NULL, '2026-11-20 10:00:00.0', 21),
('MENU-17', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 17, 'Local Places', 13, NULL, '2026-11-20 10:00:00.0', 22),
('MENU-19', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 19, 'Notifications', 14, NULL, '2026-11-20 10:00:00.0', 23),
('MENU-70', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 70, 'Points Game', 15, NULL, '2026-11-20 10:00:00.0', 24),
('SURVEY-DAILY', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 26, 'Daily Survey', 16, NULL, '2026-11-20 10:00:00.0', 25),
('MENU-18', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 18, 'Social Feed', 17, NULL, '2026-11-20 10:00:00.0', 26),
('MENU-25', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 25, 'Discussion Groups', 18, NULL, '2026-11-20 10:00:00.0', 27),
('MENU-51', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 51, 'Messages', 19, NULL, '2026-11-20 10:00:00.0', 28),
('MENU-14', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 14, 'My Planner', 20, 1, '2026-11-20 10:00:00.0', 29),
('MENU-71', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 71, 'Events', 21, NULL, '2026-11-20 10:00:00.0', 30),
('MENU-21', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 21, 'Powered by eShow', 22, NULL, '2026-11-20 10:00:00.0', 31),
('MENU-24', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 24, 'Product Demos', 23, NULL, '2026-11-20 10:00:00.0', 32),
('MENU-36', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 36, 'Banners', 24, NULL, '2026-11-20 10:00:00.0', 33);

-- ------------------------------------------------------------------ setup rows (frm_mast / frm_detail)
INSERT INTO frm_mast (key_id, client_id, show_id, type, sub_type, active, display_order, title, updated) VALUES
('FM-MOBILE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 1, 1, 1, 'Mobile App Setup', '2026-11-20 10:00:00.0'),
('FM-MARKET', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 316, 1, 1, 2, 'Marketplace', '2026-11-20 10:00:00.0'),
('FORM-ATT', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 670, 15, 1, 3, 'Attendee Profile', '2026-11-20 10:00:00.0');

INSERT INTO frm_detail (key_id, client_id, show_id, parent_key, link_key, type, sub_type, active, display_order, title,
    section_text1, section_text2, section_text3, section_text4, section_text5, section_text6, section_text7, section_flag1, updated) VALUES
('FD-LOGIN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MOBILE', NULL, 641, 1, 1, 1, 'Planner Login',
    'Welcome to Demo Expo 2027! Sign in with the email you registered with.', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FD-MOBILE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MOBILE', NULL, 641, 2, 1, 2, 'Mobile Setup',
    'display_subexhibitors,display_session_hangout', 'Sessions', 'Sub-Sessions', '0,94,184', '35,35,35', '0,94,184', '150,150,150', NULL, '2026-11-20 10:00:00.0'),
('FD-MARKET', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MARKET', NULL, 641, 3, 1, 3, 'Marketplace',
    NULL, NULL, NULL, NULL, 'https://demo.eventhost.example/marketplace', 'market|logo|png|marketplace_logo.png', '255,243,205', NULL, '2026-11-20 10:00:00.0'),
('FD-EXH', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MOBILE', NULL, 641, 4, 1, 4, 'Exhibitor Display',
    'hide_country', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FD-SHARE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MOBILE', NULL, 641, 5, 1, 5, 'Share',
    'display_social_media_share', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FD-PLANNER', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MOBILE', NULL, 641, 6, 1, 6, 'My Planner Menu',
    '[{"updated":"2026-11-20 10:00:00.0","display_order":"1","title":"My Sessions","netcodes":"123","iconurls":"","active":"1"},{"updated":"2026-11-20 10:00:00.0","display_order":"2","title":"My Speakers","netcodes":"12","iconurls":"","active":"1"},{"updated":"2026-11-20 10:00:00.0","display_order":"3","title":"My Exhibitors","netcodes":"13","iconurls":"","active":"1"},{"updated":"2026-11-20 10:00:00.0","display_order":"4","title":"My Attendees","netcodes":"39","iconurls":"","active":"1"},{"updated":"2026-11-20 10:00:00.0","display_order":"5","title":"My Notes","netcodes":"124","iconurls":"","active":"1"},{"updated":"2026-11-20 10:00:00.0","display_order":"5","title":"My Agenda","netcodes":"125","iconurls":"","active":"1"},{"updated":"2026-11-20 10:00:00.0","display_order":"6","title":"My Appointments","netcodes":"321","iconurls":"","active":"1"},{"updated":"2026-11-20 10:00:00.0","display_order":"99","title":"Sign Out","netcodes":"128","iconurls":"","active":"1"}]',
    NULL, NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FD-SESSION', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MOBILE', NULL, 641, 7, 1, 7, 'Session Display',
    '1LD,2LD,3LD,4LD,5LD,6LD,7LD', NULL, 'CE Credits', NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FD-ROLES', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MOBILE', NULL, 641, 8, 1, 8, 'Speaker Roles Not Listed',
    'Staff', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FD-RATING', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MOBILE', NULL, 641, 9, 1, 9, 'Session Rating',
    'session_rating_eshow,registration_restrict_rating', 'https://demo.eventhost.example/profile.cfm?profile_name=session_rating', NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FD-ATTLIST', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MOBILE', 'MENU-39', 641, 10, 1, 10, 'Attendee List',
    'REG-FULL,REG-EXPO', NULL, NULL, NULL, NULL, NULL, NULL, 1, '2026-11-20 10:00:00.0'),
('FD-POLL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FM-MOBILE', NULL, 996, 72, 1, 11, 'Home Poll',
    'SURVEY-DAILY', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0');

-- session filter tabs (net_code = sub_type 61 tracks, 62 topics, 63 types)
INSERT INTO frm_detail (key_id, client_id, show_id, type, sub_type, active, display_order, title, updated) VALUES
('FD-F-TRACK', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 870, 61, 1, 1, 'Tracks', '2026-11-20 10:00:00.0'),
('FD-F-TOPIC', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 870, 62, 1, 2, 'Topics', '2026-11-20 10:00:00.0'),
('FD-F-TYPE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 870, 63, 1, 3, 'Session Types', '2026-11-20 10:00:00.0');

-- question links: session (870/70,74), speaker (870/76), exhibitor (670/16), attendee profile form (670/15)
INSERT INTO frm_detail (key_id, client_id, show_id, parent_key, link_key, type, sub_type, active, display_order, title, updated) VALUES
('FD-SQ-LEVEL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'SQ-LEVEL', 870, 70, 1, 1, 'Audience Level', '2026-11-20 10:00:00.0'),
('FD-SQ-HANDOUT', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'SQ-HANDOUT', 870, 74, 1, 2, 'Handouts', '2026-11-20 10:00:00.0'),
('FD-SPQ-EXPERT', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'SPQ-EXPERT', 870, 76, 1, 1, 'Areas of Expertise', '2026-11-20 10:00:00.0'),
('FD-SPQ-SLIDES', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'SPQ-SLIDES', 870, 76, 1, 2, 'Presentation Slides', '2026-11-20 10:00:00.0'),
('FD-EQ-LINES', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'EQ-LINES', 670, 16, 1, 1, 'Product Lines', '2026-11-20 10:00:00.0'),
('FD-EQ-SIZE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'EQ-SIZE', 670, 16, 1, 2, 'Company Size', '2026-11-20 10:00:00.0'),
('FD-AQ-INTEREST', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FORM-ATT', 'AQ-INTEREST', 670, 15, 1, 1, 'Interests', '2026-11-20 10:00:00.0'),
('FD-AQ-LINKEDIN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'FORM-ATT', 'AQ-LINKEDIN', 670, 15, 1, 2, 'LinkedIn', '2026-11-20 10:00:00.0');

-- ------------------------------------------------------------------ questions (inv_mast) and their answer labels (inv_detail)
INSERT INTO inv_mast (key_id, client_id, show_id, parent_key, type, active, net_code, display_order, title, question_type, updated) VALUES
('SQ-LEVEL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 870, 1, NULL, 1, 'Audience Level', 1, '2026-11-20 10:00:00.0'),
('SQ-HANDOUT', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 870, 1, NULL, 2, 'Session Handouts', 9, '2026-11-20 10:00:00.0'),
('SPQ-EXPERT', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 870, 1, NULL, 1, 'Areas of Expertise', 1, '2026-11-20 10:00:00.0'),
('SPQ-SLIDES', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 870, 1, NULL, 2, 'Presentation Slides', 9, '2026-11-20 10:00:00.0'),
('EQ-LINES', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 670, 1, NULL, 1, 'Product Lines', 1, '2026-11-20 10:00:00.0'),
('EQ-SIZE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 670, 1, NULL, 2, 'Company Size', 1, '2026-11-20 10:00:00.0'),
('EQ-LOGO', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 670, 1, 1001, 3, 'Booth Logo', 1, '2026-11-20 10:00:00.0'),
('EQ-DESC', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 670, 1, 1002, 4, 'Booth Description', 1, '2026-11-20 10:00:00.0'),
('AQ-INTEREST', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 670, 1, NULL, 1, 'Interests', 1, '2026-11-20 10:00:00.0'),
('AQ-LINKEDIN', 'CLIENT-DEMO', NULL, 'ASSOC-DEMO', 670, 1, NULL, 2, 'LinkedIn Profile', 9, '2026-11-20 10:00:00.0'),
('SPLASH-Q', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 670, 1, 1022, 5, 'Splash Image Text', 1, '2026-11-20 10:00:00.0'),
('CAT-TRACK', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 870, 1, 1023, 1, 'Track', 1, '2026-11-20 10:00:00.0'),
('CAT-TOPIC', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 870, 1, 1017, 2, 'Topic', 1, '2026-11-20 10:00:00.0'),
('CAT-TYPE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 870, 1, 1021, 3, 'Session Type', 1, '2026-11-20 10:00:00.0');

INSERT INTO inv_detail (key_id, client_id, show_id, parent_key, type, sub_type, active, display_order, title, custom_text1, updated) VALUES
('SQL-BEGIN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SQ-LEVEL', 870, 1, 1, 1, 'Beginner', NULL, '2026-11-20 10:00:00.0'),
('SQL-ADV', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SQ-LEVEL', 870, 1, 1, 2, 'Advanced', NULL, '2026-11-20 10:00:00.0'),
('SQL-HANDOUT', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SQ-HANDOUT', 870, 1, 1, 1, 'Slides', NULL, '2026-11-20 10:00:00.0'),
('SPL-EXPERT', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPQ-EXPERT', 870, 1, 1, 1, 'Expertise', NULL, '2026-11-20 10:00:00.0'),
('SPL-SLIDES', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPQ-SLIDES', 870, 1, 1, 1, 'Slides', NULL, '2026-11-20 10:00:00.0'),
('EQL-LINES', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EQ-LINES', 670, 1, 1, 1, 'Product Lines', NULL, '2026-11-20 10:00:00.0'),
('EQL-SIZE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EQ-SIZE', 670, 1, 1, 1, 'Employees', NULL, '2026-11-20 10:00:00.0'),
('EQL-LOGO', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EQ-LOGO', 670, 1, 1, 1, 'Logo', NULL, '2026-11-20 10:00:00.0'),
('EQL-DESC', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EQ-DESC', 670, 1, 1, 1, 'Description', NULL, '2026-11-20 10:00:00.0'),
('AQL-INTEREST', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'AQ-INTEREST', 670, 1, 1, 1, 'Interests', NULL, '2026-11-20 10:00:00.0'),
('AQL-LINKEDIN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'AQ-LINKEDIN', 670, 1, 1, 1, 'LinkedIn', NULL, '2026-11-20 10:00:00.0'),
('SPLASH-L1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPLASH-Q', 670, 1, 1, 1, 'Splash 1', NULL, '2026-11-20 10:00:00.0'),
('SPLASH-L2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPLASH-Q', 670, 1, 1, 2, 'Splash 2', NULL, '2026-11-20 10:00:00.0'),
-- session filter items with pill colours "r,g,b"
('TRK-DATA', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CAT-TRACK', 870, 1, 1, 1, 'Data & Analytics', '33,150,243', '2026-11-20 10:00:00.0'),
('TRK-DESIGN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CAT-TRACK', 870, 1, 1, 2, 'Design', '156,39,176', '2026-11-20 10:00:00.0'),
('TOP-AI', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CAT-TOPIC', 870, 1, 1, 1, 'Artificial Intelligence', '0,150,136', '2026-11-20 10:00:00.0'),
('TOP-UX', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CAT-TOPIC', 870, 1, 1, 2, 'User Experience', '255,152,0', '2026-11-20 10:00:00.0'),
('TYP-TALK', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CAT-TYPE', 870, 1, 1, 1, 'Talk', '96,125,139', '2026-11-20 10:00:00.0'),
('TYP-LAB', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CAT-TYPE', 870, 1, 1, 2, 'Hands-on Lab', '244,67,54', '2026-11-20 10:00:00.0');

-- ------------------------------------------------------------------ venue and rooms
INSERT INTO inv_detail (key_id, client_id, show_id, type, active, display_order, title, custom_text6, attendee_type, link_key, updated) VALUES
('VEN-CC', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 680, 1, 1, 'Demo Convention Center', NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('ROOM-A', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 681, 1, 1, 'Hall A', 'Level 1', '420,310', 'DOC-MAP', '2026-11-20 10:00:00.0'),
('ROOM-204', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 681, 1, 2, 'Room 204', 'Level 2', '180,220', 'DOC-MAP', '2026-11-20 10:00:00.0'),
('ROOM-310', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 681, 1, 3, 'Room 310', 'Level 3', '260,140', 'DOC-MAP', '2026-11-20 10:00:00.0');

-- ------------------------------------------------------------------ sessions (671), meetings (custom_text4 '39'), poster sessions (673)
INSERT INTO inv_mast (key_id, client_id, show_id, parent_key, type, status, active, display_order, title, description, booth_no,
    session_code, ce_credits, flag_cancelled, registration, count_limit, keywords, custom_text1, custom_text2, custom_text4, custom_text5, updated, vstamp) VALUES
('SES-101', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 671, 3, 1, 1, 'Opening Keynote: The Connected Event', '<p>Our opening keynote looks at how connected events change the way people meet and learn.</p>', NULL,
    'K1', 1.0, NULL, 0, 800, 'keynote connected events', NULL, 'KEY-01', NULL, 'keynote@demo-expo.example', '2026-11-20 10:00:00.0', 40),
('SES-102', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 671, 3, 1, 2, 'Data Workshop', '<p>A hands-on workshop on event data, with two labs.</p>', NULL,
    'W1', 1.5, NULL, 0, 60, 'data analytics workshop', NULL, 'WS-01', NULL, NULL, '2026-11-20 10:00:00.0', 41),
('SES-102A', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-102', 671, 3, 1, 3, 'Lab 1: Cleaning Data', '<p>Getting raw registration data ready.</p>', NULL,
    'W1-A', 0.5, NULL, 0, 30, 'data cleaning', NULL, 'WS-01A', NULL, NULL, '2026-11-20 10:00:00.0', 42),
('SES-102B', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-102', 671, 3, 1, 4, 'Lab 2: Dashboards', '<p>Building a dashboard from scans.</p>', NULL,
    'W1-B', 0.5, NULL, 0, 30, 'dashboards', NULL, 'WS-01B', NULL, NULL, '2026-11-20 10:00:00.0', 43),
('SES-103', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 671, 3, 1, 5, 'Designing Mobile Event Apps', '<p>Patterns for event apps that people actually open.</p>', NULL,
    'D1', 1.0, NULL, 0, 120, 'design mobile ux', NULL, 'DS-01', NULL, NULL, '2026-11-20 10:00:00.0', 44),
('SES-104', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 671, 3, 1, 6, 'Machine Learning Bootcamp', '<p>Two mornings of machine learning for event planners.</p>', NULL,
    'B1', 3.0, NULL, 0, 40, 'ai machine learning bootcamp', NULL, 'BC-01', NULL, NULL, '2026-11-20 10:00:00.0', 45),
('SES-105', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 671, 3, 1, 7, 'Legacy Systems Panel', '<p>This panel was cancelled.</p>', NULL,
    'P1', 1.0, 1, 0, 100, 'panel legacy', NULL, 'PN-01', NULL, NULL, '2026-11-20 10:00:00.0', 46),
('SES-106', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 671, 3, 1, 8, 'Closing Panel: What Comes Next', '<p>Speakers look back at the show and ahead to next year.</p>', NULL,
    'C1', 1.0, NULL, 0, 800, 'closing panel', NULL, 'CL-01', NULL, NULL, '2026-11-20 10:00:00.0', 47),
('MTG-01', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 671, 3, 1, 9, 'Partner Breakfast Meeting', '<p>Breakfast for partners.</p>', NULL,
    'M1', NULL, NULL, 0, 20, 'partners breakfast', NULL, NULL, '39', NULL, '2026-11-20 10:00:00.0', 48),
('MTG-02', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 671, 3, 1, 10, 'Volunteer Briefing', '<p>Briefing for show volunteers.</p>', NULL,
    'M2', NULL, NULL, 0, 50, 'volunteers', NULL, NULL, '39', NULL, '2026-11-20 10:00:00.0', 49),
('PST-01', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 673, 3, 1, 11, 'Poster: Crowd Flow at Large Venues', '<p>Measured visitor flows at three venues.</p>', 'P-01',
    'PS1', NULL, NULL, 0, NULL, 'crowd flow venues', 'Research Posters', NULL, 'poster_session', NULL, '2026-11-20 10:00:00.0', 50),
('PST-02', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 673, 3, 1, 12, 'Poster: Badge Scans and Attendance', '<p>What badge scans tell about attendance.</p>', 'P-02',
    'PS2', NULL, NULL, 0, NULL, 'badge scans', 'Research Posters', NULL, 'poster_session', NULL, '2026-11-20 10:00:00.0', 51),
('PST-03', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 673, 3, 1, 13, 'Poster: Hybrid Audiences', '<p>Engaging people online and on site.</p>', 'P-03',
    'PS3', NULL, NULL, 0, NULL, 'hybrid audiences', 'Student Posters', NULL, 'poster_session', NULL, '2026-11-20 10:00:00.0', 52);

-- time slots (671/1): SES-104 runs on two days
INSERT INTO inv_detail (key_id, client_id, show_id, parent_key, type, sub_type, active, display_order, custom_date1, custom_date2, custom_link1, custom_link2, custom_text1, updated) VALUES
('TS-101', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-101', 671, 1, 1, 1, '2027-03-16 09:00:00.0', '2027-03-16 10:00:00.0', 'ROOM-A', 'VEN-CC', 'Hall A', '2026-11-20 10:00:00.0'),
('TS-102', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-102', 671, 1, 1, 1, '2027-03-16 10:30:00.0', '2027-03-16 12:00:00.0', 'ROOM-204', 'VEN-CC', 'Room 204', '2026-11-20 10:00:00.0'),
('TS-102A', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-102A', 671, 1, 1, 1, '2027-03-16 10:30:00.0', '2027-03-16 11:15:00.0', 'ROOM-204', 'VEN-CC', 'Room 204', '2026-11-20 10:00:00.0'),
('TS-102B', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-102B', 671, 1, 1, 1, '2027-03-16 11:15:00.0', '2027-03-16 12:00:00.0', 'ROOM-204', 'VEN-CC', 'Room 204', '2026-11-20 10:00:00.0'),
('TS-103', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-103', 671, 1, 1, 1, '2027-03-16 14:00:00.0', '2027-03-16 15:00:00.0', 'ROOM-310', 'VEN-CC', 'Room 310', '2026-11-20 10:00:00.0'),
('TS-104-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-104', 671, 1, 1, 1, '2027-03-17 09:00:00.0', '2027-03-17 12:00:00.0', 'ROOM-310', 'VEN-CC', 'Room 310', '2026-11-20 10:00:00.0'),
('TS-104-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-104', 671, 1, 1, 2, '2027-03-18 09:00:00.0', '2027-03-18 12:00:00.0', 'ROOM-310', 'VEN-CC', 'Room 310', '2026-11-20 10:00:00.0'),
('TS-105', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-105', 671, 1, 1, 1, '2027-03-17 14:00:00.0', '2027-03-17 15:00:00.0', 'ROOM-204', 'VEN-CC', 'Room 204', '2026-11-20 10:00:00.0'),
('TS-106', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-106', 671, 1, 1, 1, '2027-03-18 15:00:00.0', '2027-03-18 16:00:00.0', 'ROOM-A', 'VEN-CC', 'Hall A', '2026-11-20 10:00:00.0'),
('TS-MTG-01', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'MTG-01', 671, 1, 1, 1, '2027-03-16 07:30:00.0', '2027-03-16 08:30:00.0', 'ROOM-204', 'VEN-CC', 'Room 204', '2026-11-20 10:00:00.0'),
('TS-MTG-02', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'MTG-02', 671, 1, 1, 1, '2027-03-17 07:30:00.0', '2027-03-17 08:00:00.0', 'ROOM-A', 'VEN-CC', 'Hall A', '2026-11-20 10:00:00.0'),
('TS-PST-01', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'PST-01', 671, 1, 1, 1, '2027-03-17 12:00:00.0', '2027-03-17 13:30:00.0', NULL, 'VEN-CC', 'Poster Hall', '2026-11-20 10:00:00.0'),
('TS-PST-02', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'PST-02', 671, 1, 1, 1, '2027-03-17 12:00:00.0', '2027-03-17 13:30:00.0', NULL, 'VEN-CC', 'Poster Hall', '2026-11-20 10:00:00.0'),
('TS-PST-03', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'PST-03', 671, 1, 1, 1, '2027-03-18 12:00:00.0', '2027-03-18 13:30:00.0', NULL, 'VEN-CC', 'Poster Hall', '2026-11-20 10:00:00.0');

-- session category answers (671/2, link_key = filter item; they give the pills)
INSERT INTO inv_detail (key_id, client_id, show_id, parent_key, link_key, type, sub_type, active, updated) VALUES
('SA-101-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-101', 'TRK-DATA', 671, 2, 1, '2026-11-20 10:00:00.0'),
('SA-101-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-101', 'TYP-TALK', 671, 2, 1, '2026-11-20 10:00:00.0'),
('SA-102-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-102', 'TRK-DATA', 671, 2, 1, '2026-11-20 10:00:00.0'),
('SA-102-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-102', 'TYP-LAB', 671, 2, 1, '2026-11-20 10:00:00.0'),
('SA-103-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-103', 'TRK-DESIGN', 671, 2, 1, '2026-11-20 10:00:00.0'),
('SA-103-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-103', 'TOP-UX', 671, 2, 1, '2026-11-20 10:00:00.0'),
('SA-104-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-104', 'TOP-AI', 671, 2, 1, '2026-11-20 10:00:00.0'),
('SA-104-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-104', 'TYP-LAB', 671, 2, 1, '2026-11-20 10:00:00.0'),
('SA-106-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-106', 'TYP-TALK', 671, 2, 1, '2026-11-20 10:00:00.0');

-- session survey answers (671/3), hangout (671/5), sponsor link (671/9), webinar (671/10)
INSERT INTO inv_detail (key_id, client_id, show_id, parent_key, link_key, type, sub_type, status, active, display_order, title, description, custom_flag1, updated) VALUES
('SV-101-LEVEL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-101', 'SQL-BEGIN', 671, 3, NULL, 1, 1, NULL, 'No prior knowledge needed.', NULL, '2026-11-20 10:00:00.0'),
('SV-101-HANDOUT', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-101', 'SQL-HANDOUT', 671, 3, NULL, 1, 2, NULL, 'keynote_slides.pdf', NULL, '2026-11-20 10:00:00.0'),
('SV-102-LEVEL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-102', 'SQL-ADV', 671, 3, NULL, 1, 1, NULL, 'Bring a laptop with a spreadsheet program.', NULL, '2026-11-20 10:00:00.0'),
('HO-101', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-101', NULL, 671, 5, 3, 1, 1, 'Keynote Hangout|Meet the speaker after the keynote', NULL, 1, '2026-11-20 10:00:00.0'),
('SP-LINK-101', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-101', 'SSP-ACME', 671, 9, NULL, 1, 1, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('SP-LINK-102', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-102', 'SSP-DATAWORKS', 671, 9, NULL, 1, 1, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('WEB-101', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SES-101', NULL, 671, 10, NULL, 1, 1, 'KEYNOTE-2027', 'https://webinar.eventhost.example/keynote', NULL, '2026-11-20 10:00:00.0');

-- ------------------------------------------------------------------ people: attendees (605/3), speakers (605/5), booth staff (657)
-- parent_key is the person's user (CRM) key; order_number the badge; flag_mobile 0 = private profile
INSERT INTO con_parent (key_id, client_id, show_id, parent_key, type, sub_type, status, active, first_name, middle_name, last_name, credentials,
    title, company_name, order_number, description, email, custom_link1, custom_text1, flag_mobile, updated, vstamp) VALUES
('ATT-ANNA', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-ANNA', 605, 3, 3, 1, 'Anna', 'M', 'Baker', 'MBA', 'Event Manager', 'Northwind Events', '100001',
    'Anna plans corporate events across North America.', 'anna.baker@northwind.example', NULL, NULL, 1, '2026-11-20 10:00:00.0', 60),
('ATT-BEN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-BEN', 605, 3, 3, 1, 'Ben', NULL, 'Carter', NULL, 'Data Analyst', 'Contoso Ltd', '100002',
    'Ben turns badge scans into insights.', 'ben.carter@contoso.example', NULL, NULL, 1, '2026-11-20 10:00:00.0', 61),
('ATT-CHLOE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-CHLOE', 605, 3, 3, 1, 'Chloe', NULL, 'Davis', 'PhD', 'Research Lead', 'Fabrikam Labs', '100003',
    'Chloe researches visitor behaviour at large venues.', 'chloe.davis@fabrikam.example', NULL, NULL, 1, '2026-11-20 10:00:00.0', 62),
('ATT-DAN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-DAN', 605, 3, 3, 1, 'Daniel', NULL, 'Evans', NULL, 'Marketing Director', 'Tailspin Media', '100004',
    NULL, 'dan.evans@tailspin.example', NULL, NULL, 0, '2026-11-20 10:00:00.0', 63),
('ATT-EMMA', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-EMMA', 605, 3, 3, 1, 'Emma', NULL, 'Foster', NULL, 'Product Owner', 'Litware Inc', '100005',
    'Emma builds registration software.', 'emma.foster@litware.example', NULL, NULL, 1, '2026-11-20 10:00:00.0', 64),
('ATT-FINN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-FINN', 605, 3, 3, 1, 'Finn', NULL, 'Garcia', NULL, 'Student', 'Demo University', '100006',
    NULL, 'finn.garcia@university.example', NULL, NULL, 1, '2026-11-20 10:00:00.0', 65),
('SPK-GRACE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-GRACE', 605, 5, 3, 1, 'Grace', NULL, 'Hopper', 'PhD', 'Chief Scientist', 'Adatum Corp', '100007',
    'Grace has spoken at more than a hundred conferences about connected venues.', 'grace.hopper@adatum.example', NULL, NULL, 1, '2026-11-20 10:00:00.0', 66),
('SPK-HENRY', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-HENRY', 605, 5, 3, 1, 'Henry', NULL, 'Ito', NULL, 'Design Lead', 'Proseware', '100008',
    'Henry designs mobile apps for live events.', 'henry.ito@proseware.example', NULL, NULL, 1, '2026-11-20 10:00:00.0', 67),
('SPK-IRIS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-IRIS', 605, 5, 3, 1, 'Iris', NULL, 'Jensen', 'MSc', 'ML Engineer', 'Wingtip Toys', '100009',
    'Iris teaches machine learning to non-programmers.', 'iris.jensen@wingtip.example', NULL, NULL, 1, '2026-11-20 10:00:00.0', 68),
('SPK-KARL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-KARL', 605, 5, 3, 1, 'Karl', NULL, 'Lund', NULL, 'Stage Manager', 'Demo Events Inc.', '100011',
    NULL, 'karl.lund@demo-events.example', NULL, NULL, 1, '2026-11-20 10:00:00.0', 69),
('STAFF-CARL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-CARL', 657, 3, 3, 1, 'Carl', NULL, 'Nilsen', NULL, 'Sales Manager', 'Acme Devices', '100010',
    NULL, 'carl.nilsen@acme.example', 'EXH-ACME', NULL, 1, '2026-11-20 10:00:00.0', 70),
('STAFF-LIA', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'USER-LIA', 657, 3, 3, 1, 'Lia', NULL, 'Moreno', NULL, 'Solutions Engineer', 'Acme Devices', '100012',
    NULL, 'lia.moreno@acme.example', 'EXH-ACME', NULL, 1, '2026-11-20 10:00:00.0', 71);

-- speaker roles (634, inv_dtl_key = session); "Staff" roles are not listed (setup FD-ROLES)
INSERT INTO con_detail (key_id, client_id, show_id, parent_key, type, sub_type, active, display_order, title, inv_dtl_key, updated) VALUES
('ROLE-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-GRACE', 634, 30, 1, 1, 'Keynote Speaker', 'SES-101', '2026-11-20 10:00:00.0'),
('ROLE-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-GRACE', 634, 31, 1, 1, 'Panelist', 'SES-106', '2026-11-20 10:00:00.0'),
('ROLE-3', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-HENRY', 634, 30, 1, 1, 'Speaker', 'SES-103', '2026-11-20 10:00:00.0'),
('ROLE-4', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-HENRY', 634, 31, 1, 2, 'Panelist', 'SES-106', '2026-11-20 10:00:00.0'),
('ROLE-5', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-IRIS', 634, 30, 1, 1, 'Instructor', 'SES-104', '2026-11-20 10:00:00.0'),
('ROLE-6', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-IRIS', 634, 30, 1, 1, 'Instructor', 'SES-102', '2026-11-20 10:00:00.0'),
('ROLE-7', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-KARL', 634, 35, 1, 1, 'Staff', 'SES-106', '2026-11-20 10:00:00.0'),
('TW-GRACE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-GRACE', 611, 1, 1, 1, 'gracehopper_demo', NULL, '2026-11-20 10:00:00.0'),
('TW-HENRY', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-HENRY', 611, 1, 1, 1, 'henry_designs', NULL, '2026-11-20 10:00:00.0');

-- speaker answers (link_key = answer label) and documents (605/33)
INSERT INTO inv_detail (key_id, client_id, show_id, parent_key, link_key, type, sub_type, status, active, display_order, title, description, custom_flag1, updated) VALUES
('SPA-GRACE-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-GRACE', 'SPL-EXPERT', 605, 3, NULL, 1, 1, NULL, 'Connected venues, indoor positioning', NULL, '2026-11-20 10:00:00.0'),
('SPA-GRACE-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-GRACE', 'SPL-SLIDES', 605, 3, NULL, 1, 2, NULL, 'grace_keynote.pdf', NULL, '2026-11-20 10:00:00.0'),
('SPA-HENRY-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-HENRY', 'SPL-EXPERT', 605, 3, NULL, 1, 1, NULL, 'Mobile UX, accessibility', NULL, '2026-11-20 10:00:00.0'),
('SPA-IRIS-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-IRIS', 'SPL-EXPERT', 605, 3, NULL, 1, 1, NULL, 'Machine learning, teaching', NULL, '2026-11-20 10:00:00.0'),
('SDOC-GRACE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-GRACE', NULL, 605, 33, 3, 1, 1, 'Keynote Slides|pdf', NULL, 1, '2026-11-20 10:00:00.0'),
('SDOC-IRIS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-IRIS', NULL, 605, 33, 3, 1, 1, 'Bootcamp Notebook|zip', NULL, 1, '2026-11-20 10:00:00.0');

-- attendee profile answers (sur_detail, inv_dtl_key = answer label); the LinkedIn question belongs to the association
INSERT INTO sur_detail (key_id, client_id, show_id, parent_key, inv_dtl_key, link_key, active, title, description, updated) VALUES
('AA-ANNA-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-ANNA', 'AQL-INTEREST', NULL, 1, NULL, 'Hybrid events, sustainability', '2026-11-20 10:00:00.0'),
('AA-ANNA-2', 'CLIENT-DEMO', NULL, 'ATT-ANNA', 'AQL-LINKEDIN', 'ASSOC-DEMO', 1, NULL, 'https://www.linkedin.com/in/anna-baker-demo', '2026-11-20 10:00:00.0'),
('AA-BEN-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-BEN', 'AQL-INTEREST', NULL, 1, NULL, 'Analytics, dashboards', '2026-11-20 10:00:00.0'),
('AA-CHLOE-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-CHLOE', 'AQL-INTEREST', NULL, 1, NULL, 'Crowd research', '2026-11-20 10:00:00.0');

-- registration products (con_detail 407, product_key) that the attendee list is limited to, and session registrations
INSERT INTO inv_mast (key_id, client_id, show_id, type, sub_type, active, display_order, title, updated) VALUES
('REG-FULL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 407, 20, 1, 1, 'Full Conference Pass', '2026-11-20 10:00:00.0'),
('REG-EXPO', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 407, 20, 1, 2, 'Expo Pass', '2026-11-20 10:00:00.0');

INSERT INTO con_detail (key_id, client_id, show_id, parent_key, type, sub_type, active, product_key, inv_dtl_key, updated) VALUES
('RP-ANNA', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-ANNA', 407, 1, 1, 'REG-FULL', NULL, '2026-11-20 10:00:00.0'),
('RP-BEN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-BEN', 407, 1, 1, 'REG-FULL', NULL, '2026-11-20 10:00:00.0'),
('RP-CHLOE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-CHLOE', 407, 1, 1, 'REG-FULL', NULL, '2026-11-20 10:00:00.0'),
('RP-DAN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-DAN', 407, 1, 1, 'REG-EXPO', NULL, '2026-11-20 10:00:00.0'),
('RP-EMMA', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-EMMA', 407, 1, 1, 'REG-EXPO', NULL, '2026-11-20 10:00:00.0'),
('RP-FINN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-FINN', 407, 1, 1, 'REG-EXPO', NULL, '2026-11-20 10:00:00.0'),
('RP-GRACE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-GRACE', 407, 1, 1, 'REG-FULL', NULL, '2026-11-20 10:00:00.0'),
('RP-HENRY', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-HENRY', 407, 1, 1, 'REG-FULL', NULL, '2026-11-20 10:00:00.0'),
('RP-IRIS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SPK-IRIS', 407, 1, 1, 'REG-FULL', NULL, '2026-11-20 10:00:00.0'),
('RP-CARL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'STAFF-CARL', 407, 1, 1, 'REG-EXPO', NULL, '2026-11-20 10:00:00.0'),
('RS-ANNA-101', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-ANNA', 671, 1, 1, NULL, 'SES-101', '2026-11-20 10:00:00.0'),
('RS-ANNA-104', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'ATT-ANNA', 671, 1, 1, NULL, 'SES-104', '2026-11-20 10:00:00.0');

-- ------------------------------------------------------------------ exhibitors (623) with directory entries (635), booths, products
INSERT INTO con_parent (key_id, client_id, show_id, parent_key, type, sub_type, status, active, display_order, group_key, company_name, booth_no, alert_listed, updated, vstamp) VALUES
('EXH-ACME', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CRM-ACME', 623, 1, 3, 1, 1, NULL, 'Acme Devices', '101', 1, '2026-11-20 10:00:00.0', 80),
('EXH-ACME-LABS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CRM-ACME-LABS', 623, 1, 3, 1, 2, 'EXH-ACME', 'Acme Labs', '101', 0, '2026-11-20 10:00:00.0', 81),
('EXH-BLUESKY', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CRM-BLUESKY', 623, 1, 3, 1, 1, NULL, 'Blue Sky Software', '102', 0, '2026-11-20 10:00:00.0', 82),
('EXH-DATAWORKS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CRM-DATAWORKS', 623, 1, 3, 1, 1, NULL, 'DataWorks Analytics', '201', 0, '2026-11-20 10:00:00.0', 83),
('EXH-GREENLEAF', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CRM-GREENLEAF', 623, 1, 3, 1, 1, NULL, 'Greenleaf Venues', '202', 0, '2026-11-20 10:00:00.0', 84),
('EXH-STARTUP', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'CRM-STARTUP', 623, 1, 3, 1, 1, NULL, 'Tiny Startup Co', '301', 0, '2026-11-20 10:00:00.0', 85);

INSERT INTO con_parent (key_id, client_id, show_id, parent_key, type, status, active, company_name, address1, address2, city, state, zip_code, country,
    website, first_name, last_name, email, phone, updated) VALUES
('DIR-ACME', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-ACME', 635, 3, 1, 'Acme Devices', '100 Main Street', 'Suite 5', 'Springfield', 'IL', '62701', 'US',
    'https://acme.example', 'Carl', 'Nilsen', 'sales@acme.example', '+1 217 555 0101', '2026-11-20 10:00:00.0'),
('DIR-ACME-LABS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-ACME-LABS', 635, 3, 1, 'Acme Labs', '100 Main Street', NULL, 'Springfield', 'IL', '62701', 'US',
    'https://labs.acme.example', 'Lia', 'Moreno', 'labs@acme.example', '+1 217 555 0102', '2026-11-20 10:00:00.0'),
('DIR-BLUESKY', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-BLUESKY', 635, 3, 1, 'Blue Sky Software', '22 Harbour Road', NULL, 'Toronto', 'ON', 'M5V 2T6', 'CA',
    'https://bluesky.example', 'Maya', 'Singh', 'hello@bluesky.example', '+1 416 555 0123', '2026-11-20 10:00:00.0'),
('DIR-DATAWORKS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-DATAWORKS', 635, 3, 1, 'DataWorks Analytics', '9 Market Square', NULL, 'Boston', 'MA', '02108', 'US',
    'https://dataworks.example', 'Omar', 'Haddad', 'info@dataworks.example', '+1 617 555 0144', '2026-11-20 10:00:00.0'),
('DIR-GREENLEAF', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-GREENLEAF', 635, 3, 1, 'Greenleaf Venues', '5 Park Lane', NULL, 'Denver', 'CO', '80202', 'US',
    'https://greenleaf.example', 'Rosa', 'Kim', 'events@greenleaf.example', '+1 303 555 0199', '2026-11-20 10:00:00.0'),
('DIR-STARTUP', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-STARTUP', 635, 3, 1, 'Tiny Startup Co', '1 Garage Way', NULL, 'Austin', 'TX', '73301', 'US',
    'https://tinystartup.example', 'Sam', 'Lee', 'sam@tinystartup.example', '+1 512 555 0177', '2026-11-20 10:00:00.0');

INSERT INTO sup_pick (key_id, type, value, title, display_order) VALUES
('PICK-US', 260, 'US', 'United States', 1),
('PICK-CA', 260, 'CA', 'Canada', 2);

-- booth logo (net code 1001), booth description (1002) and profile answers, stored against the directory entry
INSERT INTO sur_detail (key_id, client_id, show_id, parent_key, inv_dtl_key, active, title, description, updated) VALUES
('BL-ACME', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-ACME', 'EQL-LOGO', 1, NULL, 'acme_logo.png', '2026-11-20 10:00:00.0'),
('BD-ACME', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-ACME', 'EQL-DESC', 1, NULL, 'Acme Devices makes badge scanners and beacons for live events.', '2026-11-20 10:00:00.0'),
('BD-ACME-LABS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-ACME-LABS', 'EQL-DESC', 1, NULL, 'The research arm of Acme Devices.', '2026-11-20 10:00:00.0'),
('BL-BLUESKY', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-BLUESKY', 'EQL-LOGO', 1, NULL, 'bluesky_logo.png', '2026-11-20 10:00:00.0'),
('BD-BLUESKY', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-BLUESKY', 'EQL-DESC', 1, NULL, 'Registration and ticketing software.', '2026-11-20 10:00:00.0'),
('BD-DATAWORKS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-DATAWORKS', 'EQL-DESC', 1, NULL, 'Event analytics and lead retrieval.', '2026-11-20 10:00:00.0'),
('BD-GREENLEAF', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-GREENLEAF', 'EQL-DESC', 1, NULL, 'Sustainable venues in twelve cities.', '2026-11-20 10:00:00.0'),
('BD-STARTUP', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-STARTUP', 'EQL-DESC', 1, NULL, 'A two-person company with a big idea.', '2026-11-20 10:00:00.0'),
('EA-ACME-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-ACME', 'EQL-LINES', 1, NULL, 'Badge scanners, beacons, kiosks', '2026-11-20 10:00:00.0'),
('EA-ACME-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-ACME', 'EQL-SIZE', 1, NULL, '250', '2026-11-20 10:00:00.0'),
('EA-BLUESKY-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DIR-BLUESKY', 'EQL-LINES', 1, NULL, 'Registration, ticketing', '2026-11-20 10:00:00.0'),
-- splash image alt texts (net code 1022)
('SPLASH-T1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SHOW-DEMO-2027', 'SPLASH-L1', 1, 'Welcome to Demo Expo 2027', NULL, '2026-11-20 10:00:00.0'),
('SPLASH-T2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'SHOW-DEMO-2027', 'SPLASH-L2', 1, 'Three days of sessions and exhibits', NULL, '2026-11-20 10:00:00.0');

-- product categories (net code 1003) and items (sub_type 66); highlighted (1523) and marketplace (1007) products
INSERT INTO inv_mast (key_id, client_id, show_id, parent_key, type, sub_type, active, net_code, display_order, title, updated) VALUES
('PCAT-SOFT', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 407, 65, 1, 1003, 1, 'Software', '2026-11-20 10:00:00.0'),
('PCAT-HARD', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 407, 65, 1, 1003, 2, 'Hardware', '2026-11-20 10:00:00.0'),
('PROD-REG', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'PCAT-SOFT', 407, 66, 1, NULL, 1, 'Registration Systems', '2026-11-20 10:00:00.0'),
('PROD-ANALYTICS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'PCAT-SOFT', 407, 66, 1, NULL, 2, 'Analytics', '2026-11-20 10:00:00.0'),
('PROD-SCANNERS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'PCAT-HARD', 407, 66, 1, NULL, 1, 'Badge Scanners', '2026-11-20 10:00:00.0'),
('PROD-VENUES', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'PCAT-HARD', 407, 66, 1, NULL, 2, 'Venues and Spaces', '2026-11-20 10:00:00.0'),
('PROD-HIGHLIGHT', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 407, 1, 1, 1523, 3, 'Featured Exhibitor', '2026-11-20 10:00:00.0'),
('PROD-MARKET', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 407, 1, 1, 1007, 4, 'Marketplace Member', '2026-11-20 10:00:00.0');

-- con_detail 407: booths held (booth_no) and products offered (product_key)
INSERT INTO con_detail (key_id, client_id, show_id, parent_key, type, sub_type, status, active, booth_no, product_key, updated) VALUES
('BO-ACME', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-ACME', 407, 1, 2, 1, '101', NULL, '2026-11-20 10:00:00.0'),
('BO-BLUESKY', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-BLUESKY', 407, 1, 2, 1, '102', NULL, '2026-11-20 10:00:00.0'),
('BO-DATAWORKS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-DATAWORKS', 407, 1, 2, 1, '201', NULL, '2026-11-20 10:00:00.0'),
('BO-GREENLEAF', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-GREENLEAF', 407, 1, 2, 1, '202', NULL, '2026-11-20 10:00:00.0'),
('BO-STARTUP', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-STARTUP', 407, 1, 3, 1, '301', NULL, '2026-11-20 10:00:00.0'),
('PR-ACME-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-ACME', 407, 2, NULL, 1, NULL, 'PROD-SCANNERS', '2026-11-20 10:00:00.0'),
('PR-ACME-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-ACME', 407, 2, NULL, 1, NULL, 'PROD-HIGHLIGHT', '2026-11-20 10:00:00.0'),
('PR-BLUESKY-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-BLUESKY', 407, 2, NULL, 1, NULL, 'PROD-REG', '2026-11-20 10:00:00.0'),
('PR-BLUESKY-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-BLUESKY', 407, 2, NULL, 1, NULL, 'PROD-MARKET', '2026-11-20 10:00:00.0'),
('PR-DATAWORKS-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-DATAWORKS', 407, 2, NULL, 1, NULL, 'PROD-ANALYTICS', '2026-11-20 10:00:00.0'),
('PR-DATAWORKS-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-DATAWORKS', 407, 2, NULL, 1, NULL, 'PROD-REG', '2026-11-20 10:00:00.0'),
('PR-GREENLEAF-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-GREENLEAF', 407, 2, NULL, 1, NULL, 'PROD-VENUES', '2026-11-20 10:00:00.0'),
('PR-STARTUP-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'EXH-STARTUP', 407, 2, NULL, 1, NULL, 'PROD-ANALYTICS', '2026-11-20 10:00:00.0');

-- ------------------------------------------------------------------ floor plan (inv_mast 619) and booth groups (sup_mast 904)
INSERT INTO sup_mast (key_id, client_id, show_id, type, sub_type, status, active, display_order, title, description, custom_text1, custom_text2, custom_text3, custom_text5, updated) VALUES
('BG-MAIN', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 904, 1, 3, 1, 1, 'Main Hall', 'Booths in the main hall', '229,57,53', '76,175,80', '255,193,7', '158,158,158', '2026-11-20 10:00:00.0'),
('BG-STARTUP', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 904, 1, 3, 1, 2, 'Startup Alley', 'Booths for young companies', '194,24,91', '129,199,132', '255,213,79', '189,189,189', '2026-11-20 10:00:00.0');

INSERT INTO inv_mast (key_id, client_id, show_id, link_key, group_key, type, sub_type, status, active, display_order, title, description, booth_no,
    size_x, size_y, warning_qty, custom_text1, custom_text2, custom_text3, custom_text4, custom_text5, custom_text6, custom_text7, custom_text9, custom_text10, updated) VALUES
('FP-CANVAS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, NULL, 619, 9, 1, 1, 1, 'Canvas', NULL, NULL, 1000, 800, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FP-OFFSET', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, NULL, 619, 50, 1, 1, 1, 'Offset', NULL, NULL, 0, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FP-MAP', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, NULL, 619, 10, 1, 1, 1, 'Exhibit Hall Map', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FP-COLORS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, NULL, 619, 11, 1, 1, 1, 'Booth Colours', NULL, NULL, NULL, NULL, NULL, '229,57,53', '255,193,7', '76,175,80', '33,150,243', '255,235,59', '66,66,66', NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FP-101', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'BG-MAIN', 619, 1, 2, 1, 1, 'Booth 101', NULL, '101', 80, 60, 0, '100,100', NULL, NULL, NULL, NULL, '0,0,0', '255,255,255', '0,0,0', '0', '2026-11-20 10:00:00.0'),
('FP-102', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'BG-MAIN', 619, 1, 2, 1, 2, 'Booth 102', NULL, '102', 80, 60, 0, '200,100', NULL, NULL, NULL, NULL, '0,0,0', '255,255,255', '0,0,0', '0', '2026-11-20 10:00:00.0'),
('FP-201', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'BG-MAIN', 619, 1, 2, 1, 3, 'Booth 201', NULL, '201', 80, 60, 0, '100,250', NULL, NULL, NULL, NULL, '0,0,0', '255,255,255', '0,0,0', '0', '2026-11-20 10:00:00.0'),
('FP-202', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'BG-MAIN', 619, 2, 2, 1, 4, 'Booth 202', NULL, '202', NULL, NULL, 0, '200,250,300,250,300,330,200,330', NULL, NULL, NULL, NULL, '0,0,0', '255,255,255', '0,0,0', '0', '2026-11-20 10:00:00.0'),
('FP-301', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'BG-STARTUP', 619, 1, 1, 1, 5, 'Booth 301', NULL, '301', 60, 40, 0, '500,100', NULL, NULL, NULL, NULL, '0,0,0', '255,255,255', '0,0,0', '0', '2026-11-20 10:00:00.0'),
('FP-302', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, 'BG-STARTUP', 619, 1, 1, 1, 6, 'Booth 302', NULL, '302', 60, 40, 0, '580,100', NULL, NULL, NULL, NULL, '0,0,0', '255,255,255', '0,0,0', '0', '2026-11-20 10:00:00.0'),
('FP-HOT-REG', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 'DOC-GUIDE', NULL, 619, 55, 1, 1, 7, 'Registration Desk', 'Pick up your badge here from 7:00.', 'REG', 60, 60, 0, '700,50', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('FP-BOX-FOOD', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, NULL, 619, 56, 1, 1, 8, 'Food Court', NULL, 'FOOD', 200, 100, 0, '700,500', NULL, NULL, NULL, NULL, '0,0,0', '255,224,178', '121,85,72', '0', '2026-11-20 10:00:00.0'),
('FP-TEXT-HALL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', NULL, NULL, 619, 66, 1, 1, 9, 'Exhibit Hall', NULL, 'TXT1', 300, 40, 0, '100,30', NULL, NULL, NULL, NULL, '33,33,33', NULL, NULL, '0', '2026-11-20 10:00:00.0');

-- ------------------------------------------------------------------ sponsors (991/1), session sponsors (991/2), documents (3/9/10), local places (7), points (103),
-- home banners (991/4 for home menu net code 36: title, link in custom_text4)
INSERT INTO sup_mast (key_id, client_id, show_id, type, sub_type, status, active, display_order, title, description, custom_link1,
    custom_text1, custom_text2, custom_text3, custom_text4, custom_text5, qty, size_x, size_y, updated) VALUES
('SPN-ACME', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 1, 3, 1, 1, 'Acme Devices', NULL, 'EXH-ACME', 'Platinum', 'sponsor|logo|png|acme_sponsor.png', NULL, 'https://acme.example', NULL, NULL, 1, 1, '2026-11-20 10:00:00.0'),
('SPN-BLUESKY', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 1, 3, 1, 1, 'Blue Sky Software', NULL, 'EXH-BLUESKY', 'Platinum', 'sponsor|logo|png|bluesky_sponsor.png', NULL, 'https://bluesky.example', NULL, NULL, 1, 2, '2026-11-20 10:00:00.0'),
('SPN-DATAWORKS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 1, 3, 1, 2, 'DataWorks Analytics', NULL, 'EXH-DATAWORKS', 'Gold', 'sponsor|logo|png|dataworks_sponsor.png', NULL, 'https://dataworks.example', NULL, NULL, 1, 1, '2026-11-20 10:00:00.0'),
('SPN-GREENLEAF', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 1, 3, 1, 2, 'Greenleaf Venues', NULL, 'EXH-GREENLEAF', 'Gold', 'sponsor|logo|png|greenleaf_sponsor.png', NULL, 'https://greenleaf.example', NULL, NULL, 1, 2, '2026-11-20 10:00:00.0'),
('SSP-ACME', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 2, 3, 1, 1, 'Acme Devices', 'Keynote sponsor', 'EXH-ACME', NULL, 'sponsor|logo|png|acme_sponsor.png', NULL, 'https://acme.example', NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('SSP-DATAWORKS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 2, 3, 1, 2, 'DataWorks Analytics', 'Workshop sponsor', 'EXH-DATAWORKS', NULL, 'sponsor|logo|png|dataworks_sponsor.png', NULL, 'https://dataworks.example', NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('DOC-GUIDE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 3, 3, 1, 1, 'Attendee Guide', NULL, NULL, NULL, NULL, 'attendee_guide.pdf', NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('DOC-MAP', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 3, 3, 1, 2, 'Venue Map', NULL, NULL, NULL, NULL, 'venue_map.png', NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('DOC-RULES', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 3, 3, 1, 3, 'Exhibitor Rules', NULL, NULL, NULL, NULL, 'exhibitor_rules.docx', NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('DOC-HANDOUT-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 9, 3, 1, 1, 'Keynote Handout', NULL, NULL, NULL, NULL, 'keynote_handout.pdf', NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('DOC-HANDOUT-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 9, 3, 1, 2, 'Workshop Exercises', NULL, NULL, NULL, NULL, 'workshop_exercises.pptx', NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('DOC-PRESS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 10, 3, 1, 1, 'Press Kit', NULL, NULL, NULL, NULL, 'press_kit.pdf', NULL, NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('LP-CAFE', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 7, 3, 1, 1, 'Corner Cafe', NULL, NULL, 'Restaurants', '12 Side Street', 'Open 7:00-18:00', 'https://cornercafe.example', 'Coffee and sandwiches two minutes from the venue.', NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('LP-HOTEL', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 7, 3, 1, 2, 'Grand Demo Hotel', NULL, NULL, 'Hotels', '1 Grand Avenue', 'Show rate available', 'https://grandhotel.example', 'The show hotel, with a shuttle to the venue.', NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('LP-MUSEUM', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 7, 3, 1, 3, 'City Science Museum', NULL, NULL, 'Sights', '40 Museum Road', 'Open 9:00-17:00', 'https://museum.example', 'Free entry with your show badge.', NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('PTS-ACME', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 103, 1, 3, 1, 1, 'Visit Acme Devices', NULL, 'EXH-ACME', NULL, NULL, NULL, NULL, NULL, 50, NULL, NULL, '2026-11-20 10:00:00.0'),
('PTS-DATAWORKS', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 103, 1, 3, 1, 2, 'Visit DataWorks', NULL, 'EXH-DATAWORKS', NULL, NULL, NULL, NULL, NULL, 30, NULL, NULL, '2026-11-20 10:00:00.0'),
('BNR-EXPO', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 4, 3, 1, 1, 'Expo Hall Opening Party', NULL, NULL, NULL, NULL, NULL, 'https://demo.eventhost.example/expo-party', NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0'),
('BNR-APP', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 991, 4, 3, 1, 2, 'Acme Devices at Booth 101', NULL, 'EXH-ACME', NULL, NULL, NULL, 'https://acme.example', NULL, NULL, NULL, NULL, '2026-11-20 10:00:00.0');

-- points game window (inv_detail 103/1)
INSERT INTO inv_detail (key_id, client_id, show_id, type, sub_type, active, title, description, custom_date1, custom_date2, updated) VALUES
('GAME-WINDOW', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 103, 1, 1, 'Expo Points Game',
    '<p>Scan the QR codes at exhibitor booths to collect points. The top three players win a prize at the closing panel.</p>',
    '2026-01-01 00:00:00', '2027-12-31 23:59:00', '2026-11-20 10:00:00.0');

-- ------------------------------------------------------------------ notifications
INSERT INTO alerts (key_id, client_id, show_id, type, sub_type, active, create_date, description, updated) VALUES
('ALERT-1', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 628, 1, 1, '2026-11-20 09:00:00.0', 'Welcome to Demo Expo 2027! Download the attendee guide from Documents.', '2026-11-20 09:00:00.0'),
('ALERT-2', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 628, 1, 1, '2026-11-25 12:00:00.0', 'The Legacy Systems Panel has been cancelled.', '2026-11-25 12:00:00.0'),
('ALERT-3', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 628, 1, 1, '2026-12-01 08:30:00.0', 'Registration opens at 7:00 in the main lobby. See https://demo.eventhost.example/faq', '2026-12-01 08:30:00.0');
