/*
 * Checks under Robolectric that the map-mode settings panel stores each choice as a string in the
 * shared settings and passes caption, view mode and auto-change on to a MapModeController. Before
 * each test, privacy consent is given, a NewMapActivity is built, and a panel is bound to a
 * freshly inflated layout with its own controller. Binding a second panel after some clicks shows
 * that stored choices are restored into its views and its controller. The last test checks both
 * ways the panel closes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

import com.dranolia.driver.R;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.android.permission.api.IPermissionService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapModeSettingPanelTest {
    private NewMapActivity activity;
    private MapModeController controller;
    private MapModeSettingPanel panel;

    @Before
    public void openPanel() {
        ServiceLocator.get(IPermissionService.class).agreePrivacy();
        activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        panel = bind();
    }

    /**
     * Each call creates a new controller and stores it in the field, so after a second bind the
     * assertions on controller read the newest panel's controller.
     */
    private MapModeSettingPanel bind() {
        MapModeSettingPanel bound = new MapModeSettingPanel(activity);
        bound.setRootView(LayoutInflater.from(activity).inflate(R.layout.map_mode_setting_panel, null));
        controller = new MapModeController();
        bound.setMapController(controller);
        bound.setMapStatus(new MapStatusProvider());
        bound.bindViews();
        return bound;
    }

    /**
     * Returns an empty string for a key that was never written.
     */
    private static String stored(String key) {
        return SettingsManager.getInstance().getPreferences().getString(key, "");
    }

    @Test
    public void promptSoundChoiceIsStored() {
        panel.playSoundCenterRadio.performClick();
        assertEquals("2", stored("playsound"));
        panel.playSoundRightRadio.performClick();
        assertEquals("3", stored("playsound"));
        // Choosing the right sound (3) leaves a sound reset pending, and choosing the left sound
        // (1) clears it.
        assertTrue(panel.isPendingSoundReset());
        panel.playSoundLeftRadio.performClick();
        assertEquals("1", stored("playsound"));
        assertFalse(panel.isPendingSoundReset());
    }

    @Test
    public void captionChoiceIsStoredAndSetOnTheController() {
        panel.north2dRadio.performClick();
        assertEquals("2", stored("caption"));
        // Stored and controller codes differ: stored 2 gives caption 1, and stored 1 gives caption
        // 0.
        assertEquals(1, controller.caption);
        panel.up3dRadio.performClick();
        assertEquals("1", stored("caption"));
        assertEquals(0, controller.caption);
    }

    @Test
    public void viewModeChoiceIsStoredAndSetOnTheController() {
        panel.dayModeView.performClick();
        assertEquals("2", stored("viewMode"));
        // View modes map stored 1, 2 and 3 to controller modes 11, 12 and 13.
        assertEquals(12, controller.mode);
        panel.nightModeView.performClick();
        assertEquals("3", stored("viewMode"));
        assertEquals(13, controller.mode);
        panel.autoModeView.performClick();
        assertEquals("1", stored("viewMode"));
        assertEquals(11, controller.mode);
    }

    @Test
    public void autoChangeIsStoredAndSetOnTheController() {
        panel.autoChangeCheckBox.performClick();
        // The checkbox stores 1 and 0, not true and false.
        assertEquals("1", stored("autochange"));
        assertTrue(controller.autoChange);
        panel.autoChangeCheckBox.performClick();
        assertEquals("0", stored("autochange"));
        assertFalse(controller.autoChange);
    }

    @Test
    public void secondPanelShowsTheStoredChoices() {
        panel.playSoundCenterRadio.performClick();
        panel.north2dRadio.performClick();
        panel.nightModeView.performClick();
        panel.autoChangeCheckBox.performClick();

        // The new panel gets a fresh controller, so mode 13 and caption 1 can only come from the
        // settings written above.
        MapModeSettingPanel second = bind();
        CompoundButton[] checked = {second.playSoundCenterRadio, second.north2dRadio, second.autoChangeCheckBox};
        for (CompoundButton button : checked) {
            assertTrue(button.isChecked());
        }
        // Choosing the center sound must leave the left sound unchecked.
        assertFalse(second.playSoundLeftRadio.isChecked());
        assertEquals(13, controller.mode);
        assertEquals(1, controller.caption);
    }

    @Test
    public void completeButtonAndEightSecondTimerClose() {
        panel.completeButton.performClick();
        // Closing drops the panel's root view and sets the activity's own map controller to mode
        // 2.
        assertNull(panel.rootView);
        assertEquals(2, activity.mapController.mode);

        MapModeSettingPanel timed = bind();
        // Resetting the mode to 0 makes the change to 2 visible only once the timer closes the
        // panel.
        activity.mapController.setMode(0);
        timed.dayModeView.performClick();
        // At 7999 ms the panel is still open; one more millisecond reaches 8000 ms and the timer
        // closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7999));
        assertEquals(0, activity.mapController.mode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNull(timed.rootView);
        assertEquals(2, activity.mapController.mode);
    }
}
