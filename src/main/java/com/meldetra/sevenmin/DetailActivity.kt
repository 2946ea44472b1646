/*
 * Serves four screens from one activity, picked by the "type" extra: the exercise list, one
 * exercise's name and image, a BMI form and a settings form. Both forms go through setUpForm,
 * which wires the shared form layout and hands the two parsed numbers to a lambda that returns the
 * text to show. The settings form writes exe_time and rest_time into the "settings" preferences.
 * These are the same keys and defaults (30 and 10) that ExerciseActivity reads when it times each
 * phase. Back presses are passed to AdManager before the activity closes.
 */
package com.meldetra.sevenmin

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

class DetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unknown type falls through to the settings screen, since TYPE_SETTINGS is
        // both the default and what the else branch builds.
        when (intent.getIntExtra("type", TYPE_SETTINGS)) {
            TYPE_EXE_LIST -> {
                setContentView(R.layout.activity_list)
                MainActivity.setUpAction(this, "Exercises", -1)
                var list = findViewById<RecyclerView>(R.id.list)
                list.layoutManager = LinearLayoutManager(this)
                list.adapter = RecyclerAdapter(this)
            }
            TYPE_EXE_DETAILS -> {
                setContentView(R.layout.activity_exercise)
                MainActivity.setUpAction(this, "Exercise", -1)
                // pos indexes both exe_names and images, so the two arrays must keep the same
                // length and order; a pos outside them throws.
                var pos = intent.getIntExtra(EXTRA_EXE_POS, 0)
                findViewById<TextView>(R.id.exe_name).text = resources.getStringArray(R.array.exe_names)[pos]
                findViewById<ImageView>(R.id.exe_img).setImageBitmap(assets.open(resources.getStringArray(R.array.images)[pos]).use { BitmapFactory.decodeStream(it) })
            }
            // cm / 100 * cm / 100 runs left to right and equals metres squared: 70 kg at 175 cm
            // gives 70 / 3.0625 = 22.86, shown as "BMI 22.9, normal". Each bound belongs to the
            // higher category, so 18.5 is normal and 30 is obese.
            TYPE_BMI -> setUpForm("BMI", "Weight (kg)", "Height (cm)") { kg, cm ->
                var bmi = kg / (cm / 100 * cm / 100)
                var category = if (bmi < 18.5) "underweight" else if (bmi < 25) "normal" else if (bmi < 30) "overweight" else "obese"
                String.format("BMI %.1f, %s", bmi, category)
            }
            else -> {
                var prefs = getSharedPreferences("settings", Context.MODE_PRIVATE)
                setUpForm("Settings", "Exercise seconds", "Rest seconds") { exe, rest ->
                    prefs.edit().putInt("exe_time", exe.toInt()).putInt("rest_time", rest.toInt()).apply()
                    "Saved"
                }
                // The fields are filled only after setUpForm, because its setContentView is what
                // creates them; an empty store shows the same defaults ExerciseActivity falls back
                // to.
                findViewById<EditText>(R.id.value1).setText(prefs.getInt("exe_time", 30).toString())
                findViewById<EditText>(R.id.value2).setText(prefs.getInt("rest_time", 10).toString())
            }
        }
    }

    /** Shows what done makes of the two fields, once both hold a number above 0. */
    fun setUpForm(title: String, hint1: String, hint2: String, done: (Double, Double) -> String) {
        setContentView(R.layout.activity_form)
        MainActivity.setUpAction(this, title, -1)
        var value1 = findViewById<EditText>(R.id.value1)
        var value2 = findViewById<EditText>(R.id.value2)
        value1.hint = hint1
        value2.hint = hint2
        findViewById<Button>(R.id.form_btn).setOnClickListener {
            // Empty or non-numeric text becomes 0.0, so it fails the check below like a zero or
            // negative entry: the toast shows and the result text stays as it was.
            var a = value1.text.toString().toDoubleOrNull() ?: 0.0
            var b = value2.text.toString().toDoubleOrNull() ?: 0.0
            if (a <= 0 || b <= 0)
                Toast.makeText(this, "Please enter both values", Toast.LENGTH_SHORT).show()
            else
                findViewById<TextView>(R.id.result).text = done(a, b)
        }
    }

    override fun onBackPressed() {
        AdManager.onBackPress()
        super.onBackPressed()
    }

    companion object {
        /**
         * Values of the "type" extra; ExerciseActivity's preference keys are set only by the
         * TYPE_SETTINGS screen.
         */
        const val TYPE_EXE_LIST = 0
        const val TYPE_EXE_DETAILS = 1
        const val TYPE_BMI = 2
        const val TYPE_SETTINGS = 3
        const val EXTRA_EXE_POS = "exe_pos"
    }
}
