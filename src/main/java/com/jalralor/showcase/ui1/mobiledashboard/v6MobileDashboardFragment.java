/*
 * Drives the mobile dashboard screen with three cards: sessions starting near now, trending
 * sessions and trending products. When the view is created, a GetTrendingItemResult task shows the
 * progress bars and fetches two raw strings from the trending web services on a background thread.
 * It then hands them back on the main thread, where each card is filled. The what-is-next list
 * comes only from the local database. Trending sessions use the fetched keys to look sessions up
 * in that database, and trending products are parsed straight from the fetched text. An empty list
 * leaves an error message on the trending cards.
 */
package com.jalralor.showcase.ui1.mobiledashboard;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Product;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardRecyclerView;
import com.jalralor.showcase.ui1.exhibitor.v6ExhibitorListFragment;
import com.jalralor.showcase.ui1.session.SessionAdapter;
import com.jalralor.showcase.utils.AnimationUtils;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class v6MobileDashboardFragment extends BottomNavLinkedFragment {
    /**
     * Found in onCreateView and filled by the update methods after the task finishes.
     */
    private CustomDetailCardRecyclerView trendingSessionsView, whatIsNextSessionsView, trendingProductsView;
    /**
     * Context for the database, animations, navigation and session detail launches. It is set in
     * onAttach, with getActivity() as a fallback in onCreate.
     */
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_mobile_dashboard, container, false);

        trendingSessionsView = view.findViewById(R.id.cv_top_5_sessions);
        // false is passed only for the two trending cards; the what-is-next card keeps the view's
        // default.
        trendingSessionsView.setHideIfEmpty(false);

        whatIsNextSessionsView = view.findViewById(R.id.cv_what_is_next_sessions);

        trendingProductsView = view.findViewById(R.id.cv_top_5_products);
        trendingProductsView.setHideIfEmpty(false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Started from onViewCreated, so each newly created view triggers a fresh fetch.
        new GetTrendingItemResult(activity, new GetTrendingItemResult.AsyncPre() {
            @Override
            public void processStart() {
                trendingSessionsView.getProgressBar().setVisibility(View.VISIBLE);

                // Only this card is hidden outright; updateWhatIsNextUi fades it back in once the
                // task finishes.
                whatIsNextSessionsView.setVisibility(View.GONE);

                trendingProductsView.getProgressBar().setVisibility(View.VISIBLE);
            }
        }, new GetTrendingItemResult.AsyncPost() {
            @Override
            public void processFinish(GetTrendingItemResult.TrendingItems trends) {


                // Called on the main thread from onPostExecute. The what-is-next card is filled
                // here too, although its rows come from the local database rather than from
                // trends.
                updateWhatIsNextUi();
                updateTop5SessionsUi(trends);
                updateTop5ProductsUi(trends);

            }
        }).execute();
    }


    /**
     * Fades out and removes the progress bar, then fades the card in and makes it visible again
     * after processStart hid it. It then queries the database on the calling thread and loads up
     * to five sessions; tapping one opens that session's detail activity.
     */
    private void updateWhatIsNextUi() {

        AnimationUtils.exitFadeOut(whatIsNextSessionsView.getProgressBar(), activity);
        whatIsNextSessionsView.getProgressBar().setVisibility(View.GONE);

        AnimationUtils.enterFadeIn(whatIsNextSessionsView, activity);
        whatIsNextSessionsView.setVisibility(View.VISIBLE);

        List<SessionObject> sessionObjectArrayList = getWhatIsNext();
        whatIsNextSessionsView.loadAsSessions(activity, "What is Next",
                sessionObjectArrayList, new SessionAdapter.onItemClickCallBack() {
                    @Override
                    public void onItemClick(SessionObject session) {
                        session.openDetailActivity(activity);

                    }
                });

    }

    /**
     * Same fade steps as updateWhatIsNextUi, but the card itself was never hidden. The list is
     * loaded first so the adapter is set even when empty, and only then is the error text shown.
     */
    private void updateTop5SessionsUi(GetTrendingItemResult.TrendingItems trends) {

        AnimationUtils.exitFadeOut(trendingSessionsView.getProgressBar(), activity);
        trendingSessionsView.getProgressBar().setVisibility(View.GONE);

        AnimationUtils.enterFadeIn(trendingSessionsView, activity);

        List<SessionObject> sessionObjectArrayList = getTrendingSession(trends);
        trendingSessionsView.loadAsSessions(activity, "Top 5 Sessions", sessionObjectArrayList, new SessionAdapter.onItemClickCallBack() {
            @Override
            public void onItemClick(SessionObject session) {
                session.openDetailActivity(activity);
            }
        });

        // The list is empty when the fetch failed (an IOException becomes an empty string), when
        // no fetched key matches a local session, or when an exception was swallowed in
        // getTrendingSession.
        if (sessionObjectArrayList.isEmpty()) {
            trendingSessionsView.getErrorMessageTextView().setText("Problem displaying trending session.\n\nThis could be a temporary problem.\nPlease come back later ");
            trendingSessionsView.getErrorMessageTextView().setVisibility(View.VISIBLE);
            AnimationUtils.enterFadeIn(trendingSessionsView, activity);
        }
    }

    /**
     * Parses the fetched product text, loads it into the card, and shows the error text when no
     * entry parses.
     */
    private void updateTop5ProductsUi(GetTrendingItemResult.TrendingItems trends) {

        AnimationUtils.exitFadeOut(trendingProductsView.getProgressBar(), activity);
        trendingProductsView.getProgressBar().setVisibility(View.GONE);

        AnimationUtils.enterFadeIn(trendingProductsView, activity);

        List<Product> productObjectArrayList = getTop5Products(trends.getTrendingProducts());
        trendingProductsView.loadAsProducts(activity, "Top 5 Products", productObjectArrayList,
                new v6Top5ProductsAdapter.onItemClickCallBack() {
                    @Override
                    public void onItemClick(Product product) {
                        // Opens the exhibitor list with this product's key as a one-element list
                        // under ARGS_PRE_SORT_KEYS, navigates to it through deepLevelNavigate with
                        // the product name, and shows the name in a toast.
                        Fragment fragment = new v6ExhibitorListFragment();
                        Bundle args = new Bundle();
                        ArrayList<String> sortedList = new ArrayList<>();
                        sortedList.add(product.getKey());
                        args.putStringArrayList("ARGS_PRE_SORT_KEYS", sortedList);
                        fragment.setArguments(args);

                        deepLevelNavigate(fragment, product.getName());

                        Toast.makeText(activity, product.getName(), Toast.LENGTH_SHORT).show();
                    }
                });
        if (productObjectArrayList.isEmpty()) {
            trendingProductsView.getErrorMessageTextView().setText("Problem displaying trending session.\n\nThis could be a temporary problem.\nPlease come back later ");
            trendingProductsView.getErrorMessageTextView().setVisibility(View.VISIBLE);
            AnimationUtils.enterFadeIn(trendingProductsView, activity);
        }
    }


    // products are separated by '|', fields of each product (key^name^image) by '^'
    private List<Product> getTop5Products(String trendingProducts) {
        // Example: "k1^Chair^img1|k2^Desk^" splits on | into two entries. The -1 limit keeps the
        // trailing empty field, so the second entry yields k2, Desk and an empty image and is
        // kept; without it, that entry would have two fields and be skipped. Entries with fewer
        // than three fields are dropped, extra fields are ignored, and no count limit is applied
        // here.
        List<Product> products = new ArrayList<>();

        if (!TextUtils.isEmpty(trendingProducts)) {
            // | and ^ are regex metacharacters, hence the escapes in both splits.
            String[] splitProduct = trendingProducts.split("\\|");

            for (String aSplitProduct : splitProduct) {
                String[] splitEachProductInfo = aSplitProduct.split("\\^", -1);
                if (splitEachProductInfo.length < 3) {
                    continue;
                }
                String prodKey = splitEachProductInfo[0];
                String prodName = splitEachProductInfo[1];
                String prodImage = splitEachProductInfo[2];

                prodKey = TextUtils.isEmpty(prodKey) ? "" : prodKey;
                prodName = TextUtils.isEmpty(prodName) ? "" : prodName;
                prodImage = TextUtils.isEmpty(prodImage) ? "" : prodImage;

                Product product = new Product(prodKey, prodName, prodImage);
                products.add(product);
            }
        }

        return products;
    }


    /**
     * Reads the time-window query row by row into SessionObjects, skipping rows with an empty
     * start or end time. Any exception is printed and the rows collected before it are returned.
     * The finally block closes the cursor on every path.
     */
    private List<SessionObject> getWhatIsNext() {

        List<SessionObject> list = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = DatabaseHelper.getInstance(activity).db
                    .rawQuery(DashboardQuery.getDashBoardWhatIsNextQuery(activity), null);
            // The count and moveToFirst checks guard the do-while, which would otherwise read a
            // row from an empty cursor.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    // These column names must match the aliases assigned in DashboardQuery.
                    String key = cursor.getString(cursor.getColumnIndex("key"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String is_session_cancelled = cursor.getString(cursor.getColumnIndex("flag_cancelled"));
                    String session_start = cursor.getString(cursor.getColumnIndex("class_start"));
                    String session_end = cursor.getString(cursor.getColumnIndex("class_end"));
                    String session_venue = cursor.getString(cursor.getColumnIndex("venue"));
                    String session_room_key = cursor.getString(cursor.getColumnIndex("room_key"));
                    String session_room = cursor.getString(cursor.getColumnIndex("room"));
                    String session_room_level = cursor.getString(cursor.getColumnIndex("room_level"));
                    String session_code = cursor.getString(cursor.getColumnIndex("session_code"));
                    String session_credits = cursor.getString(cursor.getColumnIndex("session_credits"));


                    if (!TextUtils.isEmpty(session_start) && !TextUtils.isEmpty(session_end)) {
                        SessionObject sessionObject = new SessionObject(key);
                        // Any non-empty flag_cancelled value, including "0", marks the session
                        // cancelled.
                        boolean iscancelled = !TextUtils.isEmpty(is_session_cancelled);


                        sessionObject.setSessionTitle(title);
                        sessionObject.setSessionStartTime(session_start);
                        sessionObject.setSessionEndTime(session_end);
                        sessionObject.setSessionVenue(session_venue);
                        sessionObject.setSessionRoomKey(session_room_key);
                        sessionObject.setSessionRoom(session_room);
                        sessionObject.setSessionLevel(session_room_level);
                        sessionObject.setCanceled(iscancelled);
                        sessionObject.setSessionCode(session_code);
                        sessionObject.setSessionCredit(session_credits);

                        list.add(sessionObject);
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return list;

    }


    /**
     * Turns the fetched key list into SQL placeholders and bound arguments, then builds a
     * SessionObject for every returned row with the same mapping as getWhatIsNext. Example: keys
     * a, b and c give placeholders "?,?,?" and arguments {a, b, c}. Exceptions are printed, and
     * the rows collected so far are returned.
     */
    private List<SessionObject> getTrendingSession(GetTrendingItemResult.TrendingItems trends) {

        List<SessionObject> list = new ArrayList<>();

        Cursor cursor = null;

        try {

            List<String> sessionKeys = splitSessionKeys(trends.getTrendingSessions());
            // Keys are bound as arguments rather than written into the SQL text, so quote
            // characters inside a key need no escaping.
            String placeholders = TextUtils.join(",", Collections.nCopies(sessionKeys.size(), "?"));
            cursor = DatabaseHelper.getInstance(activity).db
                    .rawQuery(DashboardQuery.getTop5TrendingSessions(activity, placeholders),
                            sessionKeys.toArray(new String[0]));
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    String key = cursor.getString(cursor.getColumnIndex("key"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String is_session_cancelled = cursor.getString(cursor.getColumnIndex("flag_cancelled"));
                    String session_start = cursor.getString(cursor.getColumnIndex("class_start"));
                    String session_end = cursor.getString(cursor.getColumnIndex("class_end"));
                    String session_venue = cursor.getString(cursor.getColumnIndex("venue"));
                    String session_room_key = cursor.getString(cursor.getColumnIndex("room_key"));
                    String session_room = cursor.getString(cursor.getColumnIndex("room"));
                    String session_room_level = cursor.getString(cursor.getColumnIndex("room_level"));
                    String session_code = cursor.getString(cursor.getColumnIndex("session_code"));
                    String session_credits = cursor.getString(cursor.getColumnIndex("session_credits"));


                    // Rows with null dates from the left join are kept here, unlike in
                    // getWhatIsNext.
                    SessionObject sessionObject = new SessionObject(key);
                    boolean iscancelled = !TextUtils.isEmpty(is_session_cancelled);


                    sessionObject.setSessionTitle(title);
                    sessionObject.setSessionStartTime(session_start);
                    sessionObject.setSessionEndTime(session_end);
                    sessionObject.setSessionVenue(session_venue);
                    sessionObject.setSessionRoomKey(session_room_key);
                    sessionObject.setSessionRoom(session_room);
                    sessionObject.setSessionLevel(session_room_level);
                    sessionObject.setCanceled(iscancelled);
                    sessionObject.setSessionCode(session_code);
                    sessionObject.setSessionCredit(session_credits);


                    list.add(sessionObject);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return list;

    }


    // session keys are separated by ',' and may be wrapped in quotes
    private static List<String> splitSessionKeys(String sessionKeys) {
        // Example: " 'a1', "b2" ,,''" yields a1 and b2. Each part is trimmed and one matching pair
        // of outer single or double quotes is removed. Empty results, such as the blank part and
        // '', are dropped. The length check stops a lone quote character from counting as both
        // opening and closing quote, so it is kept as it is.
        List<String> keys = new ArrayList<>();
        if (!TextUtils.isEmpty(sessionKeys)) {
            for (String part : sessionKeys.split(",")) {
                String key = part.trim();
                if (key.length() >= 2
                        && ((key.startsWith("'") && key.endsWith("'"))
                        || (key.startsWith("\"") && key.endsWith("\"")))) {
                    key = key.substring(1, key.length() - 1);
                }
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }


    //  /////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //      F E T C H I N G     D A TA   W EBSERVICE   ///
    //   A S Y N C  T A S K   /////////////////////////////
    ////////////////////////////////////////////////////////////
    public static class GetTrendingItemResult extends AsyncTask<Void, Void, GetTrendingItemResult.TrendingItems> {

        /**
         * Held weakly so that the pending task does not keep the activity from being collected.
         */
        private final WeakReference<Activity> activityWeakReference;
        private final AsyncPre preDelegate;
        private final AsyncPost postDelegate;


        /**
         * Private, so only the enclosing fragment creates the task. As AsyncTask callbacks,
         * onPreExecute and onPostExecute run the two delegates on the main thread.
         */
        private GetTrendingItemResult(Activity activity, AsyncPre preDelegate, AsyncPost postDelegate) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.preDelegate = preDelegate;
            this.postDelegate = postDelegate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            preDelegate.processStart();

        }

        /**
         * Runs one blocking request through Server. An IOException is printed and becomes an empty
         * string, which the parsers downstream treat as no items; other exceptions are not caught
         * here.
         */
        private String getResultWithThisUrl(String url) {
            Server server = new Server();
            String result;

            try {
                result = server.run(url);
            } catch (IOException e) {
                e.printStackTrace();
                result = "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(TrendingItems trendingItems) {
            postDelegate.processFinish(trendingItems);

        }

        @Override
        protected TrendingItems doInBackground(Void... voids) {

            TrendingItems trends = new TrendingItems();

            // The two requests run one after the other on the background thread, each using the
            // application context taken from the held activity.
            String sessionJsonString = getResultWithThisUrl(TextWebservices.getInstance(activityWeakReference.get().getApplicationContext()).getTrendingSessionResult());
            String productJsonString = getResultWithThisUrl(TextWebservices.getInstance(activityWeakReference.get().getApplicationContext()).getTrendingExhibitorProduct());


            trends.setTrendingProducts(productJsonString);
            trends.setTrendingSessions(sessionJsonString);


            return trends;
        }

        public interface AsyncPre {
            void processStart();
        }

        public interface AsyncPost {
            void processFinish(TrendingItems trends);
        }

        /**
         * Holds the two raw response bodies: trendingSessions is a comma-separated key list for
         * splitSessionKeys, and trendingProducts is the | and ^ text for getTop5Products. Either
         * one is empty after an IOException.
         */
        static class TrendingItems {

            private String trendingSessions;
            private String trendingProducts;

            String getTrendingSessions() {
                return trendingSessions;
            }

            void setTrendingSessions(String trendingSessions) {
                this.trendingSessions = trendingSessions;
            }

            String getTrendingProducts() {
                return trendingProducts;
            }

            void setTrendingProducts(String trendingProduct) {
                this.trendingProducts = trendingProduct;
            }
        }

    }

}
