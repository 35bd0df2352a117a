/*
 * Lists the user's saved custom workouts from the database and starts a chosen one in
 * TrainingActivity. A tap decodes the workout's stored JSON into a TrainingModel and sends it with
 * the workout type, after a preloaded interstitial ad when AdPolicy allows and one is ready. The
 * trainings list is the same object the adapter holds, so a removal in the adapter and the
 * database delete in onItemRemoved stay at the same position.
 */
package com.jaldarel.cardioworkout.training_saved;

import app.training.AdPolicy;
import app.training.WorkoutDbHelper;
import app.training.model.CustomWorkout;
import app.training.model.TrainingModel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.training.TrainingActivity;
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

public class TrainingSavedActivity extends AppCompatActivity implements TrainingSavedAdapter.ItemListener {

    private WorkoutDbHelper database;
    private AnimatedRecyclerView recyclerView;
    /**
     * Passed to the adapter by reference; the adapter removes entries from this same list, so
     * positions here match the adapter's.
     */
    private ArrayList trainings;
    private TrainingSavedAdapter adapter;
    private InterstitialAd interstitialAd = null;
    private InterstitialAdLoader interstitialAdLoader = null;
    /**
     * Built on each tap and kept in a field so that the ad's dismissal callback can start it
     * later.
     */
    private Intent trainingIntent;

    private void loadTrainings() {
        trainings = database.getCustomWorkouts();
    }

    private void initDatabase() {
        database = WorkoutDbHelper.getInstance(this);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * Loads from onCreate. A failed load leaves interstitialAd null, so onItemClick starts the
     * workout at once.
     */
    private void loadInterstitialAd() {
        interstitialAdLoader = new InterstitialAdLoader(this);
        interstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                TrainingSavedActivity.this.interstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
            }
        });
        if (interstitialAdLoader != null) {
            AdRequestConfiguration adRequestConfiguration;
            adRequestConfiguration = new AdRequestConfiguration.Builder("YOUR_AD_UNIT_ID").build();
            interstitialAdLoader.loadAd(adRequestConfiguration);
        }
    }

    /**
     * The adapter calls this before removing the entry from the shared list, so get(position) is
     * still the workout being deleted. The database row is found by the workout's name.
     */
    @Override
    public void onItemRemoved(int position) {
        database.deleteCustomWorkout(((CustomWorkout)(trainings.get(position))).getName());
    }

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
                if (interstitialAd != null) {
                    interstitialAd.setAdEventListener(null);
                    interstitialAd = null;
                }
                // trainingIntent was built in onItemClick before the ad was shown, so the chosen
                // workout starts after dismissal or a failed show.
                startActivity(trainingIntent);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression(ImpressionData impressionData) {
            }
        });
        interstitialAd.show(TrainingSavedActivity.this);
    }

    /**
     * Every entry must be a CustomWorkout whose getJsonString holds a TrainingModel in JSON; the
     * decoded model travels to TrainingActivity as an intent extra under "training_model".
     */
    @Override
    public void onItemClick(int position) {
        TrainingModel trainingExercises;

        trainingExercises = new Gson().fromJson(((CustomWorkout)trainings.get(position)).getJsonString(), TrainingModel.class);

        trainingIntent = new Intent(this, TrainingActivity.class);
        trainingIntent.putExtra("training_mode", ((CustomWorkout)trainings.get(position)).getType());
        trainingIntent.putExtra("training_model", trainingExercises);
        // With ads enabled but none loaded yet, the workout starts without waiting.
        if (AdPolicy.isAdsEnabled()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                startActivity(trainingIntent);
            }
        } else {
            startActivity(trainingIntent);
        }
    }

    /**
     * Goes to the parent activity declared for this one and finishes this screen, instead of
     * simply popping the back stack.
     */
    @Override
    public void onBackPressed() {
        NavUtils.navigateUpFromSameTask(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_saved);
        initRecyclerView();
        initDatabase();
        // The list must be loaded before the adapter is built, because the adapter keeps this
        // reference.
        loadTrainings();
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrainingSavedAdapter(trainings);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        if (AdPolicy.isAdsEnabled()) {
            loadInterstitialAd();
        }
    }

    /**
     * Lets an on-screen back control leave the same way as the system back key.
     */
    public void onTrainingSavedBackPressed(View view) {
        onBackPressed();
    }
}
