/*
 * True only when the element is not JSON null and reads as a non-empty string.
 */
package br.com.elrinix.util

import com.google.gson.JsonElement

fun JsonElement.isJsonStringNotNullOrEmpty(): Boolean = !isJsonNull && asString.isNotEmpty()
