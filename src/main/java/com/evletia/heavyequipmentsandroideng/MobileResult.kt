/*
 * Holds a service reply made of result text, game rows and a message.
 */
package com.evletia.heavyequipmentsandroideng

import java.util.ArrayList

data class MobileResult(
    val Result: String,
    val Data: ArrayList<GameServiceModel>,
    val Message: String
)
