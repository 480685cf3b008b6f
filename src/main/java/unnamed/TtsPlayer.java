/*
 * Queues text to be spoken and plays one item at a time on a serial executor, reporting each
 * item's end to the registered listeners with a result code. playSound filters requests by call
 * state and priority, normalizes the text through NativeTtsEngine, records it in pendingQueue and
 * submits playTts. playTts waits while paused, sets the audio mode, then either plays a Speex
 * file, speaks through TtsInitManager or just waits on the navi-end marker, and releases the audio
 * mode in every case. A PhoneStateListener, registered when the executor is first created, cancels
 * all queued speech when a call rings or goes off-hook. Entries added through addInterrupt can
 * rewrite or extend a text in replaceInterrupts.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.valdevia.android.tts.api.bean.InterruptSDKTTS;
import com.valdevia.android.tts.api.inter.INaviPlayCallback;
import com.valdevia.android.tts.api.inter.ITtsLogManager;
import com.valdevia.android.tts.api.inter.ITtsPlayListener;
import com.valdevia.android.tts.api.inter.ITtsSpManager;
import com.gauss.recorder.SpeexPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsPlayer {

    public static final String TAG = "aq0";

    /**
     * Used to post play-end notices and the phone listener registration onto the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fetched lazily by the first playSound and shared as a static; it stays null if the context
     * does not return the service, which turns off every call-state check.
     */
    public static TelephonyManager telephonyManager = null;

    /**
     * Created by the first accepted playSound with one worker; its creation is also the single
     * point where initPhoneListener runs.
     */
    public SerialExecutor singleThreadExecutor;

    // Texts waiting to be played; an entry is removed once it has been played
    public final Queue<String> pendingQueue = new LinkedList<>();

    public boolean busy;

    /**
     * While paused is true, playTts loops waiting on condition, so code that clears it must signal
     * condition under lock or playback stays blocked. callStarted lets playSound go on during an
     * active call.
     */
    public boolean paused, inCall, callStarted = false;
    public PhoneStateListener phoneStateListener;
    /**
     * Held weakly so this player does not keep the callback alive; state changes are forwarded
     * only while the referent still exists.
     */
    public WeakReference<PhoneStateCallback> callbackRef;

    public static int defaultPriority;
    /**
     * Copied from defaultPriority when the instance is built; playSound rejects any priority below
     * it, e.g. with lastSoundCount 5 a call with priority 3 gets 30002 and nothing is queued.
     */
    public int lastSoundCount = defaultPriority;

    /**
     * Copy-on-write set, so notifyPlayEnd can iterate while other threads add or remove listeners;
     * adding the same listener twice keeps one entry.
     */
    public final Set<ITtsPlayListener> listeners = new CopyOnWriteArraySet<>();

    public INaviPlayCallback naviCallback;

    public final Lock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    /**
     * When set, its onPrepare runs before every played item, after the audio mode is set.
     */
    public PlayPrepareCallback navCallbackHolder;

    /**
     * When true, playTts calls restoreSpeaker before playing; restoreSpeaker clears it once the
     * mode switch has run.
     */
    public boolean speakerRestorePending = false;
    /**
     * During an active call with callStarted, a true value makes playSound play a placeholder
     * first and the real text afterwards; each accepted item resets it to false.
     */
    public boolean pendingNavi = false;

    public TtsPlayer() {
        isMixedMusicMode();
    }

    /**
     * Reads the stored flag, treating a missing value as true.
     */
    public static boolean isMixedMusicMode() {
        boolean isMixed = getSpManager().getBooleanValue("TTSMixedMusicMode", true);
        return isMixed;
    }

    public static ITtsSpManager getSpManager() {
        return TtsInitManager.getInstance().getSpManager();
    }

    /**
     * The instance is built when this holder class is first loaded, that is on the first
     * getInstance call, and JVM class initialization makes that step thread-safe.
     */
    public static class InstanceHolder {
        public static TtsPlayer instance = new TtsPlayer();

        public static TtsPlayer get() {
            return instance;
        }
    }

    public static TtsPlayer getInstance() {
        return InstanceHolder.get();
    }

    public synchronized void playSoundWithDefault(String broadcast) {
        playSound(broadcast, defaultPriority);
    }

    /**
     * Returns true when the manager's current mode differs from the given one, false for a null
     * manager; restoreSpeaker passes the mode read before its setMode, so true means setMode
     * changed the mode.
     */
    public final synchronized boolean checkMode(int mode, AudioManager audioManager) {
        if (audioManager != null) {
            return mode != audioManager.getMode();
        }
        return false;
    }

    public final void setAudioMode() {
        AudioModeHelper.setAudioMode(getContext(), false);
    }

    public interface PlayPrepareCallback {
        void onPrepare();
    }

    /**
     * Plays synchronously on the calling executor thread. On finish it reports 30001 with the file
     * path, but removes the prefixed text from pendingQueue, because that is the form playSound
     * queued. A failure to start reports 30002 and removes the text in the same way.
     */
    public final void playSpeexFile(String result, String broadcast) {
        try {
            SpeexPlayer player = new SpeexPlayer(result);
            player.setPlayListener(new SpeexPlayer.o0o0o() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    TtsPlayer.this.stopPlayer(player);
                    TtsPlayer.this.notifyPlayEnd(result, 30001);
                    synchronized (pendingQueue) {
                        pendingQueue.remove(broadcast);
                    }
                }
            });
            player.syncStartPlay();
        } catch (Exception e) {
            notifyPlayEnd(result, 30002);
            synchronized (pendingQueue) {
                pendingQueue.remove(broadcast);
            }
        }
    }

    public String replaceInterrupts(String broadcast, int count) {
        // position 0 replaces text inside the broadcast, 1 prepends and 2 appends
        try {
            ArrayList<InterruptSDKTTS> iList = interruptList;
            // Walks backwards so removing index i does not shift entries still to be visited.
            // originMsg and targetMsg are quoted, so replaceFirst takes them literally. Example:
            // entry position 1, soundCount 2, targetMsg "Note," with count 2 turns "turn left"
            // into "Note,turn left" and drops the entry.
            for (int i = iList.size() - 1; i >= 0; i--) {
                InterruptSDKTTS entry = iList.get(i);
                if (entry.position == 0 && broadcast.contains(entry.originMsg)) {
                    broadcast = broadcast.replaceFirst(Pattern.quote(entry.originMsg), Matcher.quoteReplacement(entry.targetMsg));
                    TtsPlayer.getInstance().interruptList.remove(i);
                } else if ((entry.position == 1 || entry.position == 2) && entry.soundCount == count) {
                    if (entry.position == 1) {
                        broadcast = entry.targetMsg.concat(broadcast);
                    } else {
                        broadcast = broadcast.concat(entry.targetMsg);
                    }
                    TtsPlayer.getInstance().interruptList.remove(i);
                }
            }
        } catch (Exception e) {
        }
        return broadcast;
    }

    public Set<ITtsPlayListener> getListeners() {
        return listeners;
    }

    public ArrayList<InterruptSDKTTS> interruptList = new ArrayList<>();

    /**
     * Parsed entries stay in the list until replaceInterrupts uses them or clearInterrupts runs.
     */
    public void addInterrupt(String jsonString) {
        interruptList.add(InterruptSDKTTS.parse(jsonString));
    }

    public void clearInterrupts() {
        interruptList.clear();
    }

    public final Context getContext() {
        return TtsInitManager.getInstance().getContext();
    }

    /**
     * Runs on the executor thread for one item. An empty text is reported with 30002 at once; the
     * finally block still resets the audio mode set below.
     */
    public final void playTts(final String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                notifyPlayEnd(text, 30002);
                return;
            }

            // Any play state other than 2 makes the engine initialize again before use.
            if (TtsInitManager.getInstance().getPlayState() != 2) {
                TtsInitManager.getInstance().init();
            }

            setAudioMode();

            if (navCallbackHolder != null) {
                navCallbackHolder.onPrepare();
            }

            // Rechecks paused after each wakeup, so a spurious signal does not start playback.
            while (paused) {
                TtsLogger.d(TAG, "pause");
                lock.lock();

                try {
                    // Checked again under the lock, so a signal sent since the check above is
                    // not lost.
                    if (paused) {
                        condition.await();
                    }
                } finally {
                    lock.unlock();
                }
            }

            if (speakerRestorePending) {
                restoreSpeaker();
            }
            // The navi-end marker is not spoken; it is dropped from pendingQueue and only holds
            // the queue for 300 ms, with no end notice.
            if ("SOUND_NAVI_END".equalsIgnoreCase(text)) {
                synchronized (pendingQueue) {
                    pendingQueue.remove(text);
                }
                Thread.sleep(300);
            } else if (text.startsWith(">>CustomizedSound:")) {
                // Strips the prefix to get the file path, e.g. ">>CustomizedSound:/a/b.spx"
                // becomes "/a/b.spx".
                String result = text.replace(">>CustomizedSound:", "");
                TtsLogger.d(TAG, "playSoundFile " + result);
                playSpeexFile(result, text);
            } else if (NativeTtsEngine.getInstance().isInitialized()) {
                TtsLogger.d(TAG, "TTS_Txt_Ex " + text);
                System.currentTimeMillis();
                // playText blocks until speaking ends; the 30001 notice is then posted to the main
                // thread, so listeners always see it there. The text removed is the processed
                // form, matching what playSound queued.
                TtsInitManager.getInstance().playText(getContext(), text);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TtsPlayer.this.notifyPlayEnd(text, 30001);
                    }
                });
                TtsInitManager.getInstance().onPlayFinished();
                synchronized (pendingQueue) {
                    pendingQueue.remove(text);
                }
            } else {
                // Still not initialized after the init call: nothing can be spoken.
                notifyPlayEnd(text, 30002);
                synchronized (pendingQueue) {
                    pendingQueue.remove(text);
                }
            }
        } catch (Exception e) {
            notifyPlayEnd(text, 30002);
            Map<String, String> msg = new HashMap<>();
            msg.put("action", "playTTS");
            msg.put("value", text);
            msg.put("value1", Log.getStackTraceString(e));
            addAlcLogMap(msg);
            try {
                JSONObject msg2 = new JSONObject();
                msg2.put("msg", Log.getStackTraceString(e));
                msg2.put("text", text);
                sendAlarm("playTTSError", msg2.toString());
            } catch (JSONException e1) {
            }
        } finally {
            releaseAudioMode();
        }
    }

    /**
     * Synchronized, so checks and enqueueing from different callers do not interleave; the speech
     * itself runs later on the executor.
     */
    public synchronized void playSound(final String sourceText, final int priority) {
        saveEagleLog("playSound    " + sourceText);
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Speech during a non-idle call is refused unless callStarted has been set.
        if (telephonyManager != null
                && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE
                && !callStarted) {
            saveEagleLog(
                    "playSound->error status1: " + this.inCall + ", " + this.callStarted);
            notifyPlayEnd(sourceText, 30002);
            return;
        }
        String saveTextString = sourceText;
        boolean separator = false;
        // With callStarted and pendingNavi during a call, the original text is reported 30002 now,
        // the placeholder ",,,," is queued in its place, and separator schedules the real text as
        // a second task.
        if (telephonyManager != null
                && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE
                && callStarted
                && pendingNavi) {
            saveTextString = ",,,,";
            notifyPlayEnd(sourceText, 30002);
            separator = true;
        }
        String title = saveTextString;
        if (priority < lastSoundCount) {
            notifyPlayEnd(title, 30002);
            saveEagleLog("playSound->error status2: " + this.busy);
        } else if (!TextUtils.isEmpty(title)) {
            // processText may change the text; the changed form is what is queued and played, and
            // when it differs from sourceText the original also gets a 30002 notice after
            // playback.
            final String result = NativeTtsEngine.getInstance().processText(title);

            synchronized (pendingQueue) {
                pendingQueue.add(result);
            }

            if (singleThreadExecutor == null) {
                singleThreadExecutor = new SerialExecutor(1);
                initPhoneListener();
            }

            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TtsPlayer.this.playTts(result);

                    if (!sourceText.equals(result)) {
                        notifyPlayEnd(sourceText, 30002);
                    }
                }
            });

            pendingNavi = false;
            // The placeholder was played instead; play the original text afterwards
            if (separator) {
                // Queued behind the placeholder, so it runs only after the placeholder finished;
                // the 500 ms sleep adds a further gap before the real text.
                singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            String result = NativeTtsEngine.getInstance().processText(sourceText);

                            synchronized (pendingQueue) {
                                pendingQueue.add(result);
                            }

                            TtsPlayer.this.playTts(result);

                            if (!sourceText.equals(result)) {
                                TtsPlayer.this.notifyPlayEnd(sourceText, 30002);
                            }
                        } catch (InterruptedException e) {
                            notifyPlayEnd(sourceText, 30002);
                            Map<String, String> msg = new HashMap<>();
                            msg.put("action", "playTTS");
                            msg.put("value", sourceText);
                            msg.put("value1", Log.getStackTraceString(e));
                            addAlcLogMap(msg);
                            try {
                                JSONObject msg2 = new JSONObject();
                                msg2.put("msg", Log.getStackTraceString(e));
                                msg2.put("text", sourceText);
                                sendAlarm("playTTSError", msg2.toString());
                            } catch (JSONException e1) {
                            }
                        }
                    }
                });
            }
        } else {
            // Reached for an empty text, including a null sourceText with no placeholder.
            ErrorReporter.report("P0009", "E003", "12");
        }
    }

    /**
     * Cancels queued tasks, then reports 30002 for every text still in pendingQueue and clears it,
     * and stops the native engine if it is running. Also called by the phone listener when a call
     * rings or goes off-hook.
     */
    public void stopAll() {
        if (singleThreadExecutor != null) {
            singleThreadExecutor.cancelAll();
        }

        synchronized (pendingQueue) {
            for (String pending : pendingQueue) {
                notifyPlayEnd(pending, 30002);
            }

            pendingQueue.clear();
        }

        if (NativeTtsEngine.getInstance().isInitialized()) {
            NativeTtsEngine.getInstance().stop();
        }
    }

    /**
     * True only when the executor is busy: if the native state is 1 but the executor is idle,
     * value is true yet singlePlaying false is returned, e.g. native state 1 with an idle executor
     * yields false.
     */
    public synchronized boolean isPlaying() {
        int nativePlayState = NativeTtsEngine.getInstance().getPlayState();
        boolean singlePlaying = (singleThreadExecutor != null && singleThreadExecutor.isBusy());

        boolean value =
                (nativePlayState == 1) || singlePlaying;

        saveEagleLog("TTS\u6b63\u5728\u64ad\u62a5 -> JniIsPlaying: " + nativePlayState + ", "
                + (singleThreadExecutor == null ? "singleThreadExecutor = null" : singlePlaying));

        if (value) {
            return singlePlaying;
        }
        return value;
    }

    public final void releaseAudioMode() {
        AudioModeHelper.resetAudioMode(getContext());
    }

    public void setNaviCallback(INaviPlayCallback iNaviPlayCallback) {
        naviCallback = iNaviPlayCallback;
    }

    /**
     * A PhoneStateListener delivers callbacks on the looper of the thread that creates it, so
     * these callbacks run on the main thread, not on the executor.
     */
    public final void initPhoneListener() {
        // Registers the call state listener on the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = TtsPlayer.this.getContext();
                if (context == null) {
                    return;
                }
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        PhoneStateCallback callback = null;
                        if (callbackRef != null) {
                            callback = callbackRef.get();
                        }
                        TtsLogger.d(TAG, "phoneState " + state);
                        switch (state) {
                            case TelephonyManager.CALL_STATE_RINGING:
                            case TelephonyManager.CALL_STATE_OFFHOOK: {
                                if (callback != null) {
                                    callback.onPhoneStateChanged(state);
                                }

                                inCall = true;
                                TtsPlayer.this.stopAll();
                                // On API 26 and later with callStarted, the engine is released and
                                // initialized again after everything has been stopped.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                                        callStarted) {
                                    TtsInitManager.getInstance().release();
                                    TtsInitManager.getInstance().init();
                                }
                                Map<String, String> msg = new HashMap<>();
                                // The logged action label depends on whether the call is ringing
                                // or off-hook.
                                msg.put("action", (state == TelephonyManager.CALL_STATE_RINGING) ?
                                        "\u7535\u8bdd\u8fdb\u6765"
                                        : "\u62e8\u6253\u7535\u8bdd");
                                TtsPlayer.this.addAlcLogMap(msg);
                                break;
                            }
                            case TelephonyManager.CALL_STATE_IDLE: {
                                if (callback != null) {
                                    callback.onPhoneStateChanged(state);
                                }
                                inCall = false;
                                Map<String, String> msg = new HashMap<>();
                                msg.put("action", "\u6302\u65ad\u7535\u8bdd");
                                TtsPlayer.this.addAlcLogMap(msg);
                                break;
                            }
                            default: {
                                inCall = false;
                                break;
                            }
                        }
                    }
                };
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    telephonyManager.listen(
                            phoneStateListener,
                            PhoneStateListener.LISTEN_CALL_STATE
                    );
                }
            }
        });
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Every code other than 30001 also adds an interrupt ALC entry with a fixed action code before
     * the listeners are told. Listeners run on the calling thread, which can be the executor, the
     * main thread or the caller of playSound.
     */
    public final void notifyPlayEnd(final String sourceText, final int code) {
        ITtsLogManager logManager = TtsInitManager.getInstance().getLogManager();
        if (logManager != null && code != 30001) {
            try {
                JSONObject o = new JSONObject();
                o.put("actionCode", "111109002");
                logManager.addInterruptALCLog(o.toString());
            } catch (JSONException e) {
            }
        }
        synchronized (listeners) {
            for (ITtsPlayListener listener : listeners) {
                if (listener != null) {
                    listener.onPlayEnd(sourceText, code);
                }
            }
        }
    }

    public final void stopPlayer(SpeexPlayer player) {
        if (player != null) {
            player.stopPlay();
        }
    }

    public final void addAlcLog(String msg) {
        ITtsLogManager logManager = TtsInitManager.getInstance().getLogManager();
        if (logManager != null) {
            logManager.addALCLog(msg);
        }
    }

    /**
     * With a navi callback and non-empty text, the request is handed to the callback as JSON with
     * fixed priority 1000 and expDate 90000; otherwise nothing is played and the request is only
     * written to the ALC log.
     */
    public synchronized void playNaviTts(String soundText, String soundId) {
        try {
            JSONObject msg = new JSONObject();
            if (naviCallback != null && !TextUtils.isEmpty(soundText)) {
                msg.put("ttsPlayType", 1);
                msg.put("content", soundText);
                msg.put("soundId", soundId);
                msg.put("url", "");
                msg.put("priority", 1000);
                msg.put("expDate", 90000);
                naviCallback.onCallback(msg.toString());
            } else {
                msg.put("action", "playNaviTTS");
                msg.put("soundStr", soundText);
                msg.put("soundId", soundId);
                msg.put("naviCallBack", naviCallback);
                addAlcLog(msg.toString());
            }
        } catch (Exception e) {
        }
    }

    public void addListeners(Set<ITtsPlayListener> listeners) {
        // A null or empty set is ignored.
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        synchronized (this.listeners) {
            this.listeners.addAll(listeners);
        }
    }

    public static interface PhoneStateCallback {
        void onPhoneStateChanged(int state);
    }

    public final void saveEagleLog(String str) {
        ITtsLogManager logManager = TtsInitManager.getInstance().getLogManager();
        if (logManager != null) {
            logManager.saveEagleEyeLogToFile("PlaySoundUtils:" + str);
        }
    }

    public final void sendAlarm(String key, String msg) {
        ITtsLogManager logManager = TtsInitManager.getInstance().getLogManager();
        if (logManager != null) {
            logManager.onlineAlarm(key, msg);
        }
    }

    public void addListener(ITtsPlayListener iTtsPlayListener) {
        synchronized (listeners) {
            listeners.add(iTtsPlayListener);
        }
    }

    public void removeListener(ITtsPlayListener iTtsPlayListener) {
        synchronized (listeners) {
            listeners.remove(iTtsPlayListener);
        }
    }

    public final void addAlcLogMap(Map<String, String> msg) {
        ITtsLogManager logManager = TtsInitManager.getInstance().getLogManager();
        if (logManager != null) {
            logManager.addALCLog(msg);
        }
    }

    /**
     * Acts only when the flag is set, an audio manager exists and no music is playing. API 14 to
     * 20 switch to MODE_IN_CALL, API 21 and up to MODE_IN_COMMUNICATION, and the speaker turns on
     * when the mode already matched or setMode changed it.
     */
    public final synchronized void restoreSpeaker() {
        if (speakerRestorePending) {
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audio != null && !audio.isMusicActive()) {
                try {
                    int systemVersion = Build.VERSION.SDK_INT;
                    int mode = audio.getMode();
                    if (systemVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && systemVersion < Build.VERSION_CODES.LOLLIPOP) {
                        audio.setMode(AudioManager.MODE_IN_CALL);
                        if (mode == AudioManager.MODE_IN_CALL || checkMode(mode, audio)) {
                            audio.setSpeakerphoneOn(true);
                        }
                    } else if (systemVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        if (mode == AudioManager.MODE_IN_COMMUNICATION || checkMode(mode, audio)) {
                            audio.setSpeakerphoneOn(true);
                        }
                    }
                    // Reached also below API 14, where no mode is changed; an exception skips this
                    // line, so the flag stays set and playTts tries again on the next item.
                    speakerRestorePending = false;
                } catch (Exception e) {
                }
            }
        }
    }
}
