/*
 * Builds the raw SQL SELECT strings the floor plan reads from the SHOW_DB tables inv_mast,
 * con_detail, con_parent and sup_mast, each limited to one show key and to active rows. Every
 * caller-supplied argument passes through escape before it is placed inside a single-quoted
 * literal. The methods only build text: callers run it themselves, as HotSpotFragment does with
 * rawQuery, and read columns by the aliases chosen here. Several methods repeat the same booth
 * filter and the same exhibitor filter, so a change to which rows count must be made in each copy.
 */
package com.jalralor.showcase.floorplan;

@SuppressWarnings("WeakerAccess")
class FloorPlanQuery {
    // Doubles single quotes so a value can't break out of its SQL string literal
    private static String escape(String value) {
        // For example, O'Neil becomes O''Neil. A null input stays null, and string concatenation
        // then writes the text null into the query.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns every matching key_id, with no limit, so a caller wanting one value must pick a row
     * itself.
     */
    static String getLinkKeyForFloorPlan(String showKey) {
        return "Select inv_mast.key_id from SHOW_DB.inv_mast where inv_mast.show_id = '" + escape(showKey) + "' and inv_mast.active = 1 and inv_mast.sub_type = 10 and inv_mast.type = 619 ";

    }

    static String getBooth(String showKey){
        // The left joins keep booths that have no exhibitor, with null company and status columns.
        // The exhibitor filter matches getExhibitorStatus, and the show key is spliced in three
        // times, once per table. booth_no is selected from both inv_mast and con_detail.
        return "SELECT sup_mast.key_id group_id,inv_mast.title, inv_mast.key_id, inv_mast.size_x, inv_mast.size_y, inv_mast.booth_no, inv_mast.status, inv_mast.warning_qty, inv_mast.custom_text1, inv_mast.custom_text2, inv_mast.custom_text3, inv_mast.custom_text6, inv_mast.custom_text7, inv_mast.custom_text8, inv_mast.custom_text9, inv_mast.custom_text10, con_parent.company_name, con_parent.key_id as exhibtior_key, con_parent.status as exhibitorstatus, con_detail.status as colorStatus, con_detail.booth_no, inv_mast.sub_type FROM SHOW_DB.inv_mast left join SHOW_DB.con_detail on con_detail.booth_no = inv_mast.booth_no and con_detail.show_id = '" + escape(showKey) + "' and con_detail.active = 1 and con_detail.type = 407 left join SHOW_DB.con_parent on con_detail.parent_key = con_parent.key_id and con_parent.show_id = '" + escape(showKey) + "' and con_parent.active = 1 and (con_parent.type = 623 or (con_parent.type = 653 and con_parent.status = 2)) and con_parent.status in (2,3,4) "
                +"left join SHOW_DB.sup_mast on (inv_mast.group_key = sup_mast.key_id) "
                +
                "WHERE inv_mast.show_id = '" + escape(showKey) + "' and inv_mast.type = 619 and inv_mast.sub_type in (1,2, 55, 56, 59, 66) and inv_mast.active = 1 and inv_mast.custom_text1 IS NOT NULL and inv_mast.status in (1,2)";
    }

    static String getExhibitorStatus(String showKey, String boothNo){

        // The inner join returns rows only when the given booth number has a matching exhibitor
        // record.
        return "select con_parent.company_name, con_parent.key_id, con_parent.status as status, con_detail.status as colorStatus, con_detail.booth_no from SHOW_DB.con_parent join SHOW_DB.con_detail " +
                "on con_detail.parent_key = con_parent.key_id and con_detail.show_id = '" + escape(showKey) + "' and con_detail.active = 1 and con_detail.type = 407 and con_detail.booth_no = '" + escape(boothNo) + "' " +
                "Where con_parent.show_id = '" + escape(showKey) + "' and con_parent.active = 1 and (con_parent.type = 623 or (con_parent.type = 653 and con_parent.status = 2)) and con_parent.status in (2,3,4)";
    }

    static String getHotSpotInformation(String showKey, String hotSpotKey){
        // Uses the same booth filter as getBooth plus a key_id match, so a hot spot that getBooth
        // would skip is not found here either.
        return "SELECT inv_mast.title, inv_mast.key_id, inv_mast.link_key, inv_mast.description FROM SHOW_DB.inv_mast " +
                "WHERE inv_mast.show_id = '" + escape(showKey) +"' and inv_mast.type = 619 and inv_mast.sub_type in (1,2, 55, 56, 59, 66) and inv_mast.active = 1 and inv_mast.key_id = '"+escape(hotSpotKey)+"' and inv_mast.custom_text1 IS NOT NULL and inv_mast.status in (1,2)";
    }

    static String getCanvas(String showKey){
        // Newest-first ordering lets a caller that reads only the first row get the latest canvas
        // size.
        return "select inv_mast.size_x, inv_mast.size_y FROM SHOW_DB.inv_mast WHERE inv_mast.show_id = '" + escape(showKey) + "' and inv_mast.active = 1 and inv_mast.type = 619 and inv_mast.sub_type = 9 Order by updated desc";
    }

    static String getFloorMapOffset(String showKey){
        // Ordered like getCanvas, so the first row holds the most recently updated offset.
        return "select size_x, size_y FROM SHOW_DB.inv_mast where inv_mast.show_id = '" + escape(showKey) + "' and inv_mast.active = 1 and inv_mast.type = 619 and inv_mast.sub_type = 50 Order by updated desc";
    }

    static String getBoothColorForSetup(String showKey){
        // Aliases custom_text1 to custom_text6 as named colours; callers read them by these
        // aliases.
        return "Select inv_mast.custom_text1 as sold_color, inv_mast.custom_text2 as hold_color, inv_mast.custom_text3 as available_color, inv_mast.custom_text4 as reserved_color, inv_mast.custom_text5 as selected_color, inv_mast.custom_text6 as border_color from SHOW_DB.inv_mast where inv_mast.show_id = '"
                +escape(showKey)+"' and inv_mast.active = 1 and inv_mast.sub_type = 11 and inv_mast.type = 619";

    }

    static String getGroupBoothColors(String showKey) {
        // The column mapping differs from getBoothColorForSetup: here custom_text2 is the
        // available colour and custom_text3 the hold colour. Rows come back in display_order.
        return "select sup_mast.key_id as group_id, sup_mast.title, sup_mast.description, sup_mast.custom_text1 as sold_color, sup_mast.custom_text2 as available_color, sup_mast.custom_text3 as hold_color, sup_mast.custom_text5 as reserved_color, sup_mast.display_order From SHOW_DB.sup_mast where sup_mast.active = 1 and sup_mast.show_id = '" +
                escape(showKey) + "' and sup_mast.type = 904 Order by sup_mast.display_order";
    }

    static String getLatestBoothUpdate(String showKey){
        // Limit 1 with descending order yields only the newest updated value, and only for
        // sub_type 1, which is narrower than the sub_type set used by getBooth.
        return "SELECT inv_mast.updated FROM SHOW_DB.inv_mast WHERE inv_mast.show_id = '" + escape(showKey) + "' and inv_mast.type = 619 and inv_mast.sub_type = 1 and inv_mast.active = 1 and inv_mast.custom_text1 IS NOT NULL and inv_mast.status in (1,2) Order by inv_mast.updated desc Limit 1";

    }
}
