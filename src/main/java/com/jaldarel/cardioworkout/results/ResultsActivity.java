/*
 * Shows a month of training history: calendar markers on the dates of the month's workout reports,
 * a chart of those reports' values and a chart of the month's weight entries. The calendar field
 * holds the month being viewed. loadResults reads that month's reports and weights from the
 * workout store and rebuilds the event dates, and the two update methods turn those lists into
 * chart data. A day click moves calendar to the first day of the month the calendar view shows and
 * redraws the charts. When ads are enabled, onCreate requests an interstitial ad, which leaving
 * the screen may show first.
 */
package com.jaldarel.cardioworkout.results;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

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
import androidx.core.app.NavUtils;

import app.training.AdPolicy;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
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

public class ResultsActivity extends AppCompatActivity {

    private CompactCalendarView calendarView;
    private WorkoutDbHelper dataStore;
    /**
     * Month whose data is loaded; set in initCalendar, moved in onDayClick and passed to both
     * store queries in loadResults.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * WorkoutReport items for the viewed month, replaced on every loadResults.
     */
    private ArrayList monthReports = new ArrayList();
    /**
     * WeightEntry items for the viewed month, replaced on every loadResults.
     */
    private ArrayList monthWeights = new ArrayList();
    /**
     * Report dates in milliseconds, cleared and refilled by loadResults; only onCreate turns them
     * into calendar markers.
     */
    private ArrayList eventDates = new ArrayList();
    private TextView monthLabel;
    private SimpleDateFormat monthFormat;
    private final String monthPattern = "MM.yyyy";
    private LineChartView dayChart, monthChart;
    /**
     * Holds a loaded ad until it is dismissed or fails to show; while it is null, back navigation
     * goes up at once.
     */
    private InterstitialAd interstitialAd = null;
    private InterstitialAdLoader adLoader = null;


    /**
     * Plots only entries with a non-zero value, at consecutive x positions, so skipped days leave
     * no gap. For values 0, 12, 0, 30 the points are (0, 12) and (1, 30), x runs 0 to 4, and the
     * top is 35.
     */
    private void updateWeeklyChart(ArrayList results){

        List<PointValue> pointValues = new ArrayList<>();
        List<AxisValue> axisXValues = new ArrayList<>();
        int viewportCounter = 0;
        int topPoint = 0;

        // Only entries with a recorded value get a point on the chart
        for (int i = 0; i < results.size(); i++) {
            if (((WorkoutReport) results.get(i)).getValue() != 0) {
                axisXValues.add(new AxisValue(viewportCounter).setLabel(((WorkoutReport) results.get(i)).getLabel()));
                pointValues.add(new PointValue(viewportCounter, ((WorkoutReport) results.get(i)).getValue()));
                if (((WorkoutReport) results.get(i)).getValue() > topPoint) {
                    topPoint = ((WorkoutReport) results.get(i)).getValue();
                }
                viewportCounter++;
            }
        }

        List lines = new ArrayList();
        Line line = new Line(pointValues)
                .setColor(Color.parseColor("#9292fd"))
                .setCubic(true);
        line.setAreaTransparency(0);
        line.setStrokeWidth(1);
        line.setHasLabels(true);
        line.setPointRadius(4);
        line.setFilled(true);
        lines.add(line);

        LineChartData lineData = new LineChartData();
        Axis axisY = new Axis().setHasLines(true);
        axisY.setName(getString(R.string.app_results_training_time_axis));
        lineData.setAxisXBottom(new Axis(axisXValues).setHasLines(true));
        lineData.setAxisYLeft(axisY);
        lineData.setLines(lines);

        // Only the left edge comes from monthChart's maximum viewport; bottom, right and top are
        // overwritten below.
        Viewport viewport = new Viewport(monthChart.getMaximumViewport());
        viewport.bottom = 0;
        viewport.right = results.size();
        // An empty list gets top = 50; otherwise top is the highest value plus 5.
        if (results.size() == 0) {
            viewport.top = 50;
        } else {
            viewport.top = topPoint + 5;
        }
        dayChart.setMaximumViewport(viewport);
        dayChart.setCurrentViewport(viewport);
        // With viewport calculation off, setting the data below keeps the viewport set here
        // instead of fitting it to the points.
        dayChart.setViewportCalculationEnabled(false);

        // Zoom works on the x axis only, so the y range set above stays fixed.
        dayChart.setZoomType(ZoomType.HORIZONTAL);
        dayChart.setValueSelectionEnabled(true);
        dayChart.setLineChartData(lineData);
    }


