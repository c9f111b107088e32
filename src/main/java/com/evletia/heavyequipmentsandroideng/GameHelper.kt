/*
 * Builds a picture quiz from a JSON asset. LoadJsonFromFile reads the whole asset as text, and
 * GetSlideFromJson parses its "Slide" array into Slide records. GetSlideItemList then turns each
 * slide into one Game, using that slide as the answer and three other slides as wrong choices. A
 * read failure gives empty text, and a parse failure stops parsing and returns whatever slides
 * were already read. Callers therefore get a short or empty list instead of an exception.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Context

import java.io.IOException
import java.io.InputStream

import org.json.JSONException
import org.json.JSONObject

object GameHelper {

    /**
     * Each entry of the Slide array must contain all of these keys; if one is missing, getString
     * throws and parsing stops at that entry.
     */
    private const val KEY_ID = "Id"
    private const val KEY_TITLE = "Title"
    private const val KEY_CATEGORY = "Category"
    private const val KEY_OBJECT_SOUND = "ObjectSound"
    private const val KEY_IMAGE = "Image"
    private const val KEY_WORD_SOUND = "WordSound"
    private const val KEY_CREATE_DATE = "CreatedDate"
    private const val KEY_ROW = "Row"

    fun GetSlideItemList(context: Context) : ArrayList<Game> {
        val game = ArrayList<Game>()
        val slide = GetSlideFromJson(Parameters.DatabaseFileName, context = context)
        val mySlide = slide.toMutableList()

        // Yields one Game per slide, so 10 slides give 10 rounds.
        for (i in 0..slide.size-1) {
            val questions = ArrayList(mySlide.shuffled().take(1))
            // Removing the picked slide ensures each slide is asked exactly once.
            mySlide.remove(questions[0])
            // Wrong choices come from the full list, including slides already asked, and are
            // matched by Image so the correct picture never appears twice; filling four choices
            // needs at least four distinct images.
            val answers = slide.shuffled().filter { it.Image != questions[0].Image }.take(3)
            val answer = ArrayList(answers)
            answer.add(questions[0])
            // Shuffling puts the correct image in a random one of the four slots.
            val answerShuffledItems = ArrayList(answer.shuffled())
            game.add(Game(answerShuffledItems[0].Image, answerShuffledItems[1].Image, answerShuffledItems[2].Image, answerShuffledItems[3].Image, questions[0].Image, questions[0].Title))
        }
        // The order is already random from the picks above.
        return game
    }

    fun GetSlideFromJson(fileName : String, context: Context) : ArrayList<Slide> {
        var items = ArrayList<Slide>()
        try {
            val obj = JSONObject(LoadJsonFromFile(fileName, context))
            val mArray = obj.getJSONArray("Slide")
            for (i in 0..mArray.length()-1) {
                val Id = mArray.getJSONObject(i).getString(KEY_ID)
                val Title = mArray.getJSONObject(i).getString(KEY_TITLE)
                val Category = mArray.getJSONObject(i).getString(KEY_CATEGORY)
                val ObjectSound = mArray.getJSONObject(i).getString(KEY_OBJECT_SOUND)
                val Image = mArray.getJSONObject(i).getString(KEY_IMAGE)
                val WordSound = mArray.getJSONObject(i).getString(KEY_WORD_SOUND)
                val CreateDate = mArray.getJSONObject(i).getString(KEY_CREATE_DATE)
                val Row = mArray.getJSONObject(i).getString(KEY_ROW)
                items.add(Slide( Id, Title, Category, ObjectSound, Image, WordSound, CreateDate, Row))
            }
        } catch (e: JSONException) { }
        return items
    }

    private fun LoadJsonFromFile(filename: String,context: Context): String {
        val json: String
        try {
            val inputStream : InputStream = context.assets.open(filename)
            val size : Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charsets.UTF_8)

        } catch (ex: IOException) {
            ex.printStackTrace()
            // On a read failure the empty text cannot be parsed, so GetSlideFromJson returns an
            // empty list.
            return ""
        }
        return json
    }

}
