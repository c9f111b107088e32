/*
 * Builds one quiz page per Game entry in a ViewPager, each with four image options and a question
 * line. Option images are resolved by file name through GetImageResource and loaded with Glide.
 * Each option's tag holds its image name without extension, and the question text's tag holds the
 * correct answer's name in the same form, so a click is judged by comparing the two tags. A click
 * counts only while its listener is set and Parameters.isGameQuestionSoundFinished is true. It
 * then shows a tick or exit icon for one second, restores the option image and reports both tags
 * to the listener. No pager state is saved or restored.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Context
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import java.io.File

/**
 * Each element of slideArrayList backs one page, and position indexes straight into it.
 */
class GameSlide_Adapter(private val context: Context, private val slideArrayList: ArrayList<Game>) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Listener fields stay null until their setter runs, and a click on that option does nothing
     * while its listener is null.
     */
    internal var imageButton1Listener: OnButton1Click? = null

    internal var imageButton2Listener: OnButton2Click? = null

    internal var imageButton3Listener: OnButton3Click? = null

    internal var imageButton4Listener: OnButton4Click? = null

    // Callback interface for button click events
    interface OnButton1Click {
        /**
         * tag is the clicked option's image name and correctAnswer is the question's tag, both
         * with the extension stripped.
         */
        fun Button1Clicked(tag: String, correctAnswer: String)
    }
    interface OnButton2Click {
        fun Button2Clicked(tag: String, correctAnswer: String)
    }
    interface OnButton3Click {
        fun Button3Clicked(tag: String, correctAnswer: String)
    }
    interface OnButton4Click {
        fun Button4Clicked(tag: String, correctAnswer: String)
    }

    // Set the button click listener
    fun setOnButton1Listener(listener: OnButton1Click) {
        imageButton1Listener = listener
    }
    fun setOnButton2Listener(listener: OnButton2Click) {
        imageButton2Listener = listener
    }
    fun setOnButton3Listener(listener: OnButton3Click) {
        imageButton3Listener = listener
    }
    fun setOnButton4Listener(listener: OnButton4Click) {
        imageButton4Listener = listener
    }

    /**
     * An empty list gives the pager no pages.
     */
    override fun getCount(): Int {
        return slideArrayList.size
    }

    /**
     * instantiateItem returns the inflated view itself as the page key, so a page matches only its
     * own view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        // attachToRoot is false because the view is added to the container by hand at the end of
        // this method.
        val itemView = inflater.inflate(R.layout.gameslide_layout, view, false)

        val imageButton1 = itemView.findViewById<ImageView>(R.id.option1)
        val imageButton2 = itemView.findViewById<ImageView>(R.id.option2)
        val imageButton3 = itemView.findViewById<ImageView>(R.id.option3)
        val imageButton4 = itemView.findViewById<ImageView>(R.id.option4)

        val questionText = itemView.findViewById<TextView>(R.id.textViewTitle)

        // The resource id is found by image name, not loaded from the path itself.
        Glide.with(context).load(GetImageResource(slideArrayList[position].image1)).into(imageButton1)
        Glide.with(context).load(GetImageResource(slideArrayList[position].image2)).into(imageButton2)
        Glide.with(context).load(GetImageResource(slideArrayList[position].image3)).into(imageButton3)
        Glide.with(context).load(GetImageResource(slideArrayList[position].image4)).into(imageButton4)

        // Stripping directory and extension makes names comparable: for example, "img/loader.png"
        // and "loader.jpg" both become "loader".
        imageButton1.tag = File(slideArrayList[position].image1).nameWithoutExtension
        imageButton2.tag = File(slideArrayList[position].image2).nameWithoutExtension
        imageButton3.tag = File(slideArrayList[position].image3).nameWithoutExtension
        imageButton4.tag = File(slideArrayList[position].image4).nameWithoutExtension
        // The correct answer gets the same stripping, so a click is judged right when the option's
        // tag equals this tag.
        questionText.tag = File(slideArrayList[position].correctAnswer).nameWithoutExtension
        // For question "bulldozer", the text is GameQuestionString, a space, "bulldozer" and then
        // "?".
        questionText.text = Parameters.GameQuestionString + " " + slideArrayList[position].question + "?"

        imageButton1.setOnClickListener {
            // While the question sound has not finished, clicks are ignored entirely: no icon
            // change and no callback.
            if (imageButton1Listener != null && Parameters.isGameQuestionSoundFinished) {
                // Both tags are compared as strings, so a match needs the exact same name,
                // including case.
                if (imageButton1.tag.toString() == questionText.tag.toString())
                {
                    imageButton1.setImageResource(R.drawable.button_tick)
                    // The 125-pixel padding on every side shrinks the tick icon inside the
                    // option's bounds.
                    imageButton1.setPadding(125,125,125,125 )
                    // The no-argument Handler posts to the current thread's Looper, and click
                    // handlers run on the main thread, so the restore runs there too.
                    val handler = Handler()
                    val runnable = Runnable {
                        // The original image is restored through setImageResource, using the id
                        // found from the tag, rather than through Glide.
                        imageButton1.setImageResource(GetImageResource(imageButton1.tag.toString()))
                        imageButton1.setPadding(0,0,0,0)
                    }
                    // After 1000 ms the option shows its own image again with the padding removed.
                    handler.postDelayed(runnable, 1000)
                } else {
                    // A wrong pick gets the exit icon with the same padding and the same
                    // one-second restore.
                    imageButton1.setImageResource(R.drawable.button_exit)
                    imageButton1.setPadding(125,125,125,125 )
                    val handler = Handler()
                    val runnable = Runnable {
                        imageButton1.setImageResource(GetImageResource(imageButton1.tag.toString()))
                        imageButton1.setPadding(0,0,0,0)
                    }
                    handler.postDelayed(runnable, 1000)
                }
                // The listener is called at once, before the restore runs, for a right or a wrong
                // pick.
                imageButton1Listener?.Button1Clicked(imageButton1.tag.toString(), questionText.tag.toString())
            }
        }

        // Option 2 repeats option 1's gate, feedback, restore and callback, using its own listener
        // and tag.
        imageButton2.setOnClickListener {
            if (imageButton2Listener != null && Parameters.isGameQuestionSoundFinished) {
                if (imageButton2.tag.toString() == questionText.tag.toString())
                {
                    imageButton2.setImageResource(R.drawable.button_tick)
                    imageButton2.setPadding(125,125,125,125 )
                    val handler = Handler()
                    val runnable = Runnable {
                        imageButton2.setImageResource(GetImageResource(imageButton2.tag.toString()))
                        imageButton2.setPadding(0,0,0,0)
                    }
                    handler.postDelayed(runnable, 1000)
                }else {
                    imageButton2.setImageResource(R.drawable.button_exit)
                    imageButton2.setPadding(125,125,125,125 )
                    val handler = Handler()
                    val runnable = Runnable {
                        imageButton2.setImageResource(GetImageResource(imageButton2.tag.toString()))
                        imageButton2.setPadding(0,0,0,0)
                    }
                    handler.postDelayed(runnable, 1000)
                }

                imageButton2Listener?.Button2Clicked(imageButton2.tag.toString(), questionText.tag.toString())
            }
        }

        // Option 3 follows the same pattern as option 1.
        imageButton3.setOnClickListener {
            if (imageButton3Listener != null && Parameters.isGameQuestionSoundFinished) {
                if (imageButton3.tag.toString() == questionText.tag.toString())
                {
                    imageButton3.setImageResource(R.drawable.button_tick)
                    imageButton3.setPadding(125,125,125,125 )
                    val handler = Handler()
                    val runnable = Runnable {
                        imageButton3.setImageResource(GetImageResource(imageButton3.tag.toString()))
                        imageButton3.setPadding(0,0,0,0)
                    }
                    handler.postDelayed(runnable, 1000)
                } else {
                    imageButton3.setImageResource(R.drawable.button_exit)
                    imageButton3.setPadding(125,125,125,125 )
                    val handler = Handler()
                    val runnable = Runnable {
                        imageButton3.setImageResource(GetImageResource(imageButton3.tag.toString()))
                        imageButton3.setPadding(0,0,0,0)
                    }
                    handler.postDelayed(runnable, 1000)
                }
                imageButton3Listener?.Button3Clicked(imageButton3.tag.toString(), questionText.tag.toString())
            }
        }

        // Option 4 follows the same pattern as option 1.
        imageButton4.setOnClickListener {
            if (imageButton4Listener != null && Parameters.isGameQuestionSoundFinished) {
                if (imageButton4.tag.toString() == questionText.tag.toString())
                {
                    imageButton4.setImageResource(R.drawable.button_tick)
                    imageButton4.setPadding(125,125,125,125 )
                    val handler = Handler()
                    val runnable = Runnable {
                        imageButton4.setImageResource(GetImageResource(imageButton4.tag.toString()))
                        imageButton4.setPadding(0,0,0,0)
                    }
                    handler.postDelayed(runnable, 1000)
                } else {
                    imageButton4.setImageResource(R.drawable.button_exit)
                    imageButton4.setPadding(125,125,125,125 )
                    val handler = Handler()
                    val runnable = Runnable {
                        imageButton4.setImageResource(GetImageResource(imageButton4.tag.toString()))
                        imageButton4.setPadding(0,0,0,0)
                    }
                    handler.postDelayed(runnable, 1000)
                }

                imageButton4Listener?.Button4Clicked(imageButton4.tag.toString(), questionText.tag.toString())
            }
        }
        // The page is inserted at index 0 of the container and then returned as its own key
        // object.
        view.addView(itemView, 0)
        return itemView
    }

    internal fun GetImageResource(image: String): Int {
        // For example, "pics/crane.png" becomes "crane", which is looked up among the app's
        // drawables.
        val imageName: String = File(image).nameWithoutExtension
        // getIdentifier returns 0 when no drawable has that name.
        return context.resources.getIdentifier(imageName, "drawable", context.applicationInfo.packageName)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key object is the page view returned by instantiateItem, so casting it to View and
        // removing it detaches that page.
        container.removeView(`object` as View)
    }

    override fun saveState(): Parcelable? {
        // Returning null means the pager keeps no adapter state across saves.
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
    }
}
