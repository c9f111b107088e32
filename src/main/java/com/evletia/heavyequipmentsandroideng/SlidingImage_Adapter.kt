/*
 * Supplies a ViewPager with one page per Slide, showing the slide's image and title plus next,
 * back and sound buttons. instantiateItem inflates each page, loads the image through Glide from a
 * drawable found by file name, and wires each button to a listener that the host sets beforehand,
 * passing the page position. Button visibility depends on the swipe-type setting, the page
 * position and the slide's ObjectSound name. The inflated view itself serves as the page key.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide

import java.io.File

class SlidingImage_Adapter(private val context: Context, private val slideArrayList: ArrayList<Slide>) : PagerAdapter() {

    private val inflater: LayoutInflater
    private lateinit var settingsHelper: SettingsHelper
    /**
     * Listeners stay null until they are set, and because of the safe calls a click before then
     * does nothing.
     */
    private var nextButtonListener: OnNextClick? = null
    private var backButtonListener: OnBackClick? = null
    private var objectSoundButtonListener : OnObjectSoundClick? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return slideArrayList.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false)

        val imageView = imageLayout.findViewById<ImageView>(R.id.imageViewSlide)
        val textViewTitle = imageLayout.findViewById<TextView>(R.id.textViewTitle)
        Glide.with(this.context).load(GetImageResource(slideArrayList[position].Image)).into(imageView)

        textViewTitle.text = slideArrayList[position].Title

        val btnNext = imageLayout.findViewById<ImageButton>(R.id.imageButtonNext)
        val btnBack = imageLayout.findViewById<ImageButton>(R.id.imageButtonBack)
        val btnObjectSound = imageLayout.findViewById<ImageButton>(R.id.imageButtonObjectSound)

        this.settingsHelper = SettingsHelper(context)

        // The position captured here is the page's own index, so a listener learns which slide's
        // button was pressed.
        btnNext.setOnClickListener(View.OnClickListener {
            nextButtonListener?.NextClicked(position)
        })

        btnBack.setOnClickListener(View.OnClickListener {
            backButtonListener?.BackClicked(position)
        })

        btnObjectSound.setOnClickListener(View.OnClickListener {
            objectSoundButtonListener?.ObjectSoundClicked(position)
        })

        //hide next, back and sound buttons when slide swipe type is automatic
        if(settingsHelper.slideSwipeType == "Automatic"){
            // In Automatic mode all three buttons start out hidden.
            btnBack.visibility = View.INVISIBLE
            btnNext.visibility = View.INVISIBLE
            btnObjectSound.visibility = View.INVISIBLE
        }
        else{
            //show button visibility
            btnBack.visibility = View.VISIBLE
            btnNext.visibility = View.VISIBLE
            btnObjectSound.visibility = View.VISIBLE

            //hide prev on the first page
            if(position == 0){
                // Page 0 hides the back button; with a single slide, both back and next end up
                // hidden.
                btnBack.visibility = View.INVISIBLE
            }
            else{
                btnBack.visibility = View.VISIBLE
            }

            //hide next on the last page
            if(position == slideArrayList.size - 1){
                // The last index is size - 1; for example, page 4 of a 5-slide list hides next.
                btnNext.visibility = View.INVISIBLE
            }
            else{
                btnNext.visibility = View.VISIBLE
            }
        }

        val filename = slideArrayList[position].ObjectSound
        // This check runs after the swipe-type block, so it sets the sound button's final
        // visibility: hidden for this exact file name and shown otherwise, even in Automatic mode.
        if (filename == "object_sound_temp.mp3") {
            btnObjectSound.visibility = View.INVISIBLE
        } else {
            btnObjectSound.visibility = View.VISIBLE
        }

        // PagerAdapter expects instantiateItem to add the page to the container itself, and the
        // returned view then serves as the page key.
        view.addView(imageLayout, 0)

        return imageLayout
    }

    private fun GetImageResource(image: String): Int {
        // nameWithoutExtension strips folders and the extension, so "img/crane.png" becomes
        // "crane", which getIdentifier looks up among drawables; an unknown name gives 0.
        val img = File(image).nameWithoutExtension
        return context.resources.getIdentifier(img, "drawable", context.applicationInfo.packageName)
    }

    fun setOnNextButtonListener(listener: OnNextClick) {
        this.nextButtonListener = listener
    }

    fun setOnBackButtonListener(listener: OnBackClick) {
        this.backButtonListener = listener
    }

    fun setOnObjectSoundButtonListener(listener: OnObjectSoundClick) {
        this.objectSoundButtonListener = listener
    }



    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Reference equality works here because instantiateItem returns the very view it added,
        // and destroyItem removes that same view.
        return view == `object`
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    override fun saveState(): Parcelable? {
        return null
    }

    interface OnNextClick {
        fun NextClicked(pos: Int)
    }

    interface OnBackClick {
        fun BackClicked(pos: Int)
    }

    interface OnObjectSoundClick{
        fun ObjectSoundClicked(pos: Int)
    }
}
