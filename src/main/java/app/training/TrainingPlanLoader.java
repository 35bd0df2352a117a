/*
 * Loads one day's training from a JSON plan bundled in the app's assets and parses it with Gson.
 * The saved "level" preference picks which of three plan files is read, so the same day index
 * gives a different training at each level.
 */
package app.training;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.training.model.TrainingModel;
import app.training.model.TrainingPlan;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TrainingPlanLoader {

    private SharedPreferences preferences;
    private Context context;

    public TrainingPlanLoader(Context context) {
        this.context =context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads the whole chosen asset into memory, decodes it as UTF-8 and returns the element at
     * index day of the plan's trainings. A read failure is logged and gives null. Level 0, a
     * missing preference and any level outside 0 to 2 all load the beginner file.
     */
    public TrainingModel getTrainingDay(int day) {
        Gson gson = new Gson();
        InputStream inputStream = null;
        try {
            switch (preferences.getInt("level", 0)){
                case 0:inputStream=context.getAssets().open("training_beginner.json"); break;
                case 1:inputStream=context.getAssets().open("training_intermediate.json");break;
                case 2:inputStream=context.getAssets().open("training_advanced.json");break;
                default:inputStream=context.getAssets().open("training_beginner.json");break;
            }
            // The buffer is sized from available(), and readFully then fills exactly that many
            // bytes before the stream is closed.
            int sizeOfJSONFile = inputStream.available();
            byte[] bytes = new byte[sizeOfJSONFile];
            new DataInputStream(inputStream).readFully(bytes);
            inputStream.close();
            String jsonString = new String(bytes, "UTF-8");
            TrainingPlan trainingPlan = gson.fromJson(jsonString, TrainingPlan.class);
            return  trainingPlan.getTrainings().get(day);
        }catch (IOException e){
            e.printStackTrace();
        }

        return null;
    }
}
