/*
 * Saves each workout as a row whose text column holds its time in epoch milliseconds, and reads
 * every row back as a calendar day. The writable database opens when the adapter is built, and
 * both methods call close() when done.
 */
package com.meldetra.sevenmin

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.util.ArrayList
import java.util.Calendar

class DBAdapter(context: Context) : SQLiteOpenHelper(context, "workout_db",null,1) {


    val TABLE_WORKOUT="table_workout"
    val COL_ID="id"
    val COL_DATE="text"

    /**
     * Opening the database here runs onCreate on first use, so the table exists before any insert
     * or query.
     */
    var db=writableDatabase;
    override fun onCreate(p0: SQLiteDatabase?) {

        p0!!.execSQL("create table if not exists "+TABLE_WORKOUT+"("+COL_ID+" integer primary key autoincrement,"
                +COL_DATE+  " text)");
    }
    fun addWorkout(millis:Long)
    {
        var cv : ContentValues= ContentValues()
        // Millis are stored as a decimal string, for example 1000 as "1000", and parsed back with
        // toLong in getWorkouts.
        cv.put(COL_DATE,millis.toString())
        db.insert(TABLE_WORKOUT,null,cv)
        close()
    }

    fun getWorkouts():ArrayList<CalendarDay>
    {
        var cr=db.query(TABLE_WORKOUT,null,null,null,null,null,null)
        var list : ArrayList<CalendarDay> = ArrayList()
        while (cr.moveToNext()) {
            var calendar = Calendar.getInstance()
            // CalendarDay.from keeps only the year, month and day, so two workouts on one day give
            // equal entries.
            calendar.clear()
            var dt=cr.getString(cr.getColumnIndex(COL_DATE))
            calendar.timeInMillis=dt.toLong()
            list.add(CalendarDay.from(calendar))
        }
        cr.close()
        close()
        return list
    }


    override fun onUpgrade(p0: SQLiteDatabase?, p1: Int, p2: Int) {

    }


}
