/*
 * Home screen: turns on ad test mode, prepares the interstitial and banner, and routes taps to the
 * exercise, history, detail, store, privacy and share screens. The back button opens a quit dialog
 * instead of leaving. The companion setUpAction fills in the shared action bar for other
 * activities.
 */
package com.meldetra.sevenmin

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class MainActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Set before both setUp calls, since they build their ad requests from this flag.
        AdManager.ENABLE_TEST = true
        AdManager.setUpInterstitialAd(this)
        AdManager.setUpBanner(this)
    }


    fun startExercise(view: View) {
        startActivity(Intent(this, ExerciseActivity::class.java))
    }

    fun myExercise(view: View) {
        startActivity(Intent(this, MyExerciseActivity::class.java))
    }

    /**
     * Picks the detail screen type from the tapped view's tag: "list" and "bmi" map to their own
     * types, and any other tag falls back to TYPE_SETTINGS.
     */
    fun secondryOptions(view: View) {
        var type = DetailActivity.TYPE_SETTINGS
        when (view.tag.toString()) {
            "list" -> type = DetailActivity.TYPE_EXE_LIST
            "bmi" -> type = DetailActivity.TYPE_BMI
            else -> {
            }
        }
        startActivity(Intent(this, DetailActivity::class.java).putExtra("type", type))
    }


    /**
     * Both buttons end the whole task with finishAffinity. "Rate Us" first fires the rate view's
     * click handler.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setTitle("Quit")
                .setMessage("Do you want to quit this app ?")
                .setPositiveButton("Rate Us", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0!!.cancel()
                        findViewById<ImageView>(R.id.rate).performClick()
                        finishAffinity()
                    }
                }).setNegativeButton("YES", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0!!.cancel()
                        finishAffinity()
                    }
                }).show()
    }


    fun shareOptions(v: View) {
        when (v.id) {
            R.id.rate -> {
                var intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                // If no app can handle the view intent, nothing starts, which avoids the
                // ActivityNotFoundException that startActivity would throw.
                if (packageManager.resolveActivity(intent, 0) != null) {
                    startActivity(intent)
                }
            }
            R.id.privacy -> {
                startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.privacy_policy))))
            }
            R.id.more -> {
                startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.MORE_APP_LINK))))
            }
            R.id.share -> {
                startActivity(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName).setType("text/plain"))
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * The back button calls the given activity's own onBackPressed, so that activity's back
         * logic, such as its ad show, still runs. An img of -1 means no icon: the image view is
         * shrunk to 1 pixel wide and laid out again.
         */
        fun setUpAction(activity: Activity, title: String, img: Int) {
            activity.findViewById<ImageView>(R.id.back_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    activity.onBackPressed()
                }
            })
            activity.findViewById<TextView>(R.id.action_title).text = title
            if (img != -1) {
                activity.findViewById<ImageView>(R.id.action_img).setImageResource(img)
            } else {
                activity.findViewById<ImageView>(R.id.action_img).layoutParams.width = 1
                activity.findViewById<ImageView>(R.id.action_img).requestLayout()
            }
        }
    }
}
