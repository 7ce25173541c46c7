/*
 * Fills a BottomNavigationView from the show's bottom-menu rows in the local database and applies
 * the theme to it. buildBottomNavigationItems reads the rows into HomeItems and caps their count.
 * It inserts a Home entry when no row has code 73 and pads a lone item with two fixed entries
 * before rebuilding the menu. Items with a bundled drawable get it at once, while the others show
 * the default icon until Glide delivers theirs. The caller gets back one empty fragment stack per
 * menu position.
 */
package com.jalralor.showcase.utils

import android.content.Context
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalralor.showcase.R
import com.jalralor.showcase.db.DatabaseHelper
import com.jalralor.showcase.obj.HomeItem
import com.jalralor.showcase.persistent.Folder
import com.jalralor.showcase.persistent.Theme
import com.jalralor.showcase.querylibrary.QueryLibrary
import com.jalralor.showcase.webservices.type.ImageWebservices
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.util.Stack
import java.util.UUID

class BottomNavIconUtils {

    companion object {
        /**
         * Marks an item with no bundled drawable; getDrawable maps it to the default menu icon.
         */
        private const val DRAWABLE_NOT_EXIST = -1
        /**
         * With the <= check below, this admits up to five rows, the most a BottomNavigationView
         * accepts.
         */
        private const val BOTTOM_MAX_LIMITED_OF_ITEMS = 4

        @JvmStatic
        fun getDrawable(context: Context?, drawableID: Int): Drawable? {
            // The context is force-unwrapped in both branches, so a null context throws
            // NullPointerException.
            return if (drawableID == DRAWABLE_NOT_EXIST) {
                ContextCompat.getDrawable(context!!, R.drawable.default_menu_icon)
            } else {
                ContextCompat.getDrawable(context!!, drawableID)
            }
        }

        @JvmStatic
        fun getIconsColorStatesFrom(theme: Theme): ColorStateList {

            // ColorStateList uses the first spec that matches. A negated attribute matches
            // unchecked items, so they get the unselect color and checked items get the select
            // color.
            return ColorStateList(
                    arrayOf(
                            intArrayOf(-android.R.attr.state_checked),
                            intArrayOf(android.R.attr.state_checked)
                    ),
                    intArrayOf(
                            theme.navDrawerButtonUnSelectColor,
                            theme.navDrawerButtonSelectColor)
            )

        }

        @JvmStatic
        fun getTextColorStatesFrom(theme: Theme): ColorStateList {

            return ColorStateList(
                    arrayOf(
                            intArrayOf(-android.R.attr.state_checked),
                            intArrayOf(android.R.attr.state_checked)
                    ),
                    intArrayOf(
                            theme.navDrawerButtonUnSelectColor,
                            theme.navDrawerButtonSelectColor)
            )

        }

        @JvmStatic
        fun getBottomBarColorFrom(theme: Theme) = theme.themeColorBottom

        @JvmStatic
        fun BottomNavigationView.buildBottomNavigationItems(
                context: Context, theme: Theme, navigationItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener
        ): HashMap<String, Stack<Fragment>> {

            val homeItems = ArrayList<HomeItem>()
            var shouldNeedToAddHome = false
            var counter = 0

            var cursor: Cursor? = null

            try {
                //todo: review DB connection.
                val dbHelper = DatabaseHelper.getInstance(context)
                val queryResult = QueryLibrary.ShowDb.with(context).findBottomMenu()
                // Any exception from here through the loop is printed and swallowed. The menu is
                // then built from whatever items were read before the failure.
                cursor = dbHelper.db.rawQuery(queryResult, null)

                if (cursor.count != 0) {
                    if (cursor.moveToFirst()) {
                        while (true) {
                            val itemName = cursor.getString(cursor.getColumnIndex("title"))
                            val itemKeyID = cursor.getString(cursor.getColumnIndex("key_id"))
                            val code = cursor.getInt(cursor.getColumnIndex("net_code"))
                            var updated = cursor.getString(cursor.getColumnIndexOrThrow(
                                    "updated"))
                            val displayOder = cursor.getString(cursor.getColumnIndex(
                                    "display_order"))
                            Log.d("S", displayOder.toString())
                            updated = Formatter.formatDateTime(updated, 12)

                            val folder = Folder.getInstance(context)
                            val iconLocation = "${folder.currentShowFolder}/m_icon${code}-${updated}@2x.png"

                            val homeItem = HomeItem()
                            homeItem.keyId = itemKeyID
                            homeItem.netCode = code
                            homeItem.setIconLocation(iconLocation)
                            homeItem.title = itemName

                            // Rows past the cap are not kept but are still checked for code 73, so
                            // a row that is never shown can suppress the extra Home. With seven
                            // rows, the first five are kept and counter stops at 5.
                            if (counter <= BOTTOM_MAX_LIMITED_OF_ITEMS) {
                                homeItems.add(homeItem)
                                counter++
                            }

                            // 73 is the Home menu code
                            if (code == 73) shouldNeedToAddHome = true

                            if (!cursor.moveToNext()) break

                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on success and on failure alike; cursor is still null if the query itself
                // threw.
                cursor?.close()
            }

            // Removes existing items so that a repeated call rebuilds the menu instead of
            // appending to it.
            menu.clear()

            val navigationItemsStack = HashMap<String, Stack<Fragment>>()

            //add HOME button if the show's bottom menu does not have one.
            if (!shouldNeedToAddHome) {

                // Makes room for Home. Seven rows with no Home leave five kept items; one is
                // dropped, and inserting Home brings the count back to five.
                if (homeItems.size > BOTTOM_MAX_LIMITED_OF_ITEMS) {
                    homeItems.removeAt(homeItems.size - 1)
                    counter--
                }

                val homeItem = HomeItem()
                homeItem.keyId = UUID.randomUUID().toString()
                homeItem.netCode = 73
                homeItem.title = "Home"

                // The inserted Home goes first, so it gets order 1 and stack key "1".
                homeItems.add(0, homeItem)
                counter++
            }

            //Add static "My Planner" and "Events" buttons when there is only a single item.
            if (counter == 1) {

                // counter is 1 when Home was just added to an empty list, or when the single row
                // read was Home itself. The two fixed entries then make three items.
                val myPlannerItem = HomeItem()
                myPlannerItem.keyId = UUID.randomUUID().toString()
                myPlannerItem.netCode = 14
                myPlannerItem.title = "My Planner"
                homeItems.add(myPlannerItem)

                val agenda = HomeItem()
                agenda.keyId = UUID.randomUUID().toString()
                agenda.netCode = 71
                agenda.title = "Events"
                homeItems.add(agenda)

            }

            // The view draws every item icon through this tint list, including bitmaps that Glide
            // sets later.
            itemIconTintList = getIconsColorStatesFrom(theme)

            // i is the 1-based menu order and also the key of the matching fragment stack.
            var i = 0
            for (item in homeItems) {

                i++
                val drawable = item.drawable

                // Menu item ids are net codes, which is how the Glide callback finds its item
                // again.
                if (drawable != DRAWABLE_NOT_EXIST) {
                    //use an image icon from drawable from the app

                    menu.add(0, item.netCode, i, item.title).setIcon(getDrawable(context, drawable))


                } else {
                    //use image icon from glide/ internet url or local url.

                    menu.add(0, item.netCode, i, item.title)
                            .setIcon(getDrawable(context, DRAWABLE_NOT_EXIST))


                    // Until the download arrives, the item keeps the default icon added just
                    // above; a failed load leaves that icon in place.
                    val url = ImageWebservices.getInstance(context).getHomeMenuIconImageUrl(item.keyId)

                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .placeholder(getDrawable(context, DRAWABLE_NOT_EXIST))
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                                    val drawable = BitmapDrawable(resources, resource)
                                    // Runs after this method has returned, so the item is looked
                                    // up again by its net-code id.
                                    val menuItem = menu.findItem(item.netCode)
                                    menuItem.icon = drawable
                                }

                                // The loaded bitmap is already wrapped into the menu icon, and
                                // clearing leaves that icon as it is.
                                override fun onLoadCleared(placeholder: Drawable?) {

                                }
                            })
                }

                // One empty back stack per position, keyed "1", "2" and so on in menu order.
                navigationItemsStack.put(i.toString(), Stack())
            }

            itemTextColor = getTextColorStatesFrom(theme)
            setBackgroundColor(getBottomBarColorFrom(theme))

            setOnNavigationItemSelectedListener(navigationItemSelectedListener)

            return navigationItemsStack
        }

    }

}
