package com.jaldarel.cardioworkout.results;

import J3.f_2;
import J3.g_2;
import J3.j_2;

import app.training.model.WeightEntry;
import app.training.model.WorkoutReport;
import app.training.WorkoutDbHelper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.training.AdPolicy;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.jaldarel.cardioworkout.R;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Results for the month held in calendar: a calendar view, a chart of day results and a chart of
 * week results, with an optional interstitial ad on leaving.
 */
public class ResultsActivity extends AppCompatActivity {

    private CompactCalendarView calendarView;
    private WorkoutDbHelper dataStore;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private ArrayList weeklyResults = new ArrayList();
    private ArrayList monthlyResults = new ArrayList();
    /**
     * Holds Long millisecond values, since markEventDays casts each entry to Long.
     */
    private ArrayList eventDates = new ArrayList();
    private TextView monthLabel;
    private SimpleDateFormat monthFormat;
    /**
     * Used both for the month label and for dateFormat.
     */
    private final String monthPattern = "MM.yyyy";
    private LineChartView dayChart, monthChart;
    private InterstitialAd interstitialAd = null;
    private InterstitialAdLoader adLoader = null;


    /**
     * Plots only entries with a non-zero value, at consecutive x positions, so skipped days leave
     * no gap. For values 0, 12, 0, 30 the points are (0, 12) and (1, 30), x runs 0 to 4, and c is
     * 35.
     */
    private void updateWeeklyChart(ArrayList results){

        List<g_2> pointValues = new ArrayList<>();
        List<J3.c_2> axisXValues = new ArrayList<>();
        int viewportCounter = 0;
        int topPoint = 0;

        // Only entries with a recorded value get a point on the chart
        for (int i = 0; i < results.size(); i++) {
            if (((WorkoutReport) results.get(i)).getValue() != 0) {
                axisXValues.add(new J3.c_2(viewportCounter).c(((WorkoutReport) results.get(i)).getLabel()));
                pointValues.add(new g_2(viewportCounter, ((WorkoutReport) results.get(i)).getValue()));
                if (((WorkoutReport) results.get(i)).getValue() > topPoint) {
                    topPoint = ((WorkoutReport) results.get(i)).getValue();
                }
                viewportCounter++;
            }
        }

        List lines = new ArrayList();
        J3.e_2 line = new J3.e_2(pointValues)
                .t(Color.parseColor("#9292fd"))
                .u(true);
        line.s(0);
        line.A(1);
        line.x(true);
        line.y(4);
        line.v(true);
        lines.add(line);

        f_2 lineData = new f_2();
        J3.b_2 axisY = new J3.b_2().n(true);
        axisY.o(getString(R.string.app_results_training_time_axis));
        lineData.m(new J3.b_2(axisXValues).n(true));
        lineData.n(axisY);
        lineData.r(lines);

        j_2 viewport = new j_2(monthChart.getMaximumViewport());
        viewport.e = 0;
        viewport.d = results.size();
        // An empty list gets c = 50; otherwise c is the highest value plus 5.
        if (results.size() == 0) {
            viewport.c = 50;
        } else {
            viewport.c = topPoint + 5;
        }
        dayChart.setMaximumViewport(viewport);
        dayChart.setCurrentViewport(viewport);
        // With calculation off, the chart keeps the viewport set above instead of fitting the
        // data.
        dayChart.setViewportCalculationEnabled(false);

        dayChart.setZoomType(H3.e_2.HORIZONTAL);
        dayChart.setValueSelectionEnabled(true);
        dayChart.setLineChartData(lineData);
    }


    /**
     * Plots every week result, zero included, with x equal to the list index. For values 2, 5, 3
     * the top is 5, so c is 10 and x runs 0 to 3.
     */
    private void updateMonthlyChart() {
        List<g_2> pointValues = new ArrayList<>();
        List<J3.c_2> axisXValues = new ArrayList<>();

        int topPoint = 0;
        for (int i = 0; i < this.monthlyResults.size(); i++) {
            axisXValues.add(new J3.c_2(i).c(((WeightEntry) this.monthlyResults.get(i)).getLabel()));
            float count = (float) ((WeightEntry) this.monthlyResults.get(i)).getValue();
            pointValues.add(new g_2(i, count));
            if (count > ((float) topPoint)) {
                // The cast to int truncates a fractional value, and c is based on that truncated
                // top.
                topPoint = (int) count;
            }
        }

        List lines = new ArrayList();
        J3.e_2 line = new J3.e_2(pointValues)
                .t(Color.parseColor("#9292fd"))
                .u(true);
        line.s(0);
        line.A(1);
        line.x(true);
        G3.d_2 ch = new G3.d_2();
        ch.b(1);
        line.w(ch);
        line.y(4);
        line.v(true);
        lines.add(line);

        f_2 lineData = new f_2();
        J3.b_2 axisX = new J3.b_2(axisXValues).n(true);
        J3.b_2 axisY = new J3.b_2().n(true);
        axisX.o(getString(R.string.app_results_weeks_axis));
        axisY.o(getString(R.string.app_results_days_axis));
        lineData.m(axisX);
        lineData.n(axisY);
        lineData.r(lines);

        j_2 viewport = new j_2(monthChart.getMaximumViewport());
        viewport.e = 0;
        viewport.d = monthlyResults.size();
        if (monthlyResults.size() == 0) {
            viewport.c = 50;
        } else {
            viewport.c = topPoint + 5;
        }
        monthChart.setMaximumViewport(viewport);
        monthChart.setCurrentViewport(viewport);
        monthChart.setViewportCalculationEnabled(false);

        monthChart.setZoomType(H3.e_2.HORIZONTAL);
        monthChart.setValueSelectionEnabled(true);
        monthChart.setLineChartData(lineData);
    }

