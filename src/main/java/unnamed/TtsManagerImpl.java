/*
 * Implements ITtsManager by forwarding each call to one of two singletons and keeps no state of
 * its own. Initialization, configuration and the init listener go to TtsInitManager. Playback,
 * interrupt text and play listeners go to TtsPlayer.
 */
package unnamed;

import android.content.Context;

import com.valdevia.android.tts.api.TtsConfig;
import com.valdevia.android.tts.api.inter.INaviPlayCallback;
import com.valdevia.android.tts.api.inter.ITtsInitListener;
import com.valdevia.android.tts.api.inter.ITtsManager;
import com.valdevia.android.tts.api.inter.ITtsPlayListener;

import java.util.Set;

public class TtsManagerImpl implements ITtsManager {

    @Override
    public void initTts() {
        TtsInitManager.getInstance().initTts();
    }

    @Override
    public void playSound(String content) {
        // Plays the content through the player's default path. Navigation speech instead goes
        // through playNaviSound with a voice URI.
        TtsPlayer.getInstance().playSoundWithDefault(content);
    }

    /**
     * 切换发音人物
     *
     * @param voiceUri 发音人标示
     */
    @Override
    public int setVoice(String voiceUri) {

        // voiceUri is not used, and 0 is returned every time.
        return 0;
    }

    @Override
    public void playNaviSound(String voiceUri, String content) {
        // Both the voice URI and the text are passed to TtsPlayer for navigation playback.
        TtsPlayer.getInstance().playNaviTts(voiceUri, content);
    }

    @Override
    public void setNaviPlayCallBack(INaviPlayCallback callback) {
        TtsPlayer.getInstance().setNaviCallback(callback);
    }

    @Override
    public boolean isPlaying() {
        return TtsPlayer.getInstance().isPlaying();
    }

    @Override
    public void initConfig(Context context, TtsConfig config) {
        TtsInitManager.getInstance().initConfig(context, config);
    }

    @Override
    public void clear() {
        // Clearing here means stopping all playback through stopAll. Listeners and interrupts are
        // left to their own clear methods.
        TtsPlayer.getInstance().stopAll();

    }

    @Override
    public void addInterruptPlay(String content) {
        // Interrupt content is kept by TtsPlayer until clearInterruptPlay removes it.
        TtsPlayer.getInstance().addInterrupt(content);
    }

    @Override
    public void clearInterruptPlay() {
        TtsPlayer.getInstance().clearInterrupts();
    }

    @Override
    public String getInterruptTts(String text, int priority) {
        // Returns whatever TtsPlayer.replaceInterrupts produces for the text at the given
        // priority.
        return TtsPlayer.getInstance().replaceInterrupts(text, priority);
    }

    @Override
    public void addSoundPlayListener(ITtsPlayListener listener) {
        TtsPlayer.getInstance().addListener(listener);
    }

    @Override
    public void addSoundPlayListener(Set<ITtsPlayListener> listeners) {
        // The set overload hands the whole set to addListeners in one call.
        TtsPlayer.getInstance().addListeners(listeners);
    }

    @Override
    public void removeSoundPlayListener(ITtsPlayListener listener) {
        TtsPlayer.getInstance().removeListener(listener);
    }

    @Override
    public Set<ITtsPlayListener> getAllPlayListener() {
        // Returns the set exactly as TtsPlayer.getListeners yields it.
        return TtsPlayer.getInstance().getListeners();
    }

    @Override
    public void clearPlayListener() {
        TtsPlayer.getInstance().clearListeners();
    }

    @Override
    public void setTtsInitListener(ITtsInitListener listener) {
        TtsInitManager.getInstance().setTtsInitListener(listener);
    }
}
