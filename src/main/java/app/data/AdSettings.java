/*
 * Keeps the app's ad and promotion settings, counters and the text of a built-in ad in one
 * serializable object reached through the static field current. current starts as a hard-coded
 * default instance. load replaces it with the object deserialized from a private app file, and
 * save writes current back through a temporary file. Screens read and change values through the
 * getters and setters on current, and those changes last across launches only after save is
 * called. Several differently named accessors near the end read and write the same boolean fields
 * as the plain getters and setters, so those pairs share state.
 */
package app.data;

import android.content.Context;

import com.veltario.englishvocabulary.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/*
 * all ad settings and their default variables
 * */
public class AdSettings implements Serializable {

    //default settings, replaced by load() with the saved ones
    public static AdSettings current = new AdSettings(
            true, 0L,
            10, 41, 20, 30, 40, 50, 4, false,
            100, 15, 20,
            30, 40, 50, 60, 70, 90, 0,
            false, "Online language tutoring from $5 per hour", "Learn English with an online tutor. Anytime. Anywhere.", "http://www.kqzyfj.com/click-00000000-00000000", false, "Learn more", 0L,
            0, 0, false, false, false, false,
            false, false, false);

    /**
     * Besides their own accessors, showRating, showHome, showNative, showOnExit and showPromo also
     * hold the promoted flags further down, and showBanner is also written by the clicked setter
     * at the end of the class.
     */
    private boolean enabled, hideAds, showBanner, showOnExit, showFullscreen, showRating, showOnLaunch, showHome,
            showPromo, showNative, showSplash;

    /**
     * tapCount, dismissCount, openCount and shownCount are not constructor parameters, so a new
     * instance starts them at 0 and only their setters change them; cap is set to 100 by the
     * constructor and has no setter.
     */
    private int interval, interstitialInterval, displayDelay, rewardInterval, exitInterval,
            tapCount, dismissCount, openCount, shownCount, startAfter, requestCount,
            frequency, maxPerSession, stopAfter, pauseAfter,
            lessonsBeforeAd, lessonDelay,
            rewardCount, videoCount, nativeCount, fullscreenCount, exitCount,
            cap;

    /**
     * Two separate long timestamps, each set and read only through its own accessor pair; nothing
     * in this class keeps them in step.
     */
    private long lastShownMillis, lastShownTime;
    private float scale;
    private String adTitle, adDescription, adUrl, buttonText;

    /**
     * Both are final and always 100; getLimit returns limit and getCap returns ceiling.
     */
    private final int limit = 100;
    private final int ceiling = 100;

    /**
     * Arguments are positional and come in a different order from the field declarations, so each
     * value lands by position: in the default instance 10 goes to interval, 41 to displayDelay,
     * 100 to interstitialInterval, 60 to exitCount and 70 to exitInterval. The int literal 0
     * passed for scale widens to 0.0f. Check a value's position against this parameter list before
     * changing any default.
     */
    public AdSettings(boolean enabled, long lastShownTime,
                      int interval, int displayDelay,
                      int frequency, int startAfter, int stopAfter, int pauseAfter,
                      int maxPerSession, boolean showOnLaunch,
                      int interstitialInterval, int lessonsBeforeAd, int rewardCount,
                      int videoCount, int nativeCount, int fullscreenCount, int exitCount, int exitInterval,
                      int rewardInterval, int lessonDelay,
                      boolean hideAds, String adTitle, String adDescription,
                      String adUrl, boolean showBanner, String buttonText,
                      long lastShownMillis, float scale, int requestCount,
                      boolean showRating, boolean showHome, boolean showNative,
                      boolean showOnExit, boolean showPromo, boolean showFullscreen, boolean showSplash) {

        // cap takes 100 whatever the arguments, so every instance built here, the default one
        // included, starts with cap at 100.
        this.cap = 100;
        this.enabled = enabled;
        this.lastShownTime = lastShownTime;

        this.interval = interval;
        this.displayDelay = displayDelay;

        this.frequency = frequency;
        this.startAfter = startAfter;
        this.stopAfter = stopAfter;
        this.pauseAfter = pauseAfter;
        this.maxPerSession = maxPerSession;
        this.showOnLaunch = showOnLaunch;

        this.interstitialInterval = interstitialInterval;
        this.lessonsBeforeAd = lessonsBeforeAd;
        this.rewardCount = rewardCount;
        this.videoCount = videoCount;
        this.nativeCount = nativeCount;
        this.fullscreenCount = fullscreenCount;
        this.exitCount = exitCount;
        this.exitInterval = exitInterval;
        this.rewardInterval = rewardInterval;
        this.lessonDelay = lessonDelay;

        this.hideAds = hideAds;
        this.adUrl = adUrl;
        this.adTitle = adTitle;
        this.adDescription = adDescription;
        this.showBanner = showBanner;

        this.buttonText = buttonText;
        this.lastShownMillis = lastShownMillis;
        this.scale = scale;
        this.requestCount = requestCount;
        this.showRating = showRating;
        this.showHome = showHome;
        this.showNative = showNative;
        this.showOnExit = showOnExit;
        this.showPromo = showPromo;
        this.showFullscreen = showFullscreen;
        this.showSplash = showSplash;
    }

