package com.evletia.heavyequipmentsandroideng

//Variables para juegos
data class Settings(
    val GameSounds: String,
    val SlideSwipeSound: String,
    val SlideSounds: String,
    val SlideOrder: String,
    val SlideSwipeType: String,
    val GameOpeningCount: String,
    val SlideSwipeTime: String
)