    /**
     * Both lists are reloaded for the month in calendar. The charts must be redrawn afterwards to
     * show them.
     */
    private void loadResults() {
        monthlyResults = dataStore.getMonthWeights(this.calendar);
        this.weeklyResults = dataStore.getMonthReports(this.calendar);
        eventDates.clear();
        for (Object report : weeklyResults) {
            eventDates.add(((WorkoutReport) report).getDateInMillis());
        }
    }


    private void initViews(){
        dayChart = findViewById(R.id.dayChart);
        monthChart = findViewById(R.id.monthChart);
        monthLabel = findViewById(R.id.monthLabel);
        calendarView = findViewById(R.id.calendarView);
    }


    /**
     * The loaded ad is kept in interstitialAd. A failed load leaves it null, so back navigates
     * without an ad.
     */
    private void loadInterstitialAd(){
        adLoader = new InterstitialAdLoader(this);
        adLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd pInterstitialAd) {
                interstitialAd = pInterstitialAd;

            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {

            }
        });

        if (adLoader != null) {
            AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration
                    .Builder("YOUR_INTERSTITIAL_AD_UNIT_ID")
                    .build();

            adLoader.loadAd(adRequestConfiguration);
        }
    }


    /**
     * Precondition: interstitialAd is non-null, which onBackPressed checks. Navigation happens on
     * dismissal or a failed show, after the listener and the ad reference are cleared.
     */
    private void showInterstitialAd(){
        interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdFailedToShow(@NonNull AdError adError) {
                onAdDismissed();
            }

            @Override
            public void onAdDismissed() {
                if (interstitialAd != null) {
                    interstitialAd.setAdEventListener(null);
                    interstitialAd = null;
                }
                androidx.core.app.i_2.e(ResultsActivity.this);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression(@Nullable ImpressionData impressionData) {

            }
        });

        interstitialAd.show(this);
    }


    /**
     * Adds one marker per entry. c receives true only for the last entry and false for the rest;
     * an empty list makes no call.
     */
    void markEventDays(ArrayList events, int currentColor) {
        for (int i = 0; i < events.size(); i++) {
            H0.a_2 ch = new H0.a_2(
                    currentColor,
                    (Long) events.get(i),
                    "");
            if (i == events.size() - 1) {
                calendarView.c(ch, true);
            } else {
                calendarView.c(ch, false);
            }
        }
    }

    /**
     * Needs initViews first for calendarView and monthLabel. calendar is created last, and the
     * listener reads it only on a later callback.
     */
    void initCalendar(){
        dataStore = WorkoutDbHelper.getInstance(this);
        monthFormat = new SimpleDateFormat(this.monthPattern, Locale.getDefault());
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.e(true);
        calendarView.setUseThreeLetterAbbreviation(true);
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {

            // Moves calendar to the first day of the month the view shows and redraws both charts;
            // dateClicked is not used.
            @Override
            public void a(Date dateClicked) {
                monthLabel.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
                calendar.setTime(calendarView.getFirstDayOfCurrentMonth());
                refreshCharts();
            }

            @Override
            public void b(Date firstDayOfNewMonth) {

            }
        });
        monthLabel.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        // Monday-start week, matching setFirstDayOfWeek above.
        calendar = Calendar.getInstance(Locale.GERMANY);
        dateFormat = new SimpleDateFormat(this.monthPattern);
    }

    @Override
    public void onBackPressed(){
        // With ads enabled and an ad loaded, leaving waits for the ad's dismissal or failed show;
        // otherwise it happens at once.
        if (AdPolicy.isAdsEnabled()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                androidx.core.app.i_2.e(this);
            }
        }else{
            androidx.core.app.i_2.e(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        // Order matters: views, then calendar and store, then data, then charts. loadResults needs
        // calendar and dataStore from initCalendar.
        initViews();
        initCalendar();
        loadResults();
        updateWeeklyChart(this.weeklyResults);
        markEventDays(this.eventDates, getResources().getColor(R.color.colorPrimaryDark));
        updateMonthlyChart();
        if (AdPolicy.isAdsEnabled()) {
            loadInterstitialAd();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void onResultBackPressed(View view){
        onBackPressed();
    }


    /**
     * Data is reloaded before both charts redraw.
     */
    public void refreshCharts(){
        loadResults();
        updateMonthlyChart();
        updateWeeklyChart(this.weeklyResults);
    }

}
