/*
 * Robolectric tests that build the activity through its full lifecycle and check its tabs, taps,
 * long presses and menu dialogs. start() installs a media info provider for all player sources. It
 * also installs a create listener that records each new player's shadow in players in creation
 * order, and the tap test indexes into that list.
 */
package com.belrerix.tf2_scout_soundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoundboardTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Soundboard activity;

    @Before
    public void start() {
        // Every source reports a 100 ms duration and no preparation delay, so MediaPlayer.create
        // succeeds for any raw sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // players is an instance field and is fresh for each test, so index 0 is always the first
        // player this test created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = Robolectric.buildActivity(Soundboard.class).setup().get();
    }

    @Test
    public void showsFourTabsOfButtons() {
        ShadowTabHost tabs = shadowOf(activity.getTabHost());
        ShadowTabHost.ShadowTabSpec first = shadowOf(tabs.getSpecByTag("tab1"));
        assertEquals(R.id.tab_layout1, first.getContentViewId());
        assertEquals(R.drawable.scattergun_squared, shadowOf(first.getIndicatorIcon()).getCreatedFromResId());
        assertEquals(R.id.tab_layout4, shadowOf(tabs.getSpecByTag("tab4")).getContentViewId());
        // Checks a button that is not numbered by its label text.
        assertEquals("Boooo", ((TextView) activity.findViewById(R.id.booooo)).getText().toString());
    }

    @Test
    public void tapPlaysItsSoundAndStopsTheLast() {
        activity.findViewById(R.id.booooo).performClick();
        activity.findViewById(R.id.button16).performClick();
        assertEquals(R.raw.booooo, players.get(0).getSourceResId());
        // Creating the second player must have released the first one, which leaves it in the END
        // state.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(R.raw.you_ah_terrible, players.get(1).getSourceResId());
        assertTrue(players.get(1).isReallyPlaying());
    }

    @Test
    public void longPressSavesToRingtones() {
        activity.findViewById(R.id.button1).performLongClick();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        // The file name comes from the resource's packaged path, so button1's sound lands under
        // its own name with its extension.
        assertTrue(new File(dir, "aint_enough.wav").length() > 0);
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressToastsWhenItCannotWrite() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        // A directory placed where the file would go makes FileOutputStream fail, which drives the
        // failure toast.
        assertTrue(new File(dir, "bonk.wav").mkdirs());
        activity.findViewById(R.id.bonk).performLongClick();
        assertEquals(activity.getString(R.string.failed_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsItsDialog() {
        shadowOf(activity).clickMenuItem(R.id.help);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.help_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.helpPar1),
                ((TextView) dialog.findViewById(R.id.helpTextView)).getText().toString());
    }

    @Test
    public void aboutWebsiteButtonOpensTheSite() {
        shadowOf(activity).clickMenuItem(R.id.about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.about_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog delivers the button click through a posted message, so the main looper must
        // be idled before the started intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.website_url), intent.getDataString());
    }
}
