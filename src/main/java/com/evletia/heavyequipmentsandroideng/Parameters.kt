/*
 * Keeps app-wide mutable values in a companion object, so each field acts as a global that is read
 * and changed as Parameters.X without an instance. Initializers run in declaration order, so later
 * fields capture the values of earlier ones once.
 */
package com.evletia.heavyequipmentsandroideng

import android.os.Environment

class Parameters {
    companion object {
        /**
         * Starts null, so readers must check for null before using it.
         */
        var slideArrayList: ArrayList<Game>? = null
        var DatabaseFileName = "database.json"
        var SlideTimer = 3
        var GameOpeningCountLimit = 10
        var ApiUrl = "http://games.example/api/RestfulController.php?View=AllGames&OsType=Android&Lang=Eng" //Api file for reaching the data

        var ApplicationVersion = "1.0.0"    //App version

        var ApplicationId = "APPLICATION_ID"    //Heavy Equipments App ID
        var ApplicationLang = "ENG"    //Languaje in the app
        /**
         * Built once from ApplicationLang, giving "HeavyEquipments_ENG"; changing ApplicationLang
         * afterwards does not update it.
         */
        var ApplicationName =
            "HeavyEquipments" + "_" + ApplicationLang
        var ApplicationVisibleName =
            "Heavy Equipments"    //USER FRIENDLY NAME FOR THE APP.

        //Share links
        var ShareLink = "https://links.example/share"
        var ScoreShareLink = "https://links.example/score"
        var FacebookLink = "https://links.example/facebook"
        var InstagramLink = "https://links.example/instagram"
        var ShareText = "Share"

        //Static texts

        var GameLoginWarningMessage =
            "Your phone must be connected to the internet to play the game. Check your internet connection."
        var CheckInternetConnectionMessage = "Check you internet connection."
        var GameServiceErrorMessage =
            "The game service is not currently available. Please try again later."
        var SlideLoadedText = "Slide is loaded."
        var GameQuestionString = "Which is"

        var isAdActive = true

        //Settings
        lateinit var GameSettings: ArrayList<Settings>
        /**
         * Derived from ApplicationName, so it ends in "/HeavyEquipments_ENG" under the device data
         * directory.
         */
        var SettingFilePath = Environment.getDataDirectory().toString() + "/" + ApplicationName
        var GameCorrectAnswerCount = 0
        var GameWrongAnswerCount = 0
        var GameTotalItemCount = 0
        var isGameQuestionSoundFinished = false
    }
}
