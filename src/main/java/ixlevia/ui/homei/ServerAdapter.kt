/*
 * Shows one row per server with its name and hands a clicked row's server to
 * MainFragment.onServerPicked.
 */
package ixlevia.ui.homei

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import models.Server
import shab.vpn.android.R

/** Rows of the country sheet; a click picks the server. */
class ServerAdapter(private val fragment: MainFragment) : RecyclerView.Adapter<ServerAdapter.Holder>() {
    var items: List<Server> = emptyList()

    /** One row: the server's name. */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvServerName)
    }

    /**
     * Items that are not Server objects are dropped; the whole list is redrawn.
     */
    fun setData(servers: List<*>) {
        items = servers.filterIsInstance<Server>()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_server, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val server = items[position]
        holder.name.text = server.name
        // The listener is replaced on each bind, so a reused row reports the server it currently
        // shows.
        holder.itemView.setOnClickListener { fragment.onServerPicked(server) }
    }
}
