/*
 * Singleton that drives text-to-speech through the native NUI engine and feeds the synthesized PCM
 * into a PcmPlayer built with 24000. initialize copies assets on a background thread and then
 * requests a ticket; startInit passes that ticket to the engine and applies the stored voice,
 * speed and volume. Results come back on the main thread to finishInit, which sets initState and
 * informs the init listener and the bridge. speak queues each text under a unique id and starts
 * synthesis; engine callbacks write audio to the player, and on end, cancel or error onConvertEnd
 * drops the text and notifies listeners with 30001 for end and 30002 for failure.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.mit.nui.Constants;
import com.alibaba.mit.nui.INativeTtsCallback;
import com.alibaba.mit.nui.NativeNui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsManager {

    // 0 未初始化, 1 初始化中, 2 已初始化, 3 初始化失败
    public final AtomicInteger initState = new AtomicInteger(0);
    /**
     * Texts accepted by speak and not yet finished; it is guarded by its own monitor because
     * onConvertEnd runs from engine callbacks without holding the manager lock.
     */
    public final Queue<String> pendingTexts = new LinkedList<>();
    public TtsInitListener initListener;
    public NaviTtsCallback naviCallback;
    /**
     * Replacements wait here until applyReplacements uses them, and each one is removed once
     * applied, so it takes effect at most once.
     */
    public ArrayList<TtsReplacement> pendingReplacements = new ArrayList<>();
    public Context context;
    public TtsConfig config;
    public TelephonyManager telephonyManager;
    /**
     * The copy-on-write set lets notifyListeners iterate while listeners are added or removed from
     * other threads.
     */
    public final Set<TtsListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Maps each utterance id created in speak to its text, because engine callbacks carry only the
     * id.
     */
    public final ConcurrentHashMap<String, String> utteranceTexts = new ConcurrentHashMap<>();
    public int utteranceCount;
    public NativeNui nui;
    public final PcmPlayer pcmBuffer = new PcmPlayer(24000);

    /**
     * The holder class is initialized only on the first getInstance call, so the single instance
     * is created lazily.
     */
    public static class InstanceHolder {
        public static final TtsManager INSTANCE = new TtsManager();

        public static TtsManager get() {
            return INSTANCE;
        }
    }

    /**
     * Sends a command such as {"action":"init","value":"{\"code\":0,\"msg\":\"ok\"}"}, where value
     * is a JSON string rather than a nested object; it does nothing when there is no config or
     * bridge.
     */
    public final void reportStatus(final String action, final int code, final String msg) {
        if (config == null || config.getBridge() == null) {
            return;
        }
        try {
            JSONObject cmdData = new JSONObject();
            cmdData.put("action", action);
            JSONObject valJo = new JSONObject();
            valJo.put("code", code);
            valJo.put("msg", msg);
            cmdData.put("value", valJo.toString());
            config.getBridge().sendCommand(cmdData.toString());
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
    }

    public static TtsManager getInstance() {
        return InstanceHolder.get();
    }

    private void notifyListeners(String utteranceId, int success) {
        Iterator<TtsListener> it = listeners.iterator();
        while (it.hasNext()) {
            TtsListener listener = it.next();
            if (listener != null) {
                listener.onTtsFinished(utteranceId, success);
            }
        }
    }

    /**
     * The voice name is stored only after the engine accepts the file, so a missing file (-1) or
     * an engine error leaves the saved voice unchanged.
     */
    public int setVoice(String voice) {
        File file = VoiceFiles.getVoiceFile(context, voice);
        if (!file.exists()) {
            reportStatus("setVoice", -1, "file not exists");
            return -1;
        }
        int result = nui.setparamTts("extend_font_name", file.getAbsolutePath());
        if (result != 0) {
            return result;
        }
        config.getStorage().putString("aliTtsVoice", voice);
        return 0;
    }

    /**
     * Any stored name other than "aiqi", including the fallback "aijia", selects the default voice
     * file; only "aiqi" picks its own file.
     */
    public final int applyDefaultVoice() {
        String voice = config.getStorage().getString("aliTtsVoice", "aijia");
        File file = VoiceFiles.getDefaultVoiceFile(context);
        if ("aiqi".equals(voice)) {
            file = VoiceFiles.getVoiceFile(context, "aiqi");
        }
        if (!file.exists()) {
            String msg = "file not exists";
            reportStatus("setVoice", -1, msg);
            return -1;
        }
        int result = nui.setparamTts("extend_font_name", file.getAbsolutePath());
        if (result != 0) {
            return result;
        }
        return 0;
    }

    public void setInitListener(TtsInitListener listener) {
        this.initListener = listener;
    }

    public Set<TtsListener> getListeners() {
        return listeners;
    }

    public synchronized void setNaviCallback(NaviTtsCallback callback) {
        this.naviCallback = callback;
    }

    public synchronized void clearReplacements() {
        pendingReplacements.clear();
    }

    /**
     * Only stores the values, but initialize needs both of them, or it fails with "not set
     * config".
     */
    public void init(Context context, TtsConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Walks the list from the end, so removing index j never shifts entries that are still to be
     * visited. Type 0 replaces the first literal occurrence of keyword, quoted so regex and $
     * characters have no special meaning; types 1 and 2 prepend or append content when code equals
     * localCode. For example, "turn left" with a type 1 replacement of content "Now, " and
     * matching code becomes "Now, turn left". Any exception is swallowed, and the text as changed
     * so far is returned.
     */
    public synchronized String applyReplacements(String text, int localCode) {
        try {
            ArrayList<TtsReplacement> replacementsFiltered = pendingReplacements;
            for (int j = replacementsFiltered.size() - 1; j >= 0; j--) {
                TtsReplacement replacement = replacementsFiltered.get(j);
                if (replacement.type == 0 && text.contains(replacement.keyword)) {
                    text = text.replaceFirst(Pattern.quote(replacement.keyword), Matcher.quoteReplacement(replacement.content));
                    pendingReplacements.remove(j);
                } else if ((replacement.type == 1
                        || replacement.type == 2)
                        && replacement.code == localCode) {
                    if (replacement.type == 1) {
                        text = replacement.content.concat(text);
                    } else {
                        text = text.concat(replacement.content);
                    }
                    pendingReplacements.remove(j);
                }
            }
        } catch (Exception ignored) {
        }
        return text;
    }

    /**
     * A bridge event goes out for every code except 30001. Listeners are notified on the main
     * thread and receive the text itself as the utterance id argument.
     */
    public final void dispatchEvent(String text, int code) {
        if (config != null && config.getBridge() != null && code != 30001) {
            try {
                JSONObject cmdData = new JSONObject();
                cmdData.put("actionCode", "111109002");
                config.getBridge().sendEvent(cmdData.toString());
            } catch (JSONException ignored) {
            }
        }
        MainThread.scheduler().execute(() -> {
            notifyListeners(text, code);
        });
    }

    /**
     * During a phone call the text fails at once with 30002 and is never queued.
     */
    public synchronized void speak(String text) {
        // 开始发音，通话中报错
        if (isCallActive()) {
            String errorText = "call: " + text;
            dispatchEvent(text, 30002);
            reportStatus("playSound", -1, errorText);
            return;
        }
        // 将待发音的文本及其指纹存入队列和Map，供用回调使用
        synchronized (pendingTexts) {
            pendingTexts.add(text);
        }
        // The count keeps ids apart for texts spoken within the same millisecond.
        String uid = System.currentTimeMillis() + "_" + (utteranceCount++);
        // The mapping is stored before startTts, so a callback for this id can already find its
        // text.
        utteranceTexts.put(uid, text);

        // 开始发音，失败时结束该文本并上报
        int result = nui.startTts(String.valueOf(1), uid, text);
        if (result != 0) {
            // A failed start ends the utterance right away with 30002, which removes it from
            // pendingTexts and tells listeners.
            onConvertEnd(uid, 30002);
            String msg = text + ": " + getErrorMessage();
            reportStatus("startTts", result, msg);
        }
    }

    /**
     * paramsJson is the ticket passed on by handleTicket; the engine is set up on a background
     * thread and the result is handled on the main thread.
     */
    public final void startInit(String paramsJson) {
        AsyncFlow.create(emitter -> {
                    initNativeTts(paramsJson, emitter);
                })
                .runOn(BackgroundThread.scheduler())
                .deliverOn(MainThread.scheduler())
                .subscribe(result -> {
                    onInitResult(result);
                }, throwable -> {
                    onTtsInitError(throwable);
                });
    }

    /**
     * Voice errors are added to the init result, so 0 means both steps succeeded; for example,
     * init 0 and a missing voice file -1 yields -1. When init fails, the ticket is set to empty.
     */
    private void initNativeTts(String initJson, ValueEmitter<Integer> emitter) throws Throwable {
        nui = new NativeNui(Constants.ModeType.MODE_TTS);
        INativeTtsCallback tts = new TtsCallback();
        int result = nui.tts_initialize(
                tts, initJson, Constants.LogLevel.LOG_LEVEL_ERROR, false
        );
        if (result == 0) {
            int setVoiceResult = applyDefaultVoice();
            applyVolumeAndSpeed();
            result = result + setVoiceResult;
        } else {
            TicketHelper.setTicket("");
        }
        emitter.emit(result);
    }

    /**
     * Speed is always set to "1.0", and an empty configured volume also falls back to "1.0"; the
     * return codes of these calls are ignored.
     */
    public final void applyVolumeAndSpeed() {
        nui.setparamTts("speed_level", "1.0");
        String vol = config.getTtsSettings().getVolume();
        if (TextUtils.isEmpty(vol)) {
            vol = "1.0";
        }
        nui.setparamTts("volume", vol);
    }

    public final String getErrorMessage() {
        return nui.getparamTts("error_msg");
    }

    /**
     * The engine's error_msg is read even on success and passed on as the message.
     */
    private void onInitResult(Integer result) throws Throwable {
        String msg = getErrorMessage();
        finishInit(result.intValue() == 0, result, msg);
    }

    private void onTtsInitError(Throwable throwable) throws Throwable {
        int code = -1;
        String msg = throwable != null ? throwable.getMessage() : "initTts  error";
        finishInit(false, code, msg);
    }

    /**
     * Failure sets state 3 rather than 1, so a later initialize call can start over.
     */
    public final void finishInit(boolean success, int code, String msg) {
        initState.set(success ? 2 : 3);
        if (initListener != null) {
            initListener.onInitResult(success, code, msg);
        }
        reportStatus("init", code, msg);
    }

    private void checkAssets(ValueEmitter<Boolean> emitter) throws Throwable {
        boolean success = AssetsCopier.copyAssetsData(context);
        emitter.emit(success);
    }

    /**
     * The ticket request is asynchronous; its callback continues with handleTicket.
     */
    private void onAssetsCopied(Boolean success) throws Throwable {
        if (!success) {
            finishInit(false, -1, "copyAssetsData error");
            return;
        }
        TicketHelper.requestTicket(context,
                config.getTtsSettings().getTicketParams(),
                ticket -> {
                    handleTicket(ticket);
                });
    }

    private void onInitFailure(Throwable throwable) throws Throwable {
        String msg = throwable != null ? throwable.getMessage() : "init  error";
        finishInit(false, -1, msg);
    }

    /**
     * An empty ticket ends initialization as a failure; otherwise the ticket becomes the engine's
     * init parameters.
     */
    private void handleTicket(String ticket) {
        if (TextUtils.isEmpty(ticket)) {
            finishInit(false, -1, "get ticket failed");
        } else {
            startInit(ticket);
        }
    }

    /**
     * With a navi callback and a non-empty soundStr, the request goes straight to the callback
     * with fixed priority 1000 and expDate 90000; otherwise it is sent to the bridge as a
     * playNaviTTS command. In both cases content is used as soundId, and any exception, including
     * a missing config, is ignored.
     */
    public synchronized void playNavi(String soundStr, String content) {
        try {
            JSONObject data = new JSONObject();
            if (naviCallback != null && !TextUtils.isEmpty(soundStr)) {
                data.put("ttsPlayType", 1);
                data.put("content", soundStr);
                data.put("soundId", content);
                data.put("url", "");
                data.put("priority", 1000);
                data.put("expDate", 90000);
                naviCallback.playTts(data.toString());
            } else {
                data.put("action", "playNaviTTS");
                data.put("soundStr", soundStr);
                data.put("soundId", content);
                data.put("naviCallBack", naviCallback);
                config.getBridge().sendCommand(data.toString());
            }
        } catch (Exception ignored) {
        }
    }

    public void addListener(TtsListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(TtsListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Null or empty sets are ignored, and entries already present are not added twice.
     */
    public void addListeners(Set<TtsListener> filteredListeners) {
        if (filteredListeners != null && !filteredListeners.isEmpty()) {
            listeners.addAll(filteredListeners);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * The checks run in order: missing setup fails, an already initialized engine reports success
     * again, and a run already in progress (state 1) returns without reporting. Setting state 1
     * before starting the async chain keeps a second call from launching another run.
     */
    public synchronized void initialize() {
        if (context == null || config == null) {
            String msg = "not set config";
            finishInit(false, -1, msg);
            return;
        }
        if (isInitialized()) {
            finishInit(true, 0, "mInitialized is true");
            return;
        }
        if (initState.get() == 1) {
            return;
        }
        initState.set(1);
        AsyncFlow.create(emitter -> {
                    checkAssets(emitter);
                })
                .runOn(BackgroundThread.scheduler())
                .deliverOn(MainThread.scheduler())
                .subscribe(success -> {
                    onAssetsCopied(success);
                }, throwable -> {
                    onInitFailure(throwable);
                });
    }

    public synchronized void addReplacement(String baseTtsInfoString) {
        TtsReplacement replacement = TtsReplacement.parse(baseTtsInfoString);
        pendingReplacements.add(replacement);
    }

    public synchronized void stop() {
        if (!isInitialized()) {
            reportStatus("clear", -1, "not init");
            return;
        }
        // The id map is cleared first, so cancel callbacks that arrive later hit onConvertEnd's
        // empty check and are not reported a second time.
        utteranceTexts.clear();
        String uid = "";
        synchronized (pendingTexts) {
            for (String text : pendingTexts) {
                // Every queued text is reported to listeners as failed with 30002.
                dispatchEvent(text, 30002);
            }
            pendingTexts.clear();
        }
        int result = nui.cancelTts(uid);
        if (result != 0) {
            String msg = getErrorMessage();
            reportStatus("cancelTts", result, msg);
        }
        pcmBuffer.clear();
    }

    public synchronized boolean hasPendingAudio() {
        return pcmBuffer.hasPendingData();
    }

    public final boolean isCallActive() {
        // The telephony service is fetched lazily; without a context, no call is ever reported as
        // active.
        if (telephonyManager == null && context != null) {
            telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        int active = TelephonyManager.CALL_STATE_IDLE;
        return telephonyManager != null
                && telephonyManager.getCallState() != active;
    }

    public TtsConfig getConfig() {
        return config;
    }

    public final boolean isInitialized() {
        return initState.get() == 2;
    }

    public class TtsCallback implements INativeTtsCallback {
        @Override
        public void onTtsEventCallback(TtsEvent event, String uid, int code) {
            switch (event) {
                case TTS_EVENT_START:
                case TTS_EVENT_RESUME: {
                    // The player is started again on each start or resume event, and a failed
                    // start is only reported.
                    boolean start = pcmBuffer.start();
                    if (!start) {
                        reportStatus("ttsEvent", -1, "play fail");
                    }
                }
                break;
                case TTS_EVENT_END: {
                    onConvertEnd(uid, 30001);
                }
                break;
                case TTS_EVENT_CANCEL:
                case TTS_EVENT_ERROR: {
                    onConvertEnd(uid, 30002);
                    if (event == TtsEvent.TTS_EVENT_ERROR) {
                        String error = getErrorMessage();
                        reportStatus("ttsEvent", code, error);
                    }
                }
                default:
                    break;
            }
        }

        @Override
        public void onTtsDataCallback(String uid, int length, byte[] data) {
            // Empty chunks are reported and skipped, so they never reach the player.
            if (data == null || data.length == 0) {
                reportStatus("onTtsDataCallback", -1, "data is null");
                return;
            }
            pcmBuffer.write(data);
        }

        @Override
        public void onTtsVolCallback(int volume) {
        }
    }

    public final void onConvertEnd(String uid, int code) {
        // An empty map means stop already cleared everything, so nothing is reported.
        if (utteranceTexts.isEmpty()) {
            return;
        }
        String text = utteranceTexts.remove(uid);
        if (text == null) {
            reportStatus("onTtsConvertEnd",
                    -1,
                    "text is null");
            return;
        }
        synchronized (pendingTexts) {
            // Queue.remove drops only the first equal text, so if the same text was spoken twice,
            // one copy stays queued for the other utterance.
            pendingTexts.remove(text);
        }
        dispatchEvent(text, code);
    }
}
