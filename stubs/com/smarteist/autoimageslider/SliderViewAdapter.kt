/*
 * Stand-in for the slider library com.smarteist.autoimageslider, which no registry here serves:
 * only the members that the app calls. An adapter makes and fills one page a position.
 */
package com.smarteist.autoimageslider

import android.view.View
import android.view.ViewGroup

abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> {

    open class ViewHolder(val itemView: View)

    abstract fun getCount(): Int

    abstract fun onCreateViewHolder(parent: ViewGroup): VH

    abstract fun onBindViewHolder(viewHolder: VH, position: Int)

    internal fun createPage(parent: ViewGroup, position: Int): View {
        val viewHolder = onCreateViewHolder(parent)
        onBindViewHolder(viewHolder, position)
        return viewHolder.itemView
    }
}
