/*
 * Lets the user build a custom workout by picking exercises from a list and setting a duration for
 * each. initData fills three parallel lists of names, descriptions and images from resources and
 * hands them to ExercisesAdapter, with this activity as the adapter's listener. Each toggle or
 * counter change is mirrored into trainingModel, which keeps exercise ids and durations in two
 * lists that share the same indexes. The floating button opens a dialog. From there the user
 * either starts TrainingActivity, with an interstitial ad first when one is loaded, or names the
 * workout, saves it to the database as JSON and then starts it.
 */
package com.jaldarel.cardioworkout.exercises_type;

import app.training.AdPolicy;
import app.training.WorkoutDbHelper;

import app.training.model.CustomWorkout;
import app.training.model.TrainingModel;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.training.TrainingActivity;
import com.jaldarel.cardioworkout.training_saved.TrainingSavedActivity;
import com.jaldarel.cardioworkout.utils.AnimatedRecyclerView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExercisesTypeActivity extends AppCompatActivity implements ExercisesAdapter.ItemListener {

    private AnimatedRecyclerView recyclerView;
    private ExercisesAdapter adapter;
    private ArrayList names;
    private ArrayList descriptions;
    private ArrayList imageIds;

    /**
     * Holds the running counter used to name workouts saved with an empty name.
     */
    private SharedPreferences preferences;

    /**
     * Image of the most recently added exercise; it is stored with a saved workout.
     */
    private int selectedImage;

    /**
     * Non-null only after a load has succeeded and until the ad has been dismissed or has failed
     * to show; showAdOrStart uses this to decide whether to show an ad.
     */
    private InterstitialAd interstitialAd = null;
    private InterstitialAdLoader interstitialAdLoader = null;

    private final int initialValue = 1;
    private final int initialStep = 1;
    /**
     * Passed to TrainingActivity and stored with each saved workout.
     */
    private int trainingMode = 1;

    /**
     * Exercise ids are list positions plus this offset, so position 0 maps to id 1.
     */
    private int idOffset = 1;
    /**
     * Ids and durations of the selected exercises, in selection order.
     */
    private TrainingModel trainingModel;

    /**
     * Must run before the adapter is built in onCreate, because the adapter reads names,
     * descriptions and imageIds.
     */
    private void initData() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        getIntent().getIntExtra("type", 1);

        // The three lists are read index by index, so an exercise's name, description and image
        // must sit at the same position in each. Each list has 69 entries.
        List namesArrayList = Arrays.asList(
                getString(2131951795),
                getString(2131951806),
                getString(2131951817),
                getString(2131951828),
                getString(2131951839),
                getString(2131951850),
                getString(2131951861),
                getString(2131951862),
                getString(2131951863),
                getString(2131951796),
                getString(2131951797),
                getString(2131951798),
                getString(2131951799),
                getString(2131951800),
                getString(2131951801),
                getString(2131951802),
                getString(2131951803),
                getString(2131951804),
                getString(2131951805),
                getString(2131951807),
                getString(2131951808),
                getString(2131951809),
                getString(2131951810),
                getString(2131951811),
                getString(2131951812),
                getString(2131951813),
                getString(2131951814),
                getString(2131951815),
                getString(2131951816),
                getString(2131951818),
                getString(2131951819),
                getString(2131951820),
                getString(2131951821),
                getString(2131951822),
                getString(2131951823),
                getString(2131951824),
                getString(2131951825),
                getString(2131951826),
                getString(2131951827),
                getString(2131951829),
                getString(2131951830),
                getString(2131951831),
                getString(2131951832),
                getString(2131951833),
                getString(2131951834),
                getString(2131951835),
                getString(2131951836),
                getString(2131951837),
                getString(2131951838),
                getString(2131951840),
                getString(2131951841),
                getString(2131951842),
                getString(2131951843),
                getString(2131951844),
                getString(2131951845),
                getString(2131951846),
                getString(2131951847),
                getString(2131951848),
                getString(2131951849),
                getString(2131951851),
                getString(2131951852),
                getString(2131951853),
                getString(2131951854),
                getString(2131951855),
                getString(2131951856),
                getString(2131951857),
                getString(2131951858),
                getString(2131951859),
                getString(2131951860)
        );

        // The fixed-size list from Arrays.asList is copied into a resizable ArrayList.
        names = new ArrayList(namesArrayList);

        List descArrayList = Arrays.asList(
                getString(2131951726),
                getString(2131951737),
                getString(2131951748),
                getString(2131951759),
                getString(2131951770),
                getString(2131951781),
                getString(2131951792),
                getString(2131951793),
                getString(2131951794),
                getString(2131951727),
                getString(2131951728),
                getString(2131951729),
                getString(2131951730),
                getString(2131951731),
                getString(2131951732),
                getString(2131951733),
                getString(2131951734),
                getString(2131951735),
                getString(2131951736),
                getString(2131951738),
                getString(2131951739),
                getString(2131951740),
                getString(2131951741),
                getString(2131951742),
                getString(2131951743),
                getString(2131951744),
                getString(2131951745),
                getString(2131951746),
                getString(2131951747),
                getString(2131951749),
                getString(2131951750),
                getString(2131951751),
                getString(2131951752),
                getString(2131951753),
                getString(2131951754),
                getString(2131951755),
                getString(2131951756),
                getString(2131951757),
                getString(2131951758),
                getString(2131951760),
                getString(2131951761),
                getString(2131951762),
                getString(2131951763),
                getString(2131951764),
                getString(2131951765),
                getString(2131951766),
                getString(2131951767),
                getString(2131951768),
                getString(2131951769),
                getString(2131951771),
                getString(2131951772),
                getString(2131951773),
                getString(2131951774),
                getString(2131951775),
                getString(2131951776),
                getString(2131951777),
                getString(2131951778),
                getString(2131951779),
                getString(2131951780),
                getString(2131951782),
                getString(2131951783),
                getString(2131951784),
                getString(2131951785),
                getString(2131951786),
                getString(2131951787),
                getString(2131951788),
                getString(2131951789),
                getString(2131951790),
                getString(2131951791)
        );

        descriptions = new ArrayList(descArrayList);

        // Boxed Integer drawable ids; the adapter casts them to Integer for Glide, and
        // onItemToggled unboxes them to int.
        List imageIdsList = Arrays.asList(
                2131231228,
                2131231239,
                2131231250,
                2131231261,
                2131231272,
                2131231283,
                2131231294,
                2131231295,
                2131231296,
                2131231229,
                2131231230,
                2131231231,
                2131231232,
                2131231233,
                2131231234,
                2131231235,
                2131231236,
                2131231237,
                2131231238,
                2131231240,
                2131231241,
                2131231242,
                2131231243,
                2131231244,
                2131231245,
                2131231246,
                2131231247,
                2131231248,
                2131231249,
                2131231251,
                2131231252,
                2131231253,
                2131231254,
                2131231255,
                2131231256,
                2131231257,
                2131231258,
                2131231259,
                2131231260,
                2131231262,
                2131231263,
                2131231264,
                2131231265,
                2131231266,
                2131231267,
                2131231268,
                2131231269,
                2131231270,
                2131231271,
                2131231273,
                2131231274,
                2131231275,
                2131231276,
                2131231277,
                2131231278,
                2131231279,
                2131231280,
                2131231281,
                2131231282,
                2131231284,
                2131231285,
                2131231286,
                2131231287,
                2131231288,
                2131231289,
                2131231290,
                2131231291,
                2131231292,
                2131231293
                );

        imageIds = new ArrayList(imageIdsList);

        trainingMode = 1;
        idOffset = 1;

        // Starts with no exercises. Both lists grow and shrink together in onItemToggled.
        trainingModel = new TrainingModel();
        trainingModel.setExerciseIds(new ArrayList<>());
        trainingModel.setDurations(new ArrayList<>());
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler);
        findViewById(R.id.fab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start dialog opens only if at least one exercise is selected; otherwise a
                // snackbar explains why nothing happened.
                if (trainingModel.getExerciseIds().size() > 0) {
                    showStartDialog();
                } else {
                    Snackbar.make(findViewById(R.id.parent_layout), getString(R.string.exercises_not_selected), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Falls back to starting at once when ads are off or no ad has loaded yet, so a slow or failed
     * load never blocks the user.
     */
    private void showAdOrStart() {
        if (AdPolicy.isAdsEnabled()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                startTraining();
            }
        } else {
            startTraining();
        }
    }

    /**
     * A successful load stores the ad for showAdOrStart. A failure stores nothing, so training
     * later starts without an ad. The ad is requested only from onCreate.
     */
    private void loadInterstitialAd() {
        interstitialAdLoader = new InterstitialAdLoader(this);
        interstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitial) {
                interstitialAd = interstitial;
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                // Method called when an ad fails to load
            }
        });

        if (interstitialAdLoader != null) {
            AdRequestConfiguration configuration = new AdRequestConfiguration.Builder("YOUR_INTERSTITIAL_AD_UNIT_ID").build();
            interstitialAdLoader.loadAd(configuration);
        }
    }

    /**
     * trainingModel is stored as Gson JSON, along with the name, the last selected image and the
     * mode.
     */
    private void saveTraining(String name) {
        Gson g = new Gson();
        CustomWorkout model = new CustomWorkout(name, selectedImage, trainingMode, g.toJson(trainingModel));
        WorkoutDbHelper.getInstance(this).insertCustomWorkout(model);
    }

    /**
     * Training starts from onAdDismissed, so the next screen opens after the ad closes, or at once
     * when the ad fails to show.
     */
    private void showInterstitialAd() {
        // The listener must be attached before show so that dismissal, or a failed show, leads on
        // to startTraining.
        interstitialAd.setAdEventListener(new InterstitialAdEventListener() {

            @Override
            public void onAdShown() {
                // Method called when an ad is displayed
            }

            // A failed show is handled like a dismissal, so the user still reaches the training
            // screen.
            @Override
            public void onAdFailedToShow(AdError error) {
                // Method called when an ad fails to display
                onAdDismissed();
            }

            @Override
            public void onAdDismissed() {
                // Clearing the reference means later starts skip the ad and go straight to
                // training, since no new ad is requested.
                if (interstitialAd != null) {
                    interstitialAd.setAdEventListener(null);
                    interstitialAd = null;
                }

                startTraining();
            }

            @Override
            public void onAdClicked() {
                // Method called when an ad is clicked
            }

            @Override
            public void onAdImpression(ImpressionData impressionData) {
                // Method called when an impression has been tracked
            }
        });

        interstitialAd.show(this);
    }

    /**
     * Sends the current mode and selection to TrainingActivity.
     */
    private void startTraining() {
        Intent intent = new Intent(this, TrainingActivity.class);
        intent.putExtra("training_mode", trainingMode);
        intent.putExtra("training_model", trainingModel);

        startActivity(intent);
    }

    @Override
    public void onValueChanged(int position, int diff) {
        // exercise ids are the list positions shifted by idOffset
        int id = position + idOffset;
        // Finds the exercise's slot in the id list and changes the duration at the same index.
        // Example: position 2 gives id 3; with ids [5, 3] and durations [20, 20], indexOf gives 1,
        // so a plus tap gives durations [20, 30]. This relies on the exercise being selected,
        // which holds because the counter is visible only for selected rows.
        int counter = trainingModel.getDurations().get(trainingModel.getExerciseIds().indexOf(id));
        trainingModel.getDurations().set(trainingModel.getExerciseIds().indexOf(id), counter + diff);
    }

    /**
     * A second toggle of the same position removes the exercise, and the first adds it. The count
     * is appended as its starting duration.
     */
    @Override
    public void onItemToggled(int position, int count) {
        int id = position + idOffset;

        if (trainingModel.getExerciseIds().contains(id)) {
            // The duration is removed first, while the id is still in its list; if the id went
            // first, indexOf would no longer find it. Both removals use the same index, so the two
            // lists stay aligned.
            trainingModel.getDurations().remove(trainingModel.getExerciseIds().indexOf(id));
            trainingModel.getExerciseIds().remove(trainingModel.getExerciseIds().indexOf(id));
        } else {
            trainingModel.getExerciseIds().add(id);
            trainingModel.getDurations().add(count);

            // Set only when an exercise is added, so it keeps the last added image even if that
            // exercise is later removed.
            selectedImage = (int) imageIds.get(position);
        }
    }

    /**
     * Positive starts training, through the ad path. Negative, labelled save, leads to the naming
     * dialog.
     */
    public void showStartDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.final_message)
                .titleColorRes(R.color.DarkGreen)
                .content(R.string.cancel)
                .contentColorRes(R.color.GhostWhite)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.DarkGreen)
                .negativeText(R.string.save)
                .negativeColorRes(R.color.DarkGreen)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showAdOrStart();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showNameDialog();
                    }
                })
                .show();
    }

    public void onBackButtonPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Returns to the parent activity declared for this one instead of simply finishing.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercises_type);

        // initViews registers the start button, whose handler reads trainingModel, and initData
        // creates trainingModel right after. No tap can arrive between the two calls.
        initViews();

        initData();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ExercisesAdapter(this, names, descriptions, imageIds);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);


        // One ad is requested per creation of this screen, and only when ads are enabled.
        if (AdPolicy.isAdsEnabled()) {
            loadInterstitialAd();
        }
    }

    public void openSavedTrainings(View view) {
        Intent intent = new Intent(this, TrainingSavedActivity.class);
        startActivity(intent);
    }

    /**
     * The input callback saves the workout and then starts training, so a saved workout is always
     * started at once.
     */
    public void showNameDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.save_name_message)
                .titleColorRes(R.color.DarkGreen)
                .positiveText(R.string.save)
                .positiveColorRes(R.color.DarkGreen)
                .negativeText(R.string.skip)
                .negativeColorRes(R.color.DarkGreen)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String value = input.toString();

                        if (!value.equals("")) {
                            saveTraining(value);
                        } else {
                            // An empty name falls back to the training label plus a counter.
                            // Example: a stored counter of 0 becomes 1, the workout is saved with
                            // 1 appended to that label, and 1 is written back.
                            int counter = preferences.getInt("custom_training_counter", 0);
                            saveTraining(getString(R.string.training) + " " + Integer.toString(++counter));
                            preferences.edit().putInt("custom_training_counter", counter).apply();
                        }

                        showAdOrStart();
                    }
                }).show();
    }
}
