/*
 * Runs a reading/resting countdown with a loop count, background music and alert sounds, and keeps
 * its state in shared preferences. onCreate applies the saved theme, restores the timer state,
 * registers three broadcast receivers and attaches a click listener to each button.
 * startReadingTimer and startRestingTimer launch a MainTimer and keep it for cancelling. onPause
 * saves state, cancels the timers and starts MyService, while onResume stops that service,
 * restores state, restarts the countdown from the saved remaining time and reconciles the music
 * player. The fields timerState, isReading, isResting, timeRemaining, totalDuration and
 * loopsRemaining are written by saveState and read back by restoreTimerState.
 */
package com.prinolix.readingtimer

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PersistableBundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import app.locale.LocaleTask
import app.settings.AudioFocusListener
import app.settings.MainTimer
import app.settings.TimerBroadcastReceiver
import app.settings.TimerClickListener
import app.settings.TimerState

import com.prinolix.readingtimer.databinding.ActivityMainBinding
import compat.ActivityDelegate

class MainActivity : AppCompatActivity() {
    @JvmField
    var readDurationMs=0.toLong()
    @JvmField
    var loopsRemaining=0
    @JvmField
    var tickSoundPlayed = false
    @JvmField
    var isReading=false
    @JvmField
    var isResting=false
    @JvmField
    var allowedBgMusic=false
    @JvmField
    var tickPlayer: MediaPlayer?= null
    var bgMusicPlayer: MediaPlayer?= null
    @JvmField
    var readingTimer: CountDownTimer?= null
    @JvmField
    var restingTimer: CountDownTimer?= null
    @JvmField
    var timeRemaining:Long=60000
    var stopBgReceiver: TimerBroadcastReceiver?=null
    var startBgReceiver: TimerBroadcastReceiver?=null
    var resetReceiver: TimerBroadcastReceiver?=null

