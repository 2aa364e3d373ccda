/*
 * Runs the settings screen. It inflates the layout, checks that each expected view exists and
 * wraps the kept views in a SettingsBinding. It then fills every row from shared preferences
 * before any listener is attached, so restoring values writes nothing back. Slider, switch and
 * card listeners store each change straight into the same preferences, and the sliders play a
 * looping preview through one of two MediaPlayer fields that the play and stop methods create and
 * release. Notification access appears as an on/off label, refreshed on create, on resume and when
 * the first-visit rationale is denied.
 */
package com.prinolix.readingtimer

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.viewbinding.ViewBindings
import app.settings.SettingsActionListener
import databinding.SettingsBinding

/**
 * Works together with SettingsActionListener, which receives this activity and a code from 1 to 4
 * for the music, alert, theme and restore-defaults rows.
 */
class MySettings : AppCompatActivity() {

    /**
     * Assigned once in onCreate; any method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SettingsBinding
    /**
     * A getter rather than a stored value, so getSharedPrefs(this) is evaluated again on every
     * access.
     */
    val sharedPreferences get() = getSharedPrefs(this)
    /**
     * Non-null only while an alert preview is playing; playAlertSound sets it and stopAlertSound
     * clears it.
     */
    var alertPlayer: MediaPlayer? = null
    var backgroundPlayer: MediaPlayer? = null
    @JvmField
    var backgroundMusicIndex: Int = 1
    @JvmField
    var alertSoundIndex: Int = 1
    @JvmField
    var themeIndex: Int = 3
    @JvmField
    var pendingTitle: String = ""
    @JvmField
    var pendingMessage: String = ""
    @JvmField
    var pendingLabel: String = ""
    /**
     * Kept in the 0.0 to 1.0 range by the slider mapping, and read by playBackgroundSound when a
     * preview starts.
     */
    @JvmField
    var backgroundVolume: Float = 0.5f
    /**
     * Fed to MediaPlayer.setVolume for the alert preview; onCreate overwrites it with the stored
     * value, which defaults to 0.8f.
     */
    @JvmField
    var alertVolume: Float = 0.5f
    /**
     * Assigned near the end of onCreate; both the permission row and the rationale dialog's Allow
     * button launch it.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the binding
        val root = layoutInflater.inflate(R.layout.activity_my_settings, null, false)

        // Every view of the layout is required; the first missing one is reported
        fun <V : View> requireView(id: Int): V =
            ViewBindings.findChildViewById<V>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Calls whose result is discarded only prove that the view exists; the kept results are
        // handed to the SettingsBinding constructor below.
        requireView<TextView>(R.id.alertSoundLabel)
        val alertTitle = requireView<TextView>(R.id.alertTitle)
        requireView<TextView>(R.id.alertVolumeLabel)
        val alertVolumeType = requireView<TextView>(R.id.alertVolumeType)
        requireView<TextView>(R.id.backgroundMusicLabel)
        val musicTitle = requireView<TextView>(R.id.musicTitle)
        requireView<TextView>(R.id.backgroundVolumeLabel)
        val backgroundVolumeType = requireView<TextView>(R.id.backgroundVolumeType)
        requireView<TextView>(R.id.generalHeader)
        requireView<ImageView>(R.id.alertIcon)
        requireView<ImageView>(R.id.appInfoIcon)
        requireView<ImageView>(R.id.musicIcon)
        requireView<ImageView>(R.id.notificationIcon)
        requireView<ImageView>(R.id.themeIcon)
        requireView<ImageView>(R.id.tickingIcon)
        requireView<TextView>(R.id.appInfoLabel)
        requireView<TextView>(R.id.appInfoSummary)
        requireView<TextView>(R.id.musicHeader)
        requireView<TextView>(R.id.notificationHeader)
        requireView<TextView>(R.id.notificationPermissionLabel)
        val notificationPermissionType = requireView<TextView>(R.id.notificationPermissionType)
        requireView<TextView>(R.id.soundHeader)
        requireView<TextView>(R.id.soundSummary)
        requireView<TextView>(R.id.themeHeader)
        requireView<CardView>(R.id.alertSoundCard)
        requireView<CardView>(R.id.alertVolumeCard)
        val notificationPermissionTitle = requireView<CardView>(R.id.notificationPermissionTitle)
        requireView<CardView>(R.id.backgroundVolumeCard)
        requireView<CardView>(R.id.backgroundMusicCard)
        val appInfoCard = requireView<CardView>(R.id.appInfoCard)
        val changeMusic = requireView<CardView>(R.id.changeMusic)
        val changeAlert = requireView<CardView>(R.id.changeAlert)
        requireView<CardView>(R.id.generalCard)
        requireView<CardView>(R.id.notificationCard)
        requireView<CardView>(R.id.soundCard)
        val changeTheme = requireView<CardView>(R.id.changeTheme)
        requireView<CardView>(R.id.themeCard)
        val tickingCard = requireView<CardView>(R.id.tickingCard)
        requireView<TextView>(R.id.themeLabel)
        val themeTitle = requireView<TextView>(R.id.themeTitle)
        requireView<TextView>(R.id.tickingLabel)
        val tickingSwitch = requireView<SwitchCompat>(R.id.tickingSwitch)
        val toolbar = requireView<Toolbar>(R.id.toolbar)
        val backgroundVolumeBar = requireView<SeekBar>(R.id.backgroundVolume)
        val alertVolumeBar = requireView<SeekBar>(R.id.alertVolume)

        // The cast requires the layout's top element to be a ScrollView; any other root type ends
        // onCreate with a ClassCastException.
        binding = SettingsBinding(
            root as ScrollView, alertTitle, alertVolumeType, musicTitle,
            backgroundVolumeType, notificationPermissionType, notificationPermissionTitle, appInfoCard,
            changeMusic, changeAlert, changeTheme, tickingCard, themeTitle, tickingSwitch,
            toolbar, backgroundVolumeBar, alertVolumeBar
        )
        // The already-inflated root is shown, so the views held by binding are the ones on screen.
        setContentView(root)

        // The up arrow enabled here is handled by the toolbar navigation listener further down,
        // not by onOptionsItemSelected.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Settings")
        // Initialize UI elements with saved preferences
        val backgroundIndex =
            sharedPreferences.getInt("com.prinolix.readingtimer.bg_music_selected", 1)

        // Stored indexes 1 to 14 map to names, and only index 1 gets the "(Default)" suffix. Any
        // other value, for example 0 or 15, falls to else and shows the default music name without
        // the suffix.
        val selectedBg = when (backgroundIndex) {
            1 -> getString(R.string.default_music) + " (Default)"
            2 -> getString(R.string.music_2)
            3 -> getString(R.string.music_3)
            4 -> getString(R.string.music_4)
            5 -> getString(R.string.music_5)
            6 -> getString(R.string.music_6)
            7 -> getString(R.string.music_7)
            8 -> getString(R.string.music_8)
            9 -> getString(R.string.music_9)
            10 -> getString(R.string.white_noise)
            11 -> getString(R.string.big_city_noise)
            12 -> getString(R.string.inside_the_forest)
            13 -> getString(R.string.outside_the_forest)
            14 -> getString(R.string.rainy_sound)
            else -> getString(R.string.default_music)
        }
        binding.backgroundMusicValue.setText(selectedBg)

        // Index 4 is the default here, so a fresh install shows the boom sound marked "(Default)".
        val alertIndex = sharedPreferences.getInt("com.prinolix.readingtimer.alert_sound_selected", 4)

        val selectedAlert = when (alertIndex) {
            1 -> getString(R.string.alert_1)
            2 -> getString(R.string.alert_2)
            3 -> getString(R.string.alert_3)
            4 -> getString(R.string.boom) + " (Default)"
            5 -> getString(R.string.alert_5)
            6 -> getString(R.string.alert_6)
            7 -> getString(R.string.alert_7)
            8 -> getString(R.string.alert_8)
            9 -> getString(R.string.alert_9)
            10 -> getString(R.string.ring_ring)
            else -> getString(R.string.boom)
        }
        binding.alertSoundValue.setText(selectedAlert)

        val themeIndex = sharedPreferences.getInt("com.prinolix.readingtimer.theme_selected", 3)
        // Only 1 and 2 name a specific theme; 3, the default, and every other value show the
        // system-default text with the suffix.
        val themeText = when (themeIndex) {
            1 -> getString(R.string.light_theme)
            2 -> getString(R.string.dark_theme)
            else -> getString(R.string.system_default) + " (Default)"
        }
        binding.themeValue.setText(themeText)


        // background volume
        backgroundVolume =
            sharedPreferences.getFloat("com.prinolix.readingtimer.background_volume", 0.5f)
        // Progress is the stored fraction times 100, for example 0.5f gives 50. The listener is
        // attached later, so this call neither writes the value back nor sets the resumed flag.
        binding.backgroundVolumeBar.setProgress((backgroundVolume * 100).toInt())
        updateBackgroundVolumeLabel(backgroundVolume)

        // alert volume
        alertVolume = sharedPreferences.getFloat("com.prinolix.readingtimer.alert_volume", 0.8f)
        // With nothing stored, the 0.8f default gives a progress of 80 and a label showing 80.
        binding.alertVolumeBar.setProgress((alertVolume * 100).toInt())
        updateAlertVolumeLabel(alertVolume)

        // The switch is set before its change listener exists, so restoring it does not write the
        // preference again.
        updateTickingSwitch()
        updateNotificationStatus()

        // back button
        binding.toolbar.setNavigationOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes
            // activities above it instead of stacking a new copy; finish() then closes this
            // screen.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
        // background sound click listener
        binding.changeMusic.setOnClickListener(SettingsActionListener(this, 1))

        // alert sound click listener
        binding.changeAlert.setOnClickListener(SettingsActionListener(this, 2))

        // theme click listener
        binding.changeTheme.setOnClickListener(SettingsActionListener(this, 3))

        // restore defaults click listener
        root.findViewById<View>(R.id.restoreDefaults).setOnClickListener(SettingsActionListener(this, 4))

        // ticking card click listener
        binding.tickingCard.setOnClickListener {
            // Flipping the switch fires its checked-change listener, so tapping the card and
            // tapping the switch store the value through the same path.
            binding.tickingSwitch.isChecked = !binding.tickingSwitch.isChecked
        }

        // app info click listener
        binding.appInfoCard.setOnClickListener {
            // The "package" scheme URI with this app's package name opens the system details page
            // for this app.
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)
            )
            startActivity(intent)
        }

        //  background sound ticking click listener
        binding.tickingSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Both branches store isChecked under the key that updateTickingSwitch reads with
                // a default of true.
                sharedPreferences.edit { putBoolean("com.prinolix.readingtimer.allowed_ticking", true) }

            } else {
                sharedPreferences.edit { putBoolean("com.prinolix.readingtimer.allowed_ticking", false) }
            }
        }

        // background volume click listener
        binding.backgroundVolumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for every progress step, whether it comes from the user or from code, since p2
            // is ignored. A progress of 37 becomes 0.37, which is stored at once through
            // setBackgroundVolume.
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                // Called when the progress changes
                val volume = p1 / 100f// Map to 0.0 - 1.0 range
                setBackgroundVolume(volume)
                updateBackgroundVolumeLabel(volume)
            }

            // The preview loops R.raw.alert at the backgroundVolume held when the touch begins,
            // and stops only when the touch ends or the screen pauses.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Called when the user starts touching the slider
                playBackgroundSound(R.raw.alert)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Called when the user stops touching the slider
                stopBackgroundSound()
            }
        })


        // alert volume click listener
        binding.alertVolumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Each step writes the alert volume straight to preferences, so dragging from 20 to 60
            // issues roughly one write per step in between.
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                // Called when the progress changes
                val volume = p1 / 100f // Map to 0.0 - 1.0 range
                alertVolume = volume
                sharedPreferences.edit {
                    putFloat("com.prinolix.readingtimer.alert_volume", volume)
                }
                updateAlertVolumeLabel(volume)
            }

            // The boom preview plays only while the thumb is held, because onStopTrackingTouch
            // releases the player.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Called when the user starts touching the slider
                playAlertSound(R.raw.boom)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Called when the user stops touching the slider
                stopAlertSound()
            }
        })



        //  notification permission click listener
        binding.notificationPermissionTitle.setOnClickListener {
            // POST_NOTIFICATIONS is a runtime permission only from API 33. When it is not yet
            // granted, the system prompt is requested; otherwise the user is sent to the app's
            // notification settings.
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
                ) {

                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)

                }
                else {

                    // EXTRA_APP_PACKAGE selects this app's page in the notification settings
                    // screen.
                    val intent = Intent().apply {
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    startActivity(intent)

                }
            } else {

                // Below API 33 there is no permission to request, so the only route is the system
                // notification settings for this app.
                val intent = Intent().apply {
                    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)

            }
        }



        // Register permission launcher
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    // Only a grant produces a dialog. A refusal does nothing here, and the label
                    // changes only where updateNotificationStatus runs.
                    showPermissionGranted()
                }
            }


        // The launcher is registered above, before this check, because the rationale's Allow
        // button launches it. The Activity Result API also requires registration while the
        // activity is still being created.
        val alreadyToggled =
            sharedPreferences.getBoolean(
                "com.prinolix.readingtimer.already_viewed_permission_request",
                false
            )
        // The flag is written right away and on every SDK level, so the rationale appears at most
        // once per install. Devices below API 33 are marked without seeing it.
        if (!alreadyToggled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showPermissionRationale()
            }
            sharedPreferences.edit {
                putBoolean("com.prinolix.readingtimer.already_viewed_permission_request", true)
            }
        }

    }




    // stop background music upon closing settings
    fun stopAlertSound() {
        // Releasing frees the player's native resources, and nulling the field lets later calls
        // treat "no preview" uniformly. With nothing playing, the call does nothing.
        alertPlayer?.release()
        alertPlayer = null
    }

    /**
     * Same release-and-clear pattern as stopAlertSound, for the background preview player.
     */
    fun stopBackgroundSound() {
        backgroundPlayer?.release()
        backgroundPlayer = null
    }


