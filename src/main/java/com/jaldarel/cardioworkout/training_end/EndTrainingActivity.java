/*
 * Shows the screen after a workout: the workout time from the launching intent, a ring chart that
 * animates to full, and a field for body weight. The first tap on the finish action only shows a
 * dialog offering a reminder and records in preferences that it was shown. Later taps store the
 * weight in the database and leave. Accepting the reminder may pass through the notification
 * permission on Android 13+ and the exact-alarm settings screen on Android 14+, then a time picker
 * hands the chosen time to ReminderScheduler. Leaving shows a preloaded interstitial ad when
 * AdPolicy allows and one is ready, then opens the main screen.
 */
package com.jaldarel.cardioworkout.training_end;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import app.training.AdPolicy;
import app.training.ReminderScheduler;
import app.training.WorkoutDbHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.Manifest;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hookedonplay.decoviewlib.DecoView;
import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.main_screen.MainActivity;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class EndTrainingActivity extends AppCompatActivity {

    /**
     * Default shared preferences: "isRemindMeAsked" records that the reminder dialog was shown,
     * and "isReminderAdded" decides whether an earlier reminder is cancelled first.
     */
    private SharedPreferences preferences;
    private long reminderIntervalMs = TimeUnit.DAYS.toMillis(1);
    private EditText weightInput;
    private WorkoutDbHelper workoutDatabase;
    private DecoView decoView;
    /**
     * Value of the "workout_time" intent extra, 0 when the intent lacks it; it fills the training
     * time text.
     */
    private int workoutTime;
    /**
     * Set only by the load callback and cleared after dismissal, so null means no ad is ready to
     * show.
     */
    private InterstitialAd interstitialAd = null;
    private InterstitialAdLoader interstitialAdLoader = null;
    /**
     * Matched in onRequestPermissionsResult to recognise the reply to the notification permission
     * request.
     */
    private final int permissionRequestCode = 101;
    /**
     * Set when the exact-alarm settings screen is opened, because that screen returns no result;
     * onResume reads it on return.
     */
    private boolean exactAlarmRequested = false;

    /**
     * Builds two series, a background track set full at 100 of 0..100 and a progress series
     * starting at 0, both 14 dp wide. The event then moves the progress series to 100 over 1000 ms
     * with no delay.
     */
    private void setupChart() {
        SeriesItem waveSeriesItem = new SeriesItem.Builder(getResources().getColor(R.color.shadow_color))
                .setRange(0, 100, 100)
                .v(true)
                .setLineWidth(dpToPx(14))
                .build();

        SeriesItem progressSeriesItem = new SeriesItem.Builder(getResources().getColor(R.color.end_progressbar_color))
                .setRange(0, 100, 0)
                .u(false)
                .setLineWidth(dpToPx(14))
                .y(false)
                .u(true)
                .build();

        decoView.addSeries(waveSeriesItem);
        // The index returned here tells the event which series to animate; the background series
        // is never targeted.
        int seriesProgressbarIndex = decoView.addSeries(progressSeriesItem);

        decoView.addEvent(new DecoEvent.Builder(100)
                .setIndex(seriesProgressbarIndex)
                .setDuration(1000)
                .setDelay(0L)
                .build()
        );
    }

    /**
     * The exact-alarm check exists from Android 12 (S); below that this returns false, though
     * every caller reaches it only on Android 14+.
     */
    private Boolean isExactAlarmAllowed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            return alarmManager.canScheduleExactAlarms();
        }
        return false;
    }

    /**
     * Reached only on Android 13+. If notifications are not yet allowed, it requests them and the
     * answer arrives in onRequestPermissionsResult. Otherwise Android 14+ still needs exact-alarm
     * permission before the picker, and without it the settings screen is opened.
     */
    private void checkNotificationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, permissionRequestCode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (isExactAlarmAllowed()) {
                    showTimePicker();
                } else {
                    requestExactAlarmPermission();
                }
            } else {
                showTimePicker();
            }
        }
    }
    
    /**
     * Must run before initViews, which shows workoutTime, and before any path that reads
     * preferences.
     */
    private void initData() {
        workoutTime = getIntent().getIntExtra("workout_time", 0);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        workoutDatabase = WorkoutDbHelper.getInstance(this);
    }

    private void openMainScreen() {
        Intent intent = new Intent(EndTrainingActivity.this, MainActivity.class);
        // With CLEAR_TOP, a MainActivity already in the back stack is brought forward and the
        // activities above it are closed, rather than a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the system page where the user allows exact alarms for this package. The outcome is
     * checked in onResume through exactAlarmRequested.
     */
    private void requestExactAlarmPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        exactAlarmRequested = true;
    }

    /**
     * Loads in the background from onCreate so that an ad may be ready by the time the user
     * leaves. A failed load leaves interstitialAd null, and onBackPressed then goes straight to
     * the main screen.
     */
    private void loadInterstitialAd() {
        interstitialAdLoader = new InterstitialAdLoader(this);
        interstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                EndTrainingActivity.this.interstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
            }
        });
        if (interstitialAdLoader != null) {
            final AdRequestConfiguration adRequestConfiguration;
            adRequestConfiguration = new AdRequestConfiguration.Builder("YOUR_AD_UNIT_ID").build();
            interstitialAdLoader.loadAd(adRequestConfiguration);
        }
    }

    /**
     * The picker opens at the current hour and minute in 24-hour form.
     */
    private void showTimePicker() {
        EndTrainingActivity activity = this;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // An earlier reminder is cancelled when the flag is true, and also when it was
                // never written, because the default is true.
                if (preferences.getBoolean("isReminderAdded", true)) {
                    ReminderScheduler.cancelReminder(activity);

                }
                // Starts from the current moment and replaces only hour and minute, so the date
                // and seconds are today's. Picking 7:30 at 18:40:25 gives 07:30:25 today.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                ReminderScheduler.scheduleReminder(EndTrainingActivity.this, calendar);
            }
        };

        TimePickerDialog timePickerDialog =
                new TimePickerDialog(this, 2132017942, myTimeListener, currentHours, currentMinute, true);

        // A plain TextView replaces the dialog's default title so that its colour, padding and
        // size can be set.
        TextView timePickerTitle = new TextView(this);
        timePickerTitle.setText(this.getString(R.string.reminder_select_time));
        timePickerTitle.setBackgroundColor(this.getResources().getColor(R.color.end_progressbar_color));
        timePickerTitle.setPadding(0, 10, 0, 0);
        timePickerTitle.setGravity(Gravity.CENTER);
        timePickerTitle.setTextColor(Color.WHITE);
        timePickerTitle.setTextSize(20);

        timePickerDialog.setCustomTitle(timePickerTitle);
        timePickerDialog.show();
    }

    /**
     * Callers check that interstitialAd is not null. A failed show is routed into onAdDismissed,
     * so the user reaches the main screen either way.
     */
    private void showInterstitialAd() {
        interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFailedToShow(AdError adError) {
                onAdDismissed();
            }

            @Override
            public void onAdDismissed() {
                // Detaching the listener and dropping the reference stops the same ad from being
                // shown a second time.
                if (interstitialAd != null) {
                    interstitialAd.setAdEventListener(null);
                    interstitialAd = null;
                }
                openMainScreen();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression(ImpressionData impressionData) {
            }
        });
        interstitialAd.show(EndTrainingActivity.this);
    }

    /**
     * The positive button takes the notification-permission path on Android 13+ and goes straight
     * to the time picker on older versions. The negative button does nothing.
     */
    public void showRemindDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.remind_question)
                .titleColorRes(2131100506)
                .content(R.string.remind_description)
                .contentColorRes(R.color.blackTextColor)
                .positiveText(R.string.remindButtonOk)
                .positiveColorRes(2131100506)
                .negativeText(R.string.remindButtonNope)
                .negativeColorRes(2131100506)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            checkNotificationPermission();
                        } else {
                            showTimePicker();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .show();
        // Written when the dialog appears, not on a button press, so any answer, or closing the
        // dialog, keeps trainingCompleted from showing it again.
        preferences.edit().putBoolean("isRemindMeAsked", true).apply();

    }



    /**
     * Converts using the display density; for example, 14 dp at density 2.0 gives 28 px.
     */
    protected float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics()
        );
    }

    /**
     * Needs workoutTime, so it runs after initData.
     */
    void initViews() {
        TextView trainingTimeTextView = findViewById(R.id.your_training_time_textView);
        trainingTimeTextView.setText(getString(R.string.your_training_time_minutes, workoutTime));
        decoView = findViewById(R.id.endWorkoutStatsDecoView);
        weightInput = findViewById(R.id.weight_editText);
        // Caps the weight at three digits after the decimal point; a delete key press lifts the cap
        weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text adds no listener and no cap.
                if (editable.length() > 0) {
                    String str = weightInput.getText().toString();
                    // A fresh key listener replaces the previous one on every non-empty change. A
                    // hardware delete key resets the filter to 100 characters. The listener
                    // returns false, so the key is still handled normally.
                    weightInput.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_DEL) {
                                InputFilter[] filters = new InputFilter[1];
                                filters[0] = new InputFilter.LengthFilter(100);
                                weightInput.setFilters(filters);
                            }
                            return false;
                        }
                    });


                    // -1 means the text holds no dot; otherwise it is the number of digits after the
                    // dot, counted from the text because a soft keyboard's delete sends no key
                    // event. "72.555" has 3 and locks the length at 6.
                    int digitsAfterDot = str.indexOf('.') < 0 ? -1 : str.length() - str.indexOf('.') - 1;
                    if (digitsAfterDot == 3) {
                        InputFilter[] filters = new InputFilter[1];
                        // The cap only blocks growth. After characters are removed, the text can
                        // be typed back up to this length until a delete key resets it.
                        filters[0] = new InputFilter.LengthFilter(editable.length());
                        weightInput.setFilters(filters);
                    }
                }
            }
        });
    }


    /**
     * super is not called, so leaving always ends in openMainScreen, whether or not an ad is shown
     * first.
     */
    @Override
    public void onBackPressed() {
        // An ad is shown only when the policy allows ads and one has already loaded. After it is
        // dismissed, or fails to show, onAdDismissed opens the main screen.
        if (AdPolicy.isAdsEnabled()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                openMainScreen();
            }
        } else {
            openMainScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData supplies workoutTime for initViews, and initViews finds decoView
        // for setupChart.
        setContentView(R.layout.activity_end_training);
        initData();
        initViews();
        setupChart();
        if (AdPolicy.isAdsEnabled()) {
            loadInterstitialAd();
        }
    }

    /**
     * A denied request, or an empty result from a cancelled request, does nothing, so no reminder
     * is set. A grant follows the same Android 14+ exact-alarm branch as
     * checkNotificationPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (isExactAlarmAllowed()) {
                        showTimePicker();
                    } else {
                        requestExactAlarmPermission();
                    }
                } else {
                    showTimePicker();
                }
            }
        }
    }

    /**
     * onResume also runs at first start, when the flag is false. If the user returns from settings
     * without allowing exact alarms, the flag stays set, and a later resume tries again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (exactAlarmRequested) {
                if (isExactAlarmAllowed()) {
                    showTimePicker();
                    exactAlarmRequested = false;
                }
            }
        }
    }

    /**
     * Until the reminder dialog has been shown once, this only shows it, and the weight is neither
     * saved nor is the screen left.
     */
    public void trainingCompleted(View view) {
        if (preferences.getBoolean("isRemindMeAsked", false)) {
            // An empty field skips saving but still leaves the screen. Text such as "72.5" is
            // stored as 72.5f.
            if (!weightInput.getText().toString().equals("")) {
                float weight;
                try {
                    weight = Float.parseFloat(weightInput.getText().toString());
                    workoutDatabase.getWritableDatabase();
                    workoutDatabase.addWeightEntry(weight);
                } catch (NumberFormatException err) {
                    // Text that is not a number, such as a lone ".", stores nothing.
                }
            }
            onBackPressed();
        } else {
            showRemindDialog();
        }
    }
}
