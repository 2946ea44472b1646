/*
 * History screen: loads every saved workout through DBAdapter, logs each date, and marks each day
 * that has a workout with a red dot on a single-selection calendar that opens on today. Leaving
 * with back shows the interstitial first.
 */
package com.meldetra.sevenmin

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import java.text.SimpleDateFormat

class MyExerciseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_exercise)
        MainActivity.setUpAction(this, "History", R.drawable.history)
        AdManager.setUpBanner(this)
        AdManager.setUpInterstitialAd(this)
        findViewById<MaterialCalendarView>(R.id.calendar).setSelectedDate(CalendarDay.today())
        findViewById<MaterialCalendarView>(R.id.calendar).selectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE
        // The list is read once here, so workouts saved while this screen is open appear only
        // after it is created again.
        var workouts = DBAdapter(this).getWorkouts()

        // print dates to  console
        var s = SimpleDateFormat("dd/MM/yyyy");
        // workouts.size - 1 is -1 when there are no workouts, so an empty history logs nothing.
        for (i in 0..workouts.size - 1) {
            Log.e("called", s.format(workouts.get(i).calendar.timeInMillis))
        }
        findViewById<MaterialCalendarView>(R.id.calendar).addDecorator(object : DayViewDecorator {
            override fun shouldDecorate(day: CalendarDay?): Boolean {
                // contains relies on CalendarDay equality, so a day gets a dot if any workout
                // falls on it, whatever its time of day.
                return workouts.contains(day)
            }

            override fun decorate(view: DayViewFacade?) {
                view?.addSpan(DotSpan(5f, Color.RED))
            }
        })
    }

    override fun onBackPressed() {
        // Depends on setUpInterstitialAd having run in onCreate, since ad is lateinit.
        AdManager.ad.show()
        super.onBackPressed()
    }
}
