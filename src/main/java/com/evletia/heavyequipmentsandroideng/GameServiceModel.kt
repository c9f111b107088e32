package com.evletia.heavyequipmentsandroideng

/**
 * Mutable holder whose fields stay null until set. Each setter function shares its property's
 * name.
 */
class GameServiceModel {

    var Id: String? = null
    var GameId: String? = null
    var GameTitle: String? = null
    var Image: String? = null
    var Stars: String? = null
    var LinkAndroid: String? = null

    fun Id(name: String) {
        Id = name
    }

    fun GameId(name: String) {
        GameId = name
    }

    fun GameTitle(name: String) {
        GameTitle = name
    }

    fun Image(name: String) {
        Image = name
    }

    fun Stars(name: String) {
        Stars = name
    }

    fun LinkAndroid(name: String) {
        LinkAndroid = name
    }

}
