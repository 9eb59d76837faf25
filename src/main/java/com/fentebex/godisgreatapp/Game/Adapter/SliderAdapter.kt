/*
 * Feeds ImageSliderModel banners to a SliderView. getCount gives the number of pages, and
 * onCreateViewHolder inflates item_slider. onBindViewHolder loads the banner URL into the page's
 * image with Glide and makes a tap open the redirect link.
 */
package com.fentebex.godisgreatapp.Game.Adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.smarteist.autoimageslider.SliderViewAdapter
import com.fentebex.godisgreatapp.Game.Model.ImageSliderModel
import com.fentebex.godisgreatapp.R

/**
 * The banner slider's pages: each loads its banner's image, and a tap opens its redirect link.
 */
class SliderAdapter(private val list: ArrayList<ImageSliderModel>) :
    SliderViewAdapter<SliderAdapter.SliderViewHolder>() {

    class SliderViewHolder(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        val slider_image: ImageView = itemView.findViewById(R.id.slider_image)
    }

    override fun getCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup): SliderViewHolder =
        SliderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_slider, parent, false))

    override fun onBindViewHolder(viewHolder: SliderViewHolder, position: Int) {
        val item = list[position]
        Glide.with(viewHolder.itemView).load(item.banner).into(viewHolder.slider_image)
        viewHolder.itemView.setOnClickListener {
            // Uri.parse does not check the link; ACTION_VIEW goes to whichever app handles that
            // URI, and startActivity throws ActivityNotFoundException if no app does.
            it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.redirect_link)))
        }
    }
}
