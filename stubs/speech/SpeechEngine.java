// Stand-in for the speech library (net.gotev.speech.Speech) over android.speech.tts.TextToSpeech:
// init(..) makes the one engine, speak(..) says a text with QUEUE_FLUSH, shutdown() ends it.
package speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class SpeechEngine {
    private static SpeechEngine instance;
    private final TextToSpeech textToSpeech;
    private String lastText;

    private SpeechEngine(Context context) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
    }

    // The package name is what the library passes to speech recognition; text-to-speech does not use it.
    public static synchronized void init(Context context, String packageName) {
        if (instance == null) {
            instance = new SpeechEngine(context.getApplicationContext());
        }
    }

    public static synchronized SpeechEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SpeechEngine.init(..) was not called");
        }
        return instance;
    }

    public SpeechEngine setLanguage(Locale locale) {
        textToSpeech.setLanguage(locale);
        return this;
    }

    public void speak(String text) {
        lastText = text;
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }

    public String getLastText() {
        return lastText;
    }

    public void shutdown() {
        textToSpeech.shutdown();
        synchronized (SpeechEngine.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