    /**
     * Reads the saved object and makes it current. On any IOException, including a missing file on
     * first launch, or on a ClassNotFoundException, current is left as it was, so the caller gets
     * the defaults or the last loaded object. A saved object keeps its own field values, so
     * changing a default above affects only installs with no readable file. The class declares no
     * serialVersionUID, so Java derives one from the class shape; after fields change, reading an
     * older file throws InvalidClassException and the defaults stay.
     */
    public static AdSettings load(Context context) {
        String FILE_NAME = "english3000AdsData.ser";
        try (FileInputStream fileData = context.openFileInput(FILE_NAME);
             ObjectInputStream dataStream = new ObjectInputStream(fileData)) {
            // Only the static reference is replaced, so an object fetched from current before this
            // line keeps its old values and is not updated by the load.
            current = (AdSettings) dataStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return current;
    }

    /**
     * Serializes whatever current holds at the moment of the call; setters on current change
     * nothing on disk until this runs.
     */
    public static void save(Context context) {
        String FILE_NAME = "english3000AdsData.ser";
        // Written to a temporary file that then replaces the saved one, so a failed write leaves
        // the old file whole.
        try (FileOutputStream fileData = context.openFileOutput(FILE_NAME + ".tmp", Context.MODE_PRIVATE);
             ObjectOutputStream dataStream = new ObjectOutputStream(fileData)) {
            dataStream.writeObject(current);
            // Pushes the object stream's buffered bytes into the temporary file before the rename;
            // the streams themselves close only when the try block ends.
            dataStream.flush();
            context.getFileStreamPath(FILE_NAME + ".tmp").renameTo(context.getFileStreamPath(FILE_NAME));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of seven ad unit ids by the day of the week in GMT, so the id changes at midnight
     * GMT rather than at local midnight. For example, at 23:00 on Sunday in a zone three hours
     * behind GMT it is already 02:00 Monday in GMT, and Monday's id is returned. Each branch asks
     * the calendar again, but all of them read the same instant captured by getInstance.
     */
    public static String getDailyAdUnitId() {
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        if (date.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            return "ca-app-pub-0000000000000000/0000000001";//Mon
        } else if (date.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            return "ca-app-pub-0000000000000000/0000000002";//Tue
        } else if (date.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            return "ca-app-pub-0000000000000000/0000000003";//Wed
        } else if (date.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            return "ca-app-pub-0000000000000000/0000000004";//Thr
        } else if (date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            return "ca-app-pub-0000000000000000/0000000005";//Fri
        } else if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            return "ca-app-pub-0000000000000000/0000000006";//Sat
        } else if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return "ca-app-pub-0000000000000000/0000000007";//Sun
        }
        // Reached only when the weekday matched none of the seven checks above.
        return "ca-app-pub-0000000000000000/0000000008";
    }

    public static String getProductName() {
        return "english3000";
    }

    public int getNativeCount() {
        return nativeCount;
    }

    public int getFullscreenCount() {
        return fullscreenCount;
    }

    public int getExitInterval() {
        return exitInterval;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getHideAds() {
        return hideAds;
    }

    /**
     * Also reflects the clicked flag written by the last setter in the class, since both use
     * showBanner.
     */
    public boolean getShowBanner() {
        return showBanner;
    }

    /**
     * Like getShowRating, getShowHome and getShowNative, this flag is also written by a promoted
     * setter below, so its value can change when a promotion is recorded.
     */
    public boolean getShowOnExit() {
        return showOnExit;
    }

    public boolean getShowRating() {
        return showRating;
    }

    public boolean getShowFullscreen() {
        return showFullscreen;
    }

    public boolean getShowNative() {
        return showNative;
    }

    public boolean getShowHome() {
        return showHome;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInterstitialInterval(int interstitialInterval) {
        this.interstitialInterval = interstitialInterval;
    }

    public void setDisplayDelay(int displayDelay) {
        this.displayDelay = displayDelay;
    }

    public void setLessonsBeforeAd(int lessonsBeforeAd) {
        this.lessonsBeforeAd = lessonsBeforeAd;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    public void setLessonDelay(int lessonDelay) {
        this.lessonDelay = lessonDelay;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setStartAfter(int startAfter) {
        this.startAfter = startAfter;
    }

    public void setStopAfter(int stopAfter) {
        this.stopAfter = stopAfter;
    }

    public void setPauseAfter(int pauseAfter) {
        this.pauseAfter = pauseAfter;
    }

    /**
     * The counters have no increment method: a caller reads the count, adds to it and passes the
     * new value here, then calls save to keep it.
     */
    public void setTapCount(int tapCount) {
        this.tapCount = tapCount;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterstitialInterval() {
        return interstitialInterval;
    }

    public void setDismissCount(int dismissCount) {
        this.dismissCount = dismissCount;
    }

    public int getDisplayDelay() {
        return displayDelay;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public void setShownCount(int shownCount) {
        this.shownCount = shownCount;
    }

    public float getScale() {
        return scale;
    }

    public void setShowOnLaunch(boolean showOnLaunch) {
        this.showOnLaunch = showOnLaunch;
    }

    public int getLimit() {
        return limit;
    }

    public void setLastShownMillis(long lastShownMillis) {
        this.lastShownMillis = lastShownMillis;
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getStartAfter() {
        return startAfter;
    }

    public void setHideAds(boolean hideAds) {
        this.hideAds = hideAds;
    }

    public int getStopAfter() {
        return stopAfter;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public int getPauseAfter() {
        return pauseAfter;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public int getCap() {
        return ceiling;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public int getTapCount() {
        return tapCount;
    }

    public void setMaxPerSession(int maxPerSession) {
        this.maxPerSession = maxPerSession;
    }

    public int getInterval() {
        return interval;
    }

    public void setShowOnExit(boolean showOnExit) {
        this.showOnExit = showOnExit;
    }

    public int getDismissCount() {
        return dismissCount;
    }

    public void setShowRating(boolean showRating) {
        this.showRating = showRating;
    }

    public int getOpenCount() {
        return openCount;
    }

    public void setShowFullscreen(boolean showFullscreen) {
        this.showFullscreen = showFullscreen;
    }

    public int getShownCount() {
        return shownCount;
    }

    public void setShowNative(boolean showNative) {
        this.showNative = showNative;
    }

    public long getLastShownMillis() {
        return lastShownMillis;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    /**
     * Falls back to the localized continue_button string only when the stored text is exactly
     * empty. The default instance holds a non-empty text, so the fallback applies only after
     * setButtonText("") or when a saved object has empty text. The context is used only for that
     * fallback.
     */
    public String getButtonText(Context context) {
        if (this.buttonText.equals("")) {
            return context.getResources().getString(R.string.continue_button);
        }
        return this.buttonText;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setRewardInterval(int rewardInterval) {
        this.rewardInterval = rewardInterval;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setExitCount(int exitCount) {
        this.exitCount = exitCount;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getMaxPerSession() {
        return maxPerSession;
    }

    public void setNativeCount(int nativeCount) {
        this.nativeCount = nativeCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setFullscreenCount(int fullscreenCount) {
        this.fullscreenCount = fullscreenCount;
    }

    public int getExitCount() {
        return exitCount;
    }

    public void setExitInterval(int exitInterval) {
        this.exitInterval = exitInterval;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    // The names below are the ones the screens use; each reads or writes the field noted.

    /**
     * Nothing to prepare: the constructor and load() already set every field of current.
     */
    public void init() {
    }

    // Whether the more-apps dialog has already promoted each app: five of the trailing flags.
    public boolean isIeltsPromoted() {
        // Reads showRating, so getShowRating and setShowRating see and change this same flag.
        return showRating;
    }

    public void setIeltsPromoted(boolean promoted) {
        this.showRating = promoted;
    }

    public boolean isToeflPromoted() {
        // Shares showHome with getShowHome and setShowHome.
        return showHome;
    }

    public void setToeflPromoted(boolean promoted) {
        this.showHome = promoted;
    }

    public boolean isPhrasalVerbsPromoted() {
        // Shares showNative with getShowNative and setShowNative.
        return showNative;
    }

    public void setPhrasalVerbsPromoted(boolean promoted) {
        this.showNative = promoted;
    }

    public boolean isIdiomsPromoted() {
        // Shares showOnExit with getShowOnExit and setShowOnExit.
        return showOnExit;
    }

    public void setIdiomsPromoted(boolean promoted) {
        this.showOnExit = promoted;
    }

    public boolean isIrregularVerbsPromoted() {
        // showPromo has no other accessor, so this pair is the only way to read or change it.
        return showPromo;
    }

    public void setIrregularVerbsPromoted(boolean promoted) {
        this.showPromo = promoted;
    }

    public void setSkyengClicked(boolean clicked) {
        // Stores the click in showBanner; no getter by this name exists, so the value is read back
        // through getShowBanner.
        this.showBanner = clicked;
    }
}
