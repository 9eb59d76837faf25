/*
 * Binds a list of DashboardModel games into item_dashboard rows for a RecyclerView and sends taps
 * back through the senddata callback the caller passes in. onCreateViewHolder inflates a row, and
 * ViewHolder looks up its six text views once per row. onBindViewHolder then copies five fields
 * into the row and sets two click listeners on each bind. The list is held by reference, so the
 * caller owns it and must notify the adapter after changing it.
 */
package com.fentebex.godisgreatapp.Dashboard.Adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentebex.godisgreatapp.Dashboard.Model.DashboardModel
import com.fentebex.godisgreatapp.R

/**
 * The game list's rows. A tap on a row goes to senddata.Dashdata, a tap on its chart to Dashchart.
 */
class DashboardAdapter(
    private val context: Context,
    private val activity: Activity,
    private val sendData: senddata,
    private val list: ArrayList<DashboardModel>
) : RecyclerView.Adapter<DashboardAdapter.ViewHolder>() {

    /**
     * The caller implements both methods; each gets the bound item and the position it had when
     * bound.
     */
    interface senddata {
        fun Dashdata(itemviewmodel: DashboardModel, pos: Int)
        fun Dashchart(itemviewmodel: DashboardModel, pos: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val gamename: TextView = view.findViewById(R.id.gamename)
        val result: TextView = view.findViewById(R.id.result)
        val opentime_label: TextView = view.findViewById(R.id.opentime_label)
        val closetime_label: TextView = view.findViewById(R.id.closetime_label)
        val market_status: TextView = view.findViewById(R.id.market_status)
        val chart: TextView = view.findViewById(R.id.chart)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.gamename.text = item.gamename
        holder.result.text = item.result
        holder.opentime_label.text = item.opentime_label
        holder.closetime_label.text = item.closetime_label
        holder.market_status.text = item.market_status
        // A click on the chart view goes to that view's own listener below, so a chart tap reaches
        // only Dashchart.
        holder.itemView.setOnClickListener { sendData.Dashdata(item, position) }
        holder.chart.setOnClickListener { sendData.Dashchart(item, position) }
    }

    /**
     * Read live from the shared list, so its size must match what the adapter was last notified
     * of.
     */
    override fun getItemCount(): Int = list.size
}
