/*
 * Reads slide records from a JSON asset and returns those of one category, in title order or in
 * random order. LoadJsonFromFile reads the asset into a string, GetSlideFromJson turns its
 * top-level "Slide" array into Slide objects, and GetSlideItemList filters, sorts and may shuffle
 * that list. A failed read yields an empty string, which JSONObject rejects with a JSONException,
 * so the caller gets an empty list instead of an exception.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Context

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

object SlideHelper {

    /**
     * These are the keys read from each slide object; if one is missing, getString throws and
     * parsing stops at that slide.
     */
    private const val KEY_ID = "Id"
    private const val KEY_TITLE = "Title"
    private const val KEY_CATEGORY = "Category"
    private const val KEY_OBJECT_SOUND = "ObjectSound"
    private const val KEY_IMAGE = "Image"
    private const val KEY_WORD_SOUND = "WordSound"
    private const val KEY_CREATE_DATE = "CreatedDate"
    private const val KEY_ROW = "Row"

    private var settingsHelper: SettingsHelper? = null

    /**
     * The category match is exact and case-sensitive, so a slideType that is absent from the data
     * gives an empty list.
     */
    fun GetSlideItemList(slideType: String, context: Context): ArrayList<Slide> {

        settingsHelper = SettingsHelper(context)

        //filter by category
        val listByCategory = GetSlideFromJson(Parameters.DatabaseFileName, context).filter { it.Category == slideType }

        //order By Title
        val listByTitle = listByCategory.sortedBy { it.Title }

        //shuffle when the slide order setting is Random
        if (settingsHelper?.slideOrder == "Random") {
            return ArrayList(listByTitle.shuffled())
        } else {
            // Any slideOrder value other than exactly "Random" keeps the title order; for example,
            // titles Crane and Bulldozer come back as Bulldozer, Crane.
            return ArrayList(listByTitle)
        }
    }

    fun GetSlideFromJson(fileName: String, context: Context): ArrayList<Slide> {
        val list = ArrayList<Slide>()

        try {
            val jsonObject = JSONObject(LoadJsonFromFile(fileName, context))

            // If the "Slide" key is missing, getJSONArray throws, and the catch returns the list
            // still empty.
            val jsonArray = jsonObject.getJSONArray("Slide")

            for (i in 0 until jsonArray.length()) {
                val Id = jsonArray.getJSONObject(i).getString(KEY_ID)
                val Title = jsonArray.getJSONObject(i).getString(KEY_TITLE)
                val Category = jsonArray.getJSONObject(i).getString(KEY_CATEGORY)
                val ObjectSound = jsonArray.getJSONObject(i).getString(KEY_OBJECT_SOUND)
                val Image = jsonArray.getJSONObject(i).getString(KEY_IMAGE)
                val WordSound = jsonArray.getJSONObject(i).getString(KEY_WORD_SOUND)
                val CreatedDate = jsonArray.getJSONObject(i).getString(KEY_CREATE_DATE)
                val Row = jsonArray.getJSONObject(i).getString(KEY_ROW)

                val slide = Slide(Id, Title, Category, ObjectSound, Image, WordSound, CreatedDate, Row)

                list.add(slide)
            }

        } catch (e: JSONException) {
            //malformed JSON: keep the slides read so far
        }

        return list

    }

    private fun LoadJsonFromFile(filename: String, context: Context): String {
        val fullString: String
        try {
            // Can throw IOException
            val readstr = context.assets.open(filename)

            val size = readstr.available()

            val buffer = ByteArray(size)

            readstr.read(buffer)

            readstr.close()

            // The bytes are decoded with the platform default charset, which on Android is UTF-8.
            fullString = String(buffer)

            return fullString
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
    }
}
