/*
 * Robolectric tests that drive the app from its launcher MainActivity, with the ad stubs in place
 * of the SDK. Robolectric only records started intents, so helpers click a view and then build the
 * next activity from the intent MainActivity or another screen started. pass() moves the main
 * looper clock forward, which runs ExerciseActivity's ticks and the stub interstitial's posted
 * close. AdManager's adCount and ad are shared across all activities, so tests that count back
 * presses reset adCount first.
 */
package com.meldetra.sevenmin

import android.app.Activity
import android.content.DialogInterface.*
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.view.*
import android.widget.*
import com.google.android.gms.ads.AdView
import com.prolificinteractive.materialcalendarview.*
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * JUnit builds a new instance per test, so every test starts with its own freshly launched
     * MainActivity.
     */
    var app = getApplication()
    var main = launch()
    var names = app.resources.getStringArray(R.array.exe_names)
    /**
     * The store page of the app's own package, expected from rate, share and the quit dialog.
     */
    var store = "https://play.google.com/store/apps/details?id=com.meldetra.sevenmin"

    fun launch() = buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    /**
     * Without this resolver no activity handles the store link, and rate starts nothing.
     */
    fun canOpenStore() = shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(store)), ResolveInfo())
    /**
     * nextStartedActivity removes the intent it returns, and gives null when nothing was started.
     */
    fun started(from: Activity) = shadowOf(from).nextStartedActivity
    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    fun pass(seconds: Long) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)

    /**
     * The main screen's list, bmi and settings entries are found by these view tags.
     */
    fun detail(tag: String): DetailActivity {
        main.window.decorView.findViewWithTag<View>(tag).performClick()
        return buildActivity(DetailActivity::class.java, started(main)).setup().get()
    }

    /**
     * Returns the controller rather than the activity, so a test can destroy it.
     */
    fun workout() = buildActivity(ExerciseActivity::class.java, main.run { startExercise(window.decorView); started(this) }).setup()

    /**
     * On a rejected entry the result keeps its old text, which is "" on a fresh form.
     */
    fun DetailActivity.submit(value1: String, value2: String): String {
        findViewById<EditText>(R.id.value1).setText(value1)
        findViewById<EditText>(R.id.value2).setText(value2)
        findViewById<Button>(R.id.form_btn).performClick()
        return text(this, R.id.result)
    }

    /** The days of a calendar that carry a dot. */
    fun marked(view: View): Set<CalendarDay> = when {
        // Day cells are CheckedTextViews whose text carries a DotSpan over its first character;
        // their date is read through getDate by reflection.
        view is ViewGroup -> (0 until view.childCount).flatMap { marked(view.getChildAt(it)) }.toSet()
        view is CheckedTextView && (view.text as? Spanned)?.getSpans(0, 1, DotSpan::class.java)?.isNotEmpty() == true ->
            setOf(view.javaClass.getMethod("getDate").apply { isAccessible = true }.invoke(view) as CalendarDay)
        else -> emptySet()
    }

    /**
     * The interstitial counts as loaded at launch because the stub's loadAd succeeds at once.
     */
    @Test
    fun launcherOpensMainScreenWithBannerAndInterstitial() {
        assertEquals(MainActivity::class.java.name, main.intent.component!!.className)
        assertNotNull(main.findViewById<AdView>(R.id.adView).request)
        assertTrue(AdManager.ad.isLoaded)
    }

    @Test
    fun shareOptionsOpenTheirLinks() {
        fun open(id: Int): Intent? {
            main.findViewById<View>(id).performClick()
            return started(main)
        }
        assertNull(open(R.id.rate))
        canOpenStore()
        assertEquals(store, open(R.id.rate)!!.dataString)
        assertEquals(main.getString(R.string.privacy_policy), open(R.id.privacy)!!.dataString)
        assertEquals("https://play.google.com/store/apps/developer?id=" + main.getString(R.string.MORE_APP_LINK), open(R.id.more)!!.dataString)
        assertEquals(store, open(R.id.share)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun quitDialogClosesTheAppAndRateUsRatesFirst() {
        canOpenStore()
        for (button in listOf(BUTTON_NEGATIVE, BUTTON_POSITIVE)) {
            // A fresh MainActivity each round, since the previous one finishes.
            var main = launch()
            main.onBackPressed()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(main.isFinishing)
            assertEquals(if (button == BUTTON_POSITIVE) store else null, started(main)?.dataString)
        }
    }

    @Test
    fun exerciseListShowsEachExerciseAndOpensItsDetails() {
        var list = detail("list")
        var recycler = list.findViewById<RecyclerView>(R.id.list)
        // findViewHolderForAdapterPosition gives null for rows not laid out, so positions 0 and 3
        // must be on screen.
        for (pos in listOf(0, 3)) {
            var item = recycler.findViewHolderForAdapterPosition(pos)!!.itemView
            assertEquals(names[pos], item.findViewById<TextView>(R.id.list_txt).text)
            assertNotNull(item.findViewById<ImageView>(R.id.list_img).drawable)
            item.performClick()
            var details = buildActivity(DetailActivity::class.java, started(list)).setup().get()
            assertEquals(names[pos], text(details, R.id.exe_name))
            assertNotNull(details.findViewById<ImageView>(R.id.exe_img).drawable)
        }
    }

    @Test
    fun bmiShowsValueAndCategoryAtItsBoundsAndRefusesAnEmptyField() {
        var bmi = detail("bmi")
        assertEquals("", bmi.submit("70", ""))
        assertEquals("Please enter both values", ShadowToast.getTextOfLatestToast())
        // At 200 cm the divisor is 4, so each weight maps to a quarter: 73.6 to 18.4 and 74 to
        // 18.5 straddle the first bound, 99.6 and 100 the second, 119.6 and 120 the third.
        for ((kg, shown) in listOf("73.6" to "18.4, underweight", "74" to "18.5, normal", "99.6" to "24.9, normal",
                "100" to "25.0, overweight", "119.6" to "29.9, overweight", "120" to "30.0, obese"))
            assertEquals("BMI $shown", bmi.submit(kg, "200"))
    }

    @Test
    fun backShowsTheInterstitialOnTheSixthThenEveryFifthTime() {
        var detail = detail("bmi")
        AdManager.adCount = 0
        // isLoaded being false right after a press means show() ran; idling then delivers the
        // stub's close before the next press. Resetting adCount makes the ad appear on presses 6,
        // 11 and 16.
        var shown = (1..16).filter {
            detail.onBackPressed()
            var closed = !AdManager.ad.isLoaded
            ShadowLooper.idleMainLooper()
            closed
        }
        assertEquals(listOf(6, 11, 16), shown)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun workoutGoesThroughEveryExerciseWithRestsThenRecordsAndOpensHistory() {
        var workout = workout().get()
        // At the default 30 and 10 seconds, pass(30) ends each exercise and pass(10) its rest; the
        // last exercise has no rest after it.
        for (i in names.indices) {
            assertEquals(names[i], text(workout, R.id.exe_name))
            assertEquals("30", text(workout, R.id.exe_time))
            assertNotNull(workout.findViewById<ImageView>(R.id.exe_img).drawable)
            pass(30)
            if (i < names.size - 1) {
                assertEquals("Rest, next: " + names[i + 1], text(workout, R.id.exe_name))
                pass(10)
            }
        }
        assertTrue(workout.isFinishing)
        assertEquals(listOf(CalendarDay.today()), DBAdapter(app).getWorkouts())
        // The intent AdManager started on finishing opens the history screen.
        var history = buildActivity(MyExerciseActivity::class.java, started(workout)).setup().get()
        assertEquals(setOf(CalendarDay.today()), marked(history.findViewById(R.id.calendar)))
    }

    @Test
    fun settingsKeepTheTimesThatTheWorkoutUses() {
        var settings = detail("settings")
        assertEquals("", settings.submit("", "2"))
        assertEquals("Please enter both values", ShadowToast.getTextOfLatestToast())
        // A newly opened settings screen still shows the default 30, so the rejected entry saved
        // nothing.
        assertEquals("30", text(detail("settings"), R.id.value1))
        assertEquals("Saved", settings.submit("5", "2"))
        var workout = workout().get()
        // The formula assumes 12 exercises and 11 rests: 60 + 22 = 82 seconds, so the workout runs
        // at 81 and finishes at 82.
        pass(12 * 5 + 11 * 2 - 1)
        assertFalse(workout.isFinishing)
        pass(1)
        assertTrue(workout.isFinishing)
    }

    @Test
    fun backMidWorkoutRecordsNothing() {
        AdManager.adCount = 0
        var workout = workout()
        // One back press counts once toward adCount.
        pass(100)
        workout.get().onBackPressed()
        assertEquals(1, AdManager.adCount)
        workout.destroy()
        // Far longer than a full workout at the default times, so a tick left scheduled would have
        // recorded one.
        pass(1000)
        assertEquals(0, DBAdapter(app).getWorkouts().size)
    }

    @Test
    fun historyMarksEachDayWithAWorkoutAndShowsTheInterstitialOnBack() {
        var yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DAY_OF_MONTH, -1)
        // Two workouts on different days, each of which must get its own dot.
        DBAdapter(app).addWorkout(yesterday.timeInMillis)
        DBAdapter(app).addWorkout(System.currentTimeMillis())
        main.myExercise(main.window.decorView)
        var history = buildActivity(MyExerciseActivity::class.java, started(main)).setup().get()
        var calendar = history.findViewById<MaterialCalendarView>(R.id.calendar)
        assertEquals(CalendarDay.today(), calendar.selectedDate)
        assertEquals(setOf(CalendarDay.from(yesterday), CalendarDay.today()), marked(calendar))
        history.onBackPressed()
        // Unlike a DetailActivity, the first back press here already shows the interstitial.
        assertFalse(AdManager.ad.isLoaded)
        assertTrue(history.isFinishing)
    }
}
