/*
 * Lets the user switch sound on or off from a single toolbar screen; the switch starts from the
 * stored preference and hands later changes to PreferenceSwitchListener.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper.activities;

import listeners.BackClickListener;
import listeners.PreferenceSwitchListener;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.R;

public class PreferencesActivity extends AppCompatActivity {
    public SwitchCompat soundSwitch;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24_white);
        mToolbar.setNavigationOnClickListener(new BackClickListener(this));
        soundSwitch = findViewById(R.id.enable_sound);
        // Reads "isenabled" from the private "sound_enable" preferences, so when nothing has been
        // stored yet the switch starts off.
        soundSwitch.setChecked(getSharedPreferences("sound_enable", Context.MODE_PRIVATE).getBoolean("isenabled", false));
        soundSwitch.setOnCheckedChangeListener(new PreferenceSwitchListener(this));
    }
}
