/*
 * Holds one slide record, with every field kept as a string as read from the slide JSON asset.
 */
package com.evletia.heavyequipmentsandroideng

data class Slide( val Id: String,
                  val Title: String,
                  val Category: String,
                  val ObjectSound: String,
                  val Image: String,
                  val WordSound: String,
                  val CreatedDate: String,
                  val Row: String)
