package app.editor;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.meldatia.app.notepadpro.MainActivity;
import com.meldatia.app.notepadpro.R;

/**
 * Text to speech engine init listener: once the engine is ready, reads the open note aloud.
 */
public class TtsInitListener implements TextToSpeech.OnInitListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     */
    public TtsInitListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            MainActivity.setSpeaking(activity, true);
            activity.findViewById(R.id.imgStop).setVisibility(View.VISIBLE);
            MainActivity.readAloudFor(activity, MainActivity.getNoteEditor(activity).getText().toString());
            activity.new SpeechMonitorTask().execute();
        } else {
            activity.showToast("Unable to start Read Aloud!");
        }
    }
}
