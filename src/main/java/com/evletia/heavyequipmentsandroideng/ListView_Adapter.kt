/*
 * Binds a list of GameServiceModel rows into game list rows, each showing a title, an icon loaded
 * with Picasso, a download button and up to five stars. ListView calls getView for each visible
 * row. The first call for a view inflates the layout and caches its title, icon and button in a
 * ViewHolder stored as the view's tag, and later calls reuse that holder. Every bind resets the
 * text, image, click handlers and stars, so nothing from an earlier row stays behind. All three
 * tappable parts open the row's LinkAndroid through an ACTION_VIEW intent.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat.startActivity

import com.squareup.picasso.Picasso

import java.util.ArrayList

class ListView_Adapter(
    private val context: Context,
    private val gamesModelArrayList: ArrayList<GameServiceModel>
) : BaseAdapter() {

    override fun getCount(): Int = gamesModelArrayList.size

    override fun getItem(position: Int): Any {
        return gamesModelArrayList[position]
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long = 0

    /**
     * Each position is its own view type, so a recycled view is only handed back for the same row.
     * An empty list still has one type, as ListView takes no fewer.
     */
    override fun getViewTypeCount(): Int {
        return maxOf(count, 1)
    }

    override fun getItemViewType(position: Int): Int {
        // Together with getViewTypeCount, row 4 gets type 4, which stays below the type count as
        // long as the list size does not change.
        return position
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View

        val holder: ViewHolder

        if (convertView == null) {

            holder = ViewHolder()

            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // With a null root the attach flag has no effect, and the inflated layout itself is
            // returned without parent layout params.
            view = inflater.inflate(R.layout.gamelistview_layout, null, true)

            holder.textViewTitle = view.findViewById(R.id.textViewGameTitle)
            holder.icon = view.findViewById(R.id.iwGameIcon)
            holder.link = view.findViewById(R.id.ibDownload)


            // The holder is kept on the view so that a recycled convertView skips the findViewById
            // lookups.
            view.tag = holder
        } else {
            // the getTag returns the viewHolder object set as a tag to the view
            holder = convertView.tag as ViewHolder
            view = convertView
        }

        // Text, image and listeners are set on every bind, not only on inflation, so each closure
        // captures the position of this call.
        holder.textViewTitle?.text = gamesModelArrayList[position].GameTitle
        // Picasso fetches the Image address and sets the result into the icon once it has loaded.
        Picasso.get().load(gamesModelArrayList[position].Image).into(holder.icon);
        holder.textViewTitle?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(gamesModelArrayList[position].LinkAndroid)
            startActivity(context, intent, null)
        }
        holder.icon?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(gamesModelArrayList[position].LinkAndroid)
            startActivity(context, intent, null)
        }
        holder.link?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(gamesModelArrayList[position].LinkAndroid)
            startActivity(context, intent, null)
        }

        // Stars must be non-null here, because the !! throws otherwise; a value of 3 shows the
        // first three stars.
        var stars = gamesModelArrayList[position].Stars
        GetStars(view, stars!!.toInt())

        return view
    }


    /**
     * As an inner class, each holder keeps a reference to its adapter; the fields stay null until
     * the first inflation fills them.
     */
    private inner class ViewHolder {
        var textViewTitle: TextView? = null
        var icon: ImageView? = null
        var link: ImageButton? = null
    }

    /**
     * Looks the star views up fresh on each call rather than through the holder. All five stars
     * are hidden first, so a recycled row that showed 5 stars drops to the new count. Stars 1 to n
     * are then made visible for n from 1 to 5, and for 0, negative values or values above 5 the
     * else branch leaves all of them hidden. INVISIBLE keeps each star's space, so the row layout
     * does not shift.
     */
    fun GetStars(view: View, starCount: Int) {

        val star1 = view.findViewById<ImageView>(R.id.ivStar1)
        val star2 = view.findViewById<ImageView>(R.id.ivStar2)
        val star3 = view.findViewById<ImageView>(R.id.ivStar3)
        val star4 = view.findViewById<ImageView>(R.id.ivStar4)
        val star5 = view.findViewById<ImageView>(R.id.ivStar5)
        star1.visibility = View.INVISIBLE;
        star2.visibility = View.INVISIBLE;
        star3.visibility = View.INVISIBLE;
        star4.visibility = View.INVISIBLE;
        star5.visibility = View.INVISIBLE;
        when (starCount) {
            1 -> {
                star1.visibility = View.VISIBLE;
            }

            2 -> {
                star1.visibility = View.VISIBLE;
                star2.visibility = View.VISIBLE;
            }

            3 -> {
                star1.visibility = View.VISIBLE;
                star2.visibility = View.VISIBLE;
                star3.visibility = View.VISIBLE;
            }

            4 -> {
                star1.visibility = View.VISIBLE;
                star2.visibility = View.VISIBLE;
                star3.visibility = View.VISIBLE;
                star4.visibility = View.VISIBLE;
            }

            5 -> {
                star1.visibility = View.VISIBLE;
                star2.visibility = View.VISIBLE;
                star3.visibility = View.VISIBLE;
                star4.visibility = View.VISIBLE;
                star5.visibility = View.VISIBLE;
            }

            else -> {
                star1.visibility = View.INVISIBLE;
                star2.visibility = View.INVISIBLE;
                star3.visibility = View.INVISIBLE;
                star4.visibility = View.INVISIBLE;
                star5.visibility = View.INVISIBLE;
            }
        }
    }
}
