/*
 * Lists the exercises by pairing each name in exe_names with the asset path at the same index in
 * images. Tapping a row opens DetailActivity with TYPE_EXE_DETAILS and that row's position. The
 * item count comes from names, so images must have at least as many entries.
 */
package com.meldetra.sevenmin

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

class RecyclerAdapter(var context: Context) : RecyclerView.Adapter<RecyclerAdapter.ViewHolder>() {

    val names = context.resources.getStringArray(R.array.exe_names)
    var images = context.resources.getStringArray(R.array.images)
    var options = BitmapFactory.Options()

    init {
        options.inScaled = true
        // The decoder rounds a sample size down to a power of two, so 5 acts as 4: for example, an
        // 800x800 asset decodes to 200x200.
        options.inSampleSize = 5
    }

    override fun getItemCount(): Int {
        return names.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = names[position]
        // use closes the asset stream once decoding ends, even if decodeStream throws.
        holder.img.setImageBitmap(context.assets.open(images.get(position)).use { BitmapFactory.decodeStream(it, null, options) })
        holder.itemview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context.startActivity(Intent(context, DetailActivity::class.java).putExtra("type", DetailActivity.TYPE_EXE_DETAILS).putExtra(DetailActivity.EXTRA_EXE_POS, position))
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.exe_list_item, parent, false))
    }

    /**
     * Caches the row's image and title lookups so each bind skips findViewById; itemview is kept
     * for the row's click listener.
     */
    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var img = itemview.findViewById<ImageView>(R.id.list_img)
        var title = itemview.findViewById<TextView>(R.id.list_txt)
        var itemview = itemview
    }
}