    @JvmField
    var timerState=TimerState.Stopped
    @JvmField
    var readSettingsShown = false
    @JvmField
    var restSettingsShown= false
    @JvmField
    var loopSettingsShown = false
    lateinit var binding:ActivityMainBinding
    @JvmField
    var totalDuration=60000.toLong()
    /**
     * The same listener object is passed to every audio focus request and every abandon call
     * below.
     */
    val audioFocusListener = AudioFocusListener(this)
    val localeDelegate = ActivityDelegate(this)


    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Start-up tasks: the profile install on a background thread, then the app locale sync.
        LocaleTask(this, 0).run()
        LocaleTask(this, 2).run()
        // Theme codes: 1 forces dark, 2 forces light, and any other value, including the default
        // 3, follows the system.
        val theme= getSharedPrefs(this).getInt("com.prinolix.readingtimer.theme_selected",3)
        when(theme){
            1 ->{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            2 ->{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            else ->{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
        restoreTimerState()

        setSupportActionBar(binding.toolbar)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title= "Reading Timer"

        // Defaults to true when the key was never written; it only chooses the icon here, and the
        // music methods read it again.
        allowedBgMusic= getSharedPrefs(this).getBoolean("com.prinolix.readingtimer.allowed_bg_music", true)

        if (allowedBgMusic){
            binding.bgSoundBtn.setBackgroundResource(R.drawable.baseline_music_note_24)
        }else{
            binding.bgSoundBtn.setBackgroundResource(R.drawable.baseline_music_off_24)
        }
        val editor = getSharedPrefs(this).edit()
        // Cleared at creation so that onResume only sees the flag if something sets it after this
        // point.
        editor.putBoolean("com.prinolix.readingtimer.flag_resumed_from_settings", false)
        editor.apply()
        // Broadcast receivers
        stopBgReceiver= TimerBroadcastReceiver(0, this)
        startBgReceiver= TimerBroadcastReceiver(1, this)
        resetReceiver= TimerBroadcastReceiver(2, this)

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; each receiver gets its own
        // int code and this activity.
        val stopFilter = IntentFilter("STOP_BG_SOUND")
        registerReceiver(stopBgReceiver, stopFilter, Context.RECEIVER_NOT_EXPORTED)

        val startFilter = IntentFilter("START_BG_SOUND")
        registerReceiver(startBgReceiver, startFilter, Context.RECEIVER_NOT_EXPORTED)

        val resetFilter= IntentFilter("RESET_TIMER")
        registerReceiver(resetReceiver, resetFilter, Context.RECEIVER_NOT_EXPORTED)
        // Button click listeners
        binding.startBtn.setOnClickListener(TimerClickListener(this,0))
        // Like the start button above, each button gets its own listener instance, told apart by
        // an int code from 0 to 5.
        binding.resetBtn.setOnClickListener(TimerClickListener(this,1))
        binding.bgSoundBtn.setOnClickListener(TimerClickListener(this,2))
        binding.toggleLoopBtn.setOnClickListener(TimerClickListener(this,3))
        binding.toggleBgSoundBtn.setOnClickListener(TimerClickListener(this,4))
        binding.soundsBtn.setOnClickListener(TimerClickListener(this,5))

    }
    /**
     * Called from onCreate, onResume and onRestoreInstanceState. The stored int is used as a
     * position in TimerState.entries, so it must follow the enum's declaration order. A Stopped
     * state falls through to resetTimer, which reloads durations from the settings instead of the
     * saved values.
     */
    fun restoreTimerState() {
        val stopState= getSharedPrefs(this).getInt("com.prinolix.readingtimer.timer_state",0)
        timerState= TimerState.entries[stopState]
        updateStartButton()
        if (timerState!= TimerState.Stopped) {
            isReading= getSharedPrefs(this).getBoolean("com.prinolix.readingtimer.is_reading",false)
            isResting= getSharedPrefs(this).getBoolean("com.prinolix.readingtimer.is_resting",false)
            timeRemaining= getSharedPrefs(this).getLong("com.prinolix.readingtimer.time_remaining",0)
            totalDuration= getSharedPrefs(this).getLong("com.prinolix.readingtimer.last_saved_totalduraton",0)
            loopsRemaining= getSharedPrefs(this).getInt("com.prinolix.readingtimer.loop_value_remaining",0)
            updateLoopText()
            updateTimeLabels()
            updateVisibility()
            timeRemaining=timeRemaining
            updateCountdownText()
            updateProgress(timeRemaining)

            // Because onCreate and onResume both call this method, any running timer is cancelled
            // before a new one starts, so two countdowns never run at once. If neither phase flag
            // is set, no timer is started.
            if (timerState == TimerState.Running) {
                updateProgress(timeRemaining)
                readingTimer?.cancel()
                restingTimer?.cancel()
                if (isReading) {
                    isReading = true
                    startReadingTimer(timeRemaining)
                } else if (isResting) {
                    isResting = true
                    startRestingTimer(timeRemaining)
                }
            }
            // A paused timer gets no countdown, only the phase colour (green for reading, red for
            // resting) and the paused label.
            if (timerState == TimerState.Paused) {
                isReading= getSharedPrefs(this).getBoolean("com.prinolix.readingtimer.is_reading",false)
                isResting= getSharedPrefs(this).getBoolean("com.prinolix.readingtimer.is_resting",false)
                if (isReading) {
                    binding.statusIndicator.setBackgroundResource(R.drawable.green_circle)
                } else {
                    binding.statusIndicator.setBackgroundResource(R.drawable.red_circle)
                }
                binding.statusTextView.text = getString(R.string.paused)
            }

        } else {resetTimer()}
        }

    /**
     * Stopped and Paused both show play; only Running shows pause.
     */
    fun updateStartButton(){
        if (timerState==TimerState.Stopped||timerState==TimerState.Paused){
            binding.startBtn.setBackgroundResource(R.drawable.baseline_play_arrow_24)
        }else if (timerState==TimerState.Running){
            binding.startBtn.setBackgroundResource(R.drawable.baseline_pause_24)
        }
    }

    /**
     * Example: 125000 ms gives 2 minutes and 5000 / 1000 = 5 seconds, shown as "02:05".
     */
    fun updateCountdownText() {
        val minutes=(timeRemaining/ 60000)
        val seconds=(timeRemaining%60000)/1000
        binding.countdownText.text= String.format("%02d:%02d",minutes,seconds)
    }

    /**
     * Shows the configured phase lengths, not the live countdown; the defaults are 25:00 reading
     * and 05:00 resting.
     */
    fun updateTimeLabels(){
        val mtr= getSharedPrefs(this).getInt("com.prinolix.readingtimer.minutes_to_read",25)
        val str= getSharedPrefs(this).getInt("com.prinolix.readingtimer.seconds_to_read",0)
        binding.txtMinRead.text= String.format("%02d:%02d",mtr,str)
        val mtt= getSharedPrefs(this).getInt("com.prinolix.readingtimer.minutes_to_rest",5)
        val stt= getSharedPrefs(this).getInt("com.prinolix.readingtimer.seconds_to_rest",0)
        binding.txtMinRest.text= String.format("%02d:%02d",mtt,stt)
    }
    /**
     * Formats the remaining loops together with the configured total, which defaults to 4.
     */
    fun updateLoopText(){
        val ttr = getString(R.string.loops_remaining, loopsRemaining,
            getSharedPrefs(this).getInt("com.prinolix.readingtimer.loop_value",4))
        binding.txtLoops.text= ttr
    }
    /**
     * Percentage of the phase still left. Example: 30000 of 60000 ms gives 50. Results are clamped
     * to 0..100, so a remaining time larger than totalDuration shows a full bar.
     */
    fun updateProgress(millisRemaining: Long) {
        var x=((millisRemaining.toFloat() /totalDuration)*100)
        if (x<0){x=0F}
        else if (x>100){x=100F}
        binding.progressBar.progress= x.toInt()
    }

    fun startReadingTimer(readTime: Long) {
        // Marks the reading phase and Running before the timer starts, so a saveState call in
        // between already records the right phase.
        isReading = true
        timerState= TimerState.Running
        binding.statusIndicator.setBackgroundResource(R.drawable.green_circle)
        binding.statusTextView.text = getString(R.string.reading)

        timeRemaining= readTime
        // Mode 0 for reading; the returned timer is kept so onPause, onDestroy and resetTimer can
        // cancel it.
        readingTimer = MainTimer(this, readTime, 0).start()
    }

    fun startRestingTimer(restTime:Long) {
        isResting = true
        timerState= TimerState.Running
        binding.statusIndicator.setBackgroundResource(R.drawable.red_circle)
        binding.statusTextView.text = getString(R.string.resting)
        timeRemaining = restTime
        // Mode 1 for resting; mirrors startReadingTimer with the red indicator.
        restingTimer = MainTimer(this, restTime, 1).start()
    }
    /**
     * Writes every value restoreTimerState reads back; the loop count and the phase length use
     * their own keys here.
     */
    fun saveState(){
        savePrefInt(timerState, this)
        savePrefBoolean(isReading, this)
        saveIsResting(isResting, this)
        savePrefLong(timeRemaining, this)
        val loopsEditor = getSharedPrefs(this).edit()
        loopsEditor.putInt("com.prinolix.readingtimer.loop_value_remaining", loopsRemaining)
        loopsEditor.apply()
        val durationEditor = getSharedPrefs(this).edit()
        durationEditor.putLong("com.prinolix.readingtimer.last_saved_totalduraton", totalDuration)
        durationEditor.apply()

    }
    fun showStopTimerToast() {
        val messages = listOf(
            "You have to stop the timer to change this value.",
            "Please stop the timer first!",
            "Action blocked until the timer is stopped."
        )
        // One of three messages is picked at random on each call.
        val randomMessage = messages.random()
        Toast.makeText(this,randomMessage,Toast.LENGTH_SHORT).show()
    }

    /**
     * Only pauses the player, without releasing it, so resumeBgMusic can continue the same track;
     * focus is given up even when nothing was playing.
     */
    fun pauseBgMusic(){
        if (bgMusicPlayer?.isPlaying==true) {
            bgMusicPlayer?.pause()
        }
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.abandonAudioFocus(audioFocusListener)
    }
    fun startBgMusic() {
        // Re-read on each call so that a toggle changed elsewhere takes effect at the next start.
        allowedBgMusic = getSharedPrefs(this).getBoolean("com.prinolix.readingtimer.allowed_bg_music", true)
        if (allowedBgMusic) {
            // Any old player is released first, so a fresh player for the currently selected track
            // replaces it.
            releaseBgMusic()
            val vol= getSharedPrefs(this).getFloat("com.prinolix.readingtimer.background_volume", 0.5F)
            createBgMusicPlayer()
            // Request audio focus
            val audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build()
            val result = audioManager.requestAudioFocus(audioFocusRequest)
            // Playback only starts if focus is granted; a null player, for example when track 14
            // is selected, makes these calls do nothing.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                bgMusicPlayer?.setVolume(vol, vol)
                bgMusicPlayer?.start()
                bgMusicPlayer?.isLooping = true
            }
        }
    }

    /**
     * Handles three cases: an existing but stopped player restarts if music is allowed; a playing
     * player is rebuilt only when the resumed-from-settings flag is set; a missing player is
     * created, and it only plays when this activity is on top of the task.
     */
    fun resumeBgMusic(){
        allowedBgMusic = getSharedPrefs(this).getBoolean("com.prinolix.readingtimer.allowed_bg_music", true)
        if (bgMusicPlayer!=null){
            if (bgMusicPlayer?.isPlaying == false) {
                if (allowedBgMusic) {
                    bgMusicPlayer?.start()
                    bgMusicPlayer?.isLooping = true
                    // Request audio focus
                    val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setOnAudioFocusChangeListener(audioFocusListener)
                        .build()
                    val audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audioManager.requestAudioFocus(audioFocusRequest)
                }
            }
            else if (bgMusicPlayer?.isPlaying == true){
                val flagResumeState = getSharedPrefs(this).getBoolean( "com.prinolix.readingtimer.flag_resumed_from_settings", false)
                if (flagResumeState){
                    startBgMusic()
                }
                else {
                    return
                }
            }

        }
        else {
            createBgMusicPlayer()
            val vol= getSharedPrefs(this).getFloat("com.prinolix.readingtimer.background_volume", 0.5F)
            bgMusicPlayer?.setVolume(vol, vol)
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Takes the single top task; starting music is skipped when another activity is in
            // front.
            val topActivityName = manager.getRunningTasks(1)[0].topActivity
            if (topActivityName?.className==MainActivity::class.java.name){
                if (allowedBgMusic){
                    bgMusicPlayer?.start()
                    bgMusicPlayer?.isLooping = true
                    val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setOnAudioFocusChangeListener(audioFocusListener)
                        .build()
                    val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
                    audioManager.requestAudioFocus(audioFocusRequest)
                }
            }
        }
    }

    /**
     * Nulling the field makes later calls treat the player as missing, so resumeBgMusic creates a
     * new one.
     */
    fun releaseBgMusic(){
        bgMusicPlayer?.release()
        bgMusicPlayer=null
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.abandonAudioFocus(audioFocusListener)
    }
    companion object{
        @JvmStatic
        fun playTickSound(mainActivity: MainActivity){
            // When ticking is turned off, the method returns after the old player was released, so
            // no tick player remains.
            val allowTick=getSharedPrefs(mainActivity).getBoolean("com.prinolix.readingtimer.allowed_ticking",true)
            // The previous player, such as the last phase-end alert, is released before it is dropped.
            mainActivity.tickPlayer?.release()
            mainActivity.tickPlayer=null
            if(allowTick){mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.beep)}
            else{return}
            val vol= getSharedPrefs(mainActivity).getFloat("com.prinolix.readingtimer.alert_volume", 0.8F)
            mainActivity.tickPlayer?.setVolume(vol, vol)
            mainActivity.tickPlayer?.start()
        }
        @JvmStatic
        fun playAlertSound(mainActivity: MainActivity){
            // Alert codes 1 to 9 each pick a sound; 10 returns with no player and no sound; any
            // other code, including the default 4, plays the bell.
            val vol= getSharedPrefs(mainActivity).getFloat("com.prinolix.readingtimer.alert_volume", 0.8F)
            val asi= getSharedPrefs(mainActivity).getInt("com.prinolix.readingtimer.alert_sound_selected",4)
            mainActivity.tickPlayer=null
            when(asi){
                1 ->{
                    mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.ding)
                }
                2 ->{
                    mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.double_beep)
                }
                3 ->{
                    mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.flute_note)
                }
                4 ->{
                    mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.bell)
                }
                5 ->{
                    mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.flute)
                }
                6 ->{
                    mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.piano)
                }
                7 ->{
                    mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.rain_alert)
                }
                8 ->{
                    mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.lofi)
                }
                9 ->{
                    mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.waves_alert)
                }
                10 -> {return}
                else ->{
                    mainActivity.tickPlayer=MediaPlayer.create(mainActivity,R.raw.bell)
                }
            }
            mainActivity.tickPlayer?.setVolume(vol, vol)
            mainActivity.tickPlayer?.start()
        }
        const val defaultFlag= 0
    }
    /**
     * Returns to the stopped state with the values from the settings: the reading length becomes
     * totalDuration and timeRemaining, and the loops come from loop_value. The timers are
     * cancelled and the music is released. Only state, phase flags and remaining time are
     * persisted here; restoreTimerState reads the loop count and total only for a non-Stopped
     * state, so they need no write.
     */
    fun resetTimer() {
        tickPlayer?.release()
        readDurationMs = getReadDuration()
        getRestDuration()
        loopsRemaining = getSharedPrefs(this).getInt("com.prinolix.readingtimer.loop_value", 4)
        totalDuration=readDurationMs
        timeRemaining= totalDuration
        readingTimer?.cancel()
        restingTimer?.cancel()
        isResting = false
        isReading = false
        timerState= TimerState.Stopped
        updateTimeLabels()
        timeRemaining=totalDuration
        updateCountdownText()
        updateProgress(timeRemaining)
        updateStartButton()
        updateVisibility()
        // Shows the bare loop count here rather than the loops_remaining string that
        // updateLoopText uses.
        binding.txtLoops.text = loopsRemaining.toString()
        savePrefInt(timerState, this)
        savePrefBoolean(isReading, this)
        saveIsResting(isResting, this)
        savePrefLong(timeRemaining, this)
        releaseBgMusic()
    }
    fun updateVisibility() {
        if (timerState==TimerState.Stopped) {
            binding.statusIndicator.visibility = View.GONE
            binding.statusTextView.visibility = View.GONE
        } else {
            binding.statusIndicator.visibility = View.VISIBLE
            binding.statusTextView.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // The dialog cannot be dismissed by tapping outside, so one of the two buttons has to be
        // chosen.
        MaterialAlertDialogBuilder(this)
            .setMessage("Are you sure you want to exit?")
            .setCancelable(false)
            .setPositiveButton("Yes") { _, _ -> exitAfterDialog() }
            .setNegativeButton("No", null)
            .show()
    }
    fun exitAfterDialog(){
        // Resetting first stores a Stopped state, so the next launch starts fresh rather than
        // resuming a countdown.
        resetTimer()
        finish()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Stops MyService if it is running, since onPause started it when the timer was active.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (MyService::class.java.name == service.service.className) {
                stopService(Intent(this, MyService::class.java))
                break
            }
        }
        restoreTimerState()
        val flagResumeState= getSharedPrefs(this).getBoolean( "com.prinolix.readingtimer.flag_resumed_from_settings", false)
        // The flag is consumed once. While running, music restarts with a freshly built player.
        // Otherwise a new player is prepared with the current volume but left silent.
        if (flagResumeState){
            val editor = getSharedPrefs(this).edit()
            editor.putBoolean("com.prinolix.readingtimer.flag_resumed_from_settings", false)
            editor.apply()
            if (timerState== TimerState.Running){
                startBgMusic()
            }else{
                releaseBgMusic()
                createBgMusicPlayer()
                val vol= getSharedPrefs(this).getFloat("com.prinolix.readingtimer.background_volume", 0.5F)
                bgMusicPlayer?.setVolume(vol, vol)
            }
        } else {
            if (timerState==TimerState.Running){
                resumeBgMusic()
            }
        }
    }
    override fun onPause(){
        super.onPause()
        // Runs only while a countdown is active: saves state, stops the in-activity timers and
        // starts MyService; onResume restarts the timers from the saved values.
        if (timerState==TimerState.Paused||timerState==TimerState.Running) {
            saveState()
            readingTimer?.cancel()
            restingTimer?.cancel()
            tickPlayer?.release()
            startService(Intent(this, MyService::class.java))
        }
    }
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // State goes to shared preferences, not the Bundle, so it outlives the process as well.
        saveState()
    }
    override fun onRestoreInstanceState(savedInstanceState: Bundle?,persistentState: PersistableBundle?){
        super.onRestoreInstanceState(savedInstanceState,persistentState)
        // Rebuilds the state from shared preferences and ignores both bundles.
        restoreTimerState()
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.main_menu,menu)
        // Night mode is read from the current configuration's uiMode bits, so the titles match the
        // theme that is in effect.
        val isNightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val colorResId = if (isNightMode) R.color.white else R.color.black_300
        if (menu != null) {
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                val spannableTitle = SpannableString(menuItem.title)
                // The span covers the whole title, so every menu title is drawn white in night
                // mode and black_300 otherwise.
                spannableTitle.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, colorResId)), 0, spannableTitle.length, 0)
                menuItem.title = spannableTitle
            }
        }
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.rateUs -> {
                try {
                    // Opening the page can fail when no app handles the link; the catch shows a
                    // toast instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://apkpure.com/reviews/com.prinolix.readingtimer")))
                } catch (e: Exception) {
                    Toast.makeText(this, "Unable to open app page. Please try again later.", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.btnSettings -> {
                // Music is paused, not released, before the settings screen opens.
                pauseBgMusic()
                startActivity(Intent(this, MySettings::class.java))
            }
            R.id.shareApp -> {
                val emailClickIntent = Intent(Intent.ACTION_SEND)
                emailClickIntent.type = "text/plain"
                emailClickIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app!")
                val emailBody = "I'm excited to share some great news with you! Say goodbye to studying the hard way and start studying smart with this amazing app. Click here to download and get started: https://apkpure.com/p/com.prinolix.readingtimer"
                emailClickIntent.putExtra(Intent.EXTRA_TEXT, emailBody)
                try {
                    // The chooser lets the user pick any app that accepts plain text.
                    startActivity(Intent.createChooser(emailClickIntent, "Share this app via"))
                } catch (e: Exception) {
                    Toast.makeText(this, "Oops an error occurred!. Please try again later.", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.setTimer1,R.id.setTimer2 -> {openNextScreen()}
            else -> {return true}
        }
        return super.onOptionsItemSelected(item)
    }
    fun openNextScreen(){
        // Only a stopped timer may leave for the next screen; running and paused states each show
        // their own message.
        if (timerState == TimerState.Stopped) {
            startActivity(Intent(this, MainActivity2::class.java))
        } else if (timerState == TimerState.Running) {
            Toast.makeText(this, "STOP TIMER TO PROCEED!", Toast.LENGTH_SHORT).show()
        }else {
            val message ="A paused timer is still considered running and must be fully stopped to proceed."
            Toast.makeText(this,message, Toast.LENGTH_LONG).show()
        }
        return
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stops MyService only when the incoming intent carries the stopService extra.
        if (intent.hasExtra("stopService")) {
            stopService(Intent(this, MyService::class.java))
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        readingTimer?.cancel()
        restingTimer?.cancel()
        tickPlayer?.release()
        // Unregisters each of the three receivers registered in onCreate.
        stopBgReceiver?.let { unregisterReceiver(it) }
        startBgReceiver?.let { unregisterReceiver(it) }
        resetReceiver?.let { unregisterReceiver(it) }
        releaseBgMusic()
    }
    fun getReadDuration(): Long {
        val minutesToRead=getSharedPrefs(this).getInt("com.prinolix.readingtimer.minutes_to_read", 25).toLong()
        val secondsToRead=getSharedPrefs(this).getInt("com.prinolix.readingtimer.seconds_to_read", 0).toLong()
        // Example: the defaults of 25 min and 0 s give 25 * 60 * 1000 = 1,500,000 ms.
        return (minutesToRead*60*1000) + (secondsToRead*1000)
    }
    fun getRestDuration():Long{
        val minutesToRest=getSharedPrefs(this).getInt("com.prinolix.readingtimer.minutes_to_rest",5).toLong()
        val secondsToRest=getSharedPrefs(this).getInt("com.prinolix.readingtimer.seconds_to_rest",0).toLong()
        // Example: the defaults of 5 min and 0 s give 300,000 ms.
        return (minutesToRest*60*1000)+ (secondsToRest*1000)
    }
    // Method to create bgMusicPlayer based on selected value
     fun createBgMusicPlayer(){
         // Track 14 means no music and leaves the player null; an unknown code falls back to track
         // 1. MediaPlayer.create also returns null if creation fails, so callers use safe calls.
         val bgs= getSharedPrefs(this).getInt("com.prinolix.readingtimer.bg_music_selected", 1)
         bgMusicPlayer =
             when (bgs) {
                 1 -> MediaPlayer.create(this, R.raw.acoustic2)
                 2 -> MediaPlayer.create(this, R.raw.ambient)
                 3 -> MediaPlayer.create(this, R.raw.chill3)
                 4 -> MediaPlayer.create(this, R.raw.classical4)
                 5 -> MediaPlayer.create(this, R.raw.cozy_empty_streets)
                 6 -> MediaPlayer.create(this, R.raw.cozy)
                 7 -> MediaPlayer.create(this, R.raw.jazzy_funk)
                 8 -> MediaPlayer.create(this, R.raw.lofi_omni)
                 9 -> MediaPlayer.create(this, R.raw.peaceful_divide)
                 10 ->MediaPlayer.create(this, R.raw.rain)
                 11 ->MediaPlayer.create(this, R.raw.relaxation)
                 12 ->MediaPlayer.create(this, R.raw.slow_drift)
                 13 ->MediaPlayer.create(this, R.raw.waves)
                 14 -> null
                 else -> MediaPlayer.create(this, R.raw.acoustic2)
             }

    }

}
