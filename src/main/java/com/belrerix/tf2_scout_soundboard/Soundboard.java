/*
 * A tabbed soundboard activity: onCreate builds four tabs from PAGES and ICONS and hooks every
 * leaf view of each tab page to this activity for taps and long presses. Both handlers map the
 * pressed view to a raw sound through sound(). A tap plays that sound on the single shared player,
 * releasing the previous player first. A long press copies the sound's bytes into the public
 * ringtones directory. The options menu opens help and about dialogs built by dialog().
 */
package com.belrerix.tf2_scout_soundboard;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Soundboard extends TabActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * PAGES and ICONS are parallel arrays: index i gives tab i+1 its content view and its
     * indicator icon, so both must keep the same length.
     */
    private static final int[] PAGES = {R.id.tab_layout1, R.id.tab_layout2, R.id.tab_layout3, R.id.tab_layout4};
    private static final int[] ICONS = {R.drawable.scattergun_squared, R.drawable.fan, R.drawable.sandman_squared, R.drawable.redbonk};
    /** The sounds of button1..button16; every other button plays the raw sound of its own name. */
    private static final int[] NUMBERED = {R.raw.aint_enough, R.raw.ball_back, R.raw.baseballcard, R.raw.batting_athousand,
            R.raw.bother_me, R.raw.chucklenuts, R.raw.deres_my_ball, R.raw.diagnosis, R.raw.do_dis, R.raw.look_easy,
            R.raw.ragequit, R.raw.schematic, R.raw.thanks_toughguy, R.raw.wazzup, R.raw.yeah_yeah, R.raw.you_ah_terrible};

    /**
     * The one player alive at a time; it stays null until the first tap.
     */
    private MediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        TabHost tabHost = getTabHost();
        for (int i = 0; i < PAGES.length; i++) {
            tabHost.addTab(tabHost.newTabSpec("tab" + (i + 1))
                    .setIndicator("", getResources().getDrawable(ICONS[i], getTheme())).setContent(PAGES[i]));
            // The page is walked right after its tab is added, so every leaf view inside it gets
            // both listeners, not only the buttons.
            listen(findViewById(PAGES[i]));
        }
    }

    /**
     * Recurses through view groups and attaches listeners only to leaves; a group itself never
     * gets them.
     */
    private void listen(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) listen(group.getChildAt(i));
        } else {
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }
    }

    private int sound(View button) {
        String name = getResources().getResourceEntryName(button.getId());
        // An id named "button16" gives the substring "16" and index 15, the last entry of
        // NUMBERED; a number outside 1..16 throws. Any other name is looked up as a raw resource
        // of the same name, and getIdentifier returns 0 when none exists.
        return name.startsWith("button") ? NUMBERED[Integer.parseInt(name.substring(6)) - 1]
                : getResources().getIdentifier(name, "raw", getPackageName());
    }

    @Override
    public void onClick(View button) {
        // Releasing first stops the previous sound, so two taps never play over each other.
        if (player != null) player.release();
        player = MediaPlayer.create(this, sound(button));
        player.start();
    }

    @Override
    public boolean onLongClick(View button) {
        int sound = sound(button);
        TypedValue value = new TypedValue();
        // Resolving the resource puts its packaged file path in value.string. Only the last path
        // segment is kept as the saved file name, for example "aint_enough.wav" for button1.
        getResources().getValue(sound, value, true);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        dir.mkdirs();
        try (InputStream in = getResources().openRawResource(sound);
             OutputStream out = new FileOutputStream(new File(dir, new File(value.string.toString()).getName()))) {
            byte[] buffer = new byte[8192];
            // The copy ends as soon as read returns a count that is not positive, which covers the
            // -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Any failure to open or write the target, such as a directory already standing at
            // that name, only shows this toast.
            Toast.makeText(this, R.string.failed_save, Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help:
                dialog(R.string.help_title, R.layout.helpview).show();
                return true;
            case R.id.about:
                dialog(R.string.about_title, R.layout.aboutview).setPositiveButton(R.string.websiteButton, (d, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_url))))).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private AlertDialog.Builder dialog(int title, int layout) {
        // Every dialog gets a neutral OK button with no listener, which only dismisses it. Callers
        // can add further buttons before calling show().
        return new AlertDialog.Builder(this).setTitle(title).setView(layout).setNeutralButton(R.string.okButton, null);
    }
}