    /**
     * Plots every week result, zero included, with x equal to the list index. For values 2, 5, 3
     * the highest is 5, so the top is 10 and x runs 0 to 3.
     */
    private void updateMonthlyChart() {
        List<PointValue> pointValues = new ArrayList<>();
        List<AxisValue> axisXValues = new ArrayList<>();

        int topPoint = 0;
        for (int i = 0; i < this.monthWeights.size(); i++) {
            axisXValues.add(new AxisValue(i).setLabel(((WeightEntry) this.monthWeights.get(i)).getLabel()));
            float weight = ((WeightEntry) this.monthWeights.get(i)).getValue();
            pointValues.add(new PointValue(i, weight));
            if (weight > topPoint) {
                // The cast to int truncates a fractional value, and the viewport top is based on
                // that truncated value.
                topPoint = (int) weight;
            }
        }

        List lines = new ArrayList();
        Line line = new Line(pointValues)
                .setColor(Color.parseColor("#9292fd"))
                .setCubic(true);
        line.setAreaTransparency(0);
        line.setStrokeWidth(1);
        line.setHasLabels(true);
        // Point labels show one decimal digit, so a weight of 72.46 reads 72.5.
        SimpleLineChartValueFormatter formatter = new SimpleLineChartValueFormatter();
        formatter.setDecimalDigitsNumber(1);
        line.setFormatter(formatter);
        line.setPointRadius(4);
        line.setFilled(true);
        lines.add(line);

        LineChartData lineData = new LineChartData();
        Axis axisX = new Axis(axisXValues).setHasLines(true);
        Axis axisY = new Axis().setHasLines(true);
        axisX.setName(getString(R.string.app_results_weeks_axis));
        axisY.setName(getString(R.string.app_results_days_axis));
        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);
        lineData.setLines(lines);

        // As in the weekly chart, only the left edge is kept from the existing maximum viewport;
        // with no entries the top is 50.
        Viewport viewport = new Viewport(monthChart.getMaximumViewport());
        viewport.bottom = 0;
        viewport.right = monthWeights.size();
        if (monthWeights.size() == 0) {
            viewport.top = 50;
        } else {
            viewport.top = topPoint + 5;
        }
        monthChart.setMaximumViewport(viewport);
        monthChart.setCurrentViewport(viewport);
        monthChart.setViewportCalculationEnabled(false);

        monthChart.setZoomType(ZoomType.HORIZONTAL);
        monthChart.setValueSelectionEnabled(true);
        monthChart.setLineChartData(lineData);
    }

    /**
     * Both lists are replaced with the store's data for the month in calendar, so initCalendar
     * must have set calendar first. eventDates is cleared before it is refilled, so a reload holds
     * only dates from the current month's reports.
     */
    private void loadResults() {
        monthWeights = dataStore.getMonthWeights(this.calendar);
        this.monthReports = dataStore.getMonthReports(this.calendar);
        eventDates.clear();
        for (Object report : monthReports) {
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
     * Creates the loader and requests one ad. A successful load stores the ad for onBackPressed; a
     * failed load leaves interstitialAd null, so back navigation goes up without an ad.
     */
    private void loadInterstitialAd(){
        adLoader = new InterstitialAdLoader(this);
        adLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;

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
        // The listener is attached before show so the dismissal is observed. A failed show is
        // handled like a dismissal, so the user still leaves the screen.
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
                NavUtils.navigateUpFromSameTask(ResultsActivity.this);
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
     * Adds one marker per entry. addEvent receives true only for the last entry and false for the rest;
     * an empty list makes no call.
     */
    void markEventDays(ArrayList events, int currentColor) {
        for (int i = 0; i < events.size(); i++) {
            Event event = new Event(
                    currentColor,
                    (Long) events.get(i),
                    "");
            if (i == events.size() - 1) {
                calendarView.addEvent(event, true);
            } else {
                calendarView.addEvent(event, false);
            }
        }
    }

    /**
     * Must run after initViews, since it configures calendarView and monthLabel, and before
     * loadResults, which reads calendar. The calendar view starts weeks on Monday, and calendar
     * starts at the current time.
     */
    void initCalendar(){
        dataStore = WorkoutDbHelper.getInstance(this);
        monthFormat = new SimpleDateFormat(this.monthPattern, Locale.getDefault());
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.e(true);
        calendarView.setUseThreeLetterAbbreviation(true);
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {

            @Override
            public void onDayClick(Date dateClicked) {
                // A day click uses the first day of the month on display, not the clicked date, so
                // clicking any day reloads that whole month.
                monthLabel.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
                calendar.setTime(calendarView.getFirstDayOfCurrentMonth());
                refreshCharts();
            }

            // Scrolling to another month changes neither the label nor the charts until a day in
            // it is clicked.
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {

            }
        });
        monthLabel.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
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
                NavUtils.navigateUpFromSameTask(this);
            }
        }else{
            NavUtils.navigateUpFromSameTask(this);
        }
    }


    /**
     * Views come first, then the calendar and store, then the data, then the charts and markers
     * that use it. The ad is requested last and only when ads are enabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        initViews();
        initCalendar();
        loadResults();
        updateWeeklyChart(this.monthReports);
        markEventDays(this.eventDates, getResources().getColor(R.color.colorPrimaryDark));
        updateMonthlyChart();
        if (AdPolicy.isAdsEnabled()) {
            loadInterstitialAd();
        }
    }


    /**
     * The toolbar home button goes through onBackPressed so it gets the same ad handling as the
     * back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A back button in the layout takes the same path as the back key, including the ad.
     */
    public void onResultBackPressed(View view){
        onBackPressed();
    }


    /**
     * Reloads the viewed month and redraws both charts; the calendar markers stay as onCreate
     * added them.
     */
    public void refreshCharts(){
        loadResults();
        updateMonthlyChart();
        updateWeeklyChart(this.monthReports);
    }

}
