/*
 * Shows the answer breakdown for one poll question as a pie chart and a horizontal bar chart, and
 * keeps the charts current from a socket. The participants' answers arrive through the
 * constructor. Once the view exists, displayResults groups them by answer key, turns each group's
 * size into a percentage of all participants, and redraws both charts. While the fragment is
 * created, a socket listener for this question's output event appends each incoming speaker poll
 * answer to the same list and redraws again on the UI thread.
 */
package com.jalralor.showcase.ui1.polling;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jalralor.showcase.R;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResultsFragment extends Fragment {

    private PieChart pieChart;
    private HorizontalBarChart barChart;
    private TextView numOfQuestionsTV;
    private TextView titleTV;
    private final Socket socket;
    private List<PollingUserAnswer> pollingUserAnswers;
    private final String questionTitle;
    /**
     * Forms the socket event name "output-" plus this key, so registration and removal must both
     * build it from this same value.
     */
    private final String questionKey;

    /**
     * The answer list is kept by reference, so answers added by live events also appear in the
     * caller's list.
     */
    public GraphResultsFragment(Socket socket, List<PollingUserAnswer> pollingUserAnswers, String questionKey, String questionTitle) {
        this.socket = socket;
        this.pollingUserAnswers = pollingUserAnswers;
        this.questionKey = questionKey;
        this.questionTitle = questionTitle;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy with the same listener instance; an event that
        // arrives while no activity is attached is dropped by the listener.
        socket.on("output-" + questionKey, onNewMessage);
    }

    @Override
    public void onDestroy() {
        socket.off("output-" + questionKey, onNewMessage);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graph_results, container, false);


        pieChart = view.findViewById(R.id.polling_results_pie_chart);
        barChart = view.findViewById(R.id.polling_results_bar_chart);
        titleTV = view.findViewById(R.id.polling_results_title);
        numOfQuestionsTV = view.findViewById(R.id.polling_results_number);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleTV.setText(questionTitle);
        displayResults();

    }

    private void displayResults() {

        List<Entry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<BarEntry> barEntries = new ArrayList<>();
        List<String> barYLabels = new ArrayList<>();
        // Counts every participant, including those with no answers, so the percentages are shares
        // of all participants and may sum to less than 100.
        int numOfQuestions = pollingUserAnswers.size();
        numOfQuestionsTV.setText("Numbers of participants that answered: " + numOfQuestions);

        // Maps each answer key to the answers that chose it; only the first answer of each
        // participant is grouped.
        HashMap<String, List<PollingUserAnswer.UserAnswer>> hashUsers = new HashMap<>();
        for (PollingUserAnswer pa : pollingUserAnswers) {//loop through the participants
            if (pa.getUserAnswers().size() > 0) {//answer only one so get the first question
                List<PollingUserAnswer.UserAnswer> userAnswers = null;
                PollingUserAnswer.UserAnswer ua = pa.getUserAnswers().get(0);//get the key
                if (hashUsers.containsKey(ua.getAnswerKey())) {//check if key is in hash
                    userAnswers = hashUsers.get(ua.getAnswerKey());//if contains the key get all the question associated with it
                } else {
                    userAnswers = new ArrayList<>();
                }
                userAnswers.add(ua);//build up questions associate with a unieque key
                hashUsers.put(ua.getAnswerKey(), userAnswers);//update the hash with key and all it's associated questions
            }
        }
        // Index shared by the pie entry, bar entry and label added in one pass, which keeps values
        // and labels aligned; groups come out in HashMap order, not in answer order.
        int count = 0;
        for (List<PollingUserAnswer.UserAnswer> value : hashUsers.values()) {//loop through on unique question
            // numOfQuestions is above zero whenever this runs, since a group exists only if some
            // participant was seen. Example: 4 participants, two choosing A, one choosing B and
            // one with no answer give A = 2/4*100 = 50 and B = 25.
            float percent = ((float) (value.size()) / numOfQuestions) * 100f;

            entries.add(new Entry(percent, count));
            barEntries.add(new BarEntry((float) percent, count));
            // Pie labels are left blank; only the bars carry the answer titles.
            labels.add("");

            // The bar label is the title of the first answer in the group, or blank if that title
            // is empty.
            if (value.size() > 0 && !TextUtils.isEmpty(value.get(0).getAnswerTitle()))
                barYLabels.add(value.get(0).getAnswerTitle());
            else  barYLabels.add("");

            count++;
        }


        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        PieData data = new PieData(labels, dataSet);
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.WHITE);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDescription("");
        pieChart.setData(data);
        pieChart.animate();
        pieChart.invalidate();

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        BarData barData = new BarData(barYLabels, barDataSet);
        barData.setValueTextColor(Color.WHITE);
        barData.setValueTextSize(15f);
        barChart.setDrawValueAboveBar(false);
        barChart.getLegend().setEnabled(false);
        barChart.setDescription("");
        barChart.setData(barData);
        barChart.animate();
        barChart.invalidate();
    }

    /**
     * Socket callbacks run off the main thread, so the chart update is posted with runOnUiThread.
     */
    private final Emitter.Listener onNewMessage = args -> {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {

        JSONObject data = (JSONObject) args[0];
        String room;
        String message;
        String username;
        String type;

        // If any of the four fields is missing or of the wrong type, handling ends here and the
        // event is ignored.
        try {
            room = data.getString("room");
            message = data.getString("text");
            username = data.getString("sender_name");
            type = data.getString("event_type");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // add the answer and refresh the charts
        if(type.equalsIgnoreCase("speaker_poll")) {
            // Only events whose type equals speaker_poll, ignoring case, add an answer. The
            // message text and sender name become a one-answer participant tied to the room, and
            // then both charts are rebuilt from the whole list.
            PollingUserAnswer.UserAnswer ua = new PollingUserAnswer.UserAnswer(message, username);
            List<PollingUserAnswer.UserAnswer> list = new ArrayList<>();
            list.add(ua);
            PollingUserAnswer pa = new PollingUserAnswer(activity.getApplicationContext(), "", room);
            pa.setUserAnswers(list);
            pollingUserAnswers.add(pa);
            displayResults();
        }
    });
    };
}
