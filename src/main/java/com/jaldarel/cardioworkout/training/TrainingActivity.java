/*
 * Runs one workout session on screen. It takes either a day of the training plan or a custom
 * TrainingModel from the launching intent, then shows the exercises one at a time. Three
 * CountDownTimers drive it: a 3-2-1 prepare countdown, a per-exercise timer and an overall timer
 * for the whole remaining session. A rest dialog opens between exercises, and its callbacks
 * restart the countdown. The shared fields currentExercise, elapsedThisExercise and remainingRests
 * carry the position across pauses and restarts, and calculateTotalMillis derives the remaining
 * time from them. At the end it saves the minutes trained, may show an interstitial ad, and opens
 * the end screen.
 */
package com.jaldarel.cardioworkout.training;

import app.training.AdPolicy;
import app.training.TrainingPlanLoader;
import app.training.WorkoutDbHelper;
import app.training.model.TrainingModel;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.bumptech.glide.Glide;
import com.jaldarel.cardioworkout.training_end.EndTrainingActivity;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as the listener for the rest dialog (onRestStarted, onAlmostFinished, onRestFinished)
 * and for the pause dialog's dismissal (onDialogDismissed).
 */
public class TrainingActivity extends AppCompatActivity implements RestCountdownDialog.RestCountdownListener,
        ExerciseInfoDialog.DismissListener {

    // UI Components
    private TextView repsText;
    /**
     * Shows "/" followed by the current exercise's duration in seconds, next to repsText, which
     * counts the seconds done so far.
     */
    private TextView totalRoundsText;
    private TextView roundText;
    /**
     * Remaining session time as mm:ss, set from calculateTotalMillis before a start and from the
     * overall timer's ticks while it runs.
     */
    private TextView timeText;
    /**
     * Filled by showCurrentExercise with the description entry, not the name entry.
     */
    private TextView exerciseNameText;
    private ImageView exerciseImage;
    /**
     * Starts, pauses and resumes the workout; once currentExercise has passed the last exercise, a
     * press ends the session instead.
     */
    private Button actionButton;
    private TextSwitcher countdownSwitcher;
    private ImageView soundToggleIcon;

    // Audio
    private MediaPlayer musicPlayer;
    /**
     * Created in loadSounds; the ids of its loaded samples are kept in soundIds and played through
     * playSound.
     */
    private SoundPool soundPool;

    // Timers
    private CountDownTimer workoutTimer;
    private CountDownTimer exerciseTimer;
    private CountDownTimer prepareTimer;

    // Data
    private WorkoutDbHelper repository;
    private SharedPreferences prefs;
    private TrainingModel workoutModel;
    /**
     * Raw lists in workout order, parallel to workoutModel.getExerciseIds(): index i belongs to
     * the exercise at position i + 1.
     */
    private ArrayList exerciseDescriptions = new ArrayList();
    private ArrayList exerciseNames = new ArrayList();
    /**
     * Unlike the two lists above, this one starts at the first remaining exercise, because
     * loadExerciseIcons reads from currentExercise - 1.
     */
    private ArrayList exerciseIconIds = new ArrayList();

    // Constants
    private final int easyLevelSeconds = 20;
    private final int mediumLevelSeconds = 20;
    private final int hardLevelSeconds = 30;

    // State
    private int currentExercise;
    /**
     * Rests still to come; each one adds recoverySeconds to calculateTotalMillis, and each one
     * (plus one) adds a 4 s countdown.
     */
    private int remainingRests;
    /**
     * Seconds already done of the current exercise. It survives pauses, so a restart only times
     * the unfinished part; it resets to 0 when an exercise finishes.
     */
    private int elapsedThisExercise = 0;
    /**
     * Incremented once per overall-timer tick and never reset, so it counts every second the
     * overall timer actually ran; getWorkoutMinutes turns it into minutes.
     */
    private int elapsedTotal = 0;
    private int recoverySeconds;
    private boolean isLastDay;
    private boolean isPaused;
    /**
     * Set by requestFinishAfterAd so that, after the ad, onAdDismissed finishes the activity
     * instead of opening the end screen.
     */
    private boolean finishRequested;

    // Sound slots
    private int[] soundIds;
    /**
     * Mirrors the "voice_off" preference; playSound checks it before every cue, and the sound
     * options dialog updates it.
     */
    private boolean voiceOff = false;

    private final int soundSlotNone = 0;
    /**
     * Each soundSlot value is an index into soundIds, not a SoundPool id.
     */
    private final int soundSlot1 = 1;
    private final int soundSlot2 = 2;
    private final int soundSlot3 = 3;
    private final int soundSlot4 = 4;
    private final int soundSlot5 = 5;
    private final int soundSlot6 = 6;
    private final int soundSlot7 = 7;
    private final int soundSlot8 = 8;
    private final int soundSlot9 = 9;
    private final int soundSlot10 = 10;
    private final int soundSlot11 = 11;
    private final int soundSlot12 = 12;

    /**
     * Next number the prepare countdown shows. Each tick decrements it, and it goes back to 3 when
     * the countdown finishes or onPause cancels it.
     */
    private int countdownValue = 3;

    // Mode
    private final int planTrainingMode = 0;
    private int trainingDay;
    /**
     * 0 in plan mode, -1 otherwise; progress is restored and stored only when it is 0.
     */
    private int planMode = -1;
    /**
     * Completed-progress value for this plan day, read from the repository; initExerciseState maps
     * it to a starting exercise.
     */
    private int savedProgress;

    // Ad
    private InterstitialAd interstitialAd = null;
    private InterstitialAdLoader adLoader = null;

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558433);

        // Order matters: loadIntentData sets prefs, recoverySeconds and workoutModel, which
        // bindViews and the rest read. initExerciseState sets currentExercise before
        // loadExerciseIcons and showCurrentExercise index with it.
        loadIntentData();
        bindViews();
        initExerciseState();
        loadExerciseNames();
        loadExerciseDescriptions();
        loadExerciseIcons();
        showCurrentExercise();
        // Shows the remaining exercises before anything starts; the timers only begin on the first
        // button press.
        showExerciseListDialog();

        // The ad is requested up front so it may already be loaded when the session ends or the
        // user leaves.
        if (AdPolicy.isAdsEnabled()) {
            loadInterstitialAd();
        }

        // Keep the screen on while training runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only timers and music are stopped here; elapsedThisExercise and currentExercise keep
        // their values, and a press on the action button starts them again.
        if (workoutTimer != null) {
            workoutTimer.cancel();
            workoutTimer = null;
            // Uses the same label that pauseWorkout sets, so the button reads as paused after the
            // app returns.
            actionButton.setText(getString(2131952117));
        }
        if (exerciseTimer != null) {
            exerciseTimer.cancel();
            exerciseTimer = null;
        }
        // A countdown cut short leaves the button usable and the next one starts at 3.
        if (prepareTimer != null) {
            prepareTimer.cancel();
            countdownValue = 3;
            actionButton.setEnabled(true);
        }
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseMedia also cancels every timer, so no tick or finish callback runs after destroy
        // against released audio.
        releaseMedia();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same confirmation as the on-screen back button instead of
        // closing at once.
        showExitConfirm();
    }

    // Initialization

    /** Loads intent extras and initialises the training plan or preset workout. */
    void loadIntentData() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // trainingDay is used as 1-based: the progress list and the plan loader get trainingDay -
        // 1, while updateProgress gets trainingDay itself.
        trainingDay = getIntent().getIntExtra("training_day", 0);
        // Needs prefs, which the line above assigns.
        loadLevelDuration();
        repository = WorkoutDbHelper.getInstance(this);

        // Mode 0, the value of planTrainingMode, selects plan mode. Any other value expects a
        // serializable TrainingModel under "training_model". planMode stays -1 outside plan mode,
        // and initExerciseState and the progress update both check it.
        if (getIntent().getIntExtra("training_mode", 0) == planTrainingMode) {
            // Normal plan mode : resume from saved progress.
            savedProgress = (Integer) repository.getProgress(AdPolicy.getProgressTableName(this)).get(trainingDay - 1);
            workoutModel = new TrainingPlanLoader(this).getTrainingDay(trainingDay - 1);
            planMode = 0;
        } else {
            // Custom mode : the workout model was passed in via intent.
            workoutModel = (TrainingModel) getIntent().getSerializableExtra("training_model");
        }

        isLastDay = getIntent().getBooleanExtra("is_last_day", false);
    }

    private void loadLevelDuration() {
        // Levels 0, 1 and 2 set the rest length. Any other value leaves recoverySeconds at 0, so
        // rests then add no time to the total. openEndScreen raises this level after the last plan
        // day.
        int level = prefs.getInt("level", 0);
        switch (level) {
            case 0:
                recoverySeconds = easyLevelSeconds;
                break;
            case 1:
                recoverySeconds = mediumLevelSeconds;
                break;
            case 2:
                recoverySeconds = hardLevelSeconds;
                break;
        }
    }

    /** Caches references to all Views and initialises sounds, animations and button state. */
    void bindViews() {
        repsText = findViewById(2131362527);
        totalRoundsText = findViewById(2131362495);
        roundText = findViewById(2131362521);
        timeText = findViewById(2131362501);
        exerciseNameText = findViewById(2131362497);
        exerciseImage = findViewById(2131362142);
        actionButton = findViewById(2131361940);

        // While exercises remain, a press pauses a running overall timer or starts one otherwise.
        // After the last exercise, it shows the loaded ad when ads are enabled, or else opens the
        // end screen directly.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentExercise <= workoutModel.getExerciseIds().size()) {
                    // Not yet started, paused by the user, or stopped by onPause all leave
                    // workoutTimer null, so each of them takes the start branch.
                    if (!isPaused && workoutTimer != null) {
                        isPaused = true;
                        pauseWorkout();
                    } else {
                        isPaused = false;
                        startWorkoutTimer();
                    }
                } else {
                    if (AdPolicy.isAdsEnabled()) {
                        if (interstitialAd != null) {
                            showInterstitialAd();
                        } else {
                            openEndScreen(false);
                        }
                    } else {
                        openEndScreen(false);
                    }
                }
            }
        });

        countdownSwitcher = findViewById(2131362471);
        // The switcher builds its two child TextViews from this factory; each setText slides the
        // new number in from the left.
        countdownSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(TrainingActivity.this);
                tv.setTextSize(42);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                return tv;
            }
        });
        countdownSwitcher.setInAnimation(this, android.R.anim.slide_in_left);
        countdownSwitcher.setOutAnimation(this, android.R.anim.slide_out_right);

        soundToggleIcon = findViewById(2131361931);
        // The speaker icon reflects the saved "music_off" preference when the screen opens.
        if (prefs.getBoolean("music_off", false)) {
            soundToggleIcon.setImageResource(2131231024);
        } else {
            soundToggleIcon.setImageResource(2131231025);
        }

        // Read before loadSounds so playSound already honours the preference on the first cue.
        voiceOff = prefs.getBoolean("voice_off", false);
        loadSounds();
    }

    /** Resolves localised exercise names for the current workout model. */
    private void loadExerciseNames() {
        // Table of localised names indexed by exercise id minus one, so id 1 maps to the first
        // entry; it has 69 entries, covering ids 1 to 69.
        ArrayList allNames = new ArrayList(Arrays.asList(
                getString(2131951795), getString(2131951806), getString(2131951817), getString(2131951828),
                getString(2131951839), getString(2131951850), getString(2131951861), getString(2131951862),
                getString(2131951863), getString(2131951796), getString(2131951797), getString(2131951798),
                getString(2131951799), getString(2131951800), getString(2131951801), getString(2131951802),
                getString(2131951803), getString(2131951804), getString(2131951805), getString(2131951807),
                getString(2131951808), getString(2131951809), getString(2131951810), getString(2131951811),
                getString(2131951812), getString(2131951813), getString(2131951814), getString(2131951815),
                getString(2131951816), getString(2131951818), getString(2131951819), getString(2131951820),
                getString(2131951821), getString(2131951822), getString(2131951823), getString(2131951824),
                getString(2131951825), getString(2131951826), getString(2131951827), getString(2131951829),
                getString(2131951830), getString(2131951831), getString(2131951832), getString(2131951833),
                getString(2131951834), getString(2131951835), getString(2131951836), getString(2131951837),
                getString(2131951838), getString(2131951840), getString(2131951841), getString(2131951842),
                getString(2131951843), getString(2131951844), getString(2131951845), getString(2131951846),
                getString(2131951847), getString(2131951848), getString(2131951849), getString(2131951851),
                getString(2131951852), getString(2131951853), getString(2131951854), getString(2131951855),
                getString(2131951856), getString(2131951857), getString(2131951858), getString(2131951859),
                getString(2131951860)
        ));

        for (int i = 0; i < workoutModel.getExerciseIds().size(); i++) {
            // An exercise id outside 1..69 would throw IndexOutOfBoundsException here.
            exerciseNames.add((String) allNames.get(workoutModel.getExerciseIds().get(i) - 1));
        }
    }

    /** Resolves descriptions for the exercises in the current workout model. */
    private void loadExerciseDescriptions() {
        // Same id-minus-one indexing as the names table, with 69 entries.
        ArrayList allDescriptions = new ArrayList(Arrays.asList(
                getString(2131951726), getString(2131951737), getString(2131951748), getString(2131951759),
                getString(2131951770), getString(2131951781), getString(2131951792), getString(2131951793),
                getString(2131951794), getString(2131951727), getString(2131951728), getString(2131951729),
                getString(2131951730), getString(2131951731), getString(2131951732), getString(2131951733),
                getString(2131951734), getString(2131951735), getString(2131951736), getString(2131951738),
                getString(2131951739), getString(2131951740), getString(2131951741), getString(2131951742),
                getString(2131951743), getString(2131951744), getString(2131951745), getString(2131951746),
                getString(2131951747), getString(2131951749), getString(2131951750), getString(2131951751),
                getString(2131951752), getString(2131951753), getString(2131951754), getString(2131951755),
                getString(2131951756), getString(2131951757), getString(2131951758), getString(2131951760),
                getString(2131951761), getString(2131951762), getString(2131951763), getString(2131951764),
                getString(2131951765), getString(2131951766), getString(2131951767), getString(2131951768),
                getString(2131951769), getString(2131951771), getString(2131951772), getString(2131951773),
                getString(2131951774), getString(2131951775), getString(2131951776), getString(2131951777),
                getString(2131951778), getString(2131951779), getString(2131951780), getString(2131951782),
                getString(2131951783), getString(2131951784), getString(2131951785), getString(2131951786),
                getString(2131951787), getString(2131951788), getString(2131951789), getString(2131951790),
                getString(2131951791)
        ));

        for (int i = 0; i < workoutModel.getExerciseIds().size(); i++) {
            exerciseDescriptions.add((String) allDescriptions.get(workoutModel.getExerciseIds().get(i) - 1));
        }
    }

    /** Resolves icon resource IDs for the exercises in the current workout model. */
    private void loadExerciseIcons() {
        // Icon ids for the list dialog, indexed by exercise id minus one, with 69 entries.
        List allIcons = Arrays.asList(
                2131231228, 2131231239, 2131231250, 2131231261, 2131231272, 2131231283,
                2131231294, 2131231295, 2131231296, 2131231229, 2131231230, 2131231231, 2131231232, 2131231233,
                2131231234, 2131231235, 2131231236, 2131231237, 2131231238, 2131231240, 2131231241, 2131231242,
                2131231243, 2131231244, 2131231245, 2131231246, 2131231247, 2131231248, 2131231249, 2131231251,
                2131231252, 2131231253, 2131231254, 2131231255, 2131231256, 2131231257, 2131231258, 2131231259,
                2131231260, 2131231262, 2131231263, 2131231264, 2131231265, 2131231266, 2131231267, 2131231268,
                2131231269, 2131231270, 2131231271, 2131231273, 2131231274, 2131231275, 2131231276, 2131231277,
                2131231278, 2131231279, 2131231280, 2131231281, 2131231282, 2131231284, 2131231285, 2131231286,
                2131231287, 2131231288, 2131231289, 2131231290, 2131231291, 2131231292, 2131231293
        );
        ArrayList allIconsList = new ArrayList(allIcons);
        // Only the exercises from currentExercise on are collected, to match the remaining-names
        // list that showExerciseListDialog builds.
        for (int i = currentExercise - 1; i < workoutModel.getExerciseIds().size(); i++) {
            exerciseIconIds.add((Integer) allIconsList.get(workoutModel.getExerciseIds().get(i) - 1));
        }
    }

    /** Maps an exercise ID to its drawable resource ID, falling back to the first one. */
    private int getExerciseIconRes(int exerciseId) {
        // A separate drawable set from loadExerciseIcons, used for the main image and the dialogs.
        // Id 1 and any id above 69 use the default drawable.
        switch (exerciseId) {
            case 2: return 2131230929;
            case 3: return 2131230940;
            case 4: return 2131230951;
            case 5: return 2131230962;
            case 6: return 2131230973;
            case 7: return 2131230984;
            case 8: return 2131230985;
            case 9: return 2131230986;
            case 10: return 2131230919;
            case 11: return 2131230920;
            case 12: return 2131230921;
            case 13: return 2131230922;
            case 14: return 2131230923;
            case 15: return 2131230924;
            case 16: return 2131230925;
            case 17: return 2131230926;
            case 18: return 2131230927;
            case 19: return 2131230928;
            case 20: return 2131230930;
            case 21: return 2131230931;
            case 22: return 2131230932;
            case 23: return 2131230933;
            case 24: return 2131230934;
            case 25: return 2131230935;
            case 26: return 2131230936;
            case 27: return 2131230937;
            case 28: return 2131230938;
            case 29: return 2131230939;
            case 30: return 2131230941;
            case 31: return 2131230942;
            case 32: return 2131230943;
            case 33: return 2131230944;
            case 34: return 2131230945;
            case 35: return 2131230946;
            case 36: return 2131230947;
            case 37: return 2131230948;
            case 38: return 2131230949;
            case 39: return 2131230950;
            case 40: return 2131230952;
            case 41: return 2131230953;
            case 42: return 2131230954;
            case 43: return 2131230955;
            case 44: return 2131230956;
            case 45: return 2131230957;
            case 46: return 2131230958;
            case 47: return 2131230959;
            case 48: return 2131230960;
            case 49: return 2131230961;
            case 50: return 2131230963;
            case 51: return 2131230964;
            case 52: return 2131230965;
            case 53: return 2131230966;
            case 54: return 2131230967;
            case 55: return 2131230968;
            case 56: return 2131230969;
            case 57: return 2131230970;
            case 58: return 2131230971;
            case 59: return 2131230972;
            case 60: return 2131230974;
            case 61: return 2131230975;
            case 62: return 2131230976;
            case 63: return 2131230977;
            case 64: return 2131230978;
            case 65: return 2131230979;
            case 66: return 2131230980;
            case 67: return 2131230981;
            case 68: return 2131230982;
            case 69: return 2131230983;
            default: return 2131230918;
        }
    }

    /** Restores saved progress or initialises a fresh state for a custom workout. */
    void initExerciseState() {
        if (planMode == 0) {
            // savedProgress moves in steps of 7 from 0 to 91; progress 7k means k exercises done,
            // so it resumes at exercise k + 1 with 13 - k rests left. For example, 21 resumes at
            // exercise 4 with 10 rests, which assumes 14 exercises per plan day. Any other value
            // restarts at exercise 1.
            switch (savedProgress) {
                case 0:
                    currentExercise = 1;
                    remainingRests = 13;
                    break;
                case 7:
                    currentExercise = 2;
                    remainingRests = 12;
                    break;
                case 14:
                    currentExercise = 3;
                    remainingRests = 11;
                    break;
                case 21:
                    currentExercise = 4;
                    remainingRests = 10;
                    break;
                case 28:
                    currentExercise = 5;
                    remainingRests = 9;
                    break;
                case 35:
                    currentExercise = 6;
                    remainingRests = 8;
                    break;
                case 42:
                    currentExercise = 7;
                    remainingRests = 7;
                    break;
                case 49:
                    currentExercise = 8;
                    remainingRests = 6;
                    break;
                case 56:
                    currentExercise = 9;
                    remainingRests = 5;
                    break;
                case 63:
                    currentExercise = 10;
                    remainingRests = 4;
                    break;
                case 70:
                    currentExercise = 11;
                    remainingRests = 3;
                    break;
                case 77:
                    currentExercise = 12;
                    remainingRests = 2;
                    break;
                case 84:
                    currentExercise = 13;
                    remainingRests = 1;
                    break;
                case 91:
                    currentExercise = 14;
                    remainingRests = 0;
                    break;
                default:
                    currentExercise = 1;
                    remainingRests = 13;
                    break;
            }
        } else {
            // A custom workout of n exercises has n - 1 rests between them.
            currentExercise = 1;
            remainingRests = workoutModel.getExerciseIds().size() - 1;
        }

        // Shows the full remaining time before the first press. Seconds are the total seconds
        // minus whole minutes times 60, so 142000 ms shows "02:22".
        long totalMillis = calculateTotalMillis();
        timeText.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(totalMillis),
                TimeUnit.MILLISECONDS.toSeconds(totalMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalMillis))));
        // The number after "/" is the current exercise's duration, e.g. "/30".
        totalRoundsText.setText("/" + Integer.toString(workoutModel.getDurations().get(currentExercise - 1)));
    }

    // UI Helpers

    /** Updates the exercise image, name, round label and hides per-rep views. */
    private void showCurrentExercise() {
        // Shown at 0.4 alpha until startExerciseTimer sets full opacity, so a dim image means the
        // exercise has not started.
        Glide.with(getApplicationContext()).n()
                .load(getExerciseIconRes(workoutModel.getExerciseIds().get(currentExercise - 1)))
                .into(exerciseImage);
        exerciseImage.setAlpha(0.4f);
        exerciseNameText.setText((CharSequence) exerciseDescriptions.get(currentExercise - 1));
        roundText.setText(getString(2131952105) + " " + Integer.toString(currentExercise));
        // The counters stay hidden until the prepare countdown finishes and shows them.
        repsText.setVisibility(View.INVISIBLE);
        totalRoundsText.setVisibility(View.INVISIBLE);
    }

    void showExerciseListDialog() {
        // Each of the three dialog helpers first removes a dialog with the same tag so copies do
        // not stack, and adds the transaction to the back stack so Back pops the dialog. They
        // commit with commitAllowingStateLoss so the commit also goes through when it runs from a
        // timer callback after state was saved.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_list");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Names from the current exercise to the end, in the same range as exerciseIconIds.
        ArrayList remaining = new ArrayList();
        for (int i = currentExercise - 1; i < workoutModel.getExerciseIds().size(); i++) {
            remaining.add((String) exerciseNames.get(i));
        }
        ft.add(ExerciseListDialog.newInstance(remaining, exerciseIconIds, workoutModel.getDurations()),
                "dialog_list");
        ft.commitAllowingStateLoss();
    }

    private void showPauseDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_pause");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.add(ExerciseInfoDialog.newInstance(
                        getExerciseIconRes(workoutModel.getExerciseIds().get(currentExercise - 1)),
                        (String) exerciseNames.get(currentExercise - 1),
                        (String) exerciseDescriptions.get(currentExercise - 1)),
                "dialog_pause");
        ft.commitAllowingStateLoss();
    }

    private void showRecoveryDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_recovery");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // By this point currentExercise has already moved on, so the rest dialog shows the coming
        // exercise together with the level's rest length.
        ft.add(RestCountdownDialog.newInstance(
                        recoverySeconds,
                        getExerciseIconRes(workoutModel.getExerciseIds().get(currentExercise - 1)),
                        (String) exerciseNames.get(currentExercise - 1)),
                "dialog_recovery");
        ft.commitAllowingStateLoss();
    }

    // Timer Logic

    /**
     * Starts the 3-2-1 countdown before an exercise begins.
     * Hides the rep counters, disables the action button and plays countdown sounds.
     */
    private void startPrepareCountdown(final long exerciseMillis) {
        actionButton.setText(getString(2131952108));
        // Disabled so a press during the countdown cannot start or stop timers; onFinish and
        // onPause enable it again.
        actionButton.setEnabled(false);
        countdownSwitcher.setVisibility(View.VISIBLE);
        repsText.setVisibility(View.INVISIBLE);
        totalRoundsText.setVisibility(View.INVISIBLE);

        // 4000 ms at 1000 ms steps gives up to four ticks, for 3, 2, 1 and 0. These same 4 seconds
        // per exercise are added by calculateTotalMillis.
        prepareTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onFinish() {
                countdownSwitcher.setVisibility(View.INVISIBLE);
                repsText.setVisibility(View.VISIBLE);
                totalRoundsText.setVisibility(View.VISIBLE);
                startExerciseTimer(exerciseMillis);
                actionButton.setEnabled(true);
                countdownValue = 3;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The guard stops at 0, so an extra tick after "0" neither plays a sound nor shows
                // a negative number. Tick 3 plays slot 2, 2 plays slot 3, 1 plays slot 4 and 0
                // plays slot 1.
                if (countdownValue >= 0) {
                    switch (countdownValue) {
                        case 3:
                            playSound(soundSlot2);
                            break;
                        case 2:
                            playSound(soundSlot3);
                            break;
                        case 1:
                            playSound(soundSlot4);
                            break;
                        case 0:
                            playSound(soundSlot1);
                            break;
                    }
                    countdownSwitcher.setText(Integer.toString(countdownValue));
                    countdownValue--;
                }
            }
        }.start();
    }

    /**
     * Starts the per-exercise timer, or stops it and resets the display
     * to the current exercise info if it is already running.
     */
    void startExerciseTimer(long exerciseMillis) {
        // A second call while the timer runs cancels it and restores the dimmed exercise view
        // instead of starting another timer.
        if (exerciseTimer == null) {
            exerciseImage.setAlpha(1.0f);
            actionButton.setText(getString(2131952108));

            exerciseTimer = new CountDownTimer(exerciseMillis, 1000) {
                // Starts from the seconds already done, so after a pause at 12 s of a 30 s
                // exercise the 18 s timer shows 13", 14" and so on.
                int tickCount = elapsedThisExercise;

                @Override
                public void onFinish() {
                    // Cleared first so the null checks in the click handler and the other methods
                    // see the exercise as finished.
                    exerciseTimer = null;
                    if (planMode == 0) {
                        // Called with the 1-based number of the exercise that has just finished,
                        // before currentExercise moves on.
                        repository.updateProgress(AdPolicy.getProgressTableName(TrainingActivity.this), trainingDay, currentExercise);
                    }
                    currentExercise++;
                    elapsedThisExercise = 0;

                    // With exercises left, it shows the next one and opens a rest. After the last
                    // one it shows the finishing label and 00:00, and the next press takes the end
                    // branch.
                    if (currentExercise <= workoutModel.getExerciseIds().size()) {
                        showCurrentExercise();
                        if (currentExercise <= workoutModel.getExerciseIds().size() + 1) {
                            // remainingRests is decremented before the rest dialog opens, so the
                            // next recomputed total leaves this rest out.
                            decrementRemainingRests();
                        }
                    } else {
                        actionButton.setText(getString(2131952104));
                        timeText.setText("00:00");
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    tickCount++;
                    elapsedThisExercise++;
                    repsText.setText(Integer.toString(tickCount) + "\"");

                    // Play a "10 seconds left" warning sound once.
                    if (workoutModel.getDurations().get(currentExercise - 1) - tickCount == 10) {
                        playSound(soundSlot8);
                    }
                }
            }.start();

        } else {
            exerciseTimer.cancel();
            showCurrentExercise();
            exerciseTimer = null;
        }
    }

    /**
     * Starts the full workout timer, or stops it if it is already running.
     * Also starts the individual exercise timer via the prepare countdown.
     */
    void startWorkoutTimer() {
        // Computed before the null check from elapsedThisExercise and remainingRests, so a restart
        // after a pause or a skipped rest times only what is left.
        long totalMillis = calculateTotalMillis();

        if (workoutTimer == null) {
            // Only the unfinished part goes to the countdown: 30 s with 12 s done gives 18000 ms.
            startPrepareCountdown(
                    (workoutModel.getDurations().get(currentExercise - 1) - elapsedThisExercise) * 1000);

            workoutTimer = new CountDownTimer(totalMillis, 1000) {
                // Restarts at 1 on every start, so the halfway cue measures from the last
                // (re)start, not from the beginning of the session.
                int tickCount = 1;

                @Override
                public void onFinish() {
                    // Cleared before the UI update, so the click handler no longer treats the
                    // workout as running.
                    workoutTimer = null;
                    actionButton.setText(getString(2131952104));
                    timeText.setText("00:00");
                    musicPlayer.stop();
                    exerciseImage.setVisibility(View.INVISIBLE);
                    playSound(soundSlot9);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    timeText.setText(String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    tickCount++;
                    elapsedTotal++;

                    // Play one of three random cues halfway through the workout.
                    if (tickCount == totalMillis / 2000) {
                        Random random = new Random();
                        // Picks slot 10, 11 or 12 at random.
                        playSound(soundSlot10 + random.nextInt(3));
                    }
                }
            }.start();
        } else {
            workoutTimer.cancel();
            workoutTimer = null;
        }

        // Runs after both branches, so music starts or continues whenever it is not playing and
        // the preference allows it.
        if (!musicPlayer.isPlaying() && !prefs.getBoolean("music_off", false)) {
            musicPlayer.start();
        }
    }

    /**
     * Stops the workout and exercise timers on pause, pauses the music and shows the pause dialog.
     */
    void pauseWorkout() {
        actionButton.setText(getString(2131952117));
        // Only reached from the click handler after its workoutTimer != null check.
        workoutTimer.cancel();
        workoutTimer = null;

        if (exerciseTimer != null) {
            exerciseTimer.cancel();
            exerciseTimer = null;
        }

        musicPlayer.pause();
        // Dismissing this dialog calls onDialogDismissed, which resumes through startWorkoutTimer
        // from the saved elapsedThisExercise.
        showPauseDialog();
    }

    // Sound

    /**
     * Plays the sound at the given slot index unless voice is muted in preferences.
     * @param index  one of the soundSlot* constants
     */
    private void playSound(int index) {
        if (!voiceOff) {
            // Full left and right volume, priority 0, no loop and normal rate.
            soundPool.play(this.soundIds[index], 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Loads all workout sound effects from the assets and prepares the music player.
     * Sounds after a failed load stay unset.
     *
     * Slot order: two beeps, the 3-2-1 countdown, the rest cues,
     * the ten-seconds warning, the workout end and three halfway cues.
     */
    private void loadSounds() {
        int beep1 = 0, beep2 = 0;
        int countThree = 0, countTwo = 0, countOne = 0;
        int restEnding = 0, restShort = 0, restLong = 0;
        int tenSecondsLeft = 0, workoutDone = 0;
        int halfwayCue1 = 0, halfwayCue2 = 0, halfwayCue3 = 0;
        // Allows up to 15 streams at once, so cues can overlap.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(15)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .build();

        AssetManager assets = getResources().getAssets();
        try {
            // SoundPool.load returns an id at once while decoding goes on in the background. The
            // countdown and cue file names after the beeps come from string resources, so each
            // locale can point at its own assets.
            beep1 = soundPool.load(assets.openFd("beep_1.wav"), 1);
            beep2 = soundPool.load(assets.openFd("beep_2.wav"), 1);

            countThree = soundPool.load(assets.openFd(getString(2131952084)), 1);
            countTwo = soundPool.load(assets.openFd(getString(2131952085)), 1);
            countOne = soundPool.load(assets.openFd(getString(2131952083)), 1);

            restEnding = soundPool.load(assets.openFd(getString(2131952090)), 1);
            restShort = soundPool.load(assets.openFd(getString(2131952091)), 1);
            restLong = soundPool.load(assets.openFd(getString(2131952092)), 1);

            tenSecondsLeft = soundPool.load(assets.openFd(getString(2131952082)), 1);
            workoutDone = soundPool.load(assets.openFd(getString(2131952086)), 1);

            halfwayCue1 = soundPool.load(assets.openFd(getString(2131952087)), 1);
            halfwayCue2 = soundPool.load(assets.openFd(getString(2131952088)), 1);
            halfwayCue3 = soundPool.load(assets.openFd(getString(2131952089)), 1);

            // Runs only if every load above succeeded; an IOException skips it and leaves
            // musicPlayer unassigned.
            initMusicPlayer();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Index order here is the soundSlot numbering. Slot 1 is the second beep, slots 2 to 4 the
        // countdown, 5 to 7 the rest cues, 8 the ten-second warning, 9 the end and 10 to 12 the
        // halfway cues.
        this.soundIds = new int[]{beep1, beep2, countThree, countTwo, countOne, restEnding, restShort, restLong,
                tenSecondsLeft, workoutDone, halfwayCue1, halfwayCue2, halfwayCue3};
    }

    /** Creates and prepares the looping music MediaPlayer. */
    private void initMusicPlayer() {
        // Releases an earlier player before replacing it, so its native resources are not left
        // allocated.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        musicPlayer = MediaPlayer.create(this, 2131886080);
        musicPlayer.setLooping(true);
    }

    /** Stops all timers and releases sound and music resources. */
    private void releaseMedia() {
        // Called from onDestroy, from the exit dialog and from openEndScreen; each timer is
        // cancelled so none can fire against the released player.
        if (workoutTimer != null) {
            workoutTimer.cancel();
            workoutTimer = null;
        }
        if (exerciseTimer != null) {
            exerciseTimer.cancel();
            exerciseTimer = null;
        }
        if (prepareTimer != null) {
            prepareTimer.cancel();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }

    // Workout Calculations

    /** Plays the rest cue that matches the recovery length. */
    @Override
    public void onRestStarted() {
        if (soundPool != null) {
            // A 30 s rest plays the long cue in slot 7; 20 s rests, or 0 for an unknown level,
            // play slot 6.
            if (recoverySeconds == hardLevelSeconds) {
                playSound(soundSlot7);
            } else {
                playSound(soundSlot6);
            }
        }
    }

    /** Plays a cue when the rest time is almost over. */
    @Override
    public void onAlmostFinished() {
        if (soundPool != null) {
            playSound(soundSlot5);
        }
    }

    /** Called when the rest DialogFragment finishes or is skipped. */
    @Override
    public void onRestFinished(boolean skipped) {
        // A skipped rest restarts the overall timer, so its total is recomputed without the
        // skipped rest time; startWorkoutTimer also runs the countdown. A finished rest only runs
        // the countdown with the full duration, because the overall timer is still running. If
        // onPause stopped that timer, nothing starts until the action button is pressed.
        if (skipped) {
            if (workoutTimer != null) {
                // Cancelled before the restart so two overall timers never run at once.
                workoutTimer.cancel();
            }
            workoutTimer = null;
            startWorkoutTimer();
        } else if (workoutTimer != null) {
            startPrepareCountdown(
                    workoutModel.getDurations().get(currentExercise - 1) * 1000);
        }
    }

    /** Returns the remaining workout time in milliseconds, including rests and countdowns. */
    private long calculateTotalMillis() {
        // It sums the unfinished part of the
        // current exercise, the remaining exercises, one rest per remainingRests, and 4 s of
        // countdown for each of the remainingRests + 1 exercises still to start. With durations 30,
        // 30, 30 from exercise 1, nothing elapsed and 2 rests of 20 s: (90 + 40 + 12) * 1000 =
        // 142000.
        long total = 0;
        for (int i = currentExercise - 1; i < workoutModel.getDurations().size(); i++) {
            total += i == currentExercise - 1
                    ? workoutModel.getDurations().get(currentExercise - 1) - elapsedThisExercise
                    : workoutModel.getDurations().get(i);
        }
        // The last term adds 4 s per exercise still to start, matching the prepare countdown's
        // length.
        return (total + (remainingRests * recoverySeconds) + (4 * (remainingRests + 1))) * 1000;
    }

    /** Returns the elapsed workout time in whole minutes, at least one. */
    private int getWorkoutMinutes() {
        // Integer division: 150 s gives 2 minutes, and anything below 60 s is reported as 1.
        int workoutMin = elapsedTotal / 60;
        if (workoutMin < 1) {
            workoutMin = 1;
        } else {
            workoutMin = Math.round(elapsedTotal / 60);
        }
        return workoutMin;
    }

    /** Persists elapsed workout time to the repository. */
    private void saveWorkoutProgress() {
        // Adds this session's minutes to the total kept in the repository; called on exit and
        // before the end screen.
        repository.addWorkoutTime(getWorkoutMinutes());
    }

    // Ads

    /** Loads the Yandex Mobile Ads interstitial ad. */
    private void loadInterstitialAd() {
        adLoader = new InterstitialAdLoader(this);
        // On success the ad is kept in interstitialAd; on failure it stays null, and every caller
        // then goes on without an ad.
        adLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                // Ignored; the workout ends without an ad.
            }
        });
        if (adLoader != null) {
            AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder("YOUR_INTERSTITIAL_AD_UNIT_ID").build();
            adLoader.loadAd(adRequestConfiguration);
        }
    }

    /** Shows the loaded interstitial ad and goes on when it is dismissed or fails to show. */
    private void showInterstitialAd() {
        // Both dismissal and failure to show go through onAdDismissed, so the flow always
        // continues either way.
        interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdShown() {}

            @Override
            public void onAdFailedToShow(AdError adError) {
                onAdDismissed();
            }

            @Override
            public void onAdDismissed() {
                // Clearing the reference means the same ad is not shown twice.
                if (interstitialAd != null) {
                    interstitialAd.setAdEventListener(null);
                    interstitialAd = null;
                }
                if (finishRequested) {
                    // User requested to leave - just finish without going to end screen.
                    finish();
                } else {
                    openEndScreen(true);
                }
            }

            @Override
            public void onAdClicked() {}

            @Override
            public void onAdImpression(ImpressionData impressionData) {}
        });
        interstitialAd.show(this);
    }

    // Navigation

    /** Shows the exit confirmation dialog. */
    private void showExitConfirm() {
        // The positive button only closes the dialog, and the workout continues. The negative one
        // saves minutes, releases media and leaves. Timers keep running while the dialog is open.
        new MaterialDialog.Builder(this)
                .title(2131952102)
                .titleColorRes(2131100506)
                .positiveText(2131952101)
                .positiveColorRes(2131100506)
                .negativeText(2131952103)
                .negativeColorRes(2131100506)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) { }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        saveWorkoutProgress();
                        releaseMedia();
                        requestFinishAfterAd();
                    }
                })
                .show();
    }

    /** Leaves the training, showing the interstitial ad first when one is loaded. */
    private void requestFinishAfterAd() {
        // Set before the ad is shown so that onAdDismissed finishes the activity instead of
        // opening the end screen.
        finishRequested = true;
        if (AdPolicy.isAdsEnabled()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                // Without an ad, it navigates up to the parent activity declared for this screen.
                NavUtils.navigateUpFromSameTask(this);
            }
        } else {
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    /** Saves progress, releases media and transitions to EndTrainingActivity. */
    private void openEndScreen(boolean showedAd) {
        // Minutes are saved and media released before the end screen starts; the intent gets the
        // same minute value and whether an ad was shown.
        saveWorkoutProgress();
        releaseMedia();
        Intent endIntent = new Intent(this, EndTrainingActivity.class);
        endIntent.putExtra("workout_time", getWorkoutMinutes());
        endIntent.putExtra("is_ad_showed", showedAd);
        // After the last plan day the level moves up from 0 to 1 or from 1 to 2; level 2 stays as
        // it is, and the next session's rest length follows the new level.
        if (isLastDay) {
            if (prefs.getInt("level", 0) == 0) {
                prefs.edit().putInt("level", 1).apply();
            } else if (prefs.getInt("level", 0) == 1) {
                prefs.edit().putInt("level", 2).apply();
            }
        }
        startActivity(endIntent);
    }

    // Fragment Callbacks

    /** Resumes the workout after the pause dialog is dismissed. */
    @Override
    public void onDialogDismissed() {
        // Resuming through startWorkoutTimer recomputes the total and runs a fresh countdown for
        // the rest of the current exercise.
        isPaused = false;
        startWorkoutTimer();
    }

    /** Counts down the remaining rest periods and shows the recovery dialog. */
    public void decrementRemainingRests() {
        // Decremented before the dialog opens, so totals computed during or after the rest no
        // longer count it.
        remainingRests--;
        showRecoveryDialog();
    }

    // Button Click Handlers

    /** Asks for confirmation before leaving the workout. */
    public void onTrainingBackButtonPressed(View v) {
        showExitConfirm();
    }

    /** Opens a dialog to toggle background music and voice independently. */
    public void onSoundOptionsPressed(View v) {
        // Pre-checks item 0 when music is off and item 1 when voice is off, matching the indices
        // checked in onSelection.
        List<Integer> musicOptions = new ArrayList<>();
        if (prefs.getBoolean("music_off", false)) {
            musicOptions.add(0);
        }
        if (prefs.getBoolean("voice_off", false)) {
            musicOptions.add(1);
        }
        new MaterialDialog.Builder(this)
                .title(2131952115)
                .titleColorRes(2131100506)
                .items(2130903041)
                .itemsColorRes(2131100504)
                .itemsCallbackMultiChoice(musicOptions.toArray(new Integer[musicOptions.size()]), new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] selectedIndices, CharSequence[] selectedItems) {
                        final int CHECKBOX_MUSIC_OFF = 0;
                        final int CHECKBOX_VOICE_OFF = 1;

                        List selectedOptions = Arrays.asList(selectedIndices);
                        // Both preferences are rewritten on every selection; unchecking music
                        // starts the player even if the workout is not running.
                        if (selectedOptions.contains(CHECKBOX_MUSIC_OFF)) {
                            prefs.edit().putBoolean("music_off", true).apply();
                            musicPlayer.pause();
                            soundToggleIcon.setImageResource(2131231024);
                        } else {
                            prefs.edit().putBoolean("music_off", false).apply();
                            musicPlayer.start();
                            soundToggleIcon.setImageResource(2131231025);
                        }
                        if (selectedOptions.contains(CHECKBOX_VOICE_OFF)) {
                            prefs.edit().putBoolean("voice_off", true).apply();
                            voiceOff = true;
                        } else {
                            prefs.edit().putBoolean("voice_off", false).apply();
                            voiceOff = false;
                        }
                        // Returning true accepts the selection as made.
                        return true;
                    }
                })
                .positiveText(2131952104)
                .positiveColorRes(2131100506)
                .show();
    }
}
