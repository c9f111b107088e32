// Stand-in for fuel-android 1.x's responseJson, which is not served for Fuel 2: it hands on to
// fuel-json 2.3.1's responseJson, whose FuelJson gives the body as content.
package com.github.kittinunf.fuel.android.extension

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.requests.CancellableRequest
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.github.kittinunf.fuel.json.responseJson as fuelResponseJson

fun Request.responseJson(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit): CancellableRequest =
    fuelResponseJson(handler)
