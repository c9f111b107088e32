/*
 * Holds one quiz round: four image choices, the correct image and its question text.
 */
package com.evletia.heavyequipmentsandroideng

data class Game (
    val image1: String,
    val image2: String,
    val image3: String,
    val image4: String,
    val correctAnswer: String,
    val question: String
)