    /**
     * The fraction becomes a whole percentage for the formatted string, for example 0.5f gives 50.
     */
    fun updateBackgroundVolumeLabel(volume: Float) {
        val percentage = (volume * 100).toInt()
        val labelText = getString(R.string.background_music_volume, percentage)
        binding.backgroundVolumeType.text = labelText
    }

    /**
     * Same conversion as the background label, for example 0.8f gives 80, written into
     * alertVolumeType.
     */
    fun updateAlertVolumeLabel(volume: Float) {
        val percentage = (volume * 100).toInt()
        val labelText = getString(R.string.alert_sound_volume, percentage)
        binding.alertVolumeType.text = labelText
    }

    /**
     * Not cancelable, so the user must choose Allow, which launches the permission request, or
     * Deny.
     */
    fun showPermissionRationale() {
        AlertDialog.Builder(this)
            .setTitle("Permission Required")
            .setCancelable(false)
            .setMessage("To help you monitor the timer while the app runs in the background, this app requires notification permission. Please grant it to ensure the timer works seamlessly.")
            .setPositiveButton("Allow") { _, _ ->
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
            .setNegativeButton("Deny") { dialog, _ ->
                dialog.dismiss()
                // After Deny the label is refreshed, so it shows the current permission state.
                updateNotificationStatus()
            }
            .create()
            .show()
    }

    /**
     * Shown only from the launcher callback when the permission has just been granted.
     */
    fun showPermissionGranted() {
        AlertDialog.Builder(this)
            .setTitle("Permission is Granted ")
            .setMessage("Thank you for granting the notification permission! You can now monitor and manage the timer seamlessly, even when it's running in the background.")
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * Releases any previous player first, so repeated calls never leave two looping copies. It
     * shares alertPlayer with stopAlertSound and plays at alertVolume.
     */
    fun playAlertSound(sound: Int) {
        // Stop the sound this player is currently playing
        stopAlertSound()

        // MediaPlayer.create returns null when the resource cannot be prepared, so the safe calls
        // below leave alertPlayer null and skip playback.
        alertPlayer = MediaPlayer.create(this, sound)
        alertPlayer?.start()
        // Looping keeps the preview going until stopAlertSound runs, which the slider's stop-touch
        // handler and onPause call.
        alertPlayer?.isLooping = true
        alertPlayer?.setVolume(alertVolume,alertVolume)
    }

    /**
     * Shares backgroundPlayer with stopBackgroundSound and plays at backgroundVolume. The old
     * player is released before a new one is created.
     */
    fun playBackgroundSound(sound: Int) {
        // Stop the sound this player is currently playing
        stopBackgroundSound()

        // As with the alert player, a failed create leaves backgroundPlayer null and the following
        // calls do nothing.
        backgroundPlayer = MediaPlayer.create(this, sound)
        backgroundPlayer?.start()
        backgroundPlayer?.isLooping = true
        backgroundPlayer?.setVolume(backgroundVolume, backgroundVolume)
    }


    override fun onPause() {
        super.onPause()
        // Releasing both players here means no preview keeps sounding once the screen is hidden,
        // for example when the app-info or notification settings page opens.
        stopBackgroundSound()
        stopAlertSound()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Repeating the release is harmless, because a field that is already null skips release.
        stopBackgroundSound()
        stopAlertSound()
    }

    /**
     * Called for every background slider step. It updates the field used by the next preview and
     * stores the fraction.
     */
    fun setBackgroundVolume(volume: Float) {
        backgroundVolume =  volume
        sharedPreferences.edit {
            putFloat("com.prinolix.readingtimer.background_volume", volume)
        }
        // This flag is set to true on every background volume change, in a separate edit from the
        // volume itself.
        sharedPreferences.edit { putBoolean("com.prinolix.readingtimer.flag_resumed_from_settings", true) }
    }

    fun updateTickingSwitch() {
        // The default of true means the ticking switch starts on until the user turns it off.
        val isAllowed = sharedPreferences.getBoolean("com.prinolix.readingtimer.allowed_ticking", true)
        if (isAllowed) {
            binding.tickingSwitch.isChecked = true
        } else {
            binding.tickingSwitch.isChecked = false
        }
    }


    override fun onResume() {
        super.onResume()
        // onResume also runs after onCreate and on return from the system settings pages, so the
        // label picks up changes made there.
        updateNotificationStatus()
    }

    fun updateNotificationStatus() {

        // From API 33 the label reflects the runtime permission. Before that, it reflects
        // areNotificationsEnabled, the user's on/off choice for this app in system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            if (notificationPermission == PackageManager.PERMISSION_GRANTED) {
                binding.notificationPermissionType.setText(getString(R.string.on))
            } else {
                binding.notificationPermissionType.setText(getString(R.string.off))
            }
        } else {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (!notificationManager.areNotificationsEnabled()) {
                binding.notificationPermissionType.setText(getString(R.string.off))

            } else {
                binding.notificationPermissionType.setText(getString(R.string.on))

            }
        }
    }
}
