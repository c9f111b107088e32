/*
 * Mutable record of a listed game with id, game id, title, image, stars and Android link, all
 * nullable strings starting as null; each same-named method simply assigns its property.
 */
package com.evletia.heavyequipmentsandroideng

class GameServiceModel {

    var Id: String? = null
    var GameId: String? = null
    var GameTitle: String? = null
    var Image: String? = null
    var Stars: String? = null
    var LinkAndroid: String? = null

    fun Id(value: String) {
        Id = value
    }

    fun GameId(value: String) {
        GameId = value
    }

    fun GameTitle(value: String) {
        GameTitle = value
    }

    fun Image(value: String) {
        Image = value
    }

    fun Stars(value: String) {
        Stars = value
    }

    fun LinkAndroid(value: String) {
        LinkAndroid = value
    }

}
