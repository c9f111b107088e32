package com.evletia.heavyequipmentsandroideng

/**
 * One quiz round: four image choices, the correct image, and its title as question.
 */
data class Game (
    val Image1: String,
    val Image2: String,
    val Image3: String,
    val Image4: String,
    val CorrectAnswer: String,
    val Question: String
)
