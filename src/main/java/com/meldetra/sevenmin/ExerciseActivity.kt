/*
 * Runs a timed workout over exe_names in order, with a rest before every exercise after the first,
 * counting down once a second on a main-thread Handler. onCreate shows the first exercise and
 * schedules tick. show() loads the phase's length from the "settings" preferences into left and
 * redraws. tick counts left down and switches phase through pos and rest. After the last exercise
 * it records the workout with DBAdapter and opens MyExerciseActivity through AdManager. onDestroy
 * removes the pending tick so no phase runs after the screen is gone.
 */
package com.meldetra.sevenmin

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

class ExerciseActivity : AppCompatActivity() {

    var handler = Handler()
    lateinit var names: Array<String>
    /**
     * pos is the exercise shown or, while rest is true, the one the rest leads to; left is the
     * seconds still to count and next is the uptime in milliseconds of the coming tick.
     */
    var pos = 0
    var rest = false
    var left = 0
    var next = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        MainActivity.setUpAction(this, "Workout", -1)
        names = resources.getStringArray(R.array.exe_names)
        show()
        // uptimeMillis is the clock postAtTime schedules against.
        next = SystemClock.uptimeMillis() + 1000
        handler.postAtTime(tick, next)
    }

    /** Shows the exercise at pos, or when rest is set, the rest before it. */
    fun show() {
        var prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
        left = if (rest) prefs.getInt("rest_time", 10) else prefs.getInt("exe_time", 30)
        findViewById<TextView>(R.id.exe_name).text = if (rest) "Rest, next: " + names[pos] else names[pos]
        findViewById<ImageView>(R.id.exe_img).setImageBitmap(assets.open(resources.getStringArray(R.array.images)[pos]).use { BitmapFactory.decodeStream(it) })
        findViewById<TextView>(R.id.exe_time).text = left.toString()
    }

    var tick = object : Runnable {
        override fun run() {
            // With 30 seconds, "30" shows first and the 30th tick brings left to 0, so a phase
            // lasts exactly its setting.
            left--
            if (left > 0) {
                findViewById<TextView>(R.id.exe_time).text = left.toString()
            } else if (rest || pos < names.size - 1) {
                if (!rest) pos++
                rest = !rest
                show()
            } else {
                DBAdapter(this@ExerciseActivity).addWorkout(System.currentTimeMillis())
                AdManager.showIntentAds(Intent(this@ExerciseActivity, MyExerciseActivity::class.java), this@ExerciseActivity)
                finish()
                // Returning skips the rescheduling below, so ticking stops once the workout is
                // recorded.
                return
            }
            // Each second is timed from the start, so time spent drawing does not add up.
            next += 1000
            handler.postAtTime(this, next)
        }
    }

    override fun onBackPressed() {
        AdManager.onBackPress()
        super.onBackPressed()
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        super.onDestroy()
    }
}
